/*
 * Checks three things reached from the home screen: the start-up notice popup's link handling, the
 * terms detail dialog of JoinUserSimple_11111_R2, and the Link_0804 inquiry post screen in new and
 * edit modes. Link handling is driven by calling the WebViewClient the popup installed, and
 * started activities are read back through Robolectric's shadows. The post tests attach files with
 * pick and photo from ContactJobsTest and verify the saved row in the stub's counsel table.
 */
package com.dranodex.saltmobile.ui;

import static com.dranodex.saltmobile.ui.ContactJobsTest.photo;
import static com.dranodex.saltmobile.ui.ContactJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11111_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.ui.link.Link_0804;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start-up notice's links (TP-04), a terms page (TP-22) and the inquiry post screen Link_0804 (LA-16). */
@RunWith(RobolectricTestRunner.class)
public class NoticePopupTermsAndPostTest {

    /**
     * The home activity of the current test, rebuilt in setUp.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /**
     * Searches depth-first for the first WebView that isShown, so hidden WebViews are skipped;
     * returns null when the tree has no shown WebView.
     */
    private static WebView firstWebView(View view) {
        if (view instanceof WebView && view.isShown()) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = firstWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // TP-04 ---------------------------------------------------------------------------------

    @Test
    public void startUpNoticeLinksDialOpenMenusAndTheBrowser() throws Exception {
        // Home is expected to have started MainNotice_Popup by itself during setUp; the test opens
        // that Intent.
        Activity popup = Host.open(Host.started(home, MainNotice_Popup.class));
        WebView page = firstWebView(popup.getWindow().getDecorView());
        assertNotNull(page);
        // The client the popup set on its WebView. Calling shouldOverrideUrlLoading directly tries
        // each kind of link without loading any page.
        android.webkit.WebViewClient links = shadowOf(page).getWebViewClient();

        links.shouldOverrideUrlLoading(page, "tel:1500-0000");
        Intent dial = shadowOf(popup).getNextStartedActivity();
        // A tel: link becomes an ACTION_DIAL Intent carrying the same tel: data.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1500-0000", dial.getDataString());

        links.shouldOverrideUrlLoading(page, "saltnativepage://41519");
        // A saltnativepage link with code 41519 starts MainFAQ.
        assertNotNull(Host.started(popup, MainFAQ.class));

        links.shouldOverrideUrlLoading(page, "saltnativepage://49999");
        // Code 49999 shows the update alert instead, which is dismissed before the next link is
        // tried.
        assertEquals("SALT 어플 업데이트를 해주세요", Host.alert());
        Host.press("확인");

        links.shouldOverrideUrlLoading(page, "https://event.example/page");
        // An https link is passed on in an Intent whose data is that same URL.
        assertEquals("https://event.example/page", shadowOf(popup).getNextStartedActivity().getDataString());

        popup.findViewById(R.id.btnConfirm).performClick();
        // The confirm button finishes the popup.
        assertTrue(popup.isFinishing());
    }

    // TP-22 ---------------------------------------------------------------------------------

    @Test
    public void termsDetailShowsTheTermsPageAndCloses() throws Exception {
        Activity terms = Host.open(new Intent(RuntimeEnvironment.getApplication(), JoinUserSimple_11111_R2.class));
        // Waits until btn_Detail exists in the window's view tree before reading it.
        Host.until(() -> terms.getWindow().getDecorView().findViewById(R.id.btn_Detail) != null);
        Button detail = (Button) terms.getWindow().getDecorView().findViewById(R.id.btn_Detail);
        // The terms URL is read from the tv_Contents sibling in the button's parent. The dialog
        // must load exactly that URL, which lies under the stub server's /terms/ path.
        String url = ((TextView) ((View) detail.getParent()).findViewById(R.id.tv_Contents)).getText().toString();
        detail.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Agreement_Dlg);
        assertTrue(url, url.startsWith(StubServer.get().baseUrl() + "/terms/"));
        assertEquals(url, shadowOf((WebView) dialog.findViewById(R.id.wv_Terms)).getLastLoadedUrl());
        dialog.findViewById(R.id.iv_Close).performClick();
        // Tapping iv_Close must end with the dialog no longer showing.
        Host.until(() -> !dialog.isShowing());
    }

