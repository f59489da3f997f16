package com.dranodex.saltmobile.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of sign-up, member and shop information, SBIZ membership, card sales. Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-join.json. The card-sales codes are in SalesCodes.
 *
 * Sign-up reads the VAN's merchant registry (the shops table: a row without USER_ID is a merchant
 * no member has claimed yet), the other VANs' merchants (otherVanShops) and BC Card's merchants
 * (bcMerchants, answered by MallCodes); SALT_MEMB_003 creates the member in users (and claims or adds its shop), so the new ID
 * then logs in.
 */
public class JoinCodes {

    public static void register(StubServer server) {
        SalesCodes.register(server);
        server.register("SALT_MEMB_001", JoinCodes::idCheck);
        server.register("SALT_MEMB_002", JoinCodes::shopsByBizNo);
        server.register("SALT_MEMB_003", JoinCodes::join);
        server.register("SALT_MEMB_004", JoinCodes::vanMember);
        server.register("SALT_MEMB_005", JoinCodes::sbizJoin);
        server.register("SALT_MEMB_018", JoinCodes::otherVanShops);
        server.register("SALT_GMARKET_EVENT_001", JoinCodes::deliveryEvent);
        // The phone codes and the terms answer are the account area's (AccountCodes, registered first);
        // these answer them the same way until it does.
        if (server.lookup("SALT_COMM_016") == null) server.register("SALT_COMM_016", JoinCodes::sendAuthCode);
        if (server.lookup("SALT_COMM_017") == null) server.register("SALT_COMM_017", JoinCodes::checkAuthCode);
        if (server.lookup("SALT_TERMS_002") == null) server.register("SALT_TERMS_002", JoinCodes::agreeTerms);
        if (server.lookup("SALT_MEMB_014") == null) server.register("SALT_MEMB_014", JoinCodes::updateMemberInfo);
    }

    /** SALT_MEMB_014 {USER_ID (login), EMAIL, SHOP_PHONE_NO, ZIP_CODE, ADDRESS_1/2, SHOP_NAME, COMPNO, COMPIDX …}: keeps what is given in the member's info. */
    static Object updateMemberInfo(StubRequest r) throws Exception {
        JSONObject user = r.store.find("users", "USER_ID", r.userFor("USER_ID"));
        JSONObject info = user.getJSONObject("INFO");
        String[][] fields = {{"USER_NAME", "USER_NAME"}, {"PHONE_NO", "ID_MOBILE"}, {"SHOP_NAME", "ID_DESC"},
                {"SHOP_PHONE_NO", "ID_PHONE"}, {"ZIP_CODE", "ID_ZIPC"}, {"ADDRESS_1", "ID_ADDR1"},
                {"ADDRESS_2", "ID_ADDR2"}, {"EMAIL", "ID_EMAIL"}, {"COMPNO", "COMPNO"}, {"COMPIDX", "COMPIDX"}};
        for (String[] f : fields) {
            if (r.data.has(f[0]) && !r.s(f[0]).isEmpty()) info.put(f[1], r.s(f[0]));
        }
        return new JSONObject();
    }

    private static final java.util.Random RANDOM = new java.util.Random();

