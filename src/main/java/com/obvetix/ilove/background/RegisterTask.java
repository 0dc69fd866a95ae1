package com.obvetix.ilove.background;

/**
 * Defers invokeRegister, passing all captured arguments unchanged. The extra array is kept by
 * reference, so changes the caller makes before run are seen.
 */
class RegisterTask implements Runnable{
	final MessageManager connector;
	final String account;
	final String category;
	final String type;
	final String subject;
	final String content;
	final byte[] extra;
	final ChatListener callback;
	
	RegisterTask(MessageManager connector, String account, String category, String type, String subject, String content,byte[] extra, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.category = category;
		this.type = type;
		this.subject = subject;
		this.content = content;
		this.extra = extra;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeRegister(connector, account, category, type , subject, content, extra, callback);
	}
}
