/*
 * Shows the slip detail for one BC card transaction. onCreate sets a fixed call-centre number,
 * reads the authorisation date, card numbers, approval number, sale amount and registration date
 * from the Intent, fills the header and sends SEARCHDUPDEALDETAIL_BC through ComTran. msgTrRecv
 * clears mLlList and adds one inflated row per returned record. The call button dials mCallBCCard,
 * which loadingCSPhoneNumbers sets before the listener is attached. Exceptions are only logged.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * @설   명	: 메인화면 거래내역 조회(전표상세)
 * @파일명	: Link_0621_BC.java
 * </pre>
 */
public class Link_0621_BC extends GateViewActivity implements View.OnClickListener, BizInterface {

	//---------------------------------------------------------------------------
	// Data
	//---------------------------------------------------------------------------
	
	// ServiceName
	static final String mStrServiceName = "SEARCHDUPDEALDETAIL_BC";			// 1. 거래내역조회(전표상세)
	
	// ComTran
	private ComTran mComTran = null;            // Server Interface
	private String mAUTH_DATE = "";
	private String mTAXNO = "";
	private String mCDNO = "";
	private String mCDNO_D = "";
	private String mAUTHNO = "";
	private String mSALE_AMT = "";
	private String mREG_DATE = "";
	
	// 목록
	private LinearLayout mLlList = null;
	
	// 조회내역
	private LinearLayout mLlSearchResult = null;
	private LinearLayout mLlCallBCCard = null;
	private TextView mTvCDNO = null;
	private TextView mTvAUTH_DATE = null;
	private TextView mTvSALE_AMT = null;
	
