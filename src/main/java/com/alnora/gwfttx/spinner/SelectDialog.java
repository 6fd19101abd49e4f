package com.alnora.gwfttx.spinner;

import android.app.Dialog;
import android.content.Context;

/**
 * Themed dialog in which SpinnerOnlyForSelect shows its list (content added by the caller).
 */
public class SelectDialog extends Dialog {

	public SelectDialog(Context context, int theme) {
		// theme is a style resource id, passed on to Dialog.
		super(context, theme);
	}
}
