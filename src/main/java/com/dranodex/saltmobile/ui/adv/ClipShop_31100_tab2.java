/*
 * Lets the user edit a shop's business hours, day-off, card and parking options and map location,
 * then saves them and reloads the shop record. On each resume, setDefaultValues reads the shop
 * info JSON from mMemoryPreference, fills the time views and spinners, builds a fresh map, and
 * pins the stored coordinates or, failing that, the geocoded address. The btn_Next button sends
 * SALT_CLIP_003 through msgTrSend. Its reply in msgTrRecv triggers SALT_CLIP_001, whose reply
 * stores the new shop info, shows a dialog and finishes with RESULT_OK. mpGeoPoint is the state
 * the screen shares: each marker placement sets it and the save reads it.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.daum.mf.map.api.MapLayout;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, transaction callback target and map event listener, so the
 * layout's onClick wiring, ComTran replies and map taps all land in the methods below.
 */
public class ClipShop_31100_tab2 extends GateViewActivity implements View.OnClickListener, BizInterface, MapView.OpenAPIKeyAuthenticationResultListener, MapView.MapViewEventListener {

	private static final String LOG_TAG = "MapViewDemoActivity";
	private ComTran mComTran;

	private MapView mMapView;
	/**
	 * Position of the marker currently shown; its coordinates become lat and lon on save, and it
	 * stays null until some marker has been placed.
	 */
	private MapPoint mpGeoPoint;
	private TextView mTvSTime;	//시작시간
	private TextView mTvETime;	//종료시간
	private TimePickerDialog mTimePickerDialog1;
	private TimePickerDialog mTimePickerDialog2;
	/**
	 * Hour and minute last picked in each time dialog; only the two listeners below write them.
	 */
	private int mHour1;
	private int mMinute1;
	private int mHour2;
	private int mMinute2;
	/**
	 * Label lists backing the three spinners; their order matters because the save derives day_off
	 * from the selected position.
	 */
	private ArrayList<String> mArrDayOff;
	private ArrayList<String> mArrCardUseYn;
	private ArrayList<String> mArrParkYn;

