/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), a sign-in, share and pay service that no registry
 * serves. Our own small version, written from the app's callers: WeChat is not installed here, so no
 * request reaches it and no share or payment ever succeeds.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NotInstalledWXAPI();
	}
}
