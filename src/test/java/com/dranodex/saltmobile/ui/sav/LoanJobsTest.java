/*
 * Drives the loan and consultation screens reached from home tiles, against the stub server under
 * Robolectric. Its static helpers do the same jobs as SupplyHost's helpers: open a tile, tap, read
 * text, type, and open a started screen. choose and pickTime add a user's spinner touch and a time
 * pick. Tests log in before or during a flow as the screen requires, then check both what the
 * screens show and the rows the stub server stores. The policy fund test feeds the chained
 * spinners and time checks of the form. The list tests show the login gate and the no-data case.
 */
package com.dranodex.saltmobile.ui.sav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.lgn.Login_0101;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The consultation jobs (JOBS.md AS-16, AS-17, AS-18), from their home tiles on. */
@RunWith(RobolectricTestRunner.class)
public class LoanJobsTest {

    /**
     * Each test's home screen, opened fresh in setUp.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /**
     * Taps the home tile tagged x/ plus the menu code, delivers the intent the home activity
     * started back to home as a new intent, and opens the screen that follows.
     */
    static Activity tile(Activity home, String code) {
        home.getWindow().getDecorView().findViewWithTag("x/" + code).performClick();
        Host.newIntent(home, shadowOf(home).getNextStartedActivity());
        return Host.next(home);
    }

    /**
     * Clicks and runs the looper once; a screen waiting on a server answer still needs Host.until.
     */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.until(() -> true);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the field's text directly, so any text watchers run but no key events are sent.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the screen of this class once the activity has started it (passing over others it started). */
    static Activity opened(Activity from, Class<?> screen) {
        // The one-element array lets the lambda hand the found intent out of Host.until.
        Intent[] found = new Intent[1];
        Host.until(() -> (found[0] = Host.started(from, screen)) != null);
        return Host.open(found[0]);
    }

