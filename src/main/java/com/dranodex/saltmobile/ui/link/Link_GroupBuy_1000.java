/*
 * Shows a list of group-buy products fetched from the server and lets the user pick a quantity,
 * open a detail screen or start an order. onCreate builds the ComTran, attaches an empty
 * ProductAdapter and sends SALT_COMM_008. The reply arrives in msgTrRecv, which parses the first
 * result's PROD_LIST into Product objects and hands them to the adapter. Each row's buttons change
 * the Product in place and redraw the list. The buy button sends an unlogged user to Login_0101
 * for a result, and onActivityResult then forwards the returned intent to Link_GroupBuy_Order.
 * Product is Parcelable so that it can travel in those intents.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.graphics.Bitmap;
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

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.FileDownloader;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_GroupBuy_1000 extends GateViewActivity implements BizInterface {

    /**
     * Sends the server requests for this screen and reports back through the BizInterface
     * callbacks below.
     */
    private ComTran mComTran;

    private ListView lv_total;

    /**
     * Is created in initLayout and later filled by msgTrRecv, so it must exist before the reply
     * arrives.
     */
    private ProductAdapter totalProductAdapter;

    /**
     * These request codes tell onActivityResult which login flow has returned; only REQ_LOGIN_BUY
     * is started by the code shown here.
     */
    private final int REQ_LOGIN_BASKET = 0;
    private final int REQ_LOGIN_BUY = 1;

    private Link_GroupBuy_1000.Product seletedProduct;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.link_group_buy_1000);

            mComTran = new ComTran(this);
            // initLayout runs before the request is sent so that totalProductAdapter is not null
            // when msgTrRecv calls setData on it.
            initLayout();

            msgTrSend("SALT_COMM_008");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Boolean msgTrSend(String trCode) {

        try {
            if ("SALT_COMM_008".equals(trCode)) {
                HashMap<String, Object> ht = new HashMap<String, Object>();
                // The request fields are fixed values; nothing from the screen goes into this
                // request.
                ht.put("TR_CODE", "116");
                ht.put("SEL_PKGGBN", "P");
                mComTran.msgTrSend(trCode, ht);
            }
        } catch (Exception e){

            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrError(String trCode, Object strMsg) throws Exception {

    }

    @Override
    public void msgTrRecv(String trCode, Object messageObj) {
        try {
            if ("SALT_COMM_008".equals(trCode)) {
                JSONArray resultArry = (JSONArray) messageObj;
                if(resultArry.length() > 0) {
                    JSONObject mainObj  = resultArry.getJSONObject(0);

                    JSONArray listArray = mainObj.getJSONArray("PROD_LIST");

                    ArrayList<Link_GroupBuy_1000.Product> productList = new ArrayList<>();

                    for(int i = 0; i < listArray.length(); i++){
                        JSONObject obj = (JSONObject)listArray.get(i);
                        Link_GroupBuy_1000.Product product = new Link_GroupBuy_1000.Product();
                        product.setProdCode(obj.getString("PROD_CODE"));
                        product.setServiceCode(obj.getString("SERVICE_CODE"));
                        product.setPkgCode(obj.getString("SEL_PKG_CODE"));
                        product.setProdName(obj.getString("PROD_NAME"));
                        // The category shown above the name, as the MRO list sets it.
                        if(obj.has("ITEM_NAME")) {
                            product.setCategotyName(obj.getString("ITEM_NAME"));
                        }
                        // The price and stock cap are set before setCnt(1), because setCnt clamps
                        // against maxCnt and computes calVatPrice from selVatPrice. For example,
                        // SEL_AMT 12000 with SALE_QRY 5 gives cnt 1 and calVatPrice 12000.
                        // SALE_QRY 0 gives cnt 0, and calVatPrice stays 0.
                        product.setSelVatPrice(obj.getInt("SEL_AMT"));
                        product.setMaxCnt(obj.getInt("SALE_QRY"));
                        product.setCnt(1);
                        if(obj.has("CONTENTS")) {
                            product.setContent(obj.getString("CONTENTS"));
                        }
                        if(obj.has("SEL_PROD_MEMO")) {
                            product.setProdDetail(obj.getString("SEL_PROD_MEMO"));
                        }
                        if(obj.has("IMG_NAME")){
                            product.setImageName(obj.getString("IMG_NAME"));
                        }
                        if(obj.has("IMG_URL")){
                            product.setImageURL(obj.getString("IMG_URL"));
                        }
                        productList.add(product);
                    }
                    totalProductAdapter.setData(productList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrNotFound(String trCode, Object strMsg) {

    }

    private void initLayout(){
        lv_total = (ListView)findViewById(R.id.lv_total);

        totalProductAdapter = new ProductAdapter();
        lv_total.setAdapter(totalProductAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) { return; }
        switch (requestCode) {
            case REQ_LOGIN_BASKET : {
                try{
                    msgTrSend(data.getStringExtra("trancd"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
            case REQ_LOGIN_BUY : {
                try{
                    data.setClass(this, Link_GroupBuy_Order.class);
                    startActivity(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Is a single product line that carries listing, price, quantity and shipping fields between
     * screens as a Parcelable. The Parcel constructor must read the fields in exactly the order
     * writeToParcel writes them. Adding a field means adding it to both at the same position, or
     * later fields would be read into the wrong slots.
     */
    static class Product implements Parcelable {

        public static final String DLVR_BIZ_CODE_CJ = "01";
        public static final String DLVR_BIZ_CODE_CUSTOMER = "02";
        private String categotyName;  //분류명
        private int selVatPrice;      //판매가
        /**
         * Holds selVatPrice times cnt. It is updated only inside setCnt when the count is
         * accepted, so a change to selVatPrice alone does not refresh it.
         */
        private int calVatPrice;      //계산된판매가
        private String prodName;      //상품명
        private String prodCode;      //상품코드
        private String serviceCode;   //서비스코드
        private String pkgCode;       //패키지코드
        private String prodDetail;    //상품상세
        private String content;       //상품상세
        private String imageName;     //사진명
        private String imageURL;

        private String transportNum;
        private int dlvrAmt;
        private String receiveDate;
        private String cartNo;

        private String shipStatusNm;
        private String shipStatus;

        private String dlvrBizCode;

        /**
         * Is the purchasable stock cap. A value of zero or below forces cnt to 0, and the list row
         * then disables the buy button.
         */
        private int maxCnt;

        private int cnt;
        /**
         * Is kept through parceling and toString only; nothing on this screen reads it.
         */
        private boolean check;

        public Product() {
        }

        /**
         * Rebuilds a Product from a Parcel in the same field order writeToParcel uses; the boolean
         * check comes back from an int, 1 for true.
         */
        public Product(Parcel in) {
            categotyName = in.readString();
            selVatPrice = in.readInt();
            calVatPrice = in.readInt();
            prodName = in.readString();
            prodCode = in.readString();
            serviceCode = in.readString();
            pkgCode = in.readString();
            prodDetail = in.readString();
            content = in.readString();
            imageName = in.readString();
            imageURL = in.readString();
            transportNum = in.readString();
            dlvrAmt = in.readInt();
            receiveDate = in.readString();
            cartNo = in.readString();
            shipStatusNm = in.readString();
            shipStatus = in.readString();
            dlvrBizCode = in.readString();
            maxCnt = in.readInt();
            cnt = in.readInt();
            check = in.readInt() == 1;
        }

        /**
         * Lets Android recreate Products from intents, for example the "data" extra sent to the
         * detail screen and the "datas" list sent to login or order.
         */
        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };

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

        public void setCnt(int cnt) {
            // If maxCnt is 0 or below, cnt becomes 0 and calVatPrice is left as it was. A
            // requested count below 1 is ignored entirely, which is why the down button cannot go
            // below 1. With maxCnt 3 and price 1000, setCnt(5) stores cnt 3 and calVatPrice 3000,
            // while setCnt(2) stores cnt 2 and calVatPrice 2000.
            if(maxCnt <= 0){
                this.cnt = 0;
            } else {
                if(cnt < 1){
                    return;
                }
                else if(cnt >= maxCnt){
                    this.cnt = maxCnt;
                    this.calVatPrice = this.selVatPrice * this.cnt;
                } else {
                    this.calVatPrice = this.selVatPrice*cnt;
                    this.cnt = cnt;
                }
            }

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

        public void setDlvrAmt(int dlvrAmt) { this.dlvrAmt = dlvrAmt; }

        public String getReceiveDate() {
            return receiveDate;
        }

        public void setReceiveDate(String receiveDate) {
            this.receiveDate = receiveDate;
        }

        public String getCartNo() { return cartNo; }

        public void setCartNo(String cartNo) { this.cartNo = cartNo; }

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

        public int getMaxCnt() {
            return maxCnt;
        }

        /**
         * A non-positive cap zeroes cnt but does not recompute calVatPrice. Raising the cap leaves
         * cnt unchanged, so it must be called before setCnt for the clamp to use the new value.
         */
        public void setMaxCnt(int maxCnt) {
            if(maxCnt <= 0){
                this.cnt = 0;
            }
            this.maxCnt = maxCnt;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(categotyName);
            parcel.writeInt(selVatPrice);
            parcel.writeInt(calVatPrice);
            parcel.writeString(prodName);
            parcel.writeString(prodCode);
            parcel.writeString(serviceCode);
            parcel.writeString(pkgCode);
            parcel.writeString(prodDetail);
            parcel.writeString(content);
            parcel.writeString(imageName);
            parcel.writeString(imageURL);
            parcel.writeString(transportNum);
            parcel.writeInt(dlvrAmt);
            parcel.writeString(receiveDate);
            parcel.writeString(cartNo);
            parcel.writeString(shipStatusNm);
            parcel.writeString(shipStatus);
            parcel.writeString(dlvrBizCode);
            parcel.writeInt(maxCnt);
            parcel.writeInt(cnt);
            parcel.writeInt(check ? 1 : 0);

        }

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
     * Feeds the ListView from a list that setData replaces wholesale. Each row's listeners change
     * the Product objects held in that list.
     */
    class ProductAdapter extends BaseAdapter {

        private ArrayList<Link_GroupBuy_1000.Product> products = new ArrayList<>();

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Link_GroupBuy_1000.Product getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {
                convertView = mInflater.inflate(R.layout.link_group_buy_item, parent, false);

                TextView tv_product = (TextView)convertView.findViewById(R.id.tv_product);
                TextView tv_categoryTitle = (TextView)convertView.findViewById(R.id.tv_categoryTitle);
                ImageView iv_product = (ImageView)convertView.findViewById(R.id.iv_product);
                TextView tv_productDetail = (TextView)convertView.findViewById(R.id.tv_productDetail);
                final TextView tv_Cnt = (TextView)convertView.findViewById(R.id.tv_Cnt);
                final Button btn_Down = (Button)convertView.findViewById(R.id.btn_Down);
                final Button btn_Up = (Button)convertView.findViewById(R.id.btn_Up);
                TextView tv_Price = (TextView)convertView.findViewById(R.id.tv_Price);
                Button btn_buy = (Button)convertView.findViewById(R.id.btn_buy);
                LinearLayout ll_content = (LinearLayout)convertView.findViewById(R.id.ll_content);

                final Link_GroupBuy_1000.Product product = products.get(position);
                tv_categoryTitle.setText(product.getCategotyName());
                tv_Price.setText(Convert.intToMoney(product.getCalVatPrice()));
                tv_productDetail.setText(product.getProdDetail());
                tv_product.setText(product.getProdName());
                tv_Cnt.setText(String.valueOf(product.getCnt()));
                tv_Cnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each entry of the selectItem array is parsed as an integer count and
                        // passed through setCnt, so a choice above maxCnt is clamped and a choice
                        // below 1 is ignored.
                        final List<String> arrayList = Arrays.asList(getResources().getStringArray(R.array.selectItem));
                        new ListDialog(Link_GroupBuy_1000.this, arrayList, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                int count = Integer.parseInt(arrayList.get(position));
                                product.setCnt(count);
                                notifyDataSetChanged();
                            }
                        }).show();

                    }
                });
                ll_content.setTag(position);
                ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen gets the whole Product as a Parcelable under "data",
                        // including the count chosen so far.
                        Intent intent = new Intent(Link_GroupBuy_1000.this, Link_GroupBuy_Detail.class);
                        intent.putExtra("data", product);
                        startActivity(intent);
                    }
                });
                btn_Down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At cnt 1 this asks for 0, which setCnt ignores, so the count stays at 1.
                        int curCnt = product.getCnt();
                        curCnt--;
                        product.setCnt(curCnt);
                        notifyDataSetChanged();
                    }
                });
                btn_Up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Past maxCnt, setCnt clamps, so pressing up at the cap leaves the count
                        // unchanged.
                        int curCnt = product.getCnt();
                        curCnt++;
                        product.setCnt(curCnt);
                        notifyDataSetChanged();
                    }
                });
                // Sold-out products get a disabled buy button with a fixed label; the other row
                // controls stay active.
                if(product.getMaxCnt() <= 0){
                    btn_buy.setEnabled(false);
                    btn_buy.setText("재고부족");
                }
                btn_buy.setOnClickListener(new View.OnClickListener() {
                    // Wraps the single product in a list because Login_0101 and
                    // Link_GroupBuy_Order both receive "datas" as a Parcelable list. A logged-out
                    // user goes to login for REQ_LOGIN_BUY. A logged-in user with cnt 0 gets an
                    // alert instead of an order.
                    @Override
                    public void onClick(View v) {

                        ArrayList<Link_GroupBuy_1000.Product> checkedProducts = new ArrayList<>();
                        checkedProducts.add(product);

                        if(!"Y".equals(mMemoryPreference.getIsLogin())){
                            Intent intent = new Intent(Link_GroupBuy_1000.this, Login_0101.class);
                            intent.putParcelableArrayListExtra("datas", checkedProducts);
                            startActivityForResult(intent, REQ_LOGIN_BUY);
                        } else {
                            if(product.getCnt() == 0 ) {
                                BizDlgAlert.Alert(Link_GroupBuy_1000.this, "상품 갯수를 선택해 주세요.");
                            } else {
                                Intent intent = new Intent(Link_GroupBuy_1000.this, Link_GroupBuy_Order.class);
                                intent.putParcelableArrayListExtra("datas", checkedProducts);
                                startActivity(intent);
                            }
                        }
                    }
                });
                String imageURL = product.getImageURL();
                String imageName = product.getImageName();
                // Product images are looked up by imageName in the app's folder under external
                // storage. A file already there is decoded and used as the background; otherwise
                // the image is downloaded from imageURL when one was given.
                String imgPathName =  Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/files/";

                if(new File(imgPathName+imageName).exists()){
                    Bitmap bitmap = ComUtil.getBitmapFromFile(imgPathName+imageName);
                    // setBackground exists only from API 16, so older devices use
                    // setBackgroundDrawable.
                    if(Build.VERSION.SDK_INT < 16) {
                        iv_product.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        iv_product.setBackground(new BitmapDrawable(getResources(), bitmap));
                    }
                }else {
                    if(imageURL != null) {
                        //상품사진을 내려받는다.
                        new FileDownloader(Link_GroupBuy_1000.this, iv_product).execute(imageURL);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
        /**
         * Keeps the given list itself rather than a copy, so later changes the caller makes to
         * that list show up in the adapter.
         */
        public void setData(ArrayList<Link_GroupBuy_1000.Product> _products) {

            products = _products;
            notifyDataSetChanged();
        }
    }
}
