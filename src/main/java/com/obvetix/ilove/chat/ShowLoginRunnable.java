/*
 * Posted by ContainerEventListener on logout to switch the container to login.
 */
package com.obvetix.ilove.chat;

class ShowLoginRunnable implements Runnable {
	
	final ContainerEventListener listener;
	
	ShowLoginRunnable(ContainerEventListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.container.showLogin();
	}
}
