/*
 * Sends one server transaction per call and hands its JSON reply back to the calling object
 * through reflection. msgTrSend checks for an inactivity logout and turns a map into a JSON
 * request string, or takes a ready string. It then copies the code, input and flags into a fresh
 * ComTran and passes that copy's sendData to WrapperAsyncCaller. sendData shows a progress dialog
 * and posts the input as form field "reqdata" to GATE_URL plus the code plus ".jt", through one
 * static HTTP client, then records the reply or a transport error code. Back on the UI thread,
 * parseJsonData or makeExceptionData sorts the result into success, per-code error or common
 * error. recvDataSend then calls msgTrRecv, msgTrError or msgTrNotFound on the caller.
 */
package com.dranodex.saltmobile.tran;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.comm.DranodexApplication;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.define.biz.BizMsg;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.ZLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 서버와 데이터 통신 프로세스 클래스
 */
public class ComTran {

    /**
     * Built on the first sendData and reused by every later transaction of every instance. Its
     * cookie store therefore carries cookies from one request to the next, and its scheme setup is
     * fixed by the URL of that first request.
     */
    public static DefaultHttpClient mHttpclient;
    /**
     * Refreshed from the shared client's cookie store after each request that completes without an
     * exception.
     */
    public static List<Cookie> mCookies;
    public static String mCaName = "Root CA,XecurePKI51 ca,cn=CA131000010,pki50ca,CA131000002Test,CA131000002,CA131000010,Softforum CA 3.0,SoftforumCA,yessignCA,yessignCA-OCSP,signGATE CA,SignKorea CA,CrossCertCA,CrossCertCA-Test2,3280TestCAServer,NCASignCA,TradeSignCA,yessignCA-TEST,lotto test CA,NCATESTSign,SignGateFTCA,SignKorea Test CA,TestTradeSignCA,Softforum Demo CA,mma ca,병무청 인증기관,MND CA,signGATE FTCA02,.ROOT.CA.KT.BCN.BU,CA974000001,setest CA,3280TestCAServer";
    /**
     * Replaced by each sendData. sendData also keeps its own dialog in a local slot, so it
     * dismisses the dialog it created even if another transaction has since replaced this field.
     */
    private static BizDialogProgress mPgDialog;
    private Activity mActivity;
    /**
     * Target of the reflective callbacks. getMethod finds only public methods, so the object must
     * declare public msgTrRecv, msgTrError and msgTrNotFound methods taking (String, Object).
     */
    private Object mObjCallerClass;
    private ConnectivityManager mConnectivity;
    private NetworkInfo mInfo;
    private String mTrCode;
    private String mInput;
    private String mOutput;
    /**
     * An empty string means the exchange succeeded; otherwise it holds one of the T codes from
     * TranErrorCode. sendData resets it on every run.
     */
    private String mTrnsErrCd;
    /**
     * When false, the reply is neither parsed nor delivered, so the caller gets no callback at
     * all.
     */
    private Boolean mIsTranRecv = true;
    private boolean mIsSendCancel; // 데이타 전송중 다이어로그 종료 여부
    /**
     * Set by the progress dialog's cancel listener. The HTTP request still runs to its end, but
     * sendData then drops the result and makes no callback.
     */
    private boolean mIsTranCancel;
    private String mGatePageUrl = "";
    public String mProcessDialogMsg = "처리중 입니다.\n잠시만 기다려주세요~";
    private static final String KEY_TRANS_ROOT_MENU = "TRANS_ROOT_MENU";
    private static final String KEY_TRANS_PRE_MENU = "TRANS_PRE_MENU";
    private static final String KEY_TRANS_PRE_ACTI = "TRANS_PRE_ACTI";
    private static final String KEY_TRANS_ROOT_ACTI = "TRANS_ROOT_ACTI";
    private static final String KEY_TRAN_CD = "trancd";
    private static final String KEY_TRAN_REQ_DATA = "reqdata";
    private static final String KEY_TRAN_RES_DATA = "resdata";
    private static final String KEY_TRAN_IS_ERROR = "ERROR";
    private static final String KEY_TRAN_IS_SUCCESS = "SUCCESS";
    private static final String KEY_TRAN_RES_RESULT = "RESULT";
    private static final String KEY_TRAN_RES_OBJ = "OBJ";
    private static final String KEY_TRAN_ERROR_CD = "ERRCODE";
    private static final String KEY_TRAN_ERROR_MSG = "MSG";
    /**
     * 150 * 1000 = 150000 ms, used for both the connect timeout and the socket read timeout.
     */
    private static final int KEY_HTTP_TIMEOUT = 150 * 1000; // 150초 타임아웃처리
    /**
     * Static, so the most recent msgTrSend sets it for every instance. sendData reads it when it
     * shows the dialog and again when it dismisses it.
     */
    private static Boolean mIsShowDialog = true; // 트랜잭션관련 프로세스다이얼로그 노출
    // 여부
    public static boolean bAAPRecvFlag = false;
    public static boolean bFlag = false;

