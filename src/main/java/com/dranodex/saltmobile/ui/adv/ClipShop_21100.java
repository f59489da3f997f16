/*
 * Lets the user attach one shop photo from the gallery or camera, uploads it, then registers the
 * result with the server. The attach button inflates an item view and opens a source picker.
 * onActivityResult resolves the file into mPhotoPath, rotates it by its EXIF orientation and calls
 * addImageItem, which shows the photo and records its path in mArrShopImgPath. The next button
 * runs MultiPartThread, which posts each recorded path through MultipartSender, stores the JSON
 * reply in mJSONMultiResult and sends transaction SALT_CLIP_002 from msgTrSend; that reply, in
 * msgTrRecv, moves on to ClipShop_21110.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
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
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipShop_21100 extends GateViewActivity implements View.OnClickListener, BizInterface {
	/**
	 * True when the pending pick should add a new item view, false when it replaces the photo in
	 * an existing one; onClick sets it before the picker opens.
	 */
	private boolean isAddShopImgItem;
	/**
	 * Item view that addImageItem fills: freshly inflated for an add, or the ll_PicItem-tagged
	 * view found by searchShopImgItem for a change.
	 */
	private LinearLayout ll_ShopImgItem;
	/**
	 * Paths of the photos to upload, in display order; it holds at most one path because adding is
	 * blocked while iImgBtnCnt is above zero.
	 */
	private ArrayList<String> mArrShopImgPath;
	private ComTran mComTran;
	/**
	 * Number of photo items shown; addImageItem increments it and removeImageBtn decrements it,
	 * and onClick uses it to cap the attach button at one photo.
	 */
	private int iImgBtnCnt;
	/**
	 * Progress dialog shared by photo processing in onActivityResult and by the upload task; each
	 * creates a new one here, and later dismiss calls act on whichever was created last.
	 */
	private BizDialogProgress mPgDialog;
	private String mStrFilePath;
	private final String CBR_FILENAME = "clipshop_img_shop";
	private String mStrIMG_SRC = null;
	private String mStrIMG_NAME = null;
	/**
	 * JSON reply of the image upload, set in onPostExecute and read by msgTrSend for its URL_PATH1
	 * to URL_PATH4 keys.
	 */
	private JSONObject mJSONMultiResult = null;
	private String mStrParams = null;
	private int mImageCount = 0;
	private File mExtraImageFile = null;
	private String mPhotoName = "";
	/**
	 * Local path of the photo being attached: set before the camera starts or resolved from the
	 * gallery result, then read by the rotation, addImageItem and the upload list.
	 */
	private String mPhotoPath = "";
    
	/**
	 * Request codes handled in onActivityResult alongside the album and camera codes from
	 * BizConst.
	 */
	private final int REQCD_LOGIN			= 0;
	private final int REQCD_SBIZ			= 1;
	private final int REQCD_UPDATEUSERINFO	= 10;
	private String mStrCallerMethod;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.clipshop_21100);
			iImgBtnCnt = 0;
			mComTran = new ComTran(this);
			mArrShopImgPath = new ArrayList<String>();
		} catch (Exception e) {
			e.printStackTrace();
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
			case R.id.btn_TakePhotoOfShop:
				// A shown item blocks another pick until it is deleted.
				if (iImgBtnCnt > 0) {
					BizDlgAlert.Alert(ClipShop_21100.this, "알림", "최대 1장 까지 첨부가 가능합니다.");
				} else {
					// Inflated without a parent so addImageItem can attach it to ll_Content only
					// after a photo is actually chosen; a cancelled pick leaves it unattached.
					ll_ShopImgItem = (LinearLayout) ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.clipshop_21100_item, null);
					isAddShopImgItem = true;
					takePhoto();
				}
				break;

			// The edit icon of a shown item: clearing the flag makes the next successful pick
			// replace that photo instead of adding another.
			case R.id.iv_Modify:
				isAddShopImgItem = false;
				modifyPhoto(v);
				break;
			case R.id.btn_Next:
				// The list is empty when no photo was attached or the one shown was deleted.
				if (mArrShopImgPath.size() == 0) {
					BizDlgAlert.Alert(ClipShop_21100.this, "매장 이미지를 등록해 주세요.");
				} else {
					// 서버에 이미지 업로드 호출
					String addr = com.dranodex.saltmobile.conf.biz.BizConf.IMG_UPLOAD_URL;
					// The upload runs in MultiPartThread and the transaction is sent only after
					// its reply arrives; SALT_CLIP/SHOP goes out as the prov_corp_id form field.
					uploadOnMultipart(addr, "SALT_CLIP/SHOP");
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

    /**
     * 사진을 첨부한다. 
     */
    private void addImageItem(){
    	
    	try {
    		LinearLayout ll_Content     = (LinearLayout) findViewById(R.id.ll_Content);
    		// Both views are looked up inside the current item view, so the same code serves a new
    		// item and one being changed.
    		ImageView iv_Modify 	    = (ImageView)ll_ShopImgItem.findViewById(R.id.iv_Modify);
    		ImageView iv_userPhoto      = (ImageView)ll_ShopImgItem.findViewById(R.id.iv_userPhoto);
    		
    		iv_userPhoto.setImageBitmap( ComUtil.getBitmapFitToScreen( ClipShop_21100.this, mPhotoPath));
    		iv_Modify.setOnClickListener(this);
    		
            // Add case: record the path, count the item and attach the view; the scroll to the
            // bottom is posted 500 ms later so the new item ends up in sight.
            if(this.isAddShopImgItem){
            	mArrShopImgPath.add( mPhotoPath);
            	iImgBtnCnt++;
            	ll_Content.addView( this.ll_ShopImgItem);
                new Handler().postDelayed(new Runnable(){
        	        @Override
        	        public void run(){
        	            ScrollView mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
        	            mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        	        }
        	    }, 500);
	        } else if (mArrShopImgPath.size() > 0) {
	        	// A changed photo replaces the one to upload (one photo at most here).
	        	mArrShopImgPath.set(0, mPhotoPath);
	        }
    		
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 첨부한 사진을 삭제한다.
     */
    private void removeImageBtn(View vw) {
    	
    	// Removes the whole ll_PicItem-tagged item holding the tapped icon, not just the icon.
    	View parentView = searchShopImgItem(vw);
    	ViewGroup parentVwGrp = (ViewGroup) parentView.getParent();
    	parentVwGrp.removeView(parentView);
    	iImgBtnCnt--;
    	// The photo leaves the upload list with its view (one photo at most here).
    	mArrShopImgPath.clear();
    }
    
    /**
     * Walks up from vw through its parents, checking the view itself and up to nine ancestors, and
     * returns the first whose tag is the string ll_PicItem; the item layout must carry that tag
     * for deletion and replacement to act on the right view.
     */
    private View searchShopImgItem(View vw) {
    	
    	View parentVw = vw;
    	String itemTag = "";
    	for (int kk=0; kk<10; kk++){
    		itemTag = (String) parentVw.getTag();
    		if ((itemTag != null) && (itemTag.equals( "ll_PicItem"))){
    			break;
    		}else{
    			parentVw = (View) parentVw.getParent();
    		}
    	}
    	return parentVw;
    }
    
    /**
     * 갤러리 또는 카메라로 사진을 가져온다.
     */
	private void takePhoto() {
		// Item order matters: index 0 opens the gallery and index 1 the camera, matching the cases
		// below.
		final CharSequence[] items = { "갤러리에서 선택", "카메라" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("이미지 첨부");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				try {
					switch (item) {
					case 0:
						// ACTION_PICK with the image directory type asks a gallery app for one
						// image; its content or file Uri is resolved to a path in
						// onActivityResult.
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("vnd.android.cursor.dir/image");
						startActivityForResult(intent, BizConst.reqCd.Link.REQCD_FILE_ALBUM);
						break;

					case 1:
						// The camera output goes to external storage, so capture stops here when
						// no card is present.
						if (!SdCard.exist()) {
							BizDlgAlert.Alert(ClipShop_21100.this, "SD카드 장착유무를 확인해주세요");
							return;
						} else {
							String imgDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
							// The file name is the capture time down to the second, so a capture
							// at 14:05:09 gives a name ending in 140509.jpg.
							mPhotoName = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()) + ".jpg";
							// mPhotoPath is set before the camera starts because onActivityResult
							// takes the camera result's path from this field, not from the
							// returned Intent.
							mPhotoPath = imgDir + mPhotoName;

							Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							String[] CONTENT_PROJECTION = null;
							String CONTENT_SELECTION = null;
							String[] CONTENT_SELECTION_ARGS = null;
							String CONTENT_SORT_ORDER = "datetaken";

							Cursor query = getContentResolver().query(uri, CONTENT_PROJECTION, CONTENT_SELECTION,
									CONTENT_SELECTION_ARGS, CONTENT_SORT_ORDER);
							if (query != null) {
								mImageCount = query.getCount();
								query.close();
							}

							mExtraImageFile = new File(mPhotoPath);

							final Intent intent4P = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent4P.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							// EXTRA_OUTPUT makes the camera write the full image to
							// mExtraImageFile, which is the file at mPhotoPath.
							intent4P.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mExtraImageFile));
							startActivityForResult(intent4P, BizConst.reqCd.Link.REQCD_FILE_CAMERA);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}	

    /**
     * Offers delete (index 0) or change (index 1) for the tapped item; change reuses that item's
     * view as ll_ShopImgItem and reopens the source picker, with isAddShopImgItem already false
     * from onClick.
     */
    private void modifyPhoto(final View vw) {
		final CharSequence[] items = { "사진 삭제", "수정" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("이미지 첨부");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				try {
					switch (item) {
					case 0:
						removeImageBtn(vw);
						break;

					case 1:
						ll_ShopImgItem = (LinearLayout) searchShopImgItem(vw);
						takePhoto();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
    
	/**
	 * 트랜잭션 메세지 전문 전송 
	 */
	@Override
	public Boolean msgTrSend(String strTrCd) {
		
		// Builds the SALT_CLIP_002 request from the user and shop IDs in the stored user info and
		// the PARAMS JSON of the launching intent, extended with the uploaded image URLs; any JSON
		// error, such as a missing key, is caught and yields false without sending.
		JSONObject jsonReqBody = new JSONObject();
		
		try{
			if ("SALT_CLIP_002".equals( strTrCd)){
				JSONObject jsonUserInfo = new JSONObject( mMemoryPreference.getSaltUserInfo());
				String stUSER_ID	= jsonUserInfo.getString("USER_ID");
				String stCOMPNO		= jsonUserInfo.getString("COMPNO");
				String stCOMPIDX	= jsonUserInfo.getString("COMPIDX");
				String strPARAMS	= getIntent().getStringExtra("PARAMS"); 
				
				JSONObject json = new JSONObject( strPARAMS);
				String[] arrImgName = {"rimg", "rtimg", "img1", "img2", "img3"};
				// URL_PATH1 fills both the rimg and rtimg entries, and URL_PATH2 to URL_PATH4 map
				// to img1 to img3; width and height go as empty strings, and absent keys leave
				// their entries out, so a reply with only URL_PATH1 adds six entries built from
				// one URL.
				if ( mJSONMultiResult.has("URL_PATH1")){
					//[JSON전문] rimg_url, rimg_width, rimg_height, rtimg_url, rtimg_width, rtimg_height
					json.put(arrImgName[0]+"_url", mJSONMultiResult.getString("URL_PATH1"));
					json.put(arrImgName[0]+"_width", "");
					json.put(arrImgName[0]+"_height", "");

					json.put(arrImgName[1]+"_url", mJSONMultiResult.getString("URL_PATH1"));
					json.put(arrImgName[1]+"_width", "");
					json.put(arrImgName[1]+"_height", "");
				}
				if ( mJSONMultiResult.has("URL_PATH2")){
					//[JSON전문] img1_url, img1_width, img1_height
					json.put(arrImgName[2]+"_url", mJSONMultiResult.getString("URL_PATH2"));
					json.put(arrImgName[2]+"_width", "");
					json.put(arrImgName[2]+"_height", "");
				}
				if ( mJSONMultiResult.has("URL_PATH3")){
					//[JSON전문] img2_url, img2_width, img2_height
					json.put(arrImgName[3]+"_url", mJSONMultiResult.getString("URL_PATH3"));
					json.put(arrImgName[3]+"_width", "");
					json.put(arrImgName[3]+"_height", "");
				}
				if ( mJSONMultiResult.has("URL_PATH4")){
					//[JSON전문] img3_url, img3_width, img3_height
					json.put(arrImgName[4]+"_url", mJSONMultiResult.getString("URL_PATH4"));
					json.put(arrImgName[4]+"_width", "");
					json.put(arrImgName[4]+"_height", "");
				}
				
				jsonReqBody.put("USER_ID", stUSER_ID); 								//회원번호 M
				jsonReqBody.put("COMPNO", stCOMPNO); 								//매장번호 M
				jsonReqBody.put("COMPIDX", stCOMPIDX); 								//매장IDX M
				jsonReqBody.put("REQ_JSON", json); 									//요청전문 M
				// ComTran sends the request; the reply comes back through msgTrRecv.
				mComTran.msgTrSend(strTrCd, jsonReqBody.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public void msgTrRecv(String strTrCd, Object objRecv) {

		JSONObject jsonAllData = (JSONObject) objRecv;
		// The reply content is not inspected: any SALT_CLIP_002 reply moves on to ClipShop_21110.
		if ("SALT_CLIP_002".equals(strTrCd)) {
			mStrMenuID        = "ClipShop_21110";
			callMenu("");
		}
	}

	@Override
	public void msgTrNotFound(String strTrCode, Object objRecv) {
	}

	@Override
	public void msgTrError(String strTrCode, Object objRecv) throws Exception {
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so a cancelled pick or capture returns here and leaves any
		// item view inflated in onClick unattached.
		if (resultCode != -1)
			return;

		switch (requestCode) {
		// 로그인
		case REQCD_LOGIN:
			try {
				callMenu("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		//검색1차
		case REQCD_SBIZ:
			try {
				callMenu("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case REQCD_UPDATEUSERINFO:
			try {
				// getMethod finds only public methods, and this call asks for one with no
				// arguments; failures are only printed.
				Method method = getClass().getMethod(mStrCallerMethod);
				method.invoke(ClipShop_21100.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;				

		case BizConst.reqCd.Link.REQCD_FILE_ALBUM:
		case BizConst.reqCd.Link.REQCD_FILE_CAMERA:
			try {
				// The dialog stays up through path resolution and rotation and is dismissed in the
				// posted task or on each early return.
				mPgDialog = new BizDialogProgress(ClipShop_21100.this);
				mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				mPgDialog.setCancelable(false);
				mPgDialog.setCanceledOnTouchOutside(true);
				mPgDialog.show();
				
				String path = "";
				if ( requestCode == BizConst.reqCd.Link.REQCD_FILE_ALBUM){
					Uri photoUri = data.getData();
					if( photoUri.toString().startsWith( "file" ) ) {
						path = data.getData().toString();
						path = path.substring( 7 );
						path = URLDecoder.decode( path );
						
				    	// 이미지 확장자 처리
				    	if( path.toUpperCase().indexOf(".JPG") == -1 && path.toUpperCase().indexOf(".JPEG") == -1){
							mPgDialog.dismiss();
				            BizDlgAlert.Alert( ClipShop_21100.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
				    		mPhotoPath = "";
							mPhotoName = "";
				    		return;
				    	}
						mPhotoPath = path;
					} else {
						Cursor c = getContentResolver().query( photoUri, null, null, null, null );
						if(c==null) {
							path = (photoUri.getPath());
						} else {
							c.moveToFirst();
							path = c.getString(c.getColumnIndex( "_data" ));
							c.close();
						}
						mPhotoPath = path;
						
				    	// 이미지 확장자 처리
				    	if( path.toUpperCase().indexOf(".JPG") == -1 && path.toUpperCase().indexOf(".JPEG") == -1){
							mPgDialog.dismiss();
				            BizDlgAlert.Alert( ClipShop_21100.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
				    		mPhotoPath = "";
							mPhotoName = "";
				    		return;
				    	}
				    	
						// The name is the last path segment, so /x/y/shop.jpg gives shop.jpg.
						mPhotoName = mPhotoPath.substring(mPhotoPath.lastIndexOf("/")+1);
					}
					
				}

					// Camera results skip the branch above and use the path set in takePhoto.
					ExifInterface exif;
					exif = new ExifInterface(mPhotoPath);
					
					// A missing tag reads as 0, which matches no case, so the file is left as is;
					// only 90, 180 and 270 lead to a rotation.
					int ort = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
					switch(ort){
					case ExifInterface.ORIENTATION_ROTATE_90:
						// 사진촬영 시의 단말기회전정보에 의하여 사진을 90°회전한다.
						rotateLocalImageFile(90);
					    break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						// 사진촬영 시의 단말기회전정보에 의하여 사진을 180°회전한다.
						rotateLocalImageFile(180);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotateLocalImageFile(270);
						break;
					}
			
				// The thread only hands the work back to the main thread, so addImageItem and the
				// dismiss run there after onActivityResult has returned.
				Thread ipostimgthread = new Thread() {
					public void run() {
						ClipShop_21100.this.runOnUiThread(new Runnable() {
							public void run() {
								new Handler().postDelayed(new Runnable(){
									@Override
									public void run() {
										ClipShop_21100.this.addImageItem();
										mPgDialog.dismiss();
									}
								},0);
							}
						});
					}
				};
				ipostimgthread.start();
			} catch (Exception e) {
				mPgDialog.dismiss();
				e.printStackTrace();
			}

			break;
		}
	}	

    /**
     * 로컬 이미지 파일을 회전시킨다,
     * @param degrees
     */
    private void rotateLocalImageFile(int degrees) {
    	// Rotates the image at mPhotoPath by the given degrees with ComUtil.getBitmapRotated and
    	// saves the result through ComUtil.saveBitmaptoJpeg under that same path.
    	Bitmap bm = ComUtil.getBitmapFromFile( mPhotoPath);
    	// 회전 처리
    	Bitmap resize = ComUtil.getBitmapRotated( mPhotoPath, degrees);
    	// 파일 저장
    	ComUtil.saveBitmaptoJpeg( resize, mPhotoPath);
    }
    
	/**
	 * http Multiport Send
	 * 
	 * @param url
	 * @param param
	 * @throws IOException
	 */
	private void uploadOnMultipart(String url, String param) throws IOException {
    	// execute passes url as imgNames[0] and param as imgNames[1] to doInBackground.
    	MultiPartThread mpt = new MultiPartThread();
    	mpt.execute(url, param);
	}		
	
    private class MultiPartThread extends AsyncTask<String, Void, JSONObject> {
    	/**
    	 * Runs on the main thread before the background work; unlike the one in onActivityResult,
    	 * this dialog is not closed by a touch outside it.
    	 */
    	protected void onPreExecute() {
    	    mPgDialog = new BizDialogProgress( ClipShop_21100.this);
    	    mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	    mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	    mPgDialog.setCanceledOnTouchOutside(false);
    	    mPgDialog.show();
    	}
    	
    	/**
    	 * Runs off the main thread: opens the POST, writes the prov_corp_id field and one file
    	 * part per path, then reads the reply; if the connection could not be opened mOut stays
    	 * null and the task returns null.
    	 */
    	protected JSONObject doInBackground(String... imgNames) {
    		
    		MultipartSender sender = new MultipartSender();
    		sender.setUrl(imgNames[0]);
    		if (sender.mOut == null) return null;
        	sender.setKeyAndValue("prov_corp_id", imgNames[1]);

        	for( int i=0; i<mArrShopImgPath.size(); i++){
        		String imgPath = mArrShopImgPath.get(i);
        		String sendImgPath = new String( imgPath);
              	File prtFile = new File(imgPath);
				// 1MB 초과 시 줄인 사본을 전송한다.
				if (prtFile.length() > 1048576L){
					// The copy sits beside the original, so /a/shop.jpg gives /a/shop_clip.jpg.
					sendImgPath = FilenameUtils.removeExtension( imgPath) +"_clip.jpg";
					
					Bitmap bmPS = ComUtil.getBitmapFromFile( imgPath);
					ComUtil.saveBitmaptoJpeg_2( bmPS, sendImgPath);
					
					// The 1048576 limit matches the size test above.
					ComUtil.saveBitmapResized( sendImgPath, 1048576);
            	}
            	// Part names count from 1, so the first photo goes as file1.
            	sender.setNameAndImage("file"+(i+1), sendImgPath);
        	}
        	
    		// start finishes the body and blocks until the reply is read.
    		JSONObject obj = sender.start();
        	
            return obj;
    	}
    	
    	/**
    	 * Back on the main thread: the reply is stored before msgTrSend reads it, and a null reply
    	 * stops the flow with an alert.
    	 */
    	protected void onPostExecute(JSONObject img){
    		mJSONMultiResult = img;
            mPgDialog.dismiss();
            if (img == null) {
            	BizDlgAlert.Alert(ClipShop_21100.this, "이미지 업로드에 실패했습니다.");
            	return;
            }

        	msgTrSend( "SALT_CLIP_002");
      	}
    }
    
    /**
     * Writes a multipart/form-data POST body straight into the connection's stream: setUrl must
     * come first to open it, then setKeyAndValue and setNameAndImage calls in the desired part
     * order, and start last to close the body and read the reply.
     */
    private class MultipartSender {
        private String mBoundary = "^******^";
        /**
         * Each part starts with CRLF, two dashes and the boundary, so the body opens with a CRLF
         * before the first boundary; the end marker adds two trailing dashes.
         */
        private String mDelimiter = "\r\n--"+mBoundary+"\r\n";
        private String mEndDelimiter = "\r\n--"+mBoundary+"--";
    	private String mUrl;
    	private JSONArray mItems;
    	private Context mContext;
    	private LayoutInflater mInflater;
    	private HttpURLConnection mConn;
    	private DataOutputStream mOut;

    	public MultipartSender(){}

    	public void setUrl(String address){
    		URL url;
    		try {
    			url = new URL(address);
    			// openConnection does not connect yet; getOutputStream below does, so a network
    			// failure leaves mOut null, which doInBackground checks.
    			mConn = (HttpURLConnection) url.openConnection();
    			mConn.setDoInput(true);
    			mConn.setDoOutput(true);
    			mConn.setUseCaches(false);
    			mConn.setRequestMethod("POST");
    			mConn.setRequestProperty("Connection", "Keep-Alive");
    			mConn.setRequestProperty("Content-Type","multipart/form-data;boundary="+mBoundary);
    			mOut = new DataOutputStream(new BufferedOutputStream(mConn.getOutputStream()));
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}

    	private void setKeyAndValue(String name, String value){
    		StringBuffer sb = new StringBuffer();
    		sb.append(mDelimiter);
    		sb.append(setValue(name,value));
    		try {
    			// Part layout is headers, a blank line, then the value; the next delimiter
    			// supplies the closing CRLF.
    			mOut.writeBytes(sb.toString());
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}

    	private void setNameAndImage(String name, String imageUrl){
    		// Only the last path segment goes out as the filename.
    		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
    		StringBuffer sb2 = new StringBuffer();
    		sb2.append(mDelimiter);
    		sb2.append(setImage(name, fileName));
    		// setImage ends its headers with one CRLF; this second one forms the blank line before
    		// the file bytes.
    		sb2.append("\r\n");

    		FileInputStream mFileInputStream = null;
    		try {
    			mOut.writeBytes(sb2.toString());

    			mFileInputStream = new FileInputStream(imageUrl);
    			// Chunks are at most 1024 bytes and sized by available(), so the loop ends when
    			// read returns 0 or -1 as the file runs out.
    			int bufferSize = Math.min(mFileInputStream.available(), 1024);
    			byte[] buffer = new byte[bufferSize];
    			int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

    			while (bytesRead > 0) {
    				mOut.write(buffer, 0, bytesRead);
    				bufferSize = Math.min(mFileInputStream.available(), 1024);
    				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
    			}
    			mFileInputStream.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} finally {
    			if (mFileInputStream != null) {
    				try {
    					mFileInputStream.close();
    				} catch (IOException e) {
    				}
    			}
    		}

    	}

        private void mulpartFormExam(){
        }
    	
    	private JSONObject start(){
    		// Writes the end marker and closes the body, which sends the request, then reads the
    		// whole reply only on HTTP 200; any other status, an I/O error or a body that is not a
    		// JSON object yields null.
    		JSONObject jObject = null;
    		try {
    			mOut.writeBytes(mEndDelimiter);
    			mOut.flush();
    			mOut.close();

    			String strResult = null;
    			if(mConn.getResponseCode() == HttpURLConnection.HTTP_OK){
    				InputStream is = mConn.getInputStream();

    				ByteArrayOutputStream baos = new ByteArrayOutputStream();
    				byte[] byteBuffer = new byte[1024];
    				byte[] byteData = null;
    				int nLength = 0;
    				while((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
    					baos.write(byteBuffer, 0, nLength);
    				}
    				byteData = baos.toByteArray();

    				// The bytes are decoded with the platform default charset.
    				strResult = new String(byteData);
    			}
    			if (strResult != null) {
    				jObject = new JSONObject(strResult);
    			}
    			mConn.disconnect();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		return jObject;
    	}

    	private String setValue(String key, String value){
    		// setValue("prov_corp_id", "SALT_CLIP/SHOP") gives the disposition header, a blank
    		// line and SALT_CLIP/SHOP.
    		return "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value;
    	}

    	private String setFile(String name, String fileName){
    		return "Content-Disposition: form-data; name=\"photo\"; filename=\"" + fileName + "\"\r\n";
    	}

    	private String setImage(String name, String fileName){
    		// Declares the part as a JPEG file; the blank line that ends the headers is added by
    		// setNameAndImage.
    		return "Content-Disposition: form-data; name=\""+name+"\"; filename=\"" + fileName + "\"\r\n" + "Content-Type: image/jpeg\r\n";
    	}
    }
  }
