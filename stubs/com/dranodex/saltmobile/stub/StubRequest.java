package com.dranodex.saltmobile.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One POST /&lt;TRCODE&gt;.jt as a handler sees it: the code, the reqdata JSON, the store and the
 * caller's session.
 */
public class StubRequest {

    /** Thrown by a handler to answer {"RESULT":"ERROR","ERRCODE":code,"MSG":msg, …extra}. */
    public static class Fail extends Exception {
        public final String code;
        public final JSONObject extra;

        public Fail(String code, String msg) {
            this(code, msg, null);
        }

        /** extra: more top-level reply fields, e.g. MOVEPAGE and OBJ for the login screens. */
        public Fail(String code, String msg, JSONObject extra) {
            super(msg);
            this.code = code;
            this.extra = extra;
        }
    }

    public static final String MSG_NO_DATA = "조회된 내역이 없습니다.";

    public final String trCode;
    public final JSONObject data;
    public final StubStore store;
    /** More top-level fields of a success reply, beside RESULT and OBJ (e.g. SALT_MEMB_007's MSG). */
    public final JSONObject top = new JSONObject();
    private final StubServer server;
    StubServer.Session session;

    StubRequest(StubServer server, String trCode, JSONObject data, StubServer.Session session) {
        this.server = server;
        this.trCode = trCode;
        this.data = data;
        this.store = server.store();
        this.session = session;
    }

    /** A request field as a trimmed string; "" when absent or null. Numbers come back as text. */
    public String s(String field) {
        Object v = data.opt(field);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
    }

    /** The logged-in user id; no session means E900, which ComTran turns into the logout dialog. */
    public String loginUser() throws Fail {
        if (session == null) throw new Fail("E900", "로그인 정보가 없습니다. 다시 로그인해 주세요.");
        return session.userId;
    }

    /**
     * For codes that act on one user's data: needs a login; the request's field (e.g. USER_ID), if
     * given, must name the logged-in user.
     */
    public String userFor(String field) throws Fail {
        String user = loginUser();
        String asked = s(field);
        if (!asked.isEmpty() && !asked.equals(user)) {
            throw new Fail("E901", "로그인한 사용자와 요청 사용자가 다릅니다.");
        }
        return user;
    }

    public boolean loggedIn() {
        return session != null;
    }

    /** The logged-in user id, or "" without a session. */
    public String sessionUser() {
        return session == null ? "" : session.userId;
    }

    /** Starts (or takes over) the caller's session for userId; the reply carries its cookie. */
    public void startSession(String userId, boolean sbiz) {
        session = server.startSession(session, userId, sbiz);
    }

    public void endSession() {
        server.endSession(session);
        session = null;
    }

    /** A list reply: the rows as an array, or E000 "no data" when empty (the E000 some screens route to msgTrError). */
    public static JSONArray listOrNoData(List<JSONObject> rows) throws Fail {
        if (rows.isEmpty()) throw new Fail("E000", MSG_NO_DATA);
        return array(rows);
    }

    public static JSONArray array(List<JSONObject> rows) {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) out.put(row);
        return out;
    }

    /** The page the request asks for with SZ (rows per page) and CURRPAGE (0 or 1 = first page). */
    public List<JSONObject> page(List<JSONObject> rows) {
        int size = toInt(s("SZ"), 0);
        if (size <= 0) return rows;
        int page = Math.max(0, toInt(s("CURRPAGE"), 0) - 1);
        int from = Math.min(rows.size(), page * size);
        return new ArrayList<JSONObject>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
