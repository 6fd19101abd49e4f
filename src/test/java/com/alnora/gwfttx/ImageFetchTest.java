package com.alnora.gwfttx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.gwfttx.server.TourServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J128 in a JVM of its own: the image views keep decoded pictures in a process-wide cache, so the
 * fetch is seen only where no earlier test showed the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFetchTest {

	/**
	 * Each test gets its own empty folder, which the tour server uses as its root for served
	 * files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private TourServer server;

	@Before
	public void setUp() throws Exception {
		// Empty storage means the tour has to be installed again, so the spot thumbnail is written
		// fresh from the server.
		AppStart.clearStorage();
		server = TourServer.start(tmp.getRoot(), 80, 8080);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// J128: a tour whose spot thumbnail is not on the device fetches it (type 2) where it is
	// shown, the home page's hot spots; while the server lacks it (404) the default picture stays
	@Test
	public void missingSpotPictureIsFetchedAndShown() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppStart.run(500);
		splash.findViewById(R.id.splash_entry).performClick();
		// Waits at most 100 rounds of 200 ms for the tour's install marker, and stops as soon as
		// it exists.
		for (int i = 0; i < 100 && !new File(TourServerJobsTest.AT + "SummerPalace/Installed.dat").exists(); i++) {
			AppStart.run(200);
		}
		File thumb = new File(TourServerJobsTest.AT + "thumb/" + TourServerJobsTest.THUMB);
		byte[] picture = Files.readAllBytes(thumb.toPath());
		// The bytes are kept first. Deleting the thumbnail makes it missing, so showing the spots
		// has to fetch it, and the same bytes are served back later.
		thumb.delete();
		GridView spots = (GridView) TourServerJobsTest.located().findViewById(R.id.gv_spots);
		AppStart.run(2000);
		String url = "GET /tourUpload/image?type=2&md5=" + TourServerJobsTest.THUMB;
		// The request log is the failure message, so a mismatch shows what was actually asked.
		assertTrue(requests().toString(), requests().contains(url + " 404"));
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < spots.getChildCount(); i++) {
			cells.add(spots.getChildAt(i));
		}
		assertFalse(pictureOf(cells) instanceof BitmapDrawable);
		assertFalse(thumb.exists());

		// The picture goes under the server root at the path the request names, so the next fetch
		// gets 200.
		File served = new File(tmp.getRoot(), "tourUpload/image/" + TourServerJobsTest.THUMB);
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), picture);
		// the cells bound again, as when the page comes back into view
		cells.clear();
		for (int i = 0; i < spots.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a new cell, which requests the picture
			// again.
			cells.add(spots.getAdapter().getView(i, null, spots));
		}
		AppStart.run(2000);
		assertTrue(requests().contains(url + " 200"));
		// The fetched picture is saved at the thumbnail's path, byte for byte.
		assertArrayEquals(picture, Files.readAllBytes(thumb.toPath()));
		assertTrue(pictureOf(cells) instanceof BitmapDrawable);
	}

	List<String> requests() {
		// The log is copied under the server's lock, so the caller can read it after the lock is
		// released.
		synchronized (server) {
			return new ArrayList<String>(server.requests);
		}
	}

	/** The picture of the cell named Lake Pavilion. */
	static Drawable pictureOf(List<View> cells) {
		// If several cells carry the name, the last one wins. No such cell fails the test.
		Drawable picture = null;
		for (View cell : cells) {
			if ("Lake Pavilion".contentEquals(((TextView) cell.findViewById(R.id.tv_spot_name)).getText())) {
				picture = ((ImageView) cell.findViewById(R.id.iv_spot_thumb)).getDrawable();
			}
		}
		assertNotNull(picture);
		return picture;
	}
}
