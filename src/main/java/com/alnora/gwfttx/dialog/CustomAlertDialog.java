package com.alnora.gwfttx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.gwfttx.R;

/**
 * App-styled message dialog: icon, title, message and two buttons whose names and click listeners
 * the caller sets. A click does not dismiss by itself; the listeners do.
 */
public class CustomAlertDialog extends Dialog {
	TextView mTitle, mMessage;
	ImageView mIcon;
	Button mPositive, mNegative;

	public CustomAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_alert);
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mIcon = (ImageView) findViewById(R.id.dialog_icon);
		mMessage = (TextView) findViewById(R.id.dialog_message);
		mPositive = (Button) findViewById(R.id.dialog_positive);
		mNegative = (Button) findViewById(R.id.dialog_negative);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
		mIcon.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public void setPositiveName(int resId) {
		mPositive.setText(resId);
	}

	public void setPositiveName(String name) {
		mPositive.setText(name);
	}

	public void setNegativeName(int resId) {
		mNegative.setText(resId);
	}

	public void setNegativeName(String name) {
		mNegative.setText(name);
	}

	public void setPositiveClickListener(View.OnClickListener listener) {
		mPositive.setOnClickListener(listener);
	}

	public void setNegativeClickListener(View.OnClickListener listener) {
		mNegative.setOnClickListener(listener);
	}
}
