package com.alnora.gwfttx.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alnora.gwfttx.MyApp;

/**
 * Shows the float window over other apps through the WindowManager: one window at a time, the
 * big control window (FloatWindowBigView) or the small one (FloatWindowRangeSize).
 */
public class MyWindowManager {
	/** The float window now on screen, or null. */
	private static View floatWindow;

	/** Replaces the window on screen (the big control window) by the small one. */
	public static void changeSmallWindow() {
		removeFloatWindow();
		Context context = MyApp.getInstance();
		FloatWindowRangeSize smallWindow = new FloatWindowRangeSize(context);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(FloatWindowRangeSize.viewWidth,
				FloatWindowRangeSize.viewHeight, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(smallWindow, params);
		floatWindow = smallWindow;
	}

	/** Closes the float window (the play list has ended). */
	public static void Interpretationclose() {
		removeFloatWindow();
	}

	private static void removeFloatWindow() {
		if (floatWindow != null) {
			((WindowManager) MyApp.getInstance().getSystemService(Context.WINDOW_SERVICE)).removeView(floatWindow);
			floatWindow = null;
		}
	}
}
