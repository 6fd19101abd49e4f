/*
 * Fills rows of an icon list from IconIndex entries, setting each row's image from the entry's
 * drawable resource id and its text from the entry's name. Inflated rows are reused through a
 * ViewHolder kept in the view's tag, so only the first display of a row inflates the layout.
 */
package com.alnora.gwfttx.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.gwfttx.R;
import com.alnora.gwfttx.happytour.utils.IconIndex;

import java.util.ArrayList;

public class ListViewAdapter_iconlist extends BaseAdapter {
	ArrayList<IconIndex> list = new ArrayList<IconIndex>();
	private Context context;
	private String TAG = ListViewAdapter_iconlist.class.getSimpleName();
	public static int currentIndex = 0;

	public ListViewAdapter_iconlist(Context context,
			ArrayList<IconIndex> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the IconIndex; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A layout is inflated only when no row is recycled; otherwise the holder cached in the
		// tag is reused.
		if (convertView == null && list.size() != 0) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dialog_icon_list, null);
			viewHolder.iconName = (TextView) convertView.findViewById(R.id.iconName);
			viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.iconImage);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		IconIndex info = list.get(position);

		// Both fields are set on every call, so a recycled row fully takes on the content of its
		// new position.
		viewHolder.iconImage.setImageResource(info.getResId());
		viewHolder.iconName.setText(info.getName());

		return convertView;
	}

	public class ViewHolder {
		public ImageView iconImage;
		public TextView iconName;
	}
}
