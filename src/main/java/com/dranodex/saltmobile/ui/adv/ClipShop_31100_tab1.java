/*
 * Shows a shop's stored details and lets the user change its business category, then saves the
 * whole record. On creation the text views are filled from the shop info JSON in
 * mMemoryPreference, and the zip code comes from the user info JSON. Pressing btn_Next sends
 * SALT_CLIP_003, which writes the chosen category into the shop info and sends it as an update
 * form together with the user's ids. When the SALT_CLIP_003 reply arrives, SALT_CLIP_001 is sent
 * to reload the shop. Its reply replaces the stored shop info, shows a confirmation dialog and
 * closes the screen with RESULT_OK.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 매장 정보 수정 탭
 */
public class ClipShop_31100_tab1 extends GateViewActivity implements View.OnClickListener, BizInterface {
	private String					 	    	mAddressType = "2";
	private ComTran 		 		 		 	mComTran;
	private TextView 					 		mTv_shop_name;			// 매장명
	private TextView 					 		mTv_rep_name;			// 대표자명
	private TextView 					 		mTv_biz_no;				// 사업자번호
	private TextView 				     		mTv_tel_no;				// 전화번호
	private TextView 					 		mTvZipCd;				// 우편번호
	private TextView 					 		mTv_addr1;				// 기본주소
	private TextView 					 		mTv_addr2;				// 상세주소
	private ArrayList<String> 		     		mCateArraylist;   		// 업종 어레이리스트
	private Spinner 					 		mSpCategory; 			// 업종 드롭다운 메뉴
	private ArrayList<String> 		     		mArrDayOff;   			// 휴무일
	
	private String 				         		mStrParams = null;
	private String 				         		mStrCallerMethod;

	private final int REQCD_LOGIN   			= 0x0000;				// 로그인 페이지 호출
	private final int REQCD_SBIZ    			= 0x0001;

