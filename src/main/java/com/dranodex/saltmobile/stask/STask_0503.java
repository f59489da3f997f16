/*
 * Shows a store's sales for a chosen date range. The user sets start and end dates with a picker
 * or the preset-range buttons, and can pick a store. Search then checks the range and sends a
 * POSSALELIST request through mComTran. msgTrRecv handles the reply by rebuilding the result list:
 * a grand-total row comes first, then one row for each returned record. onCreate reads the login
 * JSON and the user type to decide whether the store fields are locked and whether the detail
 * panel can be folded. msgTrSend later uses that panel's visibility to decide whether the store
 * goes into the request.
 */
package com.dranodex.saltmobile.stask;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.custom.SpinnerDatePickerDialog;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_CatID;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the search controls. mComTran is built with this
 * activity, and the BizInterface methods below handle request results. Store choices come back
 * through onDialogResult or onActivityResult.
 */
public class STask_0503 extends GateViewActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, BizInterface {
    private ComTran mComTran;

    /**
     * Holds a date as yyyyMMdd digits with no separators. It is passed through
     * Convert.ComDate.formatDelimiter whenever it is shown in a date field.
     */
    private String mSelectDate = "";
    private int mSelectGbnPos = -1;
    private String mSumType = "1";
    /**
     * Kept as a field so that mDateSetListener can dismiss the same dialog that onClick opened.
     */
    private DatePickerDialog mDatePickerDialog;
    /**
     * Scratch values for the picker. mMonth holds the 1-based month read from the field text while
     * the picker is being opened, and the 0-based picker month after a date is set.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private TextView mTvEndDate;
    private TextView mTvStartDate;
    private LinearLayout mLlInputDetail;
    private LinearLayout mLlInputDetailSearch;
    private LinearLayout mLlSearchResult;
    private LinearLayout mLlList;
    /**
     * The date field, start or end, that was tapped last; mDateSetListener writes the picked date
     * into it.
     */
    private TextView mSelectedTextView;
    /**
     * mTvBizNo1 holds COMP_NO and mTvBizNo2 holds COMP_IDX. An empty mTvBizNo1 means no store is
     * chosen, and btn_Search checks for that.
     */
    private TextView mTvBizNo1;
    private TextView mTvBizNo2;
    private ArrayList<String> mArraylist;
    Spinner mSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.stask_0503_renew);
            BizNavigationBar bizNavigationBar = (BizNavigationBar) findViewById(R.id.BizNavigationBar);
            mComTran = new ComTran(this);

            // 레이아웃 1~4
            mLlList = (LinearLayout) findViewById(R.id.ll_List);
            mLlInputDetailSearch = (LinearLayout) findViewById(R.id.ll_InputDetailSearch);
            mLlInputDetail = (LinearLayout) findViewById(R.id.ll_InputDetail);
            mLlSearchResult = (LinearLayout) findViewById(R.id.ll_SearchResult);
            mLlSearchResult.setVisibility(View.GONE);

            Button btnDay1 = (Button) findViewById(R.id.btn_Day1);
            Button btnDay3 = (Button) findViewById(R.id.btn_Day3);
            Button btnDay5 = (Button) findViewById(R.id.btn_Day5);
            Button btnDay7 = (Button) findViewById(R.id.btn_Day7);
            Button btnSearch = (Button) findViewById(R.id.btn_Search);

            mTvStartDate = (TextView) findViewById(R.id.tv_StartDate);
            mTvEndDate = (TextView) findViewById(R.id.tv_EndDate);
            mTvBizNo1 = (TextView) findViewById(R.id.tv_BizNo1);
            mTvBizNo2 = (TextView) findViewById(R.id.tv_BizNo2);

            // A newly created activity still has the empty initial mSelectDate, so both date
            // fields start on the same day.
            if (mSelectDate == null || "".equals(mSelectDate)) {
                mSelectDate = Convert.ComDate.getAfterDate(0); // 오늘
            } else {
                mSelectDate = Convert.getNoSign(mSelectDate);
            }

            mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
            mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));

            mLlInputDetailSearch.setOnClickListener(this);
            btnSearch.setOnClickListener(this);
            btnDay1.setOnClickListener(this);
            btnDay3.setOnClickListener(this);
            btnDay5.setOnClickListener(this);
            btnDay7.setOnClickListener(this);
            mTvStartDate.setOnClickListener(this);
            mTvEndDate.setOnClickListener(this);
            mTvBizNo1.setOnClickListener(this);
            mTvBizNo2.setOnClickListener(this);

            findViewById(R.id.btn_DelBizNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTvBizNo1.setText("");
                    mTvBizNo2.setText("");
                }
            });

            // If the login info is not valid JSON, the JSONException jumps to the catch and the
            // store locking and panel setup below never run.
            String loginInfo = mMemoryPreference.getLoginInfo();
            JSONObject jsonObject = new JSONObject(loginInfo);

            // 기본 매장 셋팅
            if (jsonObject.has("COMP")) {
                JSONArray compArray = jsonObject.getJSONArray("COMP");

                // Only a login with exactly one store fills and locks the store. With zero or
                // several stores the fields stay empty and tappable, so the store dialog can still
                // be opened.
                if (compArray.length() == 1) {
                    JSONObject jsonObj = compArray.getJSONObject(0);
                    mTvBizNo1.setText(jsonObj.getString("COMP_NO"));
                    mTvBizNo2.setText(jsonObj.getString("COMP_IDX"));

                    // Removing these listeners, together with the delete button's, makes the
                    // single store impossible to change or clear.
                    mTvBizNo1.setOnClickListener(null);
                    mTvBizNo2.setOnClickListener(null);
                    findViewById(R.id.btn_DelBizNo).setOnClickListener(null);

                    mLlInputDetail.setVisibility(View.VISIBLE);
                    ImageView StatusFold = (ImageView) findViewById(R.id.iv_Fold);
                    StatusFold.setBackgroundResource(R.drawable.up);
                    // With its listener removed, the header can no longer fold the panel. The
                    // hasOnClickListeners check below relies on this to leave the panel open.
                    mLlInputDetailSearch.setOnClickListener(null);
                }
            }

            // The panel starts folded, unless the single-store block above opened and locked it.
            // Every other user type gets the panel opened and locked open.
            ImageView statusFold = (ImageView) findViewById(R.id.iv_Fold);
            if (mLlInputDetailSearch.hasOnClickListeners()) {
                mLlInputDetail.setVisibility(View.GONE);
                statusFold.setBackgroundResource(R.drawable.down);
            }

            // Because the panel stays visible for these users, msgTrSend always sends their store
            // fields, and btn_Search refuses to search while no store is chosen.
            if (!"4".equals(mMemoryPreference.getUserType())) {
                mLlInputDetail.setVisibility(View.VISIBLE);
                statusFold.setBackgroundResource(R.drawable.up);
                mLlInputDetailSearch.setOnClickListener(null);
            }

            mLlSearchResult.setVisibility(View.GONE);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            try {
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;

                // Turns the picker's 0-based month back into a 1-based month and left-pads month
                // and day to two digits. For example, month 2 and day 5 become "03" and "05" after
                // the year.
                mSelectDate = mYear + Convert.pubCharL((mMonth + 1) + "", 2, "0") + Convert.pubCharL(mDay + "", 2, "0");
                mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));

                mDatePickerDialog.dismiss();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    @Override
    public void onClick(View v) {
        try {
            ImageView statusFold = (ImageView) findViewById(R.id.iv_Fold);
            String bizNo1 = mTvBizNo1.getText().toString();
            String bizNo2 = mTvBizNo2.getText().toString();

            switch (v.getId()) {
                case R.id.tv_BizNo1:
                case R.id.tv_BizNo2: // 매장찾기
                    // Both store fields open the same store dialog. A choice that comes back with
                    // REQCD_SEARCH_BIZNO fills both fields in onDialogResult or onActivityResult.
                    Link_Comm_Dlg_Store link_Comm_Dlg_Jungsan = new Link_Comm_Dlg_Store(this);
                    link_Comm_Dlg_Jungsan.show();
                    break;

                case R.id.tv_CatId:
                    HashMap<String, String> catIdParams = new HashMap<String, String>();
                    catIdParams.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());

                    if (bizNo1 != null && !bizNo1.trim().equals("") && bizNo2 != null && !bizNo2.trim().equals("")) {
                        catIdParams.put("compNo", bizNo1);
                        catIdParams.put("compIdx", bizNo2);
                    }

                    new Link_Comm_Dlg_CatID(this, catIdParams).show();
                    break;

                case R.id.tv_StartDate:
                case R.id.tv_EndDate:
                    mSelectedTextView = (TextView) v;
                    // Reads the field's yyyyMMdd digits by position: characters 0–4 are the year,
                    // 4–6 the month and 6–8 the day. Text shorter than eight digits throws here,
                    // and the catch below handles it.
                    mYear = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0, 4));
                    mMonth = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4, 6));
                    mDay = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6, 8));

                    // From API 24 (N) the app's SpinnerDatePickerDialog is used, on older versions
                    // the stock dialog. Both get mMonth - 1 because the picker counts months from
                    // zero.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mDatePickerDialog = new SpinnerDatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
                    } else {
                        mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
                    }

                    // Asks the picker not to show its calendar view, so only its field controls
                    // are used.
                    mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
                    mDatePickerDialog.show();
                    break;

                case R.id.ll_InputDetailSearch:
                    // Folding is only possible while this header still has its listener, which
                    // onCreate leaves only for user type "4" logins without a single locked store.
                    if (mLlInputDetail.getVisibility() == View.VISIBLE) {
                        mLlInputDetail.setVisibility(View.GONE);
                        statusFold.setBackgroundResource(R.drawable.down);
                    } else {
                        mLlInputDetail.setVisibility(View.VISIBLE);
                        statusFold.setBackgroundResource(R.drawable.up);
                    }
                    break;

                case R.id.btn_Search:
                    boolean isCondition = false;
                    // yyyyMMdd values of fixed width compare as integers in calendar order, so
                    // plain int comparison checks the dates against each other and against today.
                    int startInt = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()));
                    int endInt = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()));
                    int compInt = Integer.parseInt(Convert.ComDate.today());

                    // Both dates must be no later than today, and the start must not fall after
                    // the end. The one-month length limit is checked later, in msgTrSend.
                    if (startInt <= compInt && endInt <= compInt && startInt <= endInt) {
                        isCondition = true;
                    }

                    if (!isCondition) {
                        BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");
                        return;
                    }

                    // Users of type "4" may search without a store, and with the panel folded
                    // msgTrSend sends empty store values. Every other type must pick a store
                    // first.
                    if (!"4".equals(mMemoryPreference.getUserType())) {
                        if (bizNo1.equals("")) {
                            BizDlgAlert.Alert(this, "매장을 선택 해 주십시오.");
                            return;
                        }
                    }

                    msgTrSend("POSSALELIST");
                    break;


                case R.id.btn_Day1: // 1일
                case R.id.btn_Day3: // 3일
                case R.id.btn_Day5: // 5일
                case R.id.btn_Day7: // 7일
                    // All four preset buttons set the end date to yesterday. They differ only in
                    // the start date they set.
                    mSelectDate = Convert.ComDate.today(); // 오늘
                    String tempDate = Convert.ComDate.today().substring(0, 6) + "01";

                    // 오늘이 1일일경우 전달 1일부터
                    if (mSelectDate.substring(6).equals("01")) {
                        tempDate = Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), -1).substring(0, 6) + "01";
                    }

                    // 이번달 첫째날
                    if (v.getId() == R.id.btn_Day1) {
                        mTvStartDate.setText(Convert.ComDate.formatDelimiter(tempDate));
                    } else {
                        // Counts back 3, 5 or 7 days from today. For example, on the 10th,
                        // btn_Day3 gives the 7th to the 9th, three full days ending yesterday.
                        mTvStartDate.setText(
                                Convert.ComDate.formatDelimiter(
                                        Convert.ComDate.getAfterDate(Convert.ComDate.today(),
                                                v.getId() == R.id.btn_Day3 ? -3 : v.getId() == R.id.btn_Day5 ? -5 : -7)
                                )
                        );
                    }
                    mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1))); // 어제
                    break;


                case R.id.link_0201_item_2:
                    JSONObject obj = new JSONObject(v.getTag().toString());

                    if (mSelectGbnPos == -1) {
                        for (int i = 0; i < mArraylist.size(); i++) {
                            if (mArraylist.get(i).equals(obj.getString("HID_NM"))) {
                                mSpinner.setSelection(i);
                                mSelectGbnPos = i - 1;
                                msgTrSend("TOTSALES");
                                break;
                            }
                        }

                    } else {
                        if (mSelectGbnPos == 6) {
                            BizDlgAlert.Alert(this, "선불카드는 모바일에서 지원하지 않습니다 .");
                            break;
                        } else {
                            startActivity(null);
                            break;
                        }
                    }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mSelectGbnPos = position - 1;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rBtn_1:
                mSumType = "1";
                break;
            case R.id.rBtn_2:
                mSumType = "2";
                break;
        }
    }

    @Override
    public Boolean msgTrSend(String trCode) {
        try {
            // Both dates are read from the visible fields with separators removed, so the request
            // always matches what the user sees.
            String tempStartDt = Convert.getNoSign(mTvStartDate.getText().toString()); // 조회 시작 일자
            String tempEndDt = Convert.getNoSign(mTvEndDate.getText().toString()); // 조회 종료 일자

            // Adds 31 days to the start and compares the results as yyyyMMdd integers. An end date
            // 31 days after the start passes, and 32 days after is rejected. This check runs for
            // every trCode, before the request code is looked at.
            if (Integer.parseInt(Convert.ComDate.getAfterDate(tempStartDt, 31)) < Integer.parseInt(tempEndDt)) {
                BizDlgAlert.Alert(this, "최대 조회기간은 한달 입니다.");
                return false;
            }

            if ("POSSALELIST".equals(trCode)) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("SDATE", tempStartDt); // 조회 시작일
                data.put("EDATE", tempEndDt); // 조회 종료일

                // The store is sent only while the detail panel is open. A folded panel sends
                // empty COMP_NO and COMP_IDX even if the fields hold a store.
                boolean isTransactionComp = false;
                if (mLlInputDetail.getVisibility() == View.VISIBLE) isTransactionComp = true;

                data.put("COMP_NO", isTransactionComp ? mTvBizNo1.getText().toString() : ""); // 사업자번호
                data.put("COMP_IDX", isTransactionComp ? mTvBizNo2.getText().toString() : "");
                data.put("USER_ID", mMemoryPreference.getUserId_2());
                data.put("USER_TYPE", mMemoryPreference.getUserType());
                data.put("MANNUM", MemoryPreferenceDelegator.getInstance().getManNum());

                mComTran.msgTrSend(trCode, data);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Returns false on the range alert or on an exception, and true otherwise, including
            // for trCodes other than POSSALELIST, which send nothing.
            return false;
        }

        return true;
    }

    @Override
    public void msgTrRecv(String trCode, Object obj) {
        try {
            // The result header shows whatever is in the date fields when the reply arrives, and
            // it is updated for every trCode.
            TextView searchStartDate = (TextView) findViewById(R.id.tv_SearchResultStartDate);
            TextView searchEndDate = (TextView) findViewById(R.id.tv_SearchResultEndDate);

            searchStartDate.setText(mTvStartDate.getText().toString()); // 조회한 시작일 셋팅
            searchEndDate.setText(mTvEndDate.getText().toString()); // 조회한 종료일 셋팅

            if ("POSSALELIST".equals(trCode)) {
                // The list is cleared first so that repeated searches replace the rows instead of
                // adding to them.
                mLlList.removeAllViews();

                mLlSearchResult.setVisibility(View.VISIBLE);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // A reply that is not a JSONArray throws here after the list has been cleared and
                // shown, so the user sees an empty result panel.
                JSONArray jsonArray = (JSONArray) obj;

                // The amounts are summed in a long, and records missing a key are skipped. For
                // example, NET_AMT 1000 and 2500 with GROSS_CNT 2 and 3 give totals of 3500 and 5,
                // which are passed to Convert.strAmount.format.
                long totalSaleAmt = 0;
                int totalCnt = 0;

                for (int a = 0; a < jsonArray.length(); a++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(a);

                    if (jsonObj.has("NET_AMT")) {
                        totalSaleAmt += jsonObj.getLong("NET_AMT");
                    }

                    if (jsonObj.has("GROSS_CNT")) {
                        totalCnt += jsonObj.getInt("GROSS_CNT");
                    }
                }

                // 총합계 행
                View totalInflate = inflater.inflate(R.layout.stask_0503_item_1_renew, null);

                TextView typeTextView = (TextView) totalInflate.findViewById(R.id.tv_Type);
                TextView cntTextView = (TextView) totalInflate.findViewById(R.id.tv_Cnt);
                TextView amtTextView = (TextView) totalInflate.findViewById(R.id.tv_Amt);

                typeTextView.setText("총합계");
                typeTextView.setGravity(Gravity.CENTER);
                cntTextView.setText(Convert.strAmount.format(String.valueOf(totalCnt)) + "건");
                amtTextView.setText(Convert.strAmount.format(String.valueOf(totalSaleAmt)) + "원");

                mLlList.addView(totalInflate);


                // A second pass over the same array adds one detail row per record, in reply
                // order.
                for (int b = 0; b < jsonArray.length(); b++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(b);

                    View detailInflate = inflater.inflate(R.layout.stask_0503_item_2_renew, null);

                    TextView date = (TextView) detailInflate.findViewById(R.id.tv_OPEN_DATE);
                    TextView cnt = (TextView) detailInflate.findViewById(R.id.tv_GROSS_CNT);
                    TextView tax = (TextView) detailInflate.findViewById(R.id.tv_TAX_TOT);
                    TextView amt = (TextView) detailInflate.findViewById(R.id.tv_NET_AMT);
                    TextView subTot = (TextView) detailInflate.findViewById(R.id.tv_SUB_TOT);


                    // Each key is optional. A missing key leaves that text view as the inflated
                    // layout defines it.
                    if (jsonObject.has("OPEN_DATE")) { // 날짜
                        date.setText(Convert.ComDate.formatDelimiter(jsonObject.getString("OPEN_DATE")));
                    }

                    if (jsonObject.has("GROSS_CNT")) { // 건수
                        cnt.setText(Convert.strAmount.format(jsonObject.getString("GROSS_CNT")) + "건");
                    }

                    if (jsonObject.has("TAX_TOT")) {
                        tax.setText(Convert.strAmount.format(jsonObject.getString("TAX_TOT")) + "원");
                    }

                    if (jsonObject.has("NET_AMT")) { // 매출액
                        amt.setText(Convert.strAmount.format(jsonObject.getString("NET_AMT")) + "원");
                    }

                    if (jsonObject.has("SUB_TOT")) {
                        subTot.setText(Convert.strAmount.format(jsonObject.getString("SUB_TOT")) + "원");
                    }

                    mLlList.addView(detailInflate);
                }

            } else {
                // For any other trCode the result panel is hidden.
                mLlSearchResult.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void msgTrError(String trCode, Object obj) throws Exception {
        // An error reopens the result panel with whatever rows it already had. The list is not
        // cleared.
        mLlSearchResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void msgTrNotFound(String trCode, Object obj) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results carrying REQCD_SEARCH_BIZNO are used.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BizConst.reqCd.Link.REQCD_SEARCH_BIZNO) {
                try {
                    // Each extra is applied only when it is present, so a missing COMP_IDX leaves
                    // mTvBizNo2 with its earlier value.
                    if (data.hasExtra("COMP_NO")) {
                        mTvBizNo1.setText(data.getStringExtra("COMP_NO")); // 선택된 사업자번호
                    }

                    if (data.hasExtra("COMP_IDX")) {
                        mTvBizNo2.setText(data.getStringExtra("COMP_IDX")); // 선택된 사업자번호 idx
                    }

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, JSONObject data) {
        // The dialog path always overwrites both store fields with the values
        // ComUtil.getJsonStrValue returns for COMP_NO and COMP_IDX.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BizConst.reqCd.Link.REQCD_SEARCH_BIZNO) {
                try {
                    mTvBizNo1.setText(ComUtil.getJsonStrValue(data, "COMP_NO")); // 선택된 사업자번호
                    mTvBizNo2.setText(ComUtil.getJsonStrValue(data, "COMP_IDX")); // 선택된 사업자번호 idx
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }


}
