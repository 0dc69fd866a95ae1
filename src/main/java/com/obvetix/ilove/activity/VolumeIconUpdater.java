/*
 * Runnable that shows recording volume. Levels 0 to 4 select hint images v1 to v5, and any other
 * level falls back to v1. It does nothing while the recorder is paused, so the cancel hint set by
 * VoiceRecordTouchListener stays visible.
 */
package com.obvetix.ilove.activity;

import com.obvetix.ilove.R;

class VolumeIconUpdater implements Runnable {
	final MessageListActivity activity;
	final int level;

	VolumeIconUpdater(MessageListActivity activity, int level) {
		this.activity = activity;
		this.level = level;
	}

	@Override
	public void run() {
		// 检查是否已经移到取消的地步
		if (activity.voiceRecorder.isPaused()) {
			return;
		}
		switch (level) {
		case 0:
			activity.recordIcon.setImageResource(R.drawable.voice_rcd_hint_v1);
			break;
		case 1:
			activity.recordIcon.setImageResource(R.drawable.voice_rcd_hint_v2);
			break;
		case 2:
			activity.recordIcon.setImageResource(R.drawable.voice_rcd_hint_v3);
			break;
		case 3:
			activity.recordIcon.setImageResource(R.drawable.voice_rcd_hint_v4);
			break;
		case 4:
			activity.recordIcon.setImageResource(R.drawable.voice_rcd_hint_v5);
			break;
		default:
			activity.recordIcon.setImageResource(R.drawable.voice_rcd_hint_v1);
			break;
		}
	}
}
