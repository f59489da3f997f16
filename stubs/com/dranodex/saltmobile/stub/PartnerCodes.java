package com.dranodex.saltmobile.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of MeatBox, store music, inspections, FREEPay (issues 15, 16). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-partner.json.
 */
public class PartnerCodes {

    public static void register(StubServer server) {
        server.register("SALT_COMM_026", PartnerCodes::partnerMember);

        server.register("SALT_FREEPAY_010", PartnerCodes::freepayDevice);
        server.register("SALT_FREEPAY_011", PartnerCodes::freepaySupport);
        server.register("SALT_FREEPAY_005", PartnerCodes::freepayState);
        server.register("SALT_FREEPAY_004", PartnerCodes::freepayApply);
        server.register("SALT_FREEPAY_006", PartnerCodes::freepayRequests);
        server.register("SALT_FREEPAY_007", PartnerCodes::freepayPayments);
        server.register("SALT_FREEPAY_008", PartnerCodes::freepayAgency);
        server.register("SALT_FREEPAY_009", PartnerCodes::freepayProducts);
        server.register("SALT_FREEPAY_013", PartnerCodes::cardMerchantNos);
        // shared with other areas: this class answers the card companies (GRP_COD1 SG, GRP_COD2 07)
        server.register("SALT_COMM_020", orElse(server.lookup("SALT_COMM_020"), "GRP_COD2", "07", PartnerCodes::cardCompanies));
    }

    /** Runs mine when the request's field has the value, else the handler registered before (E404 when none). */
    static StubServer.Code orElse(final StubServer.Code before, final String field, final String value, final StubServer.Code mine) {
        return new StubServer.Code() {
            @Override
            public Object run(StubRequest r) throws Exception {
                if (value.equals(r.s(field))) return mine.run(r);
                if (before != null) return before.run(r);
                throw new Fail("E404", "처리할 수 없는 요청입니다: " + r.trCode);
            }
        };
    }

    /** SALT_COMM_026 {USER_ID, SERVICE_CODE}: CNT = the user's rows in partnerMembers for that partner service. */
    static Object partnerMember(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject out = new JSONObject();
        out.put("CNT", String.valueOf(r.store.where("partnerMembers", "USER_ID", user, "SERVICE_CODE", r.s("SERVICE_CODE")).size()));
        return out;
    }

    // ---------------------------------------------------------------- FREEPay

    /** Proc states of an application (freepayRequests.PROC_STATE) as the request list shows them. */
    private static final String[][] PROC_STATES = {{"A", "등록중"}, {"Y", "등록완료"}, {"E", "등록실패"}};

    /** SALT_FREEPAY_010 {TERM_CODE}: the model's row of freepayDevices (TERM_CODE, PAYON, NFC); {} for an unknown model. */
    static Object freepayDevice(StubRequest r) throws Exception {
        JSONObject device = r.store.find("freepayDevices", "TERM_CODE", r.s("TERM_CODE"));
        JSONObject out = new JSONObject();
        if (device == null) return out;
        out.put("TERM_CODE", device.optString("TERM_CODE"));
        out.put("PAYON", device.optString("PAYON"));
        out.put("NFC", device.optString("NFC"));
        return out;
    }

    /** SALT_FREEPAY_011 {TERM_CODE, OS_VER x.y.z}: SUPPORT_FLAG Y for a listed model whose OS is at least its MIN_OS_VER. */
    static Object freepaySupport(StubRequest r) throws Exception {
        JSONObject device = r.store.find("freepayDevices", "TERM_CODE", r.s("TERM_CODE"));
        boolean ok = device != null && compareVersions(r.s("OS_VER"), device.optString("MIN_OS_VER")) >= 0;
        JSONObject out = new JSONObject();
        out.put("SUPPORT_FLAG", ok ? "Y" : "N");
        return out;
    }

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

    /** SALT_FREEPAY_005 {USER_ID, TAXNO, TAXIDX, TERMINAL_HP_NO}: PROC_STATE of the shop's latest application, X when none. */
    static Object freepayState(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject latest = null;
        for (JSONObject row : r.store.where("freepayRequests", "USER_ID", user, "TAXNO", r.s("TAXNO"), "TAXIDX", r.s("TAXIDX"))) {
            if (latest == null || row.optString("REQ_NO").compareTo(latest.optString("REQ_NO")) > 0) latest = row;
        }
        JSONObject out = new JSONObject();
        out.put("PROC_STATE", latest == null ? "X" : latest.optString("PROC_STATE"));
        return out;
    }

