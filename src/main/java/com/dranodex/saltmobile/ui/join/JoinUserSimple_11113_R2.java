/*
 * Looks up the business records held for a business number and lets the user pick one to carry on
 * with sign-up. onCreate fills the number from the compNo extra and sends the SALT_MEMB_002
 * request through ComTran at once. The reply arrives in msgTrRecv, which either lists the records
 * through BizInfoAdapter or shows the no-result text and the manual join button. The raw reply
 * array is kept as text so that a row's select button can read the full record at its position
 * again and choose the next screen. Both ways forward reuse the incoming intent, so its extras
 * travel on with the added ones.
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

public class JoinUserSimple_11113_R2 extends GateViewActivity  implements BizInterface,View.OnClickListener{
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
	 * Reply array of the last SALT_MEMB_002 lookup, kept as text; row clicks parse it again and
	 * index it by list position, which lines up because each BizInfo id is its index in this
	 * array.
	 */
	private String mBizInfoString; 
	private ArrayList<BizInfo> mBizInfoArrayList;
	private BizInfoAdapter mBizInfoAdapter = null;
	
	/**
	 * Set from the clicked record's SHOP_GBN just before navigating, and passed on as the shopGbn
	 * extra.
	 */
	private String mShopGbn=""; // N:일반 V: 벤사용
	
	/**
	 * Copy of the incoming BC extra, or null when it is absent; every forward navigation passes it
	 * back as BC.
	 */
	private String bc_yn = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.joinusersimple_11113_r2_renew);
			
			mComTran = new ComTran(this);
			// Stays null when the extra is absent, and a null certData is then put on the next
			// intent.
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
			
			// Only this path puts a number in the field before the lookup; without compNo the
			// request carries whatever text the layout holds, with non-digits stripped.
			if (getIntent().hasExtra("compNo")) {
				String workingNo = Convert.formatCorpNo4(getIntent().getStringExtra("compNo"));
				mTvBizNo.setText(workingNo);
			}
			
			mLlResult.setVisibility(View.GONE);
			mTvNoResult.setVisibility(View.GONE);
			
			if(mTvBizNo.hasFocus()) {
				mImm.hideSoftInputFromWindow(mTvBizNo.getWindowToken(), 0);
			}
			
			// Sent after the field is filled and both panels are hidden, so the reply alone
			// decides which of the result list or the no-result text becomes visible.
			msgTrSend("SALT_MEMB_002");
			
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
		// getIntent() returns the intent that started this screen; setClass below retargets that
		// same object, so extras it arrived with, such as compNo, are forwarded along with the new
		// ones.
		Intent intent = getIntent();
		try {
			switch (v.getId()) {
			case R.id.btn_Join:
				// Length is taken on the displayed text with hyphens included, so 123-45-67890
				// counts 12 and passes; fewer than 10 characters shows an alert and stops.
				if (mTvBizNo.getText().toString().length() < 10) {
					BizDlgAlert.Alert(this, "알림", "사업자번호를 입력하여 주십시오.");
					return ;
				}
				
				Map<String, String> resultMap = new HashMap<String, String>();
				// shopGbn is fixed to N on this manual path, and the record sent on holds only
				// COMPNO.
				resultMap.put("COMPNO", mTvBizNo.getText().toString().replace("-", ""));

				JSONObject resultJSON = new JSONObject(resultMap);
				
				intent.setClass(this, JoinUserSimple_11115_R2.class);
				intent.putExtra("certData", mCertData);
				intent.putExtra("shopGbn", "N");
				intent.putExtra("bizInfo", resultJSON.toString());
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
	 * Only SALT_MEMB_002 builds a request; any other code is ignored but still returns true, and
	 * false comes back only when building or sending the request throws.
	 */
	@Override
	public Boolean msgTrSend(String optionCD) {
		
		try {
			if ("SALT_MEMB_002".equals(optionCD)) {
				HashMap<String, Object> reqData = new HashMap<String, Object>();
				// All non-digits are stripped, so a field showing 123-45-67890 is sent as
				// 1234567890.
				reqData.put("COMPNO", mTvBizNo.getText().toString().replaceAll("[^0-9]", ""));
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
			if ("SALT_MEMB_002".equals(optionCD)) {
				// The reply must be a JSONArray; any other type throws ClassCastException, which
				// is logged and leaves the panels as they were.
				JSONArray jsonArray = (JSONArray)trData;
				
				mBizInfoString = jsonArray.toString();
				
				// With records, the manual join button is hidden so the user must pick a row; with
				// none, the button and the no-result text show so the typed number can be used
				// directly.
				if (jsonArray.length() > 0) {	// 사업자 정보가 있을 경우
					mBtnJoin.setVisibility(View.GONE);

					mLlResult.setVisibility(View.VISIBLE);
					mTvNoResult.setVisibility(View.GONE);
					
					mBizInfoArrayList = new ArrayList<BizInfo>();
					for (int i=0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						BizInfo bizIf = new BizInfo();
						// The loop index becomes the item id, tying each row to the same element
						// of mBizInfoString.
						bizIf.setId(i);
						// getString throws if a key is missing; the loop then ends, the exception
						// is logged and no adapter is set.
						bizIf.setMembNam(jsonObject.getString("MEMBNAM"));
						bizIf.setCompIdx(jsonObject.getString("COMPIDX"));
						bizIf.setShopGbn(jsonObject.getString("SHOP_GBN"));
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
	 * On a failed request the manual join button is shown so the user can still go on with the
	 * typed number.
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
	 * Row model for one lookup record, whose id is its index in the reply array.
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
		
		/**
		 * Returns 0 because the parcel holds no special objects such as file descriptors.
		 */
		public int describeContents() {
			return 0;
		}
		
		/**
		 * Written in the order id, name, index; readFromParcel must read them back in exactly this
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
				
			// Rows are recycled: a row is inflated and its views cached in a holder tag only once,
			// and later binds reuse that tag.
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
			// position, not the one it was first made for.
			holder.btnSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = getIntent();
					try {
						// The full record is read again from the stored reply, because BizInfo
						// keeps only name, index and shop type; COMPNO, VMS_GBN and RPRESPHNO come
						// from here alone.
						JSONArray jsonArray = new JSONArray(mBizInfoString);
						JSONObject jsonObject = (JSONObject) jsonArray.get(position);
						
						mShopGbn=jsonObject.getString("SHOP_GBN");

						String sTAXNO=jsonObject.getString("COMPNO");
						String sMEMBNO=jsonObject.getString("COMPIDX");
						
						// Applies only to this fixed COMPNO: COMPIDX 00 falls through to the
						// general check below, 01 goes straight to JoinUserSimple_11115_R2, and
						// any other index gets an alert and stops.
						if (sTAXNO.equals("2318600030") )   // 이 사업자번호는 [00] [01]만 가입 가능, [01]은 바로 가입 화면으로
						{      
								if(!sMEMBNO.equals("00") && !sMEMBNO.equals("01")  )
								{
									BizDlgAlert.Alert(JoinUserSimple_11113_R2.this, "알림", "[00] [01]만 가입이 가능합니다. 일반사용자는 [01]로 가입하시기 바랍니다.");
									return;
								}
								if(sMEMBNO.equals("01") )
								{ 
									intent.setClass(JoinUserSimple_11113_R2.this, JoinUserSimple_11115_R2.class);
									intent.putExtra("bizInfo", jsonArray.get(position).toString());
									intent.putExtra("certData", mCertData);
									intent.putExtra("shopGbn", mShopGbn);
									intent.putExtra("BC", bc_yn);
									startActivity(intent);
									return;
								}
						} 
						// V 가맹점이거나 VMS 대상이면서 대표번호가 가입 휴대폰번호와 다르면 휴대폰 확인 화면으로
						if (("V".equals(mShopGbn)||"Y".equals(jsonObject.getString("VMS_GBN")))&&(!Convert.getNumber(jsonObject.getString("RPRESPHNO")).equals(mMemoryPreference.getJoinTempHpNo()))) {
							// hpNo is passed as RPRESPHNO reads, not in the Convert.getNumber form
							// used in the comparison.
							String hpNo = jsonObject.getString("RPRESPHNO");
							intent.setClass(JoinUserSimple_11113_R2.this, JoinUserSimple_11114_R2.class);
							intent.putExtra("hpNo", hpNo);
							intent.putExtra("bizInfo", jsonArray.get(position).toString());
							intent.putExtra("certData", mCertData);
							intent.putExtra("shopGbn", mShopGbn);
							intent.putExtra("BC", bc_yn);
							startActivity(intent);
						} else {
							intent.setClass(JoinUserSimple_11113_R2.this, JoinUserSimple_11115_R2.class);
							intent.putExtra("bizInfo", jsonArray.get(position).toString());
							intent.putExtra("certData", mCertData);
							intent.putExtra("shopGbn", mShopGbn);
							intent.putExtra("BC", bc_yn);
							startActivity(intent);
						}
					} catch (Exception ex) {
						// A JSON error here is only logged, so the click has no visible effect.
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
