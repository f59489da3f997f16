/*
 * Loads a product catalog from a server transaction, groups the products into categories, and lets
 * the user set quantities, add items to the cart or buy them. onCreate builds the three lists
 * through initLayout and sends "SALT_COMM_008". msgTrRecv turns the reply into Product objects
 * keyed by PROD_GBN in a sorted TreeMap, which feeds both the category list and the all-products
 * list. Tapping a category swaps ll_Content for lv_product, which shows that group, and back swaps
 * them again. The basket button stores seletedProduct for the "SALT_CART_002" request, and basket
 * and buy go through a login screen first when the user is not logged in.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.FileDownloader;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.ListDialog;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the screen and as its own transaction callback. msgTrSend builds requests and msgTrRecv
 * handles replies for the same transaction codes.
 */
public class Link_MRO_1000 extends GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Tab headers. selectTab swaps their text and background colors so the active tab is inverted.
     */
    private TextView tv_1;
    private TextView tv_2;

    /**
     * Hidden while lv_product shows one category's products. onBackPressed uses lv_product's
     * visibility to decide which view to restore.
     */
    private LinearLayout ll_Content;
    /**
     * Tab containers. After selectTab, at most one of the two is visible.
     */
    private LinearLayout lLContents1;
    private LinearLayout lLContents2;

    /**
     * lv_category has one row per PROD_GBN group, lv_total lists every product, and lv_product
     * lists the group picked in lv_category.
     */
    private ListView lv_category;
    private ListView lv_total;
    private ListView lv_product;

    private CategoryAdapter categoryAdapter;
    /**
     * Two separate adapters over the same Product objects, so resetDataCnt has to reset both.
     */
    private ProductAdapter totalProductAdapter;
    private ProductAdapter detailProductAdapter;

    private ComTran mComTran;
    /**
     * Written by a row's basket button and read by msgTrSend for "SALT_CART_002", so it must be
     * set before that code is sent.
     */
    private Product seletedProduct;

    /**
     * Request codes that onActivityResult uses to tell which action was waiting on the login
     * screen.
     */
    private final int REQ_LOGIN_BASKET = 0;
    private final int REQ_LOGIN_BUY = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_mro_1000);
            mComTran = new ComTran(this);

            // Must run before the request below, because msgTrRecv writes into the adapters that
            // initLayout creates.
            initLayout();

            msgTrSend("SALT_COMM_008");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a parameter map for a known transaction code and hands it to mComTran. It returns
     * false only when building or sending throws; an unknown code sends nothing and still returns
     * true.
     */
    @Override
    public Boolean msgTrSend(String trancd) {
        try {
            if ("SALT_COMM_008".equals(trancd)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("TR_CODE", "324");
                params.put("SEL_PKGGBN", "O");
                mComTran.msgTrSend(trancd, params);

            } else if ("SALT_CART_002".equals(trancd)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("PROD_CODE", seletedProduct.getProdCode()); //상품코드
                params.put("PKG_CODE", seletedProduct.getPkgCode()); //패키지코드
                // The quantity comes from cnt, which setCnt keeps within 1 to 999, or at least 5
                // for the codes in PRODCODE_DEFAULT_CNT_5.
                params.put("QRY", seletedProduct.getCnt()); //수량
                params.put("SERVICE_CODE", seletedProduct.getServiceCode()); //서비스코드
                params.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2()); //사용자아이디
                mComTran.msgTrSend(trancd, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void msgTrRecv(String trancd, Object object) {
        try {
            if ("SALT_COMM_008".equals(trancd)) {
                JSONArray array = (JSONArray) object;
                if (array.length() > 0) {
                    JSONObject outData = array.getJSONObject(0);
                    // TreeMap sorts the group keys, so categories and the total list follow key
                    // order rather than server order. For example, PROD_GBN values B, A, B give
                    // categories A then B, and the total list holds A's product and then both B
                    // products.
                    TreeMap<String, ArrayList<Product>> datas = new TreeMap<>();

                    JSONArray arrayProdList = outData.getJSONArray("PROD_LIST");

                    for (int i = 0; i < arrayProdList.length(); i++) {

                        JSONObject temp = (JSONObject) arrayProdList.get(i);

                        Product product = new Product();
                        // Each product carries its own group name. CategoryAdapter shows the name
                        // from the first product of each group.
                        product.setCategotyName(temp.getString("ITEM_NAME"));
                        product.setProdCode(temp.getString("PROD_CODE"));
                        product.setServiceCode(temp.getString("SERVICE_CODE"));
                        product.setPkgCode(temp.getString("SEL_PKG_CODE"));

                        product.setProdName(temp.getString("PROD_NAME"));
                        // The price and prodCode are set before setCnt, because setCnt computes
                        // calVatPrice from selVatPrice and checks prodCode against the minimum-5
                        // list.
                        product.setSelVatPrice(temp.getInt("SEL_AMT"));

                        // Optional keys. When one is absent, its field stays null.
                        if (temp.has("CONTENTS")) {
                            product.setContent(temp.getString("CONTENTS"));
                        }

                        if (temp.has("SEL_PROD_MEMO")) {
                            product.setProdDetail(temp.getString("SEL_PROD_MEMO"));
                        }

                        if (temp.has("IMG_NAME")) {
                            product.setImageName(temp.getString("IMG_NAME"));
                        }

                        if (temp.has("IMG_URL")) {
                            product.setImageURL(temp.getString("IMG_URL"));
                        }

                        // For a product priced 1200, this sets cnt 1 and calVatPrice 1200. For a
                        // code on the minimum list, such as "SMT06002", it sets cnt 5 and
                        // calVatPrice 6000.
                        product.setCnt(1);

                        // Groups the product under its PROD_GBN key. The first product with a new
                        // key creates that key's list.
                        String itemGbn = temp.getString("PROD_GBN");
                        if (datas.containsKey(itemGbn)) {
                            ArrayList<Product> arrayItems = datas.get(itemGbn);
                            arrayItems.add(product);
                        } else {
                            ArrayList<Product> arrayItems = new ArrayList<>();
                            arrayItems.add(product);
                            datas.put(itemGbn, arrayItems);
                        }

                        // The same map instance is passed on every pass, so the category adapter
                        // redraws after each product is added.
                        categoryAdapter.setData(datas);

                        // The total list is rebuilt from scratch on every pass as the groups
                        // concatenated in key order. It holds the same Product objects as the
                        // groups.
                        ArrayList<Product> total = new ArrayList<>();
                        for (String key : datas.keySet()) {
                            total.addAll(datas.get(key));
                        }
                        totalProductAdapter.setData(total);

                    }
                }
            } else if ("SALT_CART_002".equals(trancd)) {
                // The cart request succeeded, so the user gets a short confirmation toast.
                Toast.makeText(this, "장바구니 등록 완료되었습니다.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String trancd, Object object) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trancd, Object object) {

    }

    /**
     * Looks up the views, attaches the adapters, and sets the starting state: tab 1 shown, detail
     * list hidden.
     */
    private void initLayout() {
        lv_category = (ListView) findViewById(R.id.lv_category);
        lv_total = (ListView) findViewById(R.id.lv_total);
        lv_product = (ListView) findViewById(R.id.lv_product);

        categoryAdapter = new CategoryAdapter();
        lv_category.setAdapter(categoryAdapter);

        // ll_Content is looked up further down, but this listener only runs after initLayout has
        // finished.
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ll_Content.setVisibility(View.GONE);
                lv_product.setVisibility(View.VISIBLE);

                // Hands the detail list the very ArrayList held in the map. A quantity changed in
                // the detail list therefore also shows in the total list after its next refresh.
                detailProductAdapter.setData(categoryAdapter.getItemList(position));
            }
        });

        totalProductAdapter = new ProductAdapter();
        lv_total.setAdapter(totalProductAdapter);

        detailProductAdapter = new ProductAdapter();
        lv_product.setAdapter(detailProductAdapter);


        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);

        ll_Content = (LinearLayout) findViewById(R.id.ll_Content);
        lLContents1 = (LinearLayout) findViewById(R.id.ll_Tab1Container);
        lLContents2 = (LinearLayout) findViewById(R.id.ll_Tab2Container);

        // Only visibility is set here. The tab colors keep their layout values until selectTab
        // first runs.
        lLContents1.setVisibility(View.VISIBLE);
        lLContents2.setVisibility(View.GONE);
        lv_product.setVisibility(View.GONE);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_1:
                selectTab(0);
                resetDataCnt();
                break;
            case R.id.tv_2:
                selectTab(1);
                resetDataCnt();
                break;
        }
    }


    /**
     * Hides both containers, then shows the chosen one and inverts the colors of the two headers.
     * An index other than 0 or 1 leaves both containers hidden.
     */
    private void selectTab(int index) {
        try {
            lLContents1.setVisibility(View.GONE);
            lLContents2.setVisibility(View.GONE);

            switch (index) {
                case 0:
                    tv_1.setTextColor(Color.rgb(253, 137, 0));
                    tv_1.setBackgroundColor(Color.WHITE);

                    tv_2.setTextColor(Color.WHITE);
                    tv_2.setBackgroundColor(Color.rgb(253, 137, 0));

                    lLContents1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tv_1.setTextColor(Color.WHITE);
                    tv_1.setBackgroundColor(Color.rgb(253, 137, 0));

                    tv_2.setTextColor(Color.rgb(253, 137, 0));
                    tv_2.setBackgroundColor(Color.WHITE);

                    lLContents2.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQ_LOGIN_BASKET:
                try {
                    // The basket button put "SALT_CART_002" under "trancd" in the login intent.
                    // seletedProduct still holds the product chosen before login.
                    msgTrSend(data.getStringExtra("trancd"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQ_LOGIN_BUY:
                try {
                    data.setClass(this, Link_MRO_Order.class);
                    startActivity(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (lv_product.getVisibility() == View.VISIBLE) {
            ll_Content.setVisibility(View.VISIBLE);
            lv_product.setVisibility(View.GONE);

            resetDataCnt();
        } else {
            super.onBackPressed();
        }
    }

    // 상품 수량 초기화
    private void resetDataCnt() {
        detailProductAdapter.resetCnt();
        totalProductAdapter.resetCnt();
    }

    /**
     * Shows one row per group key. A position is an index into the sorted key set, which is copied
     * into a list on every lookup.
     */
    class CategoryAdapter extends BaseAdapter {

        class ItemViewHolder {
            TextView tv_category;
        }

        private TreeMap<String, ArrayList<Product>> map = new TreeMap<>();

        @Override
        public int getCount() {
            return map.keySet().size();
        }

        /**
         * Returns the first product of the group at this position. Groups are never empty, because
         * msgTrRecv creates each group with one product in it.
         */
        @Override
        public Product getItem(int position) {
            ArrayList<String> keys = new ArrayList<>(map.keySet());
            String key = keys.get(position);
            ArrayList<Product> items = map.get(key);
            return items.get(0);
        }

        /**
         * Returns the map's own list, not a copy, so callers share its Product objects.
         */
        public ArrayList<Product> getItemList(int position) {
            ArrayList<String> keys = new ArrayList<>(map.keySet());
            String key = keys.get(position);
            return map.get(key);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the holder stored in the view tag. It finds the TextView
         * only when a new row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {
                ItemViewHolder holder;
                if (convertView != null) {
                    holder = (ItemViewHolder) convertView.getTag();
                } else {
                    convertView = mInflater.inflate(R.layout.link_mro_category_item, parent, false);
                    holder = new ItemViewHolder();
                    holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);

                    convertView.setTag(holder);
                }

                ArrayList<String> keys = new ArrayList<>(map.keySet());
                String key = keys.get(position);
                ArrayList<Product> items = map.get(key);
                Product item = items.get(0);

                holder.tv_category.setText(item.getCategotyName());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;

        }

        /**
         * Keeps a reference to the caller's map. msgTrRecv keeps adding to that same map and calls
         * this again after each addition.
         */
        public void setData(TreeMap<String, ArrayList<Product>> arrayData) {
            map = arrayData;
            notifyDataSetChanged();
        }
    }

    /**
     * One catalog item plus its order and shipping fields. It is Parcelable so it can travel in
     * Intent extras to the detail, login and order screens.
     */
    static class Product implements Parcelable {

        public static final String DLVR_BIZ_CODE_CJ = "01"; //CJ
        public static final String DLVR_BIZ_CODE_CUSTOMER = "02";

        // 최소 주문 수량이 5개인 상품 코드
        private static final String[] PRODCODE_DEFAULT_CNT_5 = new String[]{
                "SMT06002",
                "SMT06003",
                "SMT06004",
                "SMT06005",
                "SMT06006",
                "SMT06012",
                "SMT06013"};

        private String categotyName; //아이템 그룹명
        private int selVatPrice; // 항목 수량 1개당 판매가격
        private int calVatPrice; // 항목 수량 합계 수량 X 판매가격(부가세포함)
        private String prodName; // 상품명
        private String prodCode; // 상품 코드
        private String serviceCode; // 서비스코드
        private String pkgCode; // 패키지 코드
        private String prodDetail; // 상품정보
        private String content; // 제품주요기능
        private String imageName; // 이미지명
        private String imageURL; // 이미지 경로
        private String transportNum; //운송장 번호
        private int dlvrAmt; //운송료
        private String receiveDate; //주문일자
        private String cartNo; //주문번호
        private String shipStatusNm; //진행상태명

        private String shipStatus; //진행상태
        private String dlvrBizCode; //배송 구분(01:CJ 02:고객)
        private int cnt; // 추가 수량
        private boolean check; // 체크 유무


        /**
         * Used by msgTrRecv, which fills the fields through the setters.
         */
        public Product() {

        }

        public String getCategotyName() {
            return categotyName;
        }

        public void setCategotyName(String categotyName) {
            this.categotyName = categotyName;
        }

        public int getSelVatPrice() {
            return selVatPrice;
        }

        public void setSelVatPrice(int selVatPrice) {
            this.selVatPrice = selVatPrice;
        }

        public int getCalVatPrice() {
            return calVatPrice;
        }

        public void setCalVatPrice(int calVatPrice) {
            this.calVatPrice = calVatPrice;
        }

        public String getProdName() {
            return prodName;
        }

        public void setProdName(String prodName) {
            this.prodName = prodName;
        }

        public String getProdCode() {
            return prodCode;
        }

        public void setProdCode(String prodCode) {
            this.prodCode = prodCode;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public String getPkgCode() {
            return pkgCode;
        }

        public void setPkgCode(String pkgCode) {
            this.pkgCode = pkgCode;
        }

        public String getProdDetail() {
            return prodDetail;
        }

        public void setProdDetail(String prodDetail) {
            this.prodDetail = prodDetail;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public int getCnt() {
            return cnt;
        }

        /**
         * For a code on the minimum list, any request below 5 becomes 5; for example, pressing
         * down from 5 gives 4, which is raised back to 5. Otherwise, a value below 1 or above 999
         * is ignored, and cnt and calVatPrice keep their old values. A valid value recomputes the
         * total; for example, 3 at a price of 1000 gives 3000.
         */
        public void setCnt(int cnt) {
            for (String s : PRODCODE_DEFAULT_CNT_5) {
                if (prodCode != null && prodCode.equals(s)) {
                    if (cnt < 5) {
                        this.cnt = 5;
                        calVatPrice = selVatPrice * this.cnt;
                        return;
                    }
                }
            }
            if (cnt < 1) return;
            if (cnt > 999) return;

            calVatPrice = selVatPrice * cnt;
            this.cnt = cnt;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getTransportNum() {
            return transportNum;
        }

        public void setTransportNum(String transportNum) {
            this.transportNum = transportNum;
        }

        public int getDlvrAmt() {
            return dlvrAmt;
        }

        public void setDlvrAmt(int dlvrAmt) {
            this.dlvrAmt = dlvrAmt;
        }

        public String getReceiveDate() {
            return receiveDate;
        }

        public void setReceiveDate(String receiveDate) {
            this.receiveDate = receiveDate;
        }

        public String getCartNo() {
            return cartNo;
        }

        public void setCartNo(String cartNo) {
            this.cartNo = cartNo;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public void setShipStatusNm(String shipStatusNm) {
            this.shipStatusNm = shipStatusNm;
        }

        public String getShipStatusNm() {
            return shipStatusNm;
        }

        public String getShipStatus() {
            return shipStatus;
        }

        public void setShipStatus(String shipStatus) {
            this.shipStatus = shipStatus;
        }

        public String getDlvrBizCode() {
            return dlvrBizCode;
        }

        public void setDlvrBizCode(String dlvrBizCode) {
            this.dlvrBizCode = dlvrBizCode;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding a field means
         * changing both methods in the same position. check is stored as 1 or 0.
         */
        public Product(Parcel dest) {
            categotyName = dest.readString();
            selVatPrice = dest.readInt();
            calVatPrice = dest.readInt();
            prodName = dest.readString();
            prodCode = dest.readString();
            serviceCode = dest.readString();
            pkgCode = dest.readString();
            prodDetail = dest.readString();
            content = dest.readString();
            imageName = dest.readString();
            imageURL = dest.readString();
            transportNum = dest.readString();
            dlvrAmt = dest.readInt();
            receiveDate = dest.readString();
            cartNo = dest.readString();
            shipStatusNm = dest.readString();
            shipStatus = dest.readString();
            dlvrBizCode = dest.readString();
            cnt = dest.readInt();
            check = dest.readInt() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(categotyName);
            dest.writeInt(selVatPrice);
            dest.writeInt(calVatPrice);
            dest.writeString(prodName);
            dest.writeString(prodCode);
            dest.writeString(serviceCode);
            dest.writeString(pkgCode);
            dest.writeString(prodDetail);
            dest.writeString(content);
            dest.writeString(imageName);
            dest.writeString(imageURL);
            dest.writeString(transportNum);
            dest.writeInt(dlvrAmt);
            dest.writeString(receiveDate);
            dest.writeString(cartNo);
            dest.writeString(shipStatusNm);
            dest.writeString(shipStatus);
            dest.writeString(dlvrBizCode);
            dest.writeInt(cnt);
            dest.writeInt(check ? 1 : 0);
        }

        /**
         * Used when an Intent extra is unpacked, whether it is a single Product under "data" or
         * the list under "datas".
         */
        public static final Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
            public Product createFromParcel(Parcel src) {
                return new Product(src);
            }

            public Product[] newArray(int size) {
                return new Product[size];
            }
        };

        @Override
        public String toString() {
            return "Product{" +
                    "categotyName='" + categotyName + '\'' +
                    ", selVatPrice=" + selVatPrice +
                    ", calVatPrice=" + calVatPrice +
                    ", prodName='" + prodName + '\'' +
                    ", prodCode='" + prodCode + '\'' +
                    ", serviceCode='" + serviceCode + '\'' +
                    ", pkgCode='" + pkgCode + '\'' +
                    ", prodDetail='" + prodDetail + '\'' +
                    ", content='" + content + '\'' +
                    ", imageName='" + imageName + '\'' +
                    ", imageURL='" + imageURL + '\'' +
                    ", transportNum='" + transportNum + '\'' +
                    ", dlvrAmt=" + dlvrAmt +
                    ", receiveDate='" + receiveDate + '\'' +
                    ", cartNo='" + cartNo + '\'' +
                    ", shipStatusNm='" + shipStatusNm + '\'' +
                    ", shipStatus='" + shipStatus + '\'' +
                    ", dlvrBizCode='" + dlvrBizCode + '\'' +
                    ", cnt=" + cnt +
                    ", check=" + check +
                    '}';
        }
    }

    /**
     * Shows product rows with quantity, detail, basket and buy controls. One class serves both the
     * total list and the per-category list.
     */
    class ProductAdapter extends BaseAdapter {

        private ArrayList<Product> products = new ArrayList<>();

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Product getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            try {
                // A new row is inflated on every call, ignoring convertView. Each row's listeners
                // therefore capture that row's own Product.
                convertView = mInflater.inflate(R.layout.link_mro_product_item, parent, false);

                TextView tv_product = (TextView) convertView.findViewById(R.id.tv_product);
                TextView tv_categoryTitle = (TextView) convertView.findViewById(R.id.tv_categoryTitle);
                ImageView iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
                TextView tv_productDetail = (TextView) convertView.findViewById(R.id.tv_productDetail);
                final TextView tv_Cnt = (TextView) convertView.findViewById(R.id.tv_Cnt);
                Button btn_Down = (Button) convertView.findViewById(R.id.btn_Down);
                Button btn_Up = (Button) convertView.findViewById(R.id.btn_Up);
                TextView tv_Price = (TextView) convertView.findViewById(R.id.tv_Price);

                Button btn_basket = (Button) convertView.findViewById(R.id.btn_basket);
                Button btn_buy = (Button) convertView.findViewById(R.id.btn_buy);

                LinearLayout ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);

                final Product product = products.get(position);

                tv_categoryTitle.setText(product.getCategotyName());
                // The price shown is the quantity total calVatPrice, formatted by
                // Convert.intToMoney, not the unit price.
                tv_Price.setText(Convert.intToMoney(product.getCalVatPrice()));
                tv_productDetail.setText(product.getProdDetail());
                tv_product.setText(product.getProdName());
                tv_Cnt.setText(String.valueOf(product.getCnt()));
                // Opens a ListDialog of the R.array.selectItem strings. Each entry is parsed as an
                // integer and passed through setCnt, so its limits still apply. The inner position
                // is the dialog row, not the list row.
                tv_Cnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final List<String> arrayList = Arrays.asList(getResources().getStringArray(R.array.selectItem));
                        new ListDialog(Link_MRO_1000.this, arrayList, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                int cnt = Integer.parseInt(arrayList.get(position));
                                product.setCnt(cnt);
                                // Redraws the list so the new quantity and total appear.
                                notifyDataSetChanged();
                            }
                        }).show();
                    }
                });

                ll_content.setTag(position);
                ll_content.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes the whole product as a Parcelable to the detail screen
                                // under "data".
                                Intent intent = new Intent(Link_MRO_1000.this, Link_MRO_Detail.class);
                                intent.putExtra("data", product);
                                startActivity(intent);
                            }
                        }
                );

                // Decrements through setCnt, so going below 1, or below 5 for listed codes, is
                // blocked or raised back.
                btn_Down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int cnt = product.getCnt();
                        cnt--;
                        product.setCnt(cnt);
                        notifyDataSetChanged();
                    }
                });

                btn_Up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Incrementing past 999 is ignored by setCnt, so the count stops at 999.
                        int cnt = product.getCnt();
                        cnt++;
                        product.setCnt(cnt);
                        notifyDataSetChanged();
                    }
                });

                btn_basket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before either path, so that the cart request can read the product,
                        // whether it is sent now or after login.
                        seletedProduct = product;

                        if (!"Y".equals(mMemoryPreference.getIsLogin())) {
                            final Intent intent = new Intent(Link_MRO_1000.this, Login_0101.class);
                            intent.putExtra("trancd", "SALT_CART_002");
                            startActivityForResult(intent, REQ_LOGIN_BASKET);
                        } else {
                            msgTrSend("SALT_CART_002");
                        }
                    }
                });

                btn_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Buying always sends a single-item list. Without login the list rides in
                        // the login intent, and onActivityResult forwards that intent to the order
                        // screen.
                        final ArrayList<Product> datas = new ArrayList<>();
                        datas.add(product);
                        if (!"Y".equals(mMemoryPreference.getIsLogin())) {
                            final Intent intent = new Intent(Link_MRO_1000.this, Login_0101.class);
                            intent.putParcelableArrayListExtra("datas", datas);
                            startActivityForResult(intent, REQ_LOGIN_BUY);
                        } else {
                            final Intent intent = new Intent(Link_MRO_1000.this, Link_MRO_Order.class);
                            intent.putParcelableArrayListExtra("datas", datas);
                            startActivity(intent);
                        }

                    }
                });

                //image 다운로드
                String imageURL = product.getImageURL();
                // Images are cached under the app's folder in external storage as files/ plus the
                // image name. An existing file is decoded and set as the background; otherwise
                // FileDownloader fetches imageURL into iv_product.
                String fileName = product.getImageName();
                String resultFile = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + Link_MRO_1000.this.getPackageName() + "/files/";

                File file = new File(resultFile + fileName);

                if (file.exists()) {
                    Bitmap bitmap = ComUtil.getBitmapFromFile(resultFile + fileName);

                    // setBackground exists only from API 16, so older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < 16) {
                        iv_product.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        iv_product.setBackground(new BitmapDrawable(getResources(), bitmap));
                    }

                } else {
                    FileDownloader fileDownloader = new FileDownloader(Link_MRO_1000.this, iv_product);
                    fileDownloader.execute(imageURL);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Keeps a reference to the list passed in. When a category is tapped, that is the map's
         * own group list.
         */
        public void setData(ArrayList<Product> temp) {
            products = temp;
            notifyDataSetChanged();
        }

        /**
         * Calls setCnt(1) on each product, which gives 1, or 5 for codes on the minimum list, and
         * recomputes each total.
         */
        public void resetCnt() {
            for (Product product : products) {
                product.setCnt(1);
            }
            notifyDataSetChanged();
        }


    }


}
