/*
 * Shows the packages the server offers for purchase and opens a payment screen for the one the
 * user picks. onCreate loads the bundled menu XML into mJSONMenuInfo and then sends the
 * "SALT_FREEPAY_009" request through ComTran. Its reply reaches msgTrRecv, which builds one row
 * per product and appends that product's fields to mArrProdInfo, so each row's button tag equals
 * its list index. onClick reads the index back, merges those fields with the stored user profile
 * into a JSON string and starts PgPayment for a result. callMenu and joinSalesReports check the
 * login and registration flags before launching a menu, and callMenu runs again when the login or
 * registration screen returns RESULT_OK.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Acts as its own click listener for the purchase buttons and as the BizInterface that ComTran
 * calls back with replies.
 */
public class Link_42210 extends GateViewActivity implements BizInterface, View.OnClickListener {

    /**
     * 기본 객체 선언
     */
    // Application 공유 데이터
    private MemoryPreferenceDelegator mMemoryPreference;

    /**
     * Built with this activity, so the reply to a request sent through it is handled by msgTrRecv
     * below.
     */
    private ComTran mComTran;

    /**
     * Holds the children of the menu_info_master root, keyed by element name. It is filled by
     * extractMenuInformations and looked up by mStrMenuID in callMenu.
     */
    private JSONObject mJSONMenuInfo;

    private String mStrMenuID;

    /**
     * The three request codes are distinct so onActivityResult can tell which screen returned:
     * login 0, sales registration 1, payment 2.
     */
    private final int REQCD_LOGIN = 0;

    private final int REQCD_SBIZ = 1;

    private LinearLayout mLlList;

    private final int REQCD_REQUEST_PAY = 2;

    /**
     * Entry i describes the product shown in row i, whose button carries the tag "i". For example,
     * the third row's button has tag "2" and maps to get(2).
     */
    private ArrayList<HashMap<String, String>> mArrProdInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // The layout must be set before findViewById can locate the list container.
            setContentView(R.layout.link_42210_renew);

