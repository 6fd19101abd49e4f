/*
 * Fills a grid with the scene's spots from GlobalParam and opens DetailSpotTestActivity at the
 * tapped position; showScene is the hook that SubSceneActivity overrides to read another extra and
 * show the brief, and both paths end in showSpots.
 */
package com.alnora.gwfttx.spotview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnora.gwfttx.DetailSpotTestActivity;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.newmainactivity.SpotAdapter;
import com.alnora.gwfttx.service.GlobalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * All spots of the scene "scene_id", titled by "title"; a spot opens the spot detail pager on the
 * same list (spinnerindex 1000 = the scene's full spot list).
 */
public class SpotActivityV3 extends Activity {

	protected TextView tv_scene_brief;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spotactivityv3);
		// This view is bound before showScene runs because the SubSceneActivity override writes
		// the brief into it.
		tv_scene_brief = (TextView) findViewById(R.id.tv_scene_brief);
		showScene(getIntent().getExtras());
	}

	protected void showScene(Bundle extras) {
		setTitle(extras.getString("title"));
		showSpots(extras.getInt("scene_id"));
	}

	protected void showSpots(final int sceneId) {
		// The spots are copied into a new list typed for SpotAdapter; index 1000 selects the full
		// spot list of sceneId.
		List<ITourData> spots = new ArrayList<ITourData>(GlobalParam.getInstance().getSpotPlaces(1000, sceneId));
		GridView gv_scene_spots = (GridView) findViewById(R.id.gv_scene_spots);
		gv_scene_spots.setAdapter(new SpotAdapter(spots, (ScrollView) findViewById(R.id.sv_scene)));
		gv_scene_spots.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The detail screen gets index 1000 and the scene id rather than the list itself,
				// so listposi points to the right spot only while getSpotPlaces returns the same
				// order it gave when the grid was filled.
				bundle.putInt("spinnerindex", 1000);
				bundle.putInt("scene_id", sceneId);
				bundle.putInt("listposi", position);
				bundle.putBoolean("forguid", false);
				bundle.putBoolean("forsearch", false);
				Intent intent = new Intent(SpotActivityV3.this, DetailSpotTestActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
