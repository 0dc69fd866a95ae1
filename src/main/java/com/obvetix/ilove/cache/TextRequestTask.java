/*
 * Sends a GET to ApiUrls.TOPIC_DELETE_URL, formatted with the first parameter, and reports only
 * whether the server answered success. requestText runs on the worker thread, logs in once after a
 * 403, and clears failed only when "success" is "true". onPostExecute then calls onSuccess with
 * null or onError with a message. This task never calls publishProgress, so deliverProgress is
 * wired up but receives nothing here.
 */
package com.obvetix.ilove.cache;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.brisatix.forum.common.ApiUrls;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 该任务执行通过get请求返回字符串
 *
 * 请务必在主线程实例化
 * 所有接口均在主线程调用，如果要在子线程调用，可改用
 * AsyncTask#executeOnExecutor(Executor, Object...)
 */
public class TextRequestTask extends AsyncTask<String, Integer, String>
{
    private TaskCallback callback;
    /**
     * Cleared only on a parsed success. It is atomic so the main thread sees the worker's write.
     */
    private AtomicBoolean failed;

    public TextRequestTask(TaskCallback callback)
    {
        this.callback = callback;
        failed = new AtomicBoolean(true);
    }

    protected String requestText(String... params)
    {
        // The parameter is encoded first, so characters such as '/' or '&' arrive escaped in the
        // formatted URL.
        String param0 = Uri.encode(params[0]);
        String url = String.format(ApiUrls.TOPIC_DELETE_URL, param0);
        for (int trial = 0; trial < 2; trial++)
        {
            if (TextRequestTask.this.isCancelled()) return null;
            Object[] result = null;
            try
            {
                result = HttpFetcher.httpGet(TextRequestTask.this, null, url);
                // A null result ends the task with null, which is delivered to onError.
                if (result == null) return null;
            }
            catch (Exception e)
            {
                return e.getMessage();
            }
            // The result array is read as [response code, body bytes].
            if (result.length < 2) return "返回格式错误";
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
                // Unlike the other tasks, a second 403 returns a fixed error at once instead of
                // leaving the loop.
                if (trial != 0) return "认证数据无效";
                if (TextRequestTask.this.isCancelled()) return null;
                try
                {
                    // Login failure ends the task with its message rather than retrying.
                    AuthenticatedHttp.ensureLoggedIn(TextRequestTask.this);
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
                // Only the exact string "true" counts; any other value returns the server's "msg".
                if (jsonObject.getString("success").equals("true"))
                {
                    failed.set(false);
                    // A null result marks success, and only the flag distinguishes it from an
                    // error.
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
        // Reached only if both passes end in continue, which the pass-1 branch for 403 prevents.
        return "逻辑错误";
    }


    protected void deliverResult(String result)
    {
        if (callback != null)
        {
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

    @Override protected String doInBackground(String... params)
    {
        return requestText(params);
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
