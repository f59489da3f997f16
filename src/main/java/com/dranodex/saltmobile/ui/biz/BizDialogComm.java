/*
 * Provides a full-screen translucent dialog with a title, a message and either a single neutral
 * button or a cancel/confirm pair. Setters store values in fields and also apply them to views
 * once onCreate has bound them, so they can be chained before show; onCreate reapplies the stored
 * values. A button press goes to its registered listener or, when none is set, to an animated
 * close. The actual cancel or dismiss happens only when the modal-out animation ends, through its
 * listener.
 */
package com.dranodex.saltmobile.ui.biz;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;

import java.util.List;

public class BizDialogComm extends Dialog implements View.OnClickListener  {

        /**
         * Type codes compared with mAlertType in playAnimation.
         */
        public static final int NORMAL_TYPE     = 0;
        public static final int ERROR_TYPE      = 1;
        public static final int SUCCESS_TYPE    = 2;
        public static final int WARNING_TYPE    = 3;
        public static final int CUSTOM_IMAGE_TYPE = 4;
        public static final int PROGRESS_TYPE   = 5;

        private Animation mErrorInAnim;
        private AnimationSet mErrorXInAnim;
        private AnimationSet mSuccessLayoutAnimSet;
        private Animation mSuccessBowAnim;
        private TextView mTitleView;
        private TextView mMessageView;
        private String mTitle;
        private String mMessage;
        private String mNeutralText;
        private String mCancelText;
        private String mConfirmText;
        private Button mNeutralButton;
        private Button mCancelButton;
        private Button mConfirmButton;
        private LinearLayout mLl_Neutral;
        private LinearLayout mLl_Cancel;
        private LinearLayout mLl_Confirm;
        /**
         * Layout inflated in onCreate, chosen by the constructor.
         */
        private int mLayoutID;
        /**
         * Written by dismissWithAnimation and read when mModalOutAnim ends, to choose between
         * cancel and dismiss.
         */
        private boolean mCloseFromCancel;
        /**
         * When null, the matching button closes the dialog with animation; a non-null listener
         * replaces that close.
         */
        private OnDialogCommonSimpleListener mNeutralClickListener;
        private OnDialogCommonSimpleListener mCancelClickListener;
        private OnDialogCommonSimpleListener mConfirmClickListener;
        /**
         * 애니메이션을 시작하려면 dialog의 부모 View가 필요.
         */
        private View mDialogView;
        /**
         * 화면 밝기를 조절하기 위한 Animation
         */
        private Animation mOverlayOutAnim;
        /**
         * Modal Animation은 끝나면 Dialog를 실제로 dismiss하기 때문에
         * 두 animation간의 끊김 없는 자연스런 연결을 위해 인스턴스로.
         */
        private AnimationSet mModalInAnim;
        /**
         * Its end listener performs the real close, so it must run to the end for the dialog to go
         * away.
         */
        private AnimationSet mModalOutAnim;
        private FrameLayout mErrorFrame, mSuccessFrame;
        private FrameLayout mProgressFrame;
        private SuccessTickView mSuccessTick;
        private ImageView mErrorX;
        private View mSuccessLeftMask, mSuccessRightMask;


