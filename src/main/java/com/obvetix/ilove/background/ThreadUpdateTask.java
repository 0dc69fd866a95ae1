/*
 * Sets a message row's status through invokeUpdateMessageStatus, with 1 when flag is true and 2
 * otherwise. Only the true case also rewrites the thread row for threadId with the content's
 * display text and the current time, then notifies observers of the account's threads uri.
 */
package com.obvetix.ilove.background;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obvetix.ilove.model.MessageExt;
import com.obvetix.ilove.provider.MessageProvider;

class ThreadUpdateTask implements Runnable{
	final MessageManager connector;
	final boolean flag;
	final SQLiteDatabase database;
	final long messageRowId;
	final String by;
	final String subject;
	final MessageExt content;
	final long threadId;
	final Account account;
	
	ThreadUpdateTask(MessageManager connector, boolean flag,SQLiteDatabase database, long messageRowId, String by, String subject, MessageExt content, long threadId, Account account) {
		this.connector = connector;
		this.flag = flag;
		this.database = database;
		this.messageRowId = messageRowId;
		this.by = by;
		this.subject = subject;
		this.content = content;
		this.threadId = threadId;
		this.account = account;
	}

	@Override
	public void run() {
		if (flag) {
			MessageManager.invokeUpdateMessageStatus(connector, database, messageRowId, by, subject, 1);

			// The time is stored in seconds, not milliseconds: 1234567 ms becomes 1234.
			long timestamp = System.currentTimeMillis() / 1000L;
			ContentValues values = new ContentValues();
			values.put("t_last_content",content.getDisplayText(this.connector.application));
			values.put("t_last_time", Long.valueOf(timestamp));
			String where = "_id = ?";
			String[] whereArgs = { String.valueOf(threadId) };
			database.update("threads", values, where, whereArgs);
			
			// Observers of this account's threads uri are told to reload, so they see the new
			// summary.
			Uri uri = MessageProvider.threadsUri(account.getUsername());
			connector.application.getContentResolver().notifyChange(uri, null);
		} else {
			// The false case leaves the thread row and its observers untouched.
			MessageManager.invokeUpdateMessageStatus(connector, database, messageRowId, by, subject, 2);
		}
	}
}
