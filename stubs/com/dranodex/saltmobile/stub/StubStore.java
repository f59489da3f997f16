package com.dranodex.saltmobile.stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's data: named tables of JSON rows, seeded from stub-data.json and the area files (DATA_FILES).
 *
 * Every top-level key of the data file is a table (a JSON array of row objects). Rows are kept
 * as they are; handlers read them with {@link #where}, {@link #find} and change them with
 * {@link #insert}, {@link #delete} or by putting into a row they found, so a later read sees
 * the change.
 *
 * Date tokens: a string value "@-5" in the data file becomes today minus 5 days as yyyyMMdd
 * when the file is loaded; "@-5:PATTERN" uses a SimpleDateFormat pattern instead, and
 * "@-5:ms" gives epoch milliseconds as a string. "Today" is the system property
 * saltstub.today (yyyyMMdd) when set, otherwise the real date.
 *
 * Not thread-safe by itself: StubServer runs every request while holding the store's lock.
 */
public class StubStore {

    /** System property fixing "today" as yyyyMMdd. */
    public static final String PROP_TODAY = "saltstub.today";

    private JSONObject tables;

    public StubStore(JSONObject data) throws Exception {
        tables = new JSONObject(data.toString());
        Iterator<?> names = tables.keys();
        while (names.hasNext()) {
            String name = (String) names.next();
            Object table = tables.get(name);
            if (table instanceof JSONArray) resolveDates((JSONArray) table);
            else if (table instanceof JSONObject) resolveDates((JSONObject) table);
        }
    }

    /** The data files beside this class: the start path's, then one per group of codes (see StubServer). */
    static final String[] DATA_FILES = {"stub-data.json", "stub-data-notice.json", "stub-data-account.json",
            "stub-data-join.json", "stub-data-partner.json", "stub-data-mall.json", "stub-data-supply.json",
            "stub-data-clip.json", "stub-data-task.json", "stub-data-stask.json"};

    /** Loads the data files (on the class path); a table named in several files gets all their rows. */
    public static StubStore load() throws Exception {
        JSONObject data = new JSONObject();
        for (String file : DATA_FILES) {
            JSONObject part = new JSONObject(read(file));
            Iterator<?> names = part.keys();
            while (names.hasNext()) {
                String name = (String) names.next();
                if (data.has(name) && data.get(name) instanceof JSONArray) {
                    JSONArray rows = part.getJSONArray(name);
                    for (int i = 0; i < rows.length(); i++) data.getJSONArray(name).put(rows.get(i));
                } else {
                    data.put(name, part.get(name));
                }
            }
        }
        return new StubStore(data);
    }

    private static String read(String file) throws Exception {
        InputStream in = StubStore.class.getResourceAsStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- tables

    /** The live rows of a table; an unknown table is created empty. */
    public JSONArray table(String name) throws Exception {
        if (!tables.has(name)) tables.put(name, new JSONArray());
        return tables.getJSONArray(name);
    }

    /** Rows whose fields equal the given values: where("users", "USER_ID", "abc"). */
    public List<JSONObject> where(String table, String... fieldsAndValues) throws Exception {
        JSONArray rows = table(table);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean match = true;
            for (int k = 0; k + 1 < fieldsAndValues.length; k += 2) {
                if (!row.optString(fieldsAndValues[k], "").equals(fieldsAndValues[k + 1])) {
                    match = false;
                    break;
                }
            }
            if (match) out.add(row);
        }
        return out;
    }

    /** The first row matching, or null. */
    public JSONObject find(String table, String... fieldsAndValues) throws Exception {
        List<JSONObject> rows = where(table, fieldsAndValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void insert(String table, JSONObject row) throws Exception {
        table(table).put(row);
    }

    /** Removes the given rows (compared by identity). */
    public void delete(String table, List<JSONObject> remove) throws Exception {
        JSONArray rows = table(table);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            Object row = rows.get(i);
            if (!remove.contains(row)) kept.put(row);
        }
        tables.put(table, kept);
    }

    /** Highest numeric value of a field in a table plus one, as a string (a new SEQ_NO, ID_NO …). */
    public String nextNo(String table, String field) throws Exception {
        long max = 0;
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            try {
                max = Math.max(max, Long.parseLong(rows.getJSONObject(i).optString(field, "0")));
            } catch (NumberFormatException ignored) {
                // a non-numeric key does not count
            }
        }
        return String.valueOf(max + 1);
    }

    /** A deep copy, for replies that add or drop fields without touching the store. */
    public static JSONObject copy(JSONObject row) throws Exception {
        return new JSONObject(row.toString());
    }

    // ---------------------------------------------------------------- dates

    public static Calendar today() {
        Calendar cal = Calendar.getInstance();
        String fixed = System.getProperty(PROP_TODAY);
        if (fixed != null && fixed.matches("\\d{8}")) {
            cal.clear();
            cal.set(Integer.parseInt(fixed.substring(0, 4)), Integer.parseInt(fixed.substring(4, 6)) - 1,
                    Integer.parseInt(fixed.substring(6, 8)), 12, 0, 0);
        }
        return cal;
    }

    /** Today plus days as yyyyMMdd. */
    public static String day(int days) {
        return format(days, "yyyyMMdd");
    }

    static String format(int days, String pattern) {
        Calendar cal = today();
        cal.add(Calendar.DATE, days);
        if ("ms".equals(pattern)) return String.valueOf(cal.getTimeInMillis());
        return new SimpleDateFormat(pattern, Locale.KOREA).format(cal.getTime());
    }

    /** True when yyyyMMdd date lies in [from, to]; an empty bound is open. Compares the first 8 digits. */
    public static boolean inRange(String date, String from, String to) {
        String d = digits(date);
        if (d.length() > 8) d = d.substring(0, 8);
        String f = digits(from);
        String t = digits(to);
        if (!f.isEmpty() && d.compareTo(f) < 0) return false;
        if (!t.isEmpty() && d.compareTo(t.length() == 6 ? t + "99" : t) > 0) return false;
        return true;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static Object resolve(Object value) {
        if (!(value instanceof String)) return value;
        String s = (String) value;
        if (!s.matches("@[+-]?\\d+(:.+)?")) return value;
        int colon = s.indexOf(':');
        int days = Integer.parseInt(s.substring(1, colon < 0 ? s.length() : colon).replace("+", ""));
        return format(days, colon < 0 ? "yyyyMMdd" : s.substring(colon + 1));
    }

    private static void resolveDates(JSONObject obj) throws Exception {
        List<String> keys = new ArrayList<String>();
        Iterator<?> it = obj.keys();
        while (it.hasNext()) keys.add((String) it.next());
        for (String key : keys) {
            Object v = obj.get(key);
            if (v instanceof JSONObject) resolveDates((JSONObject) v);
            else if (v instanceof JSONArray) resolveDates((JSONArray) v);
            else obj.put(key, resolve(v));
        }
    }

    private static void resolveDates(JSONArray arr) throws Exception {
        for (int i = 0; i < arr.length(); i++) {
            Object v = arr.get(i);
            if (v instanceof JSONObject) resolveDates((JSONObject) v);
            else if (v instanceof JSONArray) resolveDates((JSONArray) v);
            else arr.put(i, resolve(v));
        }
    }
}