	private final int REQCD_UPDATEUSERINFO 		= 0x000a;				// 사용자정보 수정

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
	        setContentView(R.layout.clipshop_31100_tab1);
	        mComTran = new ComTran(this);
	        setDefaultValues();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The spinner is set up before user info is parsed. If that user info is not valid JSON, the
	 * exception reaches onCreate's catch, and the spinner keeps its selection while the text views
	 * stay empty.
	 */
	private void setDefaultValues() throws JSONException {
		mTv_shop_name = (TextView)findViewById(R.id.tv_shop_name);
		mTv_rep_name = (TextView)findViewById(R.id.tv_rep_name);
		mTv_biz_no = (TextView)findViewById(R.id.tv_biz_no);
		mTv_tel_no = (TextView)findViewById(R.id.tv_tel_no);
		mTvZipCd = (TextView)findViewById(R.id.tvZipCd);
		mTv_addr1 = (TextView)findViewById(R.id.tv_addr1);
		mTv_addr2 = (TextView)findViewById(R.id.tv_addr2);

		setCategorySpinner();

		JSONObject jobj = new JSONObject(mMemoryPreference.getSaltUserInfo()) ;

		mTv_shop_name.setText(ComUtil.getJsonStrValue(mMemoryPreference.getJObjClipShopInfo(), "shop_name"));
		mTv_rep_name.setText(ComUtil.getJsonStrValue(mMemoryPreference.getJObjClipShopInfo(), "rep_name"));
		mTv_biz_no.setText(ComUtil.getJsonStrValue(mMemoryPreference.getJObjClipShopInfo(), "biz_no"));
		mTv_tel_no.setText(ComUtil.getJsonStrValue(mMemoryPreference.getJObjClipShopInfo(), "tel_no"));

		// The zip code is trimmed and stripped of hyphens. A result of six characters gets one
		// hyphen after the third: "123456" or "123-456" both become "123-456", while "12345" is
		// shown as is.
		if(jobj.has("ID_ZIPC")) {
			String zipNo = jobj.getString("ID_ZIPC").trim().replace("-", "");
			if(zipNo.length() == 6) {
				zipNo = zipNo.subSequence(0, 3) + "-"
						+ zipNo.subSequence(3, 6);
			}
			mTvZipCd.setText(zipNo);
		}

		mTv_addr1.setText(ComUtil.getJsonStrValue(mMemoryPreference.getJObjClipShopInfo(), "addr1"));
		mTv_addr2.setText(ComUtil.getJsonStrValue(mMemoryPreference.getJObjClipShopInfo(), "addr2"));
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		try {
			getIntent();
            if(v.getId() == R.id.btn_Next) {
            	msgTrSend("SALT_CLIP_003");
            }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 업종 스피너 설정
	 */
	private void setCategorySpinner() {
		try {
			mCateArraylist = new ArrayList<String>();
			mCateArraylist.add("음식");
			mCateArraylist.add("디저트");
			mCateArraylist.add("음료/주류");
			mCateArraylist.add("뷰티");
			mCateArraylist.add("라이프");
			mCateArraylist.add("패션");
			mCateArraylist.add("레저");
			mCateArraylist.add("기타");
			ArrayAdapter<String> sp1Adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mCateArraylist);
			mSpCategory = (Spinner) findViewById(R.id.sp_biz_ctr_id);
			mSpCategory.setAdapter(sp1Adapter);
			// 업종 선택 이벤트 핸들러
			mSpCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {}
				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {}
			});

			String biz_ctr_id = ComUtil.getJsonStrValue(mMemoryPreference.getJObjClipShopInfo(), "biz_ctr_id");
			mSpCategory.setSelection(Integer.parseInt(biz_ctr_id) - 1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Boolean msgTrSend(String strTrCode) {
		try {
			if("SALT_CLIP_001".equals(strTrCode)){
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("USER_ID", mMemoryPreference.getUserId_2());
				params.put("COMPNO", mMemoryPreference.getCompNo());
				params.put("COMPIDX", mMemoryPreference.getCompIdx());

				mComTran.msgTrSend(strTrCode, params);				
			}
			
			if("SALT_CLIP_003".equals(strTrCode)){
				// The ids come from the user info JSON. A missing key makes getString throw, so
				// nothing is sent and false is returned.
				JSONObject jobj = new JSONObject(mMemoryPreference.getSaltUserInfo()) ;

				String strUSER_ID = jobj.getString("USER_ID");
				String strCOMPNO = jobj.getString("COMPNO");
				String strCOMPIDX = jobj.getString("COMPIDX");

				// Stores the 1-based category code before conversion; e.g. spinner position 2 is
				// written as "3".
				mMemoryPreference.getJObjClipShopInfo().put("biz_ctr_id", String.valueOf(mSpCategory.getSelectedItemPosition() + 1));

				JSONObject REQ_JSON = convertShopInfoToUpdateForm(mMemoryPreference.getJObjClipShopInfo());

				JSONObject params = new JSONObject();
				params.put("USER_ID", strUSER_ID);
				params.put("COMPNO", strCOMPNO);
				params.put("COMPIDX", strCOMPIDX);
				params.put("REQ_JSON", REQ_JSON);

				mComTran.msgTrSend(strTrCode, params.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Builds the request body from the shop info: scalar fields are copied as strings, images keep
	 * only their URL, and menus are rebuilt into a fixed shape. The day_off key must exist,
	 * because get throws JSONException when it is absent.
	 */
	private JSONObject convertShopInfoToUpdateForm(JSONObject shopInfo)  throws JSONException {
		ArrayList<String> arrDayOff = new ArrayList<String>();
		arrDayOff.add("공휴일");
		arrDayOff.add("연중무휴");
		arrDayOff.add("주말");
		arrDayOff.add("주말/공휴일");

		// shop_info -> update form json
		JSONObject jObject = new JSONObject();
		jObject.put("shop_name", ComUtil.getJsonStrValue(shopInfo, "shop_name"));
		jObject.put("rep_name", ComUtil.getJsonStrValue(shopInfo, "rep_name"));
		jObject.put("biz_ctr_id", ComUtil.getJsonStrValue(shopInfo, "biz_ctr_id"));
		jObject.put("biz_no", ComUtil.getJsonStrValue(shopInfo, "biz_no"));
		jObject.put("tel_no", ComUtil.getJsonStrValue(shopInfo, "tel_no"));
		jObject.put("addr_kind", ComUtil.getJsonStrValue(shopInfo, "addr_kind"));
		jObject.put("addr1", ComUtil.getJsonStrValue(shopInfo, "addr1"));
		jObject.put("addr2", ComUtil.getJsonStrValue(shopInfo, "addr2"));
		jObject.put("lat", ComUtil.getJsonStrValue(shopInfo, "lat"));
		jObject.put("lon", ComUtil.getJsonStrValue(shopInfo, "lon"));
		jObject.put("biz_time", ComUtil.getJsonStrValue(shopInfo, "biz_time"));
		// Maps the day-off label to its 1-based place in arrDayOff: 주말 becomes "3". A label not in
		// the list gives indexOf -1, which becomes "0".
		jObject.put("day_off", String.valueOf(arrDayOff.indexOf(shopInfo.get("day_off")) + 1));
		jObject.put("card_use_yn", ComUtil.getJsonStrValue(shopInfo, "card_use_yn"));
		jObject.put("park_yn", ComUtil.getJsonStrValue(shopInfo, "park_yn"));
		jObject.put("directions", ComUtil.getJsonStrValue(shopInfo, "directions"));
		jObject.put("shop_info", ComUtil.getJsonStrValue(shopInfo, "shop_info"));
		jObject.put("disp_yn", ComUtil.getJsonStrValue(shopInfo, "disp_yn"));
		// isNull is true for both a missing key and JSON null, so an absent image adds no fields.
		// A present image sends its URL with empty width and height.
		if(!shopInfo.isNull("rep_img")) {
			jObject.put("rimg_url", ComUtil.getJsonStrValue(shopInfo.getJSONObject("rep_img"), "img_url"));
			jObject.put("rimg_width", "");
			jObject.put("rimg_height", "");
		}
		if(!shopInfo.isNull("rep_thm")) {
			jObject.put("rtimg_url", ComUtil.getJsonStrValue(shopInfo.getJSONObject("rep_thm"), "img_url"));
			jObject.put("rtimg_width", "");
			jObject.put("rtimg_height", "");
		}
		if(!shopInfo.isNull("image1")) {
			jObject.put("img1_url", ComUtil.getJsonStrValue(shopInfo.getJSONObject("image1"), "img_url"));
			jObject.put("img1_width", "");
			jObject.put("img1_height", "");
		}
		if(!shopInfo.isNull("image2")) {
			jObject.put("img2_url", ComUtil.getJsonStrValue(shopInfo.getJSONObject("image2"), "img_url"));
			jObject.put("img2_width", "");
			jObject.put("img2_height", "");
		}
		if(!shopInfo.isNull("image3")) {
			jObject.put("img3_url", ComUtil.getJsonStrValue(shopInfo.getJSONObject("image3"), "img_url"));
			jObject.put("img3_width", "");
			jObject.put("img3_height", "");
		}
		if(!shopInfo.isNull("rep_menu")) {
			JSONObject jObj = new JSONObject();
			JSONArray  jArr = new JSONArray();
			// Output shape is {cnt, list}, with each menu object copied unchanged; getJSONArray
			// throws if the value is not an array.
			int len = shopInfo.getJSONArray("rep_menu").length();
			jObj.put("cnt", String.valueOf(len));
			for (int i = 0; i < len; i++) {
				jArr.put(shopInfo.getJSONArray("rep_menu").getJSONObject(i));
			}

			jObj.put("list", jArr);
			jObject.put("rep_menu", jObj);
		}


		if(!shopInfo.isNull("menu_list")) {

			JSONObject jObj_out = new JSONObject();

			JSONArray  jArr_out = new JSONArray();
			// The empty array is attached first and then filled through getJSONArray, so
			// categories keep their source order.
			jObject.put("menu_list", jArr_out);

			int len = shopInfo.getJSONArray("menu_list").length();
			jObj_out.put("cnt", String.valueOf(len));

			for (int i = 0; i < len; i++) {

				JSONObject menuList = shopInfo.getJSONArray("menu_list").getJSONObject(i);

				JSONObject jObjMenuListCtr = new JSONObject();
				jObjMenuListCtr.put("category", new JSONObject());
				jObjMenuListCtr.getJSONObject("category").put("name", menuList.getJSONObject("category").getString("name"));
				jObjMenuListCtr.getJSONObject("category").put("list", new JSONArray());

				JSONArray jArrInner = menuList.getJSONObject("category").getJSONArray("list");
				// Each inner item is reduced to menu_name and menu_amt, and any other keys are
				// dropped. One object is appended per pass, so index j always fetches the object
				// just added.
				for (int j = 0; j < jArrInner.length(); j ++) {
					JSONObject jObjInner = menuList.getJSONObject("category").getJSONArray("list").getJSONObject(j);
					jObjMenuListCtr.getJSONObject("category").getJSONArray("list").put(new JSONObject());
					JSONObject jObjListJSON = jObjMenuListCtr.getJSONObject("category").getJSONArray("list").getJSONObject(j);
					jObjListJSON.put("menu_name", ComUtil.getJsonStrValue(jObjInner, "menu_name"));
					jObjListJSON.put("menu_amt", ComUtil.getJsonStrValue(jObjInner, "menu_amt"));
				}
				jObject.getJSONArray("menu_list").put(jObjMenuListCtr);

			}

		}
		return jObject;
	}
	
	@Override
	public void msgTrRecv(String strTrCode, Object objRecv) {
		if("SALT_CLIP_001".equals(strTrCode)) {
			JSONObject JObjInfo = (JSONObject) objRecv;
			mMemoryPreference.setJObjClipShopInfo(JObjInfo);
			// The dialog needs a live window, so it is skipped once the activity is finishing.
			if (!isFinishing()) {
				new BizDialogComm(this)
						.setTitle("확인")
						.setMessage("매장 정보가 수정되었습니다.")
						.setNeutralText("확인")
						.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
							@Override
							public void onClick(BizDialogComm dlg) {
								dlg.dismiss();
								returnServiceMain();
							}
						}).show();
			}
		}
		// The reply to the save is not used as shop data; a fresh SALT_CLIP_001 request fetches
		// the stored state instead.
		if("SALT_CLIP_003".equals(strTrCode)) {
			loadingClipShopState();
		}
	}

	/**
	 * 매장상태 확인
	 */
	private void loadingClipShopState() {
		msgTrSend("SALT_CLIP_001");
	}

	/**
	 * Error and not-found replies cause no message and no change of state.
	 */
	@Override
	public void msgTrError(String strTrCode, Object objErr) throws Exception {

	}

	@Override
	public void msgTrNotFound(String strTrCode, Object objErr) {

	}
	
	/**
	 * When this screen is hosted in ClipShop_31100, finish() reaches that group's finishFromChild.
	 * The group then reports RESULT_OK with this activity's launching intent, not with the empty
	 * intent set here.
	 */
	private void returnServiceMain() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();		
	}
}
