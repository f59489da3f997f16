/*
 * Shows a paged list of deposit records fetched through ComTran, with two tabs that each swap in
 * their own list layout and request type. selectTab inflates the tab's content view into
 * ll_TabContents, resets paging and scroll state, and calls msgTrSend, which saves the list's
 * scroll position and requests page mPageIdx with a page size of 20. The reply arrives in
 * msgTrRecv, which appends the rows to mTransArrayList, advances mPageIdx and shows the footer
 * while more pages remain, then binds a new TransAdapter and restores the saved scroll position.
 * Tapping the footer sends the request for the next page, and msgTrError only reveals the no-data
 * text.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class STMO_1415 extends GateViewActivity implements BizInterface, View.OnClickListener{
	private ComTran mComTran;
	
	private ImageView mIv_Tab1;
	private ImageView mIv_Tab2;
	
	private ListView mList;
	private TransAdapter mTransAdapter = null;
	/**
	 * Accumulates the rows from every page loaded for the current tab; selectTab replaces it with
	 * an empty list on each tab switch.
	 */
	private ArrayList<STMO_1415_ITEM> mTransArrayList;
	
	private LinearLayout mLlMore;
	
	/**
	 * Zero-based page number sent as CURRPAGE; msgTrRecv increments it only when the reply reports
	 * that more pages remain.
	 */
	private int mPageIdx = 0;
	/**
	 * Sent as SMS_TYPE and also read by TransAdapter to choose the row layout; selectTab sets "11"
	 * for the first tab and "12" for the second.
	 */
	private String mReqType; 
	
	private View mChildView;
	
	/**
	 * First visible position and its top offset, captured before each request and reapplied after
	 * the adapter is replaced, so loading another page keeps the user's place.
	 */
	private int mPosition = 0;
	private int mScrollY = 0;
	
    /**
     * ComTran and mInflater must be set before selectTab(0), because selectTab inflates with
     * mInflater and ends by sending the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.stmo_1415_renew);
            mComTran = new ComTran(this);
            
            mIv_Tab1 = (ImageView)findViewById(R.id.iv_tab1);
            mIv_Tab2 = (ImageView)findViewById(R.id.iv_tab2);
            
            mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
            selectTab(0);        
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
			case R.id.iv_tab1:
				selectTab(0);
				break;
			case R.id.iv_tab2:
				selectTab(1);
				break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
    
	/*
	    전문 요청 처리 
	*/
	@Override
	public Boolean msgTrSend(String trCode) {
		try{
			if("SALT_SALESDEPOSIT_005".equals(trCode)){
				
				// Captured before sending so that msgTrRecv restores the position the user was
				// viewing.
				getListScrollInfo();
				
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("RECV_USER_ID", mMemoryPreference.getUserId_2());
				params.put("SMS_TYPE", mReqType);
				// Page size; msgTrRecv derives row ids from the same value 20, so the two must
				// change together.
				params.put("SZ", "20");	
				params.put("CURRPAGE", String.valueOf(mPageIdx));
				
				Log.d("", params.toString());
				mComTran.msgTrSend(trCode, params);
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	public void msgTrNotFound(String trCode, Object outObject) {}
	
	@Override
	public void msgTrRecv(String trCode, Object outObject) {
		try {

			if("SALT_SALESDEPOSIT_005".equals(trCode)){
				mList.setVisibility(View.VISIBLE);
				
				JSONObject obj = (JSONObject)outObject;
				JSONArray requestArray = obj.getJSONArray("sedalist");

				int currValue = 0;
				int totalValue = 0;

				for (int i = 0; i < requestArray.length(); i++) {
					JSONObject sObj = requestArray.getJSONObject(i);
					STMO_1415_ITEM item = new STMO_1415_ITEM();
					
					// Ids continue across pages because mPageIdx is incremented only after this
					// loop: with mPageIdx 2 and i 3 the id is 2*20+3 = 43, which
					// TransAdapter.getItemId returns.
					item.setId(mPageIdx * Integer.parseInt("20") + i);
					
					if(sObj.has("SMS_TYPE"))		item.setSmsType(sObj.getString("SMS_TYPE"));	
					if(sObj.has("SEND_DATE"))		item.setSendDate(sObj.getString("SEND_DATE"));
					if(sObj.has("SEND_PHONE"))		item.setSendPhone(sObj.getString("SEND_PHONE"));
					if(sObj.has("RECV_PHONE"))		item.setRecvPhone(sObj.getString("RECV_PHONE"));
					if(sObj.has("DEPOSIT"))			item.setDeposit(sObj.getString("DEPOSIT"));
					if(sObj.has("CANCEL_AMT"))		item.setCancelAmt(sObj.getString("CANCEL_AMT"));
					if(sObj.has("SALES"))			item.setSales(sObj.getString("SALES"));
					if(sObj.has("MESG_DATA"))		item.setMesgData(sObj.getString("MESG_DATA"));
					
					if(sObj.has("RESULT_CODE"))		item.setResultCode(sObj.getString("RESULT_CODE"));
					if(sObj.has("CURRPAGE"))		item.setCurrPage(sObj.getString("CURRPAGE"));
					if(sObj.has("TOTPAGE"))			item.setTotPage(sObj.getString("TOTPAGE"));	
					
					// Only the last row's CURRPAGE and TOTPAGE decide the paging below, and an
					// empty sedalist leaves both at 0, so the footer is removed. A row missing
					// either field makes parseInt throw, and the catch then skips the rest of this
					// method.
					currValue = Integer.parseInt(item.getCurrPage());
					totalValue = Integer.parseInt(item.getTotPage()); 
					
					mTransArrayList.add(item);
				}
				
				// A new adapter over the same growing list is bound on each reply, which resets
				// the list to the top; setSelectionFromTop below restores the saved place.
				mTransAdapter = new TransAdapter(this, mTransArrayList);
				
				// Example: currValue 1 with totalValue 3 keeps the footer and moves mPageIdx on;
				// once the two are equal the footer is hidden and detached.
				if (currValue < totalValue) {
					mPageIdx++;
					// The count check keeps the footer from being added twice when several pages
					// load into the same list.
					if(mList.getFooterViewsCount() == 0)
						mList.addFooterView(mLlMore);
					mLlMore.setVisibility(View.VISIBLE);
					mLlMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							msgTrSend("SALT_SALESDEPOSIT_005");
						}
					});
				} else {
					mLlMore.setVisibility(View.GONE);
					mList.removeFooterView(mLlMore);
				}
								
				mList.setAdapter(mTransAdapter);
				mList.setSelectionFromTop(mPosition, mScrollY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The list and footer keep whatever state they had; only the no-data text becomes visible.
	 */
	@Override
	public void msgTrError(String trCode, Object outObject) throws Exception {
		TextView tv_NoData	= (TextView)findViewById(R.id.tv_NoData);		
		tv_NoData.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Steps run in this order: reset both tab images, detach the previous content view, inflate
	 * the new one, reset paging and scroll state, hide the no-data text, then request page 0.
	 */
	private void selectTab(int id){
		try {
			
			mIv_Tab1.setImageResource(R.drawable.sms2_tab01_normal);
			mIv_Tab2.setImageResource(R.drawable.sms2_tab02_normal);
			
			LinearLayout linContents = (LinearLayout) findViewById(R.id.ll_TabContents);
			
			// The previous content view is removed through its own parent so that a fresh ListView
			// replaces it, and its recycled rows are never reused by the other tab's row layout.
			if (linContents.getChildCount() > 0) {
				ViewGroup group = (ViewGroup) mChildView.getParent();
				group.removeView(mChildView);
			}
				
			switch(id){
				case 0:
					mIv_Tab1.setImageResource(R.drawable.sms2_tab01_select);
					mReqType = "11";
					mChildView = mInflater.inflate(R.layout.stmo_1415_type1_renew, null, false);
					break;
					
				case 1:
					mIv_Tab2.setImageResource(R.drawable.sms2_tab02_select);
					mReqType = "12";
					mChildView = mInflater.inflate(R.layout.stmo_1415_type2_renew, null, false);
					break;
			}
			
			mList		= (ListView)	mChildView.findViewById(R.id.list);
			// A new footer is made for each tab because the old one stays attached to the
			// discarded ListView.
			mLlMore 	= (LinearLayout)View.inflate(this, R.layout.stmo_1218_list_footer_renew, null);
			
			linContents.addView(mChildView);
			
			mPageIdx = 0;
			mTransArrayList = new ArrayList<STMO_1415_ITEM>();	
			mList.setVisibility(View.GONE);		
			mLlMore.setVisibility(View.GONE);
			// msgTrSend reads the scroll state again from the new list before it sends, replacing
			// these zeros.
			mPosition = 0;
			mScrollY = 0;
			
			TextView tv_NoData	= (TextView)findViewById(R.id.tv_NoData);
			tv_NoData.setVisibility(View.GONE);
			
			msgTrSend("SALT_SALESDEPOSIT_005");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
/**
 * Reads the adapter position of the first visible row and that row's pixel offset from the list
 * top; with no child views the offset falls back to 0.
 */
private void getListScrollInfo() {
        
        mPosition = mList.getFirstVisiblePosition();
        View v = mList.getChildAt(0);
        if (v != null) {
            mScrollY = v.getTop();
        } else {
            mScrollY = 0;
        }
    }
		
	class TransAdapter extends BaseAdapter {
		private ArrayList<STMO_1415_ITEM> items;
		
		public TransAdapter(Context context, ArrayList<STMO_1415_ITEM> items) {
			this.items = items;
	    }
	    
	    public int getCount() {
			return items.size();
	    }
	    
	    public STMO_1415_ITEM getItem(int position) {
			return items.get(position);
	    }
	    
	    public long getItemId(int position) {
			return getItem(position).getId();
	    }

	    /**
	     * Recycled views already carry a holder from the same row layout, since each tab gets its
	     * own ListView.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	TransferItemViewHolder viewHolder;
			
	    	try {
		        if (convertView != null) {						
		        	viewHolder = (TransferItemViewHolder)convertView.getTag();
				}
		        else {
		        	if	   (mReqType.equals("11"))	convertView	= mInflater.inflate(R.layout.stmo_1415_type1_item_renew, parent, false);
		        	else							convertView	= mInflater.inflate(R.layout.stmo_1415_type2_item_renew, parent, false);
		        	
		        	viewHolder = new TransferItemViewHolder();

		        	viewHolder.tvDate 		= (TextView)convertView.findViewById(R.id.tv_Date);
		        	viewHolder.tvCard 		= (TextView)convertView.findViewById(R.id.tv_CardAmt);
		        	
		        	// only the type1 item layout has the cancel and sales columns
		        	if(mReqType.equals("11")){
		        		viewHolder.tvCancel 	= (TextView)convertView.findViewById(R.id.tv_Cancel);
		        		viewHolder.tvAmt 		= (TextView)convertView.findViewById(R.id.tv_Amt);
		        	}
		        	convertView.setTag(viewHolder);
		        }
		        	
				STMO_1415_ITEM item = getItem(position);

				// Amounts pass through Convert.strAmount and get a 원 suffix, and dates pass
				// through Convert.ComDate.formatDelimiter; the second layout binds only the date
				// and the deposit.
				if(mReqType.equals("11")){
					viewHolder.tvDate.setText(Convert.ComDate.formatDelimiter(item.getSendDate()));	
					viewHolder.tvCard.setText(Convert.strAmount.format(item.getDeposit()) + "원");
					viewHolder.tvCancel.setText(Convert.strAmount.format(item.getCancelAmt()) + "원");		
					viewHolder.tvAmt.setText(Convert.strAmount.format(item.getSales()) + "원");						
				}else{
					viewHolder.tvDate.setText(Convert.ComDate.formatDelimiter(item.getSendDate()));					
					viewHolder.tvCard.setText(Convert.strAmount.format(item.getDeposit()) + "원");
				}				
    	    } 
			catch (Exception e) {
				e.printStackTrace();
			}
			
	        return convertView;
	    }
		
	    /**
	     * Kept in the convertView tag so that findViewById runs only when a row is first inflated.
	     */
	    class TransferItemViewHolder {
	    	TextView tvDate;
	    	TextView tvCard;
	    	TextView tvCancel;
	    	TextView tvAmt;
	    }
	}
}
