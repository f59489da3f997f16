/*
 * Shows one representative shop image on a settings screen, lets the user replace it from the
 * gallery or the camera, uploads it, and then saves the whole shop record. The cached shop
 * record's "rep_img" entry is downloaded into the app's external files directory if missing, then
 * shown through the shared fields mPhotoPath, ll_ShopImgItem and mArrShopImgPath. Picking a new
 * picture runs through onActivityResult, which fixes its EXIF rotation and redraws the item. The
 * Next button drives a fixed chain: multipart upload, then transaction SALT_CLIP_003 with the
 * returned URLs, then SALT_CLIP_001 to refresh the cache, then a confirmation dialog that finishes
 * the activity with modify_yn set to "Y".
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.SdCard;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener for its own buttons and the BizInterface callback target, so
 * mComTran reports transaction results back to msgTrRecv here.
 */
public class ClipShop_31100_tab3 extends GateViewActivity implements View.OnClickListener, BizInterface {
    private ComTran mComTran;
    private BizDialogProgress mPgDialog;
    /**
     * JSON reply of the last multipart upload; MultiPartThread sets it before sending
     * SALT_CLIP_003, and convertShopInfoToUpdateForm reads its URL_PATH keys from it.
     */
    private JSONObject mJSONMultiResult = null;
    private final String CBR_FILENAME = "clipshop_img_shop";
    private final int REQCD_LOGIN = 0;
    private final int REQCD_SBIZ = 1;
    /**
     * The item layout currently on screen; DisplayShopImgItems inflates it and modifyPhoto may
     * replace it with an ancestor of the tapped view before a new photo is picked.
     */
    private LinearLayout ll_ShopImgItem;
    /**
     * Image descriptors taken from the cached shop info; with the single key "rep_img" it holds
     * zero or one entry.
     */
    private JSONArray mJarrShopImgList;
    private String mStrFilePath;     // app's external files directory

    private String mStrCallerMethod;
    private int mProgressbarMax = 0;
    /**
     * Index shared by the download and display tasks; DownloadShopImgItems walks it over the list
     * and resets it to 0, so DisplayShopImgItems then reads the first entry.
     */
    private int mProgressIdx = 0;
    private boolean mIsCardCorpMarkettingJoin = false;
    private ProgressDialog mProgressDialog;
    private JSONObject mJSONMenuInfo;
    private String mStrIMG_SRC = null;
    private String mStrIMG_NAME = null;
    private String mStrMenuID = null;
    private String mStrParams = null;
    private File mExtraImageFile = null;
    private int mImageCount = 0;
    private String mPhotoName = "";
    private String mPhotoPath = "";
    private final int REQCD_UPDATEUSERINFO = 10;

