package com.dranodex.saltmobile.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of insurance, supply (MRO) mall, CCTV, payment history. Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-supply.json.
 *
 * Tables: insuranceTargets (shops the disaster-liability insurance is compulsory for), insurance (a user's
 * enrolment), mroProducts (the supply mall's goods), mroCart (the users' cart rows), mroOrders (paid orders with
 * their BUY_LIST), cctvPackages (the CCTV packages on sale), cctvRequests (Telecop consultation requests),
 * coupons (CCTV coupons, SERVICE_GBN 2), cctvPayments (the payment history).
 *
 * SALT_COMM_008 and SALT_CUPN_004 are shared with other areas: the TR_CODEs / SERVICE_GBN of this area are
 * answered here, any other is handed to the handler registered before.
 */
public class SupplyCodes {

    static final String MRO_TR_CODE = "324";
    static final String CCTV_TR_CODE = "315";
    static final String CCTV_COUPON = "2";

    public static void register(StubServer server) {
        server.register("SALT_DLI_006", SupplyCodes::insuranceTarget);
        server.register("SALT_DLI_008", SupplyCodes::insuranceEntry);
        server.register("SALT_DLI_005", SupplyCodes::insuranceContract);
        server.register("SALT_DLI_011", SupplyCodes::insuranceCertificate);

        StubServer.Code packages = server.lookup("SALT_COMM_008");
        server.register("SALT_COMM_008", r -> {
            if (MRO_TR_CODE.equals(r.s("TR_CODE"))) return mroProducts(r);
            if (CCTV_TR_CODE.equals(r.s("TR_CODE"))) return cctvPackages(r);
            return other(packages, r);
        });
        server.register("SALT_CART_001", SupplyCodes::cart);
        server.register("SALT_CART_002", SupplyCodes::addToCart);
        server.register("SALT_CART_003", SupplyCodes::removeFromCart);
        server.register("SALT_MRO_001", SupplyCodes::mroOrders);

        server.register("SALT_CCTV_013", SupplyCodes::cctvRequest);
        StubServer.Code coupons = server.lookup("SALT_CUPN_004");
        server.register("SALT_CUPN_004", r -> CCTV_COUPON.equals(r.s("SERVICE_GBN")) ? useCctvCoupon(r) : other(coupons, r));
        server.register("SALT_CCTV_007", SupplyCodes::cctvPayments);
    }

    private static Object other(StubServer.Code before, StubRequest r) throws Exception {
        if (before == null) throw new Fail("E404", "처리할 수 없는 요청입니다: " + r.trCode);
        return before.run(r);
    }

    // ---------------------------------------------------------------- insurance

    /** SALT_DLI_006 {COMPNO, COMPIDX}: POSS_FLAG Y and the facility kind VABSNAM when the shop must be insured. */
    static Object insuranceTarget(StubRequest r) throws Exception {
        r.loginUser();
        JSONObject target = r.store.find("insuranceTargets", "COMPNO", r.s("COMPNO"), "COMPIDX", r.s("COMPIDX"));
        JSONObject out = new JSONObject();
        out.put("POSS_FLAG", target == null ? "N" : "Y");
        out.put("VABSNAM", target == null ? "" : target.optString("VABSNAM"));
        return out;
    }

    /** SALT_DLI_008 {USER_ID}: ENTRY_FLAG Y when the user has an enrolment. */
    static Object insuranceEntry(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject out = new JSONObject();
        out.put("ENTRY_FLAG", r.store.find("insurance", "USER_ID", user) == null ? "N" : "Y");
        return out;
    }

    /** SALT_DLI_005 {USER_ID}: the enrolment's contract and contractor fields; none = E000. */
    static Object insuranceContract(StubRequest r) throws Exception {
        return fields(enrolment(r), "GOODS_NAME", "STOCK_NUM", "CNTR_TERM", "CNTR_STATUS_NM", "CONTRACTORS",
                "SBSER_NAME", "CNTR_MCHT_ADDR", "ADDR", "MOBILENO");
    }

    /** SALT_DLI_011 {USER_ID}: the certificate fields, AMT as a number; none = E000. */
    static Object insuranceCertificate(StubRequest r) throws Exception {
        JSONObject row = enrolment(r);
        JSONObject out = fields(row, "CNTRNO", "OPEN_DATE", "CNTR_FROM_TERMS", "CNTR_BIZ", "SBSER_NAME", "MCHT_NAME",
                "SHOP_MCC_NM", "OPTIONS");
        out.put("AMT", row.optInt("AMT"));
        return out;
    }

    private static JSONObject enrolment(StubRequest r) throws Exception {
        JSONObject row = r.store.find("insurance", "USER_ID", r.userFor("USER_ID"));
        if (row == null) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        return row;
    }

    private static JSONObject fields(JSONObject row, String... names) throws Exception {
        JSONObject out = new JSONObject();
        for (String f : names) out.put(f, row.optString(f));
        return out;
    }

