/*
 * Shows a business's regular-check history and its managing agency's phone number, and lets the
 * user open one check's detail or call the agency. onCreate fills the header from
 * MemoryPreferenceDelegator, loads the menu table from a raw XML resource and sends
 * SALT_REGULARCHECK_001. When that request answers, msgTrRecv builds the history rows and then
 * sends SALT_COMM_021 for the phone number; when it fails, msgTrError sends SALT_COMM_021 as well.
 * Tapping a row stores its WORKNO in mStrWorkNo and sends SALT_REGULARCHECK_002, whose reply opens
 * Link_0801_tab3_1111. callMenu allows a menu launch only after login and membership checks, and
 * it runs again from onActivityResult when the login or join screen returns RESULT_OK.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Serves as the click listener for both buttons and every history row, and as the BizInterface
 * handler for the three command codes used here; mComTran is built with this activity.
 */
public class Link_0801_tab3 extends GateViewActivity implements View.OnClickListener, BizInterface

{



    /**
     * Menu table keyed by menu ID, parsed from the menu_info_master resource; callMenu looks up
     * mStrMenuID in it.
     */
    private JSONObject mJSONMenuInfo;



    private ComTran mComTran;



    private LinearLayout mLl_HistoryResult;
    private LinearLayout mLl_HasNoData;
    private Button mBtnCheckList;
    private Button mBtnCallNo;


    private TextView mtvBizNo;
    private TextView mtvCompNm;



    private String mStrMenuID = null;
    private String mStrParams = null;
    /**
     * Set from the tapped row's tv_WorkNo just before SALT_REGULARCHECK_002 is sent, which reads
     * it as the WORKNO parameter.
     */
    private String mStrWorkNo = null;



