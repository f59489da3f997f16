/*
 * Runs a transaction-inquiry screen. The user picks a date range, a business number, an acquirer
 * and a status code, then queries one of two sources chosen by radio button: a BC card source or
 * an agency source. It shows paged results as inflated rows with a "more" button. onCreate reads
 * the login-info JSON from mMemoryPreference to fill phone numbers, spinners and the business
 * number. onClick dispatches every tap. msgTrSend checks the inputs, builds a request map and
 * hands it to ComTran. msgTrRecv receives the answer and passes it to fillUpAgencyItems or
 * fillUpBCCardItems, which append rows and advance mPageNo. Searching, paging and row taps share
 * three fields: mEnableCallBCCard, mPageNo and mSrchData.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener, the radio-group listener and the ComTran callback
 * target, so the switch statements below must cover every view and tag routed here.
 */
public class Link_0611 extends GateViewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BizInterface {

    /**
     * mMonth is 1-based when it is parsed from a date label in onClick, but 0-based when it is set
     * by the picker callback; each use adjusts for this with -1 or +1.
     */
    private int                 mYear, mMonth, mDay;
    private DatePickerDialog    mDatePickerDialog;
    /**
     * Points at whichever of the start or end date labels opened the picker, so that onDateSet
     * writes the chosen date back to that label.
     */
    private TextView            mSelectDateTextView;
    private ComTran             mComTran;

    private TextView        mTvStartDate, mTvEndDate;

    /**
     * Fixed parts of the screen: the filter panel and its header, the two source descriptions, the
     * two call-button bars, the result list, the result summary and the "more" bar.
     */
    private LinearLayout    mLlInputDetail, mLlInputDetailSearch, mLlCallBCCard, mLlDescBCCard, mLlDescAgency, mLlList, mLlSearchResult, mLlCallAgency, mLlMore;
    private RadioGroup      mRgBCCard;
    private RadioButton     mRbBCCard, mRbAgency;

    /**
     * Records which source was checked when the last search was started; paging, result handling
     * and row taps follow this value, not the current radio state.
     */
    private boolean         mEnableCallBCCard;
    /**
     * Filled from the CSINFO array in loadingCSPhoneNumbers; if no matching entry exists, a number
     * stays "" and the call button dials a bare "tel:" URI.
     */
    private String          mCallAgency ="", mCallBCCard = "";
    /**
     * A date as an undelimited yyyyMMdd string; the labels show it through formatDelimiter, and
     * the search reads the labels rather than this field.
     */
    private String          mSelectDate ="";
    /**
     * Index into mArraylist and mArraylistCode; 0 is the "전체" entry, which msgTrSend sends as an
     * empty ORGCOD.
     */
    private int             mSelectGbnPos = 0;

    private TextView        mTvBizNo1, mTvBizNo2;

    private Spinner             mSpHidCd, mSpHidCd_BC, mSpReleGbn;
    /**
     * Each label list is index-aligned with its matching ...Code list, so a spinner position picks
     * both the shown text and the code sent to the server.
     */
    private ArrayList<String>   mArraylist, mArrRELE_GBN_list, mArrRELE_GBN_BC_list, mArraylistCode, mArrRELE_GBN_listCode, mArrRELE_GBN_BC_listCode;

    private ArrayAdapter<String>        mAdapterHidCd, mAdapterRele, mAdapterRele_bc;

    /**
     * Status positions are kept separately for the agency list and the BC list, because the two
     * spinner adapters have different lengths.
     */
    private int mSelectRELE_GBN_Pos, mSelectRELE_GBN_BC_Pos;
    /**
     * Count of result pages already appended. 0 means the next send is a fresh search. Each
     * non-empty response raises it by one, so a first search sends CURRPAGE 0 and, after its rows
     * arrive, "more" sends CURRPAGE 1.
     */
    private int mPageNo = 0;
    private HashMap<String, String> mSrchData;                          //첫 페이지 조회 조건


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try. An exception, such as a missing login-info key, is
        // printed and the remaining setup steps are skipped.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_0611_renew);

            // Reads the phone numbers before any view is bound; if the CSINFO array is missing it
            // throws, and the rest of onCreate does not run.
            loadingCSPhoneNumbers();

            mComTran = new ComTran(this);

            mLlList                 = (LinearLayout)findViewById(R.id.ll_List);
            mLlInputDetailSearch    = (LinearLayout)findViewById(R.id.ll_InputDetailSearch);
            mLlInputDetail          = (LinearLayout)findViewById(R.id.ll_InputDetail);
            mLlSearchResult         = (LinearLayout)findViewById(R.id.ll_SearchResult);
            mLlDescBCCard           = (LinearLayout)findViewById(R.id.ll_DescBCCard);
            mLlDescAgency           = (LinearLayout)findViewById(R.id.ll_DescAgency);
            mLlCallBCCard           = (LinearLayout)findViewById(R.id.ll_CallBCCard);
            mLlCallAgency           = (LinearLayout)findViewById(R.id.ll_CallAgency);
            mLlMore                 = (LinearLayout)findViewById(R.id.ll_More);
            Button btnDay1          = (Button)findViewById(R.id.btn_Day1);
            Button btnDay3          = (Button)findViewById(R.id.btn_Day3);
            Button btnDay5          = (Button)findViewById(R.id.btn_Day5);
            Button btnDay7          = (Button)findViewById(R.id.btn_Day7);
            Button btnSearch        = (Button)findViewById(R.id.btn_Search);
            Button btnCallAgency    = (Button)findViewById(R.id.btn_CallAgency);
            Button btnCallBCCard    = (Button)findViewById(R.id.btn_CallBCCard);

