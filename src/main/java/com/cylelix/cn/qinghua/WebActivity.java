/*
 * Opens one of two bundled HTML pages in a WebView and shows the chosen title.
 */
package com.cylelix.cn.qinghua;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.itwonder.wuziqi.R;

/**
 * Shows the service agreement or the privacy policy shipped in assets, chosen by the extra "title".
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		WebView webView = findViewById(R.id.web_view);
		// Only the privacy title selects privacy.html; any other title, or none, loads
		// agreement.html, since equals on the literal accepts null.
		webView.loadUrl("隐私政策".equals(title) ? "file:///android_asset/privacy.html" : "file:///android_asset/agreement.html");
	}
}
