/*
 * Shows one group-buy product received as a Parcelable "data" extra: category, name, detail text,
 * chosen count and price, an HTML body in a WebView, and a product image. onCreate must call
 * initLayout before showData, because showData writes into the views that initLayout looks up.
 * Count changes come from the down and up buttons or from a list dialog. Each one writes into the
 * shared product and then re-reads count and price from it. Buying sends the product to
 * Link_GroupBuy_Order, and onActivityResult routes OK results by request code.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.FileDownloader;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.ListDialog;
import com.dranodex.saltmobile.ui.link.Link_GroupBuy_1000.Product;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Link_GroupBuy_Detail extends GateViewActivity implements View.OnClickListener
{
    /**
     * Shared by showData, onClick and the dialog listener, and mutated in place as the count
     * changes.
     */
    private Product      product;
    private ImageView    iv_product;
    private TextView     tv_categoryTitle;
    private TextView     tv_product;
    private TextView     tv_productDetail;
    private WebView      wv_content;
    private Button       btn_buy;
    private TextView     tv_Cnt;
    private TextView     tv_Price;

    private String mStrCallerMethod;
    
    /**
     * These are the request codes that onActivityResult compares against.
     */
    private final int REQ_LOGIN_BASKET = 0;
    private final int REQ_LOGIN_BUY    = 1;
    
    /**
     * REQ_LOGIN reuses 0 and REQ_SBIZ reuses 1, so their results take the basket and buy branches
     * respectively.
     */
    private final int REQ_LOGIN   = 0;
    private final int REQ_SBIZ      = 1;
    
    private final int REQ_UPDATEUSERINFO = 10;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        try
        {
            setContentView(R.layout.link_group_buy_detail);
            
            initLayout();
            
            Intent rIntent = getIntent();
            if(rIntent != null)
            {
                // Without the extra, product is null and showData throws on its first access; that
                // is caught below.
                product = rIntent.getParcelableExtra("data");
                showData();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void initLayout()
    {
        iv_product = (ImageView)findViewById(R.id.iv_product);
        tv_categoryTitle = (TextView)findViewById(R.id.tv_categoryTitle);
        tv_product = (TextView)findViewById(R.id.tv_product);
        tv_productDetail = (TextView)findViewById(R.id.tv_productDetail);
        tv_Cnt = (TextView)findViewById(R.id.tv_Cnt);
        tv_Price = (TextView)findViewById(R.id.tv_Price);
        wv_content = (WebView)findViewById(R.id.wv_content);
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.getSettings().setDefaultTextEncodingName("UTF-8");
        // Passing true also clears cached files on disk, not only in memory.
        wv_content.clearCache(true);
        wv_content.setWebChromeClient(new WebChromeClient());
        wv_content.getSettings().setBuiltInZoomControls(true);
        wv_content.setVerticalScrollBarEnabled(false);
        btn_buy = (Button)findViewById(R.id.btn_buy);
    }

    private void showData()
    {
        // A max count of zero or below disables buying and relabels the button, but the rest of
        // the product is still shown.
        if(product.getMaxCnt() <= 0)
        {
            btn_buy.setEnabled(false);
            btn_buy.setText("재고부족");
        }
        tv_categoryTitle.setText(product.getCategotyName());
        tv_product.setText(product.getProdName());
        tv_productDetail.setText(product.getProdDetail());
        tv_Cnt.setText(String.valueOf(product.getCnt()));
        // The price label comes from product, so it is refreshed after every count change.
        tv_Price.setText(Convert.intToMoney(product.getCalVatPrice()));
        
        // The WebView stays empty when the product has no content.
        if(product.getContent() != null)
        {
            // The content is inserted into a pre block so its line breaks are kept, and pre-wrap
            // wraps long lines.
            String html =
                    "<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//EN http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd>"
                            + "<html xmlns=http://www.w3.org/1999/xhtml>"
                            + "<head><title> 공지사항 </title>"
                            + "<meta name=viewport content=width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no, target-densitydpi=medium-dpi />"
                            + "<meta http-equiv=Content-Type content=text/html; charset=utf-8 />"
                            + "<style type=text/css>"
                            + "body {word-spacing:-5px; letter-spacing:0px; margin: 0px 0px 0px 0px; font-size: 16px} "
                            + "* {margin: 0;padding: 0;}"
                            + ".bk_img {position: absolute;left: 0; top: 0;z-index: -1;background-size: cover;}"
                            + ".bk_img img {min-height: 100%;min-width: 1024px;width: 100%;height: auto;position: fixed;top: 0;left: 0;z-index:-100;}"
                            + ".noticeWrap h1 {font-size: 16px;padding: 15px 10px 10px;background-color: #e5f3ff;border-bottom: 1px solid #bfdbf5; }"
                            + ".noticeWrap .content {padding: 10px;}"
                            + ".noticeWrap .content img {width: 100%;}"
                            + "</style></head>" + "<body style=\"background-color: #ffffff\">"
                            + "<pre style=\"word-wrap: break-word; white-space: pre-wrap;\">" + product.getContent()
                            + "</pre>" + "</body></html>";

            // The HTML is loaded one of three ways, depending on API level.
            if (Build.VERSION.SDK_INT >= 16)
            {
                try
                {
                    String mimeType = "text/html; charset=UTF-8";
                    // URLEncoder writes spaces as '+', which loadData would show literally, so '+'
                    // is turned into %20. For example, "a b" becomes "a+b" and then "a%20b". A
                    // null encoding tells loadData the data is percent-encoded, not base64.
                    html = URLEncoder.encode(html, "utf-8").replaceAll("\\+", "%20");
                    wv_content.loadData(html, mimeType, null);
                }
                catch (UnsupportedEncodingException e)
                {
                    Log.e("webview", "", e);
                }
            }
            else if (Build.VERSION.SDK_INT <= 10)
            {
                // On API 10 and below, the raw HTML goes through loadDataWithBaseURL with an empty
                // base URL.
                wv_content.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            }
            else
            {
                // On API 11 to 15, the raw, unencoded HTML is passed to loadData.
                wv_content.loadData(html, "text/html", "UTF-8");
            }
        }
        
        try
        {
            String url = product.getImageURL();
            String filePath = product.getImageName();
            // The cached image path is the external storage root plus
            // /Android/data/<package>/files/ plus the product's image name.
            String dirPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/files/";

            File fl = new File(dirPath + filePath);
            if(fl.exists())
            {
                Bitmap bit = ComUtil.getBitmapFromFile(dirPath + filePath);
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if(Build.VERSION.SDK_INT < 16)
                    iv_product.setBackgroundDrawable(new BitmapDrawable(getResources(),bit));
                else
                    iv_product.setBackground(new BitmapDrawable(getResources(),bit));
            }
            else
            {
                // 저장된 이미지가 없으면 내려받아 표시
                if(url == null) return;
                // When no cached file exists and a URL is present, the URL goes to FileDownloader
                // along with the image view.
                FileDownloader fileDown = new FileDownloader(this, iv_product);
                fileDown.execute(url);   
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_Down :
			// Decrements the count, then refreshes both labels from product so they match its
			// state.
			product.setCnt(product.getCnt()-1);
			tv_Cnt.setText(String.valueOf(product.getCnt()));
	        tv_Price.setText(Convert.intToMoney(product.getCalVatPrice()));
			break;
		case R.id.btn_Up :
			// Increments the count, then refreshes both labels the same way.
			product.setCnt(product.getCnt()+1);
			tv_Cnt.setText(String.valueOf(product.getCnt()));
            tv_Price.setText(Convert.intToMoney(product.getCalVatPrice()));
			break;
			
        case R.id.btn_buy :
            // A zero count blocks the purchase with an alert.
            if (product.getCnt() == 0)
            {
                BizDlgAlert.Alert(this, "상품 갯수를 선택해 주세요.");
                return;
            }
            else
            {
                // The order screen reads an ArrayList under "datas", so the single product is
                // wrapped in a one-item list.
                ArrayList<Product> datas = new ArrayList<Product>();
                datas.add(product);
                Intent intent = new Intent(this, Link_GroupBuy_Order.class);
                intent.putParcelableArrayListExtra("datas", datas);
                startActivity(intent);
            }
            break;
            
		case R.id.tv_Cnt :
            // Choices come from the selectItem string array, and every entry must parse as an
            // integer for the listener below.
            final List<String> items = Arrays.asList(getResources().getStringArray(R.array.selectItem));
            ListDialog dlg = new ListDialog(this, items, new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int idx, long arg3)
                {
                    // The tapped entry's text becomes the new count. For example, choosing "3"
                    // sets the count to 3 and recomputes the price label.
                    product.setCnt(Integer.parseInt(items.get(idx)));
                    tv_Cnt.setText(String.valueOf(product.getCnt()));
                    tv_Price.setText(Convert.intToMoney(product.getCalVatPrice()));
                }
            });
            dlg.show();
            break;
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK)
            return;
        
        try
        {
            switch (requestCode)
            {
                case REQ_LOGIN_BASKET:
                    // A login-for-basket result forwards its "trancd" extra to msgTrSend.
                    msgTrSend(data.getStringExtra("trancd"));
                    break;
                case REQ_LOGIN_BUY:
                    // A login-for-buy result reuses the returned intent, retargeted to the order
                    // screen, so its extras carry over.
                    data.setClass(this, Link_GroupBuy_Order.class);
                    startActivity(data);
                    break;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }
}