    /**
     * Transaction codes that skip the inactivity logout check. The list is filled once per
     * instance, on that instance's first msgTrSend.
     */
    private ArrayList<String> noneCheckTimeout;

    /**
     * ComTran -
     */
    public ComTran(Activity activity) {
        // With this constructor the activity itself is the object that receives the msgTr*
        // callbacks.
        this.mActivity = activity;
        this.mObjCallerClass = this.mActivity;
    }

    /**
     * ComTran -
     *
     * @param activity
     * @param caller   : 서버 트랜젝션을 호출하는 클래스 (Activity 아닌 클래스에서 호출하는 경우 활용)
     */
    public ComTran(Activity activity, Object caller) {
        // Use this form when a non-Activity object must receive the callbacks; the activity still
        // supplies dialogs, resources and the UI thread.
        this.mActivity = activity;
        this.mObjCallerClass = caller;
    }

    /**
     * logout -
     */
    public void logout() {
        // Returns to MainActivity_renew with LOGOUT=AUTO_LOGOUT, then finishes the current
        // activity. With CLEAR_TOP and SINGLE_TOP, if an instance is already in the task, the
        // activities above it are cleared and that instance receives this intent.
        Intent obj = new Intent(mActivity, MainActivity_renew.class);
        obj.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        obj.putExtra("LOGOUT", "AUTO_LOGOUT");
        mActivity.startActivity(obj);
        mActivity.finish();
    }

    /**
     * msgTrSend
     *
     * @param tran_cd
     * @param tran_req_data
     * @param sTran_req_data
     * @param isShowDialog
     * @param isTranRecv
     * @param isSendCancel
     */
    public void msgTrSend(String tran_cd, Map<String, ?> tran_req_data, String sTran_req_data,
                          Boolean isShowDialog, Boolean isTranRecv, Boolean isSendCancel) {

        // Main entry point. A non-null sTran_req_data is sent unchanged and the map is ignored;
        // otherwise the map is converted by makeJsonData. If both are null, makeJsonData fails on
        // the null map and the caller receives a T001 error.
        ZLog.e("test", "msgTrSend tran_cd : " + tran_cd);
        if (sTran_req_data != null) {
            ZLog.e("test", "msgTrSend sTran_req_data : " + sTran_req_data);
        } else {
            ZLog.e("test", "msgTrSend tran_req_data: " + tran_req_data);
        }

        if (noneCheckTimeout == null) {
            noneCheckTimeout = new ArrayList<String>();
            noneCheckTimeout.add("SALT_LOGI_002");
            noneCheckTimeout.add("LOGOUT");
            noneCheckTimeout.add("MEMBCHK");
            noneCheckTimeout.add("SALT_COMM_001");
            noneCheckTimeout.add("SALT_COMM_002");
            noneCheckTimeout.add("SALT_COMM_003");
            noneCheckTimeout.add("SALT_COMM_028");
            noneCheckTimeout.add("SALT_COMM_029");
            noneCheckTimeout.add("SALT_MEMB_001");
            noneCheckTimeout.add("SALT_MEMB_002");
            noneCheckTimeout.add("SALT_MEMB_003");
            noneCheckTimeout.add("SALT_MEMB_004");
            noneCheckTimeout.add("SALT_MEMB_005");
            noneCheckTimeout.add("SALT_MEMB_006");
            noneCheckTimeout.add("SALT_MEMB_007");
            noneCheckTimeout.add("SALT_MEMB_014");
            noneCheckTimeout.add("SALT_MEMB_018");
            noneCheckTimeout.add("SALT_COMM_008");
            noneCheckTimeout.add("SALT_NOTI_001");
            noneCheckTimeout.add("SALT_NEWS_001");
            noneCheckTimeout.add("SALT_COMM_015");
            noneCheckTimeout.add("SALT_COMM_016");
            noneCheckTimeout.add("SALT_COMM_017");
            noneCheckTimeout.add("SALT_TERMS_001");
            noneCheckTimeout.add("SALT_TERMS_002");
            noneCheckTimeout.add("SALT_FREEPAY_011");
            noneCheckTimeout.add("SALT_LINK_INFO");
            noneCheckTimeout.add("SALT_DV_014");
            noneCheckTimeout.add("SALT_FC_003");
        }
        // For the two login codes, setTrTime runs before isTimever is checked, so that check sees
        // the state setTrTime leaves behind.
        if (tran_cd.equals("SALT_LOGI_001") || tran_cd.equals("LOGIN")) {
            DranodexApplication.setTrTime();
        }
        // On timeout for a code that is not exempt, nothing is sent and no callback is made. Only
        // the logout dialog is shown, and confirming it calls logout.
        if (DranodexApplication.isTimever() && !noneCheckTimeout.contains(tran_cd)) {
            BizDialogComm dialog = new BizDialogComm(mActivity);
            dialog.setTitle("확인").setMessage("장시간 미사용으로 로그아웃 되었습니다.")
                    .setNeutralText("확인")
                    .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {

                        @Override
                        public void onClick(BizDialogComm dialog) {
                            dialog.dismiss();
                            logout();// 화면이동 처리
                        }
                    }).show();
            return;
        }

