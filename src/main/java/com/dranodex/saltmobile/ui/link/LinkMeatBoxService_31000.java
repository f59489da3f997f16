/*
 * Shows a signup web page in a WebView and posts the partner join form prefilled from the stored
 * user info JSON. onCreate configures the view, attaches a chrome client that shows JavaScript
 * alert and confirm prompts as BizDialogComm dialogs, and attaches a navigation client. It then
 * copies ComTran.mCookies into the WebView cookie store and posts the form. Links load in the same
 * view until the page reaches the partner main page, which closes the activity.
 */
package com.dranodex.saltmobile.ui.link;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class LinkMeatBoxService_31000 extends GateViewActivity {
    private  WebView webView;

    //WebView Chrome Client Override
    private WebChromeClient mWebviewChromeClient = new WebChromeClient()
    {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // When the activity is closing, returning false leaves the alert to the WebView's
            // default handling instead of opening a dialog on a window that is going away.
            if (isFinishing()) return false;

            new BizDialogComm(LinkMeatBoxService_31000.this).setTitle("알림").setMessage(message).setNeutralText("확인")
                    .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener()
                    {
                        @Override
                        public void onClick(BizDialogComm dialog)
                        {
                            dialog.dismiss();
                            // The page script stays blocked in alert() until the JsResult is
                            // answered, so confirm must be called when the dialog closes.
                            result.confirm();
                        }
                    })
                    .show();

            // Returning true tells the WebView that the app has taken over the prompt and will
            // answer the JsResult itself.
            return true;
        }

        // Same pattern as onJsAlert, except the page's confirm() returns false through cancel and
        // true through confirm.
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (isFinishing()) return false;

            new BizDialogComm(LinkMeatBoxService_31000.this)
                    .setTitle("알림").setMessage(message).setCancelText("취소").setConfirmText("확인")
                    .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener()
                    {
                        @Override
                        public void onClick(BizDialogComm dialog)
                        {
                            dialog.dismiss();
                            result.cancel();
                        }
                    }).setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener()
            {
                @Override
                public void onClick(BizDialogComm dialog)
                {
                    dialog.dismiss();
                    result.confirm();
                }
            }).show();

            return true;
        }
    };

    //내 WebViewClient 클래스
    private class webViewClient extends WebViewClient
    {
        // 페이지가 새롭게 호출될때마다 처리..
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads every link in this same WebView and returns true, so no outside browser is
            // opened; onCreate replaces this rule with its own override.
            view.loadUrl(url);
            return true;
        }

        // 페이지 로딩이 시작될때
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        //페이지 로딩이 종료 될때
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        //에러가 발생했을때.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {

        }

        //SSL 인증서 오류 시 계속 진행 여부 확인
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
        {
            new BizDialogComm(LinkMeatBoxService_31000.this)
                    .setTitle("알림").setMessage("신뢰할 수 없는 인증서 입니다.\n계속 하시겠습니까?").setCancelText("아니오").setConfirmText("네")
                    .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                        @Override
                        public void onClick(BizDialogComm dialog)
                        {
                            dialog.dismiss();
                            handler.cancel();
                        }
                    }).setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                @Override
                public void onClick(BizDialogComm dialog)
                {
                    dialog.dismiss();
                    handler.cancel();
                }
            }).show();
        }
    }

    /**
     * Setup order matters: settings and clients are attached first, then cookies are copied, and
     * only then is the form posted. Any exception, including one from super.onCreate, is only
     * printed, and the screen stays without a loaded page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.stmo_1215_1);

            TextView tv_Title = (TextView)findViewById(R.id.tv_Title);
            tv_Title.setText("회원가입");

            webView = (WebView) findViewById(R.id.webView);
            WebSettings setting = webView.getSettings();
            // A wide viewport, overview mode and the initial scale of 1 together lay the page out
            // at its own width and zoom out to fit the screen.
            setting.setUseWideViewPort(true);
            setting.setLoadWithOverviewMode(true);
            setting.setJavaScriptEnabled(true);
            setting.setLoadsImagesAutomatically(true);
            setting.setBlockNetworkImage(false);
            setting.setDomStorageEnabled(true);
            setting.setSupportZoom(false);
            setting.setBuiltInZoomControls(true);
            setting.setAllowFileAccess(true);
            setting.setAppCacheEnabled(true);

            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);


            setting.setJavaScriptEnabled(true);
            //Scroll바 설정
            webView.setVerticalScrollBarEnabled(false);
            webView.setVerticalScrollbarOverlay(false);

            //Cache 관련 설정
            webView.clearCache(true);
            // clearCache(true) also deletes disk cache files, and with clearHistory each opening
            // starts with no cached resources and no back history.
            webView.clearHistory();

            webView.setInitialScale(1);
            webView.getSettings().setUseWideViewPort(true);

            //Custom webview client 설정
            webView.setWebChromeClient(mWebviewChromeClient);
            // This anonymous subclass replaces the base shouldOverrideUrlLoading, so the main-page
            // check below applies to every link the page follows.
            webView.setWebViewClient(new webViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    //메인 페이지로 이동하면 화면 종료
                    if (url.startsWith("https://m.partner.example/m/main/main.do")) {
                        // The match is by prefix, so the main page with any query string also
                        // closes the screen instead of loading.
                        LinkMeatBoxService_31000.this.finish();
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });

            setCookie();
            String httpUrl;

            // If the stored user info is not valid JSON, a JSONException jumps to the catch below
            // and nothing is posted.
            JSONObject jsonUserInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());

            httpUrl = "https://m.partner.example/m/login/bussJoinForm.do";
            String tmpSetUrl;
            String cell_no1 = "";
            String cell_no2 = "";
            String cell_no3 = "";
            String co_name = "";
            String buss_reg_no = "";
            String user_id = "";

            // The POST body is a form-encoded string that always starts with joinType; each field
            // below is added only when its key exists with a non-empty value.
            tmpSetUrl = "joinType=salt";
            if(jsonUserInfo.has("ID_MOBILE") && jsonUserInfo.getString("ID_MOBILE").length() > 0){
                // The result of Convert.getNumber is split by length: 11 characters such as
                // 01012345678 give 010, 1234, 5678, and 10 characters such as 0111234567 give 011,
                // 123, 4567.
                String cell_no = Convert.getNumber(jsonUserInfo.getString("ID_MOBILE"));
                if(cell_no.length() == 10){
                    cell_no1 = cell_no.subSequence(0,3).toString();
                    cell_no2 = cell_no.subSequence(3,6).toString();
                    cell_no3 = cell_no.subSequence(6,10).toString();
                }
                else if(cell_no.length() == 11){
                    cell_no1 = cell_no.subSequence(0,3).toString();
                    cell_no2 = cell_no.subSequence(3,7).toString();
                    cell_no3 = cell_no.subSequence(7,11).toString();
                }

                // For any other length, the three cell_no parameters are still appended, but with
                // empty values.
                tmpSetUrl += "&cell_no1="+ cell_no1;
                tmpSetUrl += "&cell_no2="+ cell_no2;
                tmpSetUrl += "&cell_no3="+ cell_no3;
            }
            if(jsonUserInfo.has("ID_DESC") && jsonUserInfo.getString("ID_DESC").length() > 0){
                co_name = jsonUserInfo.getString("ID_DESC");
                // The company name, registration number and user id go through Uri.encode, while
                // the phone parts are appended as they are.
                tmpSetUrl += "&co_name="+ Uri.encode(co_name);
            }
            if(jsonUserInfo.has("COMPNO") && jsonUserInfo.getString("COMPNO").length() > 0){
                buss_reg_no = jsonUserInfo.getString("COMPNO");
                tmpSetUrl += "&buss_reg_no="+ Uri.encode(buss_reg_no);
            }
            if(jsonUserInfo.has("USER_ID") && jsonUserInfo.getString("USER_ID").length() > 0){
                user_id = jsonUserInfo.getString("USER_ID");
                tmpSetUrl += "&user_id="+ Uri.encode(user_id);
            }
            // postUrl sends the bytes as the request body of a POST to the join form.
            webView.postUrl(httpUrl, EncodingUtils.getBytes(tmpSetUrl, "BASE64"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 회원가입 쿠키세팅.
     */
    private void setCookie() {
        // Cookies are registered under the authority of this URI, app.host.example:443, which
        // drops the scheme.
        Uri uri = Uri.parse("https://app.host.example:443");

        List<Cookie> cookies = ComTran.mCookies;
        // With an empty list, neither the cookie manager nor the sync manager is touched.
        if(!cookies.isEmpty()){
            // createInstance has to run before CookieSyncManager.getInstance().sync() below.
            CookieSyncManager.createInstance(LinkMeatBoxService_31000.this);
            CookieManager cookieManager = CookieManager.getInstance();
            for(Cookie cookie : cookies){
                // Only the name, value and domain are carried over; the path, expiry and secure
                // flag of the source cookie are dropped.
                String cookieString = cookie.getName() + "=" + cookie.getValue()
                        +"; domain=" + cookie.getDomain();
                cookieManager.setCookie(uri.getAuthority(), cookieString);
            }

            CookieSyncManager.getInstance().sync();
        }

    }
}
