package com.alnora.gwfttx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.alnora.gwfttx.ForJson.MainResourceInfo;
import com.alnora.gwfttx.happytour.map.utils.PackageInfos;
import com.alnora.gwfttx.service.GenLocation;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The host's part of a start: drives the app as a user starts it, from an empty /sdcard/AudioTour. */
public class AppStart {

	/** A point inside the sample scene (Demo Park). */
	public static final double LAT = 39.9985, LNG = 116.2755;

	public static void clearStorage() {
		delete(new File("/sdcard/AudioTour"));
	}

	private static void delete(File f) {
		File[] list = f.listFiles();
		if (list != null) {
			for (File c : list) {
				delete(c);
			}
		}
		f.delete();
	}

	/** A later start in the same JVM as in a new process: the static state a start reads begins empty again. */
	public static void newProcess() {
		ReflectionHelpers.setStaticField(SplashActivity.class, "bSplashDone", false);
		ReflectionHelpers.setStaticField(PackageInfos.class, "instance", null);
		MainResourceInfo.getInstance().mDataTag.clear();
	}

	/** Runs the main looper and real background threads for ms of device time. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Gives Android's location service a fix, as the device's GPS would. */
	public static void fix(double lat, double lng, float accuracy) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
	}

	/** Puts the device on Wi-Fi (ConnectivityManager.TYPE_WIFI), mobile data (TYPE_MOBILE) or, for -1, no network. */
	public static void network(int type) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo active = null;
		for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			boolean up = t == type;
			NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, up);
			cm.setNetworkInfo(t, info);
			if (up) {
				active = info;
			}
		}
		cm.setActiveNetworkInfo(active);
	}

	/** Waits (device time) for the app to start an activity of the given class and brings it up. */
	public static <T extends Activity> T follow(Class<T> type, long ms) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (long t = 0; t < ms; t += 100) {
			Intent next = app.getNextStartedActivity();
			if (next != null && type.getName().equals(next.getComponent().getClassName())) {
				ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
				System.out.println("reached: " + type.getSimpleName());
				return c.get();
			}
			run(100);
		}
		throw new AssertionError(type.getSimpleName() + " not started");
	}

	/** Launcher → first-install unpack → scene loaded → home screen. */
	public static AudioTourTestActivityNew toHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("reached: SplashActivity");
		View entry = splash.findViewById(R.id.splash_entry);
		run(500);
		entry.performClick();
		for (int i = 0; i < 100 && !new File("/sdcard/AudioTour/SummerPalace/Installed.dat").exists(); i++) {
			run(200);
		}
		return located();
	}

	/** The GPS gives a fix each second until the app has one (an early fix finds no listener), then home opens. */
	public static AudioTourTestActivityNew located() {
		for (int i = 0; i < 60 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			run(1000);
			if (!GenLocation.isFirstLocation) {
				fix(LAT, LNG, 10);
			}
		}
		return follow(AudioTourTestActivityNew.class, 3000);
	}

	/**
	 * toHome for any test of a JVM, also a later one, whose unpack is quick: the GPS gives a fix each
	 * second, as a device's does, so the fix is not lost before the launcher asks for location.
	 */
	public static AudioTourTestActivityNew toHomeFixEachSecond() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		run(500);
		splash.findViewById(R.id.splash_entry).performClick();
		for (int i = 0; i < 60; i++) {
			fix(LAT, LNG, 10);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && AudioTourTestActivityNew.class.getName().equals(next.getComponent().getClassName())) {
				return Robolectric.buildActivity(AudioTourTestActivityNew.class, next).setup().get();
			}
			run(1000);
		}
		throw new AssertionError("home not started");
	}
}
