/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), a sign-in, share and pay service that no registry
 * serves. Our own small version, written from the app's callers: WeChat is not installed here, so no
 * request reaches it and no share or payment ever succeeds.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public static final int TYPE = 5;

	@Override
	public int getType() {
		return TYPE;
	}
}
