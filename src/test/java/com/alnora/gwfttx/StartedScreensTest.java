/*
 * Reaches the screens behind home, its More dialog and the settings, and checks the content each
 * shows. These are the brief, all spots, saved articles, more apps, the author page, a hot scene,
 * feedback, the disclaimer and an explore item. more() stores the home it starts from and text()
 * reads a TextView by id. The feedback test starts a TourServer on port 8080 only after the first
 * send has failed.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.pulltorefresh.SaveDetailed;
import com.alnora.gwfttx.server.TourServer;
import com.alnora.gwfttx.spotrectification.SpotExploreActivity;
import com.alnora.gwfttx.spotview.SpotActivityV3;
import com.alnora.gwfttx.spotview.SubSceneActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens home, its More menu and the settings open: each reached by its control and showing its content. */
@RunWith(RobolectricTestRunner.class)
public class StartedScreensTest {

	@Before
	public void clean() {
		// a new process: the splash's fallback start is armed again
		ReflectionHelpers.setStaticField(SplashActivity.class, "bSplashDone", false);
		AppStart.clearStorage();
	}

	/**
	 * Set by more() or by the test itself before any screen is opened from it.
	 */
	private AudioTourTestActivityNew home;

	/** Home → More → the entry. */
	private void more(int entry) {
		home = AppStart.toHome();
		home.findViewById(R.id.btn_more).performClick();
		// The More menu is a dialog, so its entry is found in the latest shown dialog.
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void briefShowsTheSceneIntroduction() {
		more(R.id.more_brief);
		BriefActivityV2 brief = AppStart.follow(BriefActivityV2.class, 2000);
		assertEquals("Brief", brief.getTitle().toString());
		String shown = text(brief, R.id.tv_brief);
		assertTrue(shown.startsWith("A small park"));
		// Checks the order of three sections within the brief text by their indexOf positions.
		assertTrue(shown.indexOf("Bus 1") < shown.indexOf("Bring water") && shown.indexOf("Bring water") < shown.indexOf("Free"));
	}

	@Test
	public void allSpotsLeadToASpotPage() {
		more(R.id.more_spot);
		SpotActivityV3 spots = AppStart.follow(SpotActivityV3.class, 2000);
		assertEquals("Spots", spots.getTitle().toString());
		GridView grid = (GridView) spots.findViewById(R.id.gv_scene_spots);
		assertEquals(3, grid.getAdapter().getCount());
		// Position 2 of the three grid items; the listposi extra indexes
		// DetailSpotTestActivity.listSpot, here the Stone Bridge entry.
		grid.performItemClick(null, 2, 2);
		DetailSpotTestActivity detail = AppStart.follow(DetailSpotTestActivity.class, 2000);
		assertEquals("Stone Bridge", DetailSpotTestActivity.listSpot.get(detail.getIntent().getIntExtra("listposi", -1)).getName());
	}

	@Test
	public void articlesListTheSavedOnes() throws Exception {
		home = AppStart.toHome();
		// The index file is written after home is shown and before the Articles screen opens and
		// reads its two entries.
		File index = new File(DefinitionAdv.WEIXINABATRACTSAVE_PATH + DefinitionAdv.WEIXINABATRACTSAVE_Name);
		index.getParentFile().mkdirs();
		Files.write(index.toPath(), ("[{\"id\":\"7\",\"title\":\"Spring in the park\",\"intenturl\":\"http://127.0.0.1/a7\"},"
				+ "{\"id\":\"9\",\"title\":\"The old well\",\"intenturl\":\"http://127.0.0.1/a9\"}]").getBytes("UTF-8"));
		home.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.more_article).performClick();
		WeiXinAbstartTest articles = AppStart.follow(WeiXinAbstartTest.class, 2000);
		assertEquals("Articles", articles.getTitle().toString());
		ListView lv = (ListView) articles.findViewById(R.id.lv_articles);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("The old well", lv.getAdapter().getItem(1));
		// Item 1 starts a page whose SaveDetailed extra carries the second entry's intenturl.
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(articles).getNextStartedActivity();
		assertEquals("http://127.0.0.1/a9", ((SaveDetailed) open.getSerializableExtra("information")).getIntenturl());
	}

	@Test
	public void moreAppsLoadsThePage() {
		more(R.id.more_apps);
		WebMoreApp web = AppStart.follow(WebMoreApp.class, 2000);
		// The web view's last loaded URL is compared with DefinitionAdv.getMoreUrl().
		assertEquals(DefinitionAdv.getMoreUrl(), shadowOf((WebView) web.findViewById(R.id.wv_more)).getLastLoadedUrl());
	}

