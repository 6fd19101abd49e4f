package com.alnora.gwfttx.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * Memory cache of decoded bitmaps, keyed by file path; a miss decodes the file.
 */
public class ImageDownLoader {

	private static ImageDownLoader instance;

	private LruCache<String, Bitmap> mMemoryCache;

	private ImageDownLoader() {
		// Budget in bytes, an eighth of the heap limit: a 256 MB limit gives 32 MB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measured in bytes to match the byte budget; a 100 x 100 ARGB_8888 bitmap counts
				// 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized ImageDownLoader getShareImageDownLoader() {
		if (instance == null) {
			instance = new ImageDownLoader();
		}
		return instance;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// LruCache rejects null keys and values, so failed decodes are simply not cached.
		if (key != null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * The cached bitmap of path, else the file decoded (halved when large) and cached; null when
	 * the file cannot be decoded.
	 */
	public Bitmap showCacheBitmap(String path) {
		Bitmap bitmap = mMemoryCache.get(path);
		// A recycled bitmap left in the cache is decoded again.
		if ((bitmap == null || bitmap.isRecycled()) && new File(path).isFile()) {
			bitmap = WallpaperUtil.ScaleCacheBitmapForPath(path);
			addBitmapToMemoryCache(path, bitmap);
		}
		return bitmap;
	}

	/**
	 * The file decoded with a sample size that keeps it at least width x height, cached under the
	 * path and size.
	 */
	public Bitmap showCacheFromBigBitmap(String path, int width, int height) {
		// The size is part of the key, so each requested size is cached separately.
		String key = path + "_" + width + "_" + height;
		Bitmap bitmap = mMemoryCache.get(key);
		if ((bitmap == null || bitmap.isRecycled()) && new File(path).isFile()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Doubles the sample only while the result stays at least the requested size: 4000 x
			// 3000 asked for 1000 x 700 gives sample 4, decoded as 1000 x 750. A width or height
			// of 0 or less keeps the full size.
			while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
					&& options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, options);
			addBitmapToMemoryCache(key, bitmap);
		}
		return bitmap;
	}

	public Bitmap showCacheForFullBitmap(String path, int width, int height) {
		return showCacheFromBigBitmap(path, width, height);
	}
}
