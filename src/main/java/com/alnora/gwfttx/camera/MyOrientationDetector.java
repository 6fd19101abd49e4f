package com.alnora.gwfttx.camera;

/**
 * Type of the unused field CamActivity.cameraOrientation; CamActivity tracks the orientation with
 * its own OrientationEventListener.
 */
public class MyOrientationDetector {
}
