package com.brisatix.forum.view.bigimage;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom, double-tap zoom and dragging, through the view's image matrix.
 * The image is first fitted into the view and centred; the zoom runs from 1 to 3 times that.
 */
public class ZoomAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener,
		ScaleGestureDetector.OnScaleGestureListener, ViewTransformListener {

	static final float MIN_SCALE = 1f;
	static final float MID_SCALE = 2f;
	static final float MAX_SCALE = 3f;

	private ImageView imageView;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	/** Fits the drawable into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and drag on top of baseMatrix. */
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private OnViewTapListener tapListener;
	private View.OnLongClickListener longClickListener;

	public ZoomAttacher(ImageView imageView) {
		this.imageView = imageView;
		gestureDetector = new GestureDetector(imageView.getContext(), this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
		imageView.setOnTouchListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		update();
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		tapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/**
	 * Refits a new or resized drawable and drops the zoom.
	 */
	public void update() {
		if (imageView == null) {
			return;
		}
		baseMatrix.reset();
		zoomMatrix.reset();
		Drawable drawable = imageView.getDrawable();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF target = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * Detaches from the view; the attacher does nothing afterwards.
	 */
	public void cleanup() {
		if (imageView != null) {
			imageView.setOnTouchListener(null);
		}
		imageView = null;
		tapListener = null;
		longClickListener = null;
	}

	/**
	 * The zoom relative to the fitted image.
	 */
	public float getScale() {
		float[] values = new float[9];
		zoomMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void applyMatrix() {
		if (imageView == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A zoomed image keeps its drags from the enclosing pager.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getScale() > MIN_SCALE && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (tapListener != null && imageView != null) {
			tapListener.onViewTap(imageView, e.getX(), e.getY());
		}
		return true;
	}

	/**
	 * Steps 1 -> 2 -> 3 -> 1 around the tapped point.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		float scale = getScale();
		float next = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
		onZoom(next / scale, e.getX(), e.getY());
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (longClickListener != null && imageView != null) {
			longClickListener.onLongClick(imageView);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!scaleDetector.isInProgress()) {
			onMove(-distanceX, -distanceY);
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onSwipe(velocityX, velocityY, e2.getX(), e2.getY());
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		onZoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * Drags a zoomed image; at the fitted size there is nothing to drag.
	 */
	@Override
	public void onMove(float tx, float ty) {
		if (getScale() > MIN_SCALE) {
			zoomMatrix.postTranslate(tx, ty);
			applyMatrix();
		}
	}

	/**
	 * Scales by s around (x, y), kept between MIN_SCALE and MAX_SCALE. Back at the fitted size
	 * the image is centred again.
	 */
	@Override
	public void onZoom(float s, float x, float y) {
		float scale = getScale();
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * s));
		if (target == MIN_SCALE) {
			zoomMatrix.reset();
		} else {
			zoomMatrix.postScale(target / scale, target / scale, x, y);
		}
		applyMatrix();
	}

	/**
	 * A fling ends the drag where it is.
	 */
	@Override
	public void onSwipe(float velocityX, float velocityY, float mx, float my) {
	}
}