	private static final String LOG_GEO = "MapViewGEO";
	private String mStrCallerMethod;	//호출 종류
	/**
	 * Normalises the picked start time to zero-padded "HH:mm" (hour 9, minute 5 gives "9:5:00",
	 * which parses and formats to "09:05"), the shape onClick later slices by character position.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener1 = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour1 = hourOfDay;
			mMinute1 = minute;
			try {
				String time = mHour1 + ":" + mMinute1 + ":00";
				final DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				final DateFormat outForamt = new SimpleDateFormat("HH:mm");
				String _time = outForamt.format(sdf.parse(time));
				mTvSTime.setText(_time);
			}catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Same as the start listener but for the closing time and mTvETime.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour2 = hourOfDay;
			mMinute2 = minute;
			try {
				String time = mHour2 + ":" + mMinute2+ ":00";
				final DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				final DateFormat outForamt = new SimpleDateFormat("HH:mm");
				String _time = outForamt.format(sdf.parse(time));
				mTvETime.setText(_time);
			}catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
	};

	private String mStrParams=null;

	private final int REQCD_LOGIN							= 0;
	private final int REQCD_SBIZ							= 1;
	private final int REQCD_UPDATEUSERINFO					= 10;	//개인정보변경

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			//-------------------------------------------------------------------------
			setContentView(R.layout.clipshop_31100_tab2);
			//-------------------------------------------------------------------------
			mComTran = new ComTran(this);
			// Both time views must be found here, since setDefaultValues and the listeners write
			// to them without null checks.
			mTvSTime = (TextView) findViewById(R.id.tv_STime);
			mTvETime = (TextView) findViewById(R.id.tv_ETime);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	//--------------------------------------------------------------------
	//::______________________________________________________ Screen화면 Life Cycle
	//--------------------------------------------------------------------
	//::>>onResume Start
	@Override
	protected void onResume() {
		//...:::: 화면 초기화함수
		setDefaultValues();
		//...::: 부모의 함수 호출
		super.onResume();
	}
	/**
	 * Runs on every resume, so the form is refilled from the stored shop info each time the screen
	 * returns to the foreground, discarding unsaved picks.
	 */
	private void setDefaultValues() {
		String biz_time = ComUtil.getJsonStrValue( mMemoryPreference.getJObjClipShopInfo(), "biz_time");
		String addr1 = ComUtil.getJsonStrValue( mMemoryPreference.getJObjClipShopInfo(), "addr1");
		String addr2 = ComUtil.getJsonStrValue( mMemoryPreference.getJObjClipShopInfo(), "addr2");
		String _lat = ComUtil.getJsonStrValue( mMemoryPreference.getJObjClipShopInfo(), "lat");
		String _lon = ComUtil.getJsonStrValue( mMemoryPreference.getJObjClipShopInfo(), "lon");
		// biz_time is expected as "HH:mm-HH:mm", the shape msgTrSend writes; for "09:00-18:00",
		// characters 0–5 give "09:00" and 6–11 give "18:00".
		if (!biz_time.equals(""))
		{
			String starttime = biz_time.substring(0,5);
			String endtime = biz_time.substring(6, 11);
			mTvSTime.setText(starttime);
			mTvETime.setText(endtime);
		}


		// Spinners are set up before the map so their initial selections do not depend on map
		// creation succeeding.
		setDayOffSpinner();
		setCardUseYnSpinner();
		setParkYnSpinner();

		MapLayout mapLayout = new MapLayout(this);
		mMapView = mapLayout.getMapView();
		// A new MapLayout and MapView are created on every resume, so listeners and map type are
		// set again each time.
		mMapView.setDaumMapApiKey("YOUR_DAUM_MAP_API_KEY");

		mMapView.setOpenAPIKeyAuthenticationResultListener(this);
		mMapView.setMapViewEventListener(this);
		mMapView.setMapType(MapView.MapType.Standard);
		mMapView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from intercepting the gesture, so drags inside the map pan it
				// instead of scrolling the enclosing view; returning true consumes the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				v.onTouchEvent(event);
				return true;
			}
		});

		ViewGroup mapViewContainer = (ViewGroup) findViewById(R.id.map_view);
		// Clearing the container first keeps repeated resumes from stacking several map layouts in
		// it.
		mapViewContainer.removeAllViews();
		mapViewContainer.addView(mapLayout);
		// lat and lon must parse as doubles. An empty or missing value throws
		// NumberFormatException, and the map then falls back to the stored address. The 1000 ms delay posts the marker
		// move to the main looper after the new map layout has been attached.
		try {
			moveToGeoPoint(Double.parseDouble(_lat), Double.parseDouble(_lon), 1000);
		} catch (NumberFormatException e) {
			moveToAddress(addr1, addr2, 1000);
		}
	}

	/**
	 * The Handler is created on the calling (UI) thread, so the delayed runnable, and the lookup
	 * thread it starts, begin there after iDelayMs.
	 */
	private void moveToAddress(final String sAddress1, final String sAddress2, int iDelayMs) {
		// The geocoder blocks while it searches, so the lookup runs on its own thread and the map
		// and alert are updated back on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						Address address = null;
						try {
							String sAddressSearch = sAddress1 + " " + sAddress2;
							// drop trailing words until the geocoder finds a match
							while (true) {
								address = findGeoPoint(sAddressSearch);
								if (address != null) break;

								// For "A B C" the searches run "A B C", then "A B", then "A"; if
								// even the first word fails, the loop ends with address null.
								int iIdx = sAddressSearch.lastIndexOf(" ");
								if (iIdx == -1) break;

								sAddressSearch = sAddressSearch.substring(0, iIdx);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Returning here skips the UI update entirely, so neither a marker nor
							// the not-found alert appears.
							return;
						}
						// Copied into a final local so the UI-thread runnable can capture the
						// result.
						final Address found = address;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// A null result means every shortened search failed, so the
									// user is told the registered address could not be located.
									if (found == null) {
										BizDlgAlert.Alert(ClipShop_31100_tab2.this, "등록된 주소의 위치가 검색되지 않습니다.");
									} else {
										// Clearing first keeps a single pin on the map; this
										// marker replaces any earlier one and resets mpGeoPoint.
										mMapView.removeAllPOIItems();
										double dAddrLat = found.getLatitude();
										double dAddrLon = found.getLongitude();
										mpGeoPoint = MapPoint.mapPointWithGeoCoord(dAddrLat, dAddrLon);
										MapPOIItem marker = new MapPOIItem();
										marker.setItemName("주소지");
										marker.setMapPoint(mpGeoPoint);
										marker.setMarkerType(MapPOIItem.MarkerType.BluePin); // 기본으로 제공하는 BluePin 마커 모양.

										mMapView.addPOIItem(marker);
										mMapView.setMapTileMode(MapView.MapTileMode.HD2X);

										mMapView.setZoomLevel(0, true);
										MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(found.getLatitude(), found.getLongitude());
										mMapView.setMapCenterPoint(mapPoint, true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}.start();
			}
		}, iDelayMs);
	}

	/**
	 * Places the pin and centres the map on known coordinates without geocoding; the button passes
	 * a delay of 0, setup passes 1000.
	 */
	private void moveToGeoPoint(final double d_lat, final double d_lon, int iDelayMs) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mMapView.removeAllPOIItems();
					mpGeoPoint = MapPoint.mapPointWithGeoCoord(d_lat, d_lon);
					MapPOIItem marker = new MapPOIItem();
					marker.setItemName("주소지");
					marker.setMapPoint(mpGeoPoint);
					marker.setMarkerType(MapPOIItem.MarkerType.BluePin); // 기본으로 제공하는 BluePin 마커 모양.

					mMapView.addPOIItem(marker);
					mMapView.setMapTileMode(MapView.MapTileMode.HD2X);

					mMapView.setZoomLevel(0, true);
					MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(d_lat, d_lon);
					mMapView.setMapCenterPoint(mapPoint, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, iDelayMs);
	}

	@Override
	public void onClick(View view) {
		try {
			Intent intentNext;
			intentNext = getIntent();
			switch (view.getId()) {
				// Returns to the stored coordinates, not the last tapped point; an empty lat or
				// lon throws NumberFormatException, which the catch below swallows, so nothing
				// moves.
				case R.id.btn_MoveOrigin:
					String _lat = ComUtil.getJsonStrValue( mMemoryPreference.getJObjClipShopInfo(), "lat");
					String _lon = ComUtil.getJsonStrValue( mMemoryPreference.getJObjClipShopInfo(), "lon");
					moveToGeoPoint(Double.parseDouble(_lat), Double.parseDouble(_lon), 0);
					break;
				case R.id.btn_Next:
					msgTrSend("SALT_CLIP_003");
					break;
				// The view text must be "HH:mm": characters 0–2 give the hour and 3–5 the minute,
				// so "07:30" opens at 7 and 30. Any other shape throws and no dialog is shown.
				case R.id.tv_STime:
					TextView tv_STime = (TextView)view;
					int hourOfDay = Integer.parseInt( tv_STime.getText().toString().substring(0,2) );
					int minute = Integer.parseInt( tv_STime.getText().toString().substring(3,5) );
					// The final false opens the picker in 12-hour AM/PM mode; the listener still
					// receives a 24-hour hourOfDay.
					mTimePickerDialog1 = new TimePickerDialog(this, mTimeSetListener1, hourOfDay, minute, false);
					mTimePickerDialog1.show();
					break;
				case R.id.tv_ETime:
					TextView tv_ETime = (TextView)view;
					int hourOfDay2 = Integer.parseInt( tv_ETime.getText().toString().substring(0,2) );
					int minute2 = Integer.parseInt( tv_ETime.getText().toString().substring(3,5) );
					mTimePickerDialog2 = new TimePickerDialog(this, mTimeSetListener2, hourOfDay2, minute2, false);
					mTimePickerDialog2.show();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A non-empty stored day_off is matched against the label text; an empty one selects index 3.
	 */
	private void setDayOffSpinner() {
		try {
			mArrDayOff = new ArrayList<>();
			mArrDayOff.add("공휴일");
			mArrDayOff.add("연중무휴");
			mArrDayOff.add("주말");
			mArrDayOff.add("주말/공휴일");

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArrDayOff);
			final Spinner spOccp = (Spinner)findViewById(R.id.sp_day_off);
			spOccp.setAdapter(adapter);
			spOccp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			//초기값
			String day_off = ComUtil.getJsonStrValue(mMemoryPreference.getJObjClipShopInfo(), "day_off");
			switch (day_off){
				case "": spOccp.setSelection(3);break;
				default: spOccp.setSelection(mArrDayOff.indexOf(day_off));break;
			}
		}catch (Exception e){e.printStackTrace();}
	}
	/**
	 * "Y" and any unrecognised value select index 0, and "N" selects index 1.
	 */
	private void setCardUseYnSpinner() {
		try {
			mArrCardUseYn = new ArrayList<>();
			mArrCardUseYn.add("카드 가능");
			mArrCardUseYn.add("카드 불가");

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArrCardUseYn);
			final Spinner spOccp = (Spinner)findViewById(R.id.sp_card_use_yn);
			spOccp.setAdapter(adapter);
			spOccp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			//초기값
			String card_use_yn = ComUtil.getJsonStrValue(mMemoryPreference.getJObjClipShopInfo(), "card_use_yn");
			switch (card_use_yn){
				case "Y": spOccp.setSelection(0);break;
				case "N": spOccp.setSelection(1);break;
				default: spOccp.setSelection(0);break;
			}
		}catch (Exception e){e.printStackTrace();}
	}
	/**
	 * "" and "N" select index 1 and "Y" selects index 0; any other value makes no setSelection
	 * call, leaving the spinner's initial choice.
	 */
	private void setParkYnSpinner() {
		try {
			mArrParkYn = new ArrayList<>();
			mArrParkYn.add("주차 가능");
			mArrParkYn.add("주차 불가");

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArrParkYn);
			final Spinner spOccp = (Spinner)findViewById(R.id.sp_park_yn);
			spOccp.setAdapter(adapter);
			spOccp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			//초기값
			String park_yn = ComUtil.getJsonStrValue(mMemoryPreference.getJObjClipShopInfo(), "park_yn");
			switch (park_yn){
				case "": spOccp.setSelection(1);break;
				case "Y": spOccp.setSelection(0);break;
				case "N": spOccp.setSelection(1);break;
			}
		}catch (Exception e){e.printStackTrace();}
	}
	//서비스콜스시작
	@Override
	public Boolean msgTrSend(String trCode) {
		try {
			//...::: 서비스 콜

			if("SALT_CLIP_001".equals(trCode) ) {
				HashMap<String, Object> trData = new HashMap<String, Object>();
				trData.put("USER_ID",		mMemoryPreference.getUserId_2());
				trData.put("COMPNO",		mMemoryPreference.getCompNo());
				trData.put("COMPIDX",		mMemoryPreference.getCompIdx());
				ComTran tran = mComTran;
				tran.msgTrSend(trCode, trData);
			}

			if("SALT_CLIP_003".equals(trCode) ) {
				// The ids for the update come from the stored user info JSON, whereas
				// SALT_CLIP_001 uses the separate preference getters.
				final JSONObject jUserInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
				String user_id = jUserInfo.getString("USER_ID");
				String compno = jUserInfo.getString("COMPNO");
				String compidx = jUserInfo.getString("COMPIDX");
				Spinner spinner_day_off = (Spinner)findViewById(R.id.sp_day_off);
				Spinner spinner_card_use_yn = (Spinner)findViewById(R.id.sp_card_use_yn);
				Spinner spinner_park_yn = (Spinner)findViewById(R.id.sp_park_yn);
				// For example, "09:00" and "18:00" become "09:00-18:00", the shape
				// setDefaultValues splits on the next resume.
				String biz_time = mTvSTime.getText().toString()+"-"+mTvETime.getText().toString();
				// The 1-based position is sent, not the label: choosing index 2 sends "3".
				String day_off = String.valueOf(spinner_day_off.getSelectedItemPosition()+1);
				// Both flags are decided by comparing the selected label text, so renaming a label
				// in the list changes what is sent.
				String card_use_yn = spinner_card_use_yn.getSelectedItem().toString().equals("카드 가능")?"Y":"N";
				String park_yn = spinner_park_yn.getSelectedItem().toString().equals("주차 가능")?"Y":"N";
				// mpGeoPoint stays null until a marker has been placed by setup, the origin button
				// or a tap; saving before that throws, the exception is caught, and false is
				// returned with nothing sent.
				double _lat = mpGeoPoint.getMapPointGeoCoord().latitude;
				double _lon = mpGeoPoint.getMapPointGeoCoord().longitude;
				String lat = String.valueOf( _lat );
				String lon = String.valueOf( _lon );
				// The edits are put into the shop info object before the server replies, and the
				// form built next is read from getJObjClipShopInfo() after these puts.
				mMemoryPreference.getJObjClipShopInfo().put("biz_time", biz_time);
				mMemoryPreference.getJObjClipShopInfo().put("day_off", day_off);
				mMemoryPreference.getJObjClipShopInfo().put("card_use_yn", card_use_yn);
				mMemoryPreference.getJObjClipShopInfo().put("park_yn", park_yn);
				mMemoryPreference.getJObjClipShopInfo().put("lat", lat);
				mMemoryPreference.getJObjClipShopInfo().put("lon", lon);
				JSONObject jReqJson = convertShopInfoToUpdateForm(mMemoryPreference.getJObjClipShopInfo());
				final JSONObject jTrData = new JSONObject();
				jTrData.put("USER_ID",		user_id);
				jTrData.put("COMPNO",		compno);
				jTrData.put("COMPIDX",		compidx);
				jTrData.put("REQ_JSON",		jReqJson);

				ComTran tran = mComTran;
				tran.msgTrSend(trCode, jTrData.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Builds the update form from the shop info: plain fields are copied as strings, image entries
	 * are flattened to a URL with empty width and height, and the two menu structures are
	 * reshaped. JSONException from a malformed nested value propagates to msgTrSend.
	 */
	private JSONObject convertShopInfoToUpdateForm( JSONObject jObjShopInfo)
			throws JSONException {

		//...:::: 배열 변수 선언
		ArrayList<String> arrCate = new ArrayList<String>();
		arrCate.add("공휴일");
		arrCate.add("연중무휴");
		arrCate.add("주말");
		arrCate.add("주말/공휴일");

		//...:::: JSON => 사업자정보수정 TR 폼으로 변환
		JSONObject jSaleInfoForm = new JSONObject();
		jSaleInfoForm.put("shop_name",	 ComUtil.getJsonStrValue( jObjShopInfo, "shop_name"));
		jSaleInfoForm.put("rep_name",	 ComUtil.getJsonStrValue( jObjShopInfo, "rep_name"));
		jSaleInfoForm.put("biz_ctr_id",	 ComUtil.getJsonStrValue( jObjShopInfo, "biz_ctr_id"));
		jSaleInfoForm.put("biz_no",	 ComUtil.getJsonStrValue( jObjShopInfo, "biz_no"));
		jSaleInfoForm.put("tel_no",	 ComUtil.getJsonStrValue( jObjShopInfo, "tel_no"));
		jSaleInfoForm.put("addr_kind",	 ComUtil.getJsonStrValue( jObjShopInfo, "addr_kind"));
		jSaleInfoForm.put("addr1",	 ComUtil.getJsonStrValue( jObjShopInfo, "addr1"));
		jSaleInfoForm.put("addr2",	 ComUtil.getJsonStrValue( jObjShopInfo, "addr2"));
		jSaleInfoForm.put("lat",	 ComUtil.getJsonStrValue( jObjShopInfo, "lat"));
		jSaleInfoForm.put("lon",	 ComUtil.getJsonStrValue( jObjShopInfo, "lon"));
		jSaleInfoForm.put("biz_time",	 ComUtil.getJsonStrValue( jObjShopInfo, "biz_time"));
		jSaleInfoForm.put("day_off",	 ComUtil.getJsonStrValue( jObjShopInfo, "day_off"));
		jSaleInfoForm.put("card_use_yn",	 ComUtil.getJsonStrValue( jObjShopInfo, "card_use_yn"));
		jSaleInfoForm.put("park_yn",	 ComUtil.getJsonStrValue( jObjShopInfo, "park_yn"));
		jSaleInfoForm.put("directions",	 ComUtil.getJsonStrValue( jObjShopInfo, "directions"));
		jSaleInfoForm.put("shop_info",	 ComUtil.getJsonStrValue( jObjShopInfo, "shop_info"));
		jSaleInfoForm.put("disp_yn",	 ComUtil.getJsonStrValue( jObjShopInfo, "disp_yn"));
		// isNull is true both for an absent key and for JSON null, so image keys appear in the
		// form only when that image exists.
		if ( !jObjShopInfo.isNull("rep_img") )
		{
			jSaleInfoForm.put("rimg_url",	 ComUtil.getJsonStrValue( jObjShopInfo.getJSONObject("rep_img"), "img_url"));
			jSaleInfoForm.put("rimg_width", "");
			jSaleInfoForm.put("rimg_height", "");
		}
		if ( !jObjShopInfo.isNull("rep_thm") )
		{
			jSaleInfoForm.put("rtimg_url", ComUtil.getJsonStrValue( jObjShopInfo.getJSONObject("rep_thm"), "img_url") );
			jSaleInfoForm.put("rtimg_width", "");
			jSaleInfoForm.put("rtimg_height", "");
		}

		if ( !jObjShopInfo.isNull("image1") )
		{
			jSaleInfoForm.put("img1_url", ComUtil.getJsonStrValue( jObjShopInfo.getJSONObject("image1"), "img_url") );
			jSaleInfoForm.put("img1_width", "");
			jSaleInfoForm.put("img1_height", "");
		}

		if ( !jObjShopInfo.isNull("image2") )
		{
			jSaleInfoForm.put("img2_url", ComUtil.getJsonStrValue( jObjShopInfo.getJSONObject("image2"), "img_url") );
			jSaleInfoForm.put("img2_width", "");
			jSaleInfoForm.put("img2_height", "");
		}

		if ( !jObjShopInfo.isNull("image3") )
		{
			jSaleInfoForm.put("img3_url", ComUtil.getJsonStrValue( jObjShopInfo.getJSONObject("image3"), "img_url") );
			jSaleInfoForm.put("img3_width", "");
			jSaleInfoForm.put("img3_height", "");
		}
		if ( !jObjShopInfo.isNull("rep_menu") )
		{
			// rep_menu goes into the form rewrapped as {cnt, list}.
			JSONObject jRepMenuArray = new JSONObject();
			JSONArray jSaleListArray = new JSONArray();
			// With two menu entries the result is {"cnt":"2","list":[entry0, entry1]}; the entries
			// are the same objects, not copies.
			int cntSaleList = jObjShopInfo.getJSONArray("rep_menu").length();

			jRepMenuArray.put("cnt", String.valueOf(cntSaleList));
			for (int i = 0; i < cntSaleList ; i++)
			{
				jSaleListArray.put(jObjShopInfo.getJSONArray("rep_menu").getJSONObject(i));
			}
			jRepMenuArray.put("list", jSaleListArray);
			jSaleInfoForm.put("rep_menu", jRepMenuArray);
		}
		// Each category is rebuilt as {category:{name, list:[{menu_name, menu_amt}]}} and appended
		// to the form's menu_list array, so any other item fields are dropped. A category without
		// a name throws.
		if ( !jObjShopInfo.isNull("menu_list") )
		{
			JSONObject jMenuListArray = new JSONObject();
			JSONArray jSaleListArray = new JSONArray();
			jSaleInfoForm.put("menu_list", jSaleListArray);
			int cntSaleCategoryList = jObjShopInfo.getJSONArray("menu_list").length();
			jMenuListArray.put("cnt", String.valueOf(cntSaleCategoryList));
			for ( int i = 0; i < cntSaleCategoryList; i++ ) {
				JSONObject jSaleCategoryList = jObjShopInfo.getJSONArray("menu_list").getJSONObject(i);
				JSONObject jSaleCategory = new JSONObject();
				jSaleCategory.put("category", new JSONObject());
				jSaleCategory.getJSONObject("category").put("name", jSaleCategoryList.getJSONObject("category").getString("name"));
				jSaleCategory.getJSONObject("category").put("list", new JSONArray());
				JSONArray szList = jSaleCategoryList.getJSONObject("category").getJSONArray("list");
				for (int x = 0; x < szList.length(); x++) {
					JSONObject jSaleList = jSaleCategoryList.getJSONObject("category").getJSONArray("list").getJSONObject(x);
					// An empty object is appended and then fetched back at index x; this works
					// because the new list starts empty and grows by exactly one per pass.
					jSaleCategory.getJSONObject("category").getJSONArray("list").put(new JSONObject());
					JSONObject jSaleListAdd = jSaleCategory.getJSONObject("category").getJSONArray("list").getJSONObject(x);
					jSaleListAdd.put("menu_name", ComUtil.getJsonStrValue(jSaleList, "menu_name"));
					jSaleListAdd.put("menu_amt", ComUtil.getJsonStrValue(jSaleList, "menu_amt"));
				}
				jSaleInfoForm.getJSONArray("menu_list").put(jSaleCategory);
			}
		}

		return jSaleInfoForm;
	}
	@Override
	public void msgTrError(String trCode, Object jdata) throws Exception {

	}

	/**
	 * SALT_CLIP_003 only triggers a reload; SALT_CLIP_001 stores the reply as the new shop info
	 * and, when the user confirms the dialog, closes the screen.
	 */
	@Override
	public void msgTrRecv(String trCode, Object jData) {
		if ("SALT_CLIP_001".equals(trCode) )
		{
			JSONObject jObj = (JSONObject)jData;
			mMemoryPreference.setJObjClipShopInfo(jObj);

			// Skips the dialog when the activity is already finishing, since a dialog cannot be
			// shown on a window that is going away.
			if ( !isFinishing() ) {
				new BizDialogComm(this)
						.setTitle("확인")
						.setMessage("매장 정보가 수정되었습니다.")
						.setNeutralText("확인")
						.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
							@Override
							public void onClick(BizDialogComm dialog) {
								dialog.dismiss();
								returnServiceMain();
							}
						})
						.show();
			}
		}
		if ("SALT_CLIP_003".equals(trCode) )
		{
			loadingClipShopState();
		}
	}
	/**
	 * Requests the saved shop info again, so the stored copy comes from the server rather than
	 * from the local edits.
	 */
	private void loadingClipShopState() {
		msgTrSend("SALT_CLIP_001");
	}
	/**
	 * Reports RESULT_OK with an empty intent, so the caller can only tell that a save finished,
	 * not what changed.
	 */
	private void returnServiceMain(){
		final Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void msgTrNotFound(String trCode, Object _jObj) {

	}

	@Override
	public void onDialogResult(int dialogId, int resultCode, JSONObject returnValue) {

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ( resultCode != Activity.RESULT_OK ) return;
	}
	@Override
	public void onDaumMapOpenAPIKeyAuthenticationResult(MapView mapView, int i, String s) {

	}

	@Override
	public void onMapViewInitialized(MapView mapView) {

	}

	@Override
	public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {
		MapPoint.GeoCoordinate mapPointGeo = mapPoint.getMapPointGeoCoord();
	}

	@Override
	public void onMapViewZoomLevelChanged(MapView mapView, int i) {

	}

	/**
	 * A tap moves the single pin to the tapped point and updates mpGeoPoint, which is what the
	 * next save sends; the map centre is left as it was.
	 */
	@Override
	public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {
		mMapView.removeAllPOIItems();
		MapPoint.GeoCoordinate mapPointGeo = mapPoint.getMapPointGeoCoord();
		mpGeoPoint = MapPoint.mapPointWithGeoCoord(mapPointGeo.latitude, mapPointGeo.longitude);
		MapPOIItem marker = new MapPOIItem();
		marker.setItemName("매장위치");
		marker.setMapPoint(mpGeoPoint);
		marker.setMarkerType(MapPOIItem.MarkerType.BluePin); // 기본으로 제공하는 BluePin 마커 모양.
		mMapView.addPOIItem(marker);
	}

	@Override
	public void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint) {

	}

	@Override
	public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {

	}

	@Override
	public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {

	}

	@Override
	public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {

	}

	@Override
	public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {

	}
	/**
	 * Asks the platform geocoder for at most one match and returns it. An IOException, such as an
	 * unavailable service, also yields null, so moveToAddress treats it like no match and keeps
	 * shortening the search.
	 */
	private Address findGeoPoint(String address) {
		Address oGeoPoint = null;
		final Geocoder coder = new Geocoder(this);

		try {
			List<Address> addrList = coder.getFromLocationName(address, 1);
			if (addrList.size() > 0)
				oGeoPoint = addrList.get(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return oGeoPoint;
	}
}
