package com.alnora.gwfttx;

import android.content.Intent;

import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.service.GlobalParam;

/**
 * The spot form for the known spot "spotId" (tour id): category and brief are edited and saved as
 * its onsite record; result 1021 with "jsondata" and "type".
 */
public class AddNewSpotForJustActivity extends AddNewSpotActivity {

	/**
	 * The constructor runs before onCreate, so save() always answers with the edit result code.
	 */
	public AddNewSpotForJustActivity() {
		returnCode = NewGuidMapActivity_SdkMapNew.JUSTSPOTEDIT_RETURN;
	}

	@Override
	protected SpotPlace getSpot(Intent intent) {
		// A missing "spotId" is looked up as -1.
		return GlobalParam.getInstance().getSpotPlaceForId(intent.getIntExtra("spotId", -1));
	}
}