    /** The user touches the spinner and picks the item at this position. */
    static void choose(Spinner spinner, int position) {
        // the spinners' own pending layout (and selection callbacks) run first, as on a phone before the user's touch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The touch listener gets an ACTION_UP at 0,0 before the selection changes, as if the user
        // had touched the spinner. setSelection with animate false then picks the item, and the
        // looper run lets the screen's selection callback load the next spinner.
        shadowOf(spinner).getOnTouchListener().onTouch(spinner, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        spinner.setSelection(position, false);
        Host.until(() -> true);
    }

    /** Picks a time on the time dialog the screen has open. */
    static void pickTime(int hour, int minute) {
        // Checking that no alert is open ensures the latest dialog is the time picker and not an
        // alert.
        assertEquals("no alert", null, Host.alert());
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // Confirming with the positive button sends the chosen time to the screen's listener.
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        Host.until(() -> true);
    }

    // AS-16 ---------------------------------------------------------------------------------

    @Test
    public void policyFundConsultationIsAppliedForThroughNoticeTermsAndFormThenListed() throws Exception {
        // The member logs in first, so the hub's application path opens the notice without a login
        // screen.
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltshop1", "shop1234!");
        Activity hub = tile(home, "10501");
        tap(hub, R.id.btn_Contents2_1);
        Activity notice = Host.next(hub);
        assertTrue(notice instanceof PolicyFundingConsulting_20000_R3);
        tap(notice, R.id.btn_Next);
        Activity terms = Host.next(notice);
        assertTrue(terms instanceof PolicyFundingConsulting_20000_R4);
        // Agreeing to the tv_3 term alone is not enough; Next alerts until tv_4 is agreed as well.
        tap(terms, R.id.tv_3);
        tap(terms, R.id.btn_Next);
        assertEquals("약관에 동의하여 주십시오.", Host.alert());
        Host.press("확인");
        tap(terms, R.id.tv_4);
        tap(terms, R.id.btn_Next);
        Activity form = Host.next(terms);
        assertTrue(form instanceof PolicyFundingConsulting_21000_R3);

        // the chained spinners fill from the stand-in: region, district, lender, branch
        Spinner bank = (Spinner) form.findViewById(R.id.BankSpinner3);
        Spinner branch = (Spinner) form.findViewById(R.id.BranchSpinner4);
        // The branch spinner has two items only after region, district and lender have each loaded
        // in turn, so this wait covers the whole chain.
        Host.until(() -> branch.getCount() == 2);
        assertEquals("서울", ((Spinner) form.findViewById(R.id.StateSpinner1)).getSelectedItem());
        assertEquals("중구", ((Spinner) form.findViewById(R.id.CitySpinner2)).getSelectedItem());
        assertEquals(2, bank.getCount());
        // Choosing the second lender reloads its branches.
        choose(bank, 1);
        Host.until(() -> "을지로지점".equals(branch.getSelectedItem()));
        // another region: its district, lender and branch follow
        choose((Spinner) form.findViewById(R.id.StateSpinner1), 1);
        // Choosing another region reloads district, lender and branch in turn; choose's looper
        // runs let them settle before the check.
        assertEquals("수원지점", branch.getSelectedItem());

        // prefilled from the member; the user changes the shop name and the mobile number
        assertEquals("214", text(form, R.id.et_CompNo1));
        assertEquals("김솔트", text(form, R.id.et_CompNm));
        type(form, R.id.et_CsName, "솔트분식 명동점");
        type(form, R.id.et_HpNo2, "2222");
        type(form, R.id.et_HpNo3, "3333");

        // a time already past is refused
        tap(form, R.id.tv_Time1);
        // A start of 00:00 is already past on any day, so Next is refused with the alert below.
        pickTime(0, 0);
        tap(form, R.id.tv_Time2);
        pickTime(23, 59);
        tap(form, R.id.btn_Next);
        assertEquals("상담가능시간을 현재 시각 이후로 입력해 주세요.", Host.alert());
        Host.press("확인");
        tap(form, R.id.tv_Time1);
        // A start of 23:58 is accepted. It is stored as REQ_START_TIME 235800, hours, minutes and
        // seconds without separators.
        pickTime(23, 58);
        tap(form, R.id.btn_Next);

        Activity receipt = opened(form, PolicyFundingConsulting_22000_R3.class);
        String shown = Host.screen(receipt);
        assertTrue(shown, shown.contains("가맹점론") && shown.contains("솔트분식 명동점") && shown.contains("214-86-12345"));

        JSONArray requests = StubServer.get().store().table("capitalLoanRequests");
        // The newest request is the last row of the table.
        JSONObject kept = requests.getJSONObject(requests.length() - 1);
        assertEquals("B005", kept.getString("CODE"));
        // The stored mobile number joins the 010 prefix and the two typed parts with hyphens.
        assertEquals("010-2222-3333", kept.getString("MOBILENO"));
        assertEquals("235800", kept.getString("REQ_START_TIME"));

        // the request is listed among my consultation requests
        tap(hub, R.id.btn_Contents1_2);
        Activity list = opened(hub, PolicyFundingConsulting_30000_R3.class);
        // The list holds the member's earlier request plus the new one, two rows in all.
        Host.until(() -> ((android.widget.ListView) list.findViewById(R.id.listTrans)).getCount() == 2);
        assertTrue(Host.screen(list).contains("한빛저축은행 수원지점 / 경기 수원시"));
    }

    // AS-18 ---------------------------------------------------------------------------------

    @Test
    public void sedaConsultingIsAppliedForOnceThenTheHubShowsTheApplication() throws Exception {
        // The hub's first content opens the consulting information screen.
        Activity hub = tile(home, "10401");
        assertTrue(hub instanceof STMO_1300_R2);
        tap(hub, R.id.btn_Contents1_1);
        assertTrue(Host.next(hub) instanceof STMO_1310_R2);

        // applying needs a login; a member who has not applied gets the form (this one has no mobile on file)
        StubServer.get().store().find("users", "USER_ID", "saltuser1").getJSONObject("INFO").put("ID_MOBILE", "");
        // Applying needs a login; the login screen opens from the hub and then the form follows.
        tap(hub, R.id.btn_Contents2_1);
        Host.logIn(Host.next(hub), hub, "saltuser1", "user1234!");
        Activity form = opened(hub, STMO_1334_R2.class);
        // The member's name is prefilled; the shop name, phones and mobile are typed because the
        // mobile field on file was blanked.
        assertEquals("이보통", text(form, R.id.et_CsName));
        type(form, R.id.et_MembNm, "보통커피");
        type(form, R.id.et_Phone, "0311234567");
        type(form, R.id.et_HpNo2, "9876");
        type(form, R.id.et_HpNo3, "5432");
        tap(form, R.id.btn_buy);
        Activity receipt = opened(form, STMO_1335_R2.class);
        String shown = Host.screen(receipt);
        assertTrue(shown, shown.contains("컨설팅 신청이 접수되었습니다.") && shown.contains("맞춤 컨설팅")
                && shown.contains("보통커피") && shown.contains("010-9876-5432"));
        JSONObject kept = StubServer.get().store().find("sedaRequests", "USER_ID", "saltuser1");
        // REQ_SERVICE is the service code the form sends, checked as the stored string.
        assertEquals("2", kept.getString("REQ_SERVICE"));

        // the hub now opens the application instead of the form, read back from the server
        tap(receipt, R.id.btn_Ok);
        // A member who already applied is sent to the receipt screen. The receipt loads the stored
        // application from the server, so the test waits until the shop name appears.
        tap(hub, R.id.btn_Contents2_1);
        Activity again = opened(hub, STMO_1335_R2.class);
        Host.until(() -> text(again, R.id.tv_MembNm).length() > 0);
        // ll_Desc_already is the notice shown only when the receipt comes from an earlier
        // application.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_Desc_already).getVisibility());
        assertEquals("보통커피", text(again, R.id.tv_MembNm));
    }

    // AS-13 ---------------------------------------------------------------------------------

    @Test
    public void salt114RegistrationNeedsTheConsentThenReachesTheServer() throws Exception {
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltshop1", "shop1234!");
        // Logged in, the tile opens the registration form prefilled with the shop name and the
        // phone on file.
        Activity form = tile(home, "20501");
        assertTrue(form instanceof com.dranodex.saltmobile.ui.adv.Salt114);
        assertEquals("솔트분식", text(form, R.id.tv_IdDesc));
        assertEquals("010-1234-5678", text(form, R.id.tv_HpNo));
        type(form, R.id.et_phone, "01055556666");
        tap(form, R.id.btn_confirm);
        // Confirm refuses with an alert until the consent checkbox tv_checked is ticked.
        assertEquals("신청 정보 제공에 동의하여 주시기 바랍니다.", Host.alert());
        Host.press("확인");
        tap(form, R.id.tv_checked);
        tap(form, R.id.btn_confirm);
        Activity done = opened(form, com.dranodex.saltmobile.ui.adv.Salt114Result.class);
        JSONObject kept = StubServer.get().store().find("salt114", "USER_ID", "saltshop1");
        assertEquals("01055556666", kept.getString("MOBILENO"));
        // The stored business number has its hyphens removed.
        assertEquals("2148612345", kept.getString("TAXNO"));
        done.findViewById(R.id.btn_Ok).performClick();
        // OK on the result screen starts the main screen.
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(com.dranodex.saltmobile.ui.MainActivity_renew.class.getName(), back.getComponent().getClassName());
    }

    // AS-14, AS-15 ---------------------------------------------------------------------------

    @Test
    public void bcCardLoansShowTheirTabsAndTheCardCompanysLoanPage() {
        // The loan hub's first content shows information tabs, and its second opens the card
        // company's loan page in a WebView.
        Activity hub = tile(home, "10903");
        assertTrue(hub instanceof BCCardLoans);
        tap(hub, R.id.btn_Contents1_1);
        Activity info = Host.next(hub);
        assertTrue(info instanceof BCCardLoans_1000);
        // Tapping the second tab shows its container and hides the first.
        tap(info, R.id.tv_2);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_Tab2Container).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_Tab1Container).getVisibility());
        tap(hub, R.id.btn_Contents1_2);
        Activity page = Host.next(hub);
        assertTrue(page instanceof BCCardLoans_2000);
        assertEquals("http://m2.bccard.com/app/merapp/loanWS.do?exec=loanIntro&channel=salt",
                shadowOf((WebView) page.findViewById(R.id.wv_Main)).getLastLoadedUrl());
    }

    @Test
    public void kBankLoansOpenTheBanksPagesWithoutItsApp() {
        Activity hub = tile(home, "10803");
        assertTrue(hub instanceof KBank);
        tap(hub, R.id.btn_Contents1_1);
        Activity info = Host.next(hub);
        assertTrue(info instanceof KBank_1000);
        // Every touchable button labelled 자세히 보기 is clicked; each click starts a browser intent,
        // and the next started intent is checked.
        for (View v : info.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.Button && "자세히 보기".contentEquals(((android.widget.Button) v).getText())) v.performClick();
        }
        Intent browser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://m.kbanknow.com/ib20/mnu/FPMLON070000", browser.getDataString());
        // the bank's app is not on this phone: its mobile page opens in the app
        tap(hub, R.id.btn_Contents1_2);
        Activity page = opened(hub, KBank_2000.class);
        assertEquals("https://m.kbanknow.com/ib20/mnu/MWBMAN000000",
                shadowOf((WebView) page.findViewById(R.id.wbMain)).getLastLoadedUrl());
    }

    // AS-17 ---------------------------------------------------------------------------------

    @Test
    public void myConsultationRequestsAskForLoginThenListTheRequests() {
        Activity hub = tile(home, "10501");
        assertTrue(hub instanceof PolicyFundingConsulting_R3);
        // Without a login, the requests list first sends the user to the login screen.
        tap(hub, R.id.btn_Contents1_2);
        Activity login = Host.next(hub);
        assertTrue(login instanceof Login_0101);
        Host.logIn(login, hub, "saltshop1", "shop1234!");
        // After logging in from there, the hub opens the list itself.
        Activity list = Host.next(hub);
        assertTrue(list instanceof PolicyFundingConsulting_30000_R3);
        // The list fills from the server, so the test waits for at least one row.
        Host.until(() -> ((android.widget.ListView) list.findViewById(R.id.listTrans)).getCount() > 0);
        String shown = Host.screen(list);
        assertTrue(shown, shown.contains("가맹점론") && shown.contains("솔트저축은행 강남지점 / 서울 강남구")
                && shown.contains("상담 완료") && shown.contains("대출 실행"));
        // With rows present, the no-data text stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.tv_NoData).getVisibility());
    }

    @Test
    public void aUserWithoutRequestsSeesTheNoDataText() throws Exception {
        // Removes all of this member's stored requests first, so the server returns an empty list.
        StubServer.get().store().delete("capitalLoanRequests", StubServer.get().store().where("capitalLoanRequests", "USER_ID", "saltshop1"));
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltshop1", "shop1234!");
        Activity hub = tile(home, "10501");
        tap(hub, R.id.btn_Contents1_2);
        Activity list = opened(hub, PolicyFundingConsulting_30000_R3.class);
        // The no-data text is shown only after the empty answer arrives, hence the wait before the
        // count check.
        Host.until(() -> list.findViewById(R.id.tv_NoData).getVisibility() == View.VISIBLE);
        assertEquals(0, ((android.widget.ListView) list.findViewById(R.id.listTrans)).getCount());
    }
}
