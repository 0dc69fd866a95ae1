/*
 * Background request that replaces the owner's attributes with the server's list for its JID and
 * reports the outcome through the owner's queue. Each exit path puts one Boolean there, so the
 * waiting fetchAll gets a single answer.
 */
package com.obvetix.ilove.background;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.cache.AuthenticatedHttp;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

class FetchAttributesTask extends AsyncTask<Void, Integer, byte[]> {
	final ExtraAttributes owner;
	private ArrayBlockingQueue<Boolean> resultQueue;

	public FetchAttributesTask(ExtraAttributes owner,
			ArrayBlockingQueue<Boolean> resultQueue) {
		this.owner = owner;
		this.resultQueue = resultQueue;
	}

	@Override
	protected byte[] doInBackground(Void... params) {
		String encodedAttrKey = Uri.encode(owner.attrKey);
		String apiUrl = String
				.format(ApiUrls.USER_EXTRA_INFO_URL, encodedAttrKey);

		byte[] data = null;
		try {
			// A request failure only records the exception message; cached attributes stay as they
			// were and nothing is saved.
			data = AuthenticatedHttp.getWithRetry(null, apiUrl);
		} catch (Exception e) {
			e.printStackTrace();
			synchronized (owner.lock) {
				owner.errorMessage = e.getMessage();
			}
			try {
				this.resultQueue.put(Boolean.FALSE);
			} catch (InterruptedException e1) {
			}
			return null;
		}

		ArrayMap<String, String> attributes = new ArrayMap<String, String>();

		try {
			JSONObject json = new JSONObject(new String(data));
			// The body must be JSON whose success field reads true in any case, with the
			// attributes under datas. A missing success or datas field raises JSONException and
			// takes the parse-error path below.
			if ("true".equalsIgnoreCase(json.getString("success"))) {
				json = json.getJSONObject("datas");
				String value;
				for (Iterator<String> iter = json.keys(); iter.hasNext();) {
					String key = iter.next();
					value = json.optString(key, null);
					if (!TextUtils.isEmpty(value)
							&& !"null".equalsIgnoreCase(value)) {
						attributes.put(key, value);
					}
				}
			} else {
				// A refusal wipes both the memory copy and the disk copy, so later reads see no
				// attributes rather than old ones.
				String msg = json.optString("msg", "none error msg");
				synchronized (owner.lock) {
					owner.errorMessage = msg;
					owner.attributes.clear();
				}
				owner.save();
				try {
					this.resultQueue.put(Boolean.FALSE);
				} catch (InterruptedException e) {
				}

				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			synchronized (owner.lock) {
				owner.errorMessage = "Json parse error";
				owner.attributes.clear();
			}
			owner.save();
			try {
				this.resultQueue.put(Boolean.FALSE);
			} catch (InterruptedException e1) {
			}
			return null;
		}

		// Swaps in the fresh map whole, so keys absent from the reply are dropped. save runs
		// before TRUE is posted, so the caller returns only after the disk copy matches.
		synchronized (owner.lock) {
			owner.attributes = attributes;
			owner.errorMessage = null;
		}
		owner.save();
		try {
			this.resultQueue.put(Boolean.TRUE);
		} catch (InterruptedException e1) {
		}
		return null;
	}

}
