package com.alnora.gwfttx.newmainactivity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.image.RoundedImageView;

import java.util.List;

/**
 * Home-page grid of the top spots and sub-scenes: thumbnail and name. A missing thumbnail with a
 * 32-character name is downloaded to its thumb path, as in the spot list.
 */
public class SpotAdapter extends BaseAdapter {
	private List<ITourData> spotPlaces;

	/** The scroll view is the page around the grid; the grid has a fixed height and needs no help from it. */
	public SpotAdapter(List<ITourData> spotPlaces, ScrollView scrollView) {
		this.spotPlaces = spotPlaces;
	}

	public List<ITourData> getSpotPlaces() {
		return spotPlaces;
	}

	@Override
	public int getCount() {
		return spotPlaces.size();
	}

	@Override
	public Object getItem(int position) {
		return spotPlaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spot, parent, false);
		ITourData info = spotPlaces.get(position);
		RoundedImageView iv_spot_thumb = (RoundedImageView) convertView.findViewById(R.id.iv_spot_thumb);
		// The cache is checked first, keyed by the thumb path.
		Bitmap bmp = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(info.getThumbPath());
		if (bmp != null) {
			iv_spot_thumb.setImageBitmap(bmp);
		} else if (info.getThumbName().length() == 32) {
			iv_spot_thumb.setUrl(DefinitionAdv.getImageDownloadUrl(info.getThumbName(), 2), info.getThumbPath(),
					R.drawable.defaultpicture);
		} else {
			// A recycled row must be reset here, or it would keep the previous item's thumbnail.
			iv_spot_thumb.setImageResource(R.drawable.defaultpicture);
		}
		((TextView) convertView.findViewById(R.id.tv_spot_name)).setText(info.getTourName());
		return convertView;
	}
}
