/*
 * Shows one inquiry passed as DETAIL_DATA JSON together with its first answer, lets the user open
 * the attached file, and can delete the inquiry. setView runs twice when an answer exists. The
 * first pass, with mIsReply false, fills the question and sends SALT_CUCN_003 when REPLY_CNT is
 * not "0". msgTrRecv then keeps the first REPLY_LIST entry in mRJsonObj, sets mIsReply and calls
 * setView again to fill the answer group. mSeqNo, taken on the first pass, keys both the answer
 * query and the SALT_CUCN_005 delete.
 */
package com.dranodex.saltmobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.link.Link_0805;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainContactUsDetail extends GateViewActivity implements View.OnClickListener, BizInterface {

    private ComTran mComTran;
    /**
     * These views are kept as fields because setView fills different ones on each of its two
     * passes.
     */
    private TextView tv_Subject,
            tv_QDate,
            tv_QName,
            tv_QFileName,
            tv_QContents,
            tv_ADate,
            tv_AName,
            tv_AContents;
    private LinearLayout ll_QFile, ll_AnswerGroup;
    private TextView tv_FileImage;
    private TextView tv_FileImage2;
    /**
     * Holds the question parsed from DETAIL_DATA. The file link is always built from it.
     */
    private JSONObject mQJsonObj;
    /**
     * Set only by the SALT_CUCN_003 reply, from the first REPLY_LIST item.
     */
    private JSONObject mRJsonObj;   //답변
    private String mFileUrl = "";
    private String mFileName = "";
    private String mSeqNo = "";
    /**
     * Selects setView's branch. It becomes true once a reply arrives and is never reset.
     */
    private boolean mIsReply = false;
    private View ll_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.main_contactus_detail);
            mComTran = new ComTran(MainContactUsDetail.this);

            Intent intent = getIntent();
            tv_Subject  	= (TextView)findViewById(R.id.tv_Subject);
            tv_QDate 		= (TextView)findViewById(R.id.tv_QDate);
            tv_QName 		= (TextView)findViewById(R.id.tv_QName);
            ll_QFile 		= (LinearLayout)findViewById(R.id.ll_QFile);
            tv_QFileName    = (TextView)findViewById(R.id.tv_QFileName);
            tv_QContents    = (TextView)findViewById(R.id.tv_QContents);
            ll_AnswerGroup 	= (LinearLayout)findViewById(R.id.ll_AnswerGroup);
            tv_ADate    	= (TextView)findViewById(R.id.tv_ADate);
            tv_AName 		= (TextView)findViewById(R.id.tv_AName);
            tv_AContents 	= (TextView)findViewById(R.id.tv_AContents);
            Button btn_Delete = (Button)findViewById(R.id.btn_Delete);
            Button btn_OK 	= (Button)findViewById(R.id.btn_OK);
            ll_title 		= findViewById(R.id.ll_title);

            // A missing or malformed extra throws into the catch, so the listeners below are
            // attached only if parsing and the first setView succeed.
            mQJsonObj = new JSONObject(getIntent().getStringExtra("DETAIL_DATA"));
            setView();

            ll_QFile.setOnClickListener(this);
            btn_Delete.setOnClickListener(this);
            btn_OK.setOnClickListener(this);
        }catch(Exception e) {
            e.printStackTrace();
        }

    }

    private void setView() throws JSONException {

        JSONObject jsonObject;
        if(!mIsReply) {
            jsonObject = mQJsonObj;
            // Both groups start hidden, and the file row becomes visible only when FILE_NAME is
            // present and nonempty.
            ll_QFile.setVisibility(View.GONE);
            ll_AnswerGroup.setVisibility(View.GONE);
            tv_Subject.setText(ComUtil.getJsonStrValue(jsonObject, "SUBJECT"));
            tv_QDate.setText(Convert.ComDate.formatDotDelimiter(ComUtil.getJsonStrValue(jsonObject, "REGIST_DATE"), "-"));
            tv_QName.setText(ComUtil.getJsonStrValue(jsonObject, "REGIST_NAME"));
            // The label is filled even when there is no file. It is seen only if the row is made
            // visible below.
            tv_QFileName.setText(ComUtil.getJsonStrValue(jsonObject, "FILE_NAME") +"."+ComUtil.getJsonStrValue(jsonObject, "FILE_EXT"));
            tv_QContents.setText(ComUtil.getJsonStrValue(jsonObject, "CONTENTS"));

            if(jsonObject.has("FILE_NAME") && !"".equals(jsonObject.getString("FILE_NAME"))) {
                mFileName = jsonObject.getString("FILE_NAME");
                ll_QFile.setVisibility(View.VISIBLE);
            }
            
            mSeqNo = ComUtil.getJsonStrValue(jsonObject, "SEQ_NO");
            
            // REPLY_CNT is compared as the string "0". A missing key or "0" sends no answer query,
            // and the answer group stays hidden.
            if(jsonObject.has("REPLY_CNT") && !"0".equals(jsonObject.getString("REPLY_CNT"))) {
                msgTrSend("SALT_CUCN_003");
            }

        }else{
            ll_AnswerGroup.setVisibility(View.VISIBLE);
            jsonObject = mRJsonObj;
            // REPLY_DATE is read as a numeric timestamp, turned into a date string, and then given
            // the same formatting as the question date.
            String addDate = Convert.ComDate.getDateFromTimeStamp(Long.parseLong(ComUtil.getJsonStrValue(jsonObject, "REPLY_DATE")));
            tv_ADate.setText(Convert.ComDate.formatDotDelimiter(addDate, "-"));
            tv_AName.setText(ComUtil.getJsonStrValue(jsonObject, "REPLY_NAME"));
            tv_AContents.setText(ComUtil.getJsonStrValue(jsonObject, "REPLY_CONTENTS"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        // The activity's own intent is retargeted with setClass, so its existing extras, such as
        // DETAIL_DATA, travel to Link_0805 with URL and FILE_NAME.
        Intent i = getIntent();
        try {
            switch(v.getId()) {

                case R.id.ll_QFile:
                    // The row is the question's file, also once the answer has loaded.
                    JSONObject jsonObject = mQJsonObj;

                    String url = BizConf.FILE_URL + "SALT_COMM_027.jt";
                    // Each value is URL-encoded as UTF-8, and FILE_NAME is sent as both pFileName
                    // and lFileName.
                    mFileUrl = url + "?fileUrl="+ URLEncoder.encode(jsonObject.getString("FILE_URL"), "UTF-8")
                            + "&fileExt="+ URLEncoder.encode(jsonObject.getString("FILE_EXT"), "UTF-8")
                            + "&pFileName="+ URLEncoder.encode(jsonObject.getString("FILE_NAME"), "UTF-8")
                            + "&lFileName="+ URLEncoder.encode(jsonObject.getString("FILE_NAME"), "UTF-8");

                    i.setClass(MainContactUsDetail.this, Link_0805.class);
                    i.putExtra("URL"			, mFileUrl);
                    i.putExtra("FILE_NAME"		, mFileName);
                    startActivity(i);
                    break;

                case R.id.btn_Delete:
                    // The screen closes only after the delete response arrives in msgTrRecv.
                    msgTrSend("SALT_CUCN_005");
                    break;

                case R.id.btn_OK:
                    finish();
                    break;
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Boolean msgTrSend(String txType) {

        try {
            if("SALT_CUCN_005".equals(txType)) {		//1:1 상담내역삭제
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("SEQ_NO"		, mSeqNo);
                map.put("USER_ID"		, mMemoryPreference.getUserId_2());
                mComTran.msgTrSend(txType, map);
            }else if("SALT_CUCN_003".equals(txType)) {	//1:1 상담 답변 조회
                // The answer query needs only the inquiry's SEQ_NO, with no user id.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("SEQ_NO"		, mSeqNo);
                mComTran.msgTrSend(txType, map);
            }

        }catch(Exception e1) {
            e1.printStackTrace();
            // No alert is shown here. A failed send just returns false.
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String txType, Object rData) {

        if("SALT_CUCN_005".equals(txType)) {
            BizDlgAlert.AlertAfterFinish(MainContactUsDetail.this, "1:1 상담내역이 삭제되었습니다.");
        }else if("SALT_CUCN_003".equals(txType)) {
            try {
                JSONObject jsonObject = (JSONObject)rData;
                try {
                    // Only the first answer is used. If REPLY_LIST is missing, mRJsonObj keeps its
                    // earlier value, yet mIsReply is still set and setView runs.
                    mRJsonObj = jsonObject.getJSONArray("REPLY_LIST").getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mIsReply = true;
                setView();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 0 closes this screen. Every other result is ignored.
        if (resultCode == RESULT_OK) {
            if(requestCode == 0) {
                try {
                    finish();
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both handlers are empty, so error and not-found replies leave the screen as it is.
     */
    @Override
    public void msgTrError(String txType, Object rData) throws Exception {
    }

    @Override
    public void msgTrNotFound(String txType, Object rData) {

    }
}
