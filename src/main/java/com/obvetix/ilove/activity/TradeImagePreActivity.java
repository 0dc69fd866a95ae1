/*
 * Opens the trade image preview screen for one peer. launch stores the peer identifier; onCreate
 * refuses to run without it and otherwise hands it to a preview fragment as its argument.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;

public final class TradeImagePreActivity extends BaseActivity
{
    protected static final String logTag = ILove.TAG + TradeImagePreActivity.class.getSimpleName();

    public static void launch(Context context, String jid)
    {
        final Intent intent = new Intent(context, TradeImagePreActivity.class);
        intent.putExtra("extra_jid", jid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_image_pre_activity);
        final String jid = getIntent().getStringExtra("extra_jid");
        // A null or empty identifier shows a fixed toast and closes the activity before any
        // fragment is added.
        if (TextUtils.isEmpty(jid))
        {
            ToastUtils.showToast(this, "缺少对方账号参数", null, 0, true);
            finish();
        }
        else if (savedInstanceState == null)
        {
            // Only a fresh start adds the fragment; after recreation the fragment manager restores
            // the earlier one.
            final TradeImagePreviewFragment fragment = new TradeImagePreviewFragment();
            final Bundle arguments = new Bundle();
            arguments.putString("extra_jid", jid);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