        try {
            mTrCode = tran_cd;
            mIsShowDialog = isShowDialog;

            mIsTranRecv = isTranRecv;
            mIsSendCancel = isSendCancel;

            // makeJsonData leaves mInput null when it fails, and it has already reported a T001
            // error through makeExceptionData. Returning here keeps a failed build from being
            // sent.
            if (sTran_req_data == null) {
                mInput = null;
                makeJsonData(tran_cd, tran_req_data);
                if (mInput == null) {
                    return;
                }
            } else {
                mInput = sTran_req_data;
            }
            // sendData is private, so it is fetched with getDeclaredMethod. It runs on a new
            // ComTran that carries only the code, the flags, the input and the caller. That gives
            // each transaction in flight its own state, and this instance can start another one.
            // mIsShowDialog is not copied because it is static.
            Method sendData = ComTran.class.getDeclaredMethod("sendData");
            ComTran tran = new ComTran(mActivity, mObjCallerClass);
            tran.mTrCode = mTrCode;
            tran.mIsTranRecv = mIsTranRecv;
            tran.mIsSendCancel = mIsSendCancel;
            tran.mInput = mInput;
            WrapperAsyncParam param = new WrapperAsyncParam(sendData, tran);
            new WrapperAsyncCaller().execute(param);
        } catch (Exception e) {
            // Reached when reflection or the async hand-off throws. The user sees a generic alert,
            // but the caller receives no callback.
            BizDlgAlert.Alert(mActivity, "오류가 발생하였습니다.");
            e.printStackTrace();
        }
    }

    /**
     * Shorthand for a map request that delivers the reply and allows cancelling, with the progress
     * dialog controlled by isShowDialog.
     */
    public void msgTrSend(String tran_cd, HashMap<String, Object> tran_req_data, Boolean isShowDialog) {
        this.msgTrSend(tran_cd, tran_req_data, null, isShowDialog, true, true);
    }

    /**
     * Shorthand that shows the dialog, delivers the reply and lets the user cancel.
     */
    public void msgTrSend(String tran_cd, Map<String, ?> tran_req_data) {
        this.msgTrSend(tran_cd, tran_req_data, null, true, true, true);
    }

    /**
     * Shorthand for a request whose JSON text is already built, with the same defaults.
     */
    public void msgTrSend(String tran_cd, String tran_req_data) {
        this.msgTrSend(tran_cd, null, tran_req_data, true, true, true);
    }

    /**
     * makeJsonData
     *
     * @param tran_cd
     * @param tran_req_data
     */

    private void makeJsonData(String tran_cd, Map<String, ?> tran_req_data) {
        // List values become JSON arrays, one object per element; each element must be a
        // HashMap<String, Object>, or the cast fails and the caller gets T001. Every other value
        // goes in as is. The serialized text is then rewritten: backslashes are removed, escaped
        // newlines survive, and string values holding array text are unquoted.
        JSONObject input = new JSONObject();

        try {
            // list_data 추가하기 위한 부분
            for (String element : tran_req_data.keySet()) {
                // The check is made per entry, so a map can mix plain values with list values.
                if (tran_req_data.get(element) instanceof java.util.List) {
                    JSONArray jsonArray = new JSONArray();

                    List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) tran_req_data.get(element); // list_data를
                    // 가져와서
                    for (HashMap<String, Object> item : list) {
                        JSONObject listJson = new JSONObject();
                        for (String key : item.keySet()) { // 각각의 key:value 넣기
                            listJson.put(key, item.get(key));
                        }

                        jsonArray.put(listJson);
                    }
                    input.put(element, jsonArray);
                } else {
                    input.put(element, tran_req_data.get(element));
                }
            }

            mInput = input.toString();

            // Escaped newlines are parked under a placeholder, every other backslash is removed,
            // and then the newlines are restored. This turns each escaped quote back into a bare
            // quote.
            mInput = mInput.replace("\\n", "/////n");
            mInput = mInput.replace("\\", "");
            mInput = mInput.replace("/////n", "\\n");

            // Example: {"list":"[{\"k\":1}]"} becomes {"list":"[{"k":1}]"} once the backslashes
            // are gone. These two replacements then give {"list":[{"k":1}]}, so array text passed
            // as a string value reaches the server as a real array.
            if (mInput.contains("\"[{")) {
                mInput = mInput.replace("\"[{", "[{");
            }

            if (mInput.contains("}]\"")) {
                mInput = mInput.replace("}]\"", "}]");
            }
        } catch (Exception e) {
            // The exception is thrown before mInput is assigned, so mInput stays null and
            // msgTrSend stops. The error itself reaches the caller through makeExceptionData.
            makeExceptionData(mTrCode, TranErrorCode.TRNS_ERRCD_MAKE);
            e.printStackTrace();
        }
    }

    /**
     * 통신 오류 코드
     */
    public class TranErrorCode {
        /**
         * T codes used here: T001 when the request cannot be built, T002 for any IOException
         * (including timeouts), T003 for ClientProtocolException, T004 when the reply cannot be
         * parsed, and T005 when there is no active network.
         */
        public static final String TRNS_ERRCD_MAKE = "T001";
        public static final String TRNS_ERRCD_TIMEOUT = "T002";
        public static final String TRNS_ERRCD_PAGEERR = "T003";
        public static final String TRNS_ERRCD_PASER = "T004";
        public static final String TRNS_ERRCD_INTERNET = "T005";

        /**
         * Assigned when sendData catches any other exception.
         */
        public static final String TRNS_ERRCD_UNKNOWN = "T999";

        /**
         * 응용 Exception Code
         */
        public static final String APP_ERRCD_TRANSKEY = "A001";
        public static final String APP_ERRCD_BROWSER_URL = "A002";
        public static final String APP_ERRCD_XECURE = "A003";

        public static final String APP_ERRCD_UNKNOWN = "A999";
    }

    /**
     * doInBackground
     */
    private void sendData() {
        // Runs on the copy made by msgTrSend. It creates the progress dialog on the UI thread,
        // performs the POST on the calling thread, and then posts delivery back to the UI thread.
        // Delivery is skipped if the user cancelled.
        mIsTranCancel = false;
        ComUtil.printLog("sendData()", "START >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

        // A null active network means there is no default network, so T005 is recorded and the
        // server is never contacted.
        mConnectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        mInfo = mConnectivity.getActiveNetworkInfo();

        BizConf.LAST_TRAN_TIME = BizConf.AUTO_LOGOUT_TIME;

        // A one-element array lets both UI-thread runnables share the dialog created in the first
        // one, because anonymous classes can capture only effectively final locals.
        final BizDialogProgress[] pgDialog = new BizDialogProgress[1];
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mPgDialog = new BizDialogProgress(mActivity);
                pgDialog[0] = mPgDialog;
                mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The back key can cancel only when mIsSendCancel is true. The dialog is built
                // even when it is not shown, so the listener is always attached.
                mPgDialog.setCancelable(mIsSendCancel);
                mPgDialog.setCanceledOnTouchOutside(false);
                mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mIsTranCancel = true;
                    }
                });
                // Showing the dialog is skipped when the activity is finishing, so no window is
                // attached to an activity that is going away.
                if (mIsShowDialog && !mActivity.isFinishing()) {
                    mPgDialog.show();
                }
            }
        });

        mTrnsErrCd = ""; // 초기화

        if (mInfo == null) {
            ComUtil.printLog("sendData()", "NetworkInfo fail");
            mTrnsErrCd = TranErrorCode.TRNS_ERRCD_INTERNET;
        } else {
            ComUtil.printLog("sendData()", "NetworkInfo true");

            try {

                // Example: for code SALT_NOTI_001 the URL is GATE_URL + "SALT_NOTI_001.jt".
                mGatePageUrl = BizConf.GATE_URL + mTrCode + ".jt";

                // Runs only when no client exists yet, so the timeouts and scheme choice below
                // apply to every later request too.
                if (mHttpclient == null) {
                    HttpParams httpParameters = new BasicHttpParams();

                    HttpConnectionParams.setConnectionTimeout(httpParameters, KEY_HTTP_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(httpParameters, KEY_HTTP_TIMEOUT);

                    /* S: SSL 인증서 처리 */
                    if (mGatePageUrl.toLowerCase().startsWith("https")) {
                        ComUtil.printLog("sendData()", "httpsssssssssss Connect...............");
                        // For an https gate, http is registered on 80 and https on 443 with the
                        // library's default SSL socket factory, behind a thread-safe connection
                        // manager. The http branch uses the client's default connection manager.
                        SchemeRegistry registry = new SchemeRegistry();
                        registry.register(new Scheme("http", new PlainSocketFactory(), 80));
                        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParameters, registry);
                        mHttpclient = new DefaultHttpClient(cm, httpParameters);
                    } else {
                        ComUtil.printLog("sendData()", "http Connect...............");
                        mHttpclient = new DefaultHttpClient(httpParameters);
                    }
                }

                HttpPost httppost = new HttpPost(mGatePageUrl);
                httppost.setHeader("charset", "UTF-8");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The body is form-urlencoded in UTF-8, with two fields: reqdata holding the JSON
                // text and charset=UTF-8.
                nameValuePairs.add(new BasicNameValuePair(KEY_TRAN_REQ_DATA, mInput));
                nameValuePairs.add(new BasicNameValuePair("charset", "UTF-8"));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                httppost.setHeader("Content-type", "application/x-www-form-urlencoded");

                // BasicResponseHandler returns the body as a string and throws
                // HttpResponseException, a ClientProtocolException, for status 300 or above. Those
                // statuses therefore end up as T003.
                ResponseHandler<String> responseHandler = new BasicResponseHandler();

                String strRes = mHttpclient.execute(httppost, responseHandler);

                byte[] tmpres = strRes.getBytes("8859_1");

                // The handler decodes the body as ISO-8859-1 when the response names no charset.
                // Each character therefore maps back to one byte, and decoding those bytes as
                // UTF-8 rebuilds the text. For example, a Korean syllable that arrived as three
                // Latin-1 characters becomes one character again.
                mOutput = new String(strRes.getBytes("8859_1"), "UTF-8");

                ComUtil.printLog("trans", " ");
                ComUtil.printLog("trans", StringUtils.repeat("=", 60) + " START " + StringUtils.repeat("=", 60));
                ComUtil.printLog("trans", "[" + mTrCode + "]");
                ComUtil.printLog("trans", "S --> " + mInput);
                ComUtil.printLog("trans", "R <-- " + mOutput);
                ComUtil.printLog("trans", StringUtils.repeat("=", 60) + "  END  " + StringUtils.repeat("=", 60));
                ComUtil.printLog("trans", " ");

                mCookies = mHttpclient.getCookieStore().getCookies();

                // Cleared only on success. After an exception this copy's input stays set, but the
                // copy is not reused.
                mInput = null;
            } catch (ClientProtocolException e) {
                // ClientProtocolException is a subclass of IOException, so it must be caught first
                // to get T003 rather than T002. Connect and read timeouts are IOExceptions and
                // become T002.
                mTrnsErrCd = TranErrorCode.TRNS_ERRCD_PAGEERR;
                ComUtil.printLog("sendData()", "ClientProtocolException");
                e.printStackTrace();
            } catch (IOException e) {
                mTrnsErrCd = TranErrorCode.TRNS_ERRCD_TIMEOUT;
                ComUtil.printLog("sendData()", "IOException");
                e.printStackTrace();
            } catch (Exception e) {
                mTrnsErrCd = TranErrorCode.TRNS_ERRCD_UNKNOWN;
                ComUtil.printLog("sendData()", "Exception");
                e.printStackTrace();
            }
        }

        // After a cancel, the dialog has already been closed by the user and no callback of any
        // kind is made.
        if (!mIsTranCancel) { // 통신 취소가 아닌 경우에만 처리
            ComUtil.printLog("sendData()", "recvDataSend...............");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mIsShowDialog is static and is read again here, so the value set by a later
                    // msgTrSend decides whether this dialog is dismissed.
                    if (mIsShowDialog && pgDialog[0] != null) {
                        pgDialog[0].dismiss();
                    }

                    ComUtil.printLog("res", "mIsTranRecv = " + String.valueOf(mIsTranRecv));
                    ComUtil.printLog("res", "mTrnsErrCd = " + mTrnsErrCd);
                    if (mIsTranRecv) {
                        // An empty error code means a reply arrived, so it is parsed. Otherwise a
                        // synthetic error reply is built.
                        if (mTrnsErrCd.equals("")) {
                            parseJsonData(mOutput);
                        } else {
                            makeExceptionData(mTrCode, mTrnsErrCd);
                        }
                    }
                }
            });
        }

        ComUtil.printLog("sendData()", "END <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    }

    /**
     * 통신 예외 처리 함수 -
     */
    private void makeExceptionData(String mTrCd, String mErrcd) {
        // Transport and parse errors are sent through parseJsonData, so they reach the caller the
        // same way server errors do. The message defaults to a string resource and is replaced for
        // T002, T003 and T005. MOVEPAGE becomes TRANS_PRE_MENU when the activity's intent carries
        // that extra, and TRANS_ROOT_MENU otherwise.
        ComUtil.printLog("res", "makeExceptionData()");

        try {
            String errMsg = mActivity.getResources().getString(R.string.com_tran_err_msg);
            String menuName = KEY_TRANS_ROOT_MENU;

            if (mErrcd.equals(TranErrorCode.TRNS_ERRCD_TIMEOUT)) {
                errMsg = "서버와의 통신에서 오류가 발생 하였습니다.";
            } else if (mErrcd.equals(TranErrorCode.TRNS_ERRCD_PAGEERR)) {
                errMsg = "통신 상태가 원활 하지 않습니다. 잠시 후 다시 거래해 주시기 바랍니다.";
            } else if (mErrcd.equals(TranErrorCode.TRNS_ERRCD_INTERNET)) {
                errMsg = "현재 인터넷에 연결할 수 없어 서비스를 이용할 수 없습니다.";
            }

            if (mActivity.getIntent().hasExtra(KEY_TRANS_PRE_MENU)) {
                menuName = KEY_TRANS_PRE_MENU;
            }

            // Example:
            // {"OBJ":"{}","RESULT":"ERROR","MSG":"...","ERRCODE":"T005","MOVEPAGE":"TRANS_ROOT_MENU"}.
            // For the two login codes it goes straight to msgTrError because MOVEPAGE is present.
            // Every other code gets the common alert followed by msgTrNotFound.
            String strInput = "{\"" + KEY_TRAN_RES_OBJ + "\":\"{}\"," + "\"" + KEY_TRAN_RES_RESULT + "\":\"" + KEY_TRAN_IS_ERROR + "\"," + "\"" + KEY_TRAN_ERROR_MSG + "\":\"" + errMsg + "\"," + "\"" +
                    KEY_TRAN_ERROR_CD + "\":\"" + mErrcd + "\"," + "\"" + "MOVEPAGE" + "\":\"" + menuName + "\"}";
            parseJsonData(strInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 서버로부터 받은 Data Parsing 함수 -
     */
    private void parseJsonData(String strInput) {
        // A null reply returns silently with no callback.
        if (strInput == null) {
            return;
        }

        // Only these exact spellings, with no spaces, are rewritten. This lets a null or
        // empty-array OBJ take the JSONObject path below.
        strInput = strInput.replace("\"OBJ\":null", "\"OBJ\":{}"); // 빈 OBJ 처리 (객체로 취급)
        strInput = strInput.replace("\"OBJ\":[]", "\"OBJ\":{}"); // 빈 OBJ 처리 (객체로 취급)

        try {
            JSONObject recvObj = new JSONObject(strInput);
            // When RESULT is present and is not SUCCESS, the listed code and ERRCODE pairs go to
            // the caller without an alert, and any pair not listed falls through to the common
            // alert dialog. getString throws when ERRCODE is missing, which sends the reply to the
            // T004 path.
            if (recvObj.has(KEY_TRAN_RES_RESULT) && !KEY_TRAN_IS_SUCCESS.equals(recvObj.getString(KEY_TRAN_RES_RESULT))) { // 서버 응답 결과가 SUCCESS 가 아닌 경우
                // A login error that carries MOVEPAGE goes to msgTrError with no alert, so the
                // screen can decide where to move.
                if (("SALT_LOGI_001".equals(mTrCode) || "LOGIN".equals(mTrCode)) && recvObj.has("MOVEPAGE")) { // 로그인 오류 응답에 MOVEPAGE 가 있으면 오류로 전달
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("E900".equals(recvObj.getString("ERRCODE"))) { // 세션 만료 처리
                    BizDialogComm dialog = new BizDialogComm(mActivity);
                    dialog.setTitle("확인").setMessage("장시간 미사용으로 로그아웃 되었습니다.")
                            .setNeutralText("확인")
                            .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {

                                @Override
                                public void onClick(BizDialogComm dialog) {
                                    dialog.dismiss();
                                    logout();// 화면이동 처리
                                }
                            }).show();
                } else if ("SALT_SALESDEPOSIT_005".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_FREEPAY_004".equals(mTrCode) && "".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, false, false);
                } else if ("SALT_FREEPAY_006".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_FREEPAY_007".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_FREEPAY_008".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_FREEPAY_013".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_MEMB_002".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("COMPLISTMAP".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_REGULARCHECK_001".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_REGULARCHECK_002".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_REGULARCHECK_003".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_REGULARCHECK_006".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_CAPITALLOAN_001".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_CAPITALLOAN_003".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_PGTRACEDATA_001".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_PGTRACEDATA_002".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_PGTRACEDATA_003".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_PGTRACEDATA_004".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);

                } else if ("SALT_LOGI_002".equals(mTrCode) && "E999".equals(recvObj.getString("ERRCODE"))) {
                    // SALT_LOGI_002 matches on E999 rather than E000.
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_NOTI_001".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_NEWS_001".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_CUCN_002".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                }
                else if ("SALT_SALESDEPOSIT_004".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_CLIP_001".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_CCTV_007".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_RINGO_001".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_CART_001".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_BCSHOP_002".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_TAXBUSINESS_008".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                     recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_GROUPBUY_005".equals(mTrCode) && "E010".equals(recvObj.getString("ERRCODE"))) {
                    // SALT_GROUPBUY_005 matches on E010.
                    recvDataSend(mTrCode, recvObj, true, false);
                } else if ("SALT_COMM_035".equals(mTrCode) && "E000".equals(recvObj.getString("ERRCODE"))) {
                    recvDataSend(mTrCode, recvObj, true, false);
                }

                // 서버 공통 예외 Dialog 처리
                else comExceptionAlertDialog(recvObj.getString("ERRCODE"), recvObj.getString("MSG"), mTrCode, recvObj);

            } else if (recvObj.has(KEY_TRAN_ERROR_CD) && "E000".equals(recvObj.getString(KEY_TRAN_ERROR_CD))) {
                // Reached when RESULT is missing or equal to SUCCESS but ERRCODE is still E000.
                // The reply then gets the common alert and a callback.
                comExceptionAlertDialog(recvObj.getString(KEY_TRAN_ERROR_CD), recvObj.getString(KEY_TRAN_ERROR_MSG), mTrCode, recvObj);
            } else {   // 업무처리 정상 성공 SUCCESS > OBJ
                // These checks test the raw reply text, not the parsed structure. When OBJ starts
                // with an array, the JSONArray is passed to msgTrRecv.
                if (strInput.contains("\"OBJ\":[")) {   // 정상성공 OBJ 배열처리
                    JSONArray recvObList = (JSONArray) recvObj.get(KEY_TRAN_RES_OBJ);
                    recvDataSend(mTrCode, recvObList, false, false);
                } else if (strInput.contains("\"OBJ\":\"SUCCESS\"")) {  // OBJ 라는 키값으로 SUCCESS 문자열을 전송하는 경우가 있어 해당 조건문 처리함
                    // When OBJ is the string SUCCESS, the whole reply object is delivered instead
                    // of OBJ.
                    recvDataSend(mTrCode, recvObj, false, false);
                } else if ("SALT_MEMB_007".equals(mTrCode)) {
                    // For SALT_MEMB_007 the whole reply is always delivered on this path.
                    recvDataSend(mTrCode, recvObj, false, false);
                } else {
                    // If OBJ is missing, get throws; if it is some other non-object value, the
                    // cast throws. Either way the reply ends in T004.
                    JSONObject recvOb = (JSONObject) recvObj.get(KEY_TRAN_RES_OBJ);
                    // A RESULT nested inside OBJ that is not SUCCESS still gets the common error
                    // handling.
                    if (recvOb.has(KEY_TRAN_RES_RESULT) && !KEY_TRAN_IS_SUCCESS.equals(recvOb.getString(KEY_TRAN_RES_RESULT))) {    // OBJ 내부 Error 처리
                        comExceptionAlertDialog(recvOb.getString(KEY_TRAN_ERROR_CD), recvOb.getString(KEY_TRAN_ERROR_MSG), mTrCode, recvOb);
                    } else {
                        recvDataSend(mTrCode, recvOb, false, false);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON, missing keys and wrong types all turn into a T004 reply built by
            // makeExceptionData. That reply is parsed again here.
            makeExceptionData(mTrCode, TranErrorCode.TRNS_ERRCD_PASER);
            e.printStackTrace();
        }
    }

    /**
     * 서버 공통 예외 Dialog 처리 함수<br>
     * - 모든 업무 트랜젝션 공통 적용<br>
     * @param errCode
     * @param errMsg
     * @param trCode
     * @param resData
     */
    private void comExceptionAlertDialog(final String errCode, String errMsg, final String trCode, final Object resData) {
        // If the current activity's class name equals BizMsg.Intro's, AlertAfterFinish is used and
        // CHKNOTICE is not skipped. On other screens a CHKNOTICE error returns before the alert
        // and before any callback.
        try {
            if (mActivity.getClass().getName().equals(BizMsg.Intro.class.getName())) { // 현재 Activity 가 Intro 인 경우 Finish
                BizDlgAlert.AlertAfterFinish(mActivity, errMsg);
            } else {
                if (trCode.equals("CHKNOTICE")) return ; // CHKNOTICE 조회 시 예외는 무시

                BizDlgAlert.Alert(mActivity, errMsg);
            }
            // isNotFound is true, so the caller's msgTrNotFound is called, never msgTrError.
            recvDataSend(trCode, resData, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 서버로부터 받은 Data를 Activity로 전송하는 함수 -
     */
    private void recvDataSend(String trCode, Object recvData, boolean isException, boolean isNotFound) {
        // isNotFound takes precedence over isException. With neither set, msgTrRecv is used.
        try {
            ZLog.e("test", "recvDataSend tran_cd : " + trCode);
            ZLog.e("test", "recvDataSend data : " + recvData);

            // The method is looked up on the runtime class each time, so the caller does not
            // implement any interface declared here.
            Class<?> clazz = mObjCallerClass.getClass();

            Method caller;
            if (isNotFound) {
                caller = clazz.getMethod("msgTrNotFound", new Class<?>[]{String.class, Object.class});
            } else {
                caller = isException ? clazz.getMethod("msgTrError", new Class<?>[]{String.class, Object.class}) : clazz.getMethod("msgTrRecv", new Class<?>[]{String.class, Object.class});
            }

            // A missing method or an exception thrown inside the callback is caught below and only
            // printed, so nothing else reports it.
            caller.invoke(mObjCallerClass, new Object[]{trCode, recvData});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
