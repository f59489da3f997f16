/*
 * Lets the user choose, for each card company, one of the member numbers found for the stored
 * TAXNO and TAXIDX, or "없음", and returns the choices to the calling screen. On creation it loads
 * the menu XML and requests the card company codes (SALT_COMM_020). msgTrRecv then draws the
 * company grid and requests the first company's member numbers (SALT_FREEPAY_013), which
 * setMembNoDisplay shows as radio rows. saveCurrUserMembNo records the visible choice before every
 * switch of company. mArrCardCodeList holds the companies still unsaved, and once it empties the
 * confirm button gives way to Next, which returns the collected choices as JSON.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/* ############################################################################
 *
 * 클래스명    : Link_421212
 * 클래스 설명 : 카드사별 가맹점번호 조회 및 선택
 */
public class Link_421212 extends GateViewActivity implements View.OnClickListener, BizInterface {

    private LinearLayout mLlCardListVertical;
    private LinearLayout mLlCardListHorizontal;
    /**
     * Card company item drawn as highlighted; setMembNoDisplay sets it, and onClick restyles it
     * when the user moves on.
     */
    private LinearLayout mLlPrevCardComp;

    private Button      mBtnCardConfirm;

    private Button      mBtnNext;
    private LinearLayout mLlContent;
    private LinearLayout mLlMembNoList;
    private Button      mBtnKook;

    private ScrollView mainScrollView;

    private String mStrMenuID;
    private final int REQUESTCODE_LOGIN = 0;
    private final int REQUESTCODE_SBIZ = 1;

    private JSONObject mJSONMenuInfo;

    private MemoryPreferenceDelegator mMemoryPreference;
    /**
     * Card company rows from SALT_COMM_020; each supplies ITEM_NAM as the label and ETC_FLAG as
     * the company code.
     */
    private JSONArray mJarrCardList;
    /**
     * Member numbers of the company in mStrMembNoInstCode; an empty array after a failed request.
     */
    private JSONArray mJarrMembNoList;

