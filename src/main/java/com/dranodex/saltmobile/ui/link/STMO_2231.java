/*
 * Collects buyer and product details for a payment request and hands them to the next screen.
 * onCreate fills the form from the PREV_DATA extra and the stored member info. onCheckedChanged
 * keeps mPayType in step with the radio group. onClick checks the phone and email, builds a JSON
 * string with makeJsonData and reuses the incoming Intent to start either STMO_2233 or PgPayment
 * for a result. The Back key and the left nav button send a cancel message chosen by the
 * HISTORY_CD extra.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PG사 결제
 * 
 * 보류 페이지 입니다.
 */
@Deprecated
public class STMO_2231 extends GateViewActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Filled by setHpSpinner in the same order it gives the spinner adapter, so index i is spinner
     * position i. setHpSpinner must run before onCreate matches the member's mobile prefix against
     * this list.
     */
    private ArrayList<String> mHpArraylist;
    /**
     * Starts as "9", the same value rBtn_1 sets. onCheckedChanged changes it, and at payment time
     * "0" picks STMO_2233 while any other value picks PgPayment.
     */
    private String mPayType = "9";
    /**
     * Sent as SELPRODCODE; stays empty when PREV_DATA or its SEL_PKG_CODE key is missing.
     */
    private String mSelPkgCode = "";
    /**
     * The value "04" picks the PKG_MEMO/TOTAL_AMT display branch in onCreate and adds PROD_LIST to
     * the payment request.
     */
    private String mProdGbn = "";
    /**
     * Raw text of the PROD_LIST extra, parsed only when Payment is pressed; text that is not a
     * JSON array throws there and the request is dropped by the catch.
     */
    private String mProdList = "";

    /**
     * Matched in onActivityResult to close this screen after a successful payment.
     */
    private final int REQUESTCODE_REQUEST_PAY = 0;

    /*
     * (non-Javadoc)
     * 
     * @see com.dranodex.saltmobile.ui.biz.GateViewActivity#onCreate(android.os
     * .Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One try covers the whole setup, so an exception such as malformed PREV_DATA JSON skips
        // every later step, including wiring the two button listeners at the end.
        try {
            setContentView(R.layout.stmo_2231_renew);
            Intent intent = getIntent();

            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            TextView txCustomerNmae = (TextView) findViewById(R.id.tv_CustomerName);
            Spinner spTelecomCode = (Spinner) findViewById(R.id.spinner1);
            EditText txIPhoneNo2 = (EditText) findViewById(R.id.et_HpNo2);
            EditText txIPhoneNo3 = (EditText) findViewById(R.id.et_HpNo3);
            EditText txiEmail = (EditText) findViewById(R.id.et_Email);
            TextView txtAmt = (TextView) findViewById(R.id.et_Amt);
            TextView txtPackageNm = (TextView) findViewById(R.id.tv_PackageName);
            Button btnPayment = (Button) findViewById(R.id.btn_Payment);

            // 전화번호 스피너 데이터 셋
            setHpSpinner();

            Button btnNavLeft = (Button) findViewById(R.id.btn_NavLeft);
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rBtn_Group1);
            radioGroup.setOnCheckedChangeListener(this);

            // Without PREV_DATA the package name and amount keep their layout values and mProdGbn
            // stays empty, so no PROD_LIST is sent.
            if (intent.hasExtra("PREV_DATA")) {
                JSONObject jPrevObject = new JSONObject(intent.getStringExtra("PREV_DATA"));
                // 상품선택 데이터 표시
                if (jPrevObject.has("PROD_GBN")) {
                    mProdGbn = jPrevObject.getString("PROD_GBN");
                }

                if ("04".equals(mProdGbn)) {// 추가
                    if (jPrevObject.has("PKG_MEMO")) {
                        txtPackageNm.setText(jPrevObject.getString("PKG_MEMO"));
                    }
                    // 프로드 리스트
                    if (intent.hasExtra("PROD_LIST")) {
                        mProdList = intent.getStringExtra("PROD_LIST");
                    }

                    if (intent.hasExtra("TOTAL_AMT")) {
                        // The product is truncated toward zero by the int cast, so a TOTAL_AMT of
                        // "999" gives 1098.9 and shows 1098; non-numeric text throws and ends
                        // setup.
                        double tAmt = Integer.parseInt(intent.getStringExtra("TOTAL_AMT")) * 1.1;
                        txtAmt.setText(Convert.strAmount.format(String.valueOf((int) tAmt)));
                    }

                    RadioButton btn3 = (RadioButton) findViewById(R.id.rBtn_3);
                    // With rBtn_3 disabled the user cannot pick pay type "0", so for this product
                    // kind requests go to PgPayment.
                    btn3.setEnabled(false);
                    btn3.setTextColor(Color.parseColor("#999999"));

                } else {
                    // getJSONArray throws if PROD_LIST is missing, and only the first entry's name
                    // and price are shown.
                    JSONArray jProdList = jPrevObject.getJSONArray("PROD_LIST");
                    JSONObject jObj = jProdList.getJSONObject(0);
                    if (jObj.has("PROD_NAME")) {
                        txtPackageNm.setText(jObj.getString("PROD_NAME"));
                    }
                    if (jObj.has("SEL_PROD_PRICE")) {
                        // Unlike the "04" branch, the product is passed to the formatter without
                        // rounding or truncation.
                        txtAmt.setText(Convert.strAmount.format(jObj.getInt("SEL_PROD_PRICE") * 1.1));
                    }
                }

                if (jPrevObject.has("SEL_PKG_CODE")) {
                    mSelPkgCode = jPrevObject.getString("SEL_PKG_CODE");
                }
            }

            // 회원정보
            JSONObject jMemberObject = new JSONObject(mMemoryPreference.getSaltUserInfo());
            if (jMemberObject.has("ID_DESC")) {
                txCustomerNmae.setText(jMemberObject.getString("ID_DESC"));
            }
            if (jMemberObject.has("ID_EMAIL")) {
                txiEmail.setText(jMemberObject.getString("ID_EMAIL"));
            }

            // 기본으로 나오는 정보 (통신사 코드, 번호)
            if (jMemberObject.has("ID_MOBILE")) {
                // The first three characters are compared with the prefix list. Fewer than three
                // characters makes substring throw, which ends setup.
                String strId = Convert.getNumber(jMemberObject.getString("ID_MOBILE"));

                // There is no break, but the prefixes are distinct, so at most one position
                // matches; with no match the spinner keeps its default selection.
                for (int i = 0; i < mHpArraylist.size(); i++) {
                    if (mHpArraylist.get(i).equals(strId.substring(0, 3))) {
                        spTelecomCode.setSelection(i);
                    }
                }

                // Example: "0101234567" fills "123" and "4567", and "01012345678" fills "1234" and
                // "5678". Other lengths leave both fields empty.
                if (strId.length() == 10) {
                    txIPhoneNo2.setText(strId.subSequence(3, 6));
                    txIPhoneNo3.setText(strId.subSequence(6, 10));
                } else if (strId.length() == 11) {
                    txIPhoneNo2.setText(strId.subSequence(3, 7));
                    txIPhoneNo3.setText(strId.subSequence(7, 11));
                }
            }

            btnNavLeft.setOnClickListener(this);
            btnPayment.setOnClickListener(this);
        } catch (Exception e) {

            // 로깅
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        try {

            // Read on every click. If the extra is absent the value is null, no code matches, and
            // no message is sent.
            String strHistoryCode = getIntent().getStringExtra("HISTORY_CD");

            switch (v.getId()) {
                case R.id.btn_NavLeft:

                    // 결제화면 취소
                    if ("31505".equals(strHistoryCode)) {
                        HistoryTran.getInstance().msgTrSend("31507"); // 전문
                    } else if ("31508".equals(strHistoryCode)) {
                        HistoryTran.getInstance().msgTrSend("31510");
                    } else if ("31511".equals(strHistoryCode)) {
                        HistoryTran.getInstance().msgTrSend("31513");
                    } else if ("31514".equals(strHistoryCode)) {
                        HistoryTran.getInstance().msgTrSend("31516");
                    }

                    // Runs whether or not a cancel message was sent.
                    onBackPressed();
                    break;
                case R.id.btn_Payment:

                    // 결제 요청
                    if ("31505".equals(strHistoryCode)) {
                        HistoryTran.getInstance().msgTrSend("31506"); // 전문
                    } else if ("31508".equals(strHistoryCode)) {
                        HistoryTran.getInstance().msgTrSend("31519");
                    } else if ("31511".equals(strHistoryCode)) {
                        HistoryTran.getInstance().msgTrSend("31512");
                    } else if ("31514".equals(strHistoryCode)) {
                        HistoryTran.getInstance().msgTrSend("31515");
                    }

                    Intent intent = getIntent();

                    TextView txtPackageNm = (TextView) findViewById(R.id.tv_PackageName);
                    EditText txtEmail = (EditText) findViewById(R.id.et_Email);
                    TextView txtAmt = (TextView) findViewById(R.id.et_Amt);
                    Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
                    EditText editHp2 = (EditText) findViewById(R.id.et_HpNo2);
                    EditText editHp3 = (EditText) findViewById(R.id.et_HpNo3);
                    // The spinner prefix is always three characters, so the later length check
                    // needs at least six digits across the two fields.
                    String strHpNo = spinner1.getSelectedItem().toString()
                            + editHp2.getText().toString() + editHp3.getText().toString();
                    String strEmail = txtEmail.getText().toString().trim();

                    // 연락처 체크
                    if (strHpNo.trim().length() < 9) {
                        BizDlgAlert.Alert(STMO_2231.this, "\uc54c\ub9bc",
                                "\ud734\ub300\ud3f0\ubc88\ud638\ub97c \uc785\ub825\ud574 \uc8fc\uc2ed\uc2dc\uc624.");
                        return;
                    }

                    // 이메일 체크
                    if (strEmail.length() == 0) {
                        BizDlgAlert.Alert(STMO_2231.this, "\uc54c\ub9bc",
                                "\uc774\uba54\uc77c\uc744 \uc785\ub825\ud574 \uc8fc\uc2ed\uc2dc\uc624.");
                        return;
                    }

                    if (!ComUtil.isValidEmail(strEmail)) {
                        BizDlgAlert.Alert(STMO_2231.this, "\uc54c\ub9bc",
                                "\uc62c\ubc14\ub978 \uc774\uba54\uc77c \ud615\uc2dd\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
                        return;
                    }

                    // 회원정보
                    JSONObject jMemberObject = new JSONObject(
                            mMemoryPreference.getSaltUserInfo());
                    // strEmail was already read from the field, so the request carries the typed
                    // address; this only changes what the field shows.
                    if (jMemberObject.has("ID_EMAIL")) {
                        txtEmail.setText(jMemberObject.getString("ID_EMAIL"));
                    }

                    /* param */
                    HashMap<String, Object> jsonData = new HashMap<String, Object>();
                    // Both USER_ID and MALLUSERID take the same stored user id.
                    jsonData.put("USER_ID", mMemoryPreference.getUserId_2());
                    jsonData.put("PAY_TYPE", mPayType); // 결제타입
                    jsonData.put("GOODS_NAME", txtPackageNm.getText().toString()); // 상품명
                    jsonData.put("GOODS_CNT", "1"); // 갯수
                    jsonData.put("MALLUSERID", mMemoryPreference.getUserId_2());
                    jsonData.put("BUYERNAME", mMemoryPreference.getUserNm());
                    jsonData.put("BUYERTEL", strHpNo);
                    jsonData.put("BUYEREMAIL", strEmail);
                    jsonData.put("SELPRODCODE", mSelPkgCode);
                    jsonData.put("AUTO_APP_YN", "N");
                    jsonData.put("PAGE_TYPE", "M");
                    // AMT is the displayed text as produced by Convert.strAmount, not a raw
                    // number.
                    jsonData.put("AMT", txtAmt.getText().toString());

                    // 추가
                    if ("04".equals(mProdGbn)) {
                        // A JSONArray is put into the map, so makeJsonData nests it unchanged
                        // rather than rebuilding it.
                        JSONArray jArray = new JSONArray(mProdList);
                        jsonData.put("PROD_LIST", jArray);
                    }

                    // Returns null if conversion fails; that null is then passed on as the
                    // parameter extra.
                    String strParam = makeJsonData(jsonData);

                    // For "0" only, the request is also attached as jReqData; the PG_* extras
                    // below are added on both paths.
                    if ("0".equals(mPayType)) {
                        // 직접결제 인증
                        intent.setClass(STMO_2231.this, STMO_2233.class);
                        // STMO_2233, and STMO_2232 after it, read the request as jReqData.
                        intent.putExtra("jReqData", strParam);
                    } else {
                        // PG사 결제 인증
                        intent.setClass(STMO_2231.this, PgPayment.class);
                    }

                    // The Intent is this activity's own, retargeted by setClass. The original
                    // extras such as PREV_DATA and HISTORY_CD go along with the new ones, and
                    // later getIntent calls here see the added extras too.
                    intent.putExtra("PG_TITLE", "\ubaa8\ubc14\uc77c \uacb0\uc7ac"); // 타이틀
                    intent.putExtra("PG_URL", "https://pg.payhost.example:443/SALT_CCTV_005.vt"); // URL
                    intent.putExtra("PG_PARAM", strParam); // 파라미터
                    intent.putExtra("PG_PACKAGE", "com.dranodex.saltmobile.ui.link.STMO_2230"); // 취소시
                    intent.putExtra("PG_REQ_PACKAGE", "com.dranodex.saltmobile.ui.link.STMO_2231"); // 재요청시
                    intent.putExtra("PG_PACKAGE_SUCCESS", "com.dranodex.saltmobile.ui.link.STMO_2232"); // 성공시

                    // The result comes back in onActivityResult under REQUESTCODE_REQUEST_PAY.
                    startActivityForResult(intent, REQUESTCODE_REQUEST_PAY);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

            // 로깅
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        try {

            // rBtn_1 gives "9", rBtn_2 gives "1" and rBtn_3 gives "0"; any other id, such as -1
            // when the group is cleared, leaves mPayType unchanged.
            switch (checkId) {
                case R.id.rBtn_1:
                    mPayType = "9";
                    break;

                case R.id.rBtn_2:
                    mPayType = "1";
                    break;
                case R.id.rBtn_3:
                    mPayType = "0";
                    break;
            }
        } catch (Exception e) {

            // 로깅
            e.printStackTrace();
        }
    }

    /**
     * 휴대폰 번호 앞자리 스피너 세팅
     */
    private void setHpSpinner() {
        try {
            // A new list is built on each call, so the spinner and the lookup in onCreate always
            // share one instance.
            mHpArraylist = new ArrayList<String>();
            mHpArraylist.add("010");
            mHpArraylist.add("011");
            mHpArraylist.add("016");
            mHpArraylist.add("017");
            mHpArraylist.add("018");
            mHpArraylist.add("019");

            // custom source를 가지는 Adapter를 생성한다.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(STMO_2231.this,
                    R.layout.link_0201_spinner_item, mHpArraylist);

            Spinner spinner = (Spinner) findViewById(R.id.spinner1);
            // Setting the adapter resets the selection to the first item, "010", until onCreate
            // selects the member's prefix.
            spinner.setAdapter(adapter);

            // Spinner에 item이 선택 되었을 때 호출 되는 이벤트 메소드를 설정 한다
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {

            // 로깅
            e.printStackTrace();
        }
    }

    /**
     * 서식 JSON
     * 
     * @param jsonData
     * @return
     */
    private String makeJsonData(HashMap<String, Object> jsonData) {
        // Builds one JSON object from the map. java.util.List values become arrays of objects,
        // each made from a HashMap, and every other value is put as-is. Key order follows HashMap
        // iteration, which has no fixed order.
        JSONObject outerObject = new JSONObject();
        try {
            for (String key : jsonData.keySet()) {
                // A JSONArray is not a java.util.List, so PROD_LIST takes the else branch.
                if (jsonData.get(key) instanceof List) {
                    JSONArray jArray = new JSONArray();
                    // Each element is cast to HashMap; an element of another type throws
                    // ClassCastException, which the catch turns into a null result.
                    for (HashMap<String, Object> objMap : (List<HashMap<String, Object>>) jsonData
                            .get(key)) {
                        JSONObject innerObject = new JSONObject();
                        for (String subKey : objMap.keySet()) {
                            innerObject.put(subKey, objMap.get(subKey));
                        }
                        jArray.put(innerObject);
                    }
                    outerObject.put(key, jArray);
                } else {
                    outerObject.put(key, jsonData.get(key));
                }
            }
        } catch (Exception e) {

            // 로깅
            e.printStackTrace();
            // Any failure discards the partly built object, so callers get null instead of a
            // partial JSON string.
            outerObject = null;
        }
        return (outerObject == null) ? null : outerObject.toString();
    }

    /**
     * 결제 결과 처리
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed payment leaves this screen open so the user can retry.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUESTCODE_REQUEST_PAY:
                try {

                    // Only a successful result for REQUESTCODE_REQUEST_PAY closes this screen; any
                    // other request code is ignored.
                    finish();

                } catch (Exception e) {

                    // 로깅
                    e.printStackTrace();

                }
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // This runs for every key press, but the cancel message is sent only for Back when a
        // listed HISTORY_CD is present.
        String strHistoryCode = (keyCode == KeyEvent.KEYCODE_BACK)
                ? getIntent().getStringExtra("HISTORY_CD") : null;
        // 결제화면 취소
        if ("31505".equals(strHistoryCode)) {
            HistoryTran.getInstance().msgTrSend("31507"); // 전문
        } else if ("31508".equals(strHistoryCode)) {
            HistoryTran.getInstance().msgTrSend("31510");
        } else if ("31511".equals(strHistoryCode)) {
            HistoryTran.getInstance().msgTrSend("31513");
        } else if ("31514".equals(strHistoryCode)) {
            HistoryTran.getInstance().msgTrSend("31516");
        }

        // The key is never consumed here, so the superclass still handles Back normally after the
        // message is sent.
        return super.onKeyDown(keyCode, event);
    }
}
