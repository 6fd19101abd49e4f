/*
 * Drops a list of already played point tags below a play button, or a no-spot message when the
 * list is empty. setPlayedPointTag copies tags into the list the adapter reads. Each row shows the
 * tour name found for the tag's id, or stays blank when none matches. Tapping a row dismisses the
 * window and reports its position, which getPlayedPointTag maps back to the tag. show and dismiss
 * cast the anchor to PlayButton to toggle its isChangeDrawable flag, so the anchor must be a
 * PlayButton.
 */
package com.alnora.gwfttx.map.popupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.rangeaudio.PointTag;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.ui.PlayButton;

import java.util.ArrayList;
import java.util.List;

public class TTSPlayedPopupWindow  extends PopupWindow {

	private View upView;
	private Context context;
	private Drawable oldDrawable;
	private OnPlayedItemPressListener mListener;

	public void setOnPlayedItemPressListener(OnPlayedItemPressListener listener) {
		mListener = listener;
	}

	/**
	 * pointTags must be non-null, since all of its elements are copied in; an empty list switches
	 * to the no-spot message.
	 */
	public void setPlayedPointTag(ArrayList<PointTag> pointTags) {
		if (playedPointtag != null){
			playedPointtag.clear();
			playedPointtag.addAll(pointTags);
			if(playedPointtag.size() == 0 ){
				ll_nospot.setVisibility(View.VISIBLE);
				lv_spots.setVisibility(View.GONE);
			} else {
				ll_nospot.setVisibility(View.GONE);
				lv_spots.setVisibility(View.VISIBLE);
				// Only the non-empty case redraws the list; the empty case hides the list instead.
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Out-of-range positions, including negative ones, return null instead of throwing.
	 */
	public PointTag getPlayedPointTag(int iPosition) {
		if(iPosition >= 0 && iPosition < playedPointtag.size() ){
			return playedPointtag.get(iPosition);
		} else {
			return null;
		}
	}

	public interface OnPlayedItemPressListener{
		public void onPlayedItemPress(int position);
	}

	private ListView lv_spots;
	private LinearLayout ll_nospot;
	/**
	 * Shared with PlayedAdapter, which reads it directly; it is filled only through
	 * setPlayedPointTag.
	 */
	private List<PointTag> playedPointtag;
	private PlayedAdapter adapter;


	public TTSPlayedPopupWindow(View upView) {
		this.upView = upView;
		context = upView.getContext();
		oldDrawable = upView.getBackground();
		playedPointtag = new ArrayList<>();
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_ttsplayed, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setBackgroundDrawable(upView.getContext().getResources()
				.getDrawable(android.R.color.transparent));
		// Uses the left-side animation, unlike the route and explore popups, which use the
		// right-side one.
		setAnimationStyle(R.style.left_popup_anim);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				upView.setBackgroundDrawable(oldDrawable);
				((PlayButton)upView).isChangeDrawable = true;
			}
		});
		initView(contentView);
	}

	private void initView(View rootView) {
		lv_spots = (ListView) rootView.findViewById(R.id.lv_spots);
		ll_nospot = (LinearLayout) rootView.findViewById(R.id.ll_nospot);
		adapter = new PlayedAdapter();
		lv_spots.setAdapter(adapter);
		lv_spots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener a tap does nothing, not even dismiss.
				if(mListener != null){
					TTSPlayedPopupWindow.this.dismiss();
					mListener.onPlayedItemPress(position);
				}
			}
		});
	}

	public void show() {
		showAsDropDown(upView, 0, -dp2Px(upView.getContext(), 6));
		PlayButton playbutton = (PlayButton) upView;
		// Cleared while the window is open; the dismiss listener sets it again.
		playbutton.isChangeDrawable = false;
		upView.setBackgroundResource(R.drawable.btn_close);
	}

	public void hide() {
		dismiss();
	}

	private int dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public class PlayedAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return playedPointtag.size();
		}

		@Override
		public Object getItem(int position) {
			return playedPointtag.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_played, null);
				viewHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PointTag pt = playedPointtag.get(position);
			String strSpotName = "";
			// The tag id is used as a tour id. A name shows only when a spot exists for it and
			// that spot's tag is an ITourData; otherwise the row text is empty.
			GeoCoordinate coord = MyApp.getSpotForTourId(pt.getTagId());
			if (coord != null && coord.getTag() instanceof ITourData) {
				ITourData it = (ITourData) coord.getTag();
				strSpotName = it.getTourName();
			}

			viewHolder.tv_item.setText(strSpotName);
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_item;
		}
	}
}
