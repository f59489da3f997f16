/*
 * Shows the transaction rows for one day in a modal dialog and closes it with an exit animation.
 * The caller passes a map with "user_id" and "tr_dt". onCreate sends SALT_PGTRACEDATA_002 with
 * those values through ComTran, which calls back into msgTrRecv or msgTrError. A reply with rows
 * becomes one inflated item per entry; an empty reply or an error shows the no-data panel. Both
 * cancel() and dismissWithAnimation() play mModalOutAnim first, and its end listener performs the
 * real cancel or dismiss.
 */
package com.dranodex.saltmobile.ui.task;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskTaxi_10000_Dlg_Detail extends Dialog implements View.OnClickListener, BizInterface {

	private String mSelectDate = "";
	private LinearLayout mLlList;
	private LinearLayout mLlResultContent;
	private LinearLayout mLlHasNoData;
	private ComTran mComTran;
	/**
	 * Number of result pages already rendered. It is 0 until the first reply arrives, so that
	 * reply clears old rows and any later reply appends.
	 */
	private int mPageNo = 0;
	protected MemoryPreferenceDelegator mMemoryPreference;
	/**
	 * Request parameters from the caller. The keys read are "tr_dt" and "user_id"; a missing key
	 * yields null, which is sent as is.
	 */
	private HashMap<String, String> mObjParam;
	private Activity mActivity;

	public interface OnDialogCommonSimpleListener{

		/** 클릭했을때 리스너
		 * @param data
		 */
		public void onClick(Link_Comm_Dlg_Store data);

	}

	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int CUSTOM_IMAGE_TYPE = 4;
	public static final int PROGRESS_TYPE = 5;
	private View mDialogView;
	private FrameLayout mErrorFrame;
	private ImageView mErrorX;
	private SuccessTickView mSuccessTick;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	private Animation mErrorInAnim;

	private AnimationSet mErrorXInAnim;

	private Animation mSuccessBowAnim;
	private AnimationSet mSuccessLayoutAnimSet;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	private Animation mOverlayOutAnim;
	private FrameLayout mSuccessFrame;
	private FrameLayout mProgressFrame;
	/**
	 * Read only by playAnimation to pick an error or success animation; any other value plays
	 * nothing extra.
	 */
	private int mAlertType;
	/**
	 * Set just before mModalOutAnim starts and read when it ends, so it decides between
	 * super.cancel() and super.dismiss().
	 */
	private boolean mCloseFromCancel;

	public TaskTaxi_10000_Dlg_Detail(Context context, HashMap<String, String> objParam) {
		super(context);
		mObjParam = objParam;
		// The cast requires the caller to pass an Activity; any other Context throws
		// ClassCastException here, before anything is set up.
		mActivity  = (Activity)context;

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The back key closes the dialog through the overridden cancel(), but a touch outside does
		// not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		// dialog Animations
		mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
		mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);

		// 2.3.x system don't support alpha-animation on layer-list drawable
		// remove it from animation set
		if (Build.VERSION.SDK_INT <= 10) {
			List<Animation> childAnims = mErrorXInAnim.getAnimations();
			// Looks for the first AlphaAnimation; if none is found, idx ends equal to the size and
			// nothing is removed.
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

			@Override
			public void onAnimationEnd(Animation animation) {
				// The content is hidden first so it does not flash back at full size between the
				// animation's end and the dismiss.
				mDialogView.setVisibility(View.GONE);
				mDialogView.post(new Runnable() {
					@Override
					public void run() {
						if (mCloseFromCancel) {
							// Calls the superclass directly, because this.cancel() is overridden
							// to start the exit animation and would loop back here.
							TaskTaxi_10000_Dlg_Detail.super.cancel();
						} else {
							TaskTaxi_10000_Dlg_Detail.super.dismiss();
						}
					}
				});
			}
		});

		// dialog overlay fade out
		mOverlayOutAnim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				WindowManager.LayoutParams wlp = getWindow().getAttributes();
				// Fades the whole window as the animation runs; at interpolatedTime 0.25 the alpha
				// is 0.75, and at the end it is 0.
				wlp.alpha = 1 - interpolatedTime;
				getWindow().setAttributes(wlp);
			}
		};
		mOverlayOutAnim.setDuration(120);
	}

	protected void onCreate(Bundle param) {
		super.onCreate(param);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The decor's content container is what the modal in and out animations move.
		mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

		try {
			setContentView(R.layout.task_taxi_10000_dlg_detail);
			// Registers this dialog as the callback for transaction replies, so a response lands
			// in msgTrRecv or msgTrError.
			mComTran = new ComTran(mActivity,this);

			mLlList = (LinearLayout)findViewById(R.id.ll_List);
			mLlResultContent = (LinearLayout)findViewById(R.id.ll_resultContent);
			mLlHasNoData = (LinearLayout)findViewById(R.id.ll_HasNoData);

			mSelectDate 		= mObjParam.get("tr_dt");

			msgTrSend("SALT_PGTRACEDATA_002");

		}catch (Exception e){
			e.printStackTrace();
		}
		// Placed after the try block, so an exception from the send does not stop the close button
		// from being wired.
		findViewById(R.id.iv_Close).setOnClickListener(this);

	}



	public void onClick(View v) {
		try{
			if(v.getId() == R.id.iv_Close){
				// Goes through the overridden cancel(), which animates out and then notifies any
				// cancel listener.
				this.cancel();
			}
		}catch(Exception e){
			e.printStackTrace();
		}	}

	@Override
	public Boolean msgTrSend(String trCode) {
		try{

			if("SALT_PGTRACEDATA_002".equals(trCode)){

				String userId = mObjParam.get("user_id");
				String strDate = mObjParam.get("tr_dt");

				HashMap<String,Object> info = new HashMap<String,Object>();
				info.put("USER_ID", userId);
				info.put("TR_DT", strDate);

				// Returns right after handing the request to ComTran. The true result means only
				// that building the request did not throw; any trCode other than
				// SALT_PGTRACEDATA_002 also returns true without sending anything.
				mComTran.msgTrSend(trCode, info);
			}


		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String trCode, Object data) {
		try{
			if ("SALT_PGTRACEDATA_002".equals(trCode)) {

				if (mPageNo == 0) {
					mLlResultContent.removeAllViews();
				}

				// A reply that is not a JSONArray throws ClassCastException here; the catch below
				// only logs it, so the views keep their current state.
				JSONArray resultJson = (JSONArray) data;
				if ( resultJson.length() > 0 ) {
					mLlList.setVisibility(View.VISIBLE);
					mLlHasNoData.setVisibility(View.GONE);
					fillUpResultItems(resultJson);

				} else {
					mLlList.setVisibility(View.GONE);
					mLlHasNoData.setVisibility(View.VISIBLE);

				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	public void fillUpResultItems(JSONArray resultJson) throws JSONException{
		// Counted before the rows are built, so a JSONException partway through still marks the
		// page as rendered, and the rows added so far stay.
		mPageNo++;
		LayoutInflater li = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i = 0 ; i < resultJson.length() ; i++){
			JSONObject sub = resultJson.getJSONObject(i);

			// No parent is passed, so the row's own layout parameters from XML are not applied
			// when it is added.
			View iv = li.inflate(R.layout.task_taxi_11000_item_renew, null);
			TextView tvTrDt	= (TextView)iv.findViewById(R.id.tv_TR_DT);
			TextView tvAmt	= (TextView)iv.findViewById(R.id.tv_AMT);
			TextView tvAppNo = (TextView)iv.findViewById(R.id.tv_APP_NO);
			TextView tvSvcNm	= (TextView)iv.findViewById(R.id.tv_SVC_CD_NM);
			TextView tvAppCoNm	= (TextView)iv.findViewById(R.id.tv_APP_CO_NM);

			tvTrDt.setText(Convert.ComDate.strTime.formatTimeDelimiter(ComUtil.getJsonStrValue(sub, "TR_TM")));
			tvAppNo.setText(ComUtil.getJsonStrValue(sub, "APP_NO"));
			tvAmt.setText(Convert.strAmount.format(ComUtil.getJsonStrValue(sub, "AMT")) +" 원");
			// The trailing " /" separates the service name from the company name shown next to it.
			tvSvcNm.setText(ComUtil.getJsonStrValue(sub, "SVC_CD_NM") + " /");
			tvAppCoNm.setText(ComUtil.getJsonStrValue(sub, "APP_CO_NM"));

			mLlResultContent.addView(iv);

		}

	}

	@Override
	public void msgTrNotFound(String trCode, Object data) {

	}


	@Override
	public void msgTrError(String trCode, Object data) throws Exception {
		mLlList.setVisibility(View.GONE);
		mLlHasNoData.setVisibility(View.VISIBLE);
	}

	protected void onStart() {
		// Runs every time the dialog starts, so each show() plays the entry animation again.
		mDialogView.startAnimation(mModalInAnim);
		playAnimation();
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

	public void cancel() {
		dismissWithAnimation(true);
	}

	/**
	 * Passes false, so this ends through super.dismiss() and does not notify a cancel
	 * listener.
	 */
	public void dismissWithAnimation() {
		dismissWithAnimation(false);
	}

	private void dismissWithAnimation(boolean fromCancel) {
		// Stored before the animation starts. A second call during the exit overwrites the flag,
		// and the last caller's choice wins.
		mCloseFromCancel = fromCancel;
		mDialogView.startAnimation(mModalOutAnim);
	}



}
