/*
 * Two independent jobs: run broadcasts an intent whose action is the app's package name with no
 * extras, and CompLatlng updates each spot place of a scene with its distance and bearing from the
 * last known position.
 */
package com.alnora.gwfttx.runnable;

import android.content.Intent;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.NewPopSpotMapActivity;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;

import java.util.ArrayList;

public class LocationCompRunnable implements Runnable {

	@Override
	public void run() {
		Intent mIntent = new Intent(MyApp.getInstance().getPackageName());
		MyApp.getInstance().sendBroadcast(mIntent);
	}
	
	public void CompLatlng(int scene_id){		
		GlobalParam mGlobalParam = GlobalParam.getInstance();
		
		double lat1 = mGlobalParam.getLastLat() ;
		double lng1 = mGlobalParam.getLastLng();
		
		// A latitude or longitude of exactly 0 is treated as no fix, leaving the spot places
		// unchanged.
		if(lat1 == 0 || lng1 == 0) return;
		
		ArrayList<SpotPlace> places = mGlobalParam.getSpotPlaces(0, scene_id);
		
		int cout = places.size();
		for(int i = 0; i < cout; i++){
			SpotPlace mSpotPlace = places.get(i);
			
			double lat2 = mSpotPlace.getLat();
			double lng2 = mSpotPlace.getLon();
			
			double dist = LocalLocationService.getDistance(lat1, lng1, lat2, lng2);
			
			int angle = NewPopSpotMapActivity.directionAngle(lat1, lng1, lat2, lng2);
			
			// Results are stored on each SpotPlace object; nothing is returned.
			mSpotPlace.setToDist(dist);
			mSpotPlace.setToAngle(angle);
		}
	}
}
