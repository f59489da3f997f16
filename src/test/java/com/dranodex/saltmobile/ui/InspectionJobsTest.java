/*
 * Robolectric tests for the inspection screens reached from drawer row fl_CheckStore. A merchant's
 * list (Link_0801_tab3) opens past checks read-only or a form (Link_0801_tab3_1111) to register a
 * new one. An agency's list (Link_0801_tab3_agency) filters its shops' checks and opens one
 * (Link_0801_tab3_agency_1111). Each test logs in on the way and waits for rows with Host.until,
 * then calls quiet() before acting. Dates are built from StubStore.day offsets, and new checks are
 * verified in the store's regularChecks table.
 */
package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.stub.StubStore;
import com.dranodex.saltmobile.ui.link.Link_0801_tab3;
import com.dranodex.saltmobile.ui.link.Link_0801_tab3_1111;
import com.dranodex.saltmobile.ui.link.Link_0801_tab3_agency;
import com.dranodex.saltmobile.ui.link.Link_0801_tab3_agency_1111;
import com.dranodex.saltmobile.util.Convert;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Regular inspections (JOBS.md LA-13 merchant side, LA-14 agency side), from the drawer on. */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest {

    /**
     * Home screen from setUp; the drawer row is tapped on it.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /** The drawer's inspection row, logging in as the user on the way. */
    private Activity inspections(String user, String password, Class<?> screen) {
        // The row opens the login screen first; once logged in, the app is back on home and the
        // wanted screen is the one home started.
        Activity login = Host.tapRow(home, R.id.fl_CheckStore);
        Host.logIn(login, home, user, password);
        return PartnerJobsTest.opened(home, screen);
    }

    /**
     * Lets the screen's chained requests (the agency number after the list or the checker IDs) answer before the
     * user acts: the screen sends everything through one ComTran, which takes the latest request's code.
     */
    static void quiet() throws Exception {
        // Host.settle first, then a pass of Host.until, before the caller reads or taps the
        // screen.
        Host.settle();
        Host.until(() -> true);
    }

    /**
     * Takes any View, so it serves for list rows and for a screen's decor view; the id must name a
     * TextView or the cast fails.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // LA-13 ---------------------------------------------------------------------------------

    @Test
    public void merchantSeesPastChecksAndRegistersOneWithItsChecker() throws Exception {
        Activity list = inspections("saltshop1", "shop1234!", Link_0801_tab3.class);
        LinearLayout rows = (LinearLayout) list.findViewById(R.id.ll_HistoryResult);
        // saltshop1 starts with two past checks in the store.
        Host.until(() -> rows.getChildCount() == 2);
        quiet();
        assertEquals("saltchk02", text(rows.getChildAt(0), R.id.tv_CheckID));
        // Trimmed here, while the new row below is compared untrimmed as "폐업  / 사용" with two
        // spaces, so the spacing around the slash depends on the chosen values.
        assertEquals("영업 / 미사용", text(rows.getChildAt(0), R.id.tv_CheckResult).trim());

        // a past check opens read-only
        rows.getChildAt(0).performClick();
        Activity past = PartnerJobsTest.opened(list, Link_0801_tab3_1111.class);
        assertEquals("saltchk02", text(past.getWindow().getDecorView(), R.id.tv_CheckUser));
        assertEquals("단말기 교체 예정", text(past.getWindow().getDecorView(), R.id.tv_Check3));
        // A past check opens with the Confirm button hidden, so nothing can be sent from it.
        assertEquals(View.GONE, past.findViewById(R.id.btn_Confirm).getVisibility());

        list.findViewById(R.id.btn_CheckList).performClick();
        Activity form = PartnerJobsTest.opened(list, Link_0801_tab3_1111.class);
        Spinner ids = (Spinner) form.findViewById(R.id.spCheckID);
        // The checker ID spinner fills from a request; saltshop1's store data gives two IDs,
        // "saltchk01" first.
        Host.until(() -> ids.getAdapter() != null && ids.getAdapter().getCount() == 2);
        quiet();
        assertEquals("saltchk01", ids.getAdapter().getItem(0));

        form.findViewById(R.id.btn_Confirm).performClick();
        assertEquals("점검자 아이디를 입력해 주세요.", Host.alert());
        Host.press("확인");
        ((EditText) form.findViewById(R.id.et_CheckID)).setText("점검자");
        form.findViewById(R.id.btn_Confirm).performClick();
        assertEquals("아이디는 한글을 입력할 수 없습니다.", Host.alert());
        Host.press("확인");

        ((EditText) form.findViewById(R.id.et_CheckID)).setText("saltchk01");
        ((RadioButton) form.findViewById(R.id.rBtn_2)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rBtn_3)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_Check3)).setText("간판 철거됨");
        // Radio buttons rBtn_2 and rBtn_3 together give the new row's result text checked below.
        form.findViewById(R.id.btn_Confirm).performClick();
        // The form finishes once the server accepts the check; returning its result to the list
        // makes the list reload, now with three rows.
        Host.until(form::isFinishing);
        Host.returnResult(form, list);
        Host.until(() -> rows.getChildCount() == 3);
        quiet();
        // The newest check comes first: row 0 carries today's date, StubStore.day(0) in the
        // delimited display format.
        assertEquals(Convert.ComDate.formatDelimiter(StubStore.day(0)), text(rows.getChildAt(0), R.id.tv_CheckDate));
        assertEquals("폐업  / 사용", text(rows.getChildAt(0), R.id.tv_CheckResult));
        // The kept record is found by checker and date, and it must name the logged-in merchant as
        // REG_USER.
        JSONObject kept = StubServer.get().store().find("regularChecks", "CHECK_USER", "saltchk01", "CHECK_DATE", StubStore.day(0));
        assertTrue(kept != null);
        assertEquals("간판 철거됨", kept.getString("CHECK_ITEM3"));
        assertEquals("saltshop1", kept.getString("REG_USER"));
    }

    @Test
    public void aCheckerOfAnotherAgencyIsRefusedByTheServer() throws Exception {
        Activity list = inspections("saltshop1", "shop1234!", Link_0801_tab3.class);
        quiet();
        list.findViewById(R.id.btn_CheckList).performClick();
        Activity form = PartnerJobsTest.opened(list, Link_0801_tab3_1111.class);
        Host.until(() -> ((Spinner) form.findViewById(R.id.spCheckID)).getAdapter() != null);
        quiet();
        ((EditText) form.findViewById(R.id.et_CheckID)).setText("otherchk");
        form.findViewById(R.id.btn_Confirm).performClick();
        // The refusal comes from the server's answer, so the test waits for the alert, and the
        // form must stay open after it.
        Host.until(() -> Host.alert() != null);
        assertEquals("등록되지 않은 점검자 아이디입니다.", Host.alert());
        assertTrue(!form.isFinishing());
    }

    // LA-14 ---------------------------------------------------------------------------------

    @Test
    public void agencySeesItsShopsChecksByResultAndNameAndOpensOne() throws Exception {
        Activity agency = inspections("saltagency1", "agency1234!", Link_0801_tab3_agency.class);
        LinearLayout rows = (LinearLayout) agency.findViewById(R.id.ll_HistoryResult);
        // yesterday, shops not yet checked: both (the last check was 10 days ago)
        Host.until(() -> rows.getChildCount() == 2);
        // Opening defaults: two shops to check, none done.
        assertEquals("2 개", text(agency.getWindow().getDecorView(), R.id.tv_TotCount));
        assertEquals("0 개", text(agency.getWindow().getDecorView(), R.id.tv_CompCount));
        assertEquals("미완료", text(rows.getChildAt(0), R.id.tv_Result));

        // the last quarter-long stretch of days, searched by shop name
        ((TextView) agency.findViewById(R.id.tv_SMonth)).setText(Convert.ComDate.formatDelimiter(StubStore.day(-30)));
        ((Spinner) agency.findViewById(R.id.spinner)).setSelection(1);
        Host.until(() -> true);
        ((EditText) agency.findViewById(R.id.et_Value)).setText("본점");
        agency.findViewById(R.id.btn_Search).performClick();
        // Only the shop whose name contains "본점" matches, and in this range it has a completed
        // check by saltchk02.
        Host.until(() -> rows.getChildCount() == 1 && "완료".equals(text(rows.getChildAt(0), R.id.tv_Result)));
        assertEquals("1 개", text(agency.getWindow().getDecorView(), R.id.tv_CompCount));
        assertEquals("솔트분식 본점", text(rows.getChildAt(0), R.id.tv_MembNam));
        assertEquals("saltchk02", text(rows.getChildAt(0), R.id.tv_CheckUser));

        rows.getChildAt(0).performClick();
        Activity check = PartnerJobsTest.opened(agency, Link_0801_tab3_agency_1111.class);
        View v = check.getWindow().getDecorView();
        assertEquals("saltchk02", text(v, R.id.tv_CheckUser));
        assertEquals("미사용", text(v, R.id.tv_CheckItem2));
        assertEquals("02-123-4567", text(v, R.id.tv_CallNo1));
        // The second call button asks before calling the representative's mobile number.
        check.findViewById(R.id.btn_Call2).performClick();
        assertEquals("대표자(010-1234-5678) 로 연결하시겠습니까?", Host.alert());
    }

    @Test
    public void aShopWithoutACheckAsksForTheLogAndAShopWithoutAPhoneIsTold() throws Exception {
        Activity agency = inspections("saltagency1", "agency1234!", Link_0801_tab3_agency.class);
        LinearLayout rows = (LinearLayout) agency.findViewById(R.id.ll_HistoryResult);
        Host.until(() -> rows.getChildCount() == 2);
        // The second row is a shop with no check yet; tapping it brings an alert instead of a
        // detail screen.
        rows.getChildAt(1).performClick();
        Host.until(() -> Host.alert() != null);
        assertEquals("정기점검일지를 작성해 주세요.", Host.alert());
        Host.press("확인");

        // Blanks the phone of the shop that later opens as the completed check, so its first call
        // button has no number.
        StubServer.get().store().find("shops", "COMP_NO", "2148612345", "COMP_IDX", "1").put("PHONNO", "");
        ((TextView) agency.findViewById(R.id.tv_SMonth)).setText(Convert.ComDate.formatDelimiter(StubStore.day(-30)));
        ((Spinner) agency.findViewById(R.id.spinner)).setSelection(3);
        agency.findViewById(R.id.btn_Search).performClick();   // by result, as the screen opens: the shop not yet checked
        Host.until(() -> rows.getChildCount() == 1 && "미완료".equals(text(rows.getChildAt(0), R.id.tv_Result)));
        assertTrue("the result shown chosen is the one searched", ((RadioButton) agency.findViewById(R.id.rBtn_6)).isChecked());
        ((RadioButton) agency.findViewById(R.id.rBtn_5)).setChecked(true);
        agency.findViewById(R.id.btn_Search).performClick();
        Host.until(() -> rows.getChildCount() == 1 && "완료".equals(text(rows.getChildAt(0), R.id.tv_Result)));
        rows.getChildAt(0).performClick();
        Activity check = PartnerJobsTest.opened(agency, Link_0801_tab3_agency_1111.class);
        check.findViewById(R.id.btn_Call1).performClick();
        // With no shop phone, the first call button shows a message with a help number instead of
        // calling.
        assertEquals("매장 전화번호가 등록되어 있지 않습니다.\n문의 0000-0000", Host.alert());
    }
}
