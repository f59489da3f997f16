/*
 * Drives a screen that shows regular-check counts for the user over a chosen date range and lists
 * the matching merchant check records underneath. A tap on a record opens
 * Link_0801_tab3_agency_1111. Requests go out through msgTrSend by code to ComTran, and replies
 * are handled in msgTrRecv or msgTrError. The flow is chained: code 005 sends the range, its reply
 * fills three counters and then fires 006, and the JSONArray reply to 006 is rendered by
 * setDisplayHistory. Filters and dates are fields shared by the spinners, the date picker, the
 * radio group and msgTrSend.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.custom.SpinnerDatePickerDialog;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, radio-change and BizInterface listener, so the button, both date
 * labels and every rendered row all come back through onClick.
 */
public class Link_0801_tab3_agency extends GateViewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BizInterface {

    /**
     * Built in onCreate before the first query; every request made in msgTrSend goes through this
     * one instance.
     */
    private ComTran mComTran;
    /**
     * mLl_HistoryResult and mLl_HasNoData are shown alternately: rows after a 006 reply, the
     * no-data panel after a 001 or 006 error. mLlMonth and mLlQuarter swap with the period-type
     * spinner, and mLlRadio replaces the text input when the search category is the result.
     */
    private LinearLayout mLl_HistoryResult, mLl_HasNoData, mLlMonth, mLlQuarter, mLlRadio;
    private RadioGroup mRBtn_Group1;
    private String mStrMenuID = null;
    private String mStrParams = null;
    /**
     * mStrWorkNo, mStrCompNo and mStrCompIdx are copied from the tapped row in onClick and read by
     * msgTrSend for codes 002 and 007; they stay null until a row is tapped.
     */
    private String mStrWorkNo = null;
    private String mStrCompNo = null;
    private String mStrCompIdx = null;
    private JSONObject mJSONMenuInfo;

    private Button mBtnSearch;


    /**
     * The date labels hold text made by Convert.ComDate.formatDelimiter. onClick parses it back
     * and msgTrSend reduces it with Convert.getNumber, so it must reduce to at least eight
     * yyyyMMdd digits.
     */
    private TextView mTvSmonth, mTvEmonth, mTvBizNo;
    private EditText mEtValue;
    private DatePickerDialog mDatePickerDialog;
    private InputMethodManager mImm;

    //---------- 조회조건 시작~끝 시작일자
    private int mYear, mMonth, mDay;
    /**
     * Empty at construction, so onCreate always takes its else branch and seeds this from
     * Convert.ComDate.getAfterDate(-1); the date-set callback later overwrites it with the picked
     * yyyyMMdd.
     */
    private String mSelectDate =  "";

    //검색구분 선택 spinner
    private ArrayList<String> mArraylist;
    private ArrayList<String> mArraylist1;
    private ArrayList<String> mArraylist2;
    /**
     * Quarter-year choices, newest first; msgTrSend indexes this with mSelectedGbn3 to get the
     * year prefix of both quarter dates.
     */
    private ArrayList<String> mArraylist3;
    /**
     * Result filter for search category 3: "0" is sent as Y and "1" as N. It starts at "1", so N
     * is sent until the radio group changes it.
     */
    private String mResultType = "1";

    /**
     * Range stored by the most recent 005 request. 006 sends these values unchanged, so they must
     * already be filled, which holds because 006 is only sent after a 005 reply.
     */
    String mStrSTART_CHECK_DATE = "";
    String mStrEND_CHECK_DATE = "";
    Spinner mSpinner;
    /**
     * mSelectedGbn is the search category index (0 business number, 1 merchant name, 2 check
     * registrant, 3 result). mSelectedGbn1 is the period type (0 by date, 1 by quarter),
     * mSelectedGbn2 the quarter from 0 to 3, and mSelectedGbn3 the index into mArraylist3. All
     * start at 0 and change only in the spinner listeners.
     */
    private int mSelectedGbn = 0;
    private int mSelectedGbn1 = 0;
    private int mSelectedGbn2 = 0;
    private int mSelectedGbn3 = 0;

    /**
     * The date label that opened the picker; the date-set callback writes into this view, so it is
     * set before the dialog is shown.
     */
    private TextView mSelectedTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // All setup runs inside one try, so an exception in any step is printed and skips
            // everything after it, including the first query.
            setContentView(R.layout.link_0801_tab3_agency_renew);
            mComTran = new ComTran(this);

