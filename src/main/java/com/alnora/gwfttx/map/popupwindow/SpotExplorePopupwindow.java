/*
 * Shows a drop-down panel of spots to explore, or an add-spot prompt when there are none.
 * setExploreSpotPlaces sets each spot's distance from the last position in GlobalParam to its
 * scene and sorts the caller's list nearest first. It then copies that list into the one the
 * adapter shares and switches the title, texts and list visibility between the two modes. Tapping
 * a spot dismisses the panel and opens SpotExploreActivity with the position and tour id. Tapping
 * the add-spot area dismisses and calls the listener.
 */
package com.alnora.gwfttx.map.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.spotrectification.SpotExploreActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpotExplorePopupwindow  extends PopupWindow{

	private View upView;
	private Context context;
	private Drawable oldDrawable;
	private TextView tvTitle, tvDesc ,tvPart1 ,tvPart2;
	private RecyclerView recyclerView;
	private SpotExploreAdapter spotExploreAdapter;
	/**
	 * Owned here and shared with the adapter; it is only cleared and refilled, never replaced.
	 */
	private List<SpotPlace> exploreSpotPlaces;
	private OnAddSpotPressListener onAddSpotPressListener;
	private LinearLayout ll_addspot;

	public void setOnAddSpotPressListener(OnAddSpotPressListener onAddSpotPressListener) {
		this.onAddSpotPressListener = onAddSpotPressListener;
	}

	public interface OnAddSpotPressListener{
		void onAddSpotPress();
	}

	public SpotExplorePopupwindow(View upView) {
		this.upView = upView;
		context = upView.getContext();
		oldDrawable = upView.getBackground();
		init();
	}

	private void init() {
		// Created before initView, because the adapter is built around it.
		exploreSpotPlaces = new ArrayList<>();
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_spotexplore, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(upView.getContext().getResources()
				.getDrawable(android.R.color.transparent));
		setAnimationStyle(R.style.right_popup_anim);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				upView.setBackgroundDrawable(oldDrawable);
			}
		});
		initView(contentView);
	}

	private void initView(View rootView) {
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		tvDesc = (TextView) rootView.findViewById(R.id.tvDesc);
		tvPart1 = (TextView) rootView.findViewById(R.id.tvPart1);
		tvPart2 = (TextView) rootView.findViewById(R.id.tvPart2);
		ll_addspot = (LinearLayout) rootView.findViewById(R.id.ll_addspot);
		ll_addspot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling back, and dismisses even when no listener is set.
				SpotExplorePopupwindow.this.dismiss();
				if(onAddSpotPressListener != null){
					onAddSpotPressListener.onAddSpotPress();
				}
			}
		});
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_spots);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		spotExploreAdapter = new SpotExploreAdapter(exploreSpotPlaces);
		recyclerView.setAdapter(spotExploreAdapter);
		spotExploreAdapter.setOnItemClickListener(new SpotExploreAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				dismiss();
				// The position comes from the adapter, which reads this same list, so it indexes
				// the spot that was tapped.
				SpotPlace spotPlace = exploreSpotPlaces.get(position);
				Log.e("test",spotPlace.getName());
				Intent intent = new Intent();
				intent.setClass(context, SpotExploreActivity.class);
				// "position" is the index in the distance-sorted list; "id" is the spot's tour id.
				intent.putExtra("position", position);
				intent.putExtra("id",spotPlace.getTourId());
				context.startActivity(intent);
			}
		});
	}

	public void setExploreSpotPlaces(List<SpotPlace> spotPlaces) {

		// The caller's own list is changed: each element gets a distance and the list is
		// reordered.
		if (spotPlaces != null){
			int iSceneId = 0;
			float fDistance = 0;
			double mLat = 0.0f;
			double mLng = 0.0f;
			GlobalParam gp = GlobalParam.getInstance();
			mLat = gp.getLastLat();
			mLng = gp.getLastLng();
			SceneObject so = null;
			// distance from the last known position to each spot's scene, then nearest first
			for (int i = 0; i < spotPlaces.size(); i++) {
				iSceneId = spotPlaces.get(i).getScene_id();
				// The last scene is reused while consecutive spots share a scene id, so a run of
				// spots in one scene costs one lookup.
				if(null == so || so.getScene_id() != iSceneId)
				so = MyApp.getInstance().getSceneObject(iSceneId);

				float[] results = new float[1];
				// distanceBetween writes the distance in metres into results[0].
				Location.distanceBetween(mLat, mLng, so.getLatitude(), so.getLongitude(), results);
				fDistance = results[0];
				spotPlaces.get(i).setDistance(fDistance);
			}

			// Sorting happens before the copy below, so the adapter sees the spots nearest first.
			Collections.sort(spotPlaces, new ISpotPlaceSort());
		}

		exploreSpotPlaces.clear();
		// Copies every element (none for a null list); i never reaches -1, so that check has no
		// effect.
		for(int i =0,size = spotPlaces == null ? 0 : spotPlaces.size() ; i<size && i != -1; i++){
			exploreSpotPlaces.add(spotPlaces.get(i));
		}
		spotExploreAdapter.notifyDataSetChanged();
		// An empty list switches to the add-spot prompt; a later non-empty one switches back.
		if (exploreSpotPlaces.size() == 0) {
			recyclerView.setVisibility(View.GONE);
			tvTitle.setText(context.getResources().getString(R.string.txt_poi_add));
			tvDesc.setText(context.getResources().getString(R.string.newselectguid));
			tvPart1.setVisibility(View.GONE);
			tvPart2.setText(context.getResources().getString(R.string.text_click_to_add));
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			tvTitle.setText(context.getResources().getString(R.string.txt_explore_title));
			tvDesc.setText(context.getResources().getString(R.string.txt_explore_desc));
			tvPart1.setVisibility(View.VISIBLE);
			tvPart2.setText(context.getResources().getString(R.string.txt_poi_add));
		}
		// Scrolls back to the first, nearest spot after each refill.
		reSet();
	}

	public void reSet(){
		recyclerView.scrollToPosition(0);
	}

	public void show() {
		// Shifted up 6dp to overlap the anchor, the same as the route picker.
		showAsDropDown(upView, 0, -dp2Px(upView.getContext(), 6));
		upView.setBackgroundResource(R.drawable.btn_close);
	}

	private int dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Orders by ascending distance. Comparing 120 with 45 gives 1, so 45 goes first. Equal
	 * distances, including both 0, give 0, and Collections.sort is stable, so those spots keep
	 * their order.
	 */
	class ISpotPlaceSort implements Comparator<SpotPlace> {
		@Override
		public int compare(SpotPlace td1, SpotPlace td2) {
			int iResType = 0;
			if(td1.getDistance() != 0 || td2.getDistance() != 0){
				float[] results1 = {td1.getDistance()};
				float[] results2 = {td2.getDistance()};
				if (results2[0] - results1[0] > 0) {
					iResType = -1;
				} else if (results2[0] - results1[0] < 0) {
					iResType = 1;
				}
			}
			return iResType;
		}
	}
}
