package com.alnora.gwfttx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass arrow of a spot-list row: an arrow pointing at the spot, turned by the bearing relative
 * to where the phone points (0 = straight up).
 */
public class AdvViewSM extends View {
	private int mWidth, mHeight;
	private int mAngle;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdvViewSM(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.rgb(0xe0, 0x40, 0x30));
	}

	/**
	 * Must be called with the view size before drawing. With 0 the radius is 0 and nothing shows.
	 */
	public void initMe(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Degrees, clockwise as Canvas.rotate turns. The view is not redrawn here.
	 */
	public void setAngle(int angle) {
		mAngle = angle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: 100x60 gives r = 30, with the tip at (50, 0).
		float cx = mWidth / 2f, cy = mHeight / 2f, r = Math.min(mWidth, mHeight) / 2f;
		Path arrow = new Path();
		arrow.moveTo(cx, cy - r);
		arrow.lineTo(cx + r * 0.5f, cy + r * 0.8f);
		arrow.lineTo(cx, cy + r * 0.4f);
		arrow.lineTo(cx - r * 0.5f, cy + r * 0.8f);
		arrow.close();
		// Rotates about the centre before drawing, so the arrow turns in place.
		canvas.rotate(mAngle, cx, cy);
		canvas.drawPath(arrow, mPaint);
	}
}
