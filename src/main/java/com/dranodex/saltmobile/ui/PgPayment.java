/*
 * Runs a payment page inside a WebView. onCreate first copies the app's HTTP session cookies into
 * the WebView, then reads the request JSON and the target class names from the Intent, adds
 * OS_TYPE and POSTs the JSON as reqdata to the given URL. At the same time it fetches a
 * comma-separated list of URL fragments, which replaces the built-in dataURI list once the handler
 * receives SUCCESS. SMPayViewClient inspects each navigation and hands ISP, bank, listed and tel:
 * URLs to other apps; for the ISP flow it remembers a TID that onActivityResult sends back for
 * confirmation. The page ends the flow by calling goBack through the WebPayContentScreen
 * JavaScript interface, which opens the configured screen by class name.
 */
package com.dranodex.saltmobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * 인증결제를 위한 화면
 *
 */
public class PgPayment extends GateViewActivity implements View.OnClickListener {
	
	/**
	 * Intent extra keys; the values read with PG_PACKAGE, PG_PACKAGE_SUCCESS and PG_REQ_PACKAGE
	 * are class names passed to Intent.setClassName in this package.
	 */
	public static final String PG_REQ_PACKAGE = "PG_REQ_PACKAGE";//이전
	public static final String PG_REQ_GBN = "PG_REQ_GBN";
	public static final String PG_TITLE = "PG_TITLE";			//헤더타이틀
	public static final String PG_URL_PARAM = "PG_PARAM";		//사용 파라메터
	public static final String PG_URL = "PG_URL";				//요청 URL
	public static final String PG_PACKAGE = "PG_PACKAGE";		//이동할 패키지명
	public static final String PG_PACKAGE_SUCCESS = "PG_PACKAGE_SUCCESS";	//결제성공 시 이동할 패키지명
	
	

    private WebView webView;
    private String mReqData;									//결제 요청 데이터(JSON)
    private String packages;    								//이동할 패키지명
    private String packagesSuccess;								//결제성공 팝업 패키지명
    private String packagesReq;									//이전 패키지명
    
    
    
    

    /**
     * Request code for launching the ISP app; onActivityResult matches it before sending the
     * confirmation request.
     */
    final int ISP_CALL = 1;
	private final int SUCCESS = 0;
	private final int FAIL = 1;
	/**
	 * Set from the ispmobile URL in shouldOverrideUrlLoading and sent back as the TID query
	 * parameter after the ISP app returns.
	 */
	private String TID = "";
	private String resultString = null;
	
