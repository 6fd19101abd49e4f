/*
 * Drives the settings screen opened through home's More menu. Helpers set the reported network,
 * tap the way a finger does, and serve files from a local TourServer rooted at
 * target/settings-server. The tests cover the debug toggle, footprint scope, voice choice and its
 * fallback, the engine and voice-pack downloads, the switches, scene auto-play, offline data, the
 * corrections upload, the version check and the two link entries. Several tests build a second
 * AudioTourSetActivity to check that a choice is read back from storage rather than kept in
 * memory.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnora.gwfttx.happytour.map.utils.PackageInfos;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.server.TourServer;
import com.alnora.gwfttx.service.GlobalParam;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from home's More menu (slot 5), J49-J63, J129, J140, J141. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set only by startServer; it stays null in tests that need no server, and tearDown skips it
	 * then.
	 */
	TourServer server;
	/**
	 * Document root for the server; tests write its files before calling startServer.
	 */
	File served = new File("target/settings-server");

	@Before
	public void setUp() {
		AppStart.clearStorage();
		// the app reads its version record again from the emptied storage, as a new install does
		PackageInfos.SetShareADObject(null);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** Home → More → settings, as a user opens it. */
	static ActivityController<AudioTourSetActivity> open() {
		AudioTourTestActivityNew home = AppStart.toHomeFixEachSecond();
		AppStart.run(1000);
		home.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.more_set).performClick();
		Intent next;
		// The queue also holds activities started earlier by home, so entries are dropped until
		// the settings intent comes up.
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!AudioTourSetActivity.class.getName().equals(next.getComponent().getClassName()));
		// The screen is built from the intent the app really sent, so it sees the same extras.
		return Robolectric.buildActivity(AudioTourSetActivity.class, next).setup();
	}

	/** Network state as Android reports it: 0 none, 1 Wi-Fi, 2 mobile (Robolectric's default). */
	static void network(int status) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Status 0 leaves both networks disconnected; with 1 or 2 exactly one of them is
		// connected.
		boolean wifi = status == 1, mobile = status == 2;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** A finger's tap: a view that is not clickable does nothing. */
	static void tap(View v) {
		// Unlike performClick, touch events pass through the view's clickable state, which lets a
		// test see whether a radio takes taps.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs whatever the tap posted, before the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The store the mobile-data reminder and background-sound switches write to.
	 */
	static SharedPreferences ifremind() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ifremind", Context.MODE_PRIVATE);
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	void startServer() throws Exception {
		server = TourServer.start(served, 80, 8080);
	}

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void opensFromMoreMenuAndCloses() {
		AudioTourSetActivity set = open().get();
		View bar = set.getActionBar().getCustomView();
		assertEquals(set.getString(R.string.menu_setting), ((TextView) bar.findViewById(R.id.txt_title)).getText().toString());
		bar.findViewById(R.id.menu_back).performClick();
		assertTrue(set.isFinishing());
	}

	@Test
	public void tenTapsOnTheTitleSetDebug() {
		// Nine taps show no toast, and the tenth shows two; the later one reads "Set debug to
		// true".
		AudioTourSetActivity set = open().get();
		View title = set.getActionBar().getCustomView().findViewById(R.id.txt_title);
		int before = ShadowToast.shownToastCount();
		for (int i = 0; i < 9; i++) {
			title.performClick();
		}
		assertEquals(before, ShadowToast.shownToastCount());
		title.performClick();
		assertEquals(before + 2, ShadowToast.shownToastCount());
		assertEquals("Set debug to true", ShadowToast.getTextOfLatestToast());
		assertTrue(DefinitionAdv.getDebugStatus());
	}

	@Test
	public void footprintScopeIsKeptAndReadBack() {
		AudioTourSetActivity set = open().get();
		// The screen opens on scenic-area footprints. Picking rb_foot_set_all clears the flag, and
		// rb_foot_set sets it again.
		assertTrue(((RadioButton) set.findViewById(R.id.rb_foot_set)).isChecked());
		set.findViewById(R.id.rb_foot_set_all).performClick();
		assertFalse(GlobalParam.getInstance().isScenicAreaRecordFoots());
		// Built directly, not through open, so the radio state can only come from the stored
		// choice.
		AudioTourSetActivity again = Robolectric.buildActivity(AudioTourSetActivity.class).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.rb_foot_set_all)).isChecked());
		again.findViewById(R.id.rb_foot_set).performClick();
		assertTrue(GlobalParam.getInstance().isScenicAreaRecordFoots());
	}

	@Test
	public void voiceChoiceIsStored() throws Exception {
		// A file at the voice-pack path makes the recorded voice selectable.
		write(new File(DefinitionAdv.getMenAudioSavePath()), "pack");
		ActivityController<AudioTourSetActivity> c = open();
		AudioTourSetActivity set = c.get();
		// Across these tests, preference 3 goes with online speech (IsTTSMode true) and 2 with the
		// voice pack.
		assertEquals(3, PreferencesUtils.getInt(ApkXFInstaller.PreferencesKey));
		// no speech service app installed: its radio takes no tap
		tap(set.findViewById(R.id.rb_xfdown));
		assertFalse(((RadioButton) set.findViewById(R.id.rb_xfdown)).isChecked());
		tap(set.findViewById(R.id.rb_tmdown));
		assertEquals(2, PreferencesUtils.getInt(ApkXFInstaller.PreferencesKey));
		assertFalse(((RadioButton) set.findViewById(R.id.rb_xfonline)).isChecked());
		// the narration now plays the recorded voice files, not speech
		assertFalse(MyApp.getInstance().getTtsServcie().IsTTSMode);
		tap(set.findViewById(R.id.rb_xfonline));
		assertEquals(3, PreferencesUtils.getInt(ApkXFInstaller.PreferencesKey));
		assertTrue(MyApp.getInstance().getTtsServcie().IsTTSMode);
		assertFalse(((RadioButton) set.findViewById(R.id.rb_tmdown)).isChecked());
	}

	@Test
	public void resumeFallsBackToOnlineVoiceWithoutThePack() throws Exception {
		File pack = new File(DefinitionAdv.getMenAudioSavePath());
		write(pack, "pack");
		ActivityController<AudioTourSetActivity> c = open();
		AudioTourSetActivity set = c.get();
		// With the pack on disk, the pack download button is hidden.
		assertEquals(View.GONE, set.findViewById(R.id.bt_tm).getVisibility());
		tap(set.findViewById(R.id.rb_tmdown));
		assertEquals(2, PreferencesUtils.getInt(ApkXFInstaller.PreferencesKey));
		pack.delete();
		// Resuming checks for the pack again. Without it, the choice falls back to 3, the download
		// button returns and rb_tmdown stops taking taps.
		c.pause().resume();
		assertEquals(3, PreferencesUtils.getInt(ApkXFInstaller.PreferencesKey));
		assertTrue(((RadioButton) set.findViewById(R.id.rb_xfonline)).isChecked());
		assertEquals(View.VISIBLE, set.findViewById(R.id.bt_tm).getVisibility());
		assertFalse(set.findViewById(R.id.rb_tmdown).isClickable());
		assertEquals(set.getString(R.string.settext_down), ((TextView) set.findViewById(R.id.bt_xf)).getText().toString());
	}

	@Test
	public void engineDownloadAsksFirstOnMobileData() {
		// Robolectric reports mobile data by default, so the first tap asks first.
		AudioTourSetActivity set = open().get();
		set.findViewById(R.id.bt_xf).performClick();
		Dialog warn = ShadowDialog.getLatestDialog();
		assertEquals(set.getString(R.string.dialogwarn_title), text(warn, R.id.dialog_title));
		warn.findViewById(R.id.dialog_negative).performClick();
		assertFalse(warn.isShowing());
		// With no network, the same tap only shows the failinternet toast.
		network(0);
		set.findViewById(R.id.bt_xf).performClick();
		assertEquals(set.getString(R.string.failinternet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void engineOnDiskGoesToTheInstaller() throws Exception {
		// an installable package already downloaded (the build's own resource package stands in)
		File apk = new File(DefinitionAdv.DownApkFileName);
		apk.getParentFile().mkdirs();
		Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
		ActivityController<AudioTourSetActivity> c = open();
		AudioTourSetActivity set = c.get();
		Button bt_xf = (Button) set.findViewById(R.id.bt_xf);
		assertEquals(set.getString(R.string.install), bt_xf.getText().toString());
		bt_xf.performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer is pointed at the very file already on disk.
		assertEquals(apk.getPath(), install.getData().getPath());
		// back from the installer, which installed nothing here
		c.pause().resume();
		// Nothing was installed, so the flag stays false and the button still offers to install.
		assertFalse(ApkXFInstaller.INSTALLE_APK);
		assertEquals(set.getString(R.string.install), bt_xf.getText().toString());
	}

	@Test
	public void voicePackDownloadsOnWifi() throws Exception {
		// The pack is served at s/<package>/audio.zip and holds a single entry, voicepack/1.mp3.
		File zip = new File(served, "s/" + RuntimeEnvironment.getApplication().getPackageName() + "/audio.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("voicepack/1.mp3"));
		out.write("voice".getBytes());
		out.close();
		startServer();
		AudioTourSetActivity set = open().get();
		network(0);
		set.findViewById(R.id.bt_tm).performClick();
		// Without a network the tap is refused; Wi-Fi is set only afterwards.
		assertEquals(set.getString(R.string.failinternet), ShadowToast.getTextOfLatestToast());
		network(1);
		set.findViewById(R.id.bt_tm).performClick();
		// Polls up to 50 × 200 ms for the pack file, then gives 1000 ms more before the unpacked
		// entry is checked.
		for (int i = 0; i < 50 && !new File(DefinitionAdv.getMenAudioSavePath()).exists(); i++) {
			AppStart.run(200);
		}
		AppStart.run(1000);
		assertTrue(new File("/sdcard/AudioTour/voicepack/1.mp3").exists());
		// A finished download also switches the voice choice to the pack.
		assertEquals(2, PreferencesUtils.getInt(ApkXFInstaller.PreferencesKey));
	}

	@Test
	public void switchesStoreWhatTheAppReadsBack() {
		AudioTourSetActivity set = open().get();
		SharedPreferences p = ifremind();
		// "Turn off mobile-data reminders"
		set.findViewById(R.id.slideSwitch1).performClick();
		// Each default is the opposite of the value expected, so a missing key fails the check.
		assertFalse(p.getBoolean("remind_gprs", true));
		set.findViewById(R.id.slideSwitch1).performClick();
		assertTrue(p.getBoolean("remind_gprs", false));
		// "Turn off auto-broadcast": read by the auto-play of nearby spots
		assertTrue(MyApp.getInstance().getAutoPlayMarker());
		set.findViewById(R.id.slideSwitch2).performClick();
		assertFalse(MyApp.getInstance().getAutoPlayMarker());
		set.findViewById(R.id.slideSwitch2).performClick();
		assertTrue(MyApp.getInstance().getAutoPlayMarker());
		// "Turn off background sound"
		boolean bg = p.getBoolean(AudioTourSetActivity.BG_AUDIO_STATUS_TAG, false);
		set.findViewById(R.id.slideSwitch_bg_audio).performClick();
		// Using bg as the default means a missing key returns bg and fails against !bg.
		assertEquals(!bg, p.getBoolean(AudioTourSetActivity.BG_AUDIO_STATUS_TAG, bg));
		AudioTourSetActivity again = Robolectric.buildActivity(AudioTourSetActivity.class).setup().get();
		// After one toggle the stored flag is !bg, yet a new screen shows the switch checked as
		// bg. The switch reads as "turn off", so it is checked when the stored flag is false.
		assertEquals(bg, ((CompoundButton) again.findViewById(R.id.slideSwitch_bg_audio)).isChecked());
	}

	@Test
	public void sceneAutoPlaySwitch() {
		AudioTourSetActivity set = open().get();
		// the sample scene is dense enough: auto-play on after the install, "Turn off scene auto-play" off
		assertTrue(GlobalParam.AppSceneDensityIsOk());
		CompoundButton sw = (CompoundButton) set.findViewById(R.id.slideSwitch_auto_play);
		assertTrue(GlobalParam.getAppAutoPlay());
		// The switch is the "turn off" one, so it stays unchecked while auto-play is on.
		assertFalse(sw.isChecked());
		sw.performClick();
		assertFalse(GlobalParam.getAppAutoPlay());
		sw.performClick();
		assertTrue(GlobalParam.getAppAutoPlay());
		// a sparse scene asks before auto-play is turned back on
		MyApp.getInstance().getSceneObject().setScene_densitys(50);
		sw.performClick();
		// In a sparse scene, turning auto-play off needs no confirmation.
		assertFalse(GlobalParam.getAppAutoPlay());
		sw.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(set.getString(R.string.txt_auto_play_msg), text(ask, R.id.dialog_message));
		// Declining leaves the switch checked and auto-play off. The next tap, confirmed, turns it
		// on.
		ask.findViewById(R.id.dialog_negative).performClick();
		assertTrue(sw.isChecked());
		assertFalse(GlobalParam.getAppAutoPlay());
		sw.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertTrue(GlobalParam.getAppAutoPlay());
	}

	@Test
	public void offlineDataButtonShowsTheInstalledState() throws Exception {
		AudioTourSetActivity set = open().get();
		Button down = (Button) set.findViewById(R.id.downbutton);
		assertEquals(set.getString(R.string.settext_down), down.getText().toString());
		// the tap posts a message the screen does not handle: nothing changes
		down.performClick();
		AppStart.run(500);
		assertEquals(set.getString(R.string.settext_down), down.getText().toString());
		// The marker file makes a new screen show the download as done, with the button no longer
		// taking taps.
		write(new File(DefinitionAdv.INSTALLED_FILE_OFFLINE), "installation done");
		Button again = (Button) Robolectric.buildActivity(AudioTourSetActivity.class).setup().get().findViewById(R.id.downbutton);
		assertEquals(set.getString(R.string.txt_download_is_done), again.getText().toString());
		assertFalse(again.isClickable());
	}

	@Test
	public void correctionsAreZippedAndSentOnWifi() throws Exception {
		File onsite = new File(DefinitionAdv.SUMMERPALACE_ONSITE_PATH);
		// Two correction folders under the on-site path light have_new and make the send entry
		// active, unlike the empty case below.
		write(new File(onsite, "1001/note.txt"), "wrong name");
		write(new File(onsite, "1002/note.txt"), "moved");
		startServer();
		AudioTourSetActivity set = open().get();
		assertEquals(View.VISIBLE, set.findViewById(R.id.have_new).getVisibility());
		// mobile data: refused
		set.findViewById(R.id.updatemyspot).performClick();
		AppStart.run(500);
		assertEquals(set.getString(R.string.nowifi_uodate), ShadowToast.getTextOfLatestToast());
		network(1);
		set.findViewById(R.id.updatemyspot).performClick();
		TextView label = (TextView) set.findViewById(R.id.updatemyspot);
		assertEquals(set.getString(R.string.sending), label.getText().toString());
		// The zip is named after the device id and arrives under Share/uploaduseradd on the
		// server.
		String name = MyApp.getInstance().getDeviceId_2() + ".zip";
		File got = new File(served, "Share/uploaduseradd/" + name);
		// Polls up to 50 × 200 ms until the sent folders are removed from the on-site path.
		for (int i = 0; i < 50 && onsite.list().length > 0; i++) {
			AppStart.run(200);
		}
		AppStart.run(500);
		ZipFile zf = new ZipFile(got);
		assertNotNull(zf.getEntry("1001/note.txt"));
		assertNotNull(zf.getEntry("1002/note.txt"));
		zf.close();
		assertEquals(0, onsite.list().length);
		// The local copy of the zip is removed once it has been sent.
		assertFalse(new File(DefinitionAdv.SUMMERPALACE_PATH + name).exists());
		assertEquals(set.getString(R.string.my_correction), label.getText().toString());
		assertEquals(View.GONE, set.findViewById(R.id.have_new).getVisibility());
	}

	@Test
	public void noCorrectionsLeaveTheEntryDisabled() {
		AudioTourSetActivity set = open().get();
		assertFalse(set.findViewById(R.id.updatemyspot).isClickable());
		assertEquals(View.GONE, set.findViewById(R.id.have_new).getVisibility());
	}

	@Test
	public void aboutShowsTheVersion() {
		AudioTourSetActivity set = open().get();
		set.findViewById(R.id.aboutus).performClick();
		AppStart.run(100);
		// The about toast reports 2.13. The version test below therefore serves 2.14 as newer and
		// 2.13 as equal.
		assertEquals(set.getString(R.string.current_version) + "2.13", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckMarksANewerVersion() throws Exception {
		// The server answers the version check from Share/version/<package>/version.xml.
		File xml = new File(served, "Share/version/" + RuntimeEnvironment.getApplication().getPackageName() + "/version.xml");
		write(xml, "<version>2.14</version>");
		startServer();
		AudioTourSetActivity set = open().get();
		AppStart.run(1000);
		assertEquals(View.VISIBLE, set.findViewById(R.id.version_new).getVisibility());
		assertTrue(set.findViewById(R.id.versionupdate).isClickable());
		write(xml, "<version>2.13</version>");
		// A new screen checks the version again and finds the served version equal to its own.
		AudioTourSetActivity again = Robolectric.buildActivity(AudioTourSetActivity.class).setup().get();
		AppStart.run(1000);
		assertEquals(View.GONE, again.findViewById(R.id.version_new).getVisibility());
		assertFalse(again.findViewById(R.id.versionupdate).isClickable());
	}

	@Test
	public void feedbackAndDisclaimerOpen() {
		AudioTourSetActivity set = open().get();
		set.findViewById(R.id.userback).performClick();
		// Each entry starts its page within 1000 ms.
		AppStart.follow(UserBackActivity.class, 1000);
		set.findViewById(R.id.disclaimer).performClick();
		AppStart.follow(DisclaimerActivity.class, 1000);
	}
}
