package com.alnora.gwfttx.happytour.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alnora.gwfttx.image.ImageTools;

/**
 * Marker images composed from a frame and a photo, and rounded pictures.
 */
public class ImageUtil {

	/**
	 * Good-spot marker: the photo at srcPath drawn into the upper square of the frame; saved as
	 * PNG at savePath.
	 */
	public static void createGoodSpotImage(Bitmap frame, String srcPath, String savePath) {
		// A photo that cannot be decoded writes no file.
		Bitmap marker = drawInFrame(frame, srcPath);
		if (marker != null) {
			ImageTools.savaBitmap(savePath, marker);
			marker.recycle();
		}
	}

	/**
	 * Scene marker: like createGoodSpotImage, with the spot count written in the top right corner.
	 */
	public static void createModeImage(Bitmap frame, String srcPath, String savePath, int spotNum) {
		Bitmap marker = drawInFrame(frame, srcPath);
		if (marker == null) {
			return;
		}
		int w = marker.getWidth();
		Canvas canvas = new Canvas(marker);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The badge scales with the frame: w 70 gives radius 10, circle centre (60, 10), and a
		// text baseline at 13.5 with 10 px text.
		float radius = w / 7f;
		paint.setColor(Color.RED);
		canvas.drawCircle(w - radius, radius, radius, paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(radius);
		// Baseline a little below the centre so the digits sit visually centred in the circle.
		canvas.drawText("" + spotNum, w - radius, radius * 1.35f, paint);
		ImageTools.savaBitmap(savePath, marker);
		marker.recycle();
	}

	private static Bitmap drawInFrame(Bitmap frame, String srcPath) {
		// The photo is decoded at full size and recycled once drawn.
		Bitmap photo = BitmapFactory.decodeFile(srcPath);
		if (photo == null) {
			return null;
		}
		int w = frame.getWidth();
		// The marker has the frame's size; ARGB_8888 keeps the frame's transparent parts.
		Bitmap marker = Bitmap.createBitmap(w, frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(marker);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawBitmap(frame, 0, 0, paint);
		// Centre-square crop of the photo: 400 x 300 gives side 300, left 50, top 0.
		int side = Math.min(photo.getWidth(), photo.getHeight());
		int left = (photo.getWidth() - side) / 2;
		int top = (photo.getHeight() - side) / 2;
		// The photo square is inset by a tenth of the frame width: for width 100 it fills 10..90
		// on both axes, measured from the top, so the frame must be at least as tall as it is
		// wide.
		int margin = w / 10;
		canvas.drawBitmap(photo, new Rect(left, top, left + side, top + side),
				new Rect(margin, margin, w - margin, w - margin), paint);
		photo.recycle();
		return marker;
	}

	/**
	 * The centre w x h of the bitmap; with recycle the source is freed when a new bitmap was made.
	 */
	public static Bitmap cutBitmap(Bitmap bitmap, int w, int h, boolean recycle) {
		// w and h must fit inside the bitmap, or createBitmap throws; a crop of the full size may
		// return the source itself, hence the identity check before recycling.
		Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2,
				(bitmap.getHeight() - h) / 2, w, h);
		if (recycle && cut != bitmap) {
			bitmap.recycle();
		}
		return cut;
	}

	/**
	 * The bitmap with corners rounded by radiusDp (density independent pixels).
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, Context context, float radiusDp) {
		// For density 2.0, radiusDp 8 gives 16 px.
		float radius = radiusDp * context.getResources().getDisplayMetrics().density;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the bitmap only where the rounded rectangle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
