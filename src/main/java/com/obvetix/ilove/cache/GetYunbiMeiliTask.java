/*
 * Loads one user's yunbi, meili, medal and rank values, either from the disk cache or from the
 * server, and writes fresh server data back to the cache. doInBackground fetches with HttpFetcher
 * and stores the "datas" object under the same yunbiMeiliKey that load reads. It then returns that
 * object so onPostExecute can pass it to onSuccess; failures return a message for onError. load
 * and parseYunbiMeili decode the stored text into a six-element string array.
 */
package com.obvetix.ilove.cache;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.ILove;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetYunbiMeiliTask extends AsyncTask<Void, Object, String> {
    private static final String logTag = ILove.TAG + "GetYunbiMeiliTask";

    private TaskCallback listener;
    private String userId;
    private boolean error = true;

    public GetYunbiMeiliTask(TaskCallback l, String mid) {
        listener = l;
        userId = mid;
    }

    /**
     * Returns null when nothing is cached for mid, or when reading or parsing fails, so callers
     * can fall back to starting the task.
     */
    public static String[] load(String mid) {
        String key = DiskCacheUtil.yunbiMeiliKey(mid);
        DiskLruCache dskCache = DiskCacheUtil.getDiskCache();
        byte[] bytes;
        try {
            bytes = DiskCacheUtil.readBytes(dskCache, key);
            if (bytes == null) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String str = new String(bytes);
        try {
            return parseYunbiMeili(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The array order is yunbi, meili, tuhao_medal, meili_medal, tuhao_rank, meili_rank. The two
     * rank keys default to "0" when absent, so
     * {"yunbi":"5","meili":"2","tuhao_medal":"1","meili_medal":"0"} gives
     * {"5","2","1","0","0","0"}. Any other missing key throws.
     */
    public static String[] parseYunbiMeili(String str) throws Exception {
        try {
            JSONObject obj = new JSONObject(str);
            String yunbi = obj.getString("yunbi");
            String meili = obj.getString("meili");
            String tuhao = obj.getString("tuhao_medal");
            String meiliMedal = obj.getString("meili_medal");
            String tuhaoRank = obj.has("tuhao_rank") ? obj.getString("tuhao_rank") : "0";
            String meiliRank = obj.has("meili_rank") ? obj.getString("meili_rank") : "0";
            return new String[] {yunbi, meili, tuhao, meiliMedal, tuhaoRank, meiliRank};
        } catch (JSONException e) {
            e.printStackTrace();
            throw new Exception("Json parse error", e);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String encodedId = Uri.encode(userId);
        String url = String.format(Locale.ENGLISH, ApiUrls.USER_MY_URL, encodedId);
        Object[] res;
        try {
            res = HttpFetcher.httpGet(GetYunbiMeiliTask.this, null, url);
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }

        // httpGet's result is read as {Integer status code, byte[] body}. A non-200 code such as
        // 404 yields "Response code error 404" for onError, and nothing is cached.
        int code = (Integer) res[0];
        byte[] bytes = (byte[]) res[1];
        if (code != HttpURLConnection.HTTP_OK) {
            return "Response code error " + code;
        }
        String str = new String(bytes);
        try {
            JSONObject obj = new JSONObject(str);
            String success = obj.getString("success");
            String msg = obj.getString("msg");
            JSONObject datas = obj.getJSONObject("datas");
            if ("true".equalsIgnoreCase(success)) {
                // Set before the cache write, so a failed write still reports success.
                error = false;
                String ret = datas.toString();
                // save to cache
                String key = DiskCacheUtil.yunbiMeiliKey(userId);
                // Written under the key load uses, so a later load(userId) parses this same datas
                // text without a request.
                DiskLruCache dskCache = DiskCacheUtil.getDiskCache();
                try {
                    DiskCacheUtil.putDiskCache(dskCache, key, ret.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return ret;
            } else {
                return msg;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "Json parse error";
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            Log.d(logTag, "TaskCancelled");
            listener.onCancel();
        }
    }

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
