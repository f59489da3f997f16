/*
 * Shows a paged list of payment records. onCreate sends the first "SALT_CCTV_007" request through
 * ComTran, and msgTrRecv turns each returned JSON row into an STMO_2240_ITEM, appends it to
 * mTransArrayList and rebinds the ListView. mPageIdx advances while the reply's current page is
 * below its total page count, and the footer then sends the same request for the next page. Rows
 * whose package has components open STMO_2241 with that row's product list.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BaseActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 결제정보조회
 */
@Deprecated
public class STMO_2240 extends BaseActivity  implements BizInterface {
	private ListView mList;
	private ArrayList<STMO_2240_ITEM> mTransArrayList;
	private TransAdapter mTransAdapter = null;
	/**
	 * mLlMore is a standalone footer attached only while more pages remain; mLl_NoData takes the
	 * list's place when a request reports an error.
	 */
	private LinearLayout mLlMore, mLl_NoData;

	/**
	 * Zero-based page number sent as CURRPAGE; it also forms each row id, with ten rows per page.
	 */
	private int mPageIdx = 0;
	/**
	 * First visible list position and its pixel offset, captured by getListScrollInfo before a
	 * request and reapplied after the adapter is replaced.
	 */
	private int mPosition = 0, mScrollY = 0;
	private ComTran mComTran;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.stmo_2240_renew);
			
			mComTran = new ComTran(STMO_2240.this);
			
			mList = (ListView)findViewById(R.id.list);
			mLlMore = (LinearLayout) View.inflate(STMO_2240.this, R.layout.stmo_1218_list_footer, null);
			mLl_NoData = (LinearLayout) findViewById(R.id.ll_NoData);
			
			mTransArrayList = new ArrayList<STMO_2240_ITEM>();
			mList.setVisibility(View.GONE);
			mLlMore.setVisibility(View.GONE);
			
			mPosition = 0;
			mScrollY = 0;
			
			this.msgTrSend("SALT_CCTV_007");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public Boolean msgTrSend(String trNum) {
		try {
			if("SALT_CCTV_007".equals(trNum)){
				// Saved before the request because msgTrRecv replaces the adapter, which would
				// otherwise return the list to the top.
				getListScrollInfo();
				
				String toDay = Convert.ComDate.today();
				String twoYearsAgo = Convert.ComDate.getAfterMonth2(toDay,-24);
				
				
				HashMap<String,Object> trMap = new HashMap<String, Object>();
				trMap.put("USER_ID", mMemoryPreference.getUserId_2());
				trMap.put("TRADE_GBN", "0"); 
				trMap.put("START_DATE", twoYearsAgo);  //조회날짜
				trMap.put("END_DATE", toDay);			// 조회날짜
				// Page size must stay in step with the mPageIdx*10 id scheme in msgTrRecv.
				trMap.put("SZ", "10");		// 요청수
				trMap.put("CURRPAGE", String.valueOf(mPageIdx));
				
				mComTran.msgTrSend(trNum, trMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String trNum, Object object) {
		try {
			if("SALT_CCTV_007".equals(trNum)){
				mList.setVisibility(View.VISIBLE);
				mLl_NoData.setVisibility(View.GONE);
				
				JSONArray jsonArrayData = (JSONArray)object;
				int currPage = 0, totPage = 0;
				// 문자열 to json obj
				for(int i=0;i<jsonArrayData.length();i++){
					// string to object
					JSONObject jsonData = jsonArrayData.getJSONObject(i);
					STMO_2240_ITEM item = new STMO_2240_ITEM();
					
					// Ids continue across pages, e.g. row 3 of page 2 gets 2*10+3 = 23.
					item.setId(mPageIdx*10 + i);
					
					if(jsonData.has("SRC_CANCEL_YN"))
						item.setSrcCancelYn(jsonData.getString("SRC_CANCEL_YN"));	// 취소여부
					if(jsonData.has("TOTCOUNT"))
						item.setTotCount(jsonData.getString("TOTCOUNT"));	// 총 결제건수
					if(jsonData.has("AUTHDATE"))
						item.setAuthDate(jsonData.getString("AUTHDATE"));	// 승인일자
					if(jsonData.has("AUTHCODE"))
						item.setAuthCode(jsonData.getString("AUTHCODE"));	// 승인번호
					if(jsonData.has("PAYMETHOD_NM"))
						item.setPayMethodNm(jsonData.getString("PAYMETHOD_NM"));	// 결제수단명
					if(jsonData.has("SEL_PKGNAM"))
						item.setSelPkgNm(jsonData.getString("SEL_PKGNAM"));	// 결제상품명
					if(jsonData.has("APPROVE_NM"))
						item.setApproveNm(jsonData.getString("APPROVE_NM"));	// 결제결과 및 승인처리상태명
					if(jsonData.has("ROWNUM"))
						item.setRowNum(jsonData.getString("ROWNUM"));	// ROWNUM
					if(jsonData.has("OID"))
						item.setOID(jsonData.getString("OID"));	// OID
					if(jsonData.has("TOTPAGE"))
						item.setTotPage(jsonData.getString("TOTPAGE"));	// 총 페이지수
					if(jsonData.has("AMT"))
						item.setAmt(jsonData.getString("AMT"));	// 결제금액
					if(jsonData.has("SEL_PKG_CODE"))
						item.setSelPkgCode(jsonData.getString("SEL_PKG_CODE"));	// 결제상품 코드
					if(jsonData.has("CURRPAGE"))
						item.setCurrPage(jsonData.getString("CURRPAGE"));	// 현재 페이지
					if(jsonData.has("APPROVE_GBN"))
						item.setApproveGbn(jsonData.getString("APPROVE_GBN"));	// 승인결과코드
					
					if(jsonData.has("PROD_YN"))
						item.setProdGbn(jsonData.getString("PROD_YN"));	// 패키지 구성여부
					
					// The component list is kept as JSON text so it can be passed to STMO_2241 as
					// a string extra.
					if(jsonData.has("PROD_LIST"))
						item.setProdList(jsonData.getJSONArray("PROD_LIST").toString());	// 상품 리스트
					
					// Every row repeats the paging fields, so the values left after the loop come
					// from the last row; a row without numeric CURRPAGE or TOTPAGE makes parseInt
					// throw, and the outer catch stops before the adapter is replaced.
					currPage = Integer.parseInt(item.getCurrPage());
					totPage = Integer.parseInt(item.getTotPage());
					
					mTransArrayList.add(item);
				}
				mTransAdapter = new TransAdapter(STMO_2240.this, mTransArrayList);
				// With an empty reply both values stay 0, so 0 < 0 is false and the footer is
				// removed. Example: currPage 1 of totPage 3 advances mPageIdx and shows the
				// footer.
				if(currPage < totPage){
					mPageIdx++;
					
					// The footer object survives across replies, so adding it only when none is
					// attached keeps a single "more" row.
					if (mList.getFooterViewsCount() == 0) {
						mList.addFooterView(mLlMore);
					}
					
					mLlMore.setVisibility(View.VISIBLE);
					mLlMore.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Requests mPageIdx, which was already advanced above, so a tap
							// fetches the next page.
							msgTrSend("SALT_CCTV_007");
						}
					});
				}else{
					mLlMore.setVisibility(View.GONE);
					mList.removeFooterView(mLlMore);
				}
				mList.setAdapter(mTransAdapter);
				// Restores the place saved by getListScrollInfo, since the new adapter starts at
				// the top.
				mList.setSelectionFromTop(mPosition, mScrollY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void msgTrNotFound(String trNum, Object object) {
	}

	@Override
	public void msgTrError(String trNum, Object object) throws Exception {
		// A failed request hides the whole list, including rows already loaded, and shows the
		// no-data panel.
		mList.setVisibility(View.GONE);
		mLl_NoData.setVisibility(View.VISIBLE);
	}
	
	private void getListScrollInfo() {
		// Position and offset together pin the exact scroll spot; with no child views laid out
		// yet, the offset falls back to 0.
		mPosition = mList.getFirstVisiblePosition();
		View firstView = this.mList.getChildAt(0);
		
		if ( firstView != null )
			mScrollY = firstView.getTop();
		else
			mScrollY = 0;
	}

	class TransAdapter extends BaseAdapter {
		private ArrayList<STMO_2240_ITEM> items;
		public TransAdapter(Context c, ArrayList<STMO_2240_ITEM> items) {
			this.items = items;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public STMO_2240_ITEM getItem(int position) {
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
				// A new row view gets its TextViews looked up once and stored in its tag; recycled
				// views reuse them through the tag.
				if (v == null) {
					v = mInflater.inflate(R.layout.stmo_2240_item, parent, false);
					viewHolder = new TransferItemViewHolder();
					v.setTag(viewHolder);
					viewHolder.tv_No = (TextView) v.findViewById(R.id.tv_No);
					viewHolder.tv_Date = (TextView) v.findViewById(R.id.tv_Date);
					viewHolder.tv_PkgNm = (TextView) v.findViewById(R.id.tv_PkgNm);
					viewHolder.tv_PkgAmt = (TextView) v.findViewById(R.id.tv_PkgAmt);
				} else {
					viewHolder = (TransferItemViewHolder) v.getTag();
				}
				
				
				final STMO_2240_ITEM item = getItem(position);
				
				viewHolder.tv_No.setText(String.valueOf(position+1));
				viewHolder.tv_Date.setText(Convert.ComDate.formatDelimiter(item.getAuthDate()));
				
				// Only a "Y" PROD_YN flag marks a package with components; the name is underlined
				// to show it can be tapped.
				if("Y".equals(item.getProdGbn())){
					SpannableString content = new SpannableString(item.getSelPkgNm());
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
					viewHolder.tv_PkgNm.setText(content);
					
					// 결제상품이 구성상품으로 이루었을 경우에만 클릭리스너
					viewHolder.tv_PkgNm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(STMO_2240.this, STMO_2241.class);
							intent.putExtra("prodList", item.getProdList());
							startActivity(intent);
						}
					});
				}else{
					viewHolder.tv_PkgNm.setText(item.getSelPkgNm());
					// 재사용된 뷰에 남은 클릭리스너 제거
					viewHolder.tv_PkgNm.setOnClickListener(null);
				}
				
				viewHolder.tv_PkgAmt.setText(Convert.strAmount.format(item.getAmt())+ "원");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}
		
		// 리스트 뷰 홀더
	    class TransferItemViewHolder{
	    	TextView tv_No, tv_Date, tv_PkgNm, tv_PkgAmt;
	    }
	}

}
