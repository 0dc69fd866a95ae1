/*
 * Clips an ImageView to a rounded rectangle. The view's normal drawing is composited with SRC_IN
 * onto a white rounded-rect layer. The clip bounds follow the view size on each layout, and the
 * radius starts at 6 dp.
 */
package com.obvetix.ilove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private final RectF rect = new RectF();
    /**
     * Holds 6 before init. init multiplies it by the display density, so on a density of 2 it
     * becomes 12 pixels.
     */
    private float cornerRadius = 6;
    private final Paint imagePaint = new Paint();
    private final Paint maskPaint = new Paint();

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        imagePaint.setAntiAlias(true);
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xFFFFFFFF);

        cornerRadius *= getResources().getDisplayMetrics().density;
    }

    /**
     * Before the first layout, rect is empty, so nothing is visible. The inner layer keeps only
     * the image pixels that overlap the rounded mask drawn in the outer layer.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, maskPaint);
        canvas.saveLayer(rect, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int w = getWidth();
        int h = getHeight();
        rect.set(0, 0, w, h);
    }

    /**
     * Takes the radius in pixels, with no density scaling. On a density of 2, passing 6 gives half
     * the default 12-pixel corner.
     */
    public void setRectAdius(float radius) {
        cornerRadius = radius;
        invalidate();
    }
}
