package com.dranodex.saltmobile.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of MeatBox, store music, inspections, FREEPay. Shaped like StartCodes: one method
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
        // shared with other areas: this class answers the store-music packages (TR_CODE 308, 309 for the
        // MRPIZZA path), the store-music coupons (SERVICE_GBN 1) and the card companies (GRP_COD2 07)
        server.register("SALT_COMM_008", orElse(orElse(server.lookup("SALT_COMM_008"), "TR_CODE", "308", PartnerCodes::musicPackages),
                "TR_CODE", "309", PartnerCodes::musicPackages));
        server.register("SALT_CUPN_004", orElse(server.lookup("SALT_CUPN_004"), "SERVICE_GBN", "1", PartnerCodes::musicCoupon));
        server.register("SALT_KTMU_003", PartnerCodes::musicPurchases);
        // the agency's number, also asked by the call-centre screen: kept if another area answers it
        if (server.lookup("SALT_COMM_021") == null) server.register("SALT_COMM_021", PartnerCodes::agencyPhone);
        server.register("SALT_REGULARCHECK_001", PartnerCodes::shopChecks);
        server.register("SALT_REGULARCHECK_002", PartnerCodes::checkDetail);
        server.register("SALT_REGULARCHECK_003", PartnerCodes::checkers);
        server.register("SALT_REGULARCHECK_004", PartnerCodes::registerCheck);
        server.register("SALT_REGULARCHECK_005", PartnerCodes::checkCounts);
        server.register("SALT_REGULARCHECK_006", PartnerCodes::agencyShopChecks);
        // the Smartro membership check and join, also sent by the SBIZ join (STMO_1115): kept if another area answers them
        if (server.lookup("SALT_MEMB_004") == null) server.register("SALT_MEMB_004", PartnerCodes::smartroMerchant);
        if (server.lookup("SALT_MEMB_005") == null) server.register("SALT_MEMB_005", PartnerCodes::smartroJoin);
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

    /** A page of rows for the FREEPay and store-music lists: the page asked for counts from 0 here, and each row carries CURRPAGE (1-based) and TOTPAGE. */
    static JSONArray freepayPage(StubRequest r, List<JSONObject> rows) throws Exception {
        return pageFrom0(rows, StubRequest.toInt(r.s("SZ"), 20), StubRequest.toInt(r.s("CURRPAGE"), 0));
    }

    static JSONArray pageFrom0(List<JSONObject> rows, int size, int page) throws Exception {
        if (rows.isEmpty()) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        size = Math.max(1, size);
        page = Math.max(0, page);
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

    // ---------------------------------------------------------------- store music

    /** SALT_COMM_008 {TR_CODE 308/309, SEL_PKGGBN}: the store-music passes on sale (musicPackages of that TR_CODE and kind), by SORT. */
    static Object musicPackages(StubRequest r) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>(r.store.where("musicPackages", "TR_CODE", r.s("TR_CODE"), "SEL_PKGGBN", r.s("SEL_PKGGBN")));
        java.util.Collections.sort(rows, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt("SORT") - b.optInt("SORT");
            }
        });
        return StubRequest.listOrNoData(rows);
    }

    /**
     * SALT_KTMU_003 {USER_ID, TRADE_GBN 0 approved / 1 cancelled / 2 failed (absent = all), START_DATE, END_DATE, SZ,
     * CURPAGE from 0}: the user's store-music payments (musicSales) of those days, newest first; none: E000.
     */
    static Object musicPurchases(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : r.store.where("musicSales", "USER_ID", user)) {
            if (r.data.has("TRADE_GBN") && !r.s("TRADE_GBN").equals(row.optString("TRADE_GBN"))) continue;
            if (!StubStore.inRange(row.optString("AUTHDATE"), r.s("START_DATE"), r.s("END_DATE"))) continue;
            rows.add(row);
        }
        return pageFrom0(newestFirst(rows, "AUTHDATE"), StubRequest.toInt(r.s("SZ"), 100), StubRequest.toInt(r.s("CURPAGE"), 0));
    }

    /**
     * SALT_CUPN_004 {COUPON_NO, COUPON_PIN_NO, USER_ID, …, SERVICE_GBN 1}: uses an unused store-music coupon
     * (musicCoupons): its pass is kept in musicSales as paid by coupon and the user gets KT_MUSIC_YN Y.
     */
    static Object musicCoupon(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject coupon = r.store.find("musicCoupons", "COUPON_NO", r.s("COUPON_NO").replace("-", ""), "COUPON_PIN_NO", r.s("COUPON_PIN_NO"));
        if (coupon == null) throw new Fail("E001", "쿠폰 번호 또는 PIN 번호를 확인해 주세요.");
        if (!coupon.optString("USED_BY").isEmpty()) throw new Fail("E002", "이미 사용된 쿠폰입니다.");
        JSONObject pass = r.store.find("musicPackages", "SEL_PKG_CODE", coupon.optString("SEL_PKG_CODE"));
        coupon.put("USED_BY", user);
        coupon.put("USED_DATE", StubStore.day(0));
        JSONObject sale = new JSONObject();
        sale.put("USER_ID", user);
        sale.put("AUTHDATE", StubStore.format(0, "yyyy-MM-dd"));
        sale.put("OID", "KTMU" + StubStore.day(0) + r.store.nextNo("musicSales", "SEQ"));
        sale.put("SEQ", r.store.nextNo("musicSales", "SEQ"));
        sale.put("SEL_PKGNAM", pass == null ? "" : pass.optString("SEL_PKGNAM"));
        sale.put("USE_START_DATE", StubStore.format(0, "yyyy-MM-dd"));
        sale.put("USE_END_DATE", StubStore.format(coupon.optInt("DAYS", 30) - 1, "yyyy-MM-dd"));
        sale.put("SALE_PROD_AMT", "0");
        sale.put("SALE_PROD_VAT", "0");
        sale.put("AMT", "0");
        sale.put("PAYMETHOD_NM", "쿠폰");
        sale.put("APPROVE_NM", "승인");
        sale.put("TRADE_GBN", "0");
        sale.put("AUTHCODE", coupon.optString("COUPON_NO"));
        r.store.insert("musicSales", sale);
        JSONObject u = r.store.find("users", "USER_ID", user);
        if (u != null && u.optJSONObject("FLAGS") != null) u.getJSONObject("FLAGS").put("KT_MUSIC_YN", "Y");
        return new JSONObject();
    }

    // ---------------------------------------------------------------- Smartro membership

    /** SALT_MEMB_004 {COMPNO, COMPIDX, PHONE_NO, MEMBID ""}: COMP_GBN 1 with the shop's Smartro merchant IDs (smtMerchants) as VMS_LIST, else COMP_GBN 2. */
    static Object smartroMerchant(StubRequest r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject row : r.store.where("smtMerchants", "COMPNO", r.s("COMPNO"), "COMPIDX", r.s("COMPIDX"))) {
            JSONObject m = new JSONObject();
            m.put("MEMBID", row.optString("MEMBID"));
            m.put("MEMBNAM", row.optString("MEMBNAM"));
            list.put(m);
        }
        JSONObject out = new JSONObject();
        out.put("COMP_GBN", list.length() > 0 ? "1" : "2");
        out.put("VMS_LIST", list);
        return out;
    }

    /** SALT_MEMB_005 {USER_ID, PASSWORD, USER_NAME, MEMBID}: joins the user to the sales service (FLAGS.SBIZ_YN Y, an SBIZ record) for that merchant ID. */
    static Object smartroJoin(StubRequest r) throws Exception {
        JSONObject user = r.store.find("users", "USER_ID", r.s("USER_ID"));
        if (user == null || !user.optString("PASSWD").equals(r.s("PASSWORD"))) throw new Fail("E01", "아이디 또는 비밀번호를 다시 확인하세요.");
        JSONObject merchant = r.store.find("smtMerchants", "MEMBID", r.s("MEMBID"));
        if (merchant == null) throw new Fail("E002", "스마트로 가맹점 정보를 찾을 수 없습니다.");
        JSONObject info = user.optJSONObject("INFO");
        user.getJSONObject("FLAGS").put("SBIZ_YN", "Y");
        if (!user.has("SBIZ")) {
            JSONObject sbiz = new JSONObject();
            sbiz.put("user_type", info == null ? "4" : info.optString("USER_TYPE"));
            sbiz.put("mannum", info == null ? "" : info.optString("MANNUM"));
            sbiz.put("comp_no", merchant.optString("COMPNO"));
            sbiz.put("lo_code", info == null ? "" : info.optString("LO_CODE"));
            sbiz.put("mem_name", merchant.optString("MEMBNAM"));
            sbiz.put("user_name", r.s("USER_NAME"));
            sbiz.put("hp_no", info == null ? "" : info.optString("ID_MOBILE"));
            sbiz.put("reg_date", StubStore.day(0));
            user.put("SBIZ", sbiz);
        }
        return new JSONObject();
    }

    // ---------------------------------------------------------------- regular inspections

    static JSONObject info(StubRequest r, String user) throws Exception {
        JSONObject row = r.store.find("users", "USER_ID", user);
        JSONObject info = row == null ? null : row.optJSONObject("INFO");
        return info == null ? new JSONObject() : info;
    }

    /** The agency (LO_CODE) that manages a shop: its owner's. */
    static String agencyOf(StubRequest r, String compNo, String compIdx) throws Exception {
        JSONObject shop = r.store.find("shops", "COMP_NO", compNo, "COMP_IDX", compIdx);
        return shop == null ? "" : info(r, shop.optString("USER_ID")).optString("LO_CODE");
    }

    /** The shops an agency manages: those whose owner's LO_CODE is the agency's. */
    static List<JSONObject> managedShops(StubRequest r, String lo) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (lo.isEmpty()) return out;
        for (JSONObject shop : r.store.where("shops")) {
            if (lo.equals(info(r, shop.optString("USER_ID")).optString("LO_CODE"))) out.add(shop);
        }
        return out;
    }

    /** The shop's latest check whose CHECK_DATE lies in [from, to], or null. */
    static JSONObject latestCheck(StubRequest r, JSONObject shop, String from, String to) throws Exception {
        JSONObject latest = null;
        for (JSONObject c : r.store.where("regularChecks", "TAXNO", shop.optString("COMP_NO"), "TAXIDX", shop.optString("COMP_IDX"))) {
            if (!StubStore.inRange(c.optString("CHECK_DATE"), from, to)) continue;
            if (latest == null || c.optString("CHECK_DATE").compareTo(latest.optString("CHECK_DATE")) > 0) latest = c;
        }
        return latest;
    }

    /** SALT_COMM_021 {USER_ID}: [{RPREPHNO}] of the member's managing agency ("" when none). */
    static Object agencyPhone(StubRequest r) throws Exception {
        return freepayAgency(r);
    }

    /** SALT_REGULARCHECK_001 {USER_ID}: the checks of the merchant's shop (its COMPNO/COMPIDX), newest first; none: E000. */
    static Object shopChecks(StubRequest r) throws Exception {
        JSONObject info = info(r, r.userFor("USER_ID"));
        return StubRequest.listOrNoData(newestFirst(r.store.where("regularChecks", "TAXNO", info.optString("COMPNO"), "TAXIDX", info.optString("COMPIDX")), "WORKNO"));
    }

    /** SALT_REGULARCHECK_002 {WORKNO}: the check with the shop's phone (PHONNO) and the owner's mobile (HP_NO); unknown: E000. */
    static Object checkDetail(StubRequest r) throws Exception {
        r.loginUser();
        JSONObject check = r.s("WORKNO").isEmpty() ? null : r.store.find("regularChecks", "WORKNO", r.s("WORKNO"));
        if (check == null) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        JSONObject out = StubStore.copy(check);
        JSONObject shop = r.store.find("shops", "COMP_NO", check.optString("TAXNO"), "COMP_IDX", check.optString("TAXIDX"));
        out.put("PHONNO", shop == null ? "" : shop.optString("PHONNO"));
        out.put("HP_NO", shop == null ? "" : shop.optString("RPRESPHNO"));
        return out;
    }

    /** SALT_REGULARCHECK_003 {COMPNO, COMPIDX}: the IDs of the checkers of the shop's agency (checkers by LO_CODE); none: E000. */
    static Object checkers(StubRequest r) throws Exception {
        r.loginUser();
        String lo = agencyOf(r, r.s("COMPNO"), r.s("COMPIDX"));
        return StubRequest.listOrNoData(lo.isEmpty() ? new ArrayList<JSONObject>() : r.store.where("checkers", "LO_CODE", lo));
    }

    /**
     * SALT_REGULARCHECK_004 {TAXNO, TAXIDX, CHECK_ITEM1-3, CHECK_USER, REG_USER}: keeps the check (dated today) in
     * regularChecks under a new WORKNO. A CHECK_USER who is not a checker of the shop's agency: E001.
     */
    static Object registerCheck(StubRequest r) throws Exception {
        r.loginUser();
        String lo = agencyOf(r, r.s("TAXNO"), r.s("TAXIDX"));
        if (lo.isEmpty() || r.store.find("checkers", "LO_CODE", lo, "USER_ID", r.s("CHECK_USER")) == null) {
            throw new Fail("E001", "등록되지 않은 점검자 아이디입니다.");
        }
        JSONObject row = new JSONObject();
        row.put("WORKNO", String.format("%08d", Long.parseLong(r.store.nextNo("regularChecks", "WORKNO"))));
        for (String f : new String[]{"TAXNO", "TAXIDX", "CHECK_ITEM1", "CHECK_ITEM2", "CHECK_ITEM3", "CHECK_USER", "REG_USER"}) row.put(f, r.s(f));
        row.put("CHECK_DATE", StubStore.day(0));
        row.put("REG_DATE", StubStore.day(0));
        r.store.insert("regularChecks", row);
        return new JSONObject();
    }

    /** SALT_REGULARCHECK_005 {USER_ID, START_CHECK_DATE, END_CHECK_DATE}: of the agency's shops, how many were checked in the period. */
    static Object checkCounts(StubRequest r) throws Exception {
        List<JSONObject> shops = managedShops(r, info(r, r.userFor("USER_ID")).optString("LO_CODE"));
        int done = 0;
        for (JSONObject shop : shops) if (latestCheck(r, shop, r.s("START_CHECK_DATE"), r.s("END_CHECK_DATE")) != null) done++;
        JSONObject out = new JSONObject();
        out.put("TOT_COUNT", String.valueOf(shops.size()));
        out.put("COMP_COUNT", String.valueOf(done));
        out.put("NOT_COMP_COUNT", String.valueOf(shops.size() - done));
        return out;
    }

    /**
     * SALT_REGULARCHECK_006 {USER_ID, START_REG_DATE, END_REG_DATE, SEARCH_GBN 0 business no. / 1 shop name / 2 checker /
     * 3 result, SEARCH_VALUE (Y done / N not done for 3)}: one row per shop of the agency with its latest check of the
     * period (RESULT 완료, or 미완료 with no WORKNO); none: E000.
     */
    static Object agencyShopChecks(StubRequest r) throws Exception {
        String gbn = r.s("SEARCH_GBN");
        String value = r.s("SEARCH_VALUE");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject shop : managedShops(r, info(r, r.userFor("USER_ID")).optString("LO_CODE"))) {
            JSONObject check = latestCheck(r, shop, r.s("START_REG_DATE"), r.s("END_REG_DATE"));
            JSONObject row = new JSONObject();
            row.put("MEMBNAM", shop.optString("MEMBNAM"));
            row.put("COMPNO", shop.optString("COMP_NO"));
            row.put("COMPIDX", shop.optString("COMP_IDX"));
            row.put("CHECK_DATE", check == null ? "" : check.optString("CHECK_DATE"));
            row.put("CHECK_USER", check == null ? "" : check.optString("CHECK_USER"));
            row.put("WORKNO", check == null ? "" : check.optString("WORKNO"));
            row.put("RESULT", check == null ? "미완료" : "완료");
            boolean keep;
            if ("0".equals(gbn)) keep = shop.optString("COMP_NO").contains(value.replace("-", ""));
            else if ("1".equals(gbn)) keep = shop.optString("MEMBNAM").contains(value);
            else if ("2".equals(gbn)) keep = row.optString("CHECK_USER").contains(value);
            else if ("3".equals(gbn)) keep = ("Y".equals(value)) == (check != null);
            else keep = true;
            if (keep) rows.add(row);
        }
        return StubRequest.listOrNoData(rows);
    }
}
