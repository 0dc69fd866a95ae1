/*
 * Jumps the contact list to the first row whose letter matches the chosen letter's first
 * character. A result of -1 means no match, and the list stays where it is.
 */
package com.obvetix.ilove.chat;

import com.brisatix.forum.view.OnLetterChangedListener;

class ContactsLetterListener implements OnLetterChangedListener {

	final ContactsFragment owner;

	ContactsLetterListener(ContactsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLetterChanged(String s) {
		int position = owner.adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			owner.listView.setSelection(position);
		}
	}
}
