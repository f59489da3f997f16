/*
 * Shows an order form for products passed in from a group-buy list, checks stock with the server,
 * then hands the order to the payment screen. onCreate builds the views in initLayout, reads the
 * product list from the launching intent, and fills the form from stored user data and the product
 * totals. The buy button sends SALT_GROUPBUY_004. msgTrRecv compares the returned stock with the
 * first product's count and, if there is enough, calls reqBuy. reqBuy validates the form, builds a
 * JSON request through makeJsonData and starts PgPayment, and a successful payment result closes
 * this screen. The products list feeds every total, name and request builder, so it must be set
 * before showData runs.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_GroupBuy_Order extends GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Products passed in under the "datas" extra; getParcelableArrayListExtra gives null when the
     * extra is absent.
     */
    private ArrayList<Link_GroupBuy_1000.Product> products;
    private  TextView tv_Name;
    private EditText et_address;
    private EditText et_address2;
    private EditText et_HpNo2;
    private EditText et_HpNo3;
    private TextView tv_ProductName;
    private TextView tv_ProductPrice;
    private TextView tv_dlvrAmt;
    private TextView et_Amt;

    private RadioButton rBtn_1;

    private ToggleButton tb_Checked;

    private Spinner sp_hp;
    private ArrayAdapter<String> adapter_hp;


    private ComTran mComTran;

    /**
     * Request code for PgPayment; onActivityResult matches it to close the screen after a
     * successful payment.
     */
    private final int REQUESTCODE_REQUEST_PAY = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_group_buy_order);

            mComTran = new ComTran(this);
            // initLayout must run before showData, because it looks up every view and creates
            // adapter_hp, which showData writes into.
            initLayout();

            Intent intent = getIntent();

            if(intent != null){
                products = intent.getParcelableArrayListExtra("datas");
                showData();
            }


        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void showData() {
        try {

            tv_Name.setText(MemoryPreferenceDelegator.getInstance().getUserNm());
            et_address.setText(MemoryPreferenceDelegator.getInstance().getIDAddr1());
            et_address2.setText(MemoryPreferenceDelegator.getInstance().getIDAddr2());

            // A stored number such as 010-1234-5678 splits into three parts: the prefix selects
            // the spinner entry and the other two parts fill the edit fields. Any other shape
            // leaves the phone fields empty.
            String hpNo = MemoryPreferenceDelegator.getInstance().getHpNo();

            if(hpNo != null && !hpNo.equals("")){

                String[] temp;
                temp = hpNo.split("-");

               if(temp.length == 3){
                   sp_hp.setSelection(adapter_hp.getPosition(temp[0]));
                   et_HpNo2.setText(temp[1]);
                   et_HpNo3.setText(temp[2]);
               }

            }


            tv_ProductName.setText(getProdName());
            tv_ProductPrice.setText(Convert.intToMoney(getAllPrice()));
            tv_dlvrAmt.setText(Convert.intToMoney(getDlvrAmt()));
            et_Amt.setText(Convert.intToMoney(getTotalPrice()));


        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Keeps the last product's name and, unless there is exactly one product, appends a suffix
     * with the count of the others: three products give the third product's name followed by a
     * suffix containing 2.
     */
    private String getProdName() {
        String prodName = "";
        int cnt = 0;

        for(Link_GroupBuy_1000.Product product : products){
            cnt++;
            prodName = product.getProdName();
        }

        if(cnt != 1){
            prodName += " 외 "+ (cnt - 1) +"건";
        }

        return prodName;
    }

    /**
     * Sums the VAT-inclusive prices and delivery fees of all products, so it always equals
     * getAllPrice plus getDlvrAmt: prices 10000 and 5000 with 2500 delivery each give 15000 + 5000
     * = 20000.
     */
    private int getTotalPrice() {
        int price = 0;
        int dlvrAmt = 0;

        for(Link_GroupBuy_1000.Product product : products){
            price += product.getCalVatPrice();
            dlvrAmt += product.getDlvrAmt();
        }

        //판매가격 + 배송비
        price += dlvrAmt;

        return price;
    }

    private int getAllPrice() {
        int price = 0;

        for(Link_GroupBuy_1000.Product product : products){
            price += product.getCalVatPrice();
        }

        return price;
    }

    private int getDlvrAmt() {
        int price = 0;

        for(Link_GroupBuy_1000.Product product : products){
            price += product.getDlvrAmt();
        }

        return price;
    }


    private void initLayout() {
        try {
            ArrayList<String> list_hp = new ArrayList<String>();
            list_hp.add("010");
            list_hp.add("011");
            list_hp.add("016");
            list_hp.add("017");
            list_hp.add("018");
            list_hp.add("019");

            // Prefix list for the phone spinner; showData selects an entry by matching the stored
            // prefix against this adapter.
            adapter_hp = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, list_hp);
            sp_hp = (Spinner) findViewById(R.id.sp_hp);
            sp_hp.setAdapter(adapter_hp);

            ArrayList<String> list_address = new ArrayList<String>();
            list_address.add("SALT 내 등록 가맹점 주소");
            list_address.add("새로 입력하기");

            ArrayAdapter<String> adapter_address = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, list_address);
            Spinner sp_address = (Spinner) findViewById(R.id.sp_address);
            sp_address.setAdapter(adapter_address);

            sp_address.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Position 1, the second entry, opens the address search dialog and clears
                    // both address fields so a new address can be entered. Position 0 restores the
                    // stored address lines.
                    if (2 - 1 == arg2) {
                        AddressSearch_Dlg sdlg = new AddressSearch_Dlg(Link_GroupBuy_Order.this);
                        sdlg.show();

                        et_address.setText("");
                        et_address2.setText("");
                    } else {
                        et_address.setText(MemoryPreferenceDelegator.getInstance().getIDAddr1());
                        et_address2.setText(MemoryPreferenceDelegator.getInstance().getIDAddr2());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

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

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /*다른 다이얼로그로 부터 결과를 받는다.*/
    @Override
    public void onDialogResult(int currentDlgId, int resultCode, JSONObject obj) {
        // Only the address search result is handled. It fills the first address line and leaves
        // the detail line, cleared when a new address is chosen, to be typed.
        if (Activity.RESULT_OK != resultCode) return; // canceled.

        switch (currentDlgId) {
            case BizConst.reqCd.Comm.REQCD_SEARCH_ADDR:
                try {
                    et_address.setText(ComUtil.getJsonStrValue(obj, "address1"));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
        }
    }



    @Override
    public void onClick(View v) {
           switch (v.getId()){
               case R.id.btn_checked_buy:
                   msgTrSend("SALT_GROUPBUY_004");
                   break;

               case R.id.tv_Checked:
                   // Tapping the label flips the agreement toggle, which reqBuy requires to be
                   // checked.
                   tb_Checked.setChecked(tb_Checked.isChecked() ? false : true);
                   break;
        }
    }

    /**
     * Converts the request map to a JSON string: plain values are copied as they are, and a List
     * value becomes a JSONArray with one JSONObject per map in it. Any exception, such as a List
     * holding something other than maps, is logged and null is returned.
     */
    private String makeJsonData(HashMap map) {
        JSONObject obj = new JSONObject();

        try {
            Iterator keys = map.keySet().iterator();

            while (keys.hasNext()) {
                String key = (String) keys.next();

                if (map.get(key) instanceof List) {
                    JSONArray arr = new JSONArray();

                    List<HashMap> datas = (List<HashMap>) map.get(key);
                    for (HashMap data : datas) {
                        JSONObject dataObj = new JSONObject();

                        Set<String> iterator = data.keySet();
                        for (String datKey : iterator) {
                            dataObj.put(datKey, data.get(datKey));
                        }

                        arr.put(dataObj);
                    }

                    obj.put(key, arr);
                } else {
                    obj.put(key, map.get(key));
                }
            }

            return obj.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled or failed payment keeps the order screen open.
        if (Activity.RESULT_OK != resultCode) return;

        switch (requestCode) {
            case REQUESTCODE_REQUEST_PAY:
                try {
                    //결재완료
                    finish();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
        }

    }

    @Override
    public Boolean msgTrSend(String tranCd) {
        try {

            if("SALT_GROUPBUY_004".equals(tranCd)){
                HashMap<String,Object> param = new HashMap<>();

                // Only the first product's codes are sent, because the loop breaks after one pass;
                // an empty list sends no codes.
                for(Link_GroupBuy_1000.Product product : products){
                    param.put("PROD_CODE",product.getProdCode());
                    param.put("SEL_PKG_CODE",product.getPkgCode());
                    break;
                }

                mComTran.msgTrSend(tranCd,param);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }

        return true;
    }

    @Override
    public void msgTrRecv(String tranCd, Object obj) {
        try {

            if("SALT_GROUPBUY_004".equals(tranCd)){

                int reqCnt = 0;

                // The requested count comes from the first product only, matching the codes sent
                // in msgTrSend; it stays 0 for an empty list.
                for(Link_GroupBuy_1000.Product product : products){
                    reqCnt = product.getCnt();
                    break;
                }

                int stockCnt = ((JSONObject)obj).getInt("SALE_QRY");

                // Stock of 0 or less shows the sold-out alert, and stock 2 against a request of 3
                // shows the shortage alert. Stock of 3 or more against a request of 3 goes on to
                // reqBuy. Both alerts pass "end", the name of this class's end method.
                if(stockCnt <= 0){
                    // 매진되었습니다.
                    BizDlgAlert.Alert(Link_GroupBuy_Order.this,"알림","매진 되었습니다.","end");
                }else if(stockCnt < reqCnt){
                    // 상품 재고가 부족합니다.
                    BizDlgAlert.Alert(Link_GroupBuy_Order.this,"알림","상품 재고가 부족합니다.","end");
                }else{
                    reqBuy();
                }


            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void msgTrError(String tranCd, Object obj) throws Exception {

    }

    @Override
    public void msgTrNotFound(String tranCd, Object obj) {

    }

    /**
     * Public and not called within this class; it closes the screen and shares its name with the
     * "end" string given to the stock alerts.
     */
    public void end(){
        finish();
    }


    private void reqBuy() {

        // Pay type 9 when radio button 1 is checked, otherwise 1.
        String pay_type = rBtn_1.isChecked() ? "9" : "1";

        // The parts are joined without separators, so prefix 010 with parts 1234 and 5678 gives
        // 01012345678.
        String buyerTel = sp_hp.getSelectedItem().toString() + et_HpNo2.getText().toString()+ et_HpNo3.getText().toString();

        // Checks run in this order: address, detail address, phone parts, agreement toggle. The
        // first failure shows an alert and returns before any request is built.
        if(et_address.getText().toString().equals("")){
            BizDlgAlert.Alert(this,"알림","주소를 입력해 주세요.");
            return;
        }

        if(et_address2.getText().toString().equals("")){
            BizDlgAlert.Alert(this,"알림","상세주소를 입력해 주세요.");
            return;
        }

        if(et_HpNo2.getText().toString().equals("") || et_HpNo3.getText().toString().equals("")){
            BizDlgAlert.Alert(this,"알림","휴대폰번호를 입력해 주세요.");
            return;
        }

        if(!tb_Checked.isChecked()){
            BizDlgAlert.Alert(this,"알림","결제정보 확인에 동의하여 주십시오.");
            return;
        }

        HashMap<String,Object> param = new HashMap();

        param.put("USER_ID", mMemoryPreference.getUserId_2());
        param.put("BUYERTEL", buyerTel);
        param.put("BUYEREMAIL", MemoryPreferenceDelegator.getInstance().getIDEmail());
        // Both address lines are sent as one string joined by a single space.
        param.put("BUYERADDR", et_address.getText()+" "+et_address2.getText());
        param.put("PAGE_TYPE", "M");
        param.put("PAY_TYPE", pay_type);
        param.put("MALLUSERID", mMemoryPreference.getUserId_2());
        param.put("BUYERNAME", mMemoryPreference.getUserNm());
        param.put("AMT", String.valueOf(getTotalPrice()));
        param.put("URL_SCHEME", "");
        if(products != null && products.size() > 0) {
            param.put("SELPRODCODE", products.get(0).getPkgCode());
            param.put("PROD_CODE", products.get(0).getProdCode());
        }
        param.put("GOODS_NAME",getProdName());

        List<HashMap> prodList = new ArrayList<>();
        JSONArray goodsCnt = new JSONArray();

        // As in msgTrSend, only the first product goes into PROD_LIST and GOODS_CNT, because the
        // loop breaks after one pass.
        for(Link_GroupBuy_1000.Product product : products){
            HashMap<String,String> temp = new HashMap<>();

            temp.put("PROD_CODE",product.getProdCode());
            temp.put("PROD_CNT",String.valueOf(product.getCnt()));
            prodList.add(temp);
            param.put("GOODS_CNT",String.valueOf(product.getCnt()));
            break;
        }

        param.put("PROD_LIST",prodList);
        param.put("OS_TYPE","AND");

        // The whole map, including the nested PROD_LIST, is serialized and passed to PgPayment as
        // PG_PARAM. The result comes back through onActivityResult under REQUESTCODE_REQUEST_PAY.
        String jsonData = makeJsonData(param);
        Intent payIntent = new Intent(this, PgPayment.class);
        payIntent.putExtra("PG_TITLE", "모바일 결재");
        payIntent.putExtra("PG_URL", "https://mobile.example:443/SALT_GROUPBUY_002.vt");
        payIntent.putExtra("PG_PARAM", jsonData);
        payIntent.putExtra("PG_PACKAGE", "com.dranodex.saltmobile.ui.link.Link_GroupBuy");
        payIntent.putExtra("PG_REQ_PACKAGE", "com.dranodex.saltmobile.ui.link.Link_GroupBuy");
        payIntent.putExtra("PG_PACKAGE_SUCCESS", "com.dranodex.saltmobile.ui.link.Link_GroupBuy_Complete");


        startActivityForResult(payIntent, REQUESTCODE_REQUEST_PAY);
    }

}
