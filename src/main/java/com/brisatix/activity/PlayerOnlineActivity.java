/*
 * Shows online contacts in a grid, and the same adapter also handles item clicks. Loading is
 * handed to a fragment that is added without a view and found again by a fixed tag. If the
 * fragment manager already holds that fragment, its contacts are shown at once. Otherwise the new
 * fragment's results arrive later through onContactsLoaded.
 */
package com.brisatix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.dialog.ContactsListener;
import com.brisatix.forum.dialog.OnlineContactFragment;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.background.Account;

import java.util.Collection;

public class PlayerOnlineActivity extends BaseActivity implements ContactsListener {
	static final String LOG_TAG = ILove.TAG + PlayerOnlineActivity.class.getSimpleName(); 
	
	GridView onlineGrid;
	PlayerOnlineAdapter adapter;
	Account account;
	
	private OnlineContactFragment onlineFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_online);
		
		account = Account.getInstance(getApplication());

		onlineGrid = (GridView) findViewById(R.id.online_grid);
		adapter = new PlayerOnlineAdapter(this, this);
		onlineGrid.setAdapter(adapter);
		onlineGrid.setOnItemClickListener(adapter);
		
		loadOnlineContacts();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.no_action, menu);
		// Returning false means the inflated menu is not displayed.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_done){
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void loadOnlineContacts() {
		// reuse an existing loader fragment, otherwise add a new one
		FragmentManager fm = getSupportFragmentManager();
		// This tag must match the one passed to add() below. If the two differ, the lookup always
		// misses and a new loader fragment is added every time.
		onlineFragment = (OnlineContactFragment) fm.findFragmentByTag("OnlineContactLoaderTaskFragment");
		if (onlineFragment == null) {
			onlineFragment = new OnlineContactFragment();
			fm.beginTransaction()
					.add(onlineFragment, "OnlineContactLoaderTaskFragment")
					.commit();
		} else {
			adapter.setItems(onlineFragment.getContacts());
		}
	}

	@Override
	public void onContactsLoaded(Collection<String> contacts, boolean empty) {
		adapter.setItems(contacts);
	}
}
