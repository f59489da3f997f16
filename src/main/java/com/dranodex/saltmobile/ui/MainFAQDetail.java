/*
 * Displays one FAQ entry that the list screen passes as a JSON string in the DETAIL_DATA extra,
 * showing its SUBJECT and CONTENTS. The BizInterface callbacks are empty, and no request is sent
 * from this screen.
 */
package com.dranodex.saltmobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFAQDetail extends GateViewActivity implements View.OnClickListener , BizInterface{
	private ComTran mComTran;	
	private JSONObject mQJsonObj;
	private JSONObject mRJsonObj;
	private LinearLayout ll_AnswerGroup;
	private LinearLayout ll_QFile;
	private View ll_title;
	private TextView tv_Subject;
	private TextView tv_AContents;
	private TextView tv_QName;
	private TextView tv_QDate;
	private TextView tv_AName;
	private TextView tv_ADate;
	private TextView tv_QContents;
	private TextView tv_FileImage;
	private TextView tv_FileImage2;
	private TextView tv_QFileName;
	private String mFileUrl = "";
	private String mFileName = "";
	private String mSeqNo = "";
	private boolean mIsReply = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.main_faq_detail);
			
			mComTran = new ComTran(this);
			
			Intent sub_intent = getIntent();
			
			tv_Subject = (TextView)findViewById(R.id.tv_Subject);
			tv_AContents = (TextView)findViewById(R.id.tv_AContents);
			
			// If the extra is missing or is not valid JSON, the exception is caught below, setView
			// is skipped and both text views keep their layout text.
			mQJsonObj = new JSONObject((sub_intent.getStringExtra("DETAIL_DATA")));
			
			setView();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * ComUtil.getJsonStrValue reads both fields from the entry passed in the intent.
	 */
	private void setView() throws JSONException{
		JSONObject item = this.mQJsonObj;
		tv_Subject.setText(ComUtil.getJsonStrValue(item , "SUBJECT"));
		tv_AContents.setText(ComUtil.getJsonStrValue(item , "CONTENTS"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v){
		getIntent();
	}
	
	/**
	 * Reports success without sending anything.
	 */
	@Override
	public Boolean msgTrSend(String trcd){
		
		return true;
	}
	 	
	@Override
	public void msgTrRecv(String trcd, Object arr){
	}

	@Override
	public void msgTrNotFound(String trcd, Object arr){
	}

	@Override
	public void msgTrError(String trcd, Object errData) throws Exception{
	}
}
