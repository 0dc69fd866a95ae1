package com.obvetix.ilove.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvetix.ilove.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

class PayResultReceiver extends BroadcastReceiver {

    final WebViewPayActivity activity;

    PayResultReceiver(WebViewPayActivity activity) {
        this.activity = activity;
    }

    IntentFilter createIntentFilter() {
        return new IntentFilter(WXPayEntryActivity.ACTION_PAY_RESULT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.payWatcher.finish();
        if (intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM) == BaseResp.ErrCode.ERR_OK) {
            activity.onPaySuccess();
        } else {
            activity.onPayFailed(intent.getStringExtra(WXPayEntryActivity.EXTRA_MESSAGE));
        }
    }
}
