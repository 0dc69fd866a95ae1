package com.brisatix.forum.common;

import com.obvetix.ilove.model.Contact2;

/**
 * Receives the profile UserImageLoader loaded for a chat address, with the caller's tag.
 */
public interface UserImageCallback {
	void onProfileLoaded(String key, Object tag, Contact2 profile);
}
