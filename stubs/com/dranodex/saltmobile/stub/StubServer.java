package com.dranodex.saltmobile.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's server, on 127.0.0.1 and a free port.
 *
 * <pre>
 *   String base = StubServer.start();   // "http://127.0.0.1:PORT", started once per class loader
 *   StubServer.reset();                 // reload the data file, drop sessions and uploads
 *   StubServer.stop();
 * </pre>
 *
 * Routes:
 * <ul>
 * <li>POST /&lt;TRCODE&gt;.jt, form fields reqdata=&lt;JSON&gt; (and charset): the handler registered
 *     for TRCODE answers {"RESULT":"SUCCESS","OBJ":…} or {"RESULT":"ERROR","ERRCODE":…,"MSG":…}.
 *     Content-Type text/html without charset, body UTF-8 (see ComTran.sendData).</li>
 * <li>POST /upload/SaltImgUpload.do, multipart: stores the files, answers URL_PATHn, SRCn, FILEn.</li>
 * <li>GET /img/&lt;name&gt;.png: a small PNG generated from the name.</li>
 * <li>GET /files/…: an uploaded file. GET /terms/&lt;TERMS_NO&gt;.html: a term's text.</li>
 * </ul>
 * String values in replies that start with /img/, /files/ or /terms/ are sent as absolute URLs
 * on this server, so the data file names them relative to the server.
 *
 * Handlers: one method per code, registered in a map (see StartCodes); a key ending in "*"
 * matches every code with that prefix. A code with no handler gets ERRCODE E404 naming it.
 */
public class StubServer {

    /** A handler for one code: returns the OBJ of a SUCCESS reply, or throws StubRequest.Fail. */
    public interface Code {
        Object run(StubRequest r) throws Exception;
    }

    /** A GET address an area serves itself (e.g. a file link): the body for the query, or null for 404. */
    public interface Page {
        byte[] get(StubStore store, Map<String, String> query) throws Exception;
    }

    /** A logged-in caller, found by the session cookie. */
    public static class Session {
        public final String id;
        public final String userId;
        public volatile boolean sbiz;

        Session(String id, String userId, boolean sbiz) {
            this.id = id;
            this.userId = userId;
            this.sbiz = sbiz;
        }
    }

    public static final String UPLOAD_PATH = "/upload/SaltImgUpload.do";
    public static final String COOKIE = "SALTSESSION";
    private static final String[] URL_PREFIXES = {"/img/", "/files/", "/terms/"};

    private static StubServer running;

    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<String, Page> pages = new HashMap<String, Page>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private volatile StubStore store;
    private HttpServer http;
    private ExecutorService pool;
    private String base;
    private boolean verbose = Boolean.getBoolean("saltstub.verbose");
    private final AtomicInteger busy = new AtomicInteger();

    public StubServer() throws Exception {
        store = StubStore.load();
        StartCodes.register(this);
        NoticeCodes.register(this);
        AccountCodes.register(this);
        JoinCodes.register(this);
        PartnerCodes.register(this);
        MallCodes.register(this);
        SupplyCodes.register(this);
        ClipCodes.register(this);
        TaskCodes.register(this);
        StaskCodes.register(this);
    }

    // ---------------------------------------------------------------- process-wide instance

    /** Starts the stand-in on a free port (once; later calls return the same address) and returns its base URL. */
    public static synchronized String start() throws Exception {
        return start(0);
    }

    /** As {@link #start()}, on the given port (0 = any free port). */
    public static synchronized String start(int port) throws Exception {
        if (running == null) {
            StubServer server = new StubServer();
            server.listen(port);
            running = server;
        }
        return running.base;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    /** The running instance (null before start), e.g. for a test to look into its store. */
    public static synchronized StubServer get() {
        return running;
    }

    /** Reloads the data file and forgets sessions and uploads; the address stays. */
    public static synchronized void reset() throws Exception {
        if (running != null) {
            StubStore fresh = StubStore.load();
            synchronized (running.store) {
                running.store = fresh;
            }
            running.sessions.clear();
            running.files.clear();
        }
    }

    /** Start command: java … com.dranodex.saltmobile.stub.StubServer [port]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        System.setProperty("saltstub.verbose", System.getProperty("saltstub.verbose", "true"));
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("SALT stand-in server listening at " + base);
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- instance

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "salt-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        verbose = Boolean.getBoolean("saltstub.verbose");
    }

    public void close() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public String baseUrl() {
        return base;
    }

    public StubStore store() {
        return store;
    }

    /** Registers the handler for a code; "PREFIX_*" handles every code starting with PREFIX_. */
    public void register(String trCode, Code code) {
        codes.put(trCode, code);
    }

    /** Registers a GET page at this exact path; its body is sent as PNG, JPEG or plain bytes by its first bytes. */
    public void registerPage(String path, Page page) {
        pages.put(path, page);
    }

    Code lookup(String trCode) {
        Code code = codes.get(trCode);
        if (code != null) return code;
        for (Map.Entry<String, Code> e : codes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && trCode.startsWith(key.substring(0, key.length() - 1))) return e.getValue();
        }
        return null;
    }

