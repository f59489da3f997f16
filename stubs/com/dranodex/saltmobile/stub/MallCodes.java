package com.dranodex.saltmobile.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of BC partners mall, franchise brands, group buying, payment page, commercial-area analysis, interest-free instalments. Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-mall.json.
 *
 * SALT_COMM_008 is shared with other areas: this class answers its TR_CODE "116" (group-buy products) and hands
 * every other TR_CODE to the handler registered before it. Orders are paid and cancelled in the payment gateway's
 * pages (SALT_GROUPBUY_002.vt, pay_cancel.vt), which no stand-in plays: nothing here makes an order paid.
 */
public class MallCodes {

    public static void register(StubServer server) {
        final StubServer.Code packages = server.lookup("SALT_COMM_008");
        server.register("SALT_COMM_008", r -> {
            if ("116".equals(r.s("TR_CODE"))) return groupBuyProducts(r);
            if (packages == null) throw new Fail("E404", "지원하지 않는 요청입니다: SALT_COMM_008 " + r.s("TR_CODE"));
            return packages.run(r);
        });
        server.register("SALT_GROUPBUY_004", MallCodes::groupBuyStock);
        server.register("SALT_GROUPBUY_001", MallCodes::groupBuyOrders);
        server.register("SALT_GROUPBUY_005", MallCodes::groupBuyApply);
        server.register("SALT_BCSHOP_002", MallCodes::bcMerchants);
        server.register("SALT_FC_003", MallCodes::fcBrands);
        server.register("SALT_FC_002", MallCodes::fcConsultState);
        server.register("SALT_FC_001", MallCodes::fcConsult);
        server.register("SALT_CARD_MARKETING_001", MallCodes::marketingApply);
        server.register("SALT_CARD_MARKETING_002", MallCodes::marketingCount);
        server.register("SALT_CARD_MARKETING_003", MallCodes::marketingPhoto);
        server.register("SALT_CARD_MARKETING_004", MallCodes::marketingState);
        server.register("SALT_CARD_MARKETING_005", MallCodes::bizReport);
    }

    // ---------------------------------------------------------------- group buying

    /** SALT_COMM_008 {TR_CODE 116, SEL_PKGGBN}: one package whose PROD_LIST is the group-buy products of that kind. */
    static Object groupBuyProducts(StubRequest r) throws Exception {
        JSONObject pkg = new JSONObject();
        pkg.put("SEL_PKGGBN", r.s("SEL_PKGGBN"));
        pkg.put("PROD_LIST", StubRequest.array(r.store.where("groupBuyProducts", "SEL_PKGGBN", r.s("SEL_PKGGBN"))));
        JSONArray out = new JSONArray();
        out.put(pkg);
        return out;
    }

    static JSONObject product(StubRequest r, String prodCode) throws Exception {
        JSONObject p = r.store.find("groupBuyProducts", "PROD_CODE", prodCode);
        if (p == null) throw new Fail("E001", "판매하지 않는 상품입니다.");
        return p;
    }

    /** SALT_GROUPBUY_004 {PROD_CODE, SEL_PKG_CODE}: the product's stock now. */
    static Object groupBuyStock(StubRequest r) throws Exception {
        JSONObject p = product(r, r.s("PROD_CODE"));
        JSONObject out = new JSONObject();
        out.put("PROD_CODE", p.getString("PROD_CODE"));
        out.put("SALE_QRY", p.getInt("SALE_QRY"));
        return out;
    }

