package com.dranodex.saltmobile.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of SMS alerts, taxi reports, tax accountant services. Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-task.json.
 *
 * SALT_COMM_008 and SALT_CUPN_004 are shared with other areas: this class answers its own TR_CODE "313" and
 * SERVICE_GBN "3" and hands any other request to the handler registered before it.
 */
public class TaskCodes {

    static final String NO_COUPON = "쿠폰번호 또는 PIN 번호를 다시 확인해 주십시오.";

    public static void register(StubServer server) {
        server.register("SALT_COMM_008", orElse(server.lookup("SALT_COMM_008"), "TR_CODE", "313", TaskCodes::smsPackages));
        server.register("SALT_CUPN_004", orElse(server.lookup("SALT_CUPN_004"), "SERVICE_GBN", "3", TaskCodes::smsCoupon));
        server.register("SALT_COMM_019", TaskCodes::identityChecked);
        server.register("SALT_SALESDEPOSIT_006", TaskCodes::smsApplicable);
        server.register("SALT_SALESDEPOSIT_004", TaskCodes::smsSubscriptions);
        server.register("SALT_SALESDEPOSIT_005", TaskCodes::smsSent);
        server.register("SALT_PGTRACEDATA_001", TaskCodes::taxiDays);
        server.register("SALT_PGTRACEDATA_002", TaskCodes::taxiDay);
        server.register("SALT_PGTRACEDATA_003", TaskCodes::taxiSettlementDays);
        server.register("SALT_PGTRACEDATA_004", TaskCodes::taxiSettlementDay);
        server.register("SALT_TAXBUSINESS_004", TaskCodes::taxEstimateSave);
        server.register("SALT_TAXBUSINESS_005", TaskCodes::taxEstimates);
        server.register("SALT_TAXBUSINESS_006", TaskCodes::taxEstimateDelete);
        server.register("SALT_TAXBUSINESS_007", TaskCodes::taxNotices);
        server.register("SALT_TAXBUSINESS_008", TaskCodes::taxSubscription);
    }

    /** This area's handler when the request's field has this value, else the one registered before (or no data). */
    static StubServer.Code orElse(final StubServer.Code before, final String field, final String value, final StubServer.Code mine) {
        return new StubServer.Code() {
            @Override
            public Object run(StubRequest r) throws Exception {
                if (value.equals(r.s(field))) return mine.run(r);
                if (before != null) return before.run(r);
                throw new Fail("E000", StubRequest.MSG_NO_DATA);
            }
        };
    }

    // ---------------------------------------------------------------- SMS alerts

