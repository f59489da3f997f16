/*
 * Robolectric tests that drive the inquiry screens from a logged-in home screen against the stub
 * server, checking both what the screens show and what lands in the server's store. setUp opens
 * home and logs in before each test, and inquiries() then opens the list and waits for its rows.
 * After acting on a screen, tests read the counsel and attachments tables to confirm what was sent
 * or deleted. They bring the list back with Host.resume and poll it, because it changes only after
 * a reload. The static photo and pick helpers build a gallery JPEG and feed it through the write
 * screen's pick result.
 */
package com.dranodex.saltmobile.ui;

import static com.dranodex.saltmobile.ui.NoticeJobsTest.page;
import static com.dranodex.saltmobile.ui.NoticeJobsTest.row;
import static com.dranodex.saltmobile.ui.NoticeJobsTest.rows;
import static com.dranodex.saltmobile.ui.NoticeJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.link.Link_0805;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 1:1 inquiries (TP-11): the list with its answered marks, an answer, the attachment, deleting and writing one. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * Home screen of the current test, set afresh in setUp and used by inquiries() to reach the
     * list.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
        // Every test starts logged in as saltshop1: the login screen is opened from home's login
        // row and Host.logIn fills and submits it.
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltshop1", "shop1234!");
    }

    private Activity inquiries() {
        Activity list = Host.tapRow(home, R.id.fl_ContactUs);
        // The list counts as ready only once it is a MainContactUs and ll_CounselingList has at
        // least one child, so an empty list never passes this wait; the empty case opens the list
        // directly instead.
        Host.until(() -> list instanceof MainContactUs && ((android.view.ViewGroup) list.findViewById(R.id.ll_CounselingList)).getChildCount() > 0);
        return list;
    }

    private static String text(Activity a, int id) {
        // Fails with ClassCastException if the id is not a TextView and NullPointerException if
        // the screen lacks it.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A JPEG the user has in the phone's gallery. */
    static File photo(String name) throws Exception {
        // The file lives in the app's cache dir under the given name, so a second call with the
        // same name overwrites it; the name is what the write screen later displays.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x30 solid blue bitmap written as JPEG at quality 90; the upload test compares
            // the server's copy against these exact bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Picks the photo from the gallery on a write screen, as the user does through the file row. */
    static void pick(Activity write, File photo) {
        write.findViewById(R.id.ll_QFile).performClick();
        ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the file row's chooser dialog is the gallery; item 1, used by the camera test,
        // is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(write).getNextStartedActivityForResult().intent;
        // The write screen must start the pick for a result, else getNextStartedActivityForResult
        // has nothing to return.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Delivers RESULT_OK with a file Uri to the write screen, standing in for the user
        // choosing the photo.
        shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void listShowsAnsweredPostsOpensTheAnswerAndTheFileAndDeletes() throws Exception {
        Activity list = inquiries();
        // rows joins row titles, each followed by a newline, so this checks both the four titles
        // on page 1 and their order.
        assertEquals("역삼점 단말기 추가 문의\n영수증 출력이 안 됩니다\n사업장 주소 변경 문의\n입금 금액이 매출과 달라요\n",
                rows(list, R.id.ll_CounselingList));
        View answered = row(list, R.id.ll_CounselingList, "사업장 주소 변경 문의");
        // An answered post's status badge is drawn from mark_complete, and iv_New stays shown
        // until its answer is opened.
        assertEquals(R.drawable.mark_complete, shadowOf(answered.findViewById(R.id.tv_Status).getBackground()).getCreatedFromResId());
        assertTrue(shown(answered, R.id.iv_New));
        assertTrue(shown(row(list, R.id.ll_CounselingList, "영수증 출력이 안 됩니다"), R.id.tv_Attach));
        assertFalse(shown(row(list, R.id.ll_CounselingList, "역삼점 단말기 추가 문의"), R.id.iv_New));
        // Page 2 holds only the fifth, oldest post.
        page(list, 2);
        assertEquals("정산 주기 문의\n", rows(list, R.id.ll_CounselingList));

        // the answer, once read, loses its mark
        page(list, 1);
        row(list, R.id.ll_CounselingList, "사업장 주소 변경 문의").performClick();
        Activity detail = Host.next(list);
        Host.until(() -> detail.findViewById(R.id.ll_AnswerGroup).getVisibility() == View.VISIBLE);
        assertEquals("내 정보 > 사업장 정보에서 주소를 수정하실 수 있습니다.", text(detail, R.id.tv_AContents));
        assertEquals("SALT 고객센터", text(detail, R.id.tv_AName));
        // The mark's removal is polled after the list returns to the front, not asserted at once,
        // since the list changes only after a reload.
        Host.resume(list);
        Host.until(() -> !shown(row(list, R.id.ll_CounselingList, "사업장 주소 변경 문의"), R.id.iv_New));

        // the receipt photo of another post
        row(list, R.id.ll_CounselingList, "영수증 출력이 안 됩니다").performClick();
        Activity withFile = Host.next(list);
        assertEquals("receipt.jpg", text(withFile, R.id.tv_QFileName));
        withFile.findViewById(R.id.ll_QFile).performClick();
        Intent file = Host.started(withFile, Link_0805.class);
        // The stored path counsel/3 is URL-encoded as counsel%2F3, and receipt.jpg is split into
        // fileExt=jpg and the base name receipt.
        assertEquals(BizConf.FILE_URL + "SALT_COMM_027.jt?fileUrl=counsel%2F3&fileExt=jpg&pFileName=receipt&lFileName=receipt",
                file.getStringExtra("URL"));
        Activity image = Host.open(file);
        // The image screen is ready once iv_File holds a BitmapDrawable.
        Host.until(() -> ((ImageView) image.findViewById(R.id.iv_File)).getDrawable() instanceof BitmapDrawable);

        // deleting a post
        row(list, R.id.ll_CounselingList, "역삼점 단말기 추가 문의").performClick();
        Activity doomed = Host.next(list);
        doomed.findViewById(R.id.btn_Delete).performClick();
        Host.until(() -> Host.alert() != null);
        assertEquals("1:1 상담내역이 삭제되었습니다.", Host.alert());
        // The SEQ_NO 2 row is already gone from the store while the success alert is still up,
        // before the user confirms.
        assertNull(StubServer.get().store().find("counsel", "SEQ_NO", "2"));
        Host.press("확인");
        // Confirming the alert finishes the detail screen.
        assertTrue(doomed.isFinishing());
        Host.resume(list);
        Host.until(() -> !rows(list, R.id.ll_CounselingList).contains("역삼점"));
    }

    @Test
    public void writingAnInquiryChecksTheSubjectAndSendsThePhoto() throws Exception {
        Activity list = inquiries();
        list.findViewById(R.id.btn_Add).performClick();
        Activity write = Host.next(list);
        assertTrue(write instanceof MainContactUsAdd);
        // The write screen fills in the logged-in user's name.
        assertEquals("김솔트", text(write, R.id.tv_Name));

        ((EditText) write.findViewById(R.id.et_Subject)).setText("문의");
        ((EditText) write.findViewById(R.id.et_Contents)).setText("단말기가 오래되어 교체하고 싶습니다.");
        write.findViewById(R.id.btn_Add).performClick();
        // The two-character subject is refused with the minimum-three-character message.
        assertEquals("제목을 최소 3자이상 등록해주세요", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        File photo = photo("terminal.jpg");
        pick(write, photo);
        // tv_File shows the picked file's full name, extension included.
        assertEquals("terminal.jpg", text(write, R.id.tv_File));
        ((EditText) write.findViewById(R.id.et_Subject)).setText("카드 단말기 교체 문의");
        write.findViewById(R.id.btn_Add).performClick();
        Host.until(() -> Host.alert() != null);
        assertEquals("등록을 완료하였습니다.", Host.alert());

        JSONObject post = StubServer.get().store().find("counsel", "SUBJECT", "카드 단말기 교체 문의");
        assertNotNull(post);
        assertEquals("saltshop1", post.getString("USER_ID"));
        // The server keeps FILE_NAME without its extension: terminal.jpg is stored as terminal.
        assertEquals("terminal", post.getString("FILE_NAME"));
        JSONObject stored = StubServer.get().store().find("attachments", "FILE_URL", post.getString("FILE_URL"));
        // The attachment row, linked to the post by FILE_URL, holds the Base64 of the exact JPEG
        // bytes written by photo.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(photo.toPath())), stored.getString("DATA"));
        Host.press("확인");
        Host.resume(list);
        // The new post becomes the list's first row.
        Host.until(() -> rows(list, R.id.ll_CounselingList).startsWith("카드 단말기 교체 문의\n"));
    }

    @Test
    public void aCancelledCameraLeavesTheInquiryWithoutAPhoto() throws Exception {
        Activity list = inquiries();
        list.findViewById(R.id.btn_Add).performClick();
        Activity write = Host.next(list);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);   // the phone's storage, where the camera would save
        write.findViewById(R.id.ll_QFile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera returns null data; the test then checks that the post still
        // registers.
        shadowOf(write).receiveResult(camera, Activity.RESULT_CANCELED, null);

        ((EditText) write.findViewById(R.id.et_Subject)).setText("정산 일정 문의");
        ((EditText) write.findViewById(R.id.et_Contents)).setText("이번 달 정산일이 언제인가요?");
        write.findViewById(R.id.btn_Add).performClick();
        Host.until(() -> Host.alert() != null);
        assertEquals("등록을 완료하였습니다.", Host.alert());
        assertNotNull(StubServer.get().store().find("counsel", "SUBJECT", "정산 일정 문의"));
    }

    @Test
    public void withoutInquiriesTheWriteScreenOpensAndBackGoesHome() throws Exception {
        // Removes every counsel row of saltshop1 so the list has nothing to show.
        StubServer.get().store().delete("counsel", StubServer.get().store().where("counsel", "USER_ID", "saltshop1"));
        Activity list = Host.tapRow(home, R.id.fl_ContactUs);
        Activity add = PartnerJobsTest.opened(list, MainContactUsAdd.class);
        // With no posts the list opens the write screen itself and passes ItemCount as the string
        // "0".
        assertEquals("0", add.getIntent().getStringExtra("ItemCount"));
        add.onBackPressed();
        // Back from this write screen starts MainActivity_renew instead of returning to an empty
        // list.
        assertNotNull(Host.started(add, MainActivity_renew.class));
    }
}
