package com.alnora.gwfttx.spotrectification;

import android.content.Intent;

import com.alnora.gwfttx.AddNewSpotActivity;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;

/**
 * Name and category of the new spot the map prepared in DefinitionAdv.spNew, placed at the last
 * fix and saved as an onsite spot.
 */
public class AddSpotNameTypeActivity extends AddNewSpotActivity {

	@Override
	protected SpotPlace getSpot(Intent intent) {
		// The intent is ignored; DefinitionAdv.spNew must be set before this screen starts.
		return DefinitionAdv.spNew;
	}
}
