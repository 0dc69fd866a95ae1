/*
 * Fetches the ad list from the server on a worker thread, stores its "datas" array on disk as JSON
 * text, and reports the outcome to a TaskCallback on the main thread. doInBackground clears the
 * error flag only after a response whose success is "true", and onPostExecute reads that flag to
 * choose onSuccess or onError. loadCache and parseAds rebuild AdItem objects from the cached text
 * without a network call. parseAds also accepts the string passed to onSuccess, because both are
 * the same array text.
 */
package com.obvetix.ilove.cache;

import android.os.AsyncTask;
import android.util.Log;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.ILove;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdTask extends AsyncTask<Boolean, Object, String> {
    private static final String logTag = ILove.TAG + "GetAdTask";

    private TaskCallback listener;
    /**
     * Starts true, so every path except a successful parse reports onError. Only doInBackground
     * clears it.
     */
    private boolean error = true;

    public GetAdTask(TaskCallback l) {
        listener = l;
    }

    /**
     * Returns the cached ads, or null when no entry is stored or when reading or parsing fails.
     * Every exception is swallowed here, so a caller cannot tell a missing entry from an
     * unreadable one.
     */
    public static final List<AdItem> loadCache() {
        DiskLruCache diskCache = DiskCacheUtil.getDiskCache();
        String key = DiskCacheUtil.getAdsKey();
        try {
            byte[] bytes = DiskCacheUtil.readBytes(diskCache, key);
            if (bytes != null) {
                String adsStr = new String(bytes);
                return parseAds(adsStr);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns a JSON array of ad objects into AdItems in array order. Every listed key must be
     * present, with check_login and status read as ints; otherwise the JSONException is rethrown
     * as a plain Exception without its cause. An input of "[]" yields an empty list, not null.
     */
    public static final List<AdItem> parseAds(String adsStr) throws Exception {
        try {
            JSONArray array = new JSONArray(adsStr);
            int count = array.length();
            if (count == 0) {
                return new ArrayList<AdItem>();
            }
            AdItem[] ads = new AdItem[count];
            for (int i = 0; i < count; ++i) {
                ads[i] = new AdItem();
                JSONObject obj = array.getJSONObject(i);
                ads[i].id = obj.getString("id");
                ads[i].sectionId = obj.getString("section_id");
                ads[i].mid = obj.getString("mid");
                ads[i].title = obj.getString("title");
                ads[i].type = obj.getString("type");
                ads[i].imageUrl = obj.getString("pic_url");
                ads[i].url = obj.getString("href");
                ads[i].content = obj.getString("content");
                ads[i].loginRequired = obj.getInt("check_login");
                ads[i].status = obj.getInt("status");
                ads[i].createdAt = obj.getString("created_at");
            }
            List<AdItem> list = new ArrayList<AdItem>(ads.length);
            for (int i = 0; i < ads.length; ++i) {
                list.add(ads[i]);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new Exception("Json parse exception");
        }
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected String doInBackground(Boolean... params) {
        String json = null;
        try {
            // Any failure, including a null response that makes the String constructor throw,
            // lands in the catch and leaves json null.
            byte[] response = AuthenticatedHttp.getWithRetry(GetAdTask.this, ApiUrls.AD_GET_URL);
            json = new String(response);
        } catch (Exception e) {
            Log.e(logTag, "Authenticated download failed", e);
            json = null;
        }

        DiskLruCache diskCache = DiskCacheUtil.getDiskCache();
        String key = DiskCacheUtil.getAdsKey();
        String adsStr = null;
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                String success = obj.getString("success");
                // Only success "true", in any letter case, stores and returns the datas array. A
                // false flag, a missing key or a malformed body falls through to the code below.
                if (success.equalsIgnoreCase("true")) {
                    JSONArray datas = obj.getJSONArray("datas");
                    adsStr = datas.toString();
                    try {
                        DiskCacheUtil.putDiskCache(diskCache, key, adsStr.getBytes());
                    } catch (IOException e) {
                        // ignore
                    }
                    // Cleared after the cache write, so a failed write still reports success with
                    // the fresh data.
                    error = false;
                    return adsStr;
                }
            } catch (JSONException e) {
                // ignore
            }
        }

        // Every failure path overwrites the cache entry with an empty value, which replaces older
        // ads. adsStr is still null here, so onError receives null.
        try {
            DiskCacheUtil.putDiskCache(diskCache, key, "".getBytes());
        } catch (IOException e) {
            // ignore
        }
        return adsStr;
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
