package com.obvetix.ilove.activity;

import android.webkit.JavascriptInterface;

import com.obvetix.ilove.R;
import com.obvetix.ilove.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/** Pay pages see this as the global Android: they call wxPay(json) with WeChat's prepay order. */
class PayJsInterface {

    final WebViewPayActivity activity;

    PayJsInterface(WebViewPayActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void wxPay(String json) {
        PayReq req = new PayReq();
        try {
            JSONObject order = new JSONObject(json);
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
        } catch (JSONException e) {
            fail(R.string.wx_pay_request_parse_error);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId, false);
        if (!api.isWXAppInstalled()) {
            fail(R.string.wx_not_installed);
        } else if (!api.registerApp(req.appId)) {
            fail(R.string.wx_register_failed);
        } else if (!api.sendReq(req)) {
            fail(R.string.wx_pay_request_send_failed);
        } else {
            activity.payWatcher.waiting = true;
        }
    }

    /** Reported like a result from WeChat, on the main thread. */
    private void fail(int message) {
        WXPayEntryActivity.sendResult(activity, BaseResp.ErrCode.ERR_COMM, activity.getString(message));
    }
}
