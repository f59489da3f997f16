/*
 * Shows a sign-up page in a WebView and watches for the page that marks completion. onCreate sets
 * up the WebView, copies the session cookies held in ComTran.mCookies into the system
 * CookieManager, builds a form-encoded body from the stored user info JSON, and POSTs it to the
 * agreement page. JavaScript alert and confirm calls from the page appear as BizDialogComm
 * dialogs, and each one settles its JsResult when the user taps a button. When the page navigates
 * to a URL containing the completion path, the client hides the WebView, shows the completion
 * panel and stores "Y" through setKtMusicYn. onClick handles btn_checked_buy by opening
 * LinkStoreMusicService_30000 and finishing this activity.
 */
package com.dranodex.saltmobile.ui.link;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class LinkStoreMusicService_20000 extends GateViewActivity implements View.OnClickListener{

	private WebView webView;

    /**
     * Completion panel that replaces the WebView once the completion URL is reached.
     */
    private LinearLayout ll_complete;

	// 자바스크립트 alert / confirm 을 앱 다이얼로그로 표시
	private WebChromeClient mWebviewChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Returning false while the activity is finishing leaves the alert to the WebView's
			// default handling, so no dialog is attached to a closing window.
			if (isFinishing()) {
				return false;
			}
			new BizDialogComm(LinkStoreMusicService_20000.this)
					.setTitle("알림")
					.setMessage(message)
					.setNeutralText("확인")
					.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener()
					{
						@Override
						public void onClick(BizDialogComm dialog)
						{
							dialog.dismiss();
							// The page's alert() call stays blocked until confirm() is called, so
							// its script continues only after the user taps the button.
							result.confirm();
						}
					})
					.show();
			// true tells the WebView that the app shows the dialog and will settle result itself.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			if (isFinishing()) {
				return false;
			}
			new BizDialogComm(LinkStoreMusicService_20000.this)
					.setTitle("알림")
					.setMessage(message)
					.setCancelText("취소")
					.setConfirmText("확인")
					.setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener()
					{
						@Override
						public void onClick(BizDialogComm dialog)
						{
							dialog.dismiss();
							// cancel() makes the page's confirm() return false, and confirm()
							// below makes it return true.
							result.cancel();
						}
					})
					.setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener()
					{
						@Override
						public void onClick(BizDialogComm dialog)
						{
							dialog.dismiss();
							result.confirm();
						}
					})
					.show();
			return true;
		}
	};

    @SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.link_store_music_20000);

			((TextView)findViewById(R.id.tv_Title)).setText("회원가입");
            ll_complete = (LinearLayout)findViewById(R.id.ll_complete);

            webView = (WebView)findViewById(R.id.webView);

            WebSettings set = webView.getSettings();
            set.setUseWideViewPort(true);				// auto size 
            set.setLoadWithOverviewMode(true);			// 콘텐츠를 화면 너비에 맞게 축소

            set.setJavaScriptEnabled(true);				// 자바스크립트 사용 여부
            set.setLoadsImagesAutomatically(true);	    // 웹뷰가 애플리케이션에 리소스(이미지등)을 자동으로 로드
            set.setBlockNetworkImage(false);			// 네트워크 이미지 로드 여부
            set.setDomStorageEnabled(true);				// DOM 스토리지 API 사용여부
            set.setSupportZoom(false);					// 줌 지원 여부
            set.setBuiltInZoomControls(true);			// 빌트인 제어를 사용 여부
            set.setAllowFileAccess(true); 				// 웹뷰의 파일 접근 허용 여부
            set.setAppCacheEnabled(true);				// 앱 캐시 사용여부
            set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); // 웹뷰 레이아웃 방법을 결정함
            set.setJavaScriptEnabled(true);
            webView.setVerticalScrollBarEnabled(false);   // 상하 스크롤바 숨기기, 하지만 페이지는 스크롤 가능
            webView.setVerticalScrollbarOverlay(false);   // 스크롤바를 콘텐츠 위에 겹쳐 그리지 않음
            // The cache, including disk files, and the back history are cleared, so each visit
            // starts from a fresh load.
            webView.clearCache(true);
            webView.clearHistory();

			// With the wide viewport and overview mode turned on, an initial scale of 1 percent
			// lets the page open zoomed out to fit the screen width.
			webView.setInitialScale(1);
			webView.getSettings().setUseWideViewPort(true);

			webView.setWebViewClient(new WebViewKtMusicClient()); // webview 의 내용을 앱에서 보여주게 함.
			webView.setWebChromeClient(mWebviewChromeClient);

            // The cookies must be in CookieManager before postUrl runs, or the first request goes
            // out without the session.
            setCookie();

            String param = "";
            // getString throws JSONException if USER_ID, ID_DESC, ID_EMAIL, COMPNO or ID_OWNER is
            // missing; the catch below only logs it, so no page is posted.
            JSONObject jsonData = new JSONObject(mMemoryPreference.getSaltUserInfo());
            // Each value is URL-encoded as UTF-8 so the body is valid form encoding; for example
            // an email a+b@c becomes a%2Bb%40c.
            param += "allianceCode" + "=" + "DRANODEX";
            param += "&" + "allianceId" + "=" + URLEncoder.encode(jsonData.getString("USER_ID"), "UTF-8");
            param += "&" + "shopName" + "=" + URLEncoder.encode(jsonData.getString("ID_DESC"), "UTF-8");
            param += "&" + "email" + "=" + URLEncoder.encode(jsonData.getString("ID_EMAIL"), "UTF-8");
            param += "&" + "brn" + "=" + URLEncoder.encode(Convert.formatCorpNo(jsonData.getString("COMPNO")), "UTF-8");
            param += "&" + "president" + "=" + URLEncoder.encode(jsonData.getString("ID_OWNER"), "UTF-8");
            // postUrl sends the bytes as the body of a POST request, and later navigation goes
            // through WebViewKtMusicClient.
            webView.postUrl("https://m-shop.genie.co.kr/partnership/dranodex/agreement", EncodingUtils.getBytes(param, "BASE64"));
		}
        catch (Exception e)
        {
            // Any failure in setup is only logged, and the activity stays open.
            e.printStackTrace();
        }

	}
	/***
	 * WebView Client 를 상속받은 클래스.
	 */
	private class WebViewKtMusicClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A substring match is used, so the completion path still matches when a query string
			// is added.
			if ( url.contains("m-shop.genie.co.kr/partnership/dranodex/complete") )
			{
				webView.setVisibility(View.GONE);
				ll_complete.setVisibility(View.VISIBLE);

                MemoryPreferenceDelegator.getInstance().setKtMusicYn("Y");

				// false lets the WebView load the completion URL itself behind the now hidden
				// view.
				return false;
			}
			else
			{
				// Every other URL is loaded in this same WebView, and returning true stops the
				// default handling.
				view.loadUrl(url);
			}
			return true;
		}


		// 페이지 로딩 시작 할때 호출
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		// 페이지 로딩 종료 할때 호출
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		/**
		 * 서버와 데이터를 주고받는 도중 인증서 오류가 났을때 발생
		 */
		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
		/**
		 * Load errors are ignored: no message is shown and the WebView is left as it is.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

    // 쿠키 동기화(Cookie Synchronization).
    // 로그인 정보를 다른 뷰에서도 유지하려면 쿠키 동기화를 해야 한다.
    @SuppressWarnings("deprecation")
    private void setCookie() {
        // Cookies are stored against this URI's authority (host plus port,
        // mobile.payshop.example:443), and each cookie's own domain is only appended as an
        // attribute.
        Uri baseUri = Uri.parse("https://mobile.payshop.example:443");

        // When ComTran holds no cookies, nothing is written to CookieManager.
        if( !ComTran.mCookies.isEmpty() )
        {
            // createInstance must run before CookieSyncManager.getInstance() below; otherwise
            // getInstance throws IllegalStateException.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();

            List<Cookie> cookies = ComTran.mCookies;
            for(Cookie cookie: cookies )
            {
                // Only the name, value and domain are carried over; path, expiry and secure flags
                // are dropped.
                String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
                cookieManager.setCookie(baseUri.getAuthority(), cookieString);
            }

            // sync flushes the cookie store so the WebView can send these cookies with the postUrl
            // that follows in onCreate.
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch( v.getId() )
        {
            // Opens the tabbed purchase screen and finishes this one, so Back does not return to
            // the sign-up page.
            case R.id.btn_checked_buy:
                LinkStoreMusicService_20000.this.startActivity( new Intent(LinkStoreMusicService_20000.this, LinkStoreMusicService_30000.class));
                finish();
                break;
        }
    }
}