	/**
	 * Set once by loadingCSPhoneNumbers; it is not read from the login info.
	 */
	private String mCallBCCard = "";
	private boolean mEnableCallBCCard = false;


	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		try {

			setContentView( R.layout.link_0621_bc);

            // BC카드 전표상세조회 콜센터 설정
            loadingCSPhoneNumbers();

			// TR Part
			mComTran = new ComTran(Link_0621_BC.this);	// Tran

			// CallBack "this" 화면(Activity)에 BizInterface 구현
			// implements BizInterface
			
			// Get Intent Data
			Intent intent = getIntent();
			// Each field becomes null, not empty, when its extra is missing. msgTrSend forwards
			// AUTH_DATE, TAXNO, AUTHNO, SALE_AMT and REG_DATE as they are and CDNO_D through
			// Convert.getNoSign, while CDNO is only displayed.
			mAUTH_DATE = intent.getStringExtra("AUTH_DATE");
			mTAXNO = intent.getStringExtra("TAXNO");
			mCDNO = intent.getStringExtra("CDNO");
			mCDNO_D = intent.getStringExtra("CDNO_D");
			mAUTHNO = intent.getStringExtra("AUTHNO");
			mSALE_AMT = intent.getStringExtra("SALE_AMT");
			mREG_DATE = intent.getStringExtra("REG_DATE");

			
			// 목록
			mLlList = (LinearLayout)findViewById( R.id.ll_List );
			
			// 조회내역
			mLlSearchResult = ( LinearLayout )findViewById( R.id.ll_SearchResult );
			
			mLlCallBCCard = ( LinearLayout )findViewById( R.id.ll_CallBCCard );
			Button btnCallBCCard = (Button) findViewById(R.id.btn_CallBCCard );
			mTvCDNO = ( TextView )findViewById( R.id.tv_CDNO );
			mTvAUTH_DATE = ( TextView )findViewById( R.id.tv_AUTH_DATE );
			mTvSALE_AMT = ( TextView )findViewById( R.id.tv_SALE_AMT );
			
			// View
			mTvCDNO.setText( mCDNO );
			mTvAUTH_DATE.setText( Convert.ComDate.formatDelimiter( mAUTH_DATE ) );
			// The header reflects the extras, not the reply; String.valueOf turns a missing
			// SALE_AMT extra into the text "null" before formatting.
			mTvSALE_AMT.setText( Convert.strAmount.format( String.valueOf( mSALE_AMT ) ) + " 원" );
			btnCallBCCard.setOnClickListener( this );

			// Send Tran
			msgTrSend( mStrServiceName );

		} catch ( Exception e ) {

			e.printStackTrace();

		}

	}

	/**
	 * Declared to throw JSONException though its body only assigns a fixed string; the caller's
	 * catch in onCreate covers it either way.
	 */
	private void loadingCSPhoneNumbers() throws JSONException {
        mCallBCCard = "02-950-8520";
    }

	@Override
	protected void onResume () {
		super.onResume();
	}

	//---------------------------------------------------------------------------
	// Event 처리
	//---------------------------------------------------------------------------
	
	// == OnClick ==
	@Override
	public void onClick (View view) {

		try {
			switch (view.getId()) {

				case R.id.btn_CallBCCard:
					try {
						// ACTION_CALL needs the CALL_PHONE permission; without it the dialer is
						// opened instead.
						ComUtil.callOrDial(this, Uri.parse( "tel:"+ mCallBCCard ));
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	// == TR ==
	@Override
	public Boolean msgTrSend (String aServiceName) {

		// Returns false only if building or sending the request throws; an unknown service name
		// sends nothing and still returns true.
		try {
			// -----------------------------
			if ( mStrServiceName.equals( aServiceName ) ) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put( "AUTH_DATE", mAUTH_DATE );
				map.put( "TAXNO", mTAXNO );
				// The card key sent under the name CDNO is CDNO_D after Convert.getNoSign.
				map.put( "CDNO", Convert.getNoSign( mCDNO_D ) );
				map.put( "AUTHNO", mAUTHNO );
				map.put( "SALE_AMT", mSALE_AMT );
				map.put( "REG_DATE", mREG_DATE );

				mComTran.msgTrSend( aServiceName, map );
			}

		}
		catch ( Exception e ) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public void msgTrRecv (String aServiceName, Object aMessage) {

		try {
			// -----------------------------
			if ( mStrServiceName.equals( aServiceName ) ) {

				// 목록 delete view All
				mLlList.removeAllViews();

				// A non-array reply throws ClassCastException into the catch after removeAllViews,
				// so the list is left empty, as it is for an empty array.
				JSONArray jArray = (JSONArray) aMessage;
				if ( jArray.length() > 0 ) {
					LayoutInflater inflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );

					for ( int i = 0; i < jArray.length(); i++ ) {
						final JSONObject item = jArray.getJSONObject( i );
						
						// .xml parsing
						View inflateView = inflater.inflate( R.layout.link_0621_item_bc, null );
						
						// The local names are kept from the general row while the ids differ:
						// tvTRANGBN holds GBN_TEXT, tvAmt holds SALE_AMT and tvAcqHid holds
						// INST_NAME.
						TextView tvTsDateTime = ( TextView )inflateView.findViewById( R.id.tv_AuthDateTime );
						TextView tvCardNo = ( TextView )inflateView.findViewById( R.id.tv_CardNo );
						TextView tvTRANGBN = ( TextView )inflateView.findViewById( R.id.tv_GbnText );
						TextView tvAmt = ( TextView )inflateView.findViewById( R.id.tv_SaleAmt );
						TextView tvAuthNo = ( TextView )inflateView.findViewById( R.id.tv_AuthNo );
						TextView tvAcqHid = ( TextView )inflateView.findViewById( R.id.tv_InstName );
						
						// GBN_TEXT is read unconditionally: a record without it throws, the outer
						// catch stops the loop and later records are lost. Any value other than 승인
						// paints the type label itself red, since no separate hold-status field is
						// bound in this row.
						if ( !"승인".equals( item.getString( "GBN_TEXT" ) ) ) {
							tvTRANGBN.setBackgroundResource( R.drawable.ico_state_red );
						}

						// 전표일자

						if ( item.has( "AUTH_DATE" ) && item.has( "AUTH_TIME" ) ) {
							tvTsDateTime.setText( Convert.ComDate.formatDelimiter( item.getString( "AUTH_DATE" ) ) + " " + Convert.ComDate.strTime.formatTimeDelimiter( item.getString( "AUTH_TIME" ) ) );
						}

						// 카드번호

						if ( item.has( "CDNO" ) ) {
							tvCardNo.setText( Convert.Card.formatToAsta( item.getString( "CDNO" ) ) );
						}
						
						if ( item.has( "GBN_TEXT" ) ) {
							tvTRANGBN.setText( item.getString( "GBN_TEXT" ) );
						}

						// 금액

						if ( item.has( "SALE_AMT" ) ) {
							tvAmt.setText( Convert.strAmount.format( item.getString( "SALE_AMT" ) ) + " 원" );
						}

						// 승인번호

						if ( item.has( "AUTHNO" ) ) {
							tvAuthNo.setText( item.getString( "AUTHNO" ) );
						}

						if ( item.has( "INST_NAME" ) ) {
							tvAcqHid.setText( item.getString( "INST_NAME" ) );
						}

						// 목록 tag
						inflateView.setTag( item.toString() );

						// 목록 add
						mLlList.addView( inflateView );

						// 목록 event
						inflateView.setOnClickListener( this );
					}
				}
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Error and not-found replies are ignored, leaving the list as it was.
	 */
	@Override
	public void msgTrError (String aServiceName, Object aMessage) throws Exception {
	}

	@Override
	public void msgTrNotFound (String aServiceName, Object aMessage) {
	}
}
