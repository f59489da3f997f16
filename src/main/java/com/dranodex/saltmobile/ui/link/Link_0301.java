/*
 * Lets the user search sales transaction details by date and time range, business number, terminal
 * ID, card or approval number, institution and result type, and shows the paged results as
 * tappable rows. onCreate builds the form, fills it from login info and intent extras, and may
 * start a search at once. Clicks, spinner listeners, the radio group and dialog results write
 * shared fields such as mSelectGbnPos0, mSelOrgCode and mRejectType. msgTrSend packs these into a
 * "SALESDETAIL" request for ComTran, and msgTrRecv renders the JSONArray reply. mPageNo and
 * mSrchData tie the first search to later "more" pages: the first reply resets the list, and later
 * pages reuse the saved criteria.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;
import com.dranodex.saltmobile.util.ZLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance acts as the click listener for the form views, the result rows and the more button,
 * as the radio listener, and as the BizInterface target whose msgTrRecv, msgTrError and
 * msgTrNotFound receive ComTran replies.
 */
public class Link_0301 extends GateViewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BizInterface {

    /**
     * Holds a yyyyMMdd string with no delimiters; set to today by onCreate and the day buttons, or
     * to the picked date by the date listener.
     */
    private String mSelectDate = "";                                    //달력에서 선택한 날짜
    private int mYear;                                                  //거래일자(년)
    /**
     * Its base depends on the last writer: onClick stores the one-based month parsed from the
     * text, while the date listener stores the zero-based picker month. Each reader adjusts for
     * that.
     */
    private int mMonth;                                                 //거래일자(월)
    private int mDay;                                                   //거래일자(일)
    private int mHour = 0;                                              //거래시간(시)
    private int mMin = 0;                                               //거래시간(분)
    private String mSelectTime = "";                                    //달력에서 선택한 시간
    private String mSelOrgCode;                                         //선택한 기관 코드
    /**
     * Holds a type code, not a spinner position: positions 0 to 4 keep their value and position 5
     * becomes 6, so 5 never occurs. Sent as GBN.
     */
    private int mSelectGbnPos0 = 0;                                     //선택된 처리구분
    /**
     * Always spinner1's position plus one, so 1 or 2; the default 1 matches the fallback HID_GBN
     * sent when details are hidden.
     */
    private int mSelectGbnPos1 = 1;                                     //선택된 기관구분
    /**
     * Stays -1 for "all" or holds 1 to 3; setTypeSpinner never stores 0.
     */
    private int mSelectGbnPos3 = -1;                                    //선택된 거래유형(전체,승인,취소,거절)

    /**
     * mArraylist0 also supplies the type label in the results header, so its order must match the
     * code mapping in setGbnSpinner.
     */
    private ArrayList<String> mArraylist0;
    private ArrayList<String> mArraylist1;
    private ArrayList<String> mArraylist2;
    private ArrayList<String> mArraylist3;

    /**
     * Only "1" or "2" are stored; onCreate sets "2" before any radio change.
     */
    private String mRejectType = "";                                    //전표구분(라디오)
    private HashMap<String, Object> mSrchData;                          //첫 페이지 조회 조건

    /**
     * Maps every institution short name in BPCOMP to its code, plus the "all" label to "-1";
     * spinner2's listener resolves the selected name through it.
     */
    private HashMap<String, String> mMapInst;
    /**
     * Maps institution code to its spinner2 position; positions start at 1 because position 0 is
     * always the "all" or "none" label.
     */
    private HashMap<String, Integer> mMapInst2;

    private LinearLayout mLlList;
    private LinearLayout mLlInputDetailSearch;
    private LinearLayout mLlInputDetail;
    private LinearLayout mLlSearchResult;
    private LinearLayout mLlMore;

    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private TextView mTvStartTime;
    private TextView mTvEndTime;

    private TextView mTvBizNo1;                                         //사업자 번호1
    private TextView mTvBizNo2;                                         //사업자 번호2
    private TextView mTvCatId;                                          //단말기 번호

    private TextView mSelectedDateTextView; //선택한 Date가 들어가는 객체
    private DatePickerDialog mDatePickerDialog;
    private TextView mSelectedTimeTextView; //선택한 Time이 들어가는 객체
    private TimePickerDialog mTimePickerDialog;

    private ComTran mComTran;
    /**
     * Counts the reply pages received so far. 0 means the next SALESDETAIL is a new search: the
     * list is cleared and the criteria are rebuilt.
     */
    private int mPageNo = 0;    //PAGE NO

    //DatePickerDialog - 날짜
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Runs when the picker confirms. It stores the picked parts and writes the formatted date
        // into whichever of the start or end views opened the dialog.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;

                // monthOfYear is zero-based, so 1 is added; with width 2 and "0", month index 2
                // and day 5 give "03" and "05" after the year. That keeps the eight-digit form
                // that onClick later cuts at 0-4, 4-6 and 6-8.
                mSelectDate = mYear +
                        Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0") +
                        Convert.pubCharL(String.valueOf(mDay), 2, "0");

                mSelectedDateTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));
                mDatePickerDialog.dismiss();

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        // Checks the picked time against the other bound, then stores it and shows it as HH:mm in
        // the view that opened the dialog.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            try {
                // Builds HHmm so times compare as integers, e.g. 09:30 gives 0930, parsed as 930.
                String selecedTime = Convert.pubCharL(String.valueOf(hourOfDay), 2, "0") +
                        Convert.pubCharL(String.valueOf(minute), 2, "0");

                //선택한 시작, 종료일자가 같을경우
                if(Convert.getNoSign(mTvStartDate.getText().toString()).equals(Convert.getNoSign(mTvEndDate.getText().toString()))) {
                    // The order check applies only when start and end dates are equal; across
                    // days, any pair of times is accepted.
                    switch (mSelectedTimeTextView.getId()) {
                        case R.id.tv_StartTime:
                            // A start must be strictly before the current end: with end 23:59,
                            // picking 23:59 as start gives 2359 >= 2359 and is rejected. The
                            // return leaves the fields and view unchanged.
                            if (Integer.parseInt(selecedTime) >= Integer.parseInt(Convert.getNoSign(mTvEndTime.getText().toString()))) {
                                BizDlgAlert.Alert(Link_0301.this, "조회 시간을 다시 선택해 주십시오.");
                                return;
                            }
                            break;
                        case R.id.tv_EndTime:
                            // Likewise an end must be strictly after the start, so equal times are
                            // rejected.
                            if (Integer.parseInt(selecedTime) <= Integer.parseInt(Convert.getNoSign(mTvStartTime.getText().toString()))) {
                                BizDlgAlert.Alert(Link_0301.this, "조회 시간을 다시 선택해 주십시오.");
                                return;
                            }
                            break;
                    }
                }

                mHour = hourOfDay;
                mMin = minute;

                mSelectTime = Convert.pubCharL(String.valueOf(mHour), 2, "0") +
                              Convert.pubCharL(String.valueOf(mMin), 2, "0");

                // The shown text must strip back to four digits, because onClick reads hour and
                // minute with substring(0, 2) and (2, 4).
                mSelectedTimeTextView.setText(Convert.ComDate.strTime.formatDelimiter2(mSelectTime));
                mTimePickerDialog.dismiss();

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the form, then applies login-based and intent-based prefills; the later steps may
        // overwrite values set by the earlier ones.
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.link_0301_renew);
            mComTran = new ComTran(Link_0301.this);

            //LinearLayout
            mLlList = (LinearLayout) findViewById(R.id.ll_List);
            mLlInputDetailSearch = (LinearLayout) findViewById(R.id.ll_InputDetailSearch);
            mLlInputDetail = (LinearLayout) findViewById(R.id.ll_InputDetail);
            mLlSearchResult = (LinearLayout) findViewById(R.id.ll_SearchResult);
            mLlMore = (LinearLayout) findViewById(R.id.ll_More);
            //Button
            Button btnDay1 = (Button) findViewById(R.id.btn_Day1);
            Button btnDay3 = (Button) findViewById(R.id.btn_Day3);
            Button btnDay5 = (Button) findViewById(R.id.btn_Day5);
            Button btnDay7 = (Button) findViewById(R.id.btn_Day7);
            Button btnSearch = (Button) findViewById(R.id.btn_Search);
            //TextView
            mTvStartDate = (TextView) findViewById(R.id.tv_StartDate);
            mTvEndDate = (TextView) findViewById(R.id.tv_EndDate);
            mTvStartTime = (TextView) findViewById(R.id.tv_StartTime);
            mTvEndTime = (TextView) findViewById(R.id.tv_EndTime);

            mTvBizNo1 = (TextView) findViewById(R.id.tv_BizNo1);
            mTvBizNo2 = (TextView) findViewById(R.id.tv_BizNo2);
            mTvCatId = (TextView) findViewById(R.id.tv_CatId);

            // On a new instance mSelectDate is still "", so both dates start at today.
            if (mSelectDate == null || "".equals(mSelectDate)) {
                mSelectDate = Convert.ComDate.today();
            } else {
                mSelectDate = Convert.getNoSign(mSelectDate);
            }

            mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
            mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
            // The default full-day range equals the "000000" and "235959" that msgTrSend sends
            // when details are hidden.
            mTvStartTime.setText("00:00");
            mTvEndTime.setText("23:59");

            RadioGroup rBtnGroup = (RadioGroup) findViewById(R.id.rBtn_Group);
            rBtnGroup.setOnCheckedChangeListener(this);

            mRejectType = "2";

            // setHidCdSpinner reads mSelectGbnPos0 and mSelectGbnPos1, so it runs after the fields
            // hold their defaults (0 and 1). The first list it builds therefore holds the acquirer
            // (M1) institutions.
            setGbnSpinner();        //거래구분 SPINNER 생성
            setHidGbnSpinner();     //기관구분 SPINNER 생성
            setHidCdSpinner();      //기관 SPINNER 생성
            setTypeSpinner();//거래유형(전체, 승인, 취소, 거절)

            mLlInputDetailSearch.setOnClickListener(this);
            btnSearch.setOnClickListener(this);
            mTvStartDate.setOnClickListener(this);
            mTvEndDate.setOnClickListener(this);
            mTvStartTime.setOnClickListener(this);
            mTvEndTime.setOnClickListener(this);
            btnDay1.setOnClickListener(this);
            btnDay3.setOnClickListener(this);
            btnDay5.setOnClickListener(this);
            btnDay7.setOnClickListener(this);

            mTvBizNo1.setOnClickListener(this);
            mTvBizNo2.setOnClickListener(this);
            mTvCatId.setOnClickListener(this);
            // Clears both business-number parts. The login prefill below can detach this listener.
            findViewById(R.id.btn_DelBizNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTvBizNo1.setText("");
                    mTvBizNo2.setText("");
                }
            });

            findViewById(R.id.btn_DelCatId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTvCatId.setText("");
                }
            });

            //사업자번호 바로 채움
            String strLoginInfo = mMemoryPreference.getLoginInfo();
            JSONObject jLoginInfo = new JSONObject(strLoginInfo);

            if (jLoginInfo.has("COMP")) {
                JSONArray jaCompInfo = jLoginInfo.getJSONArray("COMP");
                // With exactly one COMP entry the business number is filled and locked: the three
                // listeners are removed so neither the store dialog nor the clear button can
                // change it. With zero or several entries, the fields stay editable.
                if (jaCompInfo.length() == 1) {      //로그인 정보의 사업자 정보가 1개인 경우만 setting
                    JSONObject jCompInfo = jaCompInfo.getJSONObject(0);
                    mTvBizNo1.setText(jCompInfo.getString("COMP_NO"));
                    mTvBizNo2.setText(jCompInfo.getString("COMP_IDX"));

                    mTvBizNo1.setOnClickListener(null);         //사업자번호 고정
                    mTvBizNo2.setOnClickListener(null);
                    findViewById(R.id.btn_DelBizNo).setOnClickListener(null);
                }
            }
            //~ end사업자번호 바로 채움

            //조회조건 상세(접기/펼치기)
            ImageView ivFold = (ImageView) findViewById(R.id.iv_Fold);
            // Details start collapsed and foldable only for user type "4"; every other type gets
            // them always open, and the toggle listener is removed. Because msgTrSend sends most
            // criteria only while details are visible, this also decides which values reach the
            // server.
            mLlInputDetail.setVisibility(View.GONE);
            ivFold.setBackgroundResource(R.drawable.down);

            //사용자 유형이 4인 경우만 상세조건 접기 가능
            if (!"4".equals(mMemoryPreference.getUserType())) {
                mLlInputDetail.setVisibility(View.VISIBLE);
                ivFold.setBackgroundResource(R.drawable.up);
                mLlInputDetailSearch.setOnClickListener(null);
            }

            mLlSearchResult.setVisibility(View.GONE);

            //전달된 데이터 있는 경우 자동조회
            Intent intent = getIntent();
            // PREV_DATA marks a screen opened from another screen. COMP_NO and COMP_IDX extras
            // override the business number, and the values on screen are then written back into
            // the intent.
            if (intent.hasExtra("PREV_DATA")) {
                if (intent.hasExtra("COMP_NO")) {
                    mTvBizNo1.setText(intent.getStringExtra("COMP_NO"));
                }
                if (intent.hasExtra("COMP_IDX")) {
                    mTvBizNo2.setText(intent.getStringExtra("COMP_IDX"));
                }

                intent.putExtra("COMP_NO", mTvBizNo1.getText().toString());
                intent.putExtra("COMP_IDX", mTvBizNo2.getText().toString());

                JSONObject obj = new JSONObject(intent.getStringExtra("PREV_DATA"));

                //TSDATE가 "사업자번호[순번]" 형식이면 사업자번호 설정, 아니면 해당 일자로 조회
                if(obj.has("TSDATE")){
                    // A TSDATE with brackets carries a business number, not a date. "ABC[7]" gives
                    // "ABC" and "7". This branch fills the fields only and sends nothing.
                    if(obj.getString("TSDATE").contains("[")){
                        mTvBizNo1.setText(obj.getString("TSDATE").subSequence(0, obj.getString("TSDATE").indexOf("[")));
                        mTvBizNo2.setText(obj.getString("TSDATE").subSequence(obj.getString("TSDATE").indexOf("[")+1, obj.getString("TSDATE").indexOf("]")));
                    }else {
                        // Any other TSDATE becomes both dates as given. msgTrSend strips
                        // delimiters, so either the plain or the formatted form works there.
                        mSelectDate = obj.getString("TSDATE");
                        mTvStartDate.setText(mSelectDate);
                        mTvEndDate.setText(mSelectDate);

                        // GBN_SEL is a type code, so it is turned back into a spinner position:
                        // codes of 5 or more drop by one, so 6 selects position 5. mSelectGbnPos0
                        // keeps the code itself.
                        int gbnSel = intent.getIntExtra("GBN_SEL", 0);
                        mSelectGbnPos0 = gbnSel;
                        if (mSelectGbnPos0 >= 5) {
                            gbnSel -= 1;
                        }
                        ((Spinner) findViewById(R.id.spinner0)).setSelection(gbnSel);

                        // Opening the details makes msgTrSend include the institution and other
                        // detail criteria in the automatic search.
                        mLlInputDetail.setVisibility(View.VISIBLE);
                        ivFold.setBackgroundResource(R.drawable.up);

                            // mSelectGbnPos1 is set directly for codes 3 and 4 because
                            // setHidCdSpinner runs right after and reads it before any spinner
                            // listener has fired. For codes 0 to 2 it keeps its current value.
                            if (mSelectGbnPos0 == 6) {
                            ((Spinner) findViewById(R.id.spinner1)).setSelection(0);
                        } else {
                            switch (mSelectGbnPos0) {
                                case 3:
                                    ((Spinner) findViewById(R.id.spinner1)).setSelection(1);
                                    mSelectGbnPos1 = 2;
                                    break;
                                case 4:
                                    ((Spinner) findViewById(R.id.spinner1)).setSelection(1);
                                    mSelectGbnPos1 = 2;
                                    break;
                                case 0:
                                case 1:
                                case 2:
                                    ((Spinner) findViewById(R.id.spinner1)).setSelection(0);
                                    break;
                            }
                        }

                        setHidCdSpinner();

                        // Codes 1 and 2 get only the "none" institution entry, so no institution
                        // is preselected for them.
                        if (mSelectGbnPos0 != 1 && mSelectGbnPos0 != 2) {
                            final String acqHID = obj.getString("HID");                 //전달된 데이터의 기관 코드
                            final String bfAcqNm = obj.getString("HID_NM");             //전달된 데이터의 기관 이름
                            mSelOrgCode = mMapInst.get(bfAcqNm);                        //전달된 데이터의 기관 코드

                            final Spinner sp2 = (Spinner) findViewById(R.id.spinner2);
                            // If HID is not among the listed codes, get returns null and the
                            // unboxing throws. The catch then ends onCreate before the search
                            // below is sent.
                            final int sel = mMapInst2.get(acqHID);                      //전달된 데이터의 선택된 아이템의 인덱스
                            // The preselection runs 500 ms later on the UI thread. When it fires,
                            // spinner2's listener sets mSelOrgCode again from the selected name.
                            sp2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sp2.setSelection(sel);
                                }
                            }, 500);
                        }

                        // mPageNo is still 0 here, so this is a first-page search with freshly
                        // built criteria.
                        msgTrSend("SALESDETAIL");
                    }
                }
            }

            //자동조회(거래경로 > 업소 선택 시)
            if (mMemoryPreference.isTransPath()) {
                // Requests the user's terminal list; msgTrRecv puts the first CATID into the
                // terminal field.
                msgTrSend("SALT_COMM_035");
            }
            //~ end 자동조회(거래경로 > 업소 선택 시)

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The view ID picks the action; any exception, such as a parse of unexpected text, is printed
     * and the click is ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            ImageView ivFold = (ImageView) findViewById(R.id.iv_Fold);
            String bizNo1 = mTvBizNo1.getText().toString();
            String bizNo2 = mTvBizNo2.getText().toString();
            String catId = mTvCatId.getText().toString();

            switch (v.getId()) {
                case R.id.ll_InputDetailSearch:     //접기/펼치기 ->조회조건 상세 접기/펼치기
                    if (mLlInputDetail.getVisibility() == View.VISIBLE) {
                        mLlInputDetail.setVisibility(View.GONE);
                        ivFold.setBackgroundResource(R.drawable.down);
                    } else {
                        mLlInputDetail.setVisibility(View.VISIBLE);
                        ivFold.setBackgroundResource(R.drawable.up);
                    }
                    break;
                // The day buttons only set the range and do not search. Each range includes today:
                // 3 days runs from today-2 to today, 5 from today-4, 7 from today-6, which fits
                // the 7-day limit in msgTrSend.
                case R.id.btn_Day1:     //1일버튼
                    mSelectDate = Convert.ComDate.today();
                    mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
                    mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
                    break;
                case R.id.btn_Day3:     //3일버튼
                    mSelectDate = Convert.ComDate.today();
                    mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -2)));
                    mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
                    break;
                case R.id.btn_Day5:     //5일버튼
                    mSelectDate = Convert.ComDate.today();
                    mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -4)));
                    mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
                    break;
                case R.id.btn_Day7:     //7일버튼
                    mSelectDate = Convert.ComDate.today();
                    mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -6)));
                    mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
                    break;
                case R.id.tv_StartDate:     //날짜 Dialog
                case R.id.tv_EndDate:
                    mSelectedDateTextView = (TextView) v;
                    // The shown date must strip to eight digits yyyyMMdd. The month read here is
                    // one-based, hence the -1 when it is passed to the picker.
                    mYear = Integer.parseInt(Convert.getNoSign(mSelectedDateTextView.getText().toString()).substring(0, 4));
                    mMonth = Integer.parseInt(Convert.getNoSign(mSelectedDateTextView.getText().toString()).substring(4, 6));
                    mDay = Integer.parseInt(Convert.getNoSign(mSelectedDateTextView.getText().toString()).substring(6, 8));
                    mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
                    mDatePickerDialog.show();
                    break;
                case R.id.tv_StartTime:     //시간 Dialog
                case R.id.tv_EndTime:
                    mSelectedTimeTextView = (TextView) v;
                    mHour = Integer.parseInt(Convert.getNoSign(mSelectedTimeTextView.getText().toString()).substring(0, 2));
                    mMin = Integer.parseInt(Convert.getNoSign(mSelectedTimeTextView.getText().toString()).substring(2, 4));
                    // The final true opens the picker in 24-hour mode, matching the HHmm values
                    // the listener compares.
                    mTimePickerDialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMin, true);
                    mTimePickerDialog.show();
                    break;
                case R.id.btn_Search:   //조회
                    //파라미터 검증
                    int sdate = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()));
                    int edate = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()));
                    int today = Integer.parseInt(Convert.ComDate.today());
                    boolean inDate = true;
                    //선택한 시작일자, 종료일자가 조회일자 범위 벗어나는 경우
                    if (sdate > today || edate > today || sdate > edate) {
                        inDate = false;
                    }

                    if (!inDate) {
                        BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");
                    } else if (!"4".equals(mMemoryPreference.getUserType())
                            && bizNo1.equals("") && catId.equals(""))
                    {   //사업자 번호 선택 OR 단말기 번호 선택
                        BizDlgAlert.Alert(this, "사업자 번호 또는 단말기 번호를 선택 해 주십시오.");
                    } else if (mMemoryPreference.isTransPath() && mTvCatId.getText().toString().equals("")) {
                        BizDlgAlert.Alert(this, "단말기 번호를 선택해 주십시오.");
                    } else {
                        // Resetting to 0 makes msgTrSend build and save new criteria and makes
                        // msgTrRecv clear the old rows.
                        mPageNo = 0;
                        msgTrSend("SALESDETAIL");
                    }
                    break;
                case R.id.btn_More: //더보기
                    // mPageNo is not reset, so this asks for the next page of the search on screen,
                    // with the criteria it was first sent with.
                    msgTrSend("SALESDETAIL");
                    break;
                // Each row's tag is its reply JSON as a string, set in msgTrRecv, and is handed to
                // the detail dialog as is.
                case R.id.link_0301_item:   //Item -> 거래상세 Dialog
                    String data = v.getTag().toString();
                    Link_0301_Dlg_Detail dlgDetail = new Link_0301_Dlg_Detail(this);
                    dlgDetail.setParamter(data).show();
                    break;
                case R.id.tv_BizNo1:        //사업자 업소 선택 팝업
                case R.id.tv_BizNo2:
                    Link_Comm_Dlg_Store dlgBizNo = new Link_Comm_Dlg_Store(this);
                    dlgBizNo.show();
                    break;
                case R.id.tv_CatId: //단말기 번호 선택 팝업
                    // USER_ID is always sent. The business number filters the terminal list only
                    // when both parts are non-blank; one filled part alone is ignored.
                    HashMap<String, String> mCatId = new HashMap<>();
                    mCatId.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
                    if (!(bizNo1 == null || bizNo1.trim().equals("")) && !(bizNo2 == null || bizNo2.trim().equals(""))) {
                        mCatId.put("compNo", bizNo1);
                        mCatId.put("compIdx", bizNo2);
                    }
                    Link_Comm_Dlg_CatID dlgCatId = new Link_Comm_Dlg_CatID(this, mCatId);
                    dlgCatId.show();
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public Boolean msgTrSend(String trName) {
        ZLog.w("msgTrSend - start");
        try {
            EditText etCardNo = (EditText) findViewById(R.id.et_CardNo);
            EditText etApprNo = (EditText) findViewById(R.id.et_ApprNo);

            String sDate = Convert.getNoSign(mTvStartDate.getText().toString());
            String eDate = Convert.getNoSign(mTvEndDate.getText().toString());
            // The seconds are appended before delimiters are stripped, so "09:30" becomes "093000"
            // and "18:00" as an end becomes "180059".
            String sTime = Convert.getNoSign(mTvStartTime.getText().toString() + "00");
            String eTime = Convert.getNoSign(mTvEndTime.getText().toString() + "59");

            if ("SALESDETAIL".equals(trName)) {
                // 더보기는 첫 페이지 조회 조건으로 요청
                if (mPageNo > 0 && mSrchData != null) {
                    mSrchData.put("CURRPAGE", String.valueOf(mPageNo));
                    mComTran.msgTrSend(trName, mSrchData);
                    return true;
                }
                // 조회기간이 7일 이상인 경우 방어 처리
                if (Integer.parseInt(sDate) < Integer.parseInt(Convert.ComDate.getAfterDate(eDate, -6))) {
                    BizDlgAlert.Alert(this, "최대 조회기간은 7일 입니다.");
                    return false;
                }

                HashMap<String, Object> hmData = new HashMap<>();
                hmData.put("GBN", String.valueOf(mSelectGbnPos0));  //처리구분
                hmData.put("SDATE", sDate);                         //시작일자
                hmData.put("EDATE", eDate);                         //종료일자

                //선택한 상세조건 노출 여부
                boolean isVisible = (mLlInputDetail.getVisibility() == View.VISIBLE);
                hmData.put("COMP_NO", isVisible ? mTvBizNo1.getText().toString() : "");     //사업자번호1
                hmData.put("COMP_IDX", isVisible ? mTvBizNo2.getText().toString() : "");    //사업자번호2
                hmData.put("CATID", mTvCatId.getText().toString());                         //단말기 번호

                hmData.put("STIME", isVisible == true ? sTime : "000000");                  //시작시간
                hmData.put("ETIME", isVisible == true ? eTime : "235959");                  //종료시간
                hmData.put("CDNO", isVisible == true ? etCardNo.getText().toString() : ""); //카드번호
                hmData.put("AUTHNO", isVisible == true ? etApprNo.getText().toString() : ""); //승인번호
                hmData.put("HID_GBN", isVisible == true ? String.valueOf(mSelectGbnPos1) : "1"); //1:매입사,2:발급사
                if (isVisible == true) {
                    // "-1" is the code of the "all" entry, so it and an unset code both send an
                    // empty ORGCOD, meaning no institution filter. The "none" entry has no map
                    // entry and also leaves mSelOrgCode null.
                    if (mSelOrgCode != null && !mSelOrgCode.equals("-1")) {
                        hmData.put("ORGCOD", mSelOrgCode);
                    } else {
                        hmData.put("ORGCOD", "");
                    }
                } else {
                    hmData.put("ORGCOD", "");
                }

                // Turns a 0 into -1, the "all" code, before it is sent.
                if (mSelectGbnPos3 == 0) {
                    mSelectGbnPos3 = -1;
                }
                hmData.put("NRSPC_TYPE", isVisible == true ? String.valueOf(mSelectGbnPos3) : "-1"); //전체 : -1, 승인 : 1, 취소 : 2, 거절 : 3
                hmData.put("REJEC_TYPE", isVisible == true ? mRejectType : "2"); //전표구분

                hmData.put("USER_ID", mMemoryPreference.getUserId_2());
                hmData.put("USER_TYPE", mMemoryPreference.getUserType());
                // mSrchData is saved before sending, so msgTrRecv reads the dates that were
                // requested rather than the current fields.
                hmData.put("CURRPAGE", String.valueOf(mPageNo));
                mSrchData = hmData;

                mComTran.msgTrSend(trName, hmData);
            }else if("SALT_COMM_035".equals(trName)){
                //자동조회(거래경로 > 업소 선택 시)
                HashMap<String, Object> hmData = new HashMap<>();
                hmData.put("USER_ID", mMemoryPreference.getUserId_2());
                mComTran.msgTrSend(trName, hmData);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        ZLog.w("msgTrSend - end");
        return true;
    }

    @Override
    public void msgTrRecv(String trName, Object object) {
        ZLog.w("msgTrRecv - start");

        try {
            if ("SALESDETAIL".equals(trName)) {
                // The list is cleared only for a first page, and the counter rises on every reply,
                // including empty ones. A new search sends CURRPAGE "0"; after its reply, the more
                // button sends "1", and so on.
                if (mPageNo == 0) {
                    mLlList.removeAllViews();
                }
                mPageNo++;

                JSONArray ja = (JSONArray) object;

                // An empty reply hides the whole result section; on a first page the old rows are
                // already gone.
                if (ja.length() > 0) {

                    mLlSearchResult.setVisibility(View.VISIBLE);

                    TextView tvStartDate = (TextView) findViewById(R.id.tv_SearchResultStartDate);
                    TextView tvEndDate = (TextView) findViewById(R.id.tv_SearchResultEndDate);
                    TextView tvDateDesc = (TextView) findViewById(R.id.tv_SearchResultDateDesc);
                    TextView tvCDNO = (TextView) findViewById(R.id.tv_CDNO);
                    TextView tvAMT1 = (TextView) findViewById(R.id.tv_AMT1);

                    tvStartDate.setText(Convert.ComDate.formatDelimiter((String) mSrchData.get("SDATE")));
                    tvEndDate.setText(Convert.ComDate.formatDelimiter((String) mSrchData.get("EDATE")));
                    // The code is turned back into a list position, so 6 shows the label at
                    // position 5.
                    tvDateDesc.setText("(" + mArraylist0.get(mSelectGbnPos0 > 5 ? mSelectGbnPos0 - 1 : mSelectGbnPos0) + ")");

                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    int TOTPAGE = 0;
                    int CURRPAGE = 0;
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);

                        // Only the first row supplies page counts and totals. If TOT_CNT or
                        // TOT_AMT is missing, getString throws and the catch stops the rendering
                        // of this reply.
                        if (i == 0) {
                            if (jo.has("TOTPAGE")) {
                                TOTPAGE = Integer.parseInt(jo.getString("TOTPAGE"));
                            }
                            if (jo.has("CURRPAGE")) {
                                CURRPAGE = Integer.parseInt(jo.getString("CURRPAGE"));
                            }
                            tvCDNO.setText(Convert.strAmount.format(String.valueOf(jo.getString("TOT_CNT"))) + " 건");
                            tvAMT1.setText(Convert.strAmount.format(String.valueOf(jo.getString("TOT_AMT"))) + " 원");
                        }

                        View view = inflater.inflate(R.layout.link_0301_item_renew, mLlList, false);
                        TextView tvTsDateTime = (TextView) view.findViewById(R.id.tv_TsDateTime);
                        TextView tvNrspcNm = (TextView) view.findViewById(R.id.tv_NrspcNm);
                        TextView tvCardNo = (TextView) view.findViewById(R.id.tv_CardNo);
                        TextView tvAmt = (TextView) view.findViewById(R.id.tv_Amt);
                        TextView tvAuthNo = (TextView) view.findViewById(R.id.tv_AuthNo);
                        TextView tvAcqHid = (TextView) view.findViewById(R.id.tv_AcqHid);

                        String nrspcNm = ComUtil.getJsonStrValue(jo, "NRSPC_NM");

                        //취소, 승인, 거절 여부에 따라 백그라운드 이미지 변경
                        if (nrspcNm.startsWith("승인")) {
                            tvNrspcNm.setBackgroundResource(R.drawable.mark_approval);
                        }
                        if (nrspcNm.startsWith("취소")) {
                            tvNrspcNm.setBackgroundResource(R.drawable.mark_cancel);
                        }
                        if (nrspcNm.startsWith("거절")) {
                            tvNrspcNm.setBackgroundResource(R.drawable.mark_refuse);
                        }

                        if (jo.has("TSDATE") && jo.has("TSTIME")) {
                            tvTsDateTime.setText(Convert.ComDate.formatDelimiter(jo.getString("TSDATE")) + " " + Convert.ComDate.strTime.formatTimeDelimiter(jo.getString("TSTIME")));
                        }
                        if (jo.has("CDNO")) {
                            tvCardNo.setText(Convert.Card.formatToAsta(jo.getString("CDNO")));
                        }
                        if (jo.has("AMT1")) {
                            tvAmt.setText(Convert.strAmount.format(jo.getString("AMT1")) + " 원");
                        }
                        if (jo.has("AUTHNO")) {
                            tvAuthNo.setText(jo.getString("AUTHNO"));
                        }
                        if (jo.has("ACQHID")) {
                            tvAcqHid.setText(jo.getString("ACQHID"));
                        }

                        view.setTag(jo.toString());
                        mLlList.addView(view);

                        view.setOnClickListener(this);

                    }

                    // More stays visible while pages remain: TOTPAGE 3 with CURRPAGE 1 shows it, 3
                    // with 3 hides it. If both keys are missing, both stay 0 and it is hidden.
                    if (TOTPAGE > CURRPAGE) {
                        mLlMore.setVisibility(View.VISIBLE);
                        Button btnMore = (Button) findViewById(R.id.btn_More);
                        btnMore.setOnClickListener(this);
                    } else {
                        mLlMore.setVisibility(View.GONE);
                    }

                } else {
                    mLlSearchResult.setVisibility(View.GONE);
                }
            }else if("SALT_COMM_035".equals(trName)){
                //자동조회(거래경로 > 업소 선택 시)
                mMemoryPreference.setCatList(object.toString());

                JSONArray jCatID = mMemoryPreference.getCatList();

                if(jCatID == null || jCatID.length() == 0){
                } else {
                    JSONObject cat = (JSONObject) jCatID.get(0);
                    String sCat = cat.getString("CATID");
                    mTvCatId.setText(sCat);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void msgTrError(String TrName, Object object) throws Exception {
        if ("SALESDETAIL".equals(TrName)) {
            mLlSearchResult.setVisibility(View.GONE);
        }else if("SALT_COMM_035".equals(TrName)){
            mMemoryPreference.setCatList(null);
        }
    }

    @Override
    public void msgTrNotFound(String TrName, Object object) {
        mLlSearchResult.setVisibility(View.GONE);
    }

    /**
     * Returns true and sets mSelectDate to the day before when the current time is before 04:00
     * today; otherwise it sets today. For example, 03:30 gives true, and 04:00 or later gives
     * false. If parsing fails, it returns false and leaves mSelectDate unchanged.
     */
    private boolean setEndDate() {
        boolean isPre = false;
        try {
            Date time = new Date();

            String strNow = Convert.ComDate.today();
            String strTime = strNow + " 04:00:00";
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            Date convertTime = formatter.parse(strTime);

            if (time.before(convertTime)) {
                isPre = true;
                mSelectDate = Convert.ComDate.getAfterDate(-1); //현재날짜 하루전날
            } else {
                mSelectDate = Convert.ComDate.today();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return isPre;
    }

    /* spinner 초기화 및 세팅 */
    private void setGbnSpinner() {
        ZLog.d("setHidGbnSpinner");
        mArraylist0 = new ArrayList<>();
        mArraylist0.add("신용카드");
        mArraylist0.add("현금영수증");
        mArraylist0.add("현금(GSC)");
        mArraylist0.add("보너스");
        mArraylist0.add("전자상품권");
        mArraylist0.add("유류보조카드");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Link_0301.this, R.layout.link_0201_spinner_item, mArraylist0);
        Spinner mySpinner = (Spinner) findViewById(R.id.spinner0);
        mySpinner.setAdapter(arrayAdapter);
        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i < 5) {
                    mSelectGbnPos0 = i;     //신용카드 0, 현금영수증 1, 현금(GSC) 2, 보너스 3, 전자상품권 4
                } else {
                    mSelectGbnPos0 = i + 1; //유류보조카드 5 -> 6
                }
                setHidCdSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Fills the acquirer/issuer spinner. Each selection rebuilds the institution list, because the
     * institution group (GBN) that is listed depends on this choice.
     */
    private void setHidGbnSpinner() {
        ZLog.d("setHidGbnSpinner");
        mArraylist1 = new ArrayList<>();
        mArraylist1.add("매입사");
        mArraylist1.add("발급사");
        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(Link_0301.this, R.layout.link_0201_spinner_item, mArraylist1);

        Spinner mySpinner2 = (Spinner) findViewById(R.id.spinner1);
        mySpinner2.setAdapter(arrayAdapter2);
        mySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSelectGbnPos1 = i + 1; //1: 매입사 2: 발급사
                setHidCdSpinner();     //기관 SPINNER 생성
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds the institution spinner from the login info's BPCOMP array. Acquirer mode lists M1
     * entries for codes 0, 5 and 6. Issuer mode lists M2 for 0, 5 and 6, B1 for 3 and P1 for 4.
     * Other codes get a single "none" entry. If BPCOMP is missing, the throw comes before the maps
     * are cleared, so the old maps and spinner stay.
     */
    private void setHidCdSpinner() {
        ZLog.d("setHidCdSpinner");
        //mSelectGbnPos1 = 매입사,발급사
        try {
            String loginInfo = mMemoryPreference.getLoginInfo();
            JSONObject obj = new JSONObject(loginInfo);
            JSONArray list = obj.getJSONArray("BPCOMP");

            mArraylist2 = new ArrayList<>();

            if (mMapInst == null) {
                mMapInst = new HashMap<>();
            } else {
                mMapInst.clear();
            }
            if (mMapInst2 == null) {
                mMapInst2 = new HashMap<>();
                ZLog.d("mMapInst2 init");
            } else {
                mMapInst2.clear();
            }
            mMapInst.put("전체", "-1");
            int inks = 1;
            // An empty BPCOMP adds no label, so the spinner is left with no items. Example for
            // issuer mode with code 3 and entries M2 a, B1 b, B1 c: the list is "all", b, c, with
            // b at 1 and c at 2 in mMapInst2.
            for (int i = 0; i < list.length(); i++) {
                JSONObject jo = list.getJSONObject(i);
                String INST_TP = "";
                if (jo.has("GBN")) INST_TP = jo.getString("GBN");

                if (mSelectGbnPos1 == 1) {
                    switch (mSelectGbnPos0) {
                        case 0:
                        case 5:
                        case 6:
                            if (!mArraylist2.contains("전체")) {
                                mArraylist2.add("전체");
                            }
                            if (INST_TP.equals("M1")) {
                                mArraylist2.add(jo.getString("INST_SNM"));                  //  매입사
                                mMapInst2.put(jo.getString("INST_CODE"), inks++);
                            }
                            break;
                        default:
                            if (!mArraylist2.contains("없음")) {
                                mArraylist2.add("없음");
                            }
                            break;
                    }
                } else {
                    switch (mSelectGbnPos0) {
                        case 0:
                        case 5:
                        case 6:
                            if (!mArraylist2.contains("전체")) {
                                mArraylist2.add("전체");
                            }
                            if (INST_TP.equals("M2")) {
                                mArraylist2.add(jo.getString("INST_SNM"));                  //  발급사
                                mMapInst2.put(jo.getString("INST_CODE"), inks++);
                            }
                            break;
                        case 3:
                            if (!mArraylist2.contains("전체")) {
                                mArraylist2.add("전체");
                            }
                            if (INST_TP.equals("B1")) {
                                mArraylist2.add(jo.getString("INST_SNM"));                  //  POINT_CARD
                                mMapInst2.put(jo.getString("INST_CODE"), inks++);
                            }
                            break;
                        case 4:
                            if (!mArraylist2.contains("전체")) {
                                mArraylist2.add("전체");
                            }
                            if (INST_TP.equals("P1")) {
                                mArraylist2.add(jo.getString("INST_SNM"));                  // ETC CARD
                                mMapInst2.put(jo.getString("INST_CODE"), inks++);
                            }
                            break;
                        default:
                            if (!mArraylist2.contains("없음")) {
                                mArraylist2.add("없음");
                            }
                            break;
                    }
                }
                // Every entry's name goes into mMapInst whatever the filter; when two entries
                // share a name, the later code wins.
                mMapInst.put(jo.getString("INST_SNM"), jo.getString("INST_CODE"));
            }

            // The new adapter resets spinner2 to position 0, so any earlier institution choice is
            // dropped whenever the type or acquirer/issuer choice changes.
            ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(Link_0301.this, R.layout.link_0201_spinner_item, mArraylist2);

            final Spinner mySpinner2 = (Spinner) findViewById(R.id.spinner2);
            mySpinner2.setAdapter(arrayAdapter2);
            mySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Resolves the selected label to a code; "none" has no map entry, so it yields
                    // null.
                    mSelOrgCode = mMapInst.get(mySpinner2.getSelectedItem());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Fills the result-type spinner; each selection updates mSelectGbnPos3, which is read only
     * when the next first-page request is built.
     */
    private void setTypeSpinner() {
        mArraylist3 = new ArrayList<>();
        mArraylist3.add("전체");
        mArraylist3.add("승인");
        mArraylist3.add("취소");
        mArraylist3.add("거절");
        ArrayAdapter<String> arrayAdapter3 = new ArrayAdapter<String>(Link_0301.this, R.layout.link_0201_spinner_item, mArraylist3);

        Spinner mySpinner3 = (Spinner) findViewById(R.id.spinner3);
        mySpinner3.setAdapter(arrayAdapter3);
        mySpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    mSelectGbnPos3 = i - 1;     //조회시 전체 -1, 승인 1, 취소 2, 거절 3
                } else {
                    mSelectGbnPos3 = i;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        ZLog.d("onCheckedChanged()");
        switch (checkId) {
            case R.id.rBtn_1:
                ZLog.d("radio - 1");
                mRejectType = "1";
                break;
            case R.id.rBtn_2:
                ZLog.d("radio - 2");
                mRejectType = "2";
                break;
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, JSONObject resultData) {
        if (resultCode != RESULT_OK)
            return;

        try {
            switch (requestCode) {
                case BizConst.reqCd.Link.REQCD_SEARCH_BIZNO:      //선택한 업소 정보 setting
                    // The store selection replaces both business-number parts together, so they
                    // stay a matched pair.
                    mTvBizNo1.setText(ComUtil.getJsonStrValue(resultData, "COMP_NO"));
                    mTvBizNo2.setText(ComUtil.getJsonStrValue(resultData, "COMP_IDX"));
                    break;
                case BizConst.reqCd.Link.REQCD_SEARCH_CATNO:    //선택한 단말기 번호
                    mTvCatId.setText(ComUtil.getJsonStrValue(resultData, "CATID"));
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
