/*
 * Collects the details needed for KMC identity verification (name, mobile number, birthday,
 * gender, carrier, nationality and four consent toggles), sends them as the SALT_COMM_001 request
 * and then opens KMCAuth. onCreate registers this activity as the click and check listener for the
 * form's views. Those callbacks keep the chosen carrier code, gender code, spinner positions and
 * birthday in fields that msgTrSend reads later. msgTrSend checks the form and hands a parameter
 * map to ComTran. msgTrRecv handles the SALT_COMM_001 reply by starting KMCAuth for a result. A
 * RESULT_OK from KMCAuth is passed back to this activity's caller and the screen closes.
 */
package com.dranodex.saltmobile.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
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
import com.dranodex.saltmobile.ui.custom.SpinnerDatePickerDialog;
import com.dranodex.saltmobile.ui.join.STMO_0000;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

/************************************************************************************************
 * <p>
 * 01. PackageName	: com.dranodex.saltmobile.ui
 * 02. FileName		: KMCInfo.java
 * 03. Comment		: KMC 정보입력 (휴대폰번호, 성명, 생년월일, 성별, 통신사, 국적, 약관동의)
 * <p>
 * 04. 특이사항
 * "-"를 제거한 값을 보내줘야함..
 * <p>
 ************************************************************************************************/
// KMC 인증을 위해 개인 정보 입력
public class KMCInfo extends GateViewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BizInterface {

    /**
     * Request code used to start KMCAuth and to recognise its result in onActivityResult.
     */
    public final int REQUESTCODE_AUTH_KMC_AUTH = 1003;

    public static final String KMC_AUTH_RESULT = "KMC_AUTH_RESULT";

    /**
     * Sends the request map built in msgTrSend; created in onCreate with this activity as its
     * argument.
     */
    private ComTran mComTran;

    /**
     * Middle and last parts of the mobile number. The first part comes from the spinner list, so
     * the full number is prefix, middle and last joined without hyphens.
     */
    private EditText mEtHpNo2;
    private EditText mEtHpNo3;

    /**
     * Shows the birthday with delimiters. msgTrSend and onClick strip the signs from this text to
     * get the eight digits yyyyMMdd.
     */
    private TextView mTvBirthday;

    /**
     * Carrier prefixes for spinner1 and nationality labels for spinner2; the selection-position
     * fields index into these lists.
     */
    private ArrayList<String> mHpArraylist;
    private ArrayList<String> mForginArraylist;

    /**
     * mSelectHpGbnPos indexes mHpArraylist when the phone number is built. mSelectForginGbnPos is
     * sent unchanged as the nation value, so 0 means domestic and 1 means foreign.
     */
    private int mSelectHpGbnPos = 0;
    private int mSelectForginGbnPos = 0;

    /**
     * Birthday as digits only. onCreate fills it with today's date and onDateSet replaces it.
     */
    private String mSelectDate = "";

    /**
     * Both are set in onClick before the dialog is shown, so onDateSet knows which TextView to
     * update.
     */
    private DatePickerDialog mDatePickerDialog;
    private TextView mSelectedDateTextView;

    /**
     * Date parts handed to the picker. onClick sets mMonth 1-based from the text and passes mMonth
     * - 1. onDateSet stores the picker's 0-based month and adds 1 when it formats the date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Carrier and gender codes sent with the request. The carrier default is the same value rBtn_1
     * sets, and gender starts as "0" until onCheckedChanged changes it.
     */
    private String mHpType = "SKT";
    private String mSexType = "0";

