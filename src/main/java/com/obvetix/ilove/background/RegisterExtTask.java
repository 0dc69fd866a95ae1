package com.obvetix.ilove.background;

/**
 * Captures the arguments for invokeRegisterExt so the call can run later. The headimage array is
 * stored as given, so changes the caller makes before run are seen.
 */
class RegisterExtTask implements Runnable{
	final MessageManager connector;
	final String account;
	final String password;
	final String area;
	final String gender;
	final byte[] headimage;
	final String secret;
	final ChatListener callback;
	
	RegisterExtTask(MessageManager connector, String account, String password, String area, String gender, byte[] headimage, String secret, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.password = password;
		this.area = area;
		this.gender = gender;
		this.headimage = headimage;
		this.secret = secret;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeRegisterExt(connector, account, password, area, gender, headimage, secret, callback);
	}
}
