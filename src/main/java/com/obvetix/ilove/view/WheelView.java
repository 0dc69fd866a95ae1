package com.obvetix.ilove.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: a column of items with offset blank rows above and below, showing
 * 2 * offset + 1 rows. When a fling ends, the wheel snaps to the nearest item, which is the
 * selection in the middle row.
 */
public class WheelView extends ScrollView {
	private LinearLayout column;
	/**
	 * The items with offset blank entries at each end.
	 */
	List<String> items = new ArrayList<String>();
	int offset = 1;
	/**
	 * The position in items, so it counts the leading blank rows.
	 */
	int selectedIndex = 1;
	int itemHeight;
	int lastScrollY;
	WheelViewListener listener;
	private final WheelScrollCheck scrollCheck = new WheelScrollCheck(this);

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		addView(column);
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items = new ArrayList<String>();
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		column.removeAllViews();
		for (String item : items) {
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setText(item);
			column.addView(tv);
		}
		selectedIndex = offset;
		refreshItems();
	}

	/**
	 * position is the index in the list given to setItems.
	 */
	public void setSeletion(int position) {
		selectedIndex = position + offset;
		scrollTo(0, position * itemHeight);
		lastScrollY = position * itemHeight;
		refreshItems();
	}

	public void setOnWheelViewListener(WheelViewListener listener) {
		this.listener = listener;
	}

	public int getSeletedIndex() {
		return selectedIndex - offset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The layout drops a scroll set before it, so the selection is scrolled to again.
		scrollTo(0, (selectedIndex - offset) * itemHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = getScrollY();
			postDelayed(scrollCheck, 50);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Called until the scroll stops; then snaps to the nearest item and reports it.
	 */
	void checkScroll() {
		int y = getScrollY();
		if (y != lastScrollY) {
			lastScrollY = y;
			postDelayed(scrollCheck, 50);
			return;
		}
		int index = (y + itemHeight / 2) / itemHeight;
		smoothScrollTo(0, index * itemHeight);
		selectedIndex = index + offset;
		refreshItems();
		if (listener != null) {
			listener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	private void refreshItems() {
		for (int i = 0; i < column.getChildCount(); i++) {
			((TextView) column.getChildAt(i)).setTextColor(i == selectedIndex ? Color.BLACK : Color.GRAY);
		}
	}
}
