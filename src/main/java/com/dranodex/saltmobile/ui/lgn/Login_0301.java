/*
 * Runs a password-change screen: the user id comes from the launching intent's "ID" extra, and
 * three fields hold the current password, the new password and its confirmation. Pressing OK hides
 * the keyboard and calls msgTrSend("SALT_MEMB_009"), which runs the new password through an
 * ordered chain of checks before sending it through ComTran. When the response reaches msgTrRecv,
 * the screen first sends "SALT_TERMS_002" if a "TERMS_LIST" extra was passed, then calls
 * postChangePassword. postChangePassword clears the saved login preferences and returns to
 * Login_0101.
 */
package com.dranodex.saltmobile.ui.lgn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

// 로그인 - 비밀번호 변경
public class Login_0301 extends GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Built with this activity as its BizInterface, so transactions started here report back
     * through msgTrRecv, msgTrError and msgTrNotFound.
     */
    private ComTran mComTran;

    private TextView mTvUserId;
    /**
     * By use: field 1 is sent as CURR_PW and is never checked locally, field 2 is validated and
     * sent as NEW_PW, and field 3 only has to equal field 2.
     */
    private EditText mEtPwdNo1, mEtPwdNo2, mEtPwdNo3;
    private InputMethodManager mImm;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings while
            // passwords are typed.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            setContentView(R.layout.login_0301);
            mComTran = new ComTran(this);
            mTvUserId = (TextView) findViewById(R.id.tv_UserId);
            mEtPwdNo1 = (EditText) findViewById(R.id.et_Pwd1);
            mEtPwdNo2 = (EditText) findViewById(R.id.et_Pwd2);
            mEtPwdNo3 = (EditText) findViewById(R.id.et_Pwd3);
            Button btn_Ok = (Button) findViewById(R.id.btn_SaveOk);
            Button btn_Cancel = (Button) findViewById(R.id.btn_SaveCancel);
            mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // Without the "ID" extra the id view keeps its layout text, and the empty-id check in
            // msgTrSend blocks sending.
            if (getIntent().hasExtra("ID")) {
                mTvUserId.setText(getIntent().getStringExtra("ID"));
            }
            btn_Ok.setOnClickListener(this);
            btn_Cancel.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onClick(View and_who) {
        try {
            switch (and_who.getId()) {
                case R.id.btn_SaveOk: {
                    // Only the focused field holds the keyboard, so the keyboard is hidden through
                    // that field's window token before any alert dialog opens.
                    if (mEtPwdNo1.hasFocus()) {
                        mImm.hideSoftInputFromWindow(mEtPwdNo1.getWindowToken(), 0);
                    }
                    if (mEtPwdNo2.hasFocus()) {
                        mImm.hideSoftInputFromWindow(mEtPwdNo2.getWindowToken(), 0);
                    }
                    if (mEtPwdNo3.hasFocus()) {
                        mImm.hideSoftInputFromWindow(mEtPwdNo3.getWindowToken(), 0);
                    }
                    msgTrSend("SALT_MEMB_009");
                    break;
                }
                case R.id.btn_SaveCancel:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 공통 함수_CallBack////////////////////////////////////////////////////////////////////////////////
     */

    @Override
    public Boolean msgTrSend(String msgCode) {

        try {

            // Each check shows its own alert and returns true. True therefore means the request
            // was handled, not that it was valid, and only an exception returns false. Order
            // matters because only the first failing rule is reported.
            if ("SALT_MEMB_009".equals(msgCode)) {

                String strId = mTvUserId.getText().toString();
                String strPass1 = mEtPwdNo2.getText().toString();
                String strPass2 = mEtPwdNo3.getText().toString();


                if (strId.length() == 0) {
                    BizDlgAlert.Alert(Login_0301.this, "알림", "아이디를 입력해 주십시오.");
                    return true;
                }
                if (strPass1.length() == 0) {
                    BizDlgAlert.Alert(Login_0301.this, "알림", "비밀번호를 입력해 주십시오.");
                    return true;
                }
                // Length is counted in UTF-16 chars, so "abc1234" (7) passes and "abc123" (6)
                // fails.
                if (strPass1.length() < 7) {
                    BizDlgAlert.Alert(Login_0301.this, "알림", "비밀번호는 7자리 이상입니다.");
                    return true;
                }
                // Rejects the password when either Convert result is empty, matching the alert's
                // demand for both letters and digits.
                if (Convert.getNumber(strPass1).length() == 0 || Convert.getCharacter(strPass1).length() == 0) {
                    BizDlgAlert.Alert(Login_0301.this, "알림", "비밀번호는 문자와 숫자를 포함해야 합니다.");
                    return true;
                }
                if(!isValidPassword1(strPass1)){
                    BizDlgAlert.Alert(Login_0301.this, "알림", "비밀번호는 3자 이상이 반복되는 문자 및 숫자는 사용하실 수 없습니다.");
                    return true;
                }
                if(!isValidPassword2(strPass1)){
                    BizDlgAlert.Alert(Login_0301.this, "알림", "비밀번호는 3자 이상의 연속으로 동일한 문자 및 숫자는 사용할 수 없습니다.");
                    return true;
                }
                if(!isValidPassword3(strPass1)){
                    BizDlgAlert.Alert(Login_0301.this, "알림", "비밀번호는 3자 이상의 연속된 문자 및 숫자는 사용할 수 없습니다.");
                    return true;
                }
                if(!isValidPassword4(strPass1)){
                    BizDlgAlert.Alert(Login_0301.this, "알림", "비밀번호는 3자 이상의 키보드 배열에 연속된 문자 및 숫자는 사용할 수 없습니다.");
                    return true;
                }
                // Checks 1 to 5 all slide a 3-character window over the password, so a password
                // shorter than 3 skips them; the length rule above already blocks that case.
                if(!isValidPassword5(strPass1, strId)){
                    BizDlgAlert.Alert(Login_0301.this, "알림", "비밀번호는 3자 이상의 아이디에 포한된 문자 및 숫자는 사용할 수 없습니다.");
                    return true;
                }

                if (strPass2.length() == 0) {
                    BizDlgAlert.Alert(Login_0301.this, "알림", "비밀번호확인을 입력해 주십시오.");
                    return true;
                }
                if (!strPass2.equals(strPass1)) {
                    BizDlgAlert.Alert(Login_0301.this, "알림", "비밀번호와 비밀번호확인이 일치 하지 않습니다.");
                    return true;
                }

                HashMap<String, Object> mItem = new HashMap<String, Object>();
                // Spaces inside the id are removed and trim strips other whitespace at the ends,
                // so "ab c " is sent as "abc".
                mItem.put("USER_ID", mTvUserId.getText().toString().replace(" ", "").trim());
                mItem.put("CURR_PW", mEtPwdNo1.getText().toString());
                mItem.put("NEW_PW", mEtPwdNo2.getText().toString());
                // TEMP_USER_YN is forwarded as-is only when the launching intent supplied it.
                if (getIntent().hasExtra("TEMP_USER_YN")) {
                    mItem.put("TEMP_USER_YN", getIntent().getStringExtra("TEMP_USER_YN"));
                }
                mComTran.msgTrSend(msgCode, mItem);
            } else if ("SALT_TERMS_002".equals(msgCode)){
                // Every literal "emptyUserId" in the terms list is replaced with the normalised
                // id. This branch is only reached from msgTrRecv after the "TERMS_LIST" extra was
                // confirmed.
                String strTermsUserList = getIntent().getStringExtra("TERMS_LIST").replace("emptyUserId", mTvUserId.getText().toString().replace(" ", "").trim());
                mComTran.msgTrSend(msgCode, strTermsUserList);
            }
        } catch (Exception e) {
            BizDlgAlert.Alert(Login_0301.this, "알림", "오류가 발생하였습니다.");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String msgCode, Object msgData) {
        try {
            if ("SALT_MEMB_009".equals(msgCode)) {
                // With a terms list, success is shown only after the second transaction answers.
                // Without one, it is shown right after the password change.
                if (getIntent().hasExtra("TERMS_LIST")) {
                    msgTrSend("SALT_TERMS_002");
                } else {
                    postChangePassword();
                }
            } else if ("SALT_TERMS_002".equals(msgCode)){
                postChangePassword();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String msgCode, Object msgData) throws Exception {

    }

    /**
     * Both preference keys are overwritten with empty strings before the dialog appears, so they
     * are cleared even if the user never taps the button.
     */
    private void postChangePassword(){
        PreferenceDelegator.getInstance(Login_0301.this).put("ID", "");
        PreferenceDelegator.getInstance(Login_0301.this).put("AUTO_LOGIN", "");
        new BizDialogComm(Login_0301.this).setTitle("알림").setMessage("비밀번호가 변경되었습니다.").setNeutralText("확인")
                .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                    @Override
                    public void onClick(BizDialogComm oDialog) {
                        oDialog.dismiss();
                        Intent intent = new Intent(Login_0301.this, Login_0101.class);
                        // CLEAR_TOP with SINGLE_TOP removes activities above an existing
                        // Login_0101 and delivers the intent to that instance instead of creating
                        // a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // 로그인 화면으로
                        Login_0301.this.startActivity(intent);
                        finish(); // 비밀번호 변경 액티비티 종료.
                    }
                }).show();
    }

    @Override
    public void msgTrNotFound(String msgCode, Object msgData) {

    }

    /**
     * Fails when any 3-character substring occurs twice, overlaps included. For "abcXabc", "abc"
     * has first index 0 and last index 4, so it fails. For "aaaa", "aaa" is found at 0 and 1, so
     * it fails too. The loop keeps running after a hit, but result never returns to true.
     */
    private boolean isValidPassword1(String pass){

        int len = pass.length();
        boolean result = true;

        for( int i=0; i < len - 2; i++){
            String sub = pass.substring(i, i+3);
            int firstIndex = pass.indexOf(sub);
            int lastIndex = pass.lastIndexOf(sub);
            if(lastIndex != firstIndex){
                result = false;
            }
        }
        return result;
    }

    /**
     * Catches a run of three identical characters that check 1 misses when the run occurs once: in
     * "xaaay" every window is unique, but "aaa" is found here.
     */
    private boolean isValidPassword2(String pass){

        int len = pass.length();
        boolean result = true;

        for(int i=0; i < len; i++) {
            String sub = pass.substring(i, i + 1);
            String temp = sub + sub + sub;
            if (pass.indexOf(temp) >= 0) {
                result = false;
            }
        }
        return result;
    }

    private boolean isValidPassword3(String pass){

        int len = pass.length();
        boolean result = true;
        // A window fails if it appears in these strings. "123" and "987" are in the digit string,
        // but "890" is not because 9 is not followed by 0. The letter string runs ascending and
        // descending in both cases, so "abc" and "CBA" fail while the mixed-case "aBc" passes.
        String compare = "012345678987654321";
        String alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZYXWVUTSRQPONMLKJIHGFEDCBAzyxwvutsrqponmlkjihgfedcba";

        for(int i = 0; i < len -2; i++){
            String sub = pass.substring(i, i + 3);
            if(compare.indexOf(sub) >= 0){
                result = false;
            }
            if(alpha.indexOf(sub) >= 0){
                result = false;
            }
        }
        return result;
    }

    private boolean isValidPassword4(String pass){

        int len = pass.length();
        boolean result = true;
        // Rows are separated by newlines so a window cannot join the end of one row to the start
        // of the next. Row order is checked forward and reversed, so "qwe" and "ewq" both fail.
        String en_normal = "qwertyuiop\nasdfghjkl\nzxcvbnm\nQWERTYUIOP\nASDFGHJKL\nZXCVBNM\nMNBVCXZ\nLKJHGFDSA\nPOIUYTREWQ\nmnbvcxz\nlkjhgfdsa\npoiuytrewq";
        // Holds the keyboard columns run top to bottom and in reverse, so windows like "qaz",
        // "wsx" and "zaq" fail.
        String en_chg = "qazwsxedcrfvtgbyhnujmQAZWSXEDCRFVTGBYHNUJMJUNHYBGTVFRCDEXSWZAQmjunhybgtvfrcdexswzaq";

        for(int i = 0; i < len -2; i++){
            String sub = pass.substring(i, i + 3);

            if(en_normal.indexOf(sub) >= 0){
                result = false;
            }
            if(en_chg.indexOf(sub) >= 0){
                result = false;
            }
        }
        return result;
    }

    private boolean isValidPassword5(String pass, String id){

        int len = pass.length();
        boolean result = true;

        // Fails when any 3-character window of the password appears anywhere in the id,
        // case-sensitively: with id "user01", the password "ser0x9" fails on "ser".
        for(int i = 0; i < len -2; i++){
            String sub = pass.substring(i, i + 3);

            if(id.indexOf(sub) >= 0){
                result = false;
            }
            if(id.indexOf(sub) >= 0){
                result = false;
            }
        }
        return result;
    }
}
