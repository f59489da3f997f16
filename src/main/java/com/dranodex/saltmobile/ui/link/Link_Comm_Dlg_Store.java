/*
 * Shows a store-picker dialog that requests a list of stores from a server, lists them as tappable
 * rows, and passes the chosen store back to the hosting GateViewActivity. When the dialog is
 * created it asks ComTran for the "COMPLISTMAP" transaction, and the search button asks again
 * using the text field and spinner choice. The reply arrives in msgTrRecv, which rebuilds the rows
 * through setList. Tapping a row sends COMP_NO, COMP_IDX and the row's JSON to onDialogResult,
 * then closes the dialog. Closing always plays the modal-out animation first, and the real Dialog
 * close runs only after that animation ends.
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
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.util.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_Comm_Dlg_Store extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener , BizInterface {
	/**
	 * Alert kinds compared against mAlertType in playAnimation, where only ERROR_TYPE and
	 * SUCCESS_TYPE select an animation.
	 */
	public final static int NORMAL_TYPE = 0;
	public final static int ERROR_TYPE = 1;
	public final static int SUCCESS_TYPE = 2;
	public final static int WARNING_TYPE = 3;
	public final static int CUSTOM_IMAGE_TYPE = 4;
	public final static int PROGRESS_TYPE = 5;

	protected MemoryPreferenceDelegator mMemoryPreference;
	private View mDialogView;
	private Animation mErrorInAnim;
	private AnimationSet mErrorXInAnim;
	private AnimationSet mSuccessLayoutAnimSet;
	private Animation mSuccessBowAnim;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	private Animation mOverlayOutAnim;
	/**
	 * Tells the deferred close in the modal-out listener whether to call Dialog.cancel or
	 * Dialog.dismiss.
	 */
	private boolean mCloseFromCancel;

	private FrameLayout mErrorFrame;
	private FrameLayout mSuccessFrame;
	private FrameLayout mProgressFrame;
	private ImageView mErrorX;
	private SuccessTickView mSuccessTick;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	
	private Activity mActivity;
	private ComTran mComTran;
	private LinearLayout mLlList;
	private LinearLayout mLlSearchInput;
	private EditText mEt_MembNam;
	private ArrayList<String> mArraylist;
	private InputMethodManager mImm;
	/**
	 * One-based search type sent as SRCHTP, which is the spinner position plus one; setGbnSpinner
	 * replaces this default with 3.
	 */
	private int mSelectGbnPos = 2;
	private int mSearchCnt=0;


	private int mAlertType;

	public Link_Comm_Dlg_Store(Context context) {
		super(context);

		// The context must be an Activity, or this cast throws; it is later needed for system
		// services and for calling onDialogResult.
		mActivity = (Activity)context;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		
		mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
		mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
		// on API 10 and below, drop the first alpha animation from the set
		if (Build.VERSION.SDK_INT <= 10) {
			List<Animation> childAnims = mErrorXInAnim.getAnimations();
			int idx = 0;
			for (; idx < childAnims.size(); idx++) {
				if (childAnims.get(idx) instanceof AlphaAnimation) {
					break;
				}
			}
			// If the set has no AlphaAnimation, the loop ends with idx equal to the size and
			// nothing is removed.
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
			public void onAnimationEnd(Animation animation) {
				mDialogView.setVisibility(View.GONE);
				// Posting delays the real close until this animation callback has returned.
				// Calling the super versions skips the overridden cancel(), which would otherwise
				// start the out-animation again and loop.
				mDialogView.post(new Runnable() {
					@Override
					public void run() {
						if (mCloseFromCancel) {
							Link_Comm_Dlg_Store.super.cancel();
						} else {
							Link_Comm_Dlg_Store.super.dismiss();
						}
					}
				});
			}

			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }
		});

		// dialog overlay fade out
		mOverlayOutAnim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				WindowManager.LayoutParams wlp = getWindow().getAttributes();
				// Window alpha falls linearly with progress; for example, at a quarter of the 120
				// ms the alpha is 0.75.
				wlp.alpha = 1 - interpolatedTime;
				getWindow().setAttributes(wlp);
			}
		};
		mOverlayOutAnim.setDuration(120);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_comm_dlg_store);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// The content view is the target of the out-animation, so cancel() must not run before
		// onCreate has set this field.
		mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

		mComTran = new ComTran(mActivity, this);
		
		mMemoryPreference = MemoryPreferenceDelegator.getInstance();
		
		mLlList = (LinearLayout) findViewById(R.id.ll_List);
		mLlSearchInput = (LinearLayout) findViewById(R.id.ll_SearchInput);
		View head = findViewById(R.id.link_0201_dlg_store_head);

		// The list header stays hidden until setList has rows to show, and msgTrError hides it
		// again.
		head.setVisibility(View.GONE);
		
		mEt_MembNam = (EditText) findViewById(R.id.et_MembNam);
		if("4".equals(mMemoryPreference.getUserType()) ){
			setGbnSpinner();
		}else{
			setGbnSpinner();
		}

		
		
		findViewById(R.id.iv_Close).setOnClickListener(this);
		findViewById(R.id.btn_Search).setOnClickListener(this);
		
		// Used by msgTrRecv to hide the keyboard once results arrive.
		mImm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		
		/* request the store list as soon as the dialog is created */
		msgTrSend("COMPLISTMAP");
		
	}

	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.iv_Close :
				// Goes through the animated cancel() override rather than closing at once.
				cancel();
				break;
			case R.id.btn_Search :
				msgTrSend("COMPLISTMAP");	
				break;
			case R.id.link_0201_dlg_store_item :
					
					TextView tvCompNo = (TextView)v.findViewById(R.id.tv_CompNo);
					TextView tvCompIdx = (TextView)v.findViewById(R.id.tv_CompIdx);
					// setList writes the row label as COMP_NO[COMP_IDX], so "123[7]" splits into
					// "123" and "7]", and the second split leaves "7". A label without "[" throws,
					// and the catch below only prints the error.
					String[] strArr = tvCompNo.getText().toString().split("\\[");
					String[] strArr2 = strArr[1].split("]");
					JSONObject jobj = new JSONObject();
					jobj.put("COMP_NO", strArr[0]);
					jobj.put("COMP_IDX", strArr2[0]);
					// The tag is the row's JSONObject from setList, passed on here as its JSON
					// text.
					jobj.put("JOBJ", v.getTag().toString());

					((GateViewActivity)mActivity).onDialogResult(
							BizConst.reqCd.Link.REQCD_SEARCH_BIZNO,
							Activity.RESULT_OK,
							jobj);
					cancel();

				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	

	@Override
	public Boolean msgTrSend(String trCode) {
		try{
			// Only this transaction code is sent. Any other code does nothing and still returns
			// true; false is returned only when building or sending the request throws.
			if("COMPLISTMAP".equals(trCode)){
				EditText SrchTxt = (EditText) findViewById(R.id.et_MembNam);
				HashMap params = new HashMap();
				params.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
				params.put("SRCH_TXT", SrchTxt.getText().toString());
				// CURRPAGE is taken from mSearchCnt, which this class never changes from 0.
				params.put("CURRPAGE", String.valueOf(mSearchCnt));
				// SRCHTP goes in as an Integer, while the other values are strings.
				params.put("SRCHTP",this.mSelectGbnPos);
				params.put("MANNUM", MemoryPreferenceDelegator.getInstance().getManNum());
				mComTran.msgTrSend(trCode, params);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		    return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String trCode, Object data) {
		try{
			if("COMPLISTMAP".equals(trCode)){
				// The reply must be a JSONArray. A different type fails the cast, is caught and
				// printed, and leaves the old rows and the keyboard as they were.
				setList(((JSONArray)data).toString());
				mImm.hideSoftInputFromWindow(mEt_MembNam.getWindowToken(), 0);	
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
		/**
		 * Replaces every row with one per array element. An empty string makes it read the "COMP"
		 * array from the stored login info and hide the search input. Parse errors are caught and
		 * printed, which can leave the list empty with the header showing.
		 */
		public void setList(String list_store){
		try{
			
			mLlList.removeAllViews();
			
			View head = findViewById(R.id.link_0201_dlg_store_head);
			head.setVisibility(View.VISIBLE);
			JSONArray ja = null;
			if(!"".equals(list_store)){
				ja =  new JSONArray(list_store);
			} else{
				JSONObject jo = new JSONObject(mMemoryPreference.getLoginInfo());
				ja = jo.getJSONArray("COMP");
				mLlSearchInput.setVisibility(View.GONE);
			}
			
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			for(int i=0;i<ja.length();i++){
				JSONObject jobj = ja.getJSONObject(i);

				// Inflated with mLlList as parent but not attached, so that layout params apply
				// before the explicit addView below.
				View v = inflater.inflate(R.layout.link_0201_dlg_store_item, mLlList , false);
				// onClick reads this tag back as the store's full JSON.
				v.setTag(jobj);
				
				TextView tvMembNam = (TextView) v.findViewById(R.id.tv_MembNam);
				TextView tvCompNo = (TextView) v.findViewById(R.id.tv_CompNo);

				tvMembNam.setText(ComUtil.getJsonStrValue(jobj, "MEMBNAM"));
				tvCompNo.setText(ComUtil.getJsonStrValue(jobj, "COMP_NO")+"["+ComUtil.getJsonStrValue(jobj, "COMP_IDX")+"]");
				
				mLlList.addView(v);
				
				v.setOnClickListener(this);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void msgTrNotFound(String trCode, Object data) {
	}


	@Override
	public void msgTrError(String trCode, Object data) throws Exception {
		// A failed list request clears the rows and hides the header, so no rows from an earlier
		// search stay on screen.
		if("COMPLISTMAP".equals(trCode)){
			mLlList.removeAllViews();
			
			View head = findViewById(R.id.link_0201_dlg_store_head);
			head.setVisibility(View.GONE);
		}
	}

	
	@Override
	protected void onStart() {
	}
	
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
	 * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
	 */
	@Override
	public void cancel() {
		// Passes true, so the deferred close in the modal-out listener ends in Dialog.cancel.
		dismissWithAnimation(true);
	}

	/**
	 * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
	 */
	public void dismissWithAnimation() {
		dismissWithAnimation(true);
	}

	private void dismissWithAnimation(boolean fromCancel) {
		// Must be set before the animation starts, because its end listener reads the flag.
		mCloseFromCancel = fromCancel;
		mDialogView.startAnimation(mModalOutAnim);
	}


    private void setGbnSpinner(){
        mArraylist = new ArrayList<>();
        mArraylist.add("사업자번호");
        mArraylist.add("가맹점ID");
        mArraylist.add("가맹점상호");
        mArraylist.add("대표자명");
        ArrayAdapter<String> adapter = new ArrayAdapter(mActivity,R.layout.link_0201_spinner_item, mArraylist);
        Spinner sp = (Spinner) findViewById(R.id.spinner);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(this);
        // Selects the third label by default, so mSelectGbnPos becomes 2 + 1 = 3.
        sp.setSelection(2);
        mSelectGbnPos = sp.getSelectedItemPosition() + 1;
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    	 // Keeps the one-based convention: position 0 is sent as SRCHTP 1.
    	 mSelectGbnPos =(i+1);
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

	public interface OnDialogCommonSimpleListener {
		public void onClick(Link_Comm_Dlg_Store sweetAlertDialogDot);
	}
}