    // ---------------------------------------------------------------- supply (MRO) mall

    /** SALT_COMM_008 {TR_CODE 324, SEL_PKGGBN}: one package whose PROD_LIST is the mall's goods of that kind. */
    static Object mroProducts(StubRequest r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject p : r.store.where("mroProducts", "SEL_PKGGBN", r.s("SEL_PKGGBN"))) list.put(p);
        if (list.length() == 0) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        JSONObject pkg = new JSONObject();
        pkg.put("TR_CODE", MRO_TR_CODE);
        pkg.put("PROD_LIST", list);
        return new JSONArray().put(pkg);
    }

    /** SALT_CART_001 {USER_ID}: the user's cart rows with the goods' name, price and delivery fee; empty = E000. */
    static Object cart(StubRequest r) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : r.store.where("mroCart", "USER_ID", r.userFor("USER_ID"))) {
            JSONObject p = r.store.find("mroProducts", "PROD_CODE", c.optString("PROD_CODE"));
            if (p == null) continue;
            JSONObject row = StubStore.copy(c);
            row.put("QRY", c.optInt("QRY"));
            row.put("SALE_AMT", p.optInt("SEL_AMT"));
            row.put("DLVR_AMT", p.optInt("DLVR_AMT"));
            for (String f : new String[]{"PROD_NAME", "CONTENTS", "SEL_PROD_MEMO", "IMG_NAME", "IMG_URL"}) {
                if (p.has(f)) row.put(f, p.get(f));
            }
            rows.add(row);
        }
        return StubRequest.listOrNoData(rows);
    }

    /** SALT_CART_002 {PROD_CODE, PKG_CODE, QRY, SERVICE_CODE, USER_ID}: adds the goods, or the quantity to its row. */
    static Object addToCart(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        if (r.store.find("mroProducts", "PROD_CODE", r.s("PROD_CODE")) == null) {
            throw new Fail("E001", "판매하지 않는 상품입니다.");
        }
        int qty = StubRequest.toInt(r.s("QRY"), 0);
        if (qty < 1) throw new Fail("E002", "수량을 확인해 주십시오.");
        JSONObject row = r.store.find("mroCart", "USER_ID", user, "PROD_CODE", r.s("PROD_CODE"), "PKG_CODE", r.s("PKG_CODE"));
        if (row == null) {
            row = new JSONObject();
            row.put("CARTNO", r.store.nextNo("mroCart", "CARTNO"));
            row.put("USER_ID", user);
            row.put("PROD_CODE", r.s("PROD_CODE"));
            row.put("PKG_CODE", r.s("PKG_CODE"));
            row.put("SERVICE_CODE", r.s("SERVICE_CODE"));
            row.put("QRY", 0);
            r.store.insert("mroCart", row);
        }
        row.put("QRY", row.optInt("QRY") + qty);
        return new JSONObject().put("CARTNO", row.getString("CARTNO"));
    }

    /** SALT_CART_003 {PROD_LIST [{CARTNO, USER_ID, …}]}: removes those rows of the logged-in user's cart. */
    static Object removeFromCart(StubRequest r) throws Exception {
        String user = r.loginUser();
        Object listed = r.data.opt("PROD_LIST");
        JSONArray list = listed instanceof JSONArray ? (JSONArray) listed : new JSONArray(r.s("PROD_LIST").isEmpty() ? "[]" : r.s("PROD_LIST"));
        List<JSONObject> gone = new ArrayList<JSONObject>();
        for (int i = 0; i < list.length(); i++) {
            gone.addAll(r.store.where("mroCart", "USER_ID", user, "CARTNO", list.getJSONObject(i).optString("CARTNO")));
        }
        if (gone.isEmpty()) throw new Fail("E001", "삭제할 상품이 없습니다.");
        r.store.delete("mroCart", gone);
        return new JSONObject().put("DEL_CNT", gone.size());
    }

    /** SALT_MRO_001 {USER_ID, F_RECEIVE_DATE, T_RECEIVE_DATE}: the user's orders received in the range, newest first. */
    static Object mroOrders(StubRequest r) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : r.store.where("mroOrders", "USER_ID", r.userFor("USER_ID"))) {
            if (StubStore.inRange(o.optString("RECEIVE_DATE"), r.s("F_RECEIVE_DATE"), r.s("T_RECEIVE_DATE"))) rows.add(o);
        }
        newestFirst(rows, "RECEIVE_DATE");
        return StubRequest.listOrNoData(rows);
    }

    // ---------------------------------------------------------------- CCTV

    /** SALT_COMM_008 {TR_CODE 315, SEL_PKGGBN}: the CCTV packages, by PROD_GBN. */
    static Object cctvPackages(StubRequest r) throws Exception {
        List<JSONObject> rows = r.store.where("cctvPackages", "SEL_PKGGBN", r.s("SEL_PKGGBN"));
        sortBy(rows, "PROD_GBN");
        return StubRequest.listOrNoData(rows);
    }

    /** SALT_CCTV_013 {USER_ID, BUYER_PHONE, PROD_NAME, AGREE_FLAG}: keeps the consultation request. */
    static Object cctvRequest(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        if (!"Y".equals(r.s("AGREE_FLAG"))) throw new Fail("E001", "신청 정보 제공에 동의하여 주시기 바랍니다.");
        JSONObject row = new JSONObject();
        row.put("REQ_NO", r.store.nextNo("cctvRequests", "REQ_NO"));
        row.put("USER_ID", user);
        row.put("BUYER_PHONE", r.s("BUYER_PHONE"));
        row.put("PROD_NAME", r.s("PROD_NAME"));
        row.put("AGREE_FLAG", "Y");
        row.put("REG_DATE", StubStore.day(0));
        r.store.insert("cctvRequests", row);
        return new JSONObject().put("REQ_NO", row.getString("REQ_NO"));
    }

    /**
     * SALT_CUPN_004 {COUPON_NO, COUPON_PIN_NO, USER_ID, BUYERNAME, BUYERTEL, BUYEREMAIL, SERVICE_GBN 2}: uses an
     * unused CCTV coupon; its package is paid, so the payment history shows it.
     */
    static Object useCctvCoupon(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject coupon = r.store.find("coupons", "SERVICE_GBN", CCTV_COUPON, "COUPON_NO", r.s("COUPON_NO"));
        if (coupon == null || !coupon.optString("COUPON_PIN_NO").equals(r.s("COUPON_PIN_NO"))) {
            throw new Fail("E001", "쿠폰번호 또는 PIN 번호를 확인해 주십시오.");
        }
        if ("Y".equals(coupon.optString("USED_YN"))) throw new Fail("E002", "이미 사용된 쿠폰입니다.");
        coupon.put("USED_YN", "Y");
        coupon.put("USED_BY", user);
        coupon.put("USED_DATE", StubStore.day(0));
        JSONObject pay = new JSONObject();
        pay.put("USER_ID", user);
        pay.put("OID", "CPN" + r.s("COUPON_NO"));
        pay.put("AUTHDATE", StubStore.day(0));
        pay.put("AUTHCODE", coupon.optString("COUPON_NO"));
        pay.put("SEL_PKGNAM", coupon.optString("SEL_PKGNAM"));
        pay.put("SEL_PKG_CODE", coupon.optString("SEL_PKG_CODE"));
        pay.put("AMT", coupon.optString("AMT"));
        pay.put("PAYMETHOD_NM", "쿠폰");
        pay.put("APPROVE_GBN", "0");
        pay.put("APPROVE_NM", "승인");
        pay.put("SRC_CANCEL_YN", "N");
        pay.put("PROD_YN", "N");
        r.store.insert("cctvPayments", pay);
        return new JSONObject().put("OID", pay.getString("OID"));
    }

    /**
     * SALT_CCTV_007 {USER_ID, TRADE_GBN, START_DATE, END_DATE, SZ, CURRPAGE}: the user's payments in the range,
     * newest first, one page of SZ rows; CURRPAGE counts from 0 and each row answers the page's number from 1
     * with TOTPAGE, so the screen asks for more while CURRPAGE &lt; TOTPAGE. None = E000.
     */
    static Object cctvPayments(StubRequest r) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject p : r.store.where("cctvPayments", "USER_ID", r.userFor("USER_ID"))) {
            if (StubStore.inRange(p.optString("AUTHDATE"), r.s("START_DATE"), r.s("END_DATE"))) rows.add(p);
        }
        newestFirst(rows, "AUTHDATE");
        int size = Math.max(1, StubRequest.toInt(r.s("SZ"), 10));
        int page = Math.max(0, StubRequest.toInt(r.s("CURRPAGE"), 0));
        int pages = (rows.size() + size - 1) / size;
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = page * size; i < Math.min(rows.size(), (page + 1) * size); i++) {
            JSONObject row = StubStore.copy(rows.get(i));
            row.put("ROWNUM", String.valueOf(i + 1));
            row.put("CURRPAGE", String.valueOf(page + 1));
            row.put("TOTPAGE", String.valueOf(pages));
            row.put("TOTCOUNT", String.valueOf(rows.size()));
            out.add(row);
        }
        return StubRequest.listOrNoData(out);
    }

    // ---------------------------------------------------------------- helpers

    private static void newestFirst(List<JSONObject> rows, String field) {
        sortBy(rows, field);
        Collections.reverse(rows);
    }

    private static void sortBy(List<JSONObject> rows, String field) {
        Collections.sort(rows, (a, b) -> a.optString(field).compareTo(b.optString(field)));
    }
}
