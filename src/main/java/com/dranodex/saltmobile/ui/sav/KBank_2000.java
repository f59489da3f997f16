/*
 * Hosts a WebView that opens url, a fixed default page unless the launching intent carries a
 * non-null "url" extra. initLayout configures the settings, clears cache and history, attaches
 * SMPayViewClient and then loads the page. SMPayViewClient shows a dialog on certificate errors.
 * It also turns intent-scheme links into external launches or store lookups and keeps other link
 * navigations out of the WebView.
 */
package com.dranodex.saltmobile.ui.sav;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.net.URISyntaxException;

/**
 * 
 *{@link Activity} <br>
 *  <p>Comment : KBank</p>
 */
public class KBank_2000 extends GateViewActivity{
	
	
	/**
	 * onCreate may replace this default before initLayout reads it, so a caller must supply the
	 * extra at launch.
	 */
	private String url = "https://m.kbanknow.com/ib20/mnu/MWBMAN000000";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
        	setContentView(R.layout.kbank_2000);
        	Intent intent = getIntent();
        	if ( intent !=null )
        		if ( intent.getStringExtra("url")!=null )
        			url = intent.getStringExtra("url");

        	initLayout();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
	
	private void initLayout(){
		 WebView webView=(WebView)findViewById(R.id.wbMain);
		 WebSettings webSettings = webView.getSettings();
		 webSettings.setUseWideViewPort(true);
		 webSettings.setLoadWithOverviewMode(true);
		 //자바스크립트 사용 여부 
		 webSettings.setJavaScriptEnabled(true);
		 //이미지 자동으로 로딩 여부 
		 webSettings.setLoadsImagesAutomatically(true);
		 
		 webSettings.setBlockNetworkImage(false);
		 webSettings.setDomStorageEnabled(true);

		 //확대, 축소 기능 사용 여부 
		 webSettings.setSupportZoom(false);
		 webSettings.setBuiltInZoomControls(true);
		 webSettings.setAllowFileAccess(true);
		 webSettings.setSupportMultipleWindows(false);
		 webSettings.setAppCacheEnabled(true);
		 //화면 보여질 때의 알고리즘 
		 webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		 //캐시설정 
		 //현재 캐시는 지우도록 unUSE설정
		 webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		 
		 webView.setVerticalScrollBarEnabled(false);
		 webView.setVerticalScrollbarOverlay(false);
		 
		 // Together with LOAD_NO_CACHE, this means the page is fetched fresh and back navigation
		 // starts empty.
		 webView.clearCache(true);
		 webView.clearHistory();
		 webView.setInitialScale(1);
		 
		 webView.getSettings().setUseWideViewPort(true);
		 webView.setWebChromeClient(new WebChromeClient());
		 // Both clients are attached before loadUrl so that events from the first page, including
		 // SSL errors, already reach SMPayViewClient.
		 webView.setWebViewClient(new SMPayViewClient());
		 webView.loadUrl(url);
	}
	
	
	private class SMPayViewClient extends WebViewClient {
			//SSL 오류 시 사용자에게 알리고 연결은 진행하지 않음
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// The handler stays pending until a dialog button is pressed. Each listener
				// dismisses the dialog before answering the handler.
				new BizDialogComm(KBank_2000.this)
				.setTitle("알림")
				.setMessage("신뢰할 수 없는 인증서 입니다.\n계속 하시겠습니까?")
				.setCancelText("아니오")
				.setConfirmText("네")
				.setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
					@Override
					public void onClick(BizDialogComm dialog) {
						dialog.dismiss();
						handler.cancel();
					}
				})
				.setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
					@Override
					public void onClick(BizDialogComm dialog) {
						dialog.dismiss();
						handler.cancel();
					}
				}).show();
			}

			//intent 스킴 URL은 외부 앱 또는 마켓으로 연결, 그 외 URL은 로딩하지 않음
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					Intent intent = null;
					try {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException e) {
						return false;
					}

					if (url.startsWith("intent")) { // chrome 버젼 방식
						if (getPackageManager().resolveActivity(intent, 0) == null) {
							String packagename = intent.getPackage();
							if (packagename != null) {
								Uri uri = Uri.parse("market://details?id=" + packagename);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
								return true;
							}
						}

						// Otherwise only the data URI is reopened as a plain ACTION_VIEW, dropping
						// the link's component and extras. With no data, the link is just
						// consumed.
						String dataString = intent.getDataString();
						if (dataString == null) {
							return true;
						}
						Uri uri = Uri.parse(dataString);
						intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					// Returning true for every non-intent URL keeps the WebView from navigating to
					// it.
					return true;
				}catch (ActivityNotFoundException e) {
					e.printStackTrace();
					return false;
				}
			}
			/*
			 * (non-Javadoc)
			 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			/*
			 * (non-Javadoc)
			 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		}
	
}
