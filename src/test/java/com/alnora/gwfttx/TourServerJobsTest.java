package com.alnora.gwfttx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.gwfttx.pulltorefresh.SaveDetailed;
import com.alnora.gwfttx.pulltorefresh.WebActivity;
import com.alnora.gwfttx.server.TourServer;
import com.alnora.gwfttx.spotrectification.SpotImageErrorActivity;
import com.alnora.gwfttx.spotrectification.SpotRectificationActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The background network jobs (J122-J130) and the uploads of J62, J77, J120 and J140 against the
 * tour server stand-in, started on the ports the app's URLs use: 8080 (the fixed address,
 * tour.server) and 80 (the *.example hosts, fixed by the code).
 */
@RunWith(RobolectricTestRunner.class)
public class TourServerJobsTest {

	/**
	 * Root of the app's storage on the emulated SD card.
	 */
	static final String AT = "/sdcard/AudioTour/";
	static final String PKG = "com.alnora.gwfttx";
	/** The sample tour's Lake Pavilion thumbnail, named by its md5. */
	static final String THUMB = "19e0b81fbf6b43fcc13e3581e2e77d61";

	/** Started before the app of each test starts, which sends its launch statistics at once. */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Static, so one server serves the whole class. serverDown reassigns it when it restarts the
	 * server.
	 */
	static TourServer server;
	private int mark;

	@BeforeClass
	public static void startServer() throws Exception {
		// Both ports serve one folder, so a file is served whichever host the app asks.
		server = TourServer.start(tmp.getRoot(), 80, 8080);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		AppStart.clearStorage();
		// what earlier tests left on the server goes, but the launch statistics this test's app sent
		for (File f : tmp.getRoot().listFiles()) {
			if (!f.getName().equals("Share")) {
				delete(f);
			}
		}
		// Tests fill these Share folders, not the launch, so they are removed too.
		delete(served("Share/version"));
		delete(served("Share/uploaduseradd"));
		// Requests before this mark belong to earlier tests, and request() looks only after it.
		mark = requests().size();
	}

	static void delete(File f) {
		// Deletes children first, because File.delete fails on a non-empty folder. listFiles is
		// null for a plain file or a missing path.
		File[] list = f.listFiles();
		if (list != null) {
			for (File c : list) {
				delete(c);
			}
		}
		f.delete();
	}

	static File served(String path) {
		return new File(tmp.getRoot(), path);
	}

	static void serve(String path, byte[] data) throws Exception {
		served(path).getParentFile().mkdirs();
		Files.write(served(path).toPath(), data);
	}

	/** The requests the server has answered so far (it answers them one at a time). */
	static List<String> requests() {
		// Copied under the server's lock, so the list is not read while a request is being added.
		synchronized (server) {
			return new ArrayList<String>(server.requests);
		}
	}

	/** The first request of this test that starts so. */
	private String request(String start) {
		// Looks only at this test's requests, and the first match wins.
		List<String> got = requests().subList(mark, requests().size());
		for (String line : got) {
			if (line.startsWith(start)) {
				return line;
			}
		}
		throw new AssertionError("no request " + start + " in " + got);
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected Wi-Fi, which the downloads and uploads below need.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * A zip with one entry holding the text in UTF-8.
	 */
	static byte[] zip(String name, String text) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		zos.putNextEntry(new ZipEntry(name));
		zos.write(text.getBytes("UTF-8"));
		zos.close();
		return bos.toByteArray();
	}

	/**
	 * Launcher → first-install unpack → home. Robolectric ends each test's app (onTerminate →
	 * quitApplication clears GenLocation's first-fix flag), and AppStart.toHome's single fix can come
	 * before the splash listens for fixes; so fixes come each second, as a GPS gives them.
	 */
	static AudioTourTestActivityNew home() {
		// setup() takes the splash through create, start and resume.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppStart.run(500);
		splash.findViewById(R.id.splash_entry).performClick();
		return located();
	}

	static AudioTourTestActivityNew located() {
		// Up to 40 rounds of 1 s, each followed by a new fix, stopping once a screen start is
		// pending.
		for (int i = 0; i < 40 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			AppStart.run(1000);
			AppStart.fix(AppStart.LAT, AppStart.LNG, 10);
		}
		return AppStart.follow(AudioTourTestActivityNew.class, 3000);
	}

