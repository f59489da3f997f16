/*
 * Checks whether the logged-in user has joined a card marketing program, shows the photo already
 * uploaded for it, or lets the user take and upload a new one. On create it sends transaction
 * SALT_CARD_MARKETING_002 through ComTran; msgTrRecv chains a positive count to 004, which loads
 * the stored image, and a zero count to a dialog that routes into callMenu. A new photo is written
 * to one fixed JPEG path, rotated and previewed in onActivityResult, then posted as multipart form
 * data by UploadImage, whose JSON reply is kept in mJSONMultipart and forwarded as transaction
 * 003. callMenu may detour through login, sales-report join or user-info screens, and
 * onActivityResult resumes callMenu or the recorded caller method when each returns OK.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.FileDownloader2;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Receives its own button clicks and the BizInterface callbacks: msgTrSend builds requests,
 * msgTrRecv handles replies keyed by the same interface ids, and joinSalesReports is part of the
 * callMenu gate.
 */
public class CardCorpMarketting_31000 extends GateViewActivity implements View.OnClickListener, BizInterface {
    private Button mBtnRetakePhoto, mBtnRegister, mBtnConfirm;
    private ImageView mIvUserPhoto;
    private TextView mtvRegisterSentence;
    private ComTran mComTran;
    /**
     * Set true only when the 002 reply reports a count above zero; it is reset to false on every
     * 002 reply before the count is checked.
     */
    private boolean mIsCardCorpMarkettingJoin = false;
    private String mStrIMG_SRC=null, mStrIMG_NAME=null;
    /**
     * Holds the JSON reply from the image upload server; the 003 request reads SRC1 and FILE1 from
     * it, so 003 must be sent only after onPostExecute has stored a non-null reply.
     */
    private JSONObject mJSONMultipart = null;
    /**
     * mStrMenuID is the key callMenu looks up in the menu map, mStrCallerMethod is the public
     * no-argument method re-invoked by name after the user-info screen returns, and mStrParams is
     * passed on as the PARAMS extra.
     */
    private String mStrMenuID=null, mStrCallerMethod, mStrParams=null;
    private ProgressDialog mPgDialog;

    /**
     * Request codes that onActivityResult uses to tell apart the login, sales join, camera and
     * user-info screens; each must stay distinct.
     */
    private final int REQCD_LOGIN = 0;
    private final int REQCD_SBIZ = 1;
    private final int REQCD_TAKE_PIC = 2;
    private final int REQCD_UPDATEUSERINFO = 10;
    /**
     * The camera output, the rotation step and the upload all build their path from this one name,
     * so each new photo overwrites the previous one.
     */
    private final String LOCAL_FILENAME = "clipshop_main.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.card_corp_marketting_31000);
            mComTran = new ComTran(CardCorpMarketting_31000.this);
            mIvUserPhoto = (ImageView)findViewById(R.id.iv_userPhoto);  // 유저 이미지 뷰
            mBtnRetakePhoto = (Button)findViewById(R.id.btn_RetakePhoto);
            mBtnRegister = (Button)findViewById(R.id.btn_Register);
            mBtnConfirm = (Button)findViewById(R.id.btn_Confirm);
            mBtnRetakePhoto.setOnClickListener(this);
            mBtnRegister.setOnClickListener(this);
            mBtnConfirm.setOnClickListener(this);
            // Sent only after the views are bound, because the reply shows dialogs, changes button
            // visibility and loads the image view.
            cardCorpMarkettingCheckJoin();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_RetakePhoto:  // 사진 촬영.(카메라 호출)
                    takePhoto();
                    break;
                case R.id.btn_Register:     // 사진 등록(서버로 이미지 업로드)
                    UploadImage uploadImage = new UploadImage();
                    // The upload runs on a background thread; the result comes back in
                    // onPostExecute, which alerts on failure or sends transaction 003.
                    uploadImage.execute();
                    break;
                case R.id.btn_Confirm:      // 확인, 창닫기
                    finish();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void takePhoto() {
        // Built the same way in onActivityResult and UploadImage; all three must agree or the
        // camera, the preview and the upload will use different files.
        String filePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + LOCAL_FILENAME;
        File imageFile = new File(filePath);
        /* Camera */
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to this file instead of returning a
        // thumbnail; the file is then processed under REQCD_TAKE_PIC.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(intent, REQCD_TAKE_PIC);
    }

