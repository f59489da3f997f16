/*
 * Shows a shop's representative menu photos and its normal menu categories, and lets the user add,
 * replace or delete representative items. Start-up runs displayMenuInfo, then
 * loadingRepMenuInfoList; when the stored rep_menu list is not empty, DownloadRepMenuItems caches
 * any missing images under mStrFilePath, and then DisplayRepMenuItems inflates one item per entry
 * before the category list is rebuilt. Adding or editing goes through onClick, takePhoto (gallery
 * or camera), onActivityResult (path lookup, JPEG check, EXIF rotation) and an add or modify
 * dialog whose result comes back through onDialogResult. The handlers share state through fields:
 * mActiveRepItemView and isAddShopImgItem are set on click and read later, and mPhotoPath must be
 * filled before any item is drawn or a dialog opened.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.SdCard;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipShop_31200 extends GateViewActivity implements View.OnClickListener{

    // -------------------------------------------------------------------------//
    // 함수명   : ClipShop_31200
    // 함수설명  : 대표메뉴 정보 메인 함수
    // -------------------------------------------------------------------------//
    // -------------------------------------------------------------------------//
    public ClipShop_31200() {}
    @Override
    public Boolean msgTrSend(String _ReqCode) {
        try {
            if ("SALT_CLIP_011".equals(_ReqCode)) {
                JSONObject jsonObject = new JSONObject(mActiveRepItemView.getTag().toString()) ;
                JSONObject jSaltUSer = new JSONObject(mMemoryPreference.getSaltUserInfo());
                String sUSERID = jSaltUSer.getString("USER_ID");
                String sCOMPNO = jSaltUSer.getString("COMPNO");
                String sCOMPIDX = jSaltUSer.getString("COMPIDX");

                String menu_name = jsonObject.getString("menu_name");
                // The request body marks the item as a representative menu ("RM") with an empty
                // category, and names it by menu_name only.
                mJObjRepMenuInfo = new JSONObject();
                mJObjRepMenuInfo.put("menu_type", "RM");
                mJObjRepMenuInfo.put("category", "");
                mJObjRepMenuInfo.put("menu_name", menu_name);

                JSONObject jobjRequest = new JSONObject();
                jobjRequest.put("USER_ID", sUSERID);
                jobjRequest.put("COMPNO", sCOMPNO);
                jobjRequest.put("COMPIDX", sCOMPIDX);
                jobjRequest.put("REQ_JSON", mJObjRepMenuInfo);
                mComTran.msgTrSend(_ReqCode, jobjRequest.toString());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        return true;
    }
    @Override
    public void msgTrRecv(String _ReqCode, Object _Object) {
        try {
            if ("SALT_CLIP_011".equals(_ReqCode)) {
                JSONObject jobjRecieve = (JSONObject) _Object ;
                // The server's rep_menu array replaces the cached one, so the screen is redrawn
                // from exactly what the server returned.
                mMemoryPreference.getJObjClipShopInfo().put("rep_menu", jobjRecieve.get("rep_menu"));
                displayMenuInfo();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    @Override
    public void msgTrNotFound(String _ReqCode, Object _Object) {

    }
    @Override
    public void msgTrError(String _ReqCode, Object _Object) throws Exception {

    }


    @Override
    public void onDialogResult(int _RequestCode, int _ResultCode, JSONObject _Object){

        // Any result other than RESULT_OK, for example a cancelled dialog, leaves the screen
        // unchanged.
        if (_ResultCode != Activity.RESULT_OK) return;

        switch(_RequestCode){
            case BizConst.reqCd.Adv.REQCD_ADD_REP_MENU :
                try {
                    JSONObject jObj = _Object;
                    // Replaces the entry with the same menu_name or appends a new one, then
                    // redraws. The redraw downloads only images that are not yet cached.
                    setRepMenuInfoAtIndex(jObj);
                    displayMenuInfo();
                }catch (Exception e){
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case BizConst.reqCd.Adv.REQCD_CLOSE_NOR_DLG :
                try {
                    // A closed normal-menu dialog may have changed menu_list, so the category rows
                    // are rebuilt from it.
                    displayNorCateList();
                }catch (Exception e){
                    ThrowableExtension.printStackTrace(e);
                }
                break ;
        }

    }

    // -------------------------------------------------------------------------//
    // 함수명   : onCreate
    // 함수설명  : 액티비티 화면을 구성한다.
    // -------------------------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            //--------------------//
            // 액티비티 구성을 정의한다.
            //--------------------//
            setContentView(R.layout.clipshop_31200);

            //--------------------//
            // 통신모듈을 정의한다.
            //--------------------//
            mComTran = new ComTran (this);

            //--------------------//
            // 파일 경로를 설정한다.
            //--------------------//
            mStrFilePath = android.os.Environment.getExternalStorageDirectory().toString() + "/Android/data/" +  getPackageName() + "/files/";

            mLlList = (LinearLayout) findViewById(R.id.ll_List);
            displayMenuInfo();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }



    /**
     * True when the next photo result creates a new representative item, false when it replaces an
     * existing one. It picks between the add and modify dialogs in onActivityResult, and decides
     * whether setRepMenuItem appends the view.
     */
    private boolean isAddShopImgItem;
    private JSONObject mJObjRepMenuInfo;
    /**
     * Points at the rep_menu array in the shared clip-shop info. It is reassigned on each reload
     * and read by both async tasks and the 6-item limit check.
     */
    private JSONArray mJarrRepMenuList;
    private ComTran mComTran;
    private BizDialogProgress mPgDialog;
    private String mStrFilePath;
    private int mProgressbarMax = 0;
    /**
     * A loop counter shared by both async tasks, not a local. It is reset to 0 at the start of
     * each loop.
     */
    private int mProgressIdx = 0;
    private int mImageCount = 0;
    private LinearLayout mLlList;
    /**
     * Set on every click before the switch. Its tag (the menu JSON) is later read by msgTrSend and
     * by the modify branch of onActivityResult.
     */
    private View mActiveRepItemView;
    /**
     * The item layout that the next setRepMenuItem call fills. A new one is inflated for adds;
     * modifyPhoto points it at an existing item instead.
     */
    private LinearLayout ll_RepMenuItem;
    private File mExtraImageFile = null;
    private String mPhotoName="";

    /**
     * The local image file in use. It is set by the display loop, the camera intent or the gallery
     * lookup, and is rotated in place and passed to dialogs.
     */
    private String mPhotoPath = "";
    private final int REQCD_TAKE_PIC = 2;			//	사진촬영
    private final String CBR_FILENAME = "clipshop_repmenuimg.jpg";
    private String s_modify_yn = "N";

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void onBackPressed() {
        // Always sends "Y" back to ClipShop_31000. super.onBackPressed is not called, so leaving
        // relies on CLEAR_TOP, which finishes the activities above ClipShop_31000 when it is
        // already in the task.
        s_modify_yn ="Y";
        Intent intent = new Intent(ClipShop_31200.this, ClipShop_31000.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("menu_modify_yn", s_modify_yn);
        startActivity(intent);


    }


////////////////////////////////////////////////////////////////////////
//	컴포넌트들을 화면에 표시
////////////////////////////////////////////////////////////////////////
    private void displayMenuInfo() {
        LinearLayout ll_RepMenuDesc = (LinearLayout) findViewById(R.id.ll_RepMenuDesc);
        LinearLayout ll_AddRepMenu = (LinearLayout) findViewById(R.id.ll_AddRepMenu);
        LinearLayout ll_AddCategory = (LinearLayout) findViewById(R.id.ll_AddCategory);

        // Starts in the empty-list state; showAndHidRepMenuPart switches it once the list is
        // known.
        ll_RepMenuDesc.setVisibility(View.VISIBLE);
        ll_AddRepMenu.setVisibility(View.GONE);
        ll_AddCategory.setVisibility(View.GONE);

        loadingRepMenuInfoList();

    }
    private void displayNorCateList(){

        try {
            // Rebuilds every row from scratch, so repeated calls do not duplicate categories.
            mLlList.removeAllViews();
            LinearLayout ll_AddNorMenu  = (LinearLayout) findViewById(R.id.ll_AddNorMenu);
            LinearLayout ll_AddCategory = (LinearLayout) findViewById(R.id.ll_AddCategory);


            JSONArray jarrCateList = null ;

            // A missing or null menu_list is treated as an empty list, which shows the
            // add-normal-menu button instead.
            if(mMemoryPreference.getJObjClipShopInfo().isNull("menu_list")) jarrCateList = new JSONArray();
            else jarrCateList = mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list");


            if(jarrCateList.length()>0){
                ll_AddNorMenu.setVisibility(View.GONE);
                ll_AddCategory.setVisibility(View.VISIBLE);

                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for(int i=0;i<jarrCateList.length();i++){
                    JSONObject jCateInfo = null ;
                    jCateInfo = jarrCateList.getJSONObject(i).getJSONObject("category");
                    // Writes the row index into the stored category object as a string, so the
                    // third category gets cate_tag "2". The tag copy passed to the dialog carries
                    // this index.
                    jCateInfo.put("cate_tag",String.valueOf(i)); //해당 카테고리의 인덱스값 추가


                    View view = inflater.inflate(R.layout.clipshop_31200_item_menu, null);
                    TextView tv_CateName = (TextView)view.findViewById(R.id.tv_CateName);
                    tv_CateName.setText(ComUtil.getJsonStrValue(jCateInfo, "name"));
                    // The row's tag holds the category JSON string. onClick reads it back when the
                    // row's id matches clipshop_31200_item_menu.
                    view.setTag(jCateInfo.toString());
                    view.setOnClickListener(this);

                    mLlList.addView(view);
                }
            }else{
                ll_AddNorMenu.setVisibility(View.VISIBLE);
                ll_AddCategory.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }


    }
//	대표메뉴 이미지 리스트를 로드하여 표시함
    private void loadingRepMenuInfoList() {
        try {
            LinearLayout ll_RepMenuContent = (LinearLayout) findViewById(R.id.ll_RepMenuContent);
            // Old item views are removed first, because the display task appends one view per
            // entry.
            ll_RepMenuContent.removeAllViews();

            JSONArray jObjRepMenuList = null ;

            if(mMemoryPreference.getJObjClipShopInfo().isNull("rep_menu")){
                jObjRepMenuList = new JSONArray();
                // Stores an empty array so the getJSONArray call below cannot throw on a missing
                // key.
                mMemoryPreference.getJObjClipShopInfo().put("rep_menu", new JSONArray());
            }

            mJarrRepMenuList = mMemoryPreference.getJObjClipShopInfo().getJSONArray("rep_menu");


            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // An empty list skips both tasks and goes straight to the toggle and category list;
            // otherwise those two steps run after the display task.
            if(mJarrRepMenuList.length()>0){
                new DownloadRepMenuItems().execute();
            }else{
                showAndHidRepMenuPart();
                displayNorCateList();
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
	/**
	 * Runs off the UI thread so network downloads do not block the screen. A progress dialog is
	 * shown before and dismissed after, and the display task is then started.
	 */
	private class DownloadRepMenuItems extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			JSONObject jObjMenuList = null;
			Bitmap bm = null;
			mProgressIdx = 0 ;
			while(mProgressIdx < mJarrRepMenuList.length()) {
                try {
                    jObjMenuList = mJarrRepMenuList.getJSONObject(mProgressIdx);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    // An entry that is not a JSON object gives a null object here, and its
                    // menu_url is then read from that null object.
                    jObjMenuList = null;
                }
				String menu_photo = ComUtil.getJsonStrValue(jObjMenuList, "menu_url");
				String menu_photo_fname = FilenameUtils.getName(menu_photo);
				File file = new File(mStrFilePath + menu_photo_fname);
				// Only images without a cached file are fetched, so a reload after an add
				// downloads just the new image.
				if (!file.exists()) {
					bm = downloadBitmap(jObjMenuList);
				}
				mProgressIdx++;
			}
			// Holds the last bitmap downloaded, or null when every image was already cached.
			return bm;
		}


		@Override
		protected void onPreExecute() {
			mPgDialog = new BizDialogProgress(ClipShop_31200.this);
			mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPgDialog.setCancelable(false);
			mPgDialog.setCanceledOnTouchOutside(true);
			mPgDialog.show();
		}
		
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(Bitmap bmResult) {
			mPgDialog.dismiss();
			// Chained here so that item views are built only after every missing image has been
			// saved.
			new DisplayRepMenuItems().execute();
		}

		private Bitmap downloadBitmap(JSONObject _jobjMenuInfo) {
			String menu_url = ComUtil.getJsonStrValue(_jobjMenuInfo, "menu_url");
			Bitmap bitmap = null;
			// The same menu_url decides both the download source and the cache file name, which is
			// the name the existence check and the display loop look for.
			bitmap = ComUtil.getBitmapFromURL(menu_url);
			String menu_fname = FilenameUtils.getName(menu_url);
			//convert bitmap to file
			ComUtil.saveBitmaptoJPG(bitmap,mStrFilePath + menu_fname);
			return bitmap;
		}
	}
	/**
	 * The background step does nothing. All the work happens in onPostExecute on the UI thread,
	 * between a show and a dismiss of the progress dialog.
	 */
	private class DisplayRepMenuItems extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			return null;
		}

		// The items are views, so they are added on the UI thread once the task is done.
		private void displayItems() {
            JSONObject jObjMenuList = null;
			mProgressIdx = 0 ;
			while(mProgressIdx < mJarrRepMenuList.length()) {
                try {
                    jObjMenuList = (JSONObject) mJarrRepMenuList.get(mProgressIdx);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    jObjMenuList = null;
                }
				String menu_photo = ComUtil.getJsonStrValue(jObjMenuList, "menu_url");
				String menu_photo_fname = FilenameUtils.getName(menu_photo);
				// setRepMenuItem decodes the photo from mPhotoPath, so it must point at this
				// entry's cached file before the call.
				mPhotoPath = mStrFilePath + menu_photo_fname;
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ll_RepMenuItem = (LinearLayout) inflater.inflate(R.layout.clipshop_31200_item_repmenu, null);
                // Forces append mode, because every entry needs a new view in the emptied
                // container.
                isAddShopImgItem = true;
                setRepMenuItem(jObjMenuList);
				mProgressIdx++;
			}
		}
		@Override
		protected void onPreExecute() {
			mPgDialog = new BizDialogProgress(ClipShop_31200.this);
			mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPgDialog.setCancelable(false);
			mPgDialog.setCanceledOnTouchOutside(true);
			mPgDialog.show();
		}
		
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(Bitmap bmResult) {
			mPgDialog.dismiss();
			displayItems();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					HorizontalScrollView sv_ImgList = (HorizontalScrollView)findViewById(R.id.sv_MenuList);
				}
			}, 500);
			// The visibility toggle and category rebuild run after the items exist, and they
			// depend on the loaded list length.
			showAndHidRepMenuPart();
			displayNorCateList();

		}
	}
	private void showAndHidRepMenuPart(){
        LinearLayout ll_RepMenuDesc = (LinearLayout) findViewById(R.id.ll_RepMenuDesc);
        LinearLayout ll_AddRepMenu = (LinearLayout) findViewById(R.id.ll_AddRepMenu);

        // With items present, the description is hidden and the add button shown; an empty list
        // does the opposite.
        if(mJarrRepMenuList.length() > 0 ){
            ll_RepMenuDesc.setVisibility(View.GONE);
            ll_AddRepMenu.setVisibility(View.VISIBLE);
        }else{
            ll_RepMenuDesc.setVisibility(View.VISIBLE);
            ll_AddRepMenu.setVisibility(View.GONE);
        }
    }
	// -------------------------------------------------------------------------//
	// 함수명	 : onClick
	// 함수설명  : 각ID별 버튼 이벤트를 받아 작업을 수행한다.
	// -------------------------------------------------------------------------//
	// -------------------------------------------------------------------------//
	@Override
	public void onClick(View view) {
		Intent itMove;

		try {
            // Recorded for every click, including the add buttons, so later flows read the tag of
            // whichever view was clicked last.
            mActiveRepItemView = view;
			switch (view.getId()) {
				case R.id.ll_AddCate:
                    itMove = new Intent(this, ClipShop_31210.class);
                    // Same target and request code as btn_AddNorMenu; only this path passes the
                    // move_page extra.
                    itMove.putExtra("move_page", "ClipShop_31211");
                    startActivityForResult(itMove, BizConst.reqCd.Adv.REQCD_ADD_NOR_CATE);
					break ;

                case R.id.btn_AddNorMenu :
                    itMove = new Intent(this, ClipShop_31210.class);
                    startActivityForResult(itMove, BizConst.reqCd.Adv.REQCD_ADD_NOR_CATE);
                    break;

				case R.id.btn_AddRepMenu: //대표메뉴 추가버튼 루틴
					// A length above 5 means 6 or more items already exist, so with 6 entries the
					// alert shows and no new item is started, capping the list at 6.
					if(mJarrRepMenuList.length() > 5){
						BizDlgAlert.Alert(this, "알림", "대표상품은 최대 6개까지 등록 됩니다.");
						return ;
					}
					LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					ll_RepMenuItem = (LinearLayout) inflater.inflate(R.layout.clipshop_31200_item_repmenu, null);
					// A new empty item layout is prepared now and filled only after the photo is
					// chosen and the add dialog completes.
					isAddShopImgItem = true;
					takePhoto();
					break;
                case R.id.clipshop_31200_item_menu :
                    // Category rows are inflated from clipshop_31200_item_menu, so a click on the
                    // row itself lands here with its category JSON tag.
                    new ClipShop_31200_DlgMenuNor(this, new JSONObject(view.getTag().toString())).show();
                    break;
				case R.id.iv_Modify: //대표메뉴 수정 버튼 루틴
					// Modify mode: the photo result will open the modify dialog using this icon's
					// tag.
					isAddShopImgItem = false;
					modifyPhoto(view);
					break;
                default :
                    break;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}
	//	대표메뉴 이미지 항목 연결
	private void setRepMenuItem(JSONObject _jobjMenuInfo) {
		try {
			LinearLayout ll_RepMenuContent = (LinearLayout) findViewById(R.id.ll_RepMenuContent);
			// The iv_Modify icon doubles as the edit and delete trigger. Its click listener and
			// tag, the menu JSON, are what onClick and the delete request rely on.
			ImageView iv_Delete = (ImageView) ll_RepMenuItem.findViewById(R.id.iv_Modify);
			ImageView iv_RepMenuPhoto = (ImageView) ll_RepMenuItem.findViewById(R.id.iv_RepMenuPhoto);
			// The image comes from mPhotoPath, not from the JSON, so the caller must set the path
			// first.
			Bitmap bm = ComUtil.getBitmapFitToScreen(ClipShop_31200.this, mPhotoPath);
			iv_RepMenuPhoto.setImageBitmap(bm);
			iv_Delete.setOnClickListener(this);
			iv_Delete.setTag(_jobjMenuInfo.toString());
			// In modify mode the item is already on screen, so it is updated in place instead of
			// being added again.
			if (isAddShopImgItem == true) {
				ll_RepMenuContent.addView(ll_RepMenuItem);
			}
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
	}
	private void removeRepMenuItem(View _Object){
		// Deletion is done on the server, and the list is redrawn when the reply arrives in
		// msgTrRecv. The request reads the tag of mActiveRepItemView, not this parameter.
		msgTrSend("SALT_CLIP_011");
	}
	/**
	 * Returns the index of the first element whose string under _key equals _jobj's, or the array
	 * length when none match. For example, looking for "B" in [A, B] gives 1, and looking for "C"
	 * gives 2. If a key is missing, the index reached so far is returned.
	 */
	private int getIndex(JSONArray _jarr, String _key, JSONObject _jobj) {
		int iIdx = 0;
		try {
			while (iIdx < _jarr.length()) {
				JSONObject jobjItem = _jarr.getJSONObject(iIdx);
				String sVal1 = jobjItem.getString(_key);
				String sVal2 = _jobj.getString(_key);
				if (sVal1.equals(sVal2)) break;
				iIdx++;
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return iIdx;
	}
	/**
	 * Walks up at most 10 parents until a view tagged "ll_PicItem" is found. After 10 steps
	 * without a match it returns whatever ancestor it has reached.
	 */
	private View searchShopImgItemLayout(View view) {
		for (int i = 0; i < 10; i++) {
			String ToOpenLayout = (String) view.getTag();
			if (ToOpenLayout != null) {
				if (ToOpenLayout.equals("ll_PicItem") == true) break;
				else view = (View) view.getParent();
			} else {
				view = (View) view.getParent();
			}
		}
		return view;
	}

	// -------------------------------------------------------------------------//
	// 함수명	 : takePhoto
	// 함수설명	 : 대표메뉴등록 
	// -------------------------------------------------------------------------//
	// -------------------------------------------------------------------------//
	private void takePhoto() {
        // Prevents showing a dialog on an activity that is already closing.
        if (isFinishing()) return;
		CharSequence[] items = { "갤러리에서 선택", "카메라"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("이미지 첨부");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				// ---------------------------//
				// 0. 갤러리에서 선택
				// ---------------------------//
				case 0:
                    try {

                        Intent itSelectFile = new Intent(Intent.ACTION_PICK);
                        itSelectFile.setType("vnd.android.cursor.dir/image");
                        startActivityForResult(itSelectFile, BizConst.reqCd.Link.REQCD_FILE_ALBUM);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
					break;
				// ---------------------------//
				// 1. 카메라
				// ---------------------------//
				case 1:
                    try {

                        // The camera writes to external storage, so a missing card stops the flow
                        // with an alert before the intent is sent.
                        if (!SdCard.exist()) {
                            BizDlgAlert.Alert(ClipShop_31200.this, "SD카드 장착유무를 확인해주세요");
                            return;
                        }
                        String sFileDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
                        // The file name is the 14-digit local timestamp plus ".jpg", so photos
                        // taken in different seconds get different files.
                        String sCurrDateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
                        mPhotoName = sCurrDateTime + ".jpg";
                        mPhotoPath = sFileDir +  mPhotoName ;


                        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // Only the current number of media images is kept, in mImageCount.
                        Cursor imageCursor = getContentResolver().query(uri, null, null, null, android.provider.MediaStore.Images.Media.DATE_TAKEN); // Cursor
                        if (imageCursor != null) {
                            mImageCount = imageCursor.getCount();
                            imageCursor.close();
                        }

                        mExtraImageFile = new File(mPhotoPath);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image to mPhotoPath. The camera branch of
                        // onActivityResult relies on this, because it skips the path lookup.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mExtraImageFile));
                        startActivityForResult(intent, BizConst.reqCd.Link.REQCD_FILE_CAMERA);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
					break;
			}
			}
		});
		builder.create().show();




	}
	// -------------------------------------------------------------------------//
	// 함수명	 : modifyPhoto
	// 함수설명	 : 대표메뉴수정
	// -------------------------------------------------------------------------//
	private void modifyPhoto(final View itemView) {

		// Prevents showing a dialog on an activity that is already closing.
		if (isFinishing()) return;
		CharSequence[] items = {
				"사진 삭제",
				"수정"
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("이미지 첨부");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:
						try {
							// Option 0 deletes via the server request; option 1 replaces the
							// photo.
							removeRepMenuItem(itemView);
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
						break;
					case 1:
						try {
							// The item to update is the enclosing tagged layout. isAddShopImgItem
							// is already false from onClick, so takePhoto's result opens the
							// modify dialog.
							ll_RepMenuItem = (LinearLayout) searchShopImgItemLayout(itemView);
							takePhoto();
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
						break;
				}
			}
		});
		builder.create().show();
	}
	// -------------------------------------------------------------------------//
	// 함수명	 : setRepMenuInfoAtIndex
	// -------------------------------------------------------------------------//
	// -------------------------------------------------------------------------//
	private void setRepMenuInfoAtIndex(JSONObject _jobjRecv) throws JSONException{
		// 메뉴명이 같은 대표메뉴의 리스트인덱스 찾기
        JSONArray jarrRepMenuInfo = mMemoryPreference.getJObjClipShopInfo().getJSONArray("rep_menu");
        // Finds the entry with the same menu_name. When none matches, iIdx ends at the array
        // length, so put appends: with [A, B], receiving B replaces index 1 and receiving C lands
        // at index 2.
        int iIdx = 0;
        while (iIdx < jarrRepMenuInfo.length()) {
            JSONObject jobjItem = jarrRepMenuInfo.getJSONObject(iIdx);
            String sVal1 = jobjItem.getString("menu_name");
            String sVal2 = _jobjRecv.getString("menu_name");
            if (sVal1.equals(sVal2)) break;
            iIdx++;
        }
        mMemoryPreference.getJObjClipShopInfo().getJSONArray("rep_menu").put(iIdx, _jobjRecv);
	}
	// -------------------------------------------------------------------------//
	// 함수명	 : onActivityResult
	// -------------------------------------------------------------------------//
	// -------------------------------------------------------------------------//
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case BizConst.reqCd.Adv.REQCD_ADD_NOR_CATE :

                // Only a confirmed category add triggers a rebuild.
                if(resultCode != RESULT_OK) return ;

                displayNorCateList();
                break;

            case BizConst.reqCd.Link.REQCD_FILE_ALBUM:
            case BizConst.reqCd.Link.REQCD_FILE_CAMERA:

                // Cancelled picks or captures leave the screen and the stored path state
                // unchanged.
                if (resultCode != RESULT_OK) return;
                String sfilter = Environment.getExternalStorageDirectory() + "/DCIM/Camera/clipshop_repmenuimg.jpg";
                mPgDialog = new BizDialogProgress(this);
                mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mPgDialog.setCancelable(false);
                mPgDialog.setCanceledOnTouchOutside(true);
                mPgDialog.show();

                try {
                    // ---------------------------//
                    // 선택된 이미지 생성
                    // ---------------------------//
                    if (Activity.RESULT_OK == resultCode) {
                        if (requestCode == BizConst.reqCd.Link.REQCD_FILE_ALBUM) {
                            Uri selectImage = data.getData();
                            if (selectImage.toString().startsWith("file")) {
                                mPhotoPath = data.getData().toString().substring(7);
                                mPhotoPath = URLDecoder.decode(mPhotoPath);
                                // The JPEG check is a case-insensitive search for ".JPG" or
                                // ".JPEG" anywhere in the path, not only at the end.
                                if ((mPhotoPath.toUpperCase().indexOf(".JPG") == -1) && (mPhotoPath.toUpperCase().indexOf(".JPEG") == -1)) {
                                    mPgDialog.dismiss();
                                    BizDlgAlert.Alert(ClipShop_31200.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                    mPhotoPath = "";
                                    mPhotoName = "";
                                    return;
                                }
                            } else {
                                // Content URIs are resolved to a file path through the DATA
                                // column. When the query returns no cursor, the URI's own path is
                                // used instead.
                                Cursor imageCursor = getContentResolver().query(selectImage, null, null, null, null);
                                if (imageCursor == null) {
                                    mPhotoPath = selectImage.getPath();
                                } else {
                                    try {
                                        imageCursor.moveToFirst();
                                        int idx = imageCursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
                                        mPhotoPath = imageCursor.getString(idx);
                                    } finally {
                                        imageCursor.close();
                                    }
                                }
                                if ((mPhotoPath.toUpperCase().indexOf(".JPG") == -1) && (mPhotoPath.toUpperCase().indexOf(".JPEG") == -1)) {
                                    mPgDialog.dismiss();
                                    BizDlgAlert.Alert(ClipShop_31200.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                    mPhotoPath = "";
                                    mPhotoName = "";
                                    return;
                                }
                                mPhotoName = mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1);
                            }
                        }
                            //	exif 가 zero 아닌 경우 회전 및 축소 필요
                            ExifInterface exif = new ExifInterface(mPhotoPath);
                            // Images whose EXIF says they are rotated are rewritten upright on
                            // disk before the dialog sees them; other orientation values leave the
                            // file untouched.
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_180 : rotateLocalImageFile(180); break;
                                case ExifInterface.ORIENTATION_ROTATE_90 :  rotateLocalImageFile(90); break;
                                case ExifInterface.ORIENTATION_ROTATE_270 : rotateLocalImageFile(270); break;
                            }

                    }

                    //---------------------------------//
                    // 2. 팝업 표시
                    //---------------------------------//
                    mPgDialog.dismiss();
                    HashMap<String, String> mapParam = new HashMap<>();
                    mapParam.put("PHOTO_PATH", mPhotoPath);
                    // Chooses the add dialog for a new item, or the modify dialog with the clicked
                    // item's menu JSON for a replacement. Both receive the final local photo path.
                    switch(isAddShopImgItem == true ? "Y" : "N"){
                        case "Y" :

                            new ClipShop_31200_DlgMenuRepAdd(this, mapParam).show();
                            break;

                        case "N" :
                            mapParam.put("menu_info", mActiveRepItemView.getTag().toString());
                            new ClipShop_31200_DlgMenuRepModi(this, mapParam).show();
                            break;
                    }

                } catch (Exception e) {
                    // The progress dialog is closed on failure too, so it does not stay on screen.
                    mPgDialog.dismiss();
                    ThrowableExtension.printStackTrace(e);
                }
                break;
        }
	}
////////////////////////////////////////////////////////////////////////
//							이미지 회전 관련 함수										//
////////////////////////////////////////////////////////////////////////
	private void rotateLocalImageFile(int _iangle) {
		Bitmap bm2 = null;
		bm2 = ComUtil.getBitmapFromFile(mPhotoPath);
		// Rotates the image at mPhotoPath by the given degrees and overwrites the same file as
		// JPEG, so later reads of mPhotoPath see the upright image.
		bm2 =ComUtil.getBitmapRotated(mPhotoPath,_iangle);
		ComUtil.saveBitmaptoJpeg(bm2,mPhotoPath);
	}
 	
}
