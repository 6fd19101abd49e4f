package com.alnora.gwfttx;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alnora.gwfttx.happytour.utils.FileHandler;
import com.alnora.gwfttx.image.UrlImageView;
import com.alnora.gwfttx.newmainactivity.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture viewer paging through "cur_list" from "cur_index". A name is looked up in "cur_imgdir"
 * and, when missing there, downloaded into it from "cur_imgroot" + name; an absolute path is shown
 * as it is. "titlename" is the title, the text of "spot_brif_file" is shown below.
 */
public class AlbumView extends Activity {

	protected ViewPager vp_album;
	protected ArrayList<String> list;
	/**
	 * One page per entry of list, at the same index. AlbumViewSmart removes from both at once.
	 */
	protected List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumview);
		vp_album = (ViewPager) findViewById(R.id.vp_album);

		Bundle bundle = getIntent().getExtras();
		// "cur_list" is required; every other extra may be absent.
		list = bundle.getStringArrayList("cur_list");
		String imgdir = bundle.getString("cur_imgdir");
		String imgroot = bundle.getString("cur_imgroot");
		setTitle(bundle.getString("titlename"));
		String brifFile = bundle.getString("spot_brif_file");
		// The brief text is shown only when a brief file is given.
		if (brifFile != null) {
			TextView tv_album_text = (TextView) findViewById(R.id.tv_album_text);
			tv_album_text.setText(FileHandler.getFileContent(brifFile));
			tv_album_text.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i);
			UrlImageView image = new UrlImageView(this);
			// An absolute path is shown from disk, with no download address.
			if (name.startsWith("/")) {
				image.setUrl("", name, R.drawable.defaultpicture);
			} else {
				// Example: name "a.jpg" is kept as imgdir + "a.jpg" and fetched from imgroot +
				// "a.jpg".
				image.setUrl(imgroot + name, imgdir + name, R.drawable.defaultpicture);
			}
			views.add(image);
		}
		vp_album.setAdapter(new MyViewPagerAdapter(views));
		// With no "cur_index" the pager opens on the first picture.
		vp_album.setCurrentItem(bundle.getInt("cur_index"));
	}
}
