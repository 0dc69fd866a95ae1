package com.obvetix.ilove.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.obvetix.ilove.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    final List<Intent> results = new ArrayList<Intent>();

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(WXPayEntryActivity.ACTION_PAY_RESULT));
    }

    /** Hands the entry a pay response as WeChat would; only a test sets a payment to paid. */
    private WXPayEntryActivity deliver(Integer errCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        if (errCode != null) {
            intent.putExtra(BaseResp.EXTRA_TYPE, PayResp.TYPE);
            intent.putExtra(BaseResp.EXTRA_ERR_CODE, errCode.intValue());
        }
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aPaidResponseReachesThePayPageAsSuccess() {
        WXPayEntryActivity activity = deliver(BaseResp.ErrCode.ERR_OK);
        assertEquals(1, results.size());
        assertEquals(BaseResp.ErrCode.ERR_OK, results.get(0).getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -9));
        assertNull(results.get(0).getStringExtra(WXPayEntryActivity.EXTRA_MESSAGE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledAndFailedPaymentsCarryTheirReason() {
        Application app = RuntimeEnvironment.getApplication();
        deliver(BaseResp.ErrCode.ERR_USER_CANCEL);
        deliver(BaseResp.ErrCode.ERR_COMM);
        assertEquals(2, results.size());
        assertEquals(app.getString(R.string.wx_pay_cancelled), results.get(0).getStringExtra(WXPayEntryActivity.EXTRA_MESSAGE));
        assertEquals(app.getString(R.string.wx_pay_error), results.get(1).getStringExtra(WXPayEntryActivity.EXTRA_MESSAGE));
    }

    @Test
    public void anIntentWithoutResponseReportsNothing() {
        assertTrue(deliver(null).isFinishing());
        assertEquals(0, results.size());
    }
}
