package com.alnora.gwfttx;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alnora.gwfttx.newmainactivity.MyViewPagerAdapter;

import java.io.File;

/**
 * Full-screen viewer of local pictures ("cur_list" paths from "cur_index"); with "deletable" the
 * shown picture can be deleted, and the screen closes when none is left.
 */
public class AlbumViewSmart extends AlbumView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("deletable", false)) {
			Button btn_album_delete = (Button) findViewById(R.id.btn_album_delete);
			btn_album_delete.setVisibility(View.VISIBLE);
			btn_album_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// list and views are removed at the same index, so they stay aligned.
					int index = vp_album.getCurrentItem();
					// The result of the file delete is not checked.
					new File(list.remove(index)).delete();
					views.remove(index);
					if (views.size() == 0) {
						finish();
					} else {
						// A new adapter rebuilds the pages from the shortened list.
						vp_album.setAdapter(new MyViewPagerAdapter(views));
						// Removing the last page shows the new last one. Example: 3 pictures,
						// delete index 2, show index 1.
						vp_album.setCurrentItem(Math.min(index, views.size() - 1));
					}
				}
			});
		}
	}
}
