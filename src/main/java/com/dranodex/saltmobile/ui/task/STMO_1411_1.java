/*
 * Loads a web payment page in a WebView by posting the caller's jReqData JSON, then connects that
 * page to native apps and screens. The WebViewClient intercepts URLs. Card-auth, bank-pay and
 * other app schemes are handed to external apps, some through startActivityForResult.
 * onActivityResult then sends the page to a follow-up URL chosen from the returned result. Page
 * scripts call back through the JavaScript name WebPayContentScreen, whose goBack methods pick the
 * next screen by result code. Session cookies from ComTran.mCookies are copied into the WebView
 * cookie store before the post, so the page request carries them.
 */
package com.dranodex.saltmobile.ui.task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 *
 * 현재 사용하지 않는 액티비티.
 */
@Deprecated
public class STMO_1411_1 extends GateViewActivity implements View.OnClickListener {
	/**
	 * Raw jReqData string from the launching intent, kept so that goBack can pass it unchanged to
	 * the completion screen.
	 */
	private String mReqData;
	private WebView webView;
	/**
	 * Hold the same values as the request codes used for the ISP launch (1) and the bank-pay
	 * launch (2), which onActivityResult compares against as literals.
	 */
	final int ISP_CALL = 1;
	final int BANK_CALL = 2;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every step runs inside one try, so a failure such as a missing or malformed jReqData
		// extra stops the rest: the page is not posted and the left navigation button, wired last,
		// never gets its listener.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.stmo_1215_1);

			Intent mIntent = getIntent();