    /** SALT_COMM_016 {PHONE_NO}: issues a 6-digit code for the phone (kept in authCodes, as the SMS sent); AUTH_NO names it. */
    static Object sendAuthCode(StubRequest r) throws Exception {
        String phone = StubStore.digits(r.s("PHONE_NO"));
        if (phone.length() < 10) throw new Fail("E001", "휴대폰 번호를 확인해 주세요.");
        JSONObject row = new JSONObject();
        String no = r.store.nextNo("authCodes", "AUTH_NO");
        row.put("AUTH_NO", no);
        row.put("PHONE_NO", phone);
        row.put("CODE", String.format(java.util.Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
        row.put("ISSUED", String.valueOf(System.currentTimeMillis()));
        r.store.insert("authCodes", row);
        JSONObject out = new JSONObject();
        out.put("AUTH_NO", no);
        return out;
    }

    /** SALT_COMM_017 {AUTH_NO, AUTH_VAL}: the typed code must be the one issued, within 5 minutes. */
    static Object checkAuthCode(StubRequest r) throws Exception {
        JSONObject row = r.store.find("authCodes", "AUTH_NO", r.s("AUTH_NO"));
        if (row == null) throw new Fail("E001", "인증번호를 다시 요청해 주세요.");
        if (System.currentTimeMillis() - Long.parseLong(row.optString("ISSUED")) > 5 * 60 * 1000L) {
            throw new Fail("E002", "인증시간이 지났습니다. 인증번호를 다시 요청해 주세요.");
        }
        if (!row.optString("CODE").equals(r.s("AUTH_VAL"))) throw new Fail("E003", "인증번호가 일치하지 않습니다.");
        row.put("VERIFIED", "Y");
        return new JSONObject();
    }

    /** SALT_TERMS_002 {TERMS_LIST:[{USER_ID, TERMS_NO, TERMS_FLAG}]}: keeps each answer in termsAgreed. */
    static Object agreeTerms(StubRequest r) throws Exception {
        JSONArray list = r.data.optJSONArray("TERMS_LIST");
        if (list == null || list.length() == 0) throw new Fail("E001", "약관 동의 내역이 없습니다.");
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            String user = t.optString("USER_ID");
            String no = t.optString("TERMS_NO");
            if (r.store.find("users", "USER_ID", user) == null) throw new Fail("E002", "회원 정보가 없습니다: " + user);
            r.store.delete("termsAgreed", r.store.where("termsAgreed", "USER_ID", user, "TERMS_NO", no));
            JSONObject row = new JSONObject();
            row.put("USER_ID", user);
            row.put("TERMS_NO", no);
            row.put("TERMS_FLAG", "Y".equals(t.optString("TERMS_FLAG")) ? "Y" : "N");
            row.put("AGREE_DATE", StubStore.day(0));
            r.store.insert("termsAgreed", row);
        }
        return new JSONObject();
    }

    /** SALT_MEMB_001 {USER_ID}: success when the ID is free; a taken or too short ID is an error the screen shows. */
    static Object idCheck(StubRequest r) throws Exception {
        String id = r.s("USER_ID");
        if (id.length() < 7) throw new Fail("E002", "사용자ID를 7자 이상 입력해 주십시오.");
        if (r.store.find("users", "USER_ID", id) != null) throw new Fail("E001", "이미 사용 중인 아이디입니다.");
        return new JSONObject();
    }

    /** SALT_MEMB_002 {COMPNO}: the registry's shops of that business number; none = E000 (the other-VAN path). */
    static Object shopsByBizNo(StubRequest r) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        List<JSONObject> rows = r.store.where("shops", "COMP_NO", StubStore.digits(r.s("COMPNO")));
        StartCodes.sortAsc(rows, "COMP_IDX");
        for (JSONObject shop : rows) {
            JSONObject row = new JSONObject();
            row.put("COMPNO", shop.optString("COMP_NO"));
            row.put("COMPIDX", shop.optString("COMP_IDX"));
            row.put("MEMBNAM", shop.optString("MEMBNAM"));
            row.put("SHOP_GBN", shop.optString("SHOP_GBN"));
            row.put("VMS_GBN", shop.optString("VMS_GBN"));
            row.put("RPRESPHNO", shop.optString("RPRESPHNO"));
            row.put("ZIPNO1", shop.optString("ZIPNO1"));
            row.put("CRTADR1", shop.optString("CRTADR1"));
            row.put("CRTADR1_1", shop.optString("CRTADR1_1"));
            row.put("PHONNO", shop.optString("PHONNO"));
            row.put("EMAIL", shop.optString("EMAIL"));
            out.add(row);
        }
        return StubRequest.listOrNoData(out);
    }

    /** SALT_MEMB_018 {TAXNO}: another VAN's merchants of that business number; [] when none (the app then registers it as new). */
    static Object otherVanShops(StubRequest r) throws Exception {
        List<JSONObject> rows = r.store.where("otherVanShops", "TAXNO", StubStore.digits(r.s("TAXNO")));
        StartCodes.sortAsc(rows, "TAXIDX");
        return StubRequest.array(rows);
    }


