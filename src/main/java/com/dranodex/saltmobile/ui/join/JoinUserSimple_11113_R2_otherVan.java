/*
 * Looks up merchant records for a business number through SALT_MEMB_018 and lets the user continue
 * sign-up either with a listed record or with the typed number alone. onCreate fills the number
 * from the compNo extra and sends the request at once; msgTrRecv either lists MCHT_NAME and MEMBNO
 * pairs through BizInfoAdapter or shows the no-result text and the manual join button. Both ways
 * open JoinUserSimple_11115_R2_otherVan on the incoming intent and mark the route in _select_gbn:
 * 0 for the typed number with a built record, 1 for a record picked from the list.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinUserSimple_11113_R2_otherVan extends GateViewActivity  implements BizInterface,View.OnClickListener{
	private String mCertData;
	private InputMethodManager mImm;
	
	private TextView mTvBizNo;
	private TextView mTvNoResult;
	private LinearLayout mLlResult;
	private ListView mLvResult;
	private Button mBtnJoin;
	private Button mBtnPrev;
	
	private ComTran mComTran;
	
	/**
	 * Reply array of the last SALT_MEMB_018 lookup, kept as text; a row click parses it again and
	 * takes the element at the row's position, which equals its BizInfo id.
	 */
	private String mBizInfoString;
	private ArrayList<BizInfo> mBizInfoArrayList;
	private BizInfoAdapter mBizInfoAdapter = null;
	
	private String mShopGbn=""; //N:일반 V: 벤사용
	/**
	 * Copy of the incoming BC extra, or null when it is absent; both routes forward it as BC.
	 */
	private String bc_yn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.joinusersimple_11113_r2_renew);

			mComTran = new ComTran(this);
			// Stays null when the extra is absent; only the manual join route puts it on the next
			// intent again.
			if (getIntent().hasExtra("certData")) mCertData = getIntent().getStringExtra("certData");
			
			mLlResult = (LinearLayout)findViewById(R.id.llResult);
			mTvNoResult = (TextView)findViewById(R.id.tv_NoResult);
			mLvResult = (ListView)findViewById(R.id.listComp);

			mBtnJoin = (Button)findViewById(R.id.btn_Join);
			mTvBizNo = (TextView)findViewById(R.id.tv_BizNo);
			mBtnPrev = (Button)findViewById(R.id.btn_Prev);
			
			mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

			mBtnJoin.setOnClickListener(this);
			mBtnPrev.setOnClickListener(this);
			
			// Without compNo the lookup is sent with whatever text the layout's field holds, with
			// non-digits stripped.
			if (getIntent().hasExtra("compNo")) {
				String workingNo = Convert.formatCorpNo(getIntent().getStringExtra("compNo"));
				mTvBizNo.setText(workingNo);
			}

			mLlResult.setVisibility(View.GONE);
			mTvNoResult.setVisibility(View.GONE);

			if(mTvBizNo.hasFocus()) {
				mImm.hideSoftInputFromWindow(mTvBizNo.getWindowToken(), 0);
			}
			
			
			// Sent after both panels are hidden, so the reply decides which of them becomes
			// visible.
			msgTrSend("SALT_MEMB_018");
			
			if(getIntent() != null && getIntent().hasExtra("BC")) {
				bc_yn = getIntent().getStringExtra("BC");
			}
			
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		// This is the intent that started the screen; setClass retargets that same object, so its
		// original extras, including any certData, travel on.
		Intent intent = getIntent();
		try {
			switch (v.getId()) {
			case R.id.btn_Join:
				// Counted on the displayed text, hyphens included: 123-45-67890 has 12 characters
				// and passes, and anything under 10 shows an alert and stops.
				if (mTvBizNo.getText().toString().length() < 10) {
					BizDlgAlert.Alert(this, "알림", "사업자번호를 입력하여 주십시오.");
					return ;
				}

				Map<String, String> resultMap = new HashMap<String, String>();
				// Only '-' is removed, whereas the lookup request strips all non-digits.
				// The sign-up form reads TAXNO, like the record JoinUserSimple_11112_R2 builds for a
				// business no VAN knows, and the new-shop mode "0".
				resultMap.put("TAXNO", mTvBizNo.getText().toString().replace("-", ""));
				// The record gets fixed values whatever number was typed: index 00 and N for both
				// the shop type and the VMS flag.
				resultMap.put("TAXIDX", "00");
				resultMap.put("SHOP_GBN", "N");
				resultMap.put("VMS_GBN", "N");

				JSONObject resultJSON = new JSONObject(resultMap);
				intent.setClass(this, JoinUserSimple_11115_R2_otherVan.class);
				intent.putExtra("certData", mCertData);
				intent.putExtra("shopGbn", "N");
				intent.putExtra("bizInfo", resultJSON.toString());
				// _select_gbn 0 marks this manual route; the row button sends 1.
				intent.putExtra("_select_gbn", "0");
				intent.putExtra("BC", bc_yn);
				startActivity(intent);
			break;
			case R.id.btn_Prev:
				finish();
			break;
			}
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
	}
	
	/**
	 * Only SALT_MEMB_018 builds a request; other codes are ignored and still return true, and
	 * false comes back only when building or sending throws.
	 */
	@Override
	public Boolean msgTrSend(String optionCD) {
		
		try {
			if ("SALT_MEMB_018".equals(optionCD)) {
				HashMap<String, Object> reqData = new HashMap<String, Object>();
				// All non-digits are removed, so 123-45-67890 goes out as TAXNO 1234567890.
				reqData.put("TAXNO", mTvBizNo.getText().toString().replaceAll("[^0-9]", ""));
				mComTran.msgTrSend(optionCD, reqData);
			}
			
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String optionCD, Object trData) {
		
		try {
			if ("SALT_MEMB_018".equals(optionCD)) {
				// The reply must be a JSONArray; any other type throws ClassCastException, which
				// is logged and leaves the panels unchanged.
				JSONArray jsonArray = (JSONArray)trData;
				
				JSONObject jsonObject;
				mBizInfoString = jsonArray.toString();
				
				// Records hide the manual join button so a row must be picked; an empty reply
				// shows that button and the no-result text instead.
				if (jsonArray.length() > 0) {	// 사업자 정보가 있을 경우
					mBtnJoin.setVisibility(View.GONE);

					mLlResult.setVisibility(View.VISIBLE);
					mTvNoResult.setVisibility(View.GONE);
					
					mBizInfoArrayList = new ArrayList<BizInfo>();
					for (int i=0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						BizInfo bizIf = new BizInfo();
						// The index becomes the item id, linking each row to the same element of
						// mBizInfoString.
						bizIf.setId(i);
						// Only MCHT_NAME and MEMBNO are read for display; a missing key throws,
						// the exception is logged and no adapter is set.
						bizIf.setMembNam(jsonObject.getString("MCHT_NAME"));
						bizIf.setCompIdx(jsonObject.getString("MEMBNO"));
						mBizInfoArrayList.add(bizIf);
					}
					
					mBizInfoAdapter = new BizInfoAdapter(this, mBizInfoArrayList);
					mLvResult.setAdapter(mBizInfoAdapter);
				} else {
					mBtnJoin.setVisibility(View.VISIBLE);

					mLlResult.setVisibility(View.GONE);
					mTvNoResult.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
	}

	/**
	 * A not-found reply changes nothing, so the panels stay as onCreate left them.
	 */
	@Override
	public void msgTrNotFound(String optionCD, Object trData) {}
	
	/**
	 * On a failed request the manual join button is shown so the typed number can still be used.
	 */
	@Override
	public void msgTrError(String optionCD, Object trData) throws Exception {
		try {
			
			Button btnJoin = (Button)findViewById(R.id.btn_Join);
			btnJoin.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}		
	}

	/**
	 * Row model holding a record's list index, merchant name and MEMBNO for display.
	 */
	public static class BizInfo implements Parcelable {
		private long mId;
		private String mMembNam;
		private String mCompIdx;
		private String mShopGbn;
		
		public BizInfo() {
		}
		
		public BizInfo(Parcel in) {
			readFromParcel(in);
		}
		
		public void setId(long argValue) {
			this.mId = argValue;
		}
		public long getId() {
			return mId;
		}

		public void setMembNam(String argValue) {
			this.mMembNam = argValue;
		}
		public String getMembNam() {
			return mMembNam;
		}
		public void setCompIdx(String argValue) {
			this.mCompIdx = argValue;
		}
		public String getCompIdx() {
			return mCompIdx;
		}
		
		public void setShopGbn(String argValue) {
			this.mShopGbn = argValue;
		}
		public String getShopGbn() {
			return mShopGbn;
		}
		
		public int describeContents() {
			return 0;
		}
		
		/**
		 * Written in the order id, name, index; readFromParcel must read them in exactly this
		 * order.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(mId);
			dest.writeString(mMembNam);
			dest.writeString(mCompIdx);
		}
		
		private void readFromParcel(Parcel in) {
			mId = in.readLong();
			mMembNam = in.readString();
			mCompIdx = in.readString();
		}
		
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			@Override
			public BizInfo createFromParcel(Parcel in) {
				return new BizInfo(in);
			}
			
			@Override
			public BizInfo[] newArray(int size) {
				return new BizInfo[size];
			}
		};
	}
	
	/**
	 * Holds the list built in msgTrRecv without copying it; the context argument is not kept.
	 */
	class BizInfoAdapter extends BaseAdapter {
		private ArrayList<BizInfo> sArrayList;

		public BizInfoAdapter(Context context, ArrayList<BizInfo> bizinfoArrayList) {
			this.sArrayList = bizinfoArrayList;
		}

		@Override
		public int getCount() {
			return sArrayList.size();
		}
		
		@Override
		public BizInfo getItem(int position) {
			return sArrayList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Returns the index set in msgTrRecv, so the item id equals the position.
			return getItem(position).mId;
		}

		@Override 
		public View getView(final int position, View convertView, ViewGroup parent) {

			bizInfoViewHolder holder;
				
			// A row is inflated and its views cached in a holder tag only once; recycled rows
			// reuse the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.stmo_1113_item_renew, parent, false);
				
				holder = new bizInfoViewHolder();
				holder.tvMembNam = (TextView)convertView.findViewById(R.id.tvMembNam);
				holder.tvCompIdx = (TextView)convertView.findViewById(R.id.tvCompIdx);
				holder.btnSelect = (Button)convertView.findViewById(R.id.btnSelect);
				convertView.setTag(holder);
			} else {
				holder = (bizInfoViewHolder)convertView.getTag();
			}
			
			BizInfo bizInfo = getItem(position);
			holder.tvMembNam.setText(bizInfo.getMembNam());
			holder.tvCompIdx.setText("["+bizInfo.getCompIdx()+"]");
	
			// Set again on every bind so that a recycled row's button acts for its current
			// position.
			holder.btnSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = getIntent();
					try {
						// The whole record at this position is forwarded as bizInfo, not just the
						// name and MEMBNO kept in BizInfo.
						JSONArray jsonArray = new JSONArray(mBizInfoString);
						JSONObject jsonObject = (JSONObject) jsonArray.get(position);
								
						intent.setClass(JoinUserSimple_11113_R2_otherVan.this, JoinUserSimple_11115_R2_otherVan.class);
						intent.putExtra("bizInfo", jsonArray.get(position).toString());
						// shopGbn is fixed to N whatever the record holds, and no certData is put
						// here; only a certData extra already on the incoming intent goes on.
						intent.putExtra("shopGbn", "N");
						intent.putExtra("_select_gbn", "1");
						intent.putExtra("BC", bc_yn);
						startActivity(intent);
						
					} catch (Exception ex) {
						// A JSON error is only logged, so the click has no visible effect.
						ThrowableExtension.printStackTrace(ex);
					}	
				}
			});
			return convertView;
		}
		
		
		/**
		 * Caches the three row views so findViewById runs only once per inflated row.
		 */
		class bizInfoViewHolder {
			TextView tvMembNam;
			TextView tvCompIdx;
			Button btnSelect;
		
		}
	}

}