    private void cardCorpMarkettingCheckJoin() {
        // Asks how many registrations the user has for marketing code AB1; msgTrRecv reads the CNT
        // field from the reply.
        msgTrSend("SALT_CARD_MARKETING_002");
    }

    /* 업로드된 이미지 조회 */
    private void checkUploadState(){
        // The reply is handled in msgTrRecv, which shows the stored image when both its source and
        // name are non-empty.
        msgTrSend("SALT_CARD_MARKETING_004");
    }

    private void loadFileToImageFromUrl(String fileUrl) {
        /* 이미지 표시 */
        FileDownloader2 fileDownloader2 = new FileDownloader2(this, mIvUserPhoto);
        // The downloader is given the image view and fills it asynchronously, so the buttons below
        // change before the image appears.
        fileDownloader2.execute(fileUrl);

        // Once an uploaded image is shown, only Confirm remains usable; Register is both hidden
        // and disabled.
        mBtnConfirm.setVisibility(View.VISIBLE);
        mBtnRegister.setVisibility(View.GONE);
        mBtnRegister.setEnabled(false);
    }

    /* 요청 파라미터 설정 */
    public String setValue(String key,String value) {
        // Builds one form-field part without its boundary; for example, setValue("prov_corp_id",
        // "SALT_CardCorpMarketing") gives the Content-Disposition line, an empty line, then the
        // value, and UploadImage wraps it in delimiters.
        String result = "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value;
        return result;
    }

    public String setFile(String root, String fileName) {
        // Gives the same photo part header as setImage but without a Content-Type line; the root
        // argument does not appear in the result.
        String result = "Content-Disposition: form-data; name=\"photo\"; filename=\"" + fileName + "\""+"\r\n";
        return result;
    }

    public String setImage(String fileName){
        // Ends with one CRLF after the Content-Type line; UploadImage appends a second CRLF so an
        // empty line separates the headers from the file bytes.
        String result = "Content-Disposition: form-data; name=\"photo\"; filename=\"" +fileName + "\""+"\r\n" + "Content-Type: image/jpeg"+"\r\n";
        return result;
    }

