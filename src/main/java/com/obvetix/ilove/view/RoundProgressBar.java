/*
 * Draws a filled pie wedge for the part of a 0 to 100 progress value that is still remaining. The
 * wedge shrinks clockwise from the top as progress grows. setProgress stores the value and
 * requests a redraw, and onDraw clamps it and draws the wedge.
 */
package com.obvetix.ilove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View
{
    private int progress = 0;
    private Paint paint = new Paint();
    private int color = Color.parseColor("#00ff00");
    private RectF arcBounds = new RectF();

    public RoundProgressBar(Context context)
    {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        arcBounds.set(0, 0, getWidth(), getHeight());
        canvas.drawColor(0);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Clamping writes back to the field, so a value set outside 0 to 100 stays clamped
        // afterwards.
        if (progress > 100)
        {
            progress = 100;
        }
        else if (progress < 0)
        {
            progress = 0;
        }
        // Example: progress 25 gives angle 90. The arc starts at 0° (3 o'clock) and sweeps 270°
        // clockwise to 12 o'clock, leaving the top-right quarter empty. At 100 the sweep is 0 and
        // nothing is drawn.
        float angle = 360 * progress / 100f;
        canvas.drawArc(arcBounds, angle - 90, 360 - angle, true, paint);
    }

    /**
     * postInvalidate allows this method to be called from a thread other than the UI thread.
     */
    public void setProgress(int p)
    {
        progress = p;
        postInvalidate();
    }
}
