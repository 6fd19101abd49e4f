/*
 * Walks the guide map's correction screens with a spot selected and checks what each leaves on
 * disk under the spot's onsite folder. It covers the photo strip's add, delete and album steps,
 * the photo JSON with the author name, the user info file, the text note, a star rating, and two
 * user-added spots read back through GlobalParam. mapWithSpot is the shared entry and takePhoto
 * answers the camera request. The photo submit must come before the note, so that the note carries
 * the stored author name.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.alnora.gwfttx.camera.CamActivity;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.spotrectification.AddSpotNameTypeActivity;
import com.alnora.gwfttx.spotrectification.SpotImageErrorActivity;
import com.alnora.gwfttx.spotrectification.SpotRateActivity;
import com.alnora.gwfttx.spotrectification.SpotRectificationActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Spot corrections from the guide map: a note, photos, a rating, a new spot, user spots loaded. */
@RunWith(RobolectricTestRunner.class)
public class SpotCorrectionTest {

	@Before
	public void clear() {
		AppStart.clearStorage();
	}

	/** Home → guide map → a spot marker tapped: the map with that spot selected. */
	static NewGuidMapActivity_SdkMapNew mapWithSpot() {
		AppStart.toHome().findViewById(R.id.ll_fab).performClick();
		NewGuidMapActivity_SdkMapNew map = AppStart.follow(NewGuidMapActivity_SdkMapNew.class, 5000);
		AppStart.run(2000);
		AMap a = ((com.amap.api.maps.SupportMapFragment) map.getSupportFragmentManager()
				.findFragmentById(R.id.amap_fragment)).getMap();
		// Loops over an array copy of the markers, so the loop is unaffected if a click changes
		// the marker list. Once selectObject is a SpotPlace, the remaining markers are skipped;
		// the assert after the loop fails if no visible marker selected one.
		for (Marker m : a.markers.toArray(new Marker[0])) {
			if (m.visible && !(map.selectObject instanceof SpotPlace)) {
				a.onMarkerClickListener.onMarkerClick(m);
				AppStart.run(300);
			}
		}
		assertTrue(map.selectObject instanceof SpotPlace);
		return map;
	}

	static String onsite(int tourId) {
		// For tour id 101 this gives SUMMERPALACE_ONSITE_PATH followed by "101/", and the file
		// names below are appended to it.
		return DefinitionAdv.SUMMERPALACE_ONSITE_PATH + tourId + "/";
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	/** The photo the camera screen would leave at its "tmpsavepath", returned to the screen. */
	static void takePhoto(Activity screen, int color) throws Exception {
		// Takes the intent the screen last started, which must be the camera, and reuses its
		// tmpsavepath so the picture sits where the screen asked for it.
		Intent cam = shadowOf(screen).getNextStartedActivity();
		assertEquals(CamActivity.class.getName(), cam.getComponent().getClassName());
		String path = cam.getStringExtra("tmpsavepath");
		// A 40×30 bitmap filled with one colour and saved as JPEG at quality 90 gives each shot
		// distinct content.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(path);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Delivers RESULT_OK with the same path, then runs the looper 300 ms so the strip can
		// update.
		shadowOf(screen).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("tmpsavepath", path));
		AppStart.run(300);
	}

	@Test
	public void correctionNoteAndPhotosAreSaved() throws Exception {
		NewGuidMapActivity_SdkMapNew map = mapWithSpot();
		int id = map.selectObject.getTourId();
		map.findViewById(R.id.btn_calib_spot).performClick();
		SpotRectificationActivity s = AppStart.follow(SpotRectificationActivity.class, 2000);
		s.findViewById(R.id.btn_correction_photo).performClick();
		SpotImageErrorActivity p = AppStart.follow(SpotImageErrorActivity.class, 2000);
		View submit = p.getActionBar().getCustomView().findViewById(R.id.btn_submit);
		submit.performClick();
		// With no photo taken, submit only shows the one-image warning.
		assertEquals(p.getString(R.string.txt_one_image_warning), ShadowToast.getTextOfLatestToast());

		GridView strip = (GridView) p.findViewById(R.id.list);
		for (int color : new int[] { 0xff0000ff, 0xff00ff00, 0xffff0000 }) {
			// The last cell of the strip is the one tapped to add a photo; after three shots the
			// count is 4, three photos plus that cell.
			strip.getAdapter().getView(strip.getAdapter().getCount() - 1, null, strip).findViewById(R.id.grid_img).performClick();
			takePhoto(p, color);
		}
		assertEquals(4, strip.getAdapter().getCount());
		// Long-pressing the first photo and confirming deletes it: the strip drops to 3 cells and
		// the temporary folder keeps the 2 remaining files.
		strip.getAdapter().getView(0, null, strip).findViewById(R.id.grid_img).performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_positive).performClick();
		AppStart.run(300);
		assertEquals(3, strip.getAdapter().getCount());
		assertEquals(2, new File(DefinitionAdv.SUMMERPALACE_TEMP_PATH).list().length);
		// Tapping the second photo opens the album on the 2 photos with index 1.
		strip.getAdapter().getView(1, null, strip).findViewById(R.id.grid_img).performClick();
		AlbumViewSmart album = AppStart.follow(AlbumViewSmart.class, 1000);
		assertEquals(2, album.getIntent().getStringArrayListExtra("cur_list").size());
		assertEquals(1, album.getIntent().getIntExtra("cur_index", -1));

