package com.dranodex.saltmobile.ui.join;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranodex.saltmobile.R;

/**
 * Shows one terms page in a WebView, at the caller's "URL" extra.
 */
public class STMO_0000_R2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stmo_0000);

		WebView mWebView = (WebView) findViewById(R.id.wv_Terms);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
