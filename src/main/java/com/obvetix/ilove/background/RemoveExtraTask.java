/*
 * Deletes one key from the JSON held as a string inside a message's m_extra value, then saves the
 * row and notifies observers. run parses the outer object and its extra string, removes the key,
 * writes the inner object back into extra as a string, updates the messages row for rowId and
 * notifies uri.
 */
package com.obvetix.ilove.background;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

class RemoveExtraTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String extraJson;
	final String by;
	final long rowId;
	final ContentResolver resolver;
	final Uri uri;

	RemoveExtraTask(MessageManager connector, Account accout,String extraJson, String by,long rowId,ContentResolver resolver,Uri uri) {
		this.connector = connector;
		this.account = accout;
		this.extraJson = extraJson;
		this.by = by;
		this.rowId = rowId;
		this.resolver = resolver;
		this.uri = uri;
	}

	@Override
	public void run() {
		// When no database is returned for the account, the task does nothing.
		SQLiteDatabase database = MessageManager.invokeGetDatabase(connector, account);
		if (database != null) {
			JSONObject object;
			JSONObject extra;
			try {
				object = new JSONObject(extraJson);
				String extra_content = object.getString("extra");
				extra = new JSONObject(extra_content);
			} catch (JSONException e) {
				// Bad JSON or a missing extra field ends the task and leaves the row untouched.
				return;
			}
			
			object.remove("extra");
			// Removing extra_original_image also removes extra_middle_image; case is ignored in
			// this test, but by as given is the key removed, so its case must match the stored
			// key.
			if ("extra_original_image".equalsIgnoreCase(by)) {
				extra.remove(by);
				extra.remove("extra_middle_image");
			} else {
				extra.remove(by);
			}
			
			try {
				object.put("extra", extra.toString());
			} catch (JSONException e) {
				//FALL THROUGH..
			}
			
			String replacement = object.toString();
			ContentValues values = new ContentValues();
			values.put("m_extra", replacement);
			String where = "_id = ?";
			String[] whereArgs = { String.valueOf(rowId)};
			database.update("messages", values, where, whereArgs);
			
			resolver.notifyChange(uri, null);
		}
	}
}
