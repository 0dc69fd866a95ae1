/*
 * Callback from AvatarLoader that puts the loaded bitmap into the view passed as the token. That
 * token is the avatar view given by TopicListAdapter.bindTopic.
 */
package com.brisatix.forum.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvetix.ilove.image.AvatarCallback;

class TopicImageLoadListener implements AvatarCallback{

	final TopicListAdapter owner;
	TopicImageLoadListener(TopicListAdapter topiclistadapter) {
		this.owner = topiclistadapter;
	}

	@Override
	public void onLoaded(String s, Object obj, Bitmap bitmap) {
		((ImageView) obj).setImageBitmap(bitmap);
	}

}
