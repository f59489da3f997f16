/*
 * Lists purchasable packages fetched from the server and opens the purchase screen STMO_2231 for
 * the one the user picks. onCreate sends the SALT_COMM_008 query; msgTrRecv fills three fixed
 * package rows and builds a counted option list from the response, storing each package's JSON as
 * its button's tag and only then enabling that button. Each button's callMenu method may first
 * divert users of type "4" to a profile-update screen through isNeedJoinUserInfo, which records
 * the calling method's name. onActivityResult then re-invokes that method by reflection, so the
 * purchase resumes once the profile is complete.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class STMO_2230 extends GateViewActivity implements View.OnClickListener , BizInterface {

    /**
     * Created in onCreate with this activity as its BizInterface, before the first request is
     * sent.
     */
    private ComTran mComTran;
    /**
     * Last button clicked; its tag holds the package JSON passed on as PREV_DATA, and it stays set
     * during a profile-update detour so the re-invoked menu method can still read it.
     */
    private View viewTag;

    // Activity Code  : 10
    final private int REQ_UPDATEUSERINFO = 10;
    /**
     * Name of the menu method to re-run after the profile update returns; written only in
     * isNeedJoinUserInfo and read only in onActivityResult.
     */
    private String mStrCallerMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.stmo_2230_renew);

            // Must exist before msgTrSend below, which sends through it.
            this.mComTran = new ComTran(this);

            // 상품 조회
            msgTrSend("SALT_COMM_008");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void onClick(View mView) {
        try {
            // Stored before dispatch because the callMenu methods read the clicked button's tag
            // from this field rather than taking the view as a parameter.
            viewTag = mView;

            switch (mView.getId()) {
                case R.id.btn_1 : callMenu_STMO_2231_1(); break;
                case R.id.btn_2 : callMenu_STMO_2231_2(); break;
                case R.id.btn_3 : callMenu_STMO_2231_3(); break;
                case R.id.btn_4 : callMenu_STMO_2231_4(); break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the option order: refuses when the summed total is "0", then collects one JSON entry
     * per row of ll_OptionList, with the product code from the name label's tag and the row's
     * current count, rows at a count of 0 included. Unlike the other three menus, the history code
     * is sent before the profile check, so it goes out even when the user is diverted.
     */
    public void callMenu_STMO_2231_4() throws  JSONException{
        HistoryTran.getInstance().msgTrSend("31514");

        JSONArray jsonArray = new JSONArray();
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_OptionList);

        TextView tv_amt1  	   	= (TextView)findViewById(R.id.tv_AMT1);

        // tv_AMT1 holds the sum of all row amounts as kept up to date by the Up and Down handlers.
        String strTotAmt = Convert.getNumber(tv_amt1.getText().toString());
        if("0".equals(strTotAmt)){
            BizDlgAlert.Alert(this, "상품을 선택해 주십시오.");
            return;
        }

        for(int i = 0; i < linearLayout.getChildCount(); i++){

            View view = linearLayout.getChildAt(i);

            // The product code was stored as the name label's tag when the row was inflated in
            // msgTrRecv.
            String prodCode = ((TextView)view.findViewById(R.id.tv_PkgNm)).getTag().toString();
            String setCnt = ((TextView)view.findViewById(R.id.tv_SetCnt)).getText().toString();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PROD_CODE", prodCode);
            jsonObject.put("PROD_CNT", setCnt);
            jsonArray.put(jsonObject);
        }

        ArrayList<String> parArr = new ArrayList<String>();
        parArr.add("CompNo");
        parArr.add("CompNm");
        parArr.add("IDEmail");

        // 업체정보 필요한 지 정보가 존재하는 지 확인
        if((mMemoryPreference.getUserType().equals("4")) && !isNeedJoinUserInfo(parArr, 3)) return;

        // PREV_DATA carries the package JSON from the clicked button's tag; TOTAL_AMT is read
        // again from tv_AMT1 rather than reusing strTotAmt.
        Intent intent = new Intent(this, STMO_2231.class);
        intent.putExtra("PREV_DATA", viewTag.getTag().toString());
        intent.putExtra("PROD_LIST" , jsonArray.toString());
        intent.putExtra("TOTAL_AMT" , Convert.getNumber(tv_amt1.getText().toString()));
        intent.putExtra("HISTORY_CD", "31514");

        startActivity(intent);

    }

    /**
     * Same flow as callMenu_STMO_2231_1, for the third package and its own history code.
     */
    public void callMenu_STMO_2231_3(){
        ArrayList<String> parArr = new ArrayList<String>();
        parArr.add("CompNo");
        parArr.add("CompNm");
        parArr.add("IDEmail");

        // 업체정보 필요한 지 정보가 존재하는 지 확인
        if((mMemoryPreference.getUserType().equals("4")) && !isNeedJoinUserInfo(parArr, 3)) return;

        HistoryTran.getInstance().msgTrSend("31511");

        Intent intent = new Intent(this, STMO_2231.class);
        intent.putExtra("PREV_DATA", viewTag.getTag().toString());
        intent.putExtra("HISTORY_CD", "31511");
        startActivity(intent);
    }

    /**
     * Same flow as callMenu_STMO_2231_1, for the second package and its own history code.
     */
    public void callMenu_STMO_2231_2(){

        ArrayList<String> parArr = new ArrayList<String>();
        parArr.add("CompNo");
        parArr.add("CompNm");
        parArr.add("IDEmail");

        // 업체정보 필요한 지 정보가 존재하는 지 확인
        if((mMemoryPreference.getUserType().equals("4")) && !isNeedJoinUserInfo(parArr, 3)) return;

        HistoryTran.getInstance().msgTrSend("31508");

        Intent intent = new Intent(this, STMO_2231.class);
        intent.putExtra("PREV_DATA", viewTag.getTag().toString());
        intent.putExtra("HISTORY_CD", "31508");
        startActivity(intent);

    }

    /**
     * Opens STMO_2231 for the first package. Only user type "4" is checked for company number,
     * name and email; when isNeedJoinUserInfo returns false it has already started the update
     * screen, so this method returns and is run again from onActivityResult. The history code is
     * sent only after the check passes.
     */
    public void callMenu_STMO_2231_1(){

        ArrayList<String> parArr = new ArrayList<String>();
        parArr.add("CompNo");
        parArr.add("CompNm");
        parArr.add("IDEmail");

        // 업체정보 필요한 지 정보가 존재하는 지 확인
        if((mMemoryPreference.getUserType().equals("4")) && !isNeedJoinUserInfo(parArr, 3)) return;

        HistoryTran.getInstance().msgTrSend("31505");

        Intent intent = new Intent(this, STMO_2231.class);
        // The tag is the full package JSON set in msgTrRecv; this activity becomes the button's
        // listener only at that point, so the tag is present by the time a click arrives here.
        intent.putExtra("PREV_DATA", viewTag.getTag().toString());
        intent.putExtra("HISTORY_CD", "31505");
        startActivity(intent);

    }

    // 전문 전송
    public Boolean msgTrSend(String msgCode) {
        try {
            HashMap<String, Object> mHashMap;

            // Only SALT_COMM_008 builds a request; any other code sends nothing yet still returns
            // true.
            if ("SALT_COMM_008".equals(msgCode)) {
                mHashMap = new HashMap<String, Object>();
                mHashMap.put("TR_CODE", "315");
                mHashMap.put("SEL_PKGGBN", "O");
                mComTran.msgTrSend(msgCode, mHashMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // 전문 수신
    public void msgTrRecv(String msgCode, Object object) {
        try {
            if ("SALT_COMM_008".equals(msgCode)) { // 상품 조회
                Button btn1 = (Button)findViewById(R.id.btn_1);
                Button btn2 = (Button)findViewById(R.id.btn_2);
                Button btn3 = (Button)findViewById(R.id.btn_3);
                Button btn4 = (Button)findViewById(R.id.btn_4);

                // The response is taken as a JSONArray of package entries; entries without
                // PROD_GBN are skipped, and each of 01, 02 and 03 fills its own name and price
                // labels.
                JSONArray jsonArr = (JSONArray)object;
                for(int i = 0; i < jsonArr.length(); i++){

                    JSONObject json = jsonArr.getJSONObject(i);
                    if(json.has("PROD_GBN")){
                        if("01".equals(json.getString("PROD_GBN"))){

                            TextView tv_SelPkg1 = (TextView)findViewById(R.id.tv_SelPkg1);
                            TextView tv_SelPkg1_Price = (TextView)findViewById(R.id.tv_SelPkg1_Price);

                            if(json.has("SEL_PKGNAM")){
                                tv_SelPkg1.setText(json.getString("SEL_PKGNAM") +  " / 일시불 ");
                            }
                            if(json.has("SEL_PROD_PRICE")){
                                tv_SelPkg1_Price.setText(Convert.strAmount.format(json.getString("SEL_PROD_PRICE")) + "원");
                            }

                            // The whole entry becomes the button's tag, later passed on as
                            // PREV_DATA; the click listener is attached only now, once the package
                            // is known.
                            btn1.setTag(json.toString());
                            btn1.setOnClickListener(this);

                        } else if("02".equals(json.getString("PROD_GBN"))){

                            TextView tv_SelPkg2 = (TextView)findViewById(R.id.tv_SelPkg2);
                            TextView tv_SelPkg2_Price = (TextView)findViewById(R.id.tv_SelPkg2_Price);

                            if(json.has("SEL_PKGNAM")){
                                tv_SelPkg2.setText(json.getString("SEL_PKGNAM") +  " / 일시불 ");
                            }
                            if(json.has("SEL_PROD_PRICE")){
                                tv_SelPkg2_Price.setText(Convert.strAmount.format(json.getString("SEL_PROD_PRICE")) + "원");
                            }

                            btn2.setTag(json.toString());
                            btn2.setOnClickListener(this);

                        } else if("03".equals(json.getString("PROD_GBN"))){

                            TextView tv_SelPkg3 = (TextView)findViewById(R.id.tv_SelPkg3);
                            TextView tv_SelPkg3_Price = (TextView)findViewById(R.id.tv_SelPkg3_Price);

                            if(json.has("SEL_PKGNAM")){
                                tv_SelPkg3.setText(json.getString("SEL_PKGNAM") +  " / 일시불 ");
                            }
                            if(json.has("SEL_PROD_PRICE")){
                                tv_SelPkg3_Price.setText(Convert.strAmount.format(json.getString("SEL_PROD_PRICE")) + "원");
                            }

                            btn3.setTag(json.toString());
                            btn3.setOnClickListener(this);

                        } else if("04".equals(json.getString("PROD_GBN"))){
                            // Package 04 has no name or price labels of its own; each item in its
                            // PROD_LIST becomes one inflated row in ll_OptionList, appended on
                            // every response without clearing earlier rows.
                            btn4.setTag(json.toString());
                            btn4.setOnClickListener(this);

                            final LinearLayout ll_OptionList = (LinearLayout)findViewById(R.id.ll_OptionList);
                            final TextView 	   tv_TotAmt     = (TextView)findViewById(R.id.tv_AMT1);

                            JSONArray list = json.getJSONArray("PROD_LIST");
                            for(int k=0; k<list.length(); k++){
                                JSONObject object2 = list.getJSONObject(k);

                                View     optionView = mInflater.inflate(R.layout.stmo_2230_item, null, false);

                                final TextView 	  tv_PkgNm = (TextView)optionView.findViewById(R.id.tv_PkgNm);
                                final TextView 	  tv_Amt   = (TextView)optionView.findViewById(R.id.tv_Amt);
                                final TextView 	  tv_SetCnt = (TextView)optionView.findViewById(R.id.tv_SetCnt);
                                Button 		  btn_Up      = (Button)optionView.findViewById(R.id.btn_Up);
                                Button 		  btn_Down    = (Button)optionView.findViewById(R.id.btn_Down);

                                if(object2.has("PROD_NAME")){
                                    tv_PkgNm.setText(object2.getString("PROD_NAME"));
                                }

                                if(object2.has("PROD_CODE")){
                                    tv_PkgNm.setTag(object2.getString("PROD_CODE"));
                                }

                                if(object2.has("SEL_PROD_PRICE")){
                                    // The unit price stays in the tag while the text shows the
                                    // running row amount, so Up and Down can multiply it by the
                                    // new count.
                                    tv_Amt.setTag(object2.getString("SEL_PROD_PRICE"));
                                }

                                // Adds one to the row count, sets the row amount to count times
                                // unit price, then re-sums every row's displayed amount into
                                // tv_AMT1. For example, with a unit price of 5000 and a count of
                                // 2, a press makes the count 3 and the row amount 15000; with one
                                // other row showing 3000 the total becomes 18000.
                                btn_Up.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        String strSetCnt = tv_SetCnt.getText().toString();

                                        int totalPrice = 0;
                                        int setCnt    = Integer.parseInt(strSetCnt) + 1;

                                        tv_SetCnt.setText(String.valueOf(setCnt));

                                        totalPrice = setCnt * Integer.parseInt(tv_Amt.getTag().toString());

                                        tv_Amt.setText(Convert.strAmount.format(totalPrice) + "원");

                                        int allTotalPrice = 0;

                                        for(int i = 0; i < ll_OptionList.getChildCount(); i++){
                                            // Row amounts are parsed back from the displayed text
                                            // through Convert.getNumber, so each row's text must
                                            // yield a number; tv_AMT1 is rewritten on every pass
                                            // and ends holding the full sum.
                                            allTotalPrice += Integer.parseInt(Convert.getNumber(((TextView)ll_OptionList.getChildAt(i).findViewById(R.id.tv_Amt)).getText().toString()));
                                            tv_TotAmt.setText(Convert.strAmount.format(String.valueOf(allTotalPrice)) + "원");
                                        }
                                    }
                                });

                                // Same as Up but stops at zero: when the count is already 0
                                // nothing changes, so counts and amounts never go below zero.
                                btn_Down.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        String strSetCnt = tv_SetCnt.getText().toString();

                                        int setCnt    = Integer.parseInt(strSetCnt);
                                        int totalPrice = 0;

                                        if(setCnt > 0){
                                            setCnt = setCnt -1;

                                            tv_SetCnt.setText(String.valueOf(setCnt));

                                            totalPrice = setCnt * Integer.parseInt(tv_Amt.getTag().toString());

                                            tv_Amt.setText(Convert.strAmount.format(totalPrice) + "원");

                                            int allTotalPrice = 0;

                                            for(int i = 0; i < ll_OptionList.getChildCount(); i++){

                                                allTotalPrice += Integer.parseInt(Convert.getNumber(((TextView)ll_OptionList.getChildAt(i).findViewById(R.id.tv_Amt)).getText().toString()));
                                                tv_TotAmt.setText(Convert.strAmount.format(String.valueOf(allTotalPrice)) + "원");
                                            }
                                        }
                                    }
                                });

                                ll_OptionList.addView(optionView);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 업체 정보 입력 필요한 지 여부 판단. TRUE 필요없음, FALSE 필요함
     * @param parArr 필요한 업체 정보 들
     * @param invokeStackHeight stackTraceElement
     * @return boolean
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> parArr, int invokeStackHeight){
        // Each requested key is checked against its stored profile field, and a field counts as
        // missing when its length is 0. The callers in this class always pass CompNo, CompNm and
        // IDEmail, so the CompIdx, Address and PhoneNo checks never fire from here. For example, a
        // stored company number with an empty email sets only needEmail and opens
        // UpdateUserSimple_11115_R2.
        String strCompNo = mMemoryPreference.getCompNo();
        String strCompIdx = mMemoryPreference.getCompIdx();
        String strCompName = mMemoryPreference.getIdDesc();

        String strAddr1 = mMemoryPreference.getIDAddr1();
        String strAddr2 = mMemoryPreference.getIDAddr2();

        String strPhoneNo = mMemoryPreference.getPhoneNo();
        String strEmail  = mMemoryPreference.getIDEmail();

        boolean needCompNo = false;
        boolean needCompIdx = false;
        boolean needCompNm = false;
        boolean needAddress = false;
        boolean needPhoneNo = false;
        boolean needEmail = false;

        // 사업자 등록번호
        if(parArr.contains("CompNo") && strCompNo.length() == 0) needCompNo = true;

        if(parArr.contains("CompIdx") && strCompIdx.length() == 0) needCompIdx = true;

        // 업체명
        if(parArr.contains("CompNm") && strCompName.length() == 0) needCompNm = true;

        // 주소
        if(parArr.contains("Address") && strAddr1.length() == 0) needAddress = true;

        // 전화번호
        if(parArr.contains("PhoneNo") && strPhoneNo.length() == 0) needPhoneNo = true;

        // 이메일
        if(parArr.contains("IDEmail") && strEmail.length() == 0) needEmail = true;

        // 업체정보 필요한 지 정보가 존재하는 지 확인
        if(needCompNo || needCompIdx || needCompNm || needAddress || needPhoneNo || needEmail){
            // The method name at depth invokeStackHeight of the current stack, as chosen by
            // ComUtil.getStackFrame, is kept for reflection later; getMethod can only find it if
            // it names a public no-argument method of this class.
            mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), invokeStackHeight).getMethodName();

            // 사업자 등록번호가 없으면 시작 단계 화면, 그 외에는 간편 수정 화면
            Intent intent;
            if(needCompNo) intent = new Intent(STMO_2230.this, UpdateUserSimple_11115_startup_R2.class);
            else intent = new Intent(STMO_2230.this, UpdateUserSimple_11115_R2.class);

            // Returning false tells the caller to stop; the menu flow resumes only through
            // onActivityResult with this request code.
            startActivityForResult( intent, REQ_UPDATEUSERINFO );
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Any result other than RESULT_OK ends the detour without re-running the menu method.
        if( resultCode == RESULT_OK ){
            switch( requestCode ){
                case 0:
                    break;

                case REQ_UPDATEUSERINFO: // 사용자 정보 수정 성공
                    try
                    {
                        // getClass() gives the runtime class, and getMethod searches its public
                        // methods, inherited ones included.
                        Class lar_class = this.getClass();

                        // The callMenu_STMO_2231_x methods take no parameters, so the lookup and
                        // the call pass none. Any lookup or call failure is only printed.
                        java.lang.reflect.Method lm_method = lar_class.getMethod(mStrCallerMethod);

                        Object args[] = new Object[0];

                        // Re-runs the recorded callMenu method, which checks the profile again
                        // and, if it is now complete, opens STMO_2231 using the still-stored
                        // viewTag.
                        lm_method.invoke(this, args);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Errors and unknown codes are ignored, so after a failed product query no button gets its
     * listener.
     */
    @Override
    public void msgTrError(String strServiceCode, Object objResrc) throws Exception {

    }

    @Override
    public void msgTrNotFound(String strServiceCode, Object objResrc) {

    }
}