    /**
     * SALT_MEMB_003 {USER_ID, PASSWORD, USER_NAME, PHONE_NO, COMPNO, COMPIDX, SHOP_GBN, SHOP_NAME, ZIP_CODE,
     * ADDRESS_1, ADDRESS_2, SHOP_PHONE_NO, EMAIL, PUSH_YN, SMS_YN, [MCHTNO], [FILE_NAME, FILE_INFO]}: creates the
     * member (a SALT member, not yet SBIZ). With a business number the registry's shop is claimed, or
     * added when it is not there (a merchant of another VAN or a new one).
     */
    static Object join(StubRequest r) throws Exception {
        String id = r.s("USER_ID");
        if (r.store.find("users", "USER_ID", id) != null) throw new Fail("E001", "이미 사용 중인 아이디입니다.");
        String compNo = StubStore.digits(r.s("COMPNO"));
        String compIdx = r.s("COMPIDX");
        JSONObject flags = new JSONObject();
        flags.put("SALT_YN", "Y");
        flags.put("SBIZ_YN", "N");
        flags.put("KT_MUSIC_YN", "N");
        flags.put("SEDA_YN", "N");
        flags.put("PUSH_YN", r.s("PUSH_YN"));
        if (!r.s("MCHTNO").isEmpty()) flags.put("BC_FLAG", "N");
        JSONObject info = new JSONObject();
        info.put("USER_NAME", r.s("USER_NAME"));
        info.put("USER_TYPE", "4");
        info.put("ID_MOBILE", telNo(r.s("PHONE_NO")));
        info.put("ID_PHONE", telNo(r.s("SHOP_PHONE_NO")));
        info.put("COMPNO", compNo);
        info.put("COMPIDX", compIdx);
        info.put("LO_CODE", "");
        info.put("ID_DESC", r.s("SHOP_NAME"));
        info.put("ID_EMAIL", r.s("EMAIL"));
        info.put("PUSH_YN", r.s("PUSH_YN"));
        info.put("SMS_YN", r.s("SMS_YN"));
        info.put("EMAIL_YN", "N");
        info.put("RPRENAM", r.s("USER_NAME"));
        info.put("RPRESPHNO", telNo(r.s("PHONE_NO")));
        info.put("ID_ADDR1", r.s("ADDRESS_1"));
        info.put("ID_ADDR2", r.s("ADDRESS_2"));
        info.put("ID_ZIPC", r.s("ZIP_CODE"));
        info.put("FILE_YN", r.s("FILE_INFO").isEmpty() ? "N" : "Y");
        info.put("TEMP_USER_YN", "N");
        info.put("TRANS_PATH", "");
        info.put("SMT_YN", "V".equals(r.s("SHOP_GBN")) ? "Y" : "N");
        info.put("MANNUM", "");
        info.put("MCHTNO", r.s("MCHTNO"));
        JSONObject user = new JSONObject();
        user.put("USER_ID", id);
        user.put("PASSWD", r.s("PASSWORD"));
        user.put("STATUS", "NORMAL");
        user.put("VMS_PHONE_NO", "");
        user.put("FLAGS", flags);
        user.put("INFO", info);
        user.put("REG_DATE", StubStore.day(0));
        r.store.insert("users", user);

        if (!compNo.isEmpty()) {
            JSONObject shop = r.store.find("shops", "COMP_NO", compNo, "COMP_IDX", compIdx);
            if (shop == null) {
                shop = new JSONObject();
                shop.put("COMP_NO", compNo);
                shop.put("COMP_IDX", compIdx.isEmpty() ? "00" : compIdx);
                shop.put("MEMBID", "");
                shop.put("CATID", "");
                shop.put("SHOP_GBN", r.s("SHOP_GBN"));
                shop.put("VMS_GBN", "N");
                r.store.insert("shops", shop);
            }
            if (shop.optString("USER_ID").isEmpty()) shop.put("USER_ID", id);
            shop.put("MEMBNAM", r.s("SHOP_NAME").isEmpty() ? shop.optString("MEMBNAM") : r.s("SHOP_NAME"));
            shop.put("RPRENAM", r.s("USER_NAME"));
            shop.put("ZIPNO1", r.s("ZIP_CODE"));
            shop.put("CRTADR1", r.s("ADDRESS_1"));
            shop.put("CRTADR1_1", r.s("ADDRESS_2"));
            shop.put("PHONNO", telNo(r.s("SHOP_PHONE_NO")));
            shop.put("EMAIL", r.s("EMAIL"));
            if (!r.s("FILE_NAME").isEmpty()) shop.put("LICENSE_FILE", r.s("FILE_NAME"));
        }
        return new JSONObject();
    }

