/*
 * Checkout screen for the product list passed in as "datas". onCreate runs initLayout first,
 * because showData needs the phone-prefix adapter and the views it creates. showData fills the
 * buyer fields from MemoryPreferenceDelegator and shows the product summary, subtotal, delivery
 * fee and total, all computed from the product list. The buy button checks the inputs and builds a
 * HashMap order payload, which makeJsonData turns into JSON. It then starts PgPayment with that
 * JSON, and onActivityResult closes this screen when the payment returns OK.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.ui.AddressSearch_Dlg;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_MRO_Order extends GateViewActivity implements View.OnClickListener{

    /**
     * Kept as a field so showData can find the position of the stored phone prefix.
     */
    private ArrayAdapter<String> adapter_hp;

    private TextView tv_Name, tv_ProductPrice, tv_ProductName, tv_dlvrAmt;
    private EditText et_address, et_address2, et_HpNo2, et_HpNo3;
    /**
     * Shows the order total from getTotalPrice.
     */
    private TextView et_Amt;

    private RadioButton rBtn_1;
    private Spinner sp_hp;
    private ToggleButton tb_Checked;

    /**
     * Filled from the intent in onCreate. Every price and name helper loops over it, so a null
     * list makes showData throw, and its catch absorbs that.
     */
    private ArrayList<Link_MRO_1000.Product> products;

    private final int REQUESTCODE_REQUEST_PAY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.link_mro_order);
            initLayout();
            Intent intent = getIntent();
            if (intent != null) {
                products = intent.getParcelableArrayListExtra("datas");
                showData();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void showData() {

        try {
            tv_Name.setText(MemoryPreferenceDelegator.getInstance().getUserNm());
            et_address.setText(MemoryPreferenceDelegator.getInstance().getIDAddr1());
            et_address2.setText(MemoryPreferenceDelegator.getInstance().getIDAddr2());

            // The stored number is applied only when splitting on '-' gives exactly three parts.
            // For example, "010-1234-5678" selects "010" and fills "1234" and "5678".
            String hp = MemoryPreferenceDelegator.getInstance().getHpNo();
            if (hp != null){
                String[] fullHp = hp.split("-");
                if (fullHp.length == 3){
                    sp_hp.setSelection(adapter_hp.getPosition(fullHp[0]));
                    et_HpNo2.setText(fullHp[1]);
                    et_HpNo3.setText(fullHp[2]);
                }
            }

            tv_ProductName.setText(getProdName());
            tv_ProductPrice.setText(Convert.intToMoney(getAllPrice()));
            tv_dlvrAmt.setText(Convert.intToMoney(getDlvrAmt()));
            et_Amt.setText(Convert.intToMoney(getTotalPrice()));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The name kept is the last item's name. For any count other than one, a suffix giving the
     * number of other items is added; for three items it is the last name plus " 외 2건".
     */
    private String getProdName(){
        String prodName = "";
        int i = 0;
        for (Link_MRO_1000.Product item : products){
            prodName = item.getProdName();
            i++;
        }
        if (i != 1){
            prodName += " 외 " + (i-1) + "건";
        }
        return prodName;
    }

    /**
     * The total is the sum of each item's VAT price plus the sum of delivery fees. For example,
     * items priced 10000 and 5000 with fees 2500 and 0 give 17500.
     */
    private int getTotalPrice(){
        int calPrice = 0;
        int dlvrAmt = 0;
        int totalPrice = 0;
        for (Link_MRO_1000.Product item : products){
            calPrice += item.getCalVatPrice();
            dlvrAmt += item.getDlvrAmt();
        }
        totalPrice = calPrice + dlvrAmt;
        return totalPrice;
    }

    /**
     * Subtotal only: the sum of the VAT prices, with no delivery fees.
     */
    private int getAllPrice(){
        int calPrice = 0;
        for (Link_MRO_1000.Product item : products){
            calPrice += item.getCalVatPrice();
        }
        return calPrice;
    }

    /**
     * Sum of the per-item delivery fees.
     */
    private int getDlvrAmt(){
        int dlvrAmt = 0;
        for (Link_MRO_1000.Product item : products){
            dlvrAmt += item.getDlvrAmt();
        }
        return dlvrAmt;
    }

    private void initLayout(){

        try {
            // Fixed list of mobile prefixes. The selected one is joined with the two number fields
            // to form BUYERTEL.
            ArrayList hpNo = new ArrayList();
            hpNo.add("010");
            hpNo.add("011");
            hpNo.add("016");
            hpNo.add("017");
            hpNo.add("018");
            hpNo.add("019");

            adapter_hp = new ArrayAdapter(this, R.layout.link_0201_spinner_item, hpNo);
            sp_hp = (Spinner) findViewById(R.id.sp_hp);
            sp_hp.setAdapter(adapter_hp);

            ArrayList address = new ArrayList();
            address.add("SALT 내 등록 가맹점 주소");
            address.add("새로 입력하기");

            ArrayAdapter addressAdapter = new ArrayAdapter(this, R.layout.link_0201_spinner_item, address);
            Spinner sp_address = (Spinner) findViewById(R.id.sp_address);
            sp_address.setAdapter(addressAdapter);

            // Choosing the second entry opens the address search dialog and clears both address
            // fields. Any other entry restores the stored addresses.
            sp_address.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (position ==1){
                        new AddressSearch_Dlg(Link_MRO_Order.this).show();
                        et_address.setText("");
                        et_address2.setText("");
                    } else {
                        et_address.setText(MemoryPreferenceDelegator.getInstance().getIDAddr1());
                        et_address2.setText(MemoryPreferenceDelegator.getInstance().getIDAddr2());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // The views are looked up after the listener is attached, which still works because
            // the listener reads them only when it is called.
            tv_Name = (TextView) findViewById(R.id.tv_Name);
            et_address = (EditText) findViewById(R.id.et_address);
            et_address2 = (EditText) findViewById(R.id.et_address2);
            et_HpNo2 = (EditText) findViewById(R.id.et_HpNo2);
            et_HpNo3 = (EditText) findViewById(R.id.et_HpNo3);
            tv_ProductName = (TextView) findViewById(R.id.tv_ProductName);
            tv_ProductPrice = (TextView) findViewById(R.id.tv_ProductPrice);
            tv_dlvrAmt = (TextView) findViewById(R.id.tv_dlvrAmt);
            et_Amt = (TextView) findViewById(R.id.et_Amt);
            rBtn_1 = (RadioButton) findViewById(R.id.rBtn_1);
            tb_Checked = (ToggleButton) findViewById(R.id.tb_Checked);
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, JSONObject data) {
        if (resultCode != RESULT_OK)
            return;

        // Result of the address search dialog
        if(requestCode == BizConst.reqCd.Comm.REQCD_SEARCH_ADDR) {
            try {
                et_address.setText(ComUtil.getJsonStrValue(data, "address1"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_Checked:
                // Tapping the label flips the agreement toggle, which the buy button requires to
                // be checked.
                tb_Checked.setChecked(!tb_Checked.isChecked());
                break;
            case R.id.btn_checked_buy :
                String pay_type = "";
                // Pay type is "9" when rBtn_1 is checked and "1" otherwise.
                if (rBtn_1.isChecked()){
                    pay_type = "9";
                } else {
                    pay_type = "1";
                }

                String spHp = sp_hp.getSelectedItem().toString();
                String etHp = et_HpNo2.getText().toString();
                String etHp2 = et_HpNo3.getText().toString();
                // The phone parts are joined with no separators; "010", "1234" and "5678" become
                // "01012345678".
                String buyerTel = spHp + etHp + etHp2;

                // The checks run in order, and the first empty field or the unchecked agreement
                // shows an alert and stops the purchase.
                if (et_address.getText().toString().equals("")){
                    BizDlgAlert.Alert(this, "알림", "주소를 입력해 주세요.");
                    return;
                } else if (et_address2.getText().toString().equals("")){
                    BizDlgAlert.Alert(this, "알림", "상세주소를 입력해 주세요.");
                    return;
                } else if (et_HpNo2.getText().toString().equals("") || et_HpNo3.getText().toString().equals("")){
                    BizDlgAlert.Alert(this, "알림", "휴대폰번호를 입력해 주세요.");
                    return;
                } else if (!tb_Checked.isChecked()) {
                    BizDlgAlert.Alert(this, "알림", "결제정보 확인에 동의하여 주십시오.");
                    return;
                }

                HashMap hashMap = new HashMap();
                hashMap.put("USER_ID", mMemoryPreference.getUserId_2());
                hashMap.put("BUYERTEL", buyerTel);
                hashMap.put("BUYEREMAIL", MemoryPreferenceDelegator.getInstance().getIDEmail());
                // The two address lines are joined with one space.
                hashMap.put("BUYERADDR", et_address.getText() + " " + et_address2.getText());
                hashMap.put("PAGE_TYPE", "M");
                hashMap.put("PAY_TYPE", pay_type);
                hashMap.put("MALLUSERID", mMemoryPreference.getUserId_2());
                hashMap.put("BUYERNAME", mMemoryPreference.getUserNm());
                // AMT is the same total shown on screen, sent as a string.
                hashMap.put("AMT", String.valueOf(getTotalPrice()));
                hashMap.put("URL_SCHEME", "");

                // SELPRODCODE takes the package code of the first product only.
                if (products != null && products.size() > 0){
                    hashMap.put("SELPRODCODE", products.get(0).getPkgCode());
                }
                hashMap.put("GOODS_NAME", getProdName());
                // GOODS_CNT is the number of list entries, not the sum of quantities.
                hashMap.put("GOODS_CNT", String.valueOf(products.size()));

                List prodContent = new ArrayList();
                JSONArray jArray = new JSONArray();

                // Each product becomes a map with its code, its quantity as a string and its cart
                // number, with an empty string when the cart number is null.
                for (Link_MRO_1000.Product item : products){
                    HashMap prodHash = new HashMap();
                    prodHash.put("PROD_CODE", item.getProdCode());
                    prodHash.put("PROD_CNT", String.valueOf(item.getCnt()));
                    if (item.getCartNo() == null){
                        prodHash.put("CARTNO", "");
                    } else {
                        prodHash.put("CARTNO", item.getCartNo());
                    }
                    prodContent.add(prodHash);
                }
                hashMap.put("PROD_LIST", prodContent);
                hashMap.put("OS_TYPE", "AND");


                // The nested PROD_LIST maps become a JSON array inside this string.
                String jsonBody = makeJsonData(hashMap);

                // PgPayment receives a title, an endpoint, the JSON payload and the class names
                // for the following screens.
                Intent intent = new Intent(this, PgPayment.class);
                intent.putExtra("PG_TITLE", "모바일 결재");
                intent.putExtra("PG_URL", "https://mobile.shop.example:443/SALT_MRO_002.vt");
                intent.putExtra("PG_PARAM", jsonBody);
                intent.putExtra("PG_PACKAGE", "com.dranodex.saltmobile.ui.link.Link_MRO_2000");
                intent.putExtra("PG_REQ_PACKAGE", "com.dranodex.saltmobile.ui.link.Link_MRO_2000");
                intent.putExtra("PG_PACKAGE_SUCCESS", "com.dranodex.saltmobile.ui.link.Link_MRO_Payment_Complete");

                // The outcome comes back to onActivityResult under REQUESTCODE_REQUEST_PAY.
                startActivityForResult(intent,REQUESTCODE_REQUEST_PAY);

                break;

        }
    }

    /**
     * Any List value is treated as a list of HashMaps, and each map becomes a JSONObject in a
     * JSONArray; every other value is put as is. For example, PROD_LIST holding one map gives
     * "PROD_LIST":[{...}]. Returns null if anything throws.
     */
    private String makeJsonData(HashMap<String, Object> hashMap){
        JSONObject jobj = new JSONObject();
        try {
            Iterator<String> list = hashMap.keySet().iterator();

            while(list.hasNext()) {
                String key = list.next();
                if(hashMap.get(key) instanceof List){ // JsonArray
                    JSONArray jsonArray = new JSONArray();
                    for(HashMap hs : (List<HashMap>)hashMap.get(key)) {
                        JSONObject jsonObject = new JSONObject();
                        Iterator<String> iter = hs.keySet().iterator();
                        while(iter.hasNext()){
                            String key2 = iter.next();
                            jsonObject.put(key2, hs.get(key2));
                        }
                        jsonArray.put(jsonObject);
                    }
                    jobj.put(key, jsonArray);
                }else{
                    // Key order follows HashMap iteration, so the JSON field order is not fixed.
                    jobj.put(key, hashMap.get(key));
                }
            }
            return jobj.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_REQUEST_PAY:
                try {
                    // A successful payment closes the order screen, and other request codes fall
                    // through unhandled.
                    finish();
                }catch(Exception e){
                    e.printStackTrace();
                }
                return;

        }
    }
}
