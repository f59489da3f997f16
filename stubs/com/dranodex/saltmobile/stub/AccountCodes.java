package com.dranodex.saltmobile.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of find ID/password, password and phone changes, settings, favourites, my information, agency calls, address lookup, login branches, terms, identity checks. Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-account.json.
 *
 * Codes the server would send to a phone (SALT_COMM_016, SALT_COMM_001/003) or to a mailbox
 * (SALT_MEMB_007) send nothing here: they keep what they issued in the tables authCodes, kmcCerts
 * and sentMessages, and the checking codes compare with those rows.
 */
public class AccountCodes {

    private static final Random RANDOM = new Random();

    public static void register(StubServer server) {
        server.register("SALT_MEMB_006", AccountCodes::findIds);
        server.register("SALT_MEMB_007", AccountCodes::resetPassword);
        server.register("SALT_MEMB_009", AccountCodes::changePassword);
        server.register("SALT_MEMB_010", AccountCodes::withdraw);
        server.register("SALT_MEMB_011", AccountCodes::changeMobile);
        server.register("SALT_MEMB_013", AccountCodes::notificationSettings);
        server.register("SALT_MEMB_014", AccountCodes::updateMemberInfo);
        server.register("SALT_MEMB_020", AccountCodes::restoreDormant);
        server.register("SALT_COMM_016", AccountCodes::sendAuthCode);
        server.register("SALT_COMM_017", AccountCodes::checkAuthCode);
        server.register("SALT_COMM_001", AccountCodes::kmcRequest);
        server.register("SALT_COMM_003", AccountCodes::kmcResend);
        server.register("SALT_COMM_002", AccountCodes::kmcCheck);
        server.register("SALT_COMM_021", AccountCodes::agencyPhone);
        server.register("SALT_COMM_028", AccountCodes::districts);
        server.register("SALT_COMM_029", AccountCodes::searchAddress);
        server.register("SALT_FAVORITES_001", AccountCodes::saveFavorites);
        server.register("SALT_TERMS_002", AccountCodes::agreeTerms);
    }

