/*
 * Generates marker images and caches them on disk as PNG files. It makes number-badged trace
 * icons, numbered tour-stop icons, count-labelled group markers and rotated location arrows. Each
 * generator builds the target path and skips the work when a file already exists there. Otherwise
 * it draws onto a bitmap with Canvas and Paint and hands the result to savaBitmap. Source bitmaps
 * come from app assets or from callers, and several methods recycle the bitmaps they are given, so
 * callers must not use them afterwards. imageRoate relies on ImageCrop to bring rotated output
 * back to the source size.
 */
package com.alnora.gwfttx.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.ToJudgeLanguage;

import java.io.File;
import java.io.FileOutputStream;

public class ImageTools {

    private static String TAG = "ImageTools";

    // 軌跡圖片處理
    public static void traceImageProcess() {
        Bitmap bitmap_circle = MyApp.getAssetImage("img/circle.png");

        Bitmap bitmap_trace_audio = MyApp.getAssetImage("img/trace_audio.png");
        Bitmap bitmap_trace_image = MyApp.getAssetImage("img/trace_photo.png");
        Bitmap bitmap_trace_note = MyApp.getAssetImage("img/trace_note.png");

        // All four assets must load or no trace file is produced at all; the circle is the badge
        // pasted onto each of the three icon types.
        if (bitmap_circle != null && bitmap_trace_audio != null
                && bitmap_trace_note != null && bitmap_trace_image != null) {
            String poiFolder = DefinitionAdv.getPoiImagePath("/" + "poi");
            // The file suffix is index + 2, so numArray[0] "2" maps to trace_audio_2 and
            // numArray[8] "9+" to trace_audio_10; suffix _1 is kept for the unbadged originals
            // saved after the loop.
            for (int i = 0; i < numArray.length; i++) {
                String strTitle = numArray[i];
                String pathNew = poiFolder + File.separator + "trace_audio_"
                        + (i + 2);
                // Files already on disk are never redrawn, so a change to the drawing code only
                // shows up once the old files are deleted.
                if (!new File(pathNew).exists()) {
                    createTraceImage(bitmap_trace_audio, bitmap_circle, pathNew,
                            strTitle);
                }

                pathNew = poiFolder + File.separator + "trace_photo_" + (i + 2);
                if (!new File(pathNew).exists()) {
                    createTraceImage(bitmap_trace_image, bitmap_circle, pathNew,
                            strTitle);
                }

                pathNew = poiFolder + File.separator + "trace_other_" + (i + 2);
                pathNew = poiFolder + File.separator + "trace_note_" + (i + 2);
                if (!new File(pathNew).exists()) {
                    createTraceImage(bitmap_trace_note, bitmap_circle, pathNew,
                            strTitle);
                }
            }
            // 處理第一幅原圖
            String pathNew = poiFolder + File.separator + "trace_audio_1";
            // Index 1 stores the plain asset with no badge, completing the series 1 to 10 for each
            // icon type.
            if (!new File(pathNew).exists()) {
                savaBitmap(pathNew, bitmap_trace_audio);
            }
            pathNew = poiFolder + File.separator + "trace_photo_1";
            if (!new File(pathNew).exists()) {
                savaBitmap(pathNew, bitmap_trace_image);
            }
            pathNew = poiFolder + File.separator + "trace_note_1";
            if (!new File(pathNew).exists()) {
                savaBitmap(pathNew, bitmap_trace_note);
            }
            // The three icon assets are recycled only after every variant and the plain originals
            // have been written.
            if (bitmap_trace_audio != null) {
                bitmap_trace_audio.recycle();
                bitmap_trace_audio = null;
            }
            if (bitmap_trace_image != null) {
                bitmap_trace_image.recycle();
                bitmap_trace_image = null;
            }
            if (bitmap_trace_note != null) {
                bitmap_trace_note.recycle();
                bitmap_trace_note = null;
            }
        }
    }

