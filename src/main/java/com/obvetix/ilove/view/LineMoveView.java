/*
 * Draws a bitmap through a circular mask on a transparent SurfaceView. It pans a canvas-shaped
 * window across the image from left to right and starts over. A DrawThread is created when the
 * surface appears and stopped when it is destroyed. setBitmap and drawFrame share bitmap and phase
 * under a lock on the context object.
 */
package com.obvetix.ilove.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvetix.ilove.ILove;

public class LineMoveView extends SurfaceView implements SurfaceHolder.Callback
{
	private Context context;
	private DrawThread drawThread;
	private Bitmap bitmap;
	static final String logTag = ILove.TAG + "LineMoveView";
	/**
	 * Pan position as a percentage from 0 to 100. It advances by 0.5 each drawFrame and is reset
	 * by setBitmap.
	 */
	private float phase;
	private final Paint maskPaint = new Paint();
	private final Paint circlePaint = new Paint();

	public LineMoveView(Context ctx)
	{
		super(ctx);
		context = ctx;
		init();
	}

	public LineMoveView(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs, 0);
		context = ctx;
		init();
	}

	private void init()
	{
		Log.i(logTag, "init " + this);
		// Places the surface above the window and gives it a transparent pixel format, so the
		// cleared areas outside the circle show what lies beneath.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		getHolder().addCallback(this);

		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.WHITE);
	}

	/**
	 * Does nothing if the surface cannot be locked. Otherwise it clears the canvas and, when a
	 * bitmap is set, draws one frame and advances phase.
	 */
	final void drawFrame()
	{
		final SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();

		if (canvas != null)
		{
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			synchronized (context)
			{
				if (bitmap != null)
				{
					int imageHeight = bitmap.getHeight();
					int imageWidth = bitmap.getWidth();
					int canvasHeight = canvas.getHeight();
					int canvasWidth = canvas.getWidth();
					// The source window keeps the canvas aspect ratio at the full image height,
					// computed in integer arithmetic. Example: a 400x100 image on a 200x200 canvas
					// gives a window 100 wide, and left = phase * 300 / 100. At phase 50 the
					// window spans 150 to 250.
					int left = (int) (phase
							* (imageWidth - imageHeight * canvasWidth
									/ canvasHeight) / 100f);
					int right = imageHeight * canvasWidth / canvasHeight + left;
					phase += 0.5;
					// The 0.5 steps go from 0 to 100 inclusive, so one sweep takes 201 frames
					// before phase returns to 0.
					if (phase > 100)
					{
						phase = 0;
					}
					final Rect src = new Rect(left, 0, right, imageHeight);
					final Rect dst = new Rect(0, 0, canvasWidth, canvasHeight);
					// The outer layer receives the white circle. The inner layer is composited
					// onto it with SRC_IN, so only bitmap pixels inside the circle survive. The
					// two restore calls below close these layers in reverse order.
					canvas.saveLayer(0, 0, getWidth(), getHeight(),
							circlePaint, Canvas.ALL_SAVE_FLAG);
					canvas.drawCircle(getWidth() / 2, getHeight() / 2,
							getWidth() / 2, circlePaint);
					canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint,
							Canvas.ALL_SAVE_FLAG);
					canvas.drawBitmap(bitmap, src, dst, null);
					canvas.restore();
					canvas.restore();
				}
			}
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Resets phase so a new image starts its sweep from the left edge. The lock keeps drawFrame
	 * from seeing the new bitmap with the old phase.
	 */
	public void setBitmap(Bitmap bm)
	{
		synchronized (context)
		{
			Log.d(logTag, "SetBitmap");
			bitmap = bm;
			phase = 0;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
	{
		Log.i(logTag, "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0)
	{
		Log.i(logTag, "surfaceCreated");
		// Each surface creation starts a new thread. surfaceDestroyed stops the one created most
		// recently.
		drawThread = new DrawThread(this);
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0)
	{
		Log.i(logTag, "surfaceDestroyed");
		drawThread.stopDrawing();
	}
}
