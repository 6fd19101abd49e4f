package com.alnora.gwfttx.service;

import com.alnora.gwfttx.MyApp;

/**
 * Extracts the assets resource.zip into the resource folder.
 */
public class ResourceUnzipRunnable implements Runnable {

	@Override
	public void run() {
		// Runs on the thread that runs this, so the caller can keep the extraction off the main
		// thread.
		MyApp.resourceUnzip();
	}
}
