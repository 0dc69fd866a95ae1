/*
 * A ViewPager that catches an IllegalArgumentException thrown while intercepting touch events. It
 * prints the exception and reports no interception instead of letting the exception propagate.
 */
package com.brisatix.forum.view.bigimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCatchException extends ViewPager {
	public ViewPagerCatchException(Context context) {
		super(context);
	}

	public ViewPagerCatchException(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

}
