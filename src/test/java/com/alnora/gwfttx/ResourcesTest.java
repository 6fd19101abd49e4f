package com.alnora.gwfttx;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The manifest and res/ load in Robolectric: a first-commit layout inflates with its ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

	@Test
	public void splashLayoutInflatesWithItsIds() {
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.start_splash, null);
		for (int id : new int[] { R.id.splash_entry, R.id.authorhead, R.id.splash, R.id.splpic, R.id.splashimg,
				R.id.sp_text, R.id.aut_name, R.id.txt_loadcontent }) {
			assertNotNull(root.findViewById(id));
		}
	}
}
