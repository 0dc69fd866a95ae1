/*
 * Extends the web view screen with payment handling. It adds a second JavaScript bridge named
 * Android, a PayStateWatcher that runs only while the activity is resumed, and a PayResultReceiver
 * registered on the local broadcast manager for the activity's lifetime. onPaySuccess and
 * onPayFailed are the outcomes reported back to it; a success is passed on to the page.
 */
package com.obvetix.ilove.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;

public final class WebViewPayActivity extends WebViewActivity
{
    protected static final String logTag2 = ILove.TAG + WebViewPayActivity.class.getSimpleName();

    PayStateWatcher payWatcher;
    private PayResultReceiver payReceiver;

    final void onPaySuccess()
    {
        Log.i(logTag2, "paySuccess");
        // Calls the page's global paySuccess() through a javascript: URL, so the page must define
        // that function.
        loadUrl("javascript:paySuccess()");
    }

    public static void launchPay(final Context context,
                                 final String title,
                                 final String url,
                                 final boolean checkLogin)
    {
        final Intent intent = new Intent(context, WebViewPayActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_check_login", checkLogin);
        context.startActivity(intent);
    }

    final void onPayFailed(String s)
    {
        Log.i(logTag2, "payFailed " + s);
        // A non-empty message is shown as given; a null or empty one falls back to the generic
        // failure string.
        if (!TextUtils.isEmpty(s))
        {
            ToastUtils.showToast(this, s, null, 0, true);
        }
        else
        {
            ToastUtils.showResourceToast(this, R.string.common_pay_failed, -1, 0, true);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates the WebView this bridge is added to.
        addJsInterface(new PayJsInterface(this), "Android");
        payWatcher = new PayStateWatcher(this);
        payReceiver = new PayResultReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, payReceiver.createIntentFilter());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        payWatcher.stop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Starting here and stopping in onPause confines the watcher to the time the activity is
        // in the foreground.
        payWatcher.start();
    }
}