            mLl_HistoryResult = (LinearLayout) findViewById(R.id.ll_HistoryResult);
            mLl_HasNoData = (LinearLayout) findViewById(R.id.ll_HasNoData);

            mTvSmonth = (TextView) findViewById(R.id.tv_SMonth);
            mTvEmonth = (TextView) findViewById(R.id.tv_EMonth);
            mTvBizNo = (TextView) findViewById(R.id.tv_BizNo);
            mLlMonth = (LinearLayout) findViewById(R.id.ll_Month);
            mLlQuarter = (LinearLayout) findViewById(R.id.ll_Quarter);
            mLlRadio = (LinearLayout) findViewById(R.id.ll_Radio);

            mBtnSearch = (Button) findViewById(R.id.btn_Search);
            mEtValue = (EditText) findViewById(R.id.et_Value);
            mRBtn_Group1 = (RadioGroup) findViewById(R.id.rBtn_Group1);
            mRBtn_Group1.setOnCheckedChangeListener(this);

            mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            // Because mSelectDate is still empty here, the else branch runs and both labels show
            // the same date, so the first query covers a single day.
            if (mSelectDate != null && !"".equals(mSelectDate) ) {
                mSelectDate = Convert.getNoSign(mSelectDate);
            } else {
                mSelectDate = Convert.ComDate.getAfterDate(-1);
            }


            mTvSmonth.setText(Convert.ComDate.formatDelimiter(mSelectDate));
            mTvEmonth.setText(Convert.ComDate.formatDelimiter(mSelectDate));

            // Spinners are wired before the first query, and the labels set just above must
            // already hold text, because date mode parses them in msgTrSend.
            setGbnSpinner();
            setInquGbnSpinner();
            setQtrYearSpinner();
            setQtrQtrSpinner();


            mBtnSearch.setOnClickListener(this);
            mTvSmonth.setOnClickListener(this);
            mTvEmonth.setOnClickListener(this);

