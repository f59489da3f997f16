/*
 * Checks through request SALT_BCSHOP_002 whether the user's business is a member merchant, then
 * sends the user on to the partner site. onCreate logs history code 11101 and sends the tax number
 * from MemoryPreferenceDelegator through ComTran. The reply comes back through the BizInterface
 * callbacks. msgTrRecv builds a query from the user id, the first row's MCHTNO and BUZ_CODE and a
 * timestamp, encrypts it, opens the link in a browser and finishes. An empty reply or an error
 * shows an alert tied to "alert1", which backs out.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.CryptoUtil;
import com.dranodex.saltmobile.util.ZLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Link 메뉴 - BC카드 파트너스몰.  
 * Merchant Web Site Link 액티비티.
 */

public class Link_BCCardPartnersMall extends GateViewActivity implements BizInterface {

    private WebView webView;
    /**
     * Made in onCreate before the first msgTrSend, with this activity passed to it.
     */
    private ComTran mComTran;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.bccard_partners_mall);
            // Must follow setContentView, since it looks up the WebView in that layout.
            initLayout();
            mComTran = new ComTran(this);
            HistoryTran.getInstance().msgTrSend("11101");
            //BC카드 사업자 등록번호 전문 발송
            msgTrSend("SALT_BCSHOP_002");
            
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //BC카드 사업자 등록번호 전문 송신
    @Override
    public Boolean msgTrSend(String strCode) {
        HashMap<String, Object> hashmap = new HashMap<>();
        try {
            //사업자 등록번호 전문 sendData 생성
            if ("SALT_BCSHOP_002".equals(strCode)) {
                // trim() strips spaces around the stored number; a null number throws here, so
                // nothing is sent and false is returned.
                hashmap.put("TAXNO", MemoryPreferenceDelegator.getInstance().getCompNo().trim());
                mComTran.msgTrSend(strCode, hashmap, false);
            }
        } catch (Exception e) {
            ZLog.e("Exception!!" + e.toString());
            // Callers see false whenever building or sending the request threw.
            return false;
        }
        return true;
    }

    //BC카드 전문 수신
    @Override
    public void msgTrRecv(String strCode, Object reciveData) {
        try {
            if ("SALT_BCSHOP_002".equals(strCode)) {
                ZLog.e("SALT_BCSHOP_002 obj : " + reciveData);
                //recvObject 값 중 MCHTNO, BUZ_CODE 추출
                JSONArray repJArray = (JSONArray) reciveData;

                // An empty array means not a member: only the alert shows, and the screen stays
                // open until alert1 runs.
                if (repJArray.length() > 0) {
                    JSONObject repJObject = (JSONObject) repJArray.get(0);
                    Date date = Calendar.getInstance().getTime();
                    // A 14-digit local time stamp, year first, down to seconds.
                    String parsingtimestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
                    // For example, user u1, MCHTNO 123 and BUZ_CODE 9 give
                    // id=u1&storecode=123&timestamp=<14 digits>&buz_code=9 before encryption.
                    String winssoData = "id=" + mMemoryPreference.getUserId_2() + "&";
                    winssoData += "storecode=" + repJObject.get("MCHTNO") + "&";
                    winssoData += "timestamp=" + parsingtimestamp + "&";
                    winssoData += "buz_code=" + repJObject.get("BUZ_CODE");
                    try {
                        winssoData = CryptoUtil.encryptAES(winssoData);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // The encrypted text becomes the key parameter. The page opens in whatever app
                    // handles http ACTION_VIEW, and finish() takes this screen off the stack.
                    final String url = "http://bcpartnersm.lglifecare.com/bcpartners/User/BcPartnersSsoLogin?key=" + winssoData;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    finish();

                } else {
                    //repJArray 의 객채가 없는 경우는  BC카드 가맹점이 아닌경우임.
                    BizDlgAlert.Alert(this, "알림", "비씨카드 가맹점이 아닙니다.", "alert1");
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    /**
     * Its name matches the "alert1" string given to BizDlgAlert.Alert in this class; it leaves the
     * screen through onBackPressed.
     */
    public void alert1() {
        onBackPressed();
    }
    @Override
    public void msgTrError(String strCode, Object reciveData) throws Exception {
        // Any error reply, whatever the request code, shows the members-only alert.
        BizDlgAlert.Alert(this, "알림", "비씨카드 가맹점만 사용이 가능합니다.", "alert1");
    }

    @Override
    public void msgTrNotFound(String strCode, Object reciveData) {
        // Only logged: no dialog is shown and the screen stays open.
        ZLog.e("msgTrNotFound11  tranCd : " + strCode + reciveData + " + obj)");
    }

    //웹뷰 초기화
    private void initLayout() {
        // JavaScript and DOM storage are turned on. clearCache(true) also clears the disk cache,
        // and clearHistory removes back-navigation entries.
        webView = (WebView) findViewById(R.id.wv_Main);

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

        // An initial scale of 1 percent starts the page at the smallest zoom the wide viewport
        // allows.
        webView.setInitialScale(1);
    }




}
