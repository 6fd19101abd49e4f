/*
 * Drives the app from cleared storage to its home screen and checks that the action-bar title
 * shows the sample scene's name. It then draws the whole window into an ARGB bitmap and writes it
 * as a PNG under target, so that folder must exist relative to the working directory.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launcher → first-install unpack → home screen, printing each
 * activity reached and saving a screenshot of the home screen as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void startsAtHomeWithTheSampleScene() throws Exception {
		AppStart.clearStorage();
		AudioTourTestActivityNew home = AppStart.toHome();
		AppStart.run(2000);
		TextView title = (TextView) home.getActionBar().getCustomView().findViewById(R.id.tv_title);
		assertEquals("Demo Park", title.getText().toString());

		View root = home.getWindow().getDecorView();
		// The bitmap is sized from the decor view, so the window must have been laid out by now; a
		// zero width or height makes createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/home.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/home.png");
	}
}
