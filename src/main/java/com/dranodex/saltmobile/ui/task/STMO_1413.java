/*
 * Shows a user's SMS service subscription and its request history, both fetched through the same
 * gate code as a two-step chain of requests. onCreate sends the first request with mReqTabIdx 0.
 * When that reply arrives, msgTrRecv fills the summary panel from the first record, sets
 * mReqTabIdx to 1 and asks for history page by page. mReqTabIdx therefore decides both which
 * parameters msgTrSend builds and how msgTrRecv reads the reply. History rows build up in
 * mTransArrayList and are shown through TransAdapter, with a footer that loads the next page and
 * restores the scroll position.
 */
package com.dranodex.saltmobile.ui.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 문자신청정보 / 신청이력 화면
 *
 * Tab1: 문자신청정보
 * Tab2: 신청이력
 */
public class STMO_1413 extends GateViewActivity implements View.OnClickListener, BizInterface {
    /**
     * Carries every request made by msgTrSend.
     */
    private ComTran mComTran;

    private ImageView mIv_Tab1, mIv_Tab2;
    private LinearLayout lLContents1, lLContents2;

    private ListView mLvResult;
    private TransAdapter mTransAdapter = null;
    /**
     * Holds history rows from every page loaded so far; nothing in this class clears it, so each
     * new page is appended after the earlier ones.
     */
    private ArrayList<STMO_1414_ITEM> mTransArrayList;
    /**
     * Footer row that loads the next history page; it is attached to the list only while a reply
     * reports further pages.
     */
    private LinearLayout mLlMore;
    /**
     * Position and pixel offset of the first visible row, saved when the footer is tapped and
     * reapplied after the adapter is replaced; both start at 0 so the first page shows from the
     * top.
     */
    private int mPosition;
    private int mScrollY;

