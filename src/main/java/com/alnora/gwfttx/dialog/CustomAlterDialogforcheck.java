package com.alnora.gwfttx.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.alnora.gwfttx.R;

/**
 * CustomAlertDialog with a "don't remind me again" check box; while it is ticked the caller can
 * disable the cancel button.
 */
public class CustomAlterDialogforcheck extends CustomAlertDialog {
	private CheckBox mCheck;

	public CustomAlterDialogforcheck(Context context) {
		super(context);
		mCheck = (CheckBox) findViewById(R.id.dialog_check);
		mCheck.setVisibility(View.VISIBLE);
	}

	public void setCheckClickListener(View.OnClickListener listener) {
		mCheck.setOnClickListener(listener);
	}

	public boolean ischeck() {
		return mCheck.isChecked();
	}

	public void cancelclickable(boolean clickable) {
		mNegative.setEnabled(clickable);
	}
}
