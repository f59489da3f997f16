/*
 * Drives a four-tab screen: tab 1 is a registration form prefilled from MemoryPreferenceDelegator,
 * tabs 2 and 3 are paged server lists, and tab 4 shows contact numbers. Outgoing requests are
 * built in msgTrSend and sent through mComTran, and replies come back through the BizInterface
 * callbacks msgTrRecv and msgTrError, which fill the views. On creation the screen sends
 * SALT_FREEPAY_010 for the device model, and that reply always chains SALT_FREEPAY_011 for the OS
 * version. The form's confirm button validates the input, opens a member-number selection screen,
 * and only after that result returns does it send SALT_FREEPAY_004, whose reply moves on through
 * callMenu. Tabs 2 and 3 share mList, mLlMore, mPageIdx and the saved scroll fields, so whichever
 * of them was inflated last owns that state.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.AddressSearch_Dlg;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * FREEPAY2 - 이용내역
 */
public class Link_42121 extends GateViewActivity implements View.OnClickListener, BizInterface {

    /** 클래스 필드 */
    private TransAdapterTab2    mTransAdapterTab2   = null;             // 트랜잭션 어댑터
    /**
     * Both adapters are rebuilt over the whole accumulated list each time a page arrives, rather
     * than being notified of appended rows.
     */
    private TransAdapterTab3    mTransAdapterTab3   = null;             // 트랜잭션 어댑터
    /**
     * Zero-based page sent as CURRPAGE. It is reset to 0 whenever tab 2 or 3 is inflated and is
     * advanced only when a reply reports that more pages remain.
     */
    private int                 mPageIdx            = 0;                // 현재페이지 index
    /**
     * Saved from the list just before a new adapter is set, then passed to setSelectionFromTop so
     * that appending a page does not jump back to the top.
     */
    private int                 mPosition           = 0;                // 현재리스트 스크롤 position
    private int                 mScrollY            = 0;                // 현재리스트 스크롤 Y
    /**
     * Overwritten with the "type" value of an address search result in onDialogResult.
     */
    private String              mAddressType        ="2";
    private JSONObject	        mJSONMultipart      = null;

    /**
     * Key looked up in mJSONMenuInfo by callMenu. It is kept in the field so that callMenu can run
     * again with the same menu after a login or sales-report join returns.
     */
    private String		mStrMenuID             = null;
	/**
	 * Sent as the "PARAMS" extra by callMenu. Only goNextActivity assigns it, so other menu calls
	 * pass null unless it was set earlier.
	 */
	private String		mStrParams             = null;
	/**
	 * Set just before the info-modify screen opens, so that onResume reloads the form once from
	 * preferences when the user comes back.
	 */
	private boolean		mRefreshUserInfo       = false;

    /** 액티비티 요청 코드 */
    private final int REQCD_LOGIN               = 0;
    /**
     * REQCD_LOGIN and REQCD_SBIZ both re-enter callMenu from onActivityResult on RESULT_OK.
     * REQCD_SELECT_MEMBNO triggers SALT_FREEPAY_004.
     */
    private final int REQCD_SBIZ                = 1;
    private final int REQCDTAKE_PIC             = 2;
    private final int REQCD_SEARCH_ADDRESS      = 3;
    private final int REQCD_SELECT_MEMBNO       = 4;

    /** Preference Class */
    private MemoryPreferenceDelegator    mMemoryPreference;
	/**
	 * Shared by takePhoto and uploadOnMultipart, so the upload reads the same DCIM/Camera file
	 * that the camera intent was told to write.
	 */
	private final String    CBR_FILENAME        = "freepay_cbr.jpg";
    /**
     * Kept as strings because they are sent as SZ. They are also parsed to number rows: on page 2,
     * item 5 gets id 2*20+5 = 45.
     */
    private final String FREEPAY_006_SIZE  = "20";
    private final String FREEPAY_007_SIZE  = "20";

    /** 공통 관련 클래스 */
    private ComTran             mComTran;
    private ProgressDialog      mPgDialog;
    private String              mReqType;


    /** TAB 1개 변수 */
    private ImageView mIv_Tab1, mIv_Tab2, mIv_Tab3, mIv_Tab4;
    /**
     * Separator images between tab headers. selectTab repaints all three on every switch.
     */
    private ImageView iv_Tab1Gap, iv_Tab2Gap, iv_Tab3Gap;
    private TextView mtvBizNo, mtvHpNo;
    private TextView mTvZipCd, mTvAddress1;
    private LinearLayout lLTabContents1, lLTabContents2, lLTabContents3, lLTabContents4;
    private Button mBtnOk;
    private EditText mEtUserNm, mEtCompNm, mEtAddress2, metBirthDay;
    /**
     * Support indicators. The SALT_FREEPAY_010 reply reveals the card list icons or the fallback
     * labels, and the SALT_FREEPAY_011 reply switches the possible or impossible image.
     */
    private ImageView mIv_Possible, mIv_Impossible, mIv_1_Payon, mIv_2_Nfc;
    private LinearLayout mLl_CardList;
    private TextView mTv_3_NotSupported, mTv_4_NoDeviceList;

    /** TAB 2개 변수 */
    private ArrayList<Link_43100_REV2_ITEM_TYPE1>   mTransArrayListTab2;    // 트랜잭션 리스트
    private ArrayList<Link_43100_REV2_ITEM_TYPE2>   mTransArrayListTab3;
    /**
     * Assigned by both inflateTab2 and inflateTab3, so it always refers to the list of the most
     * recently inflated paged tab.
     */
    private ListView                            mList;                  // 리스트뷰
    /**
     * "More" footer, inflated fresh per tab. It is attached to the list only while the server
     * reports further pages.
     */
    private LinearLayout                        mLlMore;                // 푸터정보 컨테이너
    private View                                mChildView;             // 서브 레이아웃 View

    /**
     * Parsed from the member-number selection result and sent as S_CARDLIST. It stays null until
     * that screen returns RESULT_OK.
     */
    private JSONArray		mJArrUserMembNoList      = null;
	/**
	 * Contents of the menu_info_master root element, with menu IDs as keys and each value holding
	 * c_login_level, c_sbiz_gbn, c_trcode and c_menu_url.
	 */
	private JSONObject	mJSONMenuInfo;


    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: layout first, then preferences and views, then menu data, and
        // finally the first server request.
        super.onCreate(savedInstanceState);

