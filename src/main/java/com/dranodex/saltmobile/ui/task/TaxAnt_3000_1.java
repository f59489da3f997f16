/*
 * Hosts a WebView that posts the caller's JSON request to a tax portal page and hands the page's
 * payment and phone links to other apps. onCreate sets up the WebView, copies the shared cookies
 * in with setCookie, adds "OS_TYPE" to the "jReqData" extra and posts it as a form field.
 * SMPayViewClient catches navigation: the ISP and bank-pay links start their apps for a result (or
 * the store page when the app is missing), and the other listed schemes open through ACTION_VIEW.
 * onActivityResult then loads a follow-up page with the outcome. The page ends the flow by calling
 * goBack from JavaScript, which opens the completion screen or returns to TaxAnt_3000.
 */
package com.dranodex.saltmobile.ui.task;

import android.annotation.SuppressLint;
import android.app.Activity;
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

@Deprecated
public class TaxAnt_3000_1 extends GateViewActivity implements View.OnClickListener{

	private WebView webView;
	/**
	 * Raw JSON string from the "jReqData" extra, kept so goBack can pass it on to TaxAnt_3000_cpt.
	 */
	private String mReqData;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * two payment apps apart.
	 */
	final int ISP_CALL = 1;
	final int BANK_CALL = 2;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);

			setContentView(R.layout.stmo_1215_1);

			Intent intent = getIntent();

			Button btnNavBack = (Button) this.findViewById(R.id.btn_NavLeft);

	        webView = (WebView) this.findViewById(R.id.webView);

	        WebSettings webSetting = webView.getSettings();

	        webSetting.setUseWideViewPort(true);
	        webSetting.setLoadWithOverviewMode(true);


	        webSetting.setJavaScriptEnabled(true);
	        webSetting.setLoadsImagesAutomatically(true);
	        webSetting.setBlockNetworkImage(false);
	        webSetting.setDomStorageEnabled(true);
	        webSetting.setSupportZoom(false);
	        webSetting.setBuiltInZoomControls(true);
	        webSetting.setAllowFileAccess(true);
	        webSetting.setSupportMultipleWindows(false);
	        webSetting.setAppCacheEnabled(true);


	        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

	        webView.setVerticalScrollBarEnabled(false);
	        webView.setVerticalScrollbarOverlay(false);
	        webView.clearCache(true);
	        webView.clearHistory();
	        webView.setInitialScale(1);

	        webView.getSettings().setUseWideViewPort(true);

	        webView.setWebViewClient(new SMPayViewClient());
	        // Replaces the page's alert() with a native dialog; returning true tells the WebView
	        // the alert is handled.
	        webView.setWebChromeClient(new WebChromeClient()
	               {
	                   @Override
	                   public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
	                   {
	                         // The dialog can't be cancelled, so the only way out is OK, which
	                         // calls result.confirm() and lets the page's script continue.
	                         new AlertDialog.Builder(TaxAnt_3000_1.this)
	                                .setTitle("알림")
	                                .setMessage(message)
	                                .setPositiveButton(android.R.string.ok,
	                                      new AlertDialog.OnClickListener()
	                                            {
	                                               public void onClick(DialogInterface dialog, int which)
	                                               {
	                                               result.confirm();
	                                               }
	                                            })
	                               .setCancelable(false)
	                               .create()
	                               .show();

	                         return true;
	                   };
	               });


	        // Exposes this activity to page scripts as "WebPayContentScreen"; only the methods
	        // marked @JavascriptInterface (the two goBack overloads) can be called.
	        webView.addJavascriptInterface(this, "WebPayContentScreen");

	        // Cookies must be in place before postUrl so that the first request already carries
	        // them.
	        setCookie();

	        // If the extra is missing, the JSON parse throws and the catch only logs it, so
	        // nothing is posted and the page stays blank.
	        mReqData      = intent.getStringExtra("jReqData");
            JSONObject jReqData = new JSONObject(mReqData);
	        jReqData.put("OS_TYPE","AND");
			// Example: {"A":"1"} becomes {"A":"1","OS_TYPE":"AND"} and then
			// reqdata=%7B%22A%22%3A%221%22%2C%22OS_TYPE%22%3A%22AND%22%7D.
			String reqData = "reqdata="+URLEncoder.encode(jReqData.toString(),"utf-8");
			String postURL = "https://tax-portal.example:443/SALT_TAXBUSINESS_001.vt";
			// postUrl sends these bytes as the body of a POST, so the page receives the request as
			// the reqdata form field.
			webView.postUrl(postURL, EncodingUtils.getBytes(reqData, "BASE64"));


	        btnNavBack.setOnClickListener(this);

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}



	/**
	 * The nav button takes the same route as the back key: FLAG_ACTIVITY_CLEAR_TOP reuses
	 * TaxAnt_3000 if it is already on the stack, and finish closes this screen in either case.
	 */
	@Override
	public void onClick(View view) {
		try {
			int id = view.getId();
            Intent intent;

            switch (id){
                case R.id.btn_NavLeft:
                    intent = new Intent(this, TaxAnt_3000.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}


	/**
	 * Overridden so that back leaves the whole flow for TaxAnt_3000 instead of stepping through
	 * WebView history.
	 */
	@Override
	public void onBackPressed() {
		try {
			Intent intent = new Intent(this, TaxAnt_3000.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns false when getPackageInfo throws, which it does for a package that isn't installed.
	 * Any gubun other than "ISP" or "KFTC" checks nothing and returns true.
	 */
	private boolean installCheck(String gubun) {
		try {
			PackageManager pm = getPackageManager();
			if("ISP".equals(gubun)) {
				pm.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
			} else if("KFTC".equals(gubun)) {
				pm.getPackageInfo("com.kftc.bankpay.android", PackageManager.GET_META_DATA);
			}

		} catch (Exception e) { return false; }
		return true;
	}

	/**
	 * Decides for each navigation whether the WebView loads the URL or another app handles it.
	 */
	private class SMPayViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// Pages with an untrusted certificate are never loaded
			handler.cancel();
		}

		/**
		 * Returns true when the URL was handed to another app, and false to let the WebView load
		 * it. The checks run in order, so an "ispmobile" URL never reaches the generic scheme
		 * list.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.d("SMILEPAY: ", url);

			// The ISP app is started for a result with ISP_CALL so that onActivityResult can
			// resume the page. If the app is missing, the store page opens instead and the WebView
			// stays where it is.
			if(url.contains("ispmobile")) {
				if(installCheck("ISP")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivityForResult(intent, ISP_CALL);

				} else {
					Uri uri = Uri.parse("market://details?id=kvp.jjy.MispAndroid320");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}

				return true;
			}

			// URLs that contain any of these markers are opened outside the WebView.
			if(url != null && ( url.contains("http://market.android.com")
							|| url.contains("vguard")
							|| url.contains("droidxantivirus")
							|| url.contains("smhyundaiansimclick://")
							|| url.contains("smshinhanansimclick://")
							|| url.contains("smshinhancardusim://")
							|| url.contains("kebcard")
							|| url.contains("smartwall://")
							|| url.contains("appfree://")
							|| url.contains("market://")
							|| url.contains("v3mobile")
							|| url.endsWith(".apk")
							|| url.contains("ansimclick")
							|| url.contains("http://m.ahnlab.com/kr/site/download")
							|| url.contains("cloudpay")
							|| url.contains("com.lotte.lottesmartpay")
							|| url.contains("lottesmartpay://")
			)) {
				try {

					Intent intent = null;

					try {
						// URI_INTENT_SCHEME parses both "intent:" URIs and plain ones. A malformed
						// URI returns false, so the WebView tries to load it itself.
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException ex) {
						return false;
					}

					if(url.startsWith("intent")) {

						// An intent that no activity can handle but that names a package sends the
						// user to a store search for that package.
						if (getPackageManager().resolveActivity(intent, 0) == null) {
							String packageName = intent.getPackage();
							if (packageName != null) {
								Uri uri = Uri.parse("market://search?q=pname:" + packageName);
								Intent intentMarket = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intentMarket);
								return true;
							}
						}

						// Only the intent's data URI is relaunched as ACTION_VIEW; without a data
						// part the WebView gets the URL back.
						String dataString = intent.getDataString();
						if (dataString == null) {
							return false;
						}
						Uri uri = Uri.parse(dataString);

						Intent intentN = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intentN);
						return true;

					} else {
						Uri uri = Uri.parse(url);

						Intent intentN = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intentN);
						return true;
					}

				} catch (ActivityNotFoundException e) {
					ThrowableExtension.printStackTrace(e);
					return false;
				}

			}

			if(url.startsWith("kftc-bankpay")) {
				if(installCheck("KFTC")) {

					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent(new ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity"));

					try {
						String sRequestInfo = URLDecoder.decode(url, "UTF-8");
						intent.putExtra("requestInfo", sRequestInfo);
					} catch (UnsupportedEncodingException e) {
						return false;
					}
					startActivityForResult(intent, BANK_CALL);
				} else {
					Uri uri = Uri.parse("market://details?id=com.kftc.bankpay.android");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}

				return true;
			}

			// Phone links open the dialer instead of failing to load in the WebView.
			if(url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}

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
	 * Resumes the web flow after a payment app returns. For ISP_CALL, RESULT_OK loads the stop
	 * page and RESULT_CANCELED loads the ISP confirm page; any other result code leaves the page
	 * as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			if(requestCode == ISP_CALL) {
				if(resultCode == Activity.RESULT_OK) {
					webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");
				} else if(resultCode == Activity.RESULT_CANCELED) {
					webView.loadUrl("https://smpay.smilepay.co.kr/card/payISPConfirm_UX");
				}
			} else if(requestCode == BANK_CALL) {
				// A bank-pay return without extras is treated like a stop.
				if(data == null || data.getExtras() == null) {
					webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");
					return;
				}
				String sBankPayCode = data.getExtras().getString("bankpay_code");
				String sBankPayValue = data.getExtras().getString("bankpay_value");
				String sCallbackParam1 = data.getExtras().getString("callbackparam1");
				String sCallbackParam2 = data.getExtras().getString("callbackparam2");
				String sCallbackParam3 = data.getExtras().getString("callbackparam3");

				// Code "091" stops; any other code, null included, goes to the confirm page.
				// Values are joined without encoding, so a missing extra appears as the text
				// "null" in the query.
				if("091".equals(sBankPayCode)) {
					webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");
				} else {
					webView.loadUrl("https://smpay.smilepay.co.kr/bank/BankPayConfirm_UX"
							+ "?bankpay_code=" + sBankPayCode + "&bankpay_value=" + sBankPayValue + "&callbackparam1="
							+ sCallbackParam1 + "&callbackparam2=" + sCallbackParam2 + "&callbackparam3="+ sCallbackParam3);
				}
		    }

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Single-argument form for pages that send no message; it delegates with a null Msg.
	 */
	@JavascriptInterface
	public void goBack(String Code) {
		try {
			goBack(Code,null);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}
	/**
	 * "1001" opens TaxAnt_3000_cpt with the original request. "1002" and "1003" both return to
	 * TaxAnt_3000 and clear the screens above it. Any other code does nothing, and the page stays
	 * open.
	 */
	@JavascriptInterface
	public void goBack(String Code, String Msg) {
		Intent intent = new Intent();
		try {
			if("1001".equals(Code)) {

				intent.setClass(TaxAnt_3000_1.this, TaxAnt_3000_cpt.class);
                intent.putExtra("jReqData", mReqData);
                setResult(Activity.RESULT_OK);
                startActivity(intent);
				finish();

			} else if("1002".equals(Code)) {

				intent.setClass(TaxAnt_3000_1.this, TaxAnt_3000.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(Activity.RESULT_OK);
				startActivity(intent);
				finish();
			} else if("1003".equals(Code)) {

				intent.setClass(TaxAnt_3000_1.this, TaxAnt_3000.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(Activity.RESULT_OK);
				startActivity(intent);
				finish();
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}
	/**
	 * Copies ComTran.mCookies into the WebView cookie store for the portal. For example, name "S",
	 * value "x" and domain "d" give "S=x; domain=d", set for the authority
	 * "tax-portal.example:443". An empty list changes nothing.
	 */
	private void setCookie() {
		Uri uri = Uri.parse("https://tax-portal.example:443");
		List<Cookie> cookies = ComTran.mCookies;
		if(!cookies.isEmpty()){
			// createInstance must run before CookieSyncManager.getInstance() at the end of this
			// method can be used.
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			for (Cookie cookie : cookies) {
				String cookieString = cookie.getName() + "=" + cookie.getValue() +
		                "; domain=" + cookie.getDomain();

				cookieManager.setCookie(uri.getAuthority(), cookieString);
			}
			CookieSyncManager.getInstance().sync();
		}
	}
}
