/*
 * Robolectric tests for the home screen, each reached through AppStart.toHome() after clear()
 * wipes storage and starts a fresh process state. They check what home shows from the sample
 * scene, which screen each control starts, read through next(), which runs 300 ms of device time
 * and pops the next started intent, and how home reacts to network, GPS, dialogs, pages and Back.
 * Some tests change the loaded scene object or write data files and then build a new home activity
 * so the change is read. The exit test traps System.exit with a security manager so the process
 * survives to check what quitting cleared.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotTypeClass;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.spotview.SpotActivityV3;
import com.alnora.gwfttx.spotview.SubSceneActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen (J9-J18): its content, the guide start, the preview map, the More menu, the pages, leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Before
	public void clear() {
		// Storage is wiped and a new process state is set up so no test sees another's installed
		// data or singletons.
		AppStart.clearStorage();
		AppStart.newProcess();
	}

	private static Intent next() {
		// 300 ms of device time let a click's start request go through; the popped intent is null
		// when nothing started.
		AppStart.run(300);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		// The screen's simple name is the failure message when nothing started.
		assertNotNull(screen.getSimpleName() + " not started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static TextView message(Dialog d) {
		// The app's own dialogs put their text in dialog_message, not in the platform's message
		// view.
		return (TextView) d.findViewById(R.id.dialog_message);
	}

	private static void gps(boolean on) {
		// Changes the shared location service, so the state holds for any activity built later in
		// the test.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	// J9
	@Test
	public void opensWithTheSceneTitleAuthorIconAndVersionMarker() {
		AudioTourTestActivityNew home = AppStart.toHome();
		AppStart.run(1000);
		View bar = home.getActionBar().getCustomView();
		assertEquals("Demo Park", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
		// The action bar's custom view carries the scene title and an icon drawable.
		assertNotNull(((ImageView) bar.findViewById(R.id.civ_mainicon)).getDrawable());
		assertEquals("Demo Park", text(home, R.id.tv_brieftitle));
		// Home leaves this footstep marker file on storage once it opens.
		assertTrue(new File("/sdcard/AudioTour/com.alnora.gwfttx/yhy_footstep/V2.13").exists());
		// a first install counts as an update: auto-play follows the scene density (100 > 80)
		assertTrue(home.getSharedPreferences("ifremind", Context.MODE_PRIVATE).getBoolean("SCENE_AUTO_PLAY_STATUS_TAG", false));
	}

	// J7 + J8: a start on installed data whose asset copy outlasts the 1-s wait before the scene read still opens home
	@Test
	public void laterStartWithASlowAssetCopyStillOpensHome() {
		// The first start installs the data; the splash built next is a later start on installed
		// data.
		AppStart.toHome();
		List<Runnable> held = new ArrayList<>();
		// AsyncTask work is collected instead of run, so the asset copy cannot finish during the
		// 1.5 s of device time that pass the 1-s wait.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppStart.run(1500);
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The default executor is restored before the held tasks run, and they then run in order
		// on the serial executor.
		held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
		// A non-null result shows that the slow start still got through to locating.
		assertNotNull(AppStart.located());
	}

	// J10: online, each of the three controls opens the guide map
	@Test
	public void onlineEachControlOpensTheGuideMap() {
		AudioTourTestActivityNew home = AppStart.toHome();
		for (int id : new int[] { R.id.riv_image, R.id.ll_fab, R.id.ll_replace }) {
			home.findViewById(id).performClick();
			Intent map = next();
			assertOpens(NewGuidMapActivity_SdkMapNew.class, map);
			// The map is opened with an empty title extra.
			assertEquals("", map.getStringExtra("title"));
		}
	}

	// J10: offline with GPS on, "enter" opens the nearby list offline; "cancel" stays
	@Test
	public void offlineWithGpsEntersTheOfflineList() {
		// The network is cut before home opens, so its controls ask about offline mode first.
		AppStart.network(-1);
		gps(true);
		AudioTourTestActivityNew home = AppStart.toHome();
		home.findViewById(R.id.ll_fab).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.txt_offline_mode), message(ask).getText().toString());
		// The negative button closes the dialog without starting anything.
		ask.findViewById(R.id.dialog_negative).performClick();
		assertFalse(ask.isShowing());
		assertNull(next());

		home.findViewById(R.id.riv_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		Intent list = next();
		assertOpens(NewPopSpotMapActivity.class, list);
		// The default of true makes the check pass only when the extra is really false.
		assertFalse(list.getBooleanExtra("isonline", true));
	}

	// J10: offline with GPS off (the harmless mistake): asks for GPS, goes to the location settings, and
	// enters the offline list only once GPS is on on return
	@Test
	public void offlineWithoutGpsAsksToTurnItOn() {
		AppStart.network(-1);
		gps(false);
		AudioTourTestActivityNew home = AppStart.toHome();
		home.findViewById(R.id.ll_fab).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		Dialog gpsDialog = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.tv_open_gps_info), message(gpsDialog).getText().toString());
		gpsDialog.findViewById(R.id.dialog_positive).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
		// The settings screen is started for a result with the request code this test expects.
		assertEquals(0x66, settings.requestCode);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());

		// The result code is ignored: the first return with GPS still off starts nothing, the
		// second with GPS on opens the offline list.
		shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertNull(next());
		gps(true);
		shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertOpens(NewPopSpotMapActivity.class, next());
	}

	// J11
	@Test
	public void previewMapIsBuiltOnceWhileTheNetworkIsUp() {
		// the system's sticky connectivity broadcast reaches the receiver when it registers
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// With the network up, home shows the live preview map instead of the static image.
		AudioTourTestActivityNew home = AppStart.toHome();
		AppStart.run(500);
		View map = home.findViewById(R.id.ll_replace);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.riv_image).getVisibility());
		AMap amap = ((SupportMapFragment) home.getSupportFragmentManager()
				.findFragmentByTag("amap_fragment")).getMap();
		// Gestures are off on the preview map; a click on it opens the guide map.
		assertFalse(amap.getUiSettings().allGestures);
		amap.onMapClickListener.onMapClick(null);
		assertOpens(NewGuidMapActivity_SdkMapNew.class, next());

		// Losing the network swaps the map for the image after the connectivity broadcast.
		AppStart.network(-1);
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppStart.run(300);
		assertEquals(View.VISIBLE, home.findViewById(R.id.riv_image).getVisibility());
		assertEquals(View.GONE, map.getVisibility());

		AppStart.network(ConnectivityManager.TYPE_WIFI);
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppStart.run(300);
		assertEquals(View.VISIBLE, map.getVisibility());
		// When the network returns the same AMap instance is shown again, so the preview is not
		// rebuilt.
		assertSame(amap, ((SupportMapFragment) home.getSupportFragmentManager()
				.findFragmentByTag("amap_fragment")).getMap());
	}

	// J12 (and btn_allspots on page 2)
	@Test
	public void moreMenuOpensEachEntryWithItsTitle() {
		AudioTourTestActivityNew home = AppStart.toHome();
		// Each row gives the menu entry id, the screen it must start and the title extra it must
		// carry.
		Object[][] entries = { { R.id.more_brief, BriefActivityV2.class, "Brief" },
				{ R.id.more_spot, SpotActivityV3.class, "Spots" },
				{ R.id.more_showfoot, ShowFootListV2.class, "Footprints" },
				{ R.id.more_article, WeiXinAbstartTest.class, "Articles" },
				{ R.id.more_apps, WebMoreApp.class, "More" },
				{ R.id.more_set, AudioTourSetActivity.class, "Settings" } };
		for (Object[] entry : entries) {
			// Picking an entry closes the menu, so it is reopened for every row.
			home.findViewById(R.id.btn_more).performClick();
			Dialog menu = ShadowDialog.getLatestDialog();
			assertTrue(menu.isShowing());
			menu.findViewById((Integer) entry[0]).performClick();
			assertFalse(menu.isShowing());
			Intent screen = next();
			assertOpens((Class<?>) entry[1], screen);
			assertEquals(entry[2], screen.getStringExtra("title"));
		}
		home.findViewById(R.id.btn_allspots).performClick();
		Intent spots = next();
		assertOpens(SpotActivityV3.class, spots);
		// The all-spots button on page 2 passes the sample scene id 1001.
		assertEquals(1001, spots.getIntExtra("scene_id", 0));
	}

	// J12: a slot whose name is not the expected screen's opens nothing; the other slots still do
	@Test
	public void moreMenuSlotWithAnotherNameOpensNothing() throws Exception {
		// A menu index with only two slots is written before home opens, so home reads it instead
		// of its own.
		File menu = new File("/sdcard/AudioTour/com.alnora.gwfttx/Resource/mainresourse/mainindex.json");
		menu.getParentFile().mkdirs();
		Files.write(menu.toPath(), ("{\"Info\": [{\"activity\": \"BriefActivityV2\", \"title\": \"Brief\"},"
				+ " {\"activity\": \"SpotActivityV3\", \"title\": \"Spots\"}]}").getBytes());
		AudioTourTestActivityNew home = AppStart.toHome();
		home.findViewById(R.id.btn_more).performClick();
		// With this index the spot entry starts nothing, while the brief entry still opens its
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.more_spot).performClick();
		assertNull(next());
		home.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.more_brief).performClick();
		assertOpens(BriefActivityV2.class, next());
	}

	// J13
	@Test
	public void hotSpotsOpenTheSubSceneOrTheSpotDetail() {
		AudioTourTestActivityNew home = AppStart.toHome();
		GridView grid = (GridView) home.findViewById(R.id.gv_spots);
		ListAdapter adapter = grid.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.tv_spot_name)).getText().toString());
		}
		// Hot spots are listed in this order in the sample.
		assertEquals("[Garden Court, East Gate, Lake Pavilion, Stone Bridge]", names.toString());

		// Garden Court, at position 0, is a sub scene, so it opens the sub-scene screen with its
		// id 1002.
		grid.performItemClick(null, 0, 0);
		Intent sub = next();
		assertOpens(SubSceneActivity.class, sub);
		assertEquals(1002, sub.getIntExtra("sub_scene_id", 0));

		// Lake Pavilion, at position 2, opens the spot detail for scene 1000 with its index in
		// that scene's spot list and both flags false, their defaults being true.
		grid.performItemClick(null, 2, 2);
		Intent detail = next();
		assertOpens(DetailSpotTestActivity.class, detail);
		assertEquals(1000, detail.getIntExtra("spinnerindex", 0));
		int posi = detail.getIntExtra("listposi", -1);
		assertEquals("Lake Pavilion", GlobalParam.getInstance().getSpotPlaces(1000).get(posi).getTourName());
		assertFalse(detail.getBooleanExtra("forguid", true));
		assertFalse(detail.getBooleanExtra("forsearch", true));
	}

	// J14: a short note shows whole without the link; a long one is cut at 350 and the link toggles it
	@Test
	public void introductionTextIsCutAndExpanded() {
		AudioTourTestActivityNew home = AppStart.toHome();
		SceneObject scene = MyApp.getInstance().getSceneObject();
		assertEquals(scene.getScene_note(), text(home, R.id.tv_baseinfomation));
		assertEquals(View.GONE, home.findViewById(R.id.tv_fullinfomation).getVisibility());

		StringBuilder note = new StringBuilder();
		// 23-character sentences repeated until the note reaches 500: 21 give 483, so 22 give 506.
		while (note.length() < 500) {
			note.append("A walk along the lake. ");
		}
		scene.setScene_note(note.toString());
		// A new home is built so the changed note is read.
		home = Robolectric.buildActivity(AudioTourTestActivityNew.class).setup().get();
		// Only the first 350 characters are shown, followed by "...".
		assertEquals(note.substring(0, 350) + "...", text(home, R.id.tv_baseinfomation));
		View link = home.findViewById(R.id.tv_fullinfomation);
		assertEquals(View.VISIBLE, link.getVisibility());
		// The link expands the full note and becomes the pack-up label; a second tap cuts it
		// again.
		link.performClick();
		assertEquals(note.toString(), text(home, R.id.tv_baseinfomation));
		assertEquals(home.getString(R.string.pack_up), text(home, R.id.tv_fullinfomation));
		link.performClick();
		assertEquals(note.substring(0, 350) + "...", text(home, R.id.tv_baseinfomation));
		assertEquals(home.getString(R.string.full_infomation), text(home, R.id.tv_fullinfomation));
	}

	private static List<String> cells(GridView grid) {
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Each cell reads as count, a space, then name, e.g. "4 Sights".
			cells.add(((TextView) cell.findViewById(R.id.tv_poi_count)).getText() + " "
					+ ((TextView) cell.findViewById(R.id.tv_poi_name)).getText());
		}
		return cells;
	}

	// J15: one type in the sample; six types give four cells and "other" with the last two summed
	@Test
	public void spotCountsByCategory() {
		AudioTourTestActivityNew home = AppStart.toHome();
		GridView grid = (GridView) home.findViewById(R.id.gv_pois);
		// The sample has one type, giving a single cell and a single column.
		assertEquals("[4 Sights]", cells(grid).toString());
		assertEquals(1, grid.getNumColumns());

		List<SpotTypeClass> types = new ArrayList<SpotTypeClass>();
		for (int t = 1; t <= 6; t++) {
			// Six types with counts 10, 20, ... 60.
			types.add(new SpotTypeClass(t, t * 10));
		}
		MyApp.getInstance().getSceneObject().setSpotTypeList(types);
		home = Robolectric.buildActivity(AudioTourTestActivityNew.class).setup().get();
		grid = (GridView) home.findViewById(R.id.gv_pois);
		List<String> cells = cells(grid);
		// Four types get their own cells and the last two are summed into Other: 50 + 60 = 110;
		// five cells in five columns.
		assertEquals(5, cells.size());
		assertEquals("10 Sights", cells.get(0));
		assertEquals("110 Other", cells.get(4));
		assertEquals(5, grid.getNumColumns());
	}

	private static void back(Activity a) {
		// A press and a release make one Back, as the key handling may act on either.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// J16: the dots switch pages and their colours; a page change restarts the two-press exit
	@Test
	public void dotsSwitchPagesAndResetTheBackCount() {
		AudioTourTestActivityNew home = AppStart.toHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_viewpager);
		View one = home.findViewById(R.id.selector_one), two = home.findViewById(R.id.selector_two);
		// The first Back arms the two-press exit; the page change that follows must disarm it.
		back(home);
		two.performClick();
		AppStart.run(500);
		// The second dot shows page 1 and takes the selected colour from the first.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.circle_selected, shadowOf(two.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.circle_unselected, shadowOf(one.getBackground()).getCreatedFromResId());
		// Since the page change reset the count, this Back only warns again and home stays open.
		back(home);
		assertFalse(home.isFinishing());
		one.performClick();
		AppStart.run(500);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.circle_selected, shadowOf(one.getBackground()).getCreatedFromResId());
	}

	// J17: the first Back warns, the second closes; closing quits the app and exits the process
	@Test
	public void backTwiceLeavesTheApp() {
		AudioTourTestActivityNew home = AppStart.toHome();
		back(home);
		// The first Back only shows the exit toast.
		assertEquals(home.getString(R.string.app_exit_info), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());

		final int[] exit = { -1 };
		// This manager allows every permission but catches System.exit, recording its status and
		// throwing so the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			// performDestroy is called by reflection to run home's teardown, which ends in
			// System.exit.
			ReflectionHelpers.callInstanceMethod(home, "performDestroy");
		} catch (SecurityException e) {
			// System.exit(0)
		} finally {
			// The manager is removed even when no exit happens, so later tests run without it.
			System.setSecurityManager(null);
		}
		// Exit status 0 was requested, and quitting emptied the scene list and dropped the speech
		// service.
		assertEquals(0, exit[0]);
		assertTrue(MyApp.getInstance().sceneList.isEmpty());
		assertNull(ReflectionHelpers.getField(MyApp.getInstance(), "mTtsServcie"));
		// the host's teardown calls onTerminate (never called on a device), which quits once more
		ReflectionHelpers.setField(MyApp.getInstance(), "mTtsServcie", new com.alnora.gwfttx.tts.TtsServcie());
	}

	// J18
	@Test
	public void finishAllBroadcastClosesHome() {
		AudioTourTestActivityNew home = AppStart.toHome();
		// The FinishAllAction broadcast finishes home within 300 ms of device time.
		home.sendBroadcast(new Intent("FinishAllAction"));
		AppStart.run(300);
		assertTrue(home.isFinishing());
	}
}