        @Override
        protected void onCreate( Bundle savedInstanceState) {
            super.onCreate( savedInstanceState);
            // The layout must contain btn_Neutral, btn_Cancel and btn_Confirm, because listeners
            // are attached below without null checks.
            setContentView(mLayoutID);

            // 상태바 배경색설정
            setStatusBgColor();

            //XML과 bind.
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

            mTitleView = (TextView)findViewById(R.id.tv_title);
            mMessageView = (TextView)findViewById(R.id.tv_message);
            mLl_Neutral = (LinearLayout)findViewById (R.id.ll_Neutral);
            mLl_Cancel = (LinearLayout)findViewById (R.id.ll_Cancel);
            mLl_Confirm = (LinearLayout)findViewById (R.id.ll_Confirm);

            mNeutralButton = (Button)findViewById(R.id.btn_Neutral);
            mCancelButton = (Button)findViewById(R.id.btn_Cancel);
            mConfirmButton = (Button)findViewById(R.id.btn_Confirm);

            mNeutralButton.setOnClickListener(this);
            mConfirmButton.setOnClickListener(this);
            mCancelButton.setOnClickListener(this);



            // Views did not exist when the setters ran before show, so the stored values are
            // applied here; a non-null neutral text also switches to single-button mode.
            setTitle(mTitle);
            setMessage(mMessage);
            setNeutralText(mNeutralText);
            setCancelText(mCancelText);
            setConfirmText(mConfirmText);
        }

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.btn_Neutral) {
                if (mNeutralClickListener != null) {
                    mNeutralClickListener.onClick(BizDialogComm.this);
                } else {
                    dismissWithAnimation();
                }
            }
            else if (v.getId() == R.id.btn_Cancel) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(BizDialogComm.this);
                } else {
                    dismissWithAnimation();
                }
            }
            else if (v.getId() == R.id.btn_Confirm) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(BizDialogComm.this);
                } else {
                    dismissWithAnimation();
                }
            }
        }

        @Override
        protected void onStart() {
            // onCreate has already run by the time Dialog calls onStart on first show, so
            // mDialogView is bound here.
            mDialogView.startAnimation(mModalInAnim);
            playAnimation();
        }

        /**
         * 알림 종류에 따라 애니메이션을 재생한다.
         */
        private void playAnimation() {

            // Only ERROR_TYPE and SUCCESS_TYPE add an animation; every other type shows just the
            // modal animation.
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
            // Routes system cancels such as the back key through the animated close, always ending
            // in super.cancel.
            dismissWithAnimation(true);
        }

        public void dismissWithAnimation() {
            dismissWithAnimation(true);
        }

        /**
         * 닫기 애니메이션 후 다이얼로그를 닫는다.
         * @param isClickNeutral true면 cancel, false면 dismiss로 닫는다.
         */
        private void dismissWithAnimation(boolean isClickNeutral) {

            // Stored because the close happens later, in the modal-out listener.
            mCloseFromCancel = isClickNeutral;
            // The confirm button only drives this animation; its applyTransformation changes the
            // whole window's alpha, not the button.
            mConfirmButton.startAnimation(mOverlayOutAnim);
            mDialogView.startAnimation(mModalOutAnim);
        }

        /**
         * Type Normal을 default 로 한다.
         */
        public BizDialogComm(Context context, @LayoutRes int layoutId) {
            // A translucent theme with no title bar, so the layout itself draws the dimmed
            // background and the box.
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            mLayoutID = layoutId;
            init();
        }
        public BizDialogComm(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            mLayoutID = R.layout.biz_dialog_comm_type1;
            init();
        }


        private void init() {

            // The back key may close the dialog through the overridden cancel, while touches
            // outside do not.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
            mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
            //2.3이하에선 alpha 애니메이션을 제거한다.
            if (Build.VERSION.SDK_INT <= 10) {
                List<Animation> childAnims = mErrorXInAnim.getAnimations();
                int idx = 0;
                for (; idx < childAnims.size(); idx++) {
                    if (childAnims.get(idx) instanceof AlphaAnimation) break;
                }
                if (idx < childAnims.size()) {
                    //error_x_in애니메이션 set안에서 alphaAnimation을 지워라
                    childAnims.remove(idx);
                }
            }
            mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
            mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
            mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
            mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
            mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart( Animation animation) {
                }

                @Override
                public void onAnimationEnd( Animation animation) {

                    // The content is hidden first, and the close is posted so that it runs on a
                    // later message-loop turn rather than inside the animation callback.
                    mDialogView.setVisibility(View.GONE);
                    mDialogView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCloseFromCancel) {
                                // super is used because this class's cancel would start the out
                                // animation again instead of closing.
                                BizDialogComm.super.cancel();
                            } else {
                                BizDialogComm.super.dismiss();
                            }
                        }
                    });

                }

                @Override
                public void onAnimationRepeat( Animation animation) {
                }
            });
            mOverlayOutAnim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    WindowManager.LayoutParams wlp = getWindow().getAttributes();
                    // interpolatedTime goes from 0 to 1, so alpha falls from 1 to 0 over 120 ms;
                    // at 60 ms the default accelerate-decelerate curve gives 0.5, so the alpha is
                    // 0.5.
                    wlp.alpha = 1 - interpolatedTime;
                    getWindow().setAttributes(wlp);
                }
            };
            mOverlayOutAnim.setDuration(120);
        }

        /**
         * The Sweet Alert dialog type: normal, success, warning, error
         */
        private int mAlertType;

        /**
         * Chainable; before onCreate only the field changes, and the view is updated afterwards.
         */
        public BizDialogComm setTitle(String title) {
            mTitle = title;
            if (mTitleView != null && mTitleView != null) {
                mTitleView.setText(mTitle);
            }
            return this;
        }

        public BizDialogComm setMessage(String text) {
            mMessage = text;
            if (mMessageView != null && mMessageView != null) {
                mMessageView.setText(mMessage);
            }
            return this;
        }

        /**
         * A non-null text shows only the neutral row and hides cancel and confirm; null leaves the
         * rows as the layout defines them.
         */
        public BizDialogComm setNeutralText(String text) {
            mNeutralText = text;
            if (mNeutralButton != null && mNeutralText != null) {
                mNeutralButton.setText(mNeutralText);
                mLl_Neutral.setVisibility(View.VISIBLE);
                mLl_Cancel.setVisibility(View.GONE);
                mLl_Confirm.setVisibility(View.GONE);
            }
            return this;
        }
        /**
         * A null text keeps the label from the layout.
         */
        public BizDialogComm setCancelText(String text) {
            mCancelText = text;
            if (mCancelButton != null && mCancelText != null) {
                mCancelButton.setText(mCancelText);
            }
            return this;
        }
        public BizDialogComm setConfirmText(String text) {
            mConfirmText = text;
            if (mConfirmButton != null && mConfirmText != null) {
                mConfirmButton.setText(mConfirmText);
            }
            return this;
        }

        /**
         * The listener then owns closing the dialog, since the default animated close no longer
         * runs for this button.
         */
        public BizDialogComm setNeutralClickListener(OnDialogCommonSimpleListener listener) {
            mNeutralClickListener = listener;
            return this;
        }
        public BizDialogComm setCancelClickListener(OnDialogCommonSimpleListener listener) {
            mCancelClickListener = listener;
            return this;
        }
        public BizDialogComm setConfirmClickListener(OnDialogCommonSimpleListener listener) {
            mConfirmClickListener = listener;
            return this;
        }


    /**
     * On Lollipop and later the window draws its own status bar background, with translucency
     * cleared, in a fixed ARGB colour.
     */
    private void setStatusBgColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(0xfff44336);
        }
    }

    /**
     * Receives the dialog so the handler can dismiss it.
     */
    public interface OnDialogCommonSimpleListener {
            void onClick(BizDialogComm sweetAlertDialog);
        }
}