    /** SALT_COMM_008 {TR_CODE "313"}: the SMS-alert packages on sale today. */
    static Object smsPackages(StubRequest r) throws Exception {
        String today = StubStore.day(0);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject p : r.store.where("smsPackages", "TR_CODE", r.s("TR_CODE"))) {
            if (StubStore.inRange(today, p.optString("SALE_START_DATE"), p.optString("SALE_END_DATE"))) rows.add(p);
        }
        return StubRequest.listOrNoData(rows);
    }

    /**
     * SALT_COMM_019 {USER_ID}: CUST_CL "Y" once the user's identity was checked: on file in identityChecks, or a
     * phone check of the user (AccountCodes' kmcCerts) passed; else "N".
     */
    static Object identityChecked(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject row = r.store.find("identityChecks", "USER_ID", user);
        boolean checked = row != null && "Y".equals(row.optString("CUST_CL"))
                || r.store.find("kmcCerts", "userId", user, "VERIFIED", "Y") != null;
        JSONObject out = new JSONObject();
        out.put("CUST_CL", checked ? "Y" : "N");
        return out;
    }

    /** The user's subscriptions in force today. */
    static List<JSONObject> activeSubscriptions(StubRequest r, String user) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject s : r.store.where("smsSubscriptions", "USER_ID", user)) {
            if (StubStore.inRange(StubStore.day(0), s.optString("RECEIVE_DATE"), s.optString("END_DATE"))) rows.add(s);
        }
        return rows;
    }

    /** Two alert kinds overlap when equal or when one of them is "03" (sales and deposits). */
    static boolean overlaps(String a, String b) {
        return a.equals(b) || "03".equals(a) || "03".equals(b);
    }

    /** SALT_SALESDEPOSIT_006 {SMS_GBN, USER_ID}: RESULT_YN "Y" when no subscription in force covers this kind. */
    static Object smsApplicable(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        boolean free = true;
        for (JSONObject s : activeSubscriptions(r, user)) {
            if (overlaps(s.optString("SMS_GBN"), r.s("SMS_GBN"))) free = false;
        }
        JSONObject out = new JSONObject();
        out.put("RESULT_YN", free ? "Y" : "N");
        return out;
    }

    /**
     * SALT_CUPN_004 {COUPON_NO, COUPON_PIN_NO, USER_ID, BUYERTEL, …, SERVICE_GBN "3"}: uses an SMS-alert coupon and
     * records the subscription to its package, from today for the package's MONTHS.
     */
    static Object smsCoupon(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject coupon = r.store.find("smsCoupons", "COUPON_NO", r.s("COUPON_NO"), "COUPON_PIN_NO", r.s("COUPON_PIN_NO"));
        if (coupon == null) throw new Fail("E001", NO_COUPON);
        if ("Y".equals(coupon.optString("USED_YN"))) throw new Fail("E002", "이미 사용한 쿠폰입니다.");
        JSONObject pkg = r.store.find("smsPackages", "SEL_PKG_CODE", coupon.optString("SEL_PKG_CODE"));
        if (pkg == null) throw new Fail("E001", NO_COUPON);
        JSONObject sub = new JSONObject();
        sub.put("SEQ", r.store.nextNo("smsSubscriptions", "SEQ"));
        sub.put("USER_ID", user);
        sub.put("SMS_GBN", pkg.optString("SMS_GBN"));
        sub.put("RECEIVE_DATE", StubStore.day(0));
        sub.put("END_DATE", StubStore.day(30 * pkg.optInt("MONTHS", 1)));
        sub.put("BUYERTEL", StubStore.digits(r.s("BUYERTEL")));
        sub.put("SEL_PKG_CODE", pkg.optString("SEL_PKG_CODE"));
        sub.put("PKG_MEMO", pkg.optString("PKG_MEMO"));
        sub.put("VAT_PRICE", pkg.optString("SEL_VAT_PRICE"));
        sub.put("PAY_TYPE", "0");
        r.store.insert("smsSubscriptions", sub);
        coupon.put("USED_YN", "Y");
        JSONObject out = new JSONObject();
        out.put("COUPON_NO", r.s("COUPON_NO"));
        return out;
    }

    /**
     * SALT_SALESDEPOSIT_004 {USER_ID, SZ, CURRPAGE (from 0)}: the user's subscriptions, newest first, as
     * OBJ.sedalist with CURRPAGE (1-based) and TOTPAGE on each row; none is an empty OBJ.
     */
    static Object smsSubscriptions(StubRequest r) throws Exception {
        List<JSONObject> rows = r.store.where("smsSubscriptions", "USER_ID", r.userFor("USER_ID"));
        StartCodes.sortDesc(rows, "RECEIVE_DATE", "SEQ");
        if (rows.isEmpty()) return new JSONObject();
        JSONObject out = new JSONObject();
        out.put("sedalist", StubRequest.array(zeroBasedPage(r, rows)));
        return out;
    }

    /**
     * SALT_SALESDEPOSIT_005 {RECV_USER_ID, SMS_TYPE, SZ, CURRPAGE (from 0)}: the alerts sent to the user, newest
     * first. SMS_TYPE "11": one each morning for the day before's card sales of the user's shops (sums of
     * cardSales), "12": one the day before each card deposit (sums of deposits); each only while a subscription
     * of that kind was in force and not after today. None is E000.
     */
    static Object smsSent(StubRequest r) throws Exception {
        String user = r.userFor("RECV_USER_ID");
        boolean sales = "11".equals(r.s("SMS_TYPE"));
        Map<String, long[]> days = new LinkedHashMap<String, long[]>();
        for (JSONObject shop : r.store.where("shops", "USER_ID", user)) {
            String[] key = {"COMP_NO", shop.optString("COMP_NO"), "COMP_IDX", shop.optString("COMP_IDX")};
            for (JSONObject row : r.store.where(sales ? "cardSales" : "deposits", key)) {
                String send = plusDays(row.optString(sales ? "TSDATE" : "DEPDAT"), sales ? 1 : -1);
                if (!days.containsKey(send)) days.put(send, new long[3]);
                long[] sum = days.get(send);
                long amt = sales ? row.optLong("AMT1") : row.optLong("DPCOST");
                if (amt >= 0) sum[0] += amt;
                else sum[1] -= amt;
                sum[2] += amt;
            }
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Map.Entry<String, long[]> e : days.entrySet()) {
            JSONObject sub = coveringSubscription(r, user, e.getKey(), sales ? "01" : "02");
            if (sub == null || e.getKey().compareTo(StubStore.day(0)) > 0) continue;
            long[] sum = e.getValue();
            JSONObject row = new JSONObject();
            row.put("SMS_TYPE", r.s("SMS_TYPE"));
            row.put("SEND_DATE", e.getKey());
            row.put("SEND_PHONE", "16660000");
            row.put("RECV_PHONE", sub.optString("BUYERTEL"));
            row.put("DEPOSIT", String.valueOf(sum[0]));
            row.put("CANCEL_AMT", String.valueOf(sum[1]));
            row.put("SALES", String.valueOf(sum[2]));
            row.put("MESG_DATA", (sales ? "[매출알림] 카드매출 " : "[입금예정] 입금예정액 ") + sum[2] + "원");
            row.put("RESULT_CODE", "0000");
            rows.add(row);
        }
        StartCodes.sortDesc(rows, "SEND_DATE");
        List<JSONObject> page = zeroBasedPage(r, rows);
        return wrapList("sedalist", StubRequest.listOrNoData(page));
    }

    /** A subscription of the user in force on that day whose kind covers this one ("03" covers both). */
    static JSONObject coveringSubscription(StubRequest r, String user, String day, String kind) throws Exception {
        for (JSONObject s : r.store.where("smsSubscriptions", "USER_ID", user)) {
            String gbn = s.optString("SMS_GBN");
            if ((gbn.equals(kind) || "03".equals(gbn)) && StubStore.inRange(day, s.optString("RECEIVE_DATE"), s.optString("END_DATE"))) return s;
        }
        return null;
    }

    /** The page CURRPAGE (counted from 0) of SZ rows, each row copied with CURRPAGE (from 1) and TOTPAGE. */
    static List<JSONObject> zeroBasedPage(StubRequest r, List<JSONObject> rows) throws Exception {
        int size = Math.max(1, StubRequest.toInt(r.s("SZ"), 10));
        int page = Math.max(0, StubRequest.toInt(r.s("CURRPAGE"), 0));
        int total = (rows.size() + size - 1) / size;
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = page * size; i < Math.min(rows.size(), page * size + size); i++) {
            JSONObject row = StubStore.copy(rows.get(i));
            row.put("CURRPAGE", String.valueOf(page + 1));
            row.put("TOTPAGE", String.valueOf(total));
            out.add(row);
        }
        return out;
    }

    static JSONObject wrapList(String key, JSONArray rows) throws Exception {
        JSONObject out = new JSONObject();
        out.put(key, rows);
        return out;
    }

    /** yyyyMMdd plus days. */
    static String plusDays(String day, int days) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        Calendar cal = Calendar.getInstance();
        cal.setTime(f.parse(day));
        cal.add(Calendar.DATE, days);
        return f.format(cal.getTime());
    }

    // ---------------------------------------------------------------- taxi

    /** The driver's taxi card transactions, optionally those whose field lies in [from, to]. */
    static List<JSONObject> taxiRows(StubRequest r, String field, String from, String to) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : r.store.where("taxiTrans", "USER_ID", r.userFor("USER_ID"))) {
            String d = t.optString(field);
            if (d.compareTo(StubStore.day(0)) <= 0 && StubStore.inRange(d, from, to)) rows.add(t);
        }
        return rows;
    }

    static boolean cancelled(JSONObject t) {
        return "Y".equals(t.optString("CC_YN"));
    }

    /** SALT_PGTRACEDATA_001 {USER_ID, FR_DT, TO_DT}: per day TR_DT, APP_CNT/APP_AMT (approvals), CC_CNT/CC_AMT (cancels). */
    static Object taxiDays(StubRequest r) throws Exception {
        Map<String, long[]> days = new LinkedHashMap<String, long[]>();
        List<JSONObject> rows = taxiRows(r, "TR_DT", r.s("FR_DT"), r.s("TO_DT"));
        StartCodes.sortDesc(rows, "TR_DT");
        for (JSONObject t : rows) {
            if (!days.containsKey(t.optString("TR_DT"))) days.put(t.optString("TR_DT"), new long[4]);
            long[] sum = days.get(t.optString("TR_DT"));
            int k = cancelled(t) ? 2 : 0;
            sum[k]++;
            sum[k + 1] += t.optLong("AMT");
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Map.Entry<String, long[]> e : days.entrySet()) {
            JSONObject row = new JSONObject();
            row.put("TR_DT", e.getKey());
            row.put("APP_CNT", String.valueOf(e.getValue()[0]));
            row.put("APP_AMT", String.valueOf(e.getValue()[1]));
            row.put("CC_CNT", String.valueOf(e.getValue()[2]));
            row.put("CC_AMT", String.valueOf(e.getValue()[3]));
            out.add(row);
        }
        return StubRequest.listOrNoData(out);
    }

    /** SALT_PGTRACEDATA_002 {USER_ID, TR_DT}: that day's transactions by time: TR_TM, AMT, APP_NO, SVC_CD_NM, APP_CO_NM. */
    static Object taxiDay(StubRequest r) throws Exception {
        List<JSONObject> rows = taxiRows(r, "TR_DT", r.s("TR_DT"), r.s("TR_DT"));
        StartCodes.sortAsc(rows, "TR_TM");
        return StubRequest.listOrNoData(rows);
    }

    /** SALT_PGTRACEDATA_003 {USER_ID, FR_DT, TO_DT}: per settlement day AMT_01 approvals, AMT_11 cancels, AMT_10 fees, DEPOSIT_AMT. */
    static Object taxiSettlementDays(StubRequest r) throws Exception {
        List<JSONObject> rows = taxiRows(r, "SETTLMNT_DT", r.s("FR_DT"), r.s("TO_DT"));
        StartCodes.sortDesc(rows, "SETTLMNT_DT");
        Map<String, long[]> days = new LinkedHashMap<String, long[]>();
        for (JSONObject t : rows) {
            if (!days.containsKey(t.optString("SETTLMNT_DT"))) days.put(t.optString("SETTLMNT_DT"), new long[3]);
            long[] sum = days.get(t.optString("SETTLMNT_DT"));
            sum[cancelled(t) ? 1 : 0] += t.optLong("AMT");
            sum[2] += t.optLong("FEE");
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Map.Entry<String, long[]> e : days.entrySet()) {
            long[] sum = e.getValue();
            JSONObject row = new JSONObject();
            row.put("SETTLMNT_DT", e.getKey());
            row.put("AMT_01", String.valueOf(sum[0]));
            row.put("AMT_11", String.valueOf(sum[1]));
            row.put("AMT_10", String.valueOf(sum[2]));
            row.put("DEPOSIT_AMT", String.valueOf(sum[0] - sum[1] - sum[2]));
            out.add(row);
        }
        return StubRequest.listOrNoData(out);
    }

    /** SALT_PGTRACEDATA_004 {USER_ID, SETTLMNT_DT}: the transactions settled that day with their DEPOSIT_AMT. */
    static Object taxiSettlementDay(StubRequest r) throws Exception {
        List<JSONObject> rows = taxiRows(r, "SETTLMNT_DT", r.s("SETTLMNT_DT"), r.s("SETTLMNT_DT"));
        StartCodes.sortAsc(rows, "TR_DT", "TR_TM");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject t : rows) {
            JSONObject row = StubStore.copy(t);
            long amt = cancelled(t) ? -t.optLong("AMT") : t.optLong("AMT");
            row.put("DEPOSIT_AMT", String.valueOf(amt - t.optLong("FEE")));
            out.add(row);
        }
        return StubRequest.listOrNoData(out);
    }

    // ---------------------------------------------------------------- tax accountant

    static final String[] ESTIMATE_FIELDS = {"TAXNO", "TAXIDX", "MOBILENO", "PKG_CODE", "START_MONTH", "END_MONTH",
            "PAY_MONTH", "EXPECT_TAX_AMT", "EXCESS_FLAG"};
    static final String[] ESTIMATE_NUMBERS = {"CORP_GBN", "TAX_REQ_KIND", "CARD_SALE_AMT", "CASH_SALE_AMT", "SALE_AMT",
            "TAX_BIL_ACQ_AMT", "CASH_REPT_ACQ_AMT", "BIL_ACQ_AMT", "CARD_ACQ_AMT", "PREX", "ETC_REQRE_AMT"};

    /** SALT_TAXBUSINESS_004 {TAXNO, …, EXPECT_TAX_AMT, EXCESS_FLAG}: records the estimate under a new ORDERNO (a guest's under ""). */
    static Object taxEstimateSave(StubRequest r) throws Exception {
        JSONObject row = new JSONObject();
        row.put("ORDERNO", r.store.nextNo("taxEstimates", "ORDERNO"));
        row.put("USER_ID", r.loggedIn() ? r.userFor("USER_ID") : "");
        row.put("REG_DATE", StubStore.format(0, "yyyyMMddHHmmss"));
        for (String f : ESTIMATE_FIELDS) row.put(f, r.s(f));
        for (String f : ESTIMATE_NUMBERS) row.put(f, Long.parseLong("0" + StubStore.digits(r.s(f))) * (r.s(f).startsWith("-") ? -1 : 1));
        r.store.insert("taxEstimates", row);
        JSONObject out = new JSONObject();
        out.put("ORDERNO", row.getString("ORDERNO"));
        return out;
    }

    /** SALT_TAXBUSINESS_005 {TAXNO, TAXIDX, USER_ID}: the user's recorded estimates, newest first; none is E000. */
    static Object taxEstimates(StubRequest r) throws Exception {
        List<JSONObject> rows = r.store.where("taxEstimates", "USER_ID", r.userFor("USER_ID"));
        StartCodes.sortDesc(rows, "REG_DATE", "ORDERNO");
        return StubRequest.listOrNoData(rows);
    }

    /** SALT_TAXBUSINESS_006 {PROD_LIST [{ORDERNO}] (or its text)}: deletes those estimates of the user. */
    static Object taxEstimateDelete(StubRequest r) throws Exception {
        String user = r.loginUser();
        Object list = r.data.opt("PROD_LIST");
        JSONArray orders = list instanceof JSONArray ? (JSONArray) list : new JSONArray(r.s("PROD_LIST"));
        List<JSONObject> gone = new ArrayList<JSONObject>();
        for (int i = 0; i < orders.length(); i++) {
            gone.addAll(r.store.where("taxEstimates", "USER_ID", user, "ORDERNO", orders.getJSONObject(i).optString("ORDERNO")));
        }
        r.store.delete("taxEstimates", gone);
        JSONObject out = new JSONObject();
        out.put("DEL_CNT", gone.size());
        return out;
    }

    /** SALT_TAXBUSINESS_007 {SZ, CURRPAGE}: the accountant's notices, newest first; none is E000. */
    static Object taxNotices(StubRequest r) throws Exception {
        List<JSONObject> rows = r.store.where("taxNotices");
        StartCodes.sortDesc(rows, "REG_DATE", "BBSNO");
        return StubRequest.listOrNoData(r.page(rows));
    }

    /** SALT_TAXBUSINESS_008 {TAXNO, TAXIDX, USER_ID}: the user's bookkeeping subscription (SHOP_NAME, RECV_DATE, SVC_TERMS); none is E000. */
    static Object taxSubscription(StubRequest r) throws Exception {
        return StubRequest.listOrNoData(r.store.where("taxSubscriptions", "USER_ID", r.userFor("USER_ID")));
    }
}
