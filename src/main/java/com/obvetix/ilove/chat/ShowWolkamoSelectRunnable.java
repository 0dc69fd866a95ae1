/*
 * Posted by WolkamoEventListener on login success to show the WolkamoSelectFragment screen.
 */
package com.obvetix.ilove.chat;

class ShowWolkamoSelectRunnable implements Runnable {
	
	final WolkamoEventListener listener;
	
	ShowWolkamoSelectRunnable(WolkamoEventListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.container.showWolkamoSelect();
	}
}
