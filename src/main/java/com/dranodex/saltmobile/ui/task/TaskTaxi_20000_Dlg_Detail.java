/*
 * Shows a dialog listing the deposit records for one settlement date, fetched with transaction
 * code SALT_PGTRACEDATA_004. The caller passes a map whose "user_id" and "settlmnt_dt" entries
 * become the request, which onCreate sends once; msgTrRecv fills the list from the JSON reply and
 * msgTrError hides it behind a no-data panel. Rows are inflated per JSON object and appended to a
 * container, with mPageNo deciding whether a reply replaces or extends them. Closing through
 * cancel, the back key or the close icon runs the modal-out animation, whose end listener performs
 * the real cancel or dismiss.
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

public class TaskTaxi_20000_Dlg_Detail extends Dialog implements View.OnClickListener, BizInterface {
	
	/**
	 * Alert type codes compared against mAlertType in playAnimation; only ERROR_TYPE and
	 * SUCCESS_TYPE start extra animations.
	 */
	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int CUSTOM_IMAGE_TYPE = 4;
	public static final int PROGRESS_TYPE = 5;
	
	private View mDialogView;
    private LinearLayout mLlList;
    private LinearLayout mLlHasNoData;
    private LinearLayout mLlResultContent;
	private ComTran mComTran;
	
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private FrameLayout mErrorFrame;
    private FrameLayout mSuccessFrame;
    private FrameLayout mProgressFrame;
    private SuccessTickView mSuccessTick;
    private ImageView mErrorX;
    /**
     * Set by dismissWithAnimation before the out animation starts and read when it ends, to choose
     * between the base Dialog's cancel and dismiss.
     */
    private boolean mCloseFromCancel;
    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private Animation mSuccessBowAnim;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mOverlayOutAnim;
    
	private Activity mActivity;
    private int mAlertType;
	protected MemoryPreferenceDelegator mMemoryPreference;
	/**
	 * Caller-supplied request values; onCreate and msgTrSend read its "settlmnt_dt" and "user_id"
	 * keys.
	 */
	private HashMap<String, String> mObjParam;
	private String mSelectDate = "";
	/**
	 * Number of result batches rendered so far; 0 means the next reply clears the rows instead of
	 * appending to them.
	 */
	private int mPageNo = 0;

    public interface OnDialogCommonSimpleListener {
        void onClick (Link_Comm_Dlg_Store objChaKey);
    }

    public TaskTaxi_20000_Dlg_Detail(Context context, HashMap<String, String> obj) {
        super(context);
        mObjParam = obj;
		// The context is cast to Activity, so this dialog must be created from an Activity;
		// ComTran and the row inflater both use it.
		mActivity = (Activity) context;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        // The back key cancels, which goes through the animated cancel below, but a touch outside
        // the dialog does not close it.
        setCanceledOnTouchOutside(false);

        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // on API 10 and below, remove the alpha animation from the set
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            List<Animation> childAnims = mErrorXInAnim.getAnimations();
            // idx ends at the first AlphaAnimation's position, or at the list size when there is
            // none, in which case nothing is removed; only the first match is dropped.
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
            public void onAnimationEnd(Animation animation) {
                // The content is hidden first so it does not show again between the end of the
                // animation and the window closing.
                mDialogView.setVisibility(View.GONE);
                // The close is posted rather than run inside the animation callback, deferring it
                // to a later pass of the UI thread's message loop.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // super is called because this class overrides cancel() to start this
                            // same animation; calling cancel() here would start it again.
                            TaskTaxi_20000_Dlg_Detail.super.cancel();
                        } else {
                            TaskTaxi_20000_Dlg_Detail.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // dialog overlay fade out
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                // Window alpha is 1 minus the interpolated progress: at the midpoint of the 120 ms
                // run progress is 0.5, so alpha is 0.5.
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // mDialogView is the window's content frame that holds the inflated layout; onStart and
        // dismissWithAnimation animate it, so onCreate must run before either.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        try {
            setContentView(R.layout.task_taxi_20000_dlg_detail);
            // Registers this dialog as the BizInterface given to ComTran, the counterpart of the
            // msgTrRecv and msgTrError handlers below.
            mComTran = new ComTran(mActivity, (BizInterface)this);
            mLlList = (LinearLayout)findViewById(R.id.ll_List);
            mLlResultContent = (LinearLayout)findViewById(R.id.ll_resultContent);
            mLlHasNoData = (LinearLayout)findViewById(R.id.ll_HasNoData);
            
        	mSelectDate = mObjParam.get("settlmnt_dt");

        	// Any exception during setup, including this request, is only printed; the close
        	// listener below is still attached.
        	msgTrSend("SALT_PGTRACEDATA_004");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        findViewById(R.id.iv_Close).setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
        try {
        	switch (view.getId()) {
                case R.id.iv_Close:
                	this.cancel();
                	break;
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
	}

	@Override
	public Boolean msgTrSend(String strTrCd) {
        try {
            if ("SALT_PGTRACEDATA_004".equals(strTrCd)) {
            	//입금내역 요청
            	String userId = mObjParam.get("user_id");
            	String settlmntDt = mObjParam.get("settlmnt_dt");
                HashMap<String, Object> objVM = new HashMap<String, Object>();
                objVM.put("USER_ID", userId);
                objVM.put("SETTLMNT_DT", settlmntDt);
                mComTran.msgTrSend(strTrCd, objVM);
            }
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String strTrCd, Object objMsg) {
        try {
            if ("SALT_PGTRACEDATA_004".equals(strTrCd)) { 
            	// On the first batch the row container is emptied; after that fillUpResultItems
            	// has raised mPageNo, so later replies append.
            	if (mPageNo == 0) {
	                mLlResultContent.removeAllViews();
            	}
            	// A reply that is not a JSONArray throws ClassCastException, which the catch below
            	// only prints, leaving the views unchanged.
            	JSONArray obj = (JSONArray) objMsg;
            	if (obj.length() > 0) {
            		mLlList.setVisibility(View.VISIBLE);
            		mLlHasNoData.setVisibility(View.GONE);
                    //리스트 데이터 표시
            		fillUpResultItems(obj);
            	} else {
            		// An empty array hides the list and shows the no-data panel; rows added
            		// earlier stay in the hidden container.
            		mLlList.setVisibility(View.GONE);
            		mLlHasNoData.setVisibility(View.VISIBLE);
            	}
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Raises mPageNo first, then inflates one row per array element and appends it to
	 * mLlResultContent in array order; a JSONException from a non-object element stops the loop
	 * and keeps the rows added so far.
	 */
	public void fillUpResultItems(JSONArray obj) throws JSONException {
		mPageNo += 1;
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < obj.length(); i++) {
        	JSONObject temp = obj.getJSONObject(i);
            // With a null parent the row root's XML layout parameters are ignored; addView then
            // supplies the container's default ones.
            View lstItemLayout = inflater.inflate(R.layout.task_taxi_21000_item_renew, null);

            TextView tv_TrDt = (TextView) lstItemLayout.findViewById(R.id.tv_TR_DT);
            TextView tv_SettlmntDt = (TextView) lstItemLayout.findViewById(R.id.tv_SETTLMNT_DT);
            TextView tv_AppNo = (TextView) lstItemLayout.findViewById(R.id.tv_APP_NO);
            TextView tv_AcquCoNm = (TextView) lstItemLayout.findViewById(R.id.tv_ACQU_CO_NM);
            TextView tv_PrizeMthCd = (TextView) lstItemLayout.findViewById(R.id.tv_AMT);
            TextView tv_DepositAmt = (TextView) lstItemLayout.findViewById(R.id.tv_DEPOSIT_AMT);

            // Both dates and both amounts pass through Convert helpers, the amounts also gaining a
            // " 원" suffix; the other fields are shown as ComUtil.getJsonStrValue returns them.
            tv_TrDt.setText(Convert.ComDate.formatDelimiter(ComUtil.getJsonStrValue(temp, "TR_DT")));
            tv_SettlmntDt.setText(Convert.ComDate.formatDelimiter(ComUtil.getJsonStrValue(temp, "SETTLMNT_DT")));
            tv_AcquCoNm.setText(ComUtil.getJsonStrValue(temp, "ACQU_CO_NM"));
            tv_AppNo.setText(ComUtil.getJsonStrValue(temp, "APP_NO"));
            tv_PrizeMthCd.setText(Convert.strAmount.format(ComUtil.getJsonStrValue(temp, "AMT")) + " 원");
            tv_DepositAmt.setText(Convert.strAmount.format(ComUtil.getJsonStrValue(temp, "DEPOSIT_AMT")) + " 원");
            mLlResultContent.addView(lstItemLayout);
        }
	}

	@Override
	public void msgTrError(String strTrCd, Object objMsg) throws Exception {
		// Any transaction error shows the no-data panel, whatever the code.
		mLlList.setVisibility(View.GONE);
		mLlHasNoData.setVisibility(View.VISIBLE);
	}

	@Override
	public void msgTrNotFound(String trCode, Object objMsg) {
	}

	@Override
	protected void onStart() {
        // Runs the modal-in animation on the content frame every time the dialog starts, followed
        // by any type-specific animation.
        mDialogView.startAnimation(mModalInAnim);
    	this.playAnimation();
    	
    }

    // 애니메이션 플레이
    private void playAnimation() {
        // Only ERROR_TYPE and SUCCESS_TYPE start animations; every other type does nothing here.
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
        // Both cancel and the public dismissWithAnimation pass true, so the end listener calls the
        // base cancel in either case.
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(true);
    }

    private void dismissWithAnimation(boolean fromCallback) {
        // The dialog stays open until the out animation's end listener fires; this only records
        // which base close to run and starts the animation.
        mCloseFromCancel = fromCallback;
        mDialogView.startAnimation(mModalOutAnim);
    }
}