    // LA-16 ---------------------------------------------------------------------------------

    @Test
    public void postScreenWritesANewInquiryWithAJpegOnly() throws Exception {
        // Taps the home tile tagged x/41535 and hands the Intent it started back to home. Without
        // a login, that leads to Login_0101 first.
        home.getWindow().getDecorView().findViewWithTag("x/41535").performClick();
        Host.newIntent(home, shadowOf(home).getNextStartedActivity());
        Activity login = Host.next(home);
        assertTrue(login instanceof Login_0101);
        Host.logIn(login, home, "saltshop1", "shop1234!");
        Activity post = Host.next(home);
        assertTrue(post instanceof Link_0804);
        // The post screen is expected to show the logged-in user's name in tv_Name.
        assertEquals("김솔트", ((TextView) post.findViewById(R.id.tv_Name)).getText().toString());

        pick(post, photo("receipt.png"));
        // A png is refused with the jpg/jpeg-only alert; the jpg picked next is accepted and its
        // name shown in tv_File.
        assertEquals("jpg 또는 jpeg 이미지 파일만 가능합니다.", Host.alert());
        Host.press("확인");
        pick(post, photo("counter.jpg"));
        assertEquals("counter.jpg", ((TextView) post.findViewById(R.id.tv_File)).getText().toString());

        ((EditText) post.findViewById(R.id.et_Subject)).setText("포스");
        ((EditText) post.findViewById(R.id.et_Contents)).setText("카운터 포스기 위치를 옮기려 합니다.");
        post.findViewById(R.id.btn_Add).performClick();
        // A two-character subject is refused with the minimum-three-characters message.
        assertEquals("제목을 최소 3자이상 등록해주세요", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) post.findViewById(R.id.et_Subject)).setText("포스기 이전 문의");
        post.findViewById(R.id.btn_Add).performClick();
        // The wait ends when the completion alert appears.
        Host.until(() -> "등록을 완료하였습니다.".equals(Host.alert()));
        JSONObject row = StubServer.get().store().find("counsel", "SUBJECT", "포스기 이전 문의");
        // The stored row keeps name and extension apart: counter.jpg becomes FILE_NAME "counter"
        // and FILE_EXT "jpg".
        assertEquals("counter", row.getString("FILE_NAME"));
        assertEquals("jpg", row.getString("FILE_EXT"));
    }

    @Test
    public void postScreenEditsAnInquiry() throws Exception {
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltshop1", "shop1234!");
        JSONObject detail = StubServer.get().store().find("counsel", "SEQ_NO", "3");
        // Edit mode comes from a DETAIL_DATA extra holding counsel row 3 as JSON. The button then
        // reads "수정" and the row's existing file name is shown.
        Intent intent = new Intent(home, Link_0804.class).putExtra("DETAIL_DATA", detail.toString());
        Activity edit = Host.open(intent);
        assertEquals("수정", ((Button) edit.findViewById(R.id.btn_Add)).getText().toString());
        assertEquals("receipt.jpg", ((TextView) edit.findViewById(R.id.tv_File)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_Contents)).setText("본점 단말기 영수증 출력이 다시 됩니다. 확인 감사합니다.");
        edit.findViewById(R.id.btn_Add).performClick();
        Host.until(() -> "수정을 완료하였습니다.".equals(Host.alert()));
        // A finished edit sets RESULT_OK, and the new contents are saved to row 3.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("본점 단말기 영수증 출력이 다시 됩니다. 확인 감사합니다.",
                StubServer.get().store().find("counsel", "SEQ_NO", "3").getString("CONTENTS"));
        // the photo stays
        assertEquals("receipt", StubServer.get().store().find("counsel", "SEQ_NO", "3").getString("FILE_NAME"));
    }
}
