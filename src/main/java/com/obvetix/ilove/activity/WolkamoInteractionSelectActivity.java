/*
 * Two-page screen with online and message tabs backed by an InteractionPagerAdapter. A
 * half-screen-wide indicator slides under the tabs as the pager scrolls. The tab buttons switch
 * pages directly, and the search menu item opens the search conditions screen. A contact delivered
 * through ResultCallback opens that contact's details.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.R;
import com.obvetix.ilove.chat.OnlineUserFragment;
import com.obvetix.ilove.model.Contact2;
import com.obvetix.ilove.send.ResultCallback;

public class WolkamoInteractionSelectActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ResultCallback
{
    private View indicator;
    OnlineUserFragment presenter;
    private int screenWidth;
    private ViewPager viewPager;
    private InteractionPagerAdapter pagerAdapter;

    /**
     * Maps a scroll fraction to the indicator's x offset, clamped to the two tab slots: 0 or less
     * is the left edge, 1 or more is screenWidth / 2, and values in between move linearly; e.g.
     * 0.5 on a 1080 px screen gives 1080 * 0.5 / 2 = 270 px.
     */
    private void moveIndicator(float position)
    {
        if (position <= 0)
        {
            indicator.setX(0);
        }
        else if (position < 1)
        {
            indicator.setX(screenWidth * position / 2);
        }
        else
        {
            // position >= 1
            indicator.setX(screenWidth / 2);
        }
    }

    public static void launch(Context context)
    {
        final Intent intent = new Intent(context, WolkamoInteractionSelectActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResult(Contact2 contact)
    {
        ContactDetailActivity.startWithJidAndSex(this, contact.jid, contact.sex);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.online_btn)
        {
            viewPager.setCurrentItem(0);
        }
        else if (id == R.id.message_btn)
        {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interaction_select_activity);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        indicator = findViewById(R.id.indicator);
        ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
        // Half the screen width, so the indicator covers exactly one of the two tabs.
        layoutParams.width = screenWidth / 2;
        indicator.setLayoutParams(layoutParams);
        indicator.setX(0);

        viewPager = (ViewPager)findViewById(R.id.view_pager);
        pagerAdapter = new InteractionPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        findViewById(R.id.online_btn).setOnClickListener(this);
        findViewById(R.id.message_btn).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.navigation_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean consumed = true;
        if (item.getItemId() == R.id.navigation_search)
        {
            SearchConditionActivity.start(this);
        }
        else
        {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Between pages 0 and 1 the indicator follows the scroll offset; from page 1 on it stays
        // pinned at the right slot.
        if (position == 0)
        {
            moveIndicator(positionOffset);
        }
        else
        {
            moveIndicator(1);
        }

    }

    @Override
    public void onPageSelected(int position)
    {

    }
}
