package com.brisatix.forum.common;

import android.os.AsyncTask;

import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.model.Contact2;

/**
 * Loads one profile off the UI thread; the result is handed to the callback on the UI thread.
 */
class ProfileLoadTask extends AsyncTask<Void, Void, Contact2> {

	private String key;
	private UserImageCallback callback;
	private Object tag;
	private Account account;
	
	final UserImageLoader owner;

	public ProfileLoadTask(UserImageLoader owner,
			String key, 
			Object tag, 
			UserImageCallback callback) {
		this.owner = owner;
		this.key = key;
		this.tag = tag;
		this.callback = callback;
		account = Account.getInstance(owner.application);
	}
	
	@Override
	protected Contact2 doInBackground(Void... params) {
		// look the profile up through the account
		Contact2 profile = account.loadContact(key);
		if (null != profile) {
			// cache it in the loader
			owner.putProfile(key, profile);
		} else {
			// fall back to the shared default profile
			profile = UserImageLoader.defaultProfile;
		}
		profile.jid = key;
		return profile;
	}

	@Override
	protected void onPostExecute(Contact2 result) {
		// remove from tasks
		owner.tasks.remove(tag);
		// and notify the callback
		callback.onProfileLoaded(key, tag, result);
	}
}