    /**
     * SALT_MEMB_004 {COMPNO, COMPIDX, PHONE_NO}: the shop's customer numbers in the sales management: the
     * Smartro merchants of that shop (smtMerchants, PartnerCodes' table) and the registry shop's MEMBID. COMP_GBN
     * "1" with VMS_LIST [{MEMBID, MEMBNAM}] when there is one, else "2" and an empty list (the member types it).
     */
    static Object vanMember(StubRequest r) throws Exception {
        String compNo = StubStore.digits(r.s("COMPNO"));
        JSONArray list = new JSONArray();
        List<String> seen = new ArrayList<String>();
        List<JSONObject> rows = new ArrayList<JSONObject>(r.store.where("smtMerchants", "COMPNO", compNo, "COMPIDX", r.s("COMPIDX")));
        JSONObject shop = r.store.find("shops", "COMP_NO", compNo, "COMP_IDX", r.s("COMPIDX"));
        if (shop != null) rows.add(shop);
        for (JSONObject row : rows) {
            String id = row.optString("MEMBID");
            if (id.isEmpty() || seen.contains(id)) continue;
            seen.add(id);
            JSONObject m = new JSONObject();
            m.put("MEMBID", id);
            m.put("MEMBNAM", row.optString("MEMBNAM"));
            list.put(m);
        }
        JSONObject out = new JSONObject();
        out.put("COMP_GBN", list.length() > 0 ? "1" : "2");
        out.put("VMS_LIST", list);
        return out;
    }

    /**
     * SALT_MEMB_005 {USER_ID, PASSWORD, USER_NAME, MEMBID}: joins the member to the sales-management (SBIZ) service
     * with that customer number (a Smartro merchant, or a registry shop of the member's business), so LOGIN then
     * answers for him. A wrong password gives E01; an unknown customer number E03.
     */
    static Object sbizJoin(StubRequest r) throws Exception {
        JSONObject user = r.store.find("users", "USER_ID", r.s("USER_ID"));
        if (user == null || !user.optString("PASSWD").equals(r.data.optString("PASSWORD"))) {
            throw new Fail("E01", "아이디 또는 비밀번호를 다시 확인하세요.");
        }
        JSONObject info = user.getJSONObject("INFO");
        String id = r.s("MEMBID");
        JSONObject shop = id.isEmpty() ? null : r.store.find("shops", "MEMBID", id, "COMP_NO", info.optString("COMPNO"));
        JSONObject smt = id.isEmpty() ? null : r.store.find("smtMerchants", "MEMBID", id);
        if (shop == null && smt == null) throw new Fail("E03", "고객번호를 다시 확인해 주세요.");
        JSONObject sbiz = new JSONObject();
        sbiz.put("user_type", info.optString("USER_TYPE"));
        sbiz.put("mannum", id);
        sbiz.put("comp_no", shop != null ? shop.optString("COMP_NO") : smt.optString("COMPNO"));
        sbiz.put("lo_code", info.optString("LO_CODE"));
        sbiz.put("mem_name", shop != null ? shop.optString("MEMBNAM") : smt.optString("MEMBNAM"));
        sbiz.put("user_name", r.s("USER_NAME").isEmpty() ? info.optString("USER_NAME") : r.s("USER_NAME"));
        sbiz.put("hp_no", info.optString("ID_MOBILE"));
        sbiz.put("reg_date", StubStore.day(0));
        if (!user.has("SBIZ")) user.put("SBIZ", sbiz);
        user.getJSONObject("FLAGS").put("SBIZ_YN", "Y");
        return new JSONObject();
    }

    /** SALT_GMARKET_EVENT_001 {USER_ID, EVENT_CODE, PHONE_NO, ADDRESS_1, ADDRESS_2, ZIP_CODE, DUP_YN}: keeps the application. */
    static Object deliveryEvent(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        if (!r.s("PHONE_NO").matches("\\d{2,4}-\\d{3,4}-\\d{4}")) throw new Fail("E002", "연락처 번호형식에 맞지 않습니다.");
        JSONObject row = new JSONObject();
        row.put("SEQ_NO", r.store.nextNo("eventApplications", "SEQ_NO"));
        row.put("USER_ID", user);
        row.put("EVENT_CODE", r.s("EVENT_CODE"));
        row.put("PHONE_NO", r.s("PHONE_NO"));
        row.put("ADDRESS_1", r.s("ADDRESS_1"));
        row.put("ADDRESS_2", r.s("ADDRESS_2"));
        row.put("ZIP_CODE", r.s("ZIP_CODE"));
        row.put("REG_DATE", StubStore.day(0));
        r.store.insert("eventApplications", row);
        return new JSONObject();
    }

    /** A phone number as the login info keeps it: 01012345678 → 010-1234-5678 (02 numbers: 02-123-4567). */
    static String telNo(String s) {
        String d = StubStore.digits(s);
        if (s.contains("-") || d.length() < 9) return s;
        int head = d.startsWith("02") ? 2 : 3;
        int tail = d.length() - 4;
        return d.substring(0, head) + "-" + d.substring(head, tail) + "-" + d.substring(tail);
    }
}
