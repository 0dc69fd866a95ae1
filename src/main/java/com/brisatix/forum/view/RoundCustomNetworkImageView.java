package com.brisatix.forum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

/**
 * A CustomNetworkImageView clipped to the largest circle that fits the view.
 */
public class RoundCustomNetworkImageView extends CustomNetworkImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundCustomNetworkImageView(Context context) {
		this(context, null);
	}

	public RoundCustomNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundCustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maskPaint.setColor(Color.WHITE);
		imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	/**
	 * The image is composited with SRC_IN over a white disc, so only the disc shows.
	 */
	@Override
	public void draw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		canvas.saveLayer(0, 0, width, height, maskPaint);
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, maskPaint);
		canvas.saveLayer(0, 0, width, height, imagePaint);
		super.draw(canvas);
		canvas.restore();
		canvas.restore();
	}
}
