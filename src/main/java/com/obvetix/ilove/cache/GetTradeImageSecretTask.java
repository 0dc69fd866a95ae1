/*
 * Requests the url and key pair for one trade id from an authenticated endpoint and hands the
 * outcome to a TaskCallback. doInBackground returns one of two things: the "datas" object as JSON
 * text, after clearing the error flag, or a failure message. onPostExecute routes that string to
 * onSuccess or onError. parseSecret turns a JSON object that carries url and key into a
 * two-element array.
 */
package com.obvetix.ilove.cache;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.ILove;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTradeImageSecretTask extends AsyncTask<Void, Object, String> {
    private static final String logTag = ILove.TAG + "GetTradeImageSecretTask";

    private TaskCallback listener;
    private String tradeId;
    private boolean error = true;

    public GetTradeImageSecretTask(TaskCallback l, String tradeId) {
        listener = l;
        this.tradeId = tradeId;
    }

    /**
     * Index 0 holds url and index 1 holds key. A missing key or malformed text raises an Exception
     * that wraps the JSONException.
     */
    public static String[] parseSecret(String json) throws Exception {
        String[] ret = new String[2];
        try {
            JSONObject obj = new JSONObject(json);
            ret[0] = obj.getString("url");
            ret[1] = obj.getString("key");
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new Exception("Json parse error", e);
        }
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected String doInBackground(Void... params) {
        // The id is percent-encoded before it goes into the URL template, so characters such as
        // spaces or slashes cannot change the URL's structure.
        String encodedId = Uri.encode(tradeId);
        String url = String.format(Locale.ENGLISH, ApiUrls.IM_PRIVATE_GET_URL, encodedId);
        byte[] res = null;
        try {
            res = AuthenticatedHttp.getWithRetry(GetTradeImageSecretTask.this, url);
            if (res == null) {
                throw new Exception("Response null");
            }
        } catch (Exception e) {
            Log.e(logTag, "Authenticated download failed", e);
            // The exception's message becomes the onError argument and may be null.
            return e.getMessage();
        }
        try {
            JSONObject obj = new JSONObject(new String(res));
            String success = obj.getString("success");
            // msg is required even on success. Without it the JSON catch below runs and the task
            // reports an error.
            String msg = obj.getString("msg");
            if ("true".equalsIgnoreCase(success)) {
                JSONObject datas = obj.getJSONObject("datas");
                error = false;
                return datas.toString();
            } else  {
                return msg;
            }
        } catch (JSONException e) {
            // The error flag is still true here, so this text goes to onError.
            return "Json parse error: " + e.getMessage();
        }
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {
        if (listener != null) {
            Log.d(logTag, "TaskCancelled");
            listener.onCancel();
        }
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            if (error) {
                Log.d(logTag, "TaskError");
                listener.onError(result);
            } else {
                Log.d(logTag, "TaskFinished");
                listener.onSuccess(result);
            }
        }
    }
}