	/** The next start on an installed device, up to the home screen. */
	static void restart() {
		// Unlike home(), there is no entry tap: the next screen is awaited straight away.
		Robolectric.buildActivity(SplashActivity.class).setup();
		located();
	}

	/** Home → More → settings. */
	static AudioTourSetActivity settings(AudioTourTestActivityNew home) {
		home.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.more_set).performClick();
		return AppStart.follow(AudioTourSetActivity.class, 3000);
	}

	/** Home → guide map. */
	static NewGuidMapActivity_SdkMapNew guideMap(AudioTourTestActivityNew home) {
		home.findViewById(R.id.ll_fab).performClick();
		NewGuidMapActivity_SdkMapNew map = AppStart.follow(NewGuidMapActivity_SdkMapNew.class, 5000);
		// Gives the map two seconds to load its markers.
		AppStart.run(2000);
		return map;
	}

	// J122: each start counts itself and posts the count with the app's identity
	@Test
	public void launchStatisticsArePostedAtStart() throws Exception {
		home();
		String line = "";
		// Keeps the last match, since earlier tests' apps posted to the same kept Share folder.
		for (String l : requests()) {
			if (l.startsWith("POST /Share/datewh?")) {
				line = l;
			}
		}
		assertTrue(line, line.startsWith("POST /Share/datewh?id=") && line.contains("&packagename=" + PKG + "&storename="));
		String[] bodies = served("Share/datewh").list();
		// With bodies numbered from 1, body-N (N being the file count) is the newest.
		String body = read(served("Share/datewh/body-" + bodies.length));
		assertTrue(body, body.contains("\"logintime\":\"1\""));
		assertTrue(body, body.contains("\"packagename\":\"" + PKG + "\""));
	}

	// J123
	@Test
	public void homeOpenSendsTheUsagePing() throws Exception {
		home();
		AppStart.run(1000);
		String line = request("GET /digest/TourUpdate?");
		assertTrue(line, line.contains("&p=" + PKG + "&v=2.13&"));
		assertTrue(line, line.contains("&type=0&"));
	}

	// J124: the voice pack on the server offers the recorded voice in the first-run chooser
	@Test
	public void liveVoiceProbeOffersTheRecordedVoice() throws Exception {
		serve("s/" + PKG + "/audio.zip", zip("a.txt", "a"));
		home();
		AppStart.run(1000);
		// The status in the line shows the probe found the pack.
		request("GET /s/" + PKG + "/audio.zip 200");
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.rb_tmdown).getVisibility());
	}

	// J124, no pack on the server (404): the recorded voice is not offered
	@Test
	public void liveVoiceProbeWithoutThePackHidesTheRecordedVoice() throws Exception {
		home();
		AppStart.run(1000);
		request("GET /s/" + PKG + "/audio.zip 404");
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, chooser.findViewById(R.id.rb_tmdown).getVisibility());
	}

	// J130: recorded voice pack downloaded on Wi-Fi and unpacked into the tour folder
	@Test
	public void recordedVoicePackIsDownloadedAndUnpacked() throws Exception {
		serve("s/" + PKG + "/audio.zip", zip("audio/102brief.amr", "voice of 102"));
		home();
		AppStart.run(1000);
		// Wi-Fi is set before the choice is made, because the download in this job runs on Wi-Fi.
		wifi();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		chooser.findViewById(R.id.rb_tmdown).performClick();
		chooser.findViewById(R.id.bt_next).performClick();
		AppStart.run(3000);
		// The pack is kept unchanged as spots.zip, and its entry is unpacked under the storage
		// root.
		assertArrayEquals(Files.readAllBytes(served("s/" + PKG + "/audio.zip").toPath()),
				Files.readAllBytes(new File(AT + PKG + "/Resource/spots.zip").toPath()));
		assertEquals("voice of 102", read(new File(AT + "audio/102brief.amr")));
		assertEquals(ApkXFInstaller.TM, PreferencesUtils.getInt(RuntimeEnvironment.getApplication(), ApkXFInstaller.PreferencesKey));
	}

	// J130: the speech engine package downloaded on Wi-Fi and handed to the package installer
	@Test
	public void speechEngineIsDownloadedAndInstalled() throws Exception {
		serve("xfAPK/SpeechService.apk", "engine package".getBytes("UTF-8"));
		home();
		AppStart.run(1000);
		wifi();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		chooser.findViewById(R.id.rb_xfdown).performClick();
		chooser.findViewById(R.id.bt_next).performClick();
		AppStart.run(2000);
		assertEquals("engine package", read(new File(AT + "xfAPK/SpeechService.apk")));
		// The download is handed on as a view of an Android package archive.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	// J130 with the package missing on the server: toast, nothing kept
	@Test
	public void missingDownloadShowsTheNetworkToast() throws Exception {
		home();
		AppStart.run(1000);
		wifi();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		chooser.findViewById(R.id.rb_xfdown).performClick();
		chooser.findViewById(R.id.bt_next).performClick();
		AppStart.run(2000);
		request("GET /xfAPK/SpeechService.apk 404");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failinternet), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(AT + "xfAPK/SpeechService.apk").exists());
	}

	// J125: photos and notes left in the upload folders go up on the next start on Wi-Fi
	@Test
	public void pendingUploadsGoUpAtTheNextStartOnWifi() throws Exception {
		home();
		// Two photos go in the upload queue and a note in the app's own onsite folder.
		new File(AT + "upload").mkdirs();
		Files.write(new File(AT + "upload/p1.jpg").toPath(), "photo 1".getBytes("UTF-8"));
		Files.write(new File(AT + "upload/p2.jpg").toPath(), "photo 2".getBytes("UTF-8"));
		new File(AT + PKG + "/yhy_onsite/102").mkdirs();
		Files.write(new File(AT + PKG + "/yhy_onsite/102/note.txt").toPath(), "a note".getBytes("UTF-8"));
		wifi();
		restart();
		assertEquals("photo 1", read(served("tourUpload/upload/p1.jpg")));
		assertEquals("photo 2", read(served("tourUpload/upload/p2.jpg")));
		assertEquals("a note", read(served("tourUpload/upload/note.txt")));
		// The queue is emptied after the upload, while the onsite note stays where it was.
		assertEquals(0, new File(AT + "upload").list().length);
		assertTrue(new File(AT + PKG + "/yhy_onsite/102/note.txt").exists());
	}

	// J125 with the server down: the photos stay queued
	@Test
	public void pendingUploadsStayWhenTheServerIsDown() throws Exception {
		home();
		new File(AT + "upload").mkdirs();
		Files.write(new File(AT + "upload/p1.jpg").toPath(), "photo 1".getBytes("UTF-8"));
		wifi();
		serverDown(new Runnable() {
			public void run() {
				restart();
			}
		});
		assertTrue(new File(AT + "upload/p1.jpg").exists());
	}

	// J127: the map panel of a spot whose thumbnail is missing downloads it by md5 and shows it;
	// while the server lacks it (404) the default picture stays and nothing is kept
	@Test
	public void spotPanelDownloadsItsMissingThumbnail() throws Exception {
		AudioTourTestActivityNew home = home();
		File thumb = new File(AT + "thumb/" + THUMB);
		// The thumbnail is read and then deleted, so the panel has to fetch it.
		byte[] picture = Files.readAllBytes(thumb.toPath());
		thumb.delete();
		NewGuidMapActivity_SdkMapNew screen = guideMap(home);
		ImageView panelImage = (ImageView) screen.findViewById(R.id.imgTitle);
		openPanel(screen, "Lake Pavilion");
		request("GET /tourUpload/image?type=3&md5=" + THUMB + " 404");
		assertFalse(thumb.exists());
		assertFalse(panelImage.getDrawable() instanceof BitmapDrawable);
		serve("tourUpload/image/" + THUMB, picture);
		// Opens another spot first, so reopening Lake Pavilion loads its panel again.
		openPanel(screen, "East Gate");
		openPanel(screen, "Lake Pavilion");
		// request() still finds this line, because its status differs from the 404 line.
		request("GET /tourUpload/image?type=3&md5=" + THUMB + " 200");
		assertArrayEquals(picture, Files.readAllBytes(thumb.toPath()));
		assertTrue(panelImage.getDrawable() instanceof BitmapDrawable);
	}

	/** Taps the map's markers until the spot panel shows the named spot. */
	static void openPanel(NewGuidMapActivity_SdkMapNew screen, String name) {
		TextView shown = (TextView) screen.findViewById(R.id.play_spotname);
		// Loops over a copy of the markers in case a click changes the list.
		for (Marker m : new java.util.ArrayList<Marker>(map(screen).markers)) {
			if (m.visible) {
				map(screen).onMarkerClickListener.onMarkerClick(m);
				AppStart.run(300);
				// getText returns a CharSequence, hence contentEquals.
				if (name.contentEquals(shown.getText())) {
					// Time for the panel to load, including any thumbnail download.
					AppStart.run(2000);
					return;
				}
			}
		}
		throw new AssertionError("no marker opens " + name);
	}

	static AMap map(NewGuidMapActivity_SdkMapNew screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.amap_fragment)).getMap();
	}

	// J129: a served version.xml without the installed version enables the update entry
	@Test
	public void newerServedVersionShowsTheUpdateBadge() throws Exception {
		// 2.14 differs from the installed version, so the entry is enabled.
		serve("Share/version/" + PKG + "/version.xml", "<version><name>2.14</name></version>".getBytes("UTF-8"));
		AudioTourSetActivity set = settings(home());
		AppStart.run(1000);
		assertEquals(View.VISIBLE, set.findViewById(R.id.version_new).getVisibility());
		assertTrue(set.findViewById(R.id.versionupdate).isClickable());
	}

	// J129: the installed version served, or no version.xml (404): the entry stays disabled
	@Test
	public void currentOrMissingVersionKeepsTheEntryDisabled() throws Exception {
		AudioTourTestActivityNew home = home();
		AudioTourSetActivity set = settings(home);
		AppStart.run(1000);
		request("GET /Share/version/" + PKG + "/version.xml 404");
		assertEquals(View.GONE, set.findViewById(R.id.version_new).getVisibility());
		serve("Share/version/" + PKG + "/version.xml", "<version><name>2.13</name></version>".getBytes("UTF-8"));
		// The old settings screen is closed, so the check runs again on a fresh one.
		set.finish();
		set = settings(home);
		AppStart.run(1000);
		request("GET /Share/version/" + PKG + "/version.xml 200");
		assertEquals(View.GONE, set.findViewById(R.id.version_new).getVisibility());
		assertFalse(set.findViewById(R.id.versionupdate).isClickable());
	}

	/** Runs the step with the server down, then starts it again. */
	static void serverDown(Runnable step) throws Exception {
		// The finally block restarts the server even if the step throws, so later tests still have
		// it.
		server.stop();
		try {
			step.run();
		} finally {
			// Reassigns the static field, so stopServer stops the new server.
			server = TourServer.start(tmp.getRoot(), 80, 8080);
		}
	}

	// J62: the corrections folder goes up zipped on Wi-Fi and is emptied once the server says
	// "true"; with the server down it is kept
	@Test
	public void correctionsAreUploadedAsAZip() throws Exception {
		// Two spot notes wait in the corrections folder before the app starts.
		File note = new File(AT + "SummerPalace/yhy_onsite/102/note.txt");
		note.getParentFile().mkdirs();
		Files.write(note.toPath(), "the pavilion is red".getBytes("UTF-8"));
		new File(AT + "SummerPalace/yhy_onsite/101").mkdirs();
		Files.write(new File(AT + "SummerPalace/yhy_onsite/101/note.txt").toPath(), "the gate moved".getBytes("UTF-8"));
		final AudioTourSetActivity set = settings(home());
		wifi();
		final TextView submit = (TextView) set.findViewById(R.id.updatemyspot);
		serverDown(new Runnable() {
			public void run() {
				submit.performClick();
				AppStart.run(2000);
			}
		});
		// With the server down, the notes are kept.
		assertTrue(note.exists());
		submit.performClick();
		AppStart.run(2000);
		// The zip as the server stored it, under its upload name.
		ZipFile zip = new ZipFile(served("Share/uploaduseradd/02:00:00:00:00:00.zip"));
		List<String> notes = new ArrayList<String>();
		for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
			notes.add(entry.getName() + " " + new String(zip.getInputStream(entry).readAllBytes(), "UTF-8"));
		}
		zip.close();
		// Sorted because the order of the zip entries is not checked.
		java.util.Collections.sort(notes);
		assertEquals("[101/note.txt the gate moved, 102/note.txt the pavilion is red]", notes.toString());
		// After the upload the folder is emptied and no local zip is left.
		assertEquals(0, new File(AT + "SummerPalace/yhy_onsite").list().length);
		assertFalse(new File(AT + "SummerPalace/02:00:00:00:00:00.zip").exists());
		assertEquals(set.getString(R.string.my_correction), submit.getText().toString());
	}

	// J77: the photos of a spot correction and their description go up on Wi-Fi; the screen
	// closes with the success toast and the upload queue is emptied
	@Test
	public void correctionPhotosAreUploaded() throws Exception {
		NewGuidMapActivity_SdkMapNew screen = guideMap(home());
		openPanel(screen, "Lake Pavilion");
		wifi();
		screen.findViewById(R.id.btn_calib_spot).performClick();
		AppStart.follow(SpotRectificationActivity.class, 2000).findViewById(R.id.btn_correction_photo).performClick();
		SpotImageErrorActivity photos = AppStart.follow(SpotImageErrorActivity.class, 2000);
		GridView strip = (GridView) photos.findViewById(R.id.list);
		List<String> taken = new ArrayList<String>();
		for (int color : new int[] { 0xff0000ff, 0xff00ff00 }) {
			strip.getAdapter().getView(strip.getAdapter().getCount() - 1, null, strip).findViewById(R.id.grid_img).performClick();
			Intent camera = shadowOf(photos).getNextStartedActivity();
			String shot = camera.getStringExtra("tmpsavepath");
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			FileOutputStream out = new FileOutputStream(shot);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// The bytes as text, so the lists of photos can be sorted and compared.
			taken.add(java.util.Arrays.toString(Files.readAllBytes(new File(shot).toPath())));
			shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("tmpsavepath", shot));
			AppStart.run(300);
		}
		photos.getActionBar().getCustomView().findViewById(R.id.btn_submit).performClick();
		AppStart.run(3000);
		String info = read(served("tourUpload/upload/imageinfo.txt"));
		List<String> sent = new ArrayList<String>();
		for (String name : served("tourUpload/upload").list()) {
			if (name.endsWith(".jpg")) {
				// The description lists each uploaded jpg by name.
				assertTrue(info, info.contains("{\"name\": \"" + name + "\"}"));
				sent.add(java.util.Arrays.toString(Files.readAllBytes(served("tourUpload/upload/" + name).toPath())));
			}
		}
		// Both lists are sorted because the upload order need not match the order the photos were
		// taken.
		java.util.Collections.sort(taken);
		java.util.Collections.sort(sent);
		assertEquals(taken, sent);
		assertEquals(0, new File(AT + "upload").list().length);
		assertTrue(photos.isFinishing());
		assertEquals(photos.getString(R.string.txt_submit_success), ShadowToast.getTextOfLatestToast());
	}

	// J120: an article not saved before is sent to the server when made a favourite
	@Test
	public void newFavouriteArticleIsSent() throws Exception {
		home();
		SaveDetailed article = new SaveDetailed();
		article.setId("a1");
		// The quotes check that the title is escaped in the JSON that is sent.
		article.setTitle("Spring in the \"park\"");
		article.setContext("Blossoms");
		article.setImageurl("http://www.tourdata.example/a1.jpg");
		article.setIntenturl("http://www.tourdata.example/a1.html");
		WebActivity page = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("information", article)).setup().get();
		page.findViewById(R.id.update).performClick();
		AppStart.run(500);
		assertEquals(page.getString(R.string.savesuccess), ((TextView) page.findViewById(R.id.saveing)).getText().toString());
		String[] bodies = served("digest/receive").list();
		// setUp emptied the server folder, so the only body is this article's.
		String body = read(served("digest/receive/" + bodies[0]));
		assertTrue(body, body.startsWith("{\"Id\":\"a1\",\"imageurl\":\"http://www.tourdata.example/a1.jpg\",\"title\":\"Spring in the \\\"park\\\"\",\"context\":\"Blossoms\""));
	}

	// J140: the feedback text is posted; the form closes with thanks, or with the server down
	// stays open with the network toast
	@Test
	public void feedbackIsPosted() throws Exception {
		AudioTourSetActivity set = settings(home());
		set.findViewById(R.id.userback).performClick();
		final UserBackActivity form = AppStart.follow(UserBackActivity.class, 2000);
		((EditText) form.findViewById(R.id.et_userback)).setText("More benches, please");
		// The first send runs with the server stopped.
		serverDown(new Runnable() {
			public void run() {
				form.findViewById(R.id.btn_userback_send).performClick();
				AppStart.run(2000);
			}
		});
		assertEquals(form.getString(R.string.failinternet), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		form.findViewById(R.id.btn_userback_send).performClick();
		AppStart.run(2000);
		// The first body the restarted server received.
		String[] bodies = served("digest/userback").list();
		assertTrue(read(served("digest/userback/" + bodies[0])).contains("\"context\":\"More benches, please\""));
		assertEquals(form.getString(R.string.screens_userback_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
	}
}
