package com.dranodex.saltmobile.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of POS sales reports, real-time store status. Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-stask.json.
 *
 * posSales holds one receipt a row (shop COMP_NO/COMP_IDX, SALE_DATE, HOUR, CATEGORY, MENU, QTY,
 * PAY_NAME, GROSS_AMT and the discounts SERVICE_AMT, PRODUCT_AMT, COUPON_AMT, ETC_DC_AMT, and
 * SERVICE_FEE); the net amount is the gross less the discounts, of which a tenth of 1.1 is tax.
 * posStores are the POS stores (STORE_CODE, COMPNO, COMPIDX, MEMBNAM, OPEN_DTIME), posTables their
 * tables and posOrders the open orders on them.
 */
public class StaskCodes {

    public static void register(StubServer server) {
        server.register("POSSALEDETAIL", StaskCodes::saleTotals);
        server.register("POSSALELIST", r -> byKey(r, "SALE_DATE", "OPEN_DATE", "GROSS_CNT"));
        server.register("POSPAYMENTLIST", StaskCodes::byPayment);
        server.register("POSCLASSFYSALELIST", r -> byKey(r, "CATEGORY", "ID_MENUNAME", "QTY"));
        server.register("POSMENUSALELIST", r -> byKey(r, "MENU", "ID_DESC", "QTY"));
        server.register("POSDAILYSALELIST", r -> byKey(r, "HOUR", "WAN_DATE", "CNT"));
        server.register("LISTSHOPSALESINQUIRY", StaskCodes::byShop);
        server.register("DETAILSHOPSALESINQUIRY", StaskCodes::shopDetail);
        server.register("SALT_ROS_001", StaskCodes::posOpen);
        server.register("SALT_ROS_002", StaskCodes::posStores);
        server.register("SALT_ROS_003", StaskCodes::posStatus);
    }

