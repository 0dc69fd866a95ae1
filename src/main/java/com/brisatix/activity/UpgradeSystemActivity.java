/*
 * Screen that lists upgrade levels in a ListView. rewardList and costList are built with this
 * activity when the object is constructed, and the adapter is attached in onCreate.
 */
package com.brisatix.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.brisatix.forum.BaseActivity;

import java.util.ArrayList;

public class UpgradeSystemActivity extends BaseActivity {
    ListView listView;
    UpgradeListAdapter adapter;
    /**
     * Both lists are filled during construction, before onCreate runs.
     */
    ArrayList<Integer> rewardList = new UpgradeIconList(this);
    ArrayList<Integer> costList = new UpgradeThresholdList(this);

    @Override
    protected void onCreate (Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.activity_upgrade_system);
        listView = (ListView) findViewById(R.id.upgrade_system_list);
        adapter = new UpgradeListAdapter(this, this);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.menu_upgrade_system, menu);
        // The menu is inflated, but returning false keeps it from being displayed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This screen checks the signature-submit id; any other item goes to the base class.
        boolean done = item.getItemId() == R.id.submit_setting_signature;
        if (!done)
            done = super.onOptionsItemSelected(item);
        return done;
    }
}
