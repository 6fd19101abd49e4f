/*
 * Draws its picture clipped to corners rounded by 8 dp, and can force its size through
 * setImageWidth and setImageHeight. setUrl first asks the shared bitmap cache for the file at the
 * save path. On a miss it shows a placeholder and starts a background task that downloads the URL,
 * writes the bytes to the save path and decodes them. The result is then shown on the UI thread.
 * Each view keeps at most one download task at a time.
 */
package com.alnora.gwfttx.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * ImageView with rounded corners that can load its picture by URL; setImageWidth/Height force its
 * size (map info-window photos).
 */
public class RoundedImageView extends ImageView {
    private Path mClip = new Path();
    private float mRadius;
    /**
     * A value of 0 or less keeps the size ImageView measured.
     */
    private int mImageWidth = -1;
    private int mImageHeight = -1;
    private AsyncTask<Void, Void, Bitmap> downTask;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8 dp to pixels: at density 2.0 the corner radius is 16 px.
        mRadius = 8 * getResources().getDisplayMetrics().density;
    }

    public void setImageWidth(int width) {
        mImageWidth = width;
        requestLayout();
    }

    public void setImageHeight(int height) {
        mImageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The forced sizes override the measure specs. For example, width 200 with height -1 gives
        // 200 wide by the normally measured height.
        setMeasuredDimension(mImageWidth > 0 ? mImageWidth : getMeasuredWidth(),
                mImageHeight > 0 ? mImageHeight : getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw because the view's size can change between draws.
        mClip.reset();
        mClip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mClip);
        super.onDraw(canvas);
    }

    /**
     * Shows the picture saved at savePath; without one, shows defResId while downUrl is downloaded
     * into savePath, and keeps it when the download fails. A newer call cancels an older download.
     */
    public void setUrl(final String downUrl, final String savePath, int defResId) {
        // Cancelling the older task ends its read loop at the next chunk, and AsyncTask skips
        // onPostExecute for it. A late download therefore cannot replace the newer picture.
        if (downTask != null) {
            downTask.cancel(true);
            downTask = null;
        }
        Bitmap bm = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(savePath);
        if (bm != null) {
            setImageBitmap(bm);
            return;
        }
        setImageResource(defResId);
        // The task passes itself to downloadBitmap so the read loop can check whether it was
        // cancelled.
        downTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return downloadBitmap(downUrl, savePath, this);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null result leaves the placeholder in place.
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }
        };
        downTask.execute();
    }

    /**
     * Downloads downUrl, saves the bytes at largepath and returns them decoded, or null on failure.
     * Also the download step of UrlImageView.
     */
    static Bitmap downloadBitmap(String downUrl, String largepath, AsyncTask<?, ?, ?> task) {
        // 内存中的图片文件
        Bitmap bm = null;
        // 网络读取的图片流
        try {
            // 获取图片url
            URL aURL = new URL(downUrl);
            // 打开连接
            URLConnection conn = aURL.openConnection();
            // 建立连接并获取输入流
            conn.connect();
            InputStream is = conn.getInputStream();
            try {
                // 读取输入流
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                // Reading stops at the end of the stream, or as soon as the owning task is
                // cancelled.
                while ((n = conn.getInputStream().read(b)) != -1) {
                    if (task.isCancelled()) {
                        break;
                    }
                    out.write(b, 0, n);
                }
                // The whole body stays in memory, so it can be written to the file and also
                // decoded without a second download.
                byte[] btBuffer = out.toByteArray();
                // 保存文件到SDK卡
                File saveFile = new File(largepath);
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(
                        saveFile);
                fos.write(btBuffer);
                ByteArrayInputStream encodeStream = new ByteArrayInputStream(
                        btBuffer);
                // decodeStream yields null for bytes that are not an image, and the caller treats
                // that as a failed download.
                bm = BitmapFactory.decodeStream(encodeStream);
                encodeStream.close();
                fos.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
}