    /**
     * Page index sent as CURRPAGE for history requests, starting at 0 and advancing only when a
     * reply reports more pages.
     */
    private int mPageIdx = 0;
    /**
     * Tracks which request is in flight, not which tab is shown: msgTrSend and msgTrRecv both
     * branch on it, and msgTrRecv moves it from 0 to 1 after the summary reply.
     */
    private int mReqTabIdx = 0;	// 0: 문자신청정보, 1: 신청이력
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.stmo_1413_renew);

            // 초기화
            mReqTabIdx = 0;

            mComTran = new ComTran(this);
            mIv_Tab1 = findViewById(R.id.iv_tab1);
            mIv_Tab2 = findViewById(R.id.iv_tab2);
            lLContents1 = findViewById(R.id.ll_Tab1Container);
            lLContents2 = findViewById(R.id.ll_Tab2Container);

            final Button btn_Ok	= findViewById(R.id.btn_Ok);

            // Tab2: 신청이력
            mInflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            mLvResult = findViewById(R.id.listTrans);
            // The footer is inflated once and reused; it is not added to the list until a reply
            // shows further pages.
            mLlMore = (LinearLayout)	View.inflate(this,  R.layout.stmo_1218_list_footer, null);
            mPageIdx = 0;
            mTransArrayList = new ArrayList<>();
            mLlMore.setVisibility(View.GONE);
            mPosition	= 0;
            mScrollY	= 0;

            // The summary panel starts visible, and selectTab is not called here, so the tab
            // images keep whatever the layout sets.
            lLContents1.setVisibility(View.VISIBLE);
            lLContents2.setVisibility(View.GONE);

            btn_Ok.setOnClickListener(this);

            // Starts the chain with the summary request; the history request is sent only from
            // msgTrRecv once the summary reply comes back.
            msgTrSend("SALT_SALESDEPOSIT_004");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        // The OK button closes the screen and the two tab images switch panels; clicks from any
        // other view are ignored.
        switch (v.getId()) {
            case R.id.btn_Ok:
                finish();
                break;

            case R.id.iv_tab1:
                selectTab(0);
                break;

            case R.id.iv_tab2:
                selectTab(1);
                break;
        }
    }

    /**
     * selectTab
     *
     * @param idx
     */
    private void selectTab(int idx){
        // Resetting both images and hiding both panels first means exactly one panel is visible
        // for index 0 or 1; any other index leaves both hidden.
        try {
            // 초기화
            mIv_Tab1.setImageResource(R.drawable.sms_tab01_normal);
            mIv_Tab2.setImageResource(R.drawable.sms_tab02_normal);

            lLContents1.setVisibility(View.GONE);
            lLContents2.setVisibility(View.GONE);

            switch (idx) {
                case 0:
                    mIv_Tab1.setImageResource(R.drawable.sms_tab01_select);
                    lLContents1.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    mIv_Tab2.setImageResource(R.drawable.sms_tab02_select);
                    lLContents2.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * msgTrSend
     */
    @Override
    public Boolean msgTrSend(String gateCode) {

        try {
            // A request with any other gate code sends nothing but still returns true.
            if ("SALT_SALESDEPOSIT_004".equals(gateCode)) {
                HashMap<String, Object> req = new HashMap<>();

                String userId = mMemoryPreference.getUserId_2();

                switch(mReqTabIdx) {
                    case 0:
                        // 문자신청정보
                        req.put("USER_ID", userId);
                        // The summary request always asks for page 0 with ten records, since only
                        // the first record of the reply is read.
                        req.put("SZ", "10");
                        req.put("CURRPAGE", "0");
                        mComTran.msgTrSend(gateCode, req);
                        break;

                    case 1:
                        // 신청이력
                        req.put("USER_ID", userId);
                        req.put("SZ", "10");
                        // The history request pages by mPageIdx, e.g. after two replies that
                        // reported more pages it sends CURRPAGE 2.
                        req.put("CURRPAGE", String.valueOf(mPageIdx));
                        mComTran.msgTrSend(gateCode, req);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // False is returned only when building or sending the request throws.
            return false;
        }
        return true;
    }


    /**
     * msgTrRecv
     */
    @Override
    public void msgTrRecv(String gateCode, Object data) {

        try {
            if ("SALT_SALESDEPOSIT_004".equals(gateCode)) {

                switch(mReqTabIdx) {
                    // The empty JSON object "{}" is the reply for success with no data; any other
                    // reply is cast to a JSONObject that must hold a sedalist array.
                    case 0:
                        // 문자신청정보
                        if ("{}".equals(data.toString())) {
                            // 성공이지만 조회된 데이터 없음
                            // 조회된 내역이 없습니다.
                            new AlertDialog.Builder(this)
                                    .setTitle("알림")
                                    .setMessage(getResources().getString(R.string.stmo_1413_nodata_confirm))
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        // Confirming closes the screen; by then the history
                                        // request below has already been sent, because show() does
                                        // not block.
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).create().show();

                        } else {
                            // 데이터 있음
                            // 내용 set - 문자신청정보
                            final LinearLayout ll_Content = findViewById(R.id.ll_Content);
                            ll_Content.setVisibility(View.VISIBLE);

                            TextView tv_desc = findViewById(R.id.tv_Desc);
                            TextView tv_ServiceNm = findViewById(R.id.tv_ServiceNm);
                            TextView tv_PkgNm = findViewById(R.id.tv_PkgNm);
                            TextView tv_Amt = findViewById(R.id.tv_Amt);

                            String serviceNm = "";
                            // Only the first record of sedalist is used. With an empty array,
                            // getJSONObject throws and the catch skips the rest, including the
                            // switch to the history request.
                            JSONArray jArr_sedalist = ((JSONObject) data).getJSONArray("sedalist");
                            JSONObject jItem_0 = jArr_sedalist.getJSONObject(0);

                            // 구분
                            String smsGbn = ComUtil.getJsonStrValue(jItem_0, "SMS_GBN");

                            // SMS_GBN is first mapped to an index and then to a label; an
                            // unrecognised code leaves itemIndex at -1 and the service name empty.
                            int itemIndex = -1;
                            switch(smsGbn) {
                                case "01":
                                    itemIndex = 0;
                                    break;
                                case "02":
                                    itemIndex = 1;
                                    break;
                                case "03":
                                    itemIndex = 2;
                                    break;
                            }

                            switch(itemIndex) {
                                case 0:
                                    serviceNm = "매출 알림";
                                    break;
                                case 1:
                                    serviceNm = "입금예정 알림";
                                    break;
                                case 2:
                                    serviceNm = "매출/입금예정 알림";
                                    break;
                            }

                            // 내용1
                            String strDesc =
                                    "<font color='#5a5a5a'>" + "고객님께서는" + " " + "</font>"
                                            + "<font color='#f44336'>"
                                            + Convert.ComDate.formatKorDay(ComUtil.getJsonStrValue(jItem_0, "RECEIVE_DATE")) + " "
                                            + Convert.formatTelNum(ComUtil.getJsonStrValue(jItem_0, "BUYERTEL")) + "로 "
                                            + "아래 서비스를 신청" + "</font>"
                                            + "<font color='#5a5a5a'>" + "하셨습니다." + "</font>";
                            // Wraps the formatted receive date and phone number in a red HTML font
                            // span between grey spans, then renders it with Html.fromHtml.
                            tv_desc.setText(Html.fromHtml(strDesc));

                            // 상품구분
                            tv_ServiceNm.setText(serviceNm);

                            // 상품명
                            if ( jItem_0.has("PKG_MEMO") ) {
                                // PKG_MEMO and VAT_PRICE are optional; when a key is absent, its
                                // text view keeps the text the layout set.
                                tv_PkgNm.setText(jItem_0.getString("PKG_MEMO"));
                            }

                            // 월 비용
                            if ( jItem_0.has("VAT_PRICE") ) {
                                // VAT_PRICE goes through the amount formatter and gets the won
                                // unit appended.
                                tv_Amt.setText(Convert.strAmount.format(jItem_0.getString("VAT_PRICE")) + "원");
                            }

                        }

                        // Setting 1 before sending makes msgTrSend build a history request and
                        // sends its reply to the branch below. This runs whether or not the
                        // summary had data.
                        mReqTabIdx = 1;
                        msgTrSend("SALT_SALESDEPOSIT_004");
                        break;

                    case 1:
                        // 신청이력
                        final TextView tv_NoData = findViewById(R.id.tv_NoData);
                        // An empty reply shows the no-data text but leaves rows and the footer
                        // from earlier pages in place.
                        if ("{}".equals(data.toString())) {
                            // 데이터 없음
                            tv_NoData.setVisibility(View.VISIBLE);

                        } else {
                            tv_NoData.setVisibility(View.GONE);

                            // After the loop these hold the page numbers from the last record in
                            // the reply; with an empty array both stay 0, so the footer is
                            // removed.
                            int nCurPage = 0;
                            int nTotPage = 0;

                            JSONArray jArr_depositlist = ((JSONObject) data).getJSONArray("sedalist");
                            for (int i = 0; i < jArr_depositlist.length(); i++) {
                                JSONObject jItem = jArr_depositlist.getJSONObject(i);

                                STMO_1414_ITEM item = new STMO_1414_ITEM();
                                // The id is unique across pages while each page has at most ten
                                // rows, e.g. page 2, row 3 gets id 23.
                                item.setId(mPageIdx * 10 + i);

                                String serviceNm = "";
                                String smsGbn = ComUtil.getJsonStrValue(jItem, "SMS_GBN");
                                // Same SMS_GBN labels as the summary; an unknown code gives an
                                // empty label.
                                switch(smsGbn) {
                                    case "01":
                                        serviceNm = "매출 알림";
                                        break;
                                    case "02":
                                        serviceNm = "입금예정 알림";
                                        break;
                                    case "03":
                                        serviceNm = "매출/입금예정 알림";
                                        break;
                                }

                                if (jItem.has("RECEIVE_DATE")) {
                                    item.setReceiveDate(jItem.getString("RECEIVE_DATE"));
                                }
                                item.setSelPkgNam(serviceNm);
                                if (jItem.has("PKG_MEMO")) {
                                    item.setPkgMemo(jItem.getString("PKG_MEMO"));
                                }
                                if (jItem.has("CURRPAGE")) {
                                    item.setCurrPage(jItem.getString("CURRPAGE"));
                                }
                                if (jItem.has("TOTPAGE")) {
                                    item.setTotPage(jItem.getString("TOTPAGE"));
                                }

                                // CURRPAGE and TOTPAGE must be present and numeric. If one is
                                // missing, its getter returns null, parseInt throws, and the outer
                                // catch drops this row and the rest of the reply.
                                nCurPage = Integer.parseInt(item.getCurrPage());
                                nTotPage = Integer.parseInt(item.getTotPage());

                                mTransArrayList.add(item);
                            }

                            // Each page creates a new adapter over the same growing list.
                            mTransAdapter = new TransAdapter(this, mTransArrayList);

                            // For example, a last record with CURRPAGE 1 and TOTPAGE 3 advances
                            // mPageIdx and shows the footer; CURRPAGE 3 with TOTPAGE 3 hides and
                            // detaches it.
                            if (nCurPage < nTotPage) {
                                mPageIdx++;

                                // Checking the footer count keeps the footer from being added a
                                // second time when later pages also report more.
                                if (mLvResult.getFooterViewsCount() == 0) {
                                    mLvResult.addFooterView(mLlMore);
                                }
                                mLlMore.setVisibility(View.VISIBLE);
                                mLlMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Saves the first visible row and its top offset before
                                        // requesting the next page, because setting the new
                                        // adapter returns the list to the top; the call after
                                        // setAdapter reapplies these values.
                                        mPosition = mLvResult.getFirstVisiblePosition();
                                        View first = mLvResult.getChildAt(0);
                                        mScrollY = (first == null) ? 0 : first.getTop();
                                        msgTrSend("SALT_SALESDEPOSIT_004");
                                    }
                                });
                            } else {
                                mLlMore.setVisibility(View.GONE);
                                mLvResult.removeFooterView(mLlMore);
                            }
                            mLvResult.setAdapter(mTransAdapter);

                            mLvResult.setSelectionFromTop(mPosition, mScrollY); // 마지막 위치에서 리스트 표시
                        }
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any error reply, from either request, only shows the no-data text.
     */
    @Override
    public void msgTrError(String gateCode, Object data) throws Exception {
        // 데이터 없음
        final TextView tv_NoData = findViewById(R.id.tv_NoData);
        tv_NoData.setVisibility(View.VISIBLE);
    }

    /**
     * Not-found replies are ignored.
     */
    @Override
    public void msgTrNotFound(String gateCode, Object data) {
    }


    /**
     * Keeps a reference to the list it is given, not a copy, so rows appended to mTransArrayList
     * appear once the adapter is set again; the context argument is not stored.
     */
    class TransAdapter extends BaseAdapter  {
        private ArrayList<STMO_1414_ITEM> sArrayList;

        public TransAdapter(Context context, ArrayList<STMO_1414_ITEM> data) {
            sArrayList = data;
        }

        public int getCount() {
            return sArrayList.size();
        }

        public STMO_1414_ITEM getItem(int position) {
            return sArrayList.get(position);
        }

        public long getItemId(int position) {
            STMO_1414_ITEM item = getItem(position);
            // Returns the page-based id set in msgTrRecv, not the list position.
            return item.getId();
        }

        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            TransferItemViewHolder viewHolder;

            try {
                // A new row view is inflated and stores its text views in a tag holder; a recycled
                // view reuses that holder.
                if (v == null) {
                    v = mInflater.inflate(R.layout.stmo_1414_item_renew, parent, false);
                    viewHolder = new TransferItemViewHolder();
                    viewHolder.tvReceiveDate = v.findViewById(R.id.tv_StartDate);	// 신청일자
                    viewHolder.tvServiceType = v.findViewById(R.id.tv_ServiceType);	// 서비스내용
                    viewHolder.tvPkgNm = v.findViewById(R.id.tv_PkgNm);		    	// 상품명
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (TransferItemViewHolder)v.getTag();
                }

                STMO_1414_ITEM item = getItem(position);
                // Both the date and the service label pass through the same delimiter formatter,
                // while the package memo is shown as received.
                viewHolder.tvReceiveDate.setText(Convert.ComDate.formatDelimiter(item.getReceiveDate()));
                viewHolder.tvServiceType.setText(Convert.ComDate.formatDelimiter(item.getSelPkgNam()));
                viewHolder.tvPkgNm.setText(item.getPkgMemo());

            } catch (Exception e) {
                // On failure the row keeps its existing text, which for a recycled view is an
                // earlier row's.
                e.printStackTrace();
            }

            return v;
        }

        /**
         * Caches one row's text views so getView skips repeated findViewById calls.
         */
        class TransferItemViewHolder
        {
            TextView tvReceiveDate;
            TextView tvServiceType;
            TextView tvPkgNm;
        }

    }
}
