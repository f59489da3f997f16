package com.dranodex.saltmobile.ui.link;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BaseActivity;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class Link_0802 extends BaseActivity implements View.OnClickListener{

    /**
     * Menu table from extractMenuInformations. Each child object is one menu, holding c_trcode,
     * c_menu_url, c_login_level and c_sbiz_gbn. callMenu relies on it being set before any
     * saltnativepage link is tapped.
     */
    private JSONObject mJSONMenuInfo;
    /**
     * Name of a public no-argument method that onActivityResult invokes reflectively after a
     * user-info form returns OK. It is set in isNeedJoinUserInfo from a stack frame.
     */
    private String mStrCallerMethod;

    private WebView webView;
    /**
     * Rebuilt on each file-row click and handed to Link_0805 as the "URL" extra.
     */
    private String mFileUrl = "";
    private String mFileName = "";

    /**
     * Filled lazily on the first file click with lower-case image extensions. A file whose
     * trimmed, lower-cased extension is not in the list gets an alert instead of the viewer.
     */
    private ArrayList<String> extlist;

    private String trcode = "";

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to decide which
     * step to resume.
     */
    private final int REQCD_LOGIN = 0,
            REQCD_SBIZ = 1,
            REQCD_UPDATEUSERINFO = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters here. The menu table is loaded and the WebView client installed
        // before newWebViewLoad puts any content in the page, so every link in the first page is
        // already intercepted and callMenu has data.
        try {
            setContentView(R.layout.link_0802);

            Intent intent = getIntent();

            extractMenuInformations();

            LinearLayout llItemTitle = (LinearLayout)findViewById(R.id.ll_ItemTitle);

            TextView tvSubject = (TextView)findViewById(R.id.tv_Subject);

            TextView tvDate = (TextView)findViewById(R.id.tv_Date);
            ImageView ivNew = (ImageView)findViewById(R.id.iv_New);
            ImageView ivFlag = (ImageView)findViewById(R.id.iv_Flag);

            TextView tvContents = (TextView)findViewById(R.id.tv_Contents);

            webView = (WebView)findViewById(R.id.wv_Contents);

            webView.getSettings().setJavaScriptEnabled(true);
            // Used as the text encoding for content that does not declare its own.
            webView.getSettings().setDefaultTextEncodingName("UTF-8");

            // Passing true also clears disk files, so content cached from an earlier notice is not
            // reused.
            webView.clearCache(true);

            webView.setWebChromeClient(new WebChromeClient());

            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVerticalScrollBarEnabled(false);

            // With this client installed, taps inside the page never navigate the WebView itself;
            // each URL is handed off or dropped.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    if(url.startsWith("tel:")) {
                        Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(mIntent);
                    } else if(url.startsWith("saltnativepage:")){

                        // saltnativepage://<trcode> 링크는 앱 내 메뉴를 연다.
                        String[] spt = url.split("://");

                        if(spt.length > 1){
                            trcode = spt[1];
                        }

                        if(trcode != null){
                            callMenu();
                        }

                    }else if (url.startsWith("http:") || url.startsWith("https:")) {

                        // The link opens in whatever app handles ACTION_VIEW for that URL.
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(mIntent);

                    }

                    // Returning true for every URL, including schemes not matched above, keeps the
                    // WebView on the generated notice page.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                }

            });

            // Both icons start hidden. newWebViewLoad shows the flag again when NOTIC_FLAG is "Y".
            ivNew.setVisibility(View.GONE);
            ivFlag.setVisibility(View.GONE);

            newWebViewLoad(intent);


        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the file row is handled. The activity's own launch intent is reused, so its existing
     * extras, DETAIL_DATA included, travel to Link_0805 along with URL and FILE_NAME.
     */
    @Override
    public void onClick(View v) {
        Intent intent = getIntent();

        try {
            if (v.getId() == R.id.ll_QFile) {
                if (extlist == null) {
                    extlist = new ArrayList<String>();
                    extlist.add("gif");
                    extlist.add("jpg");
                    extlist.add("jpeg");
                    extlist.add("bmp");
                    extlist.add("icn");
                    extlist.add("png");
                }

                // DETAIL_DATA must hold FILE_EXT, FILE_URL, PFILE_NAME and LFILE_NAME. A missing
                // key throws JSONException, which is caught below, and nothing opens.
                JSONObject obj = new JSONObject(getIntent().getStringExtra("DETAIL_DATA"));

                String ext = obj.getString("FILE_EXT");

                // Example: " JPG " trims and lower-cases to "jpg" and passes. "pdf" shows the
                // image-only alert and stops.
                if (!extlist.contains(ext.trim().toLowerCase(Locale.ROOT))) {
                    BizDlgAlert.Alert(this, "모바일에서는 이미지 파일만 확인 가능 합니다.");
                    return;
                }

                // Each file field is URL-encoded as UTF-8, so an ampersand or space in a name
                // cannot break the query string. URLEncoder writes a space as "+".
                mFileUrl = BizConf.FILE_URL + "SALT_COMM_027.jt/web/file/LinkFile.jsp?fileUrl=" + URLEncoder.encode(obj.getString("FILE_URL"), "UTF-8")
                        + "&fileExt=" + URLEncoder.encode(obj.getString("FILE_EXT"), "UTF-8") + "&pFileName=" + URLEncoder.encode(obj.getString("PFILE_NAME"), "UTF-8") + "&lFileName=" + URLEncoder.encode(obj.getString("LFILE_NAME"), "UTF-8");
                mFileName = obj.getString("LFILE_NAME");

                // setClass retargets the existing launch intent instead of building a new one.
                intent.setClass(this, Link_0805.class);
                intent.putExtra("URL", mFileUrl);
                intent.putExtra("FILE_NAME", mFileName);

                this.startActivity(intent);
                return;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Sizes the buffer from available() and reads the raw XML in one call. It converts the XML
     * with org.json's XML.toJSONObject and keeps the menu_info_master root. The root's string form
     * is also stored in mMemoryPreference as the menu list.
     */
    private void extractMenuInformations() {
        InputStream is = getResources().openRawResource(R.raw.menu_info_master);
        try {
            byte[] data = new byte[is.available()];
            is.read(data);
            is.close();
            String mainMnuData = new String(data, "UTF-8");
            // Child elements become keys of the resulting object, and callMenu later iterates
            // those keys by name.
            JSONObject jsonMainMnu = XML.toJSONObject(mainMnuData);
            mJSONMenuInfo = (JSONObject)jsonMainMnu.get("menu_info_master");

            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
        } catch (IOException e) {
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Scans the menus for the first one whose c_trcode equals trcode, then picks one outcome. With
     * no URL, it shows a "service not ready" alert. If the menu needs login and the user is not
     * logged in, it opens the login screen. If it needs business sign-up and the user has not
     * joined, it calls joinSalesReports. Otherwise it records the transaction and opens the
     * activity named by c_menu_url.
     */
    public void callMenu() {

        String menuUrl = null;
        String loginLevel = null;
        String sbizGbn = null;
        String serverTrCode = null;

        try {
            JSONArray jsonMenuPages = mJSONMenuInfo.names();
            // If no menu matches, the loop ends with menuUrl still null, which leads to the alert
            // below.
            for (int i = 0; i < jsonMenuPages.length(); i++) {

                JSONObject menuDtlInfo = (JSONObject) mJSONMenuInfo.get(jsonMenuPages.getString(i));

                if(menuDtlInfo.has("c_trcode")){
                    if(menuDtlInfo.getString("c_trcode").equals(this.trcode)){

                        if(menuDtlInfo.has("c_login_level")) loginLevel = menuDtlInfo.getString("c_login_level");
                        if(menuDtlInfo.has("c_sbiz_gbn")) sbizGbn = menuDtlInfo.getString("c_sbiz_gbn");
                        // On a match this value always equals trcode, because it was just compared
                        // for equality.
                        if(menuDtlInfo.has("c_trcode")) serverTrCode = menuDtlInfo.getString("c_trcode");
                        if(menuDtlInfo.has("c_menu_url")) menuUrl = menuDtlInfo.getString("c_menu_url");

                        break;
                    }
                }

            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Also reached when parsing threw part-way, since menuUrl starts as null.
        if(menuUrl == null){
            BizDlgAlert.Alert(this, "서비스 준비 중입니다.");

        }else if("1".equals(loginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())){
            Intent intent = new Intent(this, Login_0101.class);
            startActivityForResult(intent, REQCD_LOGIN);

        }else if("true".equals(sbizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())){
            joinSalesReports();

        }else{
            // The transaction is sent only when the screen is actually opened, not on the login or
            // sign-up detours.
            if(serverTrCode != null) HistoryTran.getInstance().msgTrSend(serverTrCode);

            try {
                // c_menu_url must be a fully qualified activity class name. A name that does not
                // resolve is logged, and nothing opens.
                Intent intent = new Intent(this, Class.forName(menuUrl));
                startActivity(intent);
            }catch (ClassNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

    }

    /**
     * Has two gates. If the smt flag is not "Y", it shows an alert and stops. If the business flag
     * is not "Y", it shows a confirm dialog.
     */
    public void joinSalesReports(){

        // This gate alone ends the flow, and no sign-up dialog is offered.
        if(!"Y".equals(mMemoryPreference.getSmtYn())) {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));

            return;
        }

        if(!"Y".equals(mMemoryPreference.getSBizYn())) {
            // Only the OK button opens STMO_1115 for result REQCD_SBIZ, with finish_mode "return".
            // Cancel simply closes the dialog.
            AlertDialog mAlertDialog = new AlertDialog.Builder(this).setTitle("알림")
                    .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                    .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            Intent intent = new Intent(Link_0802.this, STMO_1115.class);
                            intent.putExtra("finish_mode", "return");
                            startActivityForResult(intent, REQCD_SBIZ);

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).create();
            mAlertDialog.show();

            return;
        }
    }

    /**
     * pList names the required profile fields: "CompNo", "CompIdx", "CompNm", "Address", "PhoneNo"
     * and "IDEmail". A field counts as missing when its stored string is empty, and Address checks
     * only addr1. Returns true when nothing is missing. Otherwise it records the caller, opens a
     * form and returns false.
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> pList, int pStackIdx) {

        String compNo = mMemoryPreference.getCompNo();		     //사업자번호
        String compIdx = mMemoryPreference.getCompIdx();			//사업자번호-체크용
        String compNm = mMemoryPreference.getIdDesc(); 		        //상호명
        String addr1 = mMemoryPreference.getIDAddr1();			    //주소1
        String addr2 = mMemoryPreference.getIDAddr2();			    //주소2
        String phoneNO = mMemoryPreference.getPhoneNo();           //연락처
        String email = mMemoryPreference.getIDEmail();				//이메일

        boolean needCompNo = false,
                needCompIdx = false,
                needCompNm = false,
                needAddr = false,
                needPhoneNo = false,
                needIDEmail = false;
        /*
         * 사업자번호가 없으면 UpdateUserSimple_11115_startup_R2을 띄워준다
         */
        if(pList.contains("CompNo")) {
            // length() is called on each stored value, so the preference getters must not return
            // null for a listed field.
            needCompNo = (compNo.length() == 0) ? true : needCompNo;
        }
        if(pList.contains("CompNo")) {
            needCompNo = (compNo.length() == 0) ? true : needCompNo;
        }

        if(pList.contains("CompIdx")) {
            needCompIdx = (compIdx.length() == 0) ? true : needCompIdx;
        }

        if(pList.contains("CompNm")) {
            needCompNm = (compNm.length() == 0) ? true : needCompNm;
        }

        if(pList.contains("Address")) {
            needAddr = (addr1.length() == 0) ? true : needAddr;
        }

        if(pList.contains("PhoneNo")) {
            needPhoneNo = (phoneNO.length() == 0) ? true : needPhoneNo;
        }

        if(pList.contains("IDEmail")) {
            needIDEmail = (email.length() == 0) ? true : needIDEmail;
        }

        // Example: pList ["CompNm", "PhoneNo"] with a name set and an empty phone sets only
        // needPhoneNo. Because the business number was not flagged, UpdateUserSimple_11115_R2
        // opens.
        if(needCompNo || needCompIdx || needCompNm || needAddr || needPhoneNo || needIDEmail) {
            // pStackIdx selects the frame in the current stack trace. The method name found there
            // is what onActivityResult later calls through getMethod, so that method must be
            // public and take no arguments.
            mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), pStackIdx).getMethodName();

            // A missing business number opens the startup form. Any other gap opens the general
            // form.
            if(needCompNo == true) {
                Intent intent = new Intent(this, UpdateUserSimple_11115_startup_R2.class);
                startActivityForResult(intent, REQCD_UPDATEUSERINFO);
                return false;
            }
            else if(needCompNo == false) {
                Intent intent = new Intent(this, UpdateUserSimple_11115_R2.class);
                startActivityForResult(intent, REQCD_UPDATEUSERINFO);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is dropped, so the user stays on the notice with nothing
        // re-run.
        if(resultCode != RESULT_OK) return;

        try {
            switch(requestCode){
                // Login and sign-up both resume by running callMenu again with the stored trcode,
                // which rechecks every gate in order.
                case REQCD_LOGIN:
                    callMenu();

                    break;

                case REQCD_SBIZ:
                    callMenu();

                    break;

                // getMethod with no parameter types finds only a public no-argument method.
                // Reflection errors are caught below.
                case REQCD_UPDATEUSERINFO:
                    // 사용자 정보 입력을 요청했던 메서드를 다시 호출한다.
                    getClass().getMethod(mStrCallerMethod).invoke(this);

                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Puts the title, flag and date from DETAIL_DATA into their views. It builds the body page in
     * one of two ways: a non-empty LINK_IMG gives a page showing that image at full width, and
     * otherwise the escaped ID_TEXT is shown in a wrapping pre block. The page is then loaded in a
     * way that depends on the API level.
     */
    private void newWebViewLoad(Intent intent) {
        String notice_html = "";
        try {
            JSONObject obj = new JSONObject(intent.getStringExtra("DETAIL_DATA"));

            if (obj.has("ID_TITLE")) {
                ((TextView) findViewById(R.id.tv_Subject)).setText(obj.getString("ID_TITLE"));
            }

            // A flag of "Y" shows the flag icon and gives the header row an opaque light-grey
            // background, 0xFFF9F9F9.
            if (obj.has("NOTIC_FLAG")) {
                if (obj.getString("NOTIC_FLAG").equals("Y")) {
                    ((ImageView) findViewById(R.id.iv_Flag)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.ll_ItemTitle)).setBackgroundColor(0xFFF9F9F9);
                }
            }

            ((TextView) findViewById(R.id.tv_Date)).setText(Convert.ComDate.formatDotDelimiter(ComUtil.getJsonStrValue(obj, "ID_DATE"), "-"));

            // An empty LINK_IMG takes the text branch, the same as a missing key.
            if (obj.has("LINK_IMG")) {
                if (!"".equals(obj.getString("LINK_IMG"))) {
                    // The image URL is HTML-escaped, so a quote or angle bracket in it cannot
                    // close the src attribute.
                    notice_html = "<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//EN " +
                            "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd>" +
                            "<html xmlns=http://www.w3.org/1999/xhtml>" +
                            "<head><title> 창업뉴스 </title>" +
                            "<meta name=viewport content=width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no, target-densitydpi=medium-dpi /><meta http-equiv=Content-Type content=text/html; charset=utf-8 />" +
                            "<style type=text/css>" +
                            "* {" +
                            "margin: 0;" +
                            "padding: 0;" +
                            "}" +
                            ".bk_img {" +
                            "position: absolute;" +
                            "left: 0; top: 0;" +
                            "z-index: -1;" +
                            "background-size: cover;" +
                            "}" +

                            ".bk_img img {" +
                            "min-height: 100%;" +
                            "min-width: 1024px;" +
                            "width: 100%;" +
                            "height: auto;" +
                            "position: fixed;" +
                            "top: 0;" +
                            "left: 0;" +
                            "z-index:-100;" +
                            "}" +
                            ".noticeWrap h1 {" +
                            "font-size: 16px;" +
                            "padding: 15px 10px 10px;" +
                            "background-color: #e5f3ff;" +
                            "border-bottom: 1px solid #bfdbf5; " +
                            "}" +
                            ".noticeWrap .content {" +
                            "padding: 10px;" +
                            "}" +
                            ".noticeWrap .content img {" +
                            "width: 100%;" +
                            "}" +
                            "</style></head>" +
                            "<body style=\"background-color: #f0f0f0\">" +
                            "<div class=noticeWrap>" +
                            "<div class=content>\n" +
                            "<img src=\"" + TextUtils.htmlEncode(obj.getString("LINK_IMG")) + "\" alt=공지사항 /> \n" +
                            "</div>" +
                            "</div>" +
                            "</body></html>";
                } else {
                    // ID_TEXT is HTML-escaped and placed in a pre with pre-wrap, so its line
                    // breaks and spaces are kept while long lines still wrap.
                    notice_html = "<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//EN " +
                            "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd>" +
                            "<html xmlns=http://www.w3.org/1999/xhtml>" +
                            "<head><title> 창업뉴스 </title>" +
                            "<meta name=viewport content=width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no, target-densitydpi=medium-dpi /><meta http-equiv=Content-Type content=text/html; charset=utf-8 />" +
                            "<style type=text/css>" +
                            "body {word-spacing:-5px; letter-spacing:0px; margin: 30px 16px 10px 16px; font-size: 12pt} " +

                            "* {" +
                            "margin: 0;" +
                            "padding: 0;" +
                            "}" +
                            ".bk_img {" +
                            "position: absolute;" +
                            "left: 0; top: 0;" +
                            "z-index: -1;" +
                            "background-size: cover;" +
                            "}" +

                            ".bk_img img {" +
                            "min-height: 100%;" +
                            "min-width: 1024px;" +
                            "width: 100%;" +
                            "height: auto;" +
                            "position: fixed;" +
                            "top: 0;" +
                            "left: 0;" +
                            "z-index:-100;" +
                            "}" +
                            ".noticeWrap h1 {" +
                            "font-size: 16px;" +
                            "padding: 15px 10px 10px;" +
                            "background-color: #e5f3ff;" +
                            "border-bottom: 1px solid #bfdbf5; " +
                            "}" +
                            ".noticeWrap .content {" +
                            "padding: 10px;" +
                            "}" +
                            ".noticeWrap .content img {" +
                            "width: 100%;" +
                            "}" +
                            "</style></head>" +
                            "<body style=\"background-color: #f0f0f0\">" +
                            "<pre style=\"word-wrap: break-word; white-space: pre-wrap;\">" +
                            TextUtils.htmlEncode(obj.getString("ID_TEXT")) +
                            "</pre>" +
                            "</body></html>";
                }
            } else {
                // Same text page, used when LINK_IMG is absent. ID_TEXT is required here; a
                // missing key throws, and the WebView stays empty.
                notice_html = "<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//EN " +
                        "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd>" +
                        "<html xmlns=http://www.w3.org/1999/xhtml>" +
                        "<head><title> 창업뉴스 </title>" +
                        "<meta name=viewport content=width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no, target-densitydpi=medium-dpi /><meta http-equiv=Content-Type content=text/html; charset=utf-8 />" +
                        "<style type=text/css>" +
                        "body {word-spacing:-5px; letter-spacing:0px; margin: 30px 16px 10px 16px; font-size: 12pt} " +

                        "* {" +
                        "margin: 0;" +
                        "padding: 0;" +
                        "}" +
                        ".bk_img {" +
                        "position: absolute;" +
                        "left: 0; top: 0;" +
                        "z-index: -1;" +
                        "background-size: cover;" +
                        "}" +

                        ".bk_img img {" +
                        "min-height: 100%;" +
                        "min-width: 1024px;" +
                        "width: 100%;" +
                        "height: auto;" +
                        "position: fixed;" +
                        "top: 0;" +
                        "left: 0;" +
                        "z-index:-100;" +
                        "}" +
                        ".noticeWrap h1 {" +
                        "font-size: 16px;" +
                        "padding: 15px 10px 10px;" +
                        "background-color: #e5f3ff;" +
                        "border-bottom: 1px solid #bfdbf5; " +
                        "}" +
                        ".noticeWrap .content {" +
                        "padding: 10px;" +
                        "}" +
                        ".noticeWrap .content img {" +
                        "width: 100%;" +
                        "}" +
                        "</style></head>" +
                        "<body style=\"background-color: #f0f0f0\">" +
                        "<pre style=\"word-wrap: break-word; white-space: pre-wrap;\">" +
                        TextUtils.htmlEncode(obj.getString("ID_TEXT")) +
                        "</pre>" +
                        "</body></html>";
            }

            // From API 16, the page is percent-encoded before loadData, so characters such as '#'
            // and '%' in the markup are not read as URL syntax. URLEncoder writes spaces as "+",
            // which would show up literally, so they become "%20". Example: "a b" becomes "a+b",
            // then "a%20b".
            if (Build.VERSION.SDK_INT >= 16) {
                String _notice_html = "";
                try {
                    _notice_html = URLEncoder.encode(notice_html, "utf-8").replaceAll("\\+", "%20");
                    webView.loadData(_notice_html, "text/html; charset=UTF-8", null);
                } catch (UnsupportedEncodingException e) {
                    Log.e("webview", "", e);
                }
            } else if (Build.VERSION.SDK_INT <= 10) {
                // API 10 and below load the raw string with an empty base URL and explicit UTF-8.
                webView.loadDataWithBaseURL("", notice_html, "text/html", "UTF-8", "");
            } else {
                // API 11 to 15 pass the raw HTML to loadData with UTF-8 encoding.
                webView.loadData(notice_html, "text/html", "UTF-8");
            }
        } catch (Exception e) {
            // A JSON error, such as a missing DETAIL_DATA extra or key, stops here and leaves the
            // views as filled so far.
            ThrowableExtension.printStackTrace(e);
        }
    }

}
