/*
 * Looks up the businesses registered under a business number and returns the user's choice to the
 * calling screen as an activity result. onCreate shows the formatted number from the compNo extra
 * and then sends SALT_MEMB_002 through ComTran with only the number's digits. The reply arrives in
 * msgTrRecv as a JSON array. A non-empty array fills the list through BizInfoAdapter, and each
 * row's button returns the matching raw JSON object. An empty array or an error shows the join
 * button instead, which returns a one-field object with COMPNO and shopGbn "N". Both paths pass
 * the certData extra back unchanged.
 */
package com.dranodex.saltmobile.ui.join;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Implements BizInterface so it can be handed to ComTran at construction; msgTrRecv expects the
 * SALT_MEMB_002 reply as a JSONArray.
 */
@SuppressLint("DefaultLocale")
public class UpdateUserSimple_11115A_startup_R2 extends GateViewActivity implements OnClickListener,BizInterface {

	private Button mBtnJoin;
	private Button mBtnPrev;

	private TextView mTvBizNo;//사업자번호
	private TextView mTvNoResult;//정상결과내용
	private LinearLayout mLlResult;//정상결과부분
	/**
	 * Value of the certData extra, forwarded untouched in every result intent; it stays null if
	 * the extra is absent.
	 */
	private String mCertData;
	private ComTran mComTran;
	private InputMethodManager mImm;
	
