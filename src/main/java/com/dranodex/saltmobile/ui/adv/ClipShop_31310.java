/*
 * Shows a shop's coupons in two tabs: the first lists current coupons with their images, the
 * second lists coupon issue history for a chosen date range. The first tab is filled from the
 * stored shop parameters (COUPON_STATE) without a request. After a delete (SALT_CLIP_009) it is
 * filled again from the SALT_CLIP_013 response. Rendering chains two AsyncTasks:
 * DownloadCouponItems caches missing images on external storage, then DisplayCouponItems adds one
 * row per run, advancing the shared mProgressIdx and rescheduling itself until the list ends. The
 * history tab checks the date range before sending SALT_CLIP_016. Back returns to ClipShop_31000
 * with s_modify_yn.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipShop_31310 extends com.dranodex.saltmobile.ui.biz.GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Sent as "viewcnt" in the SALT_CLIP_013 request.
     */
    private final int COUPON_PAGES = 100;                   // 각 페이지 당 표시할 쿠폰개수
    private BizDialogProgress mPgDialog;                    // 다운로드 프로그래스 다이얼로그
    /**
     * Sent as "page_no" in SALT_CLIP_013; nothing in this class assigns it, so requests ask for
     * page 0.
     */
    private int mPageNo = 0;                                // 페이징번호
    private int mPageIdx = 0;                               // 현재 페이지위치
    private ListView mList;
    /**
     * Replaced by every displayCouponList call; both AsyncTasks read it through mProgressIdx, so
     * it must not change while a render chain is running.
     */
    private JSONArray mJarrCouponList;                      // CLIP3.1 탭1 쿠폰현황 리스트 JSONArray
    private ArrayList<Bitmap> mArrCouponBmp;

    private ComTran mComTran;                               // CLIP3.1 쿠폰현황 tran
    /**
     * Cache directory for coupon images; each file is named by the last path segment of the
     * coupon's img_url, so two URLs with the same file name share one cached file.
     */
    private String mStrFilePath;

    private View mChildView;
    private int mPosition = 0;
    private int mScrollY = 0;
    private int mProgressbarMax = 0;
    /**
     * Shared cursor. DownloadCouponItems uses it as its loop index and resets it to 0; each
     * DisplayCouponItems run renders the coupon at this index and then advances it.
     */
    private int mProgressIdx = 0;
    /**
     * The pressed delete button, kept so the SALT_CLIP_009 branch of msgTrSend can read the coupon
     * JSON stored in its tag.
     */
    private View mVDelCoupon;

    private ImageView mIv_Tab1, mIv_Tab2;                   // CLIP4.0 탭1,2 상단이미지
    private LinearLayout lLTabContents1, lLTabContents2;    // CLIP4.0 탭1,2 본문
    private LinearLayout mLlMore;                           // CLIP4.0 탭1 '더보기' 버튼

    private LinearLayout mLlCpnResult, mLlCpnList;          // CLIP4.0 탭1 쿠폰 정보
    private LinearLayout mLlCpnHistResult, mLlCpnHistList;  // CLIP4.0 탭2 쿠폰 정보
    private TextView mTvStartDate, mTvEndDate;              // CLIP4.0 탭2 조회기간
    /**
     * Scratch fields filled from the date text before a picker opens and overwritten again by the
     * picker listeners.
     */
    private int mYear, mMonth, mDay;                        // CLIP4.0 탭2 날짜조회
    /**
     * Working yyyyMMdd string shared by date set-up and both picker listeners; only the text views
     * hold the dates that are used later.
     */
    private String mSelectDate = "";                        // CLIP4.0 탭2 선택 날짜

    // DatePickerDialog
    private DatePickerDialog mDatePickerDialog;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        try {
            setContentView(R.layout.clipshop_31310);

            mComTran = new ComTran(this);                                   //Tran
            // Must be set before any AsyncTask runs, because the cache check and the file reads
            // both build their paths from it.
            mStrFilePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/files/";
            // mJSONParams must be loaded here because every request reads "shop_id" from it and
            // the first coupon render reads "COUPON_STATE".
            mJSONParams = mMemoryPreference.getJObjClipShopInfo();          // 쿠폰현황 파라미터

            // CLIP4.0 상단 선택 이미지
            mIv_Tab1 = (ImageView) findViewById(R.id.iv_tab1) ;
            mIv_Tab2 = (ImageView) findViewById(R.id.iv_tab2) ;

            // CLIP4.0 Tab 본문 LinearLayout
            lLTabContents1 = (LinearLayout) findViewById(R.id.ll_Tab1Container);
            lLTabContents2 = (LinearLayout) findViewById(R.id.ll_Tab2Container);
            // Tab 1 is visible at start; selectTab(0) below sets the same state and also sets the
            // tab images.
            lLTabContents1.setVisibility(View.VISIBLE);
            lLTabContents2.setVisibility(View.GONE);

            // CLIP4.0 Tab1 쿠폰현황
            mLlCpnResult = (LinearLayout) findViewById(R.id.ll_CpnResult);
            mLlCpnList = (LinearLayout) findViewById(R.id.ll_CpnList);
            mLlCpnResult.setVisibility(View.GONE);

            // CLIP4.0 Tab2 쿠폰발급 내역
            mLlCpnHistResult = (LinearLayout) findViewById(R.id.ll_CpnHistResult);
            mLlCpnHistList = (LinearLayout) findViewById(R.id.ll_CpnHistList);
            mLlCpnHistResult.setVisibility(View.GONE);
            mTvStartDate = (TextView) findViewById(R.id.tv_StartDate);
            mTvEndDate = (TextView) findViewById(R.id.tv_EndDate);

            // 날짜 설정
            mSelectDate = Convert.ComDate.getAfterDate(-1);                 // 1일 전
            mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
            mSelectDate = Convert.ComDate.getAfterMonth2(mSelectDate, -3);         // 3달 전
            mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
            // CLIP4.0 탭 선택 : 쿠폰 현황
            selectTab(0);

            // CLIP4.0 Tab1 쿠폰현황 화면출력
            displayCouponList(mJSONParams.getJSONObject("COUPON_STATE"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onResume 리뉴얼 함수
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 뒤로가기 이벤트
     */
    @Override
    public void onBackPressed() {
        // super is not called. CLEAR_TOP with SINGLE_TOP brings an existing ClipShop_31000 to the
        // front and removes this screen from the stack above it.
        Intent intent = new Intent(this, ClipShop_31000.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // "Y" only after a delete response arrived in msgTrRecv, otherwise "N".
        intent.putExtra("coupon_modify_yn", s_modify_yn);
        startActivity(intent);
    }

    /**
     * CLIP4.0
     * 컴포넌트 이벤트
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            switch(id) {

                case R.id.iv_tab1 :
                    selectTab(0);           // Tab1 : 쿠폰 현황
                    break;

                case R.id.iv_tab2 :
                    selectTab(1);           // Tab2 : 쿠폰발급 내역
                    break;

                case R.id.btn_AddCoupon :   // 쿠폰 신규등록
                    // mStrMenuID has to be set before callMenu, which runs with the menu ID the
                    // field holds.
                    mStrMenuID = "ClipShop_31311";
                    callMenu("");
                    break;

                case R.id.btn_DelCoupon :   // CLIP3.1 쿠폰 삭제
                    // Only the confirm button goes on to the delete request; cancel just closes
                    // the dialog.
                    new BizDialogComm(ClipShop_31310.this, R.layout.biz_dialog_comm_type2)
                            .setTitle("해당 매장 쿠폰 내역을\n삭제하시겠습니까?")
                            .setMessage("* 진행중 쿠폰 정보 및 CLiP 내 매장 쿠폰 내역이 삭제됩니다.\n* 적용 시, 수 분의 시간이 적용될 수 있습니다.")
                            .setCancelText("취소")
                            .setConfirmText("확인")
                            .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm dialog) {
                                    dialog.dismiss();
                                }
                            }).setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                        @Override
                        public void onClick(BizDialogComm dialog) {
                            dialog.dismiss();
                            // Stored before msgTrSend because the SALT_CLIP_009 branch parses this
                            // view's tag.
                            mVDelCoupon = v;
                            msgTrSend("SALT_CLIP_009");
                        }
                    }).show();
                    break;

                case R.id.btn_Search:       // 탭2 검색버튼 조회
                {
                    int startDt, endDt;
                    // Dates shown with separators are stripped to yyyyMMdd integers, so numeric
                    // order equals calendar order. oneMoth is three months before the end date.
                    // The range is valid only when start is not before oneMoth, start is not after
                    // end, and both are before today. For example, a start one day earlier than
                    // three months before the end gives startDt < oneMoth and shows the alert.
                    startDt = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()));
                    endDt = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()));
                    int oneMoth = Integer.parseInt(com.dranodex.saltmobile.util.Convert.ComDate.getAfterMonth2(com.dranodex.saltmobile.util.Convert.ComDate.formatNoneDelimiter(mTvEndDate.getText().toString()), -3));
                    int today = Integer.parseInt(Convert.ComDate.today());
                    boolean isVaildAlertMessage =   (startDt>=oneMoth) && startDt<=endDt && startDt<today && endDt<today ;
                    if(!isVaildAlertMessage){
                        // 조회 일자를 다시 선택해 주십시오.
                        BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");
                        // The request is not sent for an invalid range.
                        return;
                    }
                    msgTrSend("SALT_CLIP_016");
                    break;
                }

                case R.id.tv_StartDate :        // Tab2 시작일자 DatePicker
                {
                    TextView tv = (TextView) v;

                    // Text is read as yyyyMMdd after removing separators; DatePickerDialog months
                    // are zero-based, hence the minus one below.
                    mYear = Integer.parseInt(Convert.getNoSign(tv.getText().toString()).substring(0, 4));
                    mMonth = Integer.parseInt(Convert.getNoSign(tv.getText().toString()).substring(4, 6));
                    mDay = Integer.parseInt(Convert.getNoSign(tv.getText().toString()).substring(6, 8));

                    // mDateSetListener1 writes only the start date.
                    mDatePickerDialog = new DatePickerDialog(this, mDateSetListener1, mYear,
                            mMonth - 1, mDay);
                    mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
                    mDatePickerDialog.show();
                    break;
                }

                case R.id.tv_EndDate :     // Tab2 종료일자 DatePicker
                {
                    TextView tv = (TextView) v;

                    mYear = Integer.parseInt(Convert.getNoSign(tv.getText().toString()).substring(0, 4));
                    mMonth = Integer.parseInt(Convert.getNoSign(tv.getText().toString()).substring(4, 6));
                    mDay = Integer.parseInt(Convert.getNoSign(tv.getText().toString()).substring(6, 8));

                    // mDateSetListener2 writes the end date and also resets the start date.
                    mDatePickerDialog = new DatePickerDialog(this, mDateSetListener2, mYear,
                            mMonth - 1, mDay);
                    mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
                    mDatePickerDialog.show();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tab1, Tab2 관리
     *
     * @param option
     */
    private void selectTab(int option) {
        try {
            // Both tabs are reset first and then only the chosen one is turned on; a value other
            // than 0 or 1 leaves both tabs hidden.
            mIv_Tab1.setImageResource(R.drawable.clip4_tab01_normal);
            mIv_Tab2.setImageResource(R.drawable.clip4_tab02_normal);
            lLTabContents1.setVisibility(View.GONE);
            lLTabContents2.setVisibility(View.GONE);

            switch (option) {
                case 0:
                    mIv_Tab1.setImageResource(R.drawable.clip4_tab01_select);
                    lLTabContents1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mIv_Tab2.setImageResource(R.drawable.clip4_tab02_select);
                    lLTabContents2.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 과제 TR request
     * TR : SALT_CLIP_013, SALT_CLIP_009, SALT_CLIP_016
     * SALT_CLIP_013 : 쿠폰현황 전문
     * SALT_CLIP_009 : 쿠폰 삭제
     * SALT_CLIP_016 : 쿠폰 발급내역 조회
     */
    @Override
    public Boolean msgTrSend(String pstrTrNo) {
        try {

            if ("SALT_CLIP_013".equals(pstrTrNo)) { // 쿠폰 현황
                JSONObject jREQ = new JSONObject();
                // Paging values are nested as a JSON object under REQ_JSON, next to the user and
                // shop IDs.
                jREQ.put("viewcnt", String.valueOf(COUPON_PAGES));
                jREQ.put("page_no", String.valueOf(mPageNo));

                JSONObject jPUTM = new JSONObject();
                jPUTM.put("USER_ID", mMemoryPreference.getUserId_2());
                jPUTM.put("SHOP_ID", mJSONParams.getString("shop_id"));
                jPUTM.put("REQ_JSON", jREQ);

                mComTran.msgTrSend(pstrTrNo, jPUTM.toString());

            } else if ("SALT_CLIP_009".equals(pstrTrNo)) { // CLIP3.1 쿠폰삭제

                // The tag was set in DisplayCouponItems to the coupon's JSON text, so its "cpn_id"
                // is sent as "coupon_id".
                JSONObject jParams = new JSONObject(mVDelCoupon.getTag().toString());

                JSONObject jREQ = new JSONObject();
                jREQ.put("coupon_id", jParams.getString("cpn_id"));


                JSONObject jPUTM = new JSONObject();
                jPUTM.put("USER_ID", mMemoryPreference.getUserId_2());
                jPUTM.put("SHOP_ID", mJSONParams.getString("shop_id"));
                jPUTM.put("REQ_JSON", jREQ);

                mComTran.msgTrSend(pstrTrNo, jPUTM.toString());

            } else if("SALT_CLIP_016".equals(pstrTrNo)) {   // 쿠폰발급 내역 조회 SALT_CLIP_016

                JSONObject object = new JSONObject();
                object.put("USER_ID", mMemoryPreference.getUserId_2());
                object.put("SHOP_ID", mJSONParams.getString("shop_id"));
                // Dates go out without separators, matching the format the search check compares.
                object.put("FROM_DT", Convert.ComDate.formatNoneDelimiter(mTvStartDate.getText().toString()));
                object.put("TO_DT", Convert.ComDate.formatNoneDelimiter(mTvEndDate.getText().toString()));
                mComTran.msgTrSend(pstrTrNo, object.toString());
            }

            // true even when no branch matches; false only when building the request throws, for
            // example when shop_id is missing or no delete button was stored.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 과제 TR response
     *
     * @param pstrTrNo
     * @param pObject
     */
    @Override
    public void msgTrRecv(String pstrTrNo, Object pObject) {

        try {
            if ("SALT_CLIP_013".equals(pstrTrNo)) { // 쿠폰 현황
                displayCouponList((JSONObject) pObject);

            } else if ("SALT_CLIP_009".equals(pstrTrNo)) { // CLIP3.1 쿠폰삭제
                // The flag is set before the refresh; the SALT_CLIP_013 response comes back
                // through this method and redraws tab 1 through displayCouponList.
                s_modify_yn = "Y";
                msgTrSend("SALT_CLIP_013");
            } else if ("SALT_CLIP_016".equals(pstrTrNo)) {
					/* SALT_CLIP_016 응답
					* CUPN_NAME : 쿠폰명
					* REG_DATE : 발급일자
					* EXPD_START : 쿠폰만료일자 from
					* EXPD_END :   쿠폰만료일자 to
					* CD : 발급수(다운로드)
					* CU : 사용수(사용고객)
					* */
                JSONObject listObj = new JSONObject();
                // The history response is cast as a JSONArray and wrapped under "list", the shape
                // displayTab2 expects.
                listObj.put("list", (JSONArray) pObject);
                displayTab2(listObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 쿠폰아이템 이미지 다운로드
     *
     * @return void
     */
    private void loadingCouponImgList() {
        new DownloadCouponItems().execute();
    }

    /**
     * 쿠폰아이템을 화면에 출력
     *
     * @param object
     * @throws JSONException
     */
    private void displayCouponList(JSONObject object) throws JSONException {
        // getJSONArray throws JSONException when "list" is absent; the callers catch and print it.
        mJarrCouponList = object.getJSONArray("list");
        mLlCpnList.removeAllViews();        // 쿠폰현황 화면 초기화

        // On an empty list the old rows are still cleared, but the result layout keeps its
        // previous visibility and no task starts.
        if (mJarrCouponList.length() > 0) {
            mLlCpnResult.setVisibility(View.VISIBLE);
            loadingCouponImgList();         // 쿠폰 이미지 리스트 다운로드
        }
    }

    /**
     * CLIP4.0 쿠폰발급내역
     *
     * @param jParams
     */
    private void displayTab2(JSONObject jParams) throws JSONException {

        // Old rows are cleared on every response; an empty list leaves the result layout as it
        // was.
        mLlCpnHistList.removeAllViews();    // 쿠폰발급내역 화면 초기화

        JSONArray jArr = jParams.getJSONArray("list");
        if (jArr.length() > 0) {
            mLlCpnHistResult.setVisibility(View.VISIBLE);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jDetail = jArr.getJSONObject(i);
                View childView = inflater.inflate(R.layout.clipshop_31310_tab2_item_hist, null);

                TextView tvDate, tvTerm, tvName, tvDownUse;
                tvDate = (TextView) childView.findViewById(R.id.tv_Date);
                tvTerm = (TextView) childView.findViewById(R.id.tv_Term);
                tvName = (TextView) childView.findViewById(R.id.tv_Name);
                tvDownUse = (TextView) childView.findViewById(R.id.tv_DownUse);

                String date      = Convert.ComDate.convertDate_yyMMdd(com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jDetail, "REG_DATE"));
                // Validity period shown as "start ~ end", with both ends converted by
                // convertDate_yyMMdd.
                String term      = Convert.ComDate.convertDate_yyMMdd(com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jDetail, "EXPD_START")) + " ~ " + Convert.ComDate.convertDate_yyMMdd(com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jDetail, "EXPD_END"));
                String name      = com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jDetail, "CUPN_NAME");
                // Shown as "downloads / uses" from the CD and CU fields.
                String downUseCnt = com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jDetail, "CD") + " / " + com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jDetail, "CU");

                tvDate.setText(date);
                tvTerm.setText(term);
                tvName.setText(name);
                tvDownUse.setText(downUseCnt);

                childView.setTag(jDetail.toString());
                mLlCpnHistList.addView(childView);
            }
        }

    }

    /**
     * 쿠폰아이템 이미지 다운로드
     */
    private class DownloadCouponItems extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            // A progress dialog stays on screen while images download, with no dimming and a
            // transparent window background.
            mPgDialog = new BizDialogProgress(ClipShop_31310.this);         // 프로그래스 출력
            mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mPgDialog.setCancelable(false);
            mPgDialog.setCanceledOnTouchOutside(true);
            mPgDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            Bitmap bitmap = null;

            // Walks every coupon and downloads only images whose cache file is missing, so coupons
            // already cached cost no request.
            mProgressIdx = 0;
            while (mProgressIdx < mJarrCouponList.length()) {
                JSONObject jObj = null;
                try {
                    // If the get fails, jObj stays null and is still passed on to the name lookup
                    // below.
                    jObj = (JSONObject) mJarrCouponList.get(mProgressIdx);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String fileName = FilenameUtils.getName(com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jObj, "img_url"));
                File file = new File(mStrFilePath + fileName);
                if (file.exists() == false) bitmap = downloadBitmap(jObj);          // 파일이 없으면 다운로드
                mProgressIdx++;
            }
            // Only the bitmap from the last download is returned; onPostExecute does not use it.
            return bitmap;
        }

        // 쿠폰아이템을 다운로드 완료 후, 쿠폰아이템 화면에 출력
        @Override
        protected void onPostExecute(Bitmap result) {
            // Reset so the display chain starts at the first coupon; this must happen before
            // DisplayCouponItems starts, because the download loop left the index at the list
            // length.
            mProgressIdx = 0;
            mPgDialog.dismiss();

            new DisplayCouponItems().execute();        // 쿠폰아이템 화면 출력
        }

        // Do the long-running work in here
        private Bitmap downloadBitmap(JSONObject jObj) {

            // The file name is derived the same way as in the existence check, so the saved file
            // is found and skipped on later runs.
            String url = com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jObj, "img_url");
            Bitmap bitmap = com.dranodex.saltmobile.util.ComUtil.getBitmapFromURL(url);
            String fileName = FilenameUtils.getName(url);
            com.dranodex.saltmobile.util.ComUtil.saveBitmaptoJPG(bitmap, mStrFilePath + fileName);

            return bitmap;
        }
    }

    /**
     * CLIP3.1 쿠폰아이템을 화면에 출력
     */
    private class DisplayCouponItems extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jObj = null;

            try {
                // Reads the coupon at the current index on a background thread and returns its
                // cache path for onPostExecute.
                jObj = (JSONObject) mJarrCouponList.get(mProgressIdx);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String fileName = FilenameUtils.getName(com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jObj, "img_url"));
            // The returned bitmap is discarded; onPostExecute loads the image again from the path.
            com.dranodex.saltmobile.util.ComUtil.getBitmapFromFile(mStrFilePath + fileName);           // 비트맵을 파일에서 읽은 후 비트맵에 저장

            return mStrFilePath + fileName;
        }

        @Override
        protected void onPostExecute(String path) {
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The same index as doInBackground. Rows appear in list order because the index
                // advances only after a row is added, and the next task starts only after that.
                JSONObject jObjDetail = mJarrCouponList.getJSONObject(mProgressIdx);
                String str_disp_yn = com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jObjDetail, "disp_yn");      // 쿠폰출력여부

                // "N" and "Y" both render the same row; any other value, including empty, adds no
                // row but still advances the index.
                switch(str_disp_yn) {
                    case "N" :
                    case "Y" :
                        View childView = inflater.inflate(R.layout.clipshop_31310_tab1_item_coupon, null);

                        TextView tvDown, tvUse;
                        ImageView iv_CouponIcon;        // 쿠폰 아이콘
                        TextView tvCpn_Name;
                        TextView tvExprStartDate;
                        TextView tvExprEndDate;
                        Button btnDel;

                        iv_CouponIcon = (ImageView) childView.findViewById(R.id.iv_CouponIcon);
                        tvCpn_Name = (TextView) childView.findViewById(R.id.tv_cpn_name);
                        tvExprStartDate = (TextView) childView.findViewById(R.id.tv_expr_sdate);
                        tvExprEndDate = (TextView) childView.findViewById(R.id.tv_expr_edate);
                        tvDown = (TextView) childView.findViewById(R.id.tv_Down);
                        tvUse = (TextView) childView.findViewById(R.id.tv_Use);
                        btnDel = (Button) childView.findViewById(R.id.btn_DelCoupon);

                        String str_expr_sdate = Convert.ComDate.formatDelimiter(com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jObjDetail, "expr_sdate"));
                        String str_expr_edate = Convert.ComDate.formatDelimiter(com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jObjDetail, "expr_edate"));

                        // The image comes from the cache file written by DownloadCouponItems.
                        iv_CouponIcon.setImageBitmap(com.dranodex.saltmobile.util.ComUtil.getBitmapFitToScreen(ClipShop_31310.this, path));

                        String str_down = com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jObjDetail, "CD");
                        String str_use = com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jObjDetail, "CU");
                        tvCpn_Name.setText(com.dranodex.saltmobile.util.ComUtil.getJsonStrValue(jObjDetail, "cpn_name"));
                        tvExprStartDate.setText(str_expr_sdate);
                        tvExprEndDate.setText(str_expr_edate);
                        tvDown.setText(str_down);
                        tvUse.setText(str_use);
                        childView.setTag(jObjDetail.toString());
                        // The delete button carries the coupon JSON that onClick passes to the
                        // SALT_CLIP_009 request through mVDelCoupon.
                        btnDel.setTag(jObjDetail.toString());

                        mLlCpnList.addView(childView);
                        break;

                }

                // Chains one row per task: the index is incremented, and if items remain a new
                // task starts 100 ms later through a Handler created on the main thread. For
                // example, with 3 coupons the runs render indices 0, 1 and 2; after the third the
                // index is 3, which is not less than 3, so the chain stops. A JSONException skips
                // the increment and ends the chain.
                mProgressIdx++;
                if (mProgressIdx < mJarrCouponList.length()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new DisplayCouponItems().execute();
                        }
                    }, 100);
                }
            } catch (JSONException jEx_1) {
                jEx_1.printStackTrace();
            }

        }
    }

    /**
     * CLIP4.0
     * Date Picker
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
                // The picker month is zero-based, so one is added and month and day are
                // zero-padded to two digits. For example, month 0 and day 5 give "01" and "05".
                mYear = Integer.valueOf(year);
                mMonth = Integer.valueOf(month);
                mDay = Integer.valueOf(day);

                String strYear = String.valueOf(mYear);
                String strMonth = Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0");
                String strDay = Convert.pubCharL(String.valueOf(mDay), 2, "0");
                mSelectDate = strYear + strMonth + strDay;

                TextView tv_StartDate = (TextView) findViewById(R.id.tv_StartDate);
                // Only the start text changes; the end date is kept, and the search check later
                // validates the pair.
                tv_StartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));

                // The listener closes the stored dialog itself after updating the text.
                mDatePickerDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
                mYear = Integer.valueOf(year);
                mMonth = Integer.valueOf(month);
                mDay = Integer.valueOf(day);

                String strYear = String.valueOf(mYear);
                String strMonth = Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0");
                String strDay = Convert.pubCharL(String.valueOf(mDay), 2, "0");
                mSelectDate = strYear + strMonth + strDay;

                TextView tv_EndDate = (TextView) findViewById(R.id.tv_EndDate);
                // The end date is written first, because the start date below is derived from it.
                tv_EndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));

                TextView tv_StartDate = (TextView) findViewById(R.id.tv_StartDate);

                // 종료일자 기준 3달 전을 시작일자로 설정
                mSelectDate = com.dranodex.saltmobile.util.Convert.ComDate.getAfterMonth2(mSelectDate, -3);
                tv_StartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));

                mDatePickerDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Stays "N" until a SALT_CLIP_009 response arrives and is passed back on back press.
     */
    private String s_modify_yn = "N";

    /**
     * Empty: an unknown TR number needs no action on this screen.
     */
    @Override
    public void msgTrNotFound(String pstrTrNo, Object pObject) {

    }

    /**
     * Empty: error callbacks show nothing here, so the screen keeps its current rows.
     */
    @Override
    public void msgTrError(String pstrTrNo, Object pObject) throws Exception {
    }
}
