/*
 * Drives the saved-article list opened from home's More menu, seeded before each test with a
 * two-entry JSON index file. Tapping an entry opens a web page whose update button toggles that
 * article's favourite flag and rewrites the index. A long press opens another page whose update
 * button asks before deleting the entry. The last test puts an escaped quote and a fav field into
 * the index, deletes the other entry, then drops the cached store so the rewritten file is parsed
 * again.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnora.gwfttx.happytour.map.utils.PackageInfos;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.pulltorefresh.SaveInformation;
import com.alnora.gwfttx.pulltorefresh.WebActivity;
import com.alnora.gwfttx.pulltorefresh.WebToShowSave;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The saved articles (home More menu, slot 3) and their two pages, J120 and J121. */
@RunWith(RobolectricTestRunner.class)
public class SavedArticleTest {

	/**
	 * The index file the app reads and rewrites; the tests check its raw text.
	 */
	static final File INDEX = new File(DefinitionAdv.WEIXINABATRACTSAVE_PATH + DefinitionAdv.WEIXINABATRACTSAVE_Name);

	@Before
	public void setUp() throws Exception {
		AppStart.clearStorage();
		// a new install: the app reads its records again from the emptied storage
		PackageInfos.SetShareADObject(null);
		// Clearing the singleton makes the store load from the seeded file, not from an earlier
		// test's copy.
		ReflectionHelpers.setStaticField(SaveInformation.class, "instance", null);
		INDEX.getParentFile().mkdirs();
		// Two entries with no fav field. The list shows a1 at position 0 and a2 at position 1.
		Files.write(INDEX.toPath(), ("[{\"Id\":\"a1\",\"title\":\"Lake walk\",\"intenturl\":\"http://www.tourguide.example/a1.html\"},"
				+ "{\"Id\":\"a2\",\"title\":\"Old bridge\",\"intenturl\":\"http://www.tourguide.example/a2.html\"}]").getBytes("UTF-8"));
	}

	/**
	 * Opens the list through the home screen and the More dialog, and checks that both seeded
	 * entries are listed. Each test starts here.
	 */
	static ListView articles() {
		AudioTourTestActivityNew home = AppStart.toHomeFixEachSecond();
		AppStart.run(1000);
		home.findViewById(R.id.btn_more).performClick();
		View entry = ShadowDialog.getLatestDialog().findViewById(R.id.more_article);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		// The list is found on the WeiXinAbstartTest activity started within 2000 ms of the click.
		ListView list = (ListView) AppStart.follow(WeiXinAbstartTest.class, 2000).findViewById(R.id.lv_articles);
		assertEquals(2, list.getAdapter().getCount());
		return list;
	}

	static String index() throws Exception {
		return new String(Files.readAllBytes(INDEX.toPath()), "UTF-8");
	}

	@Test
	public void articleFavouriteToggles() throws Exception {
		// Position 1 is the second seeded entry, a2.
		shadowOf(articles()).performItemClick(1);
		WebActivity page = AppStart.follow(WebActivity.class, 2000);
		assertEquals("http://www.tourguide.example/a2.html", shadowOf((WebView) page.findViewById(R.id.mainWebView)).getLastLoadedUrl());
		TextView banner = (TextView) page.findViewById(R.id.saveing);
		page.findViewById(R.id.update).performClick();
		AppStart.run(100);
		// The first tap on an entry seeded without a fav field shows the cancel-favourite text and
		// writes "fav":false, so such an entry starts out as a favourite.
		assertEquals(page.getString(R.string.digest_cancle_fav), banner.getText().toString());
		// [^}]* keeps the match inside a2's object, so a flag from a neighbouring entry cannot
		// satisfy it.
		assertTrue(index().matches(".*\"Id\":\"a2\"[^}]*\"fav\":false.*"));
		page.findViewById(R.id.update).performClick();
		AppStart.run(100);
		assertEquals(page.getString(R.string.savesuccess), banner.getText().toString());
		assertTrue(index().matches(".*\"Id\":\"a2\"[^}]*\"fav\":true.*"));
		// The back key alone finishes the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void articleIsDeletedAfterConfirming() throws Exception {
		ListView list = articles();
		// The long-click listener is called directly, for position 0, entry a1.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		WebToShowSave page = AppStart.follow(WebToShowSave.class, 2000);
		assertEquals("http://www.tourguide.example/a1.html", shadowOf((WebView) page.findViewById(R.id.mainWebView)).getLastLoadedUrl());
		page.findViewById(R.id.update).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.suretodelete), ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		// cancelled: nothing is deleted
		ask.findViewById(R.id.dialog_negative).performClick();
		assertTrue(index().contains("a1"));
		page.findViewById(R.id.update).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertTrue(page.isFinishing());
		assertFalse(index().contains("a1"));
		// After the delete, a2 is the first entry in the rewritten file.
		assertTrue(index().startsWith("[{\"Id\":\"a2\""));
	}

	@Test
	public void theIndexLeftAfterADeleteIsReadAgain() throws Exception {
		// Gives a2 a title with escaped quotes and an explicit "fav":false. In the file the text
		// reads "The \"Old\" bridge", so the write and the later read must both keep the escaping.
		Files.write(INDEX.toPath(), index().replace("\"Old bridge\"", "\"The \\\"Old\\\" bridge\",\"fav\":false").getBytes("UTF-8"));
		ListView list = articles();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AppStart.follow(WebToShowSave.class, 2000).findViewById(R.id.update).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// the next start reads the index file again
		ReflectionHelpers.setStaticField(SaveInformation.class, "instance", null);
		// Only a2 is left, with its quoted title and its false flag intact after the round trip.
		assertEquals(1, SaveInformation.getInstance().getmSaveDetailedSize());
		assertEquals("The \"Old\" bridge", SaveInformation.getInstance().getSaveDetailed(0).getTitle());
		assertFalse(SaveInformation.getInstance().getSaveDetailed(0).isFav());
	}
}
