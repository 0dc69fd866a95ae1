package com.obvetix.ilove.webrtc;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one at a time, in order, on one named thread; tasks may be delayed.
 * shutdown lets the queued tasks finish and takes no new ones.
 */
public class SingleThreadExecutor {
	private final String threadName;
	private ScheduledExecutorService executor;

	public SingleThreadExecutor(String threadName) {
		this.threadName = threadName;
	}

	public synchronized void start() {
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(threadName));
		}
	}

	public synchronized void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public synchronized void schedule(Runnable runnable, long delayMillis) {
		executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
	}

	public synchronized void shutdown() {
		if (executor != null) {
			executor.shutdown();
		}
	}
}
