/*
 * Runs a recording as an AsyncTask whose subclass supplies prepare, record and release.
 * onPreExecute calls prepare on the UI thread and cancels the task if prepare fails.
 * doInBackground stamps startTime and calls record. The result then goes to deliverResult, or a
 * cancellation goes to onCancelled, and both paths end with release.
 */
package com.obvetix.ilove.audio;

import android.os.AsyncTask;

import com.obvetix.ilove.model.MessageAttachment;

public abstract class RecordTask extends AsyncTask<Void, Void, MessageAttachment> {
    protected long startTime;

    private boolean paused = false;
    /**
     * Set by requestStop from another thread and polled by record, which then ends its loop early
     * and still produces a normal result.
     */
    protected boolean stopRequested = false;

    protected RecordListener listener;

    public RecordTask(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * 启动录音
     */
    protected MessageAttachment runRecording(Void... params) {
        startTime = System.currentTimeMillis();

        return record();
    }

    /**
     * 录音准备
     */
    protected abstract boolean prepare();

    /**
     * 正式开始录音
     */
    protected abstract MessageAttachment record();

    /**
     * 准备结束，回调并释放资源
     */
    protected void deliverResult(MessageAttachment attachment) {
        // Durations under one second count as too short: 800 ms calls onFinished and drops the
        // attachment, while 1500 ms calls onRecorded.
        if (System.currentTimeMillis() - startTime < 1000) {
            listener.onFinished();
        } else {
            listener.onRecorded(attachment);
        }

        release();
    }

    /**
     * 释放资源
     */
    protected abstract void release();

    /**
     * 设置暂停录音
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return this.paused;
    }

    @Override
    protected MessageAttachment doInBackground(Void... params) {
        return runRecording(params);
    }

    public void requestStop() {
        this.stopRequested = true;
    }

    @Override
    protected void onCancelled() {
        listener.onCancel();

        release();
    }

    @Override
    protected void onPostExecute(MessageAttachment result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        // set up the recorder
        if (!prepare())
            cancel(false);
        else
            listener.onRecordStart();
    }


}
