/*
 * Click handler for one top-sender slot. It keeps the contact id and gender captured at bind time
 * and opens that contact's detail screen with them.
 */
package com.obvetix.ilove.activity;

import android.view.View;

class ContactItemClickListener implements View.OnClickListener {

	final TopContactsAdapter adapter;

	final String contactId;

	final String gender;

	ContactItemClickListener(TopContactsAdapter topContactsAdapter, String contactId, String gender) {
		this.adapter = topContactsAdapter;
		this.contactId = contactId;
		this.gender = gender;
	}

	@Override
	public void onClick(View v) {
		ContactDetailActivity.startWithJidAndSex(adapter.activity, contactId, gender);
	}

}
