/*
 * Shows one transaction record in an animated modal dialog. The caller must pass the record as a
 * JSON string through setParamter before the dialog is first shown, because onCreate parses it to
 * fill the date, time, masked card number, amount, approval number and acquirer fields, and to
 * pick a status mark from the RELE prefix. onCreate also reads the login-info JSON from
 * MemoryPreferenceDelegator to find the agency phone number that the call button dials. Opening
 * plays the modal-in animation in onStart. Every cancel plays the modal-out animation first, and
 * the real Dialog close is posted only when that animation ends.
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
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_0611_Dlg_Detail extends Dialog implements View.OnClickListener{

    /**
     * Raw JSON text of the record to display, stored by setParamter and parsed only in onCreate.
     */
    private String mStrParameter;

    private HashMap<String, String> mObjParam;
    private Activity mActivity;

    private View    mDialogView;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Set by dismissWithAnimation just before the out animation starts, and read when it ends to
     * choose between Dialog.cancel and Dialog.dismiss.
     */
    private boolean mCloseFromCancel;

    private Animation   mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private Animation   mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private FrameLayout mErrorFrame;
    private ImageView mErrorX;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private FrameLayout mSuccessFrame;
    private FrameLayout mProgressFrame;
    private SuccessTickView mSuccessTick;
    private ComTran mComTran;

    /**
     * Alert type codes that playAnimation compares against mAlertType; only ERROR_TYPE and
     * SUCCESS_TYPE have an icon animation.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    private int mAlertType;
    protected MemoryPreferenceDelegator mMemoryPreference;
    /**
     * Stays empty unless onCreate finds a CSINFO entry named "대리점", in which case the call button
     * dials "tel:" with nothing after it.
     */
    private String mCallAgency = "";


    public Link_0611_Dlg_Detail(Context context) {
        super(context);
        // The context must be an Activity, because this cast throws otherwise; the Activity is
        // later handed to ComUtil.callOrDial.
        mActivity = (Activity) context;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        // The back key can still close the dialog, and it goes through the overridden cancel, so
        // the out animation plays first.
        setCanceledOnTouchOutside(false);
        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(),R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),R.anim.error_x_in);
        // Old platforms: drop the alpha animation from the error mark set
        if (Build.VERSION.SDK_INT <= 10) {
            List<Animation> list = mErrorXInAnim.getAnimations();
            // After the loop, i equals the list size when no AlphaAnimation exists, so the check
            // below removes nothing; when several exist, only the first one is removed.
            int i = 0;
            for (i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof AlphaAnimation) {
                    break;
                }
            }

            if (i < list.size()) {
                list.remove(i);
            }
        }
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),R.anim.success_mask_layout);


        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation mAnimation) {
                mDialogView.setVisibility(View.GONE);
                // The real close is posted rather than called here, and it goes through super so
                // that the overridden cancel, which would start this animation again, is skipped.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if ( mCloseFromCancel) {
                            Link_0611_Dlg_Detail.super.cancel();
                        } else {
                            Link_0611_Dlg_Detail.super.dismiss();
                        }
                    }});
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });

        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Fades the whole window as the animation runs; for example, a quarter of the way
                // through its 120 ms, alpha is 1 - 0.25 = 0.75.
                lp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(lp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception, such as malformed login JSON, a missing CSINFO array or an unparsable
        // record, is printed here and skips every later step, including the click listeners.
        try{

            setContentView(R.layout.link_0611_dlg_detail);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

            mMemoryPreference = MemoryPreferenceDelegator.getInstance();

            String jsonData = mMemoryPreference.getLoginInfo();
            JSONObject mParam = new JSONObject(jsonData);

            // getJSONArray throws when CSINFO is absent, which ends onCreate at this point.
            JSONArray json_CSINFO = mParam.getJSONArray("CSINFO");
            for (int idx = 0; idx < json_CSINFO.length(); idx ++) {


                JSONObject root = (JSONObject) json_CSINFO.get(idx);

                // Entries without a NAME key are ignored; if "대리점" appears more than once, the
                // last TEL wins.
                if (root.has("NAME") && "고객센터".equals(root.getString("NAME"))) {
                    // customer center entries are not used here
                }else if (root.has("NAME") && "대리점".equals(root.getString("NAME"))) {
                    mCallAgency = root.getString("TEL");
                }
            }


            View  rootDetailView = findViewById(R.id.iv_Close);
            rootDetailView.setOnClickListener(this);


            final TextView tv_TranGbn = (TextView) findViewById(R.id.tv_TranGbn);
            final TextView tv_NrspcNm = (TextView) findViewById(R.id.tv_NrspcNm);


            final TextView tv_TsDate = (TextView) findViewById(R.id.tv_TsDate);
            final TextView tv_TsTime = (TextView) findViewById(R.id.tv_TsTime);
            final TextView tv_CardNo = (TextView) findViewById(R.id.tv_CardNo);
            final TextView tv_Amt1 = (TextView) findViewById(R.id.tv_Amt1);
            final TextView tv_AuthNo = (TextView) findViewById(R.id.tv_AuthNo);
            final TextView tv_AcqHid = (TextView) findViewById(R.id.tv_AcqHid);

            // Parses the string from setParamter; the TEXT views below keep their layout defaults
            // for any key that is missing.
            JSONObject mDetailItem = new JSONObject(mStrParameter);

            String strRele = ComUtil.getJsonStrValue(mDetailItem,"RELE");

            // The four prefixes differ, so at most one mark is applied; a RELE value matching none
            // of them leaves the background unchanged.
            if(strRele.startsWith("승인")    ){
                tv_NrspcNm.setBackgroundResource(R.drawable.mark_approval);
            }
            if(strRele.startsWith("취소")    ){
                tv_NrspcNm.setBackgroundResource(R.drawable.mark_cancel);
            }
            if(strRele.startsWith("거절")    ){
                tv_NrspcNm.setBackgroundResource(R.drawable.mark_refuse);
            }
            if(strRele.startsWith("보류")    ){
                tv_NrspcNm.setBackgroundResource(R.drawable.mark_hold);
            }

            if (mDetailItem.has("TRANGBN")) {
                tv_TranGbn.setText(mDetailItem.getString("TRANGBN"));
            }
            if (mDetailItem.has("TSDATE")) {
                tv_TsDate.setText(Convert.ComDate.formatDelimiter(mDetailItem.getString("TSDATE")));
            }
            if (mDetailItem.has("TSTIME")) {
                tv_TsTime.setText(Convert.ComDate.strTime.formatTimeDelimiter(mDetailItem.getString("TSTIME")));
            }
            if (mDetailItem.has("CDNO")) {
                // The card number is shown only after passing through Convert.Card.formatToAsta,
                // never as the raw CDNO text.
                tv_CardNo.setText(Convert.Card.formatToAsta(mDetailItem.getString("CDNO")));
            }
            if (mDetailItem.has("AMT1")) {
                // The formatted amount gets the currency suffix " 원" appended after formatting.
                tv_Amt1.setText(Convert.strAmount.format(mDetailItem.getString("AMT1")) + " 원");
            }
            if (mDetailItem.has("AUTHNO")) {
                tv_AuthNo.setText(mDetailItem.getString("AUTHNO"));
            }
            if (mDetailItem.has("ACQHID")) {
                tv_AcqHid.setText(mDetailItem.getString("ACQHID"));
            }

            Button btn_CallAgency = (Button) findViewById(R.id.btn_CallAgency);
            btn_CallAgency.setOnClickListener(this);

        }catch(Exception e){
            e.printStackTrace();
        }
    }




    @Override
    public void onClick(View v) {
        try{

            // Both ids are registered as click targets in onCreate; a click from any other view
            // falls through the switch and does nothing.
            switch (v.getId()) {
                    case R.id.btn_CallAgency:

                            try {

                                // ACTION_CALL needs the CALL_PHONE permission. Without it the
                                // dialer is opened with the number instead.
                                ComUtil.callOrDial(this.mActivity, Uri.parse("tel:" + mCallAgency));
                            } catch (Exception e) {
                                e.printStackTrace();
                    }
                    break;

                case R.id.iv_Close:
                    // Routes the close icon through the animated cancel rather than closing the
                    // window at once.
                    cancel();
                    break;

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        // Runs after onCreate, which has already set mDialogView.
        mDialogView.startAnimation(mModalInAnim);

        playAnimation();
    }

    /**
     * Returns the same dialog so that a call can be chained, for example new
     * Link_0611_Dlg_Detail(activity).setParamter(json).show().
     */
    public Link_0611_Dlg_Detail  setParamter(String strParam) {
        this.mStrParameter = strParam;
        return Link_0611_Dlg_Detail.this;
    }


    /*
     * Plays the icon animation for the current alert type
     */
    private void playAnimation() {
        // Any type other than ERROR_TYPE or SUCCESS_TYPE plays no icon animation.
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
        // Overrides Dialog.cancel so that every cancel path, including the back key, animates out
        // first; the real cancel comes from the listener on mModalOutAnim.
        dismissWithAnimation(true);
    }

    /*
     * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(true);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // The flag has to be stored before the animation starts, because onAnimationEnd reads it
        // later to decide how the window closes.
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }



    public interface OnDialogCommonSimpleListener {
        /**
         * Callback of a simple dialog action
         * @param dialog Link_0611_OV_Dlg_Detail
         */
        public void onClick(Link_0611_OV_Dlg_Detail dialog);
    }
}
