/*
 * Shows a full-screen WebView that posts the current user id to a fixed insurance sign-up page,
 * then passes the page's hand-offs to external payment apps. onCreate sets up the WebView and
 * copies the shared ComTran cookie list into the WebView cookie store before the POST.
 * SMPayViewClient catches app-scheme, bank-pay and tel links and launches them outside the
 * WebView. onActivityResult turns the ISP_CALL and BANK_CALL results back into page loads. Page
 * script can leave for Link_Insrn through goBack on the "WebPayContentScreen" bridge. The back key
 * walks WebView history except on the two join pages, where it asks before quitting.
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
import android.view.KeyEvent;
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.util.EncodingUtils;

public class Link_Insrn_4000 extends GateViewActivity {
    /**
     * Target of the first POST, and also the address whose authority setCookie stores the session
     * cookies under.
     */
    private final String mUrl_enc = "https://beenefitins.com/msalt_insure_join1.jsp";
    private WebView webView;
    /**
     * Request codes that onActivityResult uses to tell the results apart: ISP_CALL comes from
     * ispmobile links and BANK_CALL from kftc-bankpay links.
     */
    private final int ISP_CALL = 1;
    private final int BANK_CALL = 2;
    private String mReqData;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.link_insrn_4000);
            HistoryTran.getInstance().msgTrSend("10604");

            getIntent();

            webView = (WebView) findViewById(R.id.wv_Main);
            final WebSettings mSettings = webView.getSettings();

            // Wide viewport and overview mode, together with setInitialScale(1) below, make the
            // page fit the screen width when it loads.
            mSettings.setUseWideViewPort(true);
            mSettings.setLoadWithOverviewMode(true);
            mSettings.setJavaScriptEnabled(true);
            mSettings.setLoadsImagesAutomatically(true);
            mSettings.setBlockNetworkImage(false);
            mSettings.setDomStorageEnabled(true);
            mSettings.setSupportZoom(false);
            mSettings.setBuiltInZoomControls(true);
            mSettings.setAllowFileAccess(true);
            mSettings.setSupportMultipleWindows(false);
            mSettings.setAppCacheEnabled(true);
            mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

            webView.setVerticalScrollBarEnabled(false);
            webView.setVerticalScrollbarOverlay(false);

            // Clearing cache and history means each visit starts fresh, so the back key cannot
            // return to pages from an earlier session.
            webView.clearCache(true);
            webView.clearHistory();

            webView.setInitialScale(1);

            webView.setWebViewClient(new SMPayViewClient());
            // Replaces JavaScript alert() with a native dialog that cannot be cancelled. Pressing
            // OK calls result.confirm(), which lets the page's blocked script continue. Returning
            // true tells WebView the alert has been handled.
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    new AlertDialog.Builder(Link_Insrn_4000.this).setTitle("알림").setMessage(message).setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(false).create().show();

                    return true;
                }
            });

            //Go앱에서는 아래의 콜백을 이용해서 goBack 함수를 webView에서 접근할 수 있도록 한다.
            webView.addJavascriptInterface(this, "WebPayContentScreen");

            // Must run before postUrl so that the first request already carries the session
            // cookies.
            setCookie();

            //유저 아이디
            MemoryPreferenceDelegator.getInstance().getUserId_2();
            // The id is URL-encoded as UTF-8 into a single form field; for example, the id "a b"
            // becomes "id=a+b".
            String AUTH_UID = "id="+ URLEncoder.encode(MemoryPreferenceDelegator.getInstance().getUserId_2(), "utf-8");

            // EncodingUtils turns the form string into bytes using the charset name given, and
            // postUrl sends those bytes as the POST body to mUrl_enc.
            byte[] postData = EncodingUtils.getBytes(AUTH_UID, "BASE64");

            webView.postUrl(mUrl_enc, postData);

        } catch (Exception e) {
            // Any failure during setup is only logged. The activity stays open with whatever had
            // been set up up to that point.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-key down events are consumed here; every other key event goes to the
        // superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            webView.copyBackForwardList();


            // The quit dialog appears instead of a history step when there is no history, or when
            // the current URL contains insure_join1 or insure_join2. Right after load, history is
            // empty, so the first back press always asks.
            if (webView.canGoBack() && !webView.getUrl().contains("insure_join1") && !webView.getUrl().contains("insure_join2")) {

                webView.goBack();

            } else {

                // Cancel only dismisses the dialog; confirm dismisses it and finishes this
                // activity.
                new BizDialogComm(Link_Insrn_4000.this).setTitle("알림").setMessage("보험료 가입및 결제를 종료 하시겠습니까?").setCancelText("취소").setConfirmText("확인").setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                    @Override
                    public void onClick(BizDialogComm dialog) {
                        dialog.dismiss();
                    }
                }).setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                    @Override
                    public void onClick(BizDialogComm dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
            }
            // Both branches consume the press, so the default back behaviour never runs for this
            // key.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * @see Activity#onConfigurationChanged(Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 앱설치 체크 하는 method.
     *
     * 원하는 앱의 패키지명을 알면 간단히 앱이 설치되어있는지 안되어있는지 알 수 있다.
     */
    private boolean installCheck(String gubun) {
        boolean installed = false;
        // getPackageInfo throws when the package is absent, which yields false. For a gubun other
        // than "ISP" or "KFTC" no lookup is done, so the result is true.
        try {
            PackageManager pkgMag = getPackageManager();
            if ("ISP".equals(gubun)) {
                pkgMag.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
            } else if ("KFTC".equals(gubun)) {
                pkgMag.getPackageInfo("com.kftc.bankpay.android", PackageManager.GET_META_DATA);
            }
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * @see Activity#onActivityResult(int, int, Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        try {
            // For ISP, RESULT_OK loads the stop page and RESULT_CANCELED loads the ISP confirm
            // page. Any other result code leaves the page as it is.
            if (requestCode == ISP_CALL) {
                if (resultCode == Activity.RESULT_OK) {
                    webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    webView.loadUrl("https://smpay.smilepay.co.kr/card/payISPConfirm_UX");
                }
            }

            if (requestCode == BANK_CALL) {
                // A result with no intent or no extras is handled like a failed transfer.
                if (intent == null || intent.getExtras() == null) {
                    webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");
                    return;
                }
                String bankpayCode = intent.getExtras().getString("bankpay_code");    //실패 코드
                String bankpayValue = intent.getExtras().getString("bankpay_value");    //성공 코드
                String callbackParam1 = intent.getExtras().getString("callbackparam1");    //부가 파라미터 1
                String callbackParam2 = intent.getExtras().getString("callbackparam2");    //부가 파라미터 2
                String callbackParam3 = intent.getExtras().getString("callbackparam3");    //부가 파라미터 3

                //계좌이체 결제 실패시
                if ("091".equals(bankpayCode)) {
                    webView.loadUrl("https://smpay.smilepay.co.kr/stopUrl.jsp");

                } else {
                    // Every code other than "091" forwards all five extras to the confirm page as
                    // query parameters without encoding them. A missing extra appears as the text
                    // "null".
                    String strUrl = "https://smpay.smilepay.co.kr/bank/BankPayConfirm_UX?"
                            + "bankpay_code=" + bankpayCode
                            + "&bankpay_value=" + bankpayValue
                            + "&callbackparam1=" + callbackParam1
                            + "&callbackparam2=" + callbackParam2
                            + "&callbackparam3=" + callbackParam3;
                    webView.loadUrl(strUrl);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Go앱에서 뒤로가기를 했을때 처리를 위한 method.
     */
    @JavascriptInterface
    public void goBack(String sHome) {

        try {

            // The one-argument form calls the two-argument form with null params.
            goBack(sHome, null);

        } catch (Exception e) {

            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Go앱에서 뒤로가기를 했을때 처리를 위한 method.
     */
    @JavascriptInterface
    public void goBack(String sHome, String params) {

        // The codes "1001", "1002" and "1003" all do the same thing: open Link_Insrn and close
        // this screen. Any other value does nothing, and params is never read.
        Intent intent = new Intent();
        intent.setClass(this, Link_Insrn.class);


        try {
            if("1001".equals(sHome)) {
                startActivity(intent);
                finish();
            } else if("1002".equals(sHome)) {
                startActivity(intent);
                finish();
            } else if("1003".equals(sHome)) {
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {

            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 쿠키 설정
     */
    private void setCookie() {
        Uri uri = null;
        uri = uri.parse(mUrl_enc);
        List<org.apache.http.cookie.Cookie> mCookies = ComTran.mCookies;
        // An empty list skips the cookie work. Each cookie is written as "name=value; domain=..."
        // under the page's authority, so path, expiry and secure flags are not carried over.
        // sync() then writes the store out.
        if (!mCookies.isEmpty()) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            org.apache.http.cookie.Cookie sessionInfo = null;
            for (org.apache.http.cookie.Cookie c : mCookies) {
                sessionInfo = c;
                String cookieString = sessionInfo.getName() + "=" + sessionInfo.getValue() + "; domain=" + sessionInfo.getDomain();
                cookieManager.setCookie(uri.getAuthority(), cookieString);
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Go App 연동 및 타사 연동을 위한 WebViewClient 클래스
     *
     */
    private class SMPayViewClient extends WebViewClient {
        /**
         * 외부 연동
         *
         * @see WebViewClient#onReceivedSslError(WebView, SslErrorHandler, SslError)
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            // The base implementation cancels the load, so a page with any certificate error stops
            // loading.
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * @see WebViewClient#shouldOverrideUrlLoading(WebView, String)
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Intent intent = null;

            // The app is opened with ISP_CALL so that its result comes back to onActivityResult.
            // If the app is missing, its market page opens instead. Both cases return true, so
            // WebView does not load the link itself.
            if (url.contains("ispmobile")) {

                if (installCheck("ISP")) {

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(intent, ISP_CALL);
                } else {
                    Uri uri = Uri.parse("market://details?id=" + "kvp.jjy.MispAndroid320");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                return true;
            }
            // Links matching these app schemes, hosts or markers are parsed as intent URIs. A
            // parse failure returns false, so WebView loads the URL normally.
            if (url != null && (url.contains("http://market.android.com") || url.contains("vguard") || url.contains("droidxantivirus") || url.contains("smhyundaiansimclick://") || url.contains("smshinhanansimclick://") || url.contains("smshinhancardusim://") || url.contains("kebcard") || url.contains("smartwall://") || url.contains("appfree://") || url.contains("market://") || url.contains("v3mobile") || url.endsWith(".apk") || url.contains("ansimclick") || url.contains("http://m.ahnlab.com/kr/site/download") || url.contains("cloudpay") || url.contains("com.lotte.lottesmartpay") || url.contains("lottesmartpay://"))) {
                try {

                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException ex) {
                        return false;
                    }

                    // If no activity can handle an intent: URL and it names a package, a market
                    // search for that package opens. Otherwise the intent's data URI is launched
                    // as a plain VIEW. With no data URI, the link is dropped without any action.
                    if (url.startsWith("intent")) { // chrome 버젼 방식
                        if (getPackageManager().resolveActivity(intent, 0) == null) {
                            String packagename = intent.getPackage();

                            if (packagename != null) {
                                Uri uri = Uri.parse("market://search?q=pname:" + packagename);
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

                        return true;
                    } else { // 구 방식
                        // Non-intent URLs are opened as a VIEW of the raw URL.
                        Uri uri = Uri.parse(url);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                } catch (ActivityNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else if (url.startsWith("kftc-bankpay")) {

                // The bank-pay app is launched by explicit component with the whole URL-decoded
                // link in "requestInfo". Its result returns as BANK_CALL.
                if (installCheck("KFTC")) {
                    intent = new Intent("android.intent.action.MAIN");
                    ComponentName cn = new ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity");
                    intent.setComponent(cn);

                    try {
                        intent.putExtra("requestInfo", URLDecoder.decode(url, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        return false;
                    }

                    startActivityForResult(intent, BANK_CALL);
                } else {
                    Uri uri = Uri.parse("market://details?id=" + "com.kftc.bankpay.android");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                return true;
            } else if (url.startsWith("tel:")) {
                // Hands tel: links to whatever app handles VIEW for that number.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if(url.contains("main.do") || url.contains("login.do") || url.contains("saltMembership.do")) {

                webView.setVisibility(View.VISIBLE);

                return false;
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
}
