/*
 * Shows the capture fragment for the peer identifier passed through launch. A missing identifier
 * is not rejected here; it reaches the fragment's arguments as null.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;

public final class TradeImagePreviewActivity extends BaseActivity
{
    protected static final String logTag = ILove.TAG + TradeImagePreviewActivity.class.getSimpleName();

    public static void launch(Context context, String jid)
    {
        final Intent intent = new Intent(context, TradeImagePreviewActivity.class);
        intent.putExtra("extra_jid", jid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_image_preview_activity);
        final String jid = getIntent().getStringExtra("extra_jid");
        // The fragment and its arguments are built on every creation but added only on a fresh
        // start; after recreation this new instance is dropped and the restored one stays.
        final Fragment fragment = new TradeImageCaptureFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("extra_jid", jid);
        fragment.setArguments(arguments);
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
