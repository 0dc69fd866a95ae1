package com.obvetix.ilove.activity;

import android.os.Bundle;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.R;

/** Hosts GiftSendFragment, which prices a trade image with a gift and sends it. */
public final class TradeGiftSelectActivity extends BaseActivity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_gift_select);
        if (savedInstanceState == null)
        {
            final GiftSendFragment fragment = new GiftSendFragment();
            final Bundle arguments = new Bundle();
            arguments.putString("extra_jid", getIntent().getStringExtra("extra_jid"));
            arguments.putParcelable("extra_image", getIntent().getParcelableExtra("extra_image"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
