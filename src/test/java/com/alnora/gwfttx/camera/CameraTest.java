/*
 * Drives the camera screen in two ways: from the guide map's control and camera buttons, with the
 * result passed on to a photo note that records a footprint, and directly, with a save path in the
 * intent. Both tests swap the activity's jpegCallback for one that feeds a prepared 40 by 30 JPEG
 * into the original callback. They then press the shutter, fire the autofocus callback and wait
 * for the activity to finish. Each test checks that the saved file's bounds come out 30 wide and
 * 40 tall. Camera 0 is registered before the activity starts, and the first test also adds an
 * accelerometer so the shutter icon can turn.
 */
package com.alnora.gwfttx.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;

import com.alnora.gwfttx.AppStart;
import com.alnora.gwfttx.CarmaAddTraceAction;
import com.alnora.gwfttx.NewGuidMapActivity_SdkMapNew;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.trace.TraceCollection;
import com.alnora.gwfttx.trace.TraceLine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The camera screen from the guide map's photo footprint: preview, shutter icon, picture, footprint. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	/**
	 * Sends one accelerometer reading (x, y, 0) to every listener on the shadow sensor manager;
	 * the default accelerometer must have been added first.
	 */
	private static void tilt(SensorManager sm, float x, float y) {
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { x, y, 0 }).build());
	}

	@Test
	public void photoFootprintFromTheCamera() throws Exception {
		AppStart.clearStorage();
		// Registers camera 0 so the activity has a camera to open and preview.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Without this sensor, the default-sensor lookup in tilt would find nothing to build
		// events for.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		// The home screen's floating button opens the guide map; its control button and then its
		// camera button lead to CamActivity.
		AppStart.toHome().findViewById(R.id.ll_fab).performClick();
		NewGuidMapActivity_SdkMapNew map = AppStart.follow(NewGuidMapActivity_SdkMapNew.class, 5000);
		AppStart.run(2000);
		map.findViewById(R.id.btn_ctrl).performClick();
		map.findViewById(R.id.btn_camera).performClick();
		CamActivity cam = AppStart.follow(CamActivity.class, 3000);
		assertTrue("preview of camera 0", shadowOf(cam.myCamera).isPreviewing());

		// The shutter icon turns once the orientation listener is on (0.5 s of real time after resume).
		Thread.sleep(600);
		// Processes the delayed listener start on the looper after the real-time wait.
		AppStart.run(1000);
		// Gravity along negative x, a device on its side, must start an animation on the shutter
		// icon; the next reading puts it back upright.
		tilt(sm, -9.8f, 0);
		assertNotNull(cam.findViewById(R.id.btn).getAnimation());
		tilt(sm, 0, 9.8f);

		// The sensor's picture: Robolectric's camera hands over no bytes.
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		final Camera.PictureCallback sensor = cam.jpegCallback;
		// Wrapping the original callback keeps the activity's own handling; only the bytes are
		// replaced.
		cam.jpegCallback = (data, camera) -> sensor.onPictureTaken(jpeg.toByteArray(), camera);

		cam.findViewById(R.id.btn).performClick();
		// The shutter is disabled at once, so a second press cannot start another capture during
		// focusing.
		assertFalse(cam.findViewById(R.id.btn).isEnabled());
		// A failed focus must lead to another autofocus request rather than to a picture.
		shadowOf(cam.myCamera).invokeAutoFocusCallback(false, cam.myCamera);
		AppStart.run(100);
		assertTrue("focus retried", shadowOf(cam.myCamera).hasRequestedAutoFocus());
		shadowOf(cam.myCamera).invokeAutoFocusCallback(true, cam.myCamera);
		// Waits up to 30 steps of 100 for the activity to finish after the successful focus.
		for (int i = 0; i < 30 && !cam.isFinishing(); i++) {
			AppStart.run(100);
		}
		assertTrue(cam.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
		String path = shadowOf(cam).getResultIntent().getStringExtra("tmpsavepath");
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A bounds-only decode reads the width and height without loading pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		// The frame is turned a quarter turn, so 40 by 30 becomes 30 by 40.
		assertEquals("turned upright", 30, o.outWidth);
		assertEquals(40, o.outHeight);
		// Pausing must release the camera and clear myCamera.
		cam.onPause();
		assertNull("camera released", cam.myCamera);

		// Hands the camera result to the map, as the system would on return, which leads to the
		// photo note screen.
		shadowOf(map).receiveResult(cam.getIntent(), Activity.RESULT_OK, shadowOf(cam).getResultIntent());
		CarmaAddTraceAction photo = AppStart.follow(CarmaAddTraceAction.class, 2000);
		((EditText) photo.findViewById(R.id.et_note)).setText("Lotus in bloom");
		photo.findViewById(R.id.btn_note_save).performClick();
		// Passes the note screen's result back to the map, which writes the footprint to the day's
		// trace line.
		shadowOf(map).receiveResult(photo.getIntent(), shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		TraceLine line = TraceCollection.getInstance().getTraceInfoForDay().getLastTraceLineOrCreate();
		String actions = new String(Files.readAllBytes(new File(line.getSavePath() + "action.txt").toPath()));
		// The action line holds the note, followed by the saved photo's 30 and 40 dimensions.
		assertTrue(actions, actions.contains(",0,0,Lotus in bloom,30,40,"));
		long id = photo.getIntent().getLongExtra("picId", 0);
		// The picture is stored in the trace line's folder under the picId that the note screen
		// was started with.
		assertTrue(new File(line.getSavePath() + id + ".jpg").exists());
	}

	@Test
	public void photoWithAnExifOrientationIsSavedUpright() throws Exception {
		AppStart.clearStorage();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		String path = DefinitionAdv.SUMMERPALACE_TEMP_PATH + DefinitionAdv.SUMMERPALACE_CAMERA_TMP;
		// Starts the screen directly with the target path as the tmpsavepath extra, so no map is
		// involved.
		CamActivity cam = Robolectric.buildActivity(CamActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CamActivity.class).putExtra("tmpsavepath", path)).setup().get();
		AppStart.run(100);
		// the sensor's pixels with EXIF orientation 6 (turn 90 degrees), as many camera drivers write them
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		// A plain JPEG with no orientation data.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, plain);
		byte[] jfif = plain.toByteArray();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The extra segment is spliced in right after the first two bytes, and the rest of the
		// plain JPEG follows unchanged.
		jpeg.write(jfif, 0, 2);
		jpeg.write(new byte[] { (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
				0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0 });
		jpeg.write(jfif, 2, jfif.length - 2);
		final Camera.PictureCallback sensor = cam.jpegCallback;
		cam.jpegCallback = (data, camera) -> sensor.onPictureTaken(jpeg.toByteArray(), camera);

		cam.findViewById(R.id.btn).performClick();
		// Only a successful focus this time, so the picture is taken without a retry.
		shadowOf(cam.myCamera).invokeAutoFocusCallback(true, cam.myCamera);
		for (int i = 0; i < 30 && !cam.isFinishing(); i++) {
			AppStart.run(100);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		// The pixels stay landscape, so the quarter turn can only come from the orientation tag.
		assertEquals("turned upright", 30, o.outWidth);
		assertEquals(40, o.outHeight);
	}
}
