/*
 * Animates the children of a menu container in and out, each over 300 ms. startEnlargeAnimations
 * makes each child visible and clickable and gives the first three their backgrounds. It then
 * fades each child in while it slides from a sideways offset back to its laid-out place.
 * startShrinkAnimations hides each child at once and slides it from its place out to an offset. In
 * both, child 0 is offset one width to the right, child 2 one width to the left, and child 1 stays
 * centered without spinning; dip2px converts dp to pixels.
 */
package com.alnora.gwfttx.animaltwo;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;

public class SpringAnimation {

	public static final int DURATION = 300;

	/**
	 * Each child's slide starts at its offset (x, 0) and ends at (0, 0), its laid-out place, so
	 * fill-after leaves it where the layout put it.
	 */
	public static void startEnlargeAnimations(ViewGroup viewgroup, int y_height, final boolean footopen) {// 三角形shell,拍照，录音展现动画
		System.out.println("1");
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			final View childView = viewgroup.getChildAt(i);
			childView.setVisibility(View.VISIBLE);
			childView.setClickable(true);
			System.out.println("childView:" + childView + "----:" + childView.getWidth());
			float x = 0;
			float y = 0;

			if (i == 0) {// 地点
				childView.setBackgroundResource(R.drawable.xml_btn_guidfootnote);
				// 2 * getWidth() / 2 is integer arithmetic, so x equals the child's width in
				// pixels; a child not yet laid out reports width 0 and then gets no sideways
				// slide.
				x = 2 * childView.getWidth() / 2;

			} else if (i == 1) {// 拍照
				childView.setBackgroundResource(R.drawable.xml_btn_guidfootphoto);
				x = 0;
			} else if (i == 2) {// 录音
				childView.setBackgroundResource(R.drawable.xml_btn_guidfootrecord);
				x = -2 * childView.getWidth() / 2;
			}
			float scale = MyApp.getInstance().getResources().getDisplayMetrics().density;
			if (i == 1) {
				// 动画集合
				AnimationSet as = new AnimationSet(true);
				// 这里是平移之后不回来,所以画面是留在移动后的位置上，如果希望回来需要重新建个动画，就是shrink动画
				Animation animation = new TranslateAnimation(x, 0, y, 0);
				// 移动后动画停止
				animation.setFillAfter(true);
				// 动画的持续时间是相同的
				animation.setDuration(DURATION);
				// 每个动画的开始时间
				animation.setStartOffset((i * 10) / (viewgroup.getChildCount() - 1));
				// Rotating from 0 to 0 degrees means the middle child does not spin; it only fades
				// in.
				RotateAnimation rotate = new RotateAnimation(0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(DURATION);
				rotate.setFillAfter(true);
				AlphaAnimation alphaAnimation;
				animation.setInterpolator(new DecelerateInterpolator());
				alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				alphaAnimation.setDuration(DURATION);
				as.addAnimation(alphaAnimation);
				as.addAnimation(rotate);
				as.addAnimation(animation);
				childView.startAnimation(as);
			} else {
				// 动画集合
				AnimationSet as = new AnimationSet(true);
				// 这里是平移之后不回来,所以画面是留在移动后的位置上，如果希望回来需要重新建个动画，就是shrink动画
				Animation animation = new TranslateAnimation(x, 0, y, 0);
				// 移动后动画停止
				animation.setFillAfter(true);
				// 动画的持续时间是相同的
				animation.setDuration(DURATION);
				// 每个动画的开始时间
				animation.setStartOffset((i * 10) / (viewgroup.getChildCount() - 1));
				// Outer children spin two full turns about their own center while they slide and
				// fade in.
				RotateAnimation rotate = new RotateAnimation(0f, 720F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(DURATION);
				rotate.setFillAfter(true);
				AlphaAnimation alphaAnimation;
				animation.setInterpolator(new DecelerateInterpolator());
				alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				alphaAnimation.setDuration(DURATION);
				as.addAnimation(alphaAnimation);
				as.addAnimation(rotate);
				as.addAnimation(animation);
				childView.startAnimation(as);
			}
		}
	}

	/**
	 * Adds 0.5 so that a caller's cast to int rounds to the nearest pixel: 10 dp at density 2.0
	 * gives 20.5, which casts to 20.
	 */
	public static float dip2px(float dpValue) {
		final float scale = MyApp.getInstance().getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}

	public static void startShrinkAnimations(ViewGroup viewgroup, int y_height) {// 三角形电击后隐藏动画
		// 这里是隐藏子菜单
		System.out.println("2");
		for (int i = 0; i < viewgroup.getChildCount(); i++) {

			final View childView = viewgroup.getChildAt(i);
			// Children are hidden and made unclickable before their animation starts, so they stop
			// taking taps at once.
			childView.setVisibility(View.GONE);
			childView.setClickable(false);
			float x = 0;
			float y = 0;
			if (i == 0) {
				x = 2 * childView.getWidth() / 2;
			} else if (i == 1) {
				x = 0;
			} else if (i == 2) {
				x = -2 * childView.getWidth() / 2;
			}
			float density = MyApp.getInstance().getResources().getDisplayMetrics().density;
			System.out.println("scale:" + density);
			// The vertical end point mixes pixels with the density: with y_height 100, a 60 px
			// wide child and density 2.0, y = 20 + (40 * 2.0 / 2 - 5) = 55.
			y = 20 + ((y_height - childView.getWidth()) * density / 2 - 5);
			System.out.println("y_height:" + y_height);
			if (i == 1) {
				AnimationSet as = new AnimationSet(true);
				// The slide starts 20 px below the child's place and moves out to (x, y);
				// fill-after keeps it at that end point.
				Animation animation = new TranslateAnimation(0, x, 20, y);
				animation.setFillAfter(true);
				animation.setDuration(DURATION);
				animation.setStartOffset((i * 10) / (viewgroup.getChildCount() - 1));
				RotateAnimation rotate = new RotateAnimation(0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(DURATION);
				rotate.setFillAfter(true);
				AlphaAnimation alphaAnimation;
				animation.setInterpolator(new DecelerateInterpolator());
				alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				as.addAnimation(alphaAnimation);
				as.addAnimation(rotate);
				as.addAnimation(animation);
				childView.startAnimation(animation);
			} else {
				AnimationSet as = new AnimationSet(true);
				Animation animation = new TranslateAnimation(0, x, 20, y);
				animation.setFillAfter(true);
				animation.setDuration(DURATION);
				// The start offset uses integer division; with three children, child 0 starts at
				// once, child 1 after 5 ms and child 2 after 10 ms.
				animation.setStartOffset((i * 10) / (viewgroup.getChildCount() - 1));
				RotateAnimation rotate = new RotateAnimation(0f, 720F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(DURATION);
				rotate.setFillAfter(true);
				AlphaAnimation alphaAnimation;
				animation.setInterpolator(new DecelerateInterpolator());
				alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				as.addAnimation(alphaAnimation);
				as.addAnimation(rotate);
				as.addAnimation(animation);
				childView.startAnimation(animation);
			}
		}
	}
}