            // The first query runs with period type 0, so its range comes from the two labels.
            msgTrSend("SALT_REGULARCHECK_005");     //조회
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the request map for the given code and hands it to mComTran. An unknown code sends
     * nothing but still returns true; false comes back only when an exception is caught here.
     */
    @Override
    public Boolean msgTrSend(String p_strLuna) {

        Boolean blnResult = true;
        HashMap<String, Object> hashMap;

        try {
            if ("SALT_REGULARCHECK_002".equals(p_strLuna)) {
                hashMap = new HashMap<String, Object>();
                // Needs mStrWorkNo from a tapped row; before any tap it is null.
                hashMap.put("WORKNO", mStrWorkNo);

                mComTran.msgTrSend(p_strLuna, hashMap);

            } else if ("SALT_REGULARCHECK_005".equals(p_strLuna)) {

                // USER_ID comes from the inherited mMemoryPreference.
                String strUSER_ID = mMemoryPreference.getUserId_2();

                // Date mode reduces both labels to their digits. A period type other than 0 or 1
                // would leave the previously stored range in place.
                if (mSelectedGbn1 == 0 ) {
                    mStrSTART_CHECK_DATE = Convert.getNumber(mTvSmonth.getText().toString());
                    mStrEND_CHECK_DATE = Convert.getNumber(mTvEmonth.getText().toString());

                } else if (mSelectedGbn1 == 1) {
                    //분기별
                    switch (mSelectedGbn2) {
                        // Each quarter joins the chosen year with a fixed start month-day and an
                        // end month, then appends Convert.ComDate.lastDay of that yyyyMM. For
                        // example, year index 1 with a list of 2024, 2023, 2022 gives "2023";
                        // quarter index 2 then gives start "20230701" and end "202309" plus
                        // lastDay("202309").
                        case 0 :
                            //1분기 : 01.01 ~ 03.
                            mStrSTART_CHECK_DATE = mArraylist3.get(mSelectedGbn3) + "0101";
                            mStrEND_CHECK_DATE   = mArraylist3.get(mSelectedGbn3) + "03";
                            mStrEND_CHECK_DATE   += Convert.ComDate.lastDay(mStrEND_CHECK_DATE);
                            break;
                        case 1 :
                            //2분기 : 04.01 ~ 06.
                            mStrSTART_CHECK_DATE = mArraylist3.get(mSelectedGbn3) + "0401";
                            mStrEND_CHECK_DATE = mArraylist3.get(mSelectedGbn3) + "06";
                            mStrEND_CHECK_DATE   += Convert.ComDate.lastDay(mStrEND_CHECK_DATE);
                            break;
                        case 2 :
                            //3분기 : 07.01 ~ 09.
                            mStrSTART_CHECK_DATE = mArraylist3.get(mSelectedGbn3) + "0701";
                            mStrEND_CHECK_DATE = mArraylist3.get(mSelectedGbn3) + "09";
                            mStrEND_CHECK_DATE   += Convert.ComDate.lastDay(mStrEND_CHECK_DATE);
                            break;
                        case 3 :
                            //4분기 : 10.01 ~ 12.
                            mStrSTART_CHECK_DATE = mArraylist3.get(mSelectedGbn3) + "1001";
                            mStrEND_CHECK_DATE = mArraylist3.get(mSelectedGbn3) + "12";
                            mStrEND_CHECK_DATE   += Convert.ComDate.lastDay(mStrEND_CHECK_DATE);
                            break;
                    }
                }

                hashMap = new HashMap<String, Object>();
                hashMap.put("USER_ID", strUSER_ID);
                hashMap.put("START_CHECK_DATE", mStrSTART_CHECK_DATE);
                hashMap.put("END_CHECK_DATE", mStrEND_CHECK_DATE);

                mComTran.msgTrSend(p_strLuna, hashMap);

                //------------------ 서비스 조회 가맹점 ---------------------------------------
            } else if ("SALT_REGULARCHECK_006".equals(p_strLuna)) {

                String strUSER_ID = mMemoryPreference.getUserId_2();

                Convert.getNumber(mTvSmonth.getText().toString());
                Convert.getNumber(mTvEmonth.getText().toString());

                String strSearchGbn = "";
                String strSearchValue = "";

                // The category is sent as its spinner index in text form, "0" to "3".
                strSearchGbn   = String.valueOf(mSelectedGbn);
                strSearchValue = mEtValue.getText().toString().trim();

                // For category 3 the typed text is ignored and replaced by the radio choice,
                // mapped "0" to Y and "1" to N; any other mResultType would be sent as it is.
                if (strSearchGbn.equals("3")) {
                    strSearchValue  = mResultType;

                    switch (strSearchValue) {
                        case "0" :
                            strSearchValue = "Y";
                            break;
                        case "1" :
                            strSearchValue = "N";
                            break;
                    }
                }
                hashMap = new HashMap<String, Object>();
                hashMap.put("USER_ID", strUSER_ID);
                // Dates are not recomputed here; they are whatever the most recent 005 request
                // left in the two fields, now sent under the registration-date keys.
                hashMap.put("START_REG_DATE", mStrSTART_CHECK_DATE);
                hashMap.put("END_REG_DATE", mStrEND_CHECK_DATE);
                hashMap.put("SEARCH_GBN", strSearchGbn);
                hashMap.put("SEARCH_VALUE", strSearchValue);

                mComTran.msgTrSend(p_strLuna, hashMap);

//---------- 정기점검일지 상세조회이동 ---------------------------------------------------------
            } else if ("SALT_REGULARCHECK_007".equals(p_strLuna)) {

                hashMap = new HashMap<String, Object>();
                // Needs mStrCompNo and mStrCompIdx from a tapped row; both are null before any
                // tap.
                hashMap.put("COMPNO", mStrCompNo);
                hashMap.put("COMPIDX", mStrCompIdx);

                mComTran.msgTrSend(p_strLuna, hashMap);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            blnResult = false;
        }
        return blnResult;
    }

    @Override
    public void msgTrRecv(String p_strLuna, Object p_objRecvVO) {

        // Each reply is cast by code: a JSONObject for 002, 005 and 007, and a JSONArray for 006.
        // A mismatched type throws ClassCastException, which is printed and dropped.
        try {
            if ("SALT_REGULARCHECK_002".equals(p_strLuna)) {
                JSONObject jsonObject = (JSONObject) p_objRecvVO;

                Intent mintent = new Intent(Link_0801_tab3_agency.this, Link_0801_tab3_agency_1111.class);
                // The whole 002 reply is serialised into the checkInfo extra for the detail
                // screen.
                mintent.putExtra("checkInfo", jsonObject.toString());
                startActivity(mintent);

             //조회메세지 처리
            } else if ("SALT_REGULARCHECK_005".equals(p_strLuna)) {

                // The counters are looked up on every reply; a missing key leaves that counter's
                // previous text.
                TextView tv_TotCount    = (TextView) findViewById(R.id.tv_TotCount);
                TextView tv_CompCount   = (TextView) findViewById(R.id.tv_CompCount);
                TextView tv_NotCompCount= (TextView) findViewById(R.id.tv_NotCompCount);
                JSONObject jsonObject = (JSONObject) p_objRecvVO;

                if (jsonObject.has("TOT_COUNT"))
                    tv_TotCount.setText(jsonObject.getString("TOT_COUNT") + " 개");
                if (jsonObject.has("COMP_COUNT"))
                    tv_CompCount.setText(jsonObject.getString("COMP_COUNT") + " 개");
                if (jsonObject.has("NOT_COMP_COUNT"))
                    tv_NotCompCount.setText(jsonObject.getString("NOT_COMP_COUNT") + " 개");

                // 006 is sent only from here, after the counters are set, so it uses the range the
                // 005 request just stored. If this branch throws before this line, the list is
                // left unchanged.
                msgTrSend("SALT_REGULARCHECK_006");     //서비스 가맹점조회

            //------------------ 서비스 조회 가맹점 ---------------------------------------
            } else if ("SALT_REGULARCHECK_006".equals(p_strLuna)) {

                setDisplayHistory((JSONArray) p_objRecvVO);

            //---------- 정기점검일지 상세조회이동 ---------------------------------------------------------
            } else if ("SALT_REGULARCHECK_007".equals(p_strLuna)) {
                JSONObject jsonObject = (JSONObject) p_objRecvVO;
                // Unlike 002, only PHONNO and HP_NO are passed on. getString throws if either key
                // is absent, and then no activity starts.
                String PHONNO = jsonObject.getString("PHONNO");
                String HP_NO  = jsonObject.getString("HP_NO");

                JSONObject checkInfo = new JSONObject();
                checkInfo.put("PHONNO", PHONNO);
                checkInfo.put("HP_NO",  HP_NO);

                Intent mintent = new Intent(Link_0801_tab3_agency.this, Link_0801_tab3_agency_1111.class);
                mintent.putExtra("checkInfo", checkInfo.toString());
                startActivity(mintent);

            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void msgTrError(String p_strLuna, Object p_object) throws Exception {
        if ("SALT_REGULARCHECK_001".equals(p_strLuna)) {
            mLl_HistoryResult.setVisibility(View.GONE);
            mLl_HasNoData.setVisibility(View.VISIBLE);
        } else if ("SALT_REGULARCHECK_006".equals(p_strLuna)) {
            mLl_HistoryResult.setVisibility(View.GONE);
            mLl_HasNoData.setVisibility(View.VISIBLE);
        } else if ("SALT_REGULARCHECK_002".equals(p_strLuna)) {
            BizDlgAlert.Alert(this, "알림", "정기점검일지를 작성해 주세요.");
        }
    }

    @Override
    public void msgTrNotFound(String p_strLuna, Object p_object) {
    }

    @Override
    public void onClick(View view) {

        try {
            int id = view.getId();

            switch (id) {

                case R.id.btn_Search:
                    msgTrSend("SALT_REGULARCHECK_005");     //서비스 조회
                    break;
                case R.id.tv_SMonth:
                case R.id.tv_EMonth:

                    mSelectedTextView = (TextView) view;

                    // The label text, stripped by Convert.getNoSign, is read as yyyyMMdd, so
                    // stripped text 20240305 gives 2024, 3 and 5, with mMonth one-based here.
                    // Fewer than eight characters throw, the exception is caught below, and no
                    // dialog opens.
                    mYear = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0, 4));
                    mMonth= Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4, 6));
                    mDay  = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6, 8));

                    // ----------- 안드로이드 7.0 이상의 경우는 년/월/일 선택만 나오도록 -----------------
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // DatePickerDialog months are zero-based, hence mMonth - 1 in both
                        // branches.
                        mDatePickerDialog = new SpinnerDatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
                    } else {
                        mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
                    }
                    // The calendar view is turned off on whichever dialog kind was built.
                    mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
                    mDatePickerDialog.show();
                    break;

