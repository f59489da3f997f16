/*
 * Shows a payment page in a WebView and carries the user through the external apps that page asks
 * for. onCreate sets up the view and copies the cookies held in ComTran.mCookies into the WebView
 * cookie store. It then POSTs the request JSON from the "jReqData" extra, with OS_TYPE added.
 * SMPayViewClient catches links to outside schemes and hands them to installed apps or the store;
 * two of those apps report back through onActivityResult, which loads the next page. Page script
 * calls goBack through the WebPayContentScreen bridge, and that, the nav button and the back key
 * each leave for another Link screen.
 */
package com.dranodex.saltmobile.ui.link;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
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
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

@Deprecated
public class Link_42211 extends GateViewActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and used again by onActivityResult to load the follow-up page once an
	 * outside app returns.
	 */
	private WebView webView;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; they must stay
	 * different or the two result paths would mix.
	 */
	final int ISP_CALL = 0x01;
	final int BANK_CALL = 0x02;
	/**
	 * The raw JSON string from the launching intent, kept without OS_TYPE so goBack can pass it on
	 * unchanged to the join screen.
	 */
	private String mReqData;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle icicle) {
		// All steps share one try, so a failure such as a missing extra or bad JSON is only
		// printed, and the screen is left with an empty WebView.
		try {
			super.onCreate(icicle);
			setContentView(R.layout.stmo_1215_1);

			final Intent intent = getIntent();

			Button Btn_NavLeft = (Button) findViewById(R.id.btn_NavLeft);

			webView = (WebView) findViewById(R.id.webView);

			WebSettings webSettings = webView.getSettings(); 
			webSettings.setUseWideViewPort(true);

			webSettings.setLoadWithOverviewMode(true);  

			webSettings.setJavaScriptEnabled(true); 
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setBlockNetworkImage(false);

			webSettings.setDomStorageEnabled(true);

			webSettings.setSupportZoom(false); 
			webSettings.setBuiltInZoomControls(true);

			webSettings.setAllowFileAccess(true); 
			webSettings.setSupportMultipleWindows(false); 

			webSettings.setAppCacheEnabled(true);

			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			webView.setVerticalScrollBarEnabled(false); 
			webView.setVerticalScrollbarOverlay(false);

			webView.clearCache(true);

			webView.clearHistory();

			// An initial scale of 1 percent asks for the smallest zoom, so together with the wide
			// viewport and overview mode the page starts fitted to the screen width.
			webView.setInitialScale(1);
			webView.getSettings().setUseWideViewPort(true);

			webView.setWebViewClient(new SMPayViewClient()); // 웹뷰에 클라이언트 연결
			// Replaces the built-in JavaScript alert with the app dialog. Returning true marks the
			// alert as handled, and the page script waits until result.confirm() runs from the
			// button.
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {

					BizDialogComm dialog = new BizDialogComm(Link_42211.this);
					dialog.setTitle("알림").setMessage(message).setNeutralText("확인")
							.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener(){

								@Override
								public void onClick(BizDialogComm dlg)
								{
									dlg.dismiss();
									result.confirm();
								}

							}).show();
					return true;
				}
			});
			// Makes this activity's @JavascriptInterface methods, the two goBack forms, callable
			// from page script.
			webView.addJavascriptInterface(this, "WebPayContentScreen"); // 브릿지연결

			// Must run before postUrl so the first request already carries the session cookies.
			setCookie();

			// A missing extra gives null here, and the JSONObject constructor then throws, which
			// also skips the nav button setup below.
			mReqData = intent.getStringExtra("jReqData");
			
			JSONObject jsonObject = new JSONObject(mReqData);
			jsonObject.put("OS_TYPE", "AND");
			
			// The whole JSON, now with OS_TYPE set to AND, goes URL-encoded as the single form
			// field reqdata; for example {"A":"1"} becomes reqdata= followed by the encoded
			// {"A":"1","OS_TYPE":"AND"}.
			String postData = "reqdata=" + URLEncoder.encode(jsonObject.toString(), "utf-8");
			
			// POST방식으로 웹뷰 호출
			webView.postUrl("https://pay-gateway.example:443/SALT_FREEPAY_001.vt",
					EncodingUtils.getBytes(postData, "BASE64"));
			
			// Set last, so the button has no listener if any earlier step threw.
			Btn_NavLeft.setOnClickListener(this);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing Link_42210 forward and drops the screens
			// above it, and finish() closes this one either way.
			if (v.getId() == R.id.btn_NavLeft) {
				Intent intent = null;
				intent = new Intent(this, Link_42210.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * super is not called, so the WebView history is never walked back; back always goes to
	 * Link_42210, the same as the nav button.
	 */
	@Override
	public void onBackPressed() {
		try {
			Intent intent = null;
			intent = new Intent(this, Link_42210.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration intent) {
		super.onConfigurationChanged(intent);
	}

	/**
	 * getPackageInfo throws when the package is missing, which turns into false. A pay value other
	 * than "ISP" or "KFTC" checks nothing and returns true.
	 */
	private boolean installCheck(String pay) {
		try {
			final PackageManager mPackageManager = getPackageManager();
			if ("ISP".equals(pay)) { // 설치 체크를 원하는 패키지 명
				mPackageManager.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
			} else if ("KFTC".equals(pay)) {
				mPackageManager.getPackageInfo("com.kftc.bankpay.android", PackageManager.GET_META_DATA);
			}
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// For ISP_CALL, RESULT_OK loads the stop page and RESULT_CANCELED loads the confirm
			// page; any other result code loads nothing.
			if (requestCode == ISP_CALL) {
				if (resultCode == RESULT_OK) {
					webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");
				} else if (resultCode == RESULT_CANCELED) {
					webView.loadUrl("https://smpay.smilepay.co.kr/card/payISPConfirm_UX");
				}
			} else if (requestCode == BANK_CALL) {
				// With no extras there is nothing to confirm, so only the stop page is loaded.
				if (data == null || data.getExtras() == null) {
					webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");
					return;
				}
				String bankpayCode = data.getExtras().getString("bankpay_code");
				String bankpayValue = data.getExtras().getString("bankpay_value");
				String callbackParam1 = data.getExtras().getString("callbackparam1");
				String callbackParam2 = data.getExtras().getString("callbackparam2");
				String callbackParam3 = data.getExtras().getString("callbackparam3");
				// Code "091" loads the stop page. Any other code, null included, passes all five
				// values as query parameters joined as they are, so a missing extra shows up as
				// the text null.
				if ("091".equals(bankpayCode)) {
					webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");
				} else {
					webView.loadUrl("https://smpay.smilepay.co.kr/bank/BankPayConfirm_UX?bankpay_code=" + bankpayCode
							+ "&bankpay_value=" + bankpayValue + "&callbackparam1=" + callbackParam1
							+ "&callbackparam2=" + callbackParam2 + "&callbackparam3=" + callbackParam3);
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * For each URL, returning false lets the WebView load it and returning true means the app
	 * handled it.
	 */
	private class SMPayViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

			super.onReceivedSslError(view, handler, error);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("SMILEPAY: ", url);

			// ISP
			if (url.contains("ispmobile")) {
				// URLs with ispmobile go to the app checked as "ISP", with its result coming back
				// under ISP_CALL, or to its store page if it is missing; the WebView never loads
				// them.
				boolean isMpiPayInstalled = installCheck("ISP");

				if (isMpiPayInstalled == true) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivityForResult(intent, ISP_CALL);
				} else {
					// 설치가 되지 않은 경우 Marketplace로 연결
					Uri uri = Uri.parse("market://details?id=" + "kvp.jjy.MispAndroid320");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				return true;
			}

			// Card, security and store links: intent: URLs are parsed and handled below, and other
			// matches open as a plain ACTION_VIEW of the URL.
			if (url != null && (url.contains("http://market.android.com") || url.contains("vguard")
					|| url.contains("droidxantivirus") || url.contains("smhyundaiansimclick://")
					|| url.contains("smshinhanansimclick://") || url.contains("smshinhancardusim://")
					|| url.contains("kebcard") || url.contains("smartwall://") || url.contains("appfree://")
					|| url.contains("market://") || url.contains("v3mobile") || url.endsWith(".apk")
					|| url.contains("ansimclick") || url.contains("http://m.ahnlab.com/kr/site/download")
					|| url.contains("cloudpay") || url.contains("com.lotte.lottesmartpay") || url.contains("lottesmartpay://")))

			{
				try {
					Intent intent = null;
					try {
						// On a malformed URI the method returns false, so the WebView tries to
						// load the URL itself.
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException e) {
						// URI 문법 오류 등으로 intent 객체 생성에 실패한 경우
						return false;
					}

					if (url.startsWith("intent"))
					{
						// 앱설치 체크를 합니다.

						if (getPackageManager().resolveActivity(intent, 0) == null) {
							String packagename = intent.getPackage();
							if (packagename != null) {
								Uri uri = Uri.parse("market://search?q=pname:" + packagename);
								Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(storeIntent);
								return true;
							}
						}

						String dataString = intent.getDataString();
						if (dataString == null) {
							return true;
						}
						Uri uri = Uri.parse(dataString);
						Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(storeIntent);
						return true;
					} else {
						Uri uri = Uri.parse(url);
						Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(storeIntent);
						return true;
					}
				} catch (ActivityNotFoundException e) {
					ThrowableExtension.printStackTrace(e);
					return false;
				}
			}
			// 계좌이체인경우
			else if (url.startsWith("kftc-bankpay")) {

				// The whole URL is URL-decoded and sent as the requestInfo extra to the fixed
				// activity below, and its result comes back under BANK_CALL; when the app is
				// missing, its store page opens.
				boolean isMpiPayInstalled = installCheck("KFTC");
				if (isMpiPayInstalled == true) {
					Intent intent = new Intent(Intent.ACTION_MAIN);

					intent.setComponent(new ComponentName("com.kftc.bankpay.android",
							"com.kftc.bankpay.android.activity.MainActivity")); // kftc
																				// 메인
																				// activity
					try {
						intent.putExtra("requestInfo", URLDecoder.decode(url, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						
						return false;
					}
					startActivityForResult(intent, BANK_CALL);
				} else {
					// 설치가 되지 않은 경우 Marketplace로 연결
					Uri uri = Uri.parse("market://details?id=" + "com.kftc.bankpay.android");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}

				return true;

			} else if (url.startsWith("tel:")) {
				// The WebView cannot load tel: URLs itself, so the dialer takes them.
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				startActivity(intent);
				return true;
			}
			// Everything else, normal http and https pages included, loads in the WebView.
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

	/**
	 * Entry point for page script that has no data to send; it passes null on to the two-argument
	 * form.
	 */
	@JavascriptInterface
	public void goBack(String callType) {
		try {
			goBack(callType, null);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);

		}
	}

	/**
	 * Runs on the WebView bridge thread. 1001 opens Link_40000_JoinSimple with the saved mReqData,
	 * not reqData; 1002 and 1003 both return to Link_42210. Any other callType does nothing, and
	 * setResult comes before finish() so a caller waiting for a result sees OK.
	 */
	@JavascriptInterface
	public void goBack(String callType, String reqData) {
		Intent intent = new Intent();
		try {
			if ("1001".equals(callType)) {
				intent.setClass(this, Link_40000_JoinSimple.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("jReqData", mReqData);
				setResult(RESULT_OK);
				startActivity(intent);
				finish();
			} else if ("1002".equals(callType)) {
				intent.setClass(this, Link_42210.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				setResult(RESULT_OK);
				startActivity(intent);
				finish();
			} else if ("1003".equals(callType)) {
				intent.setClass(this, Link_42210.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				setResult(RESULT_OK);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	@SuppressWarnings("deprecation")
	private void setCookie() {
		// Only the host and port of this URL serve as the cookie target.
		Uri SEC_URL = Uri.parse("https://pay-gateway.example:443");

		List<Cookie> cookies = ComTran.mCookies;
		// With no shared cookies the cookie store is left alone. Otherwise createInstance must
		// come before CookieSyncManager.getInstance(), and sync() afterwards writes the cookies to
		// storage.
		if (cookies.isEmpty() != true) {
			CookieSyncManager.createInstance(Link_42211.this);
			CookieManager cookieManager = CookieManager.getInstance();

			for (Cookie cookie : cookies) {
				// Only name, value and domain are copied; for example cookie S=1 for domain .d
				// becomes "S=1; domain=.d", without path, expiry or secure flag.
				String strCookie = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
				cookieManager.setCookie(SEC_URL.getAuthority(), strCookie);
			}

			CookieSyncManager.getInstance().sync();
		}
	}

}
