/*
 * Shows a payment-cancel page in a WebView. onCreate copies the shared session cookies into the
 * WebView, adds an OS_TYPE field to the JSON request from the "jReqData" extra and posts it to the
 * cancel endpoint. SMPayViewClient catches URLs for payment apps, store links and tel:, and hands
 * them to other activities. The two apps started for a result report back through
 * onActivityResult, which loads a follow-up page in the same WebView. Page script closes the
 * screen through the goBack bridge methods, while the nav button and Back both return to
 * Link_MRO_3000.
 */
package com.dranodex.saltmobile.ui.link;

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
 * 
 * [결제취소 - ISP/안심클릭/일반] (STMO_1215_1)
 */
@Deprecated
public class Link_MRO_Payment_Cancel extends GateViewActivity implements View.OnClickListener
{
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them, so the
	 * two values must stay distinct.
	 */
	final int ISP_CALL 		= 0x01;
	final int BANK_CALL 	= 0x02;
	
	private WebView webView;
	/**
	 * Raw JSON string from the launching intent, kept so goBack can forward it unchanged to
	 * Link_MRO_3000 for code "1001".
	 */
	private String mReqData;
	
	@Override
	@SuppressLint({ "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any failure in this setup, such as "jReqData" text that is not valid JSON, is only
		// logged, and the steps after it never run.
		try{
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.stmo_1215_1);
			Intent it = getIntent();
			Button leftBtn = (Button)findViewById(R.id.btn_NavLeft);
			webView = (WebView)findViewById(R.id.webView);
			
			// 웹 뷰 설정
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
			// Wiping the cache and history before the first load means the cancel page is fetched
			// fresh and no earlier navigation remains.
			webView.clearCache(true);
			webView.clearHistory();
			webView.setInitialScale(1);
			
			webView.getSettings().setUseWideViewPort(true);
			
			webView.setWebViewClient(new SMPayViewClient());
			// A JavaScript alert() is shown as a dialog that cannot be dismissed without tapping
			// OK; the page script stays blocked until result.confirm() runs.
			webView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
				{
					new AlertDialog.Builder(Link_MRO_Payment_Cancel.this)
							.setTitle("알림")
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									result.confirm();
								}
							}).setCancelable(false).create().show();
					return true;
				}
			});
			
			// Exposes this activity's @JavascriptInterface methods, the two goBack overloads, to
			// page script under the name WebPayContentScreen.
			webView.addJavascriptInterface(this, "WebPayContentScreen");
			// Cookies are written before postUrl so that the first request already carries the
			// session.
			setCookie();
			
			mReqData = it.getStringExtra("jReqData");
			JSONObject jReqData = new JSONObject(mReqData);
			// The server receives the request JSON plus OS_TYPE; for example {"A":1} is sent as
			// reqdata=%7B%22A%22%3A1%2C%22OS_TYPE%22%3A%22AND%22%7D.
			jReqData.put("OS_TYPE", "AND");
			String postData = "reqdata=" + URLEncoder.encode(jReqData.toString(), "utf-8");
			webView.postUrl("https://mobile.example:443/pay_cancel.vt", EncodingUtils.getBytes(postData, "BASE64"));
			
			// The listener is attached only after the POST, so if any earlier step throws, the nav
			// button does nothing and Back is the only way out.
			leftBtn.setOnClickListener(this);
		} catch (Exception e){
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	
	public void onClick(View v)
	{
		try{
			// Only the left nav button is handled; it leaves the same way Back does, with
			// CLEAR_TOP removing any activities above an existing Link_MRO_3000 in the task.
			if (v.getId() == R.id.btn_NavLeft)
			{
				Intent intent = new Intent(this, Link_MRO_3000.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
		catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * @brief 뒤로가기 키 처리
	 */
	@Override
	public void onBackPressed()
	{
		// Back never walks the WebView history and never calls super; it always leaves this screen
		// for Link_MRO_3000.
		try{
			Intent intent = new Intent(this, Link_MRO_3000.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} catch (Exception e)	{ ThrowableExtension.printStackTrace(e); }
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * ISP, 뱅크페이 앱 유무 검사
	 * @param pkg
	 * [ISP : kvp.jjy.MispAndroid320, BankPay : com.kftc.bankpay.android]
	 * @return 설치되어 있으면 true
	 */
	private boolean installCheck(String pkg)
	{
		// A missing package makes getPackageInfo throw NameNotFoundException, which the catch
		// turns into false. A pkg other than "ISP" or "KFTC" skips both lookups and returns true.
		boolean bExist = false;
		try
		{
			PackageManager pm = getPackageManager();
			if( "ISP".equals( pkg ) ){
				pm.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
			}
			else if( "KFTC".equals( pkg ) ){
				pm.getPackageInfo("com.kftc.bankpay.android", PackageManager.GET_META_DATA);
			}
			
			bExist = true;
		}
		catch(Exception e)
		{
			bExist = false;
		}
					
		return bExist;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			switch(requestCode)
			{
				case ISP_CALL:
				{
					// This branch reads only the result code; the returned intent is ignored, and
					// result codes other than OK and CANCELED leave the WebView unchanged.
					if(resultCode == RESULT_OK) // 성공
					{
						webView.loadUrl("https://checkout.example/stopUrl.jsp");
					}
					else if(resultCode == RESULT_CANCELED)
					{
						webView.loadUrl("https://checkout.example/card/payISPConfirm_UX");
					}
					
					break;
				}
				
				case BANK_CALL:
				{
					// A missing result intent or missing extras is treated the same as a stop.
					if( data == null || data.getExtras() == null )
					{
						webView.loadUrl("https://checkout.example/stopUrl.jsp");
						break;
					}
					String bankpay_code = data.getExtras().getString("bankpay_code");
					String bankpay_value = data.getExtras().getString("bankpay_value");
					String callbackparam1 = data.getExtras().getString("callbackparam1");
					String callbackparam2 = data.getExtras().getString("callbackparam2");
					String callbackparam3 = data.getExtras().getString("callbackparam3");
					
					// Code "091" loads the stop page. Any other code, including null, appends all
					// five values raw, without URL encoding, so a null extra becomes the literal
					// text null in the query.
					if( "091".equals(bankpay_code) )
					{
						webView.loadUrl("https://checkout.example/stopUrl.jsp");
					}
					else
					{
						webView.loadUrl("https://checkout.example/bank/BankPayConfirm_UX?"
								+ "bankpay_code="		+ bankpay_code
								+ "&bankpay_value="		+ bankpay_value
								+ "&callbackparam1="	+ callbackparam1
								+ "&callbackparam2="	+ callbackparam2
								+ "&callbackparam3="	+ callbackparam3);
					}
					
					
					break;
				}
			}
		}
		catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	
	
	/**
	 * <p>save CookieManager</p>
	 */
	private void setCookie() {
		// Each cookie in the shared ComTran.mCookies list, which must be non-null, is stored under
		// the authority "mobile.example:443" with only its name, value and domain; for example
		// SID=abc from .mobile.example becomes "SID=abc; domain=.mobile.example". An empty list
		// leaves the store untouched.
		Uri r50HttpUrl = Uri.parse("https://mobile.example:443");
		List<Cookie> cookies = ComTran.mCookies;
		
		if (!cookies.isEmpty())
		{
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			
			for(Cookie cook : cookies)
			{
				String cookieString = cook.getName() + "=" + cook.getValue() + ";" + " domain=" + cook.getDomain();
				cookieManager.setCookie(r50HttpUrl.getAuthority(), cookieString);
			}
			
			// Flushes the cookies through the CookieSyncManager created above before onCreate
			// posts the request.
			CookieSyncManager.getInstance().sync();
		}
	}
	
	
	
	@JavascriptInterface
	public void goBack(String code){
		try {
			goBack(code, null);
		} catch (Exception e) { ThrowableExtension.printStackTrace(e); }
	}
	
	@JavascriptInterface
	public void goBack(String code, String data) 
	{
		Intent intent = new Intent();
		try
		{
			if ("1001".equals(code))
			{
                intent.setClass(Link_MRO_Payment_Cancel.this, Link_MRO_3000.class);
                intent.putExtra("jReqData", mReqData);
                setResult(RESULT_OK);
                startActivity(intent);
                finish();
			}
			else if ("1002".equals(code))
			{
                intent.setClass(Link_MRO_Payment_Cancel.this, Link_MRO_3000.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK);
                startActivity(intent);
                finish();
			}
			else if ("1003".equals(code))
			{
                intent.setClass(Link_MRO_Payment_Cancel.this, Link_MRO_3000.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK);
                startActivity(intent);
                finish();
			}
		} catch (Exception e){
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Returning true from shouldOverrideUrlLoading keeps a URL out of the WebView after it has
	 * been handed to another activity; returning false lets the WebView load it.
	 */
	private class SMPayViewClient extends WebViewClient {
		
		/**
		 * Defers to the default WebViewClient handling, which cancels the load on an SSL error.
		 */
		@Override
		public void onReceivedSslError(WebView view,
									   final SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
		
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL containing "ispmobile" is opened in the app checked under "ISP" with request
			// code ISP_CALL; if that app is missing, its store page opens instead and no result
			// comes back.
			if (url.contains("ispmobile")) {
				if(installCheck("ISP")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivityForResult(intent, ISP_CALL);
				}
				else {
					Uri uri = Uri.parse("market://details?id=kvp.jjy.MispAndroid320");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				return true;
			}
			else if( url != null &&
						(
						 	url.contains("http://market.android.com") ||
							url.contains("vguard") ||
							url.contains("droidxantivirus") ||
							url.contains("smhyundaiansimclick://") ||
							url.contains("smshinhanansimclick://") ||
							url.contains("smshinhancardusim://") ||
							url.contains("kebcard") ||
							url.contains("smartwall://") ||
							url.contains("appfree://") ||
							url.contains("market://") ||
							url.contains("v3mobile") ||
							url.endsWith(".apk") ||
							url.contains("ansimclick") ||
							url.contains("http://m.ahnlab.com/kr/site/download") ||
							url.contains("cloudpay") ||
							url.contains("com.lotte.lottesmartpay") ||
							url.contains("lottesmartpay://")
						)
					)
			{
				// For the listed schemes and markers, parseUri reads the URL as an intent: URI; a
				// URL it cannot parse returns false, so the WebView tries to load it itself.
				try
				{
					Intent intent;
					try{
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException ex) {
						return false;
					}
					
					
					// For an intent URL that nothing resolves, a store search for its package
					// opens when a package is named. In every other case only the data URI is
					// relaunched as a plain ACTION_VIEW, dropping the parsed intent's package and
					// extras, and a URL without data is simply consumed.
					if( url.startsWith("intent") )
					{
						if( getPackageManager().resolveActivity( intent, 0 ) == null )
						{
							String pkgName = intent.getPackage();
							if( pkgName != null )
							{
								Uri uri = Uri.parse("market://search?q=pname:" + pkgName);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
								return true;
							}
						}
						
						String dataString = intent.getDataString();
						if( dataString == null )
						{
							return true;
						}
						Uri uri = Uri.parse(dataString);
						intent = new Intent( Intent.ACTION_VIEW, uri );
						startActivity(intent);
						
						return true;
					}
					else
					{
						Uri uri = Uri.parse(url);
						intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
						
					return true;
					
				}catch ( android.content.ActivityNotFoundException anfe ){
					ThrowableExtension.printStackTrace(anfe);
					return false;
				}
			}
			else if( url.startsWith("kftc-bankpay") )
			{
				// The fixed activity of the "KFTC" package is started explicitly, with the whole
				// URL percent-decoded into requestInfo; for example "a+b%3D" becomes "a b=". Its
				// answer arrives in onActivityResult under BANK_CALL.
				if(installCheck("KFTC"))
				{
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent( new ComponentName("com.kftc.bankpay.android","com.kftc.bankpay.android.activity.MainActivity" ) );
					try 
					{
						intent.putExtra("requestInfo", URLDecoder.decode(url, "UTF-8") );
					}
					catch (UnsupportedEncodingException e) { return false; }
					
					startActivityForResult(intent, BANK_CALL);
				}
				else
				{
					Uri uri = Uri.parse("market://details?id=com.kftc.bankpay.android");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				
				return true;
			}
			else if (url.startsWith("tel:")) 
			{
				// tel: links are opened with ACTION_VIEW, which shows the number in a dialer
				// instead of placing the call.
				Intent intent_dial = new Intent( Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent_dial);
				return true;
			}
			else // 그 외 URL은 WebView가 직접 로드한다.
			{
				return false;
			}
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
