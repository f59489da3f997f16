/*
 * Shows a modal dialog with one shop's sales breakdown for a date range, and requests the figures
 * as soon as the dialog is created. The constructor stores the caller's parameter map and preloads
 * every animation. onCreate binds the eleven text fields and then calls msgTrSend, which builds a
 * request from SDATE, EDATE and the LO_CODE inside DETAIL_DATA and hands it to ComTran; msgTrRecv
 * copies the first reply row into the fields. cancel() and dismissWithAnimation() both start the
 * modal-out animation, and its end listener performs the real Dialog close, with mCloseFromCancel
 * carrying the choice between those two steps.
 */
package com.dranodex.saltmobile.stask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class STask_0507_Dlg_Detail extends Dialog implements View.OnClickListener, BizInterface{

    public static final int NORMAL_TYPE = 0; //일반다이얼로그
    public static final int ERROR_TYPE = 1; //에러다이얼로그
    public static final int SUCCESS_TYPE = 2; //성공다이얼로그
    /**
     * Codes compared with mAlertType; playAnimation acts only on ERROR_TYPE and SUCCESS_TYPE, and
     * the other values start no icon animation.
     */
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    /**
     * Content view of the dialog window, looked up in onCreate; onStart animates it in and the
     * modal-out listener hides it, so both depend on onCreate having run first.
     */
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    private FrameLayout mSuccessFrame;
    private FrameLayout mErrorFrame;
    private FrameLayout mProgressFrame;
    private ImageView mErrorX;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;

    private String mStrParameter;
    /**
     * Caller-supplied parameters; msgTrSend reads SDATE, EDATE and DETAIL_DATA, where DETAIL_DATA
     * is the text of a JSON object.
     */
    private HashMap <String, String> mObjParam;

    /**
     * The constructor's context cast to Activity; a context that is not an Activity makes the
     * constructor throw ClassCastException, since that cast sits outside any try block.
     */
    private Activity mActivity;

    private int mAlertType;

    /**
     * Built in onCreate with this dialog as its BizInterface, whose msgTrRecv fills the fields
     * from a reply.
     */
    private ComTran mComTran;

    private TextView tv_1_IdDesc	;
    private TextView tv_2_Gross_Amt	;
    private TextView tv_3_Service_Amt	;
    private TextView tv_4_Product_Amt	;
    private TextView tv_5_Coupon_Amt	;
    private TextView tv_6_Etc_Dc_Amt	;
    private TextView tv_7_Net_Amt	;
    private TextView tv_8_Sub_Tot	;
    private TextView tv_9_Tax_Tot	;
    private TextView tv_10_Service_Fee	;
    private TextView tv_11_Gross_Cnt	;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try {
            //다이얼로그 xml을 만들어 줍니다.
            setContentView(R.layout.stask_0507_dlg_detail);

            // Dims what lies behind the dialog; the constructor already made the window's own
            // background transparent.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

            mComTran = new ComTran(mActivity, this);

            findViewById(R.id.iv_Close).setOnClickListener(this);

            tv_1_IdDesc	= (TextView) findViewById(R.id.tv_1_IdDesc);
            tv_2_Gross_Amt	= (TextView) findViewById(R.id.tv_2_Gross_Amt);
            tv_3_Service_Amt	= (TextView) findViewById(R.id.tv_3_Service_Amt);
            tv_4_Product_Amt	= (TextView) findViewById(R.id.tv_4_Product_Amt);
            tv_5_Coupon_Amt	= (TextView) findViewById(R.id.tv_5_Coupon_Amt);
            tv_6_Etc_Dc_Amt	= (TextView) findViewById(R.id.tv_6_Etc_Dc_Amt);
            tv_7_Net_Amt	= (TextView) findViewById(R.id.tv_7_Net_Amt);
            tv_8_Sub_Tot	= (TextView) findViewById(R.id.tv_8_Sub_Tot);
            tv_9_Tax_Tot	= (TextView) findViewById(R.id.tv_9_Tax_Tot);
            tv_10_Service_Fee	= (TextView) findViewById(R.id.tv_10_Service_Fee);
            tv_11_Gross_Cnt	= (TextView) findViewById(R.id.tv_11_Gross_Cnt);

            // Sent only after every text field is bound, so a reply finds them ready; any
            // exception earlier in onCreate is caught below and skips the request.
            msgTrSend("DETAILSHOPSALESINQUIRY");

        } catch (Exception e){
            // Errors are only logged, so a failed setup leaves the dialog open with whatever had
            // been prepared so far.
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the close icon registers this listener, and it goes through the overridden
            // cancel(), so the close is animated.
            if (v.getId() == R.id.iv_Close) {
                cancel();
            }
        } catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public Boolean msgTrSend(String trcode) {
        try {

            // Only this transaction code builds a request; any other code sends nothing and the
            // method still returns true.
            if ("DETAILSHOPSALESINQUIRY".equals(trcode)){



                JSONObject jsonRow;
                // If DETAIL_DATA is missing or is not valid JSON object text, this throws, the
                // catch returns false and no request goes out.
                jsonRow = new JSONObject(mObjParam.get("DETAIL_DATA"));
                String sDate = mObjParam.get("SDATE");
                String eDate = mObjParam.get("EDATE");

                // SDATE and EDATE are copied as given, and are null when absent from mObjParam;
                // LO_CODE is added only when the detail row carries it.
                HashMap<String, Object> objRecv = new HashMap<String, Object>();
                objRecv.put("SDATE", sDate);
                objRecv.put("EDATE", eDate);
                if (jsonRow.has("LO_CODE")){
                    objRecv.put("LO_CODE", jsonRow.getString("LO_CODE"));
                }
                mComTran.msgTrSend(trcode, objRecv);

            }

        } catch(Exception e){
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String trcode, Object objData) {

        try {
            // The reply must be a JSONArray with at least one row; another type or an empty array
            // throws, is logged, and leaves every field unchanged.
            JSONArray jsonArray = (JSONArray) objData;
            JSONObject jsonRow = jsonArray.getJSONObject(0);

            // Each field is set only when its key is present, so absent keys keep the layout's
            // text; amounts get the 원 suffix, GROSS_CNT gets 건, and all are passed through
            // Convert.strAmount.format first.
            if ("DETAILSHOPSALESINQUIRY".equals(trcode)) {

                if (jsonRow.has("ID_DESC")) { tv_1_IdDesc.setText(jsonRow.getString("ID_DESC")); }
                if (jsonRow.has("GROSS_AMT")) { tv_2_Gross_Amt.setText(Convert.strAmount.format(jsonRow.getString("GROSS_AMT"))+"원"); }
                if (jsonRow.has("SERVICE_AMT")) { tv_3_Service_Amt.setText(Convert.strAmount.format(jsonRow.getString("SERVICE_AMT"))+"원"); }
                if (jsonRow.has("PRODUCT_AMT")) { tv_4_Product_Amt.setText(Convert.strAmount.format(jsonRow.getString("PRODUCT_AMT"))+"원"); }
                if (jsonRow.has("COUPON_AMT")) { tv_5_Coupon_Amt.setText(Convert.strAmount.format(jsonRow.getString("COUPON_AMT"))+"원"); }
                if (jsonRow.has("ETC_DC_AMT")) { tv_6_Etc_Dc_Amt.setText(Convert.strAmount.format(jsonRow.getString("ETC_DC_AMT"))+"원"); }
                if (jsonRow.has("NET_AMT")) { tv_7_Net_Amt.setText(Convert.strAmount.format(jsonRow.getString("NET_AMT"))+"원"); }
                if (jsonRow.has("SUB_TOT")) { tv_8_Sub_Tot.setText(Convert.strAmount.format(jsonRow.getString("SUB_TOT"))+"원"); }
                if (jsonRow.has("TAX_TOT")) { tv_9_Tax_Tot.setText(Convert.strAmount.format(jsonRow.getString("TAX_TOT"))+"원"); }
                if (jsonRow.has("SERVICE_FEE")) { tv_10_Service_Fee.setText(Convert.strAmount.format(jsonRow.getString("SERVICE_FEE"))+"원"); }
                if (jsonRow.has("GROSS_CNT")) { tv_11_Gross_Cnt.setText(Convert.strAmount.format(jsonRow.getString("GROSS_CNT"))+" 건"); }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * This dialog does nothing on an error reply, and the fields keep their current text.
     */
    @Override
    public void msgTrError(String trcode, Object objData) throws Exception {

    }

    /**
     * A not-found reply is likewise ignored.
     */
    @Override
    public void msgTrNotFound(String trcode, Object objData) {

    }

    /**
     * Runs each time the dialog is shown: plays modal_in on the content view, then any icon
     * animation for the alert type.
     */
    @Override
    protected void onStart() {
        mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }



    /**
     * ERROR_TYPE animates the error frame and its X mark; SUCCESS_TYPE starts the tick and rotates
     * the right mask.
     */
    private void playAnimation() {

        if (mAlertType == ERROR_TYPE) {
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);
        } else if (mAlertType == SUCCESS_TYPE){
            mSuccessTick.startTickAnim();
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }



    /**
     * Overridden so a back press or a cancel() call plays modal_out first; the real Dialog.cancel
     * runs later, in that animation's end listener.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * Passes true, so it also ends in Dialog.cancel, exactly like cancel().
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(true);
    }

    /**
     * Set just before modal_out starts and read when it ends, to choose between Dialog.cancel and
     * Dialog.dismiss.
     */
    private boolean mCloseFromCancel;



    /**
     * Records which kind of close to perform and starts modal_out; the close itself waits for
     * onAnimationEnd.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }



    private SuccessTickView mSuccessTick;


    protected MemoryPreferenceDelegator mMemoryPreference;





    /**
     * Does the setup that needs no layout: a transparent window background, back-press cancelling
     * allowed but outside touches ignored, and all animations loaded once so that onStart and the
     * close path can reuse them.
     */
    @SuppressWarnings({ "ResourceAsColor", "deprecation" })
    @SuppressLint("NewApi") public STask_0507_Dlg_Detail(Context context, HashMap <String, String> objParam) {
        super(context);
        mObjParam = objParam;
        mActivity = (Activity) context;

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        mErrorInAnim = OptAnimationLoader.loadAnimation( getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet)OptAnimationLoader.loadAnimation( getContext(), R.anim.error_x_in);	 // on API 10 and below, remove the alpha animation from the set
        // Finds the first AlphaAnimation child and removes only that one; when there is none, idx
        // ends equal to the size and nothing is removed.
        if (Build.VERSION.SDK_INT <= 10) {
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
        mSuccessBowAnim = OptAnimationLoader.loadAnimation( getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet)OptAnimationLoader.loadAnimation( getContext(), R.anim.success_mask_layout);
        mModalInAnim = (AnimationSet)OptAnimationLoader.loadAnimation( getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet)OptAnimationLoader.loadAnimation( getContext(), R.anim.modal_out);
        // Listener that turns the end of the exit animation into the actual close of the dialog.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the content first, so it stays hidden once the animation stops applying
                // and before the window closes.
                mDialogView.setVisibility(View.GONE);
                // The close is posted rather than run inside this callback, which defers it to a
                // later pass of the view's message queue.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Calls the superclass method, because this class's cancel() would
                            // start modal_out again instead of closing.
                            STask_0507_Dlg_Detail.super.cancel();
                        } else {
                            STask_0507_Dlg_Detail.super.dismiss();
                        }
                    }
                });

            }
        });
        // Fades the whole window through alpha = 1 - interpolatedTime, so at a quarter of its 120
        // ms (time 0.25) alpha is 0.75, and it ends fully transparent.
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


    public interface OnDialogCommonSimpleListener{
        void onClick(STask_0507_Dlg_Detail alertBox);
    }
}