		((EditText) p.findViewById(R.id.et_nickname)).setText("Lin");
		((EditText) p.findViewById(R.id.et_email)).setText("lin@example.com");
		// The second submit writes the JSON with the typed nickname, leaves 3 entries in the
		// spot's onsite folder, and stores the user info as nickname, three bars, email.
		submit.performClick();
		String info = read(onsite(id) + DefinitionAdv.SUMMERPALACE_RAW_IMAGE_FILE);
		assertEquals(info, "Lin", new JSONObject(info).getString("authorname"));
		assertEquals(3, new File(onsite(id)).list().length);
		assertEquals("Lin|||lin@example.com", read(DefinitionAdv.getUserInfoPath()).trim());
		// Polls up to 100 × 200 ms, about 20 s of looper time, for the screen to finish.
		for (int i = 0; i < 100 && !p.isFinishing(); i++) {
			AppStart.run(200);
		}
		assertTrue("closed by the upload's end broadcast", p.isFinishing());
		assertEquals(p.getString(R.string.txt_submit_success), ShadowToast.getTextOfLatestToast());

		// This note screen is the one opened before the photos. A submit with no text keeps it
		// open, and the saved note takes its author name from the user info written by the photo
		// submit.
		s.findViewById(R.id.btn_correction_submit).performClick();
		assertFalse("an empty note is not saved", s.isFinishing());
		((EditText) s.findViewById(R.id.et_correction)).setText("The gate is closed, use the east path");
		s.findViewById(R.id.btn_correction_submit).performClick();
		assertTrue(s.isFinishing());
		String note = read(onsite(id) + DefinitionAdv.SUMMERPALACE_RAW_NOTE_FILE);
		assertTrue(note, note.contains("The gate is closed, use the east path") && note.contains("\"authorname\":\"Lin\""));
	}

	@Test
	public void rateAndNewSpots() throws Exception {
		NewGuidMapActivity_SdkMapNew map = mapWithSpot();
		int id = map.selectObject.getTourId();
		map.findViewById(R.id.btn_make_comment).performClick();
		SpotRateActivity r = AppStart.follow(SpotRateActivity.class, 2000);
		((RatingBar) r.findViewById(R.id.rb_spot_rate)).setRating(4);
		((EditText) r.findViewById(R.id.et_rate_comment)).setText("Quiet and green");
		// The rating bar set to 4 appears as "rate":4 in the rate file, along with the comment
		// text.
		r.findViewById(R.id.btn_rate_submit).performClick();
		String rate = read(onsite(id) + DefinitionAdv.SUMMERPALACE_USER_RATE_FILE);
		assertTrue(rate, rate.contains("\"rate\":4") && rate.contains("Quiet and green"));

		String[] names = { "Rose Garden", "Stone Bench" };
		for (String name : names) {
			// Each new spot starts from the find popup's add entry; saving with an empty name
			// keeps the screen open.
			map.findViewById(R.id.btn_find).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			pop.getContentView().findViewById(R.id.ll_addspot).performClick();
			AddNewSpotActivity a = AppStart.follow(AddSpotNameTypeActivity.class, 2000);
			a.findViewById(R.id.btn_spot_save).performClick();
			assertFalse("a spot needs a name", a.isFinishing());
			((EditText) a.findViewById(R.id.et_spot_name)).setText(name);
			((EditText) a.findViewById(R.id.et_spot_text)).setText("About " + name);
			a.findViewById(R.id.btn_spot_save).performClick();
			assertTrue(a.isFinishing());
		}
		for (String name : names) {
			// Each added spot is found by name and placed at AppStart.LAT. Its otherinfo JSON, in
			// the folder named after the spot, carries the folder name as id, and the two spots
			// must get different tour ids.
			SpotPlace sp = GlobalParam.getInstance().getSpotPlaceForName(name);
			assertEquals(AppStart.LAT, sp.getLat(), 1e-6);
			assertEquals("About " + name, sp.getSpotContext());
			String json = read(DefinitionAdv.SUMMERPALACE_ONSITE_PATH + name + "/" + DefinitionAdv.SUMMERPALACE_RAW_OTHERINFO_FILE);
			assertTrue(json, json.contains("\"id\":" + sp.getFoldername()));
		}
		assertNotEquals(GlobalParam.getInstance().getSpotPlaceForName(names[0]).getTourId(),
				GlobalParam.getInstance().getSpotPlaceForName(names[1]).getTourId());
	}
}
