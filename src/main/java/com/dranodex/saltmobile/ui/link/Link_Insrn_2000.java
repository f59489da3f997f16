/*
 * Hosts a WebView that opens an insurance premium calculation page by POSTing the URL-encoded user
 * id to a fixed address. Before loading, it copies the session cookies held by ComTran into the
 * WebView cookie store. The order of setup in onCreate matters: settings, clients and the script
 * bridge are in place before cookies are set, and cookies are set before postUrl, so the first
 * request already carries them. The WebViewClient routes payment, app-store, phone and
 * security-app URLs to external apps and leaves every other URL to the WebView. The back key and
 * the script-called end() both close the screen; the back key asks for confirmation first on the
 * calculation pages or when there is no history.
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
import android.util.Log;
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

public class Link_Insrn_2000 extends GateViewActivity {

  /**
   * Fixed start page. setCookie also uses its host as the target of the copied cookies.
   */
  private final String mUrl_enc = "https://insure.example/msalt_insure_calc1.jsp";
  private WebView               webView;
  /**
   * Request codes passed to startActivityForResult when a card or bank payment app is launched.
   */
  private final int ISP_CALL = 1;
  private final int BANK_CALL= 2;

  private String mReqData; //요청정보.

  @SuppressLint("SetJavaScriptEnabled") @Override
  protected void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.link_insrn_2000);

      // Recorded once each time the screen is created.
      HistoryTran.getInstance().msgTrSend("10604");

      Intent it = getIntent();

      webView = (WebView)findViewById(R.id.wv_Main);
      WebSettings webSettings = webView.getSettings();
      // A wide viewport together with overview mode lets the page lay out at full width and then
      // fit the screen.
      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);           //웹뷰 화면크기 적용
      webSettings.setJavaScriptEnabled(true);
      webSettings.setLoadsImagesAutomatically(true);       //이미지 자동 로드
      webSettings.setBlockNetworkImage(false);
      webSettings.setDomStorageEnabled(true);
      webSettings.setSupportZoom(false);                   //화면 확대 축소 비활성
      webSettings.setBuiltInZoomControls(true);
      webSettings.setAllowFileAccess(true);
      webSettings.setSupportMultipleWindows(false);
      webSettings.setAppCacheEnabled(true);
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
      webView.setVerticalScrollBarEnabled(false);
      webView.setVerticalScrollbarOverlay(false);
      // Cache and history are cleared before the first load, so each visit fetches fresh content
      // and back navigation cannot reach pages from an earlier load.
      webView.clearCache(true);
      webView.clearHistory();

      webView.setInitialScale(1);

      webView.setWebViewClient(new SMPayViewClient());
      webView.setWebChromeClient(new WebChromeClient() {
        // Replaces the page alert with a native dialog that cannot be cancelled. result.confirm
        // runs only on OK, so the page script stays paused until the user taps it. Returning true
        // tells the WebView that the alert is handled.
        @Override public boolean onJsAlert(WebView view, String url, String message,
                                           final JsResult result) {
          new AlertDialog.Builder(Link_Insrn_2000.this)
              .setTitle("알림")
              .setMessage(message)
              .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  result.confirm();
                }
              })
              .setCancelable(false)
              .create()
              .show();

          return true;
        }
      });

      // JavaInterface Object.
      webView.addJavascriptInterface(this, "WebPayContentScreen");

      // Must come before postUrl, so the first POST already carries the session cookies.
      setCookie();

      // URL 과 post 데이터 설정 후 webView 시작.
      MemoryPreferenceDelegator.getInstance().getUserId_2();
      // Builds the form body "id=<encoded id>" in UTF-8 form encoding, where for example a space
      // becomes "+". A null id makes encode throw; that is caught, and no page loads.
      String reqData = "id=" + URLEncoder.encode(MemoryPreferenceDelegator.getInstance().getUserId_2(), "utf-8");

      // postUrl sends the bytes as the body of a POST request to the calculation page.
      webView.postUrl(mUrl_enc, EncodingUtils.getBytes(reqData, "BASE64"));

    } catch(Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is handled only on ACTION_DOWN, and it is always consumed.
    if(event.getAction() == KeyEvent.ACTION_DOWN) {
      switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:
          webView.copyBackForwardList();
          // History is used only off the two calculation pages. For example, on a page containing
          // "insure_calc2" the confirm dialog opens even when there is history.
          if(webView.canGoBack() && !webView.getUrl().contains("insure_calc1") && !webView.getUrl().contains("insure_calc2")) {
            webView.goBack();
          } else {
            BizDialogComm dig = new BizDialogComm(this);

            dig.setTitle("알림")
                .setMessage("보험료 계산/상담신청을 종료 하시겠습니까?")
                .setCancelText("취소")
                .setConfirmText("확인")
                .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                  @Override public void onClick(BizDialogComm dig) {
                    dig.dismiss();
                  }
                })
                .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                  @Override public void onClick(BizDialogComm dig) {
                    dig.dismiss();
                    // Only confirming closes the screen; cancel just dismisses the dialog.
                    finish();
                  }
                })
                .show();
          }
          return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * getPackageInfo throws when the package is not installed, and the catch turns that into false.
   * Any pkData other than "ISP" or "KFTC" returns true without a lookup.
   */
  private boolean installCheck(String pkData) {
    try {
      PackageManager packageManager = getPackageManager();

      if("ISP".equals(pkData)) {
        packageManager.getPackageInfo("kvp.jjy.MispAndroid320",
            PackageManager.GET_META_DATA);
      } else if("KFTC".equals(pkData)) {
        packageManager.getPackageInfo("com.kftc.bankpay.android",
            PackageManager.GET_META_DATA);
      }
      return true;
    } catch(Exception e) {
      return false;
    }
  }

  /**
   * Returning true means the app has handled the URL and the WebView does not load it. Returning
   * false lets the WebView load the URL itself.
   */
  private class SMPayViewClient extends WebViewClient {

    @Override public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                             SslError error) {
      // The default WebViewClient behaviour cancels the load when an SSL error occurs.
      super.onReceivedSslError(view, handler, error);
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, final String url) {
      Log.d("SMILEPAY: ", url);

      // Checked before every other case. If the card app is missing, its store page opens;
      // otherwise the app gets the URL for a result.
      if(url.contains("ispmobile")) {
        if(!installCheck("ISP")) {
          Uri uri = Uri.parse("market://details?id=kvp.jjy.MispAndroid320");
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          startActivity(intent);
        } else {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivityForResult(intent, ISP_CALL);
        }
        return true;
      } else if(url != null && (url.contains("http://market.android.com") || url.contains(
          "vguard") || url.contains("droidxantivirus") || url.contains(
          "smhyundaiansimclick://") || url.contains("smshinhanansimclick://") || url.contains(
          "smshinhancardusim://") || url.contains("kebcard") || url.contains("smartwall://")
          || url.contains("appfree://") || url.contains("market://") || url.contains("v3mobile")
          || url.endsWith(".apk") || url.contains("ansimclick") || url.contains(
          "http://m.ahnlab.com/kr/site/download") || url.contains("cloudpay")
          || url.contains("com.lotte.lottesmartpay") || url.contains("lottesmartpay://"))) {
        try {
          Intent intent;

          try {
            // The matched URL is parsed as an intent URI. If parsing fails, false is returned and
            // the WebView tries the URL itself.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
          } catch(URISyntaxException ex) {
            return false;
          }

          if(url.startsWith("intent")) { // chrome 버젼 방식
            // If no app can handle the intent but it names a package, a store search for that
            // package opens instead.
            if(getPackageManager().resolveActivity(intent, 0) == null) {
              String pgName = intent.getPackage();
              if(pgName != null) {
                Uri uri = Uri.parse("market://search?q=pname:" + pgName);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
              }
            }

            String dataString = intent.getDataString();
            // An intent without data is consumed silently.
            if (dataString == null) {
              return true;
            }
            Uri uri = Uri.parse(dataString);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

            return true;
          } else { // 구방식
            // Any other scheme in the list is opened directly as a VIEW of the raw URL.
            Uri uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

            return true;
          }
        } catch(ActivityNotFoundException e) {
          ThrowableExtension.printStackTrace(e);
        }

        // Reached only when the target activity is missing; the WebView then tries to load the
        // URL.
        return false;
      } else if(url.startsWith("kftc-bankpay")) {
        if(!installCheck("KFTC")) {
          Uri uri = Uri.parse("market://details?id=com.kftc.bankpay.android");
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          startActivity(intent);
        } else {
          Intent intent = new Intent(Intent.ACTION_MAIN);
          intent.setComponent(new ComponentName("com.kftc.bankpay.android",
              "com.kftc.bankpay.android.activity.MainActivity"));
          try {
            intent.putExtra("requestInfo", URLDecoder.decode(url, "UTF-8"));
          } catch(UnsupportedEncodingException e) {
            return false;
          }
          startActivityForResult(intent, BANK_CALL);
        }
        return true;
      } else if(url.startsWith("tel:")) {  // tel link
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        return true;
      } else if(url.contains("main.do") || url.contains("login.do") || url.contains(
          "saltMembership.do")) {
        // These service pages are loaded in the WebView and make sure it is visible.
        webView.setVisibility(View.VISIBLE);
        return false;
      } else { // 그 외에는 webView 에서 처리
        return false;
      }
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
    }
  }

  // 웹 페이지에서 호출하여 화면 종료
  @JavascriptInterface
  public void end() {
    // Page script calls this as WebPayContentScreen.end(). The JavascriptInterface annotation is
    // needed for the method to be reachable from script on API 17 and above.
    finish();
  }

  /**
   * Copies each ComTran cookie to the host of mUrl_enc in the form "name=value; domain=d". For
   * example, a cookie k=v with domain insure.example becomes "k=v; domain=insure.example". An
   * empty list sets nothing.
   */
  private void setCookie() {
    final Uri uri = Uri.parse(mUrl_enc);
    final List<Cookie> mCookies = ComTran.mCookies;

    if(!mCookies.isEmpty()) {
      // createInstance has to come before the CookieSyncManager.getInstance call used for sync
      // below.
      CookieSyncManager.createInstance(this);

      CookieManager cm = CookieManager.getInstance();

      for(Cookie c : mCookies) {
        String sCookie = c.getName() + "=" + c.getValue() + "; domain=" + c.getDomain();
        cm.setCookie(uri.getAuthority(), sCookie);
      }

      // Flushes the cookies just set so they are in place for the POST that follows.
      CookieSyncManager.getInstance().sync();
    }
  }
}
