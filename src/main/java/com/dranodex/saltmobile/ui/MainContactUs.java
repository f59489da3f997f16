package com.dranodex.saltmobile.ui;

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
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class MainContactUs extends GateViewActivity implements View.OnClickListener, BizInterface {

	final private int REQCD_LOGIN = 0;
    final private int REQCD_SBIZ = 1;
    final private int REQCD_UPDATEUSERINFO = 10;

	private ComTran         mComTran;

    private JSONObject      mJSONMenuInfo;

    private String          mStrMenuID;
    private String          mStrCallerMethod;

	private LinearLayout 	ll_ContactList;

	private ArrayList<View> mArrNoticeListItemView;

    private LinearLayout    mLlPageNumGroup;
	private Button			mBtnPagePrev;
	private Button			mBtnPageNext;

    private int             mPageItemListLimit;        // 한 페이지에 나오는 리스트 개수 제한
    private int             mPageBtnsLimitPerPage;     // 한 그룹이 가지는 페이지 번호 개수
    private int             mPageBtnsLimit;            // 전체 페이지 번호 개수 제한
    private int             mPageGroupIdx;             // 현재 페이지 그룹 Index
    private int             mPageGroupLimit;           // 전체 페이지 그룹 개수 제한

    private JSONArray       mJarrContactList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.main_contactus);

            mComTran = new ComTran(this);

            mPageItemListLimit = 4;
            mPageBtnsLimitPerPage = 5;
            mPageBtnsLimit = 0;
            mPageGroupIdx = 0;
            mPageGroupLimit = 0;

            mArrNoticeListItemView = new ArrayList<View>();

            /* Initialize Components */
            ll_ContactList      = (LinearLayout) findViewById(R.id.ll_CounselingList);
            mLlPageNumGroup    = (LinearLayout) findViewById(R.id.ll_PageNumGroup);

            // Buttons
            Button btnAdd = (Button) findViewById(R.id.btn_Add);
            mBtnPagePrev = (Button) findViewById(R.id.btn_PagePrev);
            mBtnPageNext = (Button) findViewById(R.id.btn_PageNext);

            /* Add onClickListener to components */
            mBtnPagePrev.setOnClickListener(this);
            mBtnPageNext.setOnClickListener(this);
            btnAdd.setOnClickListener(this);

			extractMenuInformations();
        }catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onResume() {
		msgTrSend("SALT_CUCN_002");
		super.onResume();
	}

	public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_Add:
                    /* 1:1 문의하기 건수 확인 */
                    Intent addIntent = new Intent(this, MainContactUsAdd.class);
                    addIntent.putExtra("ItemCount", String.valueOf(mArrNoticeListItemView.size()));
                    this.startActivity(addIntent);
                    break;
                case R.id.ll_PageNum:
                    int itemIdx = Integer.parseInt(((TextView)((LinearLayout)view).getChildAt(0)).getText().toString()) - 1;    // 1, 2, 3, ... 의 페이지 번호를 변환
                    displayItemListOnPage(itemIdx);
                    break;
                case R.id.btn_PagePrev:
                    // 이전 페이지 그룹 띄어주기
                    if(mPageGroupIdx > 0){
                        mPageGroupIdx--;
                        displayPageNumBtnList(mPageGroupIdx);
                        displayItemListOnPage(mPageGroupIdx * mPageBtnsLimitPerPage);
                    }
                    break;
                case R.id.btn_PageNext:
                    // 다음 페이지 그룹 띄어주기
                    if(mPageGroupIdx < mPageGroupLimit){
                        mPageGroupIdx++;
                        displayPageNumBtnList(mPageGroupIdx);
                        displayItemListOnPage(mPageGroupIdx * mPageBtnsLimitPerPage);
                    }
                    break;
                case R.id.main_contactus_item:
                    moveContactUsDetail(view);
                    displayContactNewBadge(mJarrContactList);
                    break;
                default:
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
	}

    private void moveContactUsDetail(View view){
        /* 1:1 문의하기 상세 페이지로 이동 */
        try {
            String processDataStr = view.getTag().toString();
            JSONObject json = new JSONObject(processDataStr);
            String key = ComUtil.getJsonStrValue(json, "SEQ_NO"); //키값

            JSONObject item = new JSONObject();
            item.put("SEQ_NO", key);

            String preItem = PreferenceDelegator.getInstance(this).get("READ_CONTACT_LIST"); //데이터 가져오기

            JSONArray jsonArray;

            if (preItem.equals("")){
                jsonArray = new JSONArray();
                PreferenceDelegator.getInstance(this).put("READ_CONTACT_LIST", jsonArray.toString());
            }else{
                jsonArray = new JSONArray(preItem); //json으로 변환
            }

            jsonArray.put(item); //리스트 추가
            preItem = jsonArray.toString();
            PreferenceDelegator.getInstance(this).put("READ_CONTACT_LIST", preItem); //데이터 저장

            Intent categoryIntent = new Intent(this, MainContactUsDetail.class);
            categoryIntent.putExtra("DETAIL_DATA", view.getTag().toString());
            this.startActivity(categoryIntent);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

	public Boolean msgTrSend(String Msg){
        try {
            if ("SALT_CUCN_002".equals(Msg)) {
                HashMap<String, Object> parameters_mp = new HashMap<String, Object>();
                parameters_mp.put("USER_ID", mMemoryPreference.getUserId_2());
                parameters_mp.put("SZ","100");
                parameters_mp.put("CURRPAGE","0");
                mComTran.msgTrSend(Msg, parameters_mp);
            }
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
		return true;
	}
	
	public void msgTrRecv(String Msg, Object res_data) {

        try {
            if ("SALT_CUCN_002".equals(Msg)) {
                ll_ContactList.removeAllViews();

                // intent param 추출
                if(getIntent().hasExtra("STR_JSON_PARAM")){
                    String jsonStrParam = getIntent().getStringExtra("STR_JSON_PARAM");
                    if(!"".equals(jsonStrParam)){
                        JSONObject jsonParam = new JSONObject(jsonStrParam);
                        jsonParam.getString("ID_NO");
                    }
                }

                mJarrContactList = (JSONArray) res_data;
                mPageBtnsLimit = (int) Math.ceil((float) mJarrContactList.length() / (float) mPageItemListLimit); // 총 페이지 개수
                mPageGroupLimit = (int) Math.ceil((float) mPageBtnsLimit / (float) mPageBtnsLimitPerPage); // 총 페이지 그룹 개수
                mPageGroupLimit--; // 0부터 시작하기 때문 -1 해준다
                mPageGroupIdx = 0; // each reload starts again at the first page group
                displayPageNumBtnList(mPageGroupIdx);
                displayItemListOnPage(0);
                displayContactNewBadge(mJarrContactList);

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
	}

    private void displayContactNewBadge(JSONArray jsonArray){
        /* 답변이 달렸으나 읽지 않은 문의 개수를 저장 */
        try {
            String preItem = PreferenceDelegator.getInstance(this).get("READ_CONTACT_LIST"); //데이터 가져오기
            JSONArray readList;

            if (preItem.equals("")){
                readList = new JSONArray();
                PreferenceDelegator.getInstance(this).put("READ_CONTACT_LIST", readList.toString());
            }else{
                readList = new JSONArray(preItem);
            }

            int contactCount = 0;
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String seqNo = ComUtil.getJsonStrValue(item, "SEQ_NO");     // 해당 문의 No
                String replyCnt = ComUtil.getJsonStrValue(item, "REPLY_CNT");
                if(!"0".equals(replyCnt)){
                    boolean isRead = false;
                    for(int j=0; j<readList.length(); j++) {
                        if (seqNo.equals(ComUtil.getJsonStrValue(readList.getJSONObject(j), "SEQ_NO"))) {
                            isRead = true;
                            break;
                        }
                    }
                    if(!isRead)
                        contactCount++;
                }
            }
            mMemoryPreference.get("COUNSEL_COUNT");
            mMemoryPreference.put("COUNSEL_COUNT", String.valueOf(contactCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }



	public void displayPageNumBtnList(int pageIdx){
        try {
            int offset = pageIdx * mPageBtnsLimitPerPage;
            for (int i = 0; i < mLlPageNumGroup.getChildCount(); i++) {
                View child = mLlPageNumGroup.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                if(child instanceof LinearLayout) {
                    LinearLayout pageNumBtn = (LinearLayout) mLlPageNumGroup.getChildAt(i);
                    // Page Num Btn element 설정
                    pageNumBtn.setTag(String.valueOf(i));    // 0, 1, 2, ...
                    pageNumBtn.setOnClickListener(this);
                    TextView pageNumText = (TextView) pageNumBtn.getChildAt(0);
                    pageNumText.setText(String.valueOf(++offset));  // 1, 2, 3, ...
                    if (offset > mPageBtnsLimit) {
                        child.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // prev btn 초기화 (그룹 idx 가 0이면 prev btn 띄우지 않는다)
            if(pageIdx == 0){
                mBtnPagePrev.setVisibility(View.INVISIBLE);
            }else{
                mBtnPagePrev.setVisibility(View.VISIBLE);
            }
            // next btn 초기화 (마지막 페이지를 띄우면 next btn 띄우지 않는다)
            if(offset*mPageItemListLimit >= mJarrContactList.length()){
                mBtnPageNext.setVisibility(View.INVISIBLE);
            }else{
                mBtnPageNext.setVisibility(View.VISIBLE);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public void displayItemListOnPage(int selectedPageIdx){
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < mLlPageNumGroup.getChildCount(); i++) {
                LinearLayout child = (LinearLayout) mLlPageNumGroup.getChildAt(i);
                TextView pageNumText = (TextView) child.getChildAt(0);
                pageNumText.setBackgroundResource(R.drawable.pagenum_normal);
            }

            int idx = selectedPageIdx % mPageBtnsLimitPerPage;
            LinearLayout selectedPageChild = (LinearLayout) mLlPageNumGroup.getChildAt(idx);
            TextView pageNumText = (TextView) selectedPageChild.getChildAt(0);
            pageNumText.setBackgroundResource(R.drawable.pagenum_select);

            mArrNoticeListItemView.clear();
            ll_ContactList.removeAllViews();

            int itemIdx = selectedPageIdx * mPageItemListLimit;
            for (int i = 0; i < mPageItemListLimit; i++) {
                int jsonIdx = itemIdx + i;
                if (jsonIdx > mJarrContactList.length() - 1) {
                    break;
                }
                JSONObject item = mJarrContactList.getJSONObject(jsonIdx);
                final View ItemViewMenu = inflater.inflate(R.layout.main_contactus_item, null);

                final TextView tv_Title = (TextView) ItemViewMenu.findViewById(R.id.tv_Title);
                final TextView tv_DateTime = (TextView) ItemViewMenu.findViewById(R.id.tv_DateTime);
                final TextView tv_Attach = (TextView) ItemViewMenu.findViewById(R.id.tv_Attach);
                final TextView tv_Status = (TextView) ItemViewMenu.findViewById(R.id.tv_Status);
                final ImageView iv_New = (ImageView) ItemViewMenu.findViewById(R.id.iv_New);

                if(item.has("SUBJECT")){
                    tv_Title.setText(item.getString("SUBJECT"));
                }

                tv_DateTime.setText( Convert.ComDate.formatDotDelimiter(ComUtil.getJsonStrValue(item, "REGIST_DATE"), "-") );

                // 첨부 파일 없으면 첨부 뱃지 안보여줌
                tv_Attach.setVisibility(View.GONE);
                if(item.has("FILE_NAME")) {
                    if(!"".equals(item.getString("FILE_NAME"))) {
                        tv_Attach.setVisibility(View.VISIBLE);
                    }
                }

                // 답변이 있는 질문글은 완료 상태로 띄워준다
                boolean isRead = true;
                if(item.has("REPLY_CNT")){
                    if(Integer.parseInt(item.getString("REPLY_CNT")) > 0) {
                        tv_Status.setBackgroundResource(R.drawable.mark_complete);
                        //리스트를 가져와 새 글 뱃지 추가
                        String preItem = PreferenceDelegator.getInstance(this).get("READ_CONTACT_LIST"); //데이터 가져오기
                        JSONArray jsonArray;
                        if (preItem.equals("")){
                            jsonArray = new JSONArray();
                            PreferenceDelegator.getInstance(this).put("READ_CONTACT_LIST", jsonArray.toString());
                        }else{
                            jsonArray = new JSONArray(preItem); //json으로 변환
                        }

                        isRead = false;
                        String seqNo = ComUtil.getJsonStrValue(item, "SEQ_NO");

                        for(int j=0; j<jsonArray.length(); j++) {
                            if (seqNo.equals(ComUtil.getJsonStrValue(jsonArray.getJSONObject(j), "SEQ_NO"))) {
                                isRead = true;
                                break;
                            }
                        }
                    }
                }

                if(!isRead) {
                    item.put("NEW_FLAG", "Y");  // 새 글 뱃지 살림
                    iv_New.setVisibility(View.VISIBLE);  // 새 글 뱃지 살림
                } else {
                    item.put("NEW_FLAG", "N");  // 새 글 뱃지 죽임
                    iv_New.setVisibility(View.GONE);  // 새 글 뱃지 죽임
                }

                ItemViewMenu.setTag(item.toString());
                mArrNoticeListItemView.add(ItemViewMenu);
                ll_ContactList.addView(ItemViewMenu);

                ItemViewMenu.setOnClickListener(this);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
	}

    private void updateNotiNewBadge(){
        try {
            // 새 글 반영
            for(int i=0; i<mArrNoticeListItemView.size(); i++) {
                View child = mArrNoticeListItemView.get(i);
                ImageView iv_New = (ImageView) child.findViewById(R.id.iv_New);
                String processDataStr = child.getTag().toString();
                JSONObject dataJson = new JSONObject(processDataStr);
                ComUtil.getJsonStrValue(dataJson, "SEQ_NO");

                boolean bNew = !(Integer.parseInt(ComUtil.getJsonStrValue(dataJson, "REGIST_DATE")) > Integer.parseInt(PreferenceDelegator.getInstance(this).get("READ_CONTACT_LIST"))); //읽었는지 여부
                if(!bNew) {
                    dataJson.put("NEW_FLAG", "Y");  // 새 글 뱃지 살림
                    iv_New.setVisibility(View.VISIBLE);  // 새 글 뱃지 살림
                } else {
                    dataJson.put("NEW_FLAG", "N");  // 새 글 뱃지 죽임
                    iv_New.setVisibility(View.GONE);  // 새 글 뱃지 죽임
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void msgTrError(String msgCd, Object res_data) throws Exception {
		if("SALT_CUCN_002".equals(msgCd)) {
            /* 이전에 조회된 리스트를 제거 */
            ll_ContactList.removeAllViews();
            /* 1:1 문의하기 건수 확인 */
            Intent addIntent = new Intent(this, MainContactUsAdd.class);
            addIntent.putExtra("ItemCount", "0");
            this.startActivity(addIntent);
		}
	}

    @Override
    public void msgTrNotFound(String msgCd, Object res_data) {

    }

    private void extractMenuInformations() {
        InputStream inputStream = getResources().openRawResource(R.raw.menu_info_master);

        try {
            int availableBytesCnt = inputStream.available();
            byte[] buffer = new byte[availableBytesCnt];
            inputStream.read(buffer);
            inputStream.close();

            String xmlToStr = new String(buffer, "UTF-8");
            JSONObject xmlToJsonObj = XML.toJSONObject(xmlToStr);
            mJSONMenuInfo = (JSONObject)xmlToJsonObj.get("menu_info_master");

            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());

        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void callMenu() {

        // menu_info_master 에서 특정 menuID 정보 추출
        String trCode = null;
        String BizUrl = null;
        String loginLevel = null;
        String isCertificationRequired = null;

        try {
            if( mJSONMenuInfo.isNull(mStrMenuID) ) {
                return;
            } else {
                JSONObject c_menu_id = (JSONObject)mJSONMenuInfo.get(mStrMenuID);
                if(c_menu_id.has("c_login_level")){
                    loginLevel = c_menu_id.getString("c_login_level");
                }

                if(c_menu_id.has("c_sbiz_gbn")){
                    isCertificationRequired = c_menu_id.getString("c_sbiz_gbn");
                }

                if(c_menu_id.has("c_taxi_gbn")){
                    c_menu_id.getString("c_taxi_gbn");
                }

                if(c_menu_id.has("c_trcode")){
                    trCode = c_menu_id.getString("c_trcode");
                }

                if(c_menu_id.has("c_menu_url")) {
                    BizUrl = c_menu_id.getString("c_menu_url");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if("1".equals(loginLevel)) {
            if(!"Y".equals( mMemoryPreference.getIsLogin() )) {
                startActivityForResult(new Intent(MainContactUs.this, Login_0101.class), REQCD_LOGIN);
                return;
            }
        }


        if("Link_0801_tab3".equals(mStrMenuID)) {
            if(!"4".equals( mMemoryPreference.getUserType() )) {
                mStrMenuID = "Link_0801_tab3_agency";
                callMenu();
                return;
            }
        }

        if("Link_0801_tab3".equals(mStrMenuID) || "Link_0801_tab3_agency".equals(mStrMenuID)) {
            ArrayList<String> uiList = new ArrayList<>();
            uiList.add("CompNo");
            uiList.add("PhoneNo");

            if(mMemoryPreference.getUserType().equals("4")) {
                if(isNeedJoinUserInfo(uiList, 3)) {
                } else {
                    return;
                }
            }
        }
        if("true".equals(isCertificationRequired)) {
            if( !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) ) {
                joinSalesReports();
                return;
            }
        }

        if(trCode != null) {
            // 대응하는 trCode를 전송한다.
            HistoryTran.getInstance().msgTrSend(trCode);
        }

        try {
            startActivity(new Intent(MainContactUs.this, Class.forName(BizUrl)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void joinSalesReports() {
        if( !"Y".equals( mMemoryPreference.getSmtYn() )){
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
            return;
        }

        if( !"Y".equals( mMemoryPreference.getSBizYn() )) {
            new AlertDialog.Builder(this).setTitle("알림").setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                    .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent( MainContactUs.this, STMO_1115.class);
                            intent.putExtra("finish_mode", "return");
                            startActivityForResult(intent, REQCD_SBIZ);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }
    }

    private boolean isNeedJoinUserInfo(ArrayList<String> checkList, int methodlv) {
        boolean retVal = true;

        String mCompNo = mMemoryPreference.getCompNo();
        String mCompIdx = mMemoryPreference.getCompIdx();
        String mCompNm = mMemoryPreference.getIdDesc();
        String mAddress1 = mMemoryPreference.getIDAddr1();
        mMemoryPreference.getIDAddr2();
        String mPhoneNo = mMemoryPreference.getPhoneNo();
        String mEmail = mMemoryPreference.getIDEmail();

        boolean compNoEmpty = false;
        boolean compSeqNoEmpty = false;
        boolean compNmEmpty = false;
        boolean addressEmpty = false;
        boolean phoneNoEmpty = false;
        boolean emailEmpty = false;

        compNoEmpty 	= checkList.contains("CompNo")	  && mCompNo.length() ==0 ? true : false;
        compSeqNoEmpty 	= checkList.contains("CompNo")	  && mCompNo.length() ==0 ? true : false;
        compSeqNoEmpty 	= checkList.contains("CompIdx")	  && mCompIdx.length()==0 ? true : compSeqNoEmpty;
        compNmEmpty 	= checkList.contains("CompNm")	  && mCompNm.length() ==0 ? true : compNmEmpty;
        addressEmpty 	= checkList.contains("Address")	  && mAddress1.length()==0 ? true : addressEmpty;
        phoneNoEmpty 	= checkList.contains("PhoneNo")	  && mPhoneNo.length() ==0 ? true : phoneNoEmpty;
        emailEmpty 		= checkList.contains("IDEmail")	  && mEmail.length()   ==0 ? true : emailEmpty;


        if( compNoEmpty || compSeqNoEmpty || compNmEmpty
                || addressEmpty || phoneNoEmpty || emailEmpty ) {

            retVal = false;
            // 정보 입력 완료 후 다시 호출할 메서드 이름 보관
            mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), methodlv).getMethodName();

            if(compNoEmpty){
                Intent intent= new Intent(MainContactUs.this, UpdateUserSimple_11115_startup_R2.class);
                startActivityForResult(intent, REQCD_UPDATEUSERINFO);
            } else if(!compNoEmpty) {
                Intent intent= new Intent(MainContactUs.this, UpdateUserSimple_11115_R2.class);
                startActivityForResult(intent, REQCD_UPDATEUSERINFO);
            }
        }
        return retVal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQCD_LOGIN:
                try {
                    callMenu();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQCD_SBIZ:
                try {
                    callMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQCD_UPDATEUSERINFO:
                try {
                    Method method = getClass().getMethod(mStrCallerMethod);
                    method.invoke(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


}