    /**
     * Badge labels for indexes 2 to 9 with "9+" last; an entry's position, not its text, decides
     * the file suffix (position + 2).
     */
    final static String[] numArray = { "2", "3", "4", "5", "6", "7", "8", "9",
            "9+" };

    /**
     * create trace image
     * @param bitSrc
     * @param bitmap
     * @param savePath
     * @param strTitle
     */
    public static void createTraceImage(Bitmap bitSrc, Bitmap bitmap,
            String savePath, String strTitle) {
        // The method draws strTitle on a copy of the circle, pastes that circle near the top-right
        // corner of a copy of bitSrc, and saves the result to savePath. A null bitmap of either
        // kind writes nothing.
        if (null == bitmap || null == bitSrc) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int sw = bitSrc.getWidth(), sh = bitSrc.getHeight();

        Bitmap newBMbackground = null;
        try {
            // On OutOfMemoryError a garbage collection is requested and the same copy is tried
            // once more; a second failure propagates to the caller.
            newBMbackground = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), null, true);
        } catch (OutOfMemoryError E) {
            System.gc();
            newBMbackground = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), null, true);
        }
        if (newBMbackground != null) {
            // 畫背景圖
            Canvas canvasTemp = new Canvas(newBMbackground);
            Paint p = new Paint();
            // 去除鋸齒(完全有效)
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            // 放大字體
            Typeface typeFace = ToJudgeLanguage.gettypeface(MyApp
                    .getInstance(), 0);
            p.setColor(Color.WHITE);
            p.setTypeface(typeFace);
            // Single-character labels are drawn at size 12, while longer ones such as "9+" get
            // size 10.
            p.setTextSize(12);
            if (strTitle.length() > 1) {
                p.setTextSize(10);
            }
            // CENTER alignment makes x = w / 2 the horizontal centre of the circle; y = 14 is the
            // text baseline, not its top.
            canvasTemp.drawText(strTitle, w / 2, 14, p);
        }
        Bitmap newBM = null;
        try {
            newBM = Bitmap.createBitmap(bitSrc, 0, 0, bitSrc.getWidth(),
                    bitSrc.getHeight(), null, true);
        } catch (OutOfMemoryError E) {
            System.gc();
            newBM = Bitmap.createBitmap(bitSrc, 0, 0, bitSrc.getWidth(),
                    bitSrc.getHeight(), null, true);
        }
        if (newBM != null) {
            Canvas canvasTemp = new Canvas(newBM);
            Paint p = new Paint();
            p.setAntiAlias(true);
            // 畫背景圖
            canvasTemp.drawBitmap(newBMbackground, sw - w - 3, 3, p);
            // save
            savaBitmap(savePath, newBM);
            if (newBM != null) {
                newBM.recycle();
                newBM = null;
            }
            if (newBMbackground != null) {
                newBMbackground.recycle();
                newBMbackground = null;
            }
        }
    }

    // 遊程處理
    public static void tourLineImageProcess(Bitmap bitmap, String savePath,
            int cout) {
        // The method writes files JD_1 to JD_cout under savePath, each a copy of bitmap with its
        // number drawn in white. A null bitmap or cout below 1 writes nothing and leaves the
        // bitmap unrecycled.
        if (null == bitmap || cout < 1) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        for (int i = 1; i <= cout; i++) {
            String pathNew = savePath + File.separator + "JD_" + i;
            // Existing numbers are skipped, so a folder that is partly filled only gets its
            // missing indexes.
            if (new File(pathNew).exists()) {
                continue;
            }
            String strTitle = "" + i;

            Bitmap newBM = null;
            try {
                newBM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), null, true);
            } catch (OutOfMemoryError E) {
                System.gc();
                newBM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), null, true);
            }
            if (newBM != null) {
                Canvas canvasTemp = new Canvas(newBM);
                Paint p = new Paint();
                // 去除鋸齒(完全有效)
                p.setAntiAlias(true);
                p.setTextAlign(Paint.Align.CENTER);
                // 放大字體
                Typeface typeFace = ToJudgeLanguage.gettypeface(MyApp
                        .getInstance(), 1);
                p.setColor(Color.WHITE);
                p.setTypeface(typeFace);
                p.setTextSize(22);
                // The number is drawn at size 22, centred at w / 2 by the CENTER alignment, with
                // its baseline at y = 34.
                canvasTemp.drawText(strTitle, w / 2, 34, p);
                
                // save
                savaBitmap(pathNew, newBM);
                // createBitmap returns the source itself for a full-size copy of an immutable bitmap
                if (newBM != bitmap) {
                    newBM.recycle();
                }
            }
        }
        // The caller's bitmap is recycled after the loop even when every file already existed, so
        // it must not be reused.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    // 羣組圖處理
    public static String getMarkerGroupLabel(int cout) {
        // Counts from 10 to 99 are rounded down to the tens with a plus sign unless exact: 37
        // gives "30+" and 40 gives "40". Counts below 10 stay as they are (0 gives "0"), and
        // anything above 99 gives "99+".
        String strReturn = "";
        if (cout > 99) {
            strReturn = "99+";
        } else if (cout < 10) {
            strReturn = cout + "";
        } else {
            int iCha = cout % 10;
            if (iCha == 0) {
                strReturn = cout + "";
            } else {
                int iTen = cout - iCha;
                strReturn = iTen + "+";
            }
        }
        return strReturn;
    }

    /**
     * The method returns the path GP_<label> under the number folder, drawing the file first when
     * it is absent. Counts that share a label, such as 31 and 37, share one file. The path is
     * returned even when the asset fails to load and nothing was written.
     */
    public static String markerGroupImageProcess(int cout) {
        String strTitle = getMarkerGroupLabel(cout);
        String pathNew = DefinitionAdv.getPoiImagePath("/" + "number")
                + File.separator + "GP_" + strTitle;
        if (new File(pathNew).exists()) {
            return pathNew;
        }
        // 建立一塊畫布
        Bitmap bitmap = MyApp.getAssetImage("img/markerGroup.png");
        if (bitmap != null) {
            int iWidth = bitmap.getWidth();
            int iHeight = bitmap.getHeight();
            Bitmap bitmapTemp = null;
            // Canvas needs a mutable bitmap, so an immutable asset is first copied as mutable
            // ARGB_8888.
            if (!bitmap.isMutable()) {
                bitmapTemp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }else{
                bitmapTemp = bitmap;
            }
            
            // 放原圖片
            if (bitmapTemp != null) {
                Canvas canvas = new Canvas(bitmapTemp);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG
                        | Paint.FAKE_BOLD_TEXT_FLAG);
                int myColor = MyApp.getInstance().getResources().getColor(
                        R.color.marker_circle);
                p.setColor(myColor);
                p.setAntiAlias(true);
                // The circle is centred at (59, 17) with radius 15, in fixed pixel positions that
                // do not depend on the asset's size.
                canvas.drawCircle(59, 17, 15, p);
                p.setColor(Color.WHITE);
                p.setTextSize(14);
                // Text is left aligned, so the start x moves left as the label grows, keeping it
                // roughly centred on x = 59. Labels of 3 characters ("99+", "30+") start at 49, 2
                // characters at 53 and 1 at 55.
                if (strTitle.length() > 2) {
                    canvas.drawText(strTitle, 49, 20, p);
                } else if (strTitle.length() == 2) {
                    canvas.drawText(strTitle, 53, 20, p);
                } else {
                    canvas.drawText(strTitle, 55, 20, p);
                }
                canvas.save(Canvas.ALL_SAVE_FLAG);
                // 存儲新合成的圖片
                canvas.restore();
                savaBitmap(pathNew, bitmapTemp);
            }

            // 回收bitmap否内存溢出
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (bitmapTemp != null && !bitmapTemp.isRecycled()) {
                bitmapTemp.recycle();
                bitmapTemp = null;
            }
        }
        return pathNew;
    }

    /**
     * 生成每隔10度旋轉的定位圖片
     * 
     * @param bitmap
     * @param savePath
     */
    public static void locationImageProcess(Bitmap bitmap, String savePath) {
        // The method produces 36 files in total. location_0 is the input unrotated, and location_j
        // for j = 1 to 35 is rotated j × 10 degrees, so location_9 is rotated 90 degrees.
        if (bitmap == null) {
            return;
        }
        // savePath 为木有
        if (!new File(savePath).exists()) {
            // The folder is created up front so that savaBitmap's createNewFile has a parent
            // directory to write into.
            new File(savePath).mkdirs();
        }
        for (int i = 10, j = 1; i < 360; i = i + 10, j++) {
            String pathNew = savePath + File.separator + "location_" + (j);
            if (new File(pathNew).exists()) {
                continue;
            }
            imageRoate(bitmap, i, pathNew);
        }
        String pathNew = savePath + File.separator + "location_0";
        if (!new File(pathNew).exists()) {
            savaBitmap(pathNew, bitmap);
        }
        // The input is recycled once all frames are written, so the caller must not reuse it.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

    }

    /**
     * 旋轉圖片並保存
     * 
     * @param bitmap
     * @param degrees
     * @param savePath
     */
    public static void imageRoate(Bitmap bitmap, int degrees, String savePath) {
        if (bitmap == null) {
            return;
        }
        Bitmap newBM = null;
        Matrix matrix = new Matrix();
        // Rotation is about the image centre. createBitmap sizes the output to the rotated
        // bounding box, so a 100×100 image at 45 degrees grows to roughly 141×141.
        matrix.setRotate(degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        try {
            newBM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError E) {
            System.gc();
            newBM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (null != newBM) {
            // 旋轉後可以會有空白，進行裁剪
            if (bitmap.getWidth() != newBM.getWidth() || bitmap.getHeight() != newBM.getHeight()) {
                newBM = ImageCrop(newBM, bitmap.getWidth(), bitmap.getHeight());
            }
            savaBitmap(savePath, newBM);
            if (newBM != null) {
                newBM.recycle();
                newBM = null;
            }
        }
    }

    // 裁剪圖片
    public static Bitmap ImageCrop(Bitmap bitmap, int w, int h) {
        // The method takes a centred w×h window whose offset is half the surplus, floored; e.g.
        // 141 wide cropped to 100 gives retX = 20. The input bitmap is recycled, so only the
        // returned bitmap is valid afterwards.
        int width = bitmap.getWidth(); // 得到圖片的寬，高
        int height = bitmap.getHeight();
        int retX = 0;
        int retY = 0;
        if (width == w) {
            retX = 0;
        } else {
            retX = (width - w) / 2;
        }
        if (height == h) {
            retY = 0;
        } else {
            retY = (height - h) / 2;
        }
        Bitmap tmp = Bitmap.createBitmap(bitmap, retX, retY, w, h, null, false);
        bitmap.recycle();
        bitmap = null;
        return tmp;
    }

    /**
     * * 保存圖片方法
     * 
     * @param savePath
     *            保存地址
     * @param bitmap
     *            保存的資源
     */
    public static void savaBitmap(String savePath, Bitmap bitmap) {
        // A null bitmap writes nothing. An existing file is deleted and recreated, then the bitmap
        // is written as PNG, where the quality 100 has no effect because PNG is lossless.
        // Exceptions are printed and swallowed, so callers cannot tell that a save failed.
        if (bitmap != null) {
            File file = new File(savePath);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(
                        file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            out);
                    out.flush();
                } finally {
                    // The stream is closed even when compress or flush throws.
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    
    
}
