/*
 * Records microphone audio as AMR-NB into a temporary file and returns it as a message attachment.
 * RecordTask runs prepare on the UI thread, which creates the temp file and then configures and
 * starts MediaRecorder. record then polls on the worker thread until a stop is requested, the task
 * is cancelled or 20 seconds pass, and afterwards it stops the recorder and reads the file.
 * RecordTask calls release after delivery or cancellation, and release deletes the file and frees
 * the recorder.
 */
package com.obvetix.ilove.audio;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.model.MessageAttachment;

import java.io.File;
import java.io.IOException;

public class AmrRecorder extends RecordTask {
    private static final String tag = ILove.TAG + AmrRecorder.class.getSimpleName();

    private MediaRecorder recorder;

    private File tempFile;

    public AmrRecorder(RecordListener listener) {
        super(listener);
    }

    @Override
    protected boolean prepare() {
        //创建临时文件
        try {
            tempFile = File.createTempFile("amr_recorder", null);
            tempFile.deleteOnExit();
        } catch (IOException ex) {
            Log.e(tag, "createTempfile error", ex);
            return false;
        }

        //创建新的录音器
        this.recorder = new MediaRecorder();

        //设置音源
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        //设置输出格式
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

        //设置编码格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        //设置临时文件
        recorder.setOutputFile(tempFile.getAbsolutePath());

        try {
            recorder.prepare();
        } catch (IllegalStateException | IOException ex) {//当前环境不支持此格式
            Log.e(tag, "prepare error", ex);
            tempFile.delete();
            return false;
        }

        // Returning false makes RecordTask cancel the task, and the cancellation path then calls
        // release, which deletes the temp file.
        boolean started = true;
        try {
            recorder.start();
        } catch (Exception ex) {
            Log.e(tag, "MediaRecorder start failed", ex);
            started = false;
        }

        return started;
    }

    @Override
    protected MessageAttachment record() {
        MessageAttachment attachment = null;
        //达到停止条件退出
        while (!stopRequested && !isCancelled()) {
            try {
                //计算录音音量，更新录音按钮
                int amp = recorder.getMaxAmplitude();
                // The 0..32767 amplitude is scaled to a level of 0..4 by integer division, e.g.
                // 20000 * 5 / 32768 = 3.
                int fixAmp = amp * 5 / 32768;
                listener.onAmplitude(fixAmp);
            } catch (Exception ex) {
            }

            //达到录音上限
            if (System.currentTimeMillis() - startTime > 20 * 1000) {
                //maxDuration reached
                break;
            }

            SystemClock.sleep(100);
        }
        try {
            recorder.stop();
        } catch (RuntimeException ex) {
            Log.e(tag, "MediaRecorder stop failed", ex);
            // A null result here still reaches deliverResult, so the listener's onRecorded can
            // receive null.
            return null;
        }

        // A cancelled task skips reading the file, because its result goes to onCancelled and not
        // onPostExecute.
        if (!isCancelled()) {
            //读取数据为字节数组
            byte[] bytes;
            try {
                bytes = AppHelper.readFileBytes(tempFile.getAbsolutePath());

                MessageAttachment recorded = new MessageAttachment();
                recorded.fileData = bytes;
                recorded.fileExtName = "amr";
                // extra holds the recorded length in whole seconds, truncated: 3450 ms gives "3".
                recorded.extra = String.valueOf((System.currentTimeMillis() - startTime) / 1000);

                attachment = recorded;
            } catch (IOException ex) {
                Log.e(tag, "readFile error", ex);
            }
        }

        return attachment;
    }

    @Override
    protected void release() {
        tempFile.delete();

        //释放资源
        recorder.release();
        recorder = null;
    }

}
