/*
 * Inflates the floatwindowsize layout and copies big_window_layout's layout width and height into
 * static fields, which each new instance overwrites.
 */
package com.alnora.gwfttx.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alnora.gwfttx.R;

public class FloatWindowRangeSize extends LinearLayout {
	/**
	 * 记录大悬浮窗的宽度
	 */
	public static int viewWidth;

	/**
	 * 记录大悬浮窗的高度
	 */
	public static int viewHeight;
	

	/**
	 * 构造时加载布局文件并记录窗口尺寸。
	 * 
	 * @param context
	 */
	public FloatWindowRangeSize(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.floatwindowsize, this);
		View view = findViewById(R.id.big_window_layout);
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
	}

  
}