            mTvStartDate = (TextView) findViewById(R.id.tv_StartDate);
            mTvEndDate   = (TextView) findViewById(R.id.tv_EndDate);
            mTvBizNo1    = (TextView) findViewById(R.id.tv_BizNo1);
            mTvBizNo2    = (TextView) findViewById(R.id.tv_BizNo2);


            mRgBCCard    = (RadioGroup)findViewById(R.id.rBtn_Group1);
            mRbBCCard    = (RadioButton)findViewById(R.id.rBtnBCCard);
            mRbAgency    = (RadioButton)findViewById(R.id.rBtnAgency);

            // The starting source comes from the radio button's checked state in the layout.
            if(mRbBCCard.isChecked()) {
                mEnableCallBCCard = true;
            }else{
                mEnableCallBCCard = false;
            }
            // On a freshly created instance mSelectDate is still "", so the first branch always
            // runs and both labels start at yesterday, a one-day range.
            if(mSelectDate == null || "".equals(mSelectDate)) {
                mSelectDate = Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1);
            }else{
                mSelectDate = Convert.getNoSign(mSelectDate);
            }

            mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
            mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));

            // Must run after the radio buttons are bound, because the status-spinner setup reads
            // mRbBCCard. It also binds mSpHidCd, which onCheckedChanged later relies on.
            setHidCdSpinnerInit();
            setRELE_GBN_SpinnerInit();

            // The filter header toggles the detail panel; for users whose type is not "4" the
            // handler is removed again below.
            mLlInputDetailSearch.setOnClickListener(this);

            btnSearch.setOnClickListener(this);
            mTvStartDate.setOnClickListener(this);
            mTvEndDate.setOnClickListener(this);
            btnDay1.setOnClickListener(this);
            btnDay3.setOnClickListener(this);
            btnDay5.setOnClickListener(this);
            btnDay7.setOnClickListener(this);

            mTvBizNo1.setOnClickListener(this);
            mTvBizNo2.setOnClickListener(this);

            mRgBCCard.setOnCheckedChangeListener(this);

            btnCallAgency.setOnClickListener(this);
            btnCallBCCard.setOnClickListener(this);

            // Clears both business-number fields; for users whose type is not "4", a search with
            // an empty first field is then stopped by the check in msgTrSend.
            findViewById(R.id.btn_DelBizNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTvBizNo1.setText("");
                    mTvBizNo2.setText("");
                }
            });

            // 사업자가 하나뿐이면 바로 채우고 사업자 선택을 막는다.
            // 회원 타입으로 조회 가능여부를 따집니다.
            String strLoginInfo = mMemoryPreference.getLoginInfo();
            // Login info is parsed again here. Only when the COMP array has exactly one entry are
            // the fields filled and their tap handlers removed, so the selection dialog can no
            // longer open.
            JSONObject joLoginInfo = new JSONObject(strLoginInfo);

            if(joLoginInfo.has("COMP")){
                JSONArray jaCompInfo = joLoginInfo.getJSONArray("COMP");
                if(jaCompInfo.length() == 1){
                    JSONObject joCompInfo = jaCompInfo.getJSONObject(0);
                    mTvBizNo1.setText(joCompInfo.getString("COMP_NO"));
                    mTvBizNo2.setText(joCompInfo.getString("COMP_IDX"));
                    mTvBizNo1.setOnClickListener(null);
                    mTvBizNo2.setOnClickListener(null);
                    findViewById(R.id.btn_DelBizNo).setOnClickListener(null);
                }
            }

            // The detail panel starts collapsed with the down arrow. User types other than "4" get
            // it expanded and fixed open, because the header's click handler is removed.
            ImageView iv_Fold = (ImageView)findViewById(R.id.iv_Fold);
            mLlInputDetail.setVisibility(View.GONE);
            iv_Fold.setBackgroundResource(R.drawable.down);

            if(!"4".equals(mMemoryPreference.getUserType())){
                mLlInputDetail.setVisibility(View.VISIBLE);
                iv_Fold.setBackgroundResource(R.drawable.up);
                mLlInputDetailSearch.setOnClickListener(null);
            }
            // The result summary stays hidden until a response with at least one row arrives.
            mLlSearchResult.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scans CSINFO and keeps the TEL of the entries named "대리점" and "BC카드". A later entry with the
     * same name overwrites an earlier one, and entries without NAME are ignored. A missing CSINFO
     * key throws JSONException to the caller.
     */
    private void loadingCSPhoneNumbers() throws JSONException {
        String strLoginInfo = mMemoryPreference.getLoginInfo();
        JSONObject joLoginInfo = new JSONObject(strLoginInfo);
        JSONArray jaCsInfo = joLoginInfo.getJSONArray("CSINFO");
        for(int i=0;i<jaCsInfo.length(); i++){
            JSONObject joCsInfo = (JSONObject)jaCsInfo.get(i);
            if(  joCsInfo.has("NAME") && "고객센터".equals(joCsInfo.getString("NAME"))   ){
                // 고객센터 번호는 사용하지 않는다.
            }else if(joCsInfo.has("NAME") && "대리점".equals(joCsInfo.getString("NAME"))){
                mCallAgency = joCsInfo.getString("TEL");
            }else if(joCsInfo.has("NAME") && "BC카드".equals(joCsInfo.getString("NAME"))){
                mCallBCCard = joCsInfo.getString("TEL");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        ImageView       iv_Fold;
        try {

            // Looked up on every tap but only used by the filter-header toggle branch.
            iv_Fold = (ImageView)findViewById(R.id.iv_Fold);

            switch ( v.getId() ) {

                case R.id.tv_BizNo1:
                case R.id.tv_BizNo2:
                    // 사업자번호를 선택할 수 있는 다이얼로그를 띄운다.
                    new Link_Comm_Dlg_Store(this).show();
                    break;

                case R.id.btn_CallAgency:
                    try {
                        // ACTION_CALL needs the CALL_PHONE permission. Without it the dialer is
                        // opened with the number instead.
                        ComUtil.callOrDial(this, Uri.parse("tel:" + mCallAgency));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_CallBCCard:
                    try {
                        // Same call path as the agency button, using the number read from the
                        // "BC카드" entry.
                        ComUtil.callOrDial(this, Uri.parse("tel:" + mCallBCCard));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                // Result-row tap. The dialog type follows mEnableCallBCCard, the source of the
                // last search, which matches the rows currently listed even if the radio button
                // was changed since.
                case R.id.link_0301_item:
                    if(mEnableCallBCCard){
                        openBCCardDetail(v);
                    }else{
                        openAgencyDetail(v);
                    }
                    break;

                case R.id.btn_Day1:
                    // 전일을 종료일로 하여 한 달을 조회한다.
                    mSelectDate = Convert.ComDate.today();
                    // The start date is built as one month before yesterday, plus one day, which
                    // keeps it above the getAfterMonth2(end, -1) bound that msgTrSend checks, so
                    // this preset always passes the one-month rule.
                    mTvStartDate.setText( Convert.ComDate.formatDelimiter( Convert.ComDate.getAfterDate(Convert.ComDate.getAfterMonth2( Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1 ),-1),1) ));
                    mTvEndDate.setText( Convert.ComDate.formatDelimiter( Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1) ));
                    break;

                case R.id.btn_Day3:
                    // Each preset ends the range at yesterday and starts it N days before today;
                    // for a 10th, this button gives the 7th through the 9th. mSelectDate is set to
                    // today but the search reads only the labels.
                    mSelectDate = Convert.ComDate.today();
                    mTvStartDate.setText( Convert.ComDate.formatDelimiter( Convert.ComDate.getAfterDate(Convert.ComDate.today(), -3) ));
                    mTvEndDate.setText( Convert.ComDate.formatDelimiter( Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1) ));
                    break;

                case R.id.btn_Day5:
                    mSelectDate = Convert.ComDate.today();
                    mTvStartDate.setText( Convert.ComDate.formatDelimiter( Convert.ComDate.getAfterDate(Convert.ComDate.today(), -5) ));
                    mTvEndDate.setText( Convert.ComDate.formatDelimiter( Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1) ));
                    break;

                case R.id.btn_Day7:
                    mSelectDate = Convert.ComDate.today();
                    mTvStartDate.setText( Convert.ComDate.formatDelimiter( Convert.ComDate.getAfterDate(Convert.ComDate.today(), -7) ));
                    mTvEndDate.setText( Convert.ComDate.formatDelimiter( Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1) ));
                    break;

                case R.id.btn_More:
                    // mPageNo is left as is so the next page is requested and appended, with the
                    // criteria the search was first sent with.
                    msgTrSend("SEARCHDUPDEAL");
                    break;

                case R.id.btn_Search:
                    // 1. 초기화 작업
                    {
                        // Resetting the page counter makes msgTrSend take the full check-and-build
                        // path instead of reusing mSrchData. It also makes msgTrRecv clear the old
                        // rows.
                        mPageNo = 0;

                        // The source is captured only here and in onCreate, so flipping the radio
                        // button alone does not change how results or row taps are handled.
                        if(mRbBCCard.isChecked()) {
                            mEnableCallBCCard = true;
                        }else{
                            mEnableCallBCCard = false;
                        }

                        // 2. 전문전송
                        msgTrSend("SEARCHDUPDEAL");
                    }
                    break;

                case R.id.ll_InputDetailSearch:
                    // Toggles the detail panel and flips the arrow icon so it shows the state the
                    // next tap will produce.
                    if(mLlInputDetail.getVisibility() == View.VISIBLE){
                        mLlInputDetail.setVisibility(View.GONE);
                        iv_Fold.setBackgroundResource(R.drawable.down);
                    }else{
                        mLlInputDetail.setVisibility(View.VISIBLE);
                        iv_Fold.setBackgroundResource(R.drawable.up);
                    }
                    break;

                case R.id.tv_StartDate:
                case R.id.tv_EndDate:

                    // The label text, after Convert.getNoSign, must hold at least eight digits in
                    // yyyyMMdd order, or the substring or parseInt call throws into the catch
                    // below.
                    mSelectDateTextView = (TextView) v;

                    // For "2024-03-15" this gives 2024, 3 and 15; the dialog then receives month 2
                    // because DatePickerDialog months are 0-based.
                    mYear   = Integer.parseInt(Convert.getNoSign(mSelectDateTextView.getText().toString()).substring(0, 4));
                    mMonth  = Integer.parseInt(Convert.getNoSign(mSelectDateTextView.getText().toString()).substring(4, 6));
                    mDay    = Integer.parseInt(Convert.getNoSign(mSelectDateTextView.getText().toString()).substring(6, 8));

                    mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, (mMonth -1), mDay);
                    // Hiding the calendar view leaves only the spinner-style fields of the date
                    // picker.
                    mDatePickerDialog.getDatePicker().setCalendarViewShown(false);

                    mDatePickerDialog.show();
                    break;
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the chosen date into the label that opened the picker. monthOfYear is 0-based, so
     * 2024, 2 and 5 become "20240305" after +1 and zero-padding to two digits.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            try {

                mYear   = year;
                mMonth  = monthOfYear;
                mDay    = dayOfMonth;

                mSelectDate = ""+mYear + Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0") + Convert.pubCharL(String.valueOf(mDay), 2, "0");

                mSelectDateTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));

                mDatePickerDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public Boolean msgTrSend(String tag) {
        try {
            if (tag.equals("SEARCHDUPDEAL") ){
                // 더보기는 첫 페이지 조회 조건으로 요청
                if (mPageNo > 0 && mSrchData != null) {
                    // Paging reuses the stored map and changes only CURRPAGE, so edits made to the
                    // filters after the first search do not affect the extra pages.
                    mSrchData.put("CURRPAGE", String.valueOf(mPageNo));
                    // The stored map already matches the source, because mEnableCallBCCard only
                    // changes when Search is pressed, which also resets mPageNo.
                    mComTran.msgTrSend(mEnableCallBCCard ? "SEARCHDUPDEAL_BC" : tag, mSrchData);
                    return true;
                }
                // 1. Validation Check
                // 1-1. 전일보다 큰 날자 선택시 오류
                String strTodayDate = Convert.ComDate.getAfterDate(-1);

                String strStartDate = Convert.getNoSign(mTvStartDate.getText().toString());
                String strEndDate   = Convert.getNoSign(mTvEndDate.getText().toString());

                // The checks run in order and only the first failure is reported; the
                // business-number check is reached only when every date check has passed.
                if (Integer.parseInt(strEndDate) < Integer.parseInt(strStartDate)){
                    BizDlgAlert.Alert(this, "조회시작일이 조회종료일보다 큽니다.");
                    return true;
                }else if (Integer.parseInt(strEndDate) > Integer.parseInt(strTodayDate)){
                    BizDlgAlert.Alert(this, "전일부터 조회가 가능합니다.");
                    return true;
                }else if (mEnableCallBCCard &&  Integer.parseInt(strStartDate) < Integer.parseInt("20150401")){
                    BizDlgAlert.Alert(this, "BC 카드사는 2015/04/01일 이후부터 조회가 가능합니다.");
                    return true;
                }else if (Integer.parseInt(strStartDate) < Integer.parseInt(Convert.ComDate.getAfterMonth2(strEndDate, -1))) {
                    BizDlgAlert.Alert(this, "최대 조회기간은 한달 입니다.");
                    return false;
                }else if(!"4".equals(mMemoryPreference.getUserType())){
                    // A business number is required only for user types other than "4"; type "4"
                    // users may send an empty COMP_NO.
                    if( mTvBizNo1.getText().toString().equals("") ){
                        BizDlgAlert.Alert(this, "사업자 번호를 선택 해 주십시오.");
                        return true;
                    }
                }

                // 이하부터는 전문파라미터 생성 및 데이터 요청
                if(mEnableCallBCCard) {

                    // The BC request carries neither COMP_IDX nor ORGCOD, so the acquirer spinner
                    // has no effect on BC searches.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("SDATE", strStartDate);
                    hashMap.put("EDATE", strEndDate);
                    hashMap.put("COMP_NO", mTvBizNo1.getText().toString());
                    hashMap.put("USER_ID", mMemoryPreference.getUserId_2());
                    hashMap.put("USER_TYPE", mMemoryPreference.getUserType());
                    hashMap.put("CURRPAGE", String.valueOf(mPageNo));

                    hashMap.put("RELE_GBN", mArrRELE_GBN_BC_listCode.get(mSelectRELE_GBN_BC_Pos));
                    // Stored before sending, so that the "more" button and the result-date header
                    // in msgTrRecv read the same criteria this request used.
                    mSrchData = hashMap;

                    mComTran.msgTrSend("SEARCHDUPDEAL_BC", hashMap);

                }else{
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("SDATE", strStartDate);
                    hashMap.put("EDATE", strEndDate);
                    hashMap.put("COMP_NO", mTvBizNo1.getText().toString());
                    hashMap.put("COMP_IDX", mTvBizNo2.getText().toString());
                    // Position 0 is "전체", whose list code "-1" is never sent; an empty ORGCOD is
                    // sent for it instead.
                    if (mSelectGbnPos != 0) {
                        hashMap.put("ORGCOD", mArraylistCode.get(mSelectGbnPos));
                    } else {
                        hashMap.put("ORGCOD", "");
                    }

                    // The status code is taken by position from the agency code list, which is
                    // aligned index by index with the agency label list.
                    hashMap.put("RELE_GBN", mArrRELE_GBN_listCode.get(mSelectRELE_GBN_Pos));

                    hashMap.put("USER_ID", mMemoryPreference.getUserId_2());
                    hashMap.put("USER_TYPE", mMemoryPreference.getUserType());
                    hashMap.put("CURRPAGE", String.valueOf(mPageNo));
                    mSrchData = hashMap;

                    mComTran.msgTrSend(tag, hashMap);
                }
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void msgTrRecv(String strUrl, Object obj) {

        try {
            if("SEARCHDUPDEAL".equals(strUrl)){
                // mPageNo is still 0 only for the first page of a search, because the fill methods
                // raise it after each non-empty response; later pages are appended below the
                // earlier rows.
                if(mPageNo == 0) { // 첫조회이면 기존에 등록된 내용 모두 clear한다
                    mLlList.removeAllViews();
                }
                // obj must be a JSONArray; any other type throws ClassCastException into the catch
                // below.
                JSONArray jaList = (JSONArray)obj;

                // An empty array hides the summary. mPageNo then stays unchanged because no fill
                // method runs.
                if(jaList.length() > 0) {
                    mLlSearchResult.setVisibility(View.VISIBLE);

                    TextView tvSearchResultStartDate = (TextView)findViewById(R.id.tv_SearchResultStartDate);
                    TextView tvSearchResultEndDate   = (TextView)findViewById(R.id.tv_SearchResultEndDate);
                    TextView tvSearchResultDateDesc  = (TextView)findViewById(R.id.tv_SearchResultDateDesc);

                    // The header dates come from mSrchData, so they show the range that was
                    // searched rather than whatever the pickers show now.
                    tvSearchResultStartDate.setText(Convert.ComDate.formatDelimiter(mSrchData.get("SDATE")));
                    tvSearchResultEndDate.setText(Convert.ComDate.formatDelimiter(mSrchData.get("EDATE")));
                    // The label uses the agency acquirer spinner's current position in mArraylist.
                    tvSearchResultDateDesc.setText("(" + mArraylist.get(mSelectGbnPos) + ")");

                    // Only the call bar for the source that produced these results is shown.
                    mLlCallAgency.setVisibility(View.VISIBLE);
                    mLlCallBCCard.setVisibility(View.GONE);

                    fillUpAgencyItems(jaList);
                }else{
                    mLlSearchResult.setVisibility(View.GONE);
                }
            }else if("SEARCHDUPDEAL_BC".equals(strUrl)){
                if(mPageNo == 0) { // 첫조회이면 기존에 등록된 내용 모두 clear한다
                    mLlList.removeAllViews();
                }
                JSONArray jaList = (JSONArray)obj;

                if(jaList.length() > 0) {
                    mLlSearchResult.setVisibility(View.VISIBLE);

                    TextView tvSearchResultStartDate = (TextView)findViewById(R.id.tv_SearchResultStartDate);
                    TextView tvSearchResultEndDate   = (TextView)findViewById(R.id.tv_SearchResultEndDate);
                    TextView tvSearchResultDateDesc  = (TextView)findViewById(R.id.tv_SearchResultDateDesc);

                    tvSearchResultStartDate.setText(Convert.ComDate.formatDelimiter(mSrchData.get("SDATE")));
                    tvSearchResultEndDate.setText(Convert.ComDate.formatDelimiter(mSrchData.get("EDATE")));
                    // BC results always show the first acquirer label, the "전체" entry, since BC
                    // requests send no acquirer filter.
                    tvSearchResultDateDesc.setText("(" + mArraylist.get(0) + ")");

                    mLlCallAgency.setVisibility(View.GONE);
                    mLlCallBCCard.setVisibility(View.VISIBLE);

                    fillUpBCCardItems(jaList);
                }else{
                    mLlSearchResult.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Raises mPageNo before the loop, so a page counts as loaded even if a row fails partway. The
     * first element carries TOTPAGE, CURRPAGE and the totals, and every element becomes one
     * tappable row. A non-numeric page value throws NumberFormatException up to msgTrRecv.
     */
    public void fillUpAgencyItems(JSONArray _jArr) throws JSONException {
        mPageNo++;

        LinearLayout llTotAmt = (LinearLayout)findViewById(R.id.ll_TotAmt);
        TextView     tvCdno   = (TextView)findViewById(R.id.tv_CDNO);
        TextView     tvAmt1   = (TextView)findViewById(R.id.tv_AMT1);

        JSONObject jo;
        View       item;

        int totPageCnt = 0;
        int currPageCnt = 0;

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for ( int i = 0; i < _jArr.length(); i++ ) {
            jo = _jArr.getJSONObject(i);

            // Only the first element is read for the page counters and totals; the other elements
            // are treated purely as rows.
            if(i == 0){

                if(jo.has("TOTPAGE")) {
                    totPageCnt = Integer.parseInt(jo.getString("TOTPAGE"));
                }

                if(jo.has("CURRPAGE")) {
                    currPageCnt = Integer.parseInt(jo.getString("CURRPAGE"));
                }

                // 전체합계만 표출한다.
                tvCdno.setText(Convert.strAmount.format(String.valueOf(jo.getString("TOT_CNT"))) + " 건");
                tvAmt1.setText(Convert.strAmount.format(String.valueOf(jo.getString("TOT_AMT"))) + " 원");
                llTotAmt.setVisibility(View.VISIBLE);
            }

            // The list is passed as the parent so the row gets matching layout params, while
            // attachToRoot is false because the row is added explicitly below.
            item            = inflater.inflate(R.layout.link_0301_item_renew, mLlList, false);
            TextView tvTsDateTime       = (TextView)item.findViewById(R.id.tv_TsDateTime);
            TextView tvTranGbn          = (TextView)item.findViewById(R.id.tv_TranGBN);
            TextView tvNrspcNm          = (TextView)item.findViewById(R.id.tv_NrspcNm);
            TextView tvCardNo           = (TextView)item.findViewById(R.id.tv_CardNo);
            TextView tvCardNoDecryption = (TextView)item.findViewById(R.id.tv_CardNoDecryption);
            TextView tvTaxNo            = (TextView)item.findViewById(R.id.tv_TaxNo);
            TextView tvTaxIdx           = (TextView)item.findViewById(R.id.tv_TaxIDX);
            TextView tvAmt              = (TextView)item.findViewById(R.id.tv_Amt);
            TextView tvAuthNo           = (TextView)item.findViewById(R.id.tv_AuthNo);
            TextView tvAcqHid           = (TextView)item.findViewById(R.id.tv_AcqHid);

            tvTranGbn.setVisibility(View.VISIBLE);

            // The status mark is chosen by the RELE text prefix. The four prefixes have the same
            // length and are distinct, so at most one matches, and any other value keeps the
            // layout's default background.
            String strRELE = ComUtil.getJsonStrValue(jo, "RELE");
            if (strRELE.startsWith("승인")){
                tvNrspcNm.setBackgroundResource(R.drawable.mark_approval);
            }
            if (strRELE.startsWith("취소")){
                tvNrspcNm.setBackgroundResource(R.drawable.mark_cancel);
            }
            if (strRELE.startsWith("거절")){
                tvNrspcNm.setBackgroundResource(R.drawable.mark_refuse);
            }
            if (strRELE.startsWith("보류")){
                tvNrspcNm.setBackgroundResource(R.drawable.mark_hold);
            }

            // Date and time are shown only when both fields are present, so a row missing either
            // keeps the layout's placeholder text.
            if(jo.has("TSDATE") && jo.has("TSTIME")){
                tvTsDateTime.setText(Convert.ComDate.formatDelimiter(jo.getString("TSDATE")) + " " + Convert.ComDate.strTime.formatTimeDelimiter(jo.getString("TSTIME")));
            }

            if (jo.has("TRANGBN")) {
                tvTranGbn.setText(jo.getString("TRANGBN"));
            }

            if (jo.has("TAXNO")) {
                tvTaxNo.setText(jo.getString("TAXNO"));
            }

            if (jo.has("TAXIDX")) {
                tvTaxIdx.setText(jo.getString("TAXIDX"));
            }

            // The visible card view gets the CDNO value after Convert.Card.formatToAsta, and the
            // second card view gets the unmodified CDNO.
            if (jo.has("CDNO")) {
                tvCardNo.setText(Convert.Card.formatToAsta(jo.getString("CDNO")));
            }

            if (jo.has("CDNO")) {
                tvCardNoDecryption.setText(jo.getString("CDNO"));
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

            // The row's full JSON is stored as a string tag, and the detail dialogs receive it
            // through openAgencyDetail or openBCCardDetail.
            item.setTag(jo.toString());
            mLlList.addView(item);

            item.setOnClickListener(this);
        }

        // The "more" bar stays visible while the server reports more pages than the current one;
        // for example TOTPAGE 3 with CURRPAGE 1 shows it. The listener is set again on each such
        // page.
        if(totPageCnt > currPageCnt){
            mLlMore.setVisibility(View.VISIBLE);

            Button btnMore = (Button)findViewById(R.id.btn_More);

            btnMore.setOnClickListener(this);
        }else{
            mLlMore.setVisibility(View.GONE);
        }
    }


    /**
     * Same paging, tagging and "more" logic as fillUpAgencyItems, but with the BC field names:
     * AUTH_DATE/AUTH_TIME, SALE_AMT, INST_NAME in the acquirer view, and REG_DATE. It has no
     * TRANGBN or TAXIDX, and it takes the status mark from GBN_TEXT.
     */
    public void fillUpBCCardItems(JSONArray _jArr) throws JSONException {
        mPageNo++;

        LinearLayout llTotAmt = (LinearLayout)findViewById(R.id.ll_TotAmt);
        TextView     tvCdno   = (TextView)findViewById(R.id.tv_CDNO);
        TextView     tvAmt1   = (TextView)findViewById(R.id.tv_AMT1);

        JSONObject jo;
        View       item;

        int totPageCnt = 0;
        int currPageCnt = 0;

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for ( int i = 0; i < _jArr.length(); i++ ) {
            jo = _jArr.getJSONObject(i);

            if(i == 0){

                if(jo.has("TOTPAGE")) {
                    totPageCnt = Integer.parseInt(jo.getString("TOTPAGE"));
                }

                if(jo.has("CURRPAGE")) {
                    currPageCnt = Integer.parseInt(jo.getString("CURRPAGE"));
                }

                // BC카드 조회에서는 전체합계를 숨긴다.
                tvCdno.setText(Convert.strAmount.format(String.valueOf(jo.getString("TOT_CNT"))) + " 건");
                tvAmt1.setText(Convert.strAmount.format(String.valueOf(jo.getString("TOT_AMT"))) + " 원");
                // The total texts are still written, so the totals block shows correct numbers if
                // a later agency page makes it visible again.
                llTotAmt.setVisibility(View.GONE);
            }

            item                        = inflater.inflate(R.layout.link_0301_item_renew, mLlList, false);
            TextView tvTsDateTime       = (TextView)item.findViewById(R.id.tv_TsDateTime);
            TextView tvTranGbn          = (TextView)item.findViewById(R.id.tv_TranGBN);
            TextView tvNrspcNm          = (TextView)item.findViewById(R.id.tv_NrspcNm);
            TextView tvCardNo           = (TextView)item.findViewById(R.id.tv_CardNo);
            TextView tvCardNoDecryption = (TextView)item.findViewById(R.id.tv_CardNoDecryption);
            TextView tvTaxNo            = (TextView)item.findViewById(R.id.tv_TaxNo);
            TextView tvAmt              = (TextView)item.findViewById(R.id.tv_Amt);
            TextView tvAuthNo           = (TextView)item.findViewById(R.id.tv_AuthNo);
            TextView tvAcqHid           = (TextView)item.findViewById(R.id.tv_AcqHid);
            TextView tvRegDate          = (TextView)item.findViewById(R.id.tv_RegDate);

            String strGBN_TEXT = ComUtil.getJsonStrValue(jo, "GBN_TEXT");
            // Same prefix-to-mark rule as the agency rows, applied to GBN_TEXT.
            if (strGBN_TEXT.startsWith("승인")){	tvNrspcNm.setBackgroundResource(R.drawable.mark_approval	);}
            if (strGBN_TEXT.startsWith("취소")){	tvNrspcNm.setBackgroundResource(R.drawable.mark_cancel		);}
            if (strGBN_TEXT.startsWith("거절")){	tvNrspcNm.setBackgroundResource(R.drawable.mark_refuse		);}
            if (strGBN_TEXT.startsWith("보류")){	tvNrspcNm.setBackgroundResource(R.drawable.mark_hold		);}

            if(jo.has("AUTH_DATE") && jo.has("AUTH_TIME")){
                tvTsDateTime.setText(Convert.ComDate.formatDelimiter(jo.getString("AUTH_DATE")) + " " + Convert.ComDate.strTime.formatTimeDelimiter(jo.getString("AUTH_TIME")));
            }

            if (jo.has("TAXNO")) {
                tvTaxNo.setText(jo.getString("TAXNO"));
            }
            if (jo.has("CDNO")) {
                tvCardNo.setText(Convert.Card.formatToAsta(jo.getString("CDNO")));
            }
            if (jo.has("CDNO")) {
                tvCardNoDecryption.setText(jo.getString("CDNO"));
            }
            if (jo.has("SALE_AMT")) {
                tvAmt.setText(Convert.strAmount.format(jo.getString("SALE_AMT")) + " 원");
            }
            if (jo.has("AUTHNO")) {
                tvAuthNo.setText(jo.getString("AUTHNO"));
            }
            if (jo.has("INST_NAME")) {
                tvAcqHid.setText(jo.getString("INST_NAME"));
            }
            if (jo.has("REG_DATE")) {
                tvRegDate.setText(jo.getString("REG_DATE"));

            }
            // As in the agency rows, the JSON string tag is what the BC detail dialog opened on
            // tap receives.
            item.setTag(jo.toString());
            mLlList.addView(item);

            item.setOnClickListener(this);
        }

        if(totPageCnt > currPageCnt){
            mLlMore.setVisibility(View.VISIBLE);

            Button btnMore = (Button)findViewById(R.id.btn_More);
            btnMore.setOnClickListener(this);
        }else{
            mLlMore.setVisibility(View.GONE);
        }
    }

    public void openAgencyDetail(View v){
        // The tag set in fillUpAgencyItems holds the row's JSON; a view without a tag throws
        // NullPointerException, which the onClick catch prints.
        String payData = v.getTag().toString();
        new Link_0611_Dlg_Detail(this).setParamter(payData).show();
    }

    public void openBCCardDetail(View v){
        String payData = v.getTag().toString();
        // Same as openAgencyDetail but opens the BC detail dialog with the row's JSON string.
        new Link_0611_OV_Dlg_Detail(this).setParamter(payData).show();
    }

    @Override
    public void msgTrError(String strUrl, Object obj) throws Exception {
        // On a transport error only the summary is hidden; rows already listed and mPageNo stay as
        // they were.
        mLlSearchResult.setVisibility(View.GONE);
    }

    @Override
    public void msgTrNotFound(String strUrl, Object obj) {
        // A not-found reply is handled like an error: the summary is hidden and the list is left
        // untouched.
        mLlSearchResult.setVisibility(View.GONE);
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, JSONObject jo) {
        // Only successful results are used; cancelled or failed dialogs leave the business-number
        // fields unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 사업자 선택 다이얼로그의 결과
        if(requestCode == BizConst.reqCd.Link.REQCD_SEARCH_BIZNO){
            try {
                mTvBizNo1.setText(ComUtil.getJsonStrValue(jo, "COMP_NO"));
                mTvBizNo2.setText(ComUtil.getJsonStrValue(jo, "COMP_IDX"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mLlDescBCCard.setVisibility(View.GONE);
        mLlDescAgency.setVisibility(View.GONE);

        switch (checkedId) {
            case R.id.rBtnBCCard:
                mLlDescBCCard.setVisibility(View.VISIBLE);
                mSpHidCd.setVisibility(View.GONE);
                mSpHidCd_BC.setVisibility(View.GONE);
                mSpHidCd_BC.setVisibility(View.VISIBLE);
                break;
            case R.id.rBtnAgency:
                mLlDescAgency.setVisibility(View.VISIBLE);
                mSpHidCd.setVisibility(View.GONE);
                mSpHidCd_BC.setVisibility(View.GONE);
                mSpHidCd.setVisibility(View.VISIBLE);
                break;
        }

        setRELE_GBN_SpinnerAdapter();

    }


    /**
     * Builds the acquirer list from the BPCOMP entries whose GBN is "M1", after a leading "전체"
     * entry with code "-1". Only the agency spinner gets this adapter and a listener. Whatever the
     * radio state, the method ends with the BC spinner visible.
     */
    private void setHidCdSpinnerInit(){
        try{
            String strLoginInfo = mMemoryPreference.getLoginInfo();
            JSONObject joLoginInfo = new JSONObject(strLoginInfo);
            JSONArray jaCompInfo = joLoginInfo.getJSONArray("BPCOMP");

            // 매입사 스피너에 넣을 데이터를 추출한다
            mArraylist      = new ArrayList<>();
            mArraylistCode  = new ArrayList<String>();

            mArraylist.add("전체");
            mArraylistCode.add("-1");
            for(int i=0; i<jaCompInfo.length(); i++){
                JSONObject joCompInfo = jaCompInfo.getJSONObject(i);

                // Entries without GBN count as "" and are skipped.
                String strGubn = joCompInfo.has("GBN") ? joCompInfo.getString("GBN") : "";
                if(strGubn.equals("M1")){
                    mArraylist.add(joCompInfo.getString("INST_SNM"));
                    mArraylistCode.add(joCompInfo.getString("INST_CODE"));
                }
            }

            mAdapterHidCd = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist);


            mSpHidCd    = (Spinner)findViewById(R.id.spinner);
            mSpHidCd_BC = (Spinner)findViewById(R.id.spinner_BC);

            mSpHidCd.setAdapter(mAdapterHidCd);

            mSpHidCd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mSelectGbnPos = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            mSpHidCd.setVisibility(View.GONE);
            mSpHidCd_BC.setVisibility(View.GONE);
            mSpHidCd_BC.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the fixed status lists for both sources and one shared spinner. The adapter is
     * swapped by radio state, and the selection is stored in the position field of the checked
     * source. A missing BPCOMP key throws before any list is built.
     */
    private void setRELE_GBN_SpinnerInit(){
        try{
            String strLoginInfo = mMemoryPreference.getLoginInfo();
            JSONObject joLoginInfo = new JSONObject(strLoginInfo);
            JSONArray jaCompInfo = joLoginInfo.getJSONArray("BPCOMP");

            mArrRELE_GBN_list       = new ArrayList<>();
            mArrRELE_GBN_listCode   = new ArrayList<String>();

            mArrRELE_GBN_list.add("전체");

            mArrRELE_GBN_list.add("미처리");
            mArrRELE_GBN_list.add("이중보류");
            mArrRELE_GBN_list.add("매입전송");
            mArrRELE_GBN_list.add("무효처리");

            mArrRELE_GBN_list.add("자동전송");
            mArrRELE_GBN_list.add("전송확인");
            mArrRELE_GBN_list.add("승인취소");
            mArrRELE_GBN_list.add("취소확인");

            // The codes are aligned by index with the labels above, so spinner position 1, "미처리",
            // sends code "2", and position 0 sends "1".
            mArrRELE_GBN_listCode.add("1");
            mArrRELE_GBN_listCode.add("2");
            mArrRELE_GBN_listCode.add("3");
            mArrRELE_GBN_listCode.add("4");
            mArrRELE_GBN_listCode.add("5");
            mArrRELE_GBN_listCode.add("6");
            mArrRELE_GBN_listCode.add("7");
            mArrRELE_GBN_listCode.add("9");
            mArrRELE_GBN_listCode.add("");


            mArrRELE_GBN_BC_list       = new ArrayList<>();
            mArrRELE_GBN_BC_listCode   = new ArrayList<String>();
            mArrRELE_GBN_BC_list.add("전체");
            mArrRELE_GBN_BC_list.add("미처리");
            // The BC list has two positions; position 1, "미처리", sends "2", matching the agency
            // mapping for that position.
            mArrRELE_GBN_BC_listCode.add("1");
            mArrRELE_GBN_BC_listCode.add("2");


            for(int i=0; i<jaCompInfo.length(); i++){
                JSONObject joCompInfo = jaCompInfo.getJSONObject(i);

                String strGubn = joCompInfo.has("GBN") ? joCompInfo.getString("GBN") : "";
                if(strGubn.equals("M1")){
                }
            }

            // Both adapters are kept so that switching sources only swaps the adapter instead of
            // rebuilding the lists.
            mAdapterRele    = new ArrayAdapter<>(this, R.layout.link_0201_spinner_item, mArrRELE_GBN_list);
            mAdapterRele_bc = new ArrayAdapter<>(this, R.layout.link_0201_spinner_item, mArrRELE_GBN_BC_list);
            mSpReleGbn = (Spinner)findViewById(R.id.spn_RELE_GBN);
            setRELE_GBN_SpinnerAdapter();

            mSpReleGbn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position is stored for the source that is checked now, which matches the
                    // adapter setRELE_GBN_SpinnerAdapter attached for that source.
                    if(mRbBCCard.isChecked()){
                        mSelectRELE_GBN_BC_Pos = position;
                    }else{
                        mSelectRELE_GBN_Pos = position;
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Attaches the adapter for the checked source and selects position 1. The position field is
     * set directly as well, because onItemSelected is delivered later and a search sent before
     * then would otherwise read a stale index.
     */
    private void setRELE_GBN_SpinnerAdapter(){
        if(mRbBCCard.isChecked()){
            mSpReleGbn.setAdapter(mAdapterRele_bc);
            mSpReleGbn.setSelection(1); // 미처리 상태로 처리하기
            mSelectRELE_GBN_BC_Pos = 1;
        }else{
            mSpReleGbn.setAdapter(mAdapterRele);
            mSpReleGbn.setSelection(1); // 미처리 상태로 처리하기
            mSelectRELE_GBN_Pos = 1;
        }
    }
}
