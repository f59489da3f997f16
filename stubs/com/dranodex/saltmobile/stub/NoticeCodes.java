package com.dranodex.saltmobile.stub;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Codes of notices, events, news, archive, FAQ, 1:1 inquiries, push: SALT_NEWS_001, SALT_DV_014,
 * SALT_CUCN_001/003/004/005 (SALT_NOTI_001 and SALT_CUCN_002 are in StartCodes), and the attachment file link of
 * SALT_COMM_027 (GET). Seed rows are in stub-data-notice.json; an inquiry's photo is kept in `attachments`.
 */
public class NoticeCodes {

    public static void register(StubServer server) {
        server.register("SALT_NEWS_001", NoticeCodes::news);
        server.register("SALT_DV_014", NoticeCodes::faq);
        server.register("SALT_CUCN_001", NoticeCodes::counselWrite);
        server.register("SALT_CUCN_003", NoticeCodes::counselReplies);
        server.register("SALT_CUCN_004", NoticeCodes::counselEdit);
        server.register("SALT_CUCN_005", NoticeCodes::counselDelete);
        server.registerPage("/SALT_COMM_027.jt/web/file/LinkFile.jsp", NoticeCodes::file);
        server.registerPage("/SALT_COMM_027.jt", NoticeCodes::file);
        server.registerPage("/web/file/SaltLinkFile.jsp", NoticeCodes::file);
    }

