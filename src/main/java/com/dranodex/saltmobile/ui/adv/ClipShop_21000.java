/*
 * Shows a signup form for a shop, pre-filled from the stored user profile, next to a map where the
 * shop's position is marked. On start the profile address is geocoded after a delay and pinned,
 * and a single tap on the map moves the pin instead. The field mpGeoPoint holds the current pin
 * and is read when the user submits. Submitting checks the phone number, the detail address and
 * the pin, then packs the form into JSON and hands it to the next menu through inherited fields.
 */
package com.dranodex.saltmobile.ui.adv;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.AddressSearch_Dlg;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.daum.mf.map.api.MapLayout;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipShop_21000 extends GateViewActivity
        implements View.OnClickListener, BizInterface, MapView.OpenAPIKeyAuthenticationResultListener, MapView.MapViewEventListener {

    private static final String LOG_TAG = "MapViewDemoActivity";
    private static final String LOG_GEO = "MapViewGEO";
    private ComTran mComTran;
    private TextView mTvCsName;
    private TextView mTvCompNm;
    private TextView mTvCompNo;
    private TextView mTvPhoneNo;
    private TextView mTvZipCd;
    private TextView mTvAddress1;
    private TextView mTvAddress2;
    /**
     * Shown in place of mTvAddress2 only when the profile has no detail address, so the user can
     * type one.
     */
    private EditText mEtAddress2;

    /**
     * Replaced by the "type" value of an address-search result in onDialogResult.
     */
    private String mAddressType = "2";

    private ArrayList<String> mCateArraylist;

    // 맵뷰
    private MapView mMapView;
    /**
     * The pin position submitted with the form, or null until a geocode succeeds or the map is
     * tapped.
     */
    private MapPoint mpGeoPoint;

    private String mStrCallerMethod;
    /**
     * Request codes matched in onActivityResult; REQCD_UPDATEUSERINFO is used when the user is
     * sent to update their profile.
     */
    private final int REQCD_LOGIN = 0;
    private final int REQCD_SBIZ = 1;
    private final int REQCD_UPDATEUSERINFO = 10;

    public ClipShop_21000() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // All setup runs in one try block, so an exception at any step is printed and the
            // steps after it are skipped.
            setContentView(R.layout.clipshop_21000);

            mComTran = new ComTran(this);

            mTvCsName = findViewById(R.id.tv_CsName);
            mTvCompNm = findViewById(R.id.tv_CompNm);
            mTvCompNo = findViewById(R.id.tv_CompNo);
            mTvPhoneNo = findViewById(R.id.tv_PhoneNo);
            mTvZipCd = findViewById(R.id.tvZipCd);
            mTvAddress1 = findViewById(R.id.tvAddress1);
            mTvAddress2 = findViewById(R.id.tvAddress2);
            mEtAddress2 = findViewById(R.id.etAddress2);

            Button btnNext = findViewById(R.id.btn_Next);

            // The spinner must be filled before submission reads its selected position.
            setCategorySpinner();

            setDefaultValues();

            btnNext.setOnClickListener(this);
            mTvZipCd.setOnClickListener(this);
            mTvAddress1.setOnClickListener(this);


            // --------- 맵뷰 ------------//

            MapLayout mapLayout = new MapLayout(this);
            mMapView = mapLayout.getMapView();
            mMapView.setDaumMapApiKey("YOUR_DAUM_MAP_API_KEY");
            mMapView.setOpenAPIKeyAuthenticationResultListener(this);
            mMapView.setMapViewEventListener(this);

            mMapView.setMapType(MapView.MapType.Standard);

            mMapView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // mMapView's parent = mapViewContainer
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    view.onTouchEvent(motionEvent);
                    // Returning true consumes the event after the map has handled it.
                    return true;
                }
            });

            ViewGroup mapViewContainer = (ViewGroup) findViewById(R.id.map_view);
            mapViewContainer.addView(mapLayout);


            // Uses the profile address just loaded by setDefaultValues, so this call must come
            // after it.
            moveToAddress(mTvAddress1.getText().toString(), mTvAddress2.getText().toString(), 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each getString call throws JSONException if its key is missing, which stops onCreate's
     * setup. ID_ZIPC is the only key checked first.
     */
    private void setDefaultValues() throws
            JSONException {

        JSONObject joUserInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());

        mTvCsName.setText(joUserInfo.getString("ID_DESC"));
        mTvCompNm.setText(joUserInfo.getString("ID_OWNER"));
        mTvCompNo.setText(Convert.formatCorpNo(joUserInfo.getString("COMPNO")));
        mTvPhoneNo.setText(joUserInfo.getString("ID_PHONE"));
        String sZipCd;
        if (joUserInfo.has("ID_ZIPC")) {
            sZipCd = joUserInfo.getString("ID_ZIPC").trim().replace("-", "");
            // A six-digit code gets a hyphen after the third digit, so "123456" shows as
            // "123-456". Other lengths are shown without hyphens.
            if (sZipCd.length() == 6) {
                sZipCd = sZipCd.subSequence(0, 3) + "-"
                        + sZipCd.subSequence(3, 6);
            }
            mTvZipCd.setText(sZipCd);
        }

        mTvAddress1.setText(joUserInfo.getString("ID_ADDR1"));

        String sAddr2 = joUserInfo.getString("ID_ADDR2");
        mTvAddress2.setText(sAddr2);
        // Exactly one of the read-only detail text and the edit box ends up visible. An empty
        // stored detail shows the focused edit box.
        mTvAddress2.setVisibility(View.GONE);
        mEtAddress2.setVisibility(View.GONE);
        if (sAddr2.length() > 0) {
            mTvAddress2.setVisibility(View.VISIBLE);
        } else {
            mEtAddress2.setVisibility(View.VISIBLE);
            mEtAddress2.requestFocus();
        }

    }

    private void moveToAddress(String sAddress1, String sAddress2, int miliSec) {


        // The lookup starts after the given delay. onCreate passes 1000 ms; the move-to-origin
        // button passes 0. The geocoder blocks while it searches, so it runs on its own thread and
        // the map and alert are updated back on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {

                        // The two parts are joined with a space so the truncation loop can drop
                        // words from the end.
                        String sLocationName = sAddress1 + " " + sAddress2;
                        Address address = null;

                        // drop trailing words until the geocoder finds a match
                        int nStler;
                        // For "A B C" this tries "A B C", then "A B", then "A". If "A" also fails,
                        // no space is left and the loop stops with address still null.
                        while (address == null) {
                            address = findGeoPoint(sLocationName);
                            nStler = sLocationName.lastIndexOf(" ");
                            if (nStler == -1) {
                                break;
                            } else {
                                sLocationName = sLocationName.substring(0, nStler);
                            }
                        }
                        final Address found = address;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (found == null) {
                                    BizDlgAlert.Alert(ClipShop_21000.this, "등록된 주소의 위치가 검색되지 않습니다.");
                                } else {

                                    // Any earlier pin, whether tapped or geocoded, is removed so
                                    // only one marker remains.
                                    mMapView.removeAllPOIItems();
                                    mpGeoPoint = MapPoint.mapPointWithGeoCoord(found.getLatitude(), found.getLongitude());
                                    MapPOIItem poiItem = new MapPOIItem();
                                    poiItem.setItemName("주소지");
                                    poiItem.setMapPoint(mpGeoPoint);
                                    poiItem.setMarkerType(MapPOIItem.MarkerType.BluePin); // 기본으로 제공하는 BluePin 마커 모양.

                                    mMapView.addPOIItem(poiItem);

                                    mMapView.setMapTileMode(MapView.MapTileMode.HD2X);
                                    // Zoom level 0 is requested with animation before the view is
                                    // recentred on the found point.
                                    mMapView.setZoomLevel(0, true);

                                    mMapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(found.getLatitude(), found.getLongitude()), true);
                                }
                            }
                        });
                    }
                }.start();
            }
        }, miliSec);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = getIntent();
            switch (view.getId()) {

                // Validation runs in order: phone number, then detail address, then pin. The first
                // failure shows a dialog and returns without sending.
                case R.id.btn_Next: // 오류없이 정상 등록*
                {

                    Spinner spinner = findViewById(R.id.spinner1);

                    String shop_name = mTvCsName.getText().toString();
                    String rep_name = mTvCompNm.getText().toString();
                    // Spinner positions start at 0 and ids at 1, so the third category, at
                    // position 2, is sent as "3".
                    String biz_ctr_id = String.valueOf(spinner.getSelectedItemPosition() + 1);
                    String biz_no = mTvCompNo.getText().toString().replace("-", "");
                    String tel_no = mTvPhoneNo.getText().toString();
                    String addr_kind;
                    // Hyphens are stripped before counting, so "12345" counts 5 digits and gives
                    // NEW, while "123-456" counts 6 and gives OLD.
                    if (mTvZipCd.getText().toString().replace("-", "").length() < 6) {
                        addr_kind = "NEW";
                    } else {
                        addr_kind = "OLD";
                    }
                    String addr1 = mTvAddress1.getText().toString();
                    String addr2 = mTvAddress2.getText().toString();

                    if (tel_no.length() == 0) {

                        // A missing phone number can't be typed here. The dialog opens the profile
                        // update screen, whose result is handled in onActivityResult under
                        // REQCD_UPDATEUSERINFO.
                        new BizDialogComm(ClipShop_21000.this)
                                .setTitle("확인")
                                .setMessage("회원정보에서 매장전화번호를 입력해주세요.")
                                .setNeutralText("확인")
                                .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                    @Override
                                    public void onClick(BizDialogComm dlgComm) {
                                        dlgComm.dismiss();
                                        Intent intent = new Intent(ClipShop_21000.this, UpdateUserSimple_11115_R2.class);
                                        startActivityForResult(intent, REQCD_UPDATEUSERINFO);
                                    }
                                })
                                .show();

                        return;

                    }

                    // The stored detail address wins. The edit box is read only when the profile
                    // had none.
                    if (addr2.length() == 0) {
                        addr2 = mEtAddress2.getText().toString();
                    }

                    if (addr2.length() == 0) {

                        BizDlgAlert.Alert(
                                ClipShop_21000.this,
                                "상세 주소를 입력해 주세요.");
                        return;
                    }


                    // Coordinates come from the last geocoded or tapped point, not from the
                    // current address text. With neither, the user is asked to pick the spot.
                    if (mpGeoPoint == null) {
                        BizDlgAlert.Alert(ClipShop_21000.this, "지도에서 매장 위치를 선택해 주세요.");
                        return;
                    }
                    double dLat = mpGeoPoint.getMapPointGeoCoord().latitude;
                    double dLng = mpGeoPoint.getMapPointGeoCoord().longitude;
                    // The pin's latitude and longitude are sent as decimal strings.
                    String lat = String.valueOf(dLat);
                    String lon = String.valueOf(dLng);


                    JSONObject joSndJson = new JSONObject();
                    joSndJson.put("shop_name", shop_name);
                    joSndJson.put("rep_name", rep_name);
                    joSndJson.put("biz_ctr_id", biz_ctr_id);
                    joSndJson.put("biz_no", biz_no);
                    joSndJson.put("tel_no", tel_no);
                    joSndJson.put("addr_kind", addr_kind);
                    joSndJson.put("addr1", addr1);
                    joSndJson.put("addr2", addr2);
                    joSndJson.put("lat", lat);
                    joSndJson.put("lon", lon);

                    // Both inherited fields are set before callMenu("") so the call runs with this
                    // JSON and the menu id "ClipShop_21100".
                    mStrParams = joSndJson.toString();

                    mStrMenuID = "ClipShop_21100";

                    callMenu("");
                }
                break;

                case R.id.tvZipCd:
                case R.id.tvAddress1:
                    // Tapping either the postcode or the first address line opens the same search
                    // dialog. Its result arrives in onDialogResult.
                    new AddressSearch_Dlg(this).show();
                    break;

                case R.id.btn_MoveOrigin: {
                    // With no delay, the pin moves back to the geocoded form address and replaces
                    // any tapped position.
                    moveToAddress(mTvAddress1.getText().toString(), mTvAddress2.getText().toString(), 0);
                }
                break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setCategorySpinner() {
        try {

            // List order defines the ids sent as biz_ctr_id, so inserting or reordering entries
            // changes what the server receives.
            mCateArraylist = new ArrayList<>();

            mCateArraylist.add("음식");
            mCateArraylist.add("디저트");
            mCateArraylist.add("음료/주류");
            mCateArraylist.add("뷰티");
            mCateArraylist.add("라이프");
            mCateArraylist.add("패션");
            mCateArraylist.add("레저");
            mCateArraylist.add("기타");

            ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(this, R.layout.link_0201_spinner_item, mCateArraylist);

            Spinner spinner = findViewById(R.id.spinner1);
            spinner.setAdapter(areaAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transaction callbacks required by BizInterface. Sending is always allowed, and replies,
     * errors and not-found results are ignored here.
     */
    @Override
    public Boolean msgTrSend(String TrxCode) {
        return true;
    }

    @Override
    public void msgTrRecv(String TrxCode, Object obj) {
    }

    @Override
    public void msgTrError(String TrxCode, Object obj) throws Exception {
    }

    @Override
    public void msgTrNotFound(String TrxCode, Object obj) {
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, JSONObject joResultVal) {

        // Cancelled or failed dialogs leave the form unchanged.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == BizConst.reqCd.Comm.REQCD_SEARCH_ADDR) {
            try {
                // Only the postcode and first address line are replaced. The pin is not moved
                // here.
                mAddressType = ComUtil.getJsonStrValue(joResultVal, "type");
                mTvZipCd.setText(ComUtil.getJsonStrValue(joResultVal, "postcd"));
                mTvAddress1.setText(ComUtil.getJsonStrValue(joResultVal, "address1"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK)
            return;

        // Returning from login or the business screen with success simply re-runs callMenu("").
        if (requestCode == REQCD_LOGIN) {
            try {
                callMenu("");

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == REQCD_SBIZ) {
            try {
                callMenu("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQCD_UPDATEUSERINFO) {
            try {
                // Reloads the form from the updated profile, so a phone number entered on the
                // update screen now appears.
                setDefaultValues();

                Method method = null;
                // Looks up a public no-argument method of this class named by mStrCallerMethod and
                // invokes it. Any lookup or invocation failure is caught and printed.
                method = getClass().getMethod(mStrCallerMethod);
                method.invoke(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onMapViewInitialized(MapView mapView) {
    }

    @Override
    public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {
        MapPoint.GeoCoordinate mapPointGeo = mapPoint.getMapPointGeoCoord();
    }

    @Override
    public void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel) {
    }

    @Override
    public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {

        // A tap replaces any marker and sets mpGeoPoint directly, so the next submission uses the
        // tapped spot. The map is not recentred.
        mMapView.removeAllPOIItems();
        MapPoint.GeoCoordinate mapPointGeo = mapPoint.getMapPointGeoCoord();
        mpGeoPoint = MapPoint.mapPointWithGeoCoord(mapPointGeo.latitude, mapPointGeo.longitude);
        MapPOIItem poiItem = new MapPOIItem();
        poiItem.setItemName("매장위치");
        poiItem.setMapPoint(mpGeoPoint);
        poiItem.setMarkerType(MapPOIItem.MarkerType.BluePin); // 기본으로 제공하는 BluePin 마커 모양.

        mMapView.addPOIItem(poiItem);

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

    @Override
    public void onDaumMapOpenAPIKeyAuthenticationResult(MapView mapView, int resssultCode, String resultMessage) {
    }

    /**
     * Runs on a worker thread in moveToAddress, because getFromLocationName blocks while it
     * searches.
     */
    private Address findGeoPoint(String address) {

        Geocoder coder = new Geocoder(this);
        List<Address> list = null;
        Address result_address = null;
        try {
            // At most one match is requested, and the first one is used.
            list = coder.getFromLocationName(address, 1);
            if (list != null && list.size() > 0) {
                result_address = list.get(0);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null means either no match or an IOException, which is printed. Callers treat both the
        // same way.
        return result_address;

    }


}
