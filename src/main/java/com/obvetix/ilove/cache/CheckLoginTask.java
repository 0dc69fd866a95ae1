/*
 * Runs an authenticated GET of the album test URL on a background thread and reports the outcome
 * to a TaskCallback on the UI thread. doInBackground returns either the response body or an
 * exception message. The failed flag is cleared only once a body arrives, and it tells
 * onPostExecute which callback method gets that string. A static helper separately pulls the
 * account and uid out of a login JSON response.
 */
package com.obvetix.ilove.cache;

import android.os.AsyncTask;
import android.util.Log;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.ILove;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginTask extends AsyncTask<Void, Void, String> {
    static final String TAG = ILove.TAG + "CheckLoginTask";

    private TaskCallback callback;
    /**
     * Starts true so that any exit from doInBackground before a body is decoded, including a
     * thrown exception, is reported through onError.
     */
    private boolean failed = true;

    public CheckLoginTask(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns {account, uid}; a missing key or malformed JSON surfaces as a generic Exception
     * wrapping the JSONException.
     */
    public static String[] parseLoginResponse(String response) throws Exception {
        try {
            JSONObject jobj = new JSONObject(response);
            return new String[]{jobj.getString("account"), jobj.getString("uid")};
        } catch (JSONException e) {
            throw new Exception("Json parse error", e);
        }
    }

    @Override
    protected String doInBackground(Void... uri) {
        String url = ApiUrls.ALBUM_TEST_URL ;

        try {
            byte[] response = AuthenticatedHttp.getWithRetry(this, url);
            if (response == null) throw new Exception("Response null");
            String resultJSON = new String(response);
            failed = false;
            return resultJSON;
        } catch (Exception e) {
            Log.e(TAG, "Authenticated download failed", e);
            return e.getMessage();
        }
    }

    @Override
    protected void onCancelled() {
        if (callback != null) {
            Log.d(TAG, "TaskCancelled");
            callback.onCancel();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (callback != null) {
            if (failed) {
                Log.d(TAG, "TaskError");
                callback.onError(response);
            } else {
                Log.d(TAG, "TaskFinished");
                callback.onSuccess(response);
            }
        }
    }
}
