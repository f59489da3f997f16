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
 * The card-sales codes, registered by JoinCodes: each sums or lists the merchant's rows of
 * cardSales (one per card transaction) and deposits for the requested shop(s), terminal, type,
 * acquirer and period. A user of type 4 sees only the shops of his own; others see every shop.
 *
 * Row fields used: COMP_NO, COMP_IDX, CATID, TSDATE, TSTIME, TRANGBN (0 approved, 1 cancelled,
 * 2 refused), CDNO, AUTHNO, AMT1, ISTMMON, ORGCOD/ACQHID, DEPDATE, TSFEE, DPAMT and GBN, the sales
 * type (absent = 0 credit card; 1 cash receipt, 2 cash, 3 bonus, 4 e-gift card, 6 fuel card,
 * 7 prepaid card). heldSlips marks held slips by AUTHNO with their status. A shop's ACQ_MEMBNO holds its merchant
 * number at each acquirer (by ORGCOD).
 */
public class SalesCodes {

    /** Rows per page of the paged lists (CURRPAGE is the 0-based page asked for). */
    static final int PAGE = 10;

    static final Map<String, String> TYPES = new LinkedHashMap<String, String>();
    static {
        TYPES.put("0", "신용카드");
        TYPES.put("1", "현금영수증");
        TYPES.put("2", "현금(GSC)");
        TYPES.put("3", "보너스");
        TYPES.put("4", "전자상품권");
        TYPES.put("6", "유류보조카드");
        TYPES.put("7", "선불카드");
    }

    /** Link_0611's status codes (RELE_GBN): 1 is every status. */
    static final Map<String, String> RELE = new LinkedHashMap<String, String>();
    static {
        RELE.put("2", "미처리");
        RELE.put("3", "이중보류");
        RELE.put("4", "매입전송");
        RELE.put("5", "무효처리");
        RELE.put("6", "자동전송");
        RELE.put("7", "전송확인");
        RELE.put("9", "승인취소");
        RELE.put("", "취소확인");
    }

    public static void register(StubServer server) {
        server.register("SALT_COMM_035", SalesCodes::terminals);
        server.register("COMPLISTMAP", SalesCodes::shopList);
        server.register("CATLIST", SalesCodes::catList);
        server.register("TOTSALES", SalesCodes::totals);
        server.register("SALESDETAIL", SalesCodes::details);
        server.register("TBDEPOSIT", SalesCodes::deposits);
        server.register("TBDEPDTL", SalesCodes::depositDetails);
        server.register("DEFDEPOSIT", SalesCodes::unsettled);
        server.register("ANALSALES", SalesCodes::comparison);
        server.register("SEARCHDUPDEAL", SalesCodes::heldSlips);
        server.register("SEARCHDUPDEAL_BC", SalesCodes::heldSlipsBC);
        server.register("SEARCHDUPDEALDETAIL", SalesCodes::heldSlipDetail);
        server.register("SEARCHDUPDEALDETAIL_BC", SalesCodes::heldSlipDetailBC);
        server.register("SALT_SALES_STATS", SalesCodes::statistics);
    }

    // ---------------------------------------------------------------- shops and terminals

    /**
     * What the card-sales screens read from the login info: COMP and CAT (the user's shops and
     * terminals) and BPCOMP (the card companies: GBN M1 acquirer, M2 issuer, B1 point card, P1 gift card).
     */
    static void merchantInfo(StubStore store, String user, JSONObject out) throws Exception {
        JSONArray comps = new JSONArray();
        JSONArray cats = new JSONArray();
        for (JSONObject shop : store.where("shops", "USER_ID", user)) {
            JSONObject comp = new JSONObject();
            comp.put("COMP_NO", shop.optString("COMP_NO"));
            comp.put("COMP_IDX", shop.optString("COMP_IDX"));
            comp.put("MEMBNAM", shop.optString("MEMBNAM"));
            comps.put(comp);
            cats.put(catRow(shop));
        }
        if (!out.has("COMP")) out.put("COMP", comps);
        if (!out.has("CAT")) out.put("CAT", cats);
        out.put("BPCOMP", StubRequest.array(store.where("cardCompanies")));
    }

