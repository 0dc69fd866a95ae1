/*
 * Fetches one page of gifts for a user from an authenticated endpoint and reports the result to a
 * TaskCallback. The received flag picks one of two URL templates, each filled with the encoded
 * user id, the page and the page size. doInBackground returns the "datas" object as JSON text and
 * clears the error flag only when success is "true". onPostExecute sends that string to onSuccess;
 * otherwise the failure message goes to onError. parseGifts turns the success text into a total
 * count and ReceivedGift objects.
 */
package com.obvetix.ilove.cache;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.ILove;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReceivedGiftTask extends AsyncTask<Void, Object, String> {
    private static final String logTag = ILove.TAG + "ReceivedGiftTask";

    private TaskCallback listener;
    private boolean error = true;

    private String userId;
    private int page;
    private int pageSize;
    /**
     * True chooses GIFT_RECEIVED_URL and false chooses GIFT_RECEIVED_BY_MID_URL. Both templates
     * take the same three arguments in the same order.
     */
    private boolean received;

    public ReceivedGiftTask(TaskCallback cb, boolean receive, String userId, int page, int pageSize) {
        listener = cb;
        received = receive;
        this.userId = userId;
        this.page = page;
        this.pageSize = pageSize;
    }

    /**
     * Returns {Integer total, List<ReceivedGift>}. total comes from the server and can exceed the list
     * size, because the list holds only the requested page.
     */
    public static Object[] parseGifts(String json) throws Exception {
        // Each gift must contain a sender object and every field read below except the two ranks.
        // One missing field or wrong type aborts the whole page with an Exception that wraps the
        // JSONException, and no partial list is returned. An empty gift array gives {total, empty
        // list}.
        try {
            JSONObject obj = new JSONObject(json);
            int total = obj.getInt("total");
            JSONArray gifts = obj.getJSONArray("gift");
            List<ReceivedGift> list = new ArrayList<ReceivedGift>();
            int len = gifts.length();
            for (int i = 0; i < len; ++i) {
                JSONObject g = gifts.getJSONObject(i);
                JSONObject sender = g.getJSONObject("sender");
                ReceivedGift g2 = new ReceivedGift();
                g2.id = g.getLong("id");
                g2.time = g.getLong("time");
                // id and time are read as longs and price as an int. Numeric strings that fit
                // these types are accepted, but non-numeric values throw.
                g2.price = g.getInt("price");
                g2.giftId = g.getString("gift_id");
                g2.name = g.getString("name");
                g2.image = g.getString("image");
                g2.unit = g.getString("unit");
                g2.jid = sender.getString("jid");
                g2.nickname = sender.getString("nickname");
                g2.sex = sender.getString("sex");
                g2.avatarUrl = sender.getString("avatar_url");
                g2.tuhaoMedal = sender.getString("tuhao_medal");
                g2.meiliMedal = sender.getString("meili_medal");
                // Ranks are optional and left at the ReceivedGift defaults when absent, unlike
                // parseYunbiMeili, which substitutes "0".
                if (sender.has("tuhao_rank")) {
                    g2.tuhaoRank = sender.getString("tuhao_rank");
                }
                if (sender.has("meili_rank")) {
                    g2.meiliRank = sender.getString("meili_rank");
                }
                list.add(g2);
            }
            // total is autoboxed, so element 0 is an Integer and element 1 is the List of
            // ReceivedGift.
            return new Object[] {total, list};
        } catch (JSONException e) {
            e.printStackTrace();
            throw new Exception("Json parse error", e);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String encodeParam = Uri.encode(userId);
        String url;
        if (received) {
            // Locale.ENGLISH keeps page and pageSize as ASCII digits whatever the device locale;
            // page 2 with size 20 always formats as "2" and "20".
            url = String.format(Locale.ENGLISH, ApiUrls.GIFT_RECEIVED_URL, encodeParam, page, pageSize);
        } else {
            url = String.format(Locale.ENGLISH, ApiUrls.GIFT_RECEIVED_BY_MID_URL, encodeParam, page, pageSize);
        }
        byte[] res = null;
        try {
            res = AuthenticatedHttp.getWithRetry(ReceivedGiftTask.this, url);
            if (res == null) {
                throw new Exception("Response null");
            }
        } catch (Exception e) {
            Log.e(logTag, "Authenticated download failed", e);
            return e.getMessage();
        }
        try {
            JSONObject obj = new JSONObject(new String(res));
            String success = obj.getString("success");
            String msg = obj.getString("msg");
            // datas is read before success is checked, so a response without it reports the JSON
            // parse message rather than msg.
            JSONObject datas = obj.getJSONObject("datas");
            if ("true".equalsIgnoreCase(success)) {
                error = false;
                return datas.toString();
            } else {
                return msg;
            }
        } catch (JSONException e) {
            return "Json parse error: " + e.getMessage();
        }
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {
        // Runs on the main thread instead of onPostExecute once the task is cancelled, so the
        // callback receives at most one of onCancel, onSuccess or onError.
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
