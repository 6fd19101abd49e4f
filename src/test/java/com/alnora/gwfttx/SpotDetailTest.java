/*
 * Opens the third hot spot from the home grid and exercises its detail page. It checks the title
 * and text, narration play and pause, a recorded voice paused and resumed, the stored play timers
 * of the other spots, the cloud voice without network, the album behind the header and the map
 * link. openPavilion sets the detail field that later steps read.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.tts.TtsServcie;
import com.alnora.gwfttx.ui.PullToZoomListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Spot pages opened from the home page's hot spots: text, narration, album and map. */
@RunWith(RobolectricTestRunner.class)
public class SpotDetailTest {

	@Before
	public void clean() {
		// a new process: the splash's fallback start is armed again
		ReflectionHelpers.setStaticField(SplashActivity.class, "bSplashDone", false);
		AppStart.clearStorage();
	}

	/**
	 * Set by openPavilion; tests use it for preferences, strings and finishing checks.
	 */
	private DetailSpotTestActivity detail;

	/** Home → hot spot "Lake Pavilion" → its page. */
	private View openPavilion() {
		AudioTourTestActivityNew home = AppStart.toHome();
		GridView hot = (GridView) home.findViewById(R.id.gv_spots);
		assertEquals(4, hot.getAdapter().getCount());
		// Position 2 of the four hot items is the Lake Pavilion entry the tests expect.
		hot.performItemClick(null, 2, 2);
		detail = AppStart.follow(DetailSpotTestActivity.class, 2000);
		AppStart.run(500);
		ViewPager vp = (ViewPager) detail.findViewById(R.id.vp_spots);
		// instantiateItem returns the fragment for the current page, so its view is the page
		// holding the title, list and buttons.
		return ((Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem())).getView();
	}

