/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), a sign-in, share and pay service that no registry
 * serves. Our own small version, written from the app's callers: WeChat is not installed here, so no
 * request reaches it and no share or payment ever succeeds.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

/** The API as it answers on a device without WeChat. */
class NotInstalledWXAPI implements IWXAPI {

	@Override
	public boolean isWXAppInstalled() {
		return false;
	}

	@Override
	public boolean registerApp(String appId) {
		return false;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		return false;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null) {
			return false;
		}
		BaseResp resp;
		switch (intent.getIntExtra(BaseResp.EXTRA_TYPE, 0)) {
		case SendMessageToWX.TYPE:
			resp = new SendMessageToWX.Resp();
			break;
		case PayResp.TYPE:
			resp = new PayResp();
			break;
		default:
			return false;
		}
		resp.errCode = intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		resp.errStr = intent.getStringExtra(BaseResp.EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(BaseResp.EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
