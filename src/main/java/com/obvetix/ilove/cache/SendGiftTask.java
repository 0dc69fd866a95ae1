/*
 * Sends a gift code to a user with one authenticated request on a background thread, then reports
 * the outcome to a callback on the main thread. useAltUrl picks the URL template, and both
 * templates take the encoded user id and the gift code. sendGift returns either the reply's datas
 * as text or an error message. It stores the outcome in failed, which notifyResult reads to choose
 * onSuccess or onError.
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

public class SendGiftTask extends AsyncTask<Void, Void, String> {
	
	private static final String LOG_TAG = ILove.TAG + "SendGiftTask";

	private TaskCallback callback;

	private String userId;
	private String giftCode;
	private boolean useAltUrl;
	private boolean failed = true;

	public SendGiftTask(TaskCallback callback, boolean useAltUrl, String userId, String giftCode) {
		super();
		this.callback = callback;
		this.useAltUrl = useAltUrl;
		this.userId = userId;
		this.giftCode = giftCode;
	}

	protected String sendGift(Void... params) {

		String response = null;
		String msg = null;
		String jUserId = Uri.encode(userId);
		// Only the user id is encoded; the gift code goes into the URL as given.
		String jUrl = useAltUrl ? String.format(Locale.ENGLISH, ApiUrls.GIFT_SEND_URL, jUserId, giftCode) : String.format(Locale.ENGLISH, ApiUrls.GIFT_SEND_BY_MID_URL, jUserId, giftCode);

		try {
			byte[] result = AuthenticatedHttp.getWithRetry(this, jUrl);
			response = new String(result);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "Autthenticated download failed", e);
			msg = e.getMessage();
			return msg;
		}

		boolean success = false;
		try {
			JSONObject jo = new JSONObject(response);
			String jSuccess = jo.getString("success");
			// msg is required, so a reply without it counts as a parse error even when success is
			// true.
			msg = jo.getString("msg");
			
			// On success the server msg is replaced by datas, or by an empty string when datas is
			// absent.
			if ("true".equalsIgnoreCase(jSuccess)) {
				success = true;
				if (jo.has("datas")) {
					msg = jo.getString("datas");
				} else {
					msg = "";
				}
			}
		} catch (JSONException e) {
			// Parse errors leave failed true and pass a description to onError.
			Log.e(LOG_TAG, "response: " + response);
			e.printStackTrace();
			msg = "Json parse error: " + e.getMessage();
		}

		failed = !success;
		return msg;
	}

	protected void notifyResult(String result) {
		if (callback != null) {
			if (failed) {
				//failue
				Log.d(LOG_TAG, "TaskError");
				callback.onError(result);
			} else {
				//success
				Log.d(LOG_TAG, "TaskFinished");
				callback.onSuccess(result);
			}
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return sendGift(params);
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after cancel.
	 */
	@Override
	protected void onCancelled() {
		if (callback != null) {
			Log.d(LOG_TAG, "TaskCancelled");
			callback.onCancel();
		}
	}

	@Override
	protected void onPostExecute(final String msg) {
		
		notifyResult(msg);
	}
	

}
