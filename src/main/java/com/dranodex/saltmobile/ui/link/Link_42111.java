/*
 * Shows the signed-in business's details and checks whether this device model and OS version can
 * take payments. It also lets the user send a registration request and browse request history,
 * payment history and contact numbers across four tabs. The screen's own requests are built per
 * transaction code in msgTrSend and sent through ComTran, and each screen update happens later in
 * msgTrRecv or msgTrError rather than right after the send. Startup chains two checks: the
 * device-model reply handler sends the OS-version check. Tabs two and three share one ListView,
 * one load-more footer and one page counter, all reset whenever either tab is opened. Navigation
 * goes through callMenu, which reads a menu table loaded from a raw XML resource and may first
 * detour through login or a sign-up screen, resuming through onActivityResult.
 */
package com.dranodex.saltmobile.ui.link;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.app.PreferenceDelegator;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Acts both as the click listener for its own buttons and as the BizInterface implementation whose
 * msgTrRecv and msgTrError handle the transaction replies.
 */
public class Link_42111 extends GateViewActivity implements View.OnClickListener, BizInterface {
    public Link_42111() {}

    /**
     * Created in onCreate with this activity as its argument; every request sent from msgTrSend
     * goes through it.
     */
    private ComTran mComTran;
    private TransAdapterTab2 mTransAdapterTab2 = null;
    private TransAdapterTab3 mTransAdapterTab3 = null;

    /**
     * Rows gathered across pages for the open tab; a new empty list is made each time its tab is
     * opened, and each loaded page is appended to it.
     */
    private ArrayList<Link_43100_REV2_ITEM_TYPE1> mTransArrayListTab2;
    private ArrayList<Link_43100_REV2_ITEM_TYPE2> mTransArrayListTab3;

    /**
     * Zero-based page that the 006 and 007 lookups request next. Tabs two and three share it; it
     * is reset when either tab is opened and increased only when a reply says more pages remain.
     */
    private int mPageIdx = 0;
    /**
     * First visible row and its pixel offset, read just before a new adapter is set and used to
     * put the list back where it was.
     */
    private int mPosition = 0;
    private int mScrollY = 0;
    private String mReqType;

    /**
     * These three are repointed to the views of whichever tab was inflated last, so list replies
     * update the views of the most recently opened tab.
     */
    private View mChildView;
    private ListView mList;
    private LinearLayout mLlMore;

    private LinearLayout mLl_CardList;
    private ImageView mIv_1_Payon;
    private ImageView mIv_2_Nfc;
    private TextView mTv_3_NotSupported;
    private TextView mTv_4_NoDeviceList;

    private ImageView mIv_Possible;
    private ImageView mIv_Impossible;

    private ImageView mIv_Tab1;
    private ImageView mIv_Tab2;
    private ImageView mIv_Tab3;
    private ImageView mIv_Tab4;
    private Button mBtnOk;

    private TextView mtvBizNo;
    private TextView mtvCompNm;
    private TextView mtvUserNm;
    private TextView mtvAddress1;
    private TextView mtvAddress2;
    private TextView mtvHpNo;

    private LinearLayout lLTabContents1;
    private LinearLayout lLTabContents2;
    private LinearLayout lLTabContents3;
    private LinearLayout lLTabContents4;
    private ImageView iv_Tab2Gap;
    private ImageView iv_Tab1Gap;
    private ImageView iv_Tab3Gap;

    private String mStrMenuID = null;
    private String mStrParams = null;
    private JSONObject mJSONMenuInfo; //-- 메뉴에 대한 정보가 정의되어있는 JSON Object화 된 객체

