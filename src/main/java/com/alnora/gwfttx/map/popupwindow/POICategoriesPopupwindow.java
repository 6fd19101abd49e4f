/*
 * Shows the spot categories as a drop-down check list under a button, whose background turns into
 * a close icon while the list is open. Each row's check mark is read from the "cheselected"
 * preferences by category id, and a missing key counts as checked. A tap passes the flipped value
 * to GlobalParam.spotTypeSelected, mirrors it on the item, redraws the list and then tells the
 * listener.
 */
package com.alnora.gwfttx.map.popupwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnora.gwfttx.ForJson.Spotindex;
import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.service.GlobalParam;

import java.util.ArrayList;

/**
 * Drop-down check list of the spot categories shown on the map. A tap flips the category in the
 * "cheselected" preferences (unset counts as shown) and reports the change so the map refreshes.
 */
public class POICategoriesPopupwindow extends PopupWindow {

	public interface OnSpotCategoriesChangedListener {
		void onSpotCategoriesChanged();
	}

	private View upView;
	private Drawable oldDrawable;
	private ArrayList<Spotindex> categories = new ArrayList<Spotindex>();
	private CategoryAdapter adapter = new CategoryAdapter();
	private OnSpotCategoriesChangedListener mListener;

	public POICategoriesPopupwindow(View upView) {
		this.upView = upView;
		// Captured here, before show swaps in the close icon, so the dismiss listener can put back
		// the button's own background.
		oldDrawable = upView.getBackground();
		View contentView = LayoutInflater.from(upView.getContext()).inflate(R.layout.layout_poicategories, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a background drawable set lets a back press or a touch outside
		// dismiss the popup.
		setFocusable(true);
		setBackgroundDrawable(upView.getContext().getResources().getDrawable(android.R.color.transparent));
		setAnimationStyle(R.style.right_popup_anim);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				POICategoriesPopupwindow.this.upView.setBackgroundDrawable(oldDrawable);
			}
		});
		ListView lv_categories = (ListView) contentView.findViewById(R.id.lv_categories);
		lv_categories.setAdapter(adapter);
		lv_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Spotindex mSpotindex = categories.get(position);
				// Flips the stored preference value, not the item's checked flag; an id with no
				// stored key reads true, so its first tap gives false.
				boolean status = !isSelected(mSpotindex);
				GlobalParam.spotTypeSelected(mSpotindex, status);
				mSpotindex.setChecked(status);
				adapter.notifyDataSetChanged();
				if (mListener != null)
					mListener.onSpotCategoriesChanged();
			}
		});
	}

	public void setOnSpotCategoriesChangedListener(OnSpotCategoriesChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Copies the rows into the popup's own list, so later changes to the caller's list do not
	 * reach the adapter until setData is called again.
	 */
	public void setData(ArrayList<Spotindex> list) {
		categories.clear();
		categories.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public void show() {
		// The negative y offset lifts the popup onto the button's lower edge; at density 3, 6 dp
		// is 6*3 + 0.5 = 18.5, truncated to 18 px.
		showAsDropDown(upView, 0, -dp2Px(upView.getContext(), 6));
		upView.setBackgroundResource(R.drawable.btn_close);
	}

	private boolean isSelected(Spotindex mSpotindex) {
		SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("cheselected", 0);
		return preferences.getBoolean(mSpotindex.getId() + "", true);
	}

	private int dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi_category, parent, false);
			CheckedTextView tv = (CheckedTextView) convertView;
			tv.setText(categories.get(position).getName());
			// The check mark comes from the preferences, as in the tap handler, not from the
			// item's checked flag.
			tv.setChecked(isSelected(categories.get(position)));
			return convertView;
		}
	}
}
