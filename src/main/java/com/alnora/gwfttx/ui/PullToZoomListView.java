package com.alnora.gwfttx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alnora.gwfttx.R;
import com.alnora.gwfttx.image.RoundedImageView;

/**
 * Spot-page list whose first row is a picture header; pulling the list down at its top stretches
 * the header (the centre-cropped picture zooms) until the finger is lifted.
 * loadSpotInfoHeadLayout adds the play bar (spot_info_head_layout, bottom of the header) and the
 * title bar (spot_info_top_layout, top of the header) over the picture.
 */
public class PullToZoomListView extends ListView {
	public RelativeLayout spot_info_head_layout;
	public RelativeLayout spot_info_top_layout;
	private FrameLayout mHeaderContainer;
	private RoundedImageView mHeaderImage;
	private int mHeaderHeight;
	private float mLastY;

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		mHeaderContainer = new FrameLayout(context);
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderImage = new RoundedImageView(context);
		mHeaderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mHeaderContainer.addView(mHeaderImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		addHeaderView(mHeaderContainer);
	}

	public void loadSpotInfoHeadLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		spot_info_head_layout = (RelativeLayout) inflater.inflate(R.layout.pull_to_zoom_head, mHeaderContainer, false);
		mHeaderContainer.addView(spot_info_head_layout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		spot_info_top_layout = (RelativeLayout) inflater.inflate(R.layout.pull_to_zoom_top, mHeaderContainer, false);
		mHeaderContainer.addView(spot_info_top_layout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	public ImageView getHeaderView() {
		return mHeaderImage;
	}

	public void setHeadViewUrl(String downUrl, String savePath, int defResId) {
		mHeaderImage.setUrl(downUrl, savePath, defResId);
	}

	/** The start of a touch is taken here, since a header button may keep the down event. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mLastY = ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			if (getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0
					&& (dy > 0 || params.height > mHeaderHeight)) {
				params.height = Math.max(mHeaderHeight, params.height + (int) (dy / 2));
				mHeaderContainer.setLayoutParams(params);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			params.height = mHeaderHeight;
			mHeaderContainer.setLayoutParams(params);
			break;
		}
		return super.onTouchEvent(ev);
	}
}
