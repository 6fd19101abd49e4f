package com.alnora.gwfttx;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.service.LocalLocationService;

/**
 * The "more apps" web page.
 */
public class WebMoreApp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webmoreapp);
		setTitle(getIntent().getStringExtra("title"));

		WebView wv_more = (WebView) findViewById(R.id.wv_more);
		LocalLocationService.setCacheForWebView(wv_more);
		// Links open inside this page.
		wv_more.setWebViewClient(new WebViewClient());
		wv_more.loadUrl(DefinitionAdv.getMoreUrl());
	}
}
