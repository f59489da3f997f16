/*
 * Collects a merchant's details for an installment application form, prefilled from the stored
 * user-info JSON, then validates them and sends them as one server transaction. onCreate loads a
 * raw XML menu table into mJSONMenuInfo, builds the phone-prefix spinner and prefills the fields,
 * and the address fields are later replaced in onDialogResult by the address dialog result.
 * Pressing Next calls msgTrSend, which checks the fields in order, stops at the first failing one
 * with an alert, and otherwise hands the parameters to ComTran. When msgTrRecv receives the same
 * transaction code, it builds a PARAMS JSON string, sets mStrMenuID and calls callMenu, which
 * opens the next screen described in the menu table.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.AddressSearch_Dlg;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 무이자할부 신청
 *
 */

public class CardCorpMarketting_21000 extends GateViewActivity implements View.OnClickListener, BizInterface {
    private EditText mEtCsName;
    private EditText mEtCompNo1;
    private EditText mEtCompNo2;
    private EditText mEtCompNo3;
    private EditText mEt_CompNm;
    private EditText mEt_Category;
    private EditText mEtHpNo2;
    private EditText mEtHpNo3;
    /**
     * Holds the postcode shown with a dash after prefill, for example "123-456", and receives the
     * dialog's postcd value after an address search.
     */
    private TextView mTvZipCd;
    private TextView mTvAddress1;
    private EditText mEtAddress2;

    private ComTran mComTran;
    /**
     * Overwritten by the "type" value from the address search result in onDialogResult.
     */
    private String mAddressType = "2";

    /**
     * List order equals spinner position, which lets onCreate turn a matched prefix index straight
     * into a spinner selection.
     */
    private ArrayList<String> mHpArraylist;
    private Spinner mSpinner1;

