/*
 * Shows a modal dialog that lists one table's products, with a header of floor, table and summed
 * amount. Callers construct it, pass the product array with setParamter and then show it. onCreate
 * builds the rows from that array, so the array must be set before show. The constructor loads the
 * animations, onStart plays the entrance animation on the content root, and the overridden cancel
 * and dismissWithAnimation both close through the out animation, whose listener ends the dialog
 * via the Dialog superclass.
 */
package com.dranodex.saltmobile.stask;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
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

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.databinding.StaskRealTimeList2Binding;
import com.dranodex.saltmobile.databinding.TaskRealtimeDlgDetailBinding;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.util.Convert;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class STask_RealTime_Dlg_Detail extends Dialog {
    private TaskRealtimeDlgDetailBinding bind;
    /**
     * onCreate reads this only once, so setting it after the first show leaves the rows unchanged.
     */
    private JSONArray prodList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Content root that both modal animations run on; onStart uses it, so it relies on
            // onCreate having assigned it first.
            mRoot = getWindow().getDecorView().findViewById(android.R.id.content);
            bind = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.task_realtime_dlg_detail, null, false);
            setContentView(bind.getRoot());
            // This goes through the overridden cancel, so closing with the icon also plays the out
            // animation.
            bind.ivClose.setOnClickListener(v -> { cancel(); });
            if(prodList!=null){
                double totAmt = 0;
                STask_RealTime_Detail_Model model = new STask_RealTime_Detail_Model();
                for(int i=0; i<prodList.length(); i++){
                    JSONObject obj = (JSONObject)prodList.get(i);
                    // Each product overwrites the names, so the header shows the floor and table
                    // of the last product.
                    model.setFlrName(obj.getString("FLR_NAME"));
                    model.setTblName(obj.getString("TBL_NAME"));
                    // PROD_AMT must parse as a number. One bad value jumps to the catch, which
                    // keeps the rows added so far but sets no header model.
                    totAmt = totAmt + Double.parseDouble(obj.getString("PROD_AMT"));
                    StaskRealTimeList2Binding ssub = DataBindingUtil.inflate(getLayoutInflater(), R.layout.stask_real_time_list2,null, false);
                    ssub.setModel(new STask_RealTime_Detail_Model_List_Item(obj));
                    bind.llList.addView(ssub.getRoot());
                }
                // Concatenation yields a double's text: amounts 1000 and 2500 give "3500.0", and
                // that string is what strToMoney2 receives.
                model.setTotAmt(Convert.strToMoney2(totAmt+""));
                bind.setModel(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Plays the entrance animation on the content root each time the dialog starts.
        mRoot.startAnimation(mModalInAnim);
    }

    /**
     * Returns this so the call can be chained between the constructor and show().
     */
    public STask_RealTime_Dlg_Detail setParamter(JSONArray prodList){
        this.prodList = prodList;
        return this;
    }

    protected View mRoot;
    /**
     * Decides whether super.cancel() or super.dismiss() runs when the out animation ends; it is
     * written just before that animation starts.
     */
    private boolean mCloseFromCancel;

    private Animation mOverlayOutAnim;
    /**
     * Prepares the window and loads the animations before show, because onStart and the close path
     * need them ready.
     */
    public STask_RealTime_Dlg_Detail(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        // Back press still closes the dialog, through cancel and its animation, while touches
        // outside the dialog are ignored.
        setCanceledOnTouchOutside(false);

        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // drop the alpha child animation on old platforms
        if (Build.VERSION.SDK_INT <= 10) {
            // Removes only the first AlphaAnimation child found. If there is none, idx ends at the
            // list size and nothing is removed.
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
        // dialog overlay fade out
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                // Window alpha falls linearly from 1 to 0 over the 120 ms duration; for example,
                // it is 0.75 a quarter of the way through.
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new AnimationSet.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The close is posted instead of run inside the listener. It calls the superclass
                // methods directly because this class's cancel would start the out animation
                // again.
                mRoot.setVisibility(View.GONE);
                mRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            STask_RealTime_Dlg_Detail.super.cancel();
                        } else {
                            STask_RealTime_Dlg_Detail.super.dismiss();
                        }
                    }
                });

            }
        });
    }
    @Override
    public void cancel() {
        // Replaces the immediate cancel with the animated close; the real cancel runs once the out
        // animation ends.
        dismissWithAnimation(true);
    }

    /**
     * The dialog is closed asynchronously after the out animation finishes.
     */
    public void dismissWithAnimation() {
        // Passes false, so the dialog ends through super.dismiss() and no cancel listener runs.
        dismissWithAnimation(false);
    }

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    private AnimationSet mErrorXInAnim;

    /**
     * Records which close path to take, then starts the out animation. mRoot must already have
     * been set by onCreate.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mRoot.startAnimation(mModalOutAnim);
    }
}
