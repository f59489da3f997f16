/*
 * Collects a user's name, carrier, phone number, birthday, gender, nationality and four agreement
 * toggles, then sends them as transaction SALT_COMM_001 through ComTran. Listeners on the radio
 * groups, spinners and date picker fill the fields mHpType, mSexType, mSelectHpGbnPos,
 * mSelectForginGbnPos and the birthday text, which are all read when the request button calls
 * msgTrSend. When the response arrives, msgTrRecv saves the name and number in mMemoryPreference
 * and opens STMO_1411B_KMCAuth with the response and the cert key. If the launching intent carries
 * an "hpNo" extra, the screen runs in re-auth mode: the step bar is hidden, the title changes, and
 * the phone number is prefilled and locked.
 */
package com.dranodex.saltmobile.ui.task;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_0000;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 1411A  KMC인증 전 사용자 정보 입력
 */
public class STMO_1411A_KMCInfo extends GateViewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BizInterface {

    /**
     * Middle and last parts of the phone number; the three-digit prefix comes from the spinner
     * list, not from a text field.
     */
    private EditText mEtHpNo2;
    private EditText mEtHpNo3;
    private TextView mTvBirthday;

    private DatePickerDialog mDatePickerDialog;
    private TextView mSelectedDateTextView;
    /**
     * After a birthday tap, mMonth holds the 1-based month parsed from the text. After onDateSet
     * it holds the picker's 0-based month, so only the onDateSet path adds 1 when formatting.
     */
    private int mYear, mMonth, mDay;

    /**
     * Spinner indexes into mHpArraylist and mForginArraylist. The default 0 matches their first
     * entries, "010" and the first nationality item. The nationality index is sent as the "nation"
     * value "0" or "1".
     */
    private int mSelectHpGbnPos = 0;
    private int mSelectForginGbnPos = 0;

    /**
     * Birthday as eight digits, yyyyMMdd.
     */
    private String mSelectDate = "";
    /**
     * Carrier and gender codes sent with the request. They change only through onCheckedChanged,
     * so these defaults are sent if no radio button fires.
     */
    private String mHpType = "SKT";
    private String mSexType = "0";

    private ArrayList<String> mHpArraylist;
    private ArrayList<String> mForginArraylist;

    /**
     * Built anew on every msgTrSend as current date-time plus a random key, and passed on as
     * CERT_KEY in msgTrRecv. The next screen therefore gets the key from the most recent send.
     */
    private String mCertNo = "";

    /**
     * Checked in onActivityResult, where an OK result for this code is handed back to this
     * screen's caller.
     */
    private final int REQUESTCODE_AUTH_HPNO = 1;         // 휴대폰 번호 인증