    /** SALT_MEMB_006 {USER_NAME, PHONE_NO digits}: the IDs of the members with that name and mobile number. */
    static Object findIds(StubRequest r) throws Exception {
        String name = r.s("USER_NAME");
        String phone = digits(r.s("PHONE_NO"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject user : r.store.where("users")) {
            JSONObject info = info(user);
            if (!name.equals(info.optString("USER_NAME")) || !phone.equals(digits(info.optString("ID_MOBILE")))) continue;
            JSONObject row = new JSONObject();
            row.put("USER_ID", user.optString("USER_ID"));
            rows.add(row);
        }
        StartCodes.sortAsc(rows, "USER_ID");
        if (rows.isEmpty()) throw new Fail("E001", "입력하신 정보와 일치하는 아이디가 없습니다.");
        return StubRequest.array(rows);
    }

    /**
     * SALT_MEMB_007 {USER_ID, USER_NAME, RCV_GBN 1 = SMS, 2 = e-mail}: issues a temporary password,
     * which the next login must change (E05); the reply's top-level MSG says where it went.
     */
    static Object resetPassword(StubRequest r) throws Exception {
        JSONObject user = r.store.find("users", "USER_ID", r.s("USER_ID"));
        if (user == null || !r.s("USER_NAME").equals(info(user).optString("USER_NAME"))) {
            throw new Fail("E001", "입력하신 정보와 일치하는 회원이 없습니다.");
        }
        String temp = "salt" + digitCode(4) + "!";
        user.put("PASSWD", temp);
        user.put("STATUS", "PW_EXPIRED");
        boolean sms = !"2".equals(r.s("RCV_GBN"));
        String to = sms ? info(user).optString("ID_MOBILE") : info(user).optString("ID_EMAIL");
        JSONObject sent = new JSONObject();
        sent.put("TO", to);
        sent.put("TEXT", "[SALT] 임시 비밀번호는 " + temp + " 입니다.");
        r.store.insert("sentMessages", sent);
        r.top.put("MSG", "임시 비밀번호를 " + (sms ? "휴대폰 " + mask(to) : "이메일 " + to) + "(으)로 보내드렸습니다.\n로그인 후 비밀번호를 변경해 주십시오.");
        return new JSONObject();
    }

    /**
     * SALT_MEMB_009 {USER_ID, CURR_PW, NEW_PW, [TEMP_USER_YN]}: the current password must match;
     * the new one replaces it and ends an expired or temporary state.
     */
    static Object changePassword(StubRequest r) throws Exception {
        JSONObject user = r.store.find("users", "USER_ID", r.s("USER_ID"));
        if (user == null) throw new Fail("E001", "회원 정보가 없습니다.");
        if (!user.optString("PASSWD").equals(r.data.optString("CURR_PW"))) {
            throw new Fail("E002", "기존 비밀번호가 일치하지 않습니다.");
        }
        String newPw = r.data.optString("NEW_PW");
        if (newPw.isEmpty()) throw new Fail("E003", "신규 비밀번호를 입력해 주십시오.");
        if (newPw.equals(user.optString("PASSWD"))) throw new Fail("E004", "기존 비밀번호와 다른 비밀번호를 입력해 주십시오.");
        user.put("PASSWD", newPw);
        if ("PW_EXPIRED".equals(user.optString("STATUS")) || "TEMP".equals(user.optString("STATUS"))) {
            user.put("STATUS", "NORMAL");
            info(user).put("TEMP_USER_YN", "N");
        }
        return new JSONObject();
    }

    /** SALT_MEMB_010 {USER_ID, BREAK_MEMO} (login): the member leaves; the row goes to withdrawals and the session ends. */
    static Object withdraw(StubRequest r) throws Exception {
        String id = r.userFor("USER_ID");
        JSONObject user = r.store.find("users", "USER_ID", id);
        List<JSONObject> gone = new ArrayList<JSONObject>();
        gone.add(user);
        r.store.delete("users", gone);
        r.store.delete("favorites", r.store.where("favorites", "USER_ID", id));
        JSONObject row = new JSONObject();
        row.put("USER_ID", id);
        row.put("BREAK_MEMO", r.s("BREAK_MEMO"));
        row.put("BREAK_DATE", StubStore.day(0));
        r.store.insert("withdrawals", row);
        r.endSession();
        return new JSONObject();
    }

    /** SALT_MEMB_011 {USER_ID, USER_NAME, PHONE_NO dashed} (login): the new mobile number. */
    static Object changeMobile(StubRequest r) throws Exception {
        JSONObject user = r.store.find("users", "USER_ID", r.userFor("USER_ID"));
        String phone = r.s("PHONE_NO");
        if (digits(phone).length() < 10) throw new Fail("E001", "휴대폰 번호를 확인해 주세요.");
        info(user).put("ID_MOBILE", phone);
        return new JSONObject();
    }

    /** SALT_MEMB_013 {USER_ID, PUSH_YN, SMS_YN} (login): the notification choices. */
    static Object notificationSettings(StubRequest r) throws Exception {
        JSONObject user = r.store.find("users", "USER_ID", r.userFor("USER_ID"));
        String push = "Y".equals(r.s("PUSH_YN")) ? "Y" : "N";
        String sms = "Y".equals(r.s("SMS_YN")) ? "Y" : "N";
        info(user).put("PUSH_YN", push);
        info(user).put("SMS_YN", sms);
        if (user.optJSONObject("FLAGS") != null) user.getJSONObject("FLAGS").put("PUSH_YN", push);
        JSONObject out = new JSONObject();
        out.put("PUSH_YN", push);
        out.put("SMS_YN", sms);
        return out;
    }

    /**
     * SALT_MEMB_014 {USER_ID, USER_NAME, PHONE_NO, SHOP_NAME, SHOP_PHONE_NO, ZIP_CODE, ADDRESS_1,
     * ADDRESS_2, EMAIL, COMPNO, COMPIDX, [FILE_NAME, FILE_INFO]} (login): the fields sent replace the
     * member's information; a licence file marks FILE_YN.
     */
    static Object updateMemberInfo(StubRequest r) throws Exception {
        JSONObject user = r.store.find("users", "USER_ID", r.userFor("USER_ID"));
        JSONObject info = info(user);
        String[][] fields = {{"USER_NAME", "USER_NAME"}, {"PHONE_NO", "ID_MOBILE"}, {"SHOP_NAME", "ID_DESC"},
                {"SHOP_PHONE_NO", "ID_PHONE"}, {"ZIP_CODE", "ID_ZIPC"}, {"ADDRESS_1", "ID_ADDR1"},
                {"ADDRESS_2", "ID_ADDR2"}, {"EMAIL", "ID_EMAIL"}, {"COMPNO", "COMPNO"}, {"COMPIDX", "COMPIDX"}};
        for (String[] f : fields) {
            if (r.data.has(f[0]) && !r.s(f[0]).isEmpty()) info.put(f[1], r.s(f[0]));
        }
        if (!r.s("FILE_INFO").isEmpty()) {
            info.put("FILE_YN", "Y");
            JSONObject file = new JSONObject();
            file.put("USER_ID", user.optString("USER_ID"));
            file.put("FILE_NAME", r.s("FILE_NAME"));
            file.put("SIZE", String.valueOf(r.s("FILE_INFO").length()));
            r.store.insert("licenceFiles", file);
        }
        return new JSONObject();
    }

    /** SALT_MEMB_020 {USER_ID}: a dormant member is restored and can log in again. */
    static Object restoreDormant(StubRequest r) throws Exception {
        JSONObject user = r.store.find("users", "USER_ID", r.s("USER_ID"));
        if (user == null || !"DORMANT".equals(user.optString("STATUS"))) {
            throw new Fail("E001", "휴면 상태인 회원이 아닙니다.");
        }
        user.put("STATUS", "NORMAL");
        return new JSONObject();
    }

    /** SALT_COMM_016 {PHONE_NO}: issues a 6-digit code for the number (kept in authCodes) and answers its AUTH_NO. */
    static Object sendAuthCode(StubRequest r) throws Exception {
        String phone = digits(r.s("PHONE_NO"));
        if (phone.length() < 10) throw new Fail("E001", "휴대폰 번호를 확인해 주세요.");
        JSONObject row = new JSONObject();
        String no = r.store.nextNo("authCodes", "AUTH_NO");
        row.put("AUTH_NO", no);
        row.put("PHONE_NO", phone);
        row.put("CODE", digitCode(6));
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

    /**
     * SALT_COMM_001 {userId, certNum, date, phoneNo, phoneCorp, birthDay, gender, nation, name}: the
     * identity check starts; its code is kept in kmcCerts with three check values the app sends back.
     */
    static Object kmcRequest(StubRequest r) throws Exception {
        if (r.s("certNum").isEmpty()) throw new Fail("E001", "인증 요청 번호가 없습니다.");
        if (digits(r.s("phoneNo")).length() < 10) throw new Fail("E002", "휴대폰번호를 확인해 주십시오.");
        if (r.s("name").isEmpty()) throw new Fail("E003", "성명을 입력해 주십시오.");
        JSONObject cert = new JSONObject();
        cert.put("certNum", r.s("certNum"));
        cert.put("phoneNo", digits(r.s("phoneNo")));
        cert.put("name", r.s("name"));
        cert.put("birthDay", r.s("birthDay"));
        cert.put("phoneCorp", r.s("phoneCorp"));
        cert.put("userId", r.s("userId"));
        for (int i = 1; i <= 3; i++) cert.put("r_check_" + i, digitCode(8));
        cert.put("CODE", digitCode(6));
        r.store.insert("kmcCerts", cert);
        return checks(cert, false);
    }

    /** SALT_COMM_003 {certNum (new), check_1..3}: a new code for the check the values name, now under the new certNum. */
    static Object kmcResend(StubRequest r) throws Exception {
        JSONObject cert = certByChecks(r);
        cert.put("certNum", r.s("certNum"));
        cert.put("CODE", digitCode(6));
        cert.put("VERIFIED", "N");
        return checks(cert, true);
    }

    /** SALT_COMM_002 {certNum, smsNum, check_1..3}: the typed code must be the last one issued for that check. */
    static Object kmcCheck(StubRequest r) throws Exception {
        JSONObject cert = certByChecks(r);
        if (!cert.optString("certNum").equals(r.s("certNum"))) throw new Fail("E001", "인증 요청 번호가 일치하지 않습니다.");
        if (!cert.optString("CODE").equals(r.s("smsNum"))) throw new Fail("E002", "인증번호가 일치하지 않습니다.");
        cert.put("VERIFIED", "Y");
        return new JSONObject();
    }

    /** SALT_COMM_021 {USER_ID} (login): [{RPREPHNO}] of the member's managing agency ("" when none). */
    static Object agencyPhone(StubRequest r) throws Exception {
        JSONObject user = r.store.find("users", "USER_ID", r.userFor("USER_ID"));
        String lo = info(user).optString("LO_CODE");
        JSONObject agency = lo.isEmpty() ? null : r.store.find("agencies", "LO_CODE", lo);
        JSONObject row = new JSONObject();
        row.put("RPREPHNO", agency == null ? "" : agency.optString("RPREPHNO"));
        row.put("AGENCY_NAME", agency == null ? "" : agency.optString("AGENCY_NAME"));
        JSONArray out = new JSONArray();
        out.put(row);
        return out;
    }

    /** SALT_COMM_028 {SGG_CODE = the city's code}: the city's districts. */
    static Object districts(StubRequest r) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject d : r.store.where("districts", "SIDO_CODE", r.s("SGG_CODE"))) {
            JSONObject row = new JSONObject();
            row.put("SGG_CODE", d.optString("SGG_CODE"));
            row.put("SGG_NAME", d.optString("SGG_NAME"));
            rows.add(row);
        }
        StartCodes.sortAsc(rows, "SGG_NAME");
        return StubRequest.listOrNoData(rows);
    }

