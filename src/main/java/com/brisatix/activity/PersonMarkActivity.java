package com.brisatix.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.brisatix.forum.BaseActivity2;
import com.obvetix.ilove.background.Account;

public class PersonMarkActivity extends BaseActivity2 {
	Account account;
	private GridView gridView;
	PersonMarkAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_mark);

		account = Account.getInstance(getApplication());

		gridView = (GridView) findViewById(R.id.grid_view);
		String[] labels;
		// Only the exact value "M" picks the male labels; every other value, including lowercase
		// or none, gets the female set.
		String sex = account.getSex();
		if ("M".equals(sex)) {
			labels = getResources().getStringArray(R.array.label_male);
		} else {
			labels = getResources().getStringArray(R.array.label_female);
		}
		adapter = new PersonMarkAdapter(this, this, labels);
		gridView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			// The save runs off the main thread. The item still falls through to super below.
			new SaveLabelTask(this, adapter.getSelectedLabels()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return super.onOptionsItemSelected(item);
	}
}