    /**
     * Built in msgTrSend from the current date-time plus a random key. msgTrRecv passes it on as
     * CERT_KEY, so KMCAuth gets the same value that was sent.
     */
    private String mCertNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.kmcinfo);

            mComTran = new ComTran(this);

            mEtHpNo2 = (EditText) findViewById(R.id.et_HpNo2);
            mEtHpNo3 = (EditText) findViewById(R.id.et_HpNo3);

            mTvBirthday = (TextView) findViewById(R.id.tv_Birthday);

            Button btnReqAuthNo = (Button) findViewById(R.id.btn_ReqAuthNo);

            Button btn1 = (Button) findViewById(R.id.btn_1);
            Button btn2 = (Button) findViewById(R.id.btn_2);
            Button btn3 = (Button) findViewById(R.id.btn_3);
            Button btn4 = (Button) findViewById(R.id.btn_4);

            TextView tv1 = (TextView) findViewById(R.id.tv_1);
            TextView tv2 = (TextView) findViewById(R.id.tv_2);
            TextView tv3 = (TextView) findViewById(R.id.tv_3);
            TextView tv4 = (TextView) findViewById(R.id.tv_4);

            // 재인증처리용
            LinearLayout llStep = (LinearLayout) findViewById(R.id.ll_Step);

            //기존 인증정보 초기화
            mMemoryPreference.setPrevData("");
            // Clears earlier verification data before a new attempt. The re-auth flag is N here
            // and becomes Y below only when a phone number was passed in.
            mMemoryPreference.setReAuth("N");

            // An hpNo extra marks re-authentication: the step indicator is hidden, the title
            // changes and setHpSpinner later fills and locks the number fields.
            if (getIntent().hasExtra("hpNo")) {

                llStep.setVisibility(View.GONE);

                TextView tvTitle = (TextView) findViewById(R.id.tv_Title);
                tvTitle.setText(this.getResources().getString(R.string.stmo_1111a_title));

                mMemoryPreference.setReAuth("Y");

            }

            // mSelectDate is still empty at this point, so the birthday field first shows today's
            // date. onClick later parses this text, so its digits must keep the yyyyMMdd order.
            if (mSelectDate == null || "".equals(mSelectDate)) {
                mSelectDate = Convert.ComDate.today();
            } else {
                mSelectDate = Convert.getNoSign(mSelectDate);
            }

            mTvBirthday.setText(Convert.ComDate.formatDelimiter(mSelectDate));

            // The carrier choices are split over groups 1 and 2, and group 3 holds more buttons.
            // onCheckedChanged switches on the checked button id, not on the group.
            RadioGroup rBtnGroup1 = (RadioGroup) findViewById(R.id.rBtn_Group1);
            RadioGroup rBtnGroup2 = (RadioGroup) findViewById(R.id.rBtn_Group2);
            rBtnGroup1.setOnCheckedChangeListener(this);
            rBtnGroup2.setOnCheckedChangeListener(this);

            RadioGroup rBtnGroup3 = (RadioGroup) findViewById(R.id.rBtn_Group3);
            rBtnGroup3.setOnCheckedChangeListener(this);

            // Must run after mEtHpNo2 and mEtHpNo3 are found, because setHpSpinner may fill and
            // disable them from the hpNo extra.
            setHpSpinner();
            setForginSpinner();

            mEtHpNo2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Focus moves to the last field only after four digits are typed in the middle
                    // one. A three-digit middle part needs a manual move.
                    if (s.length() == 4) {
                        mEtHpNo3.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


            // btn_1 to btn_4 open STMO_0000 and tv_1 to tv_4 toggle the matching consent switches;
            // all of them are handled in onClick.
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


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        try {

            // The consent toggles are not kept in fields, so they are looked up on every click.
            final ToggleButton chk1 = (ToggleButton) findViewById(R.id.chk_1);
            final ToggleButton chk2 = (ToggleButton) findViewById(R.id.chk_2);
            final ToggleButton chk3 = (ToggleButton) findViewById(R.id.chk_3);
            final ToggleButton chk4 = (ToggleButton) findViewById(R.id.chk_4);

            switch (v.getId()) {

                case R.id.tv_Birthday:
                    mSelectedDateTextView = (TextView) v;
                    // The shown birthday is reparsed to seed the picker. For example, the digits
                    // 19900507 give year 1990, month 5 and day 7. The picker takes a 0-based
                    // month, hence mMonth - 1 below.
                    mYear = Integer.parseInt(Convert.getNoSign(mSelectedDateTextView.getText().toString()).substring(0, 4));
                    mMonth = Integer.parseInt(Convert.getNoSign(mSelectedDateTextView.getText().toString()).substring(4, 6));
                    mDay = Integer.parseInt(Convert.getNoSign(mSelectedDateTextView.getText().toString()).substring(6, 8));

                    // API 24 and later use SpinnerDatePickerDialog and older versions use the
                    // platform DatePickerDialog. Both report to mDateSetListener.
                    if (Build.VERSION.SDK_INT >= 24) {
                        mDatePickerDialog = new SpinnerDatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
                    } else {
                        mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
                    }
                    mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
                    mDatePickerDialog.show();
                    break;

                case R.id.btn_1:
                    // Each of the four buttons opens STMO_0000 with its own number, 1 to 4, as
                    // TYPE.
                    Intent it = new Intent(this, STMO_0000.class);
                    it.putExtra("TYPE", 1);
                    startActivity(it);
                    break;

                case R.id.btn_2:
                    Intent it2 = new Intent(this, STMO_0000.class);
                    it2.putExtra("TYPE", 2);
                    startActivity(it2);
                    break;

                case R.id.btn_3:
                    Intent it3 = new Intent(this, STMO_0000.class);
                    it3.putExtra("TYPE", 3);
                    startActivity(it3);
                    break;

                case R.id.btn_4:
                    Intent it4 = new Intent(this, STMO_0000.class);
                    it4.putExtra("TYPE", 4);
                    startActivity(it4);
                    break;

                case R.id.tv_1:
                    // Tapping the label flips its consent toggle, just as tapping the toggle
                    // itself does.
                    if (chk1.isChecked()) {
                        chk1.setChecked(false);
                    } else {
                        chk1.setChecked(true);
                    }
                    break;

                case R.id.tv_2:
                    if (chk2.isChecked()) {
                        chk2.setChecked(false);
                    } else {
                        chk2.setChecked(true);
                    }
                    break;

                case R.id.tv_3:
                    if (chk3.isChecked()) {
                        chk3.setChecked(false);
                    } else {
                        chk3.setChecked(true);
                    }
                    break;

                case R.id.tv_4:
                    if (chk4.isChecked()) {
                        chk4.setChecked(false);
                    } else {
                        chk4.setChecked(true);
                    }
                    break;

                case R.id.btn_ReqAuthNo:
                    // Both the checks and the sending happen in msgTrSend.
                    msgTrSend("SALT_COMM_001");
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the carrier-prefix spinner. When an hpNo extra is present, it splits that number into
     * the three fields and disables them so the number cannot be edited.
     */
    private void setHpSpinner() {

        try {

            mHpArraylist = new ArrayList<String>();
            mHpArraylist.add("010");
            mHpArraylist.add("011");
            mHpArraylist.add("016");
            mHpArraylist.add("017");
            mHpArraylist.add("018");
            mHpArraylist.add("019");

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mHpArraylist);

            Spinner spinner = (Spinner) findViewById(R.id.spinner1);
            spinner.setAdapter(arrayAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    mSelectHpGbnPos = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            if (getIntent().hasExtra("hpNo")) {

                // The extra is trimmed and passed through Convert.getNumber before its length is
                // checked.
                String getHpNo = Convert.getNumber(getIntent().getStringExtra("hpNo").trim());

                // A number shorter than 10 characters is ignored here, so the fields stay empty
                // and editable.
                if (getHpNo.length() >= 10) {

                    // Selects the spinner entry equal to the first three digits. If no entry
                    // matches, setSelection is never called.
                    for (int i = 0; i < mHpArraylist.size(); i++) {

                        String hpNumber1_st1 = getHpNo.substring(0, 3);
                        if (hpNumber1_st1.equals(mHpArraylist.get(i))) {
                            spinner.setSelection(i);
                        }

                    }

                    // Ten digits split 3-3-4, so 0111234567 gives 011, 123 and 4567. Eleven digits
                    // split 3-4-4, so 01012345678 gives 010, 1234 and 5678. Longer numbers select
                    // the prefix but set neither field.
                    if (getHpNo.length() == 10) {

                        mEtHpNo2.setText(getHpNo.substring(3, 6));
                        mEtHpNo3.setText(getHpNo.substring(6, 10));

                    } else if (getHpNo.length() == 11) {

                        mEtHpNo2.setText(getHpNo.substring(3, 7));
                        mEtHpNo3.setText(getHpNo.substring(7, 11));

                    }

                    spinner.setEnabled(false);
                    mEtHpNo2.setEnabled(false);
                    mEtHpNo3.setEnabled(false);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 is 내국인 and position 1 is 외국인. msgTrSend sends the selected position as the nation
     * value.
     */
    private void setForginSpinner() {
        try {

            mForginArraylist = new ArrayList<String>();
            mForginArraylist.add("내국인");
            mForginArraylist.add("외국인");

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mForginArraylist);

            Spinner spinner = (Spinner) findViewById(R.id.spinner2);
            spinner.setAdapter(arrayAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    mSelectForginGbnPos = position;

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the picked date, stores it as yyyyMMdd in mSelectDate and shows it formatted in the
     * TextView that opened the picker.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {

                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                // monthOfYear is 0-based, so 1 is added, and month and day are left-padded to two
                // digits. For example, 1990, 4, 7 gives 19900507.
                mSelectDate = "" + mYear + Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0") + Convert.pubCharL(String.valueOf(mDay), 2, "0");

                mSelectedDateTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));

                mDatePickerDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Checks the four consents first, then the name and the number lengths, and only for
     * SALT_COMM_001 builds and sends the request. It returns false when a consent is missing or an
     * exception is caught, and true otherwise, including after a name or number alert.
     */
    @Override
    public Boolean msgTrSend(String trNo) {

        try {

            final ToggleButton chk1 = (ToggleButton) findViewById(R.id.chk_1);
            final ToggleButton chk2 = (ToggleButton) findViewById(R.id.chk_2);
            final ToggleButton chk3 = (ToggleButton) findViewById(R.id.chk_3);
            final ToggleButton chk4 = (ToggleButton) findViewById(R.id.chk_4);

            final EditText etName = (EditText) findViewById(R.id.et_Name);

            String user_id =  mMemoryPreference.getUserId_2();
            String birthday = Convert.getNoSign(mTvBirthday.getText().toString());

            // mCertNo is rebuilt on every call before any check, so each attempt gets a fresh
            // value even when the checks stop it.
            String date = Convert.ComDate.currDateTime();
            String authKey = Convert.getRandomKey();

            // The full number has no hyphens: prefix 010 with 1234 and 5678 gives 01012345678.
            String phoneNo = mHpArraylist.get(mSelectHpGbnPos) + mEtHpNo2.getText().toString() + mEtHpNo3.getText().toString();

            mCertNo = date + authKey;

            if (chk1.isChecked() && chk2.isChecked() && chk3.isChecked() && chk4.isChecked()) {

                if (etName.getText().toString().length() == 0) {

                    BizDlgAlert.Alert(this, "알림", "성명을 입력해 주십시오.");

                    return true;

                }

                // The middle part needs at least three characters and the last part at least four.
                // Anything shorter stops the request with an alert.
                if (mEtHpNo2.getText().toString().length() < 3 || mEtHpNo3.getText().toString().length() < 4) {

                    BizDlgAlert.Alert(this, "알림", "휴대폰번호를 입력해 주십시오.");

                    return true;

                }

                if ("SALT_COMM_001".equals(trNo)) {

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("userId", user_id);
                    params.put("certNum", mCertNo);
                    params.put("date", date);
                    params.put("phoneNo", phoneNo);
                    params.put("phoneCorp", mHpType);
                    params.put("birthDay", birthday);
                    params.put("gender", mSexType);
                    // Nationality is sent as the position string, "0" or "1".
                    params.put("nation", String.valueOf(mSelectForginGbnPos));
                    params.put("name", etName.getText().toString());

                    mComTran.msgTrSend(trNo, params);

                }

            } else {
                BizDlgAlert.Alert(this, "알림", "약관에 동의하여 주십시오.");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * On the SALT_COMM_001 reply, saves the entered name and number as join temp data and starts
     * KMCAuth for a result. It reuses this activity's own intent, so extras such as hpNo carry
     * over.
     */
    @Override
    public void msgTrRecv(String trNo, Object obj) {
        try {

            if ("SALT_COMM_001".equals(trNo)) {
                //성명
                final EditText etName = (EditText) findViewById(R.id.et_Name);

                // Rebuilt from the current fields in the same way as in msgTrSend.
                String phoneNo = mHpArraylist.get(mSelectHpGbnPos) + mEtHpNo2.getText().toString() + mEtHpNo3.getText().toString();
                mMemoryPreference.setJoinTempNm(etName.getText().toString());
                mMemoryPreference.setJoinTempHpNo(phoneNo);

                Intent it = getIntent();
                it.setClass(this, KMCAuth.class);
                // The reply object is passed on as text in PREV_DATA, together with the CERT_KEY
                // that was sent in the request.
                it.putExtra("PREV_DATA", obj.toString());
                it.putExtra("CERT_KEY", mCertNo);

                startActivityForResult(it, REQUESTCODE_AUTH_KMC_AUTH);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void msgTrNotFound(String trNo, Object obj) {

    }

    @Override
    public void msgTrError(String trNo, Object obj) throws Exception {

    }

    /**
     * The carrier buttons are spread over two groups, so checking a button in one group clears the
     * other group and only one carrier stays chosen. The listener is removed around clearCheck so
     * that the clear does not call back into this method.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        final RadioGroup rBtnGroup1 = (RadioGroup) findViewById(R.id.rBtn_Group1);
        final RadioGroup rBtnGroup2 = (RadioGroup) findViewById(R.id.rBtn_Group2);

        switch (checkedId) {

            case R.id.rBtn_1:
                mHpType = "SKT";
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
            case R.id.rBtn_2:
                mHpType = "KTF";
                rBtnGroup2.setOnCheckedChangeListener(null);
                rBtnGroup2.clearCheck();
                rBtnGroup2.setOnCheckedChangeListener(this);
                break;
            case R.id.rBtn_2_2:
                mHpType = "KTM";
                rBtnGroup1.setOnCheckedChangeListener(null);
                rBtnGroup1.clearCheck();
                rBtnGroup1.setOnCheckedChangeListener(this);
                break;
            case R.id.rBtn_3:
                mHpType = "LGT";
                rBtnGroup2.setOnCheckedChangeListener(null);
                rBtnGroup2.clearCheck();
                rBtnGroup2.setOnCheckedChangeListener(this);
                break;
            case R.id.rBtn_3_2:
                mHpType = "LGM";
                rBtnGroup1.setOnCheckedChangeListener(null);
                rBtnGroup1.clearCheck();
                rBtnGroup1.setOnCheckedChangeListener(this);
                break;

            // Gender codes: rBtn_5 sends "0" and rBtn_6 sends "1".
            case R.id.rBtn_5:
                mSexType = "0";
                break;
            case R.id.rBtn_6:
                mSexType = "1";
                break;
            default:
                break;

        }

    }

    /**
     * A result other than OK is ignored and this screen stays open for another attempt. An OK
     * result from KMCAuth is passed back unchanged to this activity's caller, and this activity
     * finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUESTCODE_AUTH_KMC_AUTH) {

            try {

                setResult(RESULT_OK, data);
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
