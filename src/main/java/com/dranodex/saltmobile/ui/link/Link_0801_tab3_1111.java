/*
 * Shows a screen for a merchant's regular inspection, either as an entry form or, when the
 * launching intent carries saved results, as a read-only summary. onCreate fills the date with
 * today, lets setCheckInfo pick the mode, then sends SALT_REGULARCHECK_003. Its reply fills the
 * inspector-ID spinner and triggers SALT_COMM_021, whose reply puts the branch phone number into
 * tv_CallBranch. The confirm button validates the form and sends SALT_REGULARCHECK_004. Its reply
 * returns RESULT_OK and closes the screen.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Link_0801_tab3_1111 extends GateViewActivity implements View.OnClickListener, BizInterface
{
	private EditText mEtCheckID;
	private EditText mEtCheck3;
	private TextView mTvCheckDate;

	private RadioGroup mRbtnItem1;
	private RadioGroup mRbtnItem2;

	private Button mBtnOk;
	private Button mBtnConfirm;
	private Button mBtnCallNo;
	private ComTran mComTran;

	/**
	 * Inspector IDs from the SALT_REGULARCHECK_003 reply, shared as the spinner adapter's backing
	 * list.
	 */
	private ArrayList<String> mArrCheckID;
	/**
	 * Index of the spinner row last selected; starts at 0 and is updated only by the listener in
	 * setCheckIDSpinner.
	 */
	private int mSelectCheckIDPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		try
		{
			setContentView( R.layout.link_0801_tab3_1111);
			mComTran = new ComTran( this);
			mArrCheckID = new ArrayList<String>();

			mTvCheckDate = findViewById( R.id.tv_CheckDate);
			mEtCheckID = findViewById( R.id.et_CheckID);
			mEtCheck3 = findViewById( R.id.et_Check3);

			mBtnCallNo = findViewById( R.id.btn_CallBranch);
			mBtnConfirm = findViewById( R.id.btn_Confirm);
			mBtnOk = findViewById( R.id.btn_Ok);
			mRbtnItem1 = findViewById( R.id.rBtn_Group1);
			mRbtnItem2 = findViewById( R.id.rBtn_Group2);

			// The date shown here is what msgTrSend later reads back for the completion request,
			// unless setCheckInfo replaces it with a saved CHECK_DATE.
			String today = Convert.ComDate.today();
			mTvCheckDate.setText( Convert.ComDate.formatDelimiter( today));

			mBtnCallNo.setOnClickListener( this);
			mBtnConfirm.setOnClickListener( this);
			mBtnOk.setOnClickListener( this);

			// Must run after the buttons and edit fields above are bound, since setCheckInfo
			// changes the visibility of mBtnConfirm, mBtnOk and mEtCheckID.
			setCheckInfo();
			msgTrSend("SALT_REGULARCHECK_003"); // 업체별 정기점검자 조회
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch ( v.getId() )
			{
				case R.id.btn_CallBranch:
					{
						// Reads the number that showDisplayTelNum wrote, so an empty field means
						// no number has been shown yet.
						String telNum = ((TextView)findViewById( R.id.tv_CallBranch)).getText().toString();
						if ( telNum.length() == 0 )
							BizDlgAlert.Alert( this, "알림", "관리대리점 번호가 등록되어 있지 않습니다.\n문의 1600-0000");
						else
						{
							String msg = "대리점(" + telNum + ") 로 연결하시겠습니까?";
							BizDlgAlert.AlertOkCancel( this, msg, "BizDlgAlertCall", "");
						}
					}
					break;
				case R.id.btn_Confirm:
					msgTrSend("SALT_REGULARCHECK_004"); // 고객정기점검완료
					break;
				case R.id.btn_Ok:
					finish();
					break;

			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Switches the layout to read-only display when the intent extra "checkInfo" holds saved
	 * results: inputs and radio groups are hidden, their text counterparts shown, and only the OK
	 * button remains.
	 */
	private void setCheckInfo()
	{
		TextView mTvCheckIDDesc = findViewById( R.id.tv_CheckIDDesc);
		RadioGroup mRbtnGroup1 = findViewById( R.id.rBtn_Group1);
		RadioGroup mRbtnGroup2 = findViewById( R.id.rBtn_Group2);
		TextView mTvCheck1 = findViewById( R.id.tv_CheckItem1);
		TextView mTvCheck2 = findViewById( R.id.tv_CheckItem2);
		mEtCheck3 = findViewById( R.id.et_Check3);

		Intent intent = getIntent();
		String checkInfo = intent.getStringExtra( "checkInfo");

		// 점검 정보가 없으면 입력 화면을 그대로 사용
		if ( checkInfo.equals("{}"))
			return;

		// 기존 점검 정보는 조회 전용으로 표시
		TextView mTvCheckUser = findViewById( R.id.tv_CheckUser);
		TextView mTvCheck3 = findViewById( R.id.tv_Check3);

		mTvCheckIDDesc.setVisibility( View.GONE);
		mEtCheckID.setVisibility( View.GONE);
		mEtCheck3.setVisibility( View.GONE);

		mTvCheckUser.setVisibility( View.VISIBLE);
		mTvCheck3.setVisibility( View.VISIBLE);

		mRbtnGroup1.setVisibility( View.GONE);
		mRbtnGroup2.setVisibility( View.GONE);
		mTvCheck1.setVisibility( View.VISIBLE);
		mTvCheck2.setVisibility( View.VISIBLE);

		mBtnConfirm.setVisibility( View.GONE);
		mBtnOk.setVisibility( View.VISIBLE);

		try
		{
			JSONObject jsonObject = new JSONObject( checkInfo);

			String item1 = null;
			String item2 = null;

			if ( jsonObject.has("CHECK_DATE") )
			{
				String checkDate = jsonObject.getString("CHECK_DATE");
				mTvCheckDate.setText( Convert.ComDate.formatDelimiter( checkDate));
			}

			if ( jsonObject.has("CHECK_USER") )
				mTvCheckUser.setText( jsonObject.getString("CHECK_USER"));


			if ( jsonObject.has("CHECK_ITEM1") )
				item1 = jsonObject.getString( "CHECK_ITEM1").trim();

			if ( jsonObject.has("CHECK_ITEM2") )
				item2 = jsonObject.getString( "CHECK_ITEM2").trim();

			if ( jsonObject.has("CHECK_ITEM3") )
			{
				String check3 = jsonObject.getString("CHECK_ITEM3");
				// An empty remark is shown as "N/A", the same value msgTrSend sends for an empty
				// remark.
				if ( check3.length() == 0 )
					check3 = "N/A";

				mTvCheck3.setText( check3);
			}

			// A stored "1" maps to the first label; any other value, such as "0", maps to the
			// second.
			mTvCheck1.setText( (item1.equals("1") ? "영업" : "폐업"));
			mTvCheck2.setText( (item2.equals("1") ? "사용" : "미사용"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter over mArrCheckID each call, so it is called again after the list is
	 * refilled or cleared.
	 */
	private void setCheckIDSpinner()
	{
		try
		{
			/* 스피너 전용*/
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.link_0201_spinner_item,
					mArrCheckID );

			Spinner sp = findViewById( R.id.spCheckID );
			sp.setAdapter( adapter );

			sp.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id )
				{
					mSelectCheckIDPos = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{ }
			});

			/* 스피너 전용 끝 */
		}
		catch ( Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public Boolean msgTrSend(String pTrCode)
	{
		boolean ret = false;

		try
		{
			// tr 전송시 필요한 key, value 값 설정
			if ( "SALT_REGULARCHECK_003".equals( pTrCode ))
			{
				// The 003 request sends the company number and index under COMPNO and COMPIDX,
				// while the 004 request sends the same values under TAXNO and TAXIDX.
				String TAXNO = mMemoryPreference.getCompNo();
				String TAXIDX = mMemoryPreference.getCompIdx();

				HashMap<String, Object> pData = new HashMap<String, Object>();
				pData.put( "COMPNO", TAXNO);
				pData.put( "COMPIDX", TAXIDX);

				mComTran.msgTrSend( pTrCode, pData);
			}
			else if ( "SALT_REGULARCHECK_004".equals( pTrCode ))
			{
				String TAXNO = mMemoryPreference.getCompNo();
				String TAXIDX = mMemoryPreference.getCompIdx();
				String CHECK_DATE = Convert.getNoSign( mTvCheckDate.getText().toString());
				String CHECK_ITEM3 = mEtCheck3.getText().toString();
				String CHECK_USER = mEtCheckID.getText().toString().trim();
				String REG_USER = mMemoryPreference.getUserId_2();
				String CHECK_ITEM1 = null;
				// getCheckedRadioButtonId gives the checked button's ID, and indexOfChild turns it
				// into its position in the group; position 0 is the first button.
				int selected1 = mRbtnItem1.indexOfChild(findViewById( mRbtnItem1.getCheckedRadioButtonId()));
				int selected2 = mRbtnItem2.indexOfChild(findViewById( mRbtnItem2.getCheckedRadioButtonId()));

				// Position 0 is sent as "1" and any other position as "0", matching how
				// setCheckInfo reads the saved values back.
				if ( selected1 == 0 )
					CHECK_ITEM1 = "1";
				else
					CHECK_ITEM1 = "0";

				String CHECK_ITEM2 = null;
				if ( selected2 == 0 )
					CHECK_ITEM2 = "1";
				else
					CHECK_ITEM2 = "0";


				if ( CHECK_ITEM3.length() == 0 )
				{
					CHECK_ITEM3 = "N/A";
				}
				// Each validation failure shows an alert and returns true without sending, so true
				// here means no exception, not that a request went out.
				if ( CHECK_USER.length() == 0 )
				{
					BizDlgAlert.Alert( this, "알림", "점검자 아이디를 입력해 주세요.");
					return true;
				}
				// 정규 표현식으로 한글 체크
				if ( CHECK_USER.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*") )
				{
					BizDlgAlert.Alert( this, "알림", "아이디는 한글을 입력할 수 없습니다.");
					return true;
				}
				if ( CHECK_ITEM1 == null )
				{
					BizDlgAlert.Alert( this, "알림", "가맹점 실제 영업여부를 체크해 주세요.");
					return true;
				}
				if ( CHECK_ITEM2 == null )
				{
					BizDlgAlert.Alert( this, "알림", "등록된 신용카드 단말기 사용여부를 체크해 주세요.");
					return true;
				}


				HashMap<String, Object> param =  new HashMap<String, Object>();
				param.put( "TAXNO", TAXNO );
				param.put( "TAXIDX", TAXIDX );
				param.put( "CHECK_ITEM1", CHECK_ITEM1 );
				param.put( "CHECK_ITEM2", CHECK_ITEM2 );
				param.put( "CHECK_ITEM3", CHECK_ITEM3 );
				param.put( "CHECK_USER", CHECK_USER );
				param.put( "REG_USER", REG_USER );

				mComTran.msgTrSend( pTrCode, param);
			}
			else if ( "SALT_COMM_021".equals( pTrCode ))
			{
				HashMap<String, Object> pData = new HashMap<String, Object>();

				pData.put( "USER_ID", mMemoryPreference.getUserId_2());
				mComTran.msgTrSend( pTrCode, pData);
			}
			// Reached whether or not pTrCode matched a known code; only an exception makes the
			// result false.
			ret = true;
		}
		catch ( Exception e)
		{
			ret = false;
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public void msgTrRecv(String pTrCode, Object pData)
	{
		try
		{
			if ( "SALT_REGULARCHECK_003".equals( pTrCode ))
			{
				JSONArray jsonArray = (JSONArray) pData;
				// Cleared first so a repeated reply replaces the list instead of appending
				// duplicates.
				mArrCheckID.clear();

				JSONObject jsonObject;
				int cnt = jsonArray.length();
				for ( int i = 0; i < cnt; i++ )
				{
					jsonObject = (JSONObject)jsonArray.get( i );
					// Each row's USER_ID is trimmed, so a value " ab " appears in the spinner as
					// "ab".
					mArrCheckID.add( jsonObject.get("USER_ID").toString().trim());
				}
				setCheckIDSpinner();
				// The branch lookup is chained here, so it is sent only after a successful 003
				// reply.
				msgTrSend("SALT_COMM_021"); // 대리점 정보 조회
			}
			else if ( "SALT_REGULARCHECK_004".equals( pTrCode ))
			{
				// Tells the caller the inspection was saved before this screen closes.
				setResult(RESULT_OK);
				finish();
			}
			else if ( "SALT_COMM_021".equals( pTrCode ))
			{
				showDisplayTelNum( (JSONArray) pData);
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	@Override
	public void msgTrError(String pTrCode, Object pData) throws Exception
	{
		// On a failed 003 lookup the spinner is rebuilt empty and SALT_COMM_021 is not sent, so
		// tv_CallBranch is never filled by this screen.
		if ( "SALT_REGULARCHECK_003".equals( pTrCode ))
		{
			mArrCheckID.clear();
			setCheckIDSpinner();
		}
	}

	@Override
	public void msgTrNotFound(String pTrCode, Object pData)
	{
	}

	// 알림_전화번호 디스플레이
	private void showDisplayTelNum(JSONArray pData) throws JSONException
	{
		JSONObject jsonObject;
		// Only the first row of the reply is used.
		jsonObject = pData.getJSONObject( 0);

		// A missing RPREPHNO becomes an empty string before formatting, which the call button
		// later treats as no registered number.
		String telNum = jsonObject.has("RPREPHNO") ? jsonObject.getString("RPREPHNO") : "";
		telNum = Convert.formatTelNum( Convert.getNoSign( telNum));
		TextView mTvCallBranch = findViewById( R.id.tv_CallBranch);
		mTvCallBranch.setText( telNum);
	}

	/**
	 * Its name matches the string handed to BizDlgAlert.AlertOkCancel in onClick, and it dials
	 * whatever text tv_CallBranch holds at that moment.
	 */
	public void BizDlgAlertCall()
	{
		try
		{
			String telNum = ((TextView)findViewById( R.id.tv_CallBranch)).getText().toString();
			// ACTION_CALL dials at once without the dialer screen and needs the CALL_PHONE
			// permission. Without that grant the dialer is opened instead.
			ComUtil.callOrDial(this, Uri.parse("tel:" + telNum));
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
}
