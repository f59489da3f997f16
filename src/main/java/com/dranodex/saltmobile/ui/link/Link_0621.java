/*
 * Shows the slip detail for one transaction. onCreate reads the agency phone number from the
 * stored login info, takes the request keys from the launching Intent, fills the summary header
 * and sends SEARCHDUPDEALDETAIL through ComTran. ComTran is built with this activity as its
 * BizInterface, and msgTrRecv rebuilds mLlList with one inflated row per returned record. The call
 * button dials mCallAgency. Exceptions at each step are only logged, so a failure leaves the
 * screen partly filled.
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
import org.json.JSONObject;

/**
 * <pre>
 * @설   명	: 메인화면 거래내역 조회(전표상세)
 * @파일명	: Link_0621.java
 * </pre>
 */
public class Link_0621 extends GateViewActivity implements View.OnClickListener, BizInterface {

	//---------------------------------------------------------------------------
	// Data
	//---------------------------------------------------------------------------
	
	// ServiceName
	static final String mStrServiceName = "SEARCHDUPDEALDETAIL";			// 1. 거래내역조회(전표상세)
	
	// ComTran
	private ComTran mComTran = null;            // Server Interface
	/**
	 * Request keys copied from the Intent extras in onCreate; each becomes null, not empty, when
	 * its extra is missing, because getStringExtra replaces the initial value.
	 */
	private String mTSDATE = "";
	private String mCOMP_NO = "";
	private String mCOMP_IDX = "";
	private String mTAXNO = "";
	private String mTAXIDX = "";
	private String mCDNO = "";
	private String mCDNO_D = "";
	private String mAMT1 = "";
	private String mACQHID = "";
	
	// 목록
	private LinearLayout mLlList = null;
	
	// 조회내역
	private LinearLayout mLlSearchResult = null;
	private LinearLayout mLlCallAgency = null;
	private TextView mTvCDNO = null;
	private TextView mTvTSDATE = null;
	private TextView mTvAMT1 = null;
	
	/**
	 * Phone number of the CSINFO entry named 대리점; it stays empty if no such entry exists, and with
	 * several such entries the last one wins.
	 */
	private String mCallAgency = "";
	private boolean mEnableCallAgency = false;
	
	//---------------------------------------------------------------------------
	// Implementation
	//---------------------------------------------------------------------------

	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		try {

			setContentView( R.layout.link_0621);
            String sLoginInfo = mMemoryPreference.getLoginInfo();

            // Any parse error here, such as login info without a CSINFO array, jumps to the catch
            // below, so no extras are read, no view is bound and no request is sent.
            JSONObject jsonObj = new JSONObject(sLoginInfo);
            JSONArray cs_info = jsonObj.getJSONArray("CSINFO");
            for (int j = 0; j < cs_info.length(); j++) {
                JSONObject json = (JSONObject) cs_info.get(j);

                // The 고객센터 entry is matched only to be passed over; only the 대리점 entry sets the
                // number.
                if (json.has("NAME") && "고객센터".equals(json.getString("NAME"))) {

                }else if (json.has("NAME") && "대리점".equals(json.getString("NAME"))) {
                    mCallAgency = json.getString("TEL");
                }
            }

			// TR Part
			mComTran = new ComTran(Link_0621.this);	// Tran

			// CallBack "this" 화면(Activity)에 BizInterface 구현
			// implements BizInterface
			
			// Get Intent Data
			Intent intent = getIntent();
			mTSDATE = intent.getStringExtra("TSDATE");
			mCOMP_NO = intent.getStringExtra("COMP_NO");
			mCOMP_IDX = intent.getStringExtra("COMP_IDX");
			mTAXNO = intent.getStringExtra("TAXNO");
			mTAXIDX = intent.getStringExtra("TAXIDX");
			mCDNO = intent.getStringExtra("CDNO");
			mCDNO_D = intent.getStringExtra("CDNO_D");
			mAMT1 = intent.getStringExtra("AMT1");
			mACQHID = intent.getStringExtra("ACQHID");
			
			// 목록
			mLlList = (LinearLayout)findViewById( R.id.ll_List );
			
			// 조회내역
			mLlSearchResult = ( LinearLayout )findViewById( R.id.ll_SearchResult );
			
			mLlCallAgency = ( LinearLayout )findViewById( R.id.ll_CallAgency );
			Button btnCallAgency = (Button) findViewById(R.id.btn_CallAgency );
			mTvCDNO = ( TextView )findViewById( R.id.tv_CDNO );
			mTvTSDATE = ( TextView )findViewById( R.id.tv_TSDATE );
			mTvAMT1 = ( TextView )findViewById( R.id.tv_AMT1 );
			
			// View
			mTvCDNO.setText( mCDNO );
			// The header shows the extras, not the server reply; String.valueOf turns a missing
			// AMT1 extra into the text "null" before it reaches the formatter.
			mTvTSDATE.setText( Convert.ComDate.formatDelimiter( mTSDATE ) );
			mTvAMT1.setText( Convert.strAmount.format( String.valueOf( mAMT1 ) ) + " 원" );
			btnCallAgency.setOnClickListener( this );

			// Send Tran
			msgTrSend( mStrServiceName );

		} catch ( Exception e ) {

			e.printStackTrace();

		}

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