    /** SALT_GROUPBUY_001 {USER_ID, F_RECEIVE_DATE, T_RECEIVE_DATE}: the user's orders received in the range, newest first; none is E000. */
    static Object groupBuyOrders(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : r.store.where("groupBuyOrders", "USER_ID", user)) {
            if (StubStore.inRange(o.getString("RECV_DATE"), r.s("F_RECEIVE_DATE"), r.s("T_RECEIVE_DATE"))) rows.add(o);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int d = b.optString("RECV_DATE").compareTo(a.optString("RECV_DATE"));
                return d != 0 ? d : Integer.parseInt(b.optString("SEQ_NO", "0")) - Integer.parseInt(a.optString("SEQ_NO", "0"));
            }
        });
        return StubRequest.listOrNoData(rows);
    }

    /** SALT_GROUPBUY_005 {USER_ID, MOBILENO, MEMO}: keeps the application; a second one is E010 (already applied). */
    static Object groupBuyApply(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        if (r.store.find("groupBuyApplications", "USER_ID", user) != null) throw new Fail("E010", "이미 신청하였습니다.");
        JSONObject row = new JSONObject();
        row.put("USER_ID", user);
        row.put("MOBILENO", r.s("MOBILENO"));
        row.put("MEMO", r.s("MEMO"));
        row.put("REG_DATE", StubStore.day(0));
        r.store.insert("groupBuyApplications", row);
        return new JSONObject();
    }

    // ---------------------------------------------------------------- BC merchants and area reports

    /** SALT_BCSHOP_002 {TAXNO}: the BC Card merchants of that business number; none is E000. */
    static Object bcMerchants(StubRequest r) throws Exception {
        String taxNo = StubStore.digits(r.s("TAXNO"));
        if (taxNo.isEmpty()) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        return StubRequest.listOrNoData(r.store.where("bcMerchants", "TAXNO", taxNo));
    }

    /**
     * SALT_CARD_MARKETING_005 {USER_ID, SUBJ_NO (merchant no.), BUZ_NO (business no.)}: the report service's answer
     * as its reqdata text: resData.HASH_ID of the merchant's latest report, "" while none is ready.
     */
    static Object bizReport(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        JSONObject m = r.store.find("bcMerchants", "MCHTNO", r.s("SUBJ_NO"), "TAXNO", StubStore.digits(r.s("BUZ_NO")));
        if (m == null) throw new Fail("E001", "비씨카드 가맹점이 아닙니다.");
        JSONObject res = new JSONObject();
        res.put("MCHTNO", m.getString("MCHTNO"));
        res.put("HASH_ID", m.optString("REPORT_HASH_ID", ""));
        JSONObject req = new JSONObject();
        req.put("resData", res);
        JSONObject out = new JSONObject();
        out.put("reqdata", req.toString());
        return out;
    }

    // ---------------------------------------------------------------- franchise

    /** SALT_FC_003: the franchise brands. */
    static Object fcBrands(StubRequest r) throws Exception {
        return StubRequest.listOrNoData(r.store.where("fcBrands"));
    }

    /** SALT_FC_002 {USER_ID}: REG_FLAG Y with the consultation kept for the user, else N. */
    static Object fcConsultState(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject row = r.store.find("fcConsults", "USER_ID", user);
        JSONObject out = row == null ? new JSONObject() : StubStore.copy(row);
        out.put("REG_FLAG", row == null ? "N" : "Y");
        return out;
    }

    /** SALT_FC_001 {USER_ID, USER_NAME, PHONENO, ADDR1, ADDR2, SVY_ANS1..3, …}: keeps the consultation request. */
    static Object fcConsult(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject row = r.store.find("fcConsults", "USER_ID", user);
        if (row == null) {
            row = new JSONObject();
            r.store.insert("fcConsults", row);
        }
        row.put("USER_ID", user);
        for (String f : new String[]{"TAXNO", "TAXIDX", "USER_NAME", "PHONENO", "MOBILENO", "ADDR1", "ADDR2", "ZIPNO", "SVY_ANS1", "SVY_ANS2", "SVY_ANS3"}) {
            row.put(f, r.s(f));
        }
        row.put("REG_DATE", StubStore.day(0));
        return StubStore.copy(row);
    }

    // ---------------------------------------------------------------- card marketing (AB1 instalments, AB3 area analysis)

    /** SALT_CARD_MARKETING_001 {USER_ID, MARKETING_CODE, …form}: keeps the application, received today. */
    static Object marketingApply(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        String code = r.s("MARKETING_CODE");
        JSONObject row = r.store.find("cardMarketing", "USER_ID", user, "MARKETING_CODE", code);
        if (row == null) {
            row = new JSONObject();
            r.store.insert("cardMarketing", row);
            row.put("IMG_SRC", "");
            row.put("IMG_NAME", "");
        }
        row.put("USER_ID", user);
        row.put("MARKETING_CODE", code);
        for (String f : new String[]{"STATE", "COMPNO", "COMPIDX", "SHOP_NAME", "USERNAME", "EMAIL", "CATEGORY", "PHONE_NO", "HP_NO", "ADDRESS_1", "ADDRESS_2", "ZIP_CODE"}) {
            row.put(f, r.s(f));
        }
        row.put("RECEIVE_DATE", StubStore.day(0));
        return new JSONObject();
    }

    /** SALT_CARD_MARKETING_002 {USER_ID, MARKETING_CODE}: CNT = the user's applications of that code. */
    static Object marketingCount(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject out = new JSONObject();
        out.put("CNT", String.valueOf(r.store.where("cardMarketing", "USER_ID", user, "MARKETING_CODE", r.s("MARKETING_CODE")).size()));
        return out;
    }

    /** SALT_CARD_MARKETING_003 {USER_ID, MARKETING_CODE, IMG_SRC, IMG_NAME}: the uploaded notice photo of the application. */
    static Object marketingPhoto(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject row = r.store.find("cardMarketing", "USER_ID", user, "MARKETING_CODE", r.s("MARKETING_CODE"));
        if (row == null) throw new Fail("E001", "신청 내역이 없습니다.");
        if (r.s("IMG_SRC").isEmpty() || r.s("IMG_NAME").isEmpty()) throw new Fail("E002", "사진이 없습니다.");
        row.put("IMG_SRC", r.s("IMG_SRC"));
        row.put("IMG_NAME", r.s("IMG_NAME"));
        return new JSONObject();
    }

    /** SALT_CARD_MARKETING_004 {USER_ID, MARKETING_CODE}: [the application] when there is one, else {} (not applied). */
    static Object marketingState(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject row = r.store.find("cardMarketing", "USER_ID", user, "MARKETING_CODE", r.s("MARKETING_CODE"));
        if (row == null) return new JSONObject();
        JSONArray out = new JSONArray();
        out.put(StubStore.copy(row));
        return out;
    }
}
