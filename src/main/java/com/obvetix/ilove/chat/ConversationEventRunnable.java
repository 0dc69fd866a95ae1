/*
 * Applies a network-status change on the handler's thread: a state of true hides the list's empty
 * view, and false shows it.
 */
package com.obvetix.ilove.chat;

class ConversationEventRunnable implements Runnable {
	
	final ConversationEventListener listener;
	final boolean state;
	
	ConversationEventRunnable(ConversationEventListener listener, boolean state) {
		this.listener = listener;
		this.state = state;
	}
	
	@Override
	public void run() {
		listener.fragment.setEmptyVisible(state);
	}
}
