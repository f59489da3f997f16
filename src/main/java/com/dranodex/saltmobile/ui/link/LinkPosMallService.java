/*
 * Opens the POS mall page by POSTing one form field, reqdata, filled with the intent's encrypted
 * request, and keeps later navigation inside the WebView. onGoHomePressed returns to an existing
 * main screen and closes the screens above it.
 */
package com.dranodex.saltmobile.ui.link;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.net.URLEncoder;

/**
 * POS 몰 - posts the encrypted request (SALT_POSMALL_001 enc_reqdata, extra POS_MALL_ENC) to the
 * POS mall page and shows it in a WebView.
 */
public class LinkPosMallService extends GateViewActivity {
	private WebView webView;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_posmall_service);

		try {
			webView = (WebView) findViewById(R.id.wv_Main);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			// URL-encoded because postUrl sends the body as form-urlencoded data. A missing extra
			// makes encode throw, which leaves the page blank.
			String reqData = "reqdata=" + URLEncoder.encode(getIntent().getStringExtra("POS_MALL_ENC"), "UTF-8");
			webView.postUrl(BizConf.POS_MALL_URL, reqData.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onGoHomePressed() {
		Intent it = new Intent(this, MainActivity_renew.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(it);
	}
}
