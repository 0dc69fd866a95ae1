/*
 * Posted by WolkamoEventListener on logout to switch the container to the login screen.
 */
package com.obvetix.ilove.chat;

class ShowLoginFromWolkamoRunnable implements Runnable {
	
	final WolkamoEventListener listener;
	
	ShowLoginFromWolkamoRunnable(WolkamoEventListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.container.showLogin();
	}
}
