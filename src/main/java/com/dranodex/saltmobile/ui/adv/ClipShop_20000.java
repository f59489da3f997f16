/*
 * Terms-agreement screen for the ClipShop merchant flow. onCreate requests SALT_TERMS_001 for the
 * CLIP service, and msgTrRecv builds one row per returned term, splitting rows into a required and
 * an optional list and keeping each row's toggle in mArrCheckedReq or mArrCheckedOpt in arrival
 * order. The two select-all rows flip every toggle in their list. The next button refuses to
 * continue until every required toggle is on, then pairs each record with its toggle in that same
 * order and passes the agreed flags to ClipShop_21000 as a string.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.Agreement_Dlg;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <PRE>
 *       가맹점 관리
 * </PRE>
 *
 */
public class ClipShop_20000 extends GateViewActivity implements View.OnClickListener, BizInterface{

    private ImageView mIv_1_All;
    private ImageView mIv_2_All;

    /**
     * Select-all states, flipped only by the select-all rows; checking toggles one by one leaves
     * them unchanged, so a false state makes the next select-all tap check every toggle in its
     * list.
     */
    private boolean mIsChecked_1_All = false;
    private boolean mIsChecked_2_All = false;

    private LinearLayout mLlListReq;
    private LinearLayout mLlListOpt;

    /**
     * Term records from the last SALT_TERMS_001 reply; null until that reply arrives.
     */
    private JSONArray mJRecordArray;

    /**
     * Toggles in the order their records appear in mJRecordArray, one list per VITAL_FLAG group;
     * the next button depends on that order to match records to toggles.
     */
    private ArrayList<ToggleButton> mArrCheckedReq;
    private ArrayList<ToggleButton> mArrCheckedOpt;

