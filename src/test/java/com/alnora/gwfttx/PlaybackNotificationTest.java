/*
 * Checks that a fix at the sample gate, made after the guide map is open, posts an ongoing
 * notification under id 1001. Tapping the notification returns to the guide map, and its custom
 * view names the spot. Its stop button ends the speech and withdraws the notification. Each step
 * relies on the one before it: the notification exists only after the fix, and the speech state is
 * read only after the click's queued work has run.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** J104: the ongoing notification of an auto-played spot, with its stop button. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackNotificationTest {

	@Before
	public void clear() {
		// Each test starts from emptied storage.
		AppStart.clearStorage();
	}

	@Test
	public void showsTheSpotAndItsStopButtonEndsTheSpeech() throws Exception {
		AutoPlayTest.toGuideMap();
		MyApp app = MyApp.getInstance();
		// The shadow lets the test read whatever notification is posted under a given id.
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		AppStart.fix(AutoPlayTest.GATE[0], AutoPlayTest.GATE[1], 10);
		// Waits up to 5000 ms for the notification to be posted.
		AutoPlayTest.waitFor(() -> nm.getNotification(1001) != null, 5000);

		Notification n = nm.getNotification(1001);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NewGuidMapActivity_SdkMapNew.class.getName(), tap.getComponent().getClassName());
		// The flags must equal FLAG_ACTIVITY_SINGLE_TOP exactly, so no other flag may be added to
		// the tap intent.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
		// The RemoteViews are inflated into a throwaway FrameLayout, so their widgets can be found
		// and clicked as ordinary views.
		View view = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("East Gate", ((TextView) view.findViewById(R.id.playingname)).getText().toString());

		view.findViewById(R.id.btn_custom_play).performClick();
		// Lets 500 ms of queued work run before the speech state and the notification are read.
		AppStart.run(500);
		assertEquals(3, app.getTtsServcie().getState());
		assertNull(nm.getNotification(1001));
	}
}