    /**
     * SALT_FREEPAY_004 {USER_ID, SMT_FLAG, TAXNO, TAXIDX, TERMINAL_HP_NO, REQ_GBN 1 = apply / 3 = self-report, …}: keeps
     * the application in freepayRequests (PROC_STATE A) and answers {}. A phone already applied for answers ERRCODE ""
     * with MSG2 / MSG, which the screens show before going on.
     */
    static Object freepayApply(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        String phone = r.s("TERMINAL_HP_NO");
        if (!phone.matches("01[0-9]{8,9}")) throw new Fail("E001", "휴대폰 번호를 확인해 주세요.");
        if (r.s("TAXNO").length() != 10) throw new Fail("E002", "사업자 번호를 확인해 주세요.");
        for (JSONObject row : r.store.where("freepayRequests", "USER_ID", user, "MOBILENO", phone)) {
            if (!"E".equals(row.optString("PROC_STATE"))) {
                JSONObject extra = new JSONObject();
                extra.put("MSG2", "신청 확인");
                throw new Fail("", "이미 FreePay를 신청한 휴대폰 번호입니다. 신청 내역에서 진행 상태를 확인해 주세요.", extra);
            }
        }
        JSONObject row = new JSONObject();
        row.put("REQ_NO", String.format("%06d", Integer.parseInt(r.store.nextNo("freepayRequests", "REQ_NO"))));
        row.put("USER_ID", user);
        row.put("TAXNO", r.s("TAXNO"));
        row.put("TAXIDX", r.s("TAXIDX"));
        row.put("MOBILENO", phone);
        row.put("REQ_GBN", r.s("REQ_GBN"));
        row.put("SMT_FLAG", r.s("SMT_FLAG"));
        row.put("RECEIVE_DATE", StubStore.day(0));
        row.put("PROC_STATE", "A");
        for (String f : new String[]{"SHOP_NAME", "RPRE_NAME", "ZIP_CODE", "ADDRESS_1", "ADDRESS_2", "BIRTH_DATE", "CORPNO"}) {
            if (r.data.has(f)) row.put(f, r.s(f));
        }
        if (r.data.has("S_CARDLIST")) row.put("S_CARDLIST", r.data.opt("S_CARDLIST"));
        r.store.insert("freepayRequests", row);
        return new JSONObject();
    }

    /** A page of rows for the FREEPay lists: CURRPAGE counts from 0 here, and each row carries CURRPAGE (1-based) and TOTPAGE. */
    static JSONArray freepayPage(StubRequest r, List<JSONObject> rows) throws Exception {
        if (rows.isEmpty()) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        int size = Math.max(1, StubRequest.toInt(r.s("SZ"), 20));
        int page = Math.max(0, StubRequest.toInt(r.s("CURRPAGE"), 0));
        int total = (rows.size() + size - 1) / size;
        JSONArray out = new JSONArray();
        for (int i = page * size; i < Math.min(rows.size(), (page + 1) * size); i++) {
            JSONObject row = StubStore.copy(rows.get(i));
            row.put("CURRPAGE", String.valueOf(page + 1));
            row.put("TOTPAGE", String.valueOf(total));
            out.put(row);
        }
        if (out.length() == 0) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        return out;
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows, final String field) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
        java.util.Collections.sort(sorted, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString(field).compareTo(a.optString(field));
            }
        });
        return sorted;
    }

    /** SALT_FREEPAY_006 {USER_ID, CURRPAGE, SZ}: the user's applications, newest first, PROC_STATE as its label. */
    static Object freepayRequests(StubRequest r) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : newestFirst(r.store.where("freepayRequests", "USER_ID", r.userFor("USER_ID")), "REQ_NO")) {
            JSONObject out = new JSONObject();
            out.put("RECEIVE_DATE", row.optString("RECEIVE_DATE"));
            out.put("MOBILENO", row.optString("MOBILENO"));
            String state = row.optString("PROC_STATE");
            for (String[] s : PROC_STATES) if (s[0].equals(state)) state = s[1];
            out.put("PROC_STATE", state);
            rows.add(out);
        }
        return freepayPage(r, rows);
    }

    /** SALT_FREEPAY_007 {USER_ID, CURRPAGE, SZ}: the user's FREEPay payments (freepayPayments), newest first. */
    static Object freepayPayments(StubRequest r) throws Exception {
        return freepayPage(r, newestFirst(r.store.where("freepayPayments", "USER_ID", r.userFor("USER_ID")), "RECEIVE_DATE"));
    }

    /** SALT_FREEPAY_008 {USER_ID}: [{RPREPHNO}] of the user's managing agency (agencies by the user's LO_CODE; "" when none). */
    static Object freepayAgency(StubRequest r) throws Exception {
        JSONObject user = r.store.find("users", "USER_ID", r.userFor("USER_ID"));
        String lo = user == null ? "" : user.optJSONObject("INFO").optString("LO_CODE");
        JSONObject agency = lo.isEmpty() ? null : r.store.find("agencies", "LO_CODE", lo);
        JSONObject row = new JSONObject();
        row.put("RPREPHNO", agency == null ? "" : agency.optString("RPREPHNO"));
        JSONArray out = new JSONArray();
        out.put(row);
        return out;
    }

    /** SALT_FREEPAY_009 {}: the devices on sale (freepayProducts), by SORT. */
    static Object freepayProducts(StubRequest r) throws Exception {
        r.loginUser();
        List<JSONObject> rows = new ArrayList<JSONObject>(r.store.where("freepayProducts"));
        java.util.Collections.sort(rows, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt("SORT") - b.optInt("SORT");
            }
        });
        return StubRequest.listOrNoData(rows);
    }

    /** SALT_COMM_020 {GRP_COD1 SG, GRP_COD2 07}: the card companies (commCodes of that group), by SORT. */
    static Object cardCompanies(StubRequest r) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : r.store.where("commCodes", "GRP_COD1", r.s("GRP_COD1"), "GRP_COD2", r.s("GRP_COD2"))) rows.add(row);
        java.util.Collections.sort(rows, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt("SORT") - b.optInt("SORT");
            }
        });
        return StubRequest.listOrNoData(rows);
    }

    /** SALT_FREEPAY_013 {INST_CODE, TAXNO, TAXIDX}: the shop's merchant numbers at that card company (cardMerchants); none: E000. */
    static Object cardMerchantNos(StubRequest r) throws Exception {
        r.loginUser();
        return StubRequest.listOrNoData(r.store.where("cardMerchants", "INST_CODE", r.s("INST_CODE"), "TAXNO", r.s("TAXNO"), "TAXIDX", r.s("TAXIDX")));
    }
}
