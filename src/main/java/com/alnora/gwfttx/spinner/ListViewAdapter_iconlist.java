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

/**
 * Adapter that shows one icon resource and one name per IconIndex entry.
 */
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
		// Returns the position, not the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// Rows are inflated only when no view is given to reuse; reused rows keep their holder in
		// the tag.
		if (arg1 == null && list.size() != 0) {
			viewHolder = new ViewHolder();
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.dialog_icon_list, null);
			viewHolder.iconName = (TextView) arg1.findViewById(R.id.iconName);
			viewHolder.iconImage = (ImageView) arg1.findViewById(R.id.iconImage);
			arg1.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) arg1.getTag();
		}
		IconIndex info = list.get(arg0);

		// Image and text are set on every call, so reused rows never keep stale content.
		viewHolder.iconImage.setImageResource(info.getResId());
		viewHolder.iconName.setText(info.getName());

		return arg1;
	}

	public class ViewHolder {
		public ImageView iconImage;
		public TextView iconName;
	}
}
