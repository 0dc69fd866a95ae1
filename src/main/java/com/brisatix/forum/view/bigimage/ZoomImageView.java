package com.brisatix.forum.view.bigimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.brisatix.forum.view.CustomNetworkImageView;

/**
 * A network image with pinch and double-tap zoom; a single tap goes to the OnViewTapListener.
 */
public class ZoomImageView extends CustomNetworkImageView {

	private final ZoomAttacher attacher;

	public ZoomImageView(Context context) {
		super(context);
		attacher = new ZoomAttacher(this);
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		attacher.setOnLongClickListener(listener);
	}

	public void loadImage(String url, ImageLoader imageLoader) {
		setImageUrl(url, imageLoader);
	}

	/**
	 * Every new image is fitted again; the attacher is null only while the super constructor runs.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		attacher.update();
	}
}
