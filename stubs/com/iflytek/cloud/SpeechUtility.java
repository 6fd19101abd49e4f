// Stand-in for the iFlytek speech SDK's utility (no registry serves it): no engine app is installed; its package is on the tour server.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;

	// null until createUtility has been called
	public static SpeechUtility getUtility() {
		return utility;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		return utility;
	}

	public boolean checkServiceInstalled() {
		return false;
	}

	public String getComponentUrl() {
		return "http://www.tourhost.example/xfAPK/SpeechService.apk";
	}

	// there is no engine app whose settings could open
	public boolean openEngineSettings(String type) {
		return false;
	}
}
