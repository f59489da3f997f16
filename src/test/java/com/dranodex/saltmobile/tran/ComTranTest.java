/*
 * Sends transaction codes through ComTran to the stub server and checks which public callback of
 * Caller receives the reply and with what data. Success objects or arrays reach msgTrRecv, and an
 * E000 for a routed code reaches msgTrError without an alert. Other errors show the common alert
 * and then reach msgTrNotFound. Session expiry shows the logout message with no callback, and an
 * unreachable server ends in T002.
 */
package com.dranodex.saltmobile.tran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.conf.biz.BizConf;

import java.net.ServerSocket;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ComTran against the server stand-in: how each reply shape reaches its caller. */
@RunWith(RobolectricTestRunner.class)
public class ComTranTest {

    /** A caller as ComTran sees one: the public callbacks it finds by reflection. */
    public static class Caller {
        /**
         * The name of the last callback that ran; null until a reply arrives. Tests reset it
         * before a second send.
         */
        public String callback;
        public Object data;

        public void msgTrRecv(String trCode, Object obj) {
            callback = "msgTrRecv";
            data = obj;
        }

        public void msgTrError(String trCode, Object obj) {
            callback = "msgTrError";
            data = obj;
        }

        public void msgTrNotFound(String trCode, Object obj) {
            callback = "msgTrNotFound";
            data = obj;
        }
    }

    private Activity activity;
    private Caller caller;

    @Before
    public void setUp() throws Exception {
        Host.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        caller = new Caller();
    }

    /**
     * A fresh ComTran is made for every send. The wait ends only when a callback has run, so
     * sessionExpiryShowsTheLogoutDialog calls msgTrSend itself and waits for the alert instead.
     */
    private void send(String trCode, HashMap<String, Object> req) {
        new ComTran(activity, caller).msgTrSend(trCode, req);
        Host.until(() -> caller.callback != null);
    }

    /**
     * Arguments pair up as key and value; an odd count fails on the missing value with an
     * ArrayIndexOutOfBoundsException.
     */
    private static HashMap<String, Object> map(String... keysAndValues) {
        HashMap<String, Object> req = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            req.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return req;
    }

    @Test
    public void successRepliesReachMsgTrRecvAsObjectOrArray() throws Exception {
        send("SALT_COMM_015", map("APP_OS", "A", "APP_VERSION", "4.5.12"));
        assertEquals("msgTrRecv", caller.callback);
        assertEquals("Y", ((JSONObject) caller.data).getString("APP_VERSION_GBN"));

        // Reset so that the next send's wait is satisfied only by the new reply.
        caller.callback = null;
        send("SALT_LINK_INFO", map());
        assertEquals("msgTrRecv", caller.callback);
        assertTrue(((JSONArray) caller.data).length() > 0);
        assertNull(Host.alert());
    }

    @Test
    public void errorRepliesGoToMsgTrErrorOrTheCommonAlert() throws Exception {
        // E000 for a code ComTran routes to msgTrError: no alert
        send("SALT_NOTI_001", map("NOTICE_TYPE", "N", "SEARCH_TYPE", "GENE", "SEARCH_VALUE", "없는제목"));
        assertEquals("msgTrError", caller.callback);
        assertEquals("E000", ((JSONObject) caller.data).getString("ERRCODE"));
        assertNull(Host.alert());

        // any other error: the common alert, then msgTrNotFound
        caller.callback = null;
        send("SALT_UNKNOWN_999", map());
        assertEquals("msgTrNotFound", caller.callback);
        assertTrue(Host.alert().contains("SALT_UNKNOWN_999"));
    }

    @Test
    public void sessionExpiryShowsTheLogoutDialog() {
        // SALT_FAVORITES_002 needs a login: the stand-in answers E900 and no callback is made
        new ComTran(activity, caller).msgTrSend("SALT_FAVORITES_002", map("USER_ID", "saltshop1"));
        Host.until(() -> Host.alert() != null);
        assertEquals("장시간 미사용으로 로그아웃 되었습니다.", Host.alert());
        assertNull(caller.callback);
    }

    @Test
    public void hangulSurvivesTheRoundTrip() throws Exception {
        send("SALT_NOTI_001", map("NOTICE_TYPE", "N", "SEARCH_TYPE", "NOTI", "SEARCH_VALUE", "정기 점검"));
        assertEquals("msgTrRecv", caller.callback);
        JSONArray rows = (JSONArray) caller.data;
        assertEquals(1, rows.length());
        assertEquals("[필독] 서비스 정기 점검 안내", rows.getJSONObject(0).getString("ID_TITLE"));
    }

    @Test
    public void unreachableServerEndsInTheT002Message() throws Exception {
        int port;
        // Binding port 0 picks a free port. Closing the socket leaves nothing listening there, so
        // the request cannot connect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BizConf.GATE_URL = "http://127.0.0.1:" + port + "/";
        send("SALT_LINK_INFO", map());
        assertEquals("msgTrNotFound", caller.callback);
        assertEquals("T002", ((JSONObject) caller.data).getString("ERRCODE"));
        assertEquals("서버와의 통신에서 오류가 발생 하였습니다.", Host.alert());
    }
}
