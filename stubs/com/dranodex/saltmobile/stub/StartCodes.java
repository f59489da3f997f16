package com.dranodex.saltmobile.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of the start, home-screen and login path: SALT_COMM_015, SALT_NOTI_001,
 * SALT_LINK_INFO, SALT_LOGI_001, LOGIN, SALT_TERMS_001, SALT_FAVORITES_002, SALT_CUCN_002,
 * SALT_LOGI_002, LOGOUT and HistoryTran's SALT_HIST_*.
 *
 * One method per code; each reads its request fields and the store's tables. A later group of
 * codes goes in its own class with the same register(StubServer) shape.
 */
public class StartCodes {

    private static final String LOGIN_FAILED = "아이디 또는 비밀번호를 다시 확인하세요.";

    public static void register(StubServer server) {
        server.register("SALT_COMM_015", StartCodes::appVersion);
        server.register("SALT_NOTI_001", StartCodes::notices);
        server.register("SALT_LINK_INFO", StartCodes::partnerApps);
        server.register("SALT_LOGI_001", StartCodes::saltLogin);
        server.register("LOGIN", StartCodes::sbizLogin);
        server.register("SALT_TERMS_001", StartCodes::pendingTerms);
        server.register("SALT_FAVORITES_002", StartCodes::favorites);
        server.register("SALT_CUCN_002", StartCodes::counselList);
        server.register("SALT_LOGI_002", StartCodes::saltLogout);
        server.register("LOGOUT", StartCodes::sbizLogout);
        server.register("SALT_HIST_*", StartCodes::history);
    }

    /** SALT_COMM_015 {APP_OS, APP_VERSION}: compares the version with appVersions' LATEST_VERSION / MIN_VERSION. */
    static Object appVersion(StubRequest r) throws Exception {
        String os = r.s("APP_OS").isEmpty() ? "A" : r.s("APP_OS");
        JSONObject v = r.store.find("appVersions", "APP_OS", os);
        if (v == null) throw new Fail("E001", "지원하지 않는 단말입니다: " + os);
        String version = r.s("APP_VERSION");
        JSONObject out = new JSONObject();
        if (compareVersions(version, v.optString("LATEST_VERSION")) >= 0) {
            out.put("APP_VERSION_GBN", "Y");
            out.put("UPDATE_TYPE", "0");
            out.put("STOP_MSG", "");
        } else if (compareVersions(version, v.optString("MIN_VERSION")) < 0) {
            out.put("APP_VERSION_GBN", "N");
            out.put("UPDATE_TYPE", "2");   // forced update
            out.put("STOP_MSG", v.optString("FORCE_MSG"));
        } else {
            out.put("APP_VERSION_GBN", "N");
            out.put("UPDATE_TYPE", "1");   // update offered
            out.put("STOP_MSG", v.optString("UPDATE_MSG"));
        }
        out.put("LATEST_VERSION", v.optString("LATEST_VERSION"));
        return out;
    }

