/*
 * Screen for querying payment totals over a date range, optionally narrowed to one store and one
 * CAT id. onCreate wires the views, fills both date fields, fills the store from the login info
 * when it lists exactly one store, and sets up the filter panel by user type. onClick sets the
 * range from the quick buttons or a date picker, checks it, and calls msgTrSend. msgTrSend
 * enforces the 31-day limit and sends POSPAYMENTLIST through mComTran, and msgTrRecv draws one row
 * per payment type. Store and CAT selections come back through onDialogResult and
 * onActivityResult, and the next search reads them from the text views.
 */
package com.dranodex.saltmobile.stask;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dranodex.saltmobile.ui.link.Link_0203;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for its own clicks, spinner, radio group and ComTran callbacks, so every
 * handler works on the same view fields set up in onCreate.
 */
public class STask_0504 extends GateViewActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, BizInterface {

    /**
     * The date field the open picker writes into, set in onClick just before the dialog is shown.
     */
    private TextView	mSelectedTextView;
    /**
     * mSelectGbnPos holds the spinner position minus one, so -1 means no entry chosen yet.
     */
    private int			mYear, mMonth, mDay, mSelectGbnPos = -1;
    private String		mSelectDate = "";
    private DatePickerDialog mDatePickerDialog;
    private TextView mTvStartDate,mTvEndDate,mTvBizNo1,mTvBizNo2,mTvCatId;