    /**
     * The three request codes are distinct; onActivityResult reruns callMenu for 0 and 1 and
     * reloads the history for 3.
     */
    private final int REQUESTCODE_LOGIN        = 0;
    private final int REQUESTCODE_SBIZ        = 1;
    private final int REQUESTCODE_HISTORY_DETAIL    = 3;







    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.link_0801_tab3);

            mComTran            = new ComTran(this);
            mMemoryPreference   = MemoryPreferenceDelegator.getInstance();

            mLl_HistoryResult   =   (LinearLayout)findViewById(R.id.ll_HistoryResult);
            mLl_HasNoData       =   (LinearLayout)findViewById(R.id.ll_HasNoData);
            mBtnCheckList       =   (Button)      findViewById(R.id.btn_CheckList);
            mBtnCallNo          =   (Button)      findViewById(R.id.btn_CallBranch);

            mtvBizNo            =   (TextView)findViewById(R.id.tv_BizNo);
            mtvCompNm           =   (TextView)findViewById(R.id.tv_CompNm);




            // The business-number view shows getCompNo formatted by formatCorpNo4, and the second
            // header view shows getIdDesc.
            String strCompNm    =   mMemoryPreference.getCompNo();

            strCompNm           =   Convert.formatCorpNo4(strCompNm);
            String strPhone     =   mMemoryPreference.getIdDesc();

            mtvBizNo.setText(strCompNm);
            mtvCompNm.setText(strPhone);


            mBtnCheckList.setOnClickListener(this);
            mBtnCallNo.setOnClickListener(this);

            // Fills mJSONMenuInfo and also copies it into the memory preference as a string.
            extractMenuInformations();

            // Starts the request chain. Its reply and its error both lead on to SALT_COMM_021, so
            // the agency number is fetched whether or not history exists.
            msgTrSend("SALT_REGULARCHECK_001");




        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }






    @Override
    protected void onResume()
    {
        super.onResume();

    }






    @Override
    public void onClick(View v)
    {
        try
        {

            switch (v.getId())
            {
                case R.id.btn_CheckList :

                    // Opens the detail screen with an empty JSON object as checkInfo and waits for
                    // a result, so a RESULT_OK return reloads the history.
                    Intent intentHistory = new Intent(this, Link_0801_tab3_1111.class);
                    intentHistory.putExtra("checkInfo", "{}");
                    startActivityForResult(intentHistory, REQUESTCODE_HISTORY_DETAIL);

                    break;


                case R.id.btn_CallBranch :

                    TextView tvBranch = (TextView)findViewById(R.id.tv_CallBranch);

                    String strDisplayMsg = tvBranch.getText().toString();

                    // A zero-length number is treated as "no agency registered", so an alert is
                    // shown instead of the call prompt.
                    if(strDisplayMsg.length() == 0)
                    {
                        BizDlgAlert.Alert(this,
                                            "알림",
                                            "관리대리점 번호가 등록되어 있지 않습니다.\n문의 0000-0000");
                    }
                    else {

                        strDisplayMsg = "대리점(" + strDisplayMsg + ") 로 연결하시겠습니까?";

                        // The third argument matches the name of BizDlgAlertCall below as a plain
                        // string; keep the two in step when renaming.
                        BizDlgAlert.AlertOkCancel(this,
                                strDisplayMsg,
                                "BizDlgAlertCall",
                                "");

                    }

                    break;


                case R.id.link_0801_tab3_item_1 :

                    // v is the tapped row, so this lookup searches only that row and yields that
                    // row's own work number.
                    TextView tv_WorkNo = (TextView)v.findViewById(R.id.tv_WorkNo);

                    mStrWorkNo = tv_WorkNo.getText().toString();

                    msgTrSend("SALT_REGULARCHECK_002");

                    break;
            }




        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }







    @Override
    public Boolean msgTrSend(String strCmd)
    {
        try
        {

            // Each branch builds a new parameter map; USER_ID comes from getUserId_2 for both 001
            // and 021.
            if("SALT_REGULARCHECK_001".equals(strCmd))
            {
                String strUserID_2  =   mMemoryPreference.getUserId_2();


                HashMap<String, Object> hmParam = new HashMap<String, Object>();

                hmParam.put("USER_ID", strUserID_2);

                mComTran.msgTrSend(strCmd, hmParam);

            }

            else if("SALT_REGULARCHECK_002".equals(strCmd))
            {

                HashMap<String, Object> hmParam = new HashMap<String, Object>();

                hmParam.put("WORKNO", mStrWorkNo);

                mComTran.msgTrSend(strCmd, hmParam);

            }

            else if("SALT_COMM_021".equals(strCmd))
            {
                HashMap<String, Object> hmParam = new HashMap<String, Object>();

                hmParam.put("USER_ID", mMemoryPreference.getUserId_2());

                mComTran.msgTrSend(strCmd, hmParam);
            }


            // Returns true for any command, including one that matched no branch; false only when
            // an exception was caught.
            return true;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }







    @Override
    public void msgTrRecv(String strCmd, Object objMsg)
    {
        try
        {


            if("SALT_REGULARCHECK_001".equals(strCmd))
            {
                JSONArray jsonArray = (JSONArray) objMsg;

                setDisplayHistory(jsonArray);

                // Sent only after the rows are drawn, so the agency number request always follows
                // the history request.
                msgTrSend("SALT_COMM_021");

            }

            else if("SALT_REGULARCHECK_002".equals(strCmd))
            {
                JSONObject jsonObject = (JSONObject) objMsg;

                Intent intentHistory = new Intent(this, Link_0801_tab3_1111.class);
                intentHistory.putExtra("checkInfo", jsonObject.toString());
                // Started without a request code, so returning from this detail view does not
                // reload the history, unlike the check-list button path.
                startActivity(intentHistory);

            }

            else if("SALT_COMM_021".equals(strCmd))
            {
                JSONArray jsonArray = (JSONArray)objMsg;

                showDisplayTelNum(jsonArray);
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }




    @Override
    public void msgTrError(String strCmd, Object objMsg) throws Exception
    {

        // Only a SALT_REGULARCHECK_001 error is handled: it swaps to the no-data panel and still
        // asks for the agency number so the call button keeps working.
        if("SALT_REGULARCHECK_001".equals(strCmd))
        {
            mLl_HistoryResult.setVisibility(View.GONE);
            mLl_HasNoData.setVisibility(View.VISIBLE);

            msgTrSend("SALT_COMM_021");
        }


    }


    /**
     * Not-found replies are ignored for every command.
     */
    @Override
    public void msgTrNotFound(String strCmd, Object objMsg)
    {

    }







    private void setDisplayHistory(JSONArray jsonArray)
    {
        mLl_HistoryResult.setVisibility(View.VISIBLE);
        mLl_HasNoData.setVisibility(View.GONE);


        // Clears earlier rows so a reload after the detail screen does not duplicate entries.
        mLl_HistoryResult.removeAllViews();

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try
        {

            for (int i = 0; i < jsonArray.length(); i++)
            {

                JSONObject jsonHistoryInfo = jsonArray.getJSONObject(i);

                // Each row is inflated without a parent and attached by addView below.
                View view = inflater.inflate(R.layout.link_0801_tab3_item_1, null);

                TextView tv_CheckDate   =   (TextView)view.findViewById(R.id.tv_CheckDate);
                TextView tv_CheckID     =   (TextView)view.findViewById(R.id.tv_CheckID);
                TextView tv_CheckResult =   (TextView)view.findViewById(R.id.tv_CheckResult);
                TextView tv_WorkNo      =   (TextView)view.findViewById(R.id.tv_WorkNo);



                // getString throws when a key is absent; the catch sits outside the loop, so rows
                // already added stay and the remaining records are skipped.
                String strCheckIte1 = jsonHistoryInfo.getString("CHECK_ITEM1").trim();
                String strCheckIte2 = jsonHistoryInfo.getString("CHECK_ITEM2").trim();


                // Codes map to labels and any other value passes through trimmed; e.g. CHECK_ITEM1
                // "1" and CHECK_ITEM2 "0" display as "영업 / 미사용 ".
                if(strCheckIte1.equals("1"))
                {
                    strCheckIte1    =   "영업";
                }
                else if(strCheckIte1.equals("0"))
                {
                    strCheckIte1    =   "폐업" + " ";
                }

                if(strCheckIte2.equals("1"))
                {
                    strCheckIte2    =   "사용";
                }
                else if(strCheckIte2.equals("0"))
                {
                    strCheckIte2    =  "미사용" + " ";
                }



                // The date, user and work-number fields are optional; a missing one leaves that
                // TextView at its layout default.
                if(jsonHistoryInfo.has("REG_DATE"))
                    tv_CheckDate.setText(Convert.ComDate.formatDelimiter(jsonHistoryInfo.getString("REG_DATE")));

                if(jsonHistoryInfo.has("CHECK_USER"))
                    tv_CheckID.setText(jsonHistoryInfo.getString("CHECK_USER"));

                if(jsonHistoryInfo.has("CHECK_ITEM1"))
                    tv_CheckResult.setText(strCheckIte1 + " / " + strCheckIte2);

                if(jsonHistoryInfo.has("WORKNO"))
                    tv_WorkNo.setText(jsonHistoryInfo.getString("WORKNO"));

                mLl_HistoryResult.addView(view);

                // Each row routes taps to onClick, which reads the row's tv_WorkNo.
                view.setOnClickListener(this);
            }

        }
        catch (JSONException je)
        {
            je.printStackTrace();
        }
    }







    private void showDisplayTelNum(JSONArray jsonArray) throws JSONException
    {
        // Only the first record is used. An empty array throws here, the exception reaches the
        // catch in msgTrRecv, and tv_CallBranch keeps its previous text.
        JSONObject jsonObject = jsonArray.getJSONObject(0);


        // Starts empty so a record without RPREPHNO still goes through the same formatting below.
        String strAgencyNo = "";

        if(jsonObject.has("RPREPHNO"))
        {
            strAgencyNo = jsonObject.getString("RPREPHNO");
        }

        // The raw value passes through Convert.getNoSign and then Convert.formatTelNum;
        // BizDlgAlertCall later dials exactly this displayed text.
        strAgencyNo =   Convert.getNoSign(strAgencyNo);
        strAgencyNo =   Convert.formatTelNum(strAgencyNo);

        TextView tvBranch = (TextView)findViewById(R.id.tv_CallBranch);

        tvBranch.setText(strAgencyNo);
    }






    public void BizDlgAlertCall()
    {
        try
        {
            // The number is read from the view at confirm time, so it reflects the latest
            // SALT_COMM_021 reply.
            TextView tvBranch = (TextView)findViewById(R.id.tv_CallBranch);

            String strCallNo = tvBranch.getText().toString();
            // ACTION_CALL places the call without the dialer step and needs the CALL_PHONE
            // permission; without it the dialer is opened with the number instead. The number
            // dialed is exactly the text shown in tv_CallBranch.
            ComUtil.callOrDial(this, Uri.parse("tel:" + strCallNo));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }








    private void extractMenuInformations()
    {
        InputStream jsonStream = getResources().openRawResource(R.raw.menu_info_master);

        try
        {
            // The buffer is sized from available() and filled by a single read call; an
            // IOException leaves mJSONMenuInfo unset without any log.
            byte[] jsonBytes = new byte[jsonStream.available()];

            jsonStream.read(jsonBytes);
            jsonStream.close();

            String xml = new String(jsonBytes, "UTF-8");
            // The resource is XML converted to JSON, and its menu_info_master root holds one child
            // object per menu ID.
            JSONObject jsonObject = XML.toJSONObject(xml);
            mJSONMenuInfo = (JSONObject) jsonObject.get("menu_info_master");

            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
        }
        catch (IOException e)
        {
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }












    public void callMenu()
    {
        JSONObject jsonMenuInfo;
        String strSBizGbn   = null;
        String strTrCode    = null;
        String strNextClass = null;
        String strLoginLvl  = null;


        try
        {
            // METHOD :: 유효성에 대한 체크 :: START

            if(mJSONMenuInfo.isNull(mStrMenuID))
                return;

            //메뉴 ID를 기준으로 메뉴 정보를 가져온다.
            jsonMenuInfo = (JSONObject) mJSONMenuInfo.get(mStrMenuID);

            // Each attribute is optional; an absent one stays null, and a null value skips the
            // matching check below.
            if(jsonMenuInfo.has("c_login_level")) strLoginLvl = jsonMenuInfo.getString("c_login_level");

            if(jsonMenuInfo.has("c_sbiz_gbn")) strSBizGbn = jsonMenuInfo.getString("c_sbiz_gbn");

            if(jsonMenuInfo.has("c_trcode")) strTrCode = jsonMenuInfo.getString("c_trcode");

            if(jsonMenuInfo.has("c_menu_url")) strNextClass = jsonMenuInfo.getString("c_menu_url");

            // METHOD :: 유효성에 대한 체크 :: END
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }


        // METHOD :: 로그인 유무에 대한 체크 :: START
        if("1".equals(strLoginLvl))
        {
            String rstIsLogin = mMemoryPreference.getIsLogin();

            //로그인 정보가 Y가 아닐 경우(미 로그인 상태) 로그인 창을 띄운다.

            if(!"Y".equals(rstIsLogin))
            {

                Intent nextActivity = new Intent(this, Login_0101.class);
                // Returns here; a RESULT_OK from the login screen calls callMenu again from the
                // top, so every check runs again.
                startActivityForResult(nextActivity, REQUESTCODE_LOGIN);
                return;
            }
        }
        // METHOD :: 로그인 유무에 대한 체크 :: END


        // METHOD :: 간편개통 가입 유무에 대한 체크 :: START
        if("true".equals(strSBizGbn))
        {
            // Uses the same singleton that mMemoryPreference holds.
            String rstSBizYn = MemoryPreferenceDelegator.getInstance().getSBizYn();
            //간편개통 회원이 아닐 경우 회원 가입 유도창을 띄운다.

            if("Y".equals(rstSBizYn) == false)
            {
                joinSalesReports();
                return;
            }
        }
        // METHOD :: 간편개통 회원 여부에 대한 체크 :: END






        // METHOD :: COMTRAN 전송 :: START

        if(strTrCode != null)
        {
            // The transaction code is sent through the HistoryTran singleton, not mComTran, before
            // the next screen starts.
            HistoryTran.getInstance().msgTrSend(strTrCode);
        }

        // METHOD :: COMTRAN 전송 :: END



        // METHOD :: Intent 날림 :: START

        try
        {
            // c_menu_url must hold a fully qualified class name; the target screen receives
            // mStrParams as the PARAMS extra.
            Class<?> nextIntent = Class.forName(strNextClass);
            Intent monitorIntent = new Intent(this, nextIntent);
            monitorIntent.putExtra("PARAMS", mStrParams);
            startActivity(monitorIntent);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }

        // METHOD :: Intent 날림 :: END

    }




    @Override
    public void joinSalesReports()
    {

        final String rstSmtYn;
        String rstSBizYn;

        // Two gates in order: without SMT "Y" only an alert is shown; SBiz membership is checked
        // only after that.
        rstSmtYn = mMemoryPreference.getSmtYn();

        if("Y".equals(rstSmtYn) == false)
        {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
            return;
        }
        else
        {
            rstSBizYn = mMemoryPreference.getSBizYn();

            if("Y".equals(rstSBizYn) == false)
            {

                // The positive button opens the join screen; the negative button just closes the
                // dialog.
                new AlertDialog.Builder(this)
                        .setTitle("알림")
                        .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                        .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                                Intent intent = new Intent(Link_0801_tab3.this, STMO_1115.class);
                                // The join screen gets finish_mode "return" and is started for
                                // REQUESTCODE_SBIZ, so a RESULT_OK return reruns callMenu.
                                intent.putExtra("finish_mode", "return");
                                startActivityForResult(intent, REQUESTCODE_SBIZ);

                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        })
                        .create()
                        .show();
            }
        }
    }







    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored for all three request codes.
        if(resultCode != RESULT_OK)
        {
           return;
        }


        switch (requestCode)
        {
            case REQUESTCODE_LOGIN  :

                try
                {
                    callMenu();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;


            case REQUESTCODE_SBIZ  :

                try
                {
                    callMenu();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                break;




            case REQUESTCODE_HISTORY_DETAIL :

                try
                {
                    // Reloads the history after the detail screen opened by the check-list button
                    // returns.
                    msgTrSend("SALT_REGULARCHECK_001");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }



                break;

        }
    }





}