    /**
     * SALT_NOTI_001 {NOTICE_TYPE E/N/F, SEARCH_TYPE ALL/NOTI/GENE, SEARCH_VALUE, START_DATE, END_DATE, SZ, CURRPAGE}:
     * the notices table filtered, newest first; none = E000 (ComTran hands it to msgTrError).
     */
    static Object notices(StubRequest r) throws Exception {
        String type = r.s("NOTICE_TYPE");
        String searchType = r.s("SEARCH_TYPE");
        String value = r.s("SEARCH_VALUE");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : type.isEmpty() ? r.store.where("notices") : r.store.where("notices", "NOTICE_TYPE", type)) {
            boolean flagged = "Y".equals(row.optString("NOTIC_FLAG"));
            if ("NOTI".equals(searchType) && !flagged) continue;
            if ("GENE".equals(searchType) && flagged) continue;
            if (!value.isEmpty() && !row.optString("ID_TITLE").contains(value) && !row.optString("ID_TEXT").contains(value)) continue;
            if (!StubStore.inRange(row.optString("ID_DATE"), r.s("START_DATE"), r.s("END_DATE"))) continue;
            rows.add(row);
        }
        sortDesc(rows, "ID_DATE", "ID_NO");
        return StubRequest.listOrNoData(r.page(rows));
    }

    /** SALT_LINK_INFO {}: the partner apps shown on the home screen (USE_YN not N), by SORT. */
    static Object partnerApps(StubRequest r) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : r.store.where("apps")) {
            if (!"N".equals(row.optString("USE_YN"))) rows.add(row);
        }
        sortAsc(rows, "SORT");
        return StubRequest.listOrNoData(rows);
    }

    /**
     * SALT_LOGI_001 {USER_ID, PASSWD, SALT_YN, PHONE_OS, PHONE_TOKEN, APP_VERSION}: checks the users
     * table and starts the session. Errors carry MOVEPAGE so ComTran passes them to msgTrError:
     * E01 wrong ID or password, E20 dormant, E05 password expired, E08 temporary member.
     */
    static Object saltLogin(StubRequest r) throws Exception {
        String id = r.s("USER_ID");
        JSONObject user = r.store.find("users", "USER_ID", id);
        if (user == null || !user.optString("PASSWD").equals(r.data.optString("PASSWD"))) {
            throw new Fail("E01", LOGIN_FAILED, moveTo("LOGIN", null));
        }
        JSONObject info = userInfo(user);

        String status = user.optString("STATUS");
        if ("DORMANT".equals(status)) {
            throw new Fail("E20", "장기간 로그인하지 않아 휴면 상태인 회원입니다.\n회원 복원 후 이용해 주세요.", moveTo("LOGIN", null));
        }
        if ("PW_EXPIRED".equals(status) || "TEMP".equals(status)) {
            JSONObject obj = new JSONObject();
            JSONObject brief = new JSONObject();
            brief.put("USER_NAME", info.optString("USER_NAME"));
            brief.put("ID_MOBILE", info.optString("ID_MOBILE"));
            brief.put("TRANS_PATH", info.optString("TRANS_PATH"));
            obj.put("USER_INFO", brief);
            obj.put("TEMP_USER_YN", "TEMP".equals(status) ? "Y" : "N");
            obj.put("VMS_PHONE_NO", user.optString("VMS_PHONE_NO"));
            if ("TEMP".equals(status)) {
                throw new Fail("E08", "임시 회원입니다. 회원 정보를 등록해 주세요.", moveTo("JOIN", obj));
            }
            throw new Fail("E05", "비밀번호를 변경한 지 오래되었습니다. 비밀번호를 변경해 주세요.", moveTo("CHANGE_PW", obj));
        }

        JSONObject flags = user.optJSONObject("FLAGS") == null ? new JSONObject() : user.getJSONObject("FLAGS");
        if ("Y".equals(r.s("SALT_YN"))) flags.put("SALT_YN", "Y");   // agreed to the SALT terms (CO-03)
        user.put("FLAGS", flags);
        JSONObject out = new JSONObject();
        Iterator<?> it = flags.keys();
        while (it.hasNext()) {
            String k = (String) it.next();
            out.put(k, flags.get(k));
        }
        out.put("USER_INFO", info);
        if (!"Y".equals(flags.optString("SALT_YN"))) return out;   // not a SALT member yet: the app offers CO-03

        JSONArray comps = new JSONArray();
        JSONArray cats = new JSONArray();
        for (JSONObject shop : r.store.where("shops", "USER_ID", id)) {
            JSONObject comp = new JSONObject();
            comp.put("COMP_NO", shop.optString("COMP_NO"));
            comp.put("COMP_IDX", shop.optString("COMP_IDX"));
            comp.put("MEMBNAM", shop.optString("MEMBNAM"));
            comps.put(comp);
            JSONObject cat = StubStore.copy(comp);
            cat.put("CATID", shop.optString("CATID"));
            cat.put("MEMBID", shop.optString("MEMBID"));
            cats.put(cat);
        }
        out.put("COMP", comps);
        out.put("CAT", cats);
        out.put("CSINFO", StubRequest.array(r.store.where("csInfo")));
        SalesCodes.merchantInfo(r.store, id, out);

        user.put("PHONE_TOKEN", r.s("PHONE_TOKEN"));
        user.put("LAST_LOGIN", StubStore.format(0, "yyyyMMddHHmmss"));
        r.startSession(id, false);
        return out;
    }

    /** LOGIN {user_id, passwd, APP_VERSION}: the sales-management (SBIZ) login of a user with an SBIZ record; USER and CSINFO. */
    static Object sbizLogin(StubRequest r) throws Exception {
        String id = r.s("user_id");
        JSONObject user = r.store.find("users", "USER_ID", id);
        if (user == null || !user.optString("PASSWD").equals(r.data.optString("passwd"))) {
            throw new Fail("E01", LOGIN_FAILED, moveTo("LOGIN", null));
        }
        JSONObject sbiz = user.optJSONObject("SBIZ");
        if (sbiz == null) throw new Fail("E02", "매출관리 서비스에 가입되어 있지 않습니다.", moveTo("LOGIN", null));
        JSONObject u = new JSONObject();
        u.put("user_id", id);
        Iterator<?> it = sbiz.keys();
        while (it.hasNext()) {
            String k = (String) it.next();
            u.put(k, sbiz.get(k));
        }
        JSONObject out = new JSONObject();
        out.put("USER", u);
        // the app keeps this reply as its login info in place of SALT_LOGI_001's, so the call centres go along
        out.put("CSINFO", StubRequest.array(r.store.where("csInfo")));
        SalesCodes.merchantInfo(r.store, id, out);   // the shops, terminals and card companies the card-sales screens read
        r.startSession(id, true);
        return out;
    }

    /**
     * SALT_TERMS_001 {USER_ID ("" on sign-up), SERVICE_CODE}: terms of that service the user has not
     * answered yet (no termsAgreed row); [] when none (ComTran turns that into {}).
     */
    static Object pendingTerms(StubRequest r) throws Exception {
        String user = r.s("USER_ID");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject term : r.store.where("terms", "SERVICE_CODE", r.s("SERVICE_CODE"))) {
            String no = term.optString("TERMS_NO");
            if (!user.isEmpty() && r.store.find("termsAgreed", "USER_ID", user, "TERMS_NO", no) != null) continue;
            JSONObject out = new JSONObject();
            out.put("TERMS_NO", no);
            out.put("SUBJECT", term.optString("SUBJECT"));
            out.put("CONTENTS", "/terms/" + no + ".html");
            out.put("VITAL_FLAG", term.optString("VITAL_FLAG"));
            rows.add(out);
        }
        sortAsc(rows, "TERMS_NO");
        return StubRequest.array(rows);
    }

    /** SALT_FAVORITES_002 {USER_ID} (login): {TR_CODE_LIST:[{MENU_CODE}]} from the favorites table, by SORT. */
    static Object favorites(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        List<JSONObject> rows = r.store.where("favorites", "USER_ID", user);
        sortAsc(rows, "SORT");
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject item = new JSONObject();
            item.put("MENU_CODE", row.optString("MENU_CODE"));
            list.put(item);
        }
        JSONObject out = new JSONObject();
        out.put("USER_ID", user);
        out.put("TR_CODE_LIST", list);
        return out;
    }

    /**
     * SALT_CUCN_002 {USER_ID, SZ, CURRPAGE} (login): the user's counsel posts, newest first, with
     * REPLY_CNT counted from counselReplies; none = E000 (msgTrError clears the badge).
     */
    static Object counselList(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject post : r.store.where("counsel", "USER_ID", user)) {
            JSONObject out = StubStore.copy(post);
            out.put("REPLY_CNT", String.valueOf(r.store.where("counselReplies", "SEQ_NO", post.optString("SEQ_NO")).size()));
            rows.add(out);
        }
        sortDesc(rows, "REGIST_DATE", "SEQ_NO");
        return StubRequest.listOrNoData(r.page(rows));
    }

    /** SALT_LOGI_002 {}: ends the session; without one E999 (ComTran hands it to msgTrError). */
    static Object saltLogout(StubRequest r) throws Exception {
        if (!r.loggedIn()) throw new Fail("E999", "로그인 상태가 아닙니다.");
        JSONObject user = r.store.find("users", "USER_ID", r.sessionUser());
        if (user != null) user.put("LAST_LOGOUT", StubStore.format(0, "yyyyMMddHHmmss"));
        r.endSession();
        return new JSONObject();
    }

    /** LOGOUT {}: the SBIZ logout; ends the session if there is one. */
    static Object sbizLogout(StubRequest r) throws Exception {
        if (r.loggedIn()) r.endSession();
        return new JSONObject();
    }

    /** SALT_HIST_* (HistoryTran): stores whatever JSON came, with the session's user, in the history table. */
    static Object history(StubRequest r) throws Exception {
        JSONObject row = new JSONObject();
        String seq = r.store.nextNo("history", "SEQ_NO");
        row.put("SEQ_NO", seq);
        row.put("TR_CODE", r.trCode);
        row.put("USER_ID", r.sessionUser());
        row.put("REG_DATE", StubStore.format(0, "yyyyMMddHHmmss"));
        row.put("DATA", r.data);
        r.store.insert("history", row);
        JSONObject out = new JSONObject();
        out.put("SEQ_NO", seq);
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** USER_INFO of a login reply: USER_ID first, then the user's INFO fields. */
    private static JSONObject userInfo(JSONObject user) throws Exception {
        JSONObject info = new JSONObject();
        info.put("USER_ID", user.optString("USER_ID"));
        JSONObject src = user.optJSONObject("INFO");
        if (src != null) {
            Iterator<?> it = src.keys();
            while (it.hasNext()) {
                String k = (String) it.next();
                info.put(k, src.get(k));
            }
        }
        return info;
    }

    /** Extra error-reply fields for the login screens: MOVEPAGE (ComTran's condition) and an optional OBJ. */
    private static JSONObject moveTo(String page, JSONObject obj) throws Exception {
        JSONObject extra = new JSONObject();
        extra.put("MOVEPAGE", page);
        if (obj != null) extra.put("OBJ", obj);
        return extra;
    }

    /** Compares dotted versions by number: "4.5.12" &gt; "4.5.9"; a missing or non-numeric part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? StubRequest.toInt(x[i], 0) : 0;
            int q = i < y.length ? StubRequest.toInt(y[i], 0) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    /** Sorts by the fields, numbers as numbers, ascending. */
    static void sortAsc(List<JSONObject> rows, final String... fields) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                for (String f : fields) {
                    int c = compareValues(a.optString(f), b.optString(f));
                    if (c != 0) return c;
                }
                return 0;
            }
        });
    }

    static void sortDesc(List<JSONObject> rows, String... fields) {
        sortAsc(rows, fields);
        Collections.reverse(rows);
    }

    private static int compareValues(String a, String b) {
        if (a.matches("\\d{1,18}") && b.matches("\\d{1,18}")) return Long.compare(Long.parseLong(a), Long.parseLong(b));
        return a.compareTo(b);
    }
}
