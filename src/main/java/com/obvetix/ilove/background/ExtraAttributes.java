/*
 * Keeps a per-JID map of extra string attributes, with a JSON copy in the disk cache that server
 * requests refresh in the background. getInstance shares one object per bare JID, and its
 * constructor first reads the disk copy. fetchAll and setAttribute start FetchAttributesTask or
 * SetAttributeTask, then block the caller until the task posts a Boolean to a one-slot queue or
 * the timeout passes. The tasks change attributes and errorMessage under lock and then call save,
 * so readers on other threads see whole updates.
 */
package com.obvetix.ilove.background;

import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.obvetix.ilove.ILove;
import com.obvetix.ilove.cache.DiskLruCache;
import com.obvetix.ilove.cache.DiskCacheUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraAttributes {
	protected final static String tag = ILove.TAG + "ExtraAttributes";
	/**
	 * Weak references let an instance be collected once no caller holds it; the next getInstance
	 * for that JID then builds and loads a new one.
	 */
	private static ArrayMap<String, WeakReference<ExtraAttributes>> instances = new ArrayMap<String, WeakReference<ExtraAttributes>>();
	private static Object instancesLock = new Object();

	String attrKey;
	Object lock;
	ArrayMap<String, String> attributes;
	String errorMessage;
	/**
	 * Set after a successful disk load or a successful save, whichever comes first. It stays false
	 * if nothing was cached or the cached text was not valid JSON.
	 */
	private AtomicBoolean loaded = new AtomicBoolean(false);

	private ExtraAttributes(String bareJid) {
		this.attrKey = bareJid;
		this.attributes = new ArrayMap<String, String>();
		this.lock = new Object();
		load();
	}

	/**
	 * Runs under instancesLock, so two threads asking for the same JID get the same object. A
	 * first call also does the disk read in load while holding that lock.
	 */
	public static ExtraAttributes getInstance(String bareJid) {
		synchronized (instancesLock) {
			WeakReference<ExtraAttributes> reference = instances.get(bareJid);
			ExtraAttributes extraAttributes = null;
			if (reference != null) {
				extraAttributes = reference.get();
				if (extraAttributes != null) {
					return extraAttributes;
				}
			}

			extraAttributes = new ExtraAttributes(bareJid);
			instances.put(bareJid, new WeakReference<ExtraAttributes>(
					extraAttributes));
			return extraAttributes;
		}
	}

	/**
	 * Builds the new map on the side and swaps it in under lock, so getAttribute never sees a
	 * half-filled map. Empty values and the text null are dropped: {"a":"1","b":"null","c":""}
	 * keeps only a. A null read or a read error leaves the map empty and loaded false.
	 */
	private void load() {
		ArrayMap<String, String> tmpAttributes = new ArrayMap<String, String>();
		DiskLruCache diskCache = DiskCacheUtil.getDiskCache();
		String cacheKey = DiskCacheUtil.extraAttributesKey(attrKey);
		byte[] buffer;
		try {
			buffer = DiskCacheUtil.readBytes(diskCache, cacheKey);
			if (buffer == null) {
				return;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		String cacheText = new String(buffer);

		try {
			JSONObject json = new JSONObject(cacheText);
			String value;
			for (Iterator<String> iter = json.keys(); iter.hasNext();) {
				String key = iter.next();
				value = json.optString(key, null);
				if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
					tmpAttributes.put(key, value);
				}
			}
			synchronized (lock) {
				this.attributes = tmpAttributes;
			}
			loaded.set(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The whole map is rewritten each time, and an empty map is stored as {}. The lock is held
	 * through the disk write, so a task cannot change the map between serializing and writing.
	 */
	final void save() {
		DiskLruCache diskCache = DiskCacheUtil.getDiskCache();
		String cacheKey = DiskCacheUtil.extraAttributesKey(attrKey);
		synchronized (lock) {
			JSONObject json = new JSONObject();
			for (Map.Entry<String, String> entry : this.attributes.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					json.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String cacheText = json.toString();

			try {
				DiskCacheUtil.putDiskCache(diskCache, cacheKey,
						cacheText.getBytes());
				loaded.set(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getErrorMessage() {
		synchronized (lock) {
			return this.errorMessage;
		}
	}

	/**
	 * Blocks the calling thread for up to timeout milliseconds. If the task has not answered by
	 * then, the result is false and errorMessage becomes Timeout. The task keeps running and may
	 * still update and save the attributes later.
	 */
	public boolean fetchAll(long timeout) {
		boolean succeed = false;
		ArrayBlockingQueue<Boolean> queue = new ArrayBlockingQueue<Boolean>(1);
		FetchAttributesTask fetchAttributesTask = new FetchAttributesTask(this,
				queue);
		fetchAttributesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		try {
			// the task puts its result into the queue; no result in time means timeout
			Boolean value = queue.poll(timeout, TimeUnit.MILLISECONDS);
			if (value == null) {
				synchronized (lock) {
					this.errorMessage = "Timeout";
				}
				succeed = false;
			} else {
				succeed = value.booleanValue();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			succeed = false;
		}

		return succeed;
	}

	/**
	 * Waits the same way as fetchAll. When this returns true, the new value is already in the map
	 * and the disk copy has been written.
	 */
	public boolean setAttribute(String key, String value, long timeout) {
		boolean succeed = false;
		ArrayBlockingQueue<Boolean> queue = new ArrayBlockingQueue<Boolean>(1);
		SetAttributeTask setAttributeTask = new SetAttributeTask(this, queue,
				key, value);
		setAttributeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		try {
			Boolean value2 = queue.poll(timeout, TimeUnit.MILLISECONDS);
			if (value2 == null) {
				synchronized (lock) {
					this.errorMessage = "Timeout";
				}
				succeed = false;
			} else {
				succeed = value2.booleanValue();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			succeed = false;
		}

		return succeed;
	}

	public String getAttribute(String key) {
		synchronized (lock) {
			return attributes.get(key);
		}
	}

	public boolean isLoaded() {
		return loaded.get();
	}
}
