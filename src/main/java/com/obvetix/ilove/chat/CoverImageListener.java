/*
 * Volley image callback for one topic row: each response, whose bitmap Volley may first deliver as
 * null while the request is pending, goes into the holder's cover view; errors are ignored.
 */
package com.obvetix.ilove.chat;

class CoverImageListener implements com.android.volley.toolbox.ImageLoader.ImageListener{
	final TopicListAdapter adapter;
	final ViewHolder holder;
	CoverImageListener(TopicListAdapter adapter,ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer arg0, boolean arg1) {
		// 加载成功，显示图片
		holder.coverImageView.setLocalImageBitmap(arg0.getBitmap());
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError arg0) {
	}
}
