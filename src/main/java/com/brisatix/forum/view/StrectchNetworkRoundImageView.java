/*
 * Network image view that measures itself square, using the width spec for both sides. It also
 * prepares an SRC_IN mask paint, a white fill paint, a density-scaled corner radius and a content
 * rectangle kept equal to the view bounds on layout. draw only delegates to the superclass.
 */
package com.brisatix.forum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

public class StrectchNetworkRoundImageView extends CustomNetworkImageView {

	private final RectF contentRect = new RectF();
	private float cornerRadius = 5;
	private final Paint maskPaint = new Paint();
	private final Paint fillPaint = new Paint();
	
	public StrectchNetworkRoundImageView(final Context context) {
		this(context, null);
		init();
	}

	public StrectchNetworkRoundImageView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}
	
	public StrectchNetworkRoundImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
		
	}

	/**
	 * 初始化相关
	 */
	private void init() {
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.WHITE);
		
		 // Each run of init multiplies cornerRadius by the screen density; with density 2, one run
		 // turns the default 5 into 10.
		 cornerRadius *= getResources().getDisplayMetrics().density;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right,
			final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		final int w = getWidth();
		final int h = getHeight();
		contentRect.set(0, 0, w, h);
	}
	
	@Override 
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(getDrawable() != null) {
			int width = (int) MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, width);
		} else {
			// Without a drawable the width spec is passed as both specs, so the parent measure
			// also sees a square constraint.
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
		
	}

	public void setRectAdius(final float cornerRadius) {
		// The value is stored as given, without the density scaling that init applies.
		this.cornerRadius = cornerRadius;
		invalidate();
	}
	

}
