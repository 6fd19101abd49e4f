package com.alnora.gwfttx.spotview;

import android.os.Bundle;
import android.view.View;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.SceneObject;

/**
 * Page of the sub-scene "sub_scene_id": its name as title, its brief and its spots.
 */
public class SubSceneActivity extends SpotActivityV3 {

	@Override
	protected void showScene(Bundle extras) {
		// Only sub_scene_id is read; the title and scene_id extras are not used.
		int sceneId = extras.getInt("sub_scene_id");
		SceneObject so = MyApp.getInstance().getSceneObject(sceneId);
		setTitle(so.getScene_name());
		tv_scene_brief.setText(so.getScene_note());
		// Made visible here; SpotActivityV3 leaves it as the layout sets it.
		findViewById(R.id.sv_scene).setVisibility(View.VISIBLE);
		showSpots(sceneId);
	}
}
