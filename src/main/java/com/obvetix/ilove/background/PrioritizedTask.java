package com.obvetix.ilove.background;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A command on MessageManager's queue. High-priority commands run first; commands of the same
 * priority run in the order they were queued.
 */
class PrioritizedTask implements Comparable<PrioritizedTask> {
	private static final AtomicLong sequenceCounter = new AtomicLong();

	ChatListener listener;
	Runnable runnable;
	String tag;
	boolean highPriority;
	final long sequence = sequenceCounter.getAndIncrement();

	@Override
	public int compareTo(PrioritizedTask other) {
		if (highPriority != other.highPriority) {
			return highPriority ? -1 : 1;
		}
		return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
	}
}
