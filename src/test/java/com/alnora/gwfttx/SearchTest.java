/*
 * Opens search from the offline nearby list or from the guide map. It checks matches, the empty
 * result for unmatched text, and what a pick opens. A pick finishes the search with result code
 * 722, and the test passes that result back to the opener by hand. The opener then starts the
 * spot's detail page or the sub-scene page. The map test follows the chosen spot to its detail
 * page, whose coordinate button returns code 2002 with the same id.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alnora.gwfttx.search.SearchActivity;
import com.alnora.gwfttx.spotview.SubSceneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Search opened from the offline nearby list: names and pinyin, no match, and what a pick opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void clean() {
		// a new process: the splash's fallback start is armed again
		ReflectionHelpers.setStaticField(SplashActivity.class, "bSplashDone", false);
		AppStart.clearStorage();
	}

	/**
	 * Set by find and read by pick, so find must run first.
	 */
	private NewPopSpotMapActivity list;
	private SearchActivity search;

	/**
	 * Typing "zzz" first shows that unmatched text empties the result list before the real query
	 * is typed.
	 */
	private ListView find(String text) {
		list = NearbyListTest.openOffline();
		list.getActionBar().getCustomView().findViewById(R.id.menu_coordinate).performClick();
		search = AppStart.follow(SearchActivity.class, 2000);
		ListView lv = (ListView) search.findViewById(R.id.lv_result);
		((EditText) search.findViewById(R.id.et_search)).setText("zzz");
		assertEquals(0, lv.getAdapter().getCount());
		((EditText) search.findViewById(R.id.et_search)).setText(text);
		return lv;
	}

	private void pick(ListView lv) {
		lv.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		assertEquals(722, shadowOf(search).getResultCode());
		// Hands the search's result to the list activity, as if the framework had returned it.
		shadowOf(list).receiveResult(search.getIntent(), 722, shadowOf(search).getResultIntent());
	}

	@Test
	public void pinyinMatchOpensTheSpotsPage() {
		// "pav" matches only Lake Pavilion, and the adapter's item is the spot name itself.
		ListView lv = find("pav");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Lake Pavilion", lv.getAdapter().getItem(0));
		pick(lv);
		DetailSpotTestActivity detail = AppStart.follow(DetailSpotTestActivity.class, 2000);
		assertTrue(detail.getIntent().getBooleanExtra("forsearch", false));
		// listposi indexes the static listSpot, which must hold the picked spot at that position.
		assertEquals("Lake Pavilion", DetailSpotTestActivity.listSpot.get(detail.getIntent().getIntExtra("listposi", -1)).getName());
		// The nearby list finishes once it has opened the detail page.
		assertTrue(list.isFinishing());
	}

	@Test
	public void sceneMatchOpensTheSubScenePage() {
		ListView lv = find("Garden");
		assertEquals(1, lv.getAdapter().getCount());
		pick(lv);
		SubSceneActivity sub = AppStart.follow(SubSceneActivity.class, 2000);
		assertEquals("Garden Court", sub.getTitle().toString());
	}

	@Test
	public void mapSearchSelectsTheSpotWhosePageLocatesItForTheGuide() {
		// Tapping riv_image on home opens the guide map within 5000 ms.
		AppStart.toHome().findViewById(R.id.riv_image).performClick();
		NewGuidMapActivity_SdkMapNew map = AppStart.follow(NewGuidMapActivity_SdkMapNew.class, 5000);
		AppStart.run(1000);
		AppStart.fix(AppStart.LAT, AppStart.LNG, 10);
		map.findViewById(R.id.ll_search).performClick();
		search = AppStart.follow(SearchActivity.class, 2000);
		// The map marks its search with fromMap; the other openers do not.
		assertTrue(search.getIntent().getBooleanExtra("fromMap", false));
		((EditText) search.findViewById(R.id.et_search)).setText("Lake");
		((ListView) search.findViewById(R.id.lv_result)).performItemClick(null, 0, 0);
		// Kept so the detail page's result can be checked against the same spot id.
		int id = shadowOf(search).getResultIntent().getIntExtra("result", -1);
		shadowOf(map).receiveResult(search.getIntent(), 722, shadowOf(search).getResultIntent());
		// Gives the map 1500 ms to select the spot before its name is tapped to open the detail
		// page.
		AppStart.run(1500);
		map.findViewById(R.id.play_spotname).performClick();
		DetailSpotTestActivity detail = AppStart.follow(DetailSpotTestActivity.class, 2000);
		AppStart.run(500);
		ViewPager vp = (ViewPager) detail.findViewById(R.id.vp_spots);
		// The fragment for page 0 comes from the adapter, and its view holds the coordinate
		// button.
		View page = ((Fragment) vp.getAdapter().instantiateItem(vp, 0)).getView();
		page.findViewById(R.id.btn_spot_coord).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(2002, shadowOf(detail).getResultCode());
		// The id going back to the map matches the id the search returned, so the map can locate
		// that spot.
		assertEquals(id, shadowOf(detail).getResultIntent().getIntExtra("id", -1));
	}
}
