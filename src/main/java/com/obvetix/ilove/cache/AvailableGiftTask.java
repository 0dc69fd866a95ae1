/*
 * Downloads the list of available gifts, keeps its "datas" array in the DiskCacheUtil cache, and
 * falls back to that copy when the download or its JSON fails. fetchGifts runs on the worker
 * thread and sets failed. onPostExecute then sends the resulting string to onSuccess or onError.
 * loadCachedGifts and parseGifts are static helpers that turn the cached array into sorted Gift
 * objects without running the task.
 */
package com.obvetix.ilove.cache;

import android.os.AsyncTask;
import android.util.Log;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.ILove;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该异步任务执行以下功能：
 *
 * 1、网络下载可用礼物列表
 * 2、将下载的JSON写入缓存文件
 * 3、如果下载失败，读取缓存文件
 *
 * 请务必在主线程实例化
 * 所有接口均在主线程调用，如果要在子线程调用，可改用
 * AsyncTask#executeOnExecutor(Executor, Object...)
 */
public class AvailableGiftTask extends AsyncTask<Boolean, Integer, String> {
    private static final String logTag = ILove.TAG + "AvailableGiftTask";

    private TaskCallback callback;
    private boolean useNetwork;
    /**
     * Written in fetchGifts and read in deliverResult. It is cleared on a network success or a
     * cache hit.
     */
    private boolean failed = true;

    public AvailableGiftTask(TaskCallback callback, boolean useNetwork) {
        this.callback = callback;
        this.useNetwork = useNetwork;
    }

    /**
     * Reads the cache synchronously on the caller's thread. Returns null when nothing is cached or
     * when reading or parsing throws.
     */
    public final static List<Gift> loadCachedGifts() {
        DiskLruCache cache = DiskCacheUtil.getDiskCache();
        String key = DiskCacheUtil.availableGiftListKey();
        List<Gift> gifts = null;
        try {
            byte[] giftJson = DiskCacheUtil.readBytes(cache, key);
            if (giftJson != null) {
                gifts = parseGifts(new String(giftJson));
            }
        } catch (Exception e) {
        }
        return gifts;
    }

    /**
     * Expects the bare array stored by fetchGifts, not the whole response object.
     */
    public final static List<Gift> parseGifts(String giftJson) throws Exception {
        try {
            List<Gift> gifts = null;
            JSONArray jsonArray = new JSONArray(giftJson);

            int len = jsonArray.length();
            // An empty array yields an empty, mutable list rather than null.
            if (len == 0) {
                return new ArrayList<Gift>();
            }

            // 创建对象
            Gift[] giftArray = new Gift[len];

            for (int ii = 0; ii < len; ++ii) {
                giftArray[ii] = new Gift();

                // Every field is required. A missing key, or a "price" or "meili" that cannot be
                // read as a number, throws JSONException and fails the whole list.
                JSONObject jsonObject = jsonArray.getJSONObject(ii);

                giftArray[ii].giftId = jsonObject.getString("id");
                giftArray[ii].giftName = jsonObject.getString("name");
                giftArray[ii].giftDescription = jsonObject.getString("description");
                giftArray[ii].giftImage = jsonObject.getString("image");
                giftArray[ii].price = jsonObject.getInt("price");
                giftArray[ii].giftUnit = jsonObject.getString("unit");
                giftArray[ii].charmValue = jsonObject.getInt("meili");
            }

            // 排序
            Arrays.sort(giftArray, new OrderComparator());

            // 复制到 ArrayList<Gift>
            gifts = new ArrayList<Gift>(giftArray.length);
            for (int ii = 0; ii < giftArray.length; ++ii) {
                gifts.add(giftArray[ii]);
            }

            return gifts;
        } catch (JSONException ex) {
            // Only JSON errors become the generic exception; other runtime exceptions propagate
            // unchanged.
            ex.printStackTrace();
            // Only throw custom exception
            throw new Exception("Json parse exception");
        }
    }

    protected final String fetchGifts(Boolean... params) {
        String json = null;
        if (useNetwork) {
            try {
                // getWithRetry throws on cancellation, login failure, network error or any non-200
                // code. Each of these is logged and leaves json null, which sends control to the
                // cache.
                byte[] data = AuthenticatedHttp.getWithRetry(this, ApiUrls.GIFT_AVAILABLE_URL);
                json = new String(data);
            } catch (Exception e) {
                Log.e(logTag, "Authenticated download failed", e);
            }
        }
        String result = null;
        DiskLruCache cache = DiskCacheUtil.getDiskCache();
        String key = DiskCacheUtil.availableGiftListKey();

        if (json != null) {
            try {
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(json);
                String success = jsonObject.getString("success");
                // Case is ignored here, so "TRUE" also counts, unlike the exact match used by the
                // other tasks.
                if (success.equalsIgnoreCase("true")) {
                    String giftJson = jsonObject.getJSONArray("datas").toString();
                    try {
                        // A failed cache write does not change the outcome; the fresh array is
                        // still returned as a success.
                        DiskCacheUtil.putDiskCache(cache, key, giftJson.getBytes());
                    } catch (IOException e) {}
                    failed = false;
                    return giftJson;
                }
            } catch (JSONException e) {}
        }

        // Try to read disk cache file
        try {
            // Reached when the network is off, the download failed, "success" is not true, or the
            // response JSON is malformed.
            byte[] giftJson = DiskCacheUtil.readBytes(cache, key);
            if (giftJson != null) {
                result = new String(giftJson);
                failed = false;
            } else {
                // Failure texts are returned as the result, so onError receives them as its
                // argument.
                result = "Disk cache doesn't exist";
            }
        } catch (IOException e) {
            result = "Disk cache exception";
        }

        return result;
    }

    protected final void deliverResult(String result) {
        if (callback != null) {
            if (failed) {
                Log.d(logTag, "TaskError");
                callback.onError(result);
            } else {
                Log.d(logTag, "TaskFinished");
                callback.onSuccess(result);
            }
        }
    }

    @Override
    protected final void onCancelled() {
        if (callback != null) {
            Log.d(logTag, "TaskCancelled");
            callback.onCancel();
        }
    }

    @Override
    protected String doInBackground(Boolean... params) {
        return fetchGifts(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }
}
