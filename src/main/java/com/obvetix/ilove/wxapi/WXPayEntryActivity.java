package com.obvetix.ilove.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.obvetix.ilove.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** WeChat returns the result of a payment here; it is handed on to the pay page as a local broadcast. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
    public static final String ACTION_PAY_RESULT = "com.obvetix.ilove.action.WX_PAY_RESULT";
    public static final String EXTRA_ERR_CODE = "extra_err_code";
    public static final String EXTRA_MESSAGE = "extra_message";

    public static void sendResult(Context context, int errCode, String message)
    {
        Intent intent = new Intent(ACTION_PAY_RESULT);
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req)
    {
    }

    @Override
    public void onResp(BaseResp resp)
    {
        if (resp.getType() != PayResp.TYPE)
        {
            return;
        }
        String message = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
        {
            message = getString(R.string.wx_pay_cancelled);
        }
        else if (resp.errCode != BaseResp.ErrCode.ERR_OK)
        {
            message = getString(R.string.wx_pay_error);
        }
        sendResult(this, resp.errCode, message);
    }
}
