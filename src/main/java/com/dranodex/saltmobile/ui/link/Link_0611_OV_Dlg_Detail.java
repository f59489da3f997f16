/*
 * A dialog showing the details of one card transaction. It fills its views from a JSON string
 * passed to setParamter and slides in and out with XML animation sets. setParamter must be called
 * before the dialog is shown, because onCreate parses mStrParameter when the dialog is created,
 * and onStart then plays the modal-in animation. The close icon, the back key (through cancel())
 * and dismissWithAnimation() all run mModalOutAnim, and its end listener does the real Dialog
 * cancel or dismiss. A call button dials a number set in onCreate, through ComUtil.callOrDial and
 * the owning Activity.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Link_0611_OV_Dlg_Detail extends Dialog implements View.OnClickListener {

    /**
     * The window's content view, looked up in onCreate. onStart, dismissWithAnimation and the
     * out-animation listener all animate it, so none of them may run before onCreate has set it.
     */
    private View mDialogView;
    /**
     * Raw JSON text stored by setParamter and parsed in onCreate; changing it after the dialog has
     * been created does not update the views.
     */
    private String mStrParameter;
    /**
     * Written by dismissWithAnimation just before the out animation starts and read when it ends,
     * to choose between super.cancel() and super.dismiss().
     */
    private boolean mCloseFromCancel;

    /**
     * Number dialled by the call button; onCreate overwrites this empty default with a fixed
     * number.
     */
    private String mCallBCCard    = "";

    private Activity mActivity;
    protected MemoryPreferenceDelegator mMemoryPreference;
    private HashMap<String, String> mObjParam;
    private ComTran mComTran;

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;
    /**
     * Read only by playAnimation; only ERROR_TYPE and SUCCESS_TYPE make it start a frame
     * animation.
     */
    private int mAlertType;

    private FrameLayout mErrorFrame;
    private FrameLayout mSuccessFrame;
    private FrameLayout mProgressFrame;

    private SuccessTickView mSuccessTick;
    private View mSuccessRightMask;
    private View mSuccessLeftMask;
    private ImageView mErrorX;


    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;

    public Link_0611_OV_Dlg_Detail(Context context) {
        super(context);
        // The context must be an Activity or this cast throws; the Activity is later handed to
        // ComUtil.callOrDial by the call button.
        mActivity = (Activity) context;

        Window window = getWindow();
        // With a transparent background, only the inflated layout is drawn, not the default dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key cancels the dialog, which goes through the overridden cancel() and its
        // animation; touches outside the dialog are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // on 2.3.x and older, remove the alpha animation from the set
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Finds the first AlphaAnimation child and removes only that one. If there is none,
            // idx ends equal to the list size and the guard below removes nothing.
            List<Animation> childAnims = mErrorXInAnim.getAnimations();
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
                // The content is hidden as soon as the out animation ends, so it is not drawn
                // again in its resting state while the window is still up.
                mDialogView.setVisibility(View.GONE);
                // Posting the close runs it after this animation callback has returned, outside
                // the view's drawing pass.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Dialog.cancel also notifies any cancel listener before dismissing,
                            // which a plain dismiss does not.
                            Link_0611_OV_Dlg_Detail.super.cancel();
                        } else {
                            Link_0611_OV_Dlg_Detail.super.dismiss();
                        }
                    }
                });
            }
        });

        // Fades the whole window by lowering its alpha. At interpolatedTime 0.25 the alpha is
        // 0.75, and it reaches 0 at the end of the 120 ms.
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
        try{
            setContentView(R.layout.link_0611_dlg_detail);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // android.R.id.content is the frame that holds the inflated layout, so the in and out
            // animations move the whole layout at once.
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

            mCallBCCard = "02-555-0100";

            // The close listener is attached before the JSON is parsed, so the dialog can still be
            // closed if parsing fails. The call-button listener is attached only after every field
            // is filled, so a parse error leaves that button inactive.
            findViewById(R.id.iv_Close).setOnClickListener(this);

            TextView tv_TranGbn = (TextView) findViewById(R.id.tv_TranGbn);		// 거래구분
            TextView tv_NrspcNm = (TextView) findViewById(R.id.tv_NrspcNm);		// 응답메시지
            TextView tv_TsDate = (TextView) findViewById(R.id.tv_TsDate);		// 거래일자
            TextView tv_TsTime = (TextView) findViewById(R.id.tv_TsTime);		// 거래시간

            TextView tv_CardNo = (TextView) findViewById(R.id.tv_CardNo);		// 카드번호

            TextView tv_Amt1 = (TextView) findViewById(R.id.tv_Amt1);		// 판매금액

            TextView tv_AuthNo = (TextView) findViewById(R.id.tv_AuthNo);		// 승인번호
            TextView tv_AcqHid = (TextView) findViewById(R.id.tv_AcqHid);		// 매입사

            // Fails when mStrParameter is null or not valid JSON. The catch at the end only logs,
            // so the views keep what the layout defines.
            JSONObject jsonStrParam = new JSONObject(mStrParameter);

            String gbnText = ComUtil.getJsonStrValue(jsonStrParam, "GBN_TEXT");

            // The four prefixes differ from one another, so at most one mark drawable is applied;
            // text with none of them keeps the layout's background.
            if (gbnText.startsWith("승인")) {
                tv_NrspcNm.setBackgroundResource(R.drawable.mark_approval);
            }
            if (gbnText.startsWith("취소")) {
                tv_NrspcNm.setBackgroundResource(R.drawable.mark_cancel);
            }
            if (gbnText.startsWith("거절")) {
                tv_NrspcNm.setBackgroundResource(R.drawable.mark_refuse);
            }
            if (gbnText.startsWith("보류")) {
                tv_NrspcNm.setBackgroundResource(R.drawable.mark_hold);
            }

            // Each field is set only when its key is present, so an absent key leaves the layout's
            // placeholder text.
            if(jsonStrParam.has("TRANGBN"))		//거래구분
                tv_TranGbn.setText(jsonStrParam.getString("TRANGBN"));

            if(jsonStrParam.has("AUTH_DATE"))	//거래일자
                tv_TsDate.setText(Convert.ComDate.formatDelimiter(jsonStrParam.getString("AUTH_DATE")));

            if(jsonStrParam.has("AUTH_TIME"))	//거래시간
                tv_TsTime.setText(Convert.ComDate.strTime.formatTimeDelimiter(jsonStrParam.getString("AUTH_TIME")));

            if(jsonStrParam.has("CDNO"))	//카드번호
                tv_CardNo.setText(Convert.Card.formatToAsta(jsonStrParam.getString("CDNO")));

            if(jsonStrParam.has("SALE_AMT"))	//판매금액
                tv_Amt1.setText( Convert.strAmount.format( jsonStrParam.getString("SALE_AMT") ) + " 원");

            if(jsonStrParam.has("AUTHNO"))	//승인번호
                tv_AuthNo.setText(jsonStrParam.getString("AUTHNO"));

            if(jsonStrParam.has("INST_NAME"))	//매입사
                tv_AcqHid.setText(jsonStrParam.getString("INST_NAME"));

            findViewById(R.id.btn_CallAgency).setOnClickListener(this);

        }  catch (Exception e) {
            e.printStackTrace();
        }

    } // onCreate();

    @Override
    public void onClick(View view) {
        try{
            switch (view.getId()) {
                case R.id.btn_CallAgency :
                    try {
                        // ACTION_CALL needs the CALL_PHONE permission. Without it the dialer is
                        // opened with the number instead.
                        ComUtil.callOrDial(mActivity, Uri.parse("tel:"+mCallBCCard));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case R.id.iv_Close :
                    cancel();
                    break;

            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {

        // playAnimation starts right after the modal-in animation, so any frame animation plays
        // during the slide-in.
        mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }


    /**
     * Stores the raw JSON and returns this, so it can be chained before show(); it has effect only
     * if called before the dialog is first created.
     */
    public Link_0611_OV_Dlg_Detail setParamter(String jobject) {
        mStrParameter   = jobject;
        return this;
    }

    /**
     * Starts the error or success frame animations only when mAlertType is ERROR_TYPE or
     * SUCCESS_TYPE; any other value starts nothing.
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

        // Overriding cancel() sends the back key and the close icon through the out animation; the
        // real Dialog.cancel runs from that animation's end listener.
        dismissWithAnimation(true);
    }

    /**
     * Closes with the same animation but ends in a plain dismiss, so cancel listeners are not
     * notified.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

    public interface OnDialogCommonSimpleListener {
        public void onClick(Link_0611_Dlg_Detail sDialog);
    }

}
