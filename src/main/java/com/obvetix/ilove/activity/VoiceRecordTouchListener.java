/*
 * Press-and-hold voice recording for the talk button. Touch down starts an AmrRecorder unless one
 * is still stored. Dragging off the sides or far above the button pauses it and shows the cancel
 * hint, and dragging back resumes it. Any other action ends the recording: it is cancelled when
 * the finger is outside and stopped normally otherwise. Every touch also collapses the extra
 * panel.
 */
package com.obvetix.ilove.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obvetix.ilove.R;
import com.obvetix.ilove.audio.AmrRecorder;

class VoiceRecordTouchListener implements View.OnTouchListener {
	final MessageListActivity activity;

	VoiceRecordTouchListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		activity.extraPanel.setVisibility(View.GONE);

		int action = motionEvent.getActionMasked();
		// cancelDest is 100 dp in pixels; at density 2.0 the finger must go more than 200 px above
		// the view's top, y below -200, to count as outside.
		int cancelDest = (int) (100 * activity.density);

		int actionWidth = view.getWidth();
		float x = motionEvent.getX();
		float y = motionEvent.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (activity.voiceRecorder != null) {
				Log.e(MessageListActivity.LOG_TAG, "上个录音任务未结束");
				break;
			}

			Log.d(MessageListActivity.LOG_TAG, "录音开始");
			activity.voiceRecorder = new AmrRecorder(activity);
			activity.voiceRecorder.execute();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (activity.voiceRecorder != null) {
				// Outside means left of the view, past its right edge, or more than cancelDest
				// above it; moving below the view never counts.
				if (x < 0 || x > actionWidth || 0 - y > cancelDest) {
					// 移到外面了，暂停并提示松开取消
					if (!activity.voiceRecorder.isPaused()) {
						activity.voiceRecorder.setPaused(true);
						activity.recordText.setText(2131362225);
						activity.talkButton.setText(2131362225);
						activity.recordIcon.setImageResource(2130837888);
						Log.d(MessageListActivity.LOG_TAG, "越界了");
					}
				} else if (activity.voiceRecorder.isPaused()) {
					// 移回来了，恢复录音
					activity.voiceRecorder.setPaused(false);
					activity.recordText.setText(2131362105);
					activity.talkButton.setText(2131362105);
					activity.recordIcon.setImageResource(R.drawable.voice_rcd_hint_v1);
					Log.d(MessageListActivity.LOG_TAG, "恢复了");
				}
			}
			break;
		}
		// This branch takes ACTION_UP, ACTION_CANCEL and any other masked action, and with a
		// recorder running, each of them ends it.
		default: {
			if (activity.voiceRecorder != null) {
				if (x < 0 || x > actionWidth || 0 - y > cancelDest) {
					// 移到外面了
					Log.d(MessageListActivity.LOG_TAG, "录音取消");
					activity.voiceRecorder.cancel(true);
				} else{
					// 完成,停止录音
					Log.d(MessageListActivity.LOG_TAG, "录音完成");
					activity.voiceRecorder.requestStop();
				}
			}
			break;
		}
		}

		// Only move events are consumed; returning false for the others lets the view's own touch
		// handling run as well.
		return action == MotionEvent.ACTION_MOVE;
	}
}
