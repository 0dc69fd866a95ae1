/*
 * Screen that shows a CityPickerFragment in the main_frame container of its layout.
 */
package com.obvetix.ilove;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.brisatix.forum.BaseActivity2;
import com.obvetix.ilove.chat.CityPickerFragment;

public class LocationSelectActivity extends BaseActivity2 {


    private CityPickerFragment locationFragment;
    public static String fragmentTag = "tag_fragment_location_select";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_select_activity);
        locationFragment = new CityPickerFragment();
        // Passes a "location" extra on to the fragment as an argument under the same key; without
        // that extra, the fragment gets no arguments.
        if (getIntent() != null && getIntent().getStringExtra("location") != null) {
            Bundle bundle = new Bundle();
            bundle.putString("location", getIntent().getStringExtra("location"));
            locationFragment.setArguments(bundle);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Using replace rather than add swaps out any fragment already in main_frame, and the
        // fragmentTag tag lets the fragment manager find this fragment again later.
        ft.replace(R.id.main_frame, locationFragment, fragmentTag);
        ft.commit();
    }

}
