/*
 * Shows a dialog for picking one terminal (CAT ID) entry from a list of merchant records and
 * returns the picked record to the hosting GateViewActivity. The list comes from one of three
 * sources, chosen in onCreate: a cached list in MemoryPreferenceDelegator, the "CAT" array of the
 * stored login info, or a "CATLIST" request sent through ComTran, whose reply arrives in
 * msgTrRecv. setList rebuilds the rows and keeps mJArrCatList and mArrRadioBtn in step, so a row's
 * tag, its radio image and its JSON record share one index. Closing always runs mModalOutAnim
 * first; the real cancel or dismiss happens only when that animation ends.
 */
package com.dranodex.saltmobile.ui.link;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_Comm_Dlg_CatID extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener, BizInterface {

    /**
     * Alert kinds compared against mAlertType in playAnimation; only ERROR_TYPE and SUCCESS_TYPE
     * start any extra animation.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    // 구분정보
    private int mSelectGbnPos = 2;

    // 검색 count
    private int mSearchCnt = 0;

    /**
     * Caller-supplied filters; onCreate reads the "compNo" and "compIdx" keys, and either may be
     * absent (null), which turns that filter off in setList.
     */
    private HashMap<String, String> mObjParam;
    private InputMethodManager mImm;

    private FrameLayout mErrorFrame;
    private ImageView mErrorX;
    private SuccessTickView mSuccessTick;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    /**
     * Chooses between super.cancel() and super.dismiss() once the closing animation ends.
     */
    private boolean mCloseFromCancel;
    private FrameLayout mProgressFrame;
    private int mAlertType;
    private FrameLayout mSuccessFrame;

    private Animation mOverlayOutAnim;
    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    private Activity mActivity;
    private String mCompNo;
    private String mCompIdx;
    private ComTran mComTran;
    protected MemoryPreferenceDelegator mMemoryPreference;

    private LinearLayout mLlList;
    private LinearLayout mLlSearchInput;
    private ArrayList<String> mArraylist;
    /**
     * Radio images in row order; index i matches row tag i and mJArrCatList entry i.
     */
    private ArrayList<ImageView> mArrRadioBtn;
    private EditText mEt_MembNam;
    /**
     * Only the records that passed setList's filters, in display order; btn_OK returns the entry
     * at mRadioIdx.
     */
    private JSONArray mJArrCatList;
    /**
     * Selected row index; setList resets it to 0, so pressing OK without tapping a row returns the
     * first row.
     */
    private int mRadioIdx;



    /**
     * Callback taking a Link_Comm_Dlg_Store dialog.
     */
    public interface OnDialogCommonSimpleListener {
        void onClick(Link_Comm_Dlg_Store dlg);
    }

    public Link_Comm_Dlg_CatID(Context context, HashMap<String, String> objParam) {
        super(context);

        mObjParam = objParam;
        // The context must be an Activity; onClick later casts it further to GateViewActivity.
        mActivity = (Activity) context;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        // The back key still cancels (through the overridden cancel), but touching outside does
        // not close the dialog.
        setCanceledOnTouchOutside(false);

        // 애니메이션 load
        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);

        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // API 10 이하에서는 AlphaAnimation을 제거한다.
        if (Build.VERSION.SDK_INT <= 10) {
            // Finds the first AlphaAnimation child; idx equals the size when none exists, and only
            // that one child is removed.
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

        // Animation이 끝난 후 실질적으로 Dialog가 dismiss 처리되게 한다.

        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the content keeps it from jumping back to its resting state between the
                // animation's end and the actual close.
                mDialogView.setVisibility(View.GONE);
                // Posting the close runs it after the current animation callback has returned.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Calls the Dialog versions directly; calling this class's cancel()
                            // here would start the closing animation again.
                            Link_Comm_Dlg_CatID.super.cancel();
                        } else {
                            Link_Comm_Dlg_CatID.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });

        // Fades the whole window: wlp.alpha falls from 1 to 0, e.g. at interpolatedTime 0.25 the
        // alpha is 0.75, over 120 ms.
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
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Every open and close animation runs on this content root, so it must be set before
        // onStart or cancel runs.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        mCompNo = mObjParam.get("compNo");
        mCompIdx = mObjParam.get("compIdx");

        mArrRadioBtn = new ArrayList<ImageView>();

        try {
            setContentView(R.layout.link_comm_dlg_catid);
            findViewById(R.id.iv_Close).setOnClickListener(this);
            findViewById(R.id.btn_OK).setOnClickListener(this);

            mComTran = new ComTran(mActivity, this);
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();

            mLlList = (LinearLayout) findViewById(R.id.ll_List);
            Button btnOK = (Button) findViewById(R.id.btn_OK);

            // Cached list first; otherwise user type "4" shows the terminals from the login info,
            // and any other user gets the search spinner.
            if (mMemoryPreference.isTransPath()) {
                setList(mMemoryPreference.getCatList().toString());
            } else {

                if ("4".equals(mMemoryPreference.getUserType())) {
                    setList("");
                } else {
                    setGbnSpinner();

                    // A business number of two or more characters starts a search right away;
                    // mSelectGbnPos is set directly so the request sent now carries type 1
                    // whatever the spinner's listener does later.
                    if (mCompNo != null && mCompNo.length() >= 2) {
                        ((Spinner) findViewById(R.id.spinner)).setSelection(0);
                        mSelectGbnPos = 1;
                        ((EditText) findViewById(R.id.et_MembNam)).setText(mCompNo);
                        msgTrSend("CATLIST");
                    }
                }
            }

            btnOK.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void msgTrError(String trCode, Object objData) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trCode, Object objData) {

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_Close:
                    cancel();
                    break; // 닫기
                case R.id.btn_OK: {
                    TextView tvCatId = (TextView) v.findViewById(R.id.tv_CatId);
                    // Nothing selectable when no rows were built, either from an empty reply or
                    // because the filters rejected every record.
                    if (mJArrCatList == null || mJArrCatList.length() == 0) {
                        BizDlgAlert.Alert(mActivity, "조회 결과가 없습니다.");
                        break;
                    }
                    // ActivityResult
                    ((GateViewActivity) mActivity).onDialogResult(BizConst.reqCd.Link.REQCD_SEARCH_CATNO, Activity.RESULT_OK, (JSONObject) mJArrCatList.get(mRadioIdx));
                    // 확인
                    cancel();
                    break; // 확인
                }
                case R.id.link_0201_dlg_terminal_item: {
                    // The tag holds the row's index as text, written by setList, which keeps it in
                    // range of mArrRadioBtn.
                    mRadioIdx = Integer.parseInt(v.getTag().toString());
                    setRadioBtn(mRadioIdx);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every radio image, then marks curPos; curPos must be a valid index or get() throws,
     * which onClick catches and prints.
     */
    private void setRadioBtn(int curPos) {
        for (int i = 0; i < mArrRadioBtn.size(); i++) {
            mArrRadioBtn.get(i).setImageResource(R.drawable.radio_btn);
        }
        mArrRadioBtn.get(curPos).setImageResource(R.drawable.radio_select_btn);
    }

    @Override
    public Boolean msgTrSend(String trCode) {
        try {
            if ("CATLIST".equals(trCode)) {
                EditText etMem = (EditText) findViewById(R.id.et_MembNam);

                HashMap<String, Object> inData = new HashMap<String, Object>();
                inData.put("SRCH_TXT", etMem.getText().toString());
                // Page number taken from mSearchCnt, sent as text, while SRCHTP is sent as an
                // Integer.
                inData.put("CURRPAGE", String.valueOf(mSearchCnt)); // 페이지번호설정
                inData.put("SRCHTP", mSelectGbnPos);
                inData.put("MANNUM", MemoryPreferenceDelegator.getInstance().getManNum());
                mComTran.msgTrSend(trCode, inData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void msgTrRecv(String trCode, Object objData) {
        try {
            try {
                JSONArray response = (JSONArray) objData;
                // json형식으로 List에 담음
                setList(response.toString());

            } catch (ClassCastException e) {
                // 리스트가 안올때
                BizDlgAlert.Alert(mActivity, "조회 결과가 없습니다.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty rlist means "use the login info's CAT array". Rows are kept only if they have
     * COMP_NO equal to mCompNo (when set) and COMP_IDX equal to mCompIdx (when set). Example:
     * records A(X,1), B(Y,1), C(X,2) with mCompNo X and no mCompIdx give rows A tag "0" and C tag
     * "1", and mJArrCatList [A, C].
     */
    public void setList(String rlist) {
        try {
            // Clearing the views, records, radio list and index together keeps the three indexes
            // aligned after a new search.
            mLlList.removeAllViews();
            mJArrCatList = new JSONArray();
            mArrRadioBtn.clear();
            mRadioIdx = 0;

            View vi = findViewById(R.id.link_0201_dlg_terminal_head);
            vi.setVisibility(View.VISIBLE);

            JSONArray resArray;
            if (!"".equals(rlist)) {
                resArray = new JSONArray(rlist);
            } else {
                String strLogin = mMemoryPreference.getLoginInfo();
                JSONObject object = new JSONObject(strLogin);
                resArray = object.getJSONArray("CAT");
            }

            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // idx counts kept rows only, unlike i, so tags stay contiguous when records are
            // skipped.
            int idx = 0;
            for (int i = 0; i < resArray.length(); i++) {
                JSONObject response = resArray.getJSONObject(i);

                // 메시지 파싱 처리(여러종류)
                if (response.has("COMP_NO")) {
                    String compNo = response.getString("COMP_NO");
                    if (mCompNo != null && !compNo.equals(mCompNo)) {
                        continue;
                    }
                    if (!response.has("COMP_IDX")) {
                        continue;
                    }
                    String compIdx = response.getString("COMP_IDX");
                    if (mCompIdx != null && !compIdx.equals(mCompIdx)) {
                        continue;
                    }
                    View item = inflater.inflate(R.layout.link_0201_dlg_terminal_item, null);
                    item.setTag(String.valueOf(idx++));

                    TextView tvCatId = (TextView) item.findViewById(R.id.tv_CatId);
                    TextView tvCompNo = (TextView) item.findViewById(R.id.tv_CompNo);
                    TextView tvMembId = (TextView) item.findViewById(R.id.tv_MembId);
                    TextView tvMembNam = (TextView) item.findViewById(R.id.tv_MembNam);
                    ImageView ivRadioBtn = (ImageView) item.findViewById(R.id.iv_RadioBtn);

                    if (response.has("CATID")) {
                        tvCatId.setText(response.getString("CATID"));
                    }
                    if (response.has("COMP_NO")) {
                        tvCompNo.setText(response.getString("COMP_NO"));
                    }
                    if (response.has("MEMBID")) {
                        tvMembId.setText(response.getString("MEMBID"));
                    }
                    if (response.has("MEMBNAM")) {
                        tvMembNam.setText(response.getString("MEMBNAM"));
                    }
                    // These calls run after the has() checks above and set the same views again,
                    // so their values are the ones shown; the business number is formatted and
                    // followed by the index in brackets.
                    tvCatId.setText(ComUtil.getJsonStrValue(response, "CATID"));
                    tvCompNo.setText(Convert.formatCorpNo(ComUtil.getJsonStrValue(response, "COMP_NO")) + "[" + ComUtil.getJsonStrValue(response, "COMP_IDX") + "]");
                    tvMembId.setText(ComUtil.getJsonStrValue(response, "MEMBID"));
                    tvMembNam.setText(ComUtil.getJsonStrValue(response, "MEMBNAM"));

                    mLlList.addView(item);
                    mArrRadioBtn.add(ivRadioBtn);
                    mJArrCatList.put(response);
                    item.setOnClickListener(this);
                }

            }

        } catch (Exception e) {
            // A failure part-way leaves the rows already added, still aligned with their records.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Starts the opening animation on the content root; playAnimation adds an extra animation
        // only for the error and success alert types.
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

    @Override
    public void cancel() {
        // Back key, close icon and OK all pass true, so they finish with super.cancel() after the
        // animation.
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(true);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // The flag is read in the closing animation's listener, so it must be set before the
        // animation starts.
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * 조회구분 Spinner 설정
     */
    private void setGbnSpinner() {
        // The four search types; onItemSelected sends position + 1, so the first entry is type 1
        // and the default selection 2 gives type 3.
        mArraylist = new ArrayList<String>();
        mArraylist.add("사업자번호");
        mArraylist.add("가맹점ID");
        mArraylist.add("가맹점상호");
        mArraylist.add("대표자명");

        // Adapter
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(mActivity, R.layout.link_0201_spinner_item, mArraylist);

        Spinner sp = (Spinner) findViewById(R.id.spinner);
        sp.setAdapter(arrAdapter);
        sp.setOnItemSelectedListener(this);

        sp.setSelection(2);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps spinner position 0–3 to search type 1–4 for the next "CATLIST" request.
        mSelectGbnPos = position + 1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
