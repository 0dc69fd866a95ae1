/*
 * Measures itself at the given width and at a height of width times ratio, both exact, so its
 * children lay out inside a fixed aspect box. The ratio comes from the styleable attribute at
 * index 0 and defaults to 0.3.
 */
package com.brisatix.forum.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.obvetix.ilove.R;

public class FixedProportionLayout extends LinearLayout {
	float ratio = 0.3f;

	public FixedProportionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedProportionLayout);
		ratio = a.getFloat(0, 0.3f);
		Log.v("TAGD", "radio" + ratio);
		a.recycle();
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
	     int width = MeasureSpec.getSize(widthMeasureSpec);   
	     int height = MeasureSpec.getSize(heightMeasureSpec);   
		 // The incoming height is discarded: a width of 1000 with ratio 0.3 gives a height of 300.
		 height = (int) (width * ratio);
	     super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),   
	      MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));    
	}
	
	/**
	 * Only stores the value; it takes effect at the next measure pass.
	 */
	public void setRadio(float radioFactor){
		ratio = radioFactor;
	}
}