    /**
     * Request codes for startActivityForResult; onActivityResult matches them so that callMenu can
     * resume after a login or SBIZ detour.
     */
    private final int REQ_LOGIN	= 0;
    private final int REQ_SBIZ = 1;
    private final String FREEPAY_006_SIZE = "20";
    private final String FREEPAY_007_SIZE = "20";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is only printed, so setup stops at the failing step without
        // closing the activity.
        try {
            setContentView(R.layout.link_42111_renew);

            this.mComTran = new ComTran(this);

            this.mIv_Tab1 = (ImageView)findViewById(R.id.iv_tab1);
            this.mIv_Tab2 = (ImageView)findViewById(R.id.iv_tab2);
            this.mIv_Tab3 = (ImageView)findViewById(R.id.iv_tab3);
            this.mIv_Tab4 = (ImageView)findViewById(R.id.iv_tab4);

            this.iv_Tab1Gap = (ImageView)findViewById(R.id.iv_Tab1Gap);
            this.iv_Tab2Gap = (ImageView)findViewById(R.id.iv_Tab2Gap);
            this.iv_Tab3Gap = (ImageView)findViewById(R.id.iv_Tab3Gap);

            this.lLTabContents1 = (LinearLayout)findViewById(R.id.ll_Tab1Container);
            this.lLTabContents2 = (LinearLayout)findViewById(R.id.ll_Tab2Container);
            this.lLTabContents3 = (LinearLayout)findViewById(R.id.ll_Tab3Container);
            this.lLTabContents4 = (LinearLayout)findViewById(R.id.ll_Tab4Content);


            this.mBtnOk = (Button)findViewById(R.id.btn_Ok);

            this.mtvBizNo = (TextView)findViewById(R.id.tv_BizNo);
            this.mtvCompNm = (TextView)findViewById(R.id.tv_CompNm);
            this.mtvUserNm = (TextView)findViewById(R.id.tv_UserNm);
            this.mtvAddress1 = (TextView)findViewById(R.id.tvAddress1);
            this.mtvAddress2 = (TextView)findViewById(R.id.tvAddress2);
            this.mtvHpNo = (TextView)findViewById(R.id.tv_HpNo);

            this.mIv_Possible = (ImageView)findViewById(R.id.iv_Possible);
            this.mIv_Impossible = (ImageView)findViewById(R.id.iv_Impossible);

            this.mLl_CardList = (LinearLayout)findViewById(R.id.ll_CardList);
            this.mIv_1_Payon = (ImageView)findViewById(R.id.iv_1_Payon);
            this.mIv_2_Nfc = (ImageView)findViewById(R.id.iv_2_Nfc);
            this.mTv_3_NotSupported = (TextView) findViewById(R.id.tv_3_NotSupported);
            this.mTv_4_NoDeviceList = (TextView) findViewById(R.id.tv_4_NoDeviceList);

            // Must follow the view lookups above because it writes into those text views; it also
            // fixes the business-number text format that the 004 request parses back.
            this.setUserInfo();

            this.mBtnOk.setOnClickListener(this);

            /**
             * 메뉴 정보를 추출한다
             */
            this.extractMenuInformations();

            // Starts the device check; its reply handler sends the OS-version check, so both run
            // one after the other from here.
            this.msgTrSend("SALT_FREEPAY_010");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void setUserInfo(){
        // Produces the formatted company number, a space, then the index in square brackets;
        // msgTrSend for 004 relies on that space and those brackets to split the text again.
        String strTaxNo = Convert.formatCorpNo(mMemoryPreference.getCompNo()) + " ["+mMemoryPreference.getCompIdx()+"]";
        String strTaxNm = mMemoryPreference.getIdDesc();
        String strRpreNm = mMemoryPreference.getRpreNam();
        String strIdAddr1 = mMemoryPreference.getIDAddr1();
        String strIdAddr2 = mMemoryPreference.getIDAddr2();

        // The device's number is read through ComUtil and normalised by Convert before display;
        // the 004 request later reads it back from this view, not from the device.
        String strHpNo = Convert.getNumberFREEPay(ComUtil.getPhoneNumber(this));

        this.mtvBizNo.setText(strTaxNo);
        this.mtvCompNm.setText(strTaxNm);
        this.mtvUserNm.setText(strRpreNm);
        this.mtvAddress1.setText(strIdAddr1);
        this.mtvAddress2.setText(strIdAddr2);
        this.mtvHpNo.setText(Convert.formatTelNum(strHpNo));

        return ;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            switch(v.getId()) {
                // Sends the registration request; its reply leads to goNextActivity.
                case R.id.btn_Ok:
                    this.msgTrSend("SALT_FREEPAY_004");
                    break;

                case R.id.iv_tab1:
                    this.selectTab(0);
                    break;
                case R.id.iv_tab2:
                    this.selectTab(1);
                    break;
                case R.id.iv_tab3:
                    this.selectTab(2);
                    break;
                case R.id.iv_tab4:
                    this.selectTab(3);
                    break;
                case R.id.btn_moveCuCn:
                    ///----------------- 문의를 위한 탭설정값을 저장한다.
                    PreferenceDelegator.getInstance(this).put("mTabStatus", "1");
                    // callMenu reads the menu id from this field rather than from a parameter. The
                    // field stays set, so a login or sign-up detour can resume the same menu.
                    mStrMenuID = "MainContactUs";
                    this.callMenu();
                    break;
                case R.id.btn_Call1_008:
                    String strTel1 = ((TextView)findViewById(R.id.tv_Call1)).getText().toString();
                    // An empty label leaves nothing to dial, so the tap is ignored without any
                    // message.
                    if(strTel1.equals("")){
                        break;
                    }

                    // ACTION_CALL needs the CALL_PHONE permission. A refused call throws, and the
                    // dialer is opened with the number instead.
                    ComUtil.callOrDial(this, Uri.parse("tel:"+strTel1));
                    break;
                case R.id.btn_Call2_008:
                    String strTel2 = ((TextView)findViewById(R.id.tv_Call2)).getText().toString();
                    // Unlike the first call button, an empty number here shows an alert instead of
                    // being silently ignored.
                    if(strTel2.equals("")){
                        BizDlgAlert.Alert(this, "관리대리점이 지정되지 않았습니다.");
                        break;
                    }

                    ComUtil.callOrDial(this, Uri.parse("tel:"+strTel2));
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all four tab images and hides all four containers first, so only the chosen tab ends
     * up selected and visible. An index outside 0 to 3 leaves everything reset and hidden.
     */
    private void selectTab(int iSelect){
        try {
            mIv_Tab1.setImageResource(R.drawable.freepay2_tab01_normal);
            mIv_Tab2.setImageResource(R.drawable.freepay2_tab02_normal);
            mIv_Tab3.setImageResource(R.drawable.freepay2_tab03_normal);
            mIv_Tab4.setImageResource(R.drawable.freepay2_tab04_normal);

            this.lLTabContents1.setVisibility(View.GONE);
            this.lLTabContents2.setVisibility(View.GONE);
            this.lLTabContents3.setVisibility(View.GONE);
            this.lLTabContents4.setVisibility(View.GONE);

            switch (iSelect) {
                case 0:
                    // The first tab shows its existing static content and sends no request; the
                    // other tabs rebuild their container each time they are chosen.
                    mIv_Tab1.setImageResource(R.drawable.freepay2_tab01_select);

                    this.lLTabContents1.setVisibility(View.VISIBLE);
                    this.iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a01);
                    this.iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    this.iv_Tab3Gap.setImageResource(R.drawable.freepay2_tab01_a03);

                    break;

                case 1:
                    mIv_Tab2.setImageResource(R.drawable.freepay2_tab02_select);

                    // Clearing first drops the previous inflation, so reopening the tab does not
                    // stack a second list under the first.
                    this.lLTabContents2.removeAllViews();
                    this.lLTabContents2.setVisibility(View.VISIBLE);
                    this.iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a02);
                    this.iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a01);
                    this.iv_Tab3Gap.setImageResource(R.drawable.freepay2_tab01_a03);

                    // Inflating also resets paging and sends the first-page request for this tab.
                    this.inflateTab2(this.lLTabContents2);      //Tab2

                    break;

                case 2:
                    mIv_Tab3.setImageResource(R.drawable.freepay2_tab03_select);

                    this.lLTabContents3.removeAllViews();
                    this.lLTabContents3.setVisibility(View.VISIBLE);
                    this.iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    this.iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a02);
                    this.iv_Tab3Gap.setImageResource(R.drawable.freepay2_tab01_a01);

                    //----------- Tab3 -----------
                    this.inflateTab3(this.lLTabContents3);

                    break;

                case 3:
                    mIv_Tab4.setImageResource(R.drawable.freepay2_tab04_select);

                    this.lLTabContents4.removeAllViews();
                    this.lLTabContents4.setVisibility(View.VISIBLE);

                    this.iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    this.iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    this.iv_Tab3Gap.setImageResource(R.drawable.freepay2_tab01_a02);

                    //----------- Tab4 -----------
                    this.inflateTab4(this.lLTabContents4);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("InflateParams")
    private void inflateTab2(LinearLayout mContainer) {
        // Inflated with the container as parent only for layout params, then attached explicitly
        // below; the shared list and footer fields now point at these new views.
        this.mChildView = mInflater.inflate(R.layout.link_43100_rev2_type1_renew, mContainer, false);
        this.mList = (ListView) this.mChildView.findViewById(R.id.list);
        // The footer is inflated with no parent; displayTab2 attaches it to the list only while
        // more pages remain.
        this.mLlMore = (LinearLayout) View.inflate(this, R.layout.stmo_1218_list_footer_renew, null);

        mContainer.addView(mChildView);

        // Paging restarts at page zero with an empty list each time, so rows from an earlier visit
        // are discarded.
        this.mPageIdx = 0;
        this.mTransArrayListTab2 = new ArrayList<Link_43100_REV2_ITEM_TYPE1>();

        // The list stays hidden until the first reply arrives: msgTrRecv shows it, and msgTrError
        // shows the no-data text instead.
        this.mList.setVisibility(ListView.GONE);
        this.mLlMore.setVisibility(View.GONE);

        this.mPosition = 0;
        this.mScrollY = 0;

        ((TextView)findViewById(R.id.tv_NoData)).setVisibility(View.GONE);

        this.msgTrSend("SALT_FREEPAY_006");
    }

    /** Tab 3 - 승인내역*/
    @SuppressLint("InflateParams")
    private void inflateTab3(LinearLayout mContainer) {
        // Same sequence as inflateTab2, with the payment-history layout and row type, sharing the
        // same list, footer and paging fields.
        this.mChildView = mInflater.inflate(R.layout.link_43100_rev2_type2_renew, mContainer, false);
        this.mList = (ListView) this.mChildView.findViewById(R.id.list);
        this.mLlMore = (LinearLayout) View.inflate(this, R.layout.stmo_1218_list_footer_renew, null);

        mContainer.addView(mChildView);

        this.mPageIdx = 0;
        this.mTransArrayListTab3 = new ArrayList<Link_43100_REV2_ITEM_TYPE2>();

        this.mList.setVisibility(ListView.GONE);
        this.mLlMore.setVisibility(View.GONE);

        this.mPosition = 0;
        this.mScrollY = 0;

        ((TextView)findViewById(R.id.tv_NoData)).setVisibility(View.GONE);

        this.msgTrSend("SALT_FREEPAY_007");
    }

    /**
     * Wires both call buttons and the inquiry button to onClick before adding the view, then
     * requests the contact data; displayTab4 fills in the numbers when the reply arrives.
     */
    private void inflateTab4(LinearLayout mContainer) {
        this.mChildView = mInflater.inflate(R.layout.link_43100_rev2_type3_renew, mContainer, false);

        Button connCenter1 = (Button)this.mChildView.findViewById(R.id.btn_Call1_008);
        Button connCenter2 = (Button)this.mChildView.findViewById(R.id.btn_Call2_008);
        Button moveCuCn = (Button)this.mChildView.findViewById(R.id.btn_moveCuCn); //---------- 문의 버튼을 위한 선언 ----------

        connCenter1.setOnClickListener(this);
        connCenter2.setOnClickListener(this);
        moveCuCn.setOnClickListener(this);

        mContainer.addView(mChildView);

        this.msgTrSend("SALT_FREEPAY_008");
    }	//-- 연락처 정보 요청


    @Override
    public Boolean msgTrSend(String strTrcd) {
        // Returns false only when building or sending throws. Unknown codes send nothing and still
        // return true.
        boolean trSendOK = true;

        try {
            String strUserId = "";
            String strCompNo = "";
            String strCompIdx = "";
            String strHpNo = "";
            HashMap<String, Object> reqDataMaps = new HashMap<String, Object>();

            // Sends user id, business number and index from memory preferences, plus the device
            // number with hyphens stripped.
            if("SALT_FREEPAY_005".equals(strTrcd)){
                strUserId = mMemoryPreference.getUserId_2();

                strCompNo = mMemoryPreference.getCompNo();
                strCompIdx = mMemoryPreference.getCompIdx();

                strHpNo = Convert.getNumberFREEPay(ComUtil.getPhoneNumber(this)).replace("-", "");

                reqDataMaps.put("USER_ID", strUserId);
                reqDataMaps.put("TAXNO", strCompNo);
                reqDataMaps.put("TAXIDX", strCompIdx);
                reqDataMaps.put("TERMINAL_HP_NO", strHpNo);

                this.mComTran.msgTrSend(strTrcd, reqDataMaps);
            } else if("SALT_FREEPAY_004".equals(strTrcd)){
                reqDataMaps = new HashMap<String, Object>();
                strUserId = mMemoryPreference.getUserId_2();
                // Business number and index are parsed back out of the displayed text rather than
                // read from preferences, so they follow whatever setUserInfo wrote.
                String strTaxNo = mtvBizNo.getText().toString();
                String strTaxIdx = "";
                String strReqGbn = "1";     //-- INSERT
                String smtYn =mMemoryPreference.getSmtYn();

                // Greedy match up to the last whitespace. For text such as 123-45-67890 [01] it
                // yields 123-45-67890, and removing hyphens gives 1234567890. With no whitespace
                // at all, the number becomes empty.
                Pattern pattern = Pattern.compile(".+(?=\\s)"); //사업자등록번호
                Matcher matcher = pattern.matcher(strTaxNo);
                if(matcher.find())
                    strTaxNo = matcher.group(0);
                else
                    strTaxNo = "";
                strTaxNo = strTaxNo.replaceAll("-", "");

                //-------- 사업자등록번호 []안에 있는 값 뽑아오기 -------
                pattern = Pattern.compile("(?!\\[)[0-9a-zA-Z]+(?=\\])");
                matcher = pattern.matcher(mtvBizNo.getText().toString());
                if(matcher.find())
                    strTaxIdx = matcher.group(0);

                String terminalHpNo = mtvHpNo.getText().toString();

                terminalHpNo = terminalHpNo.replace("-", "");  //-- 하이픈("-") 제거

                // A number that still has non-digits after hyphen removal stops the request with
                // an alert; the method still returns true here because nothing threw.
                if(ComUtil.isOnlyNumbers(terminalHpNo) == false){
                    BizDlgAlert.Alert(this, "알림", "휴대폰 번호 인식이 되지 않습니다.");
                    return true;
                }

                reqDataMaps.put("USER_ID", strUserId);
                reqDataMaps.put("SMT_FLAG", smtYn);
                reqDataMaps.put("TAXNO", strTaxNo);

                reqDataMaps.put("TAXIDX", strTaxIdx);
                reqDataMaps.put("TERMINAL_HP_NO", terminalHpNo);
                reqDataMaps.put("REQ_GBN", strReqGbn);

                this.mComTran.msgTrSend(strTrcd, reqDataMaps);
            } else if("SALT_FREEPAY_006".equals(strTrcd)){
                reqDataMaps = new HashMap<String, Object>();
                strUserId = mMemoryPreference.getUserId_2();
                // Sends the current page index, which displayTab2 advances after each reply that
                // reports more pages.
                int strCurrPage = this.mPageIdx;
                String strSize = "20"; //-- 한번에 조회될 갯수

                reqDataMaps.put("USER_ID", strUserId);
                reqDataMaps.put("CURRPAGE", String.valueOf(strCurrPage));
                reqDataMaps.put("SZ", strSize);

                this.mComTran.msgTrSend(strTrcd, reqDataMaps);
            } else if("SALT_FREEPAY_007".equals(strTrcd)){
                reqDataMaps = new HashMap<String, Object>();
                strUserId = mMemoryPreference.getUserId_2();
                int strCurrPage = this.mPageIdx;
                String strSize = "20"; //-- 한번에 조회될 갯수

                reqDataMaps.put("USER_ID", strUserId);
                reqDataMaps.put("CURRPAGE", String.valueOf(strCurrPage));
                reqDataMaps.put("SZ", strSize);

                this.mComTran.msgTrSend(strTrcd, reqDataMaps);
            } else if("SALT_FREEPAY_008".equals(strTrcd)){
                reqDataMaps = new HashMap<String, Object>();
                strUserId = mMemoryPreference.getUserId_2();

                reqDataMaps.put("USER_ID", strUserId);

                this.mComTran.msgTrSend(strTrcd, reqDataMaps);
            } else if("SALT_FREEPAY_010".equals(strTrcd)) {
                // Only the device model is sent; msgTrRecv uses the reply to decide which payment
                // options and messages to show.
                String strTermCode = Build.MODEL;

                reqDataMaps.put("TERM_CODE", strTermCode);

                this.mComTran.msgTrSend(strTrcd, reqDataMaps);
            } else if("SALT_FREEPAY_011".equals(strTrcd)) {
                String strTermCode = Build.MODEL;
                String strOsVer = Build.VERSION.RELEASE;
                String strVer = strOsVer;
                // Counts dots by comparing the length before and after removing them, then pads
                // with .0 up to two dots. So 9 becomes 9.0.0, 8.1 becomes 8.1.0, 10.0.1 is
                // unchanged, and with more than two dots the loop does not run.
                int strVerCount = strVer.length() - strVer.replaceAll("\\.", "").length();
                int strVerResult = 2 - strVerCount;

                // 버전을 "x.y.z" 형식으로 맞춘다
                StringBuffer stringBuffer = new StringBuffer();
                for(int i = 0; i < strVerResult; i++) {
                    stringBuffer.append(".0");
                }
                strOsVer = strOsVer + stringBuffer;

                reqDataMaps.put("TERM_CODE", strTermCode);
                reqDataMaps.put("OS_VER", strOsVer);

                this.mComTran.msgTrSend(strTrcd, reqDataMaps);
            } else if("SALT_FREEPAY_00xx".equals(strTrcd)){
                reqDataMaps = new HashMap<String, Object>();
                strUserId = mMemoryPreference.getUserId_2();

                reqDataMaps.put("USER_ID", strUserId);

                this.mComTran.msgTrSend(strTrcd, reqDataMaps);
            }
        } catch (Exception e) {
            e.printStackTrace();
            trSendOK = false;
        }
        return trSendOK;
    }

    @Override
    public void msgTrRecv(final String strTrcd, final Object trObject) {

        try {
            if("SALT_FREEPAY_004".equals(strTrcd)){
                JSONObject jsonObject = (JSONObject)trObject;
                // An ERRCODE that is present but empty shows MSG2 as title and MSG as text in a
                // dialog, and moves on only when the user confirms. A missing or non-empty ERRCODE
                // goes straight to goNextActivity.
                if(jsonObject.has("ERRCODE") == true) {
                    String srtErrCode = jsonObject.getString("ERRCODE");
                    if("".equals(srtErrCode)){
                        String strErrMsg_Title = jsonObject.getString("MSG2");
                        String strErrMsg = jsonObject.getString("MSG");

                        // When the activity is finishing no dialog is shown, and because of the
                        // return below goNextActivity is not called either.
                        if(isFinishing() == false){

                            AlertDialog.Builder builder = new AlertDialog.Builder(Link_42111.this);
                            builder.setTitle(strErrMsg_Title)
                                    .setMessage(strErrMsg)
                                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                goNextActivity();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                        return;
                    }
                }
                goNextActivity();

            } else if("SALT_FREEPAY_006".equals(strTrcd)){
                // mList here is the list that inflateTab2 set up for the most recently opened tab.
                this.mList.setVisibility(ListView.VISIBLE);

                JSONArray jsonArray = (JSONArray)trObject;
                this.displayTab2(jsonArray);
            } else if("SALT_FREEPAY_007".equals(strTrcd)){
                this.mList.setVisibility(ListView.VISIBLE);
                JSONArray jsonArray = (JSONArray)trObject;
                this.displayTab3(jsonArray);
            } else if("SALT_FREEPAY_008".equals(strTrcd)){
                JSONArray jsonArray = (JSONArray)trObject;

                // 동적으로 연락처 생성
                this.displayTab4(jsonArray);

            } else if("SALT_FREEPAY_010".equals(strTrcd)){
                JSONObject jsonObject = (JSONObject)trObject;

                // A reply with TERM_CODE means the model is listed. Each option flagged Y shows
                // the card list and its icon, and if neither is Y the not-supported text appears.
                // Without TERM_CODE the no-device text appears.
                if(jsonObject.has("TERM_CODE")) {
                    Boolean swPossible = false;

                    if(jsonObject.has("PAYON") && (jsonObject.getString("PAYON")).equals("Y")) {
                        swPossible = true;
                        this.mLl_CardList.setVisibility(View.VISIBLE);
                        this.mIv_1_Payon.setVisibility(View.VISIBLE);
                    }

                    if (jsonObject.has("NFC") && (jsonObject.getString("NFC")).equals("Y")) {
                        swPossible = true;
                        this.mLl_CardList.setVisibility(View.VISIBLE);
                        this.mIv_2_Nfc.setVisibility(View.VISIBLE);
                    }

                    if(!swPossible) {
                        this.mTv_3_NotSupported.setVisibility(View.VISIBLE);
                    }
                } else if(!jsonObject.has("TERM_CODE")) {
                    this.mTv_4_NoDeviceList.setVisibility(View.VISIBLE);
                }

                // Sent on every device reply that gets this far, so the OS-version check follows
                // the device check.
                this.msgTrSend("SALT_FREEPAY_011");
            } else if("SALT_FREEPAY_011".equals(strTrcd)) {
                JSONObject jsonObject = (JSONObject)trObject;

                // Y highlights the possible image, while N or a missing flag highlights the
                // impossible one; any other value leaves both images unchanged.
                if(jsonObject.has("SUPPORT_FLAG")) {
                    String str_flag = jsonObject.getString("SUPPORT_FLAG");

                    if(str_flag.equals("Y")) {
                        mIv_Possible.setImageResource(R.drawable.possible_select);
                    } else if(str_flag.equals("N")) {
                        mIv_Impossible.setImageResource(R.drawable.impossible_select);
                    }

                } else if (!jsonObject.has("SUPPORT_FLAG")) {
                    mIv_Impossible.setImageResource(R.drawable.impossible_select);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrNotFound(final String strTrcd, Object trObject) { }

    @Override
    public void msgTrError(final String strTrcd, Object trObject) throws Exception {
        if("SALT_FREEPAY_006".equals(strTrcd)){
            ((TextView)findViewById(R.id.tv_NoData)).setVisibility(View.VISIBLE);
        } else if("SALT_FREEPAY_007".equals(strTrcd)){
            ((TextView)findViewById(R.id.tv_NoData)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one page of request-history rows. It then uses the paging fields to decide whether
     * to keep a load-more footer, and rebuilds the adapter over the whole accumulated list.
     */
    private void displayTab2(JSONArray jsonArray) throws JSONException {

        int currPage = 0;
        int totPage = 0;

        for(int idx = 0; idx < jsonArray.length(); idx++) {

            JSONObject jsonObject = jsonArray.getJSONObject(idx);
            Link_43100_REV2_ITEM_TYPE1 transItem = new Link_43100_REV2_ITEM_TYPE1();
            // Row id is the page index times ten plus the row's position in the page; page 2, row
            // 4 gives 24.
            transItem.setId(this.mPageIdx * 10 + idx);

            if(jsonObject.has("RECEIVE_DATE")) {
                transItem.setDate(jsonObject.getString("RECEIVE_DATE"));
            }

            if(jsonObject.has("PROC_STATE")) {
                transItem.setService(jsonObject.getString("PROC_STATE"));
            }

            if(jsonObject.has("MOBILENO")) {
                transItem.setHpNo(jsonObject.getString("MOBILENO"));
            }

            if(jsonObject.has("CURRPAGE")) {
                transItem.setCurrPage(jsonObject.getString("CURRPAGE"));
            }
            if(jsonObject.has("TOTPAGE")) {
                transItem.setTotPage(jsonObject.getString("TOTPAGE"));
            }

            // Each row carries the paging fields, so after the loop these hold the last row's
            // values. An empty array leaves both at 0, and the footer is removed.
            currPage = Integer.parseInt(transItem.getCurrPage());
            totPage = Integer.parseInt(transItem.getTotPage());

            this.mTransArrayListTab2.add(transItem);
        }

        this.mTransAdapterTab2 = new TransAdapterTab2(this, this.mTransArrayListTab2);

        // With CURRPAGE 1 and TOTPAGE 3, the page index advances and the footer stays, so a tap
        // fetches the next page. Once CURRPAGE reaches TOTPAGE, the footer is hidden and detached.
        if(currPage < totPage) {
            this.mPageIdx++;
            // Adding only when no footer exists keeps later pages from attaching the same footer a
            // second time.
            if(this.mList.getFooterViewsCount() == 0) {
                this.mList.addFooterView(this.mLlMore);
            }
            this.mLlMore.setVisibility(View.VISIBLE);

            // Each page sets a new listener that replaces the previous one; a tap re-sends 006
            // with the advanced page index.
            this.mLlMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    Link_42111.this.msgTrSend("SALT_FREEPAY_006");
                }
            });
        } else {
            this.mLlMore.setVisibility(View.GONE);
            this.mList.removeFooterView(this.mLlMore);
        }

        // The current scroll position is kept so that a page load does not jump back to the top.
        this.mPosition = this.mList.getFirstVisiblePosition();
        View vTop = this.mList.getChildAt(0);
        this.mScrollY = (vTop == null) ? 0 : vTop.getTop() - this.mList.getPaddingTop();
        // Setting a new adapter resets the scroll, which the saved position and offset then
        // restore.
        this.mList.setAdapter(this.mTransAdapterTab2);
        this.mList.setSelectionFromTop(this.mPosition, this.mScrollY);

    }
    /**
     * Holds the activity's accumulated list by reference, so rows appended to that list show up
     * once the adapter is set again.
     */
    class TransAdapterTab2 extends BaseAdapter {

        private ArrayList<Link_43100_REV2_ITEM_TYPE1> sArrayList;

        public TransAdapterTab2(Context context, ArrayList<Link_43100_REV2_ITEM_TYPE1> arrayList) {
            this.sArrayList = arrayList;
        }

        @Override
        public int getCount() {
            return this.sArrayList.size();
        }

        @Override
        public Link_43100_REV2_ITEM_TYPE1 getItem(int position) {
            return this.sArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the id set in displayTab2 rather than the position.
            return this.getItem(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            TransferItemViewHolderTab1 viewHolder;
            try {
                // Recycled rows carry their holder in the tag, so the view lookups happen only
                // once for each inflated row.
                if (convertView != null) {
                    viewHolder = (TransferItemViewHolderTab1) convertView.getTag();
                } else {
                    convertView = Link_42111.this.mInflater.inflate(R.layout.link_43100_rev2_type1_item_renew, parent, false);
                    viewHolder = new TransferItemViewHolderTab1();

                    viewHolder.tv_ItemDate = (TextView) convertView.findViewById(R.id.tv_ItemDate);				//거래시간
                    viewHolder.tv_ItemService = (TextView) convertView.findViewById(R.id.tv_ItemService);
                    viewHolder.tv_ItemHpNo = (TextView) convertView.findViewById(R.id.tv_ItemHpNo);			//휴대폰번호

                    convertView.setTag(viewHolder);
                }

                Link_43100_REV2_ITEM_TYPE1 item = this.getItem(position);

                // Date and phone number are reformatted through Convert for display. Any exception
                // while binding is printed, and the row is returned as it stands.
                viewHolder.tv_ItemDate.setText(Convert.ComDate.formatDelimiter(item.getDate()));
                viewHolder.tv_ItemService.setText(item.getService());
                viewHolder.tv_ItemHpNo.setText(Convert.formatTelNum(item.getHpNo()));
            }
            catch(Exception e) { e.printStackTrace(); }
            return convertView;
        }

        class TransferItemViewHolderTab1 {
            TextView tv_ItemDate;
            TextView tv_ItemService;
            TextView tv_ItemHpNo;
        }
    }

    /**
     * 승인내역 목록을 표시한다.
     */
    private void displayTab3(JSONArray jsonArray) throws JSONException {

        // As in displayTab2, currPage and totPage end up holding the last row's values; here the
        // footer re-sends 007 instead of 006.
        int currPage = 0;
        int totPage = 0;

        for(int idx = 0; idx < jsonArray.length(); idx++) {

            JSONObject jsonObject = jsonArray.getJSONObject(idx);
            Link_43100_REV2_ITEM_TYPE2 transItem = new Link_43100_REV2_ITEM_TYPE2();
            transItem.setId(this.mPageIdx * 10 + idx);

            if(jsonObject.has("STATUS")) {
                transItem.setStatus(jsonObject.getString("STATUS"));
            }
            if(jsonObject.has("RECEIVE_DATE")) {
                transItem.setDate(jsonObject.getString("RECEIVE_DATE"));
            }
            if(jsonObject.has("PROD_NAME")) {
                transItem.setProduct(jsonObject.getString("PROD_NAME"));
            }
            if(jsonObject.has("PAY_AMT")) {
                transItem.setAmt(jsonObject.getString("PAY_AMT"));
            }

            if(jsonObject.has("CURRPAGE")) {
                transItem.setCurrPage(jsonObject.getString("CURRPAGE"));
            }
            if(jsonObject.has("TOTPAGE")) {
                transItem.setTotPage(jsonObject.getString("TOTPAGE"));
            }

            currPage = Integer.parseInt(transItem.getCurrPage());
            totPage = Integer.parseInt(transItem.getTotPage());

            this.mTransArrayListTab3.add(transItem);
        }

        this.mTransAdapterTab3 = new TransAdapterTab3(this, this.mTransArrayListTab3);

        if(currPage < totPage) {
            this.mPageIdx++;
            if(this.mList.getFooterViewsCount() == 0) {
                this.mList.addFooterView(this.mLlMore);
            }
            this.mLlMore.setVisibility(View.VISIBLE);

            this.mLlMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Link_42111.this.msgTrSend("SALT_FREEPAY_007");
                }
            });
        } else {
            this.mLlMore.setVisibility(View.GONE);
            this.mList.removeFooterView(this.mLlMore);
        }

        // The offset is the top child's top less the list's top padding. A first child at -35 with
        // padding 0 restores 35 pixels scrolled past, and an empty list restores offset 0.
        this.mPosition = this.mList.getFirstVisiblePosition();
        View vTop = this.mList.getChildAt(0);
        this.mScrollY = (vTop == null) ? 0 : vTop.getTop() - this.mList.getPaddingTop();
        this.mList.setAdapter(this.mTransAdapterTab3);
        this.mList.setSelectionFromTop(this.mPosition, this.mScrollY);
    }
    /**
     * Same holder-based binding as TransAdapterTab2, here for the four fields of a payment row.
     */
    class TransAdapterTab3 extends BaseAdapter {

        private ArrayList<Link_43100_REV2_ITEM_TYPE2> sArrayList;

        public TransAdapterTab3(Context context, ArrayList<Link_43100_REV2_ITEM_TYPE2> arrayList) {
            this.sArrayList = arrayList;
        }

        @Override
        public int getCount() {
            return this.sArrayList.size();
        }

        @Override
        public Link_43100_REV2_ITEM_TYPE2 getItem(int position) {
            return this.sArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return this.getItem(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            TransferItemViewHolderTab2 viewHolder;
            try {
                if (convertView != null) {
                    viewHolder = (TransferItemViewHolderTab2) convertView.getTag();
                } else {
                    convertView = Link_42111.this.mInflater.inflate(R.layout.link_43100_rev2_type2_item_renew, parent, false);
                    viewHolder = new TransferItemViewHolderTab2();

                    viewHolder.tv_ItemStatus = (TextView) convertView.findViewById(R.id.tv_ItemStatus);			//결제결과
                    viewHolder.tv_ItemDate = (TextView) convertView.findViewById(R.id.tv_ItemDate);				//거래시간
                    viewHolder.tv_ItemProduct = (TextView) convertView.findViewById(R.id.tv_ItemProduct);		//상품명
                    viewHolder.tv_ItemAmt = (TextView) convertView.findViewById(R.id.tv_ItemAmt);				//결제금액

                    convertView.setTag(viewHolder);
                }

                Link_43100_REV2_ITEM_TYPE2 item = this.getItem(position);

                viewHolder.tv_ItemStatus.setText(item.getStatus());
                viewHolder.tv_ItemDate.setText(Convert.ComDate.formatDelimiter(item.getDate()));
                viewHolder.tv_ItemProduct.setText(item.getProduct());
                // The amount is formatted by Convert.strAmount and suffixed with the won unit.
                viewHolder.tv_ItemAmt.setText(Convert.strAmount.format(item.getAmt()) + " 원");
            }
            catch(Exception e) { e.printStackTrace(); }

            return convertView;
        }

        class TransferItemViewHolderTab2 {
            TextView tv_ItemStatus;
            TextView tv_ItemDate;
            TextView tv_ItemProduct;
            TextView tv_ItemAmt;
        }
    }

    /**
     * Contact rows come from the CSINFO array in the stored login info, not from the reply. The
     * reply only supplies the number that ends up on the second call label.
     */
    private void displayTab4(JSONArray jsonArray) throws JSONException {
        String strLoginInfo = mMemoryPreference.getLoginInfo();
        // Throws if the stored login info is not JSON or lacks CSINFO; the catch in msgTrRecv
        // prints the exception and the tab stays unfilled.
        JSONObject jsonObject = new JSONObject(strLoginInfo);
        JSONArray jsonArrayCS = jsonObject.getJSONArray("CSINFO");
        LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.ll_List);

        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int idx = 0; idx < jsonArrayCS.length(); idx++) {
            JSONObject jobSMSInfo = (JSONObject) jsonArrayCS.get(idx);
            // Entries are routed by NAME. The customer-centre entry fills the first call label,
            // the agency entry fills the second, and the SPOS customer-centre entry is skipped.
            // Any other entry, including one with no NAME, gets its own row in ll_List.
            if(jobSMSInfo.has("NAME") && "고객센터".equals(jobSMSInfo.getString("NAME"))) {
                // The call buttons are in the view that inflateTab4 added before sending 008, so
                // the activity-wide lookup finds them.
                Button btn_Call1 = (Button)this.findViewById(R.id.btn_Call1_008);
                TextView tv_Call_1 = (TextView)this.findViewById(R.id.tv_Call1);

                tv_Call_1.setText(jobSMSInfo.getString("TEL"));

                btn_Call1.setOnClickListener(this);
            } else if(jobSMSInfo.has("NAME") && "대리점".equals(jobSMSInfo.getString("NAME"))) {
                Button btn_Call2 = (Button)this.findViewById(R.id.btn_Call2_008);
                TextView tv_Call_2 = (TextView)this.findViewById(R.id.tv_Call2);
                tv_Call_2.setText(jobSMSInfo.getString("TEL"));
                btn_Call2.setOnClickListener(this);
            } else if(jobSMSInfo.has("NAME") && "고객센터_SPOS".equals(jobSMSInfo.getString("NAME"))) {
                // 표시하지 않음
            } else {

                // Inflated with no parent, filled from NAME and TEL when present, given this
                // activity as click listener and appended to ll_List.
                final View v = inflater.inflate(R.layout.link_0701_item, null);

                TextView tv_Name = (TextView)v.findViewById(R.id.tv_Name);
                TextView tv_Tel = (TextView)v.findViewById(R.id.tv_Tel);
                //----------- 키 : "NAME", 키 :"TEL" -----------------------
                if(jobSMSInfo.has("NAME"))
                    tv_Name.setText(jobSMSInfo.getString("NAME"));
                if(jobSMSInfo.has("TEL"))
                    tv_Tel.setText(jobSMSInfo.getString("TEL"));

                v.setOnClickListener(this);
                linearLayout.addView(v);
            }
        }

        // Only the first reply element is read, and an empty array throws JSONException. Its
        // RPREPHNO, stripped of signs and reformatted, replaces whatever the agency entry put on
        // the second label; a missing field is passed on as an empty string.
        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
        String strRpreHpno = jsonObject1.has("RPREPHNO")? jsonObject1.getString("RPREPHNO") : "";

        String strHpNo = Convert.formatTelNum(Convert.getNoSign(strRpreHpno));

        // Looked up inside the fourth tab's container, so it targets the label in the view that
        // was just inflated.
        TextView textView = (TextView) this.lLTabContents4.findViewById(R.id.tv_Call2);
        textView.setText(strHpNo);
    }


    /**
     * Stores a JSON parameter string with join_already set to false, then opens the Link_42113
     * menu through callMenu, which passes that string as the PARAMS extra.
     */
    private void goNextActivity() throws JSONException {

        String strJsonString = "{\"params\":[{\"join_already\":\"false\"},]}";
        JSONObject jsonData = new JSONObject(strJsonString);
        mStrParams = jsonData.toString();

        mStrMenuID = "Link_42113";
        callMenu();
    }

    /**
     * 각 메뉴에 대한 정보를 추출한다
     */
    private void extractMenuInformations() {
        // Reads the whole raw XML resource and converts it to JSON with org.json's XML class. It
        // keeps the menu_info_master object, which callMenu looks menu ids up in, and also stores
        // it as a string in memory preferences.
        InputStream is = this.getResources().openRawResource(R.raw.menu_info_master);

        try {
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String jsonString = new String(buffer, "UTF-8");

            JSONObject jobData = XML.toJSONObject(jsonString);
            mJSONMenuInfo = (JSONObject) jobData.get("menu_info_master");

            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
        } catch (IOException ex) {
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 메뉴 id를 이용하여 정의된 메뉴로 이동한다
     */
    public void callMenu() {
        // Resolves mStrMenuID in the menu table and opens the activity it names, unless a login or
        // SBIZ sign-up is needed first. After such a detour, an OK result re-enters here through
        // onActivityResult with the same field values.
        String strLoginLevel = null;
        String strSbizGbn 	 = null;
        String strTrcd       = null;
        String strActivity 	 = null;

        try {
            // An id that is absent from the table, or mapped to null, returns without doing
            // anything.
            if(!mJSONMenuInfo.isNull(mStrMenuID))
            {
                JSONObject jobMenuInfo = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
                // Each attribute is optional; a missing one stays null, and then the check that
                // uses it is skipped.
                strLoginLevel = (jobMenuInfo.has("c_login_level"))? jobMenuInfo.getString("c_login_level") : null;
                strSbizGbn = (jobMenuInfo.has("c_sbiz_gbn"))? jobMenuInfo.getString("c_sbiz_gbn") : null;

                if(jobMenuInfo.has("c_trcode"))strTrcd = jobMenuInfo.getString("c_trcode");

                if(jobMenuInfo.has("c_menu_url"))strActivity = jobMenuInfo.getString("c_menu_url");

            } else {
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Level 1 menus need a logged-in user; otherwise the login screen opens and this call
        // ends, to be retried on RESULT_OK.
        if("1".equals(strLoginLevel) == true && "Y".equals(mMemoryPreference.getIsLogin()) != true) {
            Intent intentLogin = new Intent(this, Login_0101.class);
            this.startActivityForResult(intentLogin, this.REQ_LOGIN);
            return;
        }

        // Menus whose SBIZ flag is true need the SBIZ flag set to Y; otherwise joinSalesReports
        // chooses which prompt to show, and this call ends.
        if("true".equals(strSbizGbn) == true && "Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) != true) {
            joinSalesReports(); //가입여부 확인
            return;
        }

        // When the menu defines a transaction code, it is handed to HistoryTran before the
        // activity starts.
        if(strTrcd != null) {
            HistoryTran.getInstance().msgTrSend(strTrcd);
        }

        try {
            // c_menu_url holds a fully qualified class name, loaded by reflection; a name that
            // fails to load is printed and nothing opens.
            Intent intentMenu = new Intent(this, Class.forName(strActivity));

            // mStrParams is not cleared between calls, so it carries the last value set by
            // goNextActivity, or null if none was set.
            intentMenu.putExtra("PARAMS", mStrParams);

            this.startActivity(intentMenu);
        } catch(ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * SBIZ 가입여부 확인
     */
    @Override
    public void joinSalesReports() {
        // Without the SMT main-business flag the user only sees an alert. With it but without
        // SBIZ, a dialog offers the sign-up screen, opened for REQ_SBIZ with finish_mode set to
        // return. With both flags Y, nothing is shown.
        if("Y".equals(mMemoryPreference.getSmtYn()) == false) {  //----------- SMT 주사업자 가입되어있지 않은 경우 로직.
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
        } else {  //------------------------------------- SMT 주사업자 가입되어 있는 경우 로직. -------------------------------------
            if("Y".equals(mMemoryPreference.getSBizYn()) == false) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("알림").setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                        .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent mIntent = new Intent(Link_42111.this, STMO_1115.class);
                                mIntent.putExtra("finish_mode", "return");
                                startActivityForResult(mIntent, REQ_SBIZ);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog, so the menu is not retried.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed detour ends here, leaving the user on this screen.
        if(resultCode != RESULT_OK) return;

        try {
            switch (requestCode) {
                // Both detours retry the same menu, and its gates are checked again, so a
                // condition that is still unmet prompts once more.
                case REQ_LOGIN:
                    this.callMenu();
                    break;
                case REQ_SBIZ:
                    this.callMenu();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
