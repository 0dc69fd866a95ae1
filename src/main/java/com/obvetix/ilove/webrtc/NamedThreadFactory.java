package com.obvetix.ilove.webrtc;

import java.util.concurrent.ThreadFactory;

/**
 * Names the executor's thread.
 */
class NamedThreadFactory implements ThreadFactory {
	final String name;

	NamedThreadFactory(String name) {
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, name);
	}
}
