/*
 * A cancellable modal dialog that shows the details of one transaction record, which is passed in
 * as a JSON string. The caller hands over the JSON with setParamter before the dialog is first
 * shown. onCreate then inflates the layout, parses the string and fills each text view whose key
 * is present, formatting dates, times, card numbers and amounts through Convert. onStart plays the
 * modal-in animation. cancel and dismissWithAnimation both play the modal-out animation first, and
 * its end listener performs the real close. The mCloseFromCancel flag carries which kind of close
 * was requested across that animation.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.util.Convert;

import java.util.List;

import org.json.JSONObject;

public class Link_0301_Dlg_Detail extends Dialog implements View.OnClickListener {
	
	/**
	 * Alert-type codes compared against mAlertType in playAnimation; only ERROR_TYPE and
	 * SUCCESS_TYPE start any animation there.
	 */
	public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    /**
     * Raw JSON text stored by setParamter and parsed in onCreate.
     */
    private String mStrParameter;
    private View mDialogView;
    private int mAlertType;
    private FrameLayout mErrorFrame;
    private FrameLayout mSuccessFrame;
    private FrameLayout mProgressFrame;
    private SuccessTickView mSuccessTick;
    private ImageView mErrorX;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    /**
     * Written by dismissWithAnimation and read when the out-animation ends, to choose between the
     * base class's cancel and dismiss.
     */
    private boolean mCloseFromCancel;

    
    public Link_0301_Dlg_Detail(Context context) {
        super(context);

        // A transparent window background means only the inflated layout paints the dialog area.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A back press still closes the dialog, through the overridden cancel, so it animates out;
        // touches outside the panel are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        
        // on old API levels, remove the AlphaAnimation from the AnimationSet
        if (Build.VERSION.SDK_INT <= 10) {
            List<Animation> listAnimations = mErrorXInAnim.getAnimations();
            int index = 0;
            while (index < listAnimations.size()) {
                if (listAnimations.get(index) instanceof AlphaAnimation) {
                    break;
                }
                index += 1;
            }
            if (index < listAnimations.size()) {
                listAnimations.remove(index);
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
                // Hides the content as soon as the out-animation ends, before the window itself is
                // closed.
                mDialogView.setVisibility(View.GONE);
                // The close is posted so it runs after this callback returns. It calls the
                // superclass methods because this class's own cancel would start the out-animation
                // again instead of closing.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            Link_0301_Dlg_Detail.super.cancel();
                        } else {
                            Link_0301_Dlg_Detail.super.dismiss();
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
                // Window alpha falls linearly from 1 to 0; for example, interpolatedTime 0.25
                // gives alpha 0.75.
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        // Duration in milliseconds.
        mOverlayOutAnim.setDuration(120);
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            setContentView(R.layout.link_0301_dlg_detail);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The content root is the target of both the in and out animations; onStart and
            // dismissWithAnimation depend on it being assigned here.
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
            
            findViewById(R.id.iv_Close).setOnClickListener(this);
            
            TextView tvTsDate = (TextView) findViewById(R.id.tv_TsDate);
        	TextView tvTsTime = (TextView) findViewById(R.id.tv_TsTime);
        	TextView tvCardNo = (TextView) findViewById(R.id.tv_CardNo);
        	TextView tvInstallMon = (TextView) findViewById(R.id.tv_IstmOn);
        	TextView tvAmt3 = (TextView) findViewById(R.id.tv_Amt3);
        	TextView tvAmt2 = (TextView) findViewById(R.id.tv_Amt2);
        	TextView tvAmt1 = (TextView) findViewById(R.id.tv_Amt1);
        	TextView tvAuthNo = (TextView) findViewById(R.id.tv_AuthNo);
        	TextView tvAcqHid = (TextView) findViewById(R.id.tv_AcqHid);
        	TextView tvDepDate = (TextView) findViewById(R.id.tv_DepDate);
        	TextView tvFee = (TextView) findViewById(R.id.tv_Fee);
        	TextView tvDetAmt = (TextView) findViewById(R.id.tv_DepAmt);
        	TextView tvTermId = (TextView) findViewById(R.id.tv_TermId);
        	TextView tvAcqbId = (TextView) findViewById(R.id.tv_AcqbId);
        	TextView tvCheckFlag = (TextView) findViewById(R.id.tv_CheckFlag);
        	TextView tvOrgDate = (TextView) findViewById(R.id.tv_OrgDate);
        	TextView tvMatchNo = (TextView) findViewById(R.id.tv_MtrcNo);
        	TextView tvHId = (TextView) findViewById(R.id.tv_HId);

        	// mStrParameter must hold a JSON object text by now. If parsing or any later step
        	// throws, the catch prints the trace and every view not yet filled keeps its inflated
        	// text.
        	JSONObject jo = new JSONObject(mStrParameter);
        	// The date is shown only when a time is present as well; a record with TSDATE but no
        	// TSTIME leaves the date view unset.
        	if (jo.has("TSDATE") && jo.has("TSTIME")) {
				tvTsDate.setText(Convert.ComDate.formatDelimiter(jo.getString("TSDATE")));
			}
        	if (jo.has("TSTIME")) {
        		tvTsTime.setText(Convert.ComDate.strTime.formatTimeDelimiter(jo.getString("TSTIME")));
        	}
			if (jo.has("CDNO")) {
				tvCardNo.setText(Convert.Card.formatToAsta(jo.getString("CDNO")));
			}
			if (jo.has("ISTMMON")) {
				tvInstallMon.setText(jo.getString("ISTMMON"));
			}
			if (jo.has("AMT3")) {
				// Amounts are formatted by Convert.strAmount, and a space plus a unit suffix is
				// appended; AMT2, AMT1, TSFEE and DPAMT follow the same pattern.
				tvAmt3.setText(Convert.strAmount.format(jo.getString("AMT3")) + " 원");
			}
			if (jo.has("AMT2")) {
				tvAmt2.setText(Convert.strAmount.format(jo.getString("AMT2")) + " 원");
			}
			if (jo.has("AMT1")) {
				tvAmt1.setText(Convert.strAmount.format(jo.getString("AMT1")) + " 원");
			}
			if (jo.has("AUTHNO")) {
				tvAuthNo.setText(jo.getString("AUTHNO"));
			}
			if (jo.has("ACQHID")) {
				tvAcqHid.setText(jo.getString("ACQHID"));
			}
			if (jo.has("DEPDATE")) {
				tvDepDate.setText(Convert.ComDate.formatDelimiter(jo.getString("DEPDATE")));
			}
			if (jo.has("TSFEE")) {
				tvFee.setText(Convert.strAmount.format(jo.getString("TSFEE")) + " 원");
			}
			if (jo.has("DPAMT")) {
				tvDetAmt.setText(Convert.strAmount.format(jo.getString("DPAMT")) + " 원");
			}
			if (jo.has("TERMID")) {
				tvTermId.setText(jo.getString("TERMID"));
			}
			if (jo.has("ACQBID")) {
				tvAcqbId.setText(jo.getString("ACQBID"));
			}
			if (jo.has("CHECK_FLAG")) {
				tvCheckFlag.setText(jo.getString("CHECK_FLAG"));
			}
			if (jo.has("ORGDATE")) {
				tvOrgDate.setText(jo.getString("ORGDATE"));
			}
			if (jo.has("MTRCNO")) {
				String mtrcNo = jo.getString("MTRCNO");
				// Shows only the last four characters; for example, "12345678" becomes "5678". A
				// value of four characters or fewer leaves the view untouched.
				if (mtrcNo.length() > 4) {
					tvMatchNo.setText(mtrcNo.substring(mtrcNo.length() - 4));
				}
			}
			if (jo.has("HID")) {
				tvHId.setText(jo.getString("HID"));
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
	public void onClick(View view) {
    	try {
    		// Only the close icon is handled; clicks from any other view id fall through with no
    		// effect.
    		switch (view.getId()) {
			case R.id.iv_Close:
	    		cancel();
				break;
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
    
    @Override
    protected void onStart() {
        // Runs after onCreate on first show, so mDialogView is already set.
        mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }
    
    /**
     * Stores the JSON for onCreate, which reads it while building the content, so this must be
     * called before the dialog is first shown. It returns the dialog so the call can be chained.
     */
    public Link_0301_Dlg_Detail setParamter(String parameter) {
    	mStrParameter = parameter;
    	return this;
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


    @Override
    public void cancel() {
        // Sends back presses and the close icon into the animated path, with the flag set so the
        // eventual close goes through the base class's cancel.
        dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        // Passing false makes the posted close call dismiss rather than cancel, so it is not
        // reported as a cancellation.
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // The flag is set before the animation starts because the end listener reads it. A second
        // call during the animation overwrites it, so the last call decides.
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }
    
    public interface OnDialogCommonSimpleListener {
        public void onClick(Link_0301_Dlg_Detail para1);
    }
}
