/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), a sign-in, share and pay service that no registry
 * serves. Our own small version, written from the app's callers: WeChat is not installed here, so no
 * request reaches it and no share or payment ever succeeds.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
