/*
 * Loads the merchants filed under the current company number and leads to the detail screen
 * JoinUserBC_0001_R2. onCreate binds the list, creates mComTran and sends SALT_BCSHOP_002 with
 * TAXNO from MemoryPreferenceDelegator, and msgTrRecv gets the reply as a JSONArray. One row opens
 * R2 at once; otherwise the rows fill TransAdapter and a tap opens R2. Both paths pass the row's
 * JSON text as the DETAIL extra, and an error reply shows an alert that closes the screen through
 * cancel.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ZLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinUserBC_0001_L extends GateViewActivity implements BizInterface {
	
	private ListView list;
	private TransAdapter transAdapter;
	private ComTran mComTran;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.joinuserbc_0001_l);
		
		initLayout();
		
		// Must exist before msgTrSend below, which calls through it; initLayout above must also
		// run first because the reply handler sets the adapter on list.
		mComTran = new ComTran(this);
		
		msgTrSend("SALT_BCSHOP_002");
	}
	
	/**
	 * 
	 * @name initLayout 
	 */
	private void initLayout() {
		
		list = (ListView) findViewById(R.id.list);
		
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				Intent intent = new Intent(JoinUserBC_0001_L.this, JoinUserBC_0001_R2.class);
				// The row's JSONObject is turned back into text here and parsed again by R2.
				intent.putExtra("DETAIL",transAdapter.getItem(position).toString());
				startActivity(intent);
			}
		});	
		
	}
	
	/***
	 * 
	 * @name msgTrSend 거래 전문 데이터 전송부
	 * @param tranCd 전문 코드
	 */
	@Override
	public Boolean msgTrSend(String tranCd) {
		
		HashMap<String, Object> sData = new HashMap<String, Object>();
		
		try {
			
			if("SALT_BCSHOP_002".equals(tranCd)){
				
				ZLog.e("compNo : " + MemoryPreferenceDelegator.getInstance().getCompNo());
				
				// trim drops surrounding spaces, so ' 1234567890 ' is sent as '1234567890'; a null
				// company number throws here, and the catch turns that into a false result without
				// sending.
				sData.put("TAXNO", MemoryPreferenceDelegator.getInstance().getCompNo().trim());  
				mComTran.msgTrSend(tranCd, sData, false);
				
				ZLog.e("send!!!");
			}		

		} catch (Exception e) {
			ZLog.e("Exception!!"+ e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * @name msgTrRecv 거래 전문 데이터 수신부
	 * @param tranCd 전문 코드
	 * @param obj 전문 데이터 Object
	 */
	@Override
	public void msgTrRecv(String tranCd, Object obj) {

		try {
		
			if ("SALT_BCSHOP_002".equals(tranCd)) {
				
				ZLog.e("SALT_BCSHOP_002 obj : " + obj);
				
				JSONArray jArray = (JSONArray) obj;
				
				// Exactly one row goes straight to the detail screen; zero rows reach the else
				// branch and show an empty list, while three rows, for example, show three
				// entries.
				if(jArray.length() == 1) {
					
					Intent intent = new Intent(JoinUserBC_0001_L.this,JoinUserBC_0001_R2.class);
					intent.putExtra("DETAIL",jArray.get(0).toString());
					startActivity(intent);
					// Closing here keeps this screen off the back stack, so Back from the detail
					// returns past it.
					finish();
					
				}else{
					
					transAdapter = new TransAdapter(this, jArray);
					list.setAdapter(transAdapter);
					
				} 


			}
				
		} catch (Exception e) {

			e.printStackTrace();
			
		}
	} 
	
	public void cancel(){
		finish(); 
	}
	
	/**
	 * 
	 * @name msgTrError 거래 전문 데이터 에러부
	 * @param tranCd 전문 코드
	 * @param obj 전문 데이터 Object
	 */
	@Override
	public void msgTrError(String tranCd, Object obj) throws Exception {
		
		ZLog.e("msgTrError  tranCd : "  + tranCd + obj + " + obj)");
		
	    // The last argument is the name of cancel above, which finishes this screen.
	    BizDlgAlert.Alert(JoinUserBC_0001_L.this, "알림","조회 결과가 없습니다.","cancel");

	}

	/**
	 * 
	 * @name msgTrNotFound 거래 전문 데이터 미지원부
	 * @param tranCd 전문 코드
	 * @param obj 전문 데이터 Object
	 */
	@Override
	public void msgTrNotFound(String tranCd, Object obj) {
		
		ZLog.e("msgTrNotFound  tranCd : "  + tranCd + obj + " + obj)");
			
	}
	
	
	/**
	 * 
	 * @name TransAdapter 가맹점 목록 Adapter
	 */
	class TransAdapter extends BaseAdapter {

		/**
		 * 
		 * @name TransferItemViewHolder 뷰 TAG Class
		 */
		class TransferItemViewHolder {
			TextView tv_mchtNo;
		}

		private JSONArray jsonArray;

		public TransAdapter(Context c, JSONArray jArray) {
			this.jsonArray = jArray;
		}

		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public JSONObject getItem(int position) {
			
				try {
					return (JSONObject) jsonArray.get(position);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
		
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TransferItemViewHolder tivh = null;
			View v = convertView;
			try {

				// A recycled row already carries its holder in its tag, set below when the row was
				// first inflated.
				if (v != null) {
					tivh = (TransferItemViewHolder) v.getTag();

				} else {
					LayoutInflater inflater = mInflater;
					v = inflater.inflate(R.layout.joinuserbc_0001_l_item, parent, false);
					tivh = new TransferItemViewHolder();

					tivh.tv_mchtNo = (TextView) v.findViewById(R.id.tv_MchtNo);
					
					v.setTag(tivh);

				}

				JSONObject jObject = getItem(position);

				// If MCHTNO is missing or not a string, the exception is caught below and a
				// recycled row keeps the text of its earlier position.
				String mchtNo = (String) jObject.get("MCHTNO");

				tivh.tv_mchtNo.setText(mchtNo);

			} catch (Exception ex) {

				ex.printStackTrace();
			}
			return v;
		}
	}


	

}
