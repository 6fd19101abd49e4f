package com.alnora.gwfttx.happytour.download;

/**
 * A download thread that can be told to stop.
 */
public class MultiDownloadNew extends Thread {

	public void stopRun() {
		interrupt();
	}
}
