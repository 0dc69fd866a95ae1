package com.obvetix.ilove.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.obvetix.ilove.common.WeChatShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/** WeChat returns the result of a share here; a success is told to the sharing screens. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WeChatShare share = new WeChatShare(this);
        share.registerApp();
        share.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req)
    {
    }

    @Override
    public void onResp(BaseResp resp)
    {
        if (resp.getType() == SendMessageToWX.TYPE && resp.errCode == BaseResp.ErrCode.ERR_OK)
        {
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.brisatix.forum.activity.ACTION_WXSHARE_SUCCESSED"));
        }
    }
}