    /** The shops the logged-in user may look at: his own for type 4, all for the others. */
    static List<JSONObject> shops(StubRequest r) throws Exception {
        String user = r.loginUser();
        JSONObject row = r.store.find("users", "USER_ID", user);
        String type = row == null || row.optJSONObject("INFO") == null ? "" : row.getJSONObject("INFO").optString("USER_TYPE");
        return "4".equals(type) ? r.store.where("shops", "USER_ID", user) : r.store.where("shops");
    }

    /** SALT_COMM_035 {USER_ID}: the terminals (CATID) of the user's shops; none = E000. */
    static Object terminals(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject shop : shops(r)) out.add(catRow(shop));
        return StubRequest.listOrNoData(out);
    }

    /** COMPLISTMAP {SRCH_TXT, SRCHTP 1 business no. / 2 shop ID / 3 shop name / 4 owner}: shops matching; none = E000. */
    static Object shopList(StubRequest r) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject shop : shops(r)) {
            if (!matches(r, shop)) continue;
            JSONObject row = new JSONObject();
            row.put("COMP_NO", shop.optString("COMP_NO"));
            row.put("COMP_IDX", shop.optString("COMP_IDX"));
            row.put("MEMBNAM", shop.optString("MEMBNAM"));
            row.put("MEMBID", shop.optString("MEMBID"));
            out.add(row);
        }
        return StubRequest.listOrNoData(out);
    }

    /** CATLIST {SRCH_TXT, SRCHTP}: the terminals of the matching shops; none = E000. */
    static Object catList(StubRequest r) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject shop : shops(r)) {
            if (matches(r, shop)) out.add(catRow(shop));
        }
        return StubRequest.listOrNoData(out);
    }

    private static boolean matches(StubRequest r, JSONObject shop) {
        String text = r.s("SRCH_TXT");
        if (text.isEmpty()) return true;
        switch (r.s("SRCHTP")) {
            case "1": return shop.optString("COMP_NO").contains(StubStore.digits(text)) && !StubStore.digits(text).isEmpty();
            case "2": return shop.optString("MEMBID").contains(text);
            case "4": return shop.optString("RPRENAM").contains(text);
            case "5": return shop.optString("CATID").contains(text);
            default: return shop.optString("MEMBNAM").contains(text);
        }
    }

    private static JSONObject catRow(JSONObject shop) throws Exception {
        JSONObject row = new JSONObject();
        row.put("CATID", shop.optString("CATID"));
        row.put("COMP_NO", shop.optString("COMP_NO"));
        row.put("COMP_IDX", shop.optString("COMP_IDX"));
        row.put("MEMBID", shop.optString("MEMBID"));
        row.put("MEMBNAM", shop.optString("MEMBNAM"));
        return row;
    }

    // ---------------------------------------------------------------- card sales

    /**
     * The user's card transactions in SDATE..EDATE for COMP_NO/COMP_IDX, CATID and ORGCOD when
     * given (an empty or "-1" value takes all).
     */
    static List<JSONObject> sales(StubRequest r, String from, String to) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        List<JSONObject> mine = shops(r);
        for (JSONObject row : r.store.where("cardSales")) {
            if (shopOf(mine, row) == null) continue;
            if (!given(r, "COMP_NO", row) || !given(r, "COMP_IDX", row) || !given(r, "CATID", row) || !given(r, "ORGCOD", row)) continue;
            if (!StubStore.inRange(row.optString("TSDATE"), from, to)) continue;
            out.add(row);
        }
        StartCodes.sortDesc(out, "TSDATE", "TSTIME");
        return out;
    }

    static JSONObject shopOf(List<JSONObject> shops, JSONObject row) {
        for (JSONObject shop : shops) {
            if (shop.optString("COMP_NO").equals(row.optString("COMP_NO"))
                    && shop.optString("COMP_IDX").equals(row.optString("COMP_IDX"))) return shop;
        }
        return null;
    }

    private static boolean given(StubRequest r, String field, JSONObject row) {
        String v = r.s(field);
        return v.isEmpty() || "-1".equals(v) || v.equals(row.optString(field));
    }

    static String type(JSONObject row) {
        return row.optString("GBN", "0").isEmpty() ? "0" : row.optString("GBN", "0");
    }

    static long amt(JSONObject row, String field) {
        try {
            return Long.parseLong(row.optString(field, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * TOTSALES {SDATE, EDATE, COMP_NO, COMP_IDX, CATID, SUM_TYPE 1 by day / 2 by business, GBN -1 all or a type}:
     * SUMMARY {CNT, AMT} and RECORD: for all types one row per type (GBN, HID_NM); for credit card and
     * cash receipt one row per day or business carrying the type, credit card by day one row per day and acquirer
     * (HID, HID_NM as BPCOMP names it, which Link_0301 selects); for the other types plain rows (GBN "").
     */
    static Object totals(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        String gbn = r.s("GBN").isEmpty() ? "-1" : r.s("GBN");
        Map<String, long[]> groups = new LinkedHashMap<String, long[]>();
        long cnt = 0, sum = 0;
        List<JSONObject> rows = sales(r, r.s("SDATE"), r.s("EDATE"));
        StartCodes.sortAsc(rows, "TSDATE", "COMP_IDX");
        if ("-1".equals(gbn)) {
            for (String t : TYPES.keySet()) groups.put(t, null);
        }
        for (JSONObject row : rows) {
            if (!"-1".equals(gbn) && !gbn.equals(type(row))) continue;
            String key = "-1".equals(gbn) ? type(row)
                    : "2".equals(r.s("SUM_TYPE")) ? row.optString("COMP_NO") + "[" + row.optString("COMP_IDX") + "]"
                    : "0".equals(gbn) ? row.optString("TSDATE") + " " + row.optString("ORGCOD")
                    : row.optString("TSDATE");
            long[] g = groups.get(key);
            if (g == null) groups.put(key, g = new long[2]);
            g[0]++;
            g[1] += amt(row, "AMT1");
            cnt++;
            sum += amt(row, "AMT1");
        }
        JSONArray record = new JSONArray();
        for (Map.Entry<String, long[]> e : groups.entrySet()) {
            if (e.getValue() == null) continue;
            JSONObject rec = new JSONObject();
            if ("-1".equals(gbn)) {
                rec.put("TSDATE", "");
                rec.put("GBN", e.getKey());
                rec.put("HID", e.getKey());
                rec.put("HID_NM", TYPES.get(e.getKey()));
            } else {
                String[] key = e.getKey().split(" ");
                JSONObject inst = key.length > 1 ? r.store.find("cardCompanies", "GBN", "M1", "INST_CODE", key[1]) : null;
                rec.put("TSDATE", key[0]);
                rec.put("GBN", "0".equals(gbn) || "1".equals(gbn) ? gbn : "");
                rec.put("HID", inst != null ? key[1] : gbn);
                rec.put("HID_NM", inst != null ? inst.optString("INST_SNM") : TYPES.containsKey(gbn) ? TYPES.get(gbn) : "");
            }
            rec.put("CNT", String.valueOf(e.getValue()[0]));
            rec.put("AMT", String.valueOf(e.getValue()[1]));
            record.put(rec);
        }
        JSONObject summary = new JSONObject();
        summary.put("CNT", String.valueOf(cnt));
        summary.put("AMT", String.valueOf(sum));
        JSONObject out = new JSONObject();
        out.put("SUMMARY", summary);
        out.put("RECORD", record);
        return out;
    }

    /**
     * SALESDETAIL {GBN, SDATE, EDATE, COMP_NO, COMP_IDX, CATID, STIME, ETIME, CDNO, AUTHNO, ORGCOD,
     * NRSPC_TYPE -1 all / 1 approved / 2 cancelled / 3 refused, CURRPAGE}: the transactions, newest first, a page
     * at a time; the first row carries TOT_CNT, TOT_AMT, TOTPAGE and CURRPAGE. None = E000.
     */
    static Object details(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        String gbn = r.s("GBN");
        String stime = r.s("STIME").isEmpty() ? "000000" : r.s("STIME");
        String etime = r.s("ETIME").isEmpty() ? "235959" : r.s("ETIME");
        String card = StubStore.digits(r.s("CDNO"));
        String state = r.s("NRSPC_TYPE");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : sales(r, r.s("SDATE"), r.s("EDATE"))) {
            if (!gbn.isEmpty() && !"-1".equals(gbn) && !gbn.equals(type(row))) continue;
            String time = row.optString("TSTIME");
            if (time.compareTo(stime) < 0 || time.compareTo(etime) > 0) continue;
            if (!card.isEmpty() && !StubStore.digits(row.optString("CDNO")).contains(card)) continue;
            if (!r.s("AUTHNO").isEmpty() && !r.s("AUTHNO").equals(row.optString("AUTHNO"))) continue;
            if (!state.isEmpty() && !"-1".equals(state)
                    && Integer.parseInt(row.optString("TRANGBN", "0")) != StubRequest.toInt(state, 0) - 1) continue;
            rows.add(row);
        }
        return paged(r, rows, "AMT1");
    }

    /** One page of the rows, as SALESDETAIL shows them, totals and page numbers on the first; none = E000. */
    static JSONArray paged(StubRequest r, List<JSONObject> rows, String amountField) throws Exception {
        if (rows.isEmpty()) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        long sum = 0;
        for (JSONObject row : rows) sum += amt(row, amountField);
        int page = Math.max(0, StubRequest.toInt(r.s("CURRPAGE"), 0));
        int pages = (rows.size() + PAGE - 1) / PAGE;
        JSONArray out = new JSONArray();
        for (int i = page * PAGE; i < Math.min(rows.size(), (page + 1) * PAGE); i++) {
            JSONObject row = rows.get(i);
            out.put(row.has("COMP_NO") ? detailRow(r.store, row) : StubStore.copy(row));   // BC Card's rows come ready
        }
        if (out.length() == 0) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        JSONObject first = out.getJSONObject(0);
        first.put("TOT_CNT", String.valueOf(rows.size()));
        first.put("TOT_AMT", String.valueOf(sum));
        first.put("TOTPAGE", String.valueOf(pages));
        first.put("CURRPAGE", String.valueOf(page + 1));
        return out;
    }

    /** The transaction's state as the lists show it: 승인, 취소 or 거절 (TRANGBN 0, 1, 2). */
    static String state(JSONObject row) {
        String tran = row.optString("TRANGBN", "0");
        return "1".equals(tran) ? "취소" : "2".equals(tran) ? "거절" : "승인";
    }

    /**
     * A transaction as the lists and the detail dialog read it: NRSPC_NM and TRANGBN its state, AMT2 the service
     * charge (봉사료, none unless the row has one), AMT3 the VAT in the amount (세금), HID the issuer's name (발급사),
     * ACQBID the shop's merchant number at the acquirer (매입사 가맹점번호).
     */
    static JSONObject detailRow(StubStore store, JSONObject row) throws Exception {
        JSONObject out = StubStore.copy(row);
        String tran = row.optString("TRANGBN", "0");
        out.put("NRSPC_NM", state(row));
        out.put("TRANGBN", state(row));
        out.put("AMT2", row.optString("AMT2", "0"));
        out.put("AMT3", String.valueOf((amt(row, "AMT1") - amt(row, "AMT2")) / 11));
        JSONObject issuer = store.find("cardCompanies", "GBN", "M2", "INST_CODE", row.optString("HID"));
        out.put("HID", issuer == null ? "" : issuer.optString("INST_SNM"));
        JSONObject shop = store.find("shops", "COMP_NO", row.optString("COMP_NO"), "COMP_IDX", row.optString("COMP_IDX"));
        JSONObject membNos = shop == null ? null : shop.optJSONObject("ACQ_MEMBNO");
        out.put("TERMID", row.optString("CATID"));
        out.put("ACQBID", membNos == null ? "" : membNos.optString(row.optString("ORGCOD")));
        out.put("CHECK_FLAG", row.optString("DEPDATE").compareTo(StubStore.day(0)) <= 0 ? "입금완료" : "입금예정");
        out.put("ORGDATE", "1".equals(tran) ? row.optString("ORGDATE", row.optString("TSDATE")) : "");
        out.put("MTRCNO", row.optString("MEMBID", row.optString("CATID")));
        out.put("TAXNO", row.optString("COMP_NO"));
        out.put("TAXIDX", row.optString("COMP_IDX"));
        return out;
    }

    // ---------------------------------------------------------------- deposits

    /** The user's deposits rows in SDATE..EDATE for COMP_NO/COMP_IDX and ORGCOD when given. */
    static List<JSONObject> depositRows(StubRequest r) throws Exception {
        List<JSONObject> mine = shops(r);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : r.store.where("deposits")) {
            if (shopOf(mine, row) == null) continue;
            if (!given(r, "COMP_NO", row) || !given(r, "COMP_IDX", row) || !given(r, "ORGCOD", row)) continue;
            if (!StubStore.inRange(row.optString("DEPDAT"), r.s("SDATE"), r.s("EDATE"))) continue;
            out.add(row);
        }
        return out;
    }

    /**
     * TBDEPOSIT {SDATE, EDATE, COMP_NO, COMP_IDX, ORGCOD}: SUMMARY {DP_CNT, DPCOST} and RECORD, per deposit day
     * (newest first) a "SUM" row then one row per acquirer (INST_SNM, ORGCOD, DEPDAT, DP_CNT, DPCOST).
     */
    static Object deposits(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        Map<String, Map<String, long[]>> days = new LinkedHashMap<String, Map<String, long[]>>();
        Map<String, String> names = new LinkedHashMap<String, String>();
        List<JSONObject> rows = depositRows(r);
        StartCodes.sortDesc(rows, "DEPDAT");
        long cnt = 0, cost = 0;
        for (JSONObject row : rows) {
            String day = row.optString("DEPDAT");
            if (!days.containsKey(day)) days.put(day, new LinkedHashMap<String, long[]>());
            String org = row.optString("ORGCOD");
            names.put(org, row.optString("INST_SNM"));
            long[] g = days.get(day).get(org);
            if (g == null) days.get(day).put(org, g = new long[2]);
            g[0] += amt(row, "DP_CNT");
            g[1] += amt(row, "DPCOST");
            cnt += amt(row, "DP_CNT");
            cost += amt(row, "DPCOST");
        }
        JSONArray record = new JSONArray();
        for (Map.Entry<String, Map<String, long[]>> day : days.entrySet()) {
            long dc = 0, dp = 0;
            for (long[] g : day.getValue().values()) {
                dc += g[0];
                dp += g[1];
            }
            record.put(depositRow("SUM", "", day.getKey(), dc, dp));
            for (Map.Entry<String, long[]> org : day.getValue().entrySet()) {
                record.put(depositRow(names.get(org.getKey()), org.getKey(), day.getKey(), org.getValue()[0], org.getValue()[1]));
            }
        }
        JSONObject summary = new JSONObject();
        summary.put("DP_CNT", String.valueOf(cnt));
        summary.put("DPCOST", String.valueOf(cost));
        JSONObject out = new JSONObject();
        out.put("SUMMARY", summary);
        out.put("RECORD", record);
        return out;
    }

    private static JSONObject depositRow(String name, String org, String day, long cnt, long cost) throws Exception {
        JSONObject row = new JSONObject();
        row.put("INST_SNM", name);
        row.put("ORGCOD", org);
        row.put("DEPDAT", day);
        row.put("DP_CNT", String.valueOf(cnt));
        row.put("DPCOST", String.valueOf(cost));
        return row;
    }

    /** TBDEPDTL {SDATE = EDATE = the deposit day, COMP_NO, COMP_IDX, ORGCOD, CURRPAGE}: the transactions paid that day. */
    static Object depositDetails(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : sales(r, "", "")) {
            if (!"0".equals(type(row))) continue;
            if (StubStore.inRange(row.optString("DEPDATE"), r.s("SDATE"), r.s("EDATE"))) rows.add(row);
        }
        return paged(r, rows, "AMT1");
    }

    /** DEFDEPOSIT {SDATE, EDATE, COMP_NO, COMP_IDX, ORGCOD, CURRPAGE}: card transactions of the period not paid yet (deposit day after today). */
    static Object unsettled(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        String today = StubStore.day(0);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : sales(r, r.s("SDATE"), r.s("EDATE"))) {
            if ("0".equals(type(row)) && !"2".equals(row.optString("TRANGBN")) && row.optString("DEPDATE").compareTo(today) > 0) rows.add(row);
        }
        return paged(r, rows, "AMT1");
    }

    // ---------------------------------------------------------------- comparison

    /**
     * ANALSALES {SRCH_TYPE 1 months: SMONTH, EMONTH (yyyyMM) / 2 quarters: SYEAR, SQT, EYEAR, EQT; COMP_NO,
     * COMP_IDX, ORGCOD}: per period and type (TYPE 신용카드, 현금영수증, 보너스, 전자상품권 …) TOT_CNT and TOT_SUM;
     * TSDATE is the month, or "AAA" for the base quarter and "BBB" for the other.
     */
    static Object comparison(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        String[][] periods;
        if ("2".equals(r.s("SRCH_TYPE"))) {
            periods = new String[][]{quarter("AAA", r.s("SYEAR"), r.s("SQT")), quarter("BBB", r.s("EYEAR"), r.s("EQT"))};
        } else {
            periods = new String[][]{{r.s("SMONTH"), r.s("SMONTH") + "01", r.s("SMONTH") + "31"},
                    {r.s("EMONTH"), r.s("EMONTH") + "01", r.s("EMONTH") + "31"}};
        }
        JSONArray out = new JSONArray();
        for (String[] p : periods) {
            Map<String, long[]> byType = new LinkedHashMap<String, long[]>();
            for (JSONObject row : sales(r, p[1], p[2])) {
                String t = TYPES.get(type(row));
                long[] g = byType.get(t);
                if (g == null) byType.put(t, g = new long[2]);
                g[0]++;
                g[1] += amt(row, "AMT1");
            }
            for (Map.Entry<String, long[]> e : byType.entrySet()) {
                JSONObject row = new JSONObject();
                row.put("TSDATE", p[0]);
                row.put("TYPE", e.getKey());
                row.put("TOT_CNT", String.valueOf(e.getValue()[0]));
                row.put("TOT_SUM", String.valueOf(e.getValue()[1]));
                out.put(row);
            }
        }
        if (out.length() == 0) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        return out;
    }

    private static String[] quarter(String tag, String year, String q) {
        int n = Math.max(1, Math.min(4, StubRequest.toInt(q, 1)));
        String from = year + String.format(Locale.ROOT, "%02d", n * 3 - 2) + "01";
        String to = year + String.format(Locale.ROOT, "%02d", n * 3) + "31";
        return new String[]{tag, from, to};
    }

    // ---------------------------------------------------------------- held slips

    /** The user's held slips in the period: heldSlips rows joined to their transaction (by AUTHNO). */
    static List<JSONObject[]> held(StubRequest r, boolean bc) throws Exception {
        List<JSONObject[]> out = new ArrayList<JSONObject[]>();
        for (JSONObject row : sales(r, r.s("SDATE"), r.s("EDATE"))) {
            JSONObject slip = r.store.find("heldSlips", "AUTHNO", row.optString("AUTHNO"));
            if (slip == null || bc != "Y".equals(slip.optString("BC"))) continue;
            out.add(new JSONObject[]{row, slip});
        }
        return out;
    }

    /** SEARCHDUPDEAL {SDATE, EDATE, COMP_NO, COMP_IDX, ORGCOD, RELE_GBN 1 all or a status, CURRPAGE}: held slips with RELE. */
    static Object heldSlips(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        String status = r.s("RELE_GBN");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject[] pair : held(r, false)) {
            if (!"1".equals(status) && !status.equals(pair[1].optString("STATUS"))) continue;
            JSONObject row = StubStore.copy(pair[0]);
            row.put("RELE", "보류(" + RELE.get(pair[1].optString("STATUS")) + ")");
            row.put("HCODE_MSG", pair[1].optString("HCODE_MSG"));
            rows.add(row);
        }
        return paged(r, rows, "AMT1");
    }

    /** SEARCHDUPDEAL_BC {SDATE, EDATE, COMP_NO, RELE_GBN 1 all / 2 unprocessed, CURRPAGE}: BC Card's held slips. */
    static Object heldSlipsBC(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject[] pair : held(r, true)) {
            if ("2".equals(r.s("RELE_GBN")) && !"2".equals(pair[1].optString("STATUS"))) continue;
            rows.add(bcRow(pair[0], pair[1]));
        }
        return paged(r, rows, "SALE_AMT");
    }

    private static JSONObject bcRow(JSONObject sale, JSONObject slip) throws Exception {
        JSONObject row = new JSONObject();
        row.put("GBN_TEXT", "2".equals(slip.optString("STATUS")) ? "보류(미처리)" : "보류(처리완료)");
        row.put("AUTH_DATE", sale.optString("TSDATE"));
        row.put("AUTH_TIME", sale.optString("TSTIME"));
        row.put("TAXNO", sale.optString("COMP_NO"));
        row.put("CDNO", sale.optString("CDNO"));
        row.put("SALE_AMT", sale.optString("AMT1"));
        row.put("AUTHNO", sale.optString("AUTHNO"));
        row.put("INST_NAME", sale.optString("ACQHID"));
        row.put("REG_DATE", slip.optString("REG_DATE"));
        row.put("TRANGBN", state(sale));
        return row;
    }

    /** SEARCHDUPDEALDETAIL {TSDATE, TAXNO, TAXIDX, CDNO, AMT1}: the transactions of that card, day and amount, with HOLDYN. */
    static Object heldSlipDetail(StubRequest r) throws Exception {
        r.userFor("");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : r.store.where("cardSales", "TSDATE", r.s("TSDATE"), "COMP_NO", r.s("TAXNO"))) {
            if (!sameCard(row, r.s("CDNO"))) continue;
            if (!r.s("TAXIDX").isEmpty() && !r.s("TAXIDX").equals(row.optString("COMP_IDX"))) continue;
            JSONObject out = detailRow(r.store, row);
            out.put("HOLDYN", r.store.find("heldSlips", "AUTHNO", row.optString("AUTHNO")) != null ? "Y" : "N");
            out.put("ACQNM", row.optString("ACQHID"));
            rows.add(out);
        }
        return StubRequest.listOrNoData(rows);
    }

    /** SEARCHDUPDEALDETAIL_BC {AUTH_DATE, TAXNO, CDNO, AUTHNO, SALE_AMT}: BC Card's slips of that card and day, with GBN_TEXT. */
    static Object heldSlipDetailBC(StubRequest r) throws Exception {
        r.userFor("");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : r.store.where("cardSales", "TSDATE", r.s("AUTH_DATE"), "COMP_NO", r.s("TAXNO"))) {
            if (!sameCard(row, r.s("CDNO"))) continue;
            JSONObject slip = r.store.find("heldSlips", "AUTHNO", row.optString("AUTHNO"));
            JSONObject out = bcRow(row, slip == null ? new JSONObject() : slip);
            if (slip == null) out.put("GBN_TEXT", "승인");
            rows.add(out);
        }
        return StubRequest.listOrNoData(rows);
    }

    /** The row's card number, compared by its digits (the request may drop the dashes and the masked part). */
    private static boolean sameCard(JSONObject row, String cdno) {
        return StubStore.digits(row.optString("CDNO")).equals(StubStore.digits(cdno));
    }

    // ---------------------------------------------------------------- statistics

    /**
     * SALT_SALES_STATS {FR_DT, TO_DT, COMP_NO, COMP_IDX, GBN 01 by day / 02 by month (yyyyMM) / 03 by weekday /
     * 04 by payment type}: TOT_SUM per TSDATE, per WEEKNUM (1 Sunday … 7 Saturday) or per TSDATE and TYPE A1 card,
     * A2 cash, A3 bonus, A4 coupon. None = E000.
     */
    static Object statistics(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        String gbn = r.s("GBN");
        Map<String, Long> sums = new LinkedHashMap<String, Long>();
        List<JSONObject> rows = sales(r, r.s("FR_DT"), r.s("TO_DT"));
        StartCodes.sortAsc(rows, "TSDATE");
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        for (JSONObject row : rows) {
            String day = row.optString("TSDATE");
            String key;
            if ("02".equals(gbn)) {
                key = day.substring(0, 6);
            } else if ("03".equals(gbn)) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(ymd.parse(day));
                key = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
            } else if ("04".equals(gbn)) {
                String t = type(row);
                key = day + ("0".equals(t) || "6".equals(t) || "7".equals(t) ? "A1" : "1".equals(t) || "2".equals(t) ? "A2" : "3".equals(t) ? "A3" : "A4");
            } else {
                key = day;
            }
            sums.put(key, (sums.containsKey(key) ? sums.get(key) : 0L) + amt(row, "AMT1"));
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Map.Entry<String, Long> e : sums.entrySet()) {
            JSONObject row = new JSONObject();
            if ("03".equals(gbn)) {
                row.put("WEEKNUM", e.getKey());
            } else if ("04".equals(gbn)) {
                row.put("TSDATE", e.getKey().substring(0, 8));
                row.put("TYPE", e.getKey().substring(8));
            } else {
                row.put("TSDATE", e.getKey());
            }
            row.put("TOT_SUM", String.valueOf(e.getValue()));
            out.add(row);
        }
        return StubRequest.listOrNoData(out);
    }
}
