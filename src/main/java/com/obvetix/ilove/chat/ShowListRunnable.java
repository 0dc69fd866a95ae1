/*
 * Posted by ContainerEventListener on login success to show the conversation list.
 */
package com.obvetix.ilove.chat;

class ShowListRunnable implements Runnable {
	final ContainerEventListener listener;
	
	ShowListRunnable(ContainerEventListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.container.showConversationList();
	}
}
