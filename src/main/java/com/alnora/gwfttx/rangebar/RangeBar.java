/*
 * Draws a horizontal bar with evenly spaced tick marks, a highlighted line between two thumbs and
 * a circle on each, all placed by tickX from the view width and the thumb radius. Touches map back
 * to a tick through nearestIndex. The press picks a thumb, and each move that changes an index
 * goes through setThumbIndices, which redraws and notifies the listener. The setters convert dp
 * sizes to pixels with the display density and redraw.
 */
package com.alnora.gwfttx.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb slider over evenly spaced ticks. A thumb is dragged from tick to tick; each change of
 * the thumb indices, also from setThumbIndices, is reported to the listener.
 */
public class RangeBar extends View {

	public interface OnRangeBarChangeListener {
		void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
	}

	private static final float DEFAULT_THUMB_RADIUS_DP = 12;
	private static final float DEFAULT_HEIGHT_DP = 48;

	/**
	 * Field initializers run after the View constructor, so the resources are available here;
	 * every dp size below is multiplied by this.
	 */
	private float mDensity = getResources().getDisplayMetrics().density;
	private int mTickCount = 3;
	private float mTickHeight = 8 * mDensity;
	private float mThumbRadius = DEFAULT_THUMB_RADIUS_DP * mDensity;
	private int mLeftIndex = 0;
	/**
	 * Starts on the last tick, so the thumbs begin at the two ends of the default three ticks.
	 */
	private int mRightIndex = mTickCount - 1;
	private boolean mLeftPressed;
	private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mConnectingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeBarChangeListener mListener;

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarPaint.setColor(Color.LTGRAY);
		mBarPaint.setStrokeWidth(2 * mDensity);
		mConnectingPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
		mConnectingPaint.setStrokeWidth(4 * mDensity);
		mThumbPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		mListener = listener;
	}

	/** Number of ticks (at least 2); the thumbs go back to both ends. */
	public void setTickCount(int tickCount) {
		mTickCount = tickCount;
		mLeftIndex = 0;
		mRightIndex = tickCount - 1;
		invalidate();
	}

	/** Height of the tick marks, in dp. */
	public void setTickHeight(float tickHeight) {
		mTickHeight = tickHeight * mDensity;
		invalidate();
	}

	/** Thickness of the bar, in dp. */
	public void setBarWeight(float barWeight) {
		mBarPaint.setStrokeWidth(barWeight * mDensity);
		invalidate();
	}

	/** Thickness of the line between the thumbs, in dp. */
	public void setConnectingLineWeight(float connectingLineWeight) {
		mConnectingPaint.setStrokeWidth(connectingLineWeight * mDensity);
		invalidate();
	}

	/** Thumb radius in dp; -1 keeps the default thumb. */
	public void setThumbRadius(float thumbRadius) {
		mThumbRadius = (thumbRadius == -1 ? DEFAULT_THUMB_RADIUS_DP : thumbRadius) * mDensity;
		invalidate();
	}

	public void setBarColor(int barColor) {
		mBarPaint.setColor(barColor);
		invalidate();
	}

	public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
		if (leftThumbIndex < 0 || leftThumbIndex >= mTickCount || rightThumbIndex < 0 || rightThumbIndex >= mTickCount)
			throw new IllegalArgumentException(
					"A thumb index is out of bounds. Check that it is between 0 and mTickCount - 1");
		mLeftIndex = leftThumbIndex;
		mRightIndex = rightThumbIndex;
		invalidate();
		if (mListener != null)
			mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultHeight = (int) (DEFAULT_HEIGHT_DP * mDensity);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width constraint the bar asks for 250 dp. Height is capped at 48 dp under an
		// upper bound, set to 48 dp when unconstrained, and otherwise taken as given.
		if (MeasureSpecMode.getMode(widthMeasureSpec) == MeasureSpecMode.UNSPECIFIED)
			width = (int) (250 * mDensity);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		MeasureSpecMode heightMode = MeasureSpecMode.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpecMode.AT_MOST)
			height = Math.min(defaultHeight, height);
		else if (heightMode == MeasureSpecMode.UNSPECIFIED)
			height = defaultHeight;
		setMeasuredDimension(width, height);
	}

	private float tickX(int index) {
		// Ticks span the width minus one thumb radius at each end, so the end thumbs are not
		// clipped; e.g. width 300 px, radius 24 px and 3 ticks put tick 1 at 24 + 1*(300 - 48)/2 =
		// 150.
		return mThumbRadius + index * (getWidth() - 2 * mThumbRadius) / (mTickCount - 1);
	}

	private int nearestIndex(float x) {
		// Inverse of tickX, rounded and clamped to the tick range; with the same numbers x = 100
		// gives (100 - 24)*2/252 ≈ 0.60, so tick 1, and a touch past either end clamps to the
		// first or last tick.
		int index = Math.round((x - mThumbRadius) * (mTickCount - 1) / (getWidth() - 2 * mThumbRadius));
		return Math.max(0, Math.min(mTickCount - 1, index));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		canvas.drawLine(tickX(0), y, tickX(mTickCount - 1), y, mBarPaint);
		for (int i = 0; i < mTickCount; i++)
			canvas.drawLine(tickX(i), y - mTickHeight / 2, tickX(i), y + mTickHeight / 2, mBarPaint);
		canvas.drawLine(tickX(mLeftIndex), y, tickX(mRightIndex), y, mConnectingPaint);
		canvas.drawCircle(tickX(mLeftIndex), y, mThumbRadius, mThumbPaint);
		canvas.drawCircle(tickX(mRightIndex), y, mThumbRadius, mThumbPaint);
	}

	/** The thumb nearest to the touch follows it tick by tick; the left thumb never passes the right one. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		int index = nearestIndex(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The left thumb is taken when it is strictly closer or when the press lies left of
			// it; e.g. with both thumbs on tick 1, a press on tick 0 takes the left thumb and a
			// press on tick 2 takes the right one.
			mLeftPressed = Math.abs(index - mLeftIndex) < Math.abs(index - mRightIndex)
					|| (index < mLeftIndex);
			// Keeps a scrolling parent from taking over the drag; the parent gets the drag back on
			// up or cancel.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Clamping each thumb at the other keeps left at or below right while dragging.
			// setThumbIndices runs only when an index actually moves, so the listener is not
			// called on every move event.
			int left = mLeftPressed ? Math.min(index, mRightIndex) : mLeftIndex;
			int right = mLeftPressed ? mRightIndex : Math.max(index, mLeftIndex);
			if (left != mLeftIndex || right != mRightIndex)
				setThumbIndices(left, right);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