	@Test
	public void hotSpotOpensItsPageWithTitleAndText() {
		View page = openPavilion();
		assertEquals("Lake Pavilion", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
		ListView text = (ListView) page.findViewById(R.id.listview);
		// The first text row comes right after the list's header views.
		assertEquals("The lake pavilion stands on the north shore of the lake.",
				text.getItemAtPosition(text.getHeaderViewsCount()));
		assertEquals(3, DetailSpotTestActivity.listSpot.size());
		page.findViewById(R.id.menu_back).performClick();
		assertTrue(detail.isFinishing());
	}

	private static int shown(View button) {
		// Gives the drawable resource id the button's background was built from, so the play and
		// pause icons can be compared.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void playThenPauseNarratesThisSpot() {
		View page = openPavilion();
		// the prompt tone before the narration, as the device's player knows it
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DefinitionAdv.getResourcefolder() + "/raw/didong.mp3"),
				new ShadowMediaPlayer.MediaInfo(300, 0));
		// MediaInfo(300, 0) gives the tone a 300 ms duration and no preparation delay. The test
		// then expects tts state 1 after 2 s, with the button swapping to the pause drawable and
		// back on the second tap.
		View play = page.findViewById(R.id.btn_play);
		play.performClick();
		AppStart.run(2000);
		TtsServcie tts = MyApp.getInstance().getTtsServcie();
		assertEquals("Lake Pavilion", tts.getTourData().getTourName());
		assertEquals(1, tts.getState());
		assertEquals(R.drawable.btn_pause, shown(play));
		play.performClick();
		AppStart.run(500);
		assertTrue(tts.getState() != 1);
		assertEquals(R.drawable.btn_play, shown(play));
	}

	@Test
	public void recordedVoiceResumesWherePaused() throws Exception {
		View page = openPavilion();
		// The preference set to 2 followed by changePlayMode switches narration to the spot's
		// audio file, which holds one byte; its length comes from the 10000 ms MediaInfo.
		PreferencesUtils.putInt(detail, ApkXFInstaller.PreferencesKey, 2);
		MyApp.getInstance().getTtsServcie().changePlayMode();
		SpotPlace pavilion = GlobalParam.getInstance().getSpotPlaceForName("Lake Pavilion");
		File audio = new File(pavilion.getSpotAudioPath());
		audio.getParentFile().mkdirs();
		Files.write(audio.toPath(), new byte[] { 1 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		View play = page.findViewById(R.id.btn_play);
		play.performClick();
		AppStart.run(4000);
		play.performClick();
		RingPlayer player = RingPlayer.getShareRingPlayer();
		float paused = player.playProgress();
		// After 4000 ms of a 10000 ms track, progress should be near 0.4; the bound of 0.3 leaves
		// slack for start-up.
		assertTrue("paused at " + paused, paused > 0.3f);
		play.performClick();
		AppStart.run(300);
		assertEquals(1, player.state());
		// Resuming must not restart: progress may fall back by at most 0.02 from where it paused.
		assertTrue("resumed at " + player.playProgress(), player.playProgress() >= paused - 0.02f);
	}

	@Test
	public void speechEndKeepsTheTimesOfTheOtherSpots() {
		View page = openPavilion();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DefinitionAdv.getResourcefolder() + "/raw/didong.mp3"),
				new ShadowMediaPlayer.MediaInfo(300, 0));
		// the time of each spot as an earlier narration of it stored it
		for (SpotPlace sp : DetailSpotTestActivity.listSpot) {
			// Every spot of the page gets a play item with a summed timer of 42 before narration
			// starts.
			GlobalParam.getInstance().addSpotPlayItem(sp);
			GlobalParam.getInstance().getPointTag(sp.getTourId()).setPlaySumTimer(42);
		}
		page.findViewById(R.id.btn_play).performClick();
		TtsServcie tts = MyApp.getInstance().getTtsServcie();
		AutoPlayTest.waitFor(() -> tts.getState() == 1, 5000);
		// Waits for state 1 within 5 s, then state 3 within 30 s of looper time; only the other
		// spots' timers are checked to still be 42.
		AutoPlayTest.waitFor(() -> tts.getState() == 3, 30000);
		for (SpotPlace sp : DetailSpotTestActivity.listSpot) {
			if (!"Lake Pavilion".equals(sp.getName())) {
				assertEquals(sp.getName(), 42, GlobalParam.getInstance().getPointTag(sp.getTourId()).getPlaySumTimer());
			}
		}
	}

	@Test
	public void cloudVoiceWithoutNetworkSaysSo() {
		View page = openPavilion();
		// Preference 3 with AppStart.network(-1) must show the no_network_play toast and leave the
		// service with no tour data.
		PreferencesUtils.putInt(detail, ApkXFInstaller.PreferencesKey, 3);
		AppStart.network(-1);
		page.findViewById(R.id.btn_play).performClick();
		assertEquals(detail.getString(R.string.no_network_play), ShadowToast.getTextOfLatestToast());
		assertNull(MyApp.getInstance().getTtsServcie().getTourData());
	}

	@Test
	public void albumNeedsNetworkAndAsksOnMobileData() {
		View page = openPavilion();
		View header = ((PullToZoomListView) page.findViewById(R.id.listview)).getHeaderView();
		AppStart.network(-1);
		header.performClick();
		assertEquals(detail.getString(R.string.data_disconnect), ShadowToast.getTextOfLatestToast());
		AppStart.network(ConnectivityManager.TYPE_MOBILE);
		header.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// On mobile data, the dialog's check box stores wifiremind in first_pref before the
		// positive button opens the album.
		ask.findViewById(R.id.dialog_check).performClick();
		assertTrue(detail.getSharedPreferences("first_pref", 0).getBoolean("wifiremind", false));
		ask.findViewById(R.id.dialog_positive).performClick();
		AlbumView album = AppStart.follow(AlbumView.class, 2000);
		assertEquals("Lake Pavilion", album.getTitle().toString());
		assertEquals("[pavilion1.jpg]", album.getIntent().getStringArrayListExtra("cur_list").toString());
		// The album lists the spot's one picture, and its pager has one page.
		assertEquals(1, ((ViewPager) album.findViewById(R.id.vp_album)).getAdapter().getCount());
	}

	@Test
	public void locateShowsTheSpotOnTheMap() {
		View page = openPavilion();
		page.findViewById(R.id.btn_spot_coord).performClick();
		SingleSpotWebActivity map = AppStart.follow(SingleSpotWebActivity.class, 2000);
		assertEquals("Lake Pavilion", map.getTitle().toString());
	}
}
