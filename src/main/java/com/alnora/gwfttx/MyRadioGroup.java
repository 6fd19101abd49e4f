/*
 * After inflation, collects every RadioButton under the group once by walking nested layouts, and
 * gives each the same listener. When one button becomes checked, that listener unchecks all the
 * others and then reports the checked button's id to the group's listener.
 */
package com.alnora.gwfttx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio group whose RadioButtons may sit in nested layouts (each row holds a button and its
 * download button): checking one unchecks the others and reports its id.
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private List<RadioButton> mButtons = new ArrayList<RadioButton>();
	private OnCheckedChangeListener mListener;

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only buttons present at inflation are collected; a button added later is not part of the
		// group.
		findButtons(this);
	}

	private void findButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				mButtons.add((RadioButton) child);
				((RadioButton) child).setOnCheckedChangeListener(checkedListener);
			} else if (child instanceof ViewGroup) {
				findButtons((ViewGroup) child);
			}
		}
	}

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking the other buttons below fires this listener again with false, and this
			// early return stops those calls from looping or reporting.
			if (!isChecked)
				return;
			for (RadioButton button : mButtons) {
				if (button != buttonView)
					button.setChecked(false);
			}
			// Called after the others are cleared, so the listener sees exactly one checked
			// button.
			if (mListener != null)
				mListener.onCheckedChanged(MyRadioGroup.this, buttonView.getId());
		}
	};
}
