/*
 * Runs a capital loan consultation request form for the signed-in merchant. onCreate fills the
 * form from the stored user info JSON, loads the menu master from a raw XML resource, and starts a
 * chain of SALT_CAPITALLOAN_001 requests. mStrSearchType, mStrSearchValue and mStrSearchCity are
 * the state shared between requests and replies: each reply in msgTrRecv fills one of four spinner
 * levels and sets that state for the next request. The Next button checks the fields and the
 * consultation times and then sends SALT_CAPITALLOAN_002. Its reply builds a PARAMS JSON, and
 * callMenu opens the next menu entry, first sending the user to login or to the sales report join
 * prompt when the entry needs it.
 */
package com.dranodex.saltmobile.ui.sav;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.AddressSearch_Dlg;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.NDSpinner;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * The activity listens for clicks on its own views and implements BizInterface, which ComTran is
 * constructed with, so msgTrSend, msgTrRecv and msgTrError on this object carry all of the
 * screen's requests and replies.
 */
@Deprecated
public class PolicyFundingConsulting_21000_R3 extends GateViewActivity implements View.OnClickListener, BizInterface {
    private EditText mEtCsName, mEtCompNo1, mEtCompNo2, mEtCompNo3, mEtHpNo2, mEtHpNo3, mEt_CompNm;
    private TextView mTvTime1, mTvTime2, mTvZipCd, mTvAddress1;
    private EditText mEtAddress2;
    /**
     * The picked start and end times as 24-hour hour and minute values. They stay 0 until a time
     * picker sets them, and the submit checks and REQ_START_TIME/REQ_END_TIME read these fields
     * rather than the text shown in mTvTime1/mTvTime2.
     */
    private int mHour1, mHour2, mMinute1, mMinute2;
    private TimePickerDialog mTimePickerDialog1;
    private TimePickerDialog mTimePickerDialog2;
    /**
     * Each spinner list backs one adapter. The update methods clear and refill the same instance,
     * so an adapter shows new items after notifyDataSetChanged without being rebuilt.
     * mArrBranchCode4 runs parallel to mArrBranchSpinner4: index i of the code list is the CODE
     * for the branch name at index i.
     */
    private ArrayList<String> mHpArraylist, mArrStateSpinner1, mArrCitySpinner2, mArrBankSpinner3, mArrBranchSpinner4, mArrBranchCode4;
    NDSpinner mStateSpinner1,mCitySpinner2, mBankSpinner3, mBranchSpinner4;
    private Spinner mSpinner1;
    private ArrayAdapter<String> adapter1, adapter2, adapter3, adapter4;
    private ComTran mComTran;
    private JSONObject mJSONMenuInfo;
    /**
     * Overwritten with the "type" value whenever an address search result arrives, through either
     * onDialogResult or onActivityResult.
     */
    private String mAddressType = "2";
    /**
     * mStrMenuID and mStrParams are set by the SALT_CAPITALLOAN_002 reply just before callMenu.
     * The ID is the key looked up in the menu master, and the params travel as the "PARAMS" extra.
     * Both keep their values for the second callMenu call after a login.
     */
    private String mStrMenuID = null;
    private String mStrParams = null;
    /**
     * "1" to "4" tells the next SALT_CAPITALLOAN_001 reply which spinner level to fill.
     * mStrSearchValue is the item chosen one level up, and mStrSearchCity is sent only with type
     * "4".
     */
    private String mStrSearchType = null;
    private String mStrSearchValue = null;
    private String mStrSearchCity = null;
    /**
     * True only after a finger lifts on one of the three touch-enabled spinners. It is cleared
     * again by every SALT_CAPITALLOAN_001 reply or error.
     */
    private boolean mIsSpinnerFirst = false;
    /**
     * Request codes for startActivityForResult. onActivityResult acts on REQUESTCODE_LOGIN and
     * REQUESTCODE_FIND_ADDRESS. Address dialog results instead arrive through onDialogResult under
     * a BizConst request code.
     */
    private final int REQUESTCODE_LOGIN = 0;
    private final int REQUESTCODE_SBIZ = 1;
    private final int REQUESTCODE_FIND_ADDRESS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup sits in one try. A missing user info key or a COMPNO shorter than ten
        // characters throws, skips every later step including listener wiring and the first
        // request, and is only printed.
        try {
            setContentView(R.layout.policy_funding_consulting_21000_r3_renew);

            mComTran = new ComTran(PolicyFundingConsulting_21000_R3.this);

            mEtCsName	= (EditText)findViewById(R.id.et_CsName);		// 상호명
            mEtCompNo1	= (EditText)findViewById(R.id.et_CompNo1);		// 사업자번호
            mEtCompNo2	= (EditText)findViewById(R.id.et_CompNo2);
            mEtCompNo3	= (EditText)findViewById(R.id.et_CompNo3);
            mEt_CompNm	= (EditText)findViewById(R.id.et_CompNm);		// 성명
            mSpinner1	= (Spinner)findViewById(R.id.spinner1);			// 핸드폰번호
            mEtHpNo2	= (EditText)findViewById(R.id.et_HpNo2);
            mEtHpNo3	= (EditText)findViewById(R.id.et_HpNo3);
            mTvTime1	= (TextView)findViewById(R.id.tv_Time1);		// 상담가능시간
            mTvTime2	= (TextView)findViewById(R.id.tv_Time2);
            mTvZipCd	= (TextView)findViewById(R.id.tvZipCd);
            mTvAddress1	= (TextView)findViewById(R.id.tvAddress1);		// 주소
            mEtAddress2 = (EditText)findViewById(R.id.etAddress2);
            Button btnSearchAddress = (Button)findViewById(R.id.btnSearchAddress);  // 주소검색 버튼
            Button btnNext = (Button)findViewById(R.id.btn_Next);

            // Must run before the prefix loop below, because it creates mHpArraylist and sets the
            // adapter that mSpinner1.setSelection indexes into.
            setHpSpinner();
            // getString throws JSONException when a key is absent. That makes ID_DESC, COMPNO,
            // ID_OWNER, ID_MOBILE, ID_ADDR1 and ID_ADDR2 required here, and only ID_ZIPC optional.
            JSONObject jsonObject = new JSONObject(mMemoryPreference.getSaltUserInfo());
            mEtCsName.setText(jsonObject.getString("ID_DESC"));
            // COMPNO is split 3-2-5 into the three business number fields, e.g. "1234567890" gives
            // "123", "45" and "67890".
            mEtCompNo1.setText(jsonObject.getString("COMPNO").substring(0, 3));
            mEtCompNo2.setText(jsonObject.getString("COMPNO").substring(3, 5));
            mEtCompNo3.setText(jsonObject.getString("COMPNO").substring(5, 10));
            mEt_CompNm.setText(jsonObject.getString("ID_OWNER"));

            String mobile = jsonObject.getString("ID_MOBILE");
            String onlyNumber = Convert.getNumber(mobile);
            // Selects the carrier prefix the number starts with. None of the six prefixes is the
            // start of another, so at most one matches. With no match, the spinner keeps its first
            // item.
            for (int i = 0; i < mHpArraylist.size(); i++) {
                String hp = mHpArraylist.get(i);
                if (onlyNumber.startsWith(hp)) {
                    mSpinner1.setSelection(i);
                }
            }
            // A 10-digit number splits 3-3-4, e.g. "0111234567" gives "123" and "4567". An
            // 11-digit number splits 3-4-4, e.g. "01012345678" gives "1234" and "5678". Any other
            // length leaves both fields empty.
            if (onlyNumber.length() == 10) {
                mEtHpNo2.setText(onlyNumber.subSequence(3, 6));
                mEtHpNo3.setText(onlyNumber.subSequence(6, 10));
            } else if (onlyNumber.length() == 11) {
                mEtHpNo2.setText(onlyNumber.subSequence(3, 7));
                mEtHpNo3.setText(onlyNumber.subSequence(7, 11));
            }

            if (jsonObject.has("ID_ZIPC")) {
                String zipcd = "";
                // The length test uses the dash-free value. Six digits become "123-456".
                // Anything else is shown trimmed with its dashes removed, e.g. "12345" stays
                // "12345".
                String trim = jsonObject.getString("ID_ZIPC").trim();
                zipcd = trim.replace("-", "");
                if (zipcd.length() == 6) {
                    zipcd = zipcd.subSequence(0, 3) + "-" + zipcd.subSequence(3, 6);
                }
                mTvZipCd.setText(zipcd);
            }

            // The base address goes into a text view that only an address search result replaces.
            // The detail line stays editable.
            mTvAddress1.setText(jsonObject.getString("ID_ADDR1"));
            mEtAddress2.setText(jsonObject.getString("ID_ADDR2"));

            btnNext.setOnClickListener(this);
            mTvTime1.setOnClickListener(this);
            mTvTime2.setOnClickListener(this);
            mTvZipCd.setOnClickListener(this);
            mTvAddress1.setOnClickListener(this);
            btnSearchAddress.setOnClickListener(this);

            // Loads mJSONMenuInfo, which callMenu needs later. callMenu returns without doing
            // anything while it is null.
            extractMenuInformations();

            // These create the lists and adapters that the update methods and msgTrError refill,
            // so they must run before the first request is sent.
            setStateSpinner1();
            setCitySpinner2();
            setBankSpinner3();
            setBranchSpinner4();

            // 지역 spinner
            mStrSearchType = "1";
            mStrSearchValue = "";
            msgTrSend("SALT_CAPITALLOAN_001");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void msgTrError(String trCode, Object response) throws Exception {
        // "none" (E000) for one level arrives here, not in msgTrRecv: that level and the ones
        // below are emptied so no list of the previous choice is left.
        if ("SALT_CAPITALLOAN_001".equals(trCode)) {
            mIsSpinnerFirst = false;
            if (mStrSearchType.equals("1")) updateStateSpinner1(new JSONArray());
            if (mStrSearchType.equals("1") || mStrSearchType.equals("2")) updateCitySpinner2(new JSONArray());
            if (!mStrSearchType.equals("4")) updateBankSpinner3(new JSONArray());
            // The branch level is emptied on any error. mArrBranchCode4 is then empty, and submit
            // stops at the branch check. For example, an error while mStrSearchType is "3" clears
            // the bank and branch lists but keeps the state and city lists.
            updateBranchSpinner4(new JSONArray());
        }
    }

    @Override
    public void msgTrNotFound(String trCode, Object response) {

    }

    @Override
    public void onClick(View v) {     // 신청, 상담가능시간 선택, 주소검색 클릭 이벤트
        try {

            getIntent();

            switch (v.getId()){
                // No request goes out from here directly. msgTrSend validates the form first and
                // may only show an alert.
                case R.id.btn_Next:
                    msgTrSend("SALT_CAPITALLOAN_002");
                    break;
                case R.id.tv_Time1: {
                    // The picker opens at the current time in 12-hour mode (the false argument),
                    // not at a time picked earlier. Its listener stores the result.
                    Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute = c.get(Calendar.MINUTE);
                    //TimePickerDialog를 생성한 후 보여 줍니다.
                    mTimePickerDialog1 = new TimePickerDialog(PolicyFundingConsulting_21000_R3.this, mTimeSetListener1, hour, minute, false);
                    mTimePickerDialog1.show();
                    break;
                }
                case R.id.tv_Time2: {
                    Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute = c.get(Calendar.MINUTE);
                    //TimePickerDialog를 생성한 후 보여 줍니다.
                    mTimePickerDialog2 = new TimePickerDialog(PolicyFundingConsulting_21000_R3.this, mTimeSetListener2, hour, minute, false);
                    mTimePickerDialog2.show();
                    break;
                }
                // All three views open the same address dialog. onDialogResult handles address
                // results that carry REQCD_SEARCH_ADDR.
                case R.id.tvZipCd:
                case R.id.tvAddress1:
                case R.id.btnSearchAddress:
                    AddressSearch_Dlg dialog = new AddressSearch_Dlg(PolicyFundingConsulting_21000_R3.this);
                    dialog.show();
                break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole raw resource into a buffer sized by available(). It converts the XML to JSON
     * and keeps the "menu_info_master" element, whose keys callMenu uses as menu IDs, and also
     * stores that JSON as a string in the memory preference. An IOException is swallowed and
     * leaves mJSONMenuInfo null.
     */
    private void extractMenuInformations() {
        InputStream is = getResources().openRawResource(R.raw.menu_info_master);
        try {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String text = new String(buffer, "UTF-8");
            mJSONMenuInfo = (JSONObject) XML.toJSONObject(text).get("menu_info_master");
            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up mStrMenuID in the menu master and launches it after the install, login and join
     * gates below. Any field absent from the entry stays null.
     */
    public void callMenu() {

        JSONObject HaemilMenu = null;
        String menu_url = null;

        String viewType = null;
        String isLoginRequired = null;
        String isSBizJoinRequired = null;
        String trCode = null;

        // 메뉴 정보를 읽다가 오류가 나도 그때까지 읽은 값으로 진행한다
        try {
            if (mJSONMenuInfo == null) return;
            if (mJSONMenuInfo.isNull(mStrMenuID)) return;

            HaemilMenu = (JSONObject) mJSONMenuInfo.get(mStrMenuID);


            if (HaemilMenu.has("c_login_level")) {
                isLoginRequired = HaemilMenu.getString("c_login_level");
            }
            if (HaemilMenu.has("c_sbiz_gbn")) {
                isSBizJoinRequired = HaemilMenu.getString("c_sbiz_gbn");
            }
            if (HaemilMenu.has("c_view_type")) {
                viewType = HaemilMenu.getString("c_view_type");
            }
            if (HaemilMenu.has("c_trcode")) {
                trCode = HaemilMenu.getString("c_trcode");
            }
            if (HaemilMenu.has("c_menu_url")) {
                menu_url = HaemilMenu.getString("c_menu_url");
            }
            if (HaemilMenu.has("c_scheme_url")) {
                HaemilMenu.getString("c_scheme_url");
            }
            if (HaemilMenu.has("c_cardcorp_gbn")) {
                HaemilMenu.getString("c_cardcorp_gbn");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 설치되지 않은 앱 메뉴는 마켓으로 이동
        if (viewType.equals("2") &&

                getPackageManager().getLaunchIntentForPackage(menu_url) == null) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            marketIntent.setData(Uri.parse("market://details?id=" + menu_url));
            startActivity(marketIntent);

            return;
        }

        // Returning here leaves the launch until the login result comes back under
        // REQUESTCODE_LOGIN.
        if ("1".equals(isLoginRequired) && !"Y".equals(mMemoryPreference.getIsLogin())) {
            startActivityForResult(new Intent(PolicyFundingConsulting_21000_R3.this, Login_0101.class), REQUESTCODE_LOGIN);
            return;
        }

        // This check comes after the login check, so a user who is not logged in goes to login
        // before seeing any join prompt.
        if ("true".equals(isSBizJoinRequired) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
            joinSalesReports();
            return;
        }

        // When the menu entry has a c_trcode, it is sent through HistoryTran before the screen
        // opens.
        if (trCode != null) {
            HistoryTran.getInstance().msgTrSend(trCode);
        }

        // Only view type "0" opens anything here. c_menu_url must be a fully qualified Activity
        // class name for Class.forName, and mStrParams rides along as the "PARAMS" extra.
        switch (viewType) {
            case "0":
                try {
                    Intent intent = new Intent(PolicyFundingConsulting_21000_R3.this, Class.forName(menu_url));
                    intent.putExtra("PARAMS", mStrParams);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void joinSalesReports() {
        if (!"Y".equals(mMemoryPreference.getSmtYn())) {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
        } else if (!"Y".equals(mMemoryPreference.getSBizYn())) {
            new AlertDialog.Builder(this)
                    .setTitle("알림")
                    .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                    .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(PolicyFundingConsulting_21000_R3.this, STMO_1115.class);
                            intent.putExtra("finish_mode", "return");
                            startActivityForResult(intent, REQUESTCODE_SBIZ);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Stores the picked start time, then formats it for display. Hour 14 and minute 5 build
     * "14:5:00", which the HH:mm:ss pattern still parses because numeric fields accept a single
     * digit. The result is shown as "02시 05분" with the default locale's PM marker in front.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener1 =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    mHour1 = hourOfDay;
                    mMinute1 = minute;

                    try {
                        String strTime1 = mHour1 + ":" + mMinute1 + ":" + "00";
                        SimpleDateFormat mSdf1 = new SimpleDateFormat("HH:mm:ss");
                        // 12시간 단위로 표기됨
                        SimpleDateFormat mSdf2 = new SimpleDateFormat("a hh시 mm분");
                        String strResultTime = mSdf2.format(mSdf1.parse(strTime1));
                        mTvTime1.setText(strResultTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            };

    /**
     * Same steps as the start-time listener, for the end time, writing into mHour2/mMinute2 and
     * mTvTime2.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener2 =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    mHour2 = hourOfDay;
                    mMinute2 = minute;

                    try {
                        String strTime2 = mHour2 + ":" + mMinute2 + ":" + "00";
                        SimpleDateFormat mSdf1 = new SimpleDateFormat("HH:mm:ss");
                        // 12시간 단위로 표기됨
                        SimpleDateFormat mSdf2 = new SimpleDateFormat("a hh시 mm분");
                        String strResultTime = mSdf2.format(mSdf1.parse(strTime2));
                        mTvTime2.setText(strResultTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            };

    /**
     * Six fixed prefixes, in list order. onCreate's prefix loop and the mobile number built at
     * submit both depend on the spinner position matching this order.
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

            ArrayAdapter<String> sAdapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mHpArraylist);
            Spinner sItems = (Spinner) findViewById(R.id.spinner1);
            sItems.setAdapter(sAdapter);
            sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true both after sending and after stopping with a validation alert. It returns false
     * only when an exception is caught. Any other trCode sends nothing and returns true.
     */
    @Override
    public Boolean msgTrSend(String trCode) {
        try {
            if ("SALT_CAPITALLOAN_001".equals(trCode)) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("SEARCH_TYPE", mStrSearchType);
                param.put("SEARCH_VALUE", mStrSearchValue);
                // Level 4 is the only request that also carries the city, because branches are
                // filtered by both the chosen bank and the chosen city.
                if (mStrSearchType.equals("4")) {
                    param.put("SEARCH_VALUE", mStrSearchValue);
                    param.put("CITY", mStrSearchCity);
                }
                mComTran.msgTrSend(trCode, param);
            } else if ("SALT_CAPITALLOAN_002".equals(trCode)) {
                // The three fields are joined and must reach ten characters, e.g. "123" + "45" +
                // "6789" gives nine characters and stops here.
                String merNoCheck = mEtCompNo1.getText().toString() + mEtCompNo2.getText().toString() + mEtCompNo3.getText().toString();
                if (merNoCheck.trim().length() < 10) {
                    BizDlgAlert.Alert(PolicyFundingConsulting_21000_R3.this, "알림", "사업자번호는 10자리 입니다.");
                    return true;
                } else if (mEtCsName.getText().toString().length() == 0) {
                    BizDlgAlert.Alert(PolicyFundingConsulting_21000_R3.this, "알림", "상호를 입력해 주십시오.");
                    return true;
                } else if (mEt_CompNm.getText().toString().length() == 0) {
                    BizDlgAlert.Alert(PolicyFundingConsulting_21000_R3.this, "알림", "성명을 입력해 주십시오.");
                    return true;
                } else if (mEtHpNo2.getText().toString().length() < 3 || mEtHpNo3.getText().toString().length() < 4) {
                    BizDlgAlert.Alert(PolicyFundingConsulting_21000_R3.this, "알림", "핸드폰번호를 입력해 주십시오.");
                    return true;
                } else if (mTvZipCd.getText().toString().length() == 0 || mTvAddress1.getText().toString().length() == 0) {
                    BizDlgAlert.Alert(PolicyFundingConsulting_21000_R3.this, "알림", "가맹점주소를 입력해 주십시오.");
                    return true;
                }
                // 상담가능 시간
                // 시작시간
                Calendar time_1 = Calendar.getInstance();
                time_1.set(Calendar.HOUR_OF_DAY, mHour1);
                time_1.set(Calendar.MINUTE, mMinute1);
                time_1.set(Calendar.SECOND, 0);
                time_1.set(Calendar.MILLISECOND, 0);
                Date startTime = time_1.getTime();
                //종료시간
                Calendar time_2 = Calendar.getInstance();
                time_2.set(Calendar.HOUR_OF_DAY, mHour2);
                time_2.set(Calendar.MINUTE, mMinute2);
                time_2.set(Calendar.SECOND, 0);
                time_2.set(Calendar.MILLISECOND, 0);
                Date endTime = time_2.getTime();
                Date nowTime = new Date();
                if (mTvTime1.getText().toString().trim().length() == 0) {
                    BizDlgAlert.Alert(PolicyFundingConsulting_21000_R3.this, "알림", "상담가능시간을 입력하여 주십시오.");
                    return true;

                } else if (mTvTime2.getText().toString().trim().length() == 0) {
                    BizDlgAlert.Alert(PolicyFundingConsulting_21000_R3.this, "알림", "상담가능시간을 입력하여 주십시오.");
                    return true;

                } else if (startTime.before(nowTime) == true) {
                    BizDlgAlert.Alert(PolicyFundingConsulting_21000_R3.this, "알림", "상담가능시간을 현재 시각 이후로 입력해 주세요.");
                    return true;

                } else if (endTime.before(nowTime) == true) {
                    BizDlgAlert.Alert(PolicyFundingConsulting_21000_R3.this, "알림", "상담가능시간을 현재 시각 이후로 입력해 주세요.");
                    return true;
                } else if (endTime.before(startTime) || endTime.equals(startTime)) {
                    BizDlgAlert.Alert(PolicyFundingConsulting_21000_R3.this, "알림", "상담종료시간을 시작 시간 이후로 입력해 주세요.");
                    return true;
                }
                
                // An empty code list means the chain never filled level 4, or an error cleared it.
                if (mArrBranchCode4.isEmpty()) {
                    BizDlgAlert.Alert(PolicyFundingConsulting_21000_R3.this, "알림", "지점을 선택해 주십시오.");
                    return true;
                }
                JSONObject jsonObject = new JSONObject(mMemoryPreference.getSaltUserInfo());
                // The branch spinner's position indexes the parallel code list, so the CODE sent
                // belongs to the branch name on screen.
                String Code = mArrBranchCode4.get(mBranchSpinner4.getSelectedItemPosition());
                String user = jsonObject.getString("USER_ID");

                String taxNo = (mEtCompNo1.getText().toString() + mEtCompNo2.getText().toString() + mEtCompNo3.getText().toString());
                String mchtName = mEtCsName.getText().toString();
                String name = mEt_CompNm.getText().toString();
                // MOBILENO is sent with dashes, e.g. "010-1234-5678". The HP_NO built in the reply
                // has no dashes.
                String mobileNo = mSpinner1.getSelectedItem().toString() + "-" + mEtHpNo2.getText().toString() + "-" + mEtHpNo3.getText().toString();
                String addr1 = mTvAddress1.getText().toString();
                String addr2 = mEtAddress2.getText().toString();
                // The displayed zip code goes through Convert.getNumber, the same helper onCreate
                // uses on the stored mobile number.
                String zipcd = Convert.getNumber(mTvZipCd.getText().toString().trim());
                // HHmmss 형식
                String reqStartTime = String.format(Locale.US, "%02d%02d00", mHour1, mMinute1);
                String reqEndTime = String.format(Locale.US, "%02d%02d00", mHour2, mMinute2);


                HashMap<String, Object> param = new HashMap<>();
                param.put("CODE", Code);
                param.put("TAXNO", taxNo);
                param.put("MCHT_NAME", mchtName);
                param.put("NAME", name);
                param.put("MOBILENO", mobileNo);
                param.put("ADDR1", addr1);
                param.put("ADDR2", addr2);
                param.put("ZIPNO", zipcd);
                param.put("REG_USER", user);
                param.put("REQ_START_TIME", reqStartTime);
                param.put("REQ_END_TIME", reqEndTime);
                mComTran.msgTrSend(trCode, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A level 1 to 3 reply fills its spinner, which update has reset to position 0. The item at
     * that position becomes the next search value. For example, a level 1 reply of "A" and "B"
     * selects "A", switches to type "2" with value "A", and sends again. A level 4 reply only
     * fills the branches and ends the chain.
     */
    @Override
    public void msgTrRecv(String trCode, Object response) {
        try {
            if ("SALT_CAPITALLOAN_001".equals(trCode)) {
                // the refilled spinners' own selection callbacks must not send the next level again
                mIsSpinnerFirst = false;
                if (mStrSearchType.equals("1")) {           // 시도 spinner
                    updateStateSpinner1((JSONArray) response);
                    int itemPosition = mStateSpinner1.getSelectedItemPosition();
                    mStrSearchType = "2";
                    mStrSearchValue = mArrStateSpinner1.get(itemPosition);
                    msgTrSend("SALT_CAPITALLOAN_001");
                } else if (mStrSearchType.equals("2")) {      // 구군 spinner
                    updateCitySpinner2((JSONArray) response);
                    int cityPosition = mCitySpinner2.getSelectedItemPosition();
                    mStrSearchType = "3";
                    mStrSearchValue = mArrCitySpinner2.get(cityPosition);
                    msgTrSend("SALT_CAPITALLOAN_001");
                } else if (mStrSearchType.equals("3")) {       // 캐피탈사 spinner
                    updateBankSpinner3((JSONArray) response);
                    int bankPosition3 = mBankSpinner3.getSelectedItemPosition();
                    // The level 4 request needs the city as well as the bank, so the city
                    // spinner's current item is read here too.
                    int cityPosition3 = mCitySpinner2.getSelectedItemPosition();
                    mStrSearchType = "4";
                    mStrSearchValue = mArrBankSpinner3.get(bankPosition3);
                    mStrSearchCity = mArrCitySpinner2.get(cityPosition3);
                    msgTrSend("SALT_CAPITALLOAN_001");
                } else if (mStrSearchType.equals("4")) {    // 지점 spinner
                    updateBranchSpinner4((JSONArray) response);
                }
            } else if ("SALT_CAPITALLOAN_002".equals(trCode)) {

                new JSONObject(mMemoryPreference.getSaltUserInfo());
                String RECEIVE_DATE = Convert.ComDate.today();
                String SHOP_NAME = mEtCsName.getText().toString();                         // 매장명
                mEt_CompNm.getText().toString();                                           // 성명
                String COMPNO = mEtCompNo1.getText().toString() + mEtCompNo2.getText().toString() + mEtCompNo3.getText().toString();
                String HP_NO = mSpinner1.getSelectedItem().toString() + mEtHpNo2.getText().toString() + mEtHpNo3.getText().toString();
                JSONObject params = new JSONObject();
                params.put("JOIN_ALREADY", "FALSE");
                params.put("RECEIVE_DATE", RECEIVE_DATE);
                params.put("SERVICE_NAME", "가맹점론");
                params.put("SHOP_NAME", SHOP_NAME);
                params.put("COMP_NO", COMPNO);
                params.put("HP_NO", HP_NO);

                mStrParams = new JSONObject().put("PARAMS", params).toString();
                mStrMenuID = "PolicyFundingConsulting_22000_R3";
                callMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the level 1 list and adapter. Choosing an item sends the level 2 request only after
     * a real touch.
     */
    private void setStateSpinner1() {
        mArrStateSpinner1 = new ArrayList<String>();
        adapter1 = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArrStateSpinner1);
        mStateSpinner1 = (NDSpinner) findViewById(R.id.StateSpinner1);
        mStateSpinner1.setAdapter(adapter1);
        mStateSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chain in msgTrRecv fills the spinners on its own. Until the user lifts
                // a finger on one of the spinners, selection callbacks send nothing, so the chain
                // is not requested twice. Each reply clears the flag before it refills the spinners.
                if (mIsSpinnerFirst) {
                    mStrSearchType = "2";
                    mStrSearchValue = mArrStateSpinner1.get(position);
                    msgTrSend("SALT_CAPITALLOAN_001");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Returns false so the spinner still handles the touch itself and opens its dropdown. The
        // listener only marks the coming selection as the user's.
        mStateSpinner1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsSpinnerFirst = true;
                }
                return false;
            }
        });
    }

    /**
     * Level 2. A user selection sends type "3" with the chosen city, and the chain then runs on
     * through bank and branch.
     */
    private void setCitySpinner2() {
        mArrCitySpinner2 = new ArrayList<String>();
        adapter2 = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArrCitySpinner2);
        mCitySpinner2 = (NDSpinner) findViewById(R.id.CitySpinner2);
        mCitySpinner2.setAdapter(adapter2);
        mCitySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mIsSpinnerFirst) {
                    mStrSearchType = "3";
                    mStrSearchValue = mArrCitySpinner2.get(position);
                    msgTrSend("SALT_CAPITALLOAN_001");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mCitySpinner2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsSpinnerFirst = true;
                }
                return false;
            }
        });
    }

    /**
     * Level 3. A user selection sends type "4" with the chosen bank and the city spinner's current
     * item as CITY. This matches what msgTrRecv sends after a level 3 reply.
     */
    private void setBankSpinner3() {
        mArrBankSpinner3 = new ArrayList<String>();
        adapter3 = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArrBankSpinner3);
        mBankSpinner3 = (NDSpinner) findViewById(R.id.BankSpinner3);
        mBankSpinner3.setAdapter(adapter3);
        mBankSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mIsSpinnerFirst) {
                    mStrSearchType = "4";
                    mStrSearchValue = mArrBankSpinner3.get(position);
                    mStrSearchCity = mCitySpinner2.getSelectedItem().toString();
                    msgTrSend("SALT_CAPITALLOAN_001");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mBankSpinner3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsSpinnerFirst = true;
                }
                return false;
            }
        });
    }

    /**
     * Level 4 has no touch listener, and its selection sends nothing. Submit reads its position
     * directly. Also creates the parallel code list.
     */
    private void setBranchSpinner4() {
        mArrBranchSpinner4 = new ArrayList<String>();
        mArrBranchCode4 = new ArrayList<>();
        adapter4 = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArrBranchSpinner4);
        mBranchSpinner4 = (NDSpinner) findViewById(R.id.BranchSpinner4);
        mBranchSpinner4.setAdapter(adapter4);
        mBranchSpinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Clears the list and appends each object's RESULT_VALUE, which getString requires. It then
     * selects position 0 and notifies the adapter. An empty array leaves the spinner with no
     * items.
     */
    private void updateStateSpinner1(JSONArray jsonArray) throws JSONException {
        String resultValue;
        mArrStateSpinner1.clear();
        for (int index = 0; index < jsonArray.length(); index++) {
            JSONObject jsonObject = jsonArray.getJSONObject(index);
            resultValue = jsonObject.getString("RESULT_VALUE");
            mArrStateSpinner1.add(resultValue);
        }
        mStateSpinner1.setSelection(0);
        adapter1.notifyDataSetChanged();
    }

    private void updateCitySpinner2(JSONArray jsonArray) throws JSONException {
        String resultValue;
        mArrCitySpinner2.clear();
        for (int index = 0; index < jsonArray.length(); index++) {
            JSONObject jsonObject = jsonArray.getJSONObject(index);
            resultValue = jsonObject.getString("RESULT_VALUE");
            mArrCitySpinner2.add(resultValue);
        }
        mCitySpinner2.setSelection(0);
        adapter2.notifyDataSetChanged();
    }

    private void updateBankSpinner3(JSONArray jsonArray) throws JSONException {
        String resultValue;
        mArrBankSpinner3.clear();
        for (int index = 0; index < jsonArray.length(); index++) {
            JSONObject jsonObject = jsonArray.getJSONObject(index);
            resultValue = jsonObject.getString("RESULT_VALUE");
            mArrBankSpinner3.add(resultValue);
        }
        mBankSpinner3.setSelection(0);
        adapter3.notifyDataSetChanged();
    }

    /**
     * RESULT_VALUE is optional and defaults to an empty name, but CODE is required. Name and code
     * are appended in the same iteration, so index i matches in both lists.
     */
    private void updateBranchSpinner4(JSONArray jsonArray) throws JSONException {
        mArrBranchSpinner4.clear();
        mArrBranchCode4.clear();
        for (int index = 0; index < jsonArray.length(); index++) {
            JSONObject jsonObject = jsonArray.getJSONObject(index);
            String resultValue = "";
            if (jsonObject.has("RESULT_VALUE")) {
                resultValue = jsonObject.getString("RESULT_VALUE");
            }
            mArrBranchSpinner4.add(resultValue);

            String code = jsonObject.getString("CODE");
            mArrBranchCode4.add(code);
        }
        mBranchSpinner4.setSelection(0);
        adapter4.notifyDataSetChanged();
    }


    @Override
    public void onDialogResult(int requestCode, int resultCode, JSONObject param) {
    	if( resultCode != RESULT_OK ) 
        	return;

    	if (requestCode == BizConst.reqCd.Comm.REQCD_SEARCH_ADDR) {
            try {
                mAddressType = ComUtil.getJsonStrValue(param, "type");
                mTvZipCd.setText(ComUtil.getJsonStrValue(param, "postcd"));
                mTvAddress1.setText(ComUtil.getJsonStrValue(param, "address1"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if( resultCode != RESULT_OK ) 
        	return;

        // After a successful login, callMenu runs again with the same mStrMenuID and mStrParams.
        // The launch the login check held back then continues.
        if (requestCode == REQUESTCODE_LOGIN) {
            callMenu();
        }

        // The same address fields as onDialogResult, here read from the result Intent's extras.
        if (requestCode == REQUESTCODE_FIND_ADDRESS) {
            try {
                    mAddressType = data.getStringExtra("type");
                    mTvZipCd.setText(data.getStringExtra("postcd"));
                    mTvAddress1.setText(data.getStringExtra("address1"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
