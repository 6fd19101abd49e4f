/*
 * Draws one line of text at a horizontal offset moved by a Handler tick loop. Text that fits the
 * given width is centred and re-checked every 2 s. Wider text slides left 1 px every 50 ms and
 * snaps back to 0 once its right end reaches the container's right edge. setText sets text, width
 * and baseline and restarts the loop; attaching restarts it and detaching stops it.
 */
package com.alnora.gwfttx.curtain;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alnora.gwfttx.happytour.utils.GenUtil;

import org.apache.commons.lang3.StringUtils;

public class MoveTextView extends TextView {
	private float mCoordinateX;
	private float mTextWidth;
	private String mText;
	public boolean mStopMarquee;
	private float containerWidth;
	int dis_top;
	private String TAG="MoveTextView";

	public MoveTextView(Context context) {
		super(context);
	}

	public MoveTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * wid is the width the text is centred in and dis_tops becomes the drawText baseline y.
	 * Example: wid 100 with text 80 px wide gives x = 10; text 160 px wide starts at 0.
	 */
	public void setText(String text,int wid,int dis_tops) {
		
		mText = text;
		GenUtil.print(TAG, "mText:" + mText);
		GenUtil.print(TAG, "dis_top:" + dis_top);
		dis_top=dis_tops;
		mTextWidth = getPaint().measureText(mText);
		
		containerWidth=wid;
		if(containerWidth>mTextWidth){
			mCoordinateX = (containerWidth-mTextWidth)/2;
		}else{
			mCoordinateX=0;
		}
		
		invalidate();
		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onAttachedToWindow() {
		mStopMarquee = false;
		if (!StringUtils.isEmpty(mText)) {
			// A tick queued by setText before the attach is replaced, so only one loop runs.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The flag stops the handler from queueing a next tick, and removing messages drops the
		// one already queued.
		mStopMarquee = true;
		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!StringUtils.isEmpty(mText)) {
			canvas.drawText(mText, mCoordinateX, dis_top, getPaint());
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The 2 px slack treats text up to 2 px wider than the container as fitting, so it
				// is centred at a slightly negative x rather than scrolled.
				if (containerWidth+2 >= mTextWidth) {
					mCoordinateX = (containerWidth-mTextWidth)/2;
					invalidate();
					if (!mStopMarquee) {
						sendEmptyMessageDelayed(0, 2000);
					}

				} else {
					mCoordinateX -= 1;
					// Example: container 100, text 160: x runs 0, -1 … -60, then resets to 0, so
					// one pass takes 60 ticks, about 3 s.
					if (Math.abs(mCoordinateX) >= mTextWidth - containerWidth) {
						mCoordinateX = 0;
					}

					invalidate();
					if (!mStopMarquee) {
						sendEmptyMessageDelayed(0, 50);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
