/*
 * A ViewPager that ignores touch entirely. It never intercepts its children's events and never
 * consumes touches itself, so pages change only through code such as setCurrentItem.
 */
package com.obvetix.ilove.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvetix.ilove.ILove;

public class NoGestureViewPager extends ViewPager
{
    private static final String logTag = ILove.TAG + "NoGestureViewPager";

    public NoGestureViewPager(Context context) {
        super(context);
    }

    public NoGestureViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return false;
    }

    @Override @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }
}
