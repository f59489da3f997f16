/*
 * Dialog that asks for a new category name, rejects a name already used in the shared menu_list,
 * and hands the new category to the host activity's onDialogResult with the add request code.
 * Closing plays the modal-out animation on the content view, and the base Dialog cancel or dismiss
 * runs only when it ends. The constructor loads the animation sets. onCreate inflates the layout,
 * reads the menu_list used for the duplicate check and wires the OK and cancel buttons. The host
 * must be a GateViewActivity, since the result is delivered by casting the context.
 */
package com.dranodex.saltmobile.ui.adv;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipShop_31211_DlgCateAdd extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /* constant */
    public static final int NORMAL_TYPE = 0;
    /**
     * Alert type codes compared with mAlertType in playAnimation; mAlertType starts at 0, the
     * NORMAL_TYPE value.
     */
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    /* case */
    private int mSelectGbnPos = 2;

    /* attribute */
    private Activity mActivity;
    /**
     * Decides whether the end of the exit animation calls the base cancel or the base dismiss.
     */
    private boolean mCloseFromCancel;
    /**
     * Content view of the dialog window, set in onCreate; the exit animation runs on it.
     */
    private View mDialogView;
    private int mAlertType;
    private ComTran mComTran;
    private TextView mTvNoResult;
    private ListView mLvCategory;
    private LinearLayout mLlResult;
    private EditText mEtMenuName;
    /**
     * menu_list read in onCreate, used for the duplicate-name check.
     */
    private JSONArray mJArrMenuList;
    private int mSearchCnt = 0;
    protected MemoryPreferenceDelegator mMemoryPreference;
    private JSONObject mJObjParams;

    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private SuccessTickView mSuccessTick;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private FrameLayout mErrorFrame;
    private FrameLayout mProgressFrame;
    private FrameLayout mSuccessFrame;
    private ImageView mErrorX;

    public ClipShop_31211_DlgCateAdd(Context context, JSONObject jobjParams) {
        super(context);
        mJObjParams = jobjParams;
        // The context must be an Activity; the same object is later cast to GateViewActivity to
        // deliver the result.
        mActivity = (Activity) context;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        // Back press may cancel, but a touch outside the dialog does not.
        setCanceledOnTouchOutside(false);
        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // on API 10 and below, remove the alpha animation from the set
        if (Build.VERSION.SDK_INT <= 10) {
            // Finds the first AlphaAnimation child and removes it; if there is none, idx ends at
            // size and nothing is removed.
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
            public void onAnimationEnd(Animation animation) {
                // Hiding the view keeps it from reappearing in its start state once the animation
                // ends.
                mDialogView.setVisibility(View.GONE);
                // Closing is posted and goes through super, because this class overrides cancel()
                // to start this same animation, and calling it again would restart the exit
                // instead of closing.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            ClipShop_31211_DlgCateAdd.super.cancel();
                        } else {
                            ClipShop_31211_DlgCateAdd.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                // Fades the window from opaque to clear over 120 ms: at interpolatedTime 0.25
                // alpha is 0.75, and at 1 it is 0.
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clipshop_31211_dlg_cate_add);
        // Dimming is cleared and the background made transparent, so only the dialog's own layout
        // shows.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Looked up after setContentView, which gives the exit animation a view to run on.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        try
        {
            /* initialize */
            mComTran = new ComTran(mActivity, this);
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();
            // A missing or JSON-null menu_list is read as empty, so any name passes the duplicate
            // check.
            mJArrMenuList = mMemoryPreference.getJObjClipShopInfo().isNull("menu_list") ? new JSONArray() : mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list");

            TextView tv_Title = (TextView) this.findViewById(R.id.tv_Title);

            mEtMenuName = (EditText) this.findViewById(R.id.et_CateName);
        }
        catch (Exception e) { e.printStackTrace(); }

        findViewById(R.id.btn_Cancel).setOnClickListener(this);
        findViewById(R.id.btn_OK).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try
        {
            switch (view.getId())
            {
                case R.id.iv_Close:
                case R.id.btn_Cancel:
                    cancel(); //퇴장모션으로 닫는다.
                    break;
                case R.id.btn_OK:
                    // The trimmed name is compared with each stored name by exact, case-sensitive
                    // equals: " Drinks " clashes with "Drinks", but "drinks" does not.
                    String menu_name = mEtMenuName.getText().toString().trim();
                    for (int i = 0; i < mJArrMenuList.length(); i++)
                    {
                        JSONObject category = mJArrMenuList.getJSONObject(i).getJSONObject("category");
                        if (menu_name.equals(category.getString("name")))
                        {
                            // A duplicate keeps the dialog open so the user can change the name.
                            BizDlgAlert.Alert(mActivity, "알림", "해당 카테고리가 등록되어 있습니다.");
                            return;
                        }
                    }
                    returnServiceMain();
                    break;
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    private void returnServiceMain()
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before closing so it does not stay over the host screen.
            imm.hideSoftInputFromWindow(mEtMenuName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // The new category carries the trimmed name and an empty list; the host wraps it as
            // {category: ...} in menu_list.
            JSONObject category = new JSONObject();
            category.put("name", mEtMenuName.getText().toString().trim());
            // A new category starts with an empty menu list, which the menu screens read.
            category.put("list", new JSONArray());
            ((GateViewActivity)mActivity).onDialogResult(BizConst.reqCd.Adv.REQCD_ADD_NOR_CATE_DLG, Activity.RESULT_OK, category);
            // The exit animation starts only after the host has stored the category and rebuilt
            // its rows.
            cancel();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
    }

    private void playAnimation() {
        // Only ERROR_TYPE and SUCCESS_TYPE have entrance animations; other types play nothing.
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
        // Overridden so that back press and the cancel button both leave through the exit
        // animation instead of closing at once.
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        // Takes the same cancel path as cancel().
        dismissWithAnimation(true);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Stores a 1-based position: the first item, position 0, gives 1.
        mSelectGbnPos = position + 1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public interface OnDialogCommonSimpleListener {
        void onClick(Link_Comm_Dlg_Store dlg);
    }
}
