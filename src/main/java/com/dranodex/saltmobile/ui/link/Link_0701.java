/*
 * Builds the customer-centre contact screen from the CSINFO array in the stored login info and
 * from one server lookup. The entry named 고객센터 fills a fixed button, entries named 대리점 or
 * 고객센터_SPOS are skipped, and every other entry becomes a tappable row. The SALT_COMM_021 request,
 * keyed by user id, returns the managing agency's number, which showAgencyTelNum writes to the
 * branch field. Each tap stores the chosen number in mCallNo and opens a confirmation dialog that
 * names BizDlgAlertCall, the method that dials mCallNo.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Context;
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
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * @설   명	: 메인화면 고객센터
 * @파일명	: Link_0701.java
 * </pre>
 */
public class Link_0701 extends GateViewActivity implements View.OnClickListener, BizInterface {

	//---------------------------------------------------------------------------
	// Data
	//---------------------------------------------------------------------------

	// ComTran
	private ComTran mComTran = null;            // Server Interface

	/**
	 * Number picked by the last tap; onClick writes it before opening the dialog, so
	 * BizDlgAlertCall dials the number shown in the prompt.
	 */
	private String mCallNo = "";
	
	//---------------------------------------------------------------------------
	// Implementation
	//---------------------------------------------------------------------------

	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		try {

			setContentView( R.layout.link_0701);

			// TR Part
			mComTran = new ComTran(Link_0701.this);	// Tran

			// CallBack "this" 화면(Activity)에 BizInterface 구현
			// implements BizInterface
			
			// 로그인정보

			String sLoginInfo = mMemoryPreference.getLoginInfo();

			// A missing or malformed CSINFO throws into the catch, which skips the list and the
			// agency request, so the branch button never gets a listener.
			JSONObject jsonObj = new JSONObject( sLoginInfo );
			JSONArray jArray = jsonObj.getJSONArray( "CSINFO" );

			// 콜센터 목록
			LinearLayout llCallCsCenter = (LinearLayout) findViewById(R.id.ll_List);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			for (int i = 0; i < jArray.length(); i++) {
				final JSONObject item = (JSONObject) jArray.get(i);

				// .xml parsing
				if (item.has("NAME") && "고객센터".equals(item.getString("NAME"))) {
					Button button = (Button) findViewById(R.id.btn_CallCsCenter);
					TextView textView = (TextView) findViewById(R.id.tv_CallCsCenter);
					textView.setText(item.getString("TEL"));
					button.setOnClickListener(this);
				} else if ( (item.has("NAME") && "대리점".equals(item.getString("NAME")))
                        || (item.has("NAME") && "고객센터_SPOS".equals(item.getString("NAME"))) ) {
					// 대리점, SPOS 고객센터는 목록에 넣지 않음
				} else {
					// Rows inflate with a null parent and get this activity as click listener;
					// onClick recognises them by the root view id link_0701_item.
					View inflateView = inflater.inflate(R.layout.link_0701_item, null);

					TextView tvName = (TextView) inflateView.findViewById(R.id.tv_Name);
					TextView tvTel = (TextView) inflateView.findViewById(R.id.tv_Tel);

					// 기관명

					if (item.has("NAME")) {
						tvName.setText(item.getString("NAME"));
					}

					// 전화번호

					if (item.has("TEL")) {
						tvTel.setText(item.getString("TEL"));
					}

					// 콜센터 event

					inflateView.setOnClickListener(this);

					// 콜센터 add

					llCallCsCenter.addView(inflateView);
				}
			}

            // 대리점 전화번호 조회
            msgTrSend("SALT_COMM_021");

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

                case R.id.btn_CallBranch:   //대리점

                    // Reads back the number written by showAgencyTelNum; an empty field means the
                    // lookup gave no number, so an alert is shown instead of a call prompt.
                    mCallNo = ((TextView) findViewById(R.id.tv_CallBranch)).getText().toString();

                    if(mCallNo.length() == 0) {
                        BizDlgAlert.Alert(this, "알림", "관리대리점 번호가 등록되어 있지 않습니다.\n문의 1600-0000");
                    }else{
                        BizDlgAlert.AlertOkCancel( this, "관리대리점("+mCallNo+") 로 연결하시겠습니까?", "BizDlgAlertCall", "" );
                    }
                    break;

				case R.id.link_0701_item:
					// Reads the tapped row's own views, so each row offers its own name and
					// number.
					TextView tvName = (TextView) view.findViewById(R.id.tv_Name);
					mCallNo = ((TextView)view.findViewById( R.id.tv_Tel ) ).getText().toString();
					BizDlgAlert.AlertOkCancel( this, tvName.getText().toString()+"("+mCallNo+") 로 연결하시겠습니까?", "BizDlgAlertCall", "" );
					break;

				case R.id.btn_CallCsCenter:

					mCallNo = ((TextView) findViewById(R.id.tv_CallCsCenter)).getText().toString();

					BizDlgAlert.AlertOkCancel( this, "고객센터("+mCallNo+") 로 연결하시겠습니까?", "BizDlgAlertCall", "" );

					break;

			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}

	}

	// == TR ==
	@Override
	public Boolean msgTrSend ( String aServiceName ) {

		try {
			// -----------------------------
			if ( "SALT_COMM_021".equals( aServiceName ) ) {
				// Only SALT_COMM_021 is built; other names send nothing and still return true, and
				// false means the request threw.
				HashMap<String, Object> map = new HashMap<>();
				map.put("USER_ID", mMemoryPreference.getUserId_2());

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
	public void msgTrRecv ( String aServiceName, Object aMessage ) {

		try {
			// -----------------------------
			if ( "SALT_COMM_021".equals( aServiceName ) ) {
                // ComTran turns an empty OBJ array into {}, so a non-array reply counts as empty.
                showAgencyTelNum(aMessage instanceof JSONArray ? (JSONArray) aMessage : new JSONArray());
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}


    private void showAgencyTelNum(JSONArray jArray) throws JSONException {
        // An empty array leaves the number blank, so the branch button still gets a
        // listener.
        JSONObject item = jArray.optJSONObject(0);
	    // Only the first record is used; optJSONObject gives null for an empty array or a
	    // non-object element, and that or a missing RPREPHNO yields an empty string, which onClick
	    // treats as no number registered.
	    String phoneNum = item != null && item.has("RPREPHNO") ? item.getString("RPREPHNO"):"";
        phoneNum = Convert.getNoSign(phoneNum);
        phoneNum = Convert.formatTelNum(phoneNum);

        TextView tv_CallBranch = (TextView) findViewById(R.id.tv_CallBranch);
        tv_CallBranch.setText(phoneNum);
        // The branch button is wired only here, so it does nothing until a SALT_COMM_021 reply
        // arrives.
        Button button = (Button) findViewById(R.id.btn_CallBranch);
        button.setOnClickListener(this);
    }

    /**
     * Its name matches the string passed to AlertOkCancel in onClick; it dials whatever mCallNo
     * holds when it runs.
     */
    public void BizDlgAlertCall() {

		try {
			// ACTION_CALL needs the CALL_PHONE permission; without it the dialer is opened
			// instead.
			ComUtil.callOrDial(this, Uri.parse( "tel:"+ mCallNo ));
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Error and not-found replies are ignored, which leaves the branch button without a listener.
	 */
	@Override
	public void msgTrError (String aServiceName, Object aMessage) throws Exception {
	}

	@Override
	public void msgTrNotFound (String aServiceName, Object aMessage) {
	}

}
