/*
 * A dialog collects a product name and price for the category passed in, checks both, and sends
 * them to the server as transaction "SALT_CLIP_012". The constructor stores its inputs and loads
 * the animations, and onCreate fills the two fields from the params. Pressing OK runs msgTrSend,
 * which builds mJObjNorMenuInfo and hands it to ComTran. When the reply reaches msgTrRecv, that
 * same object is passed to the parent dialog and the dialog closes. Every close goes through
 * cancel, which first plays the modal-out animation; only the animation's end callback actually
 * dismisses the window.
 */
package com.dranodex.saltmobile.ui.adv;

import android.annotation.SuppressLint;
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
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;
import com.dranodex.saltmobile.util.ComUtil;

import java.util.List;

import org.json.JSONObject;

///////////////////////////////////////////////////////////////////////////////////
// 프로그램에	필요한 클래스선언(Inner클래스는 안됨)
///////////////////////////////////////////////////////////////////////////////////
@SuppressLint("InflateParams")
public class ClipShop_31200_DlgMenuNorAdd extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener, BizInterface {
	/**
	 * The category item whose "name" becomes the category of the new menu.
	 */
	private JSONObject mJObjCateItem;
	/**
	 * Its "menu_name" and "menu_amt" fill the input fields when the dialog is created.
	 */
	private JSONObject mJObjParams;
	/**
	 * Built in msgTrSend just before the request goes out, then read again by returnServiceMain
	 * after the reply, so it holds the last menu sent.
	 */
	private JSONObject mJObjNorMenuInfo;
	protected MemoryPreferenceDelegator mMemoryPreference; 	//내부메모리
	/**
	 * Receives the new menu info through onDialogFromDialog.
	 */
	private ClipShop_31200_DlgMenuNor mParentDialog;
	private ComTran mComTran;
	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int CUSTOM_IMAGE_TYPE = 4;
	public static final int PROGRESS_TYPE = 5;

	private EditText mEtMenuName;
	private EditText mEtMenuAmt;
	private ListView mLvCategory;
	private TextView mTvNoResult;
	// 검색결과 프레임

	private LinearLayout mLlResult;

	// 프로그레스바
	private FrameLayout mProgressFrame;
	// 에러 창 프레임
	private FrameLayout mErrorFrame;
	// 에러 X 표
	private ImageView mErrorX;
	// 성공 체크 표시
	private SuccessTickView mSuccessTick;
	// 성공 body 오른쪽 흰색 mask
	private View mSuccessRightMask;
	// 성공 body 왼쪽 흰색 mask
	private View mSuccessLeftMask;
	// 성공 창 프레임
	private FrameLayout mSuccessFrame;
	// 다이얼로그 view
	private View mDialogView;
	private Animation mErrorInAnim;
	private AnimationSet mErrorXInAnim;
	private Animation mSuccessBowAnim;
	private AnimationSet mSuccessLayoutAnimSet;
	// 모달창 in/out 애니
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	// overlay view(겉보기에는 뒤 액티비티를 가림) out 애니
	private Animation mOverlayOutAnim;
	private int mAlertType;
	// dismiss, cancel 둘중 어느 것으로 모달 창을 닫은지 기록
	private boolean mCloseFromCancel;
	/**
	 * Starts at 2; onItemSelected overwrites it with the selected position plus one.
	 */
	private int mSelectGbnPos = 2;
	private Activity mActivity;
	private int mSearchCnt = 0;