    private ComTran mComTran;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.stmo_1411a_kmcinfo);
            // Must exist before the request button can call msgTrSend, which sends through it.
            mComTran = new ComTran(this);

            mEtHpNo2 = (EditText) findViewById(R.id.et_HpNo2);
            mEtHpNo3 = (EditText) findViewById(R.id.et_HpNo3);
            mTvBirthday = (TextView) findViewById(R.id.tv_Birthday);

            Button btnReqAuthNo = (Button) findViewById(R.id.btn_ReqAuthNo);            // KMC 휴대전화 본인 인증

            Button   btn1         = (Button) findViewById(R.id.btn_1);
            Button   btn2         = (Button) findViewById(R.id.btn_2);
            Button   btn3         = (Button) findViewById(R.id.btn_3);
            Button   btn4         = (Button) findViewById(R.id.btn_4);

            TextView tv1         = (TextView) findViewById(R.id.tv_1);
            TextView tv2         = (TextView) findViewById(R.id.tv_2);
            TextView tv3         = (TextView) findViewById(R.id.tv_3);
            TextView tv4         = (TextView) findViewById(R.id.tv_4);

            LinearLayout llStep     = (LinearLayout) findViewById(R.id.ll_Step);

            // Resets both preference values on every creation so values from an earlier run don't
            // carry over; re-auth is set back to "Y" below when hpNo is present.
            mMemoryPreference.setPrevData("");
            mMemoryPreference.setReAuth("N");

            // The presence of the hpNo extra alone selects re-auth mode; setHpSpinner checks the
            // same extra to prefill and lock the number.
            if(getIntent().hasExtra("hpNo")){
                llStep.setVisibility(View.GONE);

                TextView tvTitle = (TextView) findViewById(R.id.tv_Title);
                tvTitle.setText(getResources().getString(R.string.stmo_1111a_title));

                mMemoryPreference.setReAuth("Y");
            }

            // 생년월일
            if(mSelectDate == null || "".equals(mSelectDate)) {
                mSelectDate = Convert.ComDate.today();
            }else{
                mSelectDate = Convert.getNoSign(mSelectDate);
            }

            // The click handler strips this text back with getNoSign and reads characters 0–4, 4–6
            // and 6–8. The formatted text must therefore reduce to exactly eight digits.
            mTvBirthday.setText(Convert.ComDate.formatDelimiter(mSelectDate));

            RadioGroup rBtnGroup1    = (RadioGroup) findViewById(R.id.rBtn_Group1);
            RadioGroup rBtnGroup2    = (RadioGroup) findViewById(R.id.rBtn_Group2);

            // All three groups share one listener, and onCheckedChanged tells them apart by the
            // checked button id, not by the group.
            rBtnGroup1.setOnCheckedChangeListener(this);
            rBtnGroup2.setOnCheckedChangeListener(this);

            RadioGroup rBtn_Group3    = (RadioGroup) findViewById(R.id.rBtn_Group3);
            rBtn_Group3.setOnCheckedChangeListener(this);

            // Must run after mEtHpNo2 and mEtHpNo3 are found, because re-auth mode prefills them.
            setHpSpinner();
            setForginSpinner();

            // Moves focus on to the last part once four characters are typed; a three-digit middle
            // part needs a manual move.
            mEtHpNo2.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() == 4) {
                        mEtHpNo3.requestFocus();
                    }
                }
                public void afterTextChanged(Editable s) {}
            });

            btnReqAuthNo.setOnClickListener(this);

            btn1.setOnClickListener(this);
            btn2.setOnClickListener(this);
            btn3.setOnClickListener(this);
            btn4.setOnClickListener(this);

            tv1.setOnClickListener(this);
            tv2.setOnClickListener(this);
            tv3.setOnClickListener(this);
            tv4.setOnClickListener(this);

            mTvBirthday.setOnClickListener(this);

	    }catch (Exception e){
	        e.printStackTrace();
	    }
    }

    @Override
    public void onClick(View v) {
        try {
            ToggleButton chk1         = (ToggleButton) findViewById(R.id.chk_1);
            ToggleButton chk2         = (ToggleButton) findViewById(R.id.chk_2);
            ToggleButton chk3         = (ToggleButton) findViewById(R.id.chk_3);
            ToggleButton chk4         = (ToggleButton) findViewById(R.id.chk_4);

            switch (v.getId()) {
                // Validation happens inside msgTrSend, and its Boolean result is not used here.
                case R.id.btn_ReqAuthNo:
                    // 휴대폰본인 인증(KMC)
                    msgTrSend("SALT_COMM_001");
                    break;
                case R.id.tv_Birthday:
                    mSelectedDateTextView = (TextView) v;
                    // Example: text reducing to "19900507" gives mYear 1990, mMonth 5 and mDay 7.
                    // The dialog below gets 4 because DatePickerDialog months are zero-based.
                    mYear  = Integer.parseInt(Convert.getNoSign(mSelectedDateTextView.getText().toString()).substring(0, 4));
                    mMonth = Integer.parseInt(Convert.getNoSign(mSelectedDateTextView.getText().toString()).substring(4, 6));
                    mDay   = Integer.parseInt(Convert.getNoSign(mSelectedDateTextView.getText().toString()).substring(6, 8));

                    mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth-1, mDay);
                    // Hides the calendar view so only the date picker shows.
                    mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
                    mDatePickerDialog.show();
                    break;
                // Tapping each label flips its matching toggle, so the text acts as a larger touch
                // target for the agreement check.
                case R.id.tv_1:
                    if(chk1.isChecked()){
                        chk1.setChecked(false);
                    }else{
                        chk1.setChecked(true);
                    }
                    break;
                case R.id.tv_2:
                    if(chk2.isChecked()){
                        chk2.setChecked(false);
                    }else{
                        chk2.setChecked(true);
                    }
                    break;
                case R.id.tv_3:
                    if(chk3.isChecked()){
                        chk3.setChecked(false);
                    }else{
                        chk3.setChecked(true);
                    }
                    break;
                case R.id.tv_4:
                    if(chk4.isChecked()){
                        chk4.setChecked(false);
                    }else{
                        chk4.setChecked(true);
                    }
                    break;
                // Each button opens STMO_0000 with TYPE equal to the button's number, 1 to 4.
                case R.id.btn_1:
                    Intent intent1 = new Intent(STMO_1411A_KMCInfo.this, STMO_0000.class);
                    intent1.putExtra("TYPE", 1);
                    startActivity(intent1);
                    break;
                case R.id.btn_2:
                    Intent intent2 = new Intent(STMO_1411A_KMCInfo.this, STMO_0000.class);
                    intent2.putExtra("TYPE", 2);
                    startActivity(intent2);
                    break;
                case R.id.btn_3:
                    Intent intent3 = new Intent(STMO_1411A_KMCInfo.this, STMO_0000.class);
                    intent3.putExtra("TYPE", 3);
                    startActivity(intent3);
                    break;
                case R.id.btn_4:
                    Intent intent4 = new Intent(STMO_1411A_KMCInfo.this, STMO_0000.class);
                    intent4.putExtra("TYPE", 4);
                    startActivity(intent4);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the prefix spinner and records the selected position. In re-auth mode it also splits
     * the passed number into the spinner and the two fields.
     */
    private void setHpSpinner(){
        try {

            mHpArraylist = new ArrayList<>();
            mHpArraylist.add("010");
            mHpArraylist.add("011");
            mHpArraylist.add("016");
            mHpArraylist.add("017");
            mHpArraylist.add("018");
            mHpArraylist.add("019");

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.link_0201_spinner_item, mHpArraylist);
            Spinner sp = (Spinner) findViewById(R.id.spinner1);
            sp.setAdapter(arrayAdapter);

            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mSelectHpGbnPos = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            if(getIntent().hasExtra("hpNo")){
                // The hpNo extra is trimmed and reduced with Convert.getNumber before its length
                // decides the split.
                String hpNo = Convert.getNumber(getIntent().getStringExtra("hpNo").trim());

                // Numbers shorter than ten characters are ignored, leaving the spinner at "010"
                // and the fields editable.
                if(hpNo.length() >= 10){
                    // Compares the first three digits with each prefix. Because the entries are
                    // unique, at most one sets the selection; an unlisted prefix leaves index 0.
                    for(int i=0; i<mHpArraylist.size(); i++){
                        if(hpNo.substring(0, 3).equals(mHpArraylist.get(i))){
                            sp.setSelection(i);
                        }
                    }

                    // Example: "0111234567" (10) gives "123" and "4567"; "01012345678" (11) gives
                    // "1234" and "5678".
                    if(hpNo.length() == 10) {
                        mEtHpNo2.setText(hpNo.substring(3, 6));
                        mEtHpNo3.setText(hpNo.substring(6, 10));
                    }else if(hpNo.length() == 11){
                        mEtHpNo2.setText(hpNo.substring(3, 7));
                        mEtHpNo3.setText(hpNo.substring(7, 11));
                    }

                    // Locks the prefix and both fields so the number being re-authenticated cannot
                    // be edited.
                    sp.setEnabled(false);
                    mEtHpNo2.setEnabled(false);
                    mEtHpNo3.setEnabled(false);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as setHpSpinner with a two-item nationality list; the chosen index is sent as
     * "nation".
     */
    private void setForginSpinner(){
        try {

            mForginArraylist = new ArrayList<>();
            mForginArraylist.add("내국인");
            mForginArraylist.add("외국인");

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.link_0201_spinner_item, mForginArraylist);
            Spinner sp = (Spinner) findViewById(R.id.spinner2);
            sp.setAdapter(arrayAdapter);

            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mSelectForginGbnPos = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Boolean msgTrSend(String trCode) {

        try {
            ToggleButton chk1         = (ToggleButton) findViewById(R.id.chk_1);
            ToggleButton chk2         = (ToggleButton) findViewById(R.id.chk_2);
            ToggleButton chk3         = (ToggleButton) findViewById(R.id.chk_3);
            ToggleButton chk4         = (ToggleButton) findViewById(R.id.chk_4);

            EditText et_Name         = (EditText) findViewById(R.id.et_Name);

            // All values, including mCertNo, are computed before validation, so mCertNo is
            // replaced even when an alert stops the send.
            String userId       = mMemoryPreference.getUserId_2();
            String birthDay     = Convert.getNoSign(mTvBirthday.getText().toString());
            String curDate      = Convert.ComDate.currDateTime();
            String randomKey    = Convert.getRandomKey();
            // Example: "010" + "1234" + "5678" gives "01012345678".
            String hpNo         = mHpArraylist.get(mSelectHpGbnPos) + mEtHpNo2.getText().toString()+ mEtHpNo3.getText().toString();

            mCertNo = curDate + randomKey;

            // All four agreement toggles must be checked before any other field is checked.
            if(!chk1.isChecked() || !chk2.isChecked() || !chk3.isChecked() || !chk4.isChecked()) {
                BizDlgAlert.Alert(this, "알림", "약관에 동의하여 주십시오.");
                return false;
            }else if(et_Name.getText().toString().length()==0){
                BizDlgAlert.Alert(this, "알림", "성명을 입력해 주십시오.");
                return true;
            }else if(mEtHpNo2.getText().toString().length()<3 || mEtHpNo3.getText().toString().length()<4){
                BizDlgAlert.Alert(this, "알림", "휴대폰번호를 입력해 주십시오.");
                return true;
            }

            // Only this code builds and sends a request; any other trCode passes validation and
            // returns true without sending.
            if ("SALT_COMM_001".equals(trCode)) {
                // 전문 데이터 설정
                HashMap trData = new HashMap();
                trData.put("userId",     userId);
                trData.put("certNum",    mCertNo);
                trData.put("date",       curDate);
                trData.put("phoneNo",    hpNo);
                trData.put("phoneCorp",  mHpType);
                trData.put("birthDay",   birthDay);
                trData.put("gender",     mSexType);
                trData.put("nation",     String.valueOf(mSelectForginGbnPos));
                trData.put("name",       et_Name.getText().toString());

                // 전문 호출
                mComTran.msgTrSend(trCode, trData);
            }
        }catch (Exception e){
	        e.printStackTrace();
            return false;
	    }

        return true;
    }

    /**
     * Error and not-found responses are ignored, so the screen shows nothing and stays where it
     * is.
     */
    @Override
    public void msgTrError(String arg0, Object arg1) throws Exception {}

    @Override
    public void msgTrNotFound(String arg0, Object arg1) {}

    @Override
    public void msgTrRecv(String trCode, Object resData) {

        try {
            if ("SALT_COMM_001".equals(trCode)) {
                EditText et_Name                = (EditText) findViewById(R.id.et_Name);

                String hpNo = mHpArraylist.get(mSelectHpGbnPos) + mEtHpNo2.getText().toString()+ mEtHpNo3.getText().toString();

                mMemoryPreference.setJoinTempNm(et_Name.getText().toString());
                mMemoryPreference.setJoinTempHpNo(hpNo);

                // 다음 화면 이동
                Intent intent = getIntent();
                // Reuses the launching intent, so its extras, including any hpNo, travel to
                // STMO_1411B_KMCAuth along with the response text and cert key.
                intent.setClass(this, STMO_1411B_KMCAuth.class);
                intent.putExtra("PREV_DATA", resData.toString());
                intent.putExtra("CERT_KEY", mCertNo);
                startActivity(intent);
            }

	    }catch (Exception e){
	        e.printStackTrace();
	    }
    }

    // 생년월일 선택
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                // Example: year 1990, monthOfYear 4, dayOfMonth 7 pads to "1990" + "05" + "07" =
                // "19900507", which the click handler can parse again.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;

                mSelectDate = mYear + Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0") + Convert.pubCharL(String.valueOf(mDay), 2, "0"); // yyyyMMdd

                mSelectedDateTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));
                mDatePickerDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // 사업자 구분
        RadioGroup rBtnGroup1    = (RadioGroup) findViewById(R.id.rBtn_Group1);
        RadioGroup rBtnGroup2    = (RadioGroup) findViewById(R.id.rBtn_Group2);

        // Group 1 and group 2 act as one carrier choice: a check in either clears the other. The
        // listener is detached during clearCheck because clearing fires onCheckedChanged again,
        // with id -1.
        switch (checkedId){
            // Group 1 buttons give SKT, KTF and LGT; group 2 buttons give SKM, KTM and LGM.
            case R.id.rBtn_1:
                mHpType = "SKT";

                rBtnGroup2.setOnCheckedChangeListener(null);
                rBtnGroup2.clearCheck();
                rBtnGroup2.setOnCheckedChangeListener(this);
                break;
            case R.id.rBtn_2:
                mHpType = "KTF";

                rBtnGroup2.setOnCheckedChangeListener(null);
                rBtnGroup2.clearCheck();
                rBtnGroup2.setOnCheckedChangeListener(this);
                break;
            case R.id.rBtn_3:
                mHpType = "LGT";

                rBtnGroup2.setOnCheckedChangeListener(null);
                rBtnGroup2.clearCheck();
                rBtnGroup2.setOnCheckedChangeListener(this);
                break;
            case R.id.rBtn_1_2:
                mHpType = "SKM";

                rBtnGroup1.setOnCheckedChangeListener(null);
                rBtnGroup1.clearCheck();
                rBtnGroup1.setOnCheckedChangeListener(this);
                break;
            case R.id.rBtn_2_2:
                mHpType = "KTM";

                rBtnGroup1.setOnCheckedChangeListener(null);
                rBtnGroup1.clearCheck();
                rBtnGroup1.setOnCheckedChangeListener(this);
                break;
            case R.id.rBtn_3_2:
                mHpType = "LGM";

                rBtnGroup1.setOnCheckedChangeListener(null);
                rBtnGroup1.clearCheck();
                rBtnGroup1.setOnCheckedChangeListener(this);
                break;
            // Gender codes are "0" and "1"; any id not listed, such as -1 from a clear, leaves
            // every field unchanged.
            case R.id.rBtn_5:
                mSexType = "0";
                break;
            case R.id.rBtn_6:
                mSexType = "1";
                break;
	    }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return without any change.
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        switch(requestCode){
            case REQUESTCODE_AUTH_HPNO:     // 휴대폰 번호 인증
                try{
                    // Passes the result data back to this screen's own caller and closes, so the
                    // OK result moves up past this screen.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
}
