/*
 * Exercises the drawer's reading lists against the stub server. Notices, events, start-up news,
 * archive and FAQ each open from a drawer row into a paged list, then into a detail screen. Detail
 * screens with an image file lead on to Link_0805. The package-visible static helpers rows, row,
 * page and shown read and tap the list layout through the shared ids ll_NoticeList, tv_Title and
 * ll_PageNumGroup. list waits until a list has rows or shows its no-data picture. attachment
 * checks the URL a detail screen starts before opening the image screen. Read marks are checked
 * through PreferenceDelegator keys, and page contents are compared title by title in order.
 */
package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.link.Link_0802;
import com.dranodex.saltmobile.ui.link.Link_0805;
import com.dranodex.saltmobile.util.Convert;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.net.URLEncoder;

/** The reading jobs of the drawer: notices, events, start-up news, archive, FAQ and the attachment (TP-06…TP-10, LA-15). */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    /**
     * The home activity of the current test, rebuilt in setUp; every list is opened from its
     * drawer rows.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /** The rows of a list screen: each row's title. */
    static String rows(Activity list, int listId) {
        // Joins each child's tv_Title text, each followed by a newline: rows titled A and B give
        // "A\nB\n", and an empty list gives "". A child without tv_Title throws a
        // NullPointerException at getText.
        StringBuilder out = new StringBuilder();
        ViewGroup group = (ViewGroup) list.findViewById(listId);
        for (int i = 0; i < group.getChildCount(); i++) {
            out.append(((TextView) group.getChildAt(i).findViewById(R.id.tv_Title)).getText()).append('\n');
        }
        return out.toString();
    }

    /** The list row with this title. */
    static View row(Activity list, int listId, String title) {
        ViewGroup group = (ViewGroup) list.findViewById(listId);
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            // Compares the whole title exactly and returns the first match. When nothing matches,
            // the AssertionError lists the titles present, using rows.
            if (title.equals(((TextView) row.findViewById(R.id.tv_Title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + title + " in\n" + rows(list, listId));
    }

    /** Taps the page button with this number. */
    static void page(Activity list, int number) {
        ViewGroup pages = (ViewGroup) list.findViewById(R.id.ll_PageNumGroup);
        for (int i = 0; i < pages.getChildCount(); i++) {
            LinearLayout cell = (LinearLayout) pages.getChildAt(i);
            // Each page cell is a LinearLayout whose first child holds the number text, so page 2
            // is the cell reading "2". Only cells currently in ll_PageNumGroup can be found; any
            // other number ends in an AssertionError.
            if (String.valueOf(number).equals(((TextView) cell.getChildAt(0)).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no page " + number);
    }

    static boolean shown(View row, int id) {
        // True only for VISIBLE, so INVISIBLE and GONE both count as not shown; the id must exist
        // in the row, or findViewById's null fails here.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Opens the drawer row's list and waits for its rows. */
    private Activity list(int drawerRow, int listId) {
        Activity list = Host.tapRow(home, drawerRow);
        // The wait also ends when iv_NoData is visible, so an empty list ends the wait as well as
        // a filled one.
        Host.until(() -> ((ViewGroup) list.findViewById(listId)).getChildCount() > 0
                || list.findViewById(R.id.iv_NoData).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Taps the detail's file row and returns the image screen it starts, once the picture has arrived. */
    private static Activity attachment(Activity detail, String url) {
        // Detail screens expose their attachment as the ll_QFile row.
        detail.findViewById(R.id.ll_QFile).performClick();
        Intent intent = Host.started(detail, Link_0805.class);
        assertNotNull(intent);
        // The started Intent must target Link_0805 and carry exactly the expected URL extra before
        // it is opened.
        assertEquals(url, intent.getStringExtra("URL"));
        Activity image = Host.open(intent);
        // The image counts as arrived once iv_File holds a BitmapDrawable.
        Host.until(() -> ((ImageView) image.findViewById(R.id.iv_File)).getDrawable() instanceof BitmapDrawable);
        return image;
    }

    // TP-06, LA-15 --------------------------------------------------------------------------

    @Test
    public void noticesPageOpenReadAndShowTheirImage() throws Exception {
        // Copies notice 206 through a JSON string round trip, so the stored row itself is
        // unchanged. The copy gets id 298, a new title and today's date, and is appended to the
        // notices table.
        JSONObject fresh = new JSONObject(StubServer.get().store().find("notices", "ID_NO", "206").toString());
        fresh.put("ID_NO", "298");
        fresh.put("ID_TITLE", "오늘 올라온 공지");
        // Today's date is what should make this row show iv_New, while older rows like the delay
        // notice do not.
        fresh.put("ID_DATE", Convert.ComDate.today());
        StubServer.get().store().table("notices").put(fresh);

        Activity list = list(R.id.fl_Notice, R.id.ll_NoticeList);
        assertTrue(list instanceof MainNotice);
        // 8 notices, newest first, 5 a page
        assertEquals("오늘 올라온 공지\n[필독] 서비스 정기 점검 안내\n카드사 매출 수집 지연 안내\n카드 단말기 점검 일정 안내\n설 연휴 고객센터 운영 안내\n",
                rows(list, R.id.ll_NoticeList));
        // This title's row is expected to show iv_Flag.
        assertTrue(shown(row(list, R.id.ll_NoticeList, "[필독] 서비스 정기 점검 안내"), R.id.iv_Flag));
        View today = row(list, R.id.ll_NoticeList, "오늘 올라온 공지");
        assertTrue(shown(today, R.id.iv_New));
        assertFalse(shown(row(list, R.id.ll_NoticeList, "카드사 매출 수집 지연 안내"), R.id.iv_New));
        // Page 2 holds the remaining three of the eight notices.
        page(list, 2);
        assertEquals("개인정보처리방침 개정 안내\n매출 조회 화면 개선 안내\n앱 업데이트 안내 (4.5.12)\n", rows(list, R.id.ll_NoticeList));

        // opening the new one marks it read
        page(list, 1);
        // Opening the new notice should store its id 298 in READ_NOTI_ID_NO_LIST; after the list
        // resumes, its row is redrawn without iv_New.
        row(list, R.id.ll_NoticeList, "오늘 올라온 공지").performClick();
        Activity detail = Host.next(list);
        assertTrue(detail instanceof Link_0802);
        assertEquals("오늘 올라온 공지", ((TextView) detail.findViewById(R.id.tv_Subject)).getText().toString());
        assertTrue(PreferenceDelegator.getInstance(list).get("READ_NOTI_ID_NO_LIST").contains("298"));
        Host.resume(list);
        assertFalse(shown(row(list, R.id.ll_NoticeList, "오늘 올라온 공지"), R.id.iv_New));

        // a notice without an image file: the file row says so
        detail.findViewById(R.id.ll_QFile).performClick();
        assertEquals("모바일에서는 이미지 파일만 확인 가능 합니다.", Host.alert());
        // No Link_0805 Intent is started when the file is not an image.
        assertNull(Host.started(detail, Link_0805.class));

        // the one with the inspection table shows its picture
        row(list, R.id.ll_NoticeList, "카드 단말기 점검 일정 안내").performClick();
        Activity withFile = Host.next(list);
        // The expected URL is BizConf.FILE_URL plus the LinkFile.jsp path, with the stored file
        // name URL-encoded as UTF-8 in lFileName. The image screen then shows that decoded name as
        // its title.
        Activity image = attachment(withFile, BizConf.FILE_URL
                + "SALT_COMM_027.jt/web/file/LinkFile.jsp?fileUrl=notice&fileExt=png&pFileName=notice_205&lFileName=" + URLEncoder.encode("단말기점검일정표.png", UTF_8));
        assertEquals("단말기점검일정표.png", ((TextView) image.findViewById(R.id.tv_Title)).getText().toString());
    }

    @Test
    public void aNoticeWithALinkedImageShowsTheImagePage() throws Exception {
        Activity list = list(R.id.fl_Notice, R.id.ll_NoticeList);
        row(list, R.id.ll_NoticeList, "개인정보처리방침 개정 안내").performClick();
        Activity detail = Host.next(list);
        // The detail's body is taken from the WebView shadow's last loadData call and URL-decoded
        // before it is searched for an img tag pointing at the stub server's /img path.
        String page = java.net.URLDecoder.decode(shadowOf((WebView) detail.findViewById(R.id.wv_Contents)).getLastLoadData().data, "UTF-8");
        assertTrue(page, page.contains("<img src=\"" + StubServer.get().baseUrl() + "/img/notice_203.png\""));
    }

    @Test
    public void noNoticesShowTheEmptyPicture() throws Exception {
        // Deletes every notice of NOTICE_TYPE N, so the notice list comes back empty.
        StubServer.get().store().delete("notices", StubServer.get().store().where("notices", "NOTICE_TYPE", "N"));
        Activity list = list(R.id.fl_Notice, R.id.ll_NoticeList);
        // On an empty result, iv_NoData is shown and the sv_NoticeList scroll area is GONE.
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_NoData).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.sv_NoticeList).getVisibility());
    }

    // TP-07 ---------------------------------------------------------------------------------

    @Test
    public void eventsOpenTheirDetailAndOnlyImageFiles() throws Exception {
        Activity list = list(R.id.fl_Event, R.id.ll_NoticeList);
        assertTrue(list instanceof MainEvent);
        assertEquals("신규 가맹점 카드수수료 할인 이벤트\n가맹점 후기 작성 이벤트\n매장 음악 서비스 1개월 무료\n카드 매출 알림 신청 이벤트\n솔트 블로그 구독 이벤트\n",
                rows(list, R.id.ll_NoticeList));

        row(list, R.id.ll_NoticeList, "카드 매출 알림 신청 이벤트").performClick();
        Activity terms = Host.next(list);
        assertTrue(terms instanceof MainEventDetail);
        // This event's file is not an image, so the same image-only alert appears as for notices.
        terms.findViewById(R.id.ll_QFile).performClick();
        assertEquals("모바일에서는 이미지 파일만 확인 가능 합니다.", Host.alert());

        row(list, R.id.ll_NoticeList, "가맹점 후기 작성 이벤트").performClick();
        Activity detail = Host.next(list);
        assertEquals("가맹점 후기 작성 이벤트", ((TextView) detail.findViewById(R.id.tv_Subject)).getText().toString());
        // An event with a jpg attachment opens the image screen through the same LinkFile.jsp URL
        // shape, with fileUrl=event.
        Activity image = attachment(detail, BizConf.FILE_URL
                + "SALT_COMM_027.jt/web/file/LinkFile.jsp?fileUrl=event&fileExt=jpg&pFileName=event_104&lFileName=" + URLEncoder.encode("후기이벤트안내.jpg", UTF_8));
        assertEquals("후기이벤트안내.jpg", ((TextView) image.findViewById(R.id.tv_Title)).getText().toString());
    }

    // TP-08 ---------------------------------------------------------------------------------

    @Test
    public void startUpNewsListsPagesAndRemembersTheDay() throws Exception {
        Activity list = list(R.id.fl_News, R.id.ll_NoticeList);
        assertTrue(list instanceof MainNews);
        assertEquals("소상공인 정책자금 신청 접수 시작\n소상공인 온라인 판로 지원사업 공고\n배달 앱 수수료 비교 정리\n최저임금 변경에 따른 인건비 점검\n창업 전 상권 분석 체크리스트\n",
                rows(list, R.id.ll_NoticeList));
        // Opening the news list records today's date under READ_NEWS_DATE.
        assertEquals(Convert.ComDate.today(), PreferenceDelegator.getInstance(list).get("READ_NEWS_DATE"));
        page(list, 2);
        // There are six news items: five on page 1 and one on page 2.
        assertEquals("카드 수수료 우대 구간 확대\n", rows(list, R.id.ll_NoticeList));
        row(list, R.id.ll_NoticeList, "카드 수수료 우대 구간 확대").performClick();
        Activity detail = Host.next(list);
        assertTrue(detail instanceof Link_0802);
        String page = java.net.URLDecoder.decode(shadowOf((WebView) detail.findViewById(R.id.wv_Contents)).getLastLoadData().data, "UTF-8");
        assertTrue(page, page.contains("영세·중소 가맹점 우대 수수료 구간이 확대되었습니다."));
    }

    // TP-09 ---------------------------------------------------------------------------------

    @Test
    public void archiveOpensAJpegButNotAPdf() throws Exception {
        Activity list = list(R.id.fl_Archive, R.id.ll_NoticeList);
        assertTrue(list instanceof MainArchive);
        assertEquals("가맹점 매출관리 이용 가이드\n매장 홍보 포스터 예시\n부가가치세 신고 준비 자료\n매장 위생 점검표 양식\n",
                rows(list, R.id.ll_NoticeList));
        row(list, R.id.ll_NoticeList, "부가가치세 신고 준비 자료").performClick();
        // The PDF item's file row is refused with the image-only alert.
        Host.next(list).findViewById(R.id.ll_QFile).performClick();
        assertEquals("모바일에서는 이미지 파일만 확인 가능 합니다.", Host.alert());

        row(list, R.id.ll_NoticeList, "매장 홍보 포스터 예시").performClick();
        Activity detail = Host.next(list);
        // Opening the poster item should add its id 304 to READ_ARCHIVE_ID_NO_LIST.
        assertTrue(PreferenceDelegator.getInstance(list).get("READ_ARCHIVE_ID_NO_LIST").contains("304"));
        // A jpeg extension is accepted, as the image screen opens for it.
        attachment(detail, BizConf.FILE_URL
                + "SALT_COMM_027.jt/web/file/LinkFile.jsp?fileUrl=archive&fileExt=jpeg&pFileName=poster_sample&lFileName=" + URLEncoder.encode("홍보포스터.jpeg", UTF_8));
    }

    // TP-10 ---------------------------------------------------------------------------------

    @Test
    public void faqFiltersBySubjectAndOpensTheAnswer() {
        Activity list = list(R.id.fl_FAQ, R.id.ll_NoticeList);
        assertTrue(list instanceof MainFAQ);
        assertEquals("입금 내역이 보이지 않아요.\n사업장을 추가로 등록할 수 있나요?\n1:1 상담 답변은 어디서 보나요?\n카드 매출 알림은 어떻게 받나요?\n비밀번호를 잊어버렸어요.\n",
                rows(list, R.id.ll_NoticeList));
        page(list, 2);
        // The FAQ has seven entries: five on page 1 and two on page 2.
        assertEquals("입금 예정일은 어떻게 계산되나요?\n카드 매출은 언제 조회되나요?\n", rows(list, R.id.ll_NoticeList));

        EditText search = (EditText) list.findViewById(R.id.et_SearchText);
        // Setting the text alone filters the list, with no button press. "입금" keeps only the two
        // titles that contain it, one from each former page.
        search.setText("입금");
        assertEquals("입금 내역이 보이지 않아요.\n입금 예정일은 어떻게 계산되나요?\n", rows(list, R.id.ll_NoticeList));
        // A term with no match shows iv_NoData and raises no alert.
        search.setText("환불");
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_NoData).getVisibility());
        assertNull(Host.alert());
        search.setText("비밀번호");
        // With "비밀번호" as the filter, the matching row is tapped to open its answer in
        // MainFAQDetail.
        row(list, R.id.ll_NoticeList, "비밀번호를 잊어버렸어요.").performClick();
        Activity detail = Host.next(list);
        assertTrue(detail instanceof MainFAQDetail);
        assertEquals("로그인 화면의 비밀번호 찾기에서 휴대폰 인증 후 재설정할 수 있습니다.",
                ((TextView) detail.findViewById(R.id.tv_AContents)).getText().toString());
    }
}
