/*
 * Measures itself as a square: the incoming width is used exactly for both width and height,
 * whatever height the parent offered. ratio is read from the FixedProportionLayout styleable,
 * defaults to 1.0, and can be set with setRadio.
 */
package com.brisatix.forum.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvetix.ilove.R;

public class FixedProportionRelativeLayout extends RelativeLayout {
	float ratio = 1.0f;

	public FixedProportionRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedProportionLayout);
		ratio = a.getFloat(0, 1.0f);
		a.recycle();
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
	     int width = MeasureSpec.getSize(widthMeasureSpec);   
	     // For example, a width of 480 gives a 480 by 480 box.
	     super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),   
	      MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));    
	}
	
	public void setRadio(float radioFactor){
		ratio = radioFactor;
	}
}
