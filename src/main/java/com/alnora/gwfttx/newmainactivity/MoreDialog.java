package com.alnora.gwfttx.newmainactivity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.alnora.gwfttx.R;

/**
 * Home-page menu: brief, spots, footprints, articles, more apps and settings. A tap closes the menu
 * and runs the entry's listener. The article entry (WeChat articles) is left out for scenes
 * outside China.
 */
public class MoreDialog extends Dialog {

	public MoreDialog(Context context, boolean isChina) {
		super(context);
		// Must come before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_more);
		// GONE rather than INVISIBLE, so the hidden entry leaves no gap in the menu.
		if (!isChina)
			findViewById(R.id.more_article).setVisibility(View.GONE);
	}

	private void setEntry(int id, final View.OnClickListener listener) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is dismissed before the listener runs, so it is closed even when the
				// listener opens another screen.
				dismiss();
				listener.onClick(v);
			}
		});
	}

	public void setOnBriefOnClickListener(View.OnClickListener listener) {
		setEntry(R.id.more_brief, listener);
	}

	public void setOnSpotOnClickListener(View.OnClickListener listener) {
		setEntry(R.id.more_spot, listener);
	}

	public void setOnArticleOnClickListener(View.OnClickListener listener) {
		setEntry(R.id.more_article, listener);
	}

	public void setOnShowFootOnClickListener(View.OnClickListener listener) {
		setEntry(R.id.more_showfoot, listener);
	}

	public void setOnMoreOnClickListener(View.OnClickListener listener) {
		setEntry(R.id.more_apps, listener);
	}

	public void setOnSetOnClickListener(View.OnClickListener listener) {
		setEntry(R.id.more_set, listener);
	}
}
