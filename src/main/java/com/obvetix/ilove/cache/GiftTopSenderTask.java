/*
 * Loads a user's top gift senders on a background thread, trying an authenticated request first
 * only when networkFirst is set and otherwise, or on any network or reply problem, reading a disk
 * cache. fetchTopSenders returns a JSON string that wraps the raw sender array with a flag telling
 * whether it came from the network, and stores the outcome in failed. On the main thread,
 * notifyResult reads failed to choose onSuccess or onError. A successful network reply also
 * refreshes the cache entry. parseGiftTopSenders turns the wrapped string back into that flag and
 * a list of GiftSender objects.
 */
package com.obvetix.ilove.cache;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.ILove;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftTopSenderTask extends AsyncTask<Void, Void, String> {
	private static final String LOG_TAG = ILove.TAG + "GiftTopSenderTask";

	private TaskCallback callback;

	private String userId;
	private boolean networkFirst;
	/**
	 * Set at the end of fetchTopSenders on the worker thread and read afterwards by notifyResult
	 * on the main thread.
	 */
	private boolean failed = true;

	public GiftTopSenderTask(TaskCallback callback, String userId, boolean networkFirst) {
		super();
		this.callback = callback;
		this.networkFirst = networkFirst;
		this.userId = userId;
	}

	/**
	 * Expects the string built by fetchTopSenders, such as {"network":true,"response":"[...]"};
	 * response holds the array as text, so it is parsed a second time. Returns {Boolean
	 * fromNetwork, List<GiftSender>}, and any missing key or wrong type is rethrown as an
	 * Exception wrapping the JSONException.
	 */
	public static Object[] parseGiftTopSenders(String result) throws Exception {
		int jNetwork = 0;
		JSONArray jResponse = null;
		String resultString = null;
		try {
			JSONObject jo = new JSONObject(result);

			jNetwork = jo.getBoolean("network") ? 1 : 0;
			resultString = jo.getString("response");
			jResponse = new JSONArray(resultString);

			int count = jResponse.length();
			List<GiftSender> senders = new ArrayList<>(count);
			for (int i = 0; i < count; ++i) {
				JSONObject jSender = jResponse.getJSONObject(i);
				GiftSender sender = new GiftSender();
				// Each field is required, so one entry lacking jid, nickname, sex, avatar_url or
				// yunbi_total fails the whole parse.
				sender.userId = jSender.getString("jid");
				sender.nickname = jSender.getString("nickname");
				sender.sex = jSender.getString("sex");
				sender.avatarUrl = jSender.getString("avatar_url");
				sender.yunbiTotal = jSender.getString("yunbi_total");
				senders.add(sender);
			}

			boolean isFromNetwork = jNetwork == 1;
			return new Object[] { isFromNetwork, senders };
		} catch (JSONException e) {
			e.printStackTrace();
			throw new Exception("Json parse exception", e);
		}
	}

	protected String fetchTopSenders(Void... params) {

		String response = null;
		boolean successCallback = false;
		String msg = null;
		// The user id is percent-encoded so characters such as spaces or ampersands cannot break
		// the URL.
		String jUserId = Uri.encode(userId);
		String jUrl = String.format(Locale.ENGLISH, ApiUrls.GIFT_TOP_SENDER_URL, jUserId);
		// A download error leaves response null, which sends the code straight to the cache below.
		if (networkFirst) {
			try {
				byte[] result = AuthenticatedHttp.getWithRetry(this, jUrl);
				response = new String(result);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Authenticated download failed", e);
			}
		}

		/*
		 * Output format: { network: jNetwork, response: jResponse }
		 */

		// Start to work on the cache
		DiskLruCache diskCache = DiskCacheUtil.getDiskCache();
		String resKey = DiskCacheUtil.giftTopSenderKey(userId);

		if (response != null) {
			try {
				JSONObject jo = new JSONObject(response);
				String jSuccess = jo.getString("success");
				// Only a success value of true counts; any other value, or a missing datas array
				// (which throws), falls through to the cache.
				if (jSuccess.equalsIgnoreCase("true")) {
					String jResponses = jo.getJSONArray("datas").toString();

					// Store cache
					try {
						// A cache write error is ignored, so a good network result is still
						// returned.
						DiskCacheUtil.putDiskCache(diskCache, resKey, jResponses.getBytes());
					} catch (IOException e) {
						// If here have exception, that doesn't matter.
					}

					successCallback = true;

					// Build result to return
					JSONObject jAggregate = new JSONObject();
					jAggregate.put("network", true);
					jAggregate.put("response", jResponses);
					msg = jAggregate.toString();
				}
			} catch (JSONException e) {
				// The reply was malformed, so successCallback stays false and the cache fallback
				// runs.
				msg = null;
			}
		}

		if (!successCallback) {
			// Fall back to the disk cache
			try {
				byte[] bytes = DiskCacheUtil.readBytes(diskCache, resKey);
				// On a cache miss or read error, msg becomes a short error text and the task ends
				// as failed.
				if (bytes == null) {
					msg = "Disk cache doesn't exist";
				} else {
					successCallback = true;
					response = new String(bytes);

					// Build result to return
					JSONObject jAggregate = new JSONObject();
					try {
						jAggregate.put("network", false);
						// The cached text is passed on unparsed; only parseGiftTopSenders checks
						// it.
						jAggregate.put("response", response);
					} catch (JSONException e) {
					}
					msg = jAggregate.toString();
				}
			} catch (IOException e) {
				msg = "Disk cache exception";
			}
		}

		failed = !successCallback;
		return msg;
	}

	/**
	 * Called from onPostExecute; with a null callback the result is dropped.
	 */
	protected final void notifyResult(String result) {
		if (callback != null) {
			if (failed) {
				// failue
				Log.d(LOG_TAG, "TaskError");
				callback.onError(result);
			} else {
				// success
				Log.d(LOG_TAG, "TaskFinished");
				callback.onSuccess(result);
			}
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchTopSenders(params);
	}

	/**
	 * After cancel, AsyncTask calls this instead of onPostExecute, so the callback gets onCancel
	 * and neither onSuccess nor onError.
	 */
	@Override
	protected final void onCancelled() {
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