    /** SALT_NEWS_001 {SEARCH_TYPE, SEARCH_VALUE, SZ, CURRPAGE}: the start-up news, newest first; none = E000. */
    static Object news(StubRequest r) throws Exception {
        String value = r.s("SEARCH_VALUE");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : r.store.where("news")) {
            if (!value.isEmpty() && !row.optString("ID_TITLE").contains(value) && !row.optString("ID_TEXT").contains(value)) continue;
            rows.add(row);
        }
        newestFirst(rows, "ID_DATE", "ID_NO");
        return StubRequest.listOrNoData(r.page(rows));
    }

    /** SALT_DV_014 {CONTENTS_GBN, SZ, CURRPAGE}: the FAQ of that group (all when empty), newest first; none = E000. */
    static Object faq(StubRequest r) throws Exception {
        String group = r.s("CONTENTS_GBN");
        List<JSONObject> rows = group.isEmpty() ? r.store.where("faq") : r.store.where("faq", "CONTENTS_GBN", group);
        newestFirst(rows, "REGIST_DATE", "SEQ_NO");
        return StubRequest.listOrNoData(r.page(rows));
    }

    /**
     * SALT_CUCN_001 {USER_ID, USER_NAME, SUBJECT, CONTENTS, [FILE_NAME, FILE_INFO Base64]} (login): writes a counsel
     * post dated today; the photo goes to `attachments` under FILE_URL counsel/&lt;SEQ_NO&gt;.
     */
    static Object counselWrite(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        requireText(r);
        JSONObject post = new JSONObject();
        post.put("SEQ_NO", r.store.nextNo("counsel", "SEQ_NO"));
        post.put("USER_ID", user);
        JSONObject account = r.store.find("users", "USER_ID", user);
        post.put("REGIST_NAME", r.s("USER_NAME").isEmpty() && account != null ? account.optString("USER_NAME") : r.s("USER_NAME"));
        post.put("SUBJECT", r.s("SUBJECT"));
        post.put("CONTENTS", r.s("CONTENTS"));
        post.put("REGIST_DATE", StubStore.day(0));
        attach(r, post);
        r.store.insert("counsel", post);
        JSONObject out = new JSONObject();
        out.put("SEQ_NO", post.getString("SEQ_NO"));
        return out;
    }

    /**
     * SALT_CUCN_004 {SEQ_NO, USER_ID, SUBJECT, CONTENTS, OLD_FILE_DEL, [FILE_INFO, FILE_NAME, OLD_FILE_URL, …]}
     * (login): rewrites the user's post; a new photo replaces the old one, OLD_FILE_DEL "Y" drops it.
     */
    static Object counselEdit(StubRequest r) throws Exception {
        JSONObject post = ownPost(r);
        requireText(r);
        post.put("SUBJECT", r.s("SUBJECT"));
        post.put("CONTENTS", r.s("CONTENTS"));
        if (!r.s("FILE_INFO").isEmpty() || "Y".equals(r.s("OLD_FILE_DEL"))) {
            r.store.delete("attachments", r.store.where("attachments", "FILE_URL", post.optString("FILE_URL")));
            post.put("FILE_NAME", "");
            post.put("FILE_EXT", "");
            post.put("FILE_URL", "");
        }
        attach(r, post);
        return new JSONObject().put("SEQ_NO", post.getString("SEQ_NO"));
    }

    /** SALT_CUCN_003 {SEQ_NO} (login): the answers to the user's post as REPLY_LIST, REPLY_DATE in epoch ms. */
    static Object counselReplies(StubRequest r) throws Exception {
        JSONObject post = ownPost(r);
        List<JSONObject> replies = r.store.where("counselReplies", "SEQ_NO", post.getString("SEQ_NO"));
        Collections.sort(replies, (a, b) -> Long.compare(a.optLong("REPLY_DATE"), b.optLong("REPLY_DATE")));
        return new JSONObject().put("REPLY_LIST", StubRequest.array(replies));
    }

    /** SALT_CUCN_005 {SEQ_NO, USER_ID} (login): deletes the user's post with its answers and photo. */
    static Object counselDelete(StubRequest r) throws Exception {
        r.userFor("USER_ID");
        JSONObject post = ownPost(r);
        r.store.delete("counselReplies", r.store.where("counselReplies", "SEQ_NO", post.getString("SEQ_NO")));
        if (!post.optString("FILE_URL").isEmpty()) {
            r.store.delete("attachments", r.store.where("attachments", "FILE_URL", post.optString("FILE_URL")));
        }
        List<JSONObject> gone = new ArrayList<JSONObject>();
        gone.add(post);
        r.store.delete("counsel", gone);
        return new JSONObject();
    }

    /**
     * GET …/LinkFile.jsp?fileUrl=&amp;fileExt=&amp;pFileName=&amp;lFileName= (and the two other file-link addresses):
     * the `attachments` row of that folder and stored name; its DATA (Base64) when it has one, otherwise a picture
     * built from the name for an image extension. Unknown files are 404 (null).
     */
    static byte[] file(StubStore store, Map<String, String> query) throws Exception {
        String folder = nz(query.get("fileUrl"));
        String name = nz(query.get("pFileName"));
        JSONObject row = store.find("attachments", "FILE_URL", folder, "PFILE_NAME", name);
        if (row == null && name.contains(".")) {
            row = store.find("attachments", "FILE_URL", folder, "PFILE_NAME", name.substring(0, name.lastIndexOf('.')));
        }
        if (row == null) return null;
        if (!row.optString("DATA").isEmpty()) return Base64.getDecoder().decode(row.getString("DATA"));
        String ext = row.optString("FILE_EXT").toLowerCase();
        if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif")) {
            return StubServer.png("/" + folder + "/" + name);
        }
        return ("SALT " + row.optString("LFILE_NAME", name)).getBytes("UTF-8");
    }

    // ---------------------------------------------------------------- helpers

    /** The post SEQ_NO names, which must be the logged-in user's; E001 when there is none. */
    private static JSONObject ownPost(StubRequest r) throws Exception {
        String user = r.loginUser();
        JSONObject post = r.store.find("counsel", "SEQ_NO", r.s("SEQ_NO"));
        if (post == null || !user.equals(post.optString("USER_ID"))) throw new Fail("E001", "상담 내역을 찾을 수 없습니다.");
        return post;
    }

    private static void requireText(StubRequest r) throws Fail {
        if (r.s("SUBJECT").trim().isEmpty()) throw new Fail("E002", "제목을 입력해 주세요.");
        if (r.s("CONTENTS").trim().isEmpty()) throw new Fail("E003", "내용을 입력해 주세요.");
    }

    /** Keeps FILE_INFO (Base64) as the post's photo: FILE_NAME without and FILE_EXT as its extension. */
    private static void attach(StubRequest r, JSONObject post) throws Exception {
        if (!post.has("FILE_NAME")) {
            post.put("FILE_NAME", "");
            post.put("FILE_EXT", "");
            post.put("FILE_URL", "");
        }
        if (r.s("FILE_INFO").isEmpty()) return;
        String file = r.s("FILE_NAME").isEmpty() ? "photo.jpg" : r.s("FILE_NAME");
        int dot = file.lastIndexOf('.');
        String name = dot < 0 ? file : file.substring(0, dot);
        String ext = dot < 0 ? "jpg" : file.substring(dot + 1);
        Base64.getDecoder().decode(r.s("FILE_INFO"));   // must be Base64
        String folder = "counsel/" + post.getString("SEQ_NO");
        post.put("FILE_NAME", name);
        post.put("FILE_EXT", ext);
        post.put("FILE_URL", folder);
        JSONObject row = new JSONObject();
        row.put("FILE_URL", folder);
        row.put("PFILE_NAME", name);
        row.put("LFILE_NAME", file);
        row.put("FILE_EXT", ext);
        row.put("DATA", r.s("FILE_INFO"));
        r.store.insert("attachments", row);
    }

    private static void newestFirst(List<JSONObject> rows, String dateField, String noField) {
        Collections.sort(rows, (a, b) -> {
            int c = b.optString(dateField).compareTo(a.optString(dateField));
            if (c != 0) return c;
            return Long.compare(StubRequest.toInt(b.optString(noField), 0), StubRequest.toInt(a.optString(noField), 0));
        });
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