    /**
     * Paths sent by MultiPartThread; setImageToItem resets it to exactly the shown path, so it
     * holds at most one entry, and it is empty when no image exists.
     */
    private ArrayList<String> mArrShopImgPath;  // updloading용
    private ArrayList<Bitmap> mArrShopImgBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.clipshop_31100_tab3);
            mComTran = new ComTran(this);

            // Downloaded images are cached here under the file name taken from their URL, so a
            // second visit finds the file and skips the download.
            mStrFilePath = Environment.getExternalStorageDirectory().toString()
                    + "/Android/data/" + getPackageName() + "/files/";

            mArrShopImgPath = new ArrayList<String>();


            setDefaultValues();
            loadingShopImgList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the image list from the cached shop record and starts either the download task, which
     * chains into the display task, or the display task directly.
     */
    private void loadingShopImgList() {
        try {
            mJarrShopImgList = new JSONArray();

            JSONObject jObjClipShopInfo = mMemoryPreference.getJObjClipShopInfo();

            // Only the representative image key is read; adding names here would add more entries
            // to mJarrShopImgList, but the display task still shows only the first.
            String[] imgNames = {"rep_img"};

            for (int ix = 0; ix < imgNames.length; ix++) {
                if (!jObjClipShopInfo.isNull(imgNames[ix])) {
                    JSONObject jobj = jObjClipShopInfo.getJSONObject(imgNames[ix]);
                    mJarrShopImgList.put(jobj);
                }
            }

            // With no image entry the display task still runs so the empty item and its camera
            // button are placed on screen.
            if (mJarrShopImgList.length() > 0){
                new DownloadShopImgItems().execute();
            }else{
                new DisplayShopImgItems().execute();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Resolves the local cache path for the first image entry in the background and shows it in a
     * fresh item on the UI thread.
     */
    private class DisplayShopImgItems extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            JSONObject jObjImg = null;
            try {
                // On an empty list this get throws JSONException, so the task returns null and
                // onPostExecute shows an empty item.
                jObjImg = (JSONObject) mJarrShopImgList.get(mProgressIdx);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            String img_url = ComUtil.getJsonStrValue(jObjImg, "img_url");
            String img_name = FilenameUtils.getName(img_url);
            Bitmap bitmap = ComUtil.getBitmapFromFile(mStrFilePath + img_name);

            return mStrFilePath + img_name;
        }

        /**
         * Runs on the UI thread, so inflating and attaching the item here is allowed.
         */
        @Override
        protected void onPostExecute(String result) {
            String img_path = result;
            LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ll_ShopImgItem = (LinearLayout) mInflater.inflate(R.layout.clipshop_21100_item, null);
            // A null result turns into an empty path, which setImageToItem still adds to
            // mArrShopImgPath.
            mPhotoPath = (img_path == null) ? "" : img_path;
            setImageToItem();
            // Clearing after setImageToItem drops that empty path, so the Next button sees no
            // image and asks the user to register one.
            if (img_path == null) {
                mArrShopImgPath.clear();
            }
        }
    }

    /**
     * Downloads each listed image whose file is not yet in the cache, behind a progress dialog,
     * and then starts DisplayShopImgItems.
     */
    private class DownloadShopImgItems extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            mPgDialog = new BizDialogProgress(ClipShop_31100_tab3.this);
            mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPgDialog.setCancelable(false);
            mPgDialog.setCanceledOnTouchOutside(true);
            mPgDialog.show();
        }

        /**
         * Runs off the UI thread, where the network fetch and file writes are allowed.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            // Starts from the first entry; this index is a field, so the display task must not run
            // until this loop has finished.
            mProgressIdx = 0;
            Bitmap bitmap = null;

            while(mProgressIdx < mJarrShopImgList.length()) {
                JSONObject jObjImg = null;

                try {
                    jObjImg = (JSONObject) mJarrShopImgList.get(mProgressIdx);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String img_url = ComUtil.getJsonStrValue(jObjImg, "img_url");
                String img_name = FilenameUtils.getName(img_url);
                String img_path = mStrFilePath + img_name;

                File imgFile = new File(img_path);

                // Images already cached are not fetched again, so a changed image at the same URL
                // file name keeps the old local copy.
                if(!imgFile.exists()) {
                    bitmap = downloadBitmap(jObjImg);
                }

                mProgressIdx++;
            }
            // Returns the last downloaded bitmap, or null if every file was cached; onPostExecute
            // does not use it.
            return bitmap;
        }

        /**
         * Resets the shared index so DisplayShopImgItems reads entry 0, then hands off display
         * only after all downloads are done.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mProgressIdx = 0;
            mPgDialog.dismiss();
            new ClipShop_31100_tab3.DisplayShopImgItems().execute();
        }

        /**
         * Fetches the bitmap from the entry's "img_url" and saves it as a JPEG under the same file
         * name the lookup code builds.
         */
        private Bitmap downloadBitmap(JSONObject jObjImg) {
            String img_url = ComUtil.getJsonStrValue(jObjImg, "img_url");
            Bitmap bm = ComUtil.getBitmapFromURL(img_url);
            String img_name = FilenameUtils.getName(img_url);
            ComUtil.saveBitmaptoJPG(bm, mStrFilePath + img_name);

            return bm;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Next is refused while no image path is held, which is the state
                // DisplayShopImgItems leaves when the shop has no image.
                case R.id.btn_Next:
                    if(mArrShopImgPath.size() == 0)
                    {
                        BizDlgAlert.Alert(this, "매장 이미지를 등록해 주세요.");
                        return;
                    }
                    // The upload runs asynchronously; the rest of the save chain continues from
                    // MultiPartThread.onPostExecute.
                    uploadOnMultipart(com.dranodex.saltmobile.conf.biz.BizConf.IMG_UPLOAD_URL, "SALT_CLIP/SHOP");
                    break;
                // The camera icon in the item; setImageToItem registers this activity as its
                // listener each time the item is redrawn.
                case R.id.iv_Modify:
                    modifyPhoto(v);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Draws mPhotoPath into the current item, wires its camera icon, puts the item as the only
     * child of ll_Content and makes that path the only one to upload.
     */
    private void setImageToItem(){
        try {
            LinearLayout ll_ShopImgArea = (LinearLayout) findViewById(R.id.ll_Content);
            ImageView iv_Cam = (ImageView) ll_ShopImgItem.findViewById(R.id.iv_Modify);
            ImageView iv_UserPhoto = (ImageView) ll_ShopImgItem.findViewById(R.id.iv_userPhoto);

            Bitmap bm = ComUtil.getBitmapFitToScreen(this, mPhotoPath);
            iv_UserPhoto.setImageBitmap(bm);
            iv_Cam.setOnClickListener(this);
            iv_Cam.setTag(mPhotoPath);

            // Removing first keeps a single item on screen even after repeated picks.
            ll_ShopImgArea.removeAllViews();
            ll_ShopImgArea.addView(ll_ShopImgItem);

            // Replacing rather than appending keeps exactly one upload path, the one now shown.
            mArrShopImgPath.clear();
            mArrShopImgPath.add(mPhotoPath);

        } catch (Exception e) { e.printStackTrace(); }
    }
    /**
     * Climbs from the tapped view toward the root, stopping at the first view tagged "ll_PicItem";
     * if none is found within ten steps it returns the view reached after ten steps.
     */
    private View searchShopImgItemLayout(View sTag) {
        View v = sTag;

        // The upper bound of ten caps the climb at ten levels above the tapped view.
        for (int ix = 0; ix < 10; ix++) {
            if (v.getTag() != null && v.getTag().equals("ll_PicItem")) {
                break;
            }
            v = (View) v.getParent();
        }

        return v;
    }
    /**
     * Offers gallery or camera; each choice starts an activity whose result comes back through
     * onActivityResult with its own request code.
     */
    private void takePhoto() {
        final CharSequence[] PHOTO_SEL_ITEM = {"갤러리에서 선택", "카메라"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("이미지 첨부");

        // which is the index into PHOTO_SEL_ITEM: 0 is the gallery entry, 1 the camera entry.
        builder.setItems(PHOTO_SEL_ITEM, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        try {
                            // Picking from the image content type returns a Uri that
                            // onActivityResult turns into a file path.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
                            startActivityForResult(intent, BizConst.reqCd.Link.REQCD_FILE_ALBUM);
                        } catch (Exception e) { e.printStackTrace(); }
                        break;

                    case 1:
                        try {
                            // The camera writes straight to external storage, so without an SD
                            // card the flow stops with an alert.
                            boolean isSDCARD = SdCard.exist();
                            if (isSDCARD == false) {
                                BizDlgAlert.Alert(ClipShop_31100_tab3.this, "SD카드 장착유무를 확인해주세요");
                                return;
                            }

                            String strDirPathPhoto = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

                            // A second-resolution timestamp names the file, so two shots within
                            // the same second get the same name.
                            SimpleDateFormat mSimpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
                            Calendar mCal = Calendar.getInstance();
                            mPhotoName = mSimpleDate.format(mCal.getTime()) + ".jpg";
                            mPhotoPath = strDirPathPhoto + mPhotoName;

                            Uri dataUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            // Only the count of existing media images is kept in mImageCount; the
                            // cursor is closed at once.
                            Cursor cursor = getContentResolver().query(dataUri, null, null, null, MediaStore.Images.Media.DATE_TAKEN);

                            if (cursor != null) {
                                mImageCount = cursor.getCount();
                                cursor.close();
                            }

                            mExtraImageFile = new File(mPhotoPath);

                            Intent intentcamera = new Intent("android.media.action.IMAGE_CAPTURE");
                            intentcamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                            // EXTRA_OUTPUT makes the camera app write the full picture to
                            // mPhotoPath, which onActivityResult then reads without taking data
                            // from the result Intent.
                            intentcamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mExtraImageFile));

                            startActivityForResult(intentcamera, BizConst.reqCd.Link.REQCD_FILE_CAMERA);
                        } catch (Exception e) { e.printStackTrace(); }
                        break;
                }
            }
        });
        AlertDialog d = builder.create();
        d.show();
    }
    /**
     * Records which item the tap belongs to before asking for a new picture, so the later redraw
     * targets that layout.
     */
    private void modifyPhoto(View sTag) {
        ll_ShopImgItem = (LinearLayout) searchShopImgItemLayout(sTag);
        takePhoto();
    }
    /**
     * Builds and sends the request for a transaction code; returns false if building it throws,
     * true otherwise, including for unknown codes.
     */
    @Override
    public Boolean msgTrSend(String trcode) {
        try {
            // Refresh request: identifies the user and company from mMemoryPreference and sends
            // them as a map.
            if ("SALT_CLIP_001".equals(trcode)) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("USER_ID", mMemoryPreference.getUserId_2());
                map.put("COMPNO", mMemoryPreference.getCompNo());
                map.put("COMPIDX", mMemoryPreference.getCompIdx());

                mComTran.msgTrSend(trcode, map);
            }
            // Save request: identity comes from the stored login JSON rather than the individual
            // preference getters, and REQ_JSON carries the whole converted shop record.
            if ("SALT_CLIP_003".equals(trcode) ) {
                JSONObject jLoginJSON = new JSONObject(mMemoryPreference.getSaltUserInfo());

                String user_id = jLoginJSON.getString("USER_ID");
                String corpcd = jLoginJSON.getString("COMPNO");
                String corpidx = jLoginJSON.getString("COMPIDX");

                // Must run after a successful upload, since the conversion reads the uploaded URLs
                // from mJSONMultiResult.
                JSONObject ReqJSON = convertShopInfoToUpdateForm(mMemoryPreference.getJObjClipShopInfo());

                JSONObject jObjInput = new JSONObject();
                jObjInput.put("USER_ID", user_id);
                jObjInput.put("COMPNO", corpcd);
                jObjInput.put("COMPIDX", corpidx);
                jObjInput.put("REQ_JSON", ReqJSON);

                mComTran.msgTrSend(trcode, jObjInput.toString());

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Transaction results arrive later through msgTrRecv, not through this return value.
        return true;
    }
    /**
     * Reshapes the cached shop record into the update request: flat fields are copied as strings,
     * the day-off label becomes a code, uploaded URLs fill the image slots, and menus are rebuilt.
     */
    private JSONObject convertShopInfoToUpdateForm(JSONObject jObjShopInfo) throws JSONException {
        // Order matters: a label's position plus one is the code sent for day_off.
        List<String> shopDayList = Arrays.asList("공휴일", "연중무휴", "주말", "주말/공휴일");
        JSONObject jObjUpdateInfo = new JSONObject();

                jObjUpdateInfo.put("shop_name", ComUtil.getJsonStrValue(jObjShopInfo, "shop_name"));
                jObjUpdateInfo.put("rep_name", ComUtil.getJsonStrValue(jObjShopInfo, "rep_name"));
                jObjUpdateInfo.put("biz_ctr_id", ComUtil.getJsonStrValue(jObjShopInfo, "biz_ctr_id"));
                jObjUpdateInfo.put("biz_no", ComUtil.getJsonStrValue(jObjShopInfo, "biz_no"));
                jObjUpdateInfo.put("tel_no", ComUtil.getJsonStrValue(jObjShopInfo, "tel_no"));
                jObjUpdateInfo.put("addr_kind", ComUtil.getJsonStrValue(jObjShopInfo, "addr_kind"));
                jObjUpdateInfo.put("addr1", ComUtil.getJsonStrValue(jObjShopInfo, "addr1"));
                jObjUpdateInfo.put("addr2", ComUtil.getJsonStrValue(jObjShopInfo, "addr2"));
                jObjUpdateInfo.put("lat", ComUtil.getJsonStrValue(jObjShopInfo, "lat"));
                jObjUpdateInfo.put("lon", ComUtil.getJsonStrValue(jObjShopInfo, "lon"));
                jObjUpdateInfo.put("biz_time", ComUtil.getJsonStrValue(jObjShopInfo, "biz_time"));
                // day off label -> 1-based code (0 when unknown)
                String day_off = String.valueOf(shopDayList.indexOf(jObjShopInfo.get("day_off")) + 1);
                // For the third label in shopDayList, indexOf gives 2 and the code is "3"; a
                // missing label gives "0", while a missing "day_off" key makes get throw
                // JSONException.
                jObjUpdateInfo.put("day_off", day_off);
                jObjUpdateInfo.put("card_use_yn", ComUtil.getJsonStrValue(jObjShopInfo, "card_use_yn"));
                jObjUpdateInfo.put("park_yn", ComUtil.getJsonStrValue(jObjShopInfo, "park_yn"));
                jObjUpdateInfo.put("directions", ComUtil.getJsonStrValue(jObjShopInfo, "directions"));
                jObjUpdateInfo.put("shop_info", ComUtil.getJsonStrValue(jObjShopInfo, "shop_info"));
                jObjUpdateInfo.put("disp_yn",  ComUtil.getJsonStrValue(jObjShopInfo, "disp_yn"));

                // Slot names for the upload results; URL_PATH1 fills the first two slots and
                // URL_PATH2 to URL_PATH4 fill the rest.
                String[] strImg = { "rimg", "rtimg", "img1", "img2", "img3"};

                // The one uploaded file comes back as URL_PATH1, so both rimg and rtimg point to
                // the same URL, with width and height sent empty.
                if (mJSONMultiResult.has("URL_PATH1")) {
                    jObjUpdateInfo.put(strImg[0]+"_url", mJSONMultiResult.getString("URL_PATH1"));
                    jObjUpdateInfo.put(strImg[0]+"_width", "");
                    jObjUpdateInfo.put(strImg[0]+"_height", "");
                    jObjUpdateInfo.put(strImg[1]+"_url", mJSONMultiResult.getString("URL_PATH1"));
                    jObjUpdateInfo.put(strImg[1]+"_width", "");
                    jObjUpdateInfo.put(strImg[1]+"_height", "");
                }
                if (mJSONMultiResult.has("URL_PATH2")) {
                    jObjUpdateInfo.put(strImg[2]+"_url", mJSONMultiResult.getString("URL_PATH2"));
                    jObjUpdateInfo.put(strImg[2]+"_width", "");
                    jObjUpdateInfo.put(strImg[2]+"_height", "");
                }
                if (mJSONMultiResult.has("URL_PATH3")) {
                        jObjUpdateInfo.put(strImg[3]+"_url", mJSONMultiResult.getString("URL_PATH3"));
                        jObjUpdateInfo.put(strImg[3]+"_width", "");
                        jObjUpdateInfo.put(strImg[3]+"_height", "");
                }
                if (mJSONMultiResult.has("URL_PATH4")) {
                    jObjUpdateInfo.put(strImg[4]+"_url", mJSONMultiResult.getString("URL_PATH4"));
                    jObjUpdateInfo.put(strImg[4]+"_width", "");
                    jObjUpdateInfo.put(strImg[4]+"_height", "");
                }


                // rep_menu is wrapped as an object with a string count and a copy of the entries,
                // e.g. three entries give {"cnt":"3","list":[...]}.
                if(!jObjShopInfo.isNull("rep_menu")){
                    JSONObject jobjRepMenu = new JSONObject();
                    JSONArray jsonRepMenuArr = new JSONArray();

                    int cnt = jObjShopInfo.getJSONArray("rep_menu").length();

                    jobjRepMenu.put("cnt", String.valueOf(cnt));

                    for(int i = 0; i < cnt; i++){
                        jsonRepMenuArr.put(jObjShopInfo.getJSONArray("rep_menu").getJSONObject(i));
                    }

                    jobjRepMenu.put("list", jsonRepMenuArr);
                    jObjUpdateInfo.put("rep_menu", jobjRepMenu);
                }

                // Rebuilds each category as {"category":{"name":...,"list":[...]}}, keeping only
                // menu_name and menu_amt of each item and dropping any other item fields.
                if(!jObjShopInfo.isNull("menu_list")) {
                    JSONObject jobjMenuList = new JSONObject();
                    JSONArray jsonMenuListArr = new JSONArray();

                    jObjUpdateInfo.put("menu_list", new JSONArray());

                    int cnt = jObjShopInfo.getJSONArray("menu_list").length();

                    jobjMenuList.put("cnt", String.valueOf(cnt));

                    for (int i = 0; i < cnt; i++) {

                        JSONObject jobjCategory = jObjShopInfo.getJSONArray("menu_list").getJSONObject(i);
                        JSONObject jobjCategoryArr = new JSONObject();

                        // The nested objects are built empty first and then fetched back by key to
                        // be filled, so the put order here must stay as is.
                        jobjCategoryArr.put("category", new JSONObject());
                        jobjCategoryArr.getJSONObject("category").put("name", jobjCategory.getJSONObject("category").getString("name"));  //일단 category 받아옴
                        jobjCategoryArr.getJSONObject("category").put("list", new JSONArray());
                        JSONArray cnt_a = jobjCategory.getJSONObject("category").getJSONArray("list");

                        // Walks the source items by index and fills the item at the same index in
                        // the new list, which lines up because one empty object is appended per
                        // pass.
                        for (int ix = 0; ix < cnt_a.length(); ix++) {
                            JSONObject list_menu = jObjShopInfo.getJSONArray("menu_list").getJSONObject(i).getJSONObject("category").getJSONArray("list").getJSONObject(ix);
                            jobjCategoryArr.getJSONObject("category").getJSONArray("list").put(new JSONObject());
                            JSONObject klist_menu = jobjCategoryArr.getJSONObject("category").getJSONArray("list").getJSONObject(ix);
                            klist_menu.put("menu_name", ComUtil.getJsonStrValue(list_menu, "menu_name"));
                            klist_menu.put("menu_amt", ComUtil.getJsonStrValue(list_menu, "menu_amt"));

                        }
                        jObjUpdateInfo.getJSONArray("menu_list").put(jobjCategoryArr);

                    }
                }

        return jObjUpdateInfo;
    }
    /**
     * Runs when a sent transaction returns; only the two shop codes are handled.
     */
    @Override
    public void msgTrRecv(String trcode, Object aobj) {

        // The refreshed shop record replaces the cached copy, so later screens read the saved
        // state.
        if ("SALT_CLIP_001".equals(trcode)) {
            JSONObject jobjData = (JSONObject) aobj;
            mMemoryPreference.setJObjClipShopInfo(jobjData);


             // No dialog is shown once the activity is finishing, since it could not be displayed.
             if (this.isFinishing())
                 return;

            BizDialogComm dlg = new BizDialogComm(this);
            dlg.setTitle("확인").setMessage("매장 정보가 수정되었습니다.").setNeutralText("확인").setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                @Override
                public void onClick(BizDialogComm dialog) {
                    dialog.dismiss();

                    returnServiceMain();
                }
            }).show();

        }
        // A successful save triggers the refresh, which in turn shows the confirmation and closes
        // the screen.
        if("SALT_CLIP_003".equals(trcode)) {
            loadingClipShopState();

        }
    }

    @Override
    public void msgTrError(String trcode, Object aobj) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trcode, Object aobj) {

    }
    /**
     * Refreshes the cached shop record by sending SALT_CLIP_001.
     */
    private void loadingClipShopState() {
        msgTrSend("SALT_CLIP_001");
    }
    /**
     * Reuses the launching Intent as the result, adding modify_yn so the caller knows the shop was
     * changed.
     */
    private void returnServiceMain() {

        Intent i = getIntent();
        i.putExtra("modify_yn", "Y");

        setResult(RESULT_OK, i);

        finish();
    }
    /**
     * Turns a gallery or camera result into mPhotoPath, checks it is a JPEG, straightens it and
     * redraws the item behind a progress dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks keep the previous image and upload path.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Both sources share the rest of the handling; only the gallery needs its Uri turned
            // into a path, as the camera already wrote to mPhotoPath.
            case BizConst.reqCd.Link.REQCD_FILE_ALBUM:
            case BizConst.reqCd.Link.REQCD_FILE_CAMERA:
                try {
                    mPgDialog = new BizDialogProgress(this);
                    mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mPgDialog.setCancelable(false);
                    mPgDialog.setCanceledOnTouchOutside(true);
                    mPgDialog.show();

                    if (requestCode == BizConst.reqCd.Link.REQCD_FILE_ALBUM) {
                        Uri selectedUri = data.getData();
                        // File Uris carry the path itself; anything else is resolved through the
                        // content resolver below.
                        if (selectedUri.toString().startsWith("file")) {
                            // strip "file://"
                            mPhotoPath = data.getData().toString().substring(7);
                            mPhotoPath = URLDecoder.decode(mPhotoPath);
                            // The test is a case-insensitive substring match, so "photo.JPG" and
                            // "x.jpeg" pass and "a.png" is refused.
                            if (mPhotoPath.toUpperCase().indexOf(".JPG") == -1
                                    && mPhotoPath.toUpperCase().indexOf(".JPEG") == -1) {
                                mPgDialog.dismiss();
                                BizDlgAlert.Alert(this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                mPhotoPath = "";
                                mPhotoName = "";
                                return;
                            }
                        } else {
                            // The "_data" column of the first row gives the file path on the
                            // device.
                            Cursor cursor = getContentResolver().query(selectedUri, null, null, null, null);
                            String imgPath;
                            // Without a cursor the Uri's own path is used as the file path.
                            if (cursor == null) {
                                imgPath = selectedUri.getPath();
                            } else {
                                cursor.moveToFirst();
                                imgPath = cursor.getString(cursor.getColumnIndex("_data"));
                                cursor.close();
                            }
                            mPhotoPath = imgPath;
                            if (mPhotoPath.toUpperCase().indexOf(".JPG") == -1
                                    && mPhotoPath.toUpperCase().indexOf(".JPEG") == -1) {
                                mPgDialog.dismiss();
                                BizDlgAlert.Alert(this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                mPhotoPath = "";
                                mPhotoName = "";
                                return;
                            }
                            // The file name is everything after the last slash, e.g. "img_01.jpg"
                            // from "/sdcard/DCIM/img_01.jpg".
                            mPhotoName = mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1);
                        }

                    }

                    // straighten the picture according to its EXIF orientation
                    int orientation = new ExifInterface(mPhotoPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    // Only the 90, 180 and 270 tags are handled; any other value, including the
                    // default 0 for a missing tag, leaves the file untouched.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotateLocalImageFile(180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotateLocalImageFile(90);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotateLocalImageFile(270);
                    }

                    // The redraw is posted back to the UI thread, where setImageToItem must run to
                    // change views, and it dismisses the progress dialog when done.
                    new Thread() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setImageToItem();
                                            mPgDialog.dismiss();
                                        }
                                    }, 0L);
                                }
                            });
                        }
                    }.start();
                } catch (Exception e) {
                    // Any failure in reading or rotating still dismisses the dialog so the screen
                    // is not left blocked.
                    mPgDialog.dismiss();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Rotates mPhotoPath by the given degrees and writes the result over the same file, so the
     * later redraw and upload both see the upright picture.
     */
    private void rotateLocalImageFile(int degrees) {
        ComUtil.getBitmapFromFile(mPhotoPath);
        ComUtil.saveBitmaptoJpeg(ComUtil.getBitmapRotated(mPhotoPath, degrees), mPhotoPath);
    }

    /**
     * Writes a multipart/form-data POST straight to an HttpURLConnection: setUrl first, then any
     * parts in order, then start to close the body and read the JSON reply.
     */
    private class MultipartSender {

        private String mBoundary;
        private String mDelimiter;
        private String mEndDelimiter;

        private HttpURLConnection mConn;
        private DataOutputStream mOut;

        private String mUrl;
        private Context mContext;
        private JSONArray mItems;

        private LayoutInflater mInflater;

        /**
         * Every part starts with mDelimiter and the body ends with mEndDelimiter, which adds the
         * closing "--" after the boundary.
         */
        public MultipartSender(){
            mBoundary = "^******^";
            mDelimiter = "\r\n--"+mBoundary+"\r\n";
            mEndDelimiter = "\r\n--"+mBoundary+"--";
        }

        /**
         * Opening the output stream here starts the request, so properties must be set before it;
         * on IOException mOut stays null, which MultiPartThread checks.
         */
        public void setUrl(String url){
            try {
                mConn = (HttpURLConnection) new URL(url).openConnection();
                mConn.setDoInput(true);
                mConn.setDoOutput(true);
                mConn.setUseCaches(false);
                mConn.setRequestMethod("POST");

                mConn.setRequestProperty("Connection", "Keep-Alive");
                mConn.setRequestProperty("Content-Type","multipart/form-data;boundary="+ mBoundary);


                // Buffering collects the small header writes and file chunks before they reach the
                // socket; start flushes it.
                mOut = new DataOutputStream(new BufferedOutputStream(mConn.getOutputStream()));
            } catch (IOException e){
                e.printStackTrace();
            }
        }

        /**
         * Writes one text field: delimiter, header, blank line and the value.
         */
        private void setKeyAndValue(String key, String value){
            try {
                StringBuffer postDataBuilder = new StringBuffer();

                postDataBuilder.append(mDelimiter).append(setValue(key, value));
                mOut.writeBytes(postDataBuilder.toString());
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        /**
         * Writes one file part whose filename is the text after the last slash, then streams the
         * file bytes after the header's blank line.
         */
        private void setNameAndImage(String name, String filePath){
            try{
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                StringBuffer postDataBuilder = new StringBuffer();

                // setImage ends with one line break and this adds a second, giving the blank line
                // that separates part headers from the data.
                postDataBuilder.append(mDelimiter).append(setImage(name, fileName)).append("\r\n");
                mOut.writeBytes(postDataBuilder.toString());

                FileInputStream fileInputStream = new FileInputStream(filePath);

                // Read sizes come from available() capped at 1024; a 2500-byte file is sent as
                // 1024, 1024 and 452 bytes, and the loop stops when available() reaches 0.
                int maxBufferSize = 1024;
                int bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                // A zero-length file gives a zero-size buffer and a first read of 0, so no data
                // bytes are written.
                while (bytesRead > 0) {
                    mOut.write(buffer, 0, bytesRead);
                    bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                fileInputStream.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        /**
         * Closes the body, then returns the parsed reply on HTTP 200, or null for any other
         * status, read error or non-JSON reply.
         */
        private JSONObject start() {
            JSONObject resultJson = null;
            try {
                // The end delimiter must be the last bytes written; closing the stream finishes
                // the request before the response code is read.
                mOut.writeBytes(mEndDelimiter);
                mOut.flush();
                mOut.close();

                String resStr = null;
                // Asking for the response code sends the request and waits for the server.
                if (mConn.getResponseCode() == 200) {
                    InputStream is = mConn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] byteBuffer = new byte[1024];
                    byte[] byteData = null;
                    int nLength = 0;
                    while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                        baos.write(byteBuffer, 0, nLength);
                    }
                    byteData = baos.toByteArray();
                    // Bytes are decoded with the platform default charset.
                    resStr = new String(byteData);
                }

                if (resStr != null) {
                    resultJson = new JSONObject(resStr);
                }

                mConn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A null here makes MultiPartThread show the upload failure alert.
            return resultJson;
        }
        private void mulpartFormExam(){
        }
        /**
         * Form field header followed by the blank line and the value, e.g. name="prov_corp_id"
         * then the value on its own line.
         */
        private String setValue(String key, String value){
            return "Content-Disposition: form-data; name=\""+key+"\"\r\n\r\n"+value;
        }
        private String setFile(String key, String fileName){
            return "Content-Disposition: form-data; name=\"photo\"; filename=\""+fileName+"\"\r\n";
        }
        /**
         * File part header naming the field and file and declaring image/jpeg, ending with one
         * line break that setNameAndImage completes into a blank line.
         */
        private String setImage(String key, String fileName){
            return "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: image/jpeg\r\n";
        }
    }
    private void setDefaultValues() {
    }
    /**
     * The provider id is sent as the prov_corp_id form field ahead of the image parts.
     */
    private void uploadOnMultipart(String uploadUrl, String prov_corp_id) throws IOException {
        new ClipShop_31100_tab3.MultiPartThread().execute(uploadUrl, prov_corp_id);
    }
    /**
     * Uploads the held image paths in the background, then stores the reply and continues with the
     * save transaction.
     */
    private class MultiPartThread extends AsyncTask<String, Void, JSONObject> {

        /**
         * The dialog replaces mPgDialog and stays until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            mPgDialog = new BizDialogProgress(ClipShop_31100_tab3.this);
            mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPgDialog.setCanceledOnTouchOutside(false);
            mPgDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // A new sender is built per upload because its connection can only be written once.
            MultipartSender ms = new MultipartSender();

            ms.setUrl(params[0]);
            // A failed connection setup ends the task with null, which onPostExecute reports as an
            // upload failure.
            if (ms.mOut == null) {
                return null;
            }

            // The provider id part goes first, before any file part.
            ms.setKeyAndValue("prov_corp_id", params[1]);

            // Parts are named file1, file2 and so on by position; the server's URL_PATH numbers
            // are read in the same order.
            for(int ix = 0; ix < mArrShopImgPath.size(); ix++) {
                String imagePath = mArrShopImgPath.get(ix);
                String imagePath2 = new String(imagePath);
                File file = new File(imagePath);
                // images over 1 MB are re-encoded and shrunk before upload
                if(file.length() > (1024 * 1024)) {
                    // A 3 MB "/x/a.jpg" is re-encoded to "/x/a_clip.jpg" and that copy is resized
                    // and sent, leaving the original file unchanged.
                    imagePath2 = FilenameUtils.removeExtension(imagePath) + "_clip.jpg";
                    ComUtil.saveBitmaptoJpeg_2(ComUtil.getBitmapFromFile(imagePath), imagePath2);
                    ComUtil.saveBitmapResized(imagePath2, 1024*1024);
                }
                // Files up to 1024 * 1024 bytes are sent as they are.
                ms.setNameAndImage("file" + String.valueOf(ix+1), imagePath2);
            }

            // start finishes the body and blocks until the reply is read.
            return ms.start();
        }

        /**
         * Stores the reply first so convertShopInfoToUpdateForm can read the uploaded URLs when
         * SALT_CLIP_003 is built.
         */
        @Override
        protected void onPostExecute(JSONObject resultObj) {
            mJSONMultiResult = resultObj;
            mPgDialog.dismiss();
            // A null reply stops the chain here, so the shop record is not saved without its
            // uploaded image URLs.
            if (resultObj == null) {
                BizDlgAlert.Alert(ClipShop_31100_tab3.this, "이미지 업로드에 실패했습니다.");
                return;
            }
            msgTrSend("SALT_CLIP_003");
        }
    }
}
