package com.dranodex.saltmobile.tran;

import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.util.ZLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 메뉴이력 전송 - records a use of a menu at the server, fire and forget.
 * <p>
 * Same gate and form as ComTran: reqdata=<json>&charset=UTF-8 posted to BizConf.GATE_URL +
 * "SALT_HIST_001.jt", with {"USER_ID": logged-in user id ("" when logged out), "MENU_CODE": code}.
 * No dialog, no callback; the reply and any failure are only logged.
 */
public class HistoryTran {
    private static final String TR_CODE = "SALT_HIST_001";
    private static final int KEY_HTTP_TIMEOUT = 30 * 1000;

    private static HistoryTran sInstance;

    public static HistoryTran getInstance() {
        if (sInstance == null) {
            sInstance = new HistoryTran();
        }

        return sInstance;
    }

    /**
     * @param trCode c_trcode of the menu, or a 5-digit menu code
     */
    public void msgTrSend(String trCode) {
        try {
            JSONObject input = new JSONObject();
            input.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
            input.put("MENU_CODE", trCode);
            final String reqData = input.toString();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    send(reqData);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void send(String reqData) {
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, KEY_HTTP_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, KEY_HTTP_TIMEOUT);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

            // ComTran's session cookies go along, as on ComTran's own requests.
            List<Cookie> cookies = ComTran.mCookies;
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    httpclient.getCookieStore().addCookie(cookie);
                }
            }

            HttpPost httppost = new HttpPost(BizConf.GATE_URL + TR_CODE + ".jt");
            httppost.setHeader("charset", "UTF-8");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("reqdata", reqData));
            nameValuePairs.add(new BasicNameValuePair("charset", "UTF-8"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            httppost.setHeader("Content-type", "application/x-www-form-urlencoded");

            String strRes = httpclient.execute(httppost, new BasicResponseHandler());
            ZLog.d("[" + TR_CODE + "] S --> " + reqData + " R <-- " + strRes);
        } catch (Exception e) {
            ZLog.e("[" + TR_CODE + "] " + e);
        }
    }
}
