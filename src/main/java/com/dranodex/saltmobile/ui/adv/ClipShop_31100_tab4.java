/*
 * Shows a three-choice screen for a clip shop: the first two radio buttons set the display flag,
 * and the third withdraws from the service and shows a memo field for the reason. The initial
 * choice comes from "disp_yn" in the shared clip shop info. Pressing Next sends SALT_CLIP_004 with
 * the flag, or SALT_CLIP_005 with the memo, through ComTran, which calls back msgTrRecv. On either
 * reply a confirmation dialog is shown, and closing it returns to the ClipShop screen.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClipShop_31100_tab4 extends GateViewActivity implements View.OnClickListener, BizInterface, RadioGroup.OnCheckedChangeListener {

    private String mStrParams = null;

    private ComTran mComTran;

    private final int REQCD_LOGIN = 0;
    private final int REQCD_SBIZ = 1;
    private final int REQCD_UPDATEUSERINFO = 10;

    private TextView mTvAddress1;
    private TextView mTvAddress2;
    private TextView mTvPhoneNo;
    private TextView mTvCsName;
    private TextView mTvZipCd;
    private TextView mTvCompNm;

    private String mAddressType = "2";
    private TextView mTvCompNo;
    private RadioGroup mRbtn_Group;
    private EditText mEt_BreakReason;
    private ArrayList<String> mCateArraylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.clipshop_31100_tab4);
            mComTran = new ComTran(ClipShop_31100_tab4.this);

            mRbtn_Group = (RadioGroup) findViewById(R.id.rBtn_Group);
            mEt_BreakReason = (EditText) findViewById(R.id.et_BreakReason);

            mRbtn_Group.setOnCheckedChangeListener(this);

            // disp_yn picks the preselected radio: "Y" checks the first child and "N" the second;
            // any other value leaves nothing checked by this code.
            JSONObject jsonObject = mMemoryPreference.getJObjClipShopInfo();
            String dispYn = jsonObject.getString("disp_yn");
            switch (dispYn) {
                case "Y":
                    ((RadioButton) mRbtn_Group.getChildAt(0)).setChecked(true);
                    break;
                case "N":
                    ((RadioButton) mRbtn_Group.getChildAt(1)).setChecked(true);
                    break;
            }
            // Called with rBtn_1 whatever button was preselected, so the memo field always starts
            // hidden; only a later choice of the third button shows it.
            onCheckedChanged(mRbtn_Group, R.id.rBtn_1);

        } catch (Exception e) {
            // A missing "disp_yn" key or a layout lookup failure ends here, leaving the screen
            // partly set up but open.
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {

        try{

            Intent intent = getIntent();
            switch (v.getId()) {
                case R.id.btn_Next:

                    // The checked button's child position chooses the request: 0 or 1 sends
                    // SALT_CLIP_004, 2 sends SALT_CLIP_005, and any other index sends nothing.
                    switch(mRbtn_Group.indexOfChild(findViewById(mRbtn_Group.getCheckedRadioButtonId()))) {
                        case 0:
                        case 1:
                            msgTrSend ( "SALT_CLIP_004" );
                            break;
                        case 2:
                            msgTrSend ( "SALT_CLIP_005" );
                            break;
                    }

                    break;
            }

        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Only the withdrawal choice needs a typed reason, so the memo field is visible for rBtn_3
        // alone.
        switch(checkedId) {
            case R.id.rBtn_1:
                mEt_BreakReason.setVisibility(View.GONE);
                break;
            case R.id.rBtn_2:
                mEt_BreakReason.setVisibility(View.GONE);
                break;
            case R.id.rBtn_3:
                mEt_BreakReason.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void msgTrError(String trCode, Object data) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trCode, Object data) {

    }

    @Override
    public Boolean msgTrSend(String trCode) {
        // Returns false if any step throws, for example when COMPNO or COMPIDX is missing from the
        // salt user info; true only means the request was handed to mComTran, not that it
        // succeeded.
        try {
            if("SALT_CLIP_004".equals(trCode)) {
                JSONObject mJObjSaltInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
                String USER_ID = mJObjSaltInfo.getString("USER_ID");
                String COMPNO = mJObjSaltInfo.getString("COMPNO");
                String COMPIDX = mJObjSaltInfo.getString("COMPIDX");

                // The radio position maps straight into this array: position 0 gives "Y" and 1
                // gives "N". onClick only routes positions 0 and 1 here, so the index stays inside
                // the two entries.
                String[] REPRE_MDC_GBN_ARRAY = {"Y", "N"};
                int pos = mRbtn_Group.indexOfChild ( findViewById ( mRbtn_Group.getCheckedRadioButtonId ( ) ) );
                String REPRE_MDC_GBN = REPRE_MDC_GBN_ARRAY[pos];

                JSONObject reqJson = new JSONObject();
                reqJson.put ( "disp_yn", REPRE_MDC_GBN );

                JSONObject param = new JSONObject ( );
                // The USER_ID sent comes from getUserId_2, not from the value read out of the salt
                // user info above.
                param.put ( "USER_ID",  mMemoryPreference.getUserId_2() );
                param.put ( "COMPNO", COMPNO );
                param.put ( "COMPIDX", COMPIDX );
                // REQ_JSON is nested as an object, so param.toString() emits it inline, e.g.
                // "REQ_JSON":{"disp_yn":"N"}.
                param.put ( "REQ_JSON", reqJson );

                mComTran.msgTrSend(trCode, param.toString());
            }else if("SALT_CLIP_005".equals(trCode)) {

                JSONObject mJObjSaltInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
                String USER_ID = mJObjSaltInfo.getString("USER_ID");
                String COMPNO = mJObjSaltInfo.getString("COMPNO");
                String COMPIDX = mJObjSaltInfo.getString("COMPIDX");

                JSONObject param = new JSONObject ( );
                param.put ( "USER_ID",  mMemoryPreference.getUserId_2() );
                param.put ( "COMPNO", COMPNO );
                param.put ( "COMPIDX", COMPIDX );
                // The memo is sent exactly as typed and may be an empty string.
                param.put ( "BREAK_MEMO", mEt_BreakReason.getText ().toString() );

                mComTran.msgTrSend(trCode, param.toString());
            }

        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String trCode, Object msgObj) {

        // Both replies end the same way: a one-button confirmation dialog whose button returns to
        // the main screen. The isFinishing check keeps a dialog from being shown on an activity
        // that is closing. Other trCodes are ignored.
        if("SALT_CLIP_004".equals(trCode)) {

            if(!isFinishing()) {
                new BizDialogComm(ClipShop_31100_tab4.this)
                        .setTitle("확인")
                        .setMessage("노출 여부 신청이 완료 되었습니다.")
                        .setNeutralText("확인")
                        .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                            @Override
                            public void onClick(BizDialogComm dialog) {
                                dialog.dismiss();
                                returnServiceMain ();
                            }
                        }).show();
            }

        }else if("SALT_CLIP_005".equals(trCode)) {

            if(!isFinishing()) {
                new BizDialogComm(ClipShop_31100_tab4.this)
                        .setTitle("확인")
                        .setMessage("서비스 철회가 완료 되었습니다.")
                        .setNeutralText("확인")
                        .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                            @Override
                            public void onClick(BizDialogComm dialog) {
                                dialog.dismiss();
                                returnServiceMain ();
                            }
                        }).show();
            }

        }

    }

    private void returnServiceMain() {
        Intent intent = new Intent(ClipShop_31100_tab4.this, ClipShop.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing ClipShop in the task is brought forward with
        // every activity above it, this one included, finished. The existing instance gets the
        // intent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity (intent);
    }


}