	@Test
	public void authorPageFromTheTitle() {
		home = AppStart.toHome();
		// The author page is opened from the action bar's custom title, not from the More menu.
		home.getActionBar().getCustomView().findViewById(R.id.ll_top).performClick();
		AuthorInformation author = AppStart.follow(AuthorInformation.class, 2000);
		assertEquals("Demo Park", author.getTitle().toString());
		assertEquals("Demo\nGuide", text(author, R.id.tv_author_name));
		assertEquals("Welcome to Demo Park.", text(author, R.id.tv_author_text));
	}

	@Test
	public void hotSceneOpensTheSubScenePage() {
		home = AppStart.toHome();
		GridView hot = (GridView) home.findViewById(R.id.gv_spots);
		// Position 0 of the hot grid is a scene, so it opens SubSceneActivity rather than a spot
		// page.
		hot.performItemClick(null, 0, 0);
		SubSceneActivity sub = AppStart.follow(SubSceneActivity.class, 2000);
		assertEquals("Garden Court", sub.getTitle().toString());
		assertEquals("A walled garden north of the lake.", text(sub, R.id.tv_scene_brief).trim());
		assertEquals(1, ((GridView) sub.findViewById(R.id.gv_scene_spots)).getAdapter().getCount());
	}

	@Test
	public void feedbackIsSentToTheTourServer() throws Exception {
		more(R.id.more_set);
		AudioTourSetActivity set = AppStart.follow(AudioTourSetActivity.class, 2000);
		set.findViewById(R.id.userback).performClick();
		UserBackActivity back = AppStart.follow(UserBackActivity.class, 2000);
		View send = back.findViewById(R.id.btn_userback_send);
		send.performClick();
		// An empty message sends nothing and shows no toast.
		assertNull(ShadowToast.getLatestToast());
		((EditText) back.findViewById(R.id.et_userback)).setText("More benches, please");
		send.performClick();
		AppStart.run(2000);
		// With no server listening, the send fails within 2 s of looper time and shows
		// failinternet.
		assertEquals(back.getString(R.string.failinternet), ShadowToast.getTextOfLatestToast());
		File folder = Files.createTempDirectory("server").toFile();
		// The server keeps each request body under the temporary folder, so the first feedback
		// lands in digest/userback/body-1.
		TourServer server = TourServer.start(folder, 8080);
		try {
			send.performClick();
			// Polls up to 50 × 200 ms, about 10 s, for the form to close after the server answers.
			for (int i = 0; i < 50 && !back.isFinishing(); i++) {
				AppStart.run(200);
			}
			assertEquals(back.getString(R.string.screens_userback_sent), ShadowToast.getTextOfLatestToast());
			assertTrue(back.isFinishing());
			String body = new String(Files.readAllBytes(new File(folder, "digest/userback/body-1").toPath()), "UTF-8");
			assertTrue(body.contains("More benches, please"));
		} finally {
			// Stopping in finally frees port 8080 even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void disclaimerFromTheSettings() {
		more(R.id.more_set);
		AudioTourSetActivity set = AppStart.follow(AudioTourSetActivity.class, 2000);
		set.findViewById(R.id.disclaimer).performClick();
		DisclaimerActivity disclaimer = AppStart.follow(DisclaimerActivity.class, 2000);
		assertEquals("Disclaimer", disclaimer.getTitle().toString());
		// The disclaimer's content view holds a scroll container whose first child is the text
		// view.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) disclaimer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(disclaimer.getString(R.string.screens_disclaimer_text), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void exploreItemOpensItsSpot() {
		NewGuidMapActivity_SdkMapNew map = GuideMapTest.open();
		map.findViewById(R.id.btn_find).performClick();
		((ViewGroup) GuideMapTest.popup().findViewById(R.id.rv_spots)).getChildAt(0).performClick();
		SpotExploreActivity spot = AppStart.follow(SpotExploreActivity.class, 2000);
		assertEquals(0, spot.getIntent().getIntExtra("position", -1));
		assertEquals(200104, spot.getIntent().getIntExtra("id", -1));
		assertEquals("Hidden Spring", spot.getTitle().toString());
		assertTrue(text(spot, R.id.tv_explore_brief).startsWith("A spring hidden"));
	}
}
