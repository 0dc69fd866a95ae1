/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry serves.
 * Our own small version, written from the app's callers: the content view sits above a menu view
 * behind it; opening slides the content aside and shows the menu, and the canvas transformers are
 * applied to the menu and the content while it moves.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

	/** Draws the menu or the content while the menu moves; percentOpen runs from 0 to 1. */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private CanvasTransformer behindTransformer;
	private CanvasTransformer aboveTransformer;
	private boolean slidingEnabled = true;
	private int behindOffset;
	private float percentOpen;
	private ValueAnimator animator;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		setChild(above, view);
	}

	public void setMenu(View view) {
		setChild(behind, view);
	}

	private static void setChild(ViewGroup parent, View view) {
		parent.removeAllViews();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		parent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** While disabled the menu stays shut. */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
		if (!enabled) {
			moveTo(0f, false);
		}
	}

	/** Width in pixels of the content still shown beside the open menu. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		moveTo(percentOpen, false);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behindTransformer = transformer;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		aboveTransformer = transformer;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return percentOpen > 0f;
	}

	public void showMenu() {
		if (slidingEnabled) {
			moveTo(1f, true);
		}
	}

	public void showContent() {
		moveTo(0f, true);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void moveTo(float target, boolean animate) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (!animate || getWidth() == 0) {
			setPercentOpen(target);
			return;
		}
		animator = ValueAnimator.ofFloat(percentOpen, target);
		animator.setDuration(250);
		animator.addUpdateListener(this);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		setPercentOpen((Float) animation.getAnimatedValue());
	}

	private void setPercentOpen(float percent) {
		float before = percentOpen;
		percentOpen = percent;
		if (percent == 1f && before != 1f && openedListener != null) {
			openedListener.onOpened();
		} else if (percent == 0f && before != 0f && closedListener != null) {
			closedListener.onClosed();
		}
		behind.setVisibility(percent > 0f ? View.VISIBLE : View.INVISIBLE);
		above.setTranslationX(percent * Math.max(0, getWidth() - behindOffset));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setPercentOpen(percentOpen);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer transformer = child == behind ? behindTransformer : aboveTransformer;
		if (transformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		transformer.transformCanvas(canvas, percentOpen);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}
}
