/*
 * Lists the signed-in user's consultation-request history. onCreate sends the SALT_CAPITALLOAN_003
 * request with the user id through ComTran, and msgTrRecv turns each entry of the JSON array reply
 * into an item appended to mTransArrayList, then binds a fresh TransAdapter to the ListView and
 * restores the scroll position. An empty "{}" reply or a transport error shows the no-data text
 * instead. The adapter holds the same list object as the activity, so rows it shows are exactly
 * what has been appended there.
 */
package com.dranodex.saltmobile.ui.sav;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class PolicyFundingConsulting_30000_R3 extends GateViewActivity implements BizInterface {

    private ComTran mComTran = null;

    private ListView mLvResult = null;
    private TransAdapter mTransAdapter = null;
    private LinearLayout mLlMore = null;

    /**
     * Base for item ids: each row gets mPageIdx * 10 plus its index in the reply.
     */
    private int mPageIdx = 0;
    private ArrayList<PolicyFundingConsulting_30000_ITEM> mTransArrayList = null;
    /**
     * Row position and pixel offset passed to setSelectionFromTop after each rebind; onCreate
     * resets both to 0, so the first row is at the top.
     */
    private int mPosition = 0;
    private int mScrollY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            //레이아웃
            setContentView(R.layout.policy_funding_consulting_30000_r3);

            //전문 클래스 생성
            mComTran = new ComTran(this);

            //레이아웃인플레이터
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //레이아웃
            mLvResult = (ListView) this.findViewById(R.id.listTrans);
            // The footer is inflated without a parent and kept hidden; each reply also removes it
            // from the list.
            mLlMore = (LinearLayout) View.inflate(this, R.layout.stmo_1218_list_footer, null);

            //페이지번호
            mPageIdx = 0;

            //신청 내역
            mTransArrayList = new ArrayList<PolicyFundingConsulting_30000_ITEM>();

            mLlMore.setVisibility(View.GONE);

            mPosition = 0;
            mScrollY = 0;

            // The request goes out as soon as the screen is created; the rows appear only once
            // msgTrRecv runs.
            String trNo = "SALT_CAPITALLOAN_003";
            msgTrSend(trNo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public Boolean msgTrSend(String trNo) {
        try {
            // Any other transaction number is ignored, and true is still returned.
            if ("SALT_CAPITALLOAN_003".equals(trNo)) {
                HashMap<String, Object> sendMap = new HashMap<String, Object>();
                sendMap.put("USER_ID", mMemoryPreference.getUserId_2());
                mComTran.msgTrSend(trNo, sendMap);
            }
        } catch (Exception e) {
            // A send failure is logged and reported as false, and the list is left as it was.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String trNo, Object recvObj) {
        try {

            if("SALT_CAPITALLOAN_003".equals(trNo)) {
                TextView tvNoData = (TextView) findViewById(R.id.tv_NoData);
                // An empty result arrives as an object printing "{}"; any other reply is cast to
                // JSONArray, so a non-array reply throws and is logged by the catch below.
                if("{}".equals(recvObj.toString())){
                    tvNoData.setVisibility(View.VISIBLE);
                }else {
                    tvNoData.setVisibility(View.GONE);

                    JSONArray jArrayData = (JSONArray) recvObj;
                    for (int x = 0; x < jArrayData.length(); x++) {
                        JSONObject jObjectData = jArrayData.getJSONObject(x);
                        PolicyFundingConsulting_30000_ITEM transItem = new PolicyFundingConsulting_30000_ITEM();
                        // Example: on page 0 the fourth entry (x = 3) gets id 3; on page 1 it
                        // would get 13.
                        transItem.setId((mPageIdx * 10) + x);
                        // Keys missing from an entry leave that field null; present values are
                        // trimmed of surrounding spaces.
                        if (jObjectData.has("REG_DATE")) {
                            transItem.setReceiveDate(jObjectData.getString("REG_DATE").trim());
                        }
                        if (jObjectData.has("REQ_SERVICE_NAME")) {
                            transItem.setReqService(jObjectData.getString("REQ_SERVICE_NAME").trim());
                        }
                        if (jObjectData.has("SAVING_BANK")) {
                            transItem.setSavingBank(jObjectData.getString("SAVING_BANK").trim());
                        }
                        if (jObjectData.has("AREA")) {
                            transItem.setArea(jObjectData.getString("AREA").trim());
                        }
                        if (jObjectData.has("STATE_NAME")) {
                            transItem.setState(jObjectData.getString("STATE_NAME").trim());
                        }
                        if (jObjectData.has("RESULT_NAME")) {
                            transItem.setResult(jObjectData.getString("RESULT_NAME").trim());
                        }

                        // Rows are appended, not replaced, so a second reply, such as one
                        // triggered by RetryClickListener, adds its entries after those already
                        // shown.
                        mTransArrayList.add(transItem);
                    }
                    // A new adapter is created on each reply but wraps the same list, so earlier
                    // rows stay visible.
                    mTransAdapter = new TransAdapter(this, mTransArrayList);
                    mLlMore.setVisibility(View.GONE);
                    mLvResult.removeFooterView(mLlMore);
                    mLvResult.setAdapter(mTransAdapter);
                    mLvResult.setSelectionFromTop(mPosition, mScrollY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String trNo, Object recvObj) throws Exception {
        // Errors reuse the no-data text view rather than a separate error message.
        TextView tvError = (TextView) findViewById(R.id.tv_NoData);
        tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void msgTrNotFound(String trNo, Object recvObj) {

    }

    /**
     * Adapter over the activity's list; it keeps the list reference rather than a copy, so appends
     * by the activity change what it reports.
     */
    class TransAdapter extends BaseAdapter {
        private ArrayList<PolicyFundingConsulting_30000_ITEM> sArrayList;

        public TransAdapter(Context c, ArrayList<PolicyFundingConsulting_30000_ITEM> aArrayList) {
            sArrayList = aArrayList;
        }

        @Override
        public int getCount() {
            return sArrayList.size();
        }

        @Override
        public PolicyFundingConsulting_30000_ITEM getItem(int position) {
            return sArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the id stored in the item rather than the position, so ids follow the page * 10
            // + index rule.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their holder in the tag, so findViewById runs only when a row is
            // first inflated.
            View v = convertView;
            TransferItemViewHolder holder = null;
            try {
                if (v != null) {
                    holder = (TransferItemViewHolder) v.getTag();
                } else {
                    v = mInflater.inflate(R.layout.policy_funding_consulting_30000_r3_item, parent, false);

                    //홀더
                    holder = new TransferItemViewHolder();
                    holder.tvReceiveDate = (TextView) v.findViewById(R.id.tv_RegDate);      //접수일자
                    holder.tvReqService = (TextView) v.findViewById(R.id.tv_ReqService);    //요청서비스명
                    holder.tvSavingBank = (TextView) v.findViewById(R.id.tv_SavingBank);    //서민금융기관/지역
                    holder.tvState = (TextView) v.findViewById(R.id.tv_State);              //상태
                    holder.tvResult = (TextView) v.findViewById(R.id.tv_Result);            //처리결과
                    v.setTag(holder);
                }

                PolicyFundingConsulting_30000_ITEM transItem = getItem(position);
                holder.tvReceiveDate.setText(Convert.ComDate.formatDelimiter(transItem.getReceiveDate()));
                holder.tvReqService.setText(transItem.getReqService());
                // Institution and area share one view joined by " / ", for example "Bank / Seoul".
                holder.tvSavingBank.setText(transItem.getSavingBank() + " / " + transItem.getmArea());
                holder.tvState.setText(transItem.getState());
                holder.tvResult.setText(transItem.getResult());
            } catch (Exception e) {
                // A binding error is logged and the row is returned with whatever text was already
                // set.
                e.printStackTrace();
            }
            return v;
        }

        class TransferItemViewHolder {
            TextView tvReceiveDate;     // 접수일자
            TextView tvReqService;      // 요청서비스명
            TextView tvSavingBank;      // 서민금융기관/지역
            TextView tvArea;
            TextView tvState;           // 상태
            TextView tvResult;          // 처리결과
        }
    }
}
