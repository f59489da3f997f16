/*
 * Opens a fixed site in a full-screen WebView, reusing the main_saltblog layout, with JavaScript
 * and DOM storage on. Links load in place and the page's alert() calls become native dialogs. Back
 * walks the WebView history first; when there is none, and in onBackPressed, BizDlgAlert shows an
 * OK/Cancel dialog and is given the name of a public method here, goSubMenuScreen to close or
 * goHomeScreen to return to MainActivity_renew.
 */
package com.dranodex.saltmobile.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class MainSaltHomePage extends GateViewActivity {

	private WebView webView;
	private String mUrl_enc;
	private String mReqData;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		try {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_saltblog);

		getIntent();
			// The start address is fixed here rather than read from the intent.
			mUrl_enc = "https://homepage.example";
		webView = (WebView) findViewById(R.id.wv_Main);

		WebSettings set = webView.getSettings();
         set.setUseWideViewPort(true);
         set.setLoadWithOverviewMode(true);
         set.setJavaScriptEnabled(true);
		set.setLoadsImagesAutomatically(true);
		set.setBlockNetworkImage(false);
		set.setDomStorageEnabled(true);
		set.setSupportZoom(false);
		set.setBuiltInZoomControls(true);
		set.setAllowFileAccess(false);
		set.setSupportMultipleWindows(false);
		set.setAppCacheEnabled(true);
		set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.clearCache(true);
		webView.clearHistory();
		// A starting scale of 1, with wide viewport and overview mode, fits the page to the screen
		// width when it first opens.
		webView.setInitialScale(1);
		webView.setWebViewClient(new WebClient());
		webView.setWebChromeClient(new WebChromeClient() {
	        @Override
	        public boolean onJsAlert(WebView view, String url, String message,
	                final JsResult result) {
	              new AlertDialog.Builder(MainSaltHomePage.this)
	                     .setTitle("알림")
	                     .setMessage(message)
	                     .setPositiveButton(android.R.string.ok,
	                        new DialogInterface.OnClickListener() {
	                           @Override
	                           public void onClick(DialogInterface dialog, int which) {
	                              result.confirm();
	                           }
	                        })
	                     .setCancelable(false)
	                     .create()
	                     .show();
	 
	              return true;
	           }
		});
		webView.loadUrl(mUrl_enc);
		} catch (Exception ex) {
		// Setup errors are only printed, so the screen may stay blank.
		ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		BizDlgAlert.AlertOkCancel(this, "SALT 홈페이지를 종료 하시겠습니까?", "goSubMenuScreen", "");
		return;
	}
	
	public void goSubMenuScreen() {
		finish();
	}
	
    public void onGoHomePressed() {
        BizDlgAlert.AlertOkCancel(this, "SALT 홈페이지를 종료 하시겠습니까?", "goHomeScreen", "");
        return;
    }
    
    public void goHomeScreen() {
        // Brings an existing home activity to the front, removing the ones above it, instead of
        // stacking a new copy.
        Intent it = new Intent(this, MainActivity_renew.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);
    }

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack() == true) {
			webView.goBack();
			} else {
				BizDlgAlert.AlertOkCancel(this, "SALT 홈페이지를 종료 하시겠습니까?", "goSubMenuScreen", "");
			}
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps every navigation in this WebView rather than opening it elsewhere.
			view.loadUrl(url);
			return true;
		}
	}
}
