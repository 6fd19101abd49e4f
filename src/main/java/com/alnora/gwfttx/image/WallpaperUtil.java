/*
 * Scales, crops and down-samples bitmaps for display and caching. Each Bitmap-taking Scale* method
 * draws a source rectangle into a new ARGB_8888 bitmap of the requested size and then recycles the
 * source, so the caller gives up the input. ScaleCacheBitmapForPath and getBitmapFromLargeWidth
 * first decode only the image bounds to choose a sample size. ScaleCacheBitmap and
 * ScaleCacheBitmapForPath share the 960×800 limit for halving.
 */
package com.alnora.gwfttx.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.alnora.gwfttx.happytour.utils.GenUtil;

import java.io.File;

public class WallpaperUtil {
    private static String TAG = "WallpaperUtil";
    /** 超过此尺寸的缓存图片缩小一半 */
    private final static int largeHeight = 800; 
    private final static int largeWidth = 960;  
    
    public static Bitmap ScaleClipBitmap(Bitmap bmSrc, int sacleWidth, int iWidth, int iHeight) {
        Bitmap bmScale = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmScale);
        // The source strip starts at (source width - iWidth) / 2 and is sacleWidth wide, clamped
        // to the right edge, then stretched over the whole target at full source height. For
        // example, a 1000 px wide source with iWidth 600 and sacleWidth 500 uses columns 200 to
        // 700.
        int clipX = (bmSrc.getWidth() - iWidth)/2;
        if (clipX < 0) {
            clipX = 0;
        }
        int cilpWidth = Math.min(bmSrc.getWidth(), clipX + sacleWidth);
        Rect rtSrc = new Rect(clipX, 0, cilpWidth, bmSrc.getHeight());
        Rect rtDst = new Rect(0, 0, iWidth, iHeight);
        canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        
        // bmScale is a separate bitmap, so recycling the source here leaves the returned bitmap
        // valid.
        if (bmSrc != null && !bmSrc.isRecycled()) {
            bmSrc.recycle();
            bmSrc = null;
        }
        return bmScale;
    }
    
    public static Bitmap ScaleClip2Bitmap(Bitmap bmSrc, int sacleHeight, int iWidth, int iHeight) {
        Bitmap bmScale = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmScale);
        // This is the vertical counterpart: rows start at (source height - sacleHeight) / 2 and
        // span sacleHeight, so a 1200 px high source with sacleHeight 800 uses rows 200 to 1000.
        // The full width is kept and the strip is stretched to iWidth×iHeight.
        int clipY = (bmSrc.getHeight() - sacleHeight)/2;
        if (clipY < 0) {
            clipY = 0;
        }
        int cilpHeight = Math.min(bmSrc.getHeight(), clipY + sacleHeight);
        Rect rtSrc = new Rect(0, clipY, bmSrc.getWidth(), cilpHeight);
        Rect rtDst = new Rect(0, 0, iWidth, iHeight);
        canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        
        if (bmSrc != null && !bmSrc.isRecycled()) {
            bmSrc.recycle();
            bmSrc = null;
        }
        return bmScale;
    }

    public static Bitmap ScaleBitmap(Bitmap bmSrc, int iWidth, int iHeight) {

        Bitmap bmScale = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmScale);

        // The whole source is stretched to iWidth×iHeight with no aspect-ratio correction.
        Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
        Rect rtDst = new Rect(0, 0, iWidth, iHeight);
        canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        if (bmSrc != null && !bmSrc.isRecycled()) {
            bmSrc.recycle();
            bmSrc = null;
        }
        return bmScale;
    }

    public static Bitmap ScaleBitmap(String filePath, int iWidth) {

        Bitmap bmSrc = BitmapFactory.decodeFile(filePath);

        // The height keeps the file's aspect ratio using integer division, so a 1000×750 image at
        // iWidth 400 gives 300. The file is decoded at full size before scaling.
        int iHeight = ((iWidth * bmSrc.getHeight()) / bmSrc.getWidth());

        Bitmap bmScale = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmScale);

        Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
        Rect rtDst = new Rect(0, 0, iWidth, iHeight);
        canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        if (bmSrc != null && !bmSrc.isRecycled()) {
            bmSrc.recycle();
            bmSrc = null;
        }
        return bmScale;
    }
    
    public static Bitmap ScaleCacheBitmap(Bitmap source) {
        Bitmap bitmapReturn = null;
        if (source == null) {
            bitmapReturn = null;
        } else {
            // 压缩
            if (source.getHeight() > largeHeight || source.getWidth() > largeWidth) {
                Matrix matrix = new Matrix();
                matrix.postScale(0.5f, 0.5f);
                Bitmap resizeBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);  
                if (source != null && !source.isRecycled()) {
                    source.recycle();
                    source = null;
                }
                bitmapReturn = resizeBmp;
            } else {
                bitmapReturn = source;
            }
        }
        return bitmapReturn;
    }
    
    /**
     * 通过path 加载缓存图片
     * @param filePath
     * @return
     */
    public static Bitmap ScaleCacheBitmapForPath(String filePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeFile(filePath, options);
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. A large
        // image is then decoded at half size with inSampleSize 2.
        if (options.outHeight > largeHeight || options.outWidth > largeWidth) {
            options.inSampleSize = 2;
            options.inJustDecodeBounds = false;
            try {
                bitmap = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError E) {
                // After an OutOfMemoryError, bitmap stays null and the method returns null instead
                // of throwing. A file that cannot be decoded also returns null.
                System.gc();                
            }
        } else {
            try {
                bitmap = BitmapFactory.decodeFile(filePath);
            } catch (OutOfMemoryError E) {
                System.gc();                
            }
        }
        return bitmap;
    }
    
    // 加载通过path 设置一个长度，然后进行自动计算缩略图
    public static Bitmap getBitmapFromLargeWidth(String strImagePath,
            int width) {
        Bitmap bitmap = null;
        // A width of zero or less returns null before any division, and a missing path or a
        // directory also yields null.
        if (width <= 0) {
            return null;
        }
        File f = new File(strImagePath);
        if (f.exists() && f.isFile()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(strImagePath, options);
                options.inJustDecodeBounds = false;
                GenUtil.print(TAG, "width = " + width + "IMG=h="
                        + options.outHeight + ", " + "w=" + options.outWidth
                        + ", img=" + strImagePath);
                int iWidthOrg = options.outWidth;
                int iHeightOrg = options.outHeight;
                // The scale is the ceiling of original width / width: a 1000 px image at width 300
                // gives 3 with remainder 100, so scale is 4.
                int scale = iWidthOrg / width;
                if (iWidthOrg % width != 0) {
                    scale += 1;
                }
                // 缩放比为0时按原图解码
                if (scale == 0) {
                    options.inSampleSize = 1;
                } else {
                    options.inSampleSize = scale;
                }
                GenUtil.print(TAG, "scale=" + scale + ", sample="
                        + scale);
                // 开始压缩图片，要创建bitmap后，立即回收，避开内存被锁住
                bitmap = BitmapFactory.decodeFile(strImagePath, options);
                if (scale != 0) {
                    // The decoded bitmap is then scaled to exactly width, with the height taken
                    // from the original ratio: 1000×750 at width 300 gives 225. Images narrower
                    // than width are enlarged.
                    int height = (int) ((float) iHeightOrg * width / iWidthOrg);
                    Bitmap bmResize = null;
                    bmResize = Bitmap.createScaledBitmap(bitmap, width, height,
                            true);
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    bitmap = bmResize;
                }
            } catch (Exception e) {
                // An exception thrown while decoding or scaling is logged, and the method returns
                // null.
                GenUtil.print(TAG, e.getMessage());
                bitmap = null;
            }
        }
        return bitmap;
    }
}
