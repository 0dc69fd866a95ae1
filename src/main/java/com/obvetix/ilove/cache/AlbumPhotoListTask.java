/*
 * Loads one album's photo list as a JSON array string, preferring the server and falling back to a
 * copy on disk. doInBackground hands the album ID to requestAlbumPhotos. That method may fetch
 * over HTTP, log in again once after a 403, store the "datas" array with
 * AuthenticatedHttp.putDiskCache, or read the same key back with getDiskCache. The failed flag is
 * written on the worker thread and read in onPostExecute, where it decides whether the returned
 * string goes to onSuccess or onError. AuthenticatedHttp.init must have run first, because the
 * connectivity check reads its application.
 */
package com.obvetix.ilove.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
public class AlbumPhotoListTask extends AsyncTask<String, Integer, String>
{
    private TaskCallback callback;
    /**
     * Starts true and is cleared only when a network response parses with "success" equal to
     * "true" or a cached copy is found. It is an AtomicBoolean so the main thread sees the
     * worker's write.
     */
    private AtomicBoolean failed;
    /**
     * When false, no request is made and the result comes from the disk cache alone.
     */
    private boolean useNetwork;

    public AlbumPhotoListTask(TaskCallback callback, boolean useNetwork)
    {
        failed = new AtomicBoolean(true);
        this.callback = callback;
        this.useNetwork = useNetwork;
    }

    protected String requestAlbumPhotos(String... params)
    {
        String albumId = params[0];
        String param0 = Uri.encode(albumId);
        // The key uses the raw ID while the URL uses the encoded one. For ID "a b" the URL carries
        // "a%20b", but the key stays "public_album_photo_list_a b".
        String cacheKey = "public_album_photo_list_" + albumId;
        String url = String.format(ApiUrls.ALBUM_GET_ALL_URL, param0);

        boolean network = false;
        if (useNetwork)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager)AuthenticatedHttp.application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, or one that is not available, the request is skipped and the
            // method goes straight to the cache.
            if (networkInfo != null && networkInfo.isAvailable())
            {
                network = true;
            }
        }

        if (network)
        {
            // At most two attempts are made. The second runs only after a 403 on the first has led
            // to a fresh login.
            for (int trial = 0; trial < 2; trial++)
            {
                if (AlbumPhotoListTask.this.isCancelled()) return null;
                Object[] result = null;
                try
                {
                    result = HttpFetcher.httpGet(AlbumPhotoListTask.this, null, url);
                    // A null result from the fetcher ends the task with null, which deliverResult
                    // passes to onError because failed is still true.
                    if (result == null) return null;
                }
                catch (Exception e)
                {
                    return e.getMessage();
                }
                // The fetcher's array is read as [response code, body bytes], and anything shorter
                // is reported as a format error.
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
                    // A second 403 leaves the loop, so the method returns whatever the disk cache
                    // holds, or null.
                    if (trial != 0) continue;
                    if (AlbumPhotoListTask.this.isCancelled()) return null;
                    try
                    {
                        AuthenticatedHttp.ensureLoggedIn(AlbumPhotoListTask.this);
                    }
                    catch (Exception e)
                    {
                        return "认证失败(" + e.getMessage() + ")";
                    }
                    continue;
                }
                else if (responseCode != 200)
                {
                    // Any other non-200 code returns an error text at once, without trying the
                    // cache.
                    return "响应码异常(" + responseCode + ")";
                }

                // Default message, returned when the body cannot be parsed or lacks the "success",
                // "msg" or "datas" fields.
                String result2 = "响应解析出错";
                try
                {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    if (!jsonObject.getString("success").equals("true"))
                    {
                        return jsonObject.getString("msg");
                    }
                    else
                    {
                        // Cache
                        String jsonArrayString = jsonObject.getJSONArray("datas").toString();
                        // Only the "datas" array is cached, so a later cache hit returns the same
                        // shape as a network success.
                        AuthenticatedHttp.putDiskCache(cacheKey, jsonArrayString.getBytes());

                        failed.set(false);

                        return jsonArrayString;
                    }
                }
                catch (Exception e)
                {
                    return result2;
                }
            }
        }

        // Fall back to the local cache
        String responseJson = null;
        // Reached when the network is off or unavailable, or after two 403 responses. A miss
        // returns null, and the task then reports an error.
        byte[] cacheBytes = AuthenticatedHttp.getDiskCache(cacheKey);
        if (cacheBytes != null)
        {
            responseJson = new String(cacheBytes);
            failed.set(false);
        }
        return responseJson;
    }


    protected void deliverResult(String result)
    {
        if (callback != null)
        {
            // Routing goes by the flag rather than the string, because an error result may be null
            // and a success is any cached or fetched text.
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
        return requestAlbumPhotos(params);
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
