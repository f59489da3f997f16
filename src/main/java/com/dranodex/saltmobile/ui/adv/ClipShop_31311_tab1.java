/*
 * Lets a shop user design a discount coupon, preview it, upload its image and register it with a
 * server. Taps on icon frames, discount buttons, date and time fields and notice rows all go
 * through onClick, which updates the preview views and the selection state kept on the activity.
 * Gallery or camera pictures come back through onActivityResult, are rotated from their EXIF
 * orientation when needed, and are appended as extra icon choices. Registering writes the preview
 * icon to a JPEG file and posts it as multipart form data on a background task. Only when that
 * upload yields a JSON reply does msgTrSend build the coupon request and hand it to ComTran;
 * msgTrRecv then confirms and returns to the coupon main screen.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.custom.SpinnerDatePickerDialog;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick handles every coupon control (addImageBtn
 * registers it on each added icon frame), and BizInterface so ComTran transaction callbacks arrive
 * here as well.
 */
public class ClipShop_31311_tab1 extends GateViewActivity
        implements View.OnClickListener, BizInterface {

    /**
     * Created in onCreate with this activity as its context; msgTrSend hands it the finished
     * request JSON.
     */
    private ComTran mComTran;

    private ListView mList;
    private View mChildView;

    /**
     * Holds whichever date picker was opened last, so the two date set listeners can dismiss it
     * after writing the chosen date.
     */
    private DatePickerDialog mDatePickerDialog;

    private TextView mTvStartDate;
    private TextView mTvEndDate;
    /**
     * The time fields may stay blank; msgTrSend then sends empty times and use_time_yn "N", and
     * the time listeners treat a blank partner field as no limit.
     */
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    /**
     * Chooses the icon setPreview shows at start: 0 discount, 1 point, 2 product; no code here
     * changes it later.
     */
    private int iCouponImgIdx = 0;
    /**
     * Index into sArrOffText of the discount shown when the screen opens, so the preview starts at
     * "10%".
     */
    private int iOffIdx = 1;
    /**
     * Discount labels indexed by the tag of btn_Off1 to btn_Off6; msgTrSend strips the percent
     * sign, so a preview of "20%" is sent as detl_type "20".
     */
    private String[] sArrOffText = new String[]{"5%", "10%", "20%", "30%", "40%", "50%"};
    /**
     * Five notice toggles indexed by the ll_Notice row tags; msgTrSend sends indexes 0 to 4 as
     * table_per1_yn, set_menu_yn, hday_yn, dupl_yn and lunch_yn with "Y" or "N".
     */
    private boolean[] bArrNotice = new boolean[]{false, false, false, false, false};

    private int mImageCount = 0;
    private File mExtraImageFile = null;
    /**
     * mPhotoPath is shared by the camera launch, the gallery result, rotateLocalImageFile and
     * addImageBtn; an empty path after a pick means the pick was rejected.
     */
    private String mPhotoName = "";
    private String mPhotoPath = "";

    /**
     * External storage folder, ending in a slash, where the preview icon is written before upload;
     * built once in onCreate.
     */
    private String mStrFilePath;
    /**
     * Replaced on each register tap by a list holding one path; MultiPartThread reads it on its
     * background thread.
     */
    private ArrayList<String> mArrCouponImgPath;
    /**
     * Shared by the upload task and onActivityResult; each assigns a new dialog here, so a later
     * dismiss acts on whichever dialog was created most recently.
     */
    private BizDialogProgress mPgDialog;

    /**
     * Set in onPostExecute before msgTrSend runs; null there tells msgTrSend the upload gave no
     * usable reply.
     */
    private JSONObject mJSONMultiResult = null;     //멀티 파트업로드시 결과 값

    private final int REQCD_TAKE_PIC = 2;
    /**
     * File name joined to mStrFilePath; every register tap overwrites the same file with the
     * current preview.
     */
    private final String CBR_FILENAME = "clipshop_couponimg.jpg";
    private TimePickerDialog mTimePickerDialog1;
    private TimePickerDialog mTimePickerDialog2;

    /**
     * Order matters: setDefaultValues fills the date fields that setPreview then copies into the
     * preview. Any exception is only printed, which can leave the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.clipshop_31311_tab1);
            mComTran = new ComTran(this);
            // mJSONParams and mMemoryPreference come from the parent activity; msgTrSend later
            // reads "shop_id" from this object.
            mJSONParams = mMemoryPreference.getJObjClipShopInfo();

            mStrFilePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + this.getPackageName() + "/files/";
            setDefaultValues();
            this.setPreview();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            Button btnOff1 = (Button) findViewById(R.id.btn_Off1);
            Button btnOff2 = (Button) findViewById(R.id.btn_Off2);
            Button btnOff3 = (Button) findViewById(R.id.btn_Off3);
            Button btnOff4 = (Button) findViewById(R.id.btn_Off4);
            Button btnOff5 = (Button) findViewById(R.id.btn_Off5);
            Button btnOff6 = (Button) findViewById(R.id.btn_Off6);

            switch (v.getId()) {
                case R.id.fl_Discount:
                case R.id.fl_Point:
                case R.id.fl_Product:
                case R.id.fl_CustomImg:
                    // Icon frames: every check mark in the icon row is hidden first, so after the
                    // tap exactly the tapped frame shows one. Each child of ll_CouponImgContent
                    // needs an iv_Check view for this loop to run through.
                    LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_CouponImgContent);
                    int iChildCnt = llContent.getChildCount();
                    for (int i = 0; i < iChildCnt; i++) {
                        View child = llContent.getChildAt(i);
                        ImageView iv = (ImageView) child.findViewById(R.id.iv_Check);
                        iv.setVisibility(View.INVISIBLE);
                    }
                    FrameLayout fl = (FrameLayout) v;
                    ImageView iv = (ImageView) fl.findViewById(R.id.iv_CouponIcon);
                    ImageView ivCheck = (ImageView) fl.findViewById(R.id.iv_Check);
                    ivCheck.setVisibility(View.VISIBLE);
                    ImageView ivPrevCoupon = (ImageView) findViewById(R.id.iv_PrevCouponIcon);
                    // Copies the tapped icon's bitmap into the preview; that preview bitmap is
                    // what btn_AddCoupon saves and uploads. The icon's drawable must be a
                    // BitmapDrawable for the cast to succeed.
                    ivPrevCoupon.setImageBitmap(((BitmapDrawable) iv.getDrawable()).getBitmap());
                    break;
                case R.id.btn_Off1:
                case R.id.btn_Off2:
                case R.id.btn_Off3:
                case R.id.btn_Off4:
                case R.id.btn_Off5:
                case R.id.btn_Off6:
                    // All six buttons go back to gray before the tapped one turns red, so only one
                    // discount ever looks selected.
                    btnOff1.setBackgroundResource(R.drawable.border_round_gray);
                    btnOff2.setBackgroundResource(R.drawable.border_round_gray);
                    btnOff3.setBackgroundResource(R.drawable.border_round_gray);
                    btnOff4.setBackgroundResource(R.drawable.border_round_gray);
                    btnOff5.setBackgroundResource(R.drawable.border_round_gray);
                    btnOff6.setBackgroundResource(R.drawable.border_round_gray);

                    final Button btn = (Button) v;
                    btn.setBackgroundResource(R.drawable.border_round_red);
                    // The button tag is the index into sArrOffText: tag "3" puts "30%" in the
                    // preview title. Only the preview text changes; iOffIdx stays as it was.
                    String sOffIdx = btn.getTag().toString();
                    TextView tvPrevTitle2 = (TextView) findViewById(R.id.tv_PrevTitle2);
                    tvPrevTitle2.setText(sArrOffText[Integer.parseInt(sOffIdx)]);
                    break;
                case R.id.tv_StartDate:
                    final TextView tvet_s = (TextView) v;
                    // Expects the shown date to give at least eight digits once getNoSign has run,
                    // read as year (0 to 4), month (4 to 6) and day (6 to 8). Month digits "03"
                    // give mMonth 3, passed to the picker as 2 because DatePickerDialog months
                    // start at zero.
                    mYear = Integer.parseInt(Convert.getNoSign(tvet_s.getText().toString()).substring(0, 4));
                    mMonth = Integer.parseInt(Convert.getNoSign(tvet_s.getText().toString()).substring(4, 6));
                    mDay = Integer.parseInt(Convert.getNoSign(tvet_s.getText().toString()).substring(6, 8));

                    // From API 24 (N) the SpinnerDatePickerDialog is used and older builds get the
                    // stock dialog; both report to mDateSetListener1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mDatePickerDialog = new SpinnerDatePickerDialog(ClipShop_31311_tab1.this, mDateSetListener1, mYear, mMonth - 1, mDay);
                    }
                    else
                    {
                        mDatePickerDialog = new DatePickerDialog(ClipShop_31311_tab1.this, mDateSetListener1, mYear, mMonth - 1, mDay);
                    }

                    // Hides the picker's calendar view so only the spinner fields remain.
                    mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
                    mDatePickerDialog.show();
                    break;
                // Same parsing as the start date, but the picker reports to mDateSetListener2,
                // which writes the end date fields.
                case R.id.tv_EndDate:
                    final TextView tvet_e = (TextView) v;
                    mYear = Integer.parseInt(Convert.getNoSign(tvet_e.getText().toString()).substring(0, 4));
                    mMonth = Integer.parseInt(Convert.getNoSign(tvet_e.getText().toString()).substring(4, 6));
                    mDay = Integer.parseInt(Convert.getNoSign(tvet_e.getText().toString()).substring(6, 8));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mDatePickerDialog = new SpinnerDatePickerDialog(ClipShop_31311_tab1.this, mDateSetListener2, mYear, mMonth - 1, mDay);
                    }
                    else
                    {
                        mDatePickerDialog = new DatePickerDialog(ClipShop_31311_tab1.this, mDateSetListener2, mYear, mMonth - 1, mDay);
                    }

                    mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
                    mDatePickerDialog.show();
                    break;
                case R.id.tv_StartTime:
                    // Defaults to the current time unless the field has text; "09:30" loses its
                    // colon to become "0930", giving hour 9 and minute 30. A non-blank field must
                    // hold at least four digits once the colon is gone.
                    Calendar cal1 = Calendar.getInstance();
                    int hour1 = cal1.get(Calendar.HOUR_OF_DAY);
                    int minute1 = cal1.get(Calendar.MINUTE);
                    String time1 = "";
                    time1 = mTvStartTime.getText().toString().replace(":", "");
                    if (!time1.equals("")) {
                        hour1 = Integer.parseInt(time1.substring(0, 2));
                        minute1 = Integer.parseInt(time1.substring(2, 4));
                    }
                    // The false argument asks for 12-hour display; mTimeSetListener1 checks the
                    // chosen time against the end time before accepting it.
                    mTimePickerDialog1 = new TimePickerDialog(ClipShop_31311_tab1.this, mTimeSetListener1, hour1, minute1, false);
                    mTimePickerDialog1.show();
                    break;
                case R.id.tv_EndTime:
                    // End time uses the same defaulting and parsing, and mTimeSetListener2 checks
                    // it against the start time.
                    Calendar cal2 = Calendar.getInstance();
                    int hour2 = cal2.get(Calendar.HOUR_OF_DAY);
                    int minute2 = cal2.get(Calendar.MINUTE);
                    String time2 = "";
                    time2 = mTvEndTime.getText().toString().replace(":", "");
                    if (!time2.equals("")) {
                        hour2 = Integer.parseInt(time2.substring(0, 2));
                        minute2 = Integer.parseInt(time2.substring(2, 4));
                    }
                    mTimePickerDialog2 = new TimePickerDialog(ClipShop_31311_tab1.this, mTimeSetListener2, hour2, minute2, false);
                    mTimePickerDialog2.show();
                    break;
                case R.id.btn_AddCouponImg:
                    takePhoto();
                    break;
                case R.id.ll_Notice1:
                case R.id.ll_Notice2:
                case R.id.ll_Notice3:
                case R.id.ll_Notice4:
                case R.id.ll_Notice5:
                    // Notice rows: the tag (0 to 4) picks the flag in bArrNotice, and the checkbox
                    // image and the flag flip together, so the image always matches what msgTrSend
                    // will send.
                    LinearLayout ll = (LinearLayout) v;
                    ImageView tvCheckBox = (ImageView) ll.findViewById(R.id.iv_CheckBox);
                    String sIdx = v.getTag().toString();
                    boolean isCheck = bArrNotice[Integer.parseInt(sIdx)];
                    if (isCheck) {
                        tvCheckBox.setBackgroundResource(R.drawable.checkbox_normal);
                    } else {
                        tvCheckBox.setBackgroundResource(R.drawable.checkbox_select);
                    }
                    bArrNotice[Integer.parseInt(sIdx)] = !isCheck;
                    break;
                case R.id.btn_AddCoupon:
                    String imgPath;
                    // Register: the preview bitmap is saved to the fixed cache file and then
                    // uploaded; nothing reaches ComTran until the upload result arrives in
                    // onPostExecute.
                    Bitmap bitmap = ((BitmapDrawable) ((ImageView) findViewById(R.id.iv_PrevCouponIcon)).getDrawable()).getBitmap();
                    imgPath = mStrFilePath + CBR_FILENAME;
                    ComUtil.saveBitmapToFileCache(bitmap, imgPath);

                    // A fresh list on each tap, so only the current preview image is uploaded.
                    mArrCouponImgPath = new ArrayList<>();
                    mArrCouponImgPath.add(imgPath);

                    String sUrl = com.dranodex.saltmobile.conf.biz.BizConf.IMG_UPLOAD_URL;
                    // The second argument becomes the "prov_corp_id" form field of the upload.
                    uploadOnMultipart(sUrl, "SALT_CLIP/COUPON");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Shared by onClick, which parses them from the field text with a month from 1, and by the
     * date listeners, which store the picker's zero-based month. Each date tap parses them again
     * before opening a picker.
     */
    private int mYear, mMonth, mDay;
    /**
     * yyyyMMdd string built by the most recent date set listener.
     */
    private String mSelectDate = "";

    /**
     * Both date fields start at today, from getAfterDate(0) passed through formatDelimiter; the
     * time fields keep the text the layout gives them.
     */
    private void setDefaultValues() throws Exception {
        mTvStartDate = (TextView) findViewById(R.id.tv_StartDate);
        mTvEndDate = (TextView) findViewById(R.id.tv_EndDate);

        String toDate = Convert.ComDate.getAfterDate(0);//오늘날짜

        mTvStartDate.setText(Convert.ComDate.formatDelimiter(toDate));
        mTvEndDate.setText(Convert.ComDate.formatDelimiter(toDate));

        mTvStartTime = (TextView) findViewById(R.id.tv_StartTime);
        mTvEndTime = (TextView) findViewById(R.id.tv_EndTime);
    }

    /**
     * Fills the preview once at startup and installs a watcher so the first title line follows
     * et_Title afterwards; the discount and date previews are later updated by onClick and the
     * date listeners.
     */
    private void setPreview() {
        ImageView iv = (ImageView) findViewById(R.id.iv_PrevCouponIcon);
        // With iCouponImgIdx at 0 this shows the discount icon; a value outside 0 to 2 would leave
        // the layout's own image.
        switch (iCouponImgIdx) {
            case 0:
                iv.setImageResource(R.drawable.clip_discount);
                break;
            case 1:
                iv.setImageResource(R.drawable.clip_point);
                break;
            case 2:
                iv.setImageResource(R.drawable.clip_product);
                break;
        }
        final TextView tvPrevTitle1 = (TextView) findViewById(R.id.tv_PrevTitle1);
        final EditText et = (EditText) findViewById(R.id.et_Title);

        // Only onTextChanged does work, copying the whole current text into the preview on each
        // edit.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvPrevTitle1.setText(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Needed because the watcher fires only on later edits, not for text already in the field.
        tvPrevTitle1.setText(et.getText().toString());

        TextView tvPrevTitle2 = (TextView) findViewById(R.id.tv_PrevTitle2);
        tvPrevTitle2.setText(sArrOffText[iOffIdx]);
        TextView tvPrevStartDate = (TextView) findViewById(R.id.tv_PrevStartDate);
        String prevStartDate = mTvStartDate.getText().toString();
        tvPrevStartDate.setText(prevStartDate);
        TextView tvPrevEndDate = (TextView) findViewById(R.id.tv_PrevEndDate);
        String prevEndDate = mTvEndDate.getText().toString();
        tvPrevEndDate.setText(prevEndDate);
        String startDate = mTvStartDate.getText().toString();
        TextView tvPrevStartTime = (TextView) findViewById(R.id.tv_PrevStartDate);
        tvPrevStartDate.setText(prevStartDate);
    }

    /**
     * Offers gallery or camera in a list dialog; either choice returns through onActivityResult
     * with REQCD_FILE_ALBUM or REQCD_FILE_CAMERA.
     */
    private void takePhoto() {
        final CharSequence[] items = {"갤러리에서 선택", "카메라"};

        AlertDialog.Builder ab = new AlertDialog.Builder(
                this);
        ab.setTitle("이미지 첨부");
        ab.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it_return;

                switch (which) {
                    case 0:
                        try {
                            // Image pick request; onActivityResult turns the returned URI into a
                            // file path.
                            it_return = new Intent(Intent.ACTION_PICK);
                            it_return.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
                            startActivityForResult(it_return, BizConst.reqCd.Link.REQCD_FILE_ALBUM);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        break;
                    case 1:
                        try {

                            // The camera branch needs external storage; without it an alert is
                            // shown and no camera is launched.
                            if (!SdCard.exist()) {
                                BizDlgAlert.Alert(ClipShop_31311_tab1.this, "SD카드 장착유무를 확인해주세요");
                                return;
                            }

                            final String FILE_PATH = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera/";
                            final SimpleDateFormat fileDate =
                                    new SimpleDateFormat("yyyyMMddHHmmss");
                            // Name built from the current time to the second in yyyyMMddHHmmss
                            // form plus ".jpg", placed in the DCIM Camera folder.
                            mPhotoName = fileDate.format(Calendar.getInstance().getTime()) + ".jpg";
                            mPhotoPath = FILE_PATH + mPhotoName;

                            // Counts the images MediaStore knows about before the capture, storing
                            // the count in mImageCount; the cursor is closed at once.
                            Uri mImageCaptureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            final Cursor imagecursor = getContentResolver().query(mImageCaptureUri, null,
                                    null, null,
                                    MediaStore.Images.ImageColumns.DATE_TAKEN);

                            if (imagecursor != null) {
                                mImageCount = imagecursor.getCount();
                                imagecursor.close();
                            }

                            // mExtraImageFile and mPhotoPath name the same file; onActivityResult
                            // reads mPhotoPath to find the captured picture.
                            mExtraImageFile = new File(mPhotoPath);


                            it_return = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            it_return.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT asks the camera app to write the full image to that
                            // file rather than return only a small thumbnail.
                            it_return.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mExtraImageFile));
                            startActivityForResult(it_return, BizConst.reqCd.Link.REQCD_FILE_CAMERA);

                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        break;
                }
            }
        });
        ab.create().show();
    }

    /**
     * Starts the background upload and returns at once; the outcome comes back through
     * onPostExecute.
     */
    private void uploadOnMultipart(String url, String provCorpId) throws IOException {
        MultiPartThread mt = new MultiPartThread();
        mt.execute(url, provCorpId);
    }

    /**
     * Takes two parameters, the upload URL and the prov_corp_id value. A progress dialog is shown
     * before the network work, and the result goes to msgTrSend afterwards on the UI thread.
     */
    private class MultiPartThread extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            // A touch outside the dialog cannot close it while the upload runs.
            mPgDialog = new BizDialogProgress(ClipShop_31311_tab1.this);
            mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPgDialog.setCanceledOnTouchOutside(false);

            mPgDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... param) {
            // setUrl opens the connection and its output stream; if that fails mOut stays null and
            // the task returns null, which msgTrSend reports as an upload failure.
            MultipartSender multi = new MultipartSender();
            multi.setUrl(param[0]);
            if (multi.mOut == null) {
                return null;
            }
            // Parts must be written in this order: the text field, then each file part, then
            // start() writes the closing boundary. Each part begins with mDelimiter.
            multi.setKeyAndValue("prov_corp_id", param[1]);
            for (int i = 0; i < mArrCouponImgPath.size(); i++) {
                String imgPath = mArrCouponImgPath.get(i);
                String imagePath = new String(imgPath);
                File mSourceFile = new File(imgPath);
                // Files over 1 MiB (1,048,576 bytes) are re-encoded to a sibling file and shrunk
                // with saveBitmapResized given 1024 * 1024; "/x/clipshop_couponimg.jpg" becomes
                // "/x/clipshop_couponimg_clip.jpg" and that copy is sent instead, leaving the
                // source file as it was.
                if (mSourceFile.length() > 1024 * 1024) {  //업로드 사이즈가 1MB 이상 넘어설 시 이미지 resize
                    String fileName = FilenameUtils.removeExtension(imgPath) + "_clip.jpg";
                    Bitmap bm = ComUtil.getBitmapFromFile(imgPath);
                    ComUtil.saveBitmaptoJpeg_2(bm, fileName);
                    ComUtil.saveBitmapResized(fileName, 1024 * 1024);
                    imagePath = fileName;
                }
                // Form field names count from 1, so the first image is sent as "file1".
                multi.setNameAndImage("file" + (i + 1), imagePath);
            }
            JSONObject jsonResponse = multi.start();
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The result, which may be null, is stored before msgTrSend runs because msgTrSend
            // reads it from this field.
            mJSONMultiResult = result;
            mPgDialog.dismiss();
            msgTrSend("SALT_CLIP_008");
        }
    }

    /*
     * Helper class for Multipart/form-data transmission
     */
    private class MultipartSender {

        private String mUrl;
        /**
         * One connection per sender; start() disconnects it, so a sender serves a single request.
         */
        private HttpURLConnection mConn;
        private DataOutputStream mOut;
        private Context mContext;
        private JSONArray mItems;
        private LayoutInflater mInflater;

        /**
         * The boundary declared in the Content-Type header; each part starts with CRLF, "--", the
         * boundary and CRLF, and the body ends with "--", the boundary and "--".
         */
        private String mBoundary = "^******^";
        private String mDelimiter = "\r\n--" + mBoundary + "\r\n";
        private String mEndDelimiter = "\r\n--" + mBoundary + "--";

        public MultipartSender() {
        }

        /**
         * Must be called first. It opens a POST connection, declares multipart content with
         * mBoundary and takes the output stream, which makes HttpURLConnection connect. An
         * IOException is printed and mOut stays null.
         */
        public void setUrl(String url) {
            try {
                mConn = (HttpURLConnection) new URL(url).openConnection();
                mConn.setDoInput(true);
                mConn.setDoOutput(true);
                mConn.setUseCaches(false);
                mConn.setRequestMethod("POST");
                mConn.setRequestProperty("Connection", "Keep-Alive");
                mConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + mBoundary);
                // The buffer collects the many small writes; DataOutputStream supplies writeBytes.
                mOut = new DataOutputStream(new BufferedOutputStream(mConn.getOutputStream()));
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        /**
         * Writes a delimiter, the name header, a blank line and the value. writeBytes keeps only
         * the low byte of each char, so keys and values need to be ASCII to arrive intact.
         */
        private void setKeyAndValue(String key, String value) {
            try {
                StringBuffer sb = new StringBuffer();
                sb.append(mDelimiter).append(setValue(key, value));
                mOut.writeBytes(sb.toString());
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        /**
         * Writes the part header with the file's base name, so "/x/abc.jpg" gives filename
         * "abc.jpg", then the file's raw bytes.
         */
        private void setNameAndImage(String key, String sValue) {
            try {
                String exstName = sValue.substring(sValue.lastIndexOf("/") + 1);
                StringBuffer sb = new StringBuffer();
                sb.append(mDelimiter);
                sb.append(setImage(key, exstName));
                // This CRLF, after the one that ends setImage's header lines, makes the blank line
                // that separates the headers from the file bytes.
                sb.append("\r\n");
                mOut.writeBytes(sb.toString());

                FileInputStream fis = new FileInputStream(sValue);
                try {
                    // Copies in chunks of at most 1024 bytes, each sized by available(); the loop
                    // ends when a read returns 0 or less, and the stream is closed in finally
                    // whether or not copying succeeds.
                    int bufferAvailable = fis.available();
                    int maxBufferSize = 1024;
                    int bufferSize = Math.min(bufferAvailable, maxBufferSize);
                    byte[] buffer = new byte[bufferSize];

                    int read = fis.read(buffer, 0, bufferSize);

                    while (read > 0) {
                        mOut.write(buffer, 0, read);
                        bufferAvailable = fis.available();
                        bufferSize = Math.min(bufferAvailable, maxBufferSize);

                        read = fis.read(buffer, 0, bufferSize);
                    }
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        /**
         * Must be called last: writes the closing boundary, closes the request stream, and reads
         * the whole body only on HTTP 200, parsing it as JSON. A non-200 code, an IOException or
         * unparsable JSON all give null, and the connection is disconnected in every case.
         */
        private JSONObject start() {
            JSONObject jsonResponse = null;
            try {
                mOut.writeBytes(mEndDelimiter);
                mOut.flush();
                mOut.close();
                String response = null;
                if (mConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = mConn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        byte[] byteBuffer = new byte[1024];
                        int i;
                        while ((i = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                            baos.write(byteBuffer, 0, i);
                        }
                    } finally {
                        is.close();
                    }
                    byte[] byteData = baos.toByteArray();
                    // Bytes are decoded with the platform default charset.
                    response = new String(byteData);
                }
                if (response != null) {
                    jsonResponse = new JSONObject(response);
                }

            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                mConn.disconnect();
            }
            return jsonResponse;
        }

        /**
         * A text part: disposition header, blank line, then the value with no trailing CRLF, since
         * the next delimiter starts with one.
         */
        private String setValue(String key, String value) {
            return "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value;
        }

        private String setFile(String key, String fileName) {
            return "Content-Disposition: form-data; name=\"photo\";"
                    + " filename=\"" + fileName + "\"\r\n";
        }

        /**
         * Header lines for a file part labeled image/jpeg; the caller adds the CRLF that ends the
         * header block.
         */
        private String setImage(String key, String fileName) {
            return "Content-Disposition: form-data; name=\"" + key
                    + "\"; filename=\"" + fileName + "\"\r\n" + "Content-Type: image/jpeg\r\n";
        }
    }

    @Override
    public void msgTrError(String sAction, Object jobj) throws Exception {
        // 에러코드 팝업 안띄움
    }

    /**
     * Both error callbacks are empty, so a failed registration gives no message from this activity
     * and the user stays on this screen.
     */
    @Override
    public void msgTrNotFound(String sAction, Object jobj) {
    }

    /**
     * Acts only on SALT_CLIP_008; any other action returns true without doing anything. It returns
     * false when the upload result is null or when building the request throws, for example when
     * USER_ID or shop_id is missing.
     */
    @Override
    public Boolean msgTrSend(String sAction) {
        try {
            if ("SALT_CLIP_008".equals(sAction)) {
                if (mJSONMultiResult == null) {
                    BizDlgAlert.Alert(this, "이미지 업로드에 실패했습니다.");
                    return false;
                }

                // getSaltUserInfo must return JSON text with a USER_ID key; getString throws
                // JSONException if it is absent, which leads to the false return.
                JSONObject jObjUserInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
                String sUserId = jObjUserInfo.getString("USER_ID");

                String sShopId = mJSONParams.getString("shop_id");
                TextView tvPrevTitle1 = (TextView) findViewById(R.id.tv_PrevTitle1);
                TextView tvPrevTitle2 = (TextView) findViewById(R.id.tv_PrevTitle2);
                TextView tvPrevTitle3 = (TextView) findViewById(R.id.tv_PrevTitle3);
                EditText etAddInfo = (EditText) findViewById(R.id.et_add_info);

                // The discount preview minus its percent sign: "30%" becomes "30".
                String sDetl_type = tvPrevTitle2.getText().toString().replace("%", "");
                // The coupon name joins the three preview lines; a title of "Lunch" and a discount
                // of "10%" give "Lunch10%" followed by whatever tv_PrevTitle3 shows.
                String sCpn_Name = tvPrevTitle1.getText().toString()
                        + tvPrevTitle2.getText().toString()
                        + tvPrevTitle3.getText().toString();


                // Turns the shown dates back into undelimited form; the same pair is sent as both
                // display dates and expiry dates.
                String sDispSDate = Convert.ComDate.formatNoneDelimiter(mTvStartDate.getText().toString());
                String sDispEDate = Convert.ComDate.formatNoneDelimiter(mTvEndDate.getText().toString());

                String sUseTime = "N";
                String sUseTimeStype = "";
                // "09:30" becomes "0930"; a blank field stays blank and leaves the start type
                // empty.
                String sUseSTime = mTvStartTime.getText().toString().replace(":", "");

                if (!sUseSTime.equals("")) {
                    // The start type is the first two characters of what convertTimeHHMM returns
                    // for mode 1.
                    String type = Convert.ComDate.strTime.convertTimeHHMM(sUseSTime, 1);
                    sUseTimeStype = type.substring(0, 2);
                }

                String sUseTimeEtype = "";
                String sUseETime = mTvEndTime.getText().toString().replace(":", "");

                if (!sUseETime.equals("")) {
                    String type = Convert.ComDate.strTime.convertTimeHHMM(sUseETime, 1);
                    sUseTimeEtype = type.substring(0, 2);
                    sUseETime = sUseETime.replace(":", "");
                }

                // a time range is used only when both start and end are set
                if (!sUseSTime.equals("") && !sUseETime.equals("")) {
                    sUseTime = "Y";
                }

                String sImgUrl = "";
                // The image URL is read only when the upload reply has URL_PATH1; otherwise an
                // empty string is sent.
                if (mJSONMultiResult.has("URL_PATH1")) {
                    sImgUrl = mJSONMultiResult.getString("URL_PATH1");  //이미지 url path
                }

                JSONObject jObjREQ_JSON = new JSONObject();
                // cpn_type, conditions, svc_prod and disp_yn are fixed here; everything else comes
                // from the screen.
                jObjREQ_JSON.put("cpn_type", "DC");
                jObjREQ_JSON.put("conditions", "할인");
                jObjREQ_JSON.put("detl_type", sDetl_type);
                jObjREQ_JSON.put("svc_prod", "");
                jObjREQ_JSON.put("cpn_name", sCpn_Name);

                String sTNCValue1 = bArrNotice[0] ? "Y" : "N";
                String sTNCValue2 = bArrNotice[1] ? "Y" : "N";
                String sTNCValue3 = bArrNotice[2] ? "Y" : "N";
                String sTNCValue4 = bArrNotice[3] ? "Y" : "N";
                String sTNCValue5 = bArrNotice[4] ? "Y" : "N";

                jObjREQ_JSON.put("table_per1_yn", sTNCValue1);
                jObjREQ_JSON.put("set_menu_yn", sTNCValue2);
                jObjREQ_JSON.put("hday_yn", sTNCValue3);
                jObjREQ_JSON.put("dupl_yn", sTNCValue4);
                jObjREQ_JSON.put("lunch_yn", sTNCValue5);
                jObjREQ_JSON.put("add_info", etAddInfo.getText().toString());
                jObjREQ_JSON.put("disp_sdate", sDispSDate);
                jObjREQ_JSON.put("disp_edate", sDispEDate);
                jObjREQ_JSON.put("expr_sdate", sDispSDate);
                jObjREQ_JSON.put("expr_edate", sDispEDate);
                jObjREQ_JSON.put("use_time_yn", sUseTime);
                jObjREQ_JSON.put("use_time_stype", sUseTimeStype);
                jObjREQ_JSON.put("use_stime", sUseSTime);
                jObjREQ_JSON.put("use_time_etype", sUseTimeEtype);
                jObjREQ_JSON.put("use_etime", sUseETime);
                jObjREQ_JSON.put("disp_yn", "Y");

                jObjREQ_JSON.put("img_url", sImgUrl);

                // The envelope nests the coupon fields under REQ_JSON as a JSON object and adds
                // the user and shop identifiers.
                JSONObject jObjParam = new JSONObject();
                jObjParam.put("USER_ID", sUserId);
                jObjParam.put("SHOP_ID", sShopId);
                jObjParam.put("REQ_JSON", jObjREQ_JSON);

                // The reply to this action is handled in msgTrRecv under the same action code.
                mComTran.msgTrSend(sAction, jObjParam.toString());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        return true;
    }

    /**
     * On the SALT_CLIP_008 reply a confirmation dialog appears unless the activity is finishing;
     * its button closes the dialog and goes back to the coupon main screen.
     */
    @Override
    public void msgTrRecv(String action, Object obj) {
        try {
            if ("SALT_CLIP_008".equals(action)) {
                if (!isFinishing()) {
                    BizDialogComm dlg = new BizDialogComm(this);
                    dlg.setTitle("확인")
                            .setMessage("쿠폰이 등록되었습니다.")
                            .setNeutralText("확인")
                            .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm dlg) {
                                    dlg.dismiss();
                                    returnServiceMain();
                                }
                            })
                            .show();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing ClipShop_31000 in the task, finishing the
     * activities above it, this one included, and passes coupon_modify_yn "Y" with the intent.
     */
    private void returnServiceMain() {
        Intent it = new Intent(this, ClipShop_31000.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.putExtra("coupon_modify_yn", "Y");
        startActivity(it);
    }

    /**
     * Appends an icon frame built from mPhotoPath to the icon row. The frame carries the
     * fl_CustomImg id and this activity as its listener, so onClick treats it like the built-in
     * icons and a tap makes it the preview.
     */
    private void addImageBtn() {
        try {
            LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_CouponImgContent);
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout l = (LinearLayout) inflater.inflate(R.layout.clipshop_31311_item_coupon_img, null);
            FrameLayout fl = (FrameLayout) l.findViewById(R.id.fl_CustomImg);
            ImageView ivImage = (ImageView) l.findViewById(R.id.iv_CouponIcon);
            Bitmap bm;
            bm = ComUtil.getBitmapFitToScreen(this, mPhotoPath);
            ivImage.setImageBitmap(bm);
            fl.setOnClickListener(this);
            llContent.addView(l);

            // Scrolling waits 500 ms so the new item has been laid out; the row then scrolls to
            // its right end, where the item was added.
            android.os.Handler h = new android.os.Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.sv_MenuList);
                    scroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 500);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Handles both gallery and camera results; a cancelled or failed result returns before the
     * progress dialog is created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        final String imgPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera/" + "clipshop_couponimg.jpg";

        mPgDialog = new BizDialogProgress(this);
        mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPgDialog.setCancelable(false);
        mPgDialog.setCanceledOnTouchOutside(true);
        mPgDialog.show();

        try {

            // a non-jpg pick clears the path and skips the orientation check
            pickResult:
            if (requestCode == BizConst.reqCd.Link.REQCD_FILE_ALBUM) {
                Uri contentUri = data.getData();
                if (contentUri.toString().startsWith("file")) {
                    mPhotoPath = data.getData().toString().substring(7);
                    mPhotoPath = URLDecoder.decode(mPhotoPath);

                    // The extension check is a case-insensitive search anywhere in the path, so
                    // ".JPG" or ".jpeg" in any position passes.
                    if (mPhotoPath.toUpperCase().indexOf(".JPG") == -1 && mPhotoPath.toUpperCase().indexOf(".JPEG") == -1) {
                        BizDlgAlert.Alert(this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                        mPhotoPath = "";
                        mPhotoName = "";
                        break pickResult;
                    }
                } else {
                    // Other URIs are resolved through the DATA column of the content resolver; a
                    // null cursor falls back to the URI's own path.
                    Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                    String document_id;
                    if (cursor == null) {
                        document_id = contentUri.getPath();
                    } else {
                        cursor.moveToFirst();
                        document_id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        cursor.close();
                    }
                    mPhotoPath = document_id;
                    if (mPhotoPath.toUpperCase().indexOf(".JPG") == -1 && mPhotoPath.toUpperCase().indexOf(".JPEG") == -1) {
                        BizDlgAlert.Alert(this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                        mPhotoPath = "";
                        mPhotoName = "";
                        break pickResult;
                    }
                    mPhotoName = mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1);
                }

                // Gallery images are rotated in place on the UI thread according to EXIF,
                // overwriting the picked file; any other orientation value leaves the file
                // unchanged.
                ExifInterface exif = new ExifInterface(mPhotoPath);
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                switch (exifOrientation) {

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotateLocalImageFile(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotateLocalImageFile(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotateLocalImageFile(270);
                        break;
                }
            }

            if ("".equals(mPhotoPath)) {
                mPgDialog.dismiss();
                return;
            }

            // Only camera results read EXIF here; gallery results keep orientation 0, so the
            // thread below does not rotate them again.
            int orientation = 0;
            if (requestCode == BizConst.reqCd.Link.REQCD_FILE_CAMERA) {
                orientation = new ExifInterface(mPhotoPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            }
            // Maps the EXIF code to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180, ROTATE_270
            // gives 270, and any other value gives 0, meaning no rotation.
            final int cameraAngle = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;

            // Rotation runs off the UI thread; then the UI thread waits 500 ms before adding the
            // icon and dismissing the progress dialog.
            Thread th = new Thread() {
                @Override
                public void run() {

                    if (cameraAngle != 0) rotateLocalImageFile(cameraAngle);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            android.os.Handler h = new android.os.Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addImageBtn();
                                    mPgDialog.dismiss();
                                }
                            }, 500);
                        }
                    });
                }
            };

            th.start();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Overwrites the file at mPhotoPath with a JPEG of the picture turned by iAngle degrees; every
     * caller passes 90, 180 or 270.
     */
    private void rotateLocalImageFile(int iAngle) {
        Bitmap bm = ComUtil.getBitmapFromFile(mPhotoPath);
        bm = ComUtil.getBitmapRotated(mPhotoPath, iAngle);
        ComUtil.saveBitmaptoJpeg(bm, mPhotoPath);
    }

    /**
     * The picker's month is zero-based, so one is added and month and day are padded to two
     * digits: monthOfYear 2 and dayOfMonth 5 give "0305" after the year. Both the start field and
     * its preview get the delimited form.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                mSelectDate = mYear + Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0") + Convert.pubCharL(String.valueOf(mDay), 2, "0");
                TextView tvPrevStartDate = (TextView) findViewById(R.id.tv_PrevStartDate);
                TextView tvStartDate = (TextView) findViewById(R.id.tv_StartDate);
                tvPrevStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
                tvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
                mDatePickerDialog.dismiss();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    /**
     * Same conversion as the start listener, writing the end field and its preview.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                mSelectDate = mYear + Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0") + Convert.pubCharL(String.valueOf(mDay), 2, "0");
                TextView tvPrevEndDate = (TextView) findViewById(R.id.tv_PrevEndDate);
                TextView tvEndDate = (TextView) findViewById(R.id.tv_EndDate);
                tvPrevEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
                tvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
                mDatePickerDialog.dismiss();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    /**
     * Times are compared as HHMM integers, so 9:05 is 905; a blank end time counts as 9999, which
     * accepts any start. A rejected time leaves the field unchanged.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener1 = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            int selectTime = hourOfDay * 100 + minute;
            try {
                int endTime;

                endTime = !mTvEndTime.getText().toString().replace(":", "").equals("") ? Integer.parseInt(mTvEndTime.getText().toString().replace(":", "")) : 9999;


                // Only a strictly later start is refused, so a start equal to the end is accepted.
                if (selectTime > endTime) {
                    BizDlgAlert.Alert(ClipShop_31311_tab1.this, "알림", "시작시간을 종료시간 이전으로 선택해 주세요.");
                    return;
                }
                // Builds text such as "9:5:00" and reformats it through SimpleDateFormat so the
                // field shows two-digit "09:05".
                String time = hourOfDay + ":" + minute + ":00";
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                Date date = sdf.parse(time);
                SimpleDateFormat disp = new SimpleDateFormat("HH:mm");
                String dispTime = disp.format(date);

                TextView tvStartTime = (TextView) findViewById(R.id.tv_StartTime);
                tvStartTime.setText(dispTime);

            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    /**
     * A blank start time counts as 0, so any end is accepted; an end before the start is refused,
     * and an equal one is accepted.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            int selectTime = hourOfDay * 100 + minute;
            try {
                int startTime;
                startTime = !mTvStartTime.getText().toString().replace(":", "").equals("") ? Integer.parseInt(mTvStartTime.getText().toString().replace(":", "")) : 0;

                if (startTime > selectTime) {
                    BizDlgAlert.Alert(ClipShop_31311_tab1.this, "알림", "종료시간을 시작시간 이후로 선택해 주세요.");
                    return;
                }
                String time = hourOfDay + ":" + minute + ":00";
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                Date date = sdf.parse(time);
                SimpleDateFormat disp = new SimpleDateFormat("HH:mm");
                String dispTime = disp.format(date);
                TextView tvEndTime = (TextView) findViewById(R.id.tv_EndTime);
                tvEndTime.setText(dispTime);

            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

}
