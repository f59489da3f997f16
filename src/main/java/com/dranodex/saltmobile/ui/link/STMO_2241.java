/*
 * Lists the components of one payment package. onCreate reads the "prodList" extra, parses it as a
 * JSON array and builds one STMO_2241_ITEM per element. It then binds them to the ListView through
 * TransAdapter, whose getView fills in the name, quantity and amount for each row.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BaseActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 결제상품 구성내역
 */
@Deprecated
public class STMO_2241 extends BaseActivity {
	private ListView mList;
	private ArrayList<STMO_2241_ITEM> mTransArrayList;
	private TransAdapter mTransAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.stmo_2241);
			
			mList = (ListView)findViewById(R.id.list);
			Intent intent = getIntent();
			// Without the extra, or with an empty array, no adapter is set and the list stays
			// empty. Text that is not a JSON array throws JSONException, which the catch logs,
			// leaving the same empty screen.
			if(intent.hasExtra("prodList")){
				// 문자열을 json obj형태로
				JSONArray jsonData = new JSONArray(intent.getStringExtra("prodList"));
				
				mTransArrayList = new ArrayList<STMO_2241_ITEM>();
				if(jsonData.length()>0){
					for(int i=0;i<jsonData.length();i++){
						// string to object
						JSONObject resultData = jsonData.getJSONObject(i);
						STMO_2241_ITEM item = new STMO_2241_ITEM();
						
						// Missing keys leave the item's field null.
						if(resultData.has("SALE_QTY"))
							item.setSaleQty(resultData.getString("SALE_QTY"));	// 상품 수량
						if(resultData.has("PROD_CODE"))
							item.setProdCode(resultData.getString("PROD_CODE"));	// 상품 코드
						if(resultData.has("PROD_NAME"))
							item.setProdName(resultData.getString("PROD_NAME"));	// 상품명
						if(resultData.has("SALE_AMT"))
							item.setSaleAmt(resultData.getString("SALE_AMT"));	// 상품 금액
						
						mTransArrayList.add(item);
					}
					mTransAdapter = new TransAdapter(STMO_2241.this, mTransArrayList);
					// The data is fixed for the screen's lifetime, so the adapter is set once
					// here.
					mList.setAdapter(mTransAdapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class TransAdapter extends BaseAdapter {
		private ArrayList<STMO_2241_ITEM> items;
		public TransAdapter(Context c, ArrayList<STMO_2241_ITEM> items) {
			this.items = items;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public STMO_2241_ITEM getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TransferItemViewHolder viewHolder = null;
			View v = convertView;
			
			try {
				// Row views are inflated only when none is recycled; the holder in the tag saves
				// repeated lookups.
				if (v == null) {
					v = mInflater.inflate(R.layout.stmo_2241_item, parent, false);
					viewHolder = new TransferItemViewHolder();
					v.setTag(viewHolder);
					viewHolder.tv_OptionNm = (TextView) v.findViewById(R.id.tv_OptionNm);
					viewHolder.tv_OptionCnt = (TextView) v.findViewById(R.id.tv_OptionCnt);
					viewHolder.tv_OptionAmt = (TextView) v.findViewById(R.id.tv_OptionAmt);
				} else {
					viewHolder = (TransferItemViewHolder) v.getTag();
				}
				
				final STMO_2241_ITEM item = getItem(position);
				
				viewHolder.tv_OptionNm.setText(item.getProdName());
				// Quantity passes through the same formatDelimiter helper the list screen uses for
				// dates.
				viewHolder.tv_OptionCnt.setText(Convert.ComDate.formatDelimiter(item.getSaleQty()));
				// The amount is formatted by Convert.strAmount and given the won suffix.
				viewHolder.tv_OptionAmt.setText(Convert.strAmount.format(item.getSaleAmt())+ "원");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}
		
		// 리스트 뷰 홀더
	    class TransferItemViewHolder{
	    	TextView tv_OptionNm, tv_OptionCnt, tv_OptionAmt;
	    }
	}

}
