/*
 * Network image view that takes the full width spec and derives its height from the drawable's
 * aspect ratio, falling back to the normal measure when there is no drawable.
 */
package com.brisatix.forum.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class StretchNetworkImageView extends CustomNetworkImageView {

	public StretchNetworkImageView(Context context) {
		this(context, null);
	}

	public StretchNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StretchNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable drawable = getDrawable();
		if (drawable != null) {
			int width = (int) MeasureSpec.getSize(widthMeasureSpec);

			 // Integer math: a 400×200 drawable at width 300 gives 200·300/400 = 150, and an
			 // intrinsic width of 0 gives height 1.
			 final int height = drawable.getIntrinsicWidth() != 0 ? drawable
			 .getIntrinsicHeight() * width / drawable.getIntrinsicWidth() : 1;
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
	}

	
}