            mComTran = new ComTran(this);
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();
            // The list and the container are created before the request is sent, because
            // displayProductsList writes to both when the reply is handled.
            mArrProdInfo = new ArrayList<HashMap<String,String>>();
            mLlList = (LinearLayout) findViewById(R.id.ll_List);
            extractMenuInformations();
            msgTrSend("SALT_FREEPAY_009");

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {

        try {
            // Every row's purchase button shares this listener, so the id check admits only those
            // buttons.
            if(v.getId() == R.id.btn_Purchase) {

                // Reuses the intent that started this activity, so any extras it already carries
                // pass to PgPayment along with the ones added below.
                Intent oIntent = getIntent();

                // getString throws JSONException when a key is absent. The catch below then
                // swallows it and no payment screen opens.
                JSONObject jsonUserData = new JSONObject(mMemoryPreference.getSaltUserInfo());

                HashMap<String, Object> mMap = new HashMap<String, Object>();

                String userId = jsonUserData.getString("USER_ID");

                String compno = jsonUserData.getString("COMPNO");
                String compidx = jsonUserData.getString("COMPIDX");
                // The value is discarded, but the call still throws if ID_DESC is missing from the
                // profile.
                jsonUserData.getString("ID_DESC");
                String idName = jsonUserData.getString("USER_NAME");
                String idMobile = jsonUserData.getString("ID_MOBILE");
                // Removes the dashes from the mobile number, so "123-456" becomes "123456".
                idMobile = idMobile.replace("-", "");
                String idEmail = jsonUserData.getString("ID_EMAIL");

                String idAddr1 = mMemoryPreference.getIDAddr1();
                String phoneNo = ComUtil.getPhoneNumber(this);
                phoneNo = Convert.getNumberFREEPay(phoneNo);

                // Parses the tag that displayProductsList set with String.valueOf(i) back into the
                // list index.
                int index = Integer.parseInt((String)v.getTag());

                HashMap<String, String> mapPkgInfo = mArrProdInfo.get(index);

                String selPkgCode = mapPkgInfo.get("PKG_CODE");
                String pkgNam = mapPkgInfo.get("SEL_PKGNAM");
                String selVatPrice = mapPkgInfo.get("SEL_VAT_PRICE");
                String prodCode = mapPkgInfo.get("PROD_CODE");

                mMap.put("OS_TYPE", "AND");
                mMap.put("PKG_CODE", selPkgCode);
                mMap.put("PAGE_TYPE", "M");
                mMap.put("PAY_TYPE", "1");
                mMap.put("GOODS_NAME", pkgNam);
                mMap.put("GOODS_CNT", "1");
                mMap.put("MALLUSERID", userId);
                mMap.put("BUYERNAME", idName);
                mMap.put("BUYERTEL", idMobile);
                mMap.put("BUYEREMAIL", idEmail);

                mMap.put("TAXNO", compno);
                mMap.put("TAXIDX", compidx);
                mMap.put("USER_ID", userId);                // USER_ID
                mMap.put("USER_NAME", idName);              // USER_NAME
                mMap.put("ADDRESS", idAddr1);               // ADDRESS
                mMap.put("TERMINAL_HP_NO", phoneNo);      // TERMINAL_HP_NO
                mMap.put("AMT", String.valueOf(selVatPrice)); // 금액
                mMap.put("PROD_CODE", prodCode); // 제품코드
                // Every value in this map is a single string, so makeJsonData turns each entry
                // into a plain JSON field.
                String jsonStr = makeJsonData(mMap);

                oIntent.setClass(this, PgPayment.class);
                oIntent.putExtra("PG_TITLE", "모바일 결재");
                oIntent.putExtra("PG_URL", "https://mobile.example:443/SALT_FREEPAY_001.vt");
                oIntent.putExtra("PG_PARAM", jsonStr);
                oIntent.putExtra("PG_PACKAGE", "com.dranodex.saltmobile.ui.link.Link_42210");  //현재 패키지명
                oIntent.putExtra("PG_REQ_PACKAGE", "com.dranodex.saltmobile.ui.link.Link_42210");     //PG결재창을 호출하는 클래스 명(패키지명)
                oIntent.putExtra("PG_PACKAGE_SUCCESS","com.dranodex.saltmobile.ui.link.Link_40000_JoinSimple");     //PG결재창 수신 클래스 명(패키지명)

                // onActivityResult closes this screen only when this request returns RESULT_OK.
                startActivityForResult(oIntent, REQCD_REQUEST_PAY);

            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * @param paramMap
     * @brief 맵을 Json 형식으로 변경
     */
    private String makeJsonData(HashMap<String, Object> paramMap) {
        JSONObject oJsonObj = new JSONObject();

        try {
            // Values that are Lists become a JSONArray with one JSONObject per map, copying each
            // map entry as a field. Any other value is stored as it is.
            Set<String> jsonset = paramMap.keySet();
            Iterator<String> it = jsonset.iterator();

            while (it.hasNext()) {
                String mKey = it.next();

                if (paramMap.get(mKey) instanceof List) {

                    JSONArray ortArray = new JSONArray();
                    List<HashMap> mList = (List<HashMap>) paramMap.get(mKey);
                    for (HashMap<String, String> hashTmp : mList) {
                        JSONObject subObject = new JSONObject();
                        Set<String> subJsonset = hashTmp.keySet();
                        Iterator<String> subit = subJsonset.iterator();
                        while (subit.hasNext()) {
                            String mSubKey = subit.next();
                            subObject.put(mSubKey, hashTmp.get(mSubKey));

                        }
                        ortArray.put(subObject);
                    }
                    oJsonObj.put(mKey, ortArray);
                } else {
                    // On Android, put with a null value removes the key, so a null entry such as a
                    // missing address leaves no field in the output.
                    oJsonObj.put(mKey, paramMap.get(mKey));
                }
            }

            return oJsonObj.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Callers receive null when conversion fails.
            return null;
        }
    }

    /**
     * @brief MenuInfomation XML의 메뉴정보 추출
     */
    private void extractMenuInformations() {

        // Reads the bundled raw resource menu_info_master.
        InputStream oIn = getResources().openRawResource(R.raw.menu_info_master);

        try {

            // The buffer is sized by available() and filled by a single read, then decoded as
            // UTF-8.
            byte[] text = new byte[oIn.available()];
            oIn.read(text);
            oIn.close();

            String strMenuInfo = new String(text, "UTF-8");

            // XML.toJSONObject turns each element into a key. Taking the menu_info_master root
            // leaves one entry per child element.
            org.json.JSONObject xmlJSONObj = XML.toJSONObject(strMenuInfo);
            mJSONMenuInfo = (org.json.JSONObject) xmlJSONObj.get("menu_info_master");

            // Also stores the menu data as a string in the shared memory preference.
            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());

        } catch (IOException e) {
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 메뉴 호출
     */
    public void callMenu() {
        String loginLevel = null,
                sBizGbn = null,
                trCode = null,
                menuUrl = null;

        try {
            // isNull is true when the menu ID is absent or maps to JSON null. In either case
            // nothing is launched.
            if (mJSONMenuInfo.isNull(mStrMenuID)) return;

            JSONObject JSONInfo = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
            // Absent attributes leave their variables null, so the checks below, which compare
            // against literals, simply fail for them.
            if (JSONInfo.has("c_login_level")) loginLevel = JSONInfo.getString("c_login_level");
            if (JSONInfo.has("c_sbiz_gbn")) sBizGbn = JSONInfo.getString("c_sbiz_gbn");
            if (JSONInfo.has("c_trcode")) trCode = JSONInfo.getString("c_trcode");
            if (JSONInfo.has("c_menu_url")) menuUrl = JSONInfo.getString("c_menu_url");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // 로그인이 필요한 경우 및 로그인이 되어있지 않은 경우
        if ("1".equals(loginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())) {
            // Login is requested for a result. A RESULT_OK then re-enters callMenu for the same
            // menu.
            Intent oIntent = new Intent(this, Login_0101.class);
            startActivityForResult(oIntent, REQCD_LOGIN);

            return;
        }

        // 매출등록 가입이 필요한 경우 및 매출등록 미등록인 경우
        if ("true".equals(sBizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
            // joinSalesReports may open the registration screen, and a RESULT_OK from it re-enters
            // callMenu.
            joinSalesReports();

            return;
        }

        // 트렌젝션 이력 전송
        if (trCode != null) HistoryTran.getInstance().msgTrSend(trCode);
        try {
            // c_menu_url must hold a fully qualified activity class name, which is resolved at run
            // time.
            Intent in = new Intent(this, Class.forName(menuUrl));
            startActivity(in);
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 매출서류간편발송 등록 호출
     */
    @Override
    public void joinSalesReports() {

        // SMT 미가입인 경우 // 매출등록 미등록인 경우
        if (!"Y".equals(mMemoryPreference.getSmtYn())) {
            // Without the SMT flag set to "Y", only an alert is shown and no registration screen
            // opens.
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));

            return;
        } else {
            if (!"Y".equals(mMemoryPreference.getSBizYn())) {

                // When the SMT flag is "Y" and the sales registration flag is not, the user
                // confirms first. The positive button opens STMO_1115 with finish_mode "return"
                // and REQCD_SBIZ, and the negative button just closes the dialog. When both flags
                // are "Y", the method does nothing.
                new AlertDialog.Builder(this).setTitle("알림").setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                        .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                // 매출서류간편발송 등록
                                Intent oIntent = new Intent(Link_42210.this, STMO_1115.class);
                                oIntent.putExtra("finish_mode", "return");
                                startActivityForResult(oIntent, REQCD_SBIZ);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).create().show();

                return;
            }
        }
    }

    /**
     * GW Data 전송
     *
     * @param trCode
     */
    @Override
    public Boolean msgTrSend(String trCode) {

        try {
            // Only this code sends a request. Any other code returns true without sending
            // anything.
            if("SALT_FREEPAY_009".equals(trCode)){
                HashMap<String, Object> map = new HashMap<String, Object>();

                // The request carries a single NONE key with a null value.
                map.put("NONE", null);
                mComTran.msgTrSend(trCode, map);
            }

            return true;

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

            return false;
        }
    }

    /**
     * GW Data 수신
     *
     * @param trCode
     * @param obj
     */
    @Override
    public void msgTrRecv(String trCode, Object obj) {

        try {

            if("SALT_FREEPAY_009".equals(trCode)){
                // The reply is expected to be a JSONArray. Any other type throws
                // ClassCastException, which is caught below, and no rows are drawn.
                JSONArray oArray = (JSONArray) obj;

                displayProductsList(oArray);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void msgTrNotFound(String trCode, Object obj) {

    }

    @Override
    public void msgTrError(String trCode, Object obj) throws Exception {

    }

    //제품리스트 표시
    private void displayProductsList(JSONArray oArray) throws JSONException {
        // Existing rows are removed before the reply is drawn.
        mLlList.removeAllViews();
        View view1 = null;
        int i;
        LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each array element becomes one inflated row appended to mLlList.
        for (i = 0; i < oArray.length(); i++) {
            view1 = mInflater.inflate(R.layout.link_42210_1_renew, null);

            final ImageView imgView = (ImageView) view1.findViewById(R.id.iv_image);
            final TextView view2 = (TextView) view1.findViewById(R.id.tv_pkg_nam);
            final TextView view3 = (TextView) view1.findViewById(R.id.tv_prod_memo);
            final TextView view4 = (TextView) view1.findViewById(R.id.tv_vat_price);
            final Button btnPurchase = (Button) view1.findViewById(R.id.btn_Purchase);
            // The tag records the row index, which onClick uses to look up mArrProdInfo.
            btnPurchase.setTag(String.valueOf(i));
            btnPurchase.setOnClickListener(this);

            // A missing field throws JSONException out of the loop. Rows added before it remain,
            // and later ones are skipped.
            JSONObject object = oArray.getJSONObject(i);
            String selPkgNam = object.getString("SEL_PKGNAM");
            String selProdMemo = object.getString("SEL_PROD_MEMO");
            String selVatPrice = object.getString("SEL_VAT_PRICE");
            String pkgCode = object.getString("PKG_CODE");
            String prodName = object.getString("PROD_NAME");
            String prodCode = object.getString("PROD_CODE");

            // A product name containing the model picks its image. A name matching neither keeps
            // the image set in the layout.
            if(prodName.contains("M241")){
                imgView.setImageResource(R.drawable.freepay_m241);
            }else if(prodName.contains("M250")){
                imgView.setImageResource(R.drawable.freepay_m250);
            }

            view2.setText(selPkgNam + " / ");
            view3.setText(selProdMemo);
            // The price is shown through Convert.strAmount with 원 appended.
            view4.setText(Convert.strAmount.format(String.valueOf(selVatPrice))+"원");

            HashMap<String, String> mapPkg = new HashMap<String, String>();

            mapPkg.put("SEL_PKGNAM", selPkgNam);
            mapPkg.put("SEL_PROD_MEMO", selProdMemo);
            mapPkg.put("SEL_VAT_PRICE", selVatPrice);
            mapPkg.put("PKG_CODE", pkgCode);
            mapPkg.put("PROD_CODE", prodCode);

            // Appended in the same iteration as the row, so list position and tag stay equal.
            mArrProdInfo.add(mapPkg);

            mLlList.addView(view1);
        }
    }

    /**
     * Activity Result Callback Method
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on. A cancelled payment, login or registration leaves this
        // screen as it is.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQCD_LOGIN:
                        // 로그인에서 이전 메뉴를 실행한다.

                        try {
                            // Retries the menu that required login, using the same mStrMenuID.
                            callMenu();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        break;

                    case REQCD_SBIZ:
                        // 매출서류전송등록에서 이전 메뉴를 실행한다.

                        try {
                            callMenu();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        break;
                    case REQCD_REQUEST_PAY:
                        // PG 결재 완료 후 화면 종료

                        try {
                            // Closes the product list once payment reports success.
                            finish();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        break;
                }
                break;
            default:
                break;
        }
    }

}
