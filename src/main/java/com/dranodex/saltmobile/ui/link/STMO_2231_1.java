/*
 * Runs a payment page in a WebView and hands its app links off to other apps. onCreate sets up the
 * WebView, copies the cookies in ComTran.mCookies into the WebView cookie store, adds OS_TYPE to
 * the JSON from the "jReqData" extra and POSTs it as a form. SMPayViewClient sends ISP and
 * bank-pay links to external apps using request codes, so that onActivityResult can load a
 * follow-up page into the same WebView. Other app schemes are sent to external apps or the market.
 * Page script calls goBack through the "WebPayContentScreen" bridge, either to move on to
 * STMO_2232 or to return to STMO_2230, the same screen that the back key and the left nav button
 * open.
 */
package com.dranodex.saltmobile.ui.link;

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

/*******************************************************************************
 * @description : SM페이 결제 시작
 ******************************************************************************/
@Deprecated
public class STMO_2231_1 extends GateViewActivity implements View.OnClickListener  {	
	
	/**
	 * Raw JSON text from the "jReqData" extra, kept without OS_TYPE so that goBack("1001") can
	 * forward it unchanged to STMO_2232.
	 */
	private String mReqData;
	private WebView webView;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult tells the ISP and bank-pay flows
	 * apart only by these values, so they must stay distinct.
	 */
	final int ISP_CALL = 1;
	final int BANK_CALL = 2;
	
		
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.stmo_1215_1);
			Intent intent = getIntent(); //인텐트 얻기
			
			Button btnNavLeft = (Button)findViewById(R.id.btn_NavLeft);

			this.webView = (WebView)findViewById(R.id.webView);
			
			WebSettings mSettings = webView.getSettings(); 
			mSettings.setUseWideViewPort(true); 
			mSettings.setLoadWithOverviewMode(true);			
			mSettings.setJavaScriptEnabled(true);			
			mSettings.setLoadsImagesAutomatically(true);			
			mSettings.setBlockNetworkImage(false); 		
			mSettings.setDomStorageEnabled(true); 			
			mSettings.setSupportZoom( false ); 
			mSettings.setBuiltInZoomControls(true);			
			mSettings.setAllowFileAccess(true); 			
			mSettings.setSupportMultipleWindows(false); // 멀티 윈도우 사용 안 함
			mSettings.setAppCacheEnabled(true); // APP CACHE사용
			mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); // 렌더링 방식
			webView.setVerticalScrollBarEnabled(false);  
	  		webView.setVerticalScrollbarOverlay(false); 

			// Clearing the cache and history first means each opening starts from the POST below
			// rather than from a cached page.
			webView.clearCache(true);
			webView.clearHistory();
	  		/**
	  		 * 웹 화면 크기를 폭에 맞게 자동 조절
	  		 */
	  		webView.setInitialScale(1);
			webView.getSettings().setUseWideViewPort(true); 
			
			webView.setWebViewClient(new SMPayViewClient());

	    	// Page alert() calls become non-cancelable native dialogs. Returning true marks the
	    	// alert as handled, and result.confirm() on OK releases the script waiting on it.
	    	webView.setWebChromeClient(new WebChromeClient(){ //메세지박스
	    		
	    		@Override
				public boolean onJsAlert(WebView view, String url,
										 final String message, final JsResult result) {
					
					new AlertDialog.Builder(STMO_2231_1.this)
						.setTitle("알림")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener()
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
					
				}
			});	 
	    	// Exposes the two @JavascriptInterface goBack overloads to page script under the name
	    	// "WebPayContentScreen".
	    	webView.addJavascriptInterface(this, "WebPayContentScreen");
	    	// Cookies are copied before postUrl so that the very first request already carries
	    	// them.
	    	setCookie();
	    	
	    	mReqData = intent.getStringExtra("jReqData");
	    	// A non-JSON extra throws here. The catch only logs it, so the page is never posted,
	    	// and because the listener is set last, btn_NavLeft also stays without a click
	    	// handler.
	    	JSONObject jReqData = new JSONObject(mReqData);	    	
	    	jReqData.put("OS_TYPE", "AND");  // 모바일 OS 구분
	    	StringBuffer sb = new StringBuffer(); 
	    	sb.append("reqdata=");
	    	// The body is the form field reqdata followed by the UTF-8 URL-encoded JSON, e.g.
	    	// {"OS_TYPE":"AND"} is sent as reqdata=%7B%22OS_TYPE%22%3A%22AND%22%7D.
	    	sb.append(URLEncoder.encode(jReqData.toString(), "utf-8"));
	    	this.webView.postUrl("https://msalt.vendor.example:443/SALT_CCTV_005.vt", EncodingUtils.getBytes(sb.toString(), "BASE64"));
	    	
			

			//가. 결제 페이지 버튼
			btnNavLeft.setOnClickListener(this);
		} catch(Exception e) {

			ThrowableExtension.printStackTrace(e);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		try {	
		
			Intent intent;
			
			switch (v.getId()) {
			case R.id.btn_NavLeft:				
								
				// CLEAR_TOP removes the activities above an existing STMO_2230 in the task, and
				// finish() also removes this screen.
				intent = new Intent(this, STMO_2230.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				
				break;

			default:
				break;
			}
		} catch(Exception e) {
			
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * 하드웨어 백버튼 가로채기
	 */
	@Override
	public void onBackPressed() {
		
		try {
			// The back key leaves the payment flow the same way as the nav button and never steps
			// back through WebView history.
			Intent intent = new Intent(this, STMO_2230.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} catch(Exception e) {
			
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    private class SMPayViewClient extends WebViewClient {

        /**
         * Any certificate error cancels the load instead of proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) { 
        	// 인증서 오류 시 연결 중단
        	handler.cancel();
        }
    	
    	/**
    	 * Returning true means the app handled the URL and the WebView does not load it. Returning
    	 * false lets the WebView load it.
    	 */
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {     

			boolean bReturn = true;

			Log.d("SMILEPAY: ", url);

			// ISP links start the app with ISP_CALL, so its result comes back to onActivityResult.
			// If installCheck fails, the market page opens instead, and either way the WebView
			// does not load the URL.
			if (url.contains("ispmobile")) {
				if(installCheck("ISP")) {
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url)); 
					startActivityForResult(intent, ISP_CALL);
				} else { //설치가 안되있을 경우
					Uri uri = Uri.parse("market://details?id=kvp.jjy.MispAndroid320");
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					startActivity(intent);
				}
				return bReturn;
			}
			else if(url != null && (url.contains("http://market.android.com")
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
				Intent intent = null;
									
					try {
			            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			        }catch(URISyntaxException ex){
			            // An unparsable link returns false, so the WebView tries to load it
			            // itself.
			            return false;
			        }
					
					try {
						if(url.startsWith("intent")){
							PackageManager pm = getPackageManager();
								
								if(pm.resolveActivity(intent, 0)==null){
									String packagename = intent.getPackage();
									if(packagename !=null){
										Uri uri = Uri.parse("market://search?q=pname:"+packagename);
										intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
										return true;
									}
								}
			                String dataString = intent.getDataString();
			                if (dataString == null) {
			                    return true;
			                }
			                Uri uri = Uri.parse(dataString);
			                intent = new Intent(Intent.ACTION_VIEW, uri);
			                startActivity(intent);
			                bReturn = true;
						}
						else {
							// Other listed schemes are opened directly. If no app takes them, the
							// ActivityNotFoundException sets false so the WebView loads the URL.
							Uri uri = Uri.parse(url);
							intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
							bReturn = true;
						}
						
					} catch (ActivityNotFoundException e) {
						bReturn = false;
						
						ThrowableExtension.printStackTrace(e);
					}
			} else if(url.startsWith("kftc-bankpay")) { //금융결제원
				// The bank-pay activity is started by explicit component. The whole URL,
				// URL-decoded, goes in the "requestInfo" extra, and the result returns under
				// BANK_CALL.
				if (installCheck("KFTC")) {
					Intent i = new Intent(Intent.ACTION_MAIN); 
					i.setComponent( new ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity"));
					try {
						i.putExtra("requestInfo", URLDecoder.decode(url, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						return false;
					}
					startActivityForResult(i, BANK_CALL);
				} else {
					Uri uri = Uri.parse("market://details?id=com.kftc.bankpay.android");
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					startActivity(intent);
				}

				return bReturn;
			}				
			else if(url.startsWith("tel:")) { 
				bReturn = true;
				String callUrl = url;
				Intent callintent = new Intent(Intent.ACTION_VIEW,Uri.parse(callUrl));
				startActivity(callintent);
			} else {
				// All other URLs load in the WebView as normal.
				bReturn = false;
			}  

			return bReturn;
			     	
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
     * 설치앱 유무 체크
     * @param p_type
     * @return
     */
	private boolean installCheck(String p_type) {
		// getPackageInfo throws when the package is not installed, which gives false. Any p_type
		// other than "ISP" or "KFTC" skips both lookups and returns true.
		boolean retBool = false;		
		
		try {
			PackageManager pm = getPackageManager();
			
			if ("ISP".equals(p_type)) { //모바일 ISP			
				pm.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
			} else if ("KFTC".equals(p_type)) { //금융결제원			
				pm.getPackageInfo("com.kftc.bankpay.android", PackageManager.GET_META_DATA); 
			}			
			retBool = true;
		} catch (Exception e) {
			retBool = false;
		}
		
		return retBool;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			// ISP RESULT_OK loads the stop page and RESULT_CANCELED loads the ISP confirmation
			// page. Any other result code leaves the WebView as it is.
			if (requestCode == ISP_CALL) {
				//ISP 모바일 웹에서 넘어 갔을 경우 
				if (resultCode == Activity.RESULT_OK) { 
					webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");
				} else if (resultCode == Activity.RESULT_CANCELED) { //ISP 결제 확인 페이지 호출
					 webView.loadUrl("https://smpay.smilepay.co.kr/card/payISPConfirm_UX");
				}
			} else if (requestCode == BANK_CALL) {
				// No result extras, or bankpay_code "091", ends at the stop page. Otherwise the
				// five values are concatenated into the query string without encoding, and a
				// missing one appears as the text "null".
				if (data == null || data.getExtras() == null) {
					webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");
					return;
				}
				String bankpay_code = data.getExtras().getString("bankpay_code");  /*Bankpay Code*/
				String bankpay_value = data.getExtras().getString("bankpay_value");  /*Bankpay Value*/
				
				String callbackparam1 = data.getExtras().getString("callbackparam1"); /*SMPay Parameter*/
	            String callbackparam2 = data.getExtras().getString("callbackparam2"); /*SMPay Parameter*/
	            String callbackparam3 = data.getExtras().getString("callbackparam3"); /*SMPay Parameter*/  
				
	            if ("091".equals(bankpay_code)) {
	            	webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");
	            } else {
	            	webView.loadUrl("https://smpay.smilepay.co.kr/bank/BankPayConfirm_UX?bankpay_code=" + bankpay_code + "&bankpay_value=" + bankpay_value + "&callbackparam1=" + callbackparam1 + "&callbackparam2=" + callbackparam2 + "&callbackparam3=" + callbackparam3);
	            }
			}
		} catch (Exception e) { 
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * 결제완료, 화면(응답값 수신)
	 * @param str
	 */
	@JavascriptInterface
	public void goBack(String str) {
		
		try {
			// The one-argument overload delegates with a null error_code.
			goBack(str, null);
		} catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 결제완료, 화면(응답값 수신)
	 * @param str : 결제결과 코드
	 * @param error_code
	 */
	@JavascriptInterface
	public void goBack(String str, String error_code) {
		
		Intent intent = new Intent();;
		
		try {
			// "1001" forwards mReqData to STMO_2232, and "1002" and "1003" both return to
			// STMO_2230. Any other code does nothing and the page stays open. setResult comes
			// before finish() so the caller receives RESULT_OK.
			if("1001".equals(str)){   // SM페이 결제완료
				
				intent.setClass(this, STMO_2232.class);
				intent.putExtra("jReqData", mReqData);
				setResult(Activity.RESULT_OK);				
				startActivity(intent);
				finish();
			} else if("1002".equals(str)){
				intent.setClass(this, STMO_2230.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				setResult(Activity.RESULT_OK);				
				startActivity(intent);
				finish();
			} else if("1003".equals(str)){
				intent.setClass(this, STMO_2230.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				setResult(Activity.RESULT_OK);				
				startActivity(intent);
				finish();
			}
		} catch(Exception e) {			
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	private void setCookie() {

        Uri uri = Uri.parse("https://msalt.vendor.example:443");        
		// An empty list skips the cookie store entirely.
		List<Cookie> cookies = ComTran.mCookies;        
        
        if(!cookies.isEmpty()) {           
        	CookieSyncManager.createInstance(this);
            CookieManager cm = CookieManager.getInstance();
            for(Cookie cookie : cookies) {            	
                // Each cookie is written as "name=value; domain=..." under the authority of the
                // fixed URI, which includes the :443 port, and sync() flushes the cookies before
                // the page is posted.
                String cookieStr = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
                cm.setCookie(uri.getAuthority(), cookieStr);
            }
            CookieSyncManager.getInstance().sync();
        }       
	}
}
