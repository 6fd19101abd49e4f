package com.alnora.gwfttx.service;

/**
 * Static holder; GenLocation writes its field from main-looper callbacks.
 */
public class AmapLocation {
	/** Time (ms) of the last location callback; GenLocation sets it on every fix. */
	public static long lastAmapLocationTimer = 0;
}
