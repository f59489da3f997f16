/*
 * Lets the member enter a reason and withdraw their membership. While the member types, a counter
 * shows how many of 200 characters remain. The withdraw button shows a confirm dialog that cannot
 * be cancelled. Confirming calls msgTrSend, which puts the stored user id and the reason into a
 * parameter map and passes it to ComTran as transaction SALT_MEMB_010. The reply is handled in
 * msgTrRecv, a BizInterface callback, which shows a completion dialog and then returns to
 * MainActivity_renew with a logout extra.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.HashMap;

public class Link_0801_tab0_userInfo_11000 extends GateViewActivity implements View.OnClickListener, BizInterface {

    private Button  mBtnBreak, mBtnCancel;
    private ComTran mComTran;
    private EditText mEt_BreakReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_0801_tab1_userinfo_11000);

            mComTran = new ComTran(this);
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();

            mEt_BreakReason = (EditText) findViewById(R.id.et_BreakReason);
            mBtnBreak = (Button) findViewById(R.id.btn_Break);
            mBtnCancel = (Button) findViewById(R.id.btn_Cancel);

            mBtnBreak.setOnClickListener(this);
            mBtnCancel.setOnClickListener(this);

            mEt_BreakReason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    TextView mTvTextCounter = (TextView) findViewById(R.id.tv_textCounter);
                    // The counter is recomputed from the whole field on each change, so 150 typed
                    // characters shows "50자"; the counter view is looked up again on every
                    // keystroke.
                    mTvTextCounter.setText(String.valueOf(200 - mEt_BreakReason.getText().toString().length()) + "자");
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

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
            switch(v.getId()) {
                //회원 탈퇴
                case R.id.btn_Break:

                    //회원 탈퇴 알럿창 띄우기
                    BizDialogComm dialogComm = new BizDialogComm(this)
                            .setTitle("알림")
                            .setMessage("회원 탈퇴를 하시겠습니까?")
                            .setCancelText("취소")
                            .setConfirmText("확인")
                            .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm dialog) {
                                    dialog.dismiss();
                                    // The dialog is dismissed first, and then the request goes out
                                    // through this class's own msgTrSend.
                                    msgTrSend("SALT_MEMB_010");
                                }
                            });
                    // With cancelable off, the back key and outside taps cannot close the dialog,
                    // so it closes only through one of its two buttons.
                    dialogComm.setCancelable(false);
                    dialogComm.show();

                    break;

                //취소
                case R.id.btn_Cancel:
                    // Cancel just closes this screen and returns to whatever is below it in the
                    // back stack.
                    finish();
                    break;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public Boolean msgTrSend(String trCode) {
        try {
            switch(trCode) {
                case "SALT_MEMB_010":
                    // TR Param 설정
                    EditText tv = (EditText) findViewById(R.id.et_BreakReason);
                    String userId    = mMemoryPreference.getUserId_2();
                    // The field is looked up again by id instead of using mEt_BreakReason, but
                    // both refer to the same view; the text is sent as typed, so an empty reason
                    // goes out as an empty string.
                    String breakmemo = tv.getText().toString();

                    HashMap<String, Object> param = new HashMap<String, Object>();

                    // USER_ID and BREAK_MEMO are the parameter keys this request sends to ComTran.
                    param.put("USER_ID", userId);
                    param.put("BREAK_MEMO", breakmemo);

                    // TR 전송
                    mComTran.msgTrSend(trCode, param);
                break;
            }
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String trCode, Object data) {

        try {
            // Only replies for SALT_MEMB_010 are handled; any other trCode is ignored.
            if ("SALT_MEMB_010".equals(trCode) ) {

                // 탈퇴가 완료되었습니다 알럿창 띄우기
                if(!isFinishing())  {
                    new BizDialogComm(this)
                            .setTitle("알림")
                            .setMessage("회원 탈퇴가 완료되었습니다")
                            .setNeutralText("확인")
                            .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm dialog) {
                                    dialog.dismiss();

                                    Intent intent = new Intent(Link_0801_tab0_userInfo_11000.this, MainActivity_renew.class);
                                    // With CLEAR_TOP and SINGLE_TOP, if MainActivity_renew is
                                    // already in the task, every activity above it, this screen
                                    // included, is removed, and the existing instance gets the
                                    // intent instead of a new one being created.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // The LOGOUT extra, with value MENU_BAR, is passed for
                                    // MainActivity_renew to read.
                                    intent.putExtra("LOGOUT","MENU_BAR");
                                    startActivity(intent);

                                }
                            })
                            .show();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so when this callback runs the screen does nothing and stays open.
     */
    @Override
    public void msgTrNotFound(String trCode, Object data) {

    }

    @Override
    public void msgTrError(String trCode, Object data) throws Exception {

    }
}