	// 외부 앱 호출이 필요한 URL 목록 (서버에서 받은 목록으로 교체됨)
	private String[] dataURI = new String[] { "http://market.android.com",
			"mvaccine", "vguard", "droidxantivirus", "smhyundaiansimclick://",
			"smshinhanansimclick://", "smshinhancardusim://", "kebcard",
			"smartwall://", "appfree://", "market://", "v3mobile", ".apk",
			"ansimclick", "http://m.ahnlab.com/kr/site/download", "cloudpay",
			"com.lotte.lottesmartpay", "lottesmartpay://", "lottecard",
			"com.hanaskcard.paycla", "citispayapp", "hanaansim",
			"com.ahnlab.v3mobileplus", "citicardapp",
			"com.TouchEn.mVaccine.webs", "nhallonepayansimclick://",
			"smartpay", "mvaccinestart", "kb-acp" };
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == SUCCESS) {
				dataURI = null;
				dataURI = resultString.split(",");				
			}
			
			super.handleMessage(msg);
		}
	};
    
    
    /**
	 * <pre>
	 * @Description	: 웹연결.
	 * </pre>
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try {
			super.onCreate(savedInstanceState);
	
			setContentView(R.layout.pg_payment);
	        
			// Asynchronous and started before the page load, so early navigations may still be
			// checked against the built-in dataURI list.
			getHttpStrData();
			
			Intent intent		= getIntent();
			
			Button btn_NavLeft	= (Button)findViewById(R.id.btn_NavLeft);
	        
	        webView = (WebView) findViewById(R.id.webView);
			
			WebSettings webSettings = webView.getSettings();
			
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
	        webSettings.setBlockNetworkImage(false);
			webSettings.setDomStorageEnabled(true);					//HTML5 지정한 로컬 스토리지 허용
			webSettings.setSupportZoom(false);						//화면 줌 사용 여부
			webSettings.setBuiltInZoomControls(true); 				//화면 확대 축소 허용 여부
			webSettings.setAllowFileAccess(true); 					//웹뷰에서 파일 접근 여부
			webSettings.setSupportMultipleWindows(false); 			//멀티 윈도우 사용 여부
			webSettings.setAppCacheEnabled(true);
			
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

			webView.setVerticalScrollBarEnabled(false); 			//상하 스크롤바 비노출
			webView.setVerticalScrollbarOverlay(false); 			//상하 스크롤바 오버레이 사용 안함
			
			
			// Cache and history are cleared before the POST, so the WebView keeps no earlier
			// content or back entries.
			webView.clearCache(true);
			webView.clearHistory();
			
			/* ----------------------------------------------------------------------------------- */
			// User settings
	        webView.setInitialScale(1);
	        webView.getSettings().setUseWideViewPort(true);				//wide 사용
			
			webView.setWebViewClient(new SMPayViewClient());
			webView.setWebChromeClient(new WebChromeClient());
			
			// Exposes this activity's @JavascriptInterface methods, goBack(code) and goBack(code,
			// pgLogin), to page scripts under the name WebPayContentScreen.
			webView.addJavascriptInterface(this,"WebPayContentScreen");
			

	        // Cookies are copied before postUrl so the first request already carries them.
	        setCookie();
			
			this.mReqData	= intent.getStringExtra(PG_URL_PARAM);
			intent.getStringExtra(PG_TITLE);
	        String url		= intent.getStringExtra(PG_URL);
	        
	        this.packages	= intent.getStringExtra(PG_PACKAGE);
	        this.packagesSuccess	= intent.getStringExtra(PG_PACKAGE_SUCCESS);
	        
	        this.packagesReq	= intent.getStringExtra(PG_REQ_PACKAGE);
	        
	        
	        // 요청 데이터는 POST로 전달
	        JSONObject jReqData = new JSONObject(mReqData);
	        jReqData.put("OS_TYPE", "AND");

			// The JSON text is URL-encoded as UTF-8, so braces become %7B and %7D and quotes
			// become %22, and the body carries the single field reqdata.
			String myPostData = "reqdata="+URLEncoder.encode(jReqData.toString(), "utf-8");
	        
			// post 호출
	        webView.postUrl(url, EncodingUtils.getBytes(myPostData, "BASE64"));

	        btn_NavLeft.setOnClickListener(this);

		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	
	private void getHttpStrData() {
		AsyncHttpClient client = new AsyncHttpClient();
		
		// Returns at once; the response arrives later through asynResponse.
		client.get(BizConf.PG_URI_LIST_URL, asynResponse);
	}
	
	private AsyncHttpResponseHandler asynResponse = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Only posts FAIL, which the handler passes on without changes, so the built-in URL
			// list stays in use.
			handler.sendEmptyMessage(FAIL);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded with the platform default charset before the handler splits it.
			resultString = new String(responseBody);
			handler.sendEmptyMessage(SUCCESS);
		}

		@Override
		public void onRetry(int retryNo) {
			super.onRetry(retryNo);
		}
	};
	
	/**
	 * 
	 * @Method Name		: onClick
	 * @Description 	: 액션
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		try {

			switch (v.getId()) {
				// Uses the same rule as onBackPressed: return to the class named by
				// PG_REQ_PACKAGE, or fall back to the default back behaviour.
				case R.id.btn_NavLeft 	: 
					
					// 이전 페이지가 있다면 이전 페이지로 처리하자...
					if (this.packagesReq != null) {
						Intent intent = new Intent();
					    intent.setClassName(this, this.packagesReq);
					    // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of that screen
					    // forward and removes the activities above it; this one is also finished
					    // explicitly.
					    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    startActivity(intent);
					    
					    this.finish();
					        
					} else {
						super.onBackPressed();
					}
					
					break; 

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		try {

			// 이전 페이지가 있다면 이전 페이지로 처리하자...
			if (this.packagesReq != null) {
				Intent intent = new Intent();
			    intent.setClassName(this, this.packagesReq);
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
			    
			    this.finish();
			        
			} else {
				super.onBackPressed();				
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Device의 Configuration이 변경될때 발생하는 이벤트
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);																			
	}
	
	
	
	/**
	 * Decides for each navigation whether the WebView loads a URL itself or hands it to another
	 * app; returning true from shouldOverrideUrlLoading keeps the WebView from loading it.
	 */
	private class SMPayViewClient extends WebViewClient {
		
		/**
		 * <pre>
		 * @Description	: ssl에러발생시 처리 
		 * @see @param view
		 * @see @param handler
		 * @see @param error
		 * </pre>
		 */
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			
			// Pauses the load behind a yes/no dialog; both listeners dismiss the dialog and call
			// handler.cancel(), which stops that load.
			new BizDialogComm(PgPayment.this).setTitle("알림").setMessage("신뢰할 수 없는 인증서 입니다.\n계속 하시겠습니까?")
				.setCancelText("아니오").setConfirmText("네")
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
					
				})
				.show();

		}
		
		
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {

	        // Checks run in this order: ispmobile, bankpay, the dataURI list, then tel:. A URL
	        // that matches several is handled by the first.
	        if (url.contains("ispmobile")) {
	        	
	            String[] build = url.split("=");
	            TID = build[build.length-1];

	            // If the ISP app is installed it is started for a result, so onActivityResult can
	            // confirm the payment; otherwise its store page opens and no result comes back.
	            if (installCheck("ISP")) {
	                    
	                Intent isp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                startActivityForResult(isp, ISP_CALL);
	                    
	            } else {
	            	
	                Uri uri = Uri.parse("market://details?id=kvp.jjy.MispAndroid320");
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);																																									
	                startActivity(intent);													
	            }			
	            
				return true;
				
	        } else if(url.contains("bankpay")) {
	        	
	        	Intent intent = null;
        	
				try {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				
				if (url.startsWith("intent")) {
					
					// If no installed activity handles the intent, the store page for its package
					// opens; when the intent names no package, control falls through and true is
					// still returned.
					if ( getPackageManager().resolveActivity(intent, 0) == null ) {
						
						String packageName = intent.getPackage();
						
						if (packageName != null) {
							Uri uri = Uri.parse("market://details?id=" + packageName);
							Intent unknownAppIntent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(unknownAppIntent);

							return true;
						}
					} else {
						
						// On API 18 and lower the intent's data URI is opened with a plain
						// ACTION_VIEW; on newer versions the parsed intent is launched as
						// browsable, with its explicit component and selector removed.
						if( Integer.parseInt(Build.VERSION.SDK) <= 18 ) {
	
							Uri uri = Uri.parse(intent.getDataString());
							Intent installApp = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(installApp);
		
						} else {
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							try {
								// startActivityIfNeeded with request code -1 expects no result; if
								// it returns false the method still ends with true, so the WebView
								// does not load the URL.
								if (startActivityIfNeeded(intent, -1)) {
									return true;
								}
							}
							catch (ActivityNotFoundException ex) {
								return false;
							}
						}						
					}
				} else {
					// Bank URLs that are not intent: URLs open directly; if no app handles them,
					// returning false lets the WebView load the URL itself.
					Uri uri = Uri.parse(url);
					Intent installApp = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(installApp);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						return false;
					}
				}
				 
				return true;            
			
	        } else if (checkUri(url)) {
	        	
	        	Intent intent = null;
	        	
	            Log.d("url  " , url);
	        	
				try {
					
					// A URL that cannot be parsed returns false, so the WebView loads it itself.
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					
				} catch (URISyntaxException e) {
					
					return false;
				}
				
				try {
					
					if (url.startsWith("intent")) {
						
						if ( getPackageManager().resolveActivity(intent, 0) == null ) {
							String packageName = intent.getPackage();
							if (packageName != null) {
								// Unlike the bankpay branch, a missing app is looked up with a
								// store search by package name.
								Uri uri = Uri.parse("market://search?q=pname:" + packageName);
								Intent unknownAppIntent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(unknownAppIntent);

								return true;
							}
						}
						
						// Also reached when resolution failed and no package was named; in both
						// version paths a failed launch ends in a catch that returns false.
						if (Integer.parseInt(Build.VERSION.SDK) <= 18) {

							Uri uri = Uri.parse(intent.getDataString());
							Intent installApp = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(installApp);

							return true;

						} else {
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							try {
								if (PgPayment.this.startActivityIfNeeded(intent, -1)) {
									return true;
								}
							} catch (ActivityNotFoundException ex) {
								return false;
							}
						}
					} else {
						Uri uri = Uri.parse(url);
						Intent installApp = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(installApp);

					}
					
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					return false;
				}
	            
	            
	            return true;
	        }
	        
	        else if( url.startsWith("tel:") ){

	    	    // tel: links go to a dialer app through ACTION_VIEW instead of loading in the
	    	    // page.
	    	    Intent verificationIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(url) ); 		
	    		startActivity(verificationIntent); 
	    		return true;
	        }
			
			// Every URL that matches no branch above, such as an ordinary web page, loads in the
			// WebView.
			return false;

	    }
	    
	    
	    /**
	     * 페이지 로딩 시작 시 호출됨
	     */
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	    }
	    
	    /**
	     * 페이지 로딩 종료 시 호출됨
	     */
	    @Override
	    public void onPageFinished(WebView view, String url) {
	        
	        super.onPageFinished(view, url);
	    }
	    
	    

	}
	
	
	

    /**
	 * 결제창에서 호출하는 JavascriptInterface 콜백.
	 * goBack(String code, String pgLogin) 으로 위임
	 * String code		:	전달코드
	 * @Method Name			: goBack
	 *
	 * @param code
	 */
	@JavascriptInterface
	public void goBack(String code){
		
		try {
			this.goBack(code, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    
    /**
     * 결제창에서 호출하는 JavascriptInterface 콜백.
     * 전달코드에 따라 지정된 화면으로 이동
     * String code		:	전달코드
     * @Method Name			: goBack
     * @param code
     */
	@JavascriptInterface
	public void goBack(String code, String pgLogin){

		Intent intent = new Intent();
		
		try {
			
			// Code "1001" opens the success screen and passes the original request JSON as the
			// jReqData extra; "1002" and "1003" both open the PG_PACKAGE screen. Any other code
			// does nothing and the page stays open.
			if( "1001".equals( code ) ) {
				
				intent.setClassName(this, this.packagesSuccess);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("jReqData", mReqData);	

                setResult(Activity.RESULT_OK);
				
                startActivity(intent);
                finish();
				
			} else if( "1002".equals( code ) ) {
				
				intent.setClassName(this, this.packages);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                setResult(Activity.RESULT_OK);
                
                startActivity(intent);
                finish();
				
				
			} else if( "1003".equals( code ) ) {
				
				
				intent.setClassName(this, this.packages);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                setResult(Activity.RESULT_OK);
                
                startActivity(intent);
                finish();
				
				
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
    
	

	/**
	 * <pre>
	 * @Description	: 결제창 쿠키 공유 설정
	 *
	 * @see
	 * </pre>
	 */
	private void setCookie() {
		// Only the authority of this URI, host plus port, is passed to setCookie as the cookie
		// URL.
		Uri baseUri = Uri.parse( "https://app.example:443" );
		
		// Shares the cookies held by ComTran's HTTP session with the WebView; an empty list leaves
		// the WebView's cookies untouched.
		List<Cookie> lstCookie = ComTran.mCookies;
		
		if (!lstCookie.isEmpty()) {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			
			for (Cookie obj : lstCookie) {
				// Each cookie is rebuilt as "name=value; domain=d"; path, expiry and secure
				// attributes are not carried over.
				String buildCookie = obj.getName() +"=" + obj.getValue() + "; domain=" + obj.getDomain();
				cookieManager.setCookie(baseUri.getAuthority(), buildCookie);
			}
			CookieSyncManager.getInstance().sync();
		}	
	}
	
	/**
	 * Returns true when the URL contains any dataURI entry; the ".apk" entry counts only as a
	 * suffix, e.g. ".../app.apk" matches but ".../app.apk?v=2" does not. A null URL or a null list
	 * gives false.
	 */
	private boolean checkUri(String paramString) { 
        if(paramString != null){
	         if(dataURI == null) return false;
	
	         for (int i=0; i<dataURI.length; i++) {
					
					// Line separators left over from the server response are stripped in place, so
					// later calls see cleaned entries; an entry ending in a newline would
					// otherwise never be contained in a URL.
					dataURI[i] = dataURI[i].replace(System.getProperty("line.separator"), "");	//개행제거
					
					if(paramString.contains(dataURI[i])){
						
						if(dataURI[i].equals(".apk") && !paramString.endsWith(dataURI[i])){
							continue;
						}else{
							return true;
						}																
					} 
				}
         }
         return false; 
	}


	/**
	 * getPackageInfo throws when the package is absent, and the catch turns that into false; a
	 * name other than "ISP" or "KFTC" checks nothing and returns true.
	 */
	private boolean installCheck(String str) { 
		try {
			
		  PackageManager m_pm = getPackageManager();
		  
		  if ( "ISP".equals( str ) ) {
			  m_pm.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
		  } else if ( "KFTC".equals( str ) ) {
			  m_pm.getPackageInfo("com.kftc.bankpay.android", PackageManager.GET_META_DATA);
		  } 
		  
		  return true;
		  
		} catch (Exception e) {
			
			return false;
		}
	 }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any return from the ISP app, whatever its resultCode, loads the confirmation URL with
		// the saved TID appended, e.g. "?TID=T123".
		if (requestCode == ISP_CALL) {

			try {
				
				webView.loadUrl(BizConf.PG_ISP_CONFIRM_URL + "?TID=" + TID);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	
}
