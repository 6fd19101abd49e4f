/*
 * Renders a tour's name as black bold text on a transparent PNG and broadcasts the tour id once
 * the file is written; the static renderer can also be called directly with any paint.
 */
package com.alnora.gwfttx.runnable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alnora.gwfttx.MyApp;

import java.io.FileOutputStream;

public class CreateMarkerLableRunnable implements Runnable {

	public static final String CreateMarkerLableAction = "CreateMarkerLableAction";
	public static final String CreateMarkerLableActionId = "CreateMarkerLableActionId";

	private final int tourId;
	private final String title;
	private final String savePath;

	/**
	 * Minimum bitmap width, and the y of the text baseline, which is also added to the bitmap
	 * height.
	 */
	static final int mapIconWidth = 54;
    static final int mapIconHeight = 30;
    
	public CreateMarkerLableRunnable(int id, String name, String savePath) {
		this.tourId = id;
		this.title = name;
		this.savePath = savePath;
	}

	@Override
	public void run() {
		// An empty title writes no file and sends no broadcast.
		if (title.length() > 0) {
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(25);
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setShadowLayer(5, 10, 10, Color.WHITE);
			// createTextImagte catches its own exceptions, so the broadcast is sent even if
			// writing the file failed.
			createTextImagte(savePath, title, mPaint);

			/*notify receivers that the label is ready*/
			Intent mIntent = new Intent(CreateMarkerLableAction);
			mIntent.putExtra(CreateMarkerLableActionId, tourId);
			MyApp.getInstance().sendBroadcast(mIntent);
		}
	}
	
	public static void createTextImagte(String filePath, String labelName, Paint paint)
	{
		try {
			float realLabelWidth = paint.measureText(labelName);
			Paint.FontMetrics fm = paint.getFontMetrics();
			int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
			int realLabelHeight = mapIconHeight + textHeight;
			// The width is never below mapIconWidth: a 40px-wide name gives a 54px bitmap and x =
			// (54 - 40) / 2 = 7, centring it, while wider names fill the width with x near 0.
			if (realLabelWidth < mapIconWidth)
				realLabelWidth = mapIconWidth;
			
			Bitmap bitmap = Bitmap.createBitmap((int) realLabelWidth, realLabelHeight,
                    Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.TRANSPARENT);
			float x = ((int) realLabelWidth - paint.measureText(labelName)) / 2;
            float y = mapIconHeight;
            canvas.drawText(labelName, x, y, paint);
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                fos.flush();
            } finally {
                // The stream is closed and the bitmap recycled even when compress or flush throws.
                fos.close();
                bitmap.recycle();
            }
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
