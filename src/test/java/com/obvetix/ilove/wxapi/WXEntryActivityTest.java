package com.obvetix.ilove.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    int successes;

    @Test
    public void onlyASuccessfulShareIsToldToTheSharingScreens() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                successes++;
            }
        }, new IntentFilter("com.brisatix.forum.activity.ACTION_WXSHARE_SUCCESSED"));

        share(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(0, successes);
        share(BaseResp.ErrCode.ERR_OK);
        assertEquals(1, successes);
    }

    private void share(int errCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtra(BaseResp.EXTRA_TYPE, SendMessageToWX.TYPE);
        intent.putExtra(BaseResp.EXTRA_ERR_CODE, errCode);
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
