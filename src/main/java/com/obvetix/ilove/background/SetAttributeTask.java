/*
 * Background request that stores one key/value pair on the server and mirrors the outcome into the
 * owner's map, disk copy and result queue. It uses the same reply format and failure paths as the
 * fetch task, but on success it only adds or replaces one key.
 */
package com.obvetix.ilove.background;

import android.net.Uri;
import android.os.AsyncTask;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.cache.AuthenticatedHttp;

import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

class SetAttributeTask extends AsyncTask<Void, Integer, Void> {
	final ExtraAttributes owner;
	private ArrayBlockingQueue<Boolean> resultQueue;
	private String key;
	private String value;

	public SetAttributeTask(ExtraAttributes owner,
			ArrayBlockingQueue<Boolean> resultQueue, String key, String value) {
		this.owner = owner;
		this.resultQueue = resultQueue;
		this.key = key;
		this.value = value;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String encodedAttrKey = Uri.encode(owner.attrKey);
		// Only the JID and the value are URL-encoded; the key is inserted as given.
		String apiUrl = String.format(ApiUrls.USER_EXTRA_INFO_FORMAT_URL,
				encodedAttrKey, key, Uri.encode(value));

		byte[] data = null;
		try {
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

		try {
			JSONObject json = new JSONObject(new String(data));
			// On success it updates the single key in place and clears errorMessage, then saves
			// and posts TRUE.
			if ("true".equalsIgnoreCase(json.getString("success"))) {
				synchronized (owner.lock) {
					owner.attributes.put(key, value);
					owner.errorMessage = null;
				}
				owner.save();
				try {
					this.resultQueue.put(Boolean.TRUE);
				} catch (InterruptedException e) {
				}
			} else {
				// A refusal clears every cached attribute, not only this key, and saves the empty
				// map.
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
		}
		return null;
	}

}
