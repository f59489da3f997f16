/*
 * Shows one product passed in as the "data" extra and lets the user change its quantity, add it to
 * the cart or move on to ordering. onCreate builds the views, reads the product and calls
 * showData, which fills the text fields. showData also renders the product content as escaped HTML
 * in the WebView and loads the product image from a local file or a download. onClick changes the
 * shared product's count and recomputes the price. The cart button either sends SALT_CART_002
 * through ComTran or, when logged out, opens the login screen, and the code is resent when login
 * returns OK. The buy button hands the product to Link_MRO_Order.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Link_MRO_Detail extends GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Set once in onCreate and then changed in place by the quantity controls. The same object is
     * the one sent to the cart request and to the order screen, so they always see the current
     * count.
     */
    private Link_MRO_1000.Product product;

    private WebView wv_content;
    private ImageView iv_product;
    private TextView tv_categoryTitle, tv_product, tv_productDetail, tv_Cnt, tv_Price;

    /**
     * Created in onCreate with this activity; msgTrSend passes the cart form to it.
     */
    private ComTran mComTran;

    private String mStrCallerMethod;

    /**
     * REQ_LOGIN_BASKET and REQ_LOGIN are both 0, so a login started from the cart button comes
     * back through the REQ_LOGIN case of onActivityResult.
     */
    private final int REQ_LOGIN_BASKET  = 0;
    private final int REQ_LOGIN_BUY  = 1;
    private final int REQ_LOGIN = 0;
    private final int REQ_SBIZ = 1;
    private final int REQ_UPDATEUSERINFO = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is only printed, so the screen can stay partly filled.
        try {
            setContentView(R.layout.link_mro_detail);
            mComTran = new ComTran(this);
            initLayout();

            Intent intent = getIntent();
            if (intent != null) {
                // If the extra is missing, product is null and showData throws on its first line;
                // the catch below absorbs that.
                product = (Link_MRO_1000.Product) intent.getParcelableExtra("data");
                showData();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    private void initLayout(){
        iv_product = (ImageView) findViewById(R.id.iv_product);
        tv_categoryTitle = (TextView) findViewById(R.id.tv_categoryTitle);
        tv_product = (TextView) findViewById(R.id.tv_product);
        tv_productDetail = (TextView) findViewById(R.id.tv_productDetail);
        tv_Cnt = (TextView) findViewById(R.id.tv_Cnt);
        tv_Price = (TextView) findViewById(R.id.tv_Price);
        wv_content = (WebView) findViewById(R.id.wv_content);
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.getSettings().setDefaultTextEncodingName("UTF-8");
        // The cache is cleared before any content is loaded, so earlier WebView content is not
        // reused.
        wv_content.clearCache(true);
        wv_content.setWebChromeClient(new WebChromeClient());
        wv_content.getSettings().setBuiltInZoomControls(true);
        wv_content.setVerticalScrollBarEnabled(false);
    }


    /**
     * The count and price views take their values from the product, and onClick refreshes them the
     * same way after each quantity change.
     */
    private void showData(){
        tv_categoryTitle.setText(product.getCategotyName());
        tv_product.setText(product.getProdName());
        tv_productDetail.setText(product.getProdDetail());
        tv_Cnt.setText(String.valueOf(product.getCnt()));
        tv_Price.setText(Convert.intToMoney(product.getCalVatPrice()));

        String contentHtml = "<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//EN http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd>";
        contentHtml += "<html xmlns=http://www.w3.org/1999/xhtml><head>";
        contentHtml += "<title> 공지사항 </title>";
        contentHtml += "<meta name=viewport content=width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no, target-densitydpi=medium-dpi />";
        contentHtml += "<meta http-equiv=Content-Type content=text/html; charset=utf-8 />";
        contentHtml += "<style type=text/css>";
        contentHtml += "body {word-spacing:-5px; letter-spacing:0px; margin: 0px 0px 0px 0px; font-size: 16px}";
        contentHtml += " * {margin: 0;padding: 0;}.bk_img {position: absolute;left: 0; top: 0;z-index: -1;background-size: cover;}.bk_img img {min-height: 100%;min-width: 1024px;width: 100%;height: auto;position: fixed;top: 0;left: 0;z-index:-100;}";
        contentHtml += ".noticeWrap h1 {font-size: 16px;padding: 15px 10px 10px;background-color: #e5f3ff;border-bottom: 1px solid #bfdbf5; }.noticeWrap .content {padding: 10px;}.noticeWrap .content img {width: 100%;}";
        contentHtml += "</style></head>";
        contentHtml += "<body style=\"background-color: #" + "ffffff" + "\">";
        // The content is HTML-escaped so product text shows literally inside the pre block;
        // String.valueOf turns a null content into the text "null".
        contentHtml += "<pre style=\"word-wrap: break-word; white-space: pre-wrap;\">" + TextUtils.htmlEncode(String.valueOf(product.getContent())) + "</pre>";
        contentHtml += "</body>";
        contentHtml += "</html>";

        // On API 16 and later the whole page is percent-encoded before loadData. URLEncoder writes
        // spaces as '+', so each '+' is replaced with %20; for example "a b" becomes "a+b" and
        // then "a%20b".
        if(Build.VERSION.SDK_INT >= 16) {
            try {
                wv_content.loadData(URLEncoder.encode(contentHtml, "utf-8").replaceAll("\\+", "%20"), "text/html; charset=UTF-8", null);

            } catch (UnsupportedEncodingException e) {
                Log.e("webview", "", e);
            }
        }
        else {
            // API 10 and below use loadDataWithBaseURL with an empty base, and API 11 to 15 pass
            // the raw HTML to loadData.
            if(Build.VERSION.SDK_INT <= 10)
                wv_content.loadDataWithBaseURL("",contentHtml, "text/html", "UTF-8","");
            else
                wv_content.loadData(contentHtml, "text/html", "UTF-8");
        }


        try {
            String url = product.getImageURL();
            final String fileName = product.getImageName();
            // Images are looked up under the app's folder on external storage, keyed by the
            // product's image name.
            final String filePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/files/";
            final File file = new File(filePath + fileName);
            // An existing file is decoded and used directly. Otherwise FileDownloader gets the
            // ImageView and the image URL so it can fill the view itself.
            if(file.exists()) {
                // Use the cached image if it was already downloaded
                Bitmap image = ComUtil.getBitmapFromFile(filePath + fileName);
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if(Build.VERSION.SDK_INT < 16)
                    iv_product.setBackgroundDrawable(new BitmapDrawable(getResources(), image));
                else
                    iv_product.setBackground(new BitmapDrawable(getResources(), image));

            }else {
                FileDownloader task = new FileDownloader(this, iv_product);
                task.execute(new String[]{url});
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_Up:
                // The count is raised by one, and then the count and the VAT price, which is read
                // again after the change, are redrawn.
                product.setCnt(product.getCnt()+1);
                tv_Cnt.setText(String.valueOf(product.getCnt()));
                tv_Price.setText(Convert.intToMoney(product.getCalVatPrice()));
                break;
            case R.id.btn_Down:
                // Same refresh as btn_Up, with the count lowered by one.
                product.setCnt(product.getCnt()-1);
                tv_Cnt.setText(String.valueOf(product.getCnt()));
                tv_Price.setText(Convert.intToMoney(product.getCalVatPrice()));
                break;
            case R.id.tv_Cnt:
                // Each entry of R.array.selectItem must be an integer string, because the chosen
                // entry goes through Integer.parseInt inside the listener, where nothing catches
                // the exception.
                final List<String> countItems = Arrays.asList(getResources().getStringArray(R.array.selectItem) );
                final ListDialog listDialog = new ListDialog(Link_MRO_Detail.this, countItems, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                        int count = Integer.parseInt(countItems.get(position));
                        product.setCnt(count);
                        tv_Cnt.setText(String.valueOf(product.getCnt()));
                        tv_Price.setText(Convert.intToMoney(product.getCalVatPrice()));
                    }
                });
                listDialog.show();
                break;
            case R.id.btn_basket :
                // The inherited login flag counts as logged in only when it equals "Y".
                if ("Y".equals(mMemoryPreference.getIsLogin())){
                    msgTrSend("SALT_CART_002");
                } else {
                    Intent loginIntent = new Intent(Link_MRO_Detail.this, Login_0101.class);
                    // The transaction code rides on the login intent, and onActivityResult reads
                    // it back from the result data to resend it.
                    loginIntent.putExtra("trancd", "SALT_CART_002");
                    startActivityForResult(loginIntent,REQ_LOGIN_BASKET);
                }
                break;
            case R.id.btn_buy :
                // The order screen expects a list, so the single product is wrapped in a
                // one-element list under "datas".
                ArrayList products = new ArrayList();
                products.add(product);

                Intent intent = new Intent(Link_MRO_Detail.this, Link_MRO_Order.class);
                intent.putParcelableArrayListExtra("datas", products);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_LOGIN:
                try {
                    // Resends whatever code the login screen returned in "trancd", which is
                    // SALT_CART_002 when the login was started by the cart button.
                    msgTrSend(data.getStringExtra("trancd"));
                }catch(Exception e){
                    e.printStackTrace();
                }
                return;

            case REQ_SBIZ:
                try {
                    // The returned intent, extras included, is redirected to the order screen and
                    // started as is.
                    data.setClass(this, Link_MRO_Order.class);
                    startActivity(data);
                }catch(Exception e){
                    e.printStackTrace();
                }
                return;
        }
    }

    /**
     * Only SALT_CART_002 builds and sends a form; any other code sends nothing and still returns
     * true. False is returned only when building or sending throws.
     */
    @Override
    public Boolean msgTrSend(String msgCode) {

        try {
            HashMap<String, Object> formData = null;
            if ("SALT_CART_002".equals(msgCode)) { //장바구니 등록
                formData = new HashMap<String, Object>();
                formData.put("PROD_CODE", product.getProdCode());
                formData.put("PKG_CODE", product.getPkgCode());
                // QRY carries the current quantity, including any change made with the buttons or
                // the dialog.
                formData.put("QRY", product.getCnt());
                formData.put("SERVICE_CODE", product.getServiceCode());
                formData.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
                mComTran.msgTrSend(msgCode, formData);
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrError(String msgCode, Object data) throws Exception {

    }

    @Override
    public void msgTrRecv(String msgCode, Object data) {
        try {
            // Shows a short toast confirming that the item was added to the cart.
            if("SALT_CART_002".equals(msgCode)){
                Toast.makeText(Link_MRO_Detail.this, "장바구니 등록 완료되었습니다.", Toast.LENGTH_SHORT).show();

            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void msgTrNotFound(String msgCode, Object data) {

    }
}
