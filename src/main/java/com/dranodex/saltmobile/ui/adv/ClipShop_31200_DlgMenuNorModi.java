/*
 * A dialog for changing or removing one menu item in a category. onCreate fills the name and price
 * from the screen parameters. Modify and delete each pass a transaction code to msgTrSend. That
 * method checks the input, builds a request from the stored user identifiers and the item info,
 * and sends it through ComTran. msgTrRecv then passes mJObjNorMenuInfo back to the parent dialog
 * and closes. That field is set only by msgTrSend, so a send must come before the receive path
 * reads it. Every close plays the modal-out animation first and then calls the real Dialog cancel
 * or dismiss.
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

import java.math.BigInteger;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements BizInterface so the ComTran created in onCreate can hand transaction results back to
 * msgTrRecv.
 */
public class ClipShop_31200_DlgMenuNorModi extends Dialog implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        BizInterface
{
	/**
	 * Type codes compared against mAlertType in playAnimation; only ERROR_TYPE and SUCCESS_TYPE
	 * start an animation there.
	 */
	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int CUSTOM_IMAGE_TYPE = 4;
	public static final int PROGRESS_TYPE = 5;

	private View mDialogView;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	private Animation mOverlayOutAnim;
	private Animation mErrorInAnim;
	private AnimationSet mErrorXInAnim;
	private AnimationSet mSuccessLayoutAnimSet;
	private Animation mSuccessBowAnim;
	
	protected MemoryPreferenceDelegator mMemoryPreference;
	
	// 리시버
    private ComTran mComTran;
	
    // 엑티비티
    private Activity mActivity;
    
    // 화면에서 받는 파라미터
	private JSONObject mJObjParams;
    
    // 카테고리 정보
    private JSONObject mJObjCateItem;

	/**
	 * One-based selection index written by onItemSelected; it starts at 2 until an item is picked.
	 */
	private int mSelectGbnPos = 2;
    
    // 기본메뉴 및 이미지 메뉴 클릭시 나타나는 다이얼로그
  	private ClipShop_31200_DlgMenuNor mParentDialog;
  	
  	private EditText mEtMenuAmt;
  	private TextView mTvMenuName;
  	
  	/**
  	 * Built by msgTrSend once validation passes, then handed to the parent dialog when the server
  	 * reply arrives; it is null before the first successful send.
  	 */
  	private JSONObject mJObjNorMenuInfo;
	
