/*
 * Builds a coupon from this screen's form and registers it in two steps: an image upload, then a
 * registration request. The form has date and time pickers, five notice checkboxes, a title and an
 * amount, and a strip of coupon image tiles that can grow with gallery or camera photos; every
 * input is mirrored into a live preview. Adding the coupon saves the preview bitmap as a JPEG and
 * uploads it as a multipart POST in MultiPartThread through MultipartSender. onPostExecute then
 * stores the server JSON in mJSONMultiResult and calls msgTrSend, which reads the preview views
 * and sends the registration through ComTran. mPhotoPath is shared by takePhoto, onActivityResult,
 * rotateLocalImageFile and addImageBtn, and mPgDialog is reused by both image handling and upload.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.EndedCursorEditText;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipShop_31311_tab3 extends GateViewActivity implements View.OnClickListener, BizInterface{

	/**
	 * Created with this activity, which implements BizInterface, so the msgTr* methods below are
	 * the transaction callbacks.
	 */
	private ComTran mComTran;
	
	private TextView mTvStartDate, mTvEndDate;	
	private TextView mTvStartTime, mTvEndTime;

	private EndedCursorEditText mEt_OffAmt;
	
	/**
	 * Read only by setPreview; it stays 0 here, so the preview starts with the clip_discount icon.
	 */
	private int iCouponImgIdx = 0;
	private int iOffIdx = 1;
	/**
	 * One flag per notice row, indexed by the row's tag parsed as an int, so the tags must be "0"
	 * to "4". In order they become table_per1_yn, set_menu_yn, hday_yn, dupl_yn and lunch_yn in
	 * msgTrSend.
	 */
	private boolean[] bArrNotice = {false,false,false,false,false};
	private TimePickerDialog mTimePickerDialog1,mTimePickerDialog2;
	/**
	 * App-specific external files directory, ending with a slash; the add-coupon click saves the
	 * preview bitmap here before upload.
	 */
	private String mStrFilePath;
	/**
	 * Replaced by a one-element list on every add-coupon click and read by
	 * MultiPartThread.doInBackground on its worker thread.
	 */
	private ArrayList<String> mArrCouponImgPath;
	/**
	 * mMonth is 1-based after onClick parses the field text but 0-based after a picker callback;
	 * each use adds or subtracts one accordingly.
	 */
	private int mYear, mMonth, mDay;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Set to the number of MediaStore images just before the camera is launched.
     */
    private int mImageCount = 0;
    private BizDialogProgress mPgDialog;
    /**
     * Target file handed to the camera app as EXTRA_OUTPUT; its path equals mPhotoPath.
     */
    private File mExtraImageFile = null;
    private String mPhotoName = "";
    /**
     * Local JPEG chosen from the gallery or written by the camera; an empty value tells
     * onActivityResult to stop without adding a tile.
     */
    private String mPhotoPath = "";
    /**
     * Upload response, or null when the connection, a non-200 status or JSON parsing failed;
     * msgTrSend treats null as an upload failure.
     */
    private JSONObject mJSONMultiResult = null;
    private final int REQCD_TAKE_PIC = 2;
    private final String CBR_FILENAME = "clipshop_couponimg.jpg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before setDefaultValues finds views, and
        // setPreview copies the date text that setDefaultValues has just written. Any exception is
        // only printed, so the screen can stay half initialised.
        super.onCreate(savedInstanceState);
        try {
    		setContentView(R.layout.clipshop_31311_tab3);
        	mComTran = new ComTran(this);
        	// Shop info kept by the base class's preference store; msgTrSend later reads "shop_id"
        	// from it.
        	mJSONParams = mMemoryPreference.getJObjClipShopInfo();
        	mStrFilePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" +getPackageName()+"/files/";
        	
        	setDefaultValues();
        	setPreview();
        	
        } catch (Exception e) {
        	e.printStackTrace();
    	}
    }

    @Override
    protected void onResume() {
    	super.onResume();
	}

	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return here, before the progress dialog is created.
        if( resultCode != RESULT_OK) return;
        
        String temp_file = Environment.getExternalStorageDirectory()+"/DCIM/Camera/"+ CBR_FILENAME;
        
    	String uri_path = "";

    	// The dialog is dismissed either at the empty-path check or after the delayed addImageBtn
    	// call.
    	mPgDialog = new BizDialogProgress(ClipShop_31311_tab3.this);
        mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPgDialog.setCancelable(false);
        mPgDialog.setCanceledOnTouchOutside(true);
        mPgDialog.show();
    	
    	try {
    		// The labelled block lets a rejected file break out past the path assignment and
    		// rotation. The empty mPhotoPath then ends processing at the check after the block.
    		if(requestCode == BizConst.reqCd.Link.REQCD_FILE_ALBUM) { //갤러리에서 가져오는 경우
				pick: {
           		Uri uri = data.getData();

				String scheme = uri.toString();
				if(scheme.startsWith("file")) {
				uri_path = data.getData().toString().substring(7);
				uri_path = URLDecoder.decode(uri_path);


					// A substring test on the upper-cased path, so ".jpg" or ".jpeg" anywhere in
					// the path passes, in any letter case.
					if (uri_path.toUpperCase().indexOf(".JPG")==-1 && uri_path.toUpperCase().indexOf(".JPEG")==-1){
						BizDlgAlert.Alert(ClipShop_31311_tab3.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
						mPhotoPath = "";
						mPhotoName = "";
						break pick;
					}
				}
				else {
					// Content URIs are resolved to a file path through the MediaStore DATA column
					// of the first row. When the query returns no cursor, the URI's own path is
					// used.
					Cursor c = getContentResolver().query(uri, null, null, null, null);
					
					if ( c == null ) { 
						uri_path = uri.getPath(); 
					} else { 
						try {
							c.moveToFirst(); 
							uri_path = c.getString(c.getColumnIndex( MediaStore.Images.Media.DATA )); 
						} finally {
							c.close();
						}
					}

					if (uri_path.toUpperCase().indexOf(".JPG")==-1 && uri_path.toUpperCase().indexOf(".JPEG")==-1){
						BizDlgAlert.Alert(ClipShop_31311_tab3.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
						mPhotoPath = "";
						mPhotoName = "";
						break pick;
					}
           			// The name is whatever follows the last slash, so "/a/b/c.jpg" gives "c.jpg".
           			int idx = uri_path.lastIndexOf("/");
        			mPhotoName = uri_path.substring(idx + 1);
				}

    			mPhotoPath = uri_path;

	        	// ExifInterface.ORIENTATION_ROTATE_90 and ORIENTATION_ROTATE_180 are the EXIF
	        	// values 6 and 3, so the switch keeps them. The checks below then turn 6, 3 and
	        	// ROTATE_270 into 90, 180 and 270 degree rotations; normal or undefined leaves the
	        	// file as it is.
	        	ExifInterface cameraInfo = new ExifInterface(mPhotoPath);
	        	int nOrientation = cameraInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	    		switch (nOrientation) {
		    		case ExifInterface.ORIENTATION_ROTATE_90 : nOrientation = 6; break;
		    		case ExifInterface.ORIENTATION_ROTATE_180 : nOrientation = 3; break;
	    		}
        	
	    		if (nOrientation == 6) rotateLocalImageFile(90);
				else if (nOrientation == 3) rotateLocalImageFile(180);
				else if (nOrientation == ExifInterface.ORIENTATION_ROTATE_270) rotateLocalImageFile(270);
				}
    		}

	    	// An empty path means the gallery file was rejected.
	    	if (mPhotoPath.length() == 0) {
	    		mPgDialog.dismiss();
	    		return;
	    	}
	    	// The camera app wrote the photo to mPhotoPath through EXTRA_OUTPUT. It is rotated in
	    	// place per its EXIF tag before the thumbnail is built from the same file.
	    	if (requestCode == BizConst.reqCd.Link.REQCD_FILE_CAMERA) { // 카메라 촬영: EXIF 방향대로 회전
	    		int nCamOrientation = new ExifInterface(mPhotoPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	    		if (nCamOrientation == ExifInterface.ORIENTATION_ROTATE_90) rotateLocalImageFile(90);
	    		else if (nCamOrientation == ExifInterface.ORIENTATION_ROTATE_180) rotateLocalImageFile(180);
	    		else if (nCamOrientation == ExifInterface.ORIENTATION_ROTATE_270) rotateLocalImageFile(270);
	    	}
	    	// The new thread immediately posts back to the UI thread, so addImageBtn and the
	    	// dismiss still run on the main thread, 500 ms after the Handler post.
	    	new Thread(){
	    		public void run(){
	    			runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Handler handler = new Handler();
			                handler.postDelayed(new Runnable() {
			                	@Override
			                	public void run() {
			                		addImageBtn();
			                    
			                		mPgDialog.dismiss();
			                	  
			                    }
			                }, 500);
						}
	    			});
	    		};
	    	}.start();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    @Override
    public void onClick(View v) {
    	// Every view that registers this activity, including tiles added by addImageBtn, lands
    	// here; any exception is printed and the click is ignored.
    	try {
    		switch(v.getId()) {
			case R.id.tv_StartDate:
				TextView tv = (TextView) v;
				
				// Expects the field text, after Convert.getNoSign, to begin with eight digits:
				// year in 0-4, month in 4-6, day in 6-8. The picker gets mMonth - 1 because
				// DatePickerDialog months are 0-based.
				mYear = Integer.parseInt(Convert.getNoSign(tv.getText().toString()).substring(0, 4));
				mMonth = Integer.parseInt(Convert.getNoSign(tv.getText().toString()).substring(4, 6));
				mDay = Integer.parseInt(Convert.getNoSign(tv.getText().toString()).substring(6, 8));
				
				mDatePickerDialog = new DatePickerDialog(
		                   this,
		                   mDateSetListener1,
		                   mYear, mMonth - 1, mDay);
				
				// Hides the calendar view so only the date spinners are shown.
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
				mDatePickerDialog.show();
				break;
			case R.id.tv_EndDate:
				TextView tv1 = (TextView) v;
				
				mYear = Integer.parseInt(Convert.getNoSign(tv1.getText().toString()).substring(0, 4));
				mMonth = Integer.parseInt(Convert.getNoSign(tv1.getText().toString()).substring(4, 6));
				mDay = Integer.parseInt(Convert.getNoSign(tv1.getText().toString()).substring(6, 8));
				
				mDatePickerDialog = new DatePickerDialog(
		                   this,
		                   mDateSetListener2,
		                   mYear, mMonth - 1, mDay);
				
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
				mDatePickerDialog.show();
				break;
			case R.id.tv_StartTime:
				// The time pickers open at the current clock time, not at the field's value; false
				// selects a 12-hour display.
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				
				mTimePickerDialog1 = new TimePickerDialog(this, mTimeSetListener1, hour, minute, false);
				mTimePickerDialog1.show();
				
				break;
			case R.id.tv_EndTime:
				Calendar c1 = Calendar.getInstance();
				int hour1 = c1.get(Calendar.HOUR_OF_DAY);
				int minute1 = c1.get(Calendar.MINUTE);
				
				mTimePickerDialog2 = new TimePickerDialog(this, mTimeSetListener2, hour1, minute1, false);
				mTimePickerDialog2.show();
				
				break;
			// Selecting a tile first hides the check mark on every child of ll_CouponImgContent,
			// so only one tile is marked. It then copies the tile's bitmap into the preview icon,
			// which the add-coupon click uploads later.
			case R.id.fl_Discount:
			case R.id.fl_Point:
			case R.id.fl_Product:
			case R.id.fl_CustomImg:
				//선택된 쿠폰이미지로 미리보기 쿠폰 이미지 변경.
				LinearLayout ll_CouponImgContent = (LinearLayout) findViewById(R.id.ll_CouponImgContent);
				int coupon_item_count = ll_CouponImgContent.getChildCount();
				
				for(int i=0; i < coupon_item_count; i++) {
					View coupon_item = ll_CouponImgContent.getChildAt(i);
					ImageView icon_check = (ImageView)coupon_item.findViewById(R.id.iv_Check);
					icon_check.setVisibility(View.INVISIBLE);
				}
				
				
				
				FrameLayout fl_item = (FrameLayout)v;
				ImageView iv_CouponIcon = (ImageView)fl_item.findViewById(R.id.iv_CouponIcon);
				ImageView iv_Check = (ImageView)fl_item.findViewById(R.id.iv_Check);
				iv_Check.setVisibility(View.VISIBLE);
				
				((ImageView)findViewById(R.id.iv_PrevCouponIcon)).setImageBitmap(((BitmapDrawable) iv_CouponIcon.getDrawable()).getBitmap());
				 
				break;
			case R.id.ll_Notice1:
			case R.id.ll_Notice2:
			case R.id.ll_Notice3:
			case R.id.ll_Notice4:
			case R.id.ll_Notice5:
				LinearLayout ll = (LinearLayout)v;
				ImageView iv_checkbox = (ImageView)ll.findViewById(R.id.iv_CheckBox);
				
				// The tag gives the bArrNotice index; the checkbox image and the flag are flipped
				// together, so they stay in step.
				String strIdx = v.getTag().toString();
				
				boolean bCheck = bArrNotice[Integer.parseInt(strIdx)];
				
				
				if(bCheck) {
					iv_checkbox.setBackgroundResource(R.drawable.checkbox_normal);
				} else {
					iv_checkbox.setBackgroundResource(R.drawable.checkbox_select);
				}
				bArrNotice[Integer.parseInt(strIdx)] = !bCheck;
				
				break;	
			// Uploads whatever the preview icon currently shows. The fixed file name means each
			// click overwrites the same file, and "SALT_CLIP/COUPON" is sent as the prov_corp_id
			// form field.
			case R.id.btn_AddCoupon:
				ImageView ivPrevCouponIcon = (ImageView) findViewById(R.id.iv_PrevCouponIcon);
				Bitmap bitmapPrevCouponIcon = ((BitmapDrawable) ivPrevCouponIcon.getDrawable()).getBitmap();

                String strCouponImgPath = mStrFilePath+"clipshop_couponimg.jpg";
				ComUtil.saveBitmapToFileCache(bitmapPrevCouponIcon, strCouponImgPath);
				
				mArrCouponImgPath = new ArrayList<String>();
				mArrCouponImgPath.add(strCouponImgPath);
				
				uploadOnMultipart(com.dranodex.saltmobile.conf.biz.BizConf.IMG_UPLOAD_URL, "SALT_CLIP/COUPON");
				
				break;
			case R.id.btn_AddCouponImg :
				takePhoto();
				break;
			}
    	} catch(Exception ex) { 
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Both dates start as today through getAfterDate(0). The time fields keep their layout text;
     * empty times later mean no use-time window.
     */
    private void setDefaultValues() throws Exception {
    	mTvStartDate = (TextView)findViewById(R.id.tv_StartDate);
    	mTvEndDate = (TextView)findViewById(R.id.tv_EndDate);

    	String strNowDate = Convert.ComDate.getAfterDate(0);
    	mTvStartDate.setText(Convert.ComDate.formatDelimiter(strNowDate));
    	mTvEndDate.setText(Convert.ComDate.formatDelimiter(strNowDate));
    	
    	mTvStartTime = (TextView)findViewById(R.id.tv_StartTime);
    	mTvEndTime = (TextView)findViewById(R.id.tv_EndTime);
    }
    
    private void setPreview() {
    	String strStartDate,strEndDate;
    	//쿠폰 미리보기.
    	
    	//미리보기 쿠폰 이미지
    	ImageView iv_PrevCouponIcon = (ImageView)findViewById(R.id.iv_PrevCouponIcon);
    	switch(iCouponImgIdx) {
    		case 0:
    			iv_PrevCouponIcon.setImageResource(R.drawable.clip_discount);
    			break;
    		case 1:
    			iv_PrevCouponIcon.setImageResource(R.drawable.clip_point);
    			break;
    		case 2:
    			iv_PrevCouponIcon.setImageResource(R.drawable.clip_product);
    			break;
    	}
    	
    	//쿠폰 이름(사용자 입력)
    	TextView tvPrevTitle1 = (TextView)findViewById(R.id.tv_PrevTitle1);
    	final EditText etTitle = (EditText)findViewById(R.id.et_Title);
    	// Mirrors the title into the preview on every change; the setText after registration
    	// copies any text already present.
    	etTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				TextView tvPrevTitle1 = (TextView)findViewById(R.id.tv_PrevTitle1);
				tvPrevTitle1.setText(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    	tvPrevTitle1.setText(etTitle.getText().toString());
		
		TextView tvPrevTitle2 = (TextView)findViewById(R.id.tv_PrevTitle2);
		

    	mEt_OffAmt = (EndedCursorEditText)findViewById(R.id.et_OffAmt);
    	// Strips commas, reformats the amount through Convert.strAmount and writes it both to the
    	// preview and back into the field. setText fires onTextChanged again; the flag makes that
    	// nested call update only the preview, which stops the recursion. The cursor is then moved
    	// to the end.
    	mEt_OffAmt.addTextChangedListener(new TextWatcher() {
			private boolean isInAfterTextChanged; // 이벤트 재귀 방지를 위해
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				TextView tvPrevTitle2 = (TextView)findViewById(R.id.tv_PrevTitle2);
				String amount = Convert.strAmount.format(s.toString().replace(",", ""));
				tvPrevTitle2.setText(amount);
				
				if(!isInAfterTextChanged) {
					isInAfterTextChanged = true;
					mEt_OffAmt.setText(amount);
					mEt_OffAmt.setSelection(mEt_OffAmt.getText().toString().length());
					isInAfterTextChanged = false;
				}				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
    	// This initial copy is unformatted, since formatting happens only in the watcher.
    	tvPrevTitle2.setText(mEt_OffAmt.getText().toString());

        // Both preview dates start from the form's date fields; later changes reach the preview
        // only through the date-set listeners.
        strStartDate = mTvStartDate.getText().toString();
        TextView tvPrevStartDate = (TextView) findViewById(R.id.tv_PrevStartDate);
        tvPrevStartDate.setText(strStartDate);

        strEndDate = mTvEndDate.getText().toString();
        TextView tvPrevEndDate = (TextView) findViewById(R.id.tv_PrevEndDate);
        tvPrevEndDate.setText(strEndDate);

        strStartDate = mTvStartDate.getText().toString();
    	tvPrevStartDate = (TextView)findViewById(R.id.tv_PrevStartDate);
    	tvPrevStartDate.setText(strStartDate);
    }


		/**
		 * Offers two choices: index 0 opens the gallery picker and index 1 the camera. Both return
		 * through onActivityResult with their request codes.
		 */
		private void takePhoto(){
			CharSequence[] items = { "갤러리에서 선택", "카메라" };
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle("이미지 첨부");
			alt_bld.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {


					switch (item) {
						case 0 : try {
							Intent i = new Intent(Intent.ACTION_PICK);
							i.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
							startActivityForResult(i, BizConst.reqCd.Link.REQCD_FILE_ALBUM);

						} catch (Exception e) {
							e.printStackTrace();
						}

							break;
						case 1 : try {
							// Without external storage, only an alert is shown and no camera
							// intent is sent.
							if (!SdCard.exist()) {
								BizDlgAlert.Alert(ClipShop_31311_tab3.this, "SD카드 장착유무를 확인해주세요");
							}else{
								String strPhotoUrl = Environment.getExternalStorageDirectory()+"/DCIM/Camera/";

								// A timestamp name such as yyyyMMddHHmmss plus ".jpg" under
								// DCIM/Camera, so captures taken a second or more apart get
								// distinct files.
								SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
								String fileName = date.format(Calendar.getInstance().getTime());
								mPhotoName = fileName +".jpg";
								mPhotoPath = strPhotoUrl + mPhotoName;
								Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
								// Counts existing images sorted by datetaken; the cursor is closed
								// right after the count is read.
								Cursor imageCursor = getContentResolver().query(images, null,null, null, "datetaken");

								if (imageCursor != null) {
									mImageCount = imageCursor.getCount();
									imageCursor.close();
								}
								mExtraImageFile = new File(mPhotoPath);
								Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								mCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mExtraImageFile));
								startActivityForResult(mCameraIntent, BizConst.reqCd.Link.REQCD_FILE_CAMERA);
							}
						} catch (Exception e) {
								e.printStackTrace();
							}

							break;
					}
				}
			});
			AlertDialog alert = alt_bld.create();

			alert.show();
		}
    
    /**
     * str becomes the prov_corp_id field; the task runs asynchronously and this method returns at
     * once.
     */
    private void uploadOnMultipart(String url, String str) throws IOException {
        new MultiPartThread().execute(url,str); 
	}
    
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker.
     * onPostExecute calls msgTrSend even when the result is null, so the failure alert appears
     * there.
     */
    private class MultiPartThread extends AsyncTask<String, Void, JSONObject> {

    	@Override
		protected void onPreExecute() {
			mPgDialog = new BizDialogProgress(ClipShop_31311_tab3.this);
            mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPgDialog.setCanceledOnTouchOutside(false);
            mPgDialog.show();
		}
    	
		@Override
        protected JSONObject doInBackground(String ... params) {
	    	MultipartSender httpConn = new MultipartSender();
	    	httpConn.setUrl(params[0]);
	    	// setUrl leaves out null when opening the connection or its output stream failed;
	    	// returning null then leads to the failure alert.
	    	if (httpConn.out == null) return null;
	    	httpConn.setKeyAndValue("prov_corp_id", params[1]);
	    	
	    	for (int i=0; i<mArrCouponImgPath.size(); i++) {
	    		String strImagePath = mArrCouponImgPath.get(i);
	    		String strUploadImagePath = new String(strImagePath);
	    		
	    		File file = new File(strImagePath);
	    		
	    		// 1048576 bytes is 1 MiB. Larger files are re-encoded to a sibling file, so
	    		// "/x/clipshop_couponimg.jpg" becomes "/x/clipshop_couponimg_clip.jpg", and that
	    		// copy is resized with the same byte limit. The original file stays untouched.
	    		if (file.length() > 1048576L) { //이미지용량 1MB 초과할 경우
	    			strUploadImagePath = FilenameUtils.removeExtension(strImagePath) + "_clip.jpg";
	    			ComUtil.saveBitmaptoJpeg_2(ComUtil.getBitmapFromFile(strImagePath), strUploadImagePath);
	    			ComUtil.saveBitmapResized(strUploadImagePath, 1048576);
	    		}

	    		// Parts are named file1, file2 and so on in list order; with the one-element list
	    		// this is always file1.
	    		httpConn.setNameAndImage("file"+(i+1), strUploadImagePath);
	    	}
	    	return httpConn.start();
        } 

		@Override
		protected void onPostExecute(JSONObject result) {
			mJSONMultiResult = result;
			mPgDialog.dismiss();
			msgTrSend("SALT_CLIP_008");
		}
    }

    /**
     * Single-use multipart writer. setUrl must come first, then any number of setKeyAndValue or
     * setNameAndImage calls, then exactly one start, which closes the stream and disconnects.
     */
    private class MultipartSender {
    	private String mBoundary = "^******^";
    	private HttpURLConnection conn;
    	private String urlPath;
    	
        private LayoutInflater inflater;
        private Context context;
        private DataOutputStream out;

    	private JSONArray items;
        /**
         * Every part opens with CRLF, "--", the boundary and CRLF, so the CRLF ending one part's
         * data comes from the next delimiter. endDelimiter adds the trailing "--" that ends the
         * body.
         */
        private String delimiter = "\r\n--" + mBoundary + "\r\n";
        private String endDelimiter = "\r\n--" + mBoundary + "--";

  		public MultipartSender() {
        }
    	  
    	public void setUrl(String url) {
    		try {
    			// The request is configured before getOutputStream, which opens the connection.
    			// setDoOutput(true) is needed for that call.
    			conn = (HttpURLConnection) new URL(url).openConnection(); 
				conn.setDoInput(true); 
				conn.setDoOutput(true); 
				conn.setUseCaches(false); 
				conn.setRequestMethod("POST"); 
				conn.setRequestProperty("Connection", "Keep-Alive"); 
				conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+ mBoundary); 

				out = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream())); 
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
        /**
         * Writes one text field: delimiter, Content-Disposition header, blank line, then the value
         * with no trailing CRLF.
         */
        private void setKeyAndValue(String name, String value) {
      	  
      	  try {
      		  
      		  StringBuffer body = new StringBuffer();
      		  body.append(delimiter).append(setValue(name, value));
      		  
      		  // writeBytes keeps only the low eight bits of each char, so names and values pass
      		  // unchanged only for characters up to U+00FF.
      		  out.writeBytes(body.toString());
      	  } catch (IOException e) {
				e.printStackTrace();
			}
        }

        private void setNameAndImage(String name, String value) {
      	  
      	  try {

      		  
      		  StringBuffer body = new StringBuffer();
      		  String filename = value.substring(value.lastIndexOf("/")+1);
      		  
      		  // setImage ends with the Content-Type line, and the extra CRLF here makes the blank
      		  // line that ends the part headers.
      		  body.append(delimiter).append(setImage(name, filename)).append("\r\n");
      		  out.writeBytes(body.toString());
      		  
      		  //започать запись данных
      		  FileInputStream fileInputStream = new FileInputStream(value);
      		  try {
      		  // Copies in chunks of at most 1024 bytes, sized by available(). A 2500-byte file
      		  // goes 1024, 1024, 452; then available() is 0, read returns 0 and the loop ends. A
      		  // file reporting 0 available at the start writes no bytes.
      		  int bufferSize=Math.min(fileInputStream.available(), 1024*1);

      	      byte []buffer = new byte[bufferSize]; 
      		  int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
      		  
      		  while ( bytesRead > 0 ) {
      		    out.write(buffer, 0, bytesRead);
      		    bytesRead = fileInputStream.read(buffer, 0, Math.min(fileInputStream.available(), 1024*1));
      		  }
      		  } finally {
      		  fileInputStream.close();
      		  }
      		  //закончать запись данных
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    	  
        /**
         * Finishes the body, closes the stream and reads the status. Only an HTTP 200 body is read
         * and parsed as JSON. Any IO or JSON error returns null, and the connection is always
         * disconnected.
         */
        private JSONObject start() {
      	  
      	  JSONObject jsonResult = null;
      	  try {
      		  out.writeBytes(endDelimiter);
      		  out.flush();
      		  out.close();
      		  
             	  String response = null;
             	  int resCode = conn.getResponseCode();
             	  if(resCode == HttpURLConnection.HTTP_OK){
                     // read response data
                     InputStream in = conn.getInputStream();
                     try {
                     ByteArrayOutputStream bo = new ByteArrayOutputStream();
                     byte[] data = new byte[1024];
                     int len = 0;
                     while((len = in.read(data, 0, data.length)) != -1){
                         bo.write(data, 0, len);
                     }
                     byte[] totalData = bo.toByteArray();
                     // Decodes with the platform default charset, which is UTF-8 on Android.
                     response = new String(totalData);
                     } finally {
                         in.close();
                     }
                 }
                 if (response != null) {
                     jsonResult = new JSONObject(response); 
                 }
                 
       		} catch (IOException e) {
       			e.printStackTrace();
       		} catch (JSONException e) {
       			e.printStackTrace();
       		} finally {
       			conn.disconnect();
       		}
      	  return jsonResult;
        }
    	   
    	/**
    	 * Content-Disposition header for a plain field, followed by the blank line and the value.
    	 */
    	private String setValue(String key, String value){
    		
    		StringBuffer buffer = new StringBuffer();
    			buffer.append("Content-Disposition: form-data; name=\"");
    			buffer.append(key).append("\"").append("\r\n").append("\r\n");
    			buffer.append(value);

    		return buffer.toString();		
    	}
    	  
    	private String setFile(String fieldName, String fileName){
    		 
    		StringBuffer buffer2 = new StringBuffer();			  
    			buffer2.append("Content-Disposition: form-data; name=\"photo\"; filename=\"");
    			buffer2.append(fileName).append("\"").append("\r\n");
    		return buffer2.toString();		
    	}
      	    
        /**
         * Part headers for a file: field name, file name and a fixed image/jpeg type; the caller
         * adds the blank line.
         */
        private String setImage(String namePage, String fileName){
			 
			   StringBuffer buffer2 = new StringBuffer();			  
					buffer2.append("Content-Disposition: form-data; name=\"");
					buffer2.append(namePage).append("\"; filename=\"");
					buffer2.append(fileName).append("\"").append("\r\n");					
					buffer2.append("Content-Type: image/jpeg").append("\r\n");
			   return buffer2.toString();		
	    }
    }
    
    @Override
	public Boolean msgTrSend(String p_str_tr_code) {
    	try {
    		if("SALT_CLIP_008".equals(p_str_tr_code)) {
    			if (mJSONMultiResult == null) {
    				BizDlgAlert.Alert(ClipShop_31311_tab3.this, "쿠폰 이미지 업로드에 실패했습니다.");
    				return false;
    			}
    			JSONObject jobjUserInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
    			String strUserId = jobjUserInfo.getString("USER_ID");
    			String strShopId = mJSONParams.getString("shop_id");
    			
    			TextView tvTitle1 = (TextView)findViewById(R.id.tv_PrevTitle1);
    			TextView tvTitle2 = (TextView)findViewById(R.id.tv_PrevTitle2);
    			TextView tvTitle3 = (TextView)findViewById(R.id.tv_PrevTitle3);
    			EditText etAddInfo = (EditText)findViewById(R.id.et_add_info);
    			
    			//cpn_amt
    			String strCpnAmt = tvTitle2.getText().toString().replaceAll("[^0-9]+", "");

    			//cpn_name
    			String strCpnName = tvTitle1.getText().toString()
    					+tvTitle2.getText().toString() + tvTitle3.getText().toString();
    			
    			//disp_sdate
    			String strDispStartDate = Convert.ComDate.formatNoneDelimiter(mTvStartDate.getText().toString());

    			//disp_edate
    			String strDispEndDate = Convert.ComDate.formatNoneDelimiter(mTvEndDate.getText().toString());
    			
    			//use_time_stype, use_stime
    			String strUseTimeSDateType;
    			// "HH:mm" becomes "HHmm", for example "14:30" gives "1430". The first two
    			// characters of convertTimeHHMM(…, 1) fill the type field, and an empty time
    			// leaves both empty.
    			String strUseTimeSDate = mTvStartTime.getText().toString().replace(":","");
    			if(!strUseTimeSDate.equals(""))
    				strUseTimeSDateType = Convert.ComDate.strTime.convertTimeHHMM(strUseTimeSDate, 1).substring(0, 2);
    			else
    				strUseTimeSDateType = "";

    			//use_time_etype, use_etime
				String strUseTimeEDateType;
				String strUseTimeEDate = mTvEndTime.getText().toString().replace(":","");
				if(!strUseTimeEDate.equals(""))
					strUseTimeEDateType = Convert.ComDate.strTime.convertTimeHHMM(strUseTimeEDate, 1).substring(0, 2);
				else
					strUseTimeEDateType = "";
    			
    			//use_time_yn
    			String strUseTime = "N";
      			//사용시간 선택했을 경우
    			if(!strUseTimeSDate.equals("") && !strUseTimeEDate.equals(""))
    				strUseTime = "Y";
    			
    			
    			String strImageUrl = "";
    			// The image URL comes from the upload response's URL_PATH1; without it img_url is
    			// sent empty.
    			if (mJSONMultiResult.has("URL_PATH1")) strImageUrl = mJSONMultiResult.getString("URL_PATH1");

    			JSONObject jReqJSON = new JSONObject();
    			jReqJSON.put("cpn_type","AMT");                             	//쿠폰유형
    			jReqJSON.put("conditions","금액");                           	//쿠폰조건
    			jReqJSON.put("detl_type",strCpnAmt);                        	//상세할인유형(쿠폰금액)
    			jReqJSON.put("svc_prod","");                                	//경품
    			jReqJSON.put("cpn_name",strCpnName);                        	//쿠폰명
    			jReqJSON.put("table_per1_yn", bArrNotice[0] ? "Y" : "N");     	//1인 1테이블 제한 안내여부
    			jReqJSON.put("set_menu_yn", bArrNotice[1] ? "Y" : "N");       	//세트메뉴 단품가격계산안내
    			jReqJSON.put("hday_yn", bArrNotice[2] ? "Y" : "N");           	//휴일 제외 안내
    			jReqJSON.put("dupl_yn", bArrNotice[3] ? "Y" : "N");           	//타 쿠폰 중복 안내
    			jReqJSON.put("lunch_yn", bArrNotice[4] ? "Y" : "N");
    			jReqJSON.put("add_info", etAddInfo.getText().toString()); 			//추가정보 입력
    			jReqJSON.put("disp_sdate", strDispStartDate);               	//전시시작일
    			jReqJSON.put("disp_edate", strDispEndDate);                 	//전시종료일
    			// The visit validity dates reuse the display dates; there is no separate input for
    			// them.
    			jReqJSON.put("expr_sdate", strDispStartDate);               	//방문유효시작일
    			jReqJSON.put("expr_edate", strDispEndDate);                 	//방문유효종료일
    			jReqJSON.put("use_time_yn", strUseTime);                    	//쿠폰 사용 시간(Y/N)
    			jReqJSON.put("use_time_stype",strUseTimeSDateType);             	//쿠폰 사용시작시간 구분(오전/오후)
    			jReqJSON.put("use_stime", strUseTimeSDate);                 	//쿠폰 사용시작시간
    			jReqJSON.put("use_time_etype", strUseTimeEDateType);             //쿠폰 사용종료시간 구분(오전/오후)
    			jReqJSON.put("use_etime", strUseTimeEDate);                 	//쿠폰 사용종료시간
    			jReqJSON.put("disp_yn", "Y");                               	//노출여부
    			jReqJSON.put("img_url", strImageUrl); 	//쿠폰 이미지

    			// The coupon fields go nested under REQ_JSON, and the whole object is sent as a
    			// string with the same transaction code.
    			JSONObject jArgs = new JSONObject();
    			jArgs.put("USER_ID",strUserId);						    //인증유저아이디
    			jArgs.put("SHOP_ID",  strShopId);								//가맹점 식별
    			jArgs.put("REQ_JSON", jReqJSON);
    			mComTran.msgTrSend(p_str_tr_code, jArgs.toString());
    		}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}	
    	return true;
	}
         
    @Override
	public void msgTrRecv(String p_str_tr_code, Object p_obj_recv_data) {

    	try {
			if("SALT_CLIP_008".equals(p_str_tr_code)) {
				new BizDialogComm(this)
				.setTitle("확인")
				.setMessage("쿠폰이 등록되었습니다.")
				.setNeutralText("확인")
				.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
					@Override
					public void onClick(BizDialogComm dlg) {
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
	 * Not-found and error callbacks do nothing here, so the user gets no feedback in those cases.
	 */
	@Override
	public void msgTrNotFound(String p_str_tr_code, Object p_obj_recv_data) {}

	@Override
	public void msgTrError(String p_str_tr_code, Object p_obj_recv_data) throws Exception {
	}
	
	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an existing ClipShop_31000 in the task, finishing
	 * activities above it including this one, and delivers the intent to it. coupon_modify_yn "Y"
	 * goes along as an extra.
	 */
	private void returnServiceMain() {
		Intent returnIntent = new Intent(this, ClipShop_31000.class);
		returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		returnIntent.putExtra("coupon_modify_yn", "Y");
		startActivity(returnIntent);
	}
	
	/**
	 * Appends a tile for mPhotoPath at the end of the image strip. The tile's frame gets this
	 * activity as click listener, so selecting it follows the same tile path in onClick.
	 */
	private void addImageBtn() {
		try {
	        LinearLayout ll_CouponImgContent = (LinearLayout)findViewById(R.id.ll_CouponImgContent);

			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	        // Inflating with a null parent means the item's root layout parameters come from
	        // addView's defaults, not the XML.
	        LinearLayout ll_FlItem = (LinearLayout) inflater.inflate(R.layout.clipshop_31311_item_coupon_img, null);
	    	FrameLayout fl_CustomImg  = (FrameLayout) ll_FlItem.findViewById(R.id.fl_CustomImg);
	    	
	    	ImageView iv_CouponIcon = (ImageView) ll_FlItem.findViewById(R.id.iv_CouponIcon);

	    	Bitmap btmImage = ComUtil.getBitmapFitToScreen(this, mPhotoPath);
	    	iv_CouponIcon.setImageBitmap(btmImage);
	    	
	    	fl_CustomImg.setOnClickListener(this);
	        ll_CouponImgContent.addView(ll_FlItem);

            // 추가된 이미지가 보이도록 목록 끝으로 스크롤
            Handler handler = new Handler();
            // Delayed 500 ms so the new child is laid out before scrolling to the right end.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollView sv_MenuList = (HorizontalScrollView)findViewById(R.id.sv_MenuList);
                    sv_MenuList.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 500);
	    	
		} catch(Exception ex) { 
			ex.printStackTrace();
		}
	}
	
	/**
	 * Replaces the file at mPhotoPath with a JPEG of the image rotated by nDegree. Callers check
	 * the EXIF orientation before calling, so each image is rotated once.
	 */
	private void rotateLocalImageFile(int nDegree) {
		Bitmap bmp = ComUtil.getBitmapFromFile(mPhotoPath);
        Bitmap rotatedBmp = ComUtil.getBitmapRotated(mPhotoPath, nDegree);

        ComUtil.saveBitmaptoJpeg(rotatedBmp, mPhotoPath);
	}
	
	/**
	 * The picker month is 0-based, so month 0 and day 7 become "01" and "07" after the +1 and zero
	 * padding, giving eight yyyyMMdd digits. Both the start field and its preview are updated.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
	  	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
	  		try {
				mYear = year;
				mMonth = month;
				mDay = dayOfMonth;

				mSelectDate = mYear + Convert.pubCharL(mMonth + 1 + "", 2, "0") + Convert.pubCharL(mDay + "", 2, "0");

				TextView tvPrevStartDate = (TextView) findViewById(R.id.tv_PrevStartDate);
				TextView select = (TextView) findViewById(R.id.tv_StartDate);

				tvPrevStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
				select.setText(Convert.ComDate.formatDelimiter(mSelectDate));
					
				mDatePickerDialog.dismiss();

			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	  
	/**
	 * Same as the start listener but for the end date; it does not compare the end date with the
	 * start date.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
	    	try {
	    		mYear = year;
				mMonth = month;
				mDay = dayOfMonth;
				
				mSelectDate = mYear + Convert.pubCharL(mMonth + 1 + "", 2, "0") + Convert.pubCharL(mDay + "", 2, "0");
				
					TextView tvPrevEndDate = (TextView) findViewById(R.id.tv_PrevEndDate);
				TextView select = (TextView) findViewById(R.id.tv_EndDate);

				tvPrevEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
				select.setText(Convert.ComDate.formatDelimiter(mSelectDate));;
	
				mDatePickerDialog.dismiss();
				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Eight-digit yyyyMMdd of the most recent date picked by either listener.
	 */
	private String mSelectDate = "";

	private TimePickerDialog.OnTimeSetListener mTimeSetListener1 = new TimePickerDialog.OnTimeSetListener() {
		//시작시간
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Times are compared as hour*100+minute, so 14:05 is 1405. The end field without its
			// colon, such as "1330", parses the same way. An empty end counts as 9999, so any
			// start passes. On rejection the old start text is kept.
			int iStartTime = hourOfDay*100+minute;
			
			try {
				if(iStartTime > (mTvEndTime.getText().toString().replace(":", "").equals("") ? 9999 : Integer.parseInt(mTvEndTime.getText().toString().replace(":", ""))) ) {
					BizDlgAlert.Alert(ClipShop_31311_tab3.this, "알림", "시작시간을 종료시간 이전으로 선택해 주세요.");
					return;
				}
				
				// Parsing "H:m:ss" and formatting "HH:mm" zero-pads the parts, so 9:5 becomes
				// "09:05". This keeps the field's digits comparable as HHmm numbers in the other
				// listener and in msgTrSend.
				String times = hourOfDay+":"+minute+":00";

				DateFormat fullTimeSDF = new SimpleDateFormat("HH:mm:ss");
				times = new SimpleDateFormat("HH:mm").format(fullTimeSDF.parse(times));
				mTvStartTime.setText(times);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {
		//종료시간
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			int iStartDate;
			int iEndTime = hourOfDay*100+minute;
			
			// An empty start counts as 0, so any end passes. An end equal to the start is accepted
			// because only a strictly earlier end is rejected.
			iStartDate = mTvStartTime.getText().toString().replace(":", "").equals("") ? 0 : Integer.parseInt(mTvStartTime.getText().toString().replace(":", ""));
			
			if(iStartDate > iEndTime) {
				BizDlgAlert.Alert(ClipShop_31311_tab3.this, "알림", "종료시간을 시작시간 이후로 선택해 주세요.");
				return;
			}
			String times = hourOfDay+":"+minute+":00";

			DateFormat fullTimeSDF = new SimpleDateFormat("HH:mm:ss");
			try {
				times = new SimpleDateFormat("HH:mm").format(fullTimeSDF.parse(times));
				mTvEndTime.setText(times);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

}
