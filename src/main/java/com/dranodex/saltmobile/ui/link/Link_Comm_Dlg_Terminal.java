/*
 * A dialog that lists terminal entries (records with COMP_NO, COMP_IDX, CATID, MEMBID and MEMBNAM)
 * and lets the user pick one with image-based radio buttons. OK hands the chosen JSON object back
 * to the hosting GateViewActivity through onDialogResult. For user type "4" the list comes from
 * the "CAT" array in the stored login info. Otherwise a search-type spinner is set up, and a
 * "CATLIST" request goes out through ComTran; its reply arrives in msgTrRecv and is drawn by
 * setList. setList fills the row views, mArrRadioBtn and mJArrCatList in the same order, so one
 * index (mRadioIdx) names the same entry in all three. Closing first plays the modal-out
 * animation, and the real cancel or dismiss runs only after it ends.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//Dialog연산이 필요한경우 사용시 참조.
public class Link_Comm_Dlg_Terminal extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener, BizInterface {
	/**
	 * Built in onCreate with this dialog as the callback target, so replies come back through
	 * msgTrRecv.
	 */
	private ComTran mComTran;
	protected MemoryPreferenceDelegator mMemoryPreference;

	private EditText mEt_MembNam;

	private LinearLayout mLlList, mLlSearchInput;
	private ArrayList<String> mArraylist;
	/**
	 * Search type sent as SRCHTP: the spinner position plus one, so 1 to 4. The spinner's default
	 * position 2 gives 3.
	 */
	private int mSelectGbnPos = 2;
	/**
	 * Radio images in row order. An index here matches the row's tag and the entry at the same
	 * index in mJArrCatList.
	 */
	private ArrayList<ImageView> mArrRadioBtn;
	/**
	 * mRadioIdx is the chosen row; setList resets it to 0, so OK without a tap returns the first
	 * row. mSearchCnt is sent as CURRPAGE.
	 */
	private int mRadioIdx, mSearchCnt = 0;
	/**
	 * Only the entries that passed setList's filters, in the order their rows were added.
	 */
	private JSONArray mJArrCatList;
	private HashMap<String, String> mObjParam;
	/**
	 * Filters read from objParam in onCreate. A null value means that key is not filtered in
	 * setList.
	 */
	private String mCompNo, mCompIdx;
	/**
	 * The constructor casts the context to Activity, and OK casts it again to GateViewActivity to
	 * deliver the result, so the dialog must be opened from such an activity.
	 */
	private Activity mActivity;

	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	private Animation mOverlayOutAnim;
	private Animation mErrorInAnim;
	private AnimationSet mErrorXInAnim;
	private AnimationSet mSuccessLayoutAnimSet;
	private Animation mSuccessBowAnim;
	private FrameLayout mErrorFrame;
	private FrameLayout mProgressFrame;
	private FrameLayout mSuccessFrame;
	private ImageView mErrorX;
	private SuccessTickView mSuccessTick;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	private InputMethodManager mImm;

	public interface OnDialogCommonSimpleListener {
		public void onClick(Link_Comm_Dlg_Store dlg);
	}

	/**
	 * Alert type codes. mAlertType picks what playAnimation runs: only ERROR_TYPE and SUCCESS_TYPE
	 * have an effect.
	 */
	public static final int NORMAL_TYPE = 0;
	public static final int CUSTOM_IMAGE_TYPE = 4;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;
	private int mAlertType;
	/**
	 * Set by dismissWithAnimation so the step after the animation knows whether to cancel (which
	 * fires a cancel listener) or to dismiss.
	 */
	private boolean mCloseFromCancel;
	private View mDialogView;
	
	/**
	 * The background is made transparent so only the layout's own drawing shows. Back cancels the
	 * dialog, and touches outside it are ignored.
	 */
	public Link_Comm_Dlg_Terminal(Context context, HashMap<String, String> objParam) {
		super(context);
		mObjParam = objParam;
		mActivity = (Activity) context;
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		
		mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // On API 10 and older, the alpha part is taken out of the error-X set. The empty loop
        // stops at the first AlphaAnimation. If there is none, index equals size and nothing is
        // removed. Only the first one found is removed.
        if (Build.VERSION.SDK_INT <= 10) {
            // 구버전에서는 AlphaAnimation을 제외한다.
            List<Animation> animations = mErrorXInAnim.getAnimations();
            int index = 0;
            for (; index < animations.size() && !(animations.get(index) instanceof AlphaAnimation); index++) {
            }
            if (index < animations.size()) {
				animations.remove(index);
			}
        }
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
        
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // When the out animation ends, the content is hidden and the real close is posted, so it
        // runs after the animation callback has returned.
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
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // The superclass cancel is called directly because this class's
                            // cancel() would only start the out animation again.
                            Link_Comm_Dlg_Terminal.super.cancel();
                        } else {
                            Link_Comm_Dlg_Terminal.super.dismiss();
                        }
                    }
                });
            }
        });
        // Fades the whole window by setting its alpha to 1 minus progress over 120 ms; at half
        // time the alpha is 0.5.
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
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.link_0201_dlg_terminal);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The content root that the close animation runs on. It must be set before cancel() or
        // dismissWithAnimation() is called.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
		
		mCompNo = mObjParam.get("compNo");
		mCompIdx = mObjParam.get("compIdx");
		
		mArrRadioBtn = new ArrayList<ImageView>();
		try {
			setContentView(R.layout.link_0201_dlg_terminal);

			mComTran = new ComTran(mActivity, this);
			mMemoryPreference = MemoryPreferenceDelegator.getInstance();

			mLlList = (LinearLayout)findViewById(R.id.ll_List);
			
			Button btn_OK = (Button) findViewById(R.id.btn_OK);
			
			// User type "4" lists the CAT entries from the login info with no search. Every other
			// user type gets the search spinner.
			if("4".equals(mMemoryPreference.getUserType())){
				setList("");
			}else{
				setGbnSpinner();
			
				// When a compNo of two or more characters was passed, the search uses the first
				// spinner type with compNo filled in, and the request is sent at once.
				if(mCompNo != null && mCompNo.length() >= 2){
					Spinner spinner = (Spinner) findViewById(R.id.spinner);
					spinner.setSelection(0);
					// Set directly because the onItemSelected call from setSelection arrives
					// later, after this request has already been built.
					mSelectGbnPos = 1;
					EditText param1 = (EditText) findViewById(R.id.et_MembNam);
					param1.setText(mCompNo);
					msgTrSend("CATLIST");					
				}
			}
			
			btn_OK.setOnClickListener(this);
		}catch (Exception e) {e.printStackTrace();}
		
		findViewById(R.id.iv_Close).setOnClickListener(this);
		findViewById(R.id.btn_OK).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
				// Goes through the animated close on the cancel path.
				case R.id.iv_Close:
					 cancel();
					
					break;
				// Rows carry their index as a string tag, set in setList.
				case R.id.link_0201_dlg_terminal_item:
					mRadioIdx = Integer.parseInt(v.getTag().toString());
					setRadioBtn(mRadioIdx);
					break;
				// Returns the entry at mRadioIdx with REQCD_SEARCH_CATNO and RESULT_OK. If the
				// list is empty, get throws, the exception is caught and the dialog stays open.
				case R.id.btn_OK:
					TextView tvCatId = (TextView) v.findViewById(R.id.tv_CatId);
					((GateViewActivity) mActivity).onDialogResult(BizConst.reqCd.Link.REQCD_SEARCH_CATNO, Activity.RESULT_OK, (JSONObject) mJArrCatList.get(mRadioIdx));
					
					cancel();
					break;
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * 
	 * 가맹점 선택 라디오버튼 클릭.
	 *
	 */
	private void setRadioBtn(int index){
		for (int i = 0; i < mArrRadioBtn.size(); i++) {
			mArrRadioBtn.get(i).setImageResource(R.drawable.radio_btn);
		}
		mArrRadioBtn.get(index).setImageResource(R.drawable.radio_select_btn);
	}
	
	/** 
	 * 가맹점선택 다이얼로그 TR전송. 
	 * msgTrSend(TR코드);
	 **/
	@Override
	public Boolean msgTrSend(String strTrCode) {
		try{
			if ("CATLIST".equals(strTrCode)) {
				EditText param1 = (EditText) findViewById(R.id.et_MembNam);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("SRCH_TXT", param1.getText().toString());
				map.put("CURRPAGE", String.valueOf(mSearchCnt));
				map.put("SRCHTP", mSelectGbnPos);
				map.put("MANNUM", MemoryPreferenceDelegator.getInstance().getManNum());
				mComTran.msgTrSend(strTrCode, map);
			}
		}catch(Exception e){e.printStackTrace(); return false;}
		return true;
	}

	@Override
	public void msgTrError(String arg0, Object arg1) throws Exception {
		
	}

	@Override
	public void msgTrNotFound(String arg0, Object arg1) {
		
	}

	/**
	 * 
	 * 가맹점선택(전체)시 DATA Callback.
	 *
	 */
	@Override
	public void msgTrRecv(String strTrCode, Object objResult) {
		try{
			try{
				JSONArray jArrList = (JSONArray) objResult;
				setList( jArrList.toString() );
			}catch(ClassCastException e){
				BizDlgAlert.Alert(mActivity, "조회 결과가 없습니다.");
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * 
	 * 가맹점 선택 리스트 표출
	 * @param json
	 *
	 */
	public void setList(String json ) {
		try{
			mLlList.removeAllViews();
			mJArrCatList = new JSONArray();
			mArrRadioBtn.clear();
			mRadioIdx = 0;
			
			findViewById(R.id.link_0201_dlg_terminal_head).setVisibility(View.VISIBLE);
			
			JSONArray jsonArr;
			if(!"".equals(json)){
				jsonArr = new JSONArray(json); //전체 TR에서 가맹점정보 받을때.	
			}else{
				String loginJson = mMemoryPreference.getLoginInfo();
				JSONObject obj = new JSONObject(loginJson);
				jsonArr = obj.getJSONArray("CAT");
			}
			
			LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = null;
			
			JSONObject json_data = null;
			int j = 0;
			for (int i=0; i < jsonArr.length(); i++) {
				json_data = jsonArr.getJSONObject(i);
				
				if(json_data.has("COMP_NO")){
					String managerNo = json_data.getString("COMP_NO");
					if(mCompNo == null || managerNo.equals(mCompNo)){
						if(json_data.has("COMP_IDX")){
							String compIdx = json_data.getString("COMP_IDX");
							if(mCompIdx == null || compIdx.equals(mCompIdx)){
								v = vi.inflate(R.layout.link_0201_dlg_terminal_item, null);
								v.setTag(String.valueOf(j++));
								
								TextView tvCatId = (TextView)v.findViewById(R.id.tv_CatId);
								TextView tvCompNo = (TextView)v.findViewById(R.id.tv_CompNo);
								TextView tvMembId = (TextView)v.findViewById(R.id.tv_MembId);
								TextView tvMembNam = (TextView)v.findViewById(R.id.tv_MembNam);
								ImageView ivRadioBtn = (ImageView)v.findViewById(R.id.iv_RadioBtn);
								
								if(json_data.has("CATID")) tvCatId.setText(json_data.getString("CATID"));
								if(json_data.has("COMP_NO")) tvCompNo.setText(json_data.getString("COMP_NO"));
								if(json_data.has("MEMBID")) tvMembId.setText(json_data.getString("MEMBID"));
								if(json_data.has("MEMBNAM")) tvMembNam.setText(json_data.getString("MEMBNAM"));
								
								tvCatId.setText(ComUtil.getJsonStrValue(json_data, "CATID"));
								// Shows the formatted COMP_NO with COMP_IDX after it in square
								// brackets.
								tvCompNo.setText(Convert.formatCorpNo(ComUtil.getJsonStrValue(json_data, "COMP_NO")) + "[" + ComUtil.getJsonStrValue(json_data, "COMP_IDX") + "]");
								tvMembId.setText(ComUtil.getJsonStrValue(json_data, "MEMBID"));
								tvMembNam.setText(ComUtil.getJsonStrValue(json_data, "MEMBNAM"));
								
								mLlList.addView(v);
								mArrRadioBtn.add(ivRadioBtn);
								mJArrCatList.put(json_data);
								v.setOnClickListener(this);
							}
						}
					}
				}																												
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the error frame and X animations, or the success tick and mask animations. Any other
	 * mAlertType does nothing. The frame and view fields it uses must be assigned first.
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
	
	@Override
    public void cancel() {
        dismissWithAnimation(true);
    }
	
	public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }
	
	/**
	 * Only records the path and starts the out animation. The listener set in the constructor
	 * performs the actual close.
	 */
	private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }
	
	/**
	 * 검색 Gbn Spinner Item.
	 * */
	private void setGbnSpinner() {
		mArraylist = new ArrayList<String>();
		mArraylist.add("사업자번호");
		mArraylist.add("가맹점ID");
		mArraylist.add("가맹점상호");
		mArraylist.add("대표자명");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.link_0201_spinner_item, mArraylist);
		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		spinner.setSelection(2);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Converts the spinner position to the search-type code used as SRCHTP, for example
		// position 0 gives 1.
		mSelectGbnPos  = arg2+1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) { }

	@Override
	protected void onStart() {
	}
}
