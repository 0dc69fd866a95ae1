/*
 * Draws the view's own content with a transparent circle cut out of it. The circle is centred
 * horizontally, 253dp from the top, with a 153dp radius. It works with two offscreen layers. A
 * white circle goes into the outer layer. Content drawn into the inner layer is composited with
 * SRC_OUT, so it survives only where the circle is not. At density 2 the hole has its centre at y
 * = 506px and a radius of 306px.
 */
package com.obvetix.ilove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class AppStartMask extends View {
	private float scale;
	private final Paint maskPaint = new Paint(), circlePaint = new Paint();
	
	public AppStartMask(Context context) {
		super(context);
		initPaints();
	}
	
	public AppStartMask(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initPaints();
	}
	
	private void initPaints() {
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.WHITE);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// density turns the fixed dp numbers used in draw into pixels.
		scale = metrics.density;
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.saveLayer(0, 0, getWidth(), getHeight(), circlePaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawCircle(getWidth() / 2, 253 * scale, 153 * scale, circlePaint);
		canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		// The two restores pop the two layers in reverse order. The inner restore applies the
		// SRC_OUT blend against the circle.
		canvas.restore();
		canvas.restore();
	}
}
