/*
 * Shows the image clipped to a circle. A white circle is drawn into an outer layer, then the image
 * is drawn into an inner layer composited with SRC_IN, which keeps it only where the circle is.
 * The radius is half the width, so a 100x80 view gets a 50px circle centred at (50, 40), and its
 * top and bottom are cut by the view bounds.
 */
package com.obvetix.ilove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
	private final Paint circlePaint = new Paint(), maskPaint = new Paint();
	
	public CircleImageView(Context context) {
		super(context);
		initPaints();
	}
	
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	
	private void initPaints() {
		circlePaint.setAntiAlias(true);
		circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		maskPaint.setAntiAlias(true);
		maskPaint.setColor(Color.WHITE);
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, maskPaint);
		// The inner layer's SRC_IN paint applies when it is restored, so only the circle's pixels
		// of the image stay.
		canvas.saveLayer(0, 0, getWidth(), getHeight(), circlePaint, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		canvas.restore();
		canvas.restore();
	}
}
