package com.obvetix.ilove.background;

/**
 * Captures the arguments for invokeRegisterExt so the call can run later. The content array is
 * stored as given, so changes the caller makes before run are seen.
 */
class RegisterExtTask implements Runnable{
	final MessageManager connector;
	final String account;
	final String by;
	final String type;
	final String subject;
	final byte[] content;
	final String displayContent;
	final ChatListener callback;
	
	RegisterExtTask(MessageManager connector, String account, String by, String type, String subject, byte[] content, String displayContent, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.by = by;
		this.type = type;
		this.subject = subject;
		this.content = content;
		this.displayContent = displayContent;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeRegisterExt(connector, account, by, type, subject, content, displayContent, callback);
	}
}