	private ListView mLvResult;
	private ArrayList<BizInfo> mBizInfoArrayList;					//비지니스객체 ArrayList
	private BizInfoAdapter mBizInfoAdapter = null;					//비지니스 ArrayList Adapter
	/**
	 * Raw text of the last SALT_MEMB_002 array. Row buttons re-parse it and index it by list
	 * position, which works because mBizInfoArrayList is built in the same order.
	 */
	private String mBizInfoString;	
	/**
	 * SHOP_GBN of the row last picked, copied into the result intent.
	 */
	private String mShopGbn = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.updateusersimple_11115a_startup_r2);
			
			mComTran = new ComTran(this);
	
			if (getIntent().hasExtra("certData"))				mCertData = getIntent().getStringExtra("certData");
			
			mLlResult = (LinearLayout) findViewById(R.id.llResult);
			mTvNoResult = (TextView) findViewById(R.id.tv_NoResult);
			mLvResult = (ListView) findViewById(R.id.listComp);
			
			mBtnJoin = (Button) findViewById(R.id.btn_Join);
			mTvBizNo = (TextView) findViewById(R.id.tv_BizNo);
			mBtnPrev = (Button) findViewById(R.id.btn_Prev);
			
			mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			
			mBtnJoin.setOnClickListener(this);
			mBtnPrev.setOnClickListener(this);

			// The number is formatted only for display; msgTrSend keeps its digits only, and the
			// join path removes hyphens.
			if (getIntent().hasExtra("compNo")) {
				String compNo = getIntent().getStringExtra("compNo");
				compNo = Convert.formatCorpNo(compNo);
				mTvBizNo.setText(compNo);
			}
			
			// Both result areas start hidden so neither shows before the reply decides which one
			// applies.
			mLlResult.setVisibility(View.GONE);
			mTvNoResult.setVisibility(View.GONE);
			if(mTvBizNo.hasFocus()) mImm.hideSoftInputFromWindow(mTvBizNo.getWindowToken(), 0);
			
			// This must run after the number is set on mTvBizNo, because msgTrSend reads it back
			// from the view; without the compNo extra the request carries an empty COMPNO.
			msgTrSend("SALT_MEMB_002");
		}
		catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_Join :

				
				// The length is measured on the displayed text, hyphens included: ten plain digits
				// give 10 and pass, while an empty field gives 0 and shows the alert.
				if(mTvBizNo.getText().toString().length() < 10) {
					BizDlgAlert.Alert(this,"알림", "사업자번호를 입력하여 주십시오.");
					return;
				}
				
				Map<String, Object> map = new HashMap<>();
				// Only COMPNO is returned, with hyphens removed; unlike a selected row there are
				// no MEMBNAM, COMPIDX or SHOP_GBN fields, and shopGbn is fixed to "N" below.
				map.put("COMPNO", mTvBizNo.getText().toString().replace("-", ""));
				JSONObject bizInfoJSON = new JSONObject(map);
				Intent intent = new Intent();

				intent.putExtra("certData", mCertData);
				intent.putExtra("shopGbn", "N");
				intent.putExtra("bizInfo", bizInfoJSON.toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
				
				break;
			case R.id.btn_Prev :
				// Closes without setResult, so the caller receives the default cancelled result.
				finish();
				break;
				
			default:
				
			}
		}catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	@Override
	public Boolean msgTrSend(String trcode) {	
		try {
			if ("SALT_MEMB_002".equals(trcode)) {
				Map<String, Object> map = new HashMap<>();
				map.put("COMPNO", mTvBizNo.getText().toString().replaceAll("[^0-9]",""));
				mComTran.msgTrSend(trcode, map);
			}
		}catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}
		
		return true;
	}

	@Override
	public void msgTrRecv(String trCode, Object resobj) {
		try {
			if ("SALT_MEMB_002".equals(trCode)) {
				// If the reply is not a JSONArray, the cast throws; the catch logs it and the
				// screen keeps both result areas hidden.
				JSONArray jsonArray = (JSONArray)resobj;	
				mBizInfoString = jsonArray.toString();
				// A match hides the join button so the user must pick a listed business; no match
				// offers the join path instead.
				if(jsonArray.length() > 0 ) {
					mBtnJoin.setVisibility(View.GONE);
					mLlResult.setVisibility(View.VISIBLE);
					mTvNoResult.setVisibility(View.GONE);
					mBizInfoArrayList = new ArrayList<BizInfo>();
					
					// getString throws if a row lacks MEMBNAM, COMPIDX or SHOP_GBN. That aborts
					// the loop, and the list gets no adapter for this reply.
					for(int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						BizInfo bizInfoParams = new BizInfo();
						// Ids are the array indexes, so getItemId returns the row position.
						bizInfoParams.setId(i);
						bizInfoParams.setMembNam(jObject.getString("MEMBNAM"));
						bizInfoParams.setCompIdx(jObject.getString("COMPIDX"));
						bizInfoParams.setShopGbn(jObject.getString("SHOP_GBN"));
						mBizInfoArrayList.add(bizInfoParams);
					}
					mBizInfoAdapter = new BizInfoAdapter(UpdateUserSimple_11115A_startup_R2.this,mBizInfoArrayList);
					mLvResult.setAdapter(mBizInfoAdapter);					
				}
				else {
					mBtnJoin.setVisibility(View.VISIBLE);
					mLlResult.setVisibility(View.GONE);
					mTvNoResult.setVisibility(View.VISIBLE);
					
				}		
			}
		}catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void msgTrNotFound(String trCode, Object resobj) {
	}

	@Override
	public void msgTrError(String trcode, Object resobj) throws Exception {
		try {
			// Shows the join button so the user still has a way forward when the lookup fails.
			Button mBtnJoin = (Button) findViewById(R.id.btn_Join);
			mBtnJoin.setVisibility(View.VISIBLE);
		}
		catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Binds the BizInfo list to rows of stmo_1113_item_renew, keeping a view holder in each row's
	 * tag. It keeps a reference to the list it is given and does not store the Context argument.
	 */
	class BizInfoAdapter extends BaseAdapter{
		private ArrayList<BizInfo> bizInfoList;
		
		public BizInfoAdapter(Context c,ArrayList<BizInfo> dl) {
			this.bizInfoList = dl;
		}
		@Override
		public int getCount() {
			return this.bizInfoList.size();
		}

		@Override
		public BizInfo getItem(int position) {
			return this.bizInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).mId;
		}
		@SuppressLint("SetTextI18n")
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			final bizInfoViewHolder holder;
			// Recycled rows take their holder from the tag, so findViewById runs only once per
			// inflated row.
			if(view==null) {
				view = mInflater.inflate(R.layout.stmo_1113_item_renew, arg2,false);//설치매장명,사업자번호 들어감.
				holder = new bizInfoViewHolder();
				holder.tvMembNam = view.findViewById(R.id.tvMembNam);
				holder.tvCompIdx = view.findViewById(R.id.tvCompIdx);
				holder.btnSelect = view.findViewById(R.id.btnSelect);

				view.setTag(holder);
			}
			else {
				holder = (bizInfoViewHolder) view.getTag();
			}
			BizInfo bizInfo = getItem(position);
			holder.tvMembNam.setText(bizInfo.getMembNam());//설치매장명
			holder.tvCompIdx.setText("[" + bizInfo.getCompIdx() + "]");//사업자번호
			
			// A new listener is set on every bind, so a recycled button always refers to the
			// position it now shows.
			holder.btnSelect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Reads the original JSON object at this position rather than the BizInfo,
						// so the caller gets every field the server sent, not only the three kept
						// in BizInfo.
						JSONArray jObjArray = new JSONArray(mBizInfoString);
						Intent intent;
						JSONObject bizinfo = (JSONObject) jObjArray.get(position);
						mShopGbn =  bizinfo.getString("SHOP_GBN");
						intent = new Intent(UpdateUserSimple_11115A_startup_R2.this, JoinUserSimple_11115_R2.class);
						intent.putExtra("bizInfo", jObjArray.get(position).toString());
						intent.putExtra("certData", mCertData);
						intent.putExtra("shopGbn", mShopGbn);
						// The intent names JoinUserSimple_11115_R2 but is only handed to
						// setResult; this screen does not start that activity.
						setResult(Activity.RESULT_OK, intent);			
						finish();
						
					}catch(Exception e) {
						
						ThrowableExtension.printStackTrace(e);
					}
				}
			});
			
			
			return view;
		}	
		class bizInfoViewHolder {
			TextView tvMembNam;//설치매장명
			TextView tvCompIdx;//사업자번호 출력
			Button btnSelect;
		}
		
	}	//안드로이드 어댑터

	/**
	 * Holds one row of the SALT_MEMB_002 reply for display; mId is the row index assigned in
	 * msgTrRecv.
	 */
	public static class BizInfo implements Parcelable{
		private String mMembNam;
		private String mCompIdx;
		private String mShopGbn;
		private long mId;

		public BizInfo() {

		}

		public BizInfo(Parcel in) {
			readFromParcel(in);
		}

		public void setId(long id) {
			this.mId = id;
		}

		public long getId() {
			return this.mId;
		}

		public void setMembNam(String membNam) {
			this.mMembNam = membNam;
		}

		public String getMembNam() {
			return this.mMembNam;
		}

		public void setCompIdx(String compIdx) {
			this.mCompIdx = compIdx;
		}

		public String getCompIdx() {
			return this.mCompIdx;
		}
		
		public void setShopGbn(String shopgbn) {
			this.mShopGbn = shopgbn;
		}
		
		public String getShopGbn() {
			return this.mShopGbn;
		}


		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Fields are written as id, name, index, and readFromParcel reads them in that same
			// order; the two methods must stay in step.
			dest.writeLong(mId);
			dest.writeString(mMembNam);
			dest.writeString(mCompIdx);
		}

		private void readFromParcel(Parcel in) {
			mId = in.readLong();
			mMembNam = in.readString();
			mCompIdx = in.readString();
		}

		/**
		 * Parcelable uses this creator to rebuild BizInfo objects and arrays from a Parcel.
		 */
		public static final Parcelable.Creator CREATOR = new Creator() {
			@Override
			public BizInfo createFromParcel(Parcel source) {
				return new BizInfo(source);
			}

			@Override
			public BizInfo[] newArray(int size) {
				return new BizInfo[size];
			}
		};
	}
}