    /**
     * SALT_COMM_029 {SEARCH_TYPE 1 = road name (ROAD_NAME, BULD_MAINNO, BULD_SUBNO) / 2 = lot
     * (LAW_EMD_NAME, STREETNO, HOUSENO), SGG_CODE}: the district's addresses that match; none = []
     * (the dialog says there is no result).
     */
    static Object searchAddress(StubRequest r) throws Exception {
        boolean road = !"2".equals(r.s("SEARCH_TYPE"));
        String name = road ? r.s("ROAD_NAME") : r.s("LAW_EMD_NAME");
        String main = road ? r.s("BULD_MAINNO") : r.s("STREETNO");
        String sub = road ? r.s("BULD_SUBNO") : r.s("HOUSENO");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (name.isEmpty()) return new JSONArray();
        for (JSONObject a : r.store.where("addresses", "SGG_CODE", r.s("SGG_CODE"))) {
            if (!a.optString(road ? "ROAD_NAME" : "LAW_EMD_NAME").contains(name)) continue;
            if (!main.isEmpty() && !main.equals(a.optString(road ? "BULD_MAINNO" : "STREETNO"))) continue;
            if (!sub.isEmpty() && !sub.equals(a.optString(road ? "BULD_SUBNO" : "HOUSENO"))) continue;
            JSONObject row = new JSONObject();
            row.put("ZIPNO", a.optString("ZIPNO"));
            row.put("ROAD_NM", a.optString("ROAD_NM"));
            row.put("JIBUN_NM", a.optString("JIBUN_NM"));
            rows.add(row);
        }
        StartCodes.sortAsc(rows, "ROAD_NM");
        return StubRequest.array(rows);
    }

