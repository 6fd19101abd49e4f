package com.alnora.gwfttx.service;

/**
 * Play state shared by the speech service, the player and the auto-play service: 4 loading, 1
 * playing, 2 paused, 3 stopped (0 before anything played).
 */
public class AutoPlayLock {
	/**
	 * Guarded by the instance monitor so every thread sees the latest value.
	 */
	private int state = 0;

	public synchronized int getState() {
		return state;
	}

	public synchronized void setState(int state) {
		this.state = state;
	}
}
