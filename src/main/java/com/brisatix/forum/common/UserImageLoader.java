package com.brisatix.forum.common;

import android.app.Application;

import com.obvetix.ilove.model.Contact2;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads chat profiles (nickname, avatar) by address off the UI thread and keeps the ones found.
 * An address without a profile gets defaultProfile.
 */
public class UserImageLoader {

	static Contact2 defaultProfile = new Contact2();

	private static UserImageLoader instance;

	final Application application;
	final Map<Object, ProfileLoadTask> tasks = new HashMap<Object, ProfileLoadTask>();
	private final Map<String, Contact2> profiles = new HashMap<String, Contact2>();

	private UserImageLoader(Application application) {
		this.application = application;
	}

	public static synchronized UserImageLoader getInstance(Application application) {
		if (instance == null) {
			instance = new UserImageLoader(application);
		}
		return instance;
	}

	/**
	 * A kept profile is handed over at once. Otherwise a load starts, replacing the one still
	 * running for the same tag (a recycled row).
	 */
	public void load(String address, Object tag, UserImageCallback callback) {
		Contact2 profile;
		synchronized (profiles) {
			profile = profiles.get(address);
		}
		if (profile != null) {
			callback.onProfileLoaded(address, tag, profile);
			return;
		}
		ProfileLoadTask running = tasks.remove(tag);
		if (running != null) {
			running.cancel(false);
		}
		ProfileLoadTask task = new ProfileLoadTask(this, address, tag, callback);
		tasks.put(tag, task);
		task.execute();
	}

	void putProfile(String address, Contact2 profile) {
		synchronized (profiles) {
			profiles.put(address, profile);
		}
	}
}