        try {
            // The layout must be set before any findViewById call below, or every lookup returns
            // null.
            setContentView(R.layout.link_42121_renew);
            /** 전역변수 선언 */
            mComTran             = new ComTran(this);
            // setUserInfo reads this singleton, so it has to be assigned before that call.
            mMemoryPreference 	 = MemoryPreferenceDelegator.getInstance();

            /** tab 1개 컨트롤 관련 */
            mIv_Tab1 						= (ImageView)findViewById(R.id.iv_tab1);
            mIv_Tab2 						= (ImageView)findViewById(R.id.iv_tab2);
            mIv_Tab3 						= (ImageView)findViewById(R.id.iv_tab3);
            mIv_Tab4 						= (ImageView)findViewById(R.id.iv_tab4);
            iv_Tab1Gap                      = (ImageView)findViewById(R.id.iv_Tab1Gap);
            iv_Tab2Gap                      = (ImageView)findViewById(R.id.iv_Tab2Gap);
            iv_Tab3Gap                      = (ImageView)findViewById(R.id.iv_Tab3Gap);
            lLTabContents1                  = (LinearLayout)findViewById(R.id.ll_Tab1Container);
            lLTabContents2                  = (LinearLayout)findViewById(R.id.ll_Tab2Container);
            lLTabContents3                  = (LinearLayout)findViewById(R.id.ll_Tab3Container);
            lLTabContents4                  = (LinearLayout)findViewById(R.id.ll_Tab4Content);
            mBtnOk                          = (Button) findViewById(R.id.btn_Ok);
            mtvBizNo                        = (TextView)findViewById(R.id.tv_BizNo);
            mtvHpNo                         = (TextView) findViewById(R.id.tv_HpNo);
            mEtUserNm                       = (EditText) findViewById(R.id.et_UserNm);
            mEtCompNm                       = (EditText) findViewById(R.id.et_CompNm);
            Button btnSearchAddress         = (Button)findViewById(R.id.btnSearchAddress);
            mTvZipCd                        = (TextView)findViewById(R.id.tvZipCd);
            mTvAddress1                     = (TextView)findViewById(R.id.tvAddress1);
            mEtAddress2                     = (EditText)findViewById(R.id.etAddress2);
            mIv_Possible             		= (ImageView)findViewById(R.id.iv_Possible);
            mIv_Impossible             		= (ImageView)findViewById(R.id.iv_Impossible);
            metBirthDay                     = (EditText)findViewById(R.id.et_Birthday);
            mLl_CardList             		= (LinearLayout)findViewById(R.id.ll_CardList);
            mIv_1_Payon     				= (ImageView)findViewById(R.id.iv_1_Payon);
            mIv_2_Nfc     					= (ImageView)findViewById(R.id.iv_2_Nfc);
            mTv_3_NotSupported   			= (TextView)findViewById(R.id.tv_3_NotSupported);
            mTv_4_NoDeviceList   			= (TextView)findViewById(R.id.tv_4_NoDeviceList);

            // Needs both the bound views and mMemoryPreference from above.
            setUserInfo();
            /** Listener 설정 */
            mBtnOk.setOnClickListener(this);
            mTvZipCd.setOnClickListener(this);
            mTvAddress1.setOnClickListener(this);
            btnSearchAddress.setOnClickListener(this);

            // Loads mJSONMenuInfo, which callMenu depends on later.
            extractMenuInformations() ;

            // Starts the device-support chain. Its reply in msgTrRecv sends SALT_FREEPAY_011 next.
            msgTrSend("SALT_FREEPAY_010");

        } catch (Exception e) {
            // Any failure during setup is only logged, and the activity stays open with whatever
            // fields were bound before the exception.
            ThrowableExtension.printStackTrace(e);
        }

    } // ****** end of onCreate

    /**
     * 사용자 정보 세팅
     */

    private void setUserInfo(){
        /* 사업자 번호, 휴대폰 번호 SET */
        String CompNo = mMemoryPreference.getCompNo();
        // The company index is shown in brackets after the formatted business number.
        // goSelectMembNo_421212 and msgTrSend later parse it back out of that text.
        String loginUserId = mMemoryPreference.getCompIdx();
        String CompNm = mMemoryPreference.getIdDesc();
        String strUserNm = mMemoryPreference.getUserNm();
        String zipCode = mMemoryPreference.getIDZipc();
        String address1 = mMemoryPreference.getIDAddr1();
        String address2 = mMemoryPreference.getIDAddr2();
        String loginHpNo = ComUtil.getPhoneNumber(this);

        // Normalizes the device phone number before it is formatted for display.
        String strTelNo = Convert.getNumberFREEPay(loginHpNo);

        // Produces text such as "123-45-67890 [7]", the exact shape that the regexes in
        // goSelectMembNo_421212 and msgTrSend split apart.
        mtvBizNo.setText(Convert.formatCorpNo(CompNo) + " [" + loginUserId +"]");
        mEtCompNm.setText(CompNm);
        // Hyphens are removed first so that "123456" and "123-456" both become "123-456". A
        // five-digit code is shown unchanged.
        zipCode = zipCode.trim().replace("-","");
        if(zipCode.length() == 6){ // 우편번호 포맷
            zipCode = zipCode.subSequence(0, 3) + "-" + zipCode.subSequence(3, 6);
        }
        mTvZipCd.setText(zipCode);
        mTvAddress1.setText(address1);
        mEtAddress2.setText(address2);
        mtvHpNo.setText(Convert.formatTelNum(strTelNo));
    }

    /**
	 * onResume
	 */
    @Override
    protected void onResume() {
    	// The flag is cleared before reloading, so only the first resume after the modify screen
    	// refreshes the form.
    	if (mRefreshUserInfo) {
    		mRefreshUserInfo = false;
    		setUserInfo();
    	}
    	super.onResume();
    }


    /**
     * 버튼 처리
     */
    public void onClick(View view) {
        // Final but assigned once in each call branch, since those branches are mutually
        // exclusive.
        final String strCallNo;

        try {
            // The IDs come from listeners registered in onCreate, inflateTab4 and displayTab4.
            switch(view.getId()){
                /** 주소검색 클릭시 */
                case R.id.btnSearchAddress:
                case R.id.tvAddress1:
                case R.id.tvZipCd:
                    // The picked address comes back through onDialogResult under
                    // BizConst.reqCd.Comm.REQCD_SEARCH_ADDR.
                    new AddressSearch_Dlg(this).show();
                    break;

                /** 고객센터 */
                case R.id.btn_Call1_008: // 고객센터
                    // tv_Call1 is filled by displayTab4 from the login info. An empty number does
                    // nothing here, unlike the second contact branch, which alerts.
                    strCallNo = ((TextView) findViewById(R.id.tv_Call1)).getText().toString();
                    if (strCallNo.equals("")) {
                        return;
                    } else {
                        // callOrDial receives a tel: URI built from the displayed text.
                        ComUtil.callOrDial(this, Uri.parse("tel:" + strCallNo));
                    }
                    break;
                    /** 대리점 */
                    case R.id.btn_Call2_008: // 대리점
                        // tv_Call2 may be set twice by displayTab4: first from CSINFO, then from
                        // RPREPHNO in the SALT_FREEPAY_008 reply.
                        strCallNo = ((TextView) findViewById(R.id.tv_Call2)).getText().toString();
                        if (strCallNo.equals("")) {
                            BizDlgAlert.Alert(this, "관리대리점이 지정되지 않았습니다.");
                            return;
                        } else {
                            ComUtil.callOrDial(this, Uri.parse("tel:" + strCallNo));
                        }
                        break;
                /** tab1 */
                case R.id.btn_Ok: // 등록하기
                    // Validates the form and continues to member-number selection. The server
                    // request is sent only after that screen returns.
                    goSelectMembNo_421212();
                    break;

                case R.id.btn_moveCuCn:

                    // Writes "1" under "mTabStatus" in persistent preferences before the Link_0801
                    // menu opens.
                    PreferenceDelegator.getInstance(this).put("mTabStatus","1");

                    // callMenu reads the menu ID from the field, so it must be set before the
                    // call.
                    mStrMenuID = "Link_0801";
                    callMenu();

                    break;

                /** TAB 선택 */
                case R.id.iv_tab1: // TAB1
                    // Indices 0 to 3 map to the four tab containers in selectTab.
                    selectTab(0);
                    break;
                case R.id.iv_tab2: // TAB2
                    selectTab(1);
                    break;
                case R.id.iv_tab3: // TAB3
                    selectTab(2);
                    break;
                case R.id.iv_tab4: // TAB4 - 대리점전화
                    selectTab(3);
                    break;

                // Contact rows added by displayTab4 also use this listener, and their clicks land
                // here with no action.
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions thrown while handling a click are logged and otherwise ignored.
            ThrowableExtension.printStackTrace(e);
        }
    }



	/*
    ======================================
        이용내역 - 이용내역안내(개별) 기능
    ======================================
     */

    //tab1 자진신고
    private void takePhoto(){
        // EXTRA_OUTPUT makes the camera write the full image to this path. The result is delivered
        // under REQCDTAKE_PIC.
        String ex_storage = Environment.getExternalStorageDirectory()+ "/DCIM/Camera/" + CBR_FILENAME;
        File f = new File(ex_storage);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        startActivityForResult(intent, REQCDTAKE_PIC);
    }

    /**
     * Hand-builds a multipart/form-data POST containing one text field, one image part read from
     * the camera file, and a closing boundary. It returns the parsed JSON reply, or null when the
     * status is not 200 or the body is not a JSON object.
     */
    public JSONObject uploadOnMultipart() throws IOException {
        JSONObject retJson = null;

        String strRqest = "";

		/*전달할 바이너리 파일 폴더경로(/sd 부터명시)*/
        String fileDir = Environment.getExternalStorageDirectory().toString()+"/DCIM/Camera/";

		/*여기에 전송할 URL 지정*/
        String url = com.dranodex.saltmobile.conf.biz.BizConf.IMG_UPLOAD_URL;
        HttpURLConnection conn = null;
        String lineEnd = "\r\n";
        String lineStart = "\r\n--";
        String boundary = "^******^";
        // Each separator is CRLF, "--", the boundary, then CRLF. A leading CRLF before the first
        // boundary is allowed as preamble by the multipart format.
        String delimiter = lineStart + boundary + lineEnd;

        String filePath = fileDir + CBR_FILENAME;

        StringBuffer writeBuff = new StringBuffer();
        writeBuff.append(delimiter);
        // The text part is its header, a blank line and the value, with no trailing CRLF, because
        // the next delimiter begins with one.
        writeBuff.append(setValue("prov_corp_id" , "SALT_FreePay"));
        writeBuff.append(delimiter);

        setFile(Environment.getExternalStorageDirectory().toString(),CBR_FILENAME);
        // setImage ends with the Content-Type header. The lineEnd appended next creates the blank
        // line that separates the part headers from the raw JPEG bytes.
        writeBuff.append(setImage(CBR_FILENAME));
        writeBuff.append(lineEnd);

        URL connectUrl = new URL(url);

        conn = (HttpURLConnection) connectUrl.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);

        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");

        // This boundary must match the one written into the body, or the server cannot split the
        // parts.
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

        // Reads the file at DCIM/Camera under external storage, the path takePhoto gave to the
        // camera.
        FileInputStream iStream = new FileInputStream(filePath);
        DataOutputStream oStream = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));

        // writeBytes writes only the low byte of each char, which is correct here because the
        // header text is ASCII.
        oStream.writeBytes(writeBuff.toString());

        // Copies the file in chunks of at most 1024 bytes, sized by available(). A 2500-byte file
        // is sent as 1024, 1024 and 452 bytes; then available() returns 0, a zero-length read
        // returns 0, and the loop ends.
        int bytesAvailable = iStream.available();
        int maxBufferSize = 1024;
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);

        byte[] buffer = new byte[bufferSize];

        int bytesRead = iStream.read(buffer, 0, bufferSize);

        while (bytesRead > 0) {
            oStream.write(buffer, 0, bytesRead);

            bytesAvailable = iStream.available();
            bufferSize = Math.min(bytesAvailable, buffer.length);
            bytesRead = iStream.read(buffer, 0, bufferSize);
        }
        // The final boundary has "--" appended, which marks the end of the multipart body.
        oStream.writeBytes(lineStart + boundary+ "--");
        oStream.flush();
        // Closing the stream flushes and finishes the request body before getResponseCode waits
        // for the reply.
        oStream.close();
        iStream.close();


        // On any other status strRqest stays empty, so the JSON parse below fails and the method
        // returns null.
        int icode = conn.getResponseCode();
        if(icode == 200){
            InputStream instream = conn.getInputStream();
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            byte[] buffer2 = new byte[1024];
            int len2;
            while ((len2 = instream.read(buffer2, 0, buffer2.length)) != -1) {
                bao.write(buffer2, 0, len2);
            }
            byte[] ret = bao.toByteArray();
            // Decodes the reply with the platform default charset.
            strRqest = new String(ret);
        }


        try {
            retJson = new JSONObject(strRqest);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            retJson = null;
        }


        // Disconnects on both the success and null paths, but only if no exception was thrown
        // earlier.
        conn.disconnect();



        return retJson;

    }

    /**
     * Builds the headers of a plain form field, followed by its value.
     */
    public String setValue(String pName,String value) {
        return "Content-Disposition: form-data; name=\""+pName+"\"\r\n\r\n"+value;
    }

    /**
     * Returns a file-part header without a Content-Type line. The fileDir parameter does not
     * appear in the result.
     */
    public String setFile(String fileDir,String fileName) {
        return "Content-Disposition: form-data; name=\""+ "photo" +"\"; filename=\""+ fileName+"\"\r\n";
    }

    /**
     * Same header as setFile plus a Content-Type of image/jpeg, for the photo part.
     */
    public String setImage(String imgFile) {
        return "Content-Disposition: form-data; name=\"" + "photo" + "\"; filename=\"" + imgFile + "\"\r\n"+ "Content-Type: image/jpeg\r\n";
    }


    /**
     * 메뉴 정보 Extract
     */
    private void extractMenuInformations() {

        // Reads the whole raw XML resource into a buffer sized by available(), then converts it
        // with org.json's XML.toJSONObject, where each child element becomes a key of the
        // surrounding object.
        InputStream in = getResources().openRawResource(R.raw.menu_info_master) ;

        try {
            byte[] b = new byte[in.available()] ;
            in.read(b) ;
            in.close();

            String xmlMenuInfo = new String(b, "UTF-8") ;

            // The conversion wraps everything under the root element name, so the next step
            // unwraps it to reach the menu entries keyed by ID.
            mJSONMenuInfo = XML.toJSONObject(xmlMenuInfo) ;
            mJSONMenuInfo = (JSONObject) mJSONMenuInfo.get("menu_info_master") ;

            // A string copy is also stored in the memory preference singleton.
            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());

        }  	catch (IOException e) {
            // 에러 처리가 필요
        } catch (JSONException je) {
            ThrowableExtension.printStackTrace(je);
        }

    }

    /**
     * 메뉴 호출
     */
    public void callMenu(){

        // Resolves mStrMenuID in the menu table, applies the login and sales-report gates, logs a
        // history code, and then starts the activity whose class name is stored in c_menu_url.
        String strClassName 	= null ;	// 보여줄 액티비티 클래스 명
        String strLoginLevel 	= null ;
        String strSBizCheck 	= null ;
        String strTrCode 		= null ;

        try{
            // isNull is true both for a missing key and for a JSON null, and in either case
            // nothing opens.
            if(mJSONMenuInfo.isNull(mStrMenuID)) return ;

            JSONObject json = (JSONObject) mJSONMenuInfo.get(mStrMenuID) ;
            // Each attribute is optional. An absent one stays null, which makes the matching gate
            // below pass.
            strLoginLevel 	= json.has("c_login_level")?json.getString("c_login_level"):null;
            strSBizCheck	= json.has("c_sbiz_gbn")?json.getString("c_sbiz_gbn"):null;
            strTrCode 		= json.has("c_trcode")?json.getString("c_trcode"):null;
            strClassName 	= json.has("c_menu_url")?json.getString("c_menu_url"):null;

        }catch(JSONException je){ ThrowableExtension.printStackTrace(je); }

        /** 로그인 체크 */
        if("1".equals(strLoginLevel)){
            // A level of "1" requires a login. The login result under REQCD_LOGIN calls callMenu
            // again with the same stored menu ID.
            if(!"Y".equals(mMemoryPreference.getIsLogin())){
                startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
                return;
            }
        }

        /** 영업보고 가입여부 체크 */
        if("true".equals(strSBizCheck)){
            if(!"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())){
                // Hands off to the join prompt. Returning from the join screen with RESULT_OK
                // re-enters callMenu under REQCD_SBIZ.
                joinSalesReports();
                return ;
            }
        }

        // Records the menu's transaction code only after both gates pass, so a blocked attempt is
        // not logged.
        if(strTrCode!=null) HistoryTran.getInstance().msgTrSend(strTrCode);

        try {
            // c_menu_url must be a fully qualified class name. An unknown name is logged and
            // nothing starts.
            Intent intent = new Intent(Link_42121.this, Class.forName(strClassName));
            intent.putExtra("PARAMS", mStrParams);
            startActivity(intent);

        }catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 영업보고 가입유도 팝업
     */
    @Override
    public void joinSalesReports(){
        // Two preconditions are checked in order: when SmtYn is not "Y" only an alert is shown,
        // and the SBizYn prompt appears only once SmtYn is "Y".
        String smtYn = mMemoryPreference.getSmtYn();
        if(!"Y".equals(smtYn)) {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
            return ;
        }

        String sbizYn = mMemoryPreference.getSBizYn();
        if(!"Y".equals(sbizYn)) {
            final BizDialogComm dialog = new BizDialogComm(Link_42121.this);
            dialog.setTitle("알림")
                .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.stmo_1401_sbiz_confirm_ok))
                .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                    @Override
                    public void onClick(BizDialogComm dialog) {
                        dialog.dismiss();
                    }
                })
                .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                    @Override
                    public void onClick(BizDialogComm dialog) {
                        dialog.dismiss();

                        Intent intent = new Intent(Link_42121.this, STMO_1115.class);
                        // Passes "finish_mode" set to "return" to STMO_1115, and the join result
                        // returns here under REQCD_SBIZ.
                        intent.putExtra("finish_mode","return");

                        startActivityForResult(intent, REQCD_SBIZ);
                    }
                })
                .show();
        }
    }

    /**
     * 회원사번 조회
     */
    private void goSelectMembNo_421212(){
		// Checks the form fields in a fixed order and stops at the first failure with an alert. It
		// then either forwards to Link_421212 or sends the user to the info-modify screen,
		// depending on FileYn.
		String U_ID = mMemoryPreference.getUserId_2();
		String strBizNo     = mtvBizNo.getText().toString();
		String strSmtYn = mMemoryPreference.getSmtYn();
		String strCompNm = mEtCompNm.getText().toString();
		String strUserNm = mEtUserNm.getText().toString();
		String strZipCode = Convert.getNumber(mTvZipCd.getText().toString().trim());;
		String strAddr1 = mTvAddress1.getText().toString();
		String strAddr2 = mEtAddress2.getText().toString();
		String strNo = "", strIdx = "";

        /** 사업자번호 분리(등록번호 + 사업자번호) */

        Pattern patternNo = Pattern.compile(".+(?=\\s)");
        // The greedy ".+" runs up to the last whitespace, so "123-45-67890 [7]" yields
        // "123-45-67890", and removing hyphens gives "1234567890".
        Matcher m = patternNo.matcher(strBizNo);
        if (m.find()) {
            strNo = m.group(0).replaceAll("-", "");
        }
        // Takes the alphanumeric run directly before "]", so the same text yields "7", and an
        // index such as "a7" is kept whole.
        Pattern patternIdx = Pattern.compile("(?!\\[)[0-9a-zA-Z]+(?=\\])");
        Matcher n = patternIdx.matcher(strBizNo);
        if (n.find()) {
            strIdx = n.group(0);
        }

		String strtelNo = mtvHpNo.getText().toString();

		String birthday = metBirthDay.getText().toString();
		final String fileYn = mMemoryPreference.getFileYn();

		/** 가맹점명 체크 */
        if(mEtCompNm.getText().toString().length() == 0){
            // Each empty check below uses the live widget text, so whitespace-only input passes.
            BizDlgAlert.Alert(this, "알림", "가맹점명을 입력해 주십시오.");
            return;
        }

        /** 대표자명 체크 */
        if(mEtUserNm.getText().toString().length() == 0){
            BizDlgAlert.Alert(this, "알림", "대표자명을 입력해 주십시오.");
            return;
        }

		/** 가맹점 주소 */
        if(mTvZipCd.getText().toString().length() == 0 || mTvAddress1.getText().toString().length() == 0){
            BizDlgAlert.Alert(this, "알림", "가맹점주소를 입력해 주십시오.");
            return;
        }

		/** 주민번호 or 법인번호 */
        if(birthday.length() == 6){
            // Six characters are treated as a birth date and checked by ComUtil.isThisDateValid
            // with the pattern yyMMdd.
            if(!ComUtil.isThisDateValid(birthday, "yyMMdd")){
                BizDlgAlert.Alert(this, "알림", "주민번호를 확인해 주세요.");
                return;
            }
        } else if(birthday.length() == 13){
            // Thirteen characters are treated as a corporate number and checked by
            // ComUtil.isCorpNumValid.
            if(!ComUtil.isCorpNumValid(birthday)){
                BizDlgAlert.Alert(this, "알림", "법인번호를 확인해 주세요.");
                return;
            }
        } else {
            // Any other length, including empty input, is rejected here.
            BizDlgAlert.Alert(this, "알림", "주민번호 또는 법인번호를 확인해 주세요.");
            return;
        }

		/** 사업자등록증 첨부 여부 */
		if("Y".equals(fileYn)) {

			// "02-123-4567" becomes "021234567", which must then be all digits to proceed.
			String strHpNo = strtelNo.replace("-","");

            if(ComUtil.isOnlyNumbers(strHpNo)==false){
                BizDlgAlert.Alert(this, "알림", "휴대폰 번호 인식이 되지 않습니다.");
                return;
            }

            // Reuses this activity's own launching intent, retargeted, so its extras travel on to
            // Link_421212. The selection comes back under REQCD_SELECT_MEMBNO.
            Intent intent = getIntent();
            intent.setClass(Link_42121.this, Link_421212.class);

            startActivityForResult(intent, REQCD_SELECT_MEMBNO);

		} else {
			/*정보수정 팝업 띄우고 정보수정 안내로 갈 수 있게*/
            final BizDialogComm dlg = new BizDialogComm(Link_42121.this);
            dlg.setTitle("알림")
                .setMessage("사업자 등록증 첨부를 위하여 나의 정보 수정화면으로 이동합니다.")
                .setNeutralText(getString(R.string.confirm))
                .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                    @Override
                    public void onClick(BizDialogComm dialog) {
                        dialog.dismiss();
                        // Set before leaving so that onResume reloads the edited user information
                        // on return.
                        mRefreshUserInfo = true;
                        Intent intent = new Intent(Link_42121.this, Link_0801_tab0_userInfo_modify.class);
                        startActivity(intent);
                    }
                }).show();
		}
    }



	/*
    ======================================
        이용내역 - TAB 선택(TAB1,2,3)
    ======================================
     */

    /**
     * TAB 선택
     * @param idx
     */
    private void selectTab(int idx){
        // Resets all four tab images to normal and hides every container, then highlights one tab,
        // repaints the separators and builds its content. An index outside 0 to 3 leaves every
        // container hidden.
        try {
            mIv_Tab1.setImageResource(R.drawable.freepay2_tab01_normal);
            mIv_Tab2.setImageResource(R.drawable.freepay2_tab02_normal);
            mIv_Tab3.setImageResource(R.drawable.freepay2_tab03_normal);
            mIv_Tab4.setImageResource(R.drawable.freepay2_tab04_normal);
            lLTabContents1.setVisibility(View.GONE);
            lLTabContents2.setVisibility(View.GONE);
            lLTabContents3.setVisibility(View.GONE);
            lLTabContents4.setVisibility(View.GONE);
            switch(idx) {
                case 0: // TAB1 자진신고
                    // Tab 1's form lives in the layout itself, so it is only shown and never
                    // rebuilt or cleared.
                    mIv_Tab1.setImageResource(R.drawable.freepay2_tab01_select);
                    lLTabContents1.setVisibility(View.VISIBLE);
                    iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a01);
                    iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    iv_Tab3Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    break;
                case 1: // TAB2 지급요청
                    mIv_Tab2.setImageResource(R.drawable.freepay2_tab02_select);
                    // Clearing first stops repeated selection from stacking copies. Each selection
                    // rebuilds the tab and fetches again from page 0.
                    lLTabContents2.removeAllViews();
                    lLTabContents2.setVisibility(View.VISIBLE);
                    iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a02);
                    iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a01);
                    iv_Tab3Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    inflateTab2(lLTabContents2);
                    break;
                case 2: // TAB3 지급명세
                    mIv_Tab3.setImageResource(R.drawable.freepay2_tab03_select);
                    lLTabContents3.removeAllViews();
                    lLTabContents3.setVisibility(View.VISIBLE);
                    iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a02);
                    iv_Tab3Gap.setImageResource(R.drawable.freepay2_tab01_a01);
                    inflateTab3(lLTabContents3);
                    break;

                case 3: // TAB4 고객센터
                    mIv_Tab4.setImageResource(R.drawable.freepay2_tab04_select);
                    lLTabContents4.removeAllViews();
                    lLTabContents4.setVisibility(View.VISIBLE);
                    iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    iv_Tab3Gap.setImageResource(R.drawable.freepay2_tab01_a02);
                    inflateTab4(lLTabContents4);
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 지급요청 TAB 호출
     * @param container
     */
    private void inflateTab2( LinearLayout container) {
        /** TAB2 컨트롤 ID 정의 */
        mChildView	= mInflater.inflate(R.layout.link_43100_rev2_type1_renew, container, false);

        // Inflated without attaching and then added explicitly, so that mList and the footer can
        // be bound before the view enters the container.
        mList       = (ListView)mChildView.findViewById(R.id.list);
        // The footer is created detached. displayTab2 attaches it only while more pages exist.
        mLlMore     = (LinearLayout) View.inflate(this, R.layout.stmo_1218_list_footer_renew, null);
        container.addView(mChildView);

        // Restarts paging and discards rows loaded by any earlier visit to this tab.
        mPageIdx = 0;
        mTransArrayListTab2     = new ArrayList<Link_43100_REV2_ITEM_TYPE1>();         // 이용내역 리스트

        // The list stays hidden until the SALT_FREEPAY_006 reply makes it visible in msgTrRecv.
        mList.setVisibility(View.GONE);
        mLlMore.setVisibility(View.GONE);

        mPosition   = 0;
        mScrollY    = 0;
        ((TextView)findViewById(R.id.tv_NoData)).setVisibility(View.GONE);

        // The no-data label hidden just above is shown again by msgTrError if this request fails.
        msgTrSend("SALT_FREEPAY_006");
    }

    /**
     * 지급명세 TAB 호출
     * @param container
     */
    private void inflateTab3( LinearLayout container) {
        /** TAB3 컨트롤 ID 정의 */
        mChildView	= mInflater.inflate(R.layout.link_43100_rev2_type2_renew, container, false);

        // Same setup as inflateTab2, but for the payment statement list and its own row list.
        mList       = (ListView)mChildView.findViewById(R.id.list);
        mLlMore     = (LinearLayout) View.inflate(this, R.layout.stmo_1218_list_footer_renew, null);
        container.addView(mChildView);

        mPageIdx = 0;
        mTransArrayListTab3     = new ArrayList<Link_43100_REV2_ITEM_TYPE2>();         // 이용내역 리스트

        mList.setVisibility(View.GONE);
        mLlMore.setVisibility(View.GONE);

        mPosition   = 0;
        mScrollY    = 0;
        ((TextView)findViewById(R.id.tv_NoData)).setVisibility(View.GONE);

        // The reply is appended by displayTab3, and a failure shows the no-data label through
        // msgTrError.
        msgTrSend("SALT_FREEPAY_007");
    }

    /**
     * 고객센터 TAB 호출
     * @param container
     */
    private void inflateTab4(LinearLayout container){
        /** TAB4 컨트롤 ID 정의 */
        mChildView	= mInflater.inflate(R.layout.link_43100_rev2_type3_renew, container, false);
        // This button is handled by the btn_moveCuCn case in onClick.
        mChildView.findViewById(R.id.btn_moveCuCn).setOnClickListener(this);
        container.addView(mChildView);
        // The reply is rendered by displayTab4, and msgTrError also calls displayTab4 with an
        // empty array for this code.
        msgTrSend("SALT_FREEPAY_008");
    }

	/*
        ====================================================
        Server Transaction
        ====================================================
    */
    /**
     * 서버 메세지 전송
     * @param trcode
     * @return
     */
    public Boolean msgTrSend(String trcode){
        // Builds an argument map per transaction code and hands it to mComTran. It returns false
        // only when building or sending throws, and an unrecognized code sends nothing and returns
        // true.
        try {
            if("SALT_FREEPAY_004".equals(trcode)){ // 자진신고 사업자등록 접수
                // Every SALT_FREEPAY_004 value is read from the live form, so it reflects edits
                // made since validation.
                String strUserId = mMemoryPreference.getUserId_2();
                String strBizNo     = mtvBizNo.getText().toString();
                String strSmtYn = mMemoryPreference.getSmtYn();
                String strCompNm = mEtCompNm.getText().toString();
                String strUserNm = mEtUserNm.getText().toString();
                String strZipCode = Convert.getNumber(mTvZipCd.getText().toString().trim());
                String strAddr1 = mTvAddress1.getText().toString();
                String strAddr2 = mEtAddress2.getText().toString();

                String strNo = "", strIdx = "";

                /** 사업자번호 분리(등록번호 + 사업자번호) */

                Pattern patternNo = Pattern.compile(".+(?=\\s)");
                // The same split as in goSelectMembNo_421212: TAXNO gets the digits before the
                // space and TAXIDX the bracketed index.
                Matcher m = patternNo.matcher(strBizNo);
                if (m.find()) {
                    strNo = m.group(0).replaceAll("-", "");
                }
                Pattern patternIdx = Pattern.compile("(?!\\[)[0-9a-zA-Z]+(?=\\])");
                Matcher n = patternIdx.matcher(strBizNo);
                if (n.find()) {
                    strIdx = n.group(0);
                }

                String strtelNo = mtvHpNo.getText().toString();

                String birthday = metBirthDay.getText().toString();

                HashMap<String, Object> arguments = new HashMap<String, Object>();

                // The input length picks the key. On the confirm-button path validation has
                // already forced 6 or 13 characters.
                if(birthday.length() == 6){
                    arguments.put("BIRTH_DATE", birthday);
                } else if(birthday.length() == 13){
                    arguments.put("CORPNO", birthday);
                }

                String strHpNo = strtelNo.replace("-","");

                arguments.put("USER_ID",         strUserId);
                arguments.put("IMG",	            "");
                arguments.put("TAXNO",	        strNo);
                arguments.put("TAXIDX",          strIdx);
                arguments.put("TERMINAL_HP_NO", strHpNo);
                arguments.put("REQ_GBN", "3");
                arguments.put("SMT_FLAG", strSmtYn);
                arguments.put("SHOP_NAME", strCompNm);
                arguments.put("ADDRESS_1", strAddr1);
                arguments.put("ADDRESS_2", strAddr2);
                arguments.put("ZIP_CODE", strZipCode);
                arguments.put("RPRE_NAME", strUserNm);
                // Null unless the member-number selection screen has returned a list.
                arguments.put("S_CARDLIST", mJArrUserMembNoList);

                mComTran.msgTrSend(trcode, arguments);

            } else if("SALT_FREEPAY_005".equals(trcode)){ // 지급요청 정산서 조회
                String strUserId = mMemoryPreference.getUserId_2();
                String strBizNo     = mtvBizNo.getText().toString();

                /** 사업자번호 분리(등록번호 + 사업자번호) */
                String strNo = "", strIdx = "";
                Pattern patternNo = Pattern.compile(".+(?=\\s)");
                Matcher m = patternNo.matcher(strBizNo);
                if (m.find()) {
                    strNo = m.group(0).replaceAll("-", "");
                }
                // Unlike the SALT_FREEPAY_004 pattern, this one takes digits only, so a bracketed
                // "a7" yields "7" here.
                Pattern patternIdx = Pattern.compile("(?!\\[)[0-9]+(?=\\])");
                Matcher n = patternIdx.matcher(strBizNo);
                if (n.find()) {
                    strIdx = n.group(0);
                }

                String strtelNo = mtvHpNo.getText().toString();
                String strHpNo = strtelNo.replace("-","");

                HashMap<String, Object> arguments = new HashMap<String, Object>();
                arguments.put("USER_ID", strUserId);
                arguments.put("TAXNO", strNo);
                arguments.put("TAXIDX", strIdx);
                arguments.put("TERMINAL_HP_NO", strHpNo);

                mComTran.msgTrSend(trcode, arguments);
            } else if("SALT_FREEPAY_006".equals(trcode)){ // 지급요청
                HashMap<String, Object> arguments = new HashMap<String, Object>();
                String strUserId = mMemoryPreference.getUserId_2();
                // The current page goes out as CURRPAGE together with SZ 20. mPageIdx is advanced
                // only by the reply handlers.
                int sPageIdx = mPageIdx;

                arguments.put("USER_ID", strUserId);
                arguments.put("CURRPAGE", String.valueOf(sPageIdx));
                arguments.put("SZ", FREEPAY_006_SIZE);
                mComTran.msgTrSend(trcode, arguments); // 이용내역

            } else if("SALT_FREEPAY_007".equals(trcode)){ // 지급명세서 조회
                HashMap<String, Object> arguments = new HashMap<String, Object>();
                String strUserId = mMemoryPreference.getUserId_2();
                int sPageIdx = mPageIdx;

                arguments.put("USER_ID", strUserId);
                arguments.put("CURRPAGE", String.valueOf(sPageIdx));
                arguments.put("SZ", FREEPAY_007_SIZE);
                mComTran.msgTrSend(trcode, arguments); // 이용내역

            } else if("SALT_FREEPAY_008".equals(trcode)){ // 대리점 전화번호 조회
                HashMap<String, Object> arguments = new HashMap<String, Object>();
                String strUserId = mMemoryPreference.getUserId_2();
                arguments.put("USER_ID", strUserId);
                mComTran.msgTrSend(trcode, arguments); // 대리점 전화번호

            /*단말기 지원가능 단말기 모델조회*/
            } else if("SALT_FREEPAY_010".equals(trcode)){
                // The model string is sent as TERM_CODE so the server can look up support for this
                // device.
                String strTermCode = Build.MODEL; // 단말기 모델 이름 채번

                HashMap<String,Object>argument = new HashMap<String, Object>();
                argument.put("TERM_CODE",strTermCode);

                mComTran.msgTrSend(trcode,argument);
            /*OS 버전조회*/
            } else if("SALT_FREEPAY_011".equals(trcode)){
                String strTermCode = Build.MODEL; // 단말기 모델 이름 채번
                String strOSVersion = Build.VERSION.RELEASE; //os 버전조회

                String temp = "";
                int i = 0;
                StringBuffer sb = new StringBuffer();

                // Pads the version to three parts by counting dots: "9" has 0 dots and becomes
                // "9.0.0", "8.1" becomes "8.1.0", and "7.1.2" is unchanged. More than two dots
                // make verCnt negative, so nothing is added.
                int verCnt = 2 - (strOSVersion.length()-(strOSVersion.replaceAll("\\.", "")).length());//os버전 . 갯수 설정
                while(i<verCnt){
                    sb.append(".0");
                    i++;
                }
                temp = sb.toString();
                strOSVersion = strOSVersion + temp;

                HashMap<String,Object>argument = new HashMap<String, Object>();
                argument.put("TERM_CODE",strTermCode);
                argument.put("OS_VER",strOSVersion);

                mComTran.msgTrSend(trcode,argument);
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is logged and reported as false.
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        return true;
    }

    /**
     * 서버 메세지 수신
     * @param trcode
     * @param object
     */
    public void msgTrRecv(String trcode, Object object){
        // Dispatches each reply by transaction code. A JSONObject or JSONArray is cast to match
        // each code, and any failure is logged.
        try{
            if("SALT_FREEPAY_004".equals(trcode)){ // 자진신고 사업자등록 접수
                JSONObject jsonObject = (JSONObject) object;
                // When ERRCODE is present and empty, MSG2 and MSG are shown as a dialog and
                // goNextActivity runs after confirm. When ERRCODE is missing or non-empty,
                // goNextActivity runs at once.
                if(jsonObject.has("ERRCODE") && "".equals(jsonObject.getString("ERRCODE"))){
                    final String msg2 = jsonObject.getString("MSG2");
                    final String msg = jsonObject.getString("MSG");
                    // While finishing, no dialog is shown, so this path skips goNextActivity.
                    if (isFinishing() == false) {
                        final BizDialogComm dlg = new BizDialogComm(this);
                        dlg.setTitle(msg2)
                                .setMessage(msg)
                                .setNeutralText("확인")
                                .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                    @Override
                                    public void onClick(BizDialogComm dialog) {
                                        dialog.dismiss();
                                        try {
                                            goNextActivity();
                                        } catch (JSONException e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                    }
                                })
                                .show();
                    }
                } else {
                    goNextActivity();
                }
            } else if("SALT_FREEPAY_006".equals(trcode)){ // 지급요청
                // The list becomes visible on the first reply, and the page is then appended.
                mList.setVisibility(View.VISIBLE);
                displayTab2((JSONArray) object);
            } else if("SALT_FREEPAY_007".equals(trcode)){ // 지급명세서
                mList.setVisibility(View.VISIBLE);
                displayTab3((JSONArray) object);
            } else if("SALT_FREEPAY_008".equals(trcode)){ // 대리점 전화번호
                displayTab4((JSONArray) object);
            } else if("SALT_FREEPAY_010".equals(trcode)) { // 단말기 모델 지원 가능 단말기 모델 조회
                JSONObject jsonObject = (JSONObject) object;
                // Counts supported features. If neither PAYON nor NFC is "Y", the not-supported
                // label is shown.
                int pos = 0;
                if (jsonObject.has("TERM_CODE")) {
                    if(jsonObject.has("PAYON") && jsonObject.getString("PAYON").equals("Y")) {
                        mLl_CardList.setVisibility(View.VISIBLE);
                        mIv_1_Payon.setVisibility(View.VISIBLE);
                        pos++;
                    }
                    if(jsonObject.has("NFC") && jsonObject.getString("NFC").equals("Y")){
                        mLl_CardList.setVisibility(View.VISIBLE);
                        mIv_2_Nfc.setVisibility(View.VISIBLE);
                        pos++;
                    }
                    if(pos==0){
                        mTv_3_NotSupported.setVisibility(View.VISIBLE);
                    }

                } else if(jsonObject.has("TERM_CODE")==false) {//단말기 모델리스트에도 존재하지 않는 경우
                    // A reply without TERM_CODE means the model was not found, so a separate label
                    // is shown.
                    mTv_4_NoDeviceList.setVisibility(View.VISIBLE);
                }

                // Sent after every SALT_FREEPAY_010 reply, so the OS check always follows the
                // model check.
                msgTrSend("SALT_FREEPAY_011");
            } else if("SALT_FREEPAY_011".equals(trcode)){ // 단말기 모델 지원 여부 조회
                JSONObject jsonObject = (JSONObject) object;
                // "Y" highlights the possible image and "N" the impossible one. Any other value
                // changes nothing, and a missing flag also highlights impossible.
                if(jsonObject.has("SUPPORT_FLAG")){
                    String strFlag = jsonObject.getString("SUPPORT_FLAG");
                    if(strFlag.equals("Y")){
                        mIv_Possible.setImageResource(R.drawable.possible_select);
                    } else if(strFlag.equals("N")){
                        mIv_Impossible.setImageResource(R.drawable.impossible_select);
                    }
                } else if(!jsonObject.has("SUPPORT_FLAG")){  // 여기서도 확인 안되면 빨간색 나오게
                    mIv_Impossible.setImageResource(R.drawable.impossible_select);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    } // ****** end of msgTrRecv
    /** 지급요청(자진신고) 전문 */
    private void displayTab2(JSONArray data) throws JSONException {
        // Appends one page of rows. Paging state comes from the last row's CURRPAGE and TOTPAGE,
        // and an empty array leaves both 0, so the footer is removed.
        int cPage = 0, tPage = 0;

        for (int i = 0; i < data.length(); ++i) {
            JSONObject obj = data.getJSONObject(i);

            Link_43100_REV2_ITEM_TYPE1 td = new Link_43100_REV2_ITEM_TYPE1();
            // Ids continue across pages: row 3 of page index 1 gets 1*20+3 = 23.
            td.setId(mPageIdx*Integer.parseInt(FREEPAY_006_SIZE)+i);
            if(obj.has("RECEIVE_DATE")) td.setDate(obj.getString("RECEIVE_DATE"));
            if(obj.has("PROC_STATE")) td.setService(obj.getString("PROC_STATE"));
            if(obj.has("MOBILENO")) td.setHpNo(obj.getString("MOBILENO"));

            if(obj.has("CURRPAGE")) td.setCurrPage(obj.getString("CURRPAGE"));
            if(obj.has("TOTPAGE")) td.setTotPage(obj.getString("TOTPAGE"));

            // Overwritten on every row, so only the last row's values decide whether more pages
            // exist.
            cPage = Integer.parseInt(td.getCurrPage()); // 현재페이지 index
            tPage = Integer.parseInt(td.getTotPage());  // 전체페이지수

            mTransArrayListTab2.add(td);
        }
        mTransAdapterTab2 = new TransAdapterTab2(this, mTransArrayListTab2);

        // With CURRPAGE "1" and TOTPAGE "3", mPageIdx is advanced and the footer is shown. Tapping
        // it requests the next page with the new index.
        if(cPage < tPage){
            ++ mPageIdx;

            // The check stops the same footer from being added twice on later pages.
            if(0 == mList.getFooterViewsCount()) mList.addFooterView(mLlMore);

            mLlMore.setVisibility(View.VISIBLE);
            mLlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgTrSend("SALT_FREEPAY_006"); // 이용내역
                }
            });
        } else {
            mLlMore.setVisibility(View.GONE);
            // ListView's removeFooterView simply returns false when the footer was never added.
            mList.removeFooterView(mLlMore);
        }

        // Reads the first visible row and its pixel offset before setAdapter resets the scroll,
        // then restores both.
        mPosition = mList.getFirstVisiblePosition();
        View vTop = mList.getChildAt(0);
        mScrollY = (vTop == null) ? 0 : vTop.getTop();
        mList.setAdapter(mTransAdapterTab2);                   // 리스트뷰에 어댑터 추가
        mList.setSelectionFromTop(mPosition, mScrollY);

    }

    /** 지급명세서 전문 */
    private void displayTab3(JSONArray data) throws JSONException {
        // Same paging and scroll handling as displayTab2, for SALT_FREEPAY_007 rows with status,
        // product and amount.
        int cPage = 0, tPage = 0;

        for (int i = 0; i < data.length(); ++i) {
            JSONObject obj = data.getJSONObject(i);

            Link_43100_REV2_ITEM_TYPE2 td = new Link_43100_REV2_ITEM_TYPE2();
            td.setId(mPageIdx*Integer.parseInt(FREEPAY_007_SIZE)+i);
            if(obj.has("STATUS")) td.setStatus(obj.getString("STATUS"));
            if(obj.has("RECEIVE_DATE")) td.setDate(obj.getString("RECEIVE_DATE"));
            if(obj.has("PROD_NAME")) td.setProduct(obj.getString("PROD_NAME"));
            if(obj.has("PAY_AMT")) td.setAmt(obj.getString("PAY_AMT"));

            if(obj.has("CURRPAGE")) td.setCurrPage(obj.getString("CURRPAGE"));
            if(obj.has("TOTPAGE")) td.setTotPage(obj.getString("TOTPAGE"));

            cPage = Integer.parseInt(td.getCurrPage()); // 현재페이지 index
            tPage = Integer.parseInt(td.getTotPage());  // 전체페이지수

            mTransArrayListTab3.add(td);
        }
        mTransAdapterTab3 = new TransAdapterTab3(this, mTransArrayListTab3);

        if(cPage < tPage){
            ++ mPageIdx;

            if(0 == mList.getFooterViewsCount()) mList.addFooterView(mLlMore);

            mLlMore.setVisibility(View.VISIBLE);
            mLlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgTrSend("SALT_FREEPAY_007"); // 지급명세서
                }
            });
        } else {
            mLlMore.setVisibility(View.GONE);
            mList.removeFooterView(mLlMore);
        }

        mPosition = mList.getFirstVisiblePosition();
        View vTop = mList.getChildAt(0);
        mScrollY = (vTop == null) ? 0 : vTop.getTop();
        mList.setAdapter(mTransAdapterTab3);                   // 리스트뷰에 어댑터 추가
        mList.setSelectionFromTop(mPosition, mScrollY);

    }

    /** 지급요청(자진신고) Adapter */
    class TransAdapterTab2 extends BaseAdapter {
        /**
         * Holds the activity's accumulated list itself. getItemId returns the ids assigned in
         * displayTab2.
         */
        private ArrayList<Link_43100_REV2_ITEM_TYPE1> sArrayList;

        public TransAdapterTab2(Context c, ArrayList<Link_43100_REV2_ITEM_TYPE1> a) {
            sArrayList = a;
        }

        public int getCount() {
            return (sArrayList.size());
        }

        public Link_43100_REV2_ITEM_TYPE1 getItem(int position) {
            return sArrayList.get(position);
        }

        public long getItemId(int position) {
            Link_43100_REV2_ITEM_TYPE1 item = getItem(position);
            return(item.getId());
        }

        /**
         * Reuses a recycled row through the holder stored in its tag, and inflates and tags a new
         * row only when none is given.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            TransferItemViewHolderTab1 viewHolder;

            try {
                if (convertView != null) {
                    viewHolder = (TransferItemViewHolderTab1) convertView.getTag();
                } else {
                    convertView = mInflater.inflate(R.layout.link_43100_rev2_type1_item_renew, parent, false);

                    viewHolder 				= new TransferItemViewHolderTab1();
                    viewHolder.tv_ItemDate 		= (TextView)convertView.findViewById(R.id.tv_ItemDate);
                    viewHolder.tv_ItemService	= (TextView)convertView.findViewById(R.id.tv_ItemService);
                    viewHolder.tv_ItemHpNo	= (TextView)convertView.findViewById(R.id.tv_ItemHpNo);
                    convertView.setTag(viewHolder);
                }

                Link_43100_REV2_ITEM_TYPE1 rawItem = getItem(position);

                // The raw date is formatted with a delimiter, and the phone number is formatted
                // for display.
                viewHolder.tv_ItemDate.setText(Convert.ComDate.formatDelimiter(rawItem.getDate()));
                viewHolder.tv_ItemService.setText(rawItem.getService());
                viewHolder.tv_ItemHpNo.setText(Convert.formatTelNum(rawItem.getHpNo()));

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return convertView;
        }
        class TransferItemViewHolderTab1 {
            TextView tv_ItemDate, tv_ItemHpNo, tv_ItemService;
        }
    } // *** end of TransAdapterTab2

    /** 정산/지급 Adapter */
    class TransAdapterTab3 extends BaseAdapter {
        /**
         * Holds the tab 3 row list itself. getItemId returns the ids assigned in displayTab3.
         */
        private ArrayList<Link_43100_REV2_ITEM_TYPE2> sArrayList;

        public TransAdapterTab3(Context c, ArrayList<Link_43100_REV2_ITEM_TYPE2> a) {
            sArrayList = a;
        }

        public int getCount() {
            return (sArrayList.size());
        }

        public Link_43100_REV2_ITEM_TYPE2 getItem(int position) {
            return sArrayList.get(position);
        }

        public long getItemId(int position) {
            Link_43100_REV2_ITEM_TYPE2 item = getItem(position);
            return(item.getId());
        }

        /**
         * Same holder reuse as TransAdapterTab2, with four text fields per row.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            TransferItemViewHolderTab2 viewHolder;

            try {
                if (convertView != null) {
                    viewHolder = (TransferItemViewHolderTab2) convertView.getTag();
                } else {
                    convertView = mInflater.inflate(R.layout.link_43100_rev2_type2_item_renew, parent, false);

                    viewHolder 				= new TransferItemViewHolderTab2();
                    viewHolder.tv_ItemStatus 		= (TextView)convertView.findViewById(R.id.tv_ItemStatus);
                    viewHolder.tv_ItemDate 		= (TextView)convertView.findViewById(R.id.tv_ItemDate);
                    viewHolder.tv_ItemProduct	= (TextView)convertView.findViewById(R.id.tv_ItemProduct);
                    viewHolder.tv_ItemAmt		= (TextView)convertView.findViewById(R.id.tv_ItemAmt);
                    convertView.setTag(viewHolder);
                }

                Link_43100_REV2_ITEM_TYPE2 rawItem = getItem(position);

                viewHolder.tv_ItemStatus.setText(rawItem.getStatus());
                viewHolder.tv_ItemDate.setText(Convert.ComDate.formatDelimiter(rawItem.getDate()));
                viewHolder.tv_ItemProduct.setText(rawItem.getProduct());
                // The amount is formatted with Convert.strAmount and followed by the won suffix.
                viewHolder.tv_ItemAmt.setText(Convert.strAmount.format(rawItem.getAmt()) + " 원");

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return convertView;
        }
        class TransferItemViewHolderTab2 {
            TextView tv_ItemStatus, tv_ItemDate, tv_ItemProduct, tv_ItemAmt;
        }
    } // *** end of TransAdapterTab3

    /** tab4 대리점 전화번호 전문 */
    private void displayTab4(JSONArray data) throws JSONException {
        // Reads the CSINFO array from the stored login info JSON. The two named entries fill the
        // fixed call rows, and every other entry is appended to ll_List as its own row.
        String strLoginInfo = mMemoryPreference.getLoginInfo();
        JSONArray jArrCSInfo;
        LinearLayout llListContainer;
        LayoutInflater inflater;

        JSONObject jsonObject = new JSONObject(strLoginInfo);
        jArrCSInfo = jsonObject.getJSONArray("CSINFO");
        llListContainer = (LinearLayout)findViewById(R.id.ll_List);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // NAME selects the target. Entries missing NAME fall through to the generic row branch.
        for (int i=0; i<jArrCSInfo.length();++i) {
            JSONObject jsonObj = (JSONObject)jArrCSInfo.get(i);

            if(jsonObj.has("NAME") && "고객센터".equals(jsonObj.getString("NAME"))){
                Button btn = (Button) findViewById(R.id.btn_Call1_008);
                TextView tvCallNo = (TextView) findViewById(R.id.tv_Call1);

                tvCallNo.setText(jsonObj.getString("TEL"));
                btn.setOnClickListener(this);
            } else if (jsonObj.has("NAME") && "대리점".equals(jsonObj.getString("NAME"))){
                Button btn = (Button) findViewById(R.id.btn_Call2_008);
                TextView tvCallNo = (TextView) findViewById(R.id.tv_Call2);

                tvCallNo.setText(jsonObj.getString("TEL"));
                btn.setOnClickListener(this);
            } else {
                View view = inflater.inflate(R.layout.link_0701_item, null);
                TextView tvName = (TextView) view.findViewById(R.id.tv_Name);
                TextView tvTel = (TextView) view.findViewById(R.id.tv_Tel);

                if(jsonObj.has("NAME")) tvName.setText(jsonObj.getString("NAME"));
                if(jsonObj.has("TEL")) tvTel.setText(jsonObj.getString("TEL"));

                // These rows reach onClick's default case, which does nothing.
                view.setOnClickListener(this);
                llListContainer.addView(view);
            }
        }

        /**
         * 대리점 전화번호 파악
         */
        String strTelNo = "";
        // The first reply element's RPREPHNO replaces whatever CSINFO put into tv_Call2. It
        // becomes an empty string when the key is missing.
        JSONObject jsonobj = data.getJSONObject(0);

        if(jsonobj.has("RPREPHNO")) strTelNo = jsonobj.getString("RPREPHNO");
        // Signs are stripped before the number is formatted for display.
        strTelNo = Convert.formatTelNum(Convert.getNoSign(strTelNo));

        // Looked up inside tab 4's container, which holds the freshly inflated tab content.
        TextView tvTel = (TextView)lLTabContents4.findViewById(R.id.tv_Call2);
        tvTel.setText(strTelNo);
    }

    /**
     * 자진신고 다음페이지
     */
    private void goNextActivity() throws JSONException {
		// Builds params holding join_already "false" and reserializes it to a string. callMenu
		// then passes it as the "PARAMS" extra to the Link_42122 menu target.
		mStrParams             = new JSONObject("{\"params\":"
                                    +"[{\"join_already\":\"false\"},"
                                    +"]}").toString();
		mStrMenuID             = "Link_42122"; //자진신고 절차안내 페이지

        callMenu();
    }

    /*
    ===============================================================================
        콜백 리스너
    ===============================================================================
     */

    /**
     * 멀티파트 송신 - 현재 사용하지 않음
     */
    private void multiPartTrans(){
    }

    /**
     * 조회 결과 없음 callback
     */
    @Override
    public void msgTrNotFound(String trcode, Object object){
    }

    /**
     * A failed list request shows the no-data label. A failed contact lookup still renders the
     * CSINFO numbers through displayTab4 with an empty array.
     */
    @Override
    public void msgTrError(String trcode, Object object) throws Exception{
        if("SALT_FREEPAY_006".equals(trcode)){ // 이용내역 - tab2(일반형)
            ((TextView)findViewById(R.id.tv_NoData)).setVisibility(View.VISIBLE);
        } else if("SALT_FREEPAY_007".equals(trcode)){ // 이용내역 - tab3(메세지 전송 - 여러형태)
            ((TextView)findViewById(R.id.tv_NoData)).setVisibility(View.VISIBLE);
        } else if("SALT_FREEPAY_008".equals(trcode)){ // 대리점 전화번호 조회
            displayTab4(new JSONArray());
        }
    }

    /**
     * Ignores any result other than RESULT_OK. An address search fills the zip code and first
     * address line and records the address type.
     */
    @Override
    public void onDialogResult(int reqcd, int respcd, JSONObject jsonobj) {
        // 대화상자 종료값이 나온게 에러가 난 경우
        if (Activity.RESULT_OK != respcd) {
            return;
        }

        if (reqcd == BizConst.reqCd.Comm.REQCD_SEARCH_ADDR) {
            try {
                mAddressType = ComUtil.getJsonStrValue(jsonobj, "type");
                mTvZipCd.setText(ComUtil.getJsonStrValue(jsonobj, "postcd"));
                mTvAddress1.setText(ComUtil.getJsonStrValue(jsonobj, "address1"));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results are handled, and each request code continues the flow that
        // launched that screen.
        super.onActivityResult(requestCode, resultCode, intent);

        // 대화상자 종료값이 나온게 에러가 난 경우
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        try {
            switch (requestCode) {

                case REQCD_SELECT_MEMBNO:
                    // The selection screen returns a JSON array as a string. Once it is parsed and
                    // stored, SALT_FREEPAY_004 sends it as S_CARDLIST.
                    String strGetMembNoList = intent.getStringExtra("user_membno_list");
                    mJArrUserMembNoList = new JSONArray(strGetMembNoList);

                    msgTrSend("SALT_FREEPAY_004");
                    break;

                case REQCD_LOGIN:
                    // Retries the menu stored in mStrMenuID now that the login has completed.
                    callMenu();
                    break;
                case REQCD_SBIZ: // 영업보고 가입유도 화면에서 올 때
                    callMenu();
                    break;

                default :
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }


    }


}
