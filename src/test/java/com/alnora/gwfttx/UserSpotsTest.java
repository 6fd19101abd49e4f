/*
 * Writes three onsite spot records to the simulated SD card, opens the home screen and checks that
 * the start-up load put the readable records into GlobalParam's spot table and removed the one
 * that cannot be parsed.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.*;

import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.service.GlobalParam;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** User-made spots (onsite records) loaded by the home screen's start-up thread. */
@RunWith(RobolectricTestRunner.class)
public class UserSpotsTest {

	/**
	 * Creates any missing parent folders first, so each record's spot folder exists; the text is
	 * written as UTF-8.
	 */
	static void write(String path, String text) throws Exception {
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void userSpotsAreLoadedAtStart() throws Exception {
		// Clearing storage first keeps records left by other tests out of the onsite folder.
		AppStart.clearStorage();
		String onsite = "/sdcard/AudioTour/SummerPalace/yhy_onsite/";
		write(onsite + "Lake Pavilion/otherinfo.txt",
				"{name:'Lake Pavilion',lat:40.0009,lng:116.2779,type:1,radius:40,id:0,text:0}");
		write(onsite + "Tea House/otherinfo.txt",
				"{name:'Tea House',lat:39.9990,lng:116.2765,type:1,radius:30,id:5000,text:1}");
		write(onsite + "Tea House/1.txt", "Green tea by the lake");
		// A truncated record that cannot be parsed.
		write(onsite + "Broken/otherinfo.txt", "{name:");
		AppStart.toHome();
		// Lets the start-up load proceed before GlobalParam is queried.
		AppStart.run(2000);
		GlobalParam gp = GlobalParam.getInstance();
		assertEquals(40.0009, gp.getSpotPlaceForName("Lake Pavilion").getLat(), 1e-6);
		assertEquals(40, gp.getSpotPlaceForName("Lake Pavilion").getRadius(), 1e-6);
		SpotPlace tea = gp.getSpotPlaceForName("Tea House");
		// The record's id field, 5000, is what getFoldername returns.
		assertEquals(5000, tea.getFoldername());
		// The spot text comes from the 1.txt file beside the record; trim keeps the check
		// independent of surrounding whitespace.
		assertEquals("Green tea by the lake", tea.getSpotContext().trim());
		assertFalse("an unreadable record is dropped", new File(onsite + "Broken/otherinfo.txt").exists());
	}
}
