/*
 * Shows a searchable, paged list of FAQ entries fetched with one server request, and opens a
 * detail screen when an entry is tapped. onCreate wires the views, loads the menu table from a raw
 * XML resource and sends SALT_DV_014. msgTrRecv stores the returned array as both the full and the
 * filtered list and calls displayFAQList; the search watcher refilters and calls it again.
 * displayFAQList, displayPageNumBtnList and displayItemListOnPage share the paging fields, with
 * five items per page and five page buttons per group. callMenu checks login, user info and
 * sales-report membership in turn, opening a screen for result when one fails, and
 * onActivityResult re-runs the call after an OK result.
 */
package com.dranodex.saltmobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class MainFAQ extends GateViewActivity implements View.OnClickListener, BizInterface{
	
	private ComTran mComTran;
	private Button mBtnPagePrev;
	private Button mBtnPageNext;
	private LinearLayout mLlNoticeList;
	private LinearLayout mLlPageNumGroup;
    private int mPageItemListLimit; // 페이지에 출력될 항목 리스트의 최대값
    private int mPageBtnsLimitPerPage;  // 페이지 그룹당 출력될 페이지 번호의 최대값
    private int mPageBtnsLimit;     // 전체 페이지 번호 최대값
    private int mPageGroupIdx;      // 페이지 그룹 인덱스
    /**
     * Holds the last valid zero-based group index, not a count, so a list that fits in one group
     * gives 0.
     */
    private int mPageGroupLimit;      // 페이지 그룹 최대값
    /**
     * Full list from the last SALT_DV_014 response; the search watcher always filters from this,
     * so deleting characters widens the results again.
     */
    private JSONArray mJarrNoticeList;
    /**
     * The list paging actually reads; it is the same array as the full list until the first search
     * builds a new one.
     */
    private JSONArray mJarrNoticeListFiltered;
    private EditText mEtSearchText;
    private String mStrMenuID;
    /**
     * Request codes that onActivityResult uses to tell which screen returned.
     */
    private final int REQCD_LOGIN = 0;
    private final int REQCD_SBIZ = 1;
    private final int REQCD_UPDATEUSERINFO = 10;
    
	/**
	 * Menu table keyed by menu ID, parsed from the raw XML resource; callMenu reads its entries.
	 */
	private JSONObject mJSONMenuInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.main_faq);
			
			mComTran = new ComTran(this);
			mPageItemListLimit = 5;             // 한페이지에 출력될 리스트 아이템의 최대값
			mPageBtnsLimitPerPage = 5;             // 한 페이지당 번호의 개수
			mPageBtnsLimit = 0;             // 전체 페이지 번호 최대값
			mPageGroupIdx = 0;
			mPageGroupLimit = 0;
			mLlNoticeList = (LinearLayout) findViewById(R.id.ll_NoticeList);
			mLlPageNumGroup = (LinearLayout) findViewById(R.id.ll_PageNumGroup);
            mEtSearchText = (EditText) findViewById(R.id.et_SearchText);
			Button btnLeft = (Button) findViewById(R.id.btn_NavLeft);
			Button btnRight2 = (Button) findViewById(R.id.btn_Right2);
			mBtnPagePrev = (Button) findViewById(R.id.btn_PagePrev);
			mBtnPageNext = (Button) findViewById(R.id.btn_PageNext);
			
			mBtnPagePrev.setOnClickListener(this);
			mBtnPageNext.setOnClickListener(this);
			btnLeft.setOnClickListener(this);
			btnRight2.setOnClickListener(this);

			mEtSearchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // the list has not been received yet
                    if(mJarrNoticeList == null)
                        return;

                    try
                    {
                        // A fresh array on every edit, so earlier results never carry over; an
                        // empty search text matches every entry because contains("") is true.
                        mJarrNoticeListFiltered = new JSONArray();
                        String strSearchKeyword = editable.toString();
                        for(int q = 0; q < mJarrNoticeList.length(); q++)
                        {
                            JSONObject jobj = mJarrNoticeList.getJSONObject(q);
                            // An item without SUBJECT is treated as having an empty subject.
                            if(jobj.optString("SUBJECT").toUpperCase().contains(strSearchKeyword.toUpperCase()))
                                mJarrNoticeListFiltered.put(jobj);
                        }
                        // displayFAQList resets to the first group and first page, so each change
                        // in the search text starts from page 1.
                        displayFAQList();
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });

			// Must run before any callMenu, which reads mJSONMenuInfo.
			extractMenuInformations();
			
			// The list is requested once per activity creation; nothing else sends this request.
			msgTrSend("SALT_DV_014");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onClick(View v)
	{
		try
		{
			switch(v.getId())
			{
			case R.id.main_notice_item:
				moveNoticeDetail(v);
				break;
			case R.id.ll_PageNum:
				// Page buttons show one-based labels, so tapping label "7" opens page index 6.
				displayItemListOnPage(Integer.parseInt(((TextView)((LinearLayout)v).getChildAt(0)).getText().toString()) -1);
				break;
			case R.id.btn_PagePrev:
				if(mPageGroupIdx > 0)
				{
					mPageGroupIdx--;
					displayPageNumBtnList(mPageGroupIdx);
					// The first page of a group is group times five, e.g. group 1 opens page index
					// 5, labelled 6.
					displayItemListOnPage(mPageGroupIdx * mPageBtnsLimitPerPage);
				}
				break;

			case R.id.btn_PageNext:
				// mPageGroupLimit is the last valid index, so this lets the index reach it but not
				// pass it.
				if(mPageGroupIdx < mPageGroupLimit)
				{
					mPageGroupIdx++;
					displayPageNumBtnList(mPageGroupIdx);
					displayItemListOnPage(mPageGroupIdx * mPageBtnsLimitPerPage);
				}
				break;

			case R.id.btn_Right2:
				Intent intent = new Intent(this,MainActivity_renew.class);
				// Brings an existing MainActivity_renew to the front and closes the activities
				// above it, rather than stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			
			case R.id.btn_NavLeft:
				this.finish();
				break;

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void moveNoticeDetail(View v)
	{
		try
		{
			Intent intent = new Intent(this, MainFAQDetail.class);
			// The tag is the item's JSON string, set when the row was built in
			// displayItemListOnPage.
			JSONObject item = new JSONObject(v.getTag().toString());
			// Copies the entry's fields under ID_ keys as well; MainFAQDetail as shown reads only
			// SUBJECT and CONTENTS.
			item.put("ID_TITLE", ComUtil.getJsonStrValue(item, "SUBJECT"));
			item.put("ID_TEXT", ComUtil.getJsonStrValue(item, "CONTENTS"));
			item.put("ID_DATE", ComUtil.getJsonStrValue(item, "REGIST_DATE"));
			intent.putExtra("DETAIL_DATA", item.toString());
			this.startActivity(intent);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public Boolean msgTrSend(String trcd)
	{
		try
		{
			if("SALT_DV_014".equals(trcd))
			{
				HashMap<String, Object> sndData = new HashMap<>();

				// Fixed parameters, and CURRPAGE is always "0", so only the entries in that one
				// response are ever listed and paged locally.
				sndData.put("SZ", "100");
				sndData.put("CONTENTS_GBN", "98");
				sndData.put("CURRPAGE", "0");

				mComTran.msgTrSend(trcd, sndData);
			}
			// Returns true for any code, including ones it does not send; false only when building
			// or sending throws.
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void msgTrRecv(String trcd, Object arr)
	{
		try
		{
			if("SALT_DV_014".equals(trcd))
			{
				mLlNoticeList.removeAllViews();
				String idno = "";
				if(getIntent().hasExtra("STR_JSON_PARAM"))
				{
					String paramStr = getIntent().getStringExtra("STR_JSON_PARAM");
					if( !"".equals(paramStr))
					{
						JSONObject paramObj = new JSONObject(paramStr);
						idno = paramObj.getString("ID_NO");
					}
				}
				// Assumes this response delivers a JSONArray; any other type throws
				// ClassCastException, which the catch below prints.
				mJarrNoticeList = (JSONArray) arr;
				mJarrNoticeListFiltered = (JSONArray) arr;

				displayFAQList();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void displayFAQList()
    {
        ImageView ivNoData = (ImageView) findViewById(R.id.iv_NoData);
        ivNoData.setVisibility(View.GONE);
        ScrollView svNoticeList = (ScrollView) findViewById(R.id.sv_NoticeList);
        svNoticeList.setVisibility(View.GONE);
        LinearLayout llIndexGroup = (LinearLayout) findViewById(R.id.ll_IndexGroup);
        llIndexGroup.setVisibility(View.GONE);

        // An empty filtered list shows only the no-data image; otherwise the list and the
        // page-number row are shown.
        if(mJarrNoticeListFiltered.length() == 0)
        {
            ivNoData.setVisibility(View.VISIBLE);
        }
        else
        {
            svNoticeList.setVisibility(View.VISIBLE);
            llIndexGroup.setVisibility(View.VISIBLE);
            mPageGroupIdx = 0;
            // Page and group counts round up: 27 items give ceil(27/5) = 6 pages and ceil(6/5) - 1
            // = 1 as the last group index.
            mPageBtnsLimit = (int) Math.ceil(mJarrNoticeListFiltered.length() / (float)mPageItemListLimit);
            mPageGroupLimit = (int) Math.ceil(mPageBtnsLimit / (float)mPageBtnsLimitPerPage) - 1;
            displayPageNumBtnList(mPageGroupIdx);
            displayItemListOnPage(0);
        }
    }

	public void displayPageNumBtnList(int btnGroupIdx)
    {
        try
        {
            // Labels start after the last page of the previous group. After the loop iPageNo is
            // the last label, and Next hides once that page reaches the end: with 27 items, group
            // 0 ends at 5 (25 < 27, shown) and group 1 at 10 (50 >= 27, hidden).
            int iPageNo = mPageBtnsLimitPerPage * btnGroupIdx;
            for(int q = 0; q < mLlPageNumGroup.getChildCount(); q++)
            {
                View vwChild = mLlPageNumGroup.getChildAt(q);
                vwChild.setVisibility(View.VISIBLE);
                if(vwChild instanceof LinearLayout)
                {
                    LinearLayout llItem = (LinearLayout) mLlPageNumGroup.getChildAt(q);
                    // The slot index is stored as a tag, but onClick reads the label text instead.
                    llItem.setTag(String.valueOf(q));
                    llItem.setOnClickListener(this);
                    ((TextView)llItem.getChildAt(0)).setText(String.valueOf(++iPageNo));
                    // Slots past the last page are made INVISIBLE, not GONE, so the remaining
                    // buttons keep their positions; with 6 pages, group 1 shows 6 and hides 7 to
                    // 10.
                    if(iPageNo > mPageBtnsLimit)
                        vwChild.setVisibility(View.INVISIBLE);
                }
            }

            // 이전버튼 상태 결정
            if(btnGroupIdx == 0)
                mBtnPagePrev.setVisibility(View.INVISIBLE);
            else
                mBtnPagePrev.setVisibility(View.VISIBLE);

            // 다음버튼 상태 결정
            if(iPageNo * mPageItemListLimit >= mJarrNoticeListFiltered.length())
               mBtnPageNext.setVisibility(View.INVISIBLE);
            else
               mBtnPageNext.setVisibility(View.VISIBLE);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * idx is the zero-based page index over the whole list; its button is slot idx % 5 in the
	 * current group.
	 */
	public void displayItemListOnPage(int idx)
    {
        try
        {
            LayoutInflater inflater  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Clears every highlight first; assumes each child of the page-number row is a
            // LinearLayout whose first child is a TextView.
            for(int q = 0; q < mLlPageNumGroup.getChildCount(); q++)
            {
                TextView tvNum = (TextView)((LinearLayout)mLlPageNumGroup.getChildAt(q)).getChildAt(0);
                tvNum.setBackgroundResource(R.drawable.pagenum_normal);
            }
            ((TextView)((LinearLayout)mLlPageNumGroup.getChildAt(idx % mPageBtnsLimitPerPage)).getChildAt(0)).setBackgroundResource(R.drawable.pagenum_select);
            mLlNoticeList.removeAllViews();
            // Page 2 starts at item 10 and shows items 10 to 14.
            int iPosition = idx * mPageItemListLimit;

            for(int q = 0; q < mPageItemListLimit; q++)
            {
                // Stops early on a last page that is only partly filled.
                if(iPosition + q > mJarrNoticeListFiltered.length() -1)
                    return;

                JSONObject item = mJarrNoticeListFiltered.getJSONObject(iPosition + q);
                View vwItem = inflater.inflate(R.layout.main_notice_item, null);

                TextView tvTitle = (TextView) vwItem.findViewById(R.id.tv_Title);
                TextView tvDateTime = (TextView) vwItem.findViewById(R.id.tv_DateTime);
                ImageView iv_New = (ImageView) vwItem.findViewById(R.id.iv_New);
                ImageView iv_Flag = (ImageView) vwItem.findViewById(R.id.iv_Flag);
                // The date text is filled below but stays hidden; only the New badge can reappear.
                tvDateTime.setVisibility(View.GONE);
                iv_New.setVisibility(View.GONE);
                iv_Flag.setVisibility(View.GONE);

                if(item.has("SUBJECT"))
                    tvTitle.setText(item.getString("SUBJECT"));

                String strDate = ComUtil.getJsonStrValue(item, "REGIST_DATE");
                tvDateTime.setText(Convert.ComDate.formatDotDelimiter(strDate, "-"));
					// The badge shows only when the raw REGIST_DATE string exactly equals
					// Convert.ComDate.today().
					boolean isNew = Convert.ComDate.today().equals(strDate);

					if(isNew) {
						iv_New.setVisibility(View.VISIBLE);
					}

                // The full item travels as a string tag so moveNoticeDetail can rebuild it on tap.
                vwItem.setTag(item.toString());
                mLlNoticeList.addView(vwItem);
                vwItem.setOnClickListener(this);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
	public void msgTrNotFound(String trcd, Object arr)
    {
    }
    
    @Override
	public void msgTrError(String trcd, Object errData) throws Exception
	{
		// Clears the list only when the stored mTabStatus is "0"; otherwise the rows already shown
		// stay.
		String tabStatus = PreferenceDelegator.getInstance(this).get("mTabStatus");
		
		if(tabStatus.equals("0"))
		{
			mLlNoticeList.removeAllViews();
		}
	}

	private void extractMenuInformations()
	{
		InputStream inStream = getResources().openRawResource(R.raw.menu_info_master);
		try
		{
			// Sizes the buffer from available() and fills it with a single read before decoding it
			// as UTF-8.
			byte[] srcTxt = new byte[inStream.available()];
			inStream.read(srcTxt);
			inStream.close();
			// XML.toJSONObject turns the document into JSON, and the menu_info_master element's
			// children become the entries keyed by menu ID.
			mJSONMenuInfo = (JSONObject) XML.toJSONObject(new String(srcTxt, "UTF-8")).get("menu_info_master");
			
			// Also hands the table as a string to mMemoryPreference.
			mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
		}
		catch(IOException e)
		{
			// a menu resource that cannot be read is ignored
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Launches the screen configured for mStrMenuID after checking login, user info and
	 * sales-report membership, in that order. When a check opens another screen, the method
	 * returns, and onActivityResult calls it again after an OK result.
	 */
	public void callMenu()
	{
		String strLoginLv = null;
		String strSBizFlag = null;
		String strTaxiFlag = null;
		String strTrcd = null;
		String strCallClass = null;

		// menu attributes read before a parse error are still used
		try
		{
			JSONObject menuDesc = null;
			
			// isNull is true both for a missing key and for a JSON null, so an unknown menu ID
			// does nothing.
			if(mJSONMenuInfo.isNull(mStrMenuID))
				return;
			
			menuDesc = (JSONObject)mJSONMenuInfo.get(mStrMenuID);
			
			if(menuDesc.has("c_login_level"))
                strLoginLv = menuDesc.getString("c_login_level");
			
            if(menuDesc.has("c_sbiz_gbn"))
                strSBizFlag = menuDesc.getString("c_sbiz_gbn");
            
            if(menuDesc.has("c_taxi_gbn"))
                strTaxiFlag = menuDesc.getString("c_taxi_gbn");
			
            if(menuDesc.has("c_trcode"))
            	strTrcd = menuDesc.getString("c_trcode");
            
            if(menuDesc.has("c_menu_url"))
                strCallClass = menuDesc.getString("c_menu_url");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

        // Menus with login level "1" need a logged-in user; a successful login leads back here
        // through REQCD_LOGIN.
        if("1".equals(strLoginLv) && !"Y".equals(mMemoryPreference.getIsLogin()))
        {
            Intent intent = new Intent(this, Login_0101.class);
            this.startActivityForResult(intent, REQCD_LOGIN);

            return;
        }


		// Non-"4" user types are sent to the agency variant; the recursion runs once because the
		// new ID does not match this test again.
		if ("Link_0801_tab3".equals(mStrMenuID) && !"4".equals(mMemoryPreference.getUserType())) {
			mStrMenuID = "Link_0801_tab3_agency";
			callMenu();
			return;
		}



		if("Link_0801_tab3".equals(mStrMenuID) || "Link_0801_tab3_agency".equals(mStrMenuID))
        {
            ArrayList<String> slectedList = new ArrayList<String>();
            slectedList.add("CompNo");
            slectedList.add("PhoneNo");

            // User type "4" must have CompNo and PhoneNo; level 3 picks the stack frame whose
            // method name is saved to re-run after the update screen returns OK.
            if(mMemoryPreference.getUserType().equals("4") && !isNeedJoinUserInfo(slectedList, 3))
                return;
        }

        // Menus flagged for sales reports need SBizYn "Y"; joinSalesReports then prompts for the
        // missing membership.
        if("true".equals(strSBizFlag) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()))
        {
			joinSalesReports();
			return;
        }
		
		// Sends the menu's trcode to HistoryTran before opening the screen.
		if(strTrcd != null)
           	HistoryTran.getInstance().msgTrSend(strTrcd);
		
		try
		{
			// c_menu_url must hold a fully qualified activity class name.
			Intent intent = new Intent(this, Class.forName(strCallClass));
			this.startActivity(intent);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Checks SMT membership first and only then the sales-report membership; a missing SMT
	 * membership ends with an alert and no join offer.
	 */
	@Override
    public void joinSalesReports()
    {
        // 1단계 : SMT 가입 확인
        if(!"Y".equals(mMemoryPreference.getSmtYn()))
        {
            BizDlgAlert.Alert(this, this.getResources().getString(R.string.stmo_1401_smt_confirm_msg));
            return;
        }

        // 2단계 : 매장매출이가입 확인
        if(!"Y".equals(mMemoryPreference.getSBizYn()))
        {
            new AlertDialog.Builder(this)
                     .setTitle("알림")
                    .setMessage(this.getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                    .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok),
                     new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(MainFAQ.this, STMO_1115.class);
                            intent.putExtra("finish_mode", "return");
                            // The join screen returns with REQCD_SBIZ, and an OK result re-runs
                            // callMenu.
                            startActivityForResult(intent, REQCD_SBIZ);
                         }
                    })
                     .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                     {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Returns true when every selected field is non-empty. Otherwise it opens an update screen,
     * saves the caller's method name for onActivityResult and returns false. Fields not named in
     * the list are read but not checked.
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> slectedList, int iterLevel)
    {
        String strCompNo = mMemoryPreference.getCompNo();
        String strCompIdx = mMemoryPreference.getCompIdx();
        String strCompNm = mMemoryPreference.getIdDesc();
        String strAddress = mMemoryPreference.getIDAddr1();
        String strAddress2 = mMemoryPreference.getIDAddr2();
        String strPhoneNo = mMemoryPreference.getPhoneNo();
        String strIDEmail = mMemoryPreference.getIDEmail();

        // 회원정보 비어 있는지 검사.
        boolean isNeedJoin = false;
        // An empty CompNo selects the startup variant of the update screen; other missing fields
        // select the regular one.
        boolean isSingleMode = false;
        if(slectedList.contains("CompNo") && strCompNo.length() == 0)
            isSingleMode = true;

        if(slectedList.contains("CompNo") && strCompNo.length() == 0)
            isNeedJoin = true;

        if(slectedList.contains("CompIdx") && strCompIdx.length() == 0)
            isNeedJoin = true;

        if(slectedList.contains("CompNm") && strCompNm.length() == 0)
            isNeedJoin = true;

        if(slectedList.contains("Address") && strAddress.length() == 0)
            isNeedJoin = true;

        if(slectedList.contains("PhoneNo") && strPhoneNo.length() == 0)
            isNeedJoin = true;

        if(slectedList.contains("IDEmail") && strIDEmail.length() == 0)
            isNeedJoin = true;

        if(isNeedJoin)
        {
            // Records which method to re-run once the update screen returns OK.
            this.mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), iterLevel).getMethodName();

            if(isSingleMode)
            {
                Intent intent = new Intent(this, UpdateUserSimple_11115_startup_R2.class);
                this.startActivityForResult(intent, REQCD_UPDATEUSERINFO);
            }
            else if(!isSingleMode)
            {
                Intent intent = new Intent(this, UpdateUserSimple_11115_R2.class);
                this.startActivityForResult(intent, REQCD_UPDATEUSERINFO);
            }

            return false;
        }

        return true;
    }

    /**
     * Name of the method that onActivityResult re-invokes after a user-info update.
     */
    private String mStrCallerMethod;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the menu call is simply dropped.
        if(resultCode != RESULT_OK)
        	return;

        try
        {
            switch(requestCode)
            {
                case REQCD_LOGIN :
					callMenu();
                    break;

                case REQCD_SBIZ :
					callMenu();
                    break;

                case REQCD_UPDATEUSERINFO :
					// re-run the method that asked for the user info update
					Method method = this.getClass().getMethod(this.mStrCallerMethod);
					method.invoke(this);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
