package com.brisatix.forum.common;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A Handler that holds back the messages and posted runnables that shouldQueue accepts while it
 * is paused, and sends them again, in order, on resume.
 */
public abstract class PausableHandler extends Handler {

	private final List<Message> held = new ArrayList<Message>();
	private boolean paused;

	protected abstract boolean shouldQueue(Message msg);

	public final void pause() {
		paused = true;
	}

	public final void resume() {
		paused = false;
		while (!paused && !held.isEmpty()) {
			sendMessage(held.remove(0));
		}
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (paused && shouldQueue(msg)) {
			held.add(Message.obtain(msg));
		} else {
			super.dispatchMessage(msg);
		}
	}
}
