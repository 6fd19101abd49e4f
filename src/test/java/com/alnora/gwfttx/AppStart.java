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

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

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
		fix(LAT, LNG, 10);
		return follow(AudioTourTestActivityNew.class, 30000);
	}

	/** Network as the device reports it: 0 none, 1 Wi-Fi, 2 mobile data (Robolectric's default). */
	public static void network(int status) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type = 1; type >= 0; type--) {
			boolean on = status == (type == ConnectivityManager.TYPE_WIFI ? 1 : 2);
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on));
		}
	}
}
