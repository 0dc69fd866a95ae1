/*
 * Fetches one page of online users on a background thread and hands them to OnlineUserFragment. It
 * reads the fragment's account, sexFilter and page, and may set sexFilter. On failure it cancels
 * itself and posts the error to the fragment's handler.
 */
package com.obvetix.ilove.chat;

import android.os.AsyncTask;

import com.obvetix.ilove.model.Contact2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 在线用户查询，支持按性别过滤
 */
class LoadUsersTask extends AsyncTask<Void, Void, List<Contact2>> {
	
	final OnlineUserFragment owner;
	
	LoadUsersTask(OnlineUserFragment owner) {
		this.owner = owner;
	}
	
	/**
	 * 查询用户列表
	 */
	@Override
	protected List<Contact2> doInBackground(Void... params) {
		// The first query picks the sex opposite the user's own: F gives M, anything else gives F.
		if (owner.sexFilter == "sex_filter_none") {
			if ("F".equalsIgnoreCase(owner.userSex)) {
				owner.sexFilter = "M";
			} else {
				owner.sexFilter = "F";
			}
		}
		
		Collection<String> users;
		try {
			users = owner.account.getOnlineUsers(owner.sexFilter, owner.page);
		} catch (final Exception e) {
			// A cancelled task never runs onPostExecute, so no result reaches the list.
			cancel(false);
			owner.handler.post(new ShowErrorRunnable(this, e));
			return null;
		}
		
		List<Contact2> rst = new ArrayList<Contact2>();
		// A null result becomes an empty list, which appendUsers treats as the end of the data.
		if (users != null) {
			for (String bareJid : users) {
				Contact2 user = owner.account.loadContact(bareJid);
				rst.add(user);
			}
		}
		return rst;
	}

	/**
	 * 显示在线用户列表
	 */
	@Override
	protected void onPostExecute(List<Contact2> users) {
		owner.appendUsers(users);
		owner.loading = false;
	}

	@Override
	protected void onPreExecute() {
		owner.loading = true;
	}		
	
}
