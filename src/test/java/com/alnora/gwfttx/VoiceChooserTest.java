package com.alnora.gwfttx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnora.gwfttx.server.TourServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The first-run voice chooser (J64-J70): its choices, the mobile-data warning, the downloads, install and result. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChooserTest {
	private static final String PKG = "com.alnora.gwfttx";
	/**
	 * The fake engine's bytes, compared after the download to show the file arrived unchanged.
	 */
	private static final byte[] APK = "engine".getBytes();
	private static File site;
	private static TourServer server;
	private static Activity home;

	@BeforeClass
	public static void serve() throws Exception {
		site = Files.createTempDirectory("tour").toFile();
		new File(site, "xfAPK").mkdirs();
		Files.write(new File(site, "xfAPK/SpeechService.apk").toPath(), APK);
		// Started once for the class; the tests change only the pack file under site.
		server = TourServer.start(site, 80, 8080);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Before
	public void clear() throws Exception {
		// Each test starts from empty storage and a new process, so the chooser is a first run
		// again.
		AppStart.clearStorage();
		AppStart.newProcess();
		// The flag is static and outlives a test; the engine test leaves it true.
		ApkXFInstaller.INSTALLE_APK = false;
		// Without this file the probe finds no live voice, which noLiveVoiceHidesTheRecordedChoice
		// relies on.
		new File(site, "s/" + PKG + "/audio.zip").delete();
	}

	/** The recorded voice pack on the server: a clip, one with a Chinese name, a file at the root, and an entry that tries to leave AudioTour/. */
	private static void livePack() throws Exception {
		File zip = new File(site, "s/" + PKG + "/audio.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Every entry gets the same bytes, so one content check fits any of them.
		for (String name : new String[] { PKG + "/Resource/spots/101.mp3", PKG + "/Resource/spots/\u6e56\u5fc3\u4ead.mp3", "readme.txt", "../escape.txt" }) {
			out.putNextEntry(new ZipEntry(name));
			out.write("voice".getBytes());
		}
		out.close();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Home, then waits for the chooser the live-voice probe leads to. */
	private static Dialog chooser() {
		home = AppStart.toHome();
		// Polls at most 50 rounds of 200 ms; the latest dialog is returned even if it is not the
		// chooser, and the caller's asserts catch that.
		for (int i = 0; i < 50 && !isChooser(ShadowDialog.getLatestDialog()); i++) {
			AppStart.run(200);
		}
		return ShadowDialog.getLatestDialog();
	}

	private static boolean isChooser(Dialog d) {
		// Only the chooser has the Next button, which sets it apart from the other dialogs.
		return d != null && d.isShowing() && d.findViewById(R.id.bt_next) != null;
	}

	private static Dialog waitFor(int textId) {
		String text = app().getString(textId);
		// A dialog counts only if it is showing and its title view holds exactly this text; after
		// 100 rounds of 200 ms the test fails.
		for (int i = 0; i < 100; i++) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d.isShowing() && d.findViewById(R.id.tv_cutact_dialog_title_choose) != null && text.equals(text(d, R.id.tv_cutact_dialog_title_choose))) {
				return d;
			}
			AppStart.run(200);
		}
		throw new AssertionError("no dialog with " + text);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void choose(Dialog chooser, int radio) {
		((RadioButton) chooser.findViewById(radio)).setChecked(true);
		chooser.findViewById(R.id.bt_next).performClick();
	}

	private static int mode() {
		// In these tests 2 follows the recorded voice and 3 the synthesis choice, and 1 is lowered
		// to 3 while the engine is missing.
		return PreferencesUtils.getInt(app(), ApkXFInstaller.PreferencesKey);
	}

	// J64 + J65: first run, live voice reachable: all three choices, local synthesis preset, mode 3
	@Test
	public void firstRunShowsTheChooserWithAllChoices() throws Exception {
		livePack();
		Dialog chooser = chooser();
		assertTrue(chooser.isShowing());
		// Back cannot dismiss the chooser, so a choice is required.
		assertFalse(shadowOf(chooser).isCancelable());
		for (int id : new int[] { R.id.rb_xfdown, R.id.rb_tmdown, R.id.rb_xflocal }) {
			assertTrue(chooser.findViewById(id).isShown());
		}
		assertTrue(((RadioButton) chooser.findViewById(R.id.rb_xflocal)).isChecked());
		assertEquals(3, mode());
		// The first-run flag stays false until a choice is made.
		assertFalse(PreferencesUtils.getBoolean(app(), AudioTourTestActivityNew.PreferencesfirstKey));
	}

	// J65: without live voice the recorded-voice choice is hidden
	@Test
	public void noLiveVoiceHidesTheRecordedChoice() {
		Dialog chooser = chooser();
		assertFalse(chooser.findViewById(R.id.rb_tmdown).isShown());
		assertTrue(chooser.findViewById(R.id.rb_xfdown).isShown());
	}

	// J64: a later run shows no chooser and lowers mode 1 to 3 while the engine is missing
	@Test
	public void laterRunLowersTheEngineModeWithoutTheEngine() {
		PreferencesUtils.putBoolean(app(), AudioTourTestActivityNew.PreferencesfirstKey, true);
		PreferencesUtils.putInt(app(), ApkXFInstaller.PreferencesKey, 1);
		AppStart.toHome();
		AppStart.run(2000);
		assertFalse(isChooser(ShadowDialog.getLatestDialog()));
		assertEquals(3, mode());
	}

	// J66 + J68: local synthesis is set at once; the result dialog names it and OK closes it
	@Test
	public void localSynthesisIsSetAtOnce() {
		Dialog chooser = chooser();
		choose(chooser, R.id.rb_xflocal);
		assertTrue(PreferencesUtils.getBoolean(app(), AudioTourTestActivityNew.PreferencesfirstKey));
		assertFalse(chooser.isShowing());
		Dialog result = waitFor(R.string.settext_xf);
		assertEquals(app().getString(R.string.dialogset_successtitle), text(result, R.id.tv_title));
		assertEquals(3, mode());
		result.findViewById(R.id.tv_cancle).performClick();
		assertFalse(result.isShowing());
	}

	// J66: without a network a download choice only gets the toast; the chooser stays
	@Test
	public void offlineDownloadChoiceAsksForTheInternet() {
		// Set before chooser() so the first run already sees no network.
		AppStart.network(-1);
		Dialog chooser = chooser();
		choose(chooser, R.id.rb_xfdown);
		assertEquals(app().getString(R.string.failinternet), ShadowToast.getTextOfLatestToast());
		assertTrue(chooser.isShowing());
	}

	// J66 + J130 + J69 + J68: on Wi-Fi the recorded pack is fetched, unpacked inside AudioTour/ only,
	// and the recorded voice is set
	@Test
	public void recordedPackOnWifiIsUnpackedAndSet() throws Exception {
		livePack();
		AppStart.network(ConnectivityManager.TYPE_WIFI);
		choose(chooser(), R.id.rb_tmdown);
		waitFor(R.string.settext_tureman);
		assertEquals(2, mode());
		assertArrayEquals("voice".getBytes(), Files.readAllBytes(new File("/sdcard/AudioTour/" + PKG + "/Resource/spots/101.mp3").toPath()));
		assertArrayEquals("voice".getBytes(), Files.readAllBytes(new File("/sdcard/AudioTour/" + PKG + "/Resource/spots/\u6e56\u5fc3\u4ead.mp3").toPath()));
		assertArrayEquals("voice".getBytes(), Files.readAllBytes(new File("/sdcard/AudioTour/readme.txt").toPath()));
		// The downloaded archive is kept as spots.zip after unpacking.
		assertTrue(new File("/sdcard/AudioTour/" + PKG + "/Resource/spots.zip").exists());
		// The "../" entry must not be written one level above AudioTour/.
		assertFalse(new File("/sdcard/escape.txt").exists());
	}

	// J66 + J130: a recorded pack that does not unpack closes the download dialog with a message
	@Test
	public void recordedPackThatDoesNotUnpackEndsTheDownload() throws Exception {
		livePack();
		// Replaces the pack after livePack(), so the probe still finds a file but the download
		// gets bytes that are not a zip.
		Files.write(new File(site, "s/" + PKG + "/audio.zip").toPath(), "not a zip".getBytes());
		AppStart.network(ConnectivityManager.TYPE_WIFI);
		choose(chooser(), R.id.rb_tmdown);
		// The loading dialog shown right after the choice; the loop waits for it to close.
		Dialog load = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 100 && load.isShowing(); i++) {
			AppStart.run(200);
		}
		// The download itself succeeds; only the unpacking fails.
		assertTrue(new File("/sdcard/AudioTour/" + PKG + "/Resource/spots.zip").exists());
		assertFalse(load.isShowing());
		assertEquals(app().getString(R.string.failinternet), ShadowToast.getTextOfLatestToast());
	}

	// J66 + J67 + J130 + J69 + J70: on mobile data the engine download warns first; cancel goes back
	// to the chooser; "download" fetches the engine and hands it to the installer; back on home with
	// the engine still missing, the result falls back to online synthesis (mode 3)
	@Test
	public void engineOnMobileDataWarnsThenInstalls() throws Exception {
		AppStart.network(ConnectivityManager.TYPE_MOBILE);
		Dialog chooser = chooser();
		choose(chooser, R.id.rb_xfdown);
		Dialog warn = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.dialogwarn_message), text(warn, R.id.dialog_message));
		// Cancel builds a new chooser rather than showing the old one again.
		warn.findViewById(R.id.dialog_negative).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(chooser, again);
		assertTrue(isChooser(again));

		choose(again, R.id.rb_xfdown);
		// The positive button on the mobile-data warning starts the engine download.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		Intent install = null;
		for (int i = 0; i < 100 && install == null; i++) {
			AppStart.run(200);
			// The installer is started as an activity, so the test polls the started-activity
			// queue.
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("installer not started", install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(APK, Files.readAllBytes(new File("/sdcard/AudioTour/xfAPK/SpeechService.apk").toPath()));
		assertTrue(ApkXFInstaller.INSTALLE_APK);

		// Acts as the return from the installer; the engine is still not installed, so the mode
		// falls to 3 and the flag clears.
		ReflectionHelpers.callInstanceMethod(home, "onResume");
		waitFor(R.string.settext_xf);
		assertEquals(3, mode());
		assertFalse(ApkXFInstaller.INSTALLE_APK);
	}
}