    /**
     * Fills the inherited mJSONMenuInfo, which callMenu reads, from a raw XML resource and also
     * stores it as a string in memory preferences.
     */
    private void extractMenuInformations()
    {
        /* 메뉴 정보 XML 파싱 */
        InputStream is = getResources().openRawResource(R.raw.menu_info_master);
        try{
            // The buffer is sized from available() and filled by a single read call before the
            // stream is closed.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            String menu_info_master = new String(buffer, "UTF-8");
            // XML.toJSONObject keeps the root element as a key, so the menu map sits under
            // "menu_info_master", with one child per menu id.
            JSONObject xml_jsonObj = XML.toJSONObject(menu_info_master);
            mJSONMenuInfo = (JSONObject)xml_jsonObj.get("menu_info_master");

            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
        } catch (IOException ex	 ) {
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up mStrMenuID in the menu map, reads four optional attributes, then applies gates in
     * order: login, sales-report join, required business info; only when all pass does it log
     * history, start the activity named by c_menu_url and close this screen.
     */
    public void callMenu() {
        String loginLevel = null;
        String sbizGbn = null;
        String trCode = null;
        String menuUrl = null;
        try {
            // A missing map, a missing key or a JSON null value for the key ends the call without
            // any feedback.
            if(mJSONMenuInfo == null) return;
            if(mJSONMenuInfo.isNull(mStrMenuID)) return;
            JSONObject userObj = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
            if(userObj == null) return;

            if(userObj.has("c_login_level")) loginLevel = userObj.getString("c_login_level");

            if(userObj.has("c_sbiz_gbn")) sbizGbn = userObj.getString("c_sbiz_gbn");

            if(userObj.has("c_trcode")) trCode = userObj.getString("c_trcode");

            if(userObj.has("c_menu_url")) menuUrl = userObj.getString("c_menu_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Login level "1" outranks every other gate; the login screen returns under REQCD_LOGIN,
        // and onActivityResult calls callMenu again with the same menu id.
        if ("1".equals(loginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())) {
            Intent intent = new Intent(this, Login_0101.class);
            startActivityForResult(intent, REQCD_LOGIN);
        } else {
            if(sbizGbn == null) return;
            if("true".equals(sbizGbn)) {
                // Reads the sales-join flag from the MemoryPreferenceDelegator singleton; when it
                // is not "Y" the join flow takes over and this call ends.
                if(!"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
                    joinSalesReports();
                    return;
                }
            }
            if(mStrMenuID == null) return;
            if("CardCorpMarketting_21000".equals(mStrMenuID)) {
                ArrayList<String> listEssentialUserInfo = new ArrayList<String>();

                listEssentialUserInfo.add("CompNo");    // 사업자등록번호
                listEssentialUserInfo.add("CompNm");    // 상호명
                listEssentialUserInfo.add("PhoneNo");   // 전화번호

                if(mMemoryPreference.getUserType().equals("4")) {
                    // Only user type "4" on this menu is checked for business number, name and
                    // phone; 3 is the stack frame index used to record which method to re-invoke
                    // by reflection once the update screen returns.
                    if(!isNeedJoinUserInfo(listEssentialUserInfo, 3)) return;
                }
            }

            if(trCode != null) {
                // Records the menu visit under its transaction code before the target screen
                // opens.
                HistoryTran.getInstance().msgTrSend(trCode); // 메뉴이력
            }
            try {
                // c_menu_url must be a fully qualified activity class name; an unknown name prints
                // the ClassNotFoundException and leaves this screen open.
                Class<?> cls = Class.forName(menuUrl);
                Intent intent = new Intent(this, cls);
                intent.putExtra("PARAMS", mStrParams);
                // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target and removes
                // the screens above it, and finish then closes this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void joinSalesReports() {
        if(!"Y".equals(mMemoryPreference.getSmtYn())) {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
            return;
        }

        if(!"Y".equals(mMemoryPreference.getSBizYn())) {
            AlertDialog dialogJoinSelesReports = new AlertDialog.Builder(this)
                    .setTitle("알림")
                    .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                    .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(CardCorpMarketting_31000.this, STMO_1115.class);
                            intent.putExtra("finish_mode", "return");
                            startActivityForResult(intent, REQCD_SBIZ);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    })
                    .create();
            dialogJoinSelesReports.show();
            return;
        }
    }

    @Override
    public void msgTrError(String trStr, Object obj) throws Exception {

    }

    @Override
    public Boolean msgTrSend(String intrId) {
        try {
            if("SALT_CARD_MARKETING_002".equals(intrId)) {
                String userId = new JSONObject(mMemoryPreference.getSaltUserInfo()).getString("USER_ID");
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("USER_ID", userId);
                paramMap.put("MARKETING_CODE", "AB1");
                mComTran.msgTrSend(intrId, paramMap);
            } else if("SALT_CARD_MARKETING_003".equals(intrId)) {
                String userId = new JSONObject(mMemoryPreference.getSaltUserInfo()).getString("USER_ID");
                // A reply without SRC1 or FILE1 sends an empty string for that field rather than
                // failing.
                String strIMG_SRC = mJSONMultipart.has("SRC1")?mJSONMultipart.getString("SRC1"):"";
                String strIMG_NAME = mJSONMultipart.has("FILE1") ? mJSONMultipart.getString("FILE1") : "";

                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("USER_ID", userId);
                paramMap.put("MARKETING_CODE", "AB1");
                paramMap.put("IMG_SRC", strIMG_SRC);
                paramMap.put("IMG_NAME", strIMG_NAME);
                mComTran.msgTrSend(intrId, paramMap);
            } else if ("SALT_CARD_MARKETING_004".equals(intrId)) {
                String userId = new JSONObject(mMemoryPreference.getSaltUserInfo()).getString("USER_ID");
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("USER_ID", userId);
                paramMap.put("MARKETING_CODE", "AB1");
                mComTran.msgTrSend(intrId, paramMap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String intrId, Object obj) {
        try {
            if ("SALT_CARD_MARKETING_002".equals(intrId)) { // 조회건수
                JSONObject retJsonObj = (JSONObject)obj;
                // CNT arrives as a string: "2" parses to 2, marks the user as joined and requests
                // the stored image; a missing CNT counts as 0 and leads to the sign-up dialog.
                int cnt = retJsonObj.has("CNT") ? Integer.parseInt(retJsonObj.getString("CNT")) : 0;

                /* 0 이면 신청하기 창 선 표시 */
                mIsCardCorpMarkettingJoin = false;
                if (cnt > 0) {
                    mIsCardCorpMarkettingJoin = true;
                    checkUploadState();
                } else {
                    // The dialog is skipped while the activity is finishing, since a dialog cannot
                    // be shown on a window that is going away.
                    if (!isFinishing()) {
                        BizDialogComm dlg = new BizDialogComm(this);
                        dlg.setTitle("알림")
                                .setMessage("무이자 할부 신청후 사용할 수 있습니다.\n신청 메뉴로 이동 하시겠습니까?")
                                .setCancelText("취소").setConfirmText("신청하기")
                                .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                    @Override
                                    public void onClick(BizDialogComm msg) {
                                        msg.dismiss();
                                        // Declining closes the screen, because nothing can be
                                        // shown until the user has signed up.
                                        finish();
                                        return;
                                    }
                                })
                                .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                    @Override
                                    public void onClick(BizDialogComm msg) {
                                        msg.dismiss();
                                        // Routes through callMenu with this menu id, so its login,
                                        // sales and business-info gates all apply; callMenu does
                                        // nothing if the menu map is not loaded or lacks this id.
                                        mStrMenuID = "CardCorpMarketting_21000";
                                        callMenu();
                                    }
                                })
                                .show();
                    }
                }
            } else if ("SALT_CARD_MARKETING_003".equals(intrId)) {  // 이미지 업로드
                // After the upload is recorded, Confirm is shown and Register hidden; unlike
                // loadFileToImageFromUrl, Register is not disabled here.
                mBtnConfirm.setVisibility(View.VISIBLE);
                mBtnRegister.setVisibility(View.GONE);
            } else if ("SALT_CARD_MARKETING_004".equals(intrId)) {
                String       	strVaryName = "";

                // The 004 reply is a JSONObject or a JSONArray; an object is treated as having no
                // stored image, so the screen stays as it is.
                strVaryName = obj.getClass().getName();
                if(strVaryName.contains("JSONObject")){
                    return;
                }

                // Only the first array element is read.
                JSONObject jsonObj = strVaryName.contains("JSONArray") ? (JSONObject) ((JSONArray) obj).get(0)  : null;

                String imgSrc = jsonObj.has("IMG_SRC") ? jsonObj.getString("IMG_SRC") :  null;
                String imgName = jsonObj.has("IMG_NAME") ? jsonObj.getString("IMG_NAME") :  null;
                // An empty source or name means nothing to show; otherwise the two are joined
                // directly, for example "/img/" and "p1.jpg" give "/img/p1.jpg".
                if (imgSrc.equals("") || imgName.equals("")) { return; }

                /* 업로드된 이미지를 표시함. */
                loadFileToImageFromUrl(imgSrc + imgName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void msgTrNotFound(String trStr, Object obj) {

    }

    /* 업로드 이미지*/
    private class UploadImage extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject retJsonObj = null;
            String urlPath = com.dranodex.saltmobile.conf.biz.BizConf.IMG_UPLOAD_URL;
            String exsistingFileName = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + LOCAL_FILENAME;
            String twoHyphens = "--";
            // Each delimiter is CRLF, two hyphens, the boundary, CRLF; the boundary named in the
            // Content-Type header must be exactly the same text without the hyphens.
            String delimiter = "\r\n" + twoHyphens + "^******^" + "\r\n";

            // Traced, the prefix is delimiter, the prov_corp_id header with an empty line and its
            // value, delimiter, the photo headers with image/jpeg, then one extra CRLF that ends
            // the part headers.
            String boundaryMessage = (new StringBuffer(delimiter)).append(setValue("prov_corp_id", "SALT_CardCorpMarketing")).append(delimiter)
                    .append(setImage(LOCAL_FILENAME))
                    .append("\r\n").toString();

            DataOutputStream outputStream = null;
            FileInputStream mFileInputStream = null;
            HttpURLConnection connection = null;
            int bytesRead, bytesAvailable, bufferSize;
            byte[] buffer;
            int maxBufferSize = 1024;

            String responseString = null;
            // The trailing two hyphens mark the end of the multipart body.
            String endBoundary = "\r\n--" +"^******^"+ "--";

            try {
                // 파일 변수 생성
                mFileInputStream = new FileInputStream(exsistingFileName);
                URL connectUrl = new URL(urlPath);

                // Open a HTTP connection to the URL
                connection = (HttpURLConnection) connectUrl.openConnection();
                connection.setDoInput(true);    // Read from server
                connection.setDoOutput(true);   // Write into server
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "^******^");
                outputStream = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
                // writeBytes keeps only the low eight bits of each char, which is enough because
                // every header string written here is ASCII.
                outputStream.writeBytes(boundaryMessage.toString()); // 문자열 먼저 전송
                // create a buffer of maximum size
                bytesAvailable = mFileInputStream.available();
                // The file is copied in chunks of at most 1024 bytes: a 2500-byte file reads 1024,
                // 1024 and 452, after which available() is 0, a read of length 0 returns 0, and
                // the loop stops.
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                // read file and write it into form...
                bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesAvailable = mFileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
                }
                // 데이터 전송과 response
                outputStream.writeBytes(endBoundary);
                outputStream.flush();
                outputStream.close();
                mFileInputStream.close();
                // Any status other than 200 leaves responseString null, so the task returns null
                // and onPostExecute shows the failure alert.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {// 정상문자열 서버 수신
                    InputStream is = connection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] byteBuffer = new byte[1024];
                    byte[] byteData = null;
                    int nLength = 0;
                    while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                        baos.write(byteBuffer, 0, nLength);
                    }
                    byteData = baos.toByteArray();

                    // Decoded with the platform default charset.
                    responseString = new String(byteData);
                }
                if (responseString != null) {
                    try {
                        // A body that is not a JSON object also leads to a null result.
                        retJsonObj = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                connection.disconnect();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block releases the streams and the connection on every path,
                // including exception paths that skip the close calls above.
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (mFileInputStream != null) mFileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) connection.disconnect();
            }

            JSONObject resultObj = retJsonObj;

            return resultObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Runs on the UI thread and stores the reply even when it is null, so a failed upload
            // also clears any earlier reply before 003 could read it.
            mJSONMultipart = jsonObject;
            if (jsonObject == null) {
                if (!isFinishing()) BizDlgAlert.Alert(CardCorpMarketting_31000.this, "이미지 등록에 실패했습니다.");
                return;
            }

            msgTrSend("SALT_CARD_MARKETING_003");
        }
    }

    /* 등록 여부 판별 아래 정보가 없을 시 등록 필요. */
    private boolean isNeedJoinUserInfo(ArrayList<String> listEssentialUserInfo, int nIdx) {
        /* true : 정보 다 등록됨, false : 등록 필요 */
        String	compNo		= mMemoryPreference.getCompNo();
        String	compIdx		= mMemoryPreference.getCompIdx();
        String	compNm		= mMemoryPreference.getIdDesc();
        String	addr 		= mMemoryPreference.getIDAddr1();
        String	addr2		= mMemoryPreference.getIDAddr2();
        String	phoneNo 	= mMemoryPreference.getPhoneNo();
        String  email       = mMemoryPreference.getIDEmail();

        // Each flag is true only when its key is in the list and the stored value is empty. For
        // example, with CompNo, CompNm and PhoneNo listed and an empty phone number, only
        // isNeedJoinPhoneNo is true, and the general update screen opens. Because of the
        // short-circuit, length() is called only for listed keys, whose values must be non-null. A
        // false result tells the caller to stop.
        boolean isNeedJoinCompNo    	= listEssentialUserInfo.contains("CompNo") && compNo.length() == 0;
        boolean isNeedJoinCompIdx   	= listEssentialUserInfo.contains("CompIdx") && compIdx.length() == 0;
        boolean isNeedJoinCompNm   		= listEssentialUserInfo.contains("CompNm") && compNm.length() == 0;
        boolean isNeedJoinAddr          = listEssentialUserInfo.contains("Address") && addr.length() == 0;
        boolean isNeedJoinPhoneNo       = listEssentialUserInfo.contains("PhoneNo") && phoneNo.length() == 0;
        boolean isNeedJoinEmail         = listEssentialUserInfo.contains("IDEmail") && email.length() == 0;
        boolean isNeedJoin              = isNeedJoinCompNo || isNeedJoinCompIdx || isNeedJoinCompNm
                || isNeedJoinAddr || isNeedJoinPhoneNo || isNeedJoinEmail;
        if(isNeedJoin) {
            // Records the calling method's name so that REQCD_UPDATEUSERINFO can re-invoke it
            // through getMethod, which finds only public no-argument methods such as callMenu.
            mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), nIdx).getMethodName();
            if(isNeedJoinCompNo) {
                // A missing business number takes priority and opens the startup variant of the
                // update screen instead of the general one.
                startActivityForResult(new Intent(this, UpdateUserSimple_11115_startup_R2.class), REQCD_UPDATEUSERINFO);
                return false;
            }
            startActivityForResult(new Intent(this, UpdateUserSimple_11115_R2.class), REQCD_UPDATEUSERINFO);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a cancelled login or camera, leaves the screen
        // unchanged.
        if(resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQCD_LOGIN:
                try {
                    // Login and sales join both retry callMenu, which reuses the mStrMenuID set
                    // before the detour.
                    callMenu();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case REQCD_SBIZ:
                try {
                    callMenu();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case REQCD_TAKE_PIC:
                try {
                    // The same path the camera was told to write to in takePhoto.
                    final String filePath = Environment.getExternalStorageDirectory()+"/DCIM/Camera/"+ LOCAL_FILENAME;

                    mPgDialog = new ProgressDialog(this);
                    mPgDialog.setMessage("이미지 처리중 입니다.");
                    mPgDialog.setCancelable(false);
                    mPgDialog.setCanceledOnTouchOutside(true);

                    // Decoding, a fixed 90-degree rotation and the rewrite of the same file run
                    // off the UI thread, so the file that gets uploaded is the rotated one; view
                    // updates return through runOnUiThread.
                    final Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            ComUtil.getBitmapFromFile(filePath);
                            Bitmap b = ComUtil.getBitmapRotated(filePath, 90);
                            ComUtil.saveBitmaptoJpeg(b, filePath);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIvUserPhoto.setImageBitmap(ComUtil.getBitmapFitToScreen(CardCorpMarketting_31000.this, filePath));
                                    // A new photo hides Confirm and enables Register, so it is not
                                    // kept until the user uploads it.
                                    mBtnConfirm.setVisibility(View.GONE);
                                    mBtnRegister.setVisibility(View.VISIBLE);
                                    mBtnRegister.setEnabled(true);
                                    mPgDialog.dismiss();
                                }
                            });
                        }
                    };

                    Handler handler = new Handler();
                    // The worker thread starts and the progress dialog appears 500 ms later,
                    // posted on the main thread's handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            thread.start();
                            mPgDialog.show();
                        }
                    }, 500);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case REQCD_UPDATEUSERINFO:
                try {
                    // Calls the method recorded in isNeedJoinUserInfo by name, resuming the flow
                    // that the update screen interrupted.
                    Method methodCaller = getClass().getMethod(mStrCallerMethod);
                    methodCaller.invoke(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
