/*
 * Shows one photo taken from the "PHOTO_PATH" entry of the caller's map, uploads it as
 * multipart/form-data when OK is pressed, and then registers a menu item with the typed name and
 * price. The path is: onClick, then uploadOnMultipart, then MultiPartThread (progress dialog and
 * MultipartSender on a background thread), then onPostExecute stores the upload reply in
 * mJSONMultiResult and calls msgTrSend("SALT_CLIP_012"). msgTrSend checks the input and sends
 * through ComTran, and msgTrRecv confirms and hands the menu JSON back to the hosting
 * GateViewActivity. Every close goes through mModalOutAnim, whose end listener performs the real
 * cancel or dismiss.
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

/**
 * Besides being the dialog, it receives clicks, spinner selections and ComTran transaction
 * callbacks.
 */
public class ClipShop_31200_DlgMenuRepAdd extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener, BizInterface {

	protected MemoryPreferenceDelegator mMemoryPreference;

	private Activity mActivity;
	private Animation mErrorInAnim;
	private AnimationSet mErrorXInAnim;
	private Animation mSuccessBowAnim;
	private AnimationSet mSuccessLayoutAnimSet;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	private Animation mOverlayOutAnim;

	private InputMethodManager mImm;


	/**
	 * Upload reply set by onPostExecute. A null value means the upload step produced no parsable
	 * JSON reply, and msgTrSend turns that into an alert.
	 */
	private JSONObject mJSONMultiResult = null;

	private BizDialogProgress mPgDialog;
	/**
	 * Menu payload built by msgTrSend and later passed back by returnServiceMain, so it is only
	 * filled once validation has passed.
	 */
	private JSONObject mJObjRepMenuInfo;
	private ArrayList<BizInfo> mCateInfoArrayList;
	private ListView mLvCategory;
	private LinearLayout mLlResult;
	private TextView mTvNoResult;
	private CategoryAdapter mCategoryAdapter = null;
	private ComTran mComTran;
	// 등록구분
	private int mSelectGbnPos = 2;
	private int mSearchCnt = 0;
	/**
	 * Created in onCreate before displayRepMenuImg adds the single photo path. The upload loop
	 * sends entry i as part "file" + (i+1).
	 */
	private ArrayList<String> mArrRepMenuImgPath;
	/**
	 * Caller-supplied parameters. Only the "PHOTO_PATH" key is read.
	 */
	private HashMap<String, String> mObjParam; 

	/**
	 * Alert kinds compared against mAlertType in playAnimation.
	 */
	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int CUSTOM_IMAGE_TYPE = 4;
	public static final int PROGRESS_TYPE = 5;

	private View mSuccessLeftMask;
	private View mSuccessRightMask;

	// 각 경고창 타입에 따른 아이콘 표시를 위한 프레임
	private FrameLayout mErrorFrame;
	private FrameLayout mProgressFrame;

	private FrameLayout mSuccessFrame;
	private SuccessTickView mSuccessTick;
	private ImageView mErrorX;

	/**
	 * Written by dismissWithAnimation just before the out animation starts, and read when it ends
	 * to choose between cancel and dismiss.
	 */
	private boolean mCloseFromCancel;

	private int mAlertType;

	/**
	 * The window's content view, looked up in onCreate. It is the view the out animation runs on.
	 */
	private View mDialogView;
	
	/**
	 * Writes a multipart POST body directly to the connection's output stream. Calls must come in
	 * order: setUrl first, then any number of setKeyAndValue or setNameAndImage calls, then start
	 * once to finish the body and read the reply.
	 */
	private class MultipartSender {

        private String mBoundary = "^******^";
        /**
         * Every part starts with CRLF, "--", the boundary and CRLF. The final delimiter adds "--"
         * after the boundary to close the body.
         */
        private String mDelimiter = "\r\n--"+mBoundary+"\r\n";
        private String mEndDelimiter = "\r\n--" + mBoundary + "--";
        private Context mContext;
        private LayoutInflater mInflater;