			Button mBtnNavLeft = (Button) findViewById(R.id.btn_NavLeft);
			webView = (WebView) findViewById(R.id.webView);
			WebSettings settings = webView.getSettings();
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setJavaScriptEnabled(true); // javascript 허용여부
			settings.setLoadsImagesAutomatically(true); // image 자동 로드 여부
			settings.setBlockNetworkImage(false); // network image block 여부
			settings.setDomStorageEnabled(true); // DOM Storage 기능 허용여부
			settings.setSupportZoom(false); // 화면 zoom 허용 여부
			settings.setBuiltInZoomControls(true); // 화면 확대 축소 허용 여부
			settings.setAllowFileAccess(true); // 파일 엑세스 허용 여부
			settings.setSupportMultipleWindows(false); // 멀티윈도우 사용
			settings.setAppCacheEnabled(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			webView.setVerticalScrollBarEnabled(false); // 스크롤바 표시 하지 않음(오른쪽)
			webView.setVerticalScrollbarOverlay(false); // 스크롤바 표시 하지 않음(오른쪽)
			// Cache and history are cleared before the first load, so the posted page starts with
			// no cached content and no earlier page to go back to.
			webView.clearCache(true);
			webView.clearHistory();
			webView.setInitialScale(1);
			webView.getSettings().setUseWideViewPort(true);
			webView.setWebViewClient(new SMPayViewClient());
			// Replaces the page's JavaScript alert with a native dialog that cannot be cancelled,
			// so OK is the only way out; it confirms the JsResult and lets the script continue.
			// Returning true tells the WebView the alert was handled here.
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(STMO_1411_1.this)
							.setTitle("알림")
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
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
			// Exposes this activity's @JavascriptInterface methods, the goBack overloads, to page
			// scripts under the name WebPayContentScreen.
			webView.addJavascriptInterface(this, "WebPayContentScreen");
			// Runs before postUrl so the cookies are already in the WebView store when the first
			// request is sent.
			this.setCookie();

			mReqData = mIntent.getStringExtra("jReqData");
			// OS_TYPE is added to the caller's JSON, and then the whole object is URL-encoded as a
			// single form field named reqdata; for example a brace becomes %7B and a double quote
			// becomes %22.
			JSONObject jReqData = new JSONObject(mReqData);
			jReqData.put("OS_TYPE", "AND");
			String strParam = "reqdata=" + URLEncoder.encode(jReqData.toString(), "utf-8"); // 웹페이지에서 받을 파라미터

			// The form string is sent as a POST body, so the server reads reqdata as a form field
			// and not from the query string.
			webView.postUrl("https://mobile.salt-host.example:443/SALT_SALESDEPOSIT_001.vt", EncodingUtils.getBytes(strParam, "BASE64")); // post 방식으로 widget 어플에서의 결제요청을 웹에서 받음.

			mBtnNavLeft.setOnClickListener(this);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()) {
				// The left navigation button returns to STMO_1410. CLEAR_TOP removes any
				// activities above an existing STMO_1410 instance, and finish drops this screen.
				case R.id.btn_NavLeft :
					Intent mIntentPrevious = new Intent(STMO_1411_1.this, STMO_1410.class);
					mIntentPrevious.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntentPrevious);
					finish();
					break;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// Back behaves like the left navigation button instead of stepping back through the
			// WebView's page history.
			Intent mIntentPrevious = new Intent(STMO_1411_1.this, STMO_1410.class);
			mIntentPrevious.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntentPrevious);
			finish();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	// 화면 회전 시
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// screen adjust is default
	}

	/**
	 * Reports whether the app for the given type is installed: getPackageInfo throws when the
	 * package is absent, which lands in the catch and yields false. A type other than ISP or KFTC
	 * performs no lookup and so returns true.
	 */
	private boolean installCheck(String type) {
		boolean install = false;
		try {
			PackageManager pm = getPackageManager();
			if("ISP".equals(type)){
				pm.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
			} else if("KFTC".equals(type)){
				pm.getPackageInfo("com.kftc.bankpay.android", PackageManager.GET_META_DATA);
			}
			install = true;
		} catch (Exception e) {
			install = false;
		}
		return install;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Request code 1 comes from the ISP app launch. Success and cancel each send the page
			// to a different gateway URL, and any other result code leaves the page as it is.
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					// 안심클릭 ISP 결제 success
					webView.loadUrl("https://pg.pay-gateway.example/stopUrl.jsp");
				} else if (resultCode == RESULT_CANCELED) {
					// 안심클릭 ISP 결제 금지 or cancel
					webView.loadUrl("https://pg.pay-gateway.example/card/payISPConfirm_UX");
				}
			} else if (requestCode == 2) {
				// Request code 2 comes from the bank-pay app launch; its result extras are read
				// here and forwarded to the page.
				String callbackparam1 = "";
				String callbackparam2 = "";
				String callbackparam3 = "";
				String bankpay_code = data.getExtras().getString("bankpay_code");
				String bankpay_value = data.getExtras().getString("bankpay_value");
				callbackparam1 = data.getExtras().getString("callbackparam1");
				callbackparam2 = data.getExtras().getString("callbackparam2");
				callbackparam3 = data.getExtras().getString("callbackparam3");

				// Bank-pay code 091 goes to the stop page. Any other code is passed back to the
				// confirm URL with all five values appended as query parameters, exactly as
				// received.
				if ("091".equals(bankpay_code)) {
					webView.loadUrl("https://pg.pay-gateway.example/stopUrl.jsp");
				} else {
					webView.loadUrl("https://pg.pay-gateway.example/bank/BankPayConfirm_UX?" +
							"bankpay_code=" + bankpay_code +
							"&bankpay_value=" + bankpay_value +
							"&callbackparam1=" + callbackparam1 +
							"&callbackparam2=" + callbackparam2 +
							"&callbackparam3=" + callbackparam3);
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * webView goBack callback 함수, Result1001 (신용카드 결제 후 화면 이동)
	 */
	@JavascriptInterface
	public void goBack(String result1) {
		// Single-argument form for page scripts; it forwards a null second value, which the
		// two-argument form never reads.
		try {
			goBack(result1, null);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * webView goBack callback 함수, Result1002 (가상계좌 클릭 시 화면 이동)
	 */
	@JavascriptInterface
	public void goBack(String result1, String result2) {
		// Result 1001 opens the card completion screen with the original jReqData, while 1002 and
		// 1003 both return to STMO_1410 with CLEAR_TOP. Any other code does nothing and this
		// screen stays open. setResult runs before finish so a caller waiting on a result receives
		// RESULT_OK.
		Intent mIntent = new Intent();
		try {
			// 1001 - 신용카드 결제 후 화면 이동
			if ("1001".equals(result1)) {
				mIntent.setClass(this, STMO_1412.class); // 신용카드 결제 완료화면으로 이동
				mIntent.putExtra("jReqData", mReqData);
				setResult(RESULT_OK);
				startActivity(mIntent);
				finish();

				// 1002 - 가상계좌 클릭 시 화면 이동 (만기일)
			} else if ("1002".equals(result1)) {
				mIntent.setClass(this, STMO_1410.class); // 현금 결제 진행화면(가상계좌)으로 이동
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				setResult(RESULT_OK);
				startActivity(mIntent);
				finish();

			} else if ("1003".equals(result1)) {
				mIntent.setClass(this, STMO_1410.class); // 현금 결제 진행화면(가상계좌)으로 이동
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				setResult(RESULT_OK);
				startActivity(mIntent);
				finish();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Copies every cookie in ComTran.mCookies into the WebView CookieManager under the payment
	 * host's authority, one "name=value; domain=..." string per call. CookieSyncManager is created
	 * before use and synced afterwards to flush the cookies to storage. With an empty list nothing
	 * is touched.
	 */
	private void setCookie() {
		final Uri baseUri = Uri.parse("https://mobile.salt-host.example:443");
		List<Cookie> cookies = ComTran.mCookies;
		if (!cookies.isEmpty()) {
			CookieSyncManager.createInstance(this);
			final CookieManager cookieManager = CookieManager.getInstance();
			for (Cookie cookie : cookies) {
				StringBuilder sb = new StringBuilder();
				sb.append(cookie.getName());
				sb.append("=");
				sb.append(cookie.getValue());
				sb.append("; ");
				sb.append("domain=" + cookie.getDomain());
				cookieManager.setCookie(baseUri.getAuthority(), sb.toString());
			}
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Routes navigation. Returning true from shouldOverrideUrlLoading stops the WebView from
	 * loading a URL that has been handed to another app, and returning false lets the WebView load
	 * it.
	 */
	private class SMPayViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(STMO_1411_1.this);
			builder.setMessage("신뢰할 수 없는 인증서 입니다.\n계속 하시겠습니까?");
			builder.setPositiveButton("네", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			builder.create().show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("SMILEPAY: ", url);
			// 안심클릭
			if (url.contains("ispmobile")) {
				boolean installCheck = installCheck("ISP");
				if (installCheck) {
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivityForResult(intent, 1);
				} else {
					Uri uri = Uri.parse("market://details?id=kvp.jjy.MispAndroid320");
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					startActivity(intent);
				}
				return true;
				// 앱 스킴 체크 START
			} else if (url != null
					&& (url.contains("http://market.android.com")
					|| url.contains("vguard") // 브라우저 보안솔루션
					|| url.contains("droidxantivirus") // 브라우저 보안솔루션
					|| url.contains("smhyundaiansimclick://") // 삼성현대카드 안심클릭
					|| url.contains("smshinhanansimclick://") // 삼성신한카드 안심클릭
					|| url.contains("smshinhancardusim://") // 삼성신한카드 안심클릭
					|| url.contains("kebcard") // 하나 (구,외한)
					|| url.contains("smartwall://") // 비씨
					|| url.contains("appfree://") // 기업외환
					|| url.contains("market://") // 마켓 URL 체크
					|| url.contains("v3mobile") // V3 백신
					|| url.endsWith(".apk") // APK 다운로드
					|| url.contains("ansimclick") // 우리 은행 안심클릭(올레 2.x)
					|| url.contains("http://m.ahnlab.com/kr/site/download") // 안랩
					|| url.contains("cloudpay") // 클라우드페이
					|| url.contains("com.lotte.lottesmartpay") // 롯데APPCARD안심페이(구글플레이)
					|| url.contains("lottesmartpay://") // 롯데APPCARD안심페이(앱 연동)
			)) {
				// 웹만 동작하는 기능
				try {
					// Matched app-scheme, store and download URLs are parsed as intent URIs. A URI
					// that fails to parse returns false, so the WebView tries to load it itself.
					Intent intent = null;
					try {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException ex) {
						return false;
					}

					// For intent: URLs, if no installed activity resolves the intent but the
					// intent names a package, a store search for that package opens. Otherwise the
					// intent's data string is opened with ACTION_VIEW. With no data string, the
					// WebView loads the URL itself.
					if (url.startsWith("intent")) { // chrome 버젼 방식
						if (getPackageManager().resolveActivity(intent, 0) == null) {
							String packagename = intent.getPackage();
							if (packagename != null) {
								Uri uri = Uri.parse("market://search?q=pname:" + packagename);
								Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(mIntent);
								return true;
							}
						}
						if (intent.getDataString() == null) {
							return false;
						}
						Uri uri = Uri.parse(intent.getDataString());
						Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(mIntent);

						return true;
					} else { // 구 방식
						// Any other matched URL is opened as it stands with ACTION_VIEW.
						Uri uri = Uri.parse(url);
						Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(mIntent);

						return true;
					}
				} catch (ActivityNotFoundException e) {
					ThrowableExtension.printStackTrace(e);
					return false;
				}

				// 앱 스킴 체크 END
			} else if (url.startsWith("kftc-bankpay")) {
				// 계좌이체
				boolean installCheck = installCheck("KFTC");
				// An installed bank-pay app is started directly at its main activity, with the
				// URL-decoded URL passed as requestInfo. It uses request code 2 so
				// onActivityResult can forward the reply. Without the app, its store page opens
				// instead.
				if (installCheck) {
					final Intent i = new Intent(Intent.ACTION_MAIN);
					i.setComponent(new ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity"));
					try {
						i.putExtra("requestInfo", URLDecoder.decode(url, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						return false;
					}

					startActivityForResult(i, 2);

				} else {
					Uri uri = Uri.parse("market://details?id=com.kftc.bankpay.android");
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					startActivity(intent);
				}

				return true;
			} else if (url.startsWith("tel:")) {
				// tel: links open with ACTION_VIEW. The URL counts as handled even when no app can
				// take it, because that exception is only logged.
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ThrowableExtension.printStackTrace(e);
				}
				return true;
			}
			// 일반 URL은 WebView에서 열기
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

}
