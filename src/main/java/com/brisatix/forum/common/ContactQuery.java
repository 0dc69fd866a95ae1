package com.brisatix.forum.common;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.brisatix.forum.model.Contact;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.provider.MessageProvider;

/**
 * Looks a chat contact up in the signed-in account's contact table.
 */
public class ContactQuery {

	/**
	 * Null when nobody is signed in or the jid is not a stored contact.
	 */
	public static Contact findContact(Application app, String jid) {
		String username = Account.getInstance(app).getUsername();
		if (username == null || jid == null) {
			return null;
		}
		Uri uri = MessageProvider.contactsUri(username);
		Cursor cursor = app.getContentResolver().query(uri, new String[] { "c_name", "c_sex" },
				"c_user = ?", new String[] { jid }, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Contact contact = new Contact();
			contact.email = jid;
			contact.nickName = cursor.getString(0);
			contact.sex = cursor.getString(1);
			return contact;
		} finally {
			cursor.close();
		}
	}
}
