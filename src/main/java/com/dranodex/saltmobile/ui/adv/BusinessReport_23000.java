/*
 * Lists the merchant's shops and opens a chosen shop's commercial-area analysis report in an
 * embedded WebView. On creation the screen sends SALT_BCSHOP_002 keyed by the stored company
 * number, and msgTrRecv turns the returned array into list rows through TransAdapter. Tapping a
 * row copies that row's MCHTNO and TAXNO into fields and sends SALT_CARD_MARKETING_005. That reply
 * yields a HASH_ID that either shows a notice or loads the report page. While the page is showing,
 * the list container is hidden, and back press restores the list before it leaves the screen.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ZLog;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessReport_23000 extends GateViewActivity implements BizInterface {

    private TextView tv_date;
    private ListView list;
    private ComTran mComTran;
    /**
     * Created only when the SALT_BCSHOP_002 reply arrives, so rows exist to be tapped only after
     * it is set.
     */
    private TransAdapter transAdapter;

    private WebView webView;
    private LinearLayout ll_content;
    /**
     * Set by the row click and read by msgTrSend as SUBJ_NO and BUZ_NO, so they must be assigned
     * before SALT_CARD_MARKETING_005 is sent.
     */
    private String mchtno, taxno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_report_23000);

        initLayout();

        // Built before the first request because msgTrSend uses it straight away.
        mComTran = new ComTran(this);
        msgTrSend("SALT_BCSHOP_002"); //목록 조회

    }

    private void initLayout() {
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                JSONObject obj = transAdapter.getItem(position);

                // If either key is missing, getString throws, the request is not sent, and the
                // fields keep their earlier values.
                try {
                    mchtno = obj.getString("MCHTNO");
                    taxno = obj.getString("TAXNO");
                    msgTrSend("SALT_CARD_MARKETING_005");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        webView = (WebView) findViewById(R.id.wv_Main);
        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode, together with the initial scale of 1 set below, shows
        // the page zoomed out to its full width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //스크롤바 없애기
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);

        // Cached pages and history are dropped each time the screen is built, so a report is
        // fetched afresh.
        webView.clearCache(true);
        webView.clearHistory();

        webView.setInitialScale(1);

        tv_date = (TextView) findViewById(R.id.tv_date);
        Calendar mCal = Calendar.getInstance();
        int month = mCal.get(Calendar.MONTH) + 1;
        // On or before the 20th the newest report is two months back, after it one month back;
        // adding 12 wraps across the year, e.g. on 10 January 1 - 2 = -1 becomes 11, and on 25
        // January 1 - 1 = 0 becomes 12.
        if (mCal.get(Calendar.DAY_OF_MONTH) <= 20) {
            month = month - 2;
            if (month <= 0) month += 12;
            tv_date.setText("현재 조회 가능 리포트 : " + month + "월\n(매월 20일에 업데이트 예정)");
        } else {
            month = month - 1;
            if (month <= 0) month += 12;
            tv_date.setText("현재 조회 가능 리포트 : " + month + "월\n(매월 20일에 업데이트 예정)");
        }

    }

    @Override
    public Boolean msgTrSend(String tranCd) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        try {
            // A null company number makes trim throw, and the catch turns that into a false result
            // without sending.
            if ("SALT_BCSHOP_002".equals(tranCd)) {
                ZLog.e("compNo : " + MemoryPreferenceDelegator.getInstance().getCompNo());
                param.put("TAXNO", MemoryPreferenceDelegator.getInstance().getCompNo().trim());
                mComTran.msgTrSend(tranCd, param, false);
                ZLog.e("send!!!");
            } else if ("SALT_CARD_MARKETING_005".equals(tranCd)) {
                // Uses the row values stored by the click listener.
                param.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2().trim());
                param.put("SUBJ_NO", mchtno);
                param.put("BUZ_NO", taxno);
                mComTran.msgTrSend(tranCd, param, false);
            }
        } catch (Exception e) {
            ZLog.e("Exception!!" + e.toString());
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String tranCd, Object obj) {

        try {

            if ("SALT_BCSHOP_002".equals(tranCd)) {
                ZLog.e("SALT_BCSHOP_002 obj : " + obj);
                // The shop list reply must be a JSONArray; each element becomes one row.
                JSONArray jsonArr = (JSONArray) obj;
                transAdapter = new TransAdapter(this, jsonArr);
                list.setAdapter(transAdapter);
            } else if ("SALT_CARD_MARKETING_005".equals(tranCd)) {
                String resData = "";
                ZLog.e("SALT_CARD_MARKETING_005 obj : " + obj);
                // The reply nests a JSON string under reqdata, which is parsed again to reach the
                // resData object, e.g. {"reqdata":"{\"resData\":{\"HASH_ID\":\"ab12\"}}"} yields
                // ab12.
                JSONObject jsonParse = (JSONObject) obj;
                resData = jsonParse.getString("reqdata");

                JSONObject jsonReq = new JSONObject(resData);
                JSONObject jsonRes = (JSONObject) jsonReq.get("resData");
                String hashId = jsonRes.getString("HASH_ID");
                // An empty HASH_ID means no report is ready, so a notice is shown and the list
                // stays visible; any other value becomes the HC query parameter of the report
                // address.
                if(hashId.equals("")){
                    BizDlgAlert.Alert(BusinessReport_23000.this, "(안내) 상권분석 보고서 준비 중\n빠른 시간내에 서비스를 이용할 수 있도록 준비하겠습니다.");
                }else{
                    String url = "http://m2.bccard.com/app/merapp/mmap.do?HC="+hashId;
                    webView.loadUrl(url);
                    // onBackPressed checks this hidden state to decide whether back returns to the
                    // list.
                    ll_content.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void cancel() {
        finish();
    }


    @Override
    public void msgTrError(String reqCode, Object obj) throws Exception {
        ZLog.e("msgTrError  tranCd : " + reqCode + obj + " + obj)");
        // Any transaction error shows a no-results alert; the last argument matches the name of
        // the public cancel() method above.
        BizDlgAlert.Alert(BusinessReport_23000.this, "알림", "조회 결과가 없습니다.", "cancel");
    }

    @Override
    public void msgTrNotFound(String reqCode, Object obj) {
        ZLog.e("msgTrNotFound  tranCd : " + reqCode + obj + " + obj)");
    }

    /**
     * Keeps the reply array itself, without copying it, and shows MCHT_NAME, MCHTNO and MCHT_ADDR
     * for each element.
     */
    class TransAdapter extends BaseAdapter {

        private JSONArray jsonArray;

        public TransAdapter(Context context, JSONArray arrayList) {
            jsonArray = arrayList;
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public JSONObject getItem(int position) {
            try {
                return (JSONObject) jsonArray.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {

            TransferItemViewHolder viewHolder;

            try {

                // A recycled row already carries its holder in its tag, so findViewById runs only
                // for newly inflated rows.
                if (v != null) {
                    viewHolder = (TransferItemViewHolder) v.getTag();
                } else {
                    v = mInflater.inflate(R.layout.business_report_23000_item, parent, false);
                    viewHolder = new TransferItemViewHolder();
                    viewHolder.tv_Mcht_Name = (TextView) v.findViewById(R.id.tv_Mcht_Name);
                    viewHolder.tv_mchtNo = (TextView) v.findViewById(R.id.tv_MchtNo);
                    viewHolder.tv_Mcht_Addr = (TextView) v.findViewById(R.id.tv_Mcht_Addr);
                    v.setTag(viewHolder);
                }

                JSONObject obj = getItem(position);
                // Appends " | " after the name; a missing key throws, is caught below, and the row
                // view is still returned.
                viewHolder.tv_Mcht_Name.setText(obj.get("MCHT_NAME") + " | ");
                viewHolder.tv_mchtNo.setText((String) obj.get("MCHTNO"));
                viewHolder.tv_Mcht_Addr.setText((String) obj.get("MCHT_ADDR"));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }

        class TransferItemViewHolder {

            TextView tv_Mcht_Name;
            TextView tv_mchtNo;
            TextView tv_Mcht_Addr;
        }

    }


    @Override
    public void onBackPressed() {

        // GONE here means a report page is open, so back only swaps the views back instead of
        // closing the screen.
        if (ll_content.getVisibility() == View.GONE) {
            ll_content.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }


}
