/*
 * A ViewPager that walks up through its ancestors on every touch dispatch and intercept check,
 * asking each one to stop intercepting touch events, so swipes reach the pager inside scrolling
 * parents. The walk stops at the top of the hierarchy, or where a parent is not a ViewGroup; there
 * the failed cast is caught and ignored.
 */
package com.brisatix.forum.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class DecoratorViewPager extends ViewPager {

	/**
	 * Cursor for the ancestor walk; it is overwritten at the start of each touch event.
	 */
	private ViewGroup parentGroup;

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent arg0) {
		try {
			parentGroup = (ViewGroup) getParent();
			while (parentGroup != null) {
				parentGroup.requestDisallowInterceptTouchEvent(true);
				parentGroup = (ViewGroup) parentGroup.getParent();
			}
		} catch (Exception e) {
			
		}
		return super.dispatchTouchEvent(arg0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Same ancestor walk as in dispatchTouchEvent, repeated before the pager decides
			// whether to intercept.
			parentGroup = (ViewGroup) getParent();
			while (parentGroup != null) {
				parentGroup.requestDisallowInterceptTouchEvent(true);
				parentGroup = (ViewGroup) parentGroup.getParent();
			}
		} catch (Exception e) {

		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void setNestedParent(ViewGroup parent){
		parentGroup = parent;
	}



}