    /**
     * Request codes passed to startActivityForResult by callMenu (login) and by joinSalesReports
     * (STMO_1115).
     */
    private final int REQCD_LOGIN = 0;
    private final int REQCD_SBIZ = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.card_corp_marketting_21000_renew);
            // ComTran is built with this activity, which implements BizInterface.
            mComTran = new ComTran(this);

            mEtCsName = (EditText) findViewById(R.id.et_CsName);
            mEtCompNo1 = (EditText) findViewById(R.id.et_CompNo1);
            mEtCompNo2 = (EditText) findViewById(R.id.et_CompNo2);
            mEtCompNo3 = (EditText) findViewById(R.id.et_CompNo3);
            mEt_CompNm = (EditText) findViewById(R.id.et_CompNm);
            mEt_Category = (EditText) findViewById(R.id.et_Category);
            mSpinner1 = (Spinner)findViewById(R.id.spinner1);
            mEtHpNo2 = (EditText) findViewById(R.id.et_HpNo2);
            mEtHpNo3 = (EditText) findViewById(R.id.et_HpNo3);
            mTvZipCd = (TextView)findViewById(R.id.tvZipCd);
            mTvAddress1 = (TextView)findViewById(R.id.tvAddress1);
            mEtAddress2 = (EditText)findViewById(R.id.etAddress2);
            Button btnSearchAddress = (Button)findViewById(R.id.btnSearchAddress);

            Button btnNext = (Button) findViewById(R.id.btn_Next);

            btnNext.setOnClickListener(this);
            mTvZipCd.setOnClickListener(this);
            mTvAddress1.setOnClickListener(this);
            btnSearchAddress.setOnClickListener(this);

            // Loads the menu table that msgTrRecv later needs through callMenu.
            extractMenuInformations();

            //저장된 사용자 정보로 입력란을 채움.
            setHpSpinner();
            // org.json getString throws when a key is missing, and because all of onCreate is
            // inside one try, a missing key skips every prefill step after it.
            JSONObject jsonSaltUseInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
            mEtCsName.setText(jsonSaltUseInfo.getString("ID_DESC"));
            // COMPNO must hold at least 10 characters and is split 3-2-5, e.g. "1234567890" gives
            // "123", "45", "67890". A shorter value throws here and the rest of the prefill is
            // skipped.
            mEtCompNo1.setText(jsonSaltUseInfo.getString("COMPNO").substring(0,3));
            mEtCompNo2.setText(jsonSaltUseInfo.getString("COMPNO").substring(3,5));
            mEtCompNo3.setText(jsonSaltUseInfo.getString("COMPNO").substring(5,10));

            mEt_CompNm.setText(jsonSaltUseInfo.getString("ID_OWNER"));

            //휴대전화번호 앞3자리 스피너로 자동 선택
            String strHpNo = Convert.getNumber(jsonSaltUseInfo.getString("ID_MOBILE"));
            // Selects the entry equal to the first three digits. With no match, or fewer than
            // three digits, the spinner keeps its first entry, "010".
            for (int i = 0; i < mHpArraylist.size(); i++) {
                if (strHpNo.startsWith(mHpArraylist.get(i))) {
                    mSpinner1.setSelection(i);
                }
            }

            // Ten digits split 3-3-4 and eleven split 3-4-4, for example "01012345678" gives
            // "1234" and "5678". Any other length leaves both fields empty.
            if(strHpNo.length()==10) {

                mEtHpNo2.setText(strHpNo.subSequence(3,6));
                mEtHpNo3.setText(strHpNo.subSequence(6,10));
            }else if(strHpNo.length()==11) {
                mEtHpNo2.setText(strHpNo.subSequence(3,7));
                mEtHpNo3.setText(strHpNo.subSequence(7,11));
            }


            if(jsonSaltUseInfo.has("ID_ZIPC")){
                // Dashes are removed before the length check. Exactly six digits are shown as
                // "123-456", while other lengths such as five digits are shown unchanged.
                String strZipCd = jsonSaltUseInfo.getString("ID_ZIPC").trim();
                strZipCd = strZipCd.replace("-", "");
                if(strZipCd.length() == 6){
                    strZipCd = strZipCd.subSequence(0, 3) + "-" + strZipCd.subSequence(3, 6);
                }
                mTvZipCd.setText(strZipCd);
            }

            // Unlike ID_ZIPC, these keys are read without a has check, so a missing key throws.
            mTvAddress1.setText(jsonSaltUseInfo.getString("ID_ADDR1"));
            mEtAddress2.setText(jsonSaltUseInfo.getString("ID_ADDR2"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = getIntent();
            switch (v.getId()) {
                // Only Next starts a send. Validation happens inside msgTrSend, not here.
                case R.id.btn_Next:
                    msgTrSend("SALT_CARD_MARKETING_001");
                    break;

                case R.id.btnSearchAddress:
                case R.id.tvZipCd:
                case R.id.tvAddress1:
                    AddressSearch_Dlg addrDlg = new AddressSearch_Dlg(this);
                    addrDlg.show();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //==============================================================================================
    private void extractMenuInformations() {
        // Reads the whole raw resource into one buffer, parses the XML into JSON, keeps the
        // menu_info_master element in mJSONMenuInfo and also stores its string in memory
        // preference. An IOException is swallowed without output, while a JSONException is
        // printed. In either case mJSONMenuInfo is not assigned here, and callMenu then returns
        // early if it is still null.
        InputStream in = getResources().openRawResource(R.raw.menu_info_master);
        try {
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();

            String response = new String(buffer, "UTF-8");     // 'UTF-8' for Korean String.
            JSONObject jsonResBody = (JSONObject) XML.toJSONObject(response).get("menu_info_master");
            mJSONMenuInfo = jsonResBody;
            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves mStrMenuID in the menu table and acts on its attributes. Each attribute missing
     * from the entry stays null. Callers must set mStrMenuID, and mStrParams when it is needed,
     * before calling.
     */
    public void callMenu(){
        String strLoginLevel = null;
        String strSBizGbn = null;
        String strViewType = null;
        String strTrCode = null;
        String strMenuInfoUrl = null;
        String strMenuSchemeUrl = null;
        String strCardCorpGbn = null;

        try {
            // Returns without action when the table was never loaded or has no entry for the
            // current menu id.
            if(mJSONMenuInfo == null)   return;
            if(mJSONMenuInfo.isNull(mStrMenuID))    return;

            JSONObject jsonMenuInfo = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
            strLoginLevel = jsonMenuInfo.has("c_login_level") ? jsonMenuInfo.getString("c_login_level") : null;
            strSBizGbn = jsonMenuInfo.has("c_sbiz_gbn") ? jsonMenuInfo.getString("c_sbiz_gbn") : null;
            strViewType = jsonMenuInfo.has("c_view_type") ? jsonMenuInfo.getString("c_view_type") : null;
            strTrCode = jsonMenuInfo.has("c_trcode") ? jsonMenuInfo.getString("c_trcode") : null;
            strMenuInfoUrl = jsonMenuInfo.has("c_menu_url") ? jsonMenuInfo.getString("c_menu_url") : null;
            strMenuSchemeUrl = jsonMenuInfo.has("c_scheme_url") ? jsonMenuInfo.getString("c_scheme_url") : null;
            strCardCorpGbn = jsonMenuInfo.has("c_cardcorp_gbn") ? jsonMenuInfo.getString("c_cardcorp_gbn") : null;
        } catch( JSONException e ){
            e.printStackTrace();
        }

        // For view type "2", c_menu_url is treated as a package name, and when no launch intent
        // exists for it, the market details page for that id is opened instead.
        if( strViewType.equals("2") && getPackageManager().getLaunchIntentForPackage(strMenuInfoUrl) == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="+strMenuInfoUrl));
            startActivity(intent);
        }else{

            // 로그인 및 매출조회 가입 여부 확인
            if ( "1".equals(strLoginLevel) && !"Y".equals(mMemoryPreference.getIsLogin()) ) {
                Intent intent = new Intent(this, Login_0101.class);
                startActivityForResult(intent, REQCD_LOGIN);
                return;
            }

            // An entry flagged "true" for c_sbiz_gbn needs the shared delegator's SBizYn to be
            // "Y". Otherwise joinSalesReports handles it, and the menu is not opened.
            if( "true".equals(strSBizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) ){
                joinSalesReports();
                return;
            }

            // The menu's transaction code, when present, is sent through HistoryTran before the
            // screen is opened.
            if(strTrCode != null)
                HistoryTran.getInstance().msgTrSend(strTrCode);

            try {
                // Only view type "0" opens a screen here. c_menu_url must be a fully qualified
                // class name, and mStrParams is attached as the PARAMS extra. A name that does not
                // resolve is printed and nothing opens.
                switch (strViewType) {
                    case "0":   // internal class
                        Intent intent = new Intent(this, Class.forName(strMenuInfoUrl));
                        intent.putExtra("PARAMS", mStrParams);
                        startActivity(intent);
                        break;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works in two stages: when SmtYn is not "Y", only an alert is shown. When SmtYn is "Y" but
     * SBizYn is not, a confirm dialog offers to open STMO_1115 with finish_mode "return" under
     * REQCD_SBIZ. When both are "Y", nothing happens.
     */
    @Override
    public void joinSalesReports() {
        if (! "Y".equals(mMemoryPreference.getSmtYn()) ) {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
        } else if (! "Y".equals(mMemoryPreference.getSBizYn())) {
            new AlertDialog.Builder(this)
                    .setTitle("알림")
                    .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                    .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(CardCorpMarketting_21000.this, STMO_1115.class);
                            intent.putExtra("finish_mode", "return");
                            startActivityForResult(intent, REQCD_SBIZ);
                        }


                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();

        }
    }

    // 핸드폰번호 앞자리 3자리 선택.
    private void setHpSpinner(){
        try {
            //핸드폰번호 앞에 3자리
            mHpArraylist = new ArrayList<String>();
            mHpArraylist.add("010");
            mHpArraylist.add("011");
            mHpArraylist.add("016");
            mHpArraylist.add("017");
            mHpArraylist.add("018");
            mHpArraylist.add("019");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    this, R.layout.link_0201_spinner_item, mHpArraylist);
            // Rebinds the same spinner id that onCreate already looked up, so this works whichever
            // of the two runs first.
            mSpinner1 = (Spinner)findViewById(R.id.spinner1);
            mSpinner1.setAdapter(dataAdapter);
            mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ##### SERVER API 호출
     * @param _trcode
     */
    @Override
    public Boolean msgTrSend(String _trcode) {
        try {
            // Only this code is handled, and any other code returns true without sending. Every
            // validation failure also returns true after its alert, so false means only that an
            // exception occurred.
            if ("SALT_CARD_MARKETING_001".equals(_trcode)) {
                //가맹점 상호 체크
                if (mEtCsName.getText().toString().length() == 0) {
                    BizDlgAlert.Alert(this, "알림", "가맹점명을 입력해 주십시오.");
                    return true;
                }

                //사업자등록번호 체크
                if ((mEtCompNo1.getText().toString()
                        + mEtCompNo2.getText().toString()
                        + mEtCompNo3.getText().toString()).trim().length() < 10) {
                    BizDlgAlert.Alert(this, "알림", "사업자번호는 10자리 입니다.");
                    return true;
                }

                if(mEt_CompNm.getText().toString().length() == 0) {
                    BizDlgAlert.Alert(this, "알림", "사업자명을 입력해 주십시오.");
                    return true;
                }

                if(mEt_Category.getText().toString().trim().length()==0) {
                    BizDlgAlert.Alert(this, "알림", "업종을 입력해 주십시오.");
                    return true;
                }

                //휴대전화번호 체크
                if (mEtHpNo2.getText().toString().length() < 3 || mEtHpNo3.getText().toString().length() < 4 ) {
                    BizDlgAlert.Alert(this, "알림", "휴대폰번호를 입력해 주십시오.");
                    return true;
                }

                //가맹점주소 체크
                if(mTvZipCd.getText().toString().length()==0 ||  mTvAddress1.getText().toString().length() ==0) {
                    BizDlgAlert.Alert(this, "알림", "가맹점주소를 입력해 주십시오.");
                    return true;
                }


                String strHpNo = null;
                // USER_ID, COMPIDX and ID_PHONE come from the stored user info, and the remaining
                // values are read from the form as currently shown.
                String jsonSaltUserInfo = mMemoryPreference.getSaltUserInfo();
                JSONObject jsonUserInfo = new JSONObject(jsonSaltUserInfo);
                String strUserId = jsonUserInfo.getString("USER_ID");
                String strCompNo =  (mEtCompNo1.getText().toString()
                        + mEtCompNo2.getText().toString()
                        + mEtCompNo3.getText().toString());
                String strCompIdx = jsonUserInfo.getString("COMPIDX");
                String strShopName = mEtCsName.getText().toString();
                String strUserName = mEt_CompNm.getText().toString();       //상호명(법인)이름(개인)
                String strCategory = mEt_Category.getText().toString(); //업태,업종
                String strPhoneNo = jsonUserInfo.getString("ID_PHONE"); //사장님 대표번호
                // The mobile number is the selected prefix plus the two typed parts, for example
                // "010"+"1234"+"5678" gives "01012345678".
                strHpNo = mSpinner1.getSelectedItem().toString();
                strHpNo += mEtHpNo2.getText().toString();
                strHpNo += mEtHpNo3.getText().toString();
                String strAddress1 = mTvAddress1.getText().toString();
                String strAddress2 = mEtAddress2.getText().toString();
                String strPostcd = Convert.getNumber(mTvZipCd.getText().toString().trim()); //우편번호

                HashMap<String, Object> param = new HashMap<>();
                try {
                    param.put("USER_ID", strUserId);
                    // STATE, MARKETING_CODE, the empty image fields and DUP_YN are fixed values
                    // sent with every submission from this screen.
                    param.put("STATE", "3");
                    param.put("MARKETING_CODE", "AB1");
                    param.put("COMPNO",strCompNo);
                    param.put("COMPIDX",strCompIdx);
                    param.put("SHOP_NAME",strShopName);
                    param.put("USERNAME",strUserName);
                    param.put("CATEGORY",strCategory);
                    param.put("PHONE_NO",strPhoneNo);
                    param.put("HP_NO",strHpNo);
                    param.put("ADDRESS_1", strAddress1);
                    param.put("ADDRESS_2", strAddress2);
                    param.put("ZIP_CODE", strPostcd);
                    param.put("IMG_SRC","");
                    param.put("IMG_NAME","");
                    param.put("DUP_YN", "N");

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                // The send is handed to ComTran and true is returned at once. The reply is handled
                // in msgTrRecv.
                mComTran.msgTrSend(_trcode, param);
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //server 호출후 데이터 받는 부분
    @Override
    public void msgTrRecv(String _trcode, Object _data) {
        try {
            JSONObject jsonTrcodeData = (JSONObject) _data;
            if ("SALT_CARD_MARKETING_001".equals(_trcode)) {
                String jsonSaltUserInfo = mMemoryPreference.getSaltUserInfo();
                JSONObject jsonUserInfo = new JSONObject(jsonSaltUserInfo);
                String strReceive = Convert.ComDate.today();
                String strShopName = mEtCsName.getText().toString();
                String strUserName = mEt_CompNm.getText().toString();
                String strPhoneNo = jsonUserInfo.getString("ID_PHONE"); //사장님 대표번호
                String strHpNo = mSpinner1.getSelectedItem().toString();
                strHpNo += mEtHpNo2.getText().toString();
                strHpNo += mEtHpNo3.getText().toString();

                JSONObject jsonParams = new JSONObject();
                jsonParams.put("JOIN_ALREADY", "FALSE");
                jsonParams.put("RECEIVE_DATE", strReceive);
                jsonParams.put("SERVICE_NAME", "무이자 할부 신청");
                jsonParams.put("SHOP_NAME", strShopName);
                jsonParams.put("USERNAME", strUserName);
                jsonParams.put("PHONE_NO", strPhoneNo);
                jsonParams.put("HP_NO", strHpNo);

                // mStrParams holds a JSON string with a single PARAMS key wrapping the summary,
                // and callMenu attaches it as the PARAMS intent extra.
                mStrParams = new JSONObject().put("PARAMS", jsonParams).toString();
                // The menu id must be set before callMenu, because callMenu looks up mStrMenuID in
                // the menu table.
                mStrMenuID = "CardCorpMarketting_22000";
                callMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String _trcode, Object _data) throws Exception {

    }

    @Override
    public void msgTrNotFound(String _trcode, Object _data) {

    }


    @Override
    public void onDialogResult(int nRequestCode, int nResultCode, JSONObject jsonData) {
        if (nResultCode != RESULT_OK) return;

        switch (nRequestCode) {
            case BizConst.reqCd.Comm.REQCD_SEARCH_ADDR:    //도로명 주소검색
                try {
                    mAddressType = ComUtil.getJsonStrValue(jsonData, "type");
                    mTvZipCd.setText(ComUtil.getJsonStrValue(jsonData, "postcd"));
                    mTvAddress1.setText(ComUtil.getJsonStrValue(jsonData, "address1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( resultCode != RESULT_OK )   return;
    }

}
