/*
 * Shows a loading indicator made of two image views, each driven by its own view animation loaded
 * from resources. Either constructor inflates the layout into this RelativeLayout and caches both
 * image views and both animations. init assigns their drawables, and startAnim and stopAnim start
 * and clear both animations together, reusing the same Animation objects each time.
 */
package com.alnora.gwfttx.animal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnora.gwfttx.R;

public class LoadAnimationView extends RelativeLayout {
    private ImageView ivLoadingSmall;
    private ImageView ivLoadingBig;
    private Animation animSmall;
    private Animation animBig;

    public LoadAnimationView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true places the layout's children directly under this view,
        // which is why the findViewById lookups that follow can find them.
        inflater.inflate(R.layout.load_animation_view, this, true);
        ivLoadingSmall = (ImageView) findViewById(R.id.ivLoadingSmall);
        ivLoadingBig = (ImageView) findViewById(R.id.ivLoadingBig);
        animSmall = AnimationUtils.loadAnimation(context, R.anim.loading_animator_small);
        animBig = AnimationUtils.loadAnimation(context, R.anim.loading_animator_big);
    }

    /**
     * Used when the view is declared in XML; it repeats the one-argument constructor's steps, so a
     * change to either must be made in both.
     */
    public LoadAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.load_animation_view, this, true);
        ivLoadingSmall = (ImageView) findViewById(R.id.ivLoadingSmall);
        ivLoadingBig = (ImageView) findViewById(R.id.ivLoadingBig);
        animSmall = AnimationUtils.loadAnimation(context, R.anim.loading_animator_small);
        animBig = AnimationUtils.loadAnimation(context, R.anim.loading_animator_big);
    }

    public void init() {
        ivLoadingSmall.setImageResource(R.drawable.loading_animation_small);
        ivLoadingBig.setImageResource(R.drawable.loading_animation_big);
    }

    public void startAnim() {
        ivLoadingSmall.startAnimation(animSmall);
        ivLoadingBig.startAnimation(animBig);
    }

    public void stopAnim() {
        ivLoadingSmall.clearAnimation();
        ivLoadingBig.clearAnimation();
    }
}
