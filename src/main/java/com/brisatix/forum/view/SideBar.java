/*
 * Shows a vertical strip of index letters and reports the one under the finger. Touch y maps to an
 * index; when it changes and is in range, the listener and the optional hint TextView get that
 * letter and the strip redraws it bold. Release or cancel resets the background, clears the
 * selection and hides the hint.
 */
package com.brisatix.forum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {

	// 触摸事件
	private OnLetterChangedListener letterListener;
	// 26 letters + one "#" and a up arrow
	public String[] letters = new String[] { "↑", "#", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };
	private int selectedIndex = -1;
	private Paint textPaint = new Paint();
	private TextView hintView;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = selectedIndex;
		final OnLetterChangedListener listener = letterListener;
		// With height 560 and 28 letters, y = 100 gives index 5, which is "D". A y at or below the
		// bottom gives 28 or more and fails the range check below.
		final int c = (int) (y / getHeight() * letters.length);
		
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Log.v("TAGD", "弹起");
			setBackgroundColor(getResources().getColor(R.color.holo_blue_light));
			// Resetting to -1 makes the next touch count as a change, even on the last letter.
			selectedIndex = -1;
			invalidate();
			if (hintView != null) {
				hintView.setVisibility(INVISIBLE);
			}
			break;
		default:
			Log.v("TAGD", "按下或移动");
			setBackgroundResource(R.drawable.mediaplay_band);
			// Moves within the same cell send nothing.
			if (oldChoose != c) {
				if (c >= 0 && c < letters.length) {
					if (listener != null) {
						listener.onLetterChanged(letters[c]);
					}
					
					if (hintView != null) {
						hintView.setText(letters[c]);
						hintView.setVisibility(VISIBLE);
						
					}
					selectedIndex = c;
					invalidate();
				}
			}

			break;
		}
		return true;
	}

	Rect textBounds = new Rect();
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		
		int useableHeight = getHeight();
		final int width = getWidth();
		// Integer division: 560 px over 28 letters gives 20 px cells, and any remainder stays
		// empty at the bottom.
		final int cellHeight = useableHeight / letters.length;
		
		// Set the text color of the side bar
		
		textPaint.setColor(getResources().getColor(R.color.shadow));
		
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(36);

		for (int index = 0; index < letters.length; index++) {
			if (index == selectedIndex) {
				textPaint.setColor(Color.parseColor("#bfbfbf"));
				textPaint.setFakeBoldText(true);
			} else {
				textPaint.setColor(getResources().getColor(R.color.shadow));
				textPaint.setFakeBoldText(false);
			}

			float xPos = width / 2;
			textPaint.getTextBounds(letters[index], 0, 1, textBounds);
			// When the glyph's bottom is 0, the baseline lands half a cell plus half the glyph
			// height below the cell top. With a 20 px cell and bounds top -26, bottom 0, it is 23
			// px down.
			float yPos = (float)(cellHeight * index
					+ (textBounds.bottom + cellHeight - textBounds.top) / 2);

			canvas.drawText(letters[index], xPos, yPos, textPaint);
		}
		textPaint.reset();
	}

	public void setOnTouchingLetterChangedListener(
			OnLetterChangedListener listener) {
		this.letterListener = listener;
	}

	public void setTextView(TextView textView) {
		this.hintView = textView;
	}
}
