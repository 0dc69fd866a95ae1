/*
 * Posted on reconnect so the conversation adapter redraws its rows from the current cursor.
 */
package com.obvetix.ilove.chat;

class NotifyDataSetChangedRunnable implements Runnable {
	
	final ConversationEventListener listener;
	
	NotifyDataSetChangedRunnable(ConversationEventListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.fragment.adapter.notifyDataSetChanged();
	}
}
