package com.alnora.gwfttx.service;

import android.os.Handler;

import com.alnora.gwfttx.trace.DateUtil;

/**
 * GPS self-test: waits up to LocalLocationService.getMinTimer() for a fresh fix and then sends
 * message 1901 to the handler. Mode 2 asks for a GPS fix (location type 2), any other mode for
 * any fix.
 */
public class GpsTestRunnable implements Runnable {
	private final int mode;
	private final Handler handler;

	public GpsTestRunnable(int mode, Handler handler) {
		this.mode = mode;
		this.handler = handler;
	}

	@Override
	public void run() {
		long startTimer = DateUtil.getMillis();
		// Polls once a second. After getMinTimer() ms, or when interrupted, it ends without
		// sending anything.
		while (DateUtil.getMillis() - startTimer < LocalLocationService.getMinTimer()) {
			GlobalParam gp = GlobalParam.getInstance();
			long fixTimer = mode == 2 ? gp.getLastGpsTimer() : gp.getLastTimer();
			// Only a fix younger than getMinTimer() ms counts; the same bound limits the wait.
			if (DateUtil.getMillis() - fixTimer < LocalLocationService.getMinTimer()) {
				handler.sendEmptyMessage(1901);
				return;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
