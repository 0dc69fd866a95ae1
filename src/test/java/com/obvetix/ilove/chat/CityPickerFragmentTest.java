package com.obvetix.ilove.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityPickerFragmentTest {

    @Test
    public void showsTheCurrentLocationAndReturnsThePickedCity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CityPickerFragment fragment = new CityPickerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("location", "上海");
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        // The support library wraps the fragment's view in a frame
        ListView list = (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals(1, list.getHeaderViewsCount());
        assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().contains("上海"));
        String city = (String) list.getItemAtPosition(2);
        list.performItemClick(null, 2, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(city, shadowOf(activity).getResultIntent().getStringExtra("location"));
    }
}
