/*
 * Lets the user confirm or change the price of a representative menu item shown with its photo,
 * uploads that photo, then registers the item with the server. onCreate fills the screen from the
 * menu_info JSON and PHOTO_PATH entries of the parameter map. The OK button starts
 * MultiPartThread, which shows a progress dialog, posts the photo as multipart form data on a
 * background thread through MultipartSender, and hands the parsed reply to msgTrSend. msgTrSend
 * validates the amount, builds the menu JSON using the uploaded URL_PATH1 and sends it through
 * ComTran; msgTrRecv then shows a confirmation and returns that JSON to the host GateViewActivity.
 * Every close runs an exit animation whose listener performs the real cancel or dismiss.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;
import com.dranodex.saltmobile.util.ComUtil;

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
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipShop_31200_DlgMenuRepModi extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener, BizInterface {

    /**
     * Alert kinds compared against mAlertType in playAnimation; only ERROR_TYPE and SUCCESS_TYPE
     * start an animation there.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    /**
     * Parsed reply of the image upload, written on the main thread in onPostExecute just before
     * msgTrSend reads its URL_PATH1, so msgTrSend depends on the upload having finished.
     */
    private JSONObject mJSONMultiResult = null;
    private CategoryAdapter mCategoryAdapter = null;
    /**
     * Local image paths to upload; each becomes a form part named file1, file2 and so on, in list
     * order. Filled by displayRepMenuImg and read from the background thread in doInBackground.
     */
    private ArrayList<String> mArrRepMenuImgPath;
    private ListView mLvCategory;
    private TextView mTvNoResult;
    private LinearLayout mLlResult;
    /**
     * One-based position of the selected item, set by onItemSelected; 2 until a selection arrives.
     */
    private int mSelectGbnPos = 2;
    /**
     * Menu JSON built by msgTrSend and later handed to the host activity by returnServiceMain.
     */
    private JSONObject mJObjRepMenuInfo;

    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    private ImageView mErrorX;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private FrameLayout mErrorFrame;
    private FrameLayout mSuccessFrame;
    private FrameLayout mProgressFrame;
    private SuccessTickView mSuccessTick;

    protected MemoryPreferenceDelegator mMemoryPreference;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private InputMethodManager mImm;
    private int mAlertType;
    private int mSearchCnt = 0;
    private View mDialogView;
    /**
     * Chooses, once the exit animation ends, whether the base class cancel or dismiss runs.
     */
    private boolean mCloseFromCancel;

    /**
     * Expected keys: menu_info, a JSON string holding menu_name and menu_amt, and PHOTO_PATH, a
     * local image file path.
     */
    private HashMap<String, String> mObjParam;
    private ComTran mComTran;
    private BizDialogProgress mPgDialog;

    private Activity mActivity;

    /**
     * The context must be an Activity, since it is cast and later used for dialogs, layout
     * inflation and, in returnServiceMain, as a GateViewActivity. Only animations are prepared
     * here; views are looked up in onCreate.
     */
    public ClipShop_31200_DlgMenuRepModi(Context context, HashMap<String, String> param) {
        super(context);
        this.mObjParam = param;
        mActivity = (Activity)context;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(true);
        // The back key may close the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);

        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // On API 10 and lower, the first AlphaAnimation child is removed from the error X set; the
        // loop stops at that child, and when none exists idx equals the size so nothing is
        // removed.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            List<Animation> childAnims = mErrorXInAnim.getAnimations();
            int idx = 0;
            for (; idx < childAnims.size(); idx++) {
                if (childAnims.get(idx) instanceof AlphaAnimation) {
                    break;
                }
            }
            if (idx < childAnims.size()) {
                childAnims.remove(idx);
            }
        }
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Hides the content first, then posts the real close so it runs after this animation
            // callback returns rather than inside it.
            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            ClipShop_31200_DlgMenuRepModi.super.cancel();
                        } else {
                            ClipShop_31200_DlgMenuRepModi.super.dismiss();
                        }
                    }
                });
            }
        });

        // Fades the whole window by setting its alpha to 1 minus the interpolated time, so at 0.25
        // of the 120 ms run the alpha is 0.75.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.clipshop_31200_dlg_menu_rep_modi);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 이 액티비티가 호출될때 생성된 다이얼로그에서 배경을 어둡게 한다.
        // The content view is what the exit animation runs on, so cancel and dismissWithAnimation
        // rely on onCreate having run.
        mDialogView = window.getDecorView().findViewById(android.R.id.content);

        // A failure while creating ComTran or filling the views is only logged; the close and OK
        // listeners below are still attached.
        try {
            mComTran = new ComTran(mActivity, this);

            mArrRepMenuImgPath = new ArrayList<String>();
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();

            displayRepMenuImg();

        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.iv_Close).setOnClickListener(this);
        findViewById(R.id.btn_OK).setOnClickListener(this);
    }

    /**
     * menu_info is parsed as JSON and both menu_name and menu_amt must be present; a missing key
     * throws before the photo path is added, leaving the upload list empty and the views unfilled.
     */
    private void displayRepMenuImg() {
        try {
            JSONObject jobjMenuInfo = new JSONObject(mObjParam.get("menu_info"));

            String photoPath = mObjParam.get("PHOTO_PATH");
            String menuName = jobjMenuInfo.getString("menu_name");
            String menuAmt = jobjMenuInfo.getString("menu_amt");

            mArrRepMenuImgPath.add(photoPath);

            ImageView iv = (ImageView) findViewById(R.id.iv_RepMenuImg);
            // The bitmap is scaled by ComUtil to fit the screen; the file at photoPath itself is
            // not changed here.
            iv.setImageBitmap(ComUtil.getBitmapFitToScreen(mActivity,photoPath));

            TextView tv_menu_name = (TextView) findViewById(R.id.tv_menu_name);
            EditText et_menu_amt = (EditText) findViewById(R.id.et_menu_amt);

            tv_menu_name.setText(menuName);
            et_menu_amt.setText(menuAmt);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        try {

            // The close icon and cancel button both go through the animated cancel; OK starts the
            // upload, whose success leads to msgTrSend.
            switch (v.getId()) {
                case R.id.iv_Close:
                case R.id.btn_Cancel:
                    cancel();
                    break;
                case R.id.btn_OK:
                    // The prov_corp_id field sent with the image is fixed to SALT_CLIP/MENU.
                    uploadOnMultipart(com.dranodex.saltmobile.conf.biz.BizConf.IMG_UPLOAD_URL, "SALT_CLIP/MENU");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by ComTran with the reply; only SALT_CLIP_010 is handled. The confirmation's button
     * closes it and then passes the result back before this dialog is cancelled.
     */
    @Override
    public void msgTrRecv(String pTrcode, Object pData) {
        try {
            if ("SALT_CLIP_010".equals(pTrcode)) {

                new BizDialogComm(mActivity)
                        .setTitle("확인")
                        .setMessage("대표 메뉴가 수정되었습니다.")
                        .setNeutralText("확인")
                        .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {

                            @Override
                            public void onClick(BizDialogComm dialog) {
                                dialog.dismiss();

                                returnServiceMain();
                            }

                        })
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host must be a GateViewActivity; it receives the request code for adding a
     * representative menu, RESULT_OK and the JSON built in msgTrSend.
     */
    private void returnServiceMain() {
        GateViewActivity mainGateContext = (GateViewActivity) mActivity;
        mainGateContext.onDialogResult(BizConst.reqCd.Adv.REQCD_ADD_REP_MENU, Activity.RESULT_OK, mJObjRepMenuInfo);

        cancel();
    }

    @Override
    public void msgTrError(String pTrcode, Object pData) throws Exception {
    }

    @Override
    public void msgTrNotFound(String trCode, Object data) {

    }

    /**
     * Returns true when the transaction was sent or a validation alert was shown, and false only
     * when an exception was caught, for example a missing user info key.
     */
    @Override
    public Boolean msgTrSend(String pTrcode) {
        try {
            if ("SALT_CLIP_010".equals(pTrcode)) {

                TextView tv_menu_name = (TextView) findViewById(R.id.tv_menu_name);
                EditText et_menu_amt = (EditText) findViewById(R.id.et_menu_amt);

                // User id and company fields come from the stored user info JSON; getString throws
                // if any is missing, which lands in the catch below.
                JSONObject tempObj = new JSONObject(mMemoryPreference.getSaltUserInfo());

                String strUserId = tempObj.getString("USER_ID");
                String strCompNo = tempObj.getString("COMPNO");
                String strCompIdx = tempObj.getString("COMPIDX");

                String menu_name = tv_menu_name.getText().toString();
                // Every non-digit run is removed, so "1,500원" becomes "1500"; this digit string,
                // not the parsed number, is what gets sent.
                String menu_amt = et_menu_amt.getText().toString().replaceAll("[^0-9]+","");
                String urlpath1 = mJSONMultiResult.has("URL_PATH1") ? mJSONMultiResult.getString("URL_PATH1") : "";

                if (menu_amt.length() == 0) {
                    BizDlgAlert.Alert(mActivity, "알림","금액을 입력해 주세요.");

                    return true;
                }

                // Leading zeros are stripped only to count significant digits: more than nine may
                // not fit in an int, so Integer.MAX_VALUE is used, which then fails the ceiling
                // check. "0001500" has four significant digits and parses to 1500; "12345678901"
                // has eleven and becomes the maximum.
                int nMenuAmt = menu_amt.replaceFirst("^0+", "").length() > 9 ? Integer.MAX_VALUE : Integer.parseInt(menu_amt);

                // 대표메뉴 금액 범위 확인
                if(nMenuAmt < 0){
                    BizDlgAlert.Alert(mActivity, "알림","0원 이상으로 입력해 주세요.");

                    return true;
                }
                else if(nMenuAmt >= 10000000){
                    // The upper bound is exclusive: 9999999 passes, 10000000 shows this alert and
                    // nothing is sent.
                    BizDlgAlert.Alert(mActivity, "알림","천만원 미만으로 입력해 주세요.");

                    return true;
                }

                // menu_type is fixed to RM and category left empty; menu_url is the server path of
                // the just uploaded photo, or empty when the reply has no URL_PATH1.
                mJObjRepMenuInfo = new JSONObject();
                mJObjRepMenuInfo.put("menu_type","RM");
                mJObjRepMenuInfo.put("category","");
                mJObjRepMenuInfo.put("menu_name",menu_name);
                mJObjRepMenuInfo.put("menu_amt",menu_amt);
                mJObjRepMenuInfo.put("menu_url",urlpath1);

                JSONObject dataObj = new JSONObject();
                dataObj.put("USER_ID", strUserId);
                dataObj.put("COMPNO", strCompNo);
                dataObj.put("COMPIDX", strCompIdx);
                dataObj.put("REQ_JSON", mJObjRepMenuInfo);

                // The request body is the user fields plus this menu object under REQ_JSON,
                // serialized as one JSON string.
                mComTran.msgTrSend(pTrcode, dataObj.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * Starts the error frame and X animations for ERROR_TYPE, or the tick and bow animations for
     * SUCCESS_TYPE; other types start nothing.
     */
    private void playAnimation() {
        if (mAlertType == ERROR_TYPE) {
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);
        } else if (mAlertType == SUCCESS_TYPE) {
            mSuccessTick.startTickAnim();
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    /**
     * Overrides cancel so every cancel, including the one in returnServiceMain, plays the exit
     * animation first; the base cancel runs from the animation listener.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * Passes true as well, so the listener ends in the base cancel rather than dismiss.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(true);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stored one-based: position 0 becomes 1, position 1 becomes 2.
        mSelectGbnPos = position + 1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public static interface OnDialogCommonSimpleListener {
        void onClick(Link_Comm_Dlg_Store dialog);
    }


    /**
     * List adapter over BizInfo rows that reuses row views through a tag-held holder, so
     * findViewById runs only when a row is inflated.
     */
    class CategoryAdapter extends BaseAdapter {
        class bizInfoViewHolder {
            TextView tvMembNam;
            TextView tvCompIdx;
            Button btnSelect;
        }

        private ArrayList<BizInfo> sArrayList = new ArrayList<>();

        public CategoryAdapter(Context context, ArrayList<BizInfo> pArrayList) {
            sArrayList = pArrayList;
        }

        @Override
        public int getCount() {
            return sArrayList.size();
        }

        @Override
        public BizInfo getItem(int position) {
            return sArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the BizInfo id, not its position.
            return getItem(position).mId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            bizInfoViewHolder holder = null;

            // A null convertView means no recycled row is available: a new one is inflated and its
            // holder stored as the tag; otherwise the stored holder is reused.
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.stmo_1113_item_renew, parent, false);

                holder = new bizInfoViewHolder();
                holder.tvMembNam = (TextView) convertView.findViewById(R.id.tvMembNam);
                holder.tvCompIdx = (TextView) convertView.findViewById(R.id.tvCompIdx);
                holder.btnSelect = (Button) convertView.findViewById(R.id.btnSelect);

                convertView.setTag(holder);
            } else {
                holder = (bizInfoViewHolder) convertView.getTag();
            }

            final BizInfo oBizInfo = getItem(position);

            holder.tvMembNam.setText(oBizInfo.getMembNam());
            // The company index is shown in brackets, for example "[12]".
            holder.tvCompIdx.setText("[" + oBizInfo.getCompIdx() + "]");

            holder.btnSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    }

    private ArrayList<BizInfo> mCateInfoArrayList;

    /**
     * Carries one row's id, name, company index and shop kind across a Parcel.
     */
    public static class BizInfo implements Parcelable {
        private long mId;
        private String mMembNam;
        private String mCompIdx;
        private String mShopGbn;

        public BizInfo() {
        }

        public BizInfo(Parcel in) {
            readFromParcel(in);
        }

        public void setId(long pId) {
            mId = pId;
        }

        public long getId() {
            return mId;
        }

        public void setMembNam(String pNam) {
            mMembNam = pNam;
        }

        public String getMembNam() {
            return mMembNam;
        }

        public void setCompIdx(String pIdx) {
            mCompIdx = pIdx;
        }

        public String getCompIdx() {
            return mCompIdx;
        }

        public void setShopGbn(String pGbn) {
            mShopGbn = pGbn;
        }

        public String getShopGbn() {
            return mShopGbn;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match readFromParcel exactly: id, name, company index, shop kind.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeString(mMembNam);
            dest.writeString(mCompIdx);
            dest.writeString(mShopGbn);
        }

        private void readFromParcel(Parcel in) {
            mId = in.readLong();
            mMembNam = in.readString();
            mCompIdx = in.readString();
            mShopGbn = in.readString();
        }

        /**
         * Rebuilds BizInfo through the Parcel constructor, which reads fields in the order
         * writeToParcel wrote them.
         */
        public static final Creator CREATOR = new Creator() {
            @Override
            public BizInfo createFromParcel(Parcel source) {
                return new BizInfo(source);
            }

            @Override
            public BizInfo[] newArray(int size) {
                return new BizInfo[size];
            }
        };
    }

    private void uploadOnMultipart(final String urlStr, final String provCorpId) throws IOException {
        new MultiPartThread().execute(urlStr, provCorpId);
    }

    private class MultiPartThread extends AsyncTask<String, Void, JSONObject> {

        /**
         * Runs on the main thread before the upload; the progress dialog is kept in mPgDialog so
         * onPostExecute can close it.
         */
        @Override
        protected void onPreExecute() {
            mPgDialog = new BizDialogProgress(mActivity);
            mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mPgDialog.setCanceledOnTouchOutside(false);
            mPgDialog.show();
        }

        /**
         * Runs off the main thread; returns null when the connection could not be opened or the
         * reply was missing, non-200 or not JSON.
         */
        @Override
        protected JSONObject doInBackground(String... arg) {
            MultipartSender http = new MultipartSender();
            http.setUrl(arg[0]);
            // setUrl leaves out null when opening the connection or its output stream fails.
            if (http.out == null) {
                return null;
            }

            http.setKeyAndValue("prov_corp_id", arg[1]);

            // set file
            for (int i = 0; i < mArrRepMenuImgPath.size(); i++) {
                String strImgPath = mArrRepMenuImgPath.get(i);
                String strResizedImgPath = new String(strImgPath);
                // -- 파일용량 확인하여 1M 이상일경우 Resize
                File fImg = new File( strImgPath );
                long lImg = fImg.length();
                // Files over 1,048,576 bytes are re-encoded as JPEG next to the original, for
                // example /x/menu.png becomes /x/menu_clip.jpg, and the 1 MB limit is passed to
                // ComUtil.saveBitmapResized; smaller files are sent as they are.
                if(lImg > ( 1024 * 1024 )){
                    strResizedImgPath = ( FilenameUtils.removeExtension(strImgPath) + "_clip.jpg" );
                    Bitmap bitmap = ComUtil.getBitmapFromFile(strImgPath);
                    ComUtil.saveBitmaptoJpeg_2( bitmap, strResizedImgPath );
                    ComUtil.saveBitmapResized( strResizedImgPath, ( 1024 * 1024 ) );
                }
                http.setNameAndImage("file" + (i+1), strResizedImgPath);
            }

            // Must come after all parts are written, since it closes the body before reading the
            // reply.
            JSONObject json = http.start();
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The result is stored before the null check so msgTrSend can read URL_PATH1 from it;
            // the progress dialog is closed in either case.
            mJSONMultiResult = result;
            mPgDialog.dismiss();

            if (result == null) {
                BizDlgAlert.Alert(mActivity, "알림","이미지 업로드에 실패했습니다.");
                return;
            }
            msgTrSend("SALT_CLIP_010");
        }
    }

    private class MultipartSender {


        /**
         * Each part starts with CRLF, two dashes, this boundary and CRLF; the closing line adds
         * two trailing dashes. The same boundary must appear in the Content-Type header set in
         * setUrl.
         */
        private String boundary = "^******^";//임의의 BOUNDARY 설정
        private String delimiter = "\r\n--" + boundary + "\r\n";//경계선 설정

        private DataOutputStream out;

        private Context context;
        private LayoutInflater inflater;

        private String url;
        private JSONArray items;
        private HttpURLConnection conn;

        private String endDelimiter = "\r\n--" + boundary + "--";//종료선 설정

        public MultipartSender() { }

        /**
         * Opens a POST connection with output enabled and caching off; getOutputStream connects,
         * so any IOException here is logged and leaves out null.
         */
        public void setUrl(String url) {
            try {
                //URL, Connection 생성
                conn = (HttpURLConnection)(new URL(url)).openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                out = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes one text part: boundary line, header, blank line, then the value. writeBytes
         * keeps only the low eight bits of each char.
         */
        private void setKeyAndValue(String key, String value) {
            try {
                StringBuffer postDataStr = new StringBuffer();
                postDataStr.append(delimiter).append(setValue(key, value));
                out.writeBytes(postDataStr.toString());//Key, Value 출력
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void setNameAndImage(String key, String filePath) {
            try {
                // The file name is the text after the last slash, so /a/b/menu_clip.jpg gives
                // menu_clip.jpg.
                String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
                StringBuffer postDataStr = new StringBuffer();
                // The extra CRLF after the header lines makes the blank line that separates them
                // from the file bytes.
                postDataStr.append(delimiter).append(setImage(key, fileName)).append("\r\n");
                out.writeBytes(postDataStr.toString());

                FileInputStream fis = new FileInputStream(filePath);
                try {
                    // Chunk size is what available() reports, capped at 1024. A 2500-byte file is
                    // copied as 1024, 1024 and 452 bytes; when available() then reports 0 the next
                    // read asks for zero bytes, returns 0 and ends the loop.
                    int bufSize = Math.min( fis.available(), 1024 );
                    byte[] bytes = new byte[ bufSize ];
                    int byteRead = fis.read(bytes, 0, bufSize);
                    while (byteRead > 0) {
                        out.write(bytes, 0, byteRead);
                        byteRead = fis.read(bytes, 0, Math.min( fis.available(), 1024 ));
                    }
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Closing the output ends the request body before the response code is read. Only a 200
         * reply is read in full and decoded with the platform default charset before parsing; any
         * other code, an IOException or a JSONException yields null. The connection is
         * disconnected in all cases.
         */
        private JSONObject start() {
            JSONObject json = null;
            try {
                out.writeBytes(endDelimiter);

                out.flush();
                out.close();

                //Connection이 잘 되었을 경우 커넥션에서 받은 데이터를 JSON형태로 형변환
                String result = null;
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] byteBuffer = new byte[1024];

                    int nLength = 0;
                    while((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                        baos.write(byteBuffer, 0, nLength);
                    }
                    byte[] byteData = baos.toByteArray();

                    result = new String(byteData);
                }

                if (result != null) {
                    json = new JSONObject(result);//전달 받은 데이터를 JSON객체로 생성
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }
            return json;
        }

        // Key, Value 형태 설정용
        private String setValue(String key, String value) {
            // Header for a plain form field, followed by the blank line and the value.
            return "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value;
        }

        // 한개 파일만 전송
        private String setFile(String key, String fileName) {//전송할 파일명을 설정
            return "Content-Disposition: form-data; name=\"photo\"; filename=\""+ fileName + "\"\r\n";
        }

        // 복수개 파일일 경우 아래 메소드로 설정
        private String setImage(String key, String fileName) {//전송할 파일명을 설정
            // Header for a file field named by key, declared with Content-Type image/jpeg.
            return "Content-Disposition: form-data; name=\"" + key + "\"; filename=\""+ fileName
                    + "\"\r\nContent-Type: image/jpeg\r\n";
        }

        private void mulpartFormExam() {

        }

    }
}
