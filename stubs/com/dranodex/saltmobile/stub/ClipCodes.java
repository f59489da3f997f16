/*
 * Answers the CLiP shop, coupon, Salt114, loan-consultation and Seda-consulting request codes. The
 * codes are wired to their handlers through register. Each handler reads request fields with r.s,
 * r.data or reqJson, which accepts REQ_JSON either nested or as text. It reads and changes rows in
 * named r.store tables, then returns a JSON reply or throws Fail with an error code and message.
 * Shop handlers find the login user's row through shopRow, matching on SHOP_ID, then on
 * COMPNO/COMPIDX, then on the user alone, and edit the SHOP object taken from that row in place.
 * Coupon counts and statistics add up the CNT of clipCouponEvents rows of type D or U, filtered by
 * coupon, date range or the day, week or month slots that slots builds.
 */
package com.dranodex.saltmobile.stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of CLiP shop, ring-back advertising, SAM, Salt114, loans and consulting. Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-clip.json.
 *
 * Tables: clipShops (a listed shop: USER_ID, COMPNO, COMPIDX and SHOP, the shop as SALT_CLIP_001 answers it, with
 * rep_menu and menu_list), clipCoupons (a shop's coupons: SHOP_ID, cpn_id, the SALT_CLIP_008 fields, REG_DATE),
 * clipCouponEvents (downloads D and uses U of a coupon: SHOP_ID, cpn_id, DATE, HOUR, TYPE, CNT), clipWithdrawals,
 * salt114 (directory registrations), capitalLoanBranches (REGION, CITY, BANK, BRANCH, CODE), capitalLoanRequests,
 * sedaRequests.
 */
public class ClipCodes {

    public static void register(StubServer server) {
        server.register("SALT_CLIP_001", ClipCodes::shopInfo);
        server.register("SALT_CLIP_002", ClipCodes::shopApply);
        server.register("SALT_CLIP_003", ClipCodes::shopUpdate);
        server.register("SALT_CLIP_004", ClipCodes::shopDisplay);
        server.register("SALT_CLIP_005", ClipCodes::shopWithdraw);
        server.register("SALT_CLIP_008", ClipCodes::couponAdd);
        server.register("SALT_CLIP_009", ClipCodes::couponDelete);
        server.register("SALT_CLIP_010", ClipCodes::menuModify);
        server.register("SALT_CLIP_011", ClipCodes::menuDelete);
        server.register("SALT_CLIP_012", ClipCodes::menuAdd);
        server.register("SALT_CLIP_013", ClipCodes::couponList);
        server.register("SALT_CLIP_014", ClipCodes::shopCounts);
        server.register("SALT_CLIP_016", ClipCodes::couponHistory);
        server.register("SALT_CLIP_017", ClipCodes::downloadStats);
        server.register("SALT_CLIP_018", ClipCodes::downloadUseStats);
        server.register("SALT_114MOBILE_001", ClipCodes::salt114);
        server.register("SALT_CAPITALLOAN_001", ClipCodes::loanSearch);
        server.register("SALT_CAPITALLOAN_002", ClipCodes::loanRequest);
        server.register("SALT_CAPITALLOAN_003", ClipCodes::loanRequests);
        server.register("SALT_SEDA_001", ClipCodes::sedaApply);
        server.register("SALT_SEDA_002", ClipCodes::sedaApplied);
    }

    static final String[] SHOP_FIELDS = {"shop_name", "rep_name", "biz_ctr_id", "biz_no", "tel_no", "addr_kind", "addr1",
            "addr2", "lat", "lon", "biz_time", "day_off", "card_use_yn", "park_yn", "directions", "shop_info", "disp_yn"};
    static final String[][] IMAGES = {{"rimg", "rep_img"}, {"rtimg", "rep_thm"}, {"img1", "image1"}, {"img2", "image2"}, {"img3", "image3"}};

    // ---------------------------------------------------------------- the shop

    /** REQ_JSON as an object, whether it came nested or as text. */
    static JSONObject reqJson(StubRequest r) throws Exception {
        Object o = r.data.opt("REQ_JSON");
        if (o instanceof JSONObject) return (JSONObject) o;
        if (o instanceof String && ((String) o).trim().startsWith("{")) return new JSONObject((String) o);
        return new JSONObject();
    }

    /** The login user's listed shop row (by COMPNO/COMPIDX when given), or null. */
    static JSONObject shopRow(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        if (!r.s("SHOP_ID").isEmpty()) return r.store.find("clipShops", "USER_ID", user, "SHOP_ID", r.s("SHOP_ID"));
        if (!r.s("COMPNO").isEmpty()) return r.store.find("clipShops", "USER_ID", user, "COMPNO", r.s("COMPNO"), "COMPIDX", r.s("COMPIDX"));
        return r.store.find("clipShops", "USER_ID", user);
    }

    static JSONObject shop(StubRequest r) throws Exception {
        JSONObject row = shopRow(r);
        if (row == null) throw new Fail("E000", "CLiP에 입점한 매장이 없습니다.");
        return row.getJSONObject("SHOP");
    }

    /** SALT_CLIP_001 {USER_ID, COMPNO, COMPIDX}: the listed shop; none = E000 (not listed yet). */
    static Object shopInfo(StubRequest r) throws Exception {
        return StubStore.copy(shop(r));
    }

    /** Copies the image urls of a request (rimg_url …) into the shop's image objects (rep_img …). */
    static void putImages(JSONObject req, JSONObject shop) throws Exception {
        for (String[] img : IMAGES) {
            String url = req.optString(img[0] + "_url", "");
            if (url.isEmpty()) continue;
            JSONObject o = new JSONObject();
            o.put("img_url", url);
            o.put("width", req.optString(img[0] + "_width", ""));
            o.put("height", req.optString(img[0] + "_height", ""));
            shop.put(img[1], o);
        }
    }

    /** SALT_CLIP_002 {USER_ID, COMPNO, COMPIDX, REQ_JSON}: lists the shop; a shop already listed = E001. */
    static Object shopApply(StubRequest r) throws Exception {
        if (shopRow(r) != null) throw new Fail("E001", "이미 입점 신청이 되었습니다.");
        JSONObject req = reqJson(r);
        if (req.optString("shop_name").isEmpty() || req.optString("rimg_url").isEmpty()) {
            throw new Fail("E002", "매장 정보와 매장 사진이 필요합니다.");
        }
        JSONObject shop = new JSONObject();
        for (String f : SHOP_FIELDS) shop.put(f, req.optString(f, ""));
        if (shop.optString("biz_time").isEmpty()) shop.put("biz_time", "09:00-21:00");
        if (shop.optString("day_off").isEmpty()) shop.put("day_off", "1");
        if (shop.optString("card_use_yn").isEmpty()) shop.put("card_use_yn", "Y");
        if (shop.optString("park_yn").isEmpty()) shop.put("park_yn", "N");
        shop.put("disp_yn", "Y");
        putImages(req, shop);
        shop.put("rep_menu", new JSONArray());
        shop.put("menu_list", new JSONArray());
        String id = "CS" + r.store.nextNo("clipShops", "SEQ_NO");
        shop.put("shop_id", id);
        JSONObject row = new JSONObject();
        row.put("SEQ_NO", r.store.nextNo("clipShops", "SEQ_NO"));
        row.put("USER_ID", r.loginUser());
        row.put("COMPNO", r.s("COMPNO"));
        row.put("COMPIDX", r.s("COMPIDX"));
        row.put("SHOP_ID", id);
        row.put("REG_DATE", StubStore.day(0));
        row.put("SHOP", shop);
        r.store.insert("clipShops", row);
        JSONObject out = new JSONObject();
        out.put("shop_id", id);
        return out;
    }

    /** SALT_CLIP_003 {USER_ID, COMPNO, COMPIDX, REQ_JSON}: the shop's fields, images and menu categories. */
    static Object shopUpdate(StubRequest r) throws Exception {
        JSONObject shop = shop(r);
        JSONObject req = reqJson(r);
        for (String f : SHOP_FIELDS) {
            if (req.has(f)) shop.put(f, req.optString(f, ""));
        }
        putImages(req, shop);
        if (req.optJSONArray("menu_list") != null) shop.put("menu_list", req.getJSONArray("menu_list"));
        if (req.optJSONArray("rep_menu") != null) shop.put("rep_menu", req.getJSONArray("rep_menu"));
        // the profile tabs send rep_menu as {cnt, list}
        if (req.optJSONObject("rep_menu") != null && req.getJSONObject("rep_menu").optJSONArray("list") != null) {
            shop.put("rep_menu", req.getJSONObject("rep_menu").getJSONArray("list"));
        }
        return new JSONObject();
    }

    /** SALT_CLIP_004 {REQ_JSON {disp_yn}}: shows (Y) or hides (N) the shop. */
    static Object shopDisplay(StubRequest r) throws Exception {
        JSONObject shop = shop(r);
        String yn = reqJson(r).optString("disp_yn");
        if (!"Y".equals(yn) && !"N".equals(yn)) throw new Fail("E002", "노출 여부를 선택해 주세요.");
        shop.put("disp_yn", yn);
        return new JSONObject();
    }

    /** SALT_CLIP_005 {BREAK_MEMO}: withdraws the shop (it and its coupons leave CLiP); the reason is kept. */
    static Object shopWithdraw(StubRequest r) throws Exception {
        JSONObject row = shopRow(r);
        if (row == null) throw new Fail("E000", "CLiP에 입점한 매장이 없습니다.");
        JSONObject w = new JSONObject();
        w.put("USER_ID", row.optString("USER_ID"));
        w.put("SHOP_ID", row.optString("SHOP_ID"));
        w.put("BREAK_MEMO", r.s("BREAK_MEMO"));
        w.put("REG_DATE", StubStore.day(0));
        r.store.insert("clipWithdrawals", w);
        List<JSONObject> gone = new ArrayList<JSONObject>();
        gone.add(row);
        r.store.delete("clipShops", gone);
        r.store.delete("clipCoupons", r.store.where("clipCoupons", "SHOP_ID", row.optString("SHOP_ID")));
        return new JSONObject();
    }

    // ---------------------------------------------------------------- menus

    static JSONArray list(JSONObject o, String key) throws Exception {
        if (o.optJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    /** The category object named so in the shop's menu_list, made when create is set; else null. */
    static JSONObject category(JSONObject shop, String name, boolean create) throws Exception {
        JSONArray cats = list(shop, "menu_list");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i).optJSONObject("category");
            if (c != null && name.equals(c.optString("name"))) return c;
        }
        if (!create) return null;
        JSONObject c = new JSONObject();
        c.put("name", name);
        c.put("list", new JSONArray());
        cats.put(new JSONObject().put("category", c));
        return c;
    }

    /** The menu list a request is about: rep_menu for RM, the category's list for GM. */
    static JSONArray menus(JSONObject shop, JSONObject req, boolean create) throws Exception {
        if ("RM".equals(req.optString("menu_type"))) return list(shop, "rep_menu");
        if (!"GM".equals(req.optString("menu_type"))) throw new Fail("E002", "메뉴 구분이 올바르지 않습니다.");
        JSONObject c = category(shop, req.optString("category"), create);
        if (c == null) throw new Fail("E003", "카테고리가 없습니다.");
        return list(c, "list");
    }

    static int indexOf(JSONArray menus, String name) throws Exception {
        for (int i = 0; i < menus.length(); i++) {
            if (name.equals(menus.getJSONObject(i).optString("menu_name"))) return i;
        }
        return -1;
    }

    static JSONObject menuReply(JSONObject shop) throws Exception {
        JSONObject out = new JSONObject();
        out.put("rep_menu", new JSONArray(list(shop, "rep_menu").toString()));
        out.put("menu_list", new JSONArray(list(shop, "menu_list").toString()));
        return out;
    }

    /** SALT_CLIP_012 {REQ_JSON {menu_type RM|GM, category, menu_name, menu_amt, menu_url}}: adds a menu; rep_menu holds 6 at most. */
    static Object menuAdd(StubRequest r) throws Exception {
        JSONObject shop = shop(r);
        JSONObject req = reqJson(r);
        if (req.optString("menu_name").trim().isEmpty()) throw new Fail("E002", "상품명을 입력해 주세요.");
        JSONArray menus = menus(shop, req, true);
        if (indexOf(menus, req.optString("menu_name")) >= 0) throw new Fail("E004", "같은 이름의 메뉴가 있습니다.");
        if ("RM".equals(req.optString("menu_type")) && menus.length() >= 6) throw new Fail("E005", "대표상품은 최대 6개까지 등록 됩니다.");
        JSONObject m = new JSONObject();
        m.put("menu_name", req.optString("menu_name"));
        m.put("menu_amt", req.optString("menu_amt"));
        if ("RM".equals(req.optString("menu_type"))) m.put("menu_url", req.optString("menu_url"));
        menus.put(m);
        return menuReply(shop);
    }

    /** SALT_CLIP_010 {REQ_JSON {menu_type, category, menu_name, menu_amt, menu_url}}: changes a menu's price (and photo). */
    static Object menuModify(StubRequest r) throws Exception {
        JSONObject shop = shop(r);
        JSONObject req = reqJson(r);
        JSONArray menus = menus(shop, req, false);
        int i = indexOf(menus, req.optString("menu_name"));
        if (i < 0) throw new Fail("E000", "메뉴가 없습니다.");
        JSONObject m = menus.getJSONObject(i);
        m.put("menu_amt", req.optString("menu_amt"));
        if (!req.optString("menu_url").isEmpty()) m.put("menu_url", req.optString("menu_url"));
        return menuReply(shop);
    }

    /** SALT_CLIP_011 {REQ_JSON {menu_type, category, menu_name}}: deletes a menu; answers the shop's rep_menu and menu_list. */
    static Object menuDelete(StubRequest r) throws Exception {
        JSONObject shop = shop(r);
        JSONObject req = reqJson(r);
        JSONArray menus = menus(shop, req, false);
        int i = indexOf(menus, req.optString("menu_name"));
        if (i < 0) throw new Fail("E000", "메뉴가 없습니다.");
        JSONArray kept = new JSONArray();
        for (int k = 0; k < menus.length(); k++) if (k != i) kept.put(menus.get(k));
        if ("RM".equals(req.optString("menu_type"))) {
            shop.put("rep_menu", kept);
        } else {
            category(shop, req.optString("category"), false).put("list", kept);
        }
        return menuReply(shop);
    }

    // ---------------------------------------------------------------- coupons

    static int count(StubRequest r, String shopId, String cpnId, String type, String from, String to) throws Exception {
        int n = 0;
        for (JSONObject e : r.store.where("clipCouponEvents", "SHOP_ID", shopId, "TYPE", type)) {
            if (cpnId != null && !cpnId.equals(e.optString("cpn_id"))) continue;
            if (!StubStore.inRange(e.optString("DATE"), from, to)) continue;
            n += StubRequest.toInt(e.optString("CNT"), 1);
        }
        return n;
    }

    static List<JSONObject> coupons(StubRequest r, String shopId) throws Exception {
        List<JSONObject> rows = r.store.where("clipCoupons", "SHOP_ID", shopId);
        // newest first
        List<JSONObject> out = new ArrayList<JSONObject>(rows);
        java.util.Collections.sort(out, (a, b) -> b.optString("cpn_id").compareTo(a.optString("cpn_id")));
        return out;
    }

    /** SALT_CLIP_008 {SHOP_ID, REQ_JSON {cpn_type, cpn_name, dates, notices, img_url …}}: issues a coupon. */
    static Object couponAdd(StubRequest r) throws Exception {
        JSONObject shop = shop(r);
        JSONObject req = reqJson(r);
        if (req.optString("cpn_name").trim().isEmpty()) throw new Fail("E002", "쿠폰 이름을 입력해 주세요.");
        if (req.optString("expr_sdate").compareTo(req.optString("expr_edate")) > 0) throw new Fail("E003", "쿠폰 기간을 다시 선택해 주세요.");
        JSONObject c = StubStore.copy(req);
        c.put("SHOP_ID", shop.optString("shop_id"));
        String no = r.store.nextNo("clipCoupons", "SEQ_NO");
        c.put("SEQ_NO", no);
        c.put("cpn_id", "CP" + (1000 + Integer.parseInt(no)));
        c.put("REG_DATE", StubStore.day(0));
        if (c.optString("disp_yn").isEmpty()) c.put("disp_yn", "Y");
        r.store.insert("clipCoupons", c);
        JSONObject out = new JSONObject();
        out.put("cpn_id", c.optString("cpn_id"));
        return out;
    }

    /** SALT_CLIP_009 {SHOP_ID, REQ_JSON {coupon_id}}: deletes a coupon of the shop. */
    static Object couponDelete(StubRequest r) throws Exception {
        JSONObject shop = shop(r);
        String id = reqJson(r).optString("coupon_id");
        List<JSONObject> rows = r.store.where("clipCoupons", "SHOP_ID", shop.optString("shop_id"), "cpn_id", id);
        if (rows.isEmpty()) throw new Fail("E000", "쿠폰이 없습니다.");
        r.store.delete("clipCoupons", rows);
        return new JSONObject();
    }

    /** SALT_CLIP_013 {SHOP_ID, REQ_JSON {viewcnt, page_no}}: {list} of the shop's coupons with downloads CD and uses CU. */
    static Object couponList(StubRequest r) throws Exception {
        JSONObject shop = shop(r);
        JSONObject req = reqJson(r);
        int size = StubRequest.toInt(req.optString("viewcnt"), 100);
        int page = Math.max(0, StubRequest.toInt(req.optString("page_no"), 0));
        List<JSONObject> all = coupons(r, shop.optString("shop_id"));
        JSONArray list = new JSONArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            JSONObject c = all.get(i);
            JSONObject o = new JSONObject();
            for (String f : new String[]{"cpn_id", "cpn_name", "cpn_type", "img_url", "disp_yn", "expr_sdate", "expr_edate"}) {
                o.put(f, c.optString(f));
            }
            o.put("CD", String.valueOf(count(r, shop.optString("shop_id"), c.optString("cpn_id"), "D", "", "")));
            o.put("CU", String.valueOf(count(r, shop.optString("shop_id"), c.optString("cpn_id"), "U", "", "")));
            list.put(o);
        }
        JSONObject out = new JSONObject();
        out.put("list", list);
        out.put("total_cnt", String.valueOf(all.size()));
        return out;
    }

    /** SALT_CLIP_014 {SHOP_ID}: downloads in 3 months and yesterday, coupons issued in 3 months, uses in 3 months. */
    static Object shopCounts(StubRequest r) throws Exception {
        String id = shop(r).optString("shop_id");
        String from = monthsAgo(3);
        String yesterday = StubStore.day(-1);
        int issued = 0;
        for (JSONObject c : r.store.where("clipCoupons", "SHOP_ID", id)) {
            if (StubStore.inRange(c.optString("REG_DATE"), from, "")) issued++;
        }
        JSONObject out = new JSONObject();
        out.put("threeMonths_cnt", String.valueOf(count(r, id, null, "D", from, yesterday)));
        out.put("ytd_cnt", String.valueOf(count(r, id, null, "D", yesterday, yesterday)));
        out.put("threeMonths_cpnCnt", String.valueOf(issued));
        out.put("used_cnt", String.valueOf(count(r, id, null, "U", from, yesterday)));
        return out;
    }

    static String monthsAgo(int months) {
        Calendar cal = StubStore.today();
        cal.add(Calendar.MONTH, -months);
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA).format(cal.getTime());
    }

    /** SALT_CLIP_016 {SHOP_ID, FROM_DT, TO_DT}: coupons issued in the range with their downloads and uses; none = E000. */
    static Object couponHistory(StubRequest r) throws Exception {
        String id = shop(r).optString("shop_id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : coupons(r, id)) {
            if (!StubStore.inRange(c.optString("REG_DATE"), r.s("FROM_DT"), r.s("TO_DT"))) continue;
            JSONObject o = new JSONObject();
            o.put("REG_DATE", c.optString("REG_DATE"));
            o.put("EXPD_START", c.optString("expr_sdate"));
            o.put("EXPD_END", c.optString("expr_edate"));
            o.put("CUPN_NAME", c.optString("cpn_name"));
            o.put("CD", String.valueOf(count(r, id, c.optString("cpn_id"), "D", "", "")));
            o.put("CU", String.valueOf(count(r, id, c.optString("cpn_id"), "U", "", "")));
            rows.add(o);
        }
        return StubRequest.listOrNoData(rows);
    }

    /**
     * The statistics' time slots for REQ_JSON {by, date}: DD the 24 hours of that day ("00".."23"), WK the
     * week (Sunday to Saturday) holding that day, MM every day of that day's month (stat_tm yyyyMMdd).
     */
    static List<String[]> slots(JSONObject req) throws Exception {
        String by = req.optString("by");
        String date = StubStore.digits(req.optString("date"));
        if (date.length() != 8) throw new Fail("E002", "조회 일자가 올바르지 않습니다.");
        List<String[]> out = new ArrayList<String[]>();   // {stat_tm, day, hour or ""}
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
        Calendar cal = Calendar.getInstance();
        cal.setTime(f.parse(date));
        if ("DD".equals(by)) {
            for (int h = 0; h < 24; h++) out.add(new String[]{String.format("%02d", h), date, String.format("%02d", h)});
        } else if ("WK".equals(by)) {
            cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
            for (int d = 0; d < 7; d++) {
                out.add(new String[]{f.format(cal.getTime()), f.format(cal.getTime()), ""});
                cal.add(Calendar.DATE, 1);
            }
        } else if ("MM".equals(by)) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
            int month = cal.get(Calendar.MONTH);
            while (cal.get(Calendar.MONTH) == month) {
                out.add(new String[]{f.format(cal.getTime()), f.format(cal.getTime()), ""});
                cal.add(Calendar.DATE, 1);
            }
        } else {
            throw new Fail("E002", "조회 구분이 올바르지 않습니다.");
        }
        return out;
    }

    static int slotCount(StubRequest r, String shopId, String[] slot, String type) throws Exception {
        int n = 0;
        for (JSONObject e : r.store.where("clipCouponEvents", "SHOP_ID", shopId, "TYPE", type, "DATE", slot[1])) {
            if (!slot[2].isEmpty() && !slot[2].equals(e.optString("HOUR"))) continue;
            n += StubRequest.toInt(e.optString("CNT"), 1);
        }
        return n;
    }

    /** SALT_CLIP_017 {SHOP_ID, REQ_JSON {by, date}}: [{stat_tm_list [{stat_tm, stat_cnt}]}], the downloads per slot. */
    static Object downloadStats(StubRequest r) throws Exception {
        String id = shop(r).optString("shop_id");
        JSONArray tm = new JSONArray();
        for (String[] slot : slots(reqJson(r))) {
            JSONObject o = new JSONObject();
            o.put("stat_tm", slot[0]);
            o.put("stat_cnt", String.valueOf(slotCount(r, id, slot, "D")));
            tm.put(o);
        }
        return new JSONArray().put(new JSONObject().put("stat_tm_list", tm));
    }

    /** SALT_CLIP_018 {SHOP_ID, REQ_JSON {by, date}}: per slot use_type_list [{uses}, {downloads}]. */
    static Object downloadUseStats(StubRequest r) throws Exception {
        String id = shop(r).optString("shop_id");
        JSONArray tm = new JSONArray();
        for (String[] slot : slots(reqJson(r))) {
            JSONObject o = new JSONObject();
            o.put("stat_tm", slot[0]);
            JSONArray types = new JSONArray();
            types.put(new JSONObject().put("use_type", "U").put("stat_cnt", String.valueOf(slotCount(r, id, slot, "U"))));
            types.put(new JSONObject().put("use_type", "D").put("stat_cnt", String.valueOf(slotCount(r, id, slot, "D"))));
            o.put("use_type_list", types);
            tm.put(o);
        }
        return new JSONArray().put(new JSONObject().put("stat_tm_list", tm));
    }

    // ---------------------------------------------------------------- Salt114

    /** SALT_114MOBILE_001 {USER_ID, TAXNO, TAXIDX, MOBILENO}: registers the shop in the directory (again = updated). */
    static Object salt114(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject row = r.store.find("salt114", "USER_ID", user, "TAXNO", r.s("TAXNO"), "TAXIDX", r.s("TAXIDX"));
        if (row == null) {
            row = new JSONObject();
            row.put("USER_ID", user);
            row.put("TAXNO", r.s("TAXNO"));
            row.put("TAXIDX", r.s("TAXIDX"));
            r.store.insert("salt114", row);
        }
        row.put("MOBILENO", StubStore.digits(r.s("MOBILENO")));
        row.put("REG_DATE", StubStore.day(0));
        return new JSONObject();
    }

    // ---------------------------------------------------------------- policy-fund consultation

    /**
     * SALT_CAPITALLOAN_001 {SEARCH_TYPE, SEARCH_VALUE, CITY}: 1 the regions, 2 the districts of region SEARCH_VALUE,
     * 3 the lenders of district SEARCH_VALUE, 4 the branches of lender SEARCH_VALUE in district CITY (with CODE).
     * Each as [{RESULT_VALUE}], distinct, in the order of the table; none = E000.
     */
    static Object loanSearch(StubRequest r) throws Exception {
        String type = r.s("SEARCH_TYPE");
        String value = r.s("SEARCH_VALUE");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        List<String> seen = new ArrayList<String>();
        for (JSONObject b : r.store.where("capitalLoanBranches")) {
            String v;
            String code = null;
            switch (type) {
                case "1": v = b.optString("REGION"); break;
                case "2": if (!value.equals(b.optString("REGION"))) continue; v = b.optString("CITY"); break;
                case "3": if (!value.equals(b.optString("CITY"))) continue; v = b.optString("BANK"); break;
                case "4":
                    if (!value.equals(b.optString("BANK")) || !r.s("CITY").equals(b.optString("CITY"))) continue;
                    v = b.optString("BRANCH");
                    code = b.optString("CODE");
                    break;
                default: throw new Fail("E002", "조회 구분이 올바르지 않습니다.");
            }
            if (seen.contains(v)) continue;
            seen.add(v);
            JSONObject o = new JSONObject();
            o.put("RESULT_VALUE", v);
            if (code != null) o.put("CODE", code);
            rows.add(o);
        }
        return StubRequest.listOrNoData(rows);
    }

    /** SALT_CAPITALLOAN_002 {CODE (branch), TAXNO, MCHT_NAME, NAME, MOBILENO, ADDR1, ADDR2, ZIPNO, REG_USER, REQ_START_TIME, REQ_END_TIME}. */
    static Object loanRequest(StubRequest r) throws Exception {
        String user = r.userFor("REG_USER");
        JSONObject branch = r.store.find("capitalLoanBranches", "CODE", r.s("CODE"));
        if (branch == null) throw new Fail("E002", "상담 기관을 선택해 주세요.");
        if (r.s("MCHT_NAME").isEmpty() || StubStore.digits(r.s("MOBILENO")).length() < 10) {
            throw new Fail("E003", "신청 정보를 확인해 주세요.");
        }
        JSONObject row = new JSONObject();
        row.put("SEQ_NO", r.store.nextNo("capitalLoanRequests", "SEQ_NO"));
        row.put("USER_ID", user);
        for (String f : new String[]{"CODE", "TAXNO", "MCHT_NAME", "NAME", "MOBILENO", "ADDR1", "ADDR2", "ZIPNO",
                "REQ_START_TIME", "REQ_END_TIME"}) {
            row.put(f, r.s(f));
        }
        row.put("REG_DATE", StubStore.format(0, "yyyy-MM-dd"));
        row.put("REQ_SERVICE_NAME", "가맹점론");
        row.put("SAVING_BANK", branch.optString("BANK") + " " + branch.optString("BRANCH"));
        row.put("AREA", branch.optString("REGION") + " " + branch.optString("CITY"));
        row.put("STATE_NAME", "접수");
        row.put("RESULT_NAME", "상담 대기");
        r.store.insert("capitalLoanRequests", row);
        return new JSONObject();
    }

    /** SALT_CAPITALLOAN_003 {USER_ID}: the user's consultation requests, newest first; none = [] (the screen's "{}"). */
    static Object loanRequests(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        List<JSONObject> rows = new ArrayList<JSONObject>(r.store.where("capitalLoanRequests", "USER_ID", user));
        java.util.Collections.sort(rows, (a, b) -> Integer.compare(StubRequest.toInt(b.optString("SEQ_NO"), 0), StubRequest.toInt(a.optString("SEQ_NO"), 0)));
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject o = new JSONObject();
            for (String f : new String[]{"REG_DATE", "REQ_SERVICE_NAME", "SAVING_BANK", "AREA", "STATE_NAME", "RESULT_NAME"}) {
                o.put(f, row.optString(f));
            }
            out.put(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- Seda consulting

    static final String[] SEDA_FIELDS = {"REQ_SERVICE", "CUSTOMER_STORE_NAME", "CUSTOMER_NAME", "CUSTOMER_PHONE", "CUSTOMER_HPNO"};

    /** SALT_SEDA_001 {USER_ID, CUSTOMER_*, REQ_SERVICE}: keeps the application, marks the user SEDA_YN; {sedalist {…}}. */
    static Object sedaApply(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        if (r.store.find("sedaRequests", "USER_ID", user) != null) throw new Fail("E001", "이미 컨설팅을 신청하셨습니다.");
        JSONObject row = new JSONObject();
        row.put("USER_ID", user);
        for (String f : SEDA_FIELDS) row.put(f, r.s(f));
        row.put("RECEIVE_DATE", StubStore.day(0));
        r.store.insert("sedaRequests", row);
        JSONObject u = r.store.find("users", "USER_ID", user);
        if (u != null) {
            if (u.optJSONObject("FLAGS") == null) u.put("FLAGS", new JSONObject());
            u.getJSONObject("FLAGS").put("SEDA_YN", "Y");
        }
        JSONObject list = new JSONObject();
        for (String f : SEDA_FIELDS) list.put(f, row.optString(f));
        return new JSONObject().put("sedalist", list);
    }

    /** SALT_SEDA_002 {USER_ID}: {sedalist [{RECEIVE_DATE, REQ_SERVICE, CUSTOMER_*}]}; none = E000. */
    static Object sedaApplied(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONArray list = new JSONArray();
        for (JSONObject row : r.store.where("sedaRequests", "USER_ID", user)) {
            JSONObject o = new JSONObject();
            Iterator<?> it = row.keys();
            while (it.hasNext()) {
                String k = (String) it.next();
                if (!"USER_ID".equals(k)) o.put(k, row.get(k));
            }
            list.put(o);
        }
        if (list.length() == 0) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        return new JSONObject().put("sedalist", list);
    }
}
