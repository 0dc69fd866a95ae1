/*
 * PausableHandler whose shouldQueue answers true for every message, so every message is eligible
 * for queueing while the handler is paused.
 */
package com.obvetix.ilove.activity;

import android.os.Message;

import com.brisatix.forum.common.PausableHandler;

/**
 * 用来缓存消息列表刷新事件
 */
class MessageListHandler extends PausableHandler {
	final MessageListActivity activity;

	MessageListHandler(MessageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected boolean shouldQueue(Message msg) {
		return true;
	}
}
