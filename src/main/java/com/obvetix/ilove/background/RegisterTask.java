package com.obvetix.ilove.background;

/**
 * Defers invokeRegister, passing all captured arguments unchanged. The data array is kept by
 * reference, so changes the caller makes before run are seen.
 */
class RegisterTask implements Runnable{
	final MessageManager connector;
	final String account;
	final String customData;
	final String nickName;
	final String regtime;
	final String secret;
	final byte[] data;
	final ChatListener callback;
	
	RegisterTask(MessageManager connector, String account, String customData, String nickName, String regtime, String secret,byte[] data, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.customData = customData;
		this.nickName = nickName;
		this.regtime = regtime;
		this.secret = secret;
		this.data = data;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeRegister(connector, account, customData, nickName , regtime, secret, data, callback);
	}
}