				case R.id.btn_CallAgency:
					try {
						// ACTION_CALL needs the CALL_PHONE permission; without it the dialer is
						// opened instead.
						ComUtil.callOrDial(this, Uri.parse( "tel:"+ mCallAgency ));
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
		// sends nothing but still returns true.
		try {
			// -----------------------------
			if ( mStrServiceName.equals( aServiceName ) ) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put( "TSDATE", mTSDATE );

				map.put( "TAXNO", mTAXNO );
				map.put( "TAXIDX", mTAXIDX );

				// The server gets CDNO_D run through Convert.getNoSign under the key CDNO, while
				// the header shows the CDNO extra as given.
				map.put( "CDNO", Convert.getNoSign( mCDNO_D ) );

				map.put( "AMT1", mAMT1 );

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

				// The reply must be a JSONArray; any other type throws ClassCastException into the
				// catch after removeAllViews, leaving the list empty, as an empty array also does.
				JSONArray jArray = (JSONArray) aMessage;
				if ( jArray.length() > 0 ) {
					LayoutInflater inflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );

					for ( int i = 0; i < jArray.length(); i++ ) {
						final JSONObject item = jArray.getJSONObject( i );
						
						// .xml parsing
						View inflateView = inflater.inflate( R.layout.link_0621_item, null );
						
						TextView tvTsDateTime = ( TextView )inflateView.findViewById( R.id.tv_TsDateTime );
						TextView tvCardNo = ( TextView )inflateView.findViewById( R.id.tv_CardNo );
						TextView tvTRANGBN = ( TextView )inflateView.findViewById( R.id.tv_TRANGBN );
						TextView tvAmt = ( TextView )inflateView.findViewById( R.id.tv_Amt );
						TextView tvAuthNo = ( TextView )inflateView.findViewById( R.id.tv_AuthNo );
						TextView tvAcqHid = ( TextView )inflateView.findViewById( R.id.tv_AcqHid );
						TextView tvMtrcNo = ( TextView )inflateView.findViewById( R.id.tv_MtrcNo );
						TextView tvHoldYN = ( TextView )inflateView.findViewById( R.id.tv_HoldYN );
						
						// getString throws if HOLDYN is missing, which ends the loop through the
						// outer catch: rows already added stay and later records are dropped. Any
						// value other than 정상 gets the red status background.
						if ( !"정상".equals( item.getString( "HOLDYN" ) ) ) {
							tvHoldYN.setBackgroundResource( R.drawable.ico_state_red );
						}

						// 전표일자

						if ( item.has( "TSDATE" ) && item.has( "TSTIME" ) ) {
							tvTsDateTime.setText( Convert.ComDate.formatDelimiter( item.getString( "TSDATE" ) ) + " " + Convert.ComDate.strTime.formatTimeDelimiter( item.getString( "TSTIME" ) ) );
						}

						// 카드번호

						if ( item.has( "CDNO" ) ) {
							tvCardNo.setText( Convert.Card.formatToAsta( item.getString( "CDNO" ) ) );
						}
						
						if ( item.has( "TRANGBN" ) ) {
							tvTRANGBN.setText( item.getString( "TRANGBN" ) );
						}

						// 금액

						if ( item.has( "AMT1" ) ) {
							tvAmt.setText( Convert.strAmount.format( item.getString( "AMT1" ) ) + " 원" );
						}

						// 승인번호

						if ( item.has( "AUTHNO" ) ) {
							tvAuthNo.setText( item.getString( "AUTHNO" ) );
						}

						if ( item.has( "ACQNM" ) ) {
							// The ACQNM value is shown in the view named tv_AcqHid.
							tvAcqHid.setText( item.getString( "ACQNM" ) );
						}
						if ( item.has( "MTRCNO" ) ) {
							tvMtrcNo.setText( item.getString( "MTRCNO" ) );
						}
						if ( item.has( "HOLDYN" ) ) {
							tvHoldYN.setText( item.getString( "HOLDYN" ) );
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
