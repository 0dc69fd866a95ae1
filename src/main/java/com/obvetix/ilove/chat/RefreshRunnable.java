/*
 * Posted by AccountEventHandler two seconds after a notification addressed to this user; refreshes
 * the fragment's badges, then its settings.
 */
package com.obvetix.ilove.chat;

class RefreshRunnable implements Runnable {
	
	final AccountEventHandler owner;
	
	RefreshRunnable(AccountEventHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
        owner.fragment.refreshBadges();
        owner.fragment.refreshSettings();
    }

}
