/*
 * Runs a coupon registration screen. The user enters a title, picks an offer type, validity dates
 * and optional use times, toggles five notice flags, and picks a built-in icon or a photo from the
 * gallery or camera, while the preview views mirror each choice. On submit, the preview icon is
 * written to a JPEG and posted as multipart form data on an AsyncTask. Only after a non-null
 * upload result does msgTrSend build the SALT_CLIP_008 request from the preview views, so the
 * upload must finish first. When msgTrRecv gets the reply, it shows a confirmation dialog that
 * returns to ClipShop_31000. The attached photo's path in mPhotoPath is shared by takePhoto,
 * onActivityResult, rotateLocalImageFile and addImageBtn.
 */
package com.dranodex.saltmobile.ui.adv;

import android.annotation.SuppressLint;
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

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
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
import java.util.Date;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    SALT_CLIP_008 : 쿠폰 등록
 *  
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat", "DefaultLocale" })
public class ClipShop_31311_tab2 extends GateViewActivity implements View.OnClickListener, BizInterface{	

	// Sends the SALT_CLIP_008 request built in msgTrSend; created in onCreate with this activity
	// as the BizInterface that receives msgTrRecv.
	private ComTran mComTran;
	
	// iCouponImgIdx picks the preview icon in setPreview (0 discount, 1 point, 2 product); iOffIdx
	// indexes sArrOffText, so its value 1 shows the second entry, "2+1", at start.
	private int iCouponImgIdx = 0, 		//쿠폰이미지 인덱스
				iOffIdx = 1;			//1+1, 2+1 인덱스
	
	// Progress dialog shared by the upload task and the image-attach flow in onActivityResult;
	// each flow creates a new one and dismisses it when done.
	private BizDialogProgress mPgDialog;

	private ListView mList;
	
	private View mChildView ;
	
	// Texts shown in the preview's second title; msgTrSend maps them back to detl_type codes by
	// exact string match, so editing an entry here needs the matching case there.
	private String[] sArrOffText = { "1+1","2+1","사이즈업","서비스" };				//1+1, 2+1 text
	// One flag per notice row, indexed by each row's tag 0 to 4; msgTrSend sends them in order as
	// table_per1_yn, set_menu_yn, hday_yn, dupl_yn and lunch_yn.
	private boolean[] bArrNotice = {false,false,false,false,false};					//쿠폰 상세 버튼
	
	// Shared by both date fields; whichever listener fires dismisses this one instance.
	private DatePickerDialog mDatePickerDialog;
	private TimePickerDialog mTimePickerDialog1;	//시작 TimePickerDialog
	private TimePickerDialog mTimePickerDialog2;	//종료 TimePickerDialog
	private TextView mTvStartDate;
	private TextView mTvEndDate;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	// Shared by the date clicks and the date listeners: after a click, mMonth holds a 1-based
	// month parsed from the text, and after a listener it holds the picker's 0-based month.
	private int mYear, mMonth, mDay;
	 
	// Paths to upload; rebuilt on each submit with exactly one entry, the saved preview icon.
	private ArrayList<String> mArrCouponImgPath;
	
	private int mImageCount = 0;
	private File mExtraImageFile = null;
	private String mPhotoName = "";
	// Absolute path of the attached photo: set by takePhoto for the camera or by onActivityResult
	// for the gallery, then read by rotateLocalImageFile and addImageBtn; an empty value means
	// nothing usable was picked.
	private String mPhotoPath = "";
	
	// App-specific directory on external storage, built from the package name; the submitted icon
	// is saved here under CBR_FILENAME.
	private String mStrFilePath; //쿠폰 이미지 저장 경로
	
	// Upload response from MultiPartThread; msgTrSend reads URL_PATH1 from it for img_url.
	private JSONObject mJSONMultiResult = null;
	
	private final int REQCD_TAKE_PIC = 2;
	private final String CBR_FILENAME = "clipshop_couponimg.jpg";
	