	/**
	 * Creates a modal dialog.
	 *
	 * @param context The context.
	 */
	@SuppressLint("InflateParams")
	public ClipShop_31200_DlgMenuNorAdd(Context context, JSONObject jObjCateItem, JSONObject jObjParams, ClipShop_31200_DlgMenuNor parentDialog) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity	= (Activity) context;
		mJObjCateItem  = jObjCateItem;
		mJObjParams   = jObjParams;
		mParentDialog = parentDialog;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
		// Back goes through the overridden cancel and its animation, but a touch outside the
		// dialog does nothing.
		setCanceledOnTouchOutside(false);
		mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
		mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
		// 2.2와 2.3에서는 애니가 전부 불려지지 않음(AnimationSet내에 있는 alpha애니가 안불려 짐)
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			List<Animation> childAnims = mErrorXInAnim.getAnimations();
			int index = 0;
			for (; index < childAnims.size(); index++) {
				if (childAnims.get(index) instanceof AlphaAnimation) {
					break;
				}
			}
			if (index < childAnims.size()) {
				childAnims.remove(index);
			}
		}
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
		// modal애니메 로드 후 애니메 종료후 처리할 수 있게 리스너 설정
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
				// 모달창 사라진 후 완전히 닫기 위해 호출
				mDialogView.setVisibility(View.GONE);
				// Posting lets the animation callback return before the window closes.
				mDialogView.post(new Runnable() {
					@Override
					public void run() {
						if (mCloseFromCancel) {
							// super is called instead of this.cancel, because this.cancel would
							// start the out animation again and never close.
							ClipShop_31200_DlgMenuNorAdd.super.cancel();
						} else {
							ClipShop_31200_DlgMenuNorAdd.super.dismiss();
						}
					}
				});
			}
		});
		// overlay 투명도 애니 생성
		mOverlayOutAnim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				WindowManager.LayoutParams windowLp = getWindow().getAttributes();
				windowLp.alpha = 1 - interpolatedTime;
				getWindow().setAttributes(windowLp);
			}
		};
		mOverlayOutAnim.setDuration(120);
    }

////////////////////////////////////////////////////////////////////////////
// 다이얼로그가	최초에 생성될	때 최초로 실행
////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 부모 클래스의	onCreate()호출

		setContentView(R.layout.clipshop_31200_dlg_menu_nor_add);//다이얼로그레이아웃 xml파일명
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The content view is the target of the out animation, so cancel depends on onCreate
		// having set it.
		mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
		// If anything here throws, the fields stay empty, but the button listeners below are still
		// registered.
		try {
			mComTran 	= new ComTran(mActivity, this);
			mMemoryPreference 		= MemoryPreferenceDelegator.getInstance();
			TextView	tvTitle      = (TextView) findViewById(R.id.tv_Title);//타이틀

			mEtMenuName = (EditText) findViewById(R.id.et_menu_name);
			mEtMenuAmt = (EditText) findViewById(R.id.et_menu_amt);

			String sMenuAmt = ComUtil.getJsonStrValue(mJObjParams, "menu_amt");

			mEtMenuName.setText(ComUtil.getJsonStrValue(mJObjParams, "menu_name"));
			mEtMenuAmt.setText(sMenuAmt);

		} catch(Exception ex){
			ex.printStackTrace();
		}//try end

/** .xml layout에 setOnClickListenner 미 사용시 */
		findViewById(R.id.btn_Cancel) .setOnClickListener(this);//취소버튼리스너등록
		findViewById(R.id.btn_OK)     .setOnClickListener(this);//확인버튼리스너등록

	}// end of onCreate()
