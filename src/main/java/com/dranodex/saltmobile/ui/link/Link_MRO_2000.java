/*
 * Shows the signed-in user's shopping cart and lets them check, re-count, delete and order its
 * items. Each onResume sends SALT_CART_001 through ComTran, and msgTrRecv turns the JSON reply
 * into Product objects that are all checked at first. ProductAdapter holds that list and mutates
 * it from its row buttons, and showResult reads it back to refresh the count, the totals and the
 * empty view. Deleting first shows an OK/Cancel dialog that is given the name "btnDel"; btnDel
 * sends SALT_CART_003, and a reply to that reloads the cart. The deleteProduct field decides
 * whether one row or every checked row is deleted.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.FileDownloader;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.ListDialog;
import com.dranodex.saltmobile.ui.link.Link_MRO_1000.Product;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_MRO_2000 extends GateViewActivity implements View.OnClickListener, BizInterface {
    /**
     * Created in onCreate before initLayout; msgTrSend uses it for every request, so it must exist
     * before the first onResume.
     */
    private ComTran mComTran; 
    private ListView lv_product;
    private ProductAdapter adapter;
    private ToggleButton tb_Checked;
    private TextView tv_cnt;
    private TextView tv_allProductPrice;
    private TextView tv_delivery;
    private TextView tv_allPrice;
    private RelativeLayout rl_top;
    private LinearLayout ll_empty;
    /**
     * Null means a confirmed delete removes every checked item; non-null means it removes only
     * this row's product. A row's delete button sets it, and the bottom delete button clears it
     * before the dialog opens.
     */
    private Product deleteProduct;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_mro_2000);
			mComTran = new ComTran(this);
            initLayout();

        } catch (Exception e) {
            // Errors are only printed, so if inflating fails the view fields stay null and later
            // calls that use them will throw.
            e.printStackTrace();
        }
    }

    /**
     * 각 화면별 Tran전송
     *
     * @param ActionNo
     * @return
     */
    @Override
    public Boolean msgTrSend(String ActionNo) {
        // Returns false only when building the request throws; it returns true in every other
        // case, including when nothing is sent.
        try {
        	 if ("SALT_CART_001".equals(ActionNo)) {
                 // 장바구니 가져오기
							HashMap<String, Object> mapData = new HashMap<String, Object>();
							mapData.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
							mComTran.msgTrSend(ActionNo, mapData);
							
             } else if ("SALT_CART_003".equals(ActionNo)) {
                 // 삭제 하기
                 if (deleteProduct == null) {
                     // With an empty cart no delete request is sent. If the cart has items but
                     // none is checked, the loop below adds nothing and an empty array is sent.
                     if (adapter.isEmpty()) {
                         return true;
                     }
                     // Each checked product becomes one object with five keys; the whole array
                     // travels as a single JSON string under PROD_LIST.
                     JSONArray arr = new JSONArray();
                     for (Product p : adapter.getCheckedDatas()) {
                         JSONObject o = new JSONObject();
                         o.put("PROD_CODE", p.getProdCode());
                         o.put("PKG_CODE", p.getPkgCode());
                         o.put("SERVICE_CODE", p.getServiceCode());
                         o.put("USER_ID", mMemoryPreference.getUserId_2());
                         o.put("CARTNO", p.getCartNo());
                         arr.put(o);
                     }

										HashMap<String, Object> mapData = new HashMap<String, Object>();
										mapData.put("PROD_LIST", arr.toString());
										mComTran.msgTrSend(ActionNo, mapData);
                     
                 } else {
                     // Same payload shape as the checked-items path, but with exactly one element
                     // built from the remembered row.
                     JSONArray arr = new JSONArray();

                     JSONObject o = new JSONObject();
                     o.put("PROD_CODE", deleteProduct.getProdCode());
                     o.put("PKG_CODE", deleteProduct.getPkgCode());
                     o.put("SERVICE_CODE", deleteProduct.getServiceCode());
                     o.put("USER_ID",  mMemoryPreference.getUserId_2());
                     o.put("CARTNO", deleteProduct.getCartNo());
                     arr.put(o);

										HashMap<String, Object> mapData = new HashMap<String, Object>();
										mapData.put("PROD_LIST", arr.toString());
										mComTran.msgTrSend(ActionNo, mapData);
										
                 }
             }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void msgTrRecv(String ActionNo, Object object) {
        try {

        	if ("SALT_CART_001".equals(ActionNo)) {
                // 장바구니 상품 목록
                ArrayList<Product> products = new ArrayList<>();
                // The reply must be a JSONArray. Any other type throws ClassCastException, which
                // is caught below, so the adapter keeps its previous list.
                JSONArray arrData = (JSONArray) object;
                for (int i = 0; i < arrData.length(); i++) {
                    JSONObject o = (JSONObject) arrData.get(i);
                    Product p = new Product();
                    // getString and getInt throw when a key is missing, which abandons the whole
                    // load. Only the four optional keys below are checked with has first.
                    p.setCartNo(o.getString("CARTNO"));
                    p.setProdCode(o.getString("PROD_CODE"));
                    p.setPkgCode(o.getString("PKG_CODE"));
                    p.setServiceCode(o.getString("SERVICE_CODE"));
                    // SALE_AMT is stored as the VAT price and QRY as the count; a reload replaces
                    // any count edited locally with the server's value.
                    p.setSelVatPrice(o.getInt("SALE_AMT"));
                    p.setCnt(o.getInt("QRY"));
                    p.setProdName(o.getString("PROD_NAME"));
                    p.setDlvrAmt(o.getInt("DLVR_AMT"));
                    if (o.has("CONTENTS")) {
                        p.setContent(o.getString("CONTENTS"));
                    }
                    if (o.has("SEL_PROD_MEMO")) {
                        p.setProdDetail(o.getString("SEL_PROD_MEMO"));
                    }
                    if (o.has("IMG_NAME")) {
                        p.setImageName(o.getString("IMG_NAME"));
                    }
                    if (o.has("IMG_URL")) {
                        p.setImageURL(o.getString("IMG_URL"));
                    }
                    // Every loaded item starts checked, but the header tb_Checked toggle is not
                    // updated to match.
                    p.setCheck(true);
                    products.add(p);
                }
                // Replaces the list reference, so rows made earlier point to discarded Product
                // objects. showResult must run after this so the totals match the new list.
                adapter.setData(products);
                showResult();
            } else if ("SALT_CART_003".equals(ActionNo)) {
                // 상품 삭제(장바구니)
                Toast.makeText(this, "삭제 되었습니다.", Toast.LENGTH_SHORT).show();
                // Deleting is confirmed by reloading the whole cart; deleteProduct keeps its value
                // until the next delete click sets it.
                msgTrSend("SALT_CART_001");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String ActionNo, Object object) throws Exception {
        // When a load fails, the cart is shown as empty rather than leaving stale rows on screen.
        if ("SALT_CART_001".equals(ActionNo)) {
            adapter.clear();
            showResult();
        }
    }

    @Override
    public void msgTrNotFound(String ActionNo, Object object) {
        if ("SALT_CART_001".equals(ActionNo)) {
            adapter.clear();
            showResult();
        }
    }

    private void initLayout() {
        // The adapter is attached before any data arrives; it starts with an empty list, so the
        // first showResult before a reply would show the empty view.
        lv_product = (ListView) findViewById(R.id.lv_product);
        adapter = new ProductAdapter();
        lv_product.setAdapter(adapter);

        tb_Checked = (ToggleButton) findViewById(R.id.tb_Checked);
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        tv_allProductPrice = (TextView) findViewById(R.id.tv_allProductPrice);
        tv_delivery = (TextView) findViewById(R.id.tv_delivery);
        tv_allPrice = (TextView) findViewById(R.id.tv_allPrice);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads on every return to this screen, for example after the order or detail screen
            // closes.
            msgTrSend("SALT_CART_001");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void btnDel() {
        msgTrSend("SALT_CART_003");
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_checked_buy:
                    // 선택 상품 구매
                    ArrayList<Product> products = adapter.getCheckedDatas();
                    // With nothing checked, the menu id is switched to the product screen and
                    // callMenu navigates there instead of opening an order.
                    if (products.size() == 0) {
                        mStrMenuID = "Link_MRO_1000";
                        callMenu("");
                        return;
                    }
                    Intent in = new Intent(this, Link_MRO_Order.class);
                    // The checked Product objects are passed as a parcelable list under "datas",
                    // the same key the per-row buy button uses.
                    in.putParcelableArrayListExtra("datas", products);
                    startActivity(in);
                    break;
                case R.id.tb_Checked:
                    // 전체선택
                    adapter.setCheck(tb_Checked.isChecked());
                    showResult();
                    break;
                case R.id.tv_all_select:
                    // A click on the label does not change the toggle, so the inverse of its
                    // current state is applied: unchecked becomes all rows checked, and then the
                    // toggle is set to checked.
                    adapter.setCheck(!tb_Checked.isChecked());
                    tb_Checked.setChecked(!tb_Checked.isChecked());
                    showResult();
                    break;
                case R.id.btn_delete:
                    // 체크 선택 상품 삭제
                    deleteProduct = null;
                    BizDlgAlert.AlertOkCancel(this, "삭제하시겠습니까?", "btnDel", "");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Totals cover checked items only: two checked items at 10000 and 5000 with delivery 2500 and
     * 0 give a count of 2, goods 15000, delivery 2500 and total 17500. All sums are int.
     */
    private void showResult() {
        List<Product> products = adapter.getDatas();
        int cnt = 0;
        int price = 0;
        int deliveryAmt = 0;
        for (Product p : products) {
            if (p.isCheck()) {
                cnt += 1;
                price += p.getCalVatPrice();
                deliveryAmt += p.getDlvrAmt();
            }
        }
        tv_cnt.setText(String.valueOf(cnt));
        tv_allProductPrice.setText(Convert.intToMoney(price));
        tv_delivery.setText(Convert.intToMoney(deliveryAmt));
        tv_allPrice.setText(Convert.intToMoney(price + deliveryAmt));

        // The empty view depends on the whole list, not on the selection, so a cart with nothing
        // checked still shows its rows.
        if (products.isEmpty()) {
            ll_empty.setVisibility(View.VISIBLE);
            lv_product.setVisibility(View.GONE);
            rl_top.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.GONE);
            lv_product.setVisibility(View.VISIBLE);
            rl_top.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Owns the cart's Product list. Row listeners change those same objects, and the activity then
     * rereads them through getDatas or getCheckedDatas.
     */
    class ProductAdapter extends BaseAdapter {

        private ArrayList<Product> products;

        public ProductAdapter() {
            products = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        /**
         * Returns the live list rather than a copy, so showResult sees check and count changes
         * immediately.
         */
        public ArrayList<Product> getDatas() {
            return products;
        }

        @Override
        public Product getItem(int i) {
            return products.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id; the items carry no stable id here.
            return i;
        }

        public void setData(ArrayList<Product> products) {
            this.products = products;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            try {
                // A new row is inflated on every call, ignoring convertView, so each row's
                // listeners capture only the product at this position.
                convertView = mInflater.inflate(R.layout.link_mro_2000_item, viewGroup, false);
                final ToggleButton tb_Checked = (ToggleButton) convertView.findViewById(R.id.tb_Checked);
                Button btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
                final TextView tv_product = (TextView) convertView.findViewById(R.id.tv_product);
                ImageView iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
                final TextView tv_Cnt = (TextView) convertView.findViewById(R.id.tv_Cnt);
                Button btn_Down = (Button) convertView.findViewById(R.id.btn_Down);
                Button btn_Up = (Button) convertView.findViewById(R.id.btn_Up);
                TextView tv_Price = (TextView) convertView.findViewById(R.id.tv_Price);
                Button btn_buy = (Button) convertView.findViewById(R.id.btn_buy);

                final Product product = products.get(i);
                tv_Price.setText(Convert.intToMoney(product.getCalVatPrice()));
                tv_product.setText(product.getProdName());
                tv_Cnt.setText(String.valueOf(product.getCnt()));
                tb_Checked.setChecked(product.isCheck());

                tv_Cnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Entries in the selectItem array are parsed with Integer.parseInt, so
                        // each one must be an integer string.
                        final List<String> items = Arrays.asList(getResources().getStringArray(R.array.selectItem));
                        final ListDialog dlg = new ListDialog(Link_MRO_2000.this, items, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // This i is the index of the chosen dialog entry, not the list
                                // position.
                                int cnt = Integer.parseInt(items.get(i));
                                product.setCnt(cnt);
                                notifyDataSetChanged();
                                showResult();
                            }
                        });
                        dlg.show();
                    }
                });

                tb_Checked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's toggle state is written into the model; the header toggle is
                        // left as it was.
                        product.setCheck(tb_Checked.isChecked());
                        showResult();
                    }
                });

                // 상품 상세
                iv_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent intent = new Intent(Link_MRO_2000.this, Link_MRO_Detail.class);
                        intent.putExtra("data", product);
                        startActivity(intent);
                    }
                });

                // 수량 줄이기
                btn_Down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Count changes stay local to the Product and are not sent to the server
                        // here. notifyDataSetChanged redraws the rows, then showResult recomputes
                        // the totals.
                        int cnt = product.getCnt() - 1;
                        product.setCnt(cnt);
                        notifyDataSetChanged();
                        showResult();
                    }
                });

                // 수량 높이기
                btn_Up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int cnt = product.getCnt() + 1;
                        product.setCnt(cnt);
                        notifyDataSetChanged();
                        showResult();
                    }
                });

                // 구매하기
                btn_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Orders this one product alone, whether or not it is checked.
                        ArrayList<Product> datas = new ArrayList<>();
                        datas.add(product);
                        Intent in = new Intent(Link_MRO_2000.this, Link_MRO_Order.class);
                        in.putParcelableArrayListExtra("datas", datas);
                        startActivity(in);
                    }
                });

                // 삭제하기
                btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Remembered so that btnDel sends a delete for this product only.
                        deleteProduct = product;
                        BizDlgAlert.AlertOkCancel(Link_MRO_2000.this, "삭제하시겠습니까?", "btnDel", "");
                    }
                });

                String fileUrl = product.getImageURL();
                String fileName = product.getImageName();
                // The cached image is looked up by its image name in the app's files folder on
                // external storage.
                String path = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/files/";
                File imgFile = new File(path + fileName);
                if (imgFile.exists()) {
                    final Bitmap myBitmap = ComUtil.getBitmapFromFile(path + fileName);
                    // setBackground only exists from API 16 on; older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < 16) {
                        iv_product.setBackgroundDrawable(new BitmapDrawable(getResources(), myBitmap));
                    } else {
                        iv_product.setBackground(new BitmapDrawable(getResources(), myBitmap));
                    }
                } else {
                    // When there is no local file, FileDownloader is given the image URL and this
                    // row's ImageView.
                    FileDownloader fileDownloader = new FileDownloader(Link_MRO_2000.this, iv_product);
                    fileDownloader.execute(fileUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If binding throws partway, the inflated row is still returned, possibly half-filled.
            return convertView;
        }

        public void clear() {
            // Empties the current list in place, so any reference from an earlier getDatas call is
            // emptied as well.
            products.clear();
            notifyDataSetChanged();
        }

        /**
         * Sets every row to the same state; callers run showResult afterwards to update the
         * totals.
         */
        public void setCheck(boolean check) {
            for (Product p : products) {
                p.setCheck(check);
            }
            notifyDataSetChanged();
        }

        public ArrayList<Product> getCheckedDatas() {
            // Builds a new list but holds the same Product objects, so changes made after ordering
            // still affect the cart rows.
            ArrayList<Product> ps = new ArrayList<Product>();
            for (Product p : products) {
                if (p.isCheck()) {
                    ps.add(p);
                }
            }
            return ps;
        }
    }


}