    Session startSession(Session old, String userId, boolean sbiz) {
        if (old != null && old.userId.equals(userId)) {
            old.sbiz = old.sbiz || sbiz;
            return old;
        }
        endSession(old);
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), userId, sbiz);
        sessions.put(s.id, s);
        return s;
    }

    void endSession(Session s) {
        if (s != null) sessions.remove(s.id);
    }

    // ---------------------------------------------------------------- HTTP

    /** How many requests are being answered right now. */
    public int busy() {
        return busy.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(method) && path.matches("/[A-Za-z0-9_]+\\.jt")) {
                tran(ex, path.substring(1, path.length() - 3));
            } else if ("POST".equals(method) && UPLOAD_PATH.equals(path)) {
                upload(ex);
            } else if ("GET".equals(method) && path.matches("/img/[A-Za-z0-9_.-]+\\.png")) {
                send(ex, 200, "image/png", png(path));
            } else if ("GET".equals(method) && files.containsKey(path)) {
                send(ex, 200, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", files.get(path));
            } else if ("GET".equals(method) && pages.containsKey(path)) {
                page(ex, pages.get(path));
            } else if ("GET".equals(method) && path.matches("/terms/[A-Za-z0-9_]+\\.html")) {
                terms(ex, path.substring(7, path.length() - 5));
            } else {
                send(ex, 404, "text/plain", ("not found: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            busy.decrementAndGet();
        }
    }

    private void tran(HttpExchange ex, String trCode) throws Exception {
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        Session before = sessions.get(cookie(ex));
        JSONObject reply;
        StubRequest r = null;
        try {
            String reqdata = form.containsKey("reqdata") ? form.get("reqdata").trim() : "";
            JSONObject data;
            try {
                data = reqdata.isEmpty() ? new JSONObject() : new JSONObject(reqdata);
            } catch (Exception e) {
                throw new StubRequest.Fail("E400", "요청 데이터 형식이 올바르지 않습니다: " + trCode);
            }
            synchronized (store) {
                r = new StubRequest(this, trCode, data, before);
                Code code = lookup(trCode);
                if (code == null) throw new StubRequest.Fail("E404", "지원하지 않는 요청입니다: " + trCode);
                Object obj = code.run(r);
                reply = new JSONObject();
                reply.put("RESULT", "SUCCESS");
                reply.put("OBJ", obj == null ? new JSONObject() : obj);
                Iterator<?> top = r.top.keys();
                while (top.hasNext()) {
                    String k = (String) top.next();
                    reply.put(k, r.top.get(k));
                }
            }
        } catch (StubRequest.Fail f) {
            reply = new JSONObject();
            reply.put("RESULT", "ERROR");
            reply.put("ERRCODE", f.code);
            reply.put("MSG", f.getMessage());
            if (f.extra != null) {
                Iterator<?> it = f.extra.keys();
                while (it.hasNext()) {
                    String k = (String) it.next();
                    reply.put(k, f.extra.get(k));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new JSONObject();
            reply.put("RESULT", "ERROR");
            reply.put("ERRCODE", "E500");
            reply.put("MSG", "스텁 서버 오류(" + trCode + "): " + e);
        }
        Session after = r == null ? before : r.session;
        if (after != null && after != before) {
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + after.id + "; Path=/");
        } else if (after == null && before != null) {
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
        }
        String text = absolute(reply).toString();
        if (verbose) System.err.println("[stub] " + trCode + " " + form.get("reqdata") + " -> " + text);
        send(ex, 200, "text/html", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String cookie(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return "";
        for (String header : headers) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(COOKIE + "=")) return p.substring(COOKIE.length() + 1);
            }
        }
        return "";
    }

    /** Form body: name=value pairs, percent-decoded as UTF-8. */
    static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(name, value);
        }
        return form;
    }

    /** A copy of value with every string that starts with a served path turned into a URL on this server. */
    Object absolute(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject in = (JSONObject) value;
            JSONObject out = new JSONObject();
            Iterator<?> it = in.keys();
            while (it.hasNext()) {
                String k = (String) it.next();
                out.put(k, absolute(in.get(k)));
            }
            return out;
        }
        if (value instanceof JSONArray) {
            JSONArray in = (JSONArray) value;
            JSONArray out = new JSONArray();
            for (int i = 0; i < in.length(); i++) out.put(absolute(in.get(i)));
            return out;
        }
        if (value instanceof String) {
            for (String prefix : URL_PREFIXES) {
                if (((String) value).startsWith(prefix)) return base + value;
            }
        }
        return value;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---------------------------------------------------------------- uploads

    /**
     * Multipart upload as the photo screens send it (boundary ^******^, a prov_corp_id field, file
     * parts). Answers, for the n-th file: URL_PATHn (full URL), SRCn (folder URL) and FILEn (name),
     * SRCn + FILEn = URL_PATHn. Files are kept in memory and served at GET /files/….
     */
    private void upload(HttpExchange ex) throws Exception {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        JSONObject reply = new JSONObject();
        if (at < 0) {
            reply.put("RESULT", "ERROR");
            reply.put("MSG", "multipart/form-data expected");
            send(ex, 200, "text/html", reply.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = readAll(ex.getRequestBody());
        List<String[]> fileParts = new ArrayList<String[]>();   // {name, filename}
        List<byte[]> fileBytes = new ArrayList<byte[]>();
        String folder = "etc";
        for (byte[] part : splitParts(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
            int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (split < 0) continue;
            String headers = new String(part, 0, split, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(part, split + 4, part.length);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (filename == null) {
                if ("prov_corp_id".equals(name)) {
                    folder = new String(content, StandardCharsets.UTF_8).trim().replaceAll("[^A-Za-z0-9_/-]", "_");
                    folder = folder.replaceAll("^/+|/+$", "");
                    if (folder.isEmpty()) folder = "etc";
                }
            } else {
                fileParts.add(new String[]{name, filename});
                fileBytes.add(content);
            }
        }
        String user = "";
        Session session = sessions.get(cookie(ex));
        if (session != null) user = session.userId;
        reply.put("RESULT", "SUCCESS");
        synchronized (store) {
            for (int i = 0; i < fileParts.size(); i++) {
                String seq = store.nextNo("uploads", "SEQ_NO");
                String stored = seq + "_" + fileParts.get(i)[1].replaceAll("[^A-Za-z0-9_.-]", "_");
                String dir = "/files/" + folder + "/";
                files.put(dir + stored, fileBytes.get(i));
                JSONObject row = new JSONObject();
                row.put("SEQ_NO", seq);
                row.put("USER_ID", user);
                row.put("PROV_CORP_ID", folder);
                row.put("PART_NAME", fileParts.get(i)[0]);
                row.put("FILE_NAME", fileParts.get(i)[1]);
                row.put("URL_PATH", dir + stored);
                row.put("SIZE", String.valueOf(fileBytes.get(i).length));
                store.insert("uploads", row);
                reply.put("URL_PATH" + (i + 1), dir + stored);
                reply.put("SRC" + (i + 1), dir);
                reply.put("FILE" + (i + 1), stored);
            }
        }
        String text = absolute(reply).toString();
        if (verbose) System.err.println("[stub] upload -> " + text);
        send(ex, 200, "text/html", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The bodies between boundary lines, without the line breaks that belong to the boundaries. */
    private static List<byte[]> splitParts(byte[] body, byte[] delim) {
        List<byte[]> parts = new ArrayList<byte[]>();
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing boundary
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            int end = next < 0 ? body.length : next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            parts.add(java.util.Arrays.copyOfRange(body, start, Math.max(start, end)));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** name="x" / filename="y" from a part's Content-Disposition header, or null. */
    private static String headerParam(String headers, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- served pages and images

    private void page(HttpExchange ex, Page page) throws Exception {
        String query = ex.getRequestURI().getRawQuery();
        byte[] body;
        synchronized (store) {
            body = page.get(store, parseForm(query == null ? "" : query));
        }
        if (body == null) {
            send(ex, 404, "text/plain", ("not found: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean png = body.length > 3 && body[0] == (byte) 0x89 && body[1] == 'P';
        boolean jpeg = body.length > 2 && body[0] == (byte) 0xFF && body[1] == (byte) 0xD8;
        send(ex, 200, png ? "image/png" : jpeg ? "image/jpeg" : "application/octet-stream", body);
    }

    private void terms(HttpExchange ex, String termsNo) throws Exception {
        JSONObject row;
        synchronized (store) {
            row = store.find("terms", "TERMS_NO", termsNo);
        }
        if (row == null) {
            send(ex, 404, "text/plain", ("no terms " + termsNo).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><meta charset=\"UTF-8\"><title>" + row.optString("SUBJECT", "")
                + "</title></head><body><h3>" + row.optString("SUBJECT", "") + "</h3><pre style=\"white-space: pre-wrap;\">"
                + row.optString("TEXT", "") + "</pre></body></html>";
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A 200x100 PNG in one colour chosen from the path, with a darker frame; built by hand (no AWT). */
    static byte[] png(String path) throws IOException {
        int w = 200, h = 100, hash = path.hashCode();
        int[] fill = {96 + (hash & 0x7f), 96 + ((hash >> 8) & 0x7f), 96 + ((hash >> 16) & 0x7f)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);   // filter: none
            for (int x = 0; x < w; x++) {
                boolean frame = x < 4 || y < 4 || x >= w - 4 || y >= h - 4;
                for (int c = 0; c < 3; c++) raw.write(frame ? fill[c] / 2 : fill[c]);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});   // 8-bit RGB, deflate, no filter set, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
