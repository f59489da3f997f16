/*
 * Shows a web page, taken from the "URL" entry of the map passed to the constructor, inside an
 * animated dialog that closes through its close icon or the back key. The constructor loads every
 * animation and attaches an end listener to the exit animation. onCreate builds the WebView, and
 * onStart plays the entry animation and any error or success animation. cancel() and
 * dismissWithAnimation() both start the exit animation and record in mCloseFromCancel which close
 * to run. When that animation ends, the listener hides the content and runs super.cancel() or
 * super.dismiss().
 */
package com.dranodex.saltmobile.ui;

import android.app.Activity;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;

import java.util.HashMap;
import java.util.List;

public class Agreement_Dlg extends Dialog implements View.OnClickListener, BizInterface {

    /**
     * Alert-type codes compared against mAlertType; playAnimation acts only for ERROR_TYPE and
     * SUCCESS_TYPE, so any other value plays just the modal entry animation.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    private int mAlertType;
    private ComTran mComTran;

    protected MemoryPreferenceDelegator mMemoryPreference;

    private View mDialogView;
    private FrameLayout mErrorFrame;
    private FrameLayout mProgressFrame;
    private SuccessTickView mSuccessTick;
    private ImageView mErrorX;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private FrameLayout mSuccessFrame;
    private Activity mActivity;
    /**
     * Written by dismissWithAnimation before the exit animation starts and read in its end
     * callback, so it must be set before mModalOutAnim runs.
     */
    private boolean mCloseFromCancel;


    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    private Animation mOverlayOutAnim;


    /**
     * Held from the constructor until onCreate, which reads only its "URL" key.
     */
    private HashMap<String, String> mObjParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //내용 View 설정
        setContentView(R.layout.agreement_dlg);

        //모든 View를 포함하는 DialogView 설정
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);


        // The close icon goes through onClick to the overridden cancel(), so closing always plays
        // the exit animation.
        findViewById(R.id.iv_Close).setOnClickListener(this);

        String sURL = mObjParam.get("URL");
        final WebView wv_Terms = (WebView) findViewById(R.id.wv_Terms);
        // Passing true also deletes disk-cached files, so the page is fetched again each time the
        // dialog is created.
        wv_Terms.clearCache(true);

        wv_Terms.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport zooms the page out to fit the dialog's
        // width.
        wv_Terms.getSettings().setLoadWithOverviewMode(true);
        wv_Terms.getSettings().setUseWideViewPort(true);


        wv_Terms.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 새로 요청된 URL도 같은 WebView 안에서 로드
                view.loadUrl(url);

                // Returning true after loading the URL here means the app has handled the
                // navigation, so followed links open in this WebView and not in another app.
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });

        wv_Terms.loadUrl(sURL);

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_Close : {
                    cancel();
                    break;
                }
            }
        } catch (Exception ex) {
            // Any exception from the click is printed and swallowed, leaving the dialog open.
            ex.printStackTrace();
        }
    }

    @Override
    public void msgTrRecv(String TrCode, Object objRecv) {

    }

    @Override
    public Boolean msgTrSend(String TrCode) {
        return true;
    }

    @Override
    public void msgTrError(String TrCode, Object objRecv) throws Exception {

    }

    @Override
    public void msgTrNotFound(String TrCode, Object objRecv) {

    }

    public interface OnDialogCommonSimpleListener {
        void onClick(final Link_Comm_Dlg_Store dialog);
    }

    /**
     * 시작시 Animation Event를 처리하는 함수
     */
    @Override
    protected void onStart() {
        //Show animation
        mDialogView.startAnimation(mModalInAnim);

        //Animation 출력
        playAnimation();
    }

    /**
     * 에러, 성공시 애니메이션 재생(시작)
     */
    private void playAnimation() {
        // An error plays the frame and X animations together, while a success starts the tick
        // drawing and rotates the right mask.
        if (mAlertType == ERROR_TYPE) {
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);
        } else if (mAlertType == SUCCESS_TYPE) {
            mSuccessTick.startTickAnim();
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    //취소시 발생하는 Event
    @Override
    public void cancel() {
        // The back key also reaches this method because the dialog is cancelable, so both paths
        // animate before the real cancel.
        dismissWithAnimation(true);
    }
    /**
     * The public close without cancel semantics, which ends in super.dismiss().
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }


    /**
     * 종료시 Animation Event를 처리하는 함수
     */
    private void dismissWithAnimation(boolean fromCallBack) {
        // Picks super.cancel() or super.dismiss() at the end of the animation; cancel() passes
        // true and the public no-argument method passes false, so it ends in dismiss.
        mCloseFromCancel = fromCallBack;
        // Closing finishes in the end listener that the constructor attached to mModalOutAnim.
        mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * 생성자 함수
     */
    public Agreement_Dlg(Context context, HashMap<String, String> objParam) {
        super(context);
        // 데이터
        mObjParam = objParam;
        // The context must be an Activity, otherwise this cast throws ClassCastException and the
        // dialog is never built.
        mActivity = (Activity) context;

        // A transparent window background leaves only the layout's own views visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);               //취소설정
        // Taps outside the dialog are ignored, while the back key still cancels.
        setCanceledOnTouchOutside(false);

        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        //API 10 이하에서는 Error X 애니메이션에서 AlphaAnimation을 제거
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            List<Animation> childAnims = mErrorXInAnim.getAnimations();
            int idx = 0;
            // Stops at the first AlphaAnimation child, so for children [scale, alpha, rotate] idx
            // becomes 1 and only that one is removed; with no alpha child idx equals the size and
            // nothing is removed.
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
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the content keeps it from showing again between the end of the animation
                // and the posted close.
                mDialogView.setVisibility(View.GONE);
                // Posting delays the close until the animation callback has returned, so the
                // window is not torn down while the view is still handling the end of its
                // animation.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Calling the superclass directly skips the overridden cancel(), which
                            // would otherwise start the exit animation again.
                            Agreement_Dlg.super.cancel();
                        } else {
                            Agreement_Dlg.super.dismiss();
                        }
                    }
                });
            }
        });

        //// XML설정에 없는 러닝타임 특수기능 부분

        //Window의 투명도를 점차 낮추는 Overlay 종료 애니메이션
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                // Alpha falls linearly from 1 to 0, so at interpolatedTime 0.25 the window is 0.75
                // opaque.
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };

        mOverlayOutAnim.setDuration(120);

    }
}
