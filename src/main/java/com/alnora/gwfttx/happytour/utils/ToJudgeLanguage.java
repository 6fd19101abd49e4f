package com.alnora.gwfttx.happytour.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

/**
 * Typeface of the numbers drawn into marker images: 0 = footprint badge, 1 = route number.
 */
public class ToJudgeLanguage {

	public static Typeface gettypeface(Context context, int which) {
		Locale locale = context.getResources().getConfiguration().locale;
		// Only the language is compared, so every Chinese locale gets DEFAULT and all others
		// SANS_SERIF.
		Typeface family = Locale.CHINESE.getLanguage().equals(locale.getLanguage())
				? Typeface.DEFAULT : Typeface.SANS_SERIF;
		// Any which other than 1 gives normal weight.
		return Typeface.create(family, which == 1 ? Typeface.BOLD : Typeface.NORMAL);
	}
}
