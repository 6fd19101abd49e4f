/*
 * Shows an image from a URL in a fixed-size box, with a RoundedImageView filling the layout and a
 * centred spinner shown while loading. setUrl first tries a cached bitmap at savePath through
 * ImageDownLoader. On a miss it starts an ImageLoadTask, which downloads on a background thread
 * and then replaces the spinner with the result, or with the fallback drawable res_id when nothing
 * came back. Only one task is held in downTask, and each new setUrl cancels the previous one.
 */
package com.alnora.gwfttx.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alnora.gwfttx.R;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;

public class UrlImageView extends RelativeLayout {
    protected Context mContext;
    ImageLoadTask downTask;
    protected RoundedImageView mImageView;
    protected ProgressBar mProgressBar;
    /**
     * A value of -1 means there is no fallback drawable for a failed download.
     */
    int res_id = -1;
    /**
     * The box size is read once when the view is built; the height is width / dRatio, truncated,
     * so a 1080 px screen with dRatio 1.5 gives 720.
     */
    int w = DefinitionAdv.getScreenWidth();
    int h = (int) (w / DefinitionAdv.dRatio);

    public UrlImageView(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public UrlImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    protected void init() {
        LayoutParams layoutParams = new LayoutParams(w, h);
        this.setLayoutParams(layoutParams);
        // 畫布
        mImageView = new RoundedImageView(mContext);
         LayoutParams params = new LayoutParams( LayoutParams.MATCH_PARENT,
                         LayoutParams.MATCH_PARENT);
         params.addRule( RelativeLayout.CENTER_IN_PARENT);
         mImageView.setLayoutParams(params);
        addView(mImageView);
        // ProgressBar
        mProgressBar = new ProgressBar(this.mContext, null,
                android.R.attr.progressBarStyleLarge);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.my_progress_indeterminate));
        mProgressBar.setLayoutParams(params1);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar);
    }

    public void setUrl(String downUrl, String savePath, int defResId) {
        // Cancelling the old task means AsyncTask calls onCancelled instead of onPostExecute, so a
        // stale download cannot overwrite the new image.
        if (downTask != null) {
            downTask.cancel(true);
            downTask = null;
        }
        // The old picture is cleared so it does not show while the new one loads.
        mImageView.setImageBitmap(null);
        res_id = defResId;
        // 裝載圖片
        Bitmap bm = null;
        if (savePath != null) {
            bm = ImageDownLoader.getShareImageDownLoader()
                    .showCacheFromBigBitmap(savePath, w, h);
        } else {
            // An empty string is passed instead of null because doInBackground calls toString() on
            // every parameter.
            savePath = "";
        }
        if (bm == null) {
            mImageView.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
            downTask = new ImageLoadTask();
            // 執行异步任務
            downTask.execute(savePath, downUrl, Integer.valueOf(res_id));
        } else {
            mImageView.setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            mImageView.setImageBitmap(bm);
        }

    }

    /**
     * 异步处理下载图片
     */
    public class ImageLoadTask extends AsyncTask<Object, Integer, Bitmap> {
        /**
         * These are filled from the execute parameters in doInBackground; largepath is later
         * compared with the view's tag.
         */
        int resId = -1;
        String largepath = "";
        String downUrl = "";

        // 執行前的初始化化
        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(VISIBLE);
            super.onPreExecute();
            
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            // 初始化化 第一個参数为图片的存储路径 第二个参数为获取图片的url
            largepath = params[0].toString();
            downUrl = params[1].toString();
            resId = Integer.valueOf(params[2].toString());
            // The task itself is handed to downloadBitmap on the background thread, and a null
            // return leads to the fallback drawable.
            return RoundedImageView.downloadBitmap(downUrl, largepath, this);
        }

        // 执行资源释放
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        // 在主线程中执行 当图片下载完毕时自动调用
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The result is applied only when the view has no tag, or when its tag equals this
            // task's path ignoring case. Otherwise the spinner and image visibility stay as they
            // were.
            if (getTag() == null
                    || getTag().toString().equalsIgnoreCase(largepath)) {
                if (bitmap == null) {
                    // This reads the view's current res_id field, not the task's own resId.
                    if (res_id != -1) {
                        mImageView.setImageDrawable(getResources()
                                .getDrawable(res_id));
                    }
                } else {
                    mImageView.setImageBitmap(bitmap);
                }
                mImageView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
            }
        }

        // 在异步线程中执行，每次调用publishProgress()时自动执行
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}
