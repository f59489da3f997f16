/*
 * Shows the signed-in member's account and company details and offers two buttons that open the
 * withdrawal screen and the info-change screen. setUserInfo reads each value from the
 * MemoryPreferenceDelegator singleton, formats some of them and copies them into their TextViews.
 * It runs from onCreate and again from every onResume, so on first display it runs twice, and on
 * later returns the screen shows whatever the store holds at that time. Nothing is written back to
 * the store from here.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

public class Link_0801_tab0_userInfo_10000 extends GateViewActivity implements View.OnClickListener  {


    private Button   mBtnMemberLeave, mBtnModifyInfo;
    private EditText mEtPwd;
    private LinearLayout mLl_Pwd;

    private ComTran mComTran;
    private TextView mTv_CompIdx, mTv_UserId, mTv_Pwd, mTv_UserNm, mTv_HpNo, mTv_CompNo, mTv_CompNm, mTv_PhoneNo, mTvZipCd, mTvAddress1, mTvAddress2, mTv_BizLicense;

    private String mCompIdx  = "";
    private String mAddressType = "2";

    private String mMembId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //화면 캡쳐 방지
        try {
            // Any failure to set the secure-window flag is swallowed, so the layout is still
            // shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
        }

        setContentView(R.layout.link_0801_tab1_userinfo_10000);

        mComTran = new ComTran(this);
        // mMemoryPreference is inherited rather than declared here; it must be set before
        // setUserInfo runs below, or the first getter call throws and is caught there.
        mMemoryPreference = MemoryPreferenceDelegator.getInstance();

        mTv_UserId         = (TextView) findViewById(R.id.tv_UserId);
        mLl_Pwd            = (LinearLayout) findViewById(R.id.ll_Pwd);
        mTv_Pwd            = (TextView) findViewById(R.id.tv_Pwd);
        mTv_UserNm         = (TextView) findViewById(R.id.tv_UserNm);
        mTv_HpNo           = (TextView) findViewById(R.id.tv_HpNo);
        mTv_CompNo         = (TextView) findViewById(R.id.tv_CompNo);
        mTv_CompIdx        = (TextView) findViewById(R.id.tv_CompIdx);
        mTv_CompNm         = (TextView) findViewById(R.id.tv_CompNm);
        mTv_PhoneNo        = (TextView) findViewById(R.id.tv_PhoneNo);

        mTvZipCd          = (TextView) findViewById(R.id.tvZipCd);
        mTvAddress1       = (TextView) findViewById(R.id.tvAddress1);
        mTvAddress2       = (TextView) findViewById(R.id.tvAddress2);
        mTv_BizLicense    = (TextView) findViewById(R.id.tv_bizLicense);


        //버튼 이벤트 등록
        mBtnMemberLeave       = (Button) findViewById(R.id.btn_MemberLeave);
        mBtnModifyInfo        = (Button) findViewById(R.id.btn_ModifyInfo);

        // Both buttons go to this class's onClick, which chooses the action by view id.
        mBtnMemberLeave.setOnClickListener(this);
        mBtnModifyInfo.setOnClickListener(this);

        //유저 정보 셋팅
        setUserInfo();
    }

    private void setUserInfo(){

        //유저 정보 셋팅
        try {
            // If any call in this block throws, for example trim on a null zip code, the later
            // setText calls are skipped and the fields already set keep their new text.
            String compNo    = Convert.formatCorpNo(mMemoryPreference.getCompNo());
            // The company index is wrapped in square brackets, so 12 becomes "[12]"; a null index
            // becomes "[null]".
            String compIdx   = "[" + mMemoryPreference.getCompIdx() + "]";
            String userId    = mMemoryPreference.getUserId_2();
            String pwd       = mMemoryPreference.getPwd();
            String userNm    = mMemoryPreference.getUserNm();
            String hpNo      = mMemoryPreference.getHpNo();
            String compNm    = mMemoryPreference.getIdDesc();
            String idRepNam  = mMemoryPreference.getRpreNam();
            String zipCd     = mMemoryPreference.getIDZipc();
            String address1  = mMemoryPreference.getIDAddr1();
            String address2  = mMemoryPreference.getIDAddr2();
            String address3  = mMemoryPreference.getIDEmail();
            String phoneNo   = Convert.formatTelNum(mMemoryPreference.getPhoneNo());
            String file_yn   = mMemoryPreference.getFileYn();

            mTv_UserId.setText(userId);
            mTv_Pwd.setText(pwd);
            mTv_UserNm.setText(userNm);
            mTv_HpNo.setText(hpNo);
            mTv_CompNo.setText(compNo);
            mTv_CompIdx.setText(compIdx);
            mTv_CompNm.setText(compNm);
            mTv_PhoneNo.setText(phoneNo);
            // Only the exact string "Y" counts as registered; null, "N" or a lowercase "y" all
            // show the unregistered label, and only that case turns the text red.
            mTv_BizLicense.setText("Y".equals(file_yn)?"등록":"미등록");  //사업자 등록증 파일 유무

            if(!("Y".equals(file_yn))) {  //미등록인 경우 빨간색으로 표시
                mTv_BizLicense.setTextColor(Color.parseColor("#ce3126"));
            }

            //우편번호/주소
            String trimmedZipCd = zipCd.trim().replace("-",""); //문자열 trim
            String resultCmd ="";
            // A raw six-character code gets a hyphen before its fourth character, so "123456"
            // becomes "123-456"; any other code is shown trimmed with all hyphens removed.
            if (zipCd.length() == 6) { //6글자(000000)
                StringBuilder sb = new StringBuilder();
                for (int i=0; i<6; i++) {
                    if ((i == 3))
                        sb.append("-");
                    sb.append(zipCd.charAt(i));
                }
                resultCmd = sb.toString();
            } else {
                resultCmd = trimmedZipCd;
            }

            mTvZipCd.setText(resultCmd);
            mTvAddress1.setText(address1);
            mTvAddress2.setText(address2);

        } catch(Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        // Refreshing before super.onResume keeps the text current each time the screen comes back
        // to the foreground, such as after either screen opened from onClick finishes.
        setUserInfo();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            switch(v.getId()) {
                case R.id.btn_MemberLeave:
                    // The new screen starts on top of this one; this screen is not finished and
                    // stays in the back stack.
                    startActivity(new Intent(this, Link_0801_tab0_userInfo_11000.class));
                    break;
                case R.id.btn_ModifyInfo:
                    startActivity(new Intent(this, Link_0801_tab0_userInfo_12000.class));
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
