package com.alnora.gwfttx.rangebar;

import android.view.View;

/**
 * Wraps the three View.MeasureSpec mode constants so measure code can switch on an enum instead of
 * raw ints.
 */
public enum MeasureSpecMode {

    /**
     * You can draw your widget as big as you want, up to the specified size.
     */
    AT_MOST(View.MeasureSpec.AT_MOST),

    /**
     * You must draw widget at exactly size specified in size parameter.
     */
    EXACTLY(View.MeasureSpec.EXACTLY),
    /**
     * You are free to draw you widget as big or small as you want.
     */
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(int modeValue) {
        this.mModeValue = modeValue;
    }

    /**
     * @return the raw MeasureSpec mode value
     */
    public int getModeValue() {
        return mModeValue;
    }

    /**
     * Get MeasureSpecMode of the given MeasureSpec
     *
     * @param measureSpec
     * @return the matching mode, or null if none matches
     */
    public static MeasureSpecMode getMode(int measureSpec) {
        // Only the mode bits are compared; the size bits of the spec are dropped first. Returns
        // null only if the mode bits match none of the three constants.
        final int modeValue = View.MeasureSpec.getMode(measureSpec);
        for (MeasureSpecMode mode : values()) {
            if (mode.getModeValue() == modeValue) {
                return mode;
            }
        }
        return null;
    }

}
