/*
 * Uploads one byte array to the album-add URL and reports the outcome and progress through a
 * TaskCallback. The task passes itself to HttpUploader.uploadBytes as both the task and the
 * ProgressListener. Progress therefore flows through publishProgress and onProgressUpdate to
 * callback.onProgress. On success the result is null, and only the failed flag tells deliverResult
 * to call onSuccess.
 */
package com.obvetix.ilove.cache;

import android.os.AsyncTask;
import android.util.Log;

import com.brisatix.forum.common.ApiUrls;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 该任务执行图片上传
 *
 * 请务必在主线程实例化
 * 所有接口均在主线程调用，如果要在子线程调用，可改用
 * AsyncTask#executeOnExecutor(Executor, Object...)
 */
public class ImageUploadTask extends AsyncTask<byte[], Integer, String> implements ProgressListener
{
    private TaskCallback callback;
    /**
     * Set false only when the server answers 200 with "success" equal to "true". It is atomic so
     * the main thread sees the worker's write.
     */
    private AtomicBoolean failed;

    public ImageUploadTask(TaskCallback callback)
    {
        failed = new AtomicBoolean(true);
        this.callback = callback;
    }

    protected String uploadImage(byte[]... params)
    {
        String url = ApiUrls.ALBUM_ADD_URL;

        // A 403 on the first attempt triggers one login and a second upload of the same bytes.
        for (int trial = 0; trial < 2; trial++)
        {
            if (ImageUploadTask.this.isCancelled()) return null;
            Object[] result = null;
            try
            {
                result = HttpUploader.uploadBytes(ImageUploadTask.this, ImageUploadTask.this, url, params[0]);
                // A null result ends the task with null, which is delivered to onError.
                if (result == null) return null;
            }
            catch (Exception e)
            {
                return e.getMessage();
            }
            // The result array is read as [response code, body bytes].
            if (result.length < 2) return "upLoadImageBytes返回格式错误";
            int responseCode = (Integer)result[0];
            byte[] data = (byte[])result[1];
            String responseJson = null;
            if (data != null)
            {
                try
                {
                    responseJson = new String(data);
                }
                catch (Exception e)
                {
                    Log.e(AuthenticatedHttp.logTag, "responseString parse error:" + e.getMessage());
                }
            }

            if (responseCode == 403)
            {
                // A second 403 skips to the end of the loop, so the caller gets the final fixed
                // error text.
                if (trial != 0) continue;
                if (ImageUploadTask.this.isCancelled()) return null;
                try
                {
                    AuthenticatedHttp.ensureLoggedIn(ImageUploadTask.this);
                }
                catch (Exception e)
                {
                    return "认证失败(" + e.getMessage() + ")";
                }
                continue;
            }
            else if (responseCode != 200)
            {
                return "响应码异常(" + responseCode + ")";
            }

            String result2 = "响应解析出错";
            try
            {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.getString("success").equals("true"))
                {
                    failed.set(false);
                    // A null result marks success, so callers must rely on onSuccess being called
                    // rather than on the string.
                    result2 = null;
                }
                else
                {
                    result2 = jsonObject.getString("msg");
                }
            }
            catch (Exception e)
            {
            }
            return result2;
        }
        return "逻辑错误";
    }

    @Override public void onProgress(final int percent)
    {
        // Boxes the percent for publishProgress, which hands it to onProgressUpdate on the main
        // thread.
        publishProgress(Integer.valueOf(percent));
    }

    protected void deliverResult(String result)
    {
        if (callback != null)
        {
            // Routes by the flag, because a success carries a null string.
            if (failed.get()) callback.onError(result);
            else
                callback.onSuccess(result);
        }
    }

    protected void deliverProgress(Integer... progress)
    {
        if (callback != null && progress != null && progress.length > 0)
            callback.onProgress(progress[0]);
    }

    @Override protected String doInBackground(byte[]... params)
    {
        return uploadImage(params);
    }

    @Override protected void onCancelled()
    {
        if (callback != null) callback.onCancel();
    }

    @Override protected void onPostExecute(String result)
    {
        deliverResult(result);
    }

    @Override protected void onProgressUpdate(Integer... progress)
    {
        deliverProgress(progress);
    }
}
