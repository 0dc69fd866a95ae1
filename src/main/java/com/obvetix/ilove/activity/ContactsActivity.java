/*
 * Hosts a ContactListFragment and opens ContactDetailActivity when the fragment reports a chosen
 * contact through ResultCallback. The intent's sharing flag hides the search menu.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.R;
import com.obvetix.ilove.chat.ContactListFragment;
import com.obvetix.ilove.model.Contact2;
import com.obvetix.ilove.send.ResultCallback;

public class ContactsActivity extends BaseActivity implements ResultCallback {

	private void loadFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ContactListFragment fragment = new ContactListFragment();
		// Adds a new list fragment into R.id.container on each onCreate.
		ft.add(R.id.container, fragment);
		ft.commit();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, ContactsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Read from "extra_sharing", with false as the default.
	 */
	private boolean isSharing = false;

	@Override
	public void onResult(Contact2 contact) {
		// Passes the sex along so the detail screen has it before its row loads.
		ContactDetailActivity.startWithJidAndSex(this, contact.jid, contact.sex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		isSharing = getIntent().getBooleanExtra("extra_sharing", false);
		loadFragment();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!isSharing) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.contacts, menu);
		}
		// Returns true even when nothing was inflated.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Opens the search screen but still passes the item to super.
		if (id == R.id.action_search) {
			SearchConditionActivity.start(this);
		}
		return super.onOptionsItemSelected(item);
	}
}
