/*
 * Shows the signed-in user's group-buy purchase history for a chosen date range and lets them
 * track a shipment or cancel an order. onCreate builds the layout, fills the date fields with one
 * month back and today, and sends the SALT_GROUPBUY_001 request through ComTran. msgTrRecv parses
 * the JSON reply into Order objects that hold Link_GroupBuy_1000.Product items and hands them to
 * HistoryAdapter, whose rows expand on tap into a product table built in code. Row buttons open
 * confirm dialogs and store the chosen order in seletedOrder, which cancel() and checkCJ() then
 * read. cancel() opens PgPayment for a result, and a RESULT_OK reply closes this screen.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.FileDownloader;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.custom.SpinnerDatePickerDialog;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//구매내역
public class Link_GroupBuy_3000 extends GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Built with this activity, which implements the BizInterface callbacks below (msgTrRecv,
     * msgTrError, msgTrNotFound) that receive the replies to msgTrSend.
     */
    private ComTran mComTran;
    private HistoryAdapter adapter;

    /**
     * The text shown in these two fields is sent unchanged as the query range, so the preset
     * buttons and the date picker decide its format.
     */
    private TextView tv_StartDate,tv_EndDate;
    private TextView tv_prodName,tv_allPrice;

    /**
     * The date field that opened the picker. onDateSet writes into it, so onClick sets it before
     * calling showDatePicker.
     */
    private TextView mSelectedTextView;
    /**
     * Kept in a field so the date listener can dismiss the dialog it belongs to.
     */
    private DatePickerDialog mDatePickerDialog;
    /**
     * The order whose button was tapped last. cancel() and checkCJ() read it, and it stays null
     * until a cancel or tracking button has been pressed.
     */
    private Order seletedOrder;

    /**
     * Matched in onActivityResult to recognise the reply from the PgPayment screen started by
     * cancel().
     */
    private final int REQUESTCODE_REQUEST_PAY_CANCEL = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_group_buy_3000);
            mComTran = new ComTran(this);

            // initLayout must run before the first request, because msgTrSend reads the start and
            // end date fields that it finds and fills.
            initLayout();
            msgTrSend("SALT_GROUPBUY_001");
        } catch (Exception e) {
            // A failure here is only logged, so the activity stays open with whatever part of the
            // layout was built.
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public Boolean msgTrSend(String FuncTrId) {
        try {
            if("SALT_GROUPBUY_001".equals(FuncTrId)) {
                HashMap<String, Object> inputStr = new HashMap<String, Object>();

                // The user id comes from the in-memory preference singleton, so it must be set
                // before this screen opens for the query to be tied to a user.
                inputStr.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
                inputStr.put("F_RECEIVE_DATE",tv_StartDate.getText().toString());
                inputStr.put("T_RECEIVE_DATE",tv_EndDate.getText().toString());

                mComTran.msgTrSend(FuncTrId, inputStr);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        return true;
    }

    /**
     * Opens the carrier tracking page in a browser through ACTION_VIEW. Only the first product's
     * transport number goes into the query, and a null selection or a missing browser is caught
     * and logged.
     */
    public void checkCJ() {
        try {
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nexs.cjgls.com/web/info.jsp?slipno=" + seletedOrder.getProducts().get(0).getTransportNum()));
            startActivity(browser);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void callCustomer() {
        // Hands a tel: URI to ComUtil.callOrDial, which decides whether to call or dial.
        ComUtil.callOrDial(this, Uri.parse("tel:031-000-0000"));
    }

    /**
     * Builds the payment-cancel parameters for seletedOrder and opens PgPayment for a result.
     * CancelAmt is the order's whole SALE_AMT as a decimal string, so a total of 35000 is sent as
     * "35000". The other fixed fields are passed as they stand.
     */
    public void cancel() {
        HashMap<String, Object> reqData = new HashMap<String, Object>();
        reqData.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
        reqData.put("OID",seletedOrder.getOid());
        reqData.put("TID",seletedOrder.getTid());
        reqData.put("CancelAmt",String.valueOf(seletedOrder.getTotalPrice()));
        reqData.put("PAGE_TYPE", "M");
        reqData.put("FORWARD", "N");
        reqData.put("MallResultFWD", "N");
        reqData.put("PartialCancelCode", "0");
        reqData.put("EncodingType", "euc-kr");
        reqData.put("CancelMSG", "기타");
        reqData.put("CANCEL_TYPE", "GROUPBUY");

        // Will be null if serialising fails, and that null is then passed as PG_PARAM.
        String cancelData = makeJsonData(reqData);

        Intent intent = new Intent(this, PgPayment.class);

        intent.putExtra("PG_TITLE", "모바일 결재");
        intent.putExtra("PG_URL", "https://pay.example:443/pay_cancel.vt");
        intent.putExtra("PG_PARAM", cancelData);
        // All three package extras name this activity's class.
        intent.putExtra("PG_PACKAGE", "com.dranodex.saltmobile.ui.link.Link_GroupBuy_3000");
        intent.putExtra("PG_REQ_PACKAGE", "com.dranodex.saltmobile.ui.link.Link_GroupBuy_3000");
        intent.putExtra("PG_PACKAGE_SUCCESS", "com.dranodex.saltmobile.ui.link.Link_GroupBuy_3000");
        // The reply comes back in onActivityResult under REQUESTCODE_REQUEST_PAY_CANCEL.
        startActivityForResult(intent, REQUESTCODE_REQUEST_PAY_CANCEL);
    }

    /**
     * Copies the map into a JSONObject. A value that is a List is read as a list of maps and
     * becomes a JSONArray of JSONObjects, and any other value is put directly. Key order follows
     * HashMap iteration, not the order of the put calls. The map from cancel() holds only strings,
     * so only the else branch runs for it. Any exception gives null.
     */
    private String makeJsonData(HashMap<String, Object> reqData){
        JSONObject obj = new JSONObject();
        String retStr = null;
        try{
            for(String key : reqData.keySet()){
                if(reqData.get(key) instanceof List<?>){
                    JSONArray ary = new JSONArray();
                    // Unchecked cast: a list element that is not a HashMap throws
                    // ClassCastException, which the catch below turns into a null result.
                    for(HashMap<String, Object> map : (List<HashMap<String, Object>>)reqData.get(key)){
                        JSONObject aobj = new JSONObject();
                        for(String akey : map.keySet()){
                            aobj.put(akey, map.get(akey));
                        }
                        ary.put(aobj);
                    }
                    obj.put(key, ary);
                }
                else{
                    obj.put(key, reqData.get(key));
                }
            }

            retStr = obj.toString();
        }
        catch(Exception e){
            ThrowableExtension.printStackTrace(e);
            retStr = null;
        }
        return retStr;
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, including the user backing out of the
        // payment screen, so the list stays as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if(requestCode == REQUESTCODE_REQUEST_PAY_CANCEL){
            try {
                // A successful cancel closes this screen instead of reloading the history here.
                finish();
            }
            catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void msgTrRecv(String FuncTrId, Object object) {
        try {
            if("SALT_GROUPBUY_001".equals(FuncTrId)){
                ArrayList<Order> list = new ArrayList<Order>();
                JSONArray res = ((JSONArray) object);

                for(int i = 0 ; i < res.length() ; i++){

                    JSONObject obj = (JSONObject) res.get(i);
                    Order data = new Order();

                    data.setOid(obj.getString("OID"));
                    data.setTid(obj.getString("TID"));
                    data.setTotalPrice(obj.getInt("SALE_AMT"));
                    data.setReceiveDate(obj.getString("RECV_DATE"));

                    // The order-level status fields are optional. When they are missing they stay
                    // null, which matches neither status constant, so getView attaches no cancel
                    // or tracking action.
                    if(obj.has("QICK_STATUS_NM"))
                        data.setShipStatusNm(obj.getString("QICK_STATUS_NM"));
                    if(obj.has("QICK_STATUS"))
                        data.setShipStatus(obj.getString("QICK_STATUS"));

                    // Each reload starts every row collapsed.
                    data.setCheck(false);

                    ArrayList<Link_GroupBuy_1000.Product> list_prod = new ArrayList<>();

                    JSONArray buy_prod = (JSONArray) obj.get("BUY_LIST");
                    for(int j = 0 ; j < buy_prod.length() ; j++) {
                        JSONObject prod = (JSONObject) buy_prod.get(j);
                        Link_GroupBuy_1000.Product product = new Link_GroupBuy_1000.Product();

                        product.setProdCode(prod.getString("PROD_CODE"));
                        // SEL_PRICE is the per-product amount that createRow sums into the row's
                        // total.
                        product.setSelVatPrice(prod.getInt("SEL_PRICE"));

                        if(prod.has("WBLNO"))
                            product.setTransportNum(prod.getString("WBLNO")); //운송장번호

                        product.setDlvrAmt(prod.getInt("DLVR_AMT"));
                        product.setShipStatusNm(prod.getString("SHIP_STATUS_NM"));
                        // The product status comes from QICK_STATUS and is required here, unlike
                        // the optional order-level key of the same name.
                        product.setShipStatus(prod.getString("QICK_STATUS"));
                        product.setProdName(prod.getString("PROD_NAME"));
                        product.setMaxCnt(prod.getInt("SALE_QTY"));
                        // SALE_QTY fills both the maximum and the current count, so the history
                        // shows the purchased quantity.
                        product.setCnt(prod.getInt("SALE_QTY"));
                        product.setReceiveDate(prod.getString("RECV_DATE"));

                        if(prod.has("DLVR_BIZ_CODE"))
                            product.setDlvrBizCode(prod.getString("DLVR_BIZ_CODE"));

                        if(prod.has("IMG_NAME"))
                            product.setImageName(prod.getString("IMG_NAME"));
                        if(prod.has("IMG_URL"))
                            product.setImageURL(prod.getString("IMG_URL"));
                            // Runs for every product, because only the setImageURL call above is
                            // conditional.
                            list_prod.add(product);
                    }

                    data.setProducts(list_prod);
                    list.add(data);
                }
                // Replaces the adapter's list with the freshly parsed one and redraws it.
                adapter.setData(list);
            }
        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }



    @Override
    public void msgTrError(String FuncTrId, Object object) throws Exception {

    }

    @Override
    public void msgTrNotFound(String FuncTrId, Object object) {
        // A not-found reply empties the list, so a range with no orders shows no rows left over
        // from the last search.
        if("SALT_GROUPBUY_001".equals(FuncTrId)){
            adapter.clear();
        }
    }

    /**
     * Binds the adapter and sets the default range from one month back to today, which is the
     * range the first request uses.
     */
    private void initLayout(){
        ListView lv_history = (ListView) findViewById(R.id.lv_history);
        adapter = new HistoryAdapter();
        lv_history.setAdapter(adapter);

        tv_StartDate = (TextView) findViewById(R.id.tv_StartDate);
        tv_EndDate = (TextView) findViewById(R.id.tv_EndDate);
        tv_prodName = (TextView) findViewById(R.id.tv_prodName);
        tv_allPrice = (TextView) findViewById(R.id.tv_allPrice);

        try{
            // A failure in the date helpers leaves the fields empty, and the first request then
            // sends empty strings.
            tv_StartDate.setText(Convert.ComDate.getAfterMonth2(Convert.ComDate.today(),-1));
            tv_EndDate.setText(Convert.ComDate.today());

        } catch (Exception e){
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
        switch (v.getId()) {
            case R.id.btn_Month :
                tv_StartDate.setText(Convert.ComDate.getAfterMonth2(Convert.ComDate.today(),-1));
                tv_EndDate.setText(Convert.ComDate.today());
                break;
            case R.id.btn_Month3 :
                tv_StartDate.setText(Convert.ComDate.getAfterMonth2(Convert.ComDate.today(),-3));
                tv_EndDate.setText(Convert.ComDate.today());
                break;
            case R.id.btn_Month6 :
                tv_StartDate.setText(Convert.ComDate.getAfterMonth2(Convert.ComDate.today(),-6));
                tv_EndDate.setText(Convert.ComDate.today());
                break;
            case R.id.btn_Year :
                tv_StartDate.setText(Convert.ComDate.getAfterMonth2(Convert.ComDate.today(),-12));
                tv_EndDate.setText(Convert.ComDate.today());
                break;
            case R.id.tv_StartDate :
            case R.id.tv_EndDate :
                mSelectedTextView = (TextView) v;
                showDatePicker();
                break;
            case R.id.btn_search :
                msgTrSend("SALT_GROUPBUY_001");
        }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The picker always opens on today, not on the date already in the field. The spinner subclass
     * is used on API 24 and up, the platform dialog below that, and the calendar view is hidden in
     * both cases.
     */
    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month= cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mDatePickerDialog = new SpinnerDatePickerDialog(Link_GroupBuy_3000.this, mDateSetListener, year, month, day);
        } else {
            mDatePickerDialog = new DatePickerDialog(Link_GroupBuy_3000.this, mDateSetListener, year, month, day);
        }
        mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
        mDatePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            try {
                // DatePicker months are zero-based, hence month + 1. Month and day each pass
                // through Convert.pubCharL with width 2 and "0" before being appended after the
                // year.
                String dateStr = year + Convert.pubCharL("" + (month + 1), 2, "0") + Convert.pubCharL("" + dayOfMonth, 2, "0");
                mSelectedTextView.setText(dateStr);
                // Closes the dialog explicitly once the field is updated.
                mDatePickerDialog.dismiss();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    /**
     * List adapter over the parsed orders. Each row shows a title summary when collapsed and a
     * full product table when expanded, and tapping the order-number area switches between the
     * two.
     */
    class HistoryAdapter extends BaseAdapter {

        private ArrayList<Order> arrayList;

        public HistoryAdapter(){
            arrayList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Order getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            try {
                // convertView is not reused. Every bind inflates a fresh row, so the table added
                // by createRow and the click listeners never carry over from another position.
                v = mInflater.inflate(R.layout.link_groupbuy_3000_item, parent, false);

                TextView tv_prodName = (TextView) v.findViewById(R.id.tv_prodName);//상품명
                TextView tv_allPrice = (TextView) v.findViewById(R.id.tv_allPrice);//총결제 금액
                TextView tv_oid = (TextView) v.findViewById(R.id.tv_oid);//주문번호
                TextView tv_date = (TextView) v.findViewById(R.id.tv_date);//결재일자
                ImageView iv_arrow = (ImageView) v.findViewById(R.id.iv_arrow);//화살표버튼
                LinearLayout ll_title = (LinearLayout) v.findViewById(R.id.ll_title);
                LinearLayout ll_content = (LinearLayout) v.findViewById(R.id.ll_content);

                LinearLayout ll_oid = (LinearLayout) v.findViewById(R.id.ll_oid);

                Button btn_status = v.findViewById(R.id.btn_status); //배송현황
                Button btn_transportNum = v.findViewById(R.id.btn_transportNum);

                final Order order = arrayList.get(position);

                { // 제목 셋팅
                    tv_date.setText(Convert.ComDate.formatDelimiter(order.getReceiveDate()));
                    tv_oid.setText(order.getOid());
                    // getTitle builds the summary label from the order's product list.
                    tv_prodName.setText(getTitle(order));
                    tv_allPrice.setText(Convert.intToMoney(order.getTotalPrice()));
                }

                { // 제목옆 버튼 셋팅
                    btn_status.setText(order.getShipStatusNm());
                    // Only the cancellable status gets a click action. Other statuses are restyled
                    // white with orange text and get no listener.
                    if (Order.SHIP_STATUS_CANCEL.equals(order.getShipStatus())) {
                        btn_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                seletedOrder = order;
                                BizDlgAlert.AlertOkCancel(Link_GroupBuy_3000.this, "주문취소 하시겠습니까?", "cancel", "");
                            }
                        });
                    } else {
                        btn_status.setBackgroundColor(Color.rgb(255, 255, 255));
                        btn_status.setTextColor(Color.rgb(253, 137, 0));
                    }

                    // The tracking button is made visible only when the order has products, its
                    // status equals SHIP_STATUS_ING and the first product has a delivery company
                    // code. Code "02" leads to a call prompt and "01" to the tracking prompt. Any
                    // other code shows the button with no action.
                    if (order != null & order.getProducts() != null && order.getProducts().size() > 0 && Order.SHIP_STATUS_ING.equals(order.getShipStatus())) {
                        final Link_GroupBuy_1000.Product product = order.getProducts().get(0);
                        if (product.getDlvrBizCode() != null) {
                            btn_transportNum.setVisibility(View.VISIBLE);
                            if (product.getDlvrBizCode().equals("02")) {
                                btn_transportNum.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BizDlgAlert.AlertOkCancel(Link_GroupBuy_3000.this, "KT커머스 물류 전담차량으로 배송되며 전화로 배송현황을 문의 바랍니다. 고객센터(031-000-0000)에 문의하시겠습니까?", "callCustomer", "");
                                    }
                                });
                            } else if (product.getDlvrBizCode().equals("01")) {
                                btn_transportNum.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        seletedOrder = order;
                                        BizDlgAlert.AlertOkCancel(Link_GroupBuy_3000.this, "운송장 번호를 확인하시겠습니까?", "checkCJ", "");
                                    }
                                });
                            }
                        }

                    }
                }

                // The full table is built on every bind, even while the row is collapsed, so
                // expanding needs only a visibility change.
                LinearLayout ll_info = createRow(order);
                ll_content.addView(ll_info);
                // The check flag picks the expanded state: title hidden, content shown and an up
                // arrow. Otherwise the opposite.
                if (order.isCheck()) {
                    ll_title.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    iv_arrow.setImageResource(R.drawable.up);
                } else {
                    ll_title.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.GONE);
                    iv_arrow.setImageResource(R.drawable.down);
                }

                ll_oid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag and refreshes the whole list, which rebinds every row
                        // from its Order.
                        order.setCheck(!order.isCheck());
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                // On an exception the row is returned as far as it was bound.
                ThrowableExtension.printStackTrace(e);
            }
            return v;
        }

        /**
         * Builds one horizontal block per product: name, quantity and price on the left with
         * weight 2, and an image on the right. After the last product comes a summary with summed
         * delivery amounts, summed prices and a status button. For example, products priced 10000
         * and 5000 with delivery 3000 and 0 show delivery 3000 and total 15000. An empty list adds
         * nothing and returns an empty layout.
         */
        private LinearLayout createRow(final Order order){
            ArrayList<Link_GroupBuy_1000.Product> productList = order.getProducts();

            LinearLayout ll_list = new LinearLayout(Link_GroupBuy_3000.this);
            ll_list.setBackgroundColor(Color.BLUE);
            ll_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ll_list.setOrientation(LinearLayout.VERTICAL);

            // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so the padding is
            // the x_20 dimension in pixels, truncated to an int.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_20), getResources().getDisplayMetrics());

            int dlvr_amt = 0;
            int totalPrice = 0;

            for(int i = 0 ; i < productList.size() ; i++) {
                Link_GroupBuy_1000.Product product = productList.get(i);

                LinearLayout ll_top = new LinearLayout(Link_GroupBuy_3000.this);
                LinearLayout.LayoutParams ll_top_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_top.setLayoutParams(ll_top_params);
                ll_top.setOrientation(LinearLayout.HORIZONTAL);
                ll_top.setBackgroundResource(R.drawable.table03_00);
                ll_top.setPadding(padding, padding, padding, padding);

                //상품 정보
                LinearLayout ll_top_left = new LinearLayout(Link_GroupBuy_3000.this);
                LinearLayout.LayoutParams ll_top_left_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                ll_top_left.setLayoutParams(ll_top_left_params);
                ll_top_left.setOrientation(LinearLayout.VERTICAL);

                String prodName = product.getProdName();
                TextView tv_prodName = new TextView(Link_GroupBuy_3000.this);
                tv_prodName.setText(prodName);                                              //상품명

                TextView tv_ea = new TextView(Link_GroupBuy_3000.this);
                tv_ea.setText("수량 : " + product.getCnt() + "개");                            //수량:1개

                TextView tv_price = new TextView(Link_GroupBuy_3000.this);
                tv_price.setText(Convert.intToMoney(product.getSelVatPrice()));                   //금액 값

                dlvr_amt += product.getDlvrAmt();
                // Sums the listed price of each product as it stands, without multiplying by the
                // count, and independent of the order's SALE_AMT.
                totalPrice += product.getSelVatPrice();

                ll_top_left.addView(tv_prodName);
                ll_top_left.addView(tv_ea);
                ll_top_left.addView(tv_price);

                ll_top.addView(ll_top_left);

                //이미지
                ImageView iv_prod = new ImageView(Link_GroupBuy_3000.this);
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_120), getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_120), getResources().getDisplayMetrics());
                iv_prod.setLayoutParams(new LinearLayout.LayoutParams(width, height));

                String imageURL = product.getImageURL();
                String imageName = product.getImageName();

                // The image is loaded only when a URL exists. A file with the product's image name
                // in the app's external files folder is decoded and used. Otherwise FileDownloader
                // is started with the URL and this view.
                if(imageURL != null){
                    String filePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/files/";
                    File file = new File(filePath + imageName);

                    if(file.exists()){
                        Bitmap bitmap = ComUtil.getBitmapFromFile(filePath + imageName);
                        // setBackground exists only from API 16, so older devices use the older
                        // setBackgroundDrawable.
                        if(Build.VERSION.SDK_INT < 16){
                            iv_prod.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        }else{
                            iv_prod.setBackground(new BitmapDrawable(getResources(), bitmap));
                        }
                    }else {
                        FileDownloader downloader = new FileDownloader(Link_GroupBuy_3000.this, iv_prod);
                        downloader.execute(imageURL);
                    }
                }
                ll_top.addView(iv_prod);
                ll_list.addView(ll_top);

                // The summary is added after the last product, so both totals already include
                // every product.
                if (i == productList.size()-1){
                    LinearLayout ll_bottom = new LinearLayout(Link_GroupBuy_3000.this);
                    LinearLayout.LayoutParams ll_bottom_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_bottom.setLayoutParams(ll_bottom_params);
                    ll_bottom.setOrientation(LinearLayout.VERTICAL);
                    ll_bottom.setBackgroundResource(R.drawable.table03_00);
                    ll_bottom.setPadding(padding, padding, padding, padding);
                    ll_bottom.setGravity(Gravity.CENTER);

                    //총 배송비
                    LinearLayout ll_dlvrAmt = new LinearLayout(Link_GroupBuy_3000.this);
                    LinearLayout.LayoutParams ll_dlvrAmt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_dlvrAmt.setLayoutParams(ll_dlvrAmt_params);
                    ll_dlvrAmt.setOrientation(LinearLayout.HORIZONTAL);

                    TextView tv_dlvrAmt_label = new TextView(Link_GroupBuy_3000.this);
                    LinearLayout.LayoutParams tv_totalDlvrAmt_label_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    tv_dlvrAmt_label.setLayoutParams(tv_totalDlvrAmt_label_params);
                    tv_dlvrAmt_label.setText("총 배송비");
                    ll_dlvrAmt.addView(tv_dlvrAmt_label);

                    TextView tv_dlvrAmt_value = new TextView(Link_GroupBuy_3000.this);
                    LinearLayout.LayoutParams tv_totalDlvrAmt_value_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    tv_dlvrAmt_value.setLayoutParams(tv_totalDlvrAmt_value_params);
                    tv_dlvrAmt_value.setText(Convert.intToMoney(dlvr_amt));
                    ll_dlvrAmt.addView(tv_dlvrAmt_value);

                    //총 결제금액
                    LinearLayout ll_totalPrice = new LinearLayout(Link_GroupBuy_3000.this);
                    LinearLayout.LayoutParams ll_totalPrice_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_totalPrice.setLayoutParams(ll_totalPrice_params);
                    ll_totalPrice.setOrientation(LinearLayout.HORIZONTAL);

                    TextView tv_totalPrice_label = new TextView(Link_GroupBuy_3000.this);
                    LinearLayout.LayoutParams tv_totalPrice_label_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    tv_totalPrice_label.setLayoutParams(tv_totalPrice_label_params);
                    tv_totalPrice_label.setText("총 결재 금액");
                    ll_totalPrice.addView(tv_totalPrice_label);

                    TextView tv_totalPrice_value = new TextView(Link_GroupBuy_3000.this);
                    LinearLayout.LayoutParams tv_totalPrice_value_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    tv_totalPrice_value.setLayoutParams(tv_totalPrice_value_params);
                    tv_totalPrice_value.setText(Convert.intToMoney(totalPrice));
                    tv_totalPrice_value.setTextColor(Color.rgb(244, 67, 54));
                    ll_totalPrice.addView(tv_totalPrice_value);

                    //배송현황 버튼
                    Button btn = new Button(Link_GroupBuy_3000.this);
                    LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.x_150),
                            (int) getResources().getDimension(R.dimen.y_60));
                    btn_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_10), getResources().getDisplayMetrics());
                    int pd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_20), getResources().getDisplayMetrics());

                    btn.setLayoutParams(btn_params);
                    btn.setPadding(pd, 0, pd, 0);
                    btn.setTextColor(Color.WHITE);
                    btn.setBackgroundResource(R.drawable.btn_orange);
                    // At this point product is the last product, so the button label and the
                    // status check below come from it and not from the order-level status.
                    btn.setText(product.getShipStatusNm());
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_30));

                    // The same value as Order.SHIP_STATUS_CANCEL. The order is stored in the
                    // button's tag, and the listener reads it back into seletedOrder before the
                    // confirm dialog.
                    if (product.getShipStatus().equals("99")) {
                        btn.setTag(order);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                seletedOrder = (Order) v.getTag();
                                BizDlgAlert.AlertOkCancel(Link_GroupBuy_3000.this, "주문취소 하시겠습니까?", "cancel", "");
                            }
                        });
                    } else {
                        btn.setBackgroundColor(Color.rgb(255, 255, 255));
                        btn.setTextColor(Color.rgb(253, 137, 0));
                    }

                    ll_bottom.addView(ll_dlvrAmt);
                    ll_bottom.addView(ll_totalPrice);
                    ll_bottom.addView(btn);

                    ll_list.addView(ll_bottom);
                }
            }

            return ll_list;
        }

        /**
         * Keeps the caller's list itself as the backing list and redraws.
         */
        public void setData(ArrayList<Order> array){
            arrayList = array;
            notifyDataSetChanged();
        }

        /**
         * Empties the current backing list in place and redraws.
         */
        public void clear() {
            arrayList.clear();
            notifyDataSetChanged();
        }

        /**
         * Returns the name of the last product, with " 외 (count−1)건" appended when the count is
         * not 1. Three products give the third one's name plus " 외 2건", and a single product gives
         * just its name.
         */
        private String getTitle(Order order) {
            String prodName = "";

            int cnt = 0;

            for(Link_GroupBuy_1000.Product product : order.getProducts()) {
                prodName = product.getProdName();
                cnt++;
            }

            if (cnt != 1) {
                prodName += " 외 " + (cnt-1) + "건";
            }

            return prodName;
        }
    }

    /**
     * One purchase from the history reply: identifiers, total, date, status and products, plus the
     * UI expand flag.
     */
    class Order {

        // 99 취소가능, 나머지 취소 불가능
        public static final String SHIP_STATUS_CANCEL = "99";
        /**
         * Order status that enables the tracking button in getView.
         */
        public static final String SHIP_STATUS_ING = "02";

        private String oid; //주문번호
        private String tid;
        private int totalPrice; //총가격
        private String receiveDate; //주문일자
        private ArrayList<Link_GroupBuy_1000.Product> products;
        /**
         * Expanded state of the row. It is not kept across reloads, because msgTrRecv resets it to
         * false.
         */
        private boolean check;
        /**
         * Compared against the two constants above. Null when the reply omits QICK_STATUS.
         */
        private String shipStatus;
        private String shipStatusNm;


        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(int totalPrice) {
            this.totalPrice = totalPrice;
        }

        public ArrayList<Link_GroupBuy_1000.Product> getProducts() {
            return products;
        }

        public void setProducts(ArrayList<Link_GroupBuy_1000.Product> products) {
            this.products = products;
        }

        public String getReceiveDate() {
            return receiveDate;
        }

        public void setReceiveDate(String receiveDate) {
            this.receiveDate = receiveDate;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setShipStatusNm(String str) {
            shipStatusNm = str;
        }

        public void setShipStatus(String str) {
            shipStatus = str;
        }

        public String getShipStatusNm() {
            return shipStatusNm;
        }

        public String getShipStatus() {
            return shipStatus;
        }
    }


}