	public ClipShop_31200_DlgMenuNorModi(Context context, 
            				JSONObject jObjCateItem, 
            				JSONObject jObjParams,
          	  				ClipShop_31200_DlgMenuNor parentDialog
          	  				) {
        super(context);
        
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
        mJObjCateItem = jObjCateItem;
        mJObjParams = jObjParams;
        mParentDialog = parentDialog;
        
        // 배경 투명
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    
        // Back cancels through the overridden cancel(), so it is animated, while touches outside
        // the dialog are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // On API 10 and below, drop the first alpha animation of the error mark
        if (Build.VERSION.SDK_INT <= 10) {
            List<Animation> childs = mErrorXInAnim.getAnimations();
            for (int i = 0; i < childs.size(); i++) {
                if (childs.get(i) instanceof AlphaAnimation) {
                    // The loop stops after the first removal, so index shifting from removing
                    // while iterating never skips an element.
                    childs.remove(i);
                    break;
                }
            }
        }
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // Hides the content view and posts the real close, so the close runs after this animation
        // callback has returned.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Calling super here skips the overridden cancel(), which would
                            // otherwise start the out animation again instead of closing.
                            ClipShop_31200_DlgMenuNorModi.super.cancel();
                        } else {
                            ClipShop_31200_DlgMenuNorModi.super.dismiss();
                        }
                    }
                });
            }
        });

        // 창 투명도를 점점 낮추는 애니메이션
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Fades the whole window from opaque to clear over the 120 ms duration; at
                // interpolatedTime 0.5 the alpha is 0.5.
                params.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(params);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clipshop_31200_dlg_menu_nor_modi);
        // Clearing the dim flag leaves the screen behind the dialog undimmed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 배경 투명
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The close animation runs on this content root, so every close path depends on it being
        // set here.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        
        try
        {
            // 리시버
            mComTran = new ComTran(mActivity, this);
            
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();
            
	        TextView tvTitle = (TextView) findViewById(R.id.tv_Title);
	        
	        mTvMenuName = (TextView) findViewById(R.id.tv_menu_name);
        	mEtMenuAmt = (EditText) findViewById(R.id.et_menu_amt);
        	
        	// Name and price are prefilled from the menu_name and menu_amt keys of the parameters
        	// given to the constructor.
        	String strMenuAmt = ComUtil.getJsonStrValue(mJObjParams, "menu_amt");
        	
        	mTvMenuName.setText(ComUtil.getJsonStrValue(mJObjParams, "menu_name"));
        	mEtMenuAmt.setText(strMenuAmt);
        }
        catch(Exception ex)
        {
        	// A setup failure is only printed; the button listeners below are still registered.
        	ex.printStackTrace();
        }
        
        // 버튼 이벤트
        findViewById(R.id.iv_Close).setOnClickListener(this);
        findViewById(R.id.btn_Modify).setOnClickListener(this);
        findViewById(R.id.btn_Delete).setOnClickListener(this);
    }
	
	@Override
	public void onClick(View v)
	{
		try
	  	{
			switch(v.getId())
			{
				case R.id.btn_Modify: 
					// 상품 수정 전송
	                msgTrSend("SALT_CLIP_010");
				break;
				case R.id.btn_Delete: 
					// 상품 삭제 전송
	                msgTrSend("SALT_CLIP_011");
				break;
				case R.id.iv_Close: 
				// Close and cancel share one path through the overridden cancel(), so both animate
				// out.
				case R.id.btn_Cancel: 
					cancel();
				break;
			}
			
	  	}
	  	catch(Exception ex)
	  	{
	  		ex.printStackTrace();
	  	}
	}	
	
	/*┌────────────────────┐
	 * │ 트랜잭션 송신                                                                                                                                        │
	 * └────────────────────┘*/
	@Override
    public Boolean msgTrSend(String trcode){
		try
		{
			if("SALT_CLIP_010".equals(trcode))
			{
				// getString throws JSONException if USER_ID, COMPNO or COMPIDX is absent; the
				// catch below turns that into a false result.
				JSONObject jObjSaltUserInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
				String str_USER_ID = jObjSaltUserInfo.getString("USER_ID"); 				// 사용자아이디
				String str_COMPNO = jObjSaltUserInfo.getString("COMPNO"); 					// 법인번호
				String str_COMPIDX = jObjSaltUserInfo.getString("COMPIDX"); 				// 사업자번호
				
				String menuName = mTvMenuName.getText().toString();
                // Keeps only digits. For example, "12,34원" becomes "1234".
                String menuAmt = mEtMenuAmt.getText().toString().replaceAll("[^0-9]+","");
                String category = mJObjCateItem.getString("name");
				
                
    			if(menuName.length()==0)
    			{
    				BizDlgAlert.Alert(mActivity, "알림","상품명을 입력해 주세요.");
    				
    			    return true;
    			}
    			
    			int nMenuAmt = 0;
    			
    			if(menuAmt.length()==0) nMenuAmt = 0;
    			else 					nMenuAmt = new BigInteger(menuAmt).min(BigInteger.valueOf(10000000)).intValue();
    			
    			
    			
    			// Empty or all-zero input ends up as 0 here and gets the alert asking for a price
    			// above zero.
    			if(nMenuAmt<=0)
    			{
    				BizDlgAlert.Alert(mActivity, "알림","상품 가격을 0원 이상으로 입력해 주세요.");
    			    
    			    return true;
    			}
    			// Together with the check above, this leaves 1 to 9999999 as the accepted range.
    			if(nMenuAmt>=10000000)
    			{
    				BizDlgAlert.Alert(mActivity, "알림","상품 가격을 천만원 미만으로 입력해 주세요.");
    			    
    			    return true;
    			}
				
				mJObjNorMenuInfo = new JSONObject();
				mJObjNorMenuInfo.put("menu_type", "GM");
				mJObjNorMenuInfo.put("category", category);
				mJObjNorMenuInfo.put("menu_name", menuName);
				// Stores the cleaned digit string rather than nMenuAmt, so leading zeros survive:
				// "0500" is sent as "0500", not 500.
				mJObjNorMenuInfo.put("menu_amt", menuAmt);
				mJObjNorMenuInfo.put("menu_url", "");
				
				JSONObject jObParams = new JSONObject();
				jObParams.put("USER_ID", str_USER_ID);
				jObParams.put("COMPNO", str_COMPNO);
				jObParams.put("COMPIDX", str_COMPIDX);
				// The item info is nested as a JSON object, and the whole request is serialized to
				// a string for ComTran.
				jObParams.put("REQ_JSON", mJObjNorMenuInfo);
				
				// 트랜젝션 서버에 전송.
	            mComTran.msgTrSend(trcode, jObParams.toString());
			}
			else if("SALT_CLIP_011".equals(trcode))
			{
				JSONObject jObjSaltUserInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
				String str_USER_ID = jObjSaltUserInfo.getString("USER_ID"); 				// 사용자아이디
				String str_COMPNO = jObjSaltUserInfo.getString("COMPNO"); 					// 법인번호
				String str_COMPIDX = jObjSaltUserInfo.getString("COMPIDX"); 				// 사업자번호
				
				String menuName = mTvMenuName.getText().toString();
                // The delete request runs the same name and price checks as modify, although the
                // amount is not put into the request.
                String menuAmt = mEtMenuAmt.getText().toString().replaceAll("[^0-9]+","");
                String category = mJObjCateItem.getString("name");
				
                
    			if(menuName.length()==0)
    			{
    				BizDlgAlert.Alert(mActivity, "알림","상품명을 입력해 주세요.");
    				
    			    return true;
    			}
    			
    			int nMenuAmt = 0;
    			
    			if(menuAmt.length()==0) nMenuAmt = 0;
    			else 					nMenuAmt = new BigInteger(menuAmt).min(BigInteger.valueOf(10000000)).intValue();
    			
    			
    			if(nMenuAmt<=0)
    			{
    				BizDlgAlert.Alert(mActivity, "알림","상품 가격을 0원 이상으로 입력해 주세요.");
    			    
    			    return true;
    			}
    			if(nMenuAmt>=10000000)
    			{
    				BizDlgAlert.Alert(mActivity, "알림","상품 가격을 천만원 미만으로 입력해 주세요.");
    			    
    			    return true;
    			}
				
    			// The delete request carries only name, type and category. This same object is
    			// what the parent receives when the deletion succeeds.
    			mJObjNorMenuInfo = new JSONObject();
				mJObjNorMenuInfo.put("menu_name", menuName);
				mJObjNorMenuInfo.put("menu_type", "GM");
				mJObjNorMenuInfo.put("category", category);
				
				
				JSONObject jObParams = new JSONObject();
				jObParams.put("USER_ID", str_USER_ID);
				jObParams.put("COMPNO", str_COMPNO);
				jObParams.put("COMPIDX", str_COMPIDX);
				jObParams.put("REQ_JSON", mJObjNorMenuInfo);
				
				// 트랜젝션 서버에 전송.
	            mComTran.msgTrSend(trcode, jObParams.toString());
			}
            
            
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }
	
	/*┌────────────────────┐
	 * │ 트랜잭션 수신                                                                                                                                        │
	 * └────────────────────┘*/
	@Override
    public void msgTrRecv(String trcode, Object ob)
	{
	    try
	    {
	    	// Picks the return path from the code that was sent; replies with any other code are
	    	// ignored.
	    	if("SALT_CLIP_010".equals(trcode))		// 클립상품 수정
		    {
	    		// 상품 정보 수정시
		    	returnServiceMain_modi();
		    }
	    	else if("SALT_CLIP_011".equals(trcode))		// 클립상품 삭제
		    {
	    		// 상품 정보 삭제시
		    	returnServiceMain_dele();
		    }
	    }catch(Exception ex){
	        ex.printStackTrace();
	    }
	}
	
	/**
	 * Error and not-found results are ignored, so the dialog stays open.
	 */
	@Override
	public void msgTrError(String trcode, Object ob) throws Exception {
	}

	@Override
	public void msgTrNotFound(String trcode, Object ob) {
	}
	
	/* 클립상품 수정시 메인 화면으로 이동하는 메소드 */
	private void returnServiceMain_modi()
{
		// The parent gets the request code together with the item info built in msgTrSend; the
		// animated close follows.
		mParentDialog.onDialogFromDialog(BizConst.reqCd.Adv.REQCD_MODI_NOR_MENU_DLG, mJObjNorMenuInfo);
		cancel();
	}
	/* 클립상품 삭제시 메인 화면으로 이동하는 메소드 */
	private void returnServiceMain_dele()
{
		mParentDialog.onDialogFromDialog(BizConst.reqCd.Adv.REQCD_DELE_NOR_MENU_DLG, mJObjNorMenuInfo);
		cancel();
	}

	private int mAlertType;
	private SuccessTickView mSuccessTick;
	private FrameLayout mErrorFrame;
	private FrameLayout mProgressFrame;
	private FrameLayout mSuccessFrame;
	private ImageView mErrorX;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	private ListView mLvCategory;
	private LinearLayout mLlResult;
	private TextView mTvNoResult;
	private int mSearchCnt = 0;

	@Override
    protected void onStart() {
    }

    /**
     * Chooses the effect by mAlertType: error frame plus X for errors, tick plus right-mask bow
     * for success, nothing for other types.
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

    /**
     * Routes the Dialog cancel through the out animation; the modal-out listener performs the real
     * cancel.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * Also passes true, so this public close ends in super.cancel() rather than super.dismiss().
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(true);
    }

    private boolean mCloseFromCancel;

    /**
     * Records how the dialog is closing; the modal-out listener reads it after the animation ends.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Converts the zero-based adapter position to one-based: position 0 gives 1.
        mSelectGbnPos = position+1;
	}
	
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
    public interface OnDialogCommonSimpleListener
	{
	    void onClick(Link_Comm_Dlg_Store sweetAlertDialog);
	}
}