////////////////////////////////////////////////////////////////////////////
// 다이얼로그이벤트처리
////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		try{
		switch (v.getId()) {
			case R.id.btn_OK:
// 확인버튼클릭
		    	msgTrSend("SALT_CLIP_012");
			break;

			case R.id.iv_Close:
			case R.id.btn_Cancel:
// 취소버튼클릭
				cancel();
			break;

		}//switch
		} catch(Exception ex){
			ex.printStackTrace();
	    }//try end
	}//onClick()

	@Override
	public Boolean msgTrSend(String trCode) {
		// Returns true even when a check fails and an alert is shown; it returns false only when
		// an exception is caught.
		boolean bRet = true;

		try{
			
			if("SALT_CLIP_012".equals(trCode)) {
				// getString throws if any of the three keys is missing; the outer catch then
				// returns false and nothing is sent.
				JSONObject jObjUserInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
				String userId = jObjUserInfo.getString("USER_ID");
				String compNo = jObjUserInfo.getString("COMPNO");
				String compIdx = jObjUserInfo.getString("COMPIDX");

				String sMenuName = mEtMenuName.getText().toString().trim();
				// Only digits survive this filter, so "12,000원" becomes "12000" and "5000" stays
				// "5000".
				String sMenuAmt = mEtMenuAmt.getText().toString().replaceAll("[^0-9]+", "");
				String sCategory = mJObjCateItem.getString("name");
				int nMenuAmt = 0;

				if(sMenuName.length() == 0){
					BizDlgAlert.Alert(mActivity,"알림","상품명을 입력해 주세요.");
					bRet = true;
				} else {
					// An input with no digits becomes 0, which the range check below rejects.
					if (sMenuAmt.length() == 0) {
						nMenuAmt = 0;
					} else {
						try {
							nMenuAmt = Integer.parseInt(sMenuAmt);
						} catch (NumberFormatException nfe) {
							// Only digits remain, so a failed parse means the value is too large.
							nMenuAmt = Integer.MAX_VALUE;
						}
					}
					// The accepted range is 1 to 9,999,999. For example, "12,000원" gives 12000 and
					// passes, "0" shows the first alert, "10,000,000" shows the second, and
					// "99999999999" fails to parse, becomes MAX_VALUE and also shows the second.
					if(nMenuAmt <= 0) {
						BizDlgAlert.Alert(mActivity, "알림", "상품 가격을 0원 이상으로 입력해 주세요.");
						bRet = true;
					} else if(nMenuAmt >= 10000000){
						BizDlgAlert.Alert(mActivity, "알림", "상품 가격을 천만원 미만으로 입력해 주세요.");
						bRet = true;
					} else {
						mJObjNorMenuInfo = new JSONObject();
						mJObjNorMenuInfo.put("menu_type", "GM");
						mJObjNorMenuInfo.put("category", sCategory);
						mJObjNorMenuInfo.put("menu_name", sMenuName);
						// The digit string is sent, not the parsed int, so "007" is sent as "007"
						// even though it was checked as 7.
						mJObjNorMenuInfo.put("menu_amt", sMenuAmt);
						mJObjNorMenuInfo.put("menu_url", "");

						JSONObject jObjInput = new JSONObject();
						jObjInput.put("USER_ID", userId);
						jObjInput.put("COMPNO", compNo);
						jObjInput.put("COMPIDX", compIdx);
						jObjInput.put("REQ_JSON", mJObjNorMenuInfo);
						// The reply is handled in msgTrRecv.
						mComTran.msgTrSend(trCode, jObjInput.toString());
						bRet = true;
					}
				}
			}
		} catch(Exception ex){
			ex.printStackTrace();
			bRet = false;
		}//try end
		return bRet;
	}//msgTrSend()
	
	@Override
	public void msgTrRecv(String trCode, Object objRecv) {
		try{
			if("SALT_CLIP_012".equals(trCode)) {
				// Only this transaction code leads to closing; other codes are ignored.
				returnServiceMain();
			}//if end
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}//msgTrRecv()
	
	/**
	 * Errors and unknown codes are ignored, so the dialog stays open and the user can retry.
	 */
	@Override
	public void msgTrError(String trCode, Object objRecv) throws Exception {
	}//msgTrError()
	    
	@Override
	public void msgTrNotFound(String trCode, Object objRecv) {
	}//msgTrNotFound()

	private void returnServiceMain() {
		// Hands over the menu sent in msgTrSend, then closes with the animation.
		mParentDialog.onDialogFromDialog(BizConst.reqCd.Adv.REQCD_ADD_NOR_MENU_DLG, mJObjNorMenuInfo);
		cancel();
	}

	/**
	 * Starts the error-frame and X animations for ERROR_TYPE, the tick and right-mask bow for
	 * SUCCESS_TYPE, and nothing for any other type.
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
		// Replaces an immediate cancel with the animated close; the window closes when
		// mModalOutAnim ends.
		dismissWithAnimation(true);
	}

	/**
	 * Also passes true, so this path too ends in super.cancel.
	 */
	public void dismissWithAnimation() {
		dismissWithAnimation(true);
	}

	/**
	 * Records which close to perform, then starts the out animation; the end listener set in the
	 * constructor does the rest.
	 */
	private void dismissWithAnimation(boolean fromCancel) {
		mCloseFromCancel = fromCancel;
		mDialogView.startAnimation(mModalOutAnim);
	}

	/**
	 * Callback type whose single method receives a Link_Comm_Dlg_Store.
	 */
	public interface OnDialogCommonSimpleListener {
		void onClick(Link_Comm_Dlg_Store sweetAlertDialog);
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Converts the zero-based position to a value starting at 1, so the first item gives 1.
		mSelectGbnPos = position+1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * The body is empty and does not call super.onStart.
	 */
	@Override
	protected void onStart() {

	}

}//end class
