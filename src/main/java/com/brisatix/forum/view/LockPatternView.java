package com.brisatix.forum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots that the user joins with one stroke. Each new dot goes to
 * PatternListener.onPatternCellAdded, and the finished stroke to onPatternDetected. A dot jumped
 * over on a straight line is taken in on the way, and no dot is taken twice.
 */
public class LockPatternView extends View {

	private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>(9);
	private final boolean[][] selected = new boolean[3][3];
	private DisplayMode displayMode = DisplayMode.Correct;
	private PatternListener listener;
	private boolean inProgress = false;
	private float touchX, touchY;

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		setClickable(true);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	/**
	 * Removes the drawn pattern and goes back to the Correct colours.
	 */
	public void clearPattern() {
		pattern.clear();
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				selected[row][column] = false;
			}
		}
		displayMode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	/**
	 * The cells' numbers in the order drawn, e.g. "0124" for the top row then the centre. An empty
	 * or null pattern gives "".
	 */
	public static String patternToString(List<PatternCell> cells) {
		StringBuilder sb = new StringBuilder();
		if (cells != null) {
			for (PatternCell cell : cells) {
				sb.append(cell.getIndex());
			}
		}
		return sb.toString();
	}

	static List<PatternCell> stringToPattern(String string) {
		List<PatternCell> cells = new ArrayList<PatternCell>();
		for (int i = 0; string != null && i < string.length(); i++) {
			int index = string.charAt(i) - '0';
			cells.add(PatternCell.of(index / 3, index % 3));
		}
		return cells;
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + cellWidth() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellHeight() * (row + 0.5f);
	}

	private float dotRadius() {
		return Math.min(cellWidth(), cellHeight()) / 6f;
	}

	/**
	 * The cell whose inner circle (a third of the cell) holds the point, or null.
	 */
	private PatternCell hitCell(float x, float y) {
		float hitRadius = Math.min(cellWidth(), cellHeight()) / 3f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerX(column), dy = y - centerY(row);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					return PatternCell.of(row, column);
				}
			}
		}
		return null;
	}

	private void addCell(PatternCell cell) {
		selected[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternCellAdded(new ArrayList<PatternCell>(pattern));
		}
	}

	/**
	 * Adds the cell under the point, first taking in a free cell that lies midway on the line from
	 * the last one (e.g. 0 to 2 passes 1).
	 */
	private void detectAndAdd(float x, float y) {
		PatternCell cell = hitCell(x, y);
		if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
			return;
		}
		if (!pattern.isEmpty()) {
			PatternCell last = pattern.get(pattern.size() - 1);
			int rowSum = last.getRow() + cell.getRow(), columnSum = last.getColumn() + cell.getColumn();
			if (rowSum % 2 == 0 && columnSum % 2 == 0) {
				PatternCell middle = PatternCell.of(rowSum / 2, columnSum / 2);
				if (!selected[middle.getRow()][middle.getColumn()]) {
					addCell(middle);
				}
			}
		}
		addCell(cell);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean hadPattern = !pattern.isEmpty();
			clearPattern();
			if (hadPattern && listener != null) {
				listener.onPatternCleared();
			}
			inProgress = true;
			if (listener != null) {
				listener.onPatternStarted();
			}
			detectAndAdd(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (inProgress) {
				for (int i = 0; i < event.getHistorySize(); i++) {
					detectAndAdd(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				detectAndAdd(touchX, touchY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (inProgress) {
				detectAndAdd(touchX, touchY);
				inProgress = false;
				if (!pattern.isEmpty() && listener != null) {
					listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xe0, 0x30, 0x30) : Color.rgb(0x30, 0x90, 0xe0);
		float radius = dotRadius();
		linePaint.setColor(color);
		linePaint.setStrokeWidth(radius / 2f);
		for (int i = 1; i < pattern.size(); i++) {
			PatternCell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()),
					linePaint);
		}
		if (inProgress && !pattern.isEmpty()) {
			PatternCell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
		}
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				dotPaint.setColor(selected[row][column] ? color : Color.GRAY);
				canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return new SavedState(super.onSaveInstanceState(), patternToString(pattern), displayMode.ordinal(), isEnabled());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		clearPattern();
		for (PatternCell cell : stringToPattern(saved.pattern)) {
			selected[cell.getRow()][cell.getColumn()] = true;
			pattern.add(cell);
		}
		displayMode = DisplayMode.values()[saved.displayMode];
		setEnabled(saved.enabled);
	}

	/**
	 * The drawn pattern, display mode and enabled flag across a re-creation.
	 */
	static class SavedState extends BaseSavedState {

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		final String pattern;
		final int displayMode;
		final boolean enabled;

		SavedState(Parcelable superState, String pattern, int displayMode, boolean enabled) {
			super(superState);
			this.pattern = pattern;
			this.displayMode = displayMode;
			this.enabled = enabled;
		}

		SavedState(Parcel in) {
			super(in);
			pattern = in.readString();
			displayMode = in.readInt();
			enabled = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(pattern);
			dest.writeInt(displayMode);
			dest.writeInt(enabled ? 1 : 0);
		}
	}
}
