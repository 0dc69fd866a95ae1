/*
 * Hosts a single payment fragment for one chat message. launch packs the message id and the two
 * account identifiers into the intent. onCreate copies them into the fragment's arguments under
 * the same keys, so the fragment gets its inputs without reading the intent.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;

public final class TradeImagePayActivity extends BaseActivity
{
    protected static final String logTag = ILove.TAG + TradeImagePayActivity.class.getSimpleName();

    public static void launch(Context context, String account,  String peer, long id)
    {
        Intent intent = new Intent(context, TradeImagePayActivity.class);
        intent.putExtra("extra_msg_id", id);
        intent.putExtra("extra_account_jid", account);
        intent.putExtra("extra_peer_jid", peer);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and keeps the window content out of the recent-apps
        // preview and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.trade_image_pay_activity);
        // On recreation the fragment manager restores the earlier fragment together with its
        // arguments, so adding another here would stack a second copy.
        if (savedInstanceState == null)
        {
            final TradeImagePayFragment fragment = new TradeImagePayFragment();
            final Bundle arguments = new Bundle();
            final Intent intent = getIntent();
            // A missing id arrives as -1.
            arguments.putLong("extra_msg_id", intent.getLongExtra("extra_msg_id", -1));
            arguments.putString("extra_account_jid", intent.getStringExtra("extra_account_jid"));
            arguments.putString("extra_peer_jid", intent.getStringExtra("extra_peer_jid"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