    /** The receipts of the period SDATE..EDATE in the asked shop (COMP_NO, COMP_IDX) and terminal (CATID), or in all the user's shops. */
    static List<JSONObject> sales(StubRequest r) throws Exception {
        String user = r.loginUser();
        String from = r.s("SDATE"), to = r.s("EDATE");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject shop : r.store.where("shops", "USER_ID", user)) {
            if (!r.s("COMP_NO").isEmpty() && !(r.s("COMP_NO").equals(shop.optString("COMP_NO"))
                    && r.s("COMP_IDX").equals(shop.optString("COMP_IDX")))) continue;
            if (!r.s("LO_CODE").isEmpty() && !r.s("LO_CODE").equals(shop.optString("MEMBID"))) continue;
            if (!r.s("CATID").isEmpty() && !r.s("CATID").equals(shop.optString("CATID"))) continue;
            for (JSONObject sale : r.store.where("posSales", "COMP_NO", shop.optString("COMP_NO"), "COMP_IDX", shop.optString("COMP_IDX"))) {
                String day = sale.optString("SALE_DATE");
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) out.add(sale);
            }
        }
        return out;
    }

    /** Adds one receipt to a running total row: amounts, discounts, net, supply value, tax, receipts and quantity. */
    static void add(JSONObject total, JSONObject sale) throws Exception {
        long gross = sale.optLong("GROSS_AMT");
        long service = sale.optLong("SERVICE_AMT"), product = sale.optLong("PRODUCT_AMT");
        long coupon = sale.optLong("COUPON_AMT"), etc = sale.optLong("ETC_DC_AMT");
        long net = gross - service - product - coupon - etc;
        long sub = Math.round(net / 1.1);
        long[] values = {gross, service, product, coupon, etc, service + product + coupon + etc, net, sub, net - sub,
                sale.optLong("SERVICE_FEE"), net + sale.optLong("SERVICE_FEE"), 1, sale.optLong("QTY")};
        String[] names = {"GROSS_AMT", "SERVICE_AMT", "PRODUCT_AMT", "COUPON_AMT", "ETC_DC_AMT", "DC_AMT", "NET_AMT",
                "SUB_TOT", "TAX_TOT", "SERVICE_FEE", "GRAND_TOTAL", "GROSS_CNT", "QTY_SUM"};
        for (int i = 0; i < names.length; i++) total.put(names[i], total.optLong(names[i]) + values[i]);
    }

    /** POSSALEDETAIL: one row of the period's totals. */
    static Object saleTotals(StubRequest r) throws Exception {
        List<JSONObject> sales = sales(r);
        if (sales.isEmpty()) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        JSONObject total = new JSONObject();
        for (JSONObject sale : sales) add(total, sale);
        return new JSONArray().put(total);
    }

    /** Totals grouped by a receipt field, in the field's order; the group's value goes out as keyName, its receipt or item count as countName. */
    static Object byKey(StubRequest r, String field, String keyName, String countName) throws Exception {
        Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        List<JSONObject> sales = sales(r);
        for (JSONObject sale : sales) {
            String key = sale.optString(field);
            if (!groups.containsKey(key)) groups.put(key, new JSONObject().put(keyName, key));
            add(groups.get(key), sale);
        }
        List<String> keys = new ArrayList<String>(groups.keySet());
        Collections.sort(keys);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String key : keys) {
            JSONObject row = groups.get(key);
            row.put(countName, "QTY".equals(countName) ? row.getLong("QTY_SUM") : row.getLong("GROSS_CNT"));
            rows.add(row);
        }
        return StubRequest.listOrNoData(rows);
    }

    /** POSPAYMENTLIST: PAY_NAME with its amount AMOUN, the first row the total of all. */
    static Object byPayment(StubRequest r) throws Exception {
        JSONArray groups = (JSONArray) byKey(r, "PAY_NAME", "PAY_NAME", "GROSS_CNT");
        JSONArray out = new JSONArray();
        long all = 0;
        for (int i = 0; i < groups.length(); i++) all += groups.getJSONObject(i).getLong("NET_AMT");
        out.put(new JSONObject().put("PAY_NAME", "합계").put("AMOUN", all));
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            out.put(new JSONObject().put("PAY_NAME", g.getString("PAY_NAME")).put("AMOUN", g.getLong("NET_AMT")));
        }
        return out;
    }

    /** LISTSHOPSALESINQUIRY: one row a shop of the user that sold in the period, keyed by LO_CODE. */
    static Object byShop(StubRequest r) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject shop : r.store.where("shops", "USER_ID", r.loginUser())) {
            if (!r.s("COMP_NO").isEmpty() && !r.s("COMP_NO").equals(shop.optString("COMP_NO"))) continue;
            if (!r.s("CATID").isEmpty() && !r.s("CATID").equals(shop.optString("CATID"))) continue;
            JSONObject row = shopTotal(r, shop);
            if (row != null) rows.add(row);
        }
        return StubRequest.listOrNoData(rows);
    }

    private static JSONObject shopTotal(StubRequest r, JSONObject shop) throws Exception {
        JSONObject row = new JSONObject().put("ID_DESC", shop.optString("MEMBNAM")).put("LO_CODE", shop.optString("MEMBID"));
        boolean any = false;
        for (JSONObject sale : r.store.where("posSales", "COMP_NO", shop.optString("COMP_NO"), "COMP_IDX", shop.optString("COMP_IDX"))) {
            String day = sale.optString("SALE_DATE");
            if (day.compareTo(r.s("SDATE")) >= 0 && day.compareTo(r.s("EDATE")) <= 0) {
                add(row, sale);
                any = true;
            }
        }
        return any ? row : null;
    }

    /** DETAILSHOPSALESINQUIRY {SDATE, EDATE, LO_CODE}: that shop's totals as row 0. */
    static Object shopDetail(StubRequest r) throws Exception {
        JSONObject shop = r.store.find("shops", "USER_ID", r.loginUser(), "MEMBID", r.s("LO_CODE"));
        JSONObject row = shop == null ? null : shopTotal(r, shop);
        if (row == null) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        return new JSONArray().put(row);
    }

    /** SALT_ROS_001 {COMPNO}: OPEN_FLAG Y when a POS store of that business number is registered. */
    static Object posOpen(StubRequest r) throws Exception {
        r.loginUser();
        boolean open = !r.s("COMPNO").isEmpty() && r.store.find("posStores", "COMPNO", r.s("COMPNO")) != null;
        return new JSONObject().put("OPEN_FLAG", open ? "Y" : "N");
    }

    /** SALT_ROS_002 {USER_ID}: the user's POS stores as RECORD[]. */
    static Object posStores(StubRequest r) throws Exception {
        JSONArray stores = new JSONArray();
        for (JSONObject shop : r.store.where("shops", "USER_ID", r.userFor("USER_ID"))) {
            for (JSONObject store : r.store.where("posStores", "COMPNO", shop.optString("COMP_NO"), "COMPIDX", shop.optString("COMP_IDX"))) {
                stores.put(store);
            }
        }
        return new JSONObject().put("RECORD", stores);
    }

    /** SALT_ROS_003 {STORE_CODE}: today's SUMMARY and the tables as RECORD[], each with its open orders as PROD_LIST. */
    static Object posStatus(StubRequest r) throws Exception {
        JSONObject store = r.store.find("posStores", "STORE_CODE", r.s("STORE_CODE"));
        if (store == null) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        String today = StubStore.day(0);
        JSONObject total = new JSONObject();
        for (JSONObject sale : r.store.where("posSales", "COMP_NO", store.optString("COMPNO"), "COMP_IDX", store.optString("COMPIDX"), "SALE_DATE", today)) {
            add(total, sale);
        }
        JSONArray tables = new JSONArray();
        long openAmt = 0;
        int open = 0;
        List<JSONObject> storeTables = r.store.where("posTables", "STORE_CODE", store.optString("STORE_CODE"));
        for (JSONObject table : storeTables) {
            JSONArray prods = new JSONArray();
            long amt = 0;
            for (JSONObject order : r.store.where("posOrders", "STORE_CODE", store.optString("STORE_CODE"), "TBL_NAME", table.optString("TBL_NAME"))) {
                prods.put(new JSONObject(order.toString()).put("FLR_NAME", table.optString("FLR_NAME")));
                amt += order.optLong("PROD_AMT");
            }
            if (prods.length() > 0) open++;
            openAmt += amt;
            tables.put(new JSONObject().put("FLR_NAME", table.optString("FLR_NAME")).put("TBL_NAME", table.optString("TBL_NAME"))
                    .put("TBL_SALE_AMT", amt).put("TBL_SALE_FLAG", prods.length() > 0 ? "Y" : "N").put("PROD_LIST", prods));
        }
        JSONObject summary = new JSONObject()
                .put("BASE_TIME", new SimpleDateFormat("HH:mm").format(new Date()))
                .put("OPEN_DTIME", store.optString("OPEN_DTIME"))
                .put("TOT_SALE_CNT", total.optLong("GROSS_CNT"))
                .put("TOT_SALE_AMT", total.optLong("NET_AMT"))
                .put("TBL_OPEN_CNT", open)
                .put("TBL_TOT_CNT", storeTables.size())
                .put("TOT_TBL_ORD_AMT", openAmt);
        return new JSONObject().put("SUMMARY", summary).put("RECORD", tables);
    }
}