    /** SALT_FAVORITES_001 {USER_ID, TR_CODE_LIST [{MENU_CODE}] or ""} (login): the list replaces the member's favorites. */
    static Object saveFavorites(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        r.store.delete("favorites", r.store.where("favorites", "USER_ID", user));
        JSONArray list = r.data.optJSONArray("TR_CODE_LIST");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject row = new JSONObject();
            row.put("USER_ID", user);
            row.put("MENU_CODE", list.getJSONObject(i).optString("MENU_CODE"));
            row.put("SORT", String.valueOf(i + 1));
            r.store.insert("favorites", row);
        }
        return new JSONObject();
    }

    /** SALT_TERMS_002 {"TERMS_LIST":[{USER_ID, TERMS_NO, TERMS_FLAG}]}: the answers, kept in termsAgreed (a later answer replaces one). */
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

    // ---------------------------------------------------------------- helpers

    private static JSONObject info(JSONObject user) throws Exception {
        if (user.optJSONObject("INFO") == null) user.put("INFO", new JSONObject());
        return user.getJSONObject("INFO");
    }

    private static JSONObject certByChecks(StubRequest r) throws Exception {
        JSONObject cert = r.store.find("kmcCerts", "r_check_1", r.s("check_1"), "r_check_2", r.s("check_2"), "r_check_3", r.s("check_3"));
        if (cert == null) throw new Fail("E009", "본인확인 요청 정보가 없습니다. 처음부터 다시 진행해 주십시오.");
        return cert;
    }

    private static JSONObject checks(JSONObject cert, boolean withCertNum) throws Exception {
        JSONObject out = new JSONObject();
        if (withCertNum) out.put("r_certNum", cert.optString("certNum"));
        for (int i = 1; i <= 3; i++) out.put("r_check_" + i, cert.optString("r_check_" + i));
        return out;
    }

    static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static String digitCode(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    /** 010-1234-5678 → 010-****-5678. */
    private static String mask(String phone) {
        String[] p = phone.split("-");
        return p.length == 3 ? p[0] + "-****-" + p[2] : phone;
    }
}