    private ComTran mComTran;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.clipshop_20000);

            mComTran = new ComTran(this);

            mArrCheckedReq = new ArrayList<ToggleButton>();
            mArrCheckedOpt = new ArrayList<ToggleButton>();

            mLlListReq = (LinearLayout)findViewById( R.id.ll_TermsListReq );
            mLlListOpt = (LinearLayout)findViewById( R.id.ll_TermsListOpt );

            // Both lists stay hidden until the reply puts at least one row in them.
            mLlListReq.setVisibility( View.GONE );
            mLlListOpt.setVisibility( View.GONE );

            mIv_1_All = (ImageView)findViewById( R.id.iv_1_All );
            LinearLayout llAll1 = (LinearLayout)findViewById( R.id.ll_1_All );

            mIv_2_All = (ImageView)findViewById( R.id.iv_2_All );
            LinearLayout llAll2 = (LinearLayout)findViewById( R.id.ll_2_All );

            Button btnNext = (Button)findViewById(R.id.btn_Next);

            // Only the select-all rows and the next button get this listener here.
            llAll1.setOnClickListener(this);
            llAll2.setOnClickListener(this);

            btnNext.setOnClickListener(this);

            // The terms are requested as soon as the screen is created; the rows appear when
            // msgTrRecv runs.
            msgTrSend("SALT_TERMS_001");

        } catch(Exception ce) { ThrowableExtension.printStackTrace(ce); }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {

        try {
            final ImageView ivAll1 = (ImageView)findViewById( R.id.iv_1_All );
            final ImageView ivAll2 = (ImageView)findViewById( R.id.iv_2_All );

            switch (v.getId()) {

                // 취소
                case R.id.btn_NavLeft:
                    finish();
                    break;

                case R.id.ll_1_All:
                    // Every required toggle is set to the opposite of the stored state, then the
                    // icon and the state follow. Example: with the state false and three required
                    // rows, all three become checked, the icon shows selected and the state turns
                    // true.
                    if(mIsChecked_1_All){
                        for(int nPos = 0; nPos < mArrCheckedReq.size(); nPos++) {
                            ToggleButton tbCheckAll = mArrCheckedReq.get(nPos);
                            tbCheckAll.setChecked(false);
                        }
                        mIv_1_All.setImageResource(R.drawable.checkbox_normal);
                    } else {
                        for(int nPos = 0; nPos < mArrCheckedReq.size(); nPos++) {
                            ToggleButton tbCheckAll = mArrCheckedReq.get(nPos);
                            tbCheckAll.setChecked(true);
                        }
                        mIv_1_All.setImageResource(R.drawable.checkbox_select);
                    }
                    mIsChecked_1_All = !mIsChecked_1_All;

                    break;

                case R.id.ll_2_All:
                    if(mIsChecked_2_All){
                        for(int nPos = 0; nPos < mArrCheckedOpt.size(); nPos++) {
                            ToggleButton tbCheckAll = mArrCheckedOpt.get(nPos);
                            tbCheckAll.setChecked(false);
                        }
                        mIv_2_All.setImageResource(R.drawable.checkbox_normal);
                    } else {
                        for(int nPos = 0; nPos < mArrCheckedOpt.size(); nPos++) {
                            ToggleButton tbCheckAll = mArrCheckedOpt.get(nPos);
                            tbCheckAll.setChecked(true);
                        }
                        mIv_2_All.setImageResource(R.drawable.checkbox_select);
                    }
                    mIsChecked_2_All = !mIsChecked_2_All;

                    break;

                // 다음
                case R.id.btn_Next:

                    // Every required toggle must be on; an empty required list passes this check.
                    for(int nPos = 0; nPos < mArrCheckedReq.size(); nPos++) {
                        ToggleButton tbChecked = mArrCheckedReq.get(nPos);
                        if(tbChecked.isChecked() == false){
                            BizDlgAlert.Alert(this, "알림", "약관에 동의하여 주십시오.");
                            return;
                        }
                    }

                    JSONObject jObjRecord = null;

                    HashMap<String, Object> hmapUserInfo = new HashMap<String, Object>();
                    ArrayList<Map<String,String>> arrmapTermList = new ArrayList<Map<String,String>>();

                    Intent intent = new Intent(this, ClipShop_21000.class);

                    int nCountReq = 0;
                    int nCountOpt = 0;

                    // A null mJRecordArray, before the reply arrives, throws here and is caught
                    // below, so nothing opens.
                    for(int nLoop = 0; nLoop < mJRecordArray.length(); nLoop++) {
                        jObjRecord = mJRecordArray.getJSONObject(nLoop);

                        String termsNo      = jObjRecord.getString("TERMS_NO");

                        ToggleButton tbChecked = null;

                        // Separate counters walk each toggle list in step with the records.
                        // Example: records [required A, optional B, required C] map A to
                        // mArrCheckedReq[0], B to mArrCheckedOpt[0] and C to mArrCheckedReq[1].
                        if("Y".equals(jObjRecord.getString("VITAL_FLAG"))) {
                            tbChecked =  mArrCheckedReq.get(nCountReq);
                            nCountReq ++;
                        } else {
                            tbChecked =  mArrCheckedOpt.get(nCountOpt);
                            nCountOpt ++;
                        }

                        Map<String,String> mapCurrentTerm = new HashMap<String,String>();
                        // USER_ID is a fixed placeholder string; TERMS_FLAG is Y or N from the
                        // toggle, so optional terms left off are still sent, as N.
                        mapCurrentTerm.put("USER_ID", "emptyUserId");
                        mapCurrentTerm.put("TERMS_NO", termsNo);
                        mapCurrentTerm.put("TERMS_FLAG", tbChecked.isChecked()?"Y":"N");

                        arrmapTermList.add(mapCurrentTerm);
                    }

                    // The list is wrapped under TERMS_LIST and flattened with
                    // Convert.convertMapToString so it fits in a single string extra.
                    hmapUserInfo.put("TERMS_LIST", arrmapTermList);

                    intent.putExtra("TERMS_LIST", Convert.convertMapToString(hmapUserInfo));

                    startActivity(intent);

                    break;

                default:
                    break;
            }
        }
        // 애러 처리
        catch(Exception ce) { ThrowableExtension.printStackTrace(ce); }

    }

    /**
     * Tran 전송
     */
    @Override
    public Boolean msgTrSend(String strTrCode) {

        try {

            // Only SALT_TERMS_001 builds a request, sent with an empty user ID and the service
            // code CLIP; other codes send nothing and return true.
            if("SALT_TERMS_001".equals(strTrCode)) {
                HashMap<String,Object> hmapData = new HashMap<String,Object>();
                hmapData.put("USER_ID", "");
                hmapData.put("SERVICE_CODE", "CLIP");

                mComTran.msgTrSend(strTrCode, hmapData);
            }

        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e); return false;
        }

        return true;
    }



    /**
     * Tran 응답
     */
    @Override
    public void msgTrRecv(String strTrCode, Object trRecvData) {

        try {
            if("SALT_TERMS_001".equals(strTrCode)) {

                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                //약관 정보
                mJRecordArray = (JSONArray) trRecvData;

                // The toggle lists are cleared so their order matches only this reply's records.
                mArrCheckedReq.clear();
                mArrCheckedOpt.clear();

                int nCountReq = 0;
                int nCountOpt = 0;

                // Each record needs TERMS_NO, SUBJECT, CONTENTS and VITAL_FLAG; getString throws
                // on a missing key, which ends the loop and keeps the rows built so far.
                for(int nPosition =0; nPosition < mJRecordArray.length(); nPosition++) {
                    JSONObject jObjRecord = mJRecordArray.getJSONObject(nPosition);

                    final String termsNo      = jObjRecord.getString("TERMS_NO");
                    String subject     = jObjRecord.getString("SUBJECT");
                    final String sContents    = jObjRecord.getString("CONTENTS");
                    final String vitalFlag   = jObjRecord.getString("VITAL_FLAG");

                    LinearLayout lLItem = (LinearLayout) mInflater.inflate( R.layout.joinusersimple_11111_r3_item, null );

                    final ToggleButton tbChecked = (ToggleButton)lLItem.findViewById(R.id.tb_Checked);
                    final TextView tvTermsNo = (TextView)lLItem.findViewById(R.id.tv_TermsNo);
                    final TextView tvSubject = (TextView)lLItem.findViewById(R.id.tv_Subject);
                    final TextView tvVitalFlag = (TextView)lLItem.findViewById(R.id.tv_VitalFlag);
                    TextView tvContents = (TextView)lLItem.findViewById(R.id.tv_Contents);
                    Button btnDetail = (Button)lLItem.findViewById(R.id.btn_Detail);

                    tvTermsNo.setText(termsNo);
                    tvSubject.setText(subject);
                    tvContents.setText(sContents);

                    // VITAL_FLAG "Y" marks a required term and any other value goes to the
                    // optional list; each row is inserted at the count already added to its list,
                    // which keeps rows in record order.
                    if(vitalFlag.equals("Y")){
                        mLlListReq.setVisibility( View.VISIBLE );
                        tvVitalFlag.setText("(필수)");

                        mLlListReq.addView(lLItem, nCountReq);
                        nCountReq ++;
                        mArrCheckedReq.add(tbChecked);
                    } else {
                        mLlListOpt.setVisibility( View.VISIBLE );
                        tvVitalFlag.setText("(선택)");
                        mLlListOpt.addView(lLItem, nCountOpt);
                        nCountOpt ++;
                        mArrCheckedOpt.add(tbChecked);
                    }

                    // Tapping the subject or the required/optional label flips the row's toggle,
                    // the same as tapping the toggle itself.
                    tvSubject.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(tbChecked.isChecked()) {
                                tbChecked.setChecked(false);
                            } else {
                                tbChecked.setChecked(true);
                            }
                        }
                    });

                    tvVitalFlag.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(tbChecked.isChecked()) {
                                tbChecked.setChecked(false);
                            } else {
                                tbChecked.setChecked(true);
                            }
                        }
                    });

                    // Detail 버튼
                    btnDetail.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            HashMap<String, String> mapIntentMessage = new HashMap<String, String>();
                            // CONTENTS is shown as the row text and also handed to the detail
                            // dialog as its URL.
                            mapIntentMessage.put("URL", sContents);

                            //약관 상세 다이얼로그 표시
                            if (!isFinishing()) {
                                new Agreement_Dlg(ClipShop_20000.this, mapIntentMessage).show();
                            }
                        }
                    });


                }
            }

        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * A failed or unknown reply does nothing, so both term lists stay hidden and mJRecordArray
     * stays as it was.
     */
    @Override
    public void msgTrError(String strTrCode, Object trRecvData) {

    }

    @Override
    public void msgTrNotFound(String strTrCode, Object trRecvData) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen on key down, and the event is still passed on to the
        // superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
