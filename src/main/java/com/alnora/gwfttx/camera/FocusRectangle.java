package com.alnora.gwfttx.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Focus frame of the camera screen: white while focusing, green on success, red on failure,
 * nothing when cleared.
 */
public class FocusRectangle extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mShown;

	public FocusRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	private void show(int color) {
		mShown = true;
		mPaint.setColor(color);
		invalidate();
	}

	public void showStart() {
		show(Color.WHITE);
	}

	public void showSuccess() {
		show(Color.GREEN);
	}

	public void showFail() {
		show(Color.RED);
	}

	public void clear() {
		mShown = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mShown)
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
	}
}