    /**
     * Radio images in display order, one per member number plus a final one for "없음", so a
     * position here is a row index.
     */
    private ArrayList<ImageView>  mArrMembNoBtnList;
    private int         mCardListIdx;
    /**
     * Selected row index; it equals mJarrMembNoList.length() when the "없음" row is chosen.
     */
    private int         mMembNoIdx;
    private ComTran     mComTran;
    /**
     * Codes of companies whose choice is not saved yet, in server order; saveCurrUserMembNo
     * removes each one as it is saved.
     */
    private ArrayList<String>     mArrCardCodeList;
    private JSONArray   mJArrUserMembNoList;// 카드사별 선택된 가맹점번호 저장 {[INST_CODE, TAXNO, TAXIDX, MEMBNO], ... }
    /**
     * Company code mapped to its saved row index as a string, used to reselect that row when the
     * company is shown again.
     */
    private HashMap<String,String> mDicUserSelected;
    /**
     * Company whose member numbers were last requested.
     */
    private String mStrINST_CODE;
    /**
     * Company the displayed list belongs to; null from a request until its reply or error arrives,
     * which makes saveCurrUserMembNo skip the save.
     */
    private String mStrMembNoInstCode;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during setup is logged, and the activity stays open with whatever was built
        // up to that point.
        try {

            setContentView(R.layout.link_421212_renew);
            // 인터페이스 객체 생성
            mComTran            = new ComTran(this);
            mMemoryPreference   = MemoryPreferenceDelegator.getInstance();

            // instance 변수 정의
            mCardListIdx        = 0;
            mArrCardCodeList    = new ArrayList<String>();
            mJArrUserMembNoList = new JSONArray();
            mArrMembNoBtnList = new ArrayList<ImageView>();
            mDicUserSelected    = new HashMap<String,String>();
            mLlPrevCardComp = null;

            // Component 정의
            mainScrollView     = (ScrollView)findViewById(R.id.mainScrollView);
            mLlContent     = (LinearLayout)findViewById(R.id.ll_Content);
            mBtnCardConfirm     = (Button)findViewById(R.id.btn_CardConfirm);
            mBtnNext            = (Button)findViewById(R.id.btn_Next);
            mLlMembNoList       = (LinearLayout)findViewById(R.id.ll_MembNoList);

            // Next stays hidden until every company has been saved; saveCurrUserMembNo swaps the
            // buttons.
            mBtnNext.setVisibility(View.GONE);

            mBtnCardConfirm.setOnClickListener(this);
            mBtnNext.setOnClickListener(this);

            extractMenuInformations();
            
            // Starts the chain: the card company reply triggers the first member number request.
            msgTrSend("SALT_COMM_020");
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            int nBtnID = v.getId();

            switch(nBtnID) {
                case R.id.btn_CardConfirm :
                    // 이전 카드사 정보 저장
                    saveCurrUserMembNo();

                    LinearLayout llNextCardComp;

                    // saveCurrUserMembNo drops the company from the pending list only when it
                    // saved, so this branch marks the company as done with the check image.
                    // Otherwise the save was skipped because its list had not arrived, and the
                    // item is only greyed.
                    if(!mArrCardCodeList.contains(mStrINST_CODE)){
                        if(mLlPrevCardComp != null){
                            mLlPrevCardComp.setBackground(null);
                            llNextCardComp = (LinearLayout)mLlPrevCardComp.findViewWithTag(mStrINST_CODE);
                            ImageView ivChecked = (ImageView)llNextCardComp.findViewById(R.id.iv_Checked);
                            ivChecked.setImageResource(R.drawable.freepay_card_chk);
                            mLlPrevCardComp = llNextCardComp;
                        }
                    }else{
                        if(mLlPrevCardComp != null){
                            mLlPrevCardComp.setBackgroundColor(0xfff5f5f5);
                        }
                    }
                    // 다음 카드사 가맹점번호 조회
                    if(mArrCardCodeList.size() > 0){
                        mStrINST_CODE = mArrCardCodeList.get(0).toString();
                        requestMembNoList();
                    }

                    break;
                case R.id.btn_Next :
                    // 이전 카드사 정보 저장
                    saveCurrUserMembNo();

                    Intent intent = new Intent();
                    // Each entry holds INST_CODE, TAXNO, TAXIDX and MEMBNO; companies saved as
                    // "없음" have no entry.
                    intent.putExtra("user_membno_list", mJArrUserMembNoList.toString());
                    setResult(RESULT_OK, intent);

                    finish();
                    break;
                // A member number row was tapped: clear every radio, then select the tapped row
                // and record its position.
                case R.id.ll_btn1 :// 가맹점번호 선택
                    for(ImageView imgCardBtn : mArrMembNoBtnList){
                        imgCardBtn.setImageResource(R.drawable.radio_btn);
                    }
                    ImageView imgCardBtn = (ImageView)((LinearLayout)v).findViewById(R.id.btn_1);
                    imgCardBtn.setImageResource(R.drawable.radio_select_btn);
                    // indexOf finds the row because each row's image was added to
                    // mArrMembNoBtnList in display order.
                    mMembNoIdx = mArrMembNoBtnList.indexOf(imgCardBtn);
                    break;
                default :
                    // Card company items carry their company code as tag; views without a tag are
                    // ignored.
                    String strTag = (String)v.getTag();
                    if(strTag != null){
                        // 이전 카드사 정보 저장
                        saveCurrUserMembNo();

                        // Same marking as the confirm path, except mLlPrevCardComp is not
                        // reassigned here; setMembNoDisplay replaces it when the new list arrives.
                        if(!mArrCardCodeList.contains(mStrINST_CODE)){
                            if(mLlPrevCardComp != null){
                                mLlPrevCardComp.setBackground(null);
                                LinearLayout llPrevCardItem = (LinearLayout)mLlPrevCardComp.findViewWithTag(mStrINST_CODE);
                                ImageView ivChecked = (ImageView)llPrevCardItem.findViewById(R.id.iv_Checked);
                                ivChecked.setImageResource(R.drawable.freepay_card_chk);
                            }
                        }else{
                            if(mLlPrevCardComp != null){
                                mLlPrevCardComp.setBackgroundColor(0xfff5f5f5);
                            }
                        }
                        // 선택된 카드사 가맹점번호 조회
                        mStrINST_CODE = strTag;
                        requestMembNoList();
                    }
                    break;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Boolean msgTrSend(String strTrCode) {
        try {
            if("SALT_COMM_020".equals(strTrCode)){// 카드사 코드
                HashMap<String, Object> mapHttpReq = new HashMap<String, Object>();
                mapHttpReq.put("GRP_COD1", "SG");
                mapHttpReq.put("GRP_COD2", "07");
                mComTran.msgTrSend(strTrCode, mapHttpReq);
            }else if("SALT_FREEPAY_013".equals(strTrCode)){// 가맹점번호 조회
                // The lookup pairs the company in mStrINST_CODE with the business numbers kept in
                // memory preferences.
                String strTAXNO = mMemoryPreference.getCompNo();
                String strTAXIDX = mMemoryPreference.getCompIdx();
                HashMap<String, Object> mapHttpReq = new HashMap<String, Object>();
                mapHttpReq.put("INST_CODE", mStrINST_CODE);
                mapHttpReq.put("TAXNO", strTAXNO);
                mapHttpReq.put("TAXIDX", strTAXIDX);
                mComTran.msgTrSend(strTrCode, mapHttpReq);
            }
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String strTrCode, Object objData) {
        try {
            if("SALT_COMM_020".equals(strTrCode)){
                mJarrCardList = (JSONArray) objData;

                // 카드사 코드 추출
                mArrCardCodeList.clear();
                for(int i=0; i<mJarrCardList.length(); i++){
                    JSONObject jobj = mJarrCardList.getJSONObject(i);
                    // ETC_FLAG becomes the view tag and the INST_CODE of later requests.
                    String strCode = jobj.getString("ETC_FLAG");
                    mArrCardCodeList.add(strCode);
                }
                setCardCompListDisplay();
                // With an empty reply get(0) throws and the catch below logs it, so no member
                // numbers are requested.
                mStrINST_CODE = mArrCardCodeList.get(0).toString();
                requestMembNoList();
            }else if("SALT_FREEPAY_013".equals(strTrCode)){
                mJarrMembNoList = (JSONArray) objData;
                // Marks the list as belonging to the requested company, which lets
                // saveCurrUserMembNo act on it.
                mStrMembNoInstCode = mStrINST_CODE;
                setMembNoDisplay();
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrNotFound(String strTrCode, Object objData) {

    }

    @Override
    public void msgTrError(String strTrCode, Object objData) throws Exception {
        if("SALT_FREEPAY_013".equals(strTrCode)){
            mJarrMembNoList = new JSONArray("[]");
            mStrMembNoInstCode = mStrINST_CODE;
            setMembNoDisplay();
        }
    }

    // 카드사 코드 리스트 디스플레이
    private void setCardCompListDisplay(){
        // Fills the rows already present under mLlContent, four items per row.
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout llTemp = null;

        for (int i = 0; i < mJarrCardList.length(); i++){
            try {
                JSONObject jobj = mJarrCardList.getJSONObject(i);
                String name = jobj.getString("ITEM_NAM");
                String code = jobj.getString("ETC_FLAG");

                // 한 줄에 4개씩 배치
                if(i % 4 == 0) {
                    // Item i goes into row i/4, e.g. the sixth item (i=5) into row 1; the row's
                    // first child receives the items, and the row becomes visible with its first
                    // item.
                    LinearLayout llRow = (LinearLayout)mLlContent.getChildAt(i/4);
                    llTemp = (LinearLayout)llRow.getChildAt(0);
                    llRow.setVisibility(View.VISIBLE);
                }
                View item = inflater.inflate(R.layout.btn_freepay_cardcomp_item_renew, null);
                LinearLayout llCardCompItem = (LinearLayout)item.findViewById(R.id.ll_CardCompany);
                ImageView ivChecked = (ImageView)item.findViewById(R.id.iv_Checked);
                TextView tvTitle = (TextView)item.findViewById(R.id.tv_CardCompany);
                ivChecked.setBackground(null);
                llCardCompItem.setOnClickListener(this);
                // The tag is the company code, read back in onClick and by findViewWithTag.
                llCardCompItem.setTag(code);
                tvTitle.setText(name);
                llTemp.addView(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the raw XML resource into one buffer sized by available(), converts it with org.json's
     * XML class and keeps the menu_info_master element in mJSONMenuInfo and in memory preferences.
     * A read failure is ignored, leaving mJSONMenuInfo unset.
     */
    private void extractMenuInformations(){
        InputStream is = null;
        JSONObject jsonObject = null;
        is = getResources().openRawResource(R.raw.menu_info_master);
        try {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            jsonObject = XML.toJSONObject(new String(buffer, "UTF-8"));
            jsonObject = (JSONObject)jsonObject.get("menu_info_master");
            mJSONMenuInfo = jsonObject;
            mMemoryPreference.setMenuListInfo(jsonObject.toString());
        } catch (IOException e) {

        } catch(JSONException e){
            e.printStackTrace();
        }
    }

    private void requestMembNoList(){
        // Clearing the owner first makes any save tried before the reply arrives a no-op, instead
        // of pairing the old list with the new company.
        mStrMembNoInstCode = null;
        msgTrSend("SALT_FREEPAY_013");
    }

    public void setMembNoDisplay(){
        // 선택된 카드사 강조 후 가맹점번호 목록 표시
        LinearLayout llNextCardComp;
        // The company item found by its tag is highlighted and kept for the next switch.
        llNextCardComp = (LinearLayout)mLlContent.findViewWithTag(mStrINST_CODE);
        llNextCardComp.setBackgroundResource(R.drawable.input);
        mLlPrevCardComp = llNextCardComp;

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLlMembNoList.removeAllViews();

        mArrMembNoBtnList.clear();

        String strMembNo = "";
        String strMEREGDAT = "";
        // One radio row per entry, showing the trimmed MEMBNO and the MEREGDAT passed through
        // Convert.ComDate.formatDelimiter.
        for(int i=0; i<mJarrMembNoList.length(); i++){
            try {
                JSONObject jobj = mJarrMembNoList.getJSONObject(i);
                strMembNo = jobj.getString("MEMBNO");
                strMembNo = strMembNo.trim();

                strMEREGDAT = jobj.getString("MEREGDAT");
                strMEREGDAT = strMEREGDAT.trim();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            LinearLayout llMembNo = (LinearLayout)inflater.inflate(R.layout.btnradio_branchcomlist_r2_renew, null);
            ImageView ivBtn = (ImageView)llMembNo.findViewById(R.id.btn_1);
            TextView tvTitle1 = (TextView)llMembNo.findViewById(R.id.tv_BtnLabel1);
            TextView tvTitle2 = (TextView)llMembNo.findViewById(R.id.tv_BtnLabel2);
            llMembNo.setOnClickListener(this);
            tvTitle1.setText(strMembNo);
            tvTitle2.setText(Convert.ComDate.formatDelimiter(strMEREGDAT));
            mLlMembNoList.addView(llMembNo);
            mArrMembNoBtnList.add(ivBtn);
        }

        // The "없음" row is always last, at index mJarrMembNoList.length(); e.g. three member
        // numbers give rows 0-2 and "없음" as row 3.
        LinearLayout llMembNo = (LinearLayout)inflater.inflate(R.layout.btnradio_branchcomlist_r2_nohas_renew, null);
        ImageView ivBtn = (ImageView)llMembNo.findViewById(R.id.btn_1);
        TextView tvTitle1 = (TextView)llMembNo.findViewById(R.id.tv_BtnLabel1);
        TextView tvTitle2 = (TextView)llMembNo.findViewById(R.id.tv_BtnLabel2);
        llMembNo.setOnClickListener(this);
        tvTitle1.setText("없음");
        tvTitle2.setText("");
        mLlMembNoList.addView(llMembNo);
        mArrMembNoBtnList.add(ivBtn);

        mMembNoIdx = 0;
        // A saved index is reused only if it fits the current row count; e.g. a saved 3 with a new
        // list of two numbers (rows 0-2) falls back to 0.
        String strSavedIdx = mDicUserSelected.get(mStrINST_CODE);
        if(strSavedIdx != null && Integer.parseInt(strSavedIdx) < mArrMembNoBtnList.size()){
            mMembNoIdx = Integer.parseInt(strSavedIdx);
        }

        // Preselects the company's earlier choice if any, else index 0. Index 0 is the first member
        // number, or "없음" when the list is empty.
        mArrMembNoBtnList.get(mMembNoIdx).setImageResource(R.drawable.radio_select_btn);
        mainScrollView.fullScroll(ScrollView.FOCUS_UP);

    }

    public void saveCurrUserMembNo(){
        // Skips unless the displayed list belongs to the current company, i.e. its reply has
        // arrived.
        if(mStrMembNoInstCode == null || !mStrMembNoInstCode.equals(mStrINST_CODE)){
            return;
        }
        JSONObject jobjSelectedMembNo = new JSONObject();
        try {
            // mMembNoIdx indexes mJarrMembNoList. The appended "없음" row's index equals its length:
            // it stands for "없음", so the company's earlier choice is removed below.
            String strINST_CODE =  mStrINST_CODE;
            String strTAXNO =  mMemoryPreference.getCompNo();
            String strTAXIDX =  mMemoryPreference.getCompIdx();

            // With three numbers, index 2 gives the third MEMBNO and index 3 gives "없음".
            String strMEMBNO = mMembNoIdx < mJarrMembNoList.length() ? mJarrMembNoList.getJSONObject(mMembNoIdx).getString("MEMBNO") : "없음";
            strMEMBNO = strMEMBNO.trim();

            String strOrgMembNoIdx = String.valueOf(mMembNoIdx);

            // The index is kept even for "없음", so reopening the company reselects that row.
            mDicUserSelected.put(mStrINST_CODE, strOrgMembNoIdx);

            // 이미 가맹점번호 target 정보가 저장되야하는 List에 선택된 카드사 정보가 있다면 일단 무조건 삭제
            mJArrUserMembNoList = jsonArrayRemoveItemValue(mJArrUserMembNoList, mStrINST_CODE);

            // Only real numbers are added, so "없음" leaves the company out of the result.
            if(!strMEMBNO.equals("없음")){
                jobjSelectedMembNo.put("INST_CODE", mStrINST_CODE);
                jobjSelectedMembNo.put("TAXNO", strTAXNO);
                jobjSelectedMembNo.put("TAXIDX", strTAXIDX);
                jobjSelectedMembNo.put("MEMBNO", strMEMBNO);

                mJArrUserMembNoList.put(jobjSelectedMembNo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every completed save, "없음" included, takes the company off the pending list.
        if(mArrCardCodeList.contains(mStrINST_CODE)){
            mArrCardCodeList.remove(mStrINST_CODE);
        }
        // Once every company is saved, confirm is replaced by Next.
        if(mArrCardCodeList.size() == 0){
            mBtnCardConfirm.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the screen of the menu entry for mStrMenuID: a missing entry does nothing; login level
     * "1" without login starts Login_0101; c_sbiz_gbn "true" without SBiz goes to
     * joinSalesReports; otherwise c_trcode is logged through HistoryTran and the class named in
     * c_menu_url is started.
     */
    public void callMenu() {
        String strMenuUrl = null;
        String strLoginLevel = null;
        String strSbizGbn = null;
        String strTrCode = null;

        JSONObject jsonMenuTmp = null;
        try {
            if(mJSONMenuInfo.isNull(mStrMenuID)){
                return;
            }else{
                jsonMenuTmp = (JSONObject)mJSONMenuInfo.get(mStrMenuID);
                strLoginLevel  = jsonMenuTmp.has("c_login_level") ? jsonMenuTmp.getString("c_login_level") : null;
                strSbizGbn     = jsonMenuTmp.has("c_sbiz_gbn")    ? jsonMenuTmp.getString("c_sbiz_gbn")    : null;
                strTrCode      = jsonMenuTmp.has("c_trcode")      ? jsonMenuTmp.getString("c_trcode")      : null;
                strMenuUrl     = jsonMenuTmp.has("c_menu_url")    ? jsonMenuTmp.getString("c_menu_url")    : null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //login check
        if("1".equals(strLoginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())){
            Intent intent = new Intent(this, Login_0101.class);
            // onActivityResult calls callMenu again after a successful login, so the remaining
            // checks run.
            startActivityForResult(intent, REQUESTCODE_LOGIN);
            return;
        }

        //SBiz check
        if("true".equals(strSbizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())){
            joinSalesReports();
            return;
        }

        // hist log send
        if(strTrCode != null){
            HistoryTran.getInstance().msgTrSend(strTrCode);
        }

        try {
            Intent intent = new Intent(Link_421212.this, Class.forName(strMenuUrl));
            // CLEAR_TOP with SINGLE_TOP brings back a running instance of the target in this task,
            // closing the activities above it, rather than stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void joinSalesReports() {
        if(!"Y".equals(mMemoryPreference.getSmtYn())){
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
            return;
        }

        //SBiz 조회 호출
        if(!"Y".equals(mMemoryPreference.getSBizYn())){
            new AlertDialog.Builder(Link_421212.this)
            .setTitle("알림")
            .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
            .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
        	        Intent intent = new Intent(Link_421212.this, STMO_1115.class);
        	        intent.putExtra("finish_mode", "return");
        	        startActivityForResult(intent, REQUESTCODE_SBIZ);
                }
            })
            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so callMenu is retried only after a successful
        // login or SBiz screen.
        if(resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_LOGIN :
                try {
                    callMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_SBIZ :
                try {
                    callMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            break;
            default:
            break;
        }
    }

    /**
     * Matches the serialized array text against "INST_CODE":"code", relying on JSONObject.toString
     * writing no spaces around the colon.
     */
    private boolean jsonArrayContainValue(JSONArray jArr, String strItemKey){
        String strTemp = "\"INST_CODE\":\"" + strItemKey + "\"";
        if (jArr.toString().contains(strTemp)) {
            return true;    // 이미 있음
        } else {
            return false;
        }
    }

    /**
     * Returns a new array of every object whose INST_CODE differs from the key, so
     * saveCurrUserMembNo can replace a company's earlier entry; the input array is only read.
     */
    private JSONArray jsonArrayRemoveItemValue(JSONArray jArr, String strItemKey) {
        JSONArray newArr = new JSONArray();
        int len = jArr.length();
        if (jArr != null) {
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject jObj = (JSONObject) jArr.get(i);

                    if (!jObj.get("INST_CODE").toString().equals(strItemKey)) {
                        newArr.put(jObj);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return newArr;
    }

}
