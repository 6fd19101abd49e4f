/*
 * Looks up an explore spot in GlobalParam's list by the intent's tour id and shows its name, its
 * brief text and a picture scaled to the screen width.
 */
package com.alnora.gwfttx.spotrectification;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.image.WallpaperUtil;
import com.alnora.gwfttx.service.GlobalParam;

import java.util.List;

/**
 * Details of an explore spot (one without a position), found by its tour id "id": its name as
 * title, its picture and brief.
 */
public class SpotExploreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spotexploreactivity);

		// The id is -1 when the extra is missing; the loop does not stop at a match, so if ids
		// repeat the last matching entry is shown.
		int id = getIntent().getIntExtra("id", -1);
		List<SpotPlace> list = GlobalParam.getInstance().getExploreSpotPlaces();
		SpotPlace sp = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTourId() == id) {
				sp = list.get(i);
			}
		}
		setTitle(sp.getName());
		((TextView) findViewById(R.id.tv_explore_brief)).setText(sp.getSpotContext());
		Bitmap bmp = WallpaperUtil.getBitmapFromLargeWidth(sp.getSpotIconPath(), getResources()
				.getDisplayMetrics().widthPixels);
		// When no bitmap comes back, the image view keeps what the layout gave it.
		if (bmp != null) {
			((ImageView) findViewById(R.id.iv_explore)).setImageBitmap(bmp);
		}
	}
}
