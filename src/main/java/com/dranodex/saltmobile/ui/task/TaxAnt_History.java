/*
 * Shows past expected-tax records fetched with the "SALT_TAXBUSINESS_005" transaction in two tabs
 * chosen by TAX_REQ_KIND (1 or 2), and lets the user tick rows and delete them with
 * "SALT_TAXBUSINESS_006". onCreate sends 005, and msgTrRecv hands the returned JSONArray to
 * HistoryAdapter.setData, which reapplies the current tab's filter. Ticks are stored on the row
 * JSON objects under the "check" key. btn_del asks for confirmation, btnDel sends 006 with the
 * ticked ORDERNO values, and the 006 reply triggers a fresh 005 load.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the BizInterface callback target given to mComTran, so replies come back through
 * msgTrRecv.
 */
public class TaxAnt_History extends GateViewActivity implements OnClickListener,BizInterface {
	private TextView tv_1,tv_2;
	
	private ToggleButton tb_del_;
	private HistoryAdapter historyAdapter;
	private ComTran mComTran;
	
	/**
	 * Selected tab: 0 shows TAX_REQ_KIND 1, and 1 shows kind 2. setData reads it so that a reload
	 * keeps the tab the user is on.
	 */
	private int position = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.taxant_history);
			mComTran = new ComTran(this);
			initLayout();
			// Initial load; the rows arrive later in msgTrRecv.
			msgTrSend("SALT_TAXBUSINESS_005");  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initLayout(){
		

		ListView lv_history = (ListView) findViewById(R.id.lv_history);
		historyAdapter = new HistoryAdapter();
		lv_history.setAdapter(historyAdapter);
		
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		
		tb_del_ = (ToggleButton) findViewById(R.id.tb_del_);
		
		
	}

	@Override
	public void onClick(View v) {
		try {

			switch (v.getId()) {
			case R.id.tb_del_:
				// Only rows of the visible tab are set to the toggle's state; rows in the other
				// tab keep their flags.
				historyAdapter.setCheck(tb_del_.isChecked());
				break;
			case R.id.btn_del:
				// getCheckedDatas scans only the visible tab, so ticks left in the other tab
				// neither count here nor get deleted.
				if(historyAdapter.getCheckedDatas().size() == 0){
					BizDlgAlert.Alert(this, "알림", "삭제할 히스토리를 선택해 주세요.");
					return;
				}
				// The string "btnDel" matches the name of the method below that sends the delete
				// request.
				BizDlgAlert.AlertOkCancel(this, "삭제하시겠습니까?", "btnDel", "");
				break;
			case R.id.tv_1:
				selectTab(0);
				// position must change together with the filter, or a later setData would switch
				// back to the other kind.
				historyAdapter.filter(1);
				position = 0;
				break;
			case R.id.tv_2:
				selectTab(1);
				historyAdapter.filter(2);
				position = 1;
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void btnDel(){
		msgTrSend("SALT_TAXBUSINESS_006");
	}

	@Override
	protected void onResume() {
		super.onResume();
		  
	}

	private void selectTab(int n){
		try {
			
			switch (n) {
			case 0:
				// The selected tab gets orange text on white, and the other tab gets the inverse.
				tv_1.setTextColor(Color.rgb(253, 137, 0));
				tv_1.setBackgroundColor(Color.WHITE);
				tv_2.setTextColor(Color.WHITE);
				tv_2.setBackgroundColor(Color.rgb(253, 137, 0));
				break;
			case 1:
				tv_1.setTextColor(Color.WHITE);
				tv_1.setBackgroundColor(Color.rgb(253, 137, 0));
				tv_2.setTextColor(Color.rgb(253, 137, 0));
				tv_2.setBackgroundColor(Color.WHITE);
				break;
			}
			
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * arrayList holds every row from the server and filterList only the rows of the selected kind;
	 * positions passed by the ListView index filterList.
	 */
	class HistoryAdapter extends BaseAdapter{
		/**
		 * Key under which each row object keeps its delete-toggle state.
		 */
		private static final String CHECK = "check";
		private JSONArray arrayList;
		private JSONArray filterList;
		
		public HistoryAdapter(){
			arrayList = new JSONArray();
			filterList = new JSONArray();
		}
		
		@Override
		public int getCount() {
			
			return filterList.length();
		}

		@Override
		public Object getItem(int position) {
			try {
				return filterList.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try{
				 view = mInflater.inflate(R.layout.taxant_history_row,parent, false);
				 TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				 TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				 
				 Button btn_detail = (Button) view.findViewById(R.id.btn_detail);
				 ToggleButton tb_del = (ToggleButton) view.findViewById(R.id.tb_del);
				 // Final so the listeners below capture this row's own object.
				 final JSONObject jobj = (JSONObject) filterList.get(position);
				 
				 String date = Convert.ComDate.convertDate_yyyy_MM_dd(jobj.getString("REG_DATE"));
				 
				 String price = Convert.longToMoney(jobj.getLong("EXPECT_TAX_AMT"));
				 tv_date.setText(date);
				 tv_price.setText(price + " 원");
				 
				 // A row that was never toggled has no key and keeps the toggle's layout default.
				 if(jobj.has(CHECK)){
					 tb_del.setChecked(jobj.getBoolean(CHECK));
				 }
				 
				 tb_del.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// Writes the tick back into the row object, so getCheckedDatas and
							// later rebinds of this row see it.
							jobj.put(CHECK, tb_del.isChecked());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				 
				 // A tap opens the detail screen with the whole row serialized under the "data"
				 // extra.
				 view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
								Intent i = new Intent(TaxAnt_History.this, TaxAnt_History_Pop.class);
								i.putExtra("data", jobj.toString());
								startActivity(i);	
						}
					});
				 
				 
		
			}catch(Exception e){
				e.printStackTrace();
			}
			return view;
		}
		
		public void setData(JSONArray data){
			arrayList = data;
			// This is the activity's tab field, since the adapter has no field of that name.
			if(position == 0){
				filter(1);
			}else{
				filter(2);
			}
			
			notifyDataSetChanged();
		}
		public ArrayList<String> getCheckedDatas(){
			ArrayList<String> list = new ArrayList<String>();
			try{
				
				for(int i = 0 ; i < filterList.length() ; i++){
					JSONObject o = (JSONObject) filterList.get(i);
					// A missing key counts as unchecked.
					if(o.has(CHECK) && o.getBoolean(CHECK)){
						list.add(o.getString("ORDERNO"));
					}
					
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			
			return list;
		}
		
		public void setCheck(boolean isCheck){
			try{
				for(int i = 0 ; i < filterList.length() ; i++){
					JSONObject o = (JSONObject) filterList.get(i);
					o.put(CHECK, isCheck);
				}
				notifyDataSetChanged();
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		public void filter(int type){
			

			JSONArray filter = new JSONArray();
			try{
				for(int i = 0 ; i < arrayList.length() ; i++){
					JSONObject obj = (JSONObject) arrayList.get(i);
					
					// If a row lacks TAX_REQ_KIND, getInt throws before the assignment below, so
					// the previous filterList stays on screen.
					if(obj.getInt("TAX_REQ_KIND") == type){
						filter.put(obj);
					}
				}
				
			
				filterList = filter;
				notifyDataSetChanged();
			}catch(JSONException e){
				e.printStackTrace();
			}
			
			
		}

		
	}

	@Override
	public Boolean msgTrSend(String strTrCode) {
		try{
			if("SALT_TAXBUSINESS_005".equals(strTrCode)){
				HashMap<String, Object> hmap = new HashMap<String, Object>();
				hmap.put("TAXNO", mMemoryPreference.getCompNo());
				hmap.put("TAXIDX", mMemoryPreference.getCompIdx());
				hmap.put("USER_ID",  mMemoryPreference.getUserId_2());
				
				mComTran.msgTrSend(strTrCode, hmap);
				
			}else if("SALT_TAXBUSINESS_006".equals(strTrCode)){
				JSONArray array = new JSONArray();
				// Two ticked rows with order numbers A and B give PROD_LIST =
				// [{"ORDERNO":"A"},{"ORDERNO":"B"}] as a string.
				for(String m : historyAdapter.getCheckedDatas()){
					JSONObject j = new JSONObject();
					j.put("ORDERNO", m);
					array.put(j);
				}
				HashMap<String, Object> hmap = new HashMap<String, Object>();
				hmap.put("PROD_LIST", array.toString());
				mComTran.msgTrSend(strTrCode, hmap);
				
			}
			
		}catch(Exception e){e.printStackTrace();return false;}
		return true;
	}

	@Override
	public void msgTrRecv(String strTrCode, Object obj) {
		try{
			if("SALT_TAXBUSINESS_005".equals(strTrCode)){
				// If the reply is not a JSONArray, the cast throws, the catch logs it, and the
				// list stays as it was.
				JSONArray arr = (JSONArray) obj;
				
				
				historyAdapter.setData(arr);
				
			}else if("SALT_TAXBUSINESS_006".equals(strTrCode)){
				// Reloads after deletion; setData then reapplies the current tab.
				msgTrSend("SALT_TAXBUSINESS_005");
			}
			
		}catch(Exception e){e.printStackTrace();}
		
	}

	@Override
	public void msgTrNotFound(String strTrCode, Object obj) {
		
		
	}

	@Override
	public void msgTrError(String strTrCode, Object obj) throws Exception {
		
		
	}
}
