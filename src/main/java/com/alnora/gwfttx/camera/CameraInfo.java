package com.alnora.gwfttx.camera;

/**
 * One photo of the device gallery: file time (ms), path and rotation in degrees.
 */
public class CameraInfo {

	private long timer;
	private String cameraPath;
	private int cameraAngle;

	public CameraInfo(long timer, String cameraPath, int cameraAngle) {
		this.timer = timer;
		this.cameraPath = cameraPath;
		this.cameraAngle = cameraAngle;
	}

	public long getTimer() {
		return timer;
	}

	public String getCameraPath() {
		return cameraPath;
	}

	public int getCameraAngle() {
		return cameraAngle;
	}
}