    private LinearLayout mLlList,mLlInputDetailSearch, mLlInputDetail, mLlSearchResult;
    private ComTran mComTran;
    Spinner mSpinner;
    private ArrayList<String> mArraylist;
    /**
     * Set by the radio group to "1" or "2", starting at "1".
     */
    private String mSumType = "1";
    /**
     * Each step runs inside one try, so an exception in the login-info JSON stops the rest of the
     * setup and is only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.stask_0504_renew);
            BizNavigationBar nav = (BizNavigationBar) findViewById(R.id.BizNavigationBar);
            mComTran = new ComTran(this);
            mLlList = (LinearLayout)findViewById(R.id.ll_List);
            mLlInputDetailSearch = (LinearLayout)findViewById(R.id.ll_InputDetailSearch);
            mLlInputDetail = (LinearLayout) findViewById(R.id.ll_InputDetail);
            mLlSearchResult = (LinearLayout) findViewById(R.id.ll_SearchResult);
            mLlSearchResult.setVisibility(View.GONE);
            Button btn_Day1 = (Button)findViewById(R.id.btn_Day1);
            Button btn_Day3 = (Button)findViewById(R.id.btn_Day3);
            Button btn_Day5 = (Button)findViewById(R.id.btn_Day5);
            Button btn_Day7 = (Button)findViewById(R.id.btn_Day7);
            Button btn_Search = (Button)findViewById(R.id.btn_Search);
            mTvStartDate = (TextView)findViewById(R.id.tv_StartDate);
            mTvEndDate = (TextView)findViewById(R.id.tv_EndDate);
            mTvBizNo1 = (TextView)findViewById(R.id.tv_BizNo1);
            mTvBizNo2 = (TextView)findViewById(R.id.tv_BizNo2);
            mTvCatId = (TextView)findViewById(R.id.tv_CatId);

            mLlInputDetail.setVisibility(View.GONE);
            // mSelectDate is still "" here, so both fields start at getAfterDate(0) passed through
            // formatDelimiter.
            if (mSelectDate == null || "".equals(mSelectDate)) {
                mSelectDate = Convert.ComDate.getAfterDate(0);
            } else {
                mSelectDate = Convert.getNoSign(mSelectDate);
            }
            mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
            mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));

            RadioGroup rg = (RadioGroup)findViewById(R.id.rBtn_Group);
            rg.setOnCheckedChangeListener(this);

            mLlInputDetailSearch.setOnClickListener(this);
            btn_Search.setOnClickListener(this);
            mTvStartDate.setOnClickListener(this);
            mTvEndDate.setOnClickListener(this);
            btn_Day1.setOnClickListener(this);
            btn_Day3.setOnClickListener(this);
            btn_Day5.setOnClickListener(this);
            btn_Day7.setOnClickListener(this);
            mTvBizNo1.setOnClickListener(this);
            mTvBizNo2.setOnClickListener(this);
            mTvCatId.setOnClickListener(this);

            findViewById(R.id.btn_DelBizNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTvBizNo1.setText("");
                    mTvBizNo2.setText("");
                }
            });

            findViewById(R.id.btn_DelCatId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTvCatId.setText("");
                }
            });

            // With exactly one COMP entry, its COMP_NO and COMP_IDX fill the store fields. Their
            // click listeners, the delete button and the panel toggle are then removed, so the
            // store stays fixed and the panel stays open.
            String loginInfo = mMemoryPreference.getLoginInfo();
            JSONObject jsonObj = new JSONObject(loginInfo);
            if(jsonObj.has("COMP")){
                JSONArray compInfo = jsonObj.getJSONArray("COMP");
                if(compInfo.length() == 1){
                    JSONObject store = compInfo.getJSONObject(0);
                    mTvBizNo1.setText(store.getString("COMP_NO"));
                    mTvBizNo2.setText(store.getString("COMP_IDX"));
                    mTvBizNo1.setOnClickListener(null);
                    mTvBizNo2.setOnClickListener(null);
                    findViewById(R.id.btn_DelBizNo).setOnClickListener(null);
                    mLlInputDetail.setVisibility(View.VISIBLE);
                    ImageView imageView = (ImageView)findViewById(R.id.iv_Fold);
                    imageView.setBackgroundResource(R.drawable.up);
                    mLlInputDetailSearch.setOnClickListener(null);
                }
            }

            // The panel starts folded, unless the single-store block above opened and locked it.
            ImageView imageView = (ImageView)findViewById(R.id.iv_Fold);
            // The toggle listener is still attached only when the single-store block did not run,
            // so only then is the panel folded.
            if (mLlInputDetailSearch.hasOnClickListeners()) {
                mLlInputDetail.setVisibility(View.GONE);
                imageView.setBackgroundResource(R.drawable.down);
            }

            String strUserType = mMemoryPreference.getUserType();
            // For any user type other than "4", the panel is forced open and locked. Only type "4"
            // users with several stores, or none, keep a collapsible panel.
            if (!"4".equals(strUserType)) {
                mLlInputDetail.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.up);
                mLlInputDetailSearch.setOnClickListener(null);
            }

            mLlSearchResult.setVisibility(View.GONE);

        }catch(Exception e){	ThrowableExtension.printStackTrace(e); }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Receives a 0-based month from the dialog. For example, a picked month of 2 becomes "03"
     * after the +1 and pubCharL with width 2 and "0", then the year, month and day are joined and
     * written to mSelectedTextView.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                mSelectDate = mYear + Convert.pubCharL(String.valueOf(mMonth+1), 2, "0") + Convert.pubCharL(String.valueOf(mDay), 2, "0");
                mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));
                mDatePickerDialog.dismiss();
            }catch(Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    /**
     * The three filter strings are read before the switch, so each case sees the values as they
     * were at the moment of the click.
     */
    public void onClick(View view) {
        try {
            Intent intent = null;
            ImageView imageView = (ImageView)findViewById(R.id.iv_Fold);
            String bizNo1 = mTvBizNo1.getText().toString();
            String bizNo2 = mTvBizNo2.getText().toString();
            String strCatId = mTvCatId.getText().toString();
            switch(view.getId()) {
                case R.id.btn_Day1:
                {
                    mSelectDate = Convert.ComDate.today();
                    // Takes today's first six characters plus "01". For example, yyyyMM15 gives a
                    // start of yyyyMM01.
                    String sMonthFirstDay = Convert.ComDate.today().substring(0, 6) + "01";
                    // On the 1st the same rule would give start equal to end, so the year-month
                    // prefix comes from getAfterMonth2(today, -1) instead.
                    if (mSelectDate.substring(6).equals("01")) {
                        sMonthFirstDay = Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), -1).substring(0, 6) + "01";
                    }
                    mTvStartDate.setText(Convert.ComDate.formatDelimiter(sMonthFirstDay));
                    mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
                }
                break;
                case R.id.btn_Day3:
                    mSelectDate = Convert.ComDate.today();
                    // The 3, 5 and 7 buttons set the start to today shifted back by that many days
                    // through getAfterDate, with today as the end.
                    mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -3)));
                    mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
                    break;

                case R.id.btn_Day5:
                    mSelectDate = Convert.ComDate.today();
                    mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -5)));
                    mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
                    break;

                case R.id.btn_Day7:
                    mSelectDate = Convert.ComDate.today();
                    mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -7)));
                    mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
                    break;

                case R.id.btn_Search:
                {
                    // The dates are compared as yyyyMMdd integers. Fixed width makes numeric order
                    // match calendar order, so a later day is always a larger number.
                    int sDate = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()));
                    int eDate = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()));
                    int nDate = Integer.parseInt(Convert.ComDate.today());
                    boolean chkDate = true;
                    // Refuses a start or end after today, or a start after the end, with an alert
                    // and no request.
                    if (sDate>nDate || eDate>nDate || sDate>eDate) {
                        chkDate = false;
                    }
                    if (!chkDate) {
                        BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");
                        return;
                    }
                    String strUserType = mMemoryPreference.getUserType();
                    // Non-"4" users must pick either a store or a CAT id. Their panel is always
                    // open, so msgTrSend will include these filters.
                    if (!"4".equals(strUserType)) {
                        if (bizNo1.equals("") && strCatId.equals("")) {
                            BizDlgAlert.Alert(this, "매장을 선택 해 주십시오.");
                            return;
                        }
                    }
                    msgTrSend("POSPAYMENTLIST");
                }
                break;
                case R.id.tv_StartDate:
                case R.id.tv_EndDate:
                    mSelectedTextView = (TextView)view;
                    // Parses year, month and day from fixed positions of the getNoSign text. This
                    // relies on the field holding eight digits once the delimiters are gone.
                    mYear = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0, 4));
                    mMonth = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4, 6));
                    mDay = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6, 8));

                    // The month is subtracted by one because DatePickerDialog takes a 0-based
                    // month, the reverse of the +1 in mDateSetListener.
                    mDatePickerDialog = new DatePickerDialog(this, mDateSetListener,mYear, mMonth - 1, mDay);
                    mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
                    mDatePickerDialog.show();
                    break;

                case R.id.link_0201_item_2:
                    JSONObject saleInfo = new JSONObject(view.getTag().toString());
                    // On the first tap, looks for the row's HID_NM in mArraylist, selects that
                    // spinner entry and records i - 1 to match onItemSelected's offset. It then
                    // calls msgTrSend("TOTSALES"), which only runs the period check because no
                    // request is built for that name.
                    if(mSelectGbnPos == -1){
                        for(int i=0; i<mArraylist.size(); i++){
                            if(mArraylist.get(i).equals(saleInfo.getString("HID_NM"))){
                                mSpinner.setSelection(i);
                                mSelectGbnPos = i - 1;
                                msgTrSend("TOTSALES");
                                break;
                            }
                        }
                    }
                    else {
                        // Position 6 stops with an alert before any activity is started.
                        if (mSelectGbnPos == 6) {   // 선불카드
                            BizDlgAlert.Alert(this, "선불카드는 모바일에서 지원하지 않습니다 .");
                            return;
                        }
                        startActivity(intent);
                    }
                    break;

                case R.id.ll_InputDetailSearch:
                    // Flips the filter panel and swaps the arrow icon to match. This runs only
                    // while the toggle listener is attached.
                    if (mLlInputDetail.getVisibility() == View.VISIBLE){
                        mLlInputDetail.setVisibility(View.GONE);
                        imageView.setBackgroundResource(R.drawable.down);
                    }else{
                        mLlInputDetail.setVisibility(View.VISIBLE);
                        imageView.setBackgroundResource(R.drawable.up);
                    }
                    break;

                case R.id.tv_BizNo1:
                case R.id.tv_BizNo2:
                {
                    // 매장선택 팝업 실행
                    Link_Comm_Dlg_Store store = new Link_Comm_Dlg_Store(this);
                    // The picked store comes back through onDialogResult under REQCD_SEARCH_BIZNO.
                    store.show();
                    break;
                }
                case R.id.tv_CatId:
                    intent = new Intent(this, Link_0203.class);
                    String p = "compNo";
                    String v = "compIdx";
                    // The store numbers go to Link_0203 only when both are non-blank after trim.
                    // Otherwise it opens with no store extras.
                    if (bizNo1 == null || bizNo1.trim().equals("") || bizNo2 == null || bizNo2.trim().equals("")) {

                    } else {
                        intent.putExtra(p, bizNo1);
                        intent.putExtra(v, bizNo2);
                    }
                    // The chosen CAT id comes back in onActivityResult under REQCD_SEARCH_CATNO.
                    startActivityForResult(intent, BizConst.reqCd.Link.REQCD_SEARCH_CATNO);
                    break;
            }
        }catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns false when the period is too long or an exception is caught, and true otherwise,
     * including for names other than POSPAYMENTLIST, which send nothing.
     */
    @Override
    public Boolean msgTrSend(String strTrName) {
        try{
            String sDate = Convert.getNoSign(mTvStartDate.getText().toString());
            String eDate = Convert.getNoSign(mTvEndDate.getText().toString());

            // The end may be at most 31 days after the start. Any later end, compared as yyyyMMdd
            // integers against getAfterDate(sDate, 31), brings up an alert and returns false.
            if(Integer.parseInt(Convert.ComDate.getAfterDate(sDate, 31)) < Integer.parseInt(eDate)){
                BizDlgAlert.Alert(this, "최대 조회기간은 한달 입니다.");

                return false;
            }

            if ("POSPAYMENTLIST".equals(strTrName)) {
                HashMap<String, Object> requestInfo = new HashMap<String, Object>();
                requestInfo.put("SDATE", sDate);
                requestInfo.put("EDATE", eDate);
                boolean isDetailSearch = false;
                // Store and CAT filters are sent only while the panel is visible. With the panel
                // folded, COMP_NO, COMP_IDX and CATID go out as empty strings even if the fields
                // hold values.
                if ( mLlInputDetail.getVisibility() ==View.VISIBLE) {
                    isDetailSearch = true;
                }
                requestInfo.put("COMP_NO", isDetailSearch ? mTvBizNo1.getText().toString() : "");
                requestInfo.put("COMP_IDX", isDetailSearch ? mTvBizNo2.getText().toString() : "");
                requestInfo.put("CATID", isDetailSearch ? mTvCatId.getText().toString() : "");
                // The user id and type from mMemoryPreference, and the man number from the
                // MemoryPreferenceDelegator singleton, go with every POSPAYMENTLIST request.
                requestInfo.put("USER_ID", mMemoryPreference.getUserId_2());
                requestInfo.put("USER_TYPE", mMemoryPreference.getUserType());
                requestInfo.put("MANNUM", MemoryPreferenceDelegator.getInstance().getManNum());
                mComTran.msgTrSend(strTrName, requestInfo);
            }

            return true;
        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }

        return false;

    }

    @Override
    public void msgTrNotFound(String strTrName, Object recvData) {
    }

    /**
     * Copies the range fields into the result header when the reply arrives. If the user edited
     * the dates while waiting, the header shows the edited values, not the ones sent.
     */
    @Override
    public void msgTrRecv(String strTrName, Object recvData) {
        try {
            TextView tvSDate = (TextView)findViewById(R.id.tv_SearchResultStartDate);
            TextView tvEDate = (TextView)findViewById(R.id.tv_SearchResultEndDate);
            tvSDate.setText(mTvStartDate.getText().toString());
            tvEDate.setText(mTvEndDate.getText().toString());
            if ("POSPAYMENTLIST".equals(strTrName)) {
                // Clears the old rows first, so each reply replaces the list instead of adding to
                // it.
                mLlList.removeAllViews();
                mLlSearchResult.setVisibility(View.VISIBLE);
                LayoutInflater mInflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Expects recvData to be a JSONArray. Any other type throws, and the exception is
                // caught and printed.
                JSONArray payList = (JSONArray)recvData;
                for (int i=0; i < payList.length(); i++) {
                    JSONObject payInfo = payList.getJSONObject(i);
                    View rowView =null;
                    // The first row uses the item_1 layout and every later row uses item_2.
                    if (i!=0) {
                        rowView = mInflater.inflate(R.layout.stask_0504_item_2_renew, null);
                    } else {
                        rowView = mInflater.inflate(R.layout.stask_0504_item_1_renew, null);
                    }
                    TextView tvType = (TextView)rowView.findViewById(R.id.tv_Type);
                    TextView tvCnt  = (TextView)rowView.findViewById(R.id.tv_Cnt);
                    TextView tvAmt  = (TextView)rowView.findViewById(R.id.tv_Amt);
                    if (payInfo.has("PAY_NAME")) {
                        String payName = payInfo.getString("PAY_NAME");
                        // One specific PAY_NAME value is replaced with a longer label before
                        // display. All other names are shown as received.
                        if (payName.equals("현금영(상품권)")) {
                            payName = "현금영수증(상품권)";
                        }
                        tvType.setText(payName);
                    }
                    // The amount is read from the AMOUN key, formatted by Convert.strAmount, and
                    // given the "원" suffix. Rows without that key keep the layout's default text.
                    if (payInfo.has("AMOUN")) tvAmt.setText(Convert.strAmount.format(payInfo.getString("AMOUN")) + "원");
                    mLlList.addView(rowView);
                }
            } else {
                mLlSearchResult.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Shows the result panel without clearing mLlList, so rows from the previous reply stay on
     * screen.
     */
    @Override
    public void msgTrError(String strTrName, Object errData) throws Exception {
        mLlSearchResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores position minus one, so the first spinner entry maps to -1, the same value as no
        // selection.
        mSelectGbnPos = position-1;

    }

    /**
     * Any other checked id leaves mSumType unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rBtn_1: mSumType = "1"; break;
            case R.id.rBtn_2: mSumType = "2"; break;
        }
    }

    /**
     * Any result code other than RESULT_OK is ignored, so cancelling keeps the current field
     * values. Each extra replaces its field only when present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;

        try {
            switch(requestCode) {
                case BizConst.reqCd.Link.REQCD_SEARCH_BIZNO:
                    if (data.hasExtra("COMP_NO")) mTvBizNo1.setText(data.getStringExtra("COMP_NO"));
                    if (data.hasExtra("COMP_IDX")) mTvBizNo2.setText(data.getStringExtra("COMP_IDX"));
                    break;

                case BizConst.reqCd.Link.REQCD_SEARCH_CATNO:
                    if (data.hasExtra("CATID")) mTvCatId.setText(data.getStringExtra("CATID"));
                    break;

            }
        }catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Store popup results arrive here as JSON. Both store fields are overwritten with whatever
     * getJsonStrValue returns for COMP_NO and COMP_IDX.
     */
    @Override
    public void onDialogResult( int requestCode, int resultCode, JSONObject message) {
        if (resultCode != RESULT_OK) return;

        try {
            switch(requestCode) {
                case BizConst.reqCd.Link.REQCD_SEARCH_BIZNO:

                    mTvBizNo1.setText(ComUtil.getJsonStrValue(message,"COMP_NO"));
                    mTvBizNo2.setText(ComUtil.getJsonStrValue(message,"COMP_IDX"));
                    break;

            }
        }catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
}
