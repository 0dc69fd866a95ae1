/*
 * Callbacks a RecordTask uses to report its lifecycle. Recordings under one second end in
 * onFinished instead of onRecorded, and onRecorded may receive null when stopping the recorder or
 * reading the recording failed.
 */
package com.obvetix.ilove.audio;

import com.obvetix.ilove.model.MessageAttachment;

public interface RecordListener {
    /**
     * 当录音取消时
     */
    public void onCancel();

    /**
     * 当录音中时
     *
     * @param amplitude 音量等级（0~4）
     */
    public void onAmplitude(int amplitude);

    /**
     * 当录音开始时
     */
    public void onRecordStart();

    /**
     * 当录音完成时
     */
    public void onRecorded(MessageAttachment attachment);

    /**
     * 当录音非常短的时候
     */
    public void onFinished();
}