                //항목 클릭하면 정기점검일지 1111로
                case R.id.link_0801_tab3_agency_item_1:
                    // These views were filled by setDisplayHistory; a key absent from that row's
                    // JSON leaves the layout's default text, and that default is what gets stored
                    // and sent.
                    TextView tv_WorkNo = (TextView) view.findViewById(R.id.tv_WorkNo);
                    TextView tv_CompNo = (TextView) view.findViewById(R.id.tv_CompNo);
                    TextView tv_CompIdx = (TextView) view.findViewById(R.id.tv_CompIdx);

                    mStrWorkNo = tv_WorkNo.getText().toString();
                    mStrCompNo = tv_CompNo.getText().toString();
                    mStrCompIdx = tv_CompIdx.getText().toString();

                    msgTrSend("SALT_REGULARCHECK_002");
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Replaces the list with one inflated row per array element. An empty array still shows the
     * result panel, now empty, rather than the no-data panel.
     */
    private void setDisplayHistory(JSONArray jsonArray) {

        mLl_HistoryResult.setVisibility(View.VISIBLE);
        mLl_HasNoData.setVisibility(View.GONE);

        // Clearing first stops a repeated search from stacking new rows under old ones.
        mLl_HistoryResult.removeAllViews();

        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject getInfo = jsonArray.getJSONObject(i);

                // The row is inflated with no parent, so layout parameters declared on its root
                // are not applied from the list container.
                View view = mInflater.inflate(R.layout.link_0801_tab3_agency_item_1, null);

                TextView tv_MembNam = (TextView) view.findViewById(R.id.tv_MembNam);
                TextView tv_CheckDate = (TextView) view.findViewById(R.id.tv_CheckDate);
                TextView tv_CheckUser = (TextView) view.findViewById(R.id.tv_CheckUser);
                TextView tv_Result = (TextView) view.findViewById(R.id.tv_Result);
                TextView tv_WorkNo = (TextView) view.findViewById(R.id.tv_WorkNo);
                TextView tv_CompNo = (TextView) view.findViewById(R.id.tv_CompNo);
                TextView tv_CompIdx = (TextView) view.findViewById(R.id.tv_CompIdx);

                // Each field is set only when its key exists, otherwise the layout's default text
                // stays; CHECK_DATE is reformatted through Convert.ComDate.formatDelimiter.
                if (getInfo.has("MEMBNAM"))
                    tv_MembNam.setText(getInfo.getString("MEMBNAM"));
                if (getInfo.has("CHECK_DATE"))
                    tv_CheckDate.setText(Convert.ComDate.formatDelimiter(getInfo.getString("CHECK_DATE")));
                if (getInfo.has("CHECK_USER"))
                    tv_CheckUser.setText(getInfo.getString("CHECK_USER"));
                if (getInfo.has("RESULT"))
                    tv_Result.setText(getInfo.getString("RESULT"));
                if (getInfo.has("WORKNO"))
                    tv_WorkNo.setText(getInfo.getString("WORKNO"));
                if (getInfo.has("COMPNO"))
                    tv_CompNo.setText(getInfo.getString("COMPNO"));
                if (getInfo.has("COMPIDX"))
                    tv_CompIdx.setText(getInfo.getString("COMPIDX"));

                // onClick recognises these rows only if the inflated root view carries the id
                // R.id.link_0801_tab3_agency_item_1.
                mLl_HistoryResult.addView(view);

                //------------------ 클릭 추가 ---------------------------------------------------------------
                view.setOnClickListener(this);

            }

        } catch (JSONException e) {
            // A JSONException stops the loop, leaving the rows built so far on screen.
            ThrowableExtension.printStackTrace(e);
        }

    }

    // DatePickerDialog 날짜선택시 이벤트 처리
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                mYear   = year;
                mMonth  = monthOfYear;  //0 <- 1월
                mDay    = dayOfMonth;   //1 ~ 31

                // mMonth now holds the zero-based picker month, so one is added before
                // Convert.pubCharL fills it to width 2 with "0". Year 2024, monthOfYear 2 and day
                // 5 give "20240305", which is written to whichever label opened the picker.
                mSelectDate = mYear + Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0") + Convert.pubCharL(String.valueOf(mDay), 2, "0");
                mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));
                mDatePickerDialog.dismiss();

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };


    //구분 스피너를 셋팅
    private void setInquGbnSpinner() {
        // Period-type spinner: position 0 shows the date-range row and position 1 the quarter row.
        try {
            //1. ArrayList<>  선언
            mArraylist1 = new ArrayList<>();
            // 2. ArrayList<>에 스피너에 등록할 항목들을 추가합니다.
            mArraylist1.add("일자별");
            mArraylist1.add("분기별");

            // 3. ArrayList<>를 위에서 설정한 스피너 설정용 레이아웃을 이용해서 StringArrayAdapter로 변환합니다.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist1);

            // 4. 스피너를 찾아서 Adapter로 설정합니다.
            Spinner spinner = (Spinner) findViewById(R.id.spinner1);
            spinner.setAdapter(adapter);

            //5. 리스너 설정
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                    switch (position) {
                        case 0:
                            mLlMonth.setVisibility(View.VISIBLE);
                            mLlQuarter.setVisibility(View.GONE);
                            break;
                        case 1:
                            mLlMonth.setVisibility(View.GONE);
                            mLlQuarter.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mLlMonth.setVisibility(View.GONE);
                            mLlQuarter.setVisibility(View.GONE);
                            break;
                    }
                    // Only this stored position affects the query; the new period type takes
                    // effect on the next search, not immediately.
                    mSelectedGbn1 = position;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //분기별 -- 분기
    private void setQtrQtrSpinner() {
        // The list position, 0 to 3, is the quarter index that the switch in msgTrSend maps to
        // month ranges.
        try {
            //1. ArrayList<>  선언
            mArraylist2 = new ArrayList<>();
            // 2. ArrayList<>에 스피너에 등록할 항목들을 추가합니다.
            mArraylist2.add("1분기");
            mArraylist2.add("2분기");
            mArraylist2.add("3분기");
            mArraylist2.add("4분기");

            // 3. ArrayList<>를 위에서 설정한 스피너 설정용 레이아웃을 이용해서 StringArrayAdapter로 변환합니다.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist2);

            // 4. 스피너를 찾아서 Adapter로 설정합니다.
            Spinner spinner = (Spinner) findViewById(R.id.spinner2);
            spinner.setAdapter(adapter);

            //5. 리스너 설정
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    mSelectedGbn2 = position;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //분기별 -- 년
    private void setQtrYearSpinner() {

        try {
            //1. ArrayList<>  선언
            mArraylist3 = new ArrayList<>();
            // 2. ArrayList<>에 스피너에 등록할 항목들을 추가합니다.
            int iYear = Integer.parseInt(Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), -1).substring(0, 4));
            mArraylist3.add(iYear + "");
            mArraylist3.add((iYear - 1) + "");
            mArraylist3.add((iYear - 2) + "");

            // 3. ArrayList<>를 위에서 설정한 스피너 설정용 레이아웃을 이용해서 StringArrayAdapter로 변환합니다.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist3);

            // 4. 스피너를 찾아서 Adapter로 설정합니다.
            Spinner spinner = (Spinner) findViewById(R.id.spinner3);
            spinner.setAdapter(adapter);

            //5. 리스너 설정
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    mSelectedGbn3 = position;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //구분 스피너를 셋팅
    private void setGbnSpinner() {

        //1. ArrayList<>  선언
        mArraylist = new ArrayList<>();
        // 2. ArrayList<>에 스피너에 등록할 항목들을 추가합니다.

        //0. 사업자번호
        //1. 가맹점명
        //2. 점검등록자
        //3. 결과
        mArraylist.add("사업자번호");
        mArraylist.add("가맹점명");
        mArraylist.add("점검등록자");
        mArraylist.add("결과");

        // 3. ArrayList<>를 위에서 설정한 스피너 설정용 레이아웃을 이용해서 StringArrayAdapter로 변환합니다.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist);

        // 4. 스피너를 찾아서 Adapter로 설정합니다.
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mSpinner.setAdapter(adapter);

        //5. 리스너 설정
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                // Every category except 3 uses free text. Category 3 swaps in the radio row and
                // hides the soft keyboard tied to the text field.
                if (position != 3) {
                    mEtValue.setVisibility(View.VISIBLE);
                    mLlRadio.setVisibility(View.GONE);
                } else {
                    mEtValue.setVisibility(View.GONE);
                    mLlRadio.setVisibility(View.VISIBLE);
                    mImm.hideSoftInputFromWindow(mEtValue.getWindowToken(), 0);
                }
                mSelectedGbn = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The screen opens on category 3, so the radio row shows first and mSelectedGbn becomes 3
        // once the listener reports this selection.
        mSpinner.setSelection(3);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only rBtn_5 and rBtn_6 change mResultType; the new value is read on the next 006
        // request.
        switch (checkedId) {
            case R.id.rBtn_5:
                mResultType = "0";
                break;
            case R.id.rBtn_6:
                mResultType = "1";
                break;
        }
    }

}