        private String mUrl;
        private JSONArray mItems;
        private HttpURLConnection mConn;
        private DataOutputStream mOut;

        public MultipartSender(){
        }

        /**
         * Headers are set before getOutputStream, because request properties can no longer be
         * changed once the connection is writing. On IOException mOut stays null, which
         * doInBackground checks.
         */
        public void setUrl(String url){
            // URL 연결기  Multipart 설정.
            try {
                this.mConn = (HttpURLConnection)new URL(url).openConnection(); // URL접속
                this.mConn.setDoInput(true); // 입력 허용
                this.mConn.setDoOutput(true); // 출력 허용
                this.mConn.setUseCaches(false); // 캐쉬 사용 여부
                this.mConn.setRequestMethod("POST"); // POST 방식으로 수행합니다.
                this.mConn.setRequestProperty("Connection", "Keep-Alive"); // Keep-Alive상태를 지정합니다.
                this.mConn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+this.mBoundary); 

                this.mOut = new DataOutputStream(new BufferedOutputStream(this.mConn.getOutputStream()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes one text part: delimiter, Content-Disposition header, blank line, then the value.
         * Write errors are only printed.
         */
        private void setKeyAndValue(String key, String value){
            try {
                StringBuffer data=new StringBuffer();
                data.append(this.mDelimiter);
                data.append(this.setValue(key, value));
                this.mOut.writeBytes(data.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            
        }
        /**
         * Only the name after the last "/" goes into the header, so "/a/b/c.jpg" is sent as
         * filename "c.jpg". setImage ends with the Content-Type line, and the extra CRLF appended
         * here forms the blank line before the file bytes.
         */
        private void setNameAndImage(String key, String fileName){  
            try {
            	String imgName = fileName.substring(fileName.lastIndexOf("/")+1);
                StringBuffer data=new StringBuffer();
                data.append(this.mDelimiter);
                data.append(this.setImage(key, imgName));
                data.append("\r\n");
                this.mOut.writeBytes(data.toString());
                
                //Sending Stream Binary Data..
                FileInputStream fis = new FileInputStream(fileName);// 파일 경로
                try {
                // The chunk size follows available(), capped at 1024. At end of file it becomes 0,
                // read returns 0, and the loop stops.
                int bytesAvailable = fis.available();
                int maxBufferSize = 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                // read file and write it into form...
                int bytesRead = fis.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    this.mOut.write(buffer, 0, bytesRead);
                    bytesAvailable = fis.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fis.read(buffer, 0, bufferSize);
                }
                } finally {
                // The file is closed even when writing to the connection fails part way.
                fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        /**
         * Closing the output completes the request before getResponseCode waits for the server.
         * Only a 200 reply body is read; it is decoded with the platform default charset and must
         * be a JSON object. A non-200 status, an I/O error or a JSON parse error all return null.
         */
        private JSONObject start(){
            try {
                this.mOut.writeBytes(this.mEndDelimiter);
                this.mOut.flush();
                this.mOut.close();

                //결과 값이 들어올때
                int resCode = this.mConn.getResponseCode();            
                String returnLine = null;
                JSONObject answerJSON = null;
                if ( resCode == HttpURLConnection.HTTP_OK){
                    InputStream is=this.mConn.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] byteBuffer = new byte[1024];
                    byte[] byteData = null;
                    int nLength = 0;
                    while((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                        byteArrayOutputStream.write(byteBuffer, 0, nLength);
                    }
                    byteData = byteArrayOutputStream.toByteArray();
                    returnLine = new String(byteData);
                }
                // 응답이 없으면 null을 돌려줌
                if (returnLine != null) {
                    answerJSON = new JSONObject(returnLine);
                }

                this.mConn.disconnect();
                return answerJSON;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        

        /**
         * Header plus the blank line that separates it from the value. The value follows with no
         * trailing CRLF, because the next delimiter starts with one.
         */
        private String setValue(String key, String value){
            StringBuffer result = new StringBuffer();
            result.append("Content-Disposition: form-data; name=\"");
            result.append(key);
            result.append("\"\r\n\r\n");
            result.append(value);
            return result.toString();
        }

        /**
         * Builds a file header whose part name is always "photo" and which carries no Content-Type
         * line.
         */
        private String setFile(String key, String pathToFile){
            StringBuffer result = new StringBuffer();
            result.append("Content-Disposition: form-data; name=\"photo\"; filename=\"");
            result.append(pathToFile);
            result.append("\"\r\n");
            return result.toString();
        }

        /**
         * Declares image/jpeg for every file, whatever its extension, which matches the _clip.jpg
         * re-encoding done for large files.
         */
        private String setImage(String filekey, String pathToFile){
            StringBuffer result = new StringBuffer();
            result.append("Content-Disposition: form-data; name=\"");
            result.append(filekey);
            result.append("\"; filename=\"");
            result.append(pathToFile);
            result.append("\"\r\n");
            result.append("Content-Type: image/jpeg\r\n");
            return result.toString();
        }

        private void mulpartFormExam() {
        }
    }


	/**
	 * params[0] is the upload URL and params[1] the value sent as "prov_corp_id". The result is
	 * delivered to onPostExecute on the UI thread.
	 */
	private class MultiPartThread extends AsyncTask<String, Void, JSONObject> {
		
		@Override
		protected void onPreExecute(){
			
			// The progress dialog does not dim the screen, has a transparent background and
			// ignores outside taps while the upload runs.
			mPgDialog = new BizDialogProgress(mActivity);
			mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPgDialog.setCanceledOnTouchOutside(false);
			mPgDialog.show();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			MultipartSender ms = new MultipartSender();
			ms.setUrl(params[0]);
            // setUrl leaves mOut null when the connection could not be opened. Returning null here
            // leads to the upload-failure alert.
            if ( ms.mOut == null ) {
            	return null;
            }
            ms.setKeyAndValue("prov_corp_id", params[1]);
            
            String strPath;
            for ( int i = 0; i < mArrRepMenuImgPath.size(); i++ ) {
            	
            	//1Mbyte 이상 이면 resize를 수행함.
            	strPath =  mArrRepMenuImgPath.get(i);
            	String fileNm = new String(strPath);
            	File ff = new File(strPath);
            	long filesize =         	ff.length();
            	// Files larger than 1,048,576 bytes are re-encoded next to the original. For
            	// example, a 2 MB "/x/p.png" becomes "/x/p_clip.jpg", and that new path is what
            	// gets uploaded. Smaller files are sent as they are.
            	if ( filesize > 1024 * 1024 ) {
            		fileNm = FilenameUtils.removeExtension(strPath) + "_clip.jpg";
            		ComUtil.saveBitmaptoJpeg_2(ComUtil.getBitmapFromFile(strPath), fileNm);
            		ComUtil.saveBitmapResized(fileNm, 1024*1024);
            	}
            	int idx = i+1;
            	ms.setNameAndImage("file" + idx, fileNm);
            }
            return ms.start();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			
			// msgTrSend is called even when result is null, so the failure alert comes from its
			// null check rather than from here.
			mJSONMultiResult = result;
			mPgDialog.dismiss();
			msgTrSend("SALT_CLIP_012");
		}
	}
	
	/**
	 * The context is cast to Activity, so any other Context type throws ClassCastException here.
	 * The back key cancels the dialog, but outside taps do not.
	 */
	public ClipShop_31200_DlgMenuRepAdd(Context context, HashMap<String, String> obj) {
		super(context);

		mObjParam = obj;

		mActivity = (Activity) context;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		
 

		mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
		mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);

		// On SDK level 10 or lower, the first AlphaAnimation is removed from the error-X set. If
		// none is found, idx ends equal to the size and nothing is removed.
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			List<Animation> animList = mErrorXInAnim.getAnimations();
			int idx = 0;
			for (; idx < animList.size() && !(animList.get(idx) instanceof AlphaAnimation); idx++)
				;
			if (idx < animList.size()) {
				animList.remove(idx);
			}
		}

		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);

		mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
		mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
		// When the out animation ends, the view is hidden and the real close is posted so it runs
		// after this callback returns. It calls super.cancel or super.dismiss, because the
		// overridden cancel would only start the animation again.
		mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mDialogView.setVisibility(View.GONE);
				mDialogView.post(new Runnable() {
					public void run() {
						if (mCloseFromCancel) {
							ClipShop_31200_DlgMenuRepAdd.super.cancel();
						} else {
							ClipShop_31200_DlgMenuRepAdd.super.dismiss();
						}
					}
				});
			}
		});

		// Fades the window alpha from 1 to 0 over 120 ms. For example, at interpolatedTime 0.5 the
		// alpha is 0.5.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call, including the one inside
		// displayRepMenuImg.
		setContentView(R.layout.clipshop_31200_dlg_menu_rep_add);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
		
		// Setup errors are only printed, and the close and OK listeners below are still attached.
		try {
			mComTran = new ComTran(mActivity, this);
			
			mArrRepMenuImgPath = new ArrayList<String>(); 
			mMemoryPreference = MemoryPreferenceDelegator.getInstance();
			displayRepMenuImg();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		//닫기
		findViewById(R.id.iv_Close).setOnClickListener(this);
		//확인
		findViewById(R.id.btn_OK).setOnClickListener(this);
	}

	
	/**
	 * The path is queued for upload before decoding, so it is uploaded even if the screen-fitted
	 * bitmap cannot be produced.
	 */
	private void displayRepMenuImg() {
		
        String strPath =  mObjParam.get("PHOTO_PATH");
        Bitmap bitmap;
        
    	mArrRepMenuImgPath.add(strPath);
        ImageView BigImageView =  (ImageView) findViewById(R.id.iv_RepMenuImg);
        bitmap = ComUtil.getBitmapFitToScreen(mActivity, strPath);
        BigImageView.setImageBitmap(bitmap);
	}

	/**
	 * Close and Cancel both go through the animated cancel. OK starts the upload straight away;
	 * the name and price are checked only after the upload finishes, in msgTrSend.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.iv_Close:
				case R.id.btn_Cancel:
					cancel();
					break;
				case R.id.btn_OK: //사진 업로드 후 확인 움직임
					
					String apiUrl = com.dranodex.saltmobile.conf.biz.BizConf.IMG_UPLOAD_URL;
					String apiId = "SALT_CLIP"; //API인증ID
					String modulId = "MENU";
					// Gives "SALT_CLIP/MENU", which MultiPartThread sends as the "prov_corp_id"
					// part.
					String apiPath = apiId + "/" + modulId; //API인증ID + 파일 구분 id를 더하여 만듬
					uploadOnMultipart(apiUrl, apiPath);
					break;
				default:
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Checks run in a fixed order: upload result, then name, then price. Each failure shows an
	 * alert and still returns true. False is returned only when an exception occurs, for example
	 * when a member-info key such as USER_ID is missing and getString throws.
	 */
	@Override
	public Boolean msgTrSend(String strTrCode) {
		try {
			// 대표 메뉴 등록
			if( "SALT_CLIP_012".equals(strTrCode) ) {
				String userId;
				String compIdx;
				String compno;
				
				EditText etMenuName = (EditText) findViewById(R.id.et_menu_name); 
				EditText etMenuAmt = (EditText) findViewById(R.id.et_menu_amt); 							       					    
				
				JSONObject mJsonMemberInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
				
				userId = mJsonMemberInfo.getString("USER_ID");
				compno = mJsonMemberInfo.getString("COMPNO");
				compIdx = mJsonMemberInfo.getString("COMPIDX");

				String strMenuName = etMenuName.getText().toString(); 
				String strMenuAmt = etMenuAmt.getText().toString();
				// Strips every non-digit character, so "1,500원" becomes "1500". An input made only
				// of symbols becomes empty and is rejected below.
				String digitOnlyAmt = strMenuAmt.replaceAll("[^0-9]+","");
				String strMenuUrl = "";
				
				if ( mJSONMultiResult == null ) {
					BizDlgAlert.Alert(mActivity, "알림", "이미지 업로드에 실패했습니다. 다시 시도해 주세요.");
					return true;
				}
				if ( mJSONMultiResult.has("URL_PATH1") )
					strMenuUrl =  mJSONMultiResult.getString("URL_PATH1");
				
		    	if ( strMenuName.length() == 0 ) {
		    		BizDlgAlert.Alert(mActivity, "알림", "상품명을 입력해 주세요.");
		    		return true;
		    	}

		    	if ( digitOnlyAmt.length() == 0 ) {
		    		BizDlgAlert.Alert(mActivity, "알림", "가격을 입력해 주세요.");
		    		return true;
		    	}
		    	// Leading zeros are ignored when counting digits, so "00012" parses to 12. More
		    	// than 9 significant digits would overflow parseInt, so they map to
		    	// Integer.MAX_VALUE, which the 10,000,000 limit then rejects. An amount of 0 is
		    	// accepted.
		    	int iAMt = digitOnlyAmt.replaceFirst("^0+", "").length() > 9 ? Integer.MAX_VALUE : Integer.parseInt(digitOnlyAmt);
		    	//0원 표시 가능
		    	if ( iAMt < 0 ) {
		    		BizDlgAlert.Alert(mActivity, "알림", "0원 이상으로 입력해 주세요.");
		    		return true;
		    	}
		    	if (iAMt >= 10000000 ) {
		    		BizDlgAlert.Alert(mActivity, "알림", "천만원 미만으로 입력해 주세요.");
		    		return true;
		    	}
				
		    	// menu_amt is the digit string as entered (leading zeros kept), not the parsed
		    	// number. menu_url stays "" when the upload reply has no URL_PATH1.
		    	mJObjRepMenuInfo = new JSONObject();
		    	mJObjRepMenuInfo.put("menu_type", "RM");
				mJObjRepMenuInfo.put("category", "");
				mJObjRepMenuInfo.put("menu_name", strMenuName);
				mJObjRepMenuInfo.put("menu_amt", digitOnlyAmt);
				mJObjRepMenuInfo.put("menu_url", strMenuUrl);

				// The menu data is nested under REQ_JSON, next to the three member identifiers
				// read from memory preferences.
				JSONObject jsonSend = new JSONObject();
            	jsonSend.put("USER_ID",  userId);
            	jsonSend.put("COMPNO",  compno);
            	jsonSend.put("COMPIDX",  compIdx);
            	jsonSend.put("REQ_JSON", mJObjRepMenuInfo);
            				
				mComTran.msgTrSend(strTrCode, jsonSend.toString());				
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String strTrCode, Object objMsg) {
		try {
			if( "SALT_CLIP_012".equals(strTrCode) ) {

				BizDialogComm dranodexDialogCommon = new BizDialogComm(mActivity);
				dranodexDialogCommon.setTitle("확인");
				dranodexDialogCommon.setMessage("대표 메뉴가 등록되었습니다.");
				dranodexDialogCommon.setNeutralText("확인");
				dranodexDialogCommon.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
					@Override
					public void onClick(BizDialogComm dranodexDialogCommon) {
						dranodexDialogCommon.dismiss();
						returnServiceMain();
					}
				});
				dranodexDialogCommon.show();				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void msgTrError(String strTrCode, Object objMsg) throws Exception {
	}

	@Override
	public void msgTrNotFound(String strTrCode, Object objMsg) {
	}


	/**
	 * The host must be a GateViewActivity, otherwise the cast throws. It receives
	 * REQCD_ADD_REP_MENU, RESULT_OK and the menu JSON before this dialog closes with the cancel
	 * animation.
	 */
	private void returnServiceMain() {
		//GateViewActivity로 결과값 리턴
		GateViewActivity openClipAddActivity = (GateViewActivity) mActivity;
		openClipAddActivity.onDialogResult(BizConst.reqCd.Adv.REQCD_ADD_REP_MENU, mActivity.RESULT_OK, mJObjRepMenuInfo);
		cancel();
	}
	
	// Dialog 등장시 (출력할 표시 프레임을 선택 후 등장 에니메이션)
	private void playAnimation() {
		if (mAlertType == ERROR_TYPE) {
			mErrorFrame.startAnimation(mErrorInAnim);
			mErrorX.startAnimation(mErrorXInAnim);
		} else if (mAlertType == SUCCESS_TYPE) {
			mSuccessTick.startTickAnim();
			mSuccessRightMask.startAnimation(mSuccessBowAnim);
		}
	}

	@Override
	public void cancel() {
		dismissWithAnimation(true);
	}

	public void dismissWithAnimation() {
		dismissWithAnimation(false);
	}

	/**
	 * The flag must be set before the animation starts, because the end listener reads it to
	 * choose between cancel and dismiss.
	 */
	private void dismissWithAnimation(boolean fromCancel) {
		mCloseFromCancel = fromCancel;
		mDialogView.startAnimation(mModalOutAnim);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		mSelectGbnPos = pos + 1;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/*
	 * uploadOnMultipart(URL, PROV_CORP_ID); API URL, API 인증ID
	 */
	private void uploadOnMultipart(String url1, String url2) throws IOException {
		new MultiPartThread().execute(url1,url2);
	}

	public interface OnDialogCommonSimpleListener {
		void onClick(Link_Comm_Dlg_Store dialog);
	}
	
	/**
	 * Parcelable record with an id and three strings. writeToParcel and readFromParcel must keep
	 * the same order (long, then three strings), or the fields are read back shifted.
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

		public void setId(long id) {
			mId = id;
		}

		public long getId() {
			return mId;
		}

		public void setMembNam(String membnam) {
			mMembNam = membnam;
		}

		public String getMembNam() {
			return mMembNam;
		}

		public void setCompIdx(String compIdx) {
			mCompIdx = compIdx;
		}

		public String getCompIdx() {
			return mCompIdx;
		}

		public void setShopGbn(String shopGbn) {
			mShopGbn = shopGbn;
		}

		public String getShopGbn() {
			return mShopGbn;
		}

		@Override
		public int describeContents() {
			return 0;
		}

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
		 * Rebuilds instances through the Parcel constructor, which calls readFromParcel.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			public BizInfo createFromParcel(Parcel in) {
				return new BizInfo(in);
			}

			public BizInfo[] newArray(int size) {
				return new BizInfo[size];
			}
		};
	};

	/**
	 * Adapter over a BizInfo list held by reference, so changes to that list show up after
	 * notifyDataSetChanged. The item id is BizInfo.mId.
	 */
	class CategoryAdapter extends BaseAdapter {

		private ArrayList<BizInfo> sArrayList;

		public CategoryAdapter(Context mContext, ArrayList<BizInfo> arrList) {
			this.sArrayList = arrList;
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
			return getItem(position).mId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			bizInfoViewHolder holder;
			// A row is inflated only when there is no recycled view. The holder is stored in the
			// view's tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.stmo_1113_item_renew, parent, false);

				holder = new bizInfoViewHolder();
				holder.tvMembNam = (TextView) convertView.findViewById(R.id.tvMembNam);
				holder.tvCompIdx = (TextView) convertView.findViewById(R.id.tvCompIdx);
				holder.btnSelect = (Button) convertView.findViewById(R.id.btnSelect);

				convertView.setTag(holder);
			} else {
				holder = (bizInfoViewHolder) convertView.getTag();
			}

			final BizInfo item = getItem(position);

			holder.tvMembNam.setText(item.getMembNam() );
			// The company index is shown in brackets, for example "[12]".
			holder.tvCompIdx.setText("[" + item.getCompIdx() + "]");
			// A new listener is attached on every bind, replacing the one left on a recycled row.
			// It takes no action.
			holder.btnSelect.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			return convertView;
		}

		class bizInfoViewHolder {
			TextView tvMembNam;
			TextView tvCompIdx;
			Button btnSelect;
		}
	}

	@Override
	protected void onStart() {
	}
}