	private String mSelectDate = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.clipshop_31311_tab2);
			
			mComTran = new ComTran(this);
			
			//클립샵 정보를 가져옴
			mJSONParams = mMemoryPreference.getJObjClipShopInfo();
			
			mStrFilePath = Environment.getExternalStorageDirectory().toString()
							+ "/Android/data/" +  getPackageName() + "/files/" ;
			
			// Must run before setPreview, which copies the date texts that setDefaultValues fills.
			setDefaultValues();
			
			setPreview();
		}
		catch(Exception e){
			// Any failure in setup is only printed, leaving the screen partly initialized.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
	}
	
	@Override
	public void onClick(View v) {
		try{
			// The four offer buttons are looked up on every click so that each offer case can
			// reset all four backgrounds and highlight only the clicked one.
			Button btnOff1 = (Button)findViewById(R.id.btn_Off1);
			Button btnOff2 = (Button)findViewById(R.id.btn_Off2);
			Button btnOff3 = (Button)findViewById(R.id.btn_Off3);
			Button btnOff4 = (Button)findViewById(R.id.btn_Off4);
			
			switch (v.getId()) {
			
			//시작 일자 클릭
			case R.id.tv_StartDate:
				TextView tv_StartDate = (TextView) v;
				
				// Expects the field text to yield at least eight digits in yyyyMMdd order after
				// Convert.getNoSign; a shorter result throws and the outer catch just prints it.
				mYear = Integer.parseInt(Convert.getNoSign(tv_StartDate.getText().toString()).substring(0, 4));
				mMonth = Integer.parseInt(Convert.getNoSign(tv_StartDate.getText().toString()).substring(4, 6));
				mDay = Integer.parseInt(Convert.getNoSign(tv_StartDate.getText().toString()).substring(6, 8));
				
				// DatePickerDialog takes a 0-based month, so the 1-based month parsed from the
				// text is reduced by one.
				mDatePickerDialog = new DatePickerDialog(this
						, mDateSetListener1
						, mYear
						, mMonth - 1
						, mDay);
				
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);//월달력이나 년월달력 필요없이 보여줄려면 false
				mDatePickerDialog.show();
				break;
				
			//종료 일자 클릭
			case R.id.tv_EndDate:
				TextView tv_EndDate = (TextView) v;
				
				mYear = Integer.parseInt(Convert.getNoSign(tv_EndDate.getText().toString()).substring(0, 4));
				mMonth = Integer.parseInt(Convert.getNoSign(tv_EndDate.getText().toString()).substring(4, 6));
				mDay = Integer.parseInt(Convert.getNoSign(tv_EndDate.getText().toString()).substring(6, 8));
				
				mDatePickerDialog = new DatePickerDialog(this
						, mDateSetListener2
						, mYear
						, mMonth - 1
						, mDay);
				
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);//월달력이나 년월달력 필요없이 보여줄려면 false
				mDatePickerDialog.show();
				break;
			//시작시간 클릭
			case R.id.tv_StartTime:
				// The time pickers open at the current clock time rather than at the field's
				// value; the 12-hour mode flag is false.
				Calendar cal_Start_Time = Calendar.getInstance();   				
				int hour1 = cal_Start_Time.get(Calendar.HOUR_OF_DAY);
				int min1 = cal_Start_Time.get(Calendar.MINUTE);
				
				mTimePickerDialog1 = new TimePickerDialog(this, mTimeSetListener1, hour1, min1, false);
				mTimePickerDialog1.show();
				break;
				
			//종료시간 클릭
			case R.id.tv_EndTime:
				Calendar cal_End_Time = Calendar.getInstance();   				
				int hour2 = cal_End_Time.get(Calendar.HOUR_OF_DAY);
				int min2 = cal_End_Time.get(Calendar.MINUTE);
				
				mTimePickerDialog2 = new TimePickerDialog(this, mTimeSetListener2, hour2, min2, false);
				mTimePickerDialog2.show();
				break;
			
			case R.id.btn_AddCouponImg:
				takePhoto();	//이미지 첨부
				break;
				
			//1+1 클릭
			case R.id.btn_Off1:
				// Red marks the chosen offer and gray the rest; only the preview text records the
				// choice, which msgTrSend reads back.
				btnOff1.setBackgroundResource(R.drawable.border_round_red);
				btnOff2.setBackgroundResource(R.drawable.border_round_gray);
				btnOff3.setBackgroundResource(R.drawable.border_round_gray);
				btnOff4.setBackgroundResource(R.drawable.border_round_gray);
				
				((TextView)findViewById(R.id.tv_PrevTitle2)).setText(sArrOffText[Integer.parseInt(v.getTag().toString())]);
				
				break;
			//2+1 클릭
			case R.id.btn_Off2:
				btnOff1.setBackgroundResource(R.drawable.border_round_gray);
				btnOff2.setBackgroundResource(R.drawable.border_round_red);
				btnOff3.setBackgroundResource(R.drawable.border_round_gray);
				btnOff4.setBackgroundResource(R.drawable.border_round_gray);
				
				((TextView)findViewById(R.id.tv_PrevTitle2)).setText(sArrOffText[Integer.parseInt(v.getTag().toString())]);
				break;
			
			//사이즈업 클릭	
			case R.id.btn_Off3:
				btnOff1.setBackgroundResource(R.drawable.border_round_gray);
				btnOff2.setBackgroundResource(R.drawable.border_round_gray);
				btnOff3.setBackgroundResource(R.drawable.border_round_red);
				btnOff4.setBackgroundResource(R.drawable.border_round_gray);
				
				((TextView)findViewById(R.id.tv_PrevTitle2)).setText(sArrOffText[Integer.parseInt(v.getTag().toString())]);
				break;
				
			//서비스 클릭	
			case R.id.btn_Off4:
				btnOff1.setBackgroundResource(R.drawable.border_round_gray);
				btnOff2.setBackgroundResource(R.drawable.border_round_gray);
				btnOff3.setBackgroundResource(R.drawable.border_round_gray);
				btnOff4.setBackgroundResource(R.drawable.border_round_red);
				
				((TextView)findViewById(R.id.tv_PrevTitle2)).setText(sArrOffText[Integer.parseInt(v.getTag().toString())]);
				break;
			
			//1번 체크박스
			case R.id.ll_Notice1:
			//2번 체크박스
			case R.id.ll_Notice2:
			//3번 체크박스
			case R.id.ll_Notice3:
			//4번 체크박스	
			case R.id.ll_Notice4:
			//5번 체크박스	
			case R.id.ll_Notice5:  
				// Each notice row is a LinearLayout holding an iv_CheckBox image; the row's tag is
				// its 0-based index into bArrNotice.
				ImageView iv_NoticeCheckbox = 
					(ImageView)((LinearLayout)v).findViewById(R.id.iv_CheckBox);

				int idx = Integer.parseInt(v.getTag().toString());
				boolean tempNotice = bArrNotice[idx];
				
				// The image shows the state before the toggle is flipped: a set flag goes back to
				// the normal box, and a clear flag gets the selected box.
				if(tempNotice){
					iv_NoticeCheckbox.setBackgroundResource(R.drawable.checkbox_normal);
				}
				else{
					iv_NoticeCheckbox.setBackgroundResource(R.drawable.checkbox_select);
				}
				
				bArrNotice[idx] = !tempNotice;
				break;
			case R.id.btn_AddCoupon:
				
				// Submits whatever icon the preview shows, built-in or attached photo, by taking
				// its bitmap from the preview ImageView.
				Bitmap bm =  ((BitmapDrawable)((ImageView)findViewById(R.id.iv_PrevCouponIcon)).getDrawable()).getBitmap();

				String filepath = mStrFilePath+ CBR_FILENAME;
				
				// Overwrites the same fixed file on every submit, so only one icon file is kept in
				// mStrFilePath.
				ComUtil.saveBitmapToFileCache(bm, filepath);
				
				mArrCouponImgPath = new ArrayList<String>();
				mArrCouponImgPath.add(filepath);
				
				// The second argument is sent as the prov_corp_id form field; the upload runs
				// asynchronously, and MultiPartThread.onPostExecute calls msgTrSend on success.
				uploadOnMultipart(
						com.dranodex.saltmobile.conf.biz.BizConf.IMG_UPLOAD_URL
						,"SALT_CLIP/COUPON");
				break;
			
			//커스텀 이미지
			case R.id.fl_CustomImg:
			//할인
			case R.id.fl_Discount:
			//포인트
			case R.id.fl_Point:
			//상품
			case R.id.fl_Product:
				// Single-choice selection: hide the check mark on every child of the icon strip,
				// then show it on the clicked one, so each child must contain an iv_Check view.
				LinearLayout ll_CouponImgccontent = 
						(LinearLayout)findViewById(R.id.ll_CouponImgContent);
				
				int icnt = ll_CouponImgccontent.getChildCount();
				
				for (int i = 0; i < icnt; i++) {
					ll_CouponImgccontent.getChildAt(i).findViewById(R.id.iv_Check)
							.setVisibility(View.INVISIBLE);
				}
				
				// Photo tiles added by addImageBtn use the fl_CustomImg id and this activity as
				// listener, so they are handled here like the built-in icons.
				FrameLayout fl_CouponImgContent = (FrameLayout)v;
				ImageView iv_Couponicon = (ImageView)fl_CouponImgContent.findViewById(R.id.iv_CouponIcon);
				((ImageView)fl_CouponImgContent.findViewById(R.id.iv_Check))
					.setVisibility(View.VISIBLE);
				
				((ImageView)findViewById(R.id.iv_PrevCouponIcon))
					.setImageBitmap(((BitmapDrawable)iv_Couponicon.getDrawable()).getBitmap());
					
				break;

			default:
				break;
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void setDefaultValues() throws Exception {
		mTvStartDate = ((TextView)findViewById(R.id.tv_StartDate));
		mTvEndDate = ((TextView)findViewById(R.id.tv_EndDate));
		
		// An offset of 0 gives today's date as digits; formatDelimiter turns it into the display
		// form that the date clicks later parse back with getNoSign.
		String sTwoday = Convert.ComDate.getAfterDate(0);
		
		mTvStartDate.setText(Convert.ComDate.formatDelimiter(sTwoday));
		mTvEndDate.setText(Convert.ComDate.formatDelimiter(sTwoday));
		
		mTvStartTime = ((TextView)findViewById(R.id.tv_StartTime));
		mTvEndTime = ((TextView)findViewById(R.id.tv_EndTime));
		
		
	}
	
	// Fills the preview from the current inputs and keeps the preview title in sync with the title
	// field through a TextWatcher.
	private void setPreview(){
		ImageView iv_Couponicon = (ImageView)findViewById(R.id.iv_PrevCouponIcon);
		
		//할인
		switch(iCouponImgIdx){
		case 0:
			iv_Couponicon.setImageResource(R.drawable.clip_discount);
			break;
			
		case 1:
			iv_Couponicon.setImageResource(R.drawable.clip_point);
			break;
			
		case 2:
			iv_Couponicon.setImageResource(R.drawable.clip_product);
			break;
		}
		
		//쿠폰명
		TextView tv_CouponTitle = (TextView)findViewById(R.id.tv_PrevTitle1);
		
		EditText et_Title = (EditText)findViewById(R.id.et_Title);
		// Mirrors each title edit into the preview title, which msgTrSend reads as the first part
		// of cpn_name.
		et_Title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, 
											int before, int count) {
				((TextView)findViewById(R.id.tv_PrevTitle1)).setText(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
			
		});
		// Copies the title once now, because the watcher fires only on later edits.
		tv_CouponTitle.setText(et_Title.getText().toString());
		
		//1+1
		((TextView)findViewById(R.id.tv_PrevTitle2)).setText(sArrOffText[iOffIdx]);
		
		//사용기간
		String sStartDate = mTvStartDate.getText().toString();
		TextView tv_StartDate = (TextView)findViewById(R.id.tv_PrevStartDate);	
		tv_StartDate.setText(sStartDate);
		
		String sEndDate = mTvEndDate.getText().toString();
		TextView tv_EndDate = (TextView)findViewById(R.id.tv_PrevEndDate);	
		tv_EndDate.setText(sEndDate);
		
	}
	
	// Start-date listener: writes the picked date to the start field and the preview start date in
	// the same display format.
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear , int dayOfMonth) {
			try{
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				
				// Builds yyyyMMdd digits: the 0-based month gets 1 added and both parts are
				// left-padded to two digits, so monthOfYear 2 and day 5 give "03" and "05".
				mSelectDate = String.valueOf(mYear)
							+ Convert.pubCharL(String.valueOf(mMonth + 1),2,"0")
							+ Convert.pubCharL(String.valueOf(mDay),2,"0");
				
				TextView tv_PrevStartDate = ((TextView) findViewById(R.id.tv_PrevStartDate));
				TextView tv_StartDate = ((TextView) findViewById(R.id.tv_StartDate));
				
				tv_PrevStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
				tv_StartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
				
				mDatePickerDialog.dismiss();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	// End-date listener; same as the start listener but writes the end field and preview end date.
	// Neither listener checks the order of start and end dates.
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear , int dayOfMonth) {
			try{
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				
				mSelectDate = String.valueOf(mYear)
							+ Convert.pubCharL(String.valueOf(mMonth + 1),2,"0")
							+ Convert.pubCharL(String.valueOf(mDay),2,"0");
				
				TextView tv_PrevEndDate = ((TextView) findViewById(R.id.tv_PrevEndDate));
				TextView tv_EndDate = ((TextView) findViewById(R.id.tv_EndDate));
				
				tv_PrevEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
				tv_EndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
				
				mDatePickerDialog.dismiss();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * TimePicker 다이얼로그 <시작시간> 리스너
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener1 = new TimePickerDialog.OnTimeSetListener() {
		// Accepts a start time only if it is not after the chosen end time.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// Encodes a time as an HHMM number for comparison, so 14:05 becomes 1405.
			int addTime = hourOfDay * 100 + minute;
			
			int endTime = 0; //종료 시간
			
			try{
				//종료시간이 비어 있지 않으면 종료시간으로 비교, 비어 있으면 9999
				if(!mTvEndTime.getText().toString().replace(":", "").equals("")){
					endTime = Integer.parseInt(mTvEndTime.getText().toString().replace(":", ""));
				}
				else{
					endTime = 9999;
				}
				
				// For example, a start of 14:05 (1405) against an end of "13:30" (1330) is
				// rejected with an alert and the field keeps its old value.
				if( addTime  > endTime ){
					
					BizDlgAlert.Alert(ClipShop_31311_tab2.this, "알림", "시작시간을 종료시간 이전으로 선택해 주세요.");
				}
				else{
					// Parsing "H:m:00" and formatting as HH:mm zero-pads the display, so hour 9
					// and minute 5 show as 09:05.
					String strTime = hourOfDay + ":" + minute+ ":" + "00";
					DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
					Date date = dateFormat.parse(strTime);
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
					String showTime = dateFormat2.format(date);
					
					mTvStartTime.setText(showTime);
				}
				
			}catch (ParseException e){
				e.printStackTrace();
			}
			
			  		  
		}
	};
	
	/**
	 * TimePicker 다이얼로그 <종료시간> 리스너
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {
		// Accepts an end time only if it is not before the chosen start time.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			int addTime = hourOfDay * 100 + minute;
			
			int startTime = 0; //시작 시간
			
			try{
				//시작시간이 비어 있지 않으면 시작시간으로 비교
				if(!mTvStartTime.getText().toString().replace(":", "").equals("")){
					startTime = Integer.parseInt(mTvStartTime.getText().toString().replace(":", ""));
				}
				
				if(  startTime  > addTime ){
					
					BizDlgAlert.Alert(ClipShop_31311_tab2.this, "알림", "종료시간을 시작시간 이후로 선택해 주세요.");
				}
				else{
					String strTime = hourOfDay + ":" + minute+ ":" + "00";
					DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
					Date date = dateFormat.parse(strTime);
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
					String showTime = dateFormat2.format(date);
					
					mTvEndTime.setText(showTime);
				}
				
			}catch (ParseException e){
				e.printStackTrace();
			}
			
			  		  
		}
	};
	
	// Offers gallery or camera; the request code tells onActivityResult which branch to run, and
	// the camera branch fixes mPhotoPath before launching.
	private void takePhoto() {		
		final CharSequence[] items = new CharSequence[] { "갤러리에서 선택", "카메라" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("이미지 첨부");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					try {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
						startActivityForResult(intent, BizConst.reqCd.Link.REQCD_FILE_ALBUM);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						// SD카드 장착유무 확인.
						if (SdCard.exist() == false) {
							BizDlgAlert.Alert(ClipShop_31311_tab2.this, "SD카드 장착유무를 확인해주세요");
							return;
						}

						// SD 카드내에 존재하는 파일의 절대경로로 파일의 폴더명
						String folderName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

						// 사진 명을 만듦
						SimpleDateFormat dtFmt = new SimpleDateFormat("yyyyMMddHHmmss");
						// Names the photo after the current time down to the second, in
						// yyyyMMddHHmmss form, with a .jpg extension.
						mPhotoName = dtFmt.format(Calendar.getInstance().getTime()) + ".jpg";
						
						mPhotoPath = folderName + mPhotoName;
	
						// 미디어 총량 카운트
						Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						Cursor cur = getContentResolver().query(images, null, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN);
						if (cur != null) {
							mImageCount = cur.getCount();
							cur.close();
						}
	
						// 이미지를 저장할 파일 객체
						mExtraImageFile = new File(mPhotoPath);
	
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	
						// 카메라 작동, 저장할 파일의 uri 전달
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mExtraImageFile));
	
						startActivityForResult(intent, BizConst.reqCd.Link.REQCD_FILE_CAMERA);
	
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	// Writes one multipart/form-data POST. The order of calls is fixed: setUrl first, then any
	// setKeyAndValue and setNameAndImage parts, then start once to close the body and read the
	// reply.
	private class MultipartSender {
	    private String mBoundary = "^******^";
	    /**
	     * Each part opens with CRLF, "--", the boundary and CRLF; the end delimiter adds a
	     * trailing "--" to close the body.
	     */
	    private String mDelimiter = "\r\n--" + mBoundary + "\r\n";
	    private String mEndDelimiter = "\r\n--" + mBoundary + "--";
	    private HttpURLConnection mConn;
	    private DataOutputStream mOut;
	    private String mUrl;
	    private Context mContext;
	    private JSONArray mItems;
	    private LayoutInflater mInflater;
	    public MultipartSender(){}
	    /**
	     * Opens the connection and its output stream; on IOException mOut stays null, which
	     * doInBackground checks before writing any part.
	     */
	    public void setUrl(String url){
	        try{
	            mConn = (HttpURLConnection)new URL(url).openConnection();
	            mConn.setDoInput(true);
	            mConn.setDoOutput(true);
	            mConn.setUseCaches(false);
	            mConn.setRequestMethod("POST");
	            mConn.setRequestProperty("Connection", "Keep-Alive");
	            mConn.setRequestProperty("Content-Type","multipart/form-data;boundary="+mBoundary);
	            mOut = new DataOutputStream(new BufferedOutputStream(mConn.getOutputStream()));
	        }catch(IOException e){
	            e.printStackTrace();
	        }
	    }
	    private void setKeyAndValue(String key, String value){
	        try{
	            StringBuffer sb = new StringBuffer().append(mDelimiter)
	                    .append(setValue(key, value));
	            mOut.writeBytes(sb.toString());
	        }catch(IOException e){
	            e.printStackTrace();
	        }
	    }
	    /**
	     * Sends the file under form field key with only its last path segment as filename, then
	     * streams the bytes.
	     */
	    private void setNameAndImage(String key, String filename){
	        try{
	            String name = filename.substring(filename.lastIndexOf("/")+1);
	            StringBuffer sb = new StringBuffer().append(mDelimiter)
	                    .append(setImage(key, name))
	                    .append("\r\n");
	            mOut.writeBytes(sb.toString());
	            FileInputStream fis = new FileInputStream(filename);
	            try{
	                // Reads in chunks of up to 1024 bytes sized by available(); a 2500-byte file
	                // goes 1024, 1024, 452, then a 0-byte read ends the loop. An empty file
	                // allocates a 0-length buffer and writes nothing.
	                int byteAvailable = fis.available();
	                int maxBufferSize = 1024;
	                int bufferSize = Math.min(byteAvailable, maxBufferSize);
	                byte[] buffer = new byte[bufferSize];
	                int byteRead = fis.read(buffer,0,bufferSize);
	                while(byteRead > 0){
	                    mOut.write(buffer, 0, byteRead);
	                    byteAvailable = fis.available();
	                    bufferSize = Math.min(byteAvailable, maxBufferSize);
	                    byteRead = fis.read(buffer,0,bufferSize);
	                }
	            }finally{
	                fis.close();
	            }
	        }catch(IOException e){
	            e.printStackTrace();
	        }
	    }
	    /**
	     * Closes the body and returns the reply parsed as JSON, or null if the status is not 200
	     * or the body is not valid JSON; the connection is disconnected in every case.
	     */
	    private JSONObject start(){
	        JSONObject jObject = null;
	        try{
	            // The closing boundary has to be written before close, because the server reads
	            // the body only up to it.
	            mOut.writeBytes(mEndDelimiter);
	            mOut.flush();
	            mOut.close();
	            int responseCode = mConn.getResponseCode();
	            String strOutput = null;
	            if(responseCode == 200){
	                InputStream input = mConn.getInputStream();
	                try{
	                    ByteArrayOutputStream output = new ByteArrayOutputStream();
	                    byte[] buff = new byte[1024];
	                    int byteRead;
	                    while((byteRead = input.read(buff,0,buff.length)) != -1){
	                        output.write(buff, 0, byteRead);
	                    }
	                    byte[] arrBytes = output.toByteArray();
	                    strOutput = new String(arrBytes);
	                }finally{
	                    input.close();
	                }
	            }
	            if(strOutput != null){
	                jObject = new JSONObject(strOutput);
	            }
	        }catch(IOException e){
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        } finally {
	            mConn.disconnect();
	        }
	        return jObject;
	    }
	    /**
	     * Plain text part: header, blank line, then the value; the next delimiter supplies the
	     * line break after it.
	     */
	    private String setValue(String key, String value){
	    	
	        return "Content-Disposition: form-data; name=\"" +
	            key + "\"\r\n\r\n" + value;
	    }
	    
	    private String setFile(String key, String filename){
	        return "Content-Disposition: form-data; name=\"photo\"; "+
	                "filename=\"" + filename + "\"\r\n";
	    }
	    /**
	     * File part headers declaring image/jpeg; setNameAndImage adds the blank line that ends
	     * them.
	     */
	    private String setImage(String key, String filename){
	        return "Content-Disposition: form-data; name=\""+key+"\"; "+
	                "filename=\"" + filename + "\""+
	                "\r\nContent-Type: image/jpeg\r\n";
	    }
	}
	
	// Runs the upload off the UI thread; params[0] is the URL and params[1] the prov_corp_id
	// value.
	private class MultiPartThread extends AsyncTask<String, Void, JSONObject> {
		
		@Override
		protected void onPreExecute() {
			
			mPgDialog = new BizDialogProgress(ClipShop_31311_tab2.this);
			mPgDialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// A touch outside the dialog does not dismiss it.
			mPgDialog.setCanceledOnTouchOutside(false);
			mPgDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			MultipartSender multi = new MultipartSender();
			multi.setUrl(params[0]);
			if (multi.mOut == null) {
				return null;
			}
			multi.setKeyAndValue("prov_corp_id", params[1]);
			// Files go as form fields file1, file2 and so on in list order; here the list holds
			// one entry, and msgTrSend reads URL_PATH1 from the reply.
			for (int i = 0; i < mArrCouponImgPath.size(); i++) {
				
				String imgName = mArrCouponImgPath.get(i);
				
				String resizeImgName = new String(imgName);

				// 1MB 초과 이미지는 축소본을 따로 만들어 전송
				File file = new File(mArrCouponImgPath.get(i));
	            // Files over 1048576 bytes (1024 * 1024) are re-encoded to a sibling file, for
	            // example clipshop_couponimg.jpg to clipshop_couponimg_clip.jpg, which is resized
	            // with that byte limit and sent instead of the original.
	            if (file.length() > (1048576)) {
	                resizeImgName = FilenameUtils.removeExtension(imgName)+"_clip.jpg";
	                Bitmap bitmap = ComUtil.getBitmapFromFile(imgName);
	                ComUtil.saveBitmaptoJpeg_2(bitmap, resizeImgName);
	                ComUtil.saveBitmapResized(resizeImgName,1048576);
	            }
				
				multi.setNameAndImage("file"+(i+1), resizeImgName);
			}
			return multi.start();
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			
			// Stores the result before the null check so msgTrSend can read it; a null result
			// means connection, status or JSON failure and stops before any coupon request.
			mJSONMultiResult = result;
			
			mPgDialog.dismiss();
			if (result == null) {
				BizDlgAlert.Alert(ClipShop_31311_tab2.this, "이미지 업로드에 실패했습니다. 다시 시도해 주세요.");
				return;
			}
			//이미지 업로드 완료 후  쿠폰정보를 등록한다.
			msgTrSend("SALT_CLIP_008");
			
		}
	}
	
	
	
	private void uploadOnMultipart(String url, String prov_corp_id) throws IOException {
		new MultiPartThread().execute(new String[]{url,prov_corp_id});
	}

	@Override
	public Boolean msgTrSend(String trNo) {
		
		try{
			
			if ("SALT_CLIP_008".equals(trNo)){

				// Requires the user info JSON to contain USER_ID and the shop info to contain
				// shop_id; a missing key throws and the method returns false without sending.
				String akey = new JSONObject(mMemoryPreference.getSaltUserInfo()).getString("USER_ID");
				String svckey =  mJSONParams.getString("shop_id");
				
				TextView tv_PrevicCoupon = (TextView)findViewById(R.id.tv_PrevTitle1);
				TextView tv_PrevDetail = (TextView)findViewById(R.id.tv_PrevTitle2);

				TextView tv_PrevHotel = (TextView)findViewById(R.id.tv_PrevTitle3);

				EditText et_add_info = (EditText)findViewById(R.id.et_add_info);
				
				//detl_type 1P1(1+1), 2P1(2+1), SP(사이즈업), SVC(서비스)
				String detl_type = tv_PrevDetail.getText().toString();
				
				// Maps the preview offer text to a server code; text that matches no case passes
				// through unchanged.
				switch(detl_type){
				case "1+1" 		:	detl_type = "1P1";	break;
				case "2+1" 		:	detl_type = "2P1";	break;
				case "사이즈업" 	:	detl_type = "SP";	break;
				case "서비스" 		:	detl_type = "SVC";	break;
				}
				
				// The coupon name joins the three preview title lines with no separator.
				String cpn_name = tv_PrevicCoupon.getText().toString()
						+tv_PrevDetail.getText().toString()
						+tv_PrevHotel.getText().toString();
				
				String expr_sdate = Convert.ComDate.formatNoneDelimiter(mTvStartDate.getText().toString());
				String expr_edate = Convert.ComDate.formatNoneDelimiter(mTvEndDate.getText().toString());
				
				// Strips the colon, so "14:05" becomes "1405"; an empty field stays empty and its
				// type field stays empty too.
				String use_stime = mTvStartTime.getText().toString().replace(":", "");
				
				String use_time_stype = "";
				if(!use_stime.equals("")){
					use_time_stype = Convert.ComDate.strTime
										.convertTimeHHMM(use_stime,1)
										.substring(0, 2);
				}
				
				String use_etime = mTvEndTime.getText().toString().replace(":", "");
				
				String use_time_etype = "";
				if(!use_etime.equals("")){
					use_time_etype = Convert.ComDate.strTime
										.convertTimeHHMM(use_etime,1)
										.substring(0, 2);
				}
				
				// Use times count as set only when both start and end are filled in.
				String use_time_yn = (!use_stime.equals("") && !use_etime.equals("")) ? "Y" : "N";;
				
				// Reached from onPostExecute only after a non-null upload result; a reply without
				// URL_PATH1 sends an empty img_url.
				String img_url = mJSONMultiResult.has("URL_PATH1")
									? mJSONMultiResult.getString("URL_PATH1")
									: "";
				
				JSONObject jReq = new JSONObject();
				jReq.put("cpn_type","GF");		//쿠폰타입
				jReq.put("conditions","증정");	//쿠폰 컨디션
				jReq.put("detl_type",detl_type);//구분 타입
				jReq.put("svc_prod", "");		//서비스 제품
				jReq.put("cpn_name", cpn_name);	//쿠폰 명
				
				jReq.put("table_per1_yn",(bArrNotice[0] ? "Y" : "N"));	//지정석,개인석 가능	
				jReq.put("set_menu_yn",(bArrNotice[1] ? "Y" : "N"));	//사이드 메뉴 포함
				jReq.put("hday_yn",(bArrNotice[2] ? "Y" : "N"));		//공휴일은 제외
				jReq.put("dupl_yn",(bArrNotice[3] ? "Y" : "N"));		//타 쿠폰 중복 사용 가능 
				
				jReq.put("lunch_yn",(bArrNotice[4] ? "Y" : "N"));		//런치 예외
				
				jReq.put("add_info",et_add_info.getText().toString());	//부가 설명
				
				// The same start and end dates are sent as both the display period and the
				// validity period.
				jReq.put("disp_sdate",expr_sdate);			//이용기간 시작일
				jReq.put("disp_edate", expr_edate);			//이용기간 종료일
				jReq.put("expr_sdate", expr_sdate);			//쿠폰발행기간 시작일
				jReq.put("expr_edate", expr_edate);			//쿠폰발행기간 종료일
				
				jReq.put("use_time_yn",use_time_yn);		//사용시작,종료 시간 유무	
				jReq.put("use_time_stype",use_time_stype);	//사용시작 시간단위 사용시간지정 시작
				jReq.put("use_stime", use_stime);			//사용시작 시간	사용시간지정 시작
				jReq.put("use_time_etype", use_time_etype);	//사용종료 시간단위 사용시간지정 종료
				jReq.put("use_etime", use_etime);			//사용종료 시간	사용시간지정 종료	
				
				jReq.put("disp_yn", "Y"); 					//등록일 경우 조건없이 Y로 적용한다.
				jReq.put("img_url", img_url);	
				
				JSONObject jsObj = new JSONObject();
				
				jsObj.put("USER_ID", akey);
				jsObj.put("SHOP_ID", svckey);
				jsObj.put("REQ_JSON", jReq);
				
				// The reply comes back through msgTrRecv with the same transaction number.
				mComTran.msgTrSend(trNo, jsObj.toString());		
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// Any failure while building the request is printed and reported as false; nothing is
			// sent in that case.
			return false;
			
		}

		return true;
	}

	@Override
	public void msgTrRecv(String trNo, Object objRecvData) {
		
		try{
			if ("SALT_CLIP_008".equals(trNo))  {
				
				// Skips the dialog when the activity is already finishing, since a dialog cannot
				// be shown for it then.
				if(!isFinishing()){
					
					new BizDialogComm(this)
					.setTitle("확인")
					.setMessage("쿠폰이 등록되었습니다.")
					.setNeutralText("확인")
					.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
						
						@Override
						public void onClick(BizDialogComm dialog) {
							
							returnServiceMain();
						}
					})
					.show();
				}				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void msgTrError(String trNo, Object objRecvData) throws Exception {
		
	}

	@Override
	public void msgTrNotFound(String trNo, Object objRecvData) {
		
	}
	
	// Returns to ClipShop_31000: CLEAR_TOP drops this screen and any others above an existing
	// instance, and SINGLE_TOP lets that instance receive the intent with coupon_modify_yn set to
	// "Y".
	private void returnServiceMain(){
		
		Intent intent = new Intent(this, ClipShop_31000.class);;
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		intent.putExtra("coupon_modify_yn", "Y");
		startActivity(intent);
	}

	
	// Adds a selectable tile for the attached photo at the end of the icon strip; it must run
	// after mPhotoPath points at the final, rotated file.
	private void addImageBtn() {

		try {

			LinearLayout ll_CouponImgContent = (LinearLayout) findViewById(R.id.ll_CouponImgContent);
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.clipshop_31311_item_coupon_img, null);
			
			//버튼 객체
			FrameLayout fl_Couponicon = ((FrameLayout) ll.findViewById(R.id.fl_CustomImg));
			((ImageView)ll.findViewById(R.id.iv_CouponIcon)).setImageBitmap(ComUtil.getBitmapFitToScreen(this, mPhotoPath));
			
			//클릭 리스너 설정
			fl_Couponicon.setOnClickListener(this);

			//레이아웃에 버튼 add
			ll_CouponImgContent.addView(ll);
			
			//스크롤 우측 끝으로 이동.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					HorizontalScrollView sv_MenuList = ((HorizontalScrollView)findViewById(R.id.sv_MenuList));
					sv_MenuList.fullScroll(View.FOCUS_RIGHT);
				}
			}, 500);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers or cameras leave no result, so nothing is shown or changed.
		if (resultCode != RESULT_OK)
			return;

		//이미지 경로 
		String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + CBR_FILENAME;
		
		mPgDialog = new BizDialogProgress(this);
		mPgDialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back cannot dismiss the dialog, but a touch outside can; the normal path dismisses it
		// after addImageBtn runs.
		mPgDialog.setCancelable(false);
		mPgDialog.setCanceledOnTouchOutside(true);
		mPgDialog.show();

		try {
			
			//앨범에서 가져온 경우
			checkImage:
			if (requestCode == BizConst.reqCd.Link.REQCD_FILE_ALBUM) {
				
				Uri imguri = data.getData();
				
				if(imguri.toString().startsWith("file")){
					
					mPhotoPath = data.getData().toString().substring(7);
					
					mPhotoPath = URLDecoder.decode( mPhotoPath );
					
					// Accepts the path if ".JPG" or ".JPEG" appears anywhere in it, in any case;
					// otherwise it clears the path and breaks out, and the empty-path check below
					// dismisses the dialog.
					if(mPhotoPath.toUpperCase().indexOf(".JPG") == -1
							&& mPhotoPath.toUpperCase().indexOf(".JPEG") == -1){
						BizDlgAlert.Alert(this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
						mPhotoPath = "";
						mPhotoName = "";
						break checkImage;
					}
					
				}else{
					// For content URIs the file path comes from the DATA column of the first row;
					// when the query returns no cursor, the URI's own path is used instead.
					Cursor c = getContentResolver().query(imguri, null, null, null, null);
					if (c == null) {
						mPhotoPath = imguri.getPath();
		
					} else {
						c.moveToFirst();
						mPhotoPath = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						c.close();
					}
					
					if(mPhotoPath.toUpperCase().indexOf(".JPG") == -1
							&& mPhotoPath.toUpperCase().indexOf(".JPEG") == -1){
						BizDlgAlert.Alert(this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
						mPhotoPath = "";
						mPhotoName = "";
						break checkImage;
					}
					
					int idx = mPhotoPath.lastIndexOf("/");
					mPhotoName = mPhotoPath.substring(idx+1);
				}
				
				// Gallery images are rotated here on the UI thread to match their EXIF
				// orientation; a missing tag reads as 0 and leaves the file unrotated.
				ExifInterface exif = new ExifInterface(mPhotoPath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
	
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotateLocalImageFile(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotateLocalImageFile(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotateLocalImageFile(270);
					break;
				}
			}
			
			if (mPhotoPath.equals("")) {
				mPgDialog.dismiss();
				return;
			}
			
			int orientation = 0;
			// Camera photos are rotated on the background thread below; gallery photos were
			// already rotated above, so their angle stays 0.
			if (requestCode == BizConst.reqCd.Link.REQCD_FILE_CAMERA) {
				orientation = new ExifInterface(mPhotoPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			}
			// Turns the EXIF orientation into degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
			// ROTATE_270 gives 270, and any other value gives 0.
			final int cameraAngle = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			
			new Thread() {

				public void run() {
					if (cameraAngle != 0) rotateLocalImageFile(cameraAngle);

					// View changes must happen on the UI thread, so the tile is added through
					// runOnUiThread once rotation has finished.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									
									//이미지 첨부된 버튼 추가
									addImageBtn();
									
									mPgDialog.dismiss();

								}
							}, 500);

						}
					});

				}
			}.start();

		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	// Overwrites the image at mPhotoPath with a copy rotated by the given angle, so later loads
	// such as addImageBtn's see it the right way up.
	private void rotateLocalImageFile(int rotateAngle) {

		Bitmap photoBitmap = ComUtil.getBitmapFromFile(mPhotoPath);
		Bitmap rotated = ComUtil.getBitmapRotated(mPhotoPath, rotateAngle);
		ComUtil.saveBitmaptoJpeg(rotated, mPhotoPath);
	}
	
}
