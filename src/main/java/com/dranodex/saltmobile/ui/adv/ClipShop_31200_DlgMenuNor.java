/*
 * Runs a dialog that lists the normal menu items of one category, chosen by the "cate_tag" index
 * in its parameters. It reads and edits them in place inside the shared clip shop info at
 * menu_list[cate_tag].category.list. Each row carries its item JSON plus a "menu_idx" as its tag.
 * Clicking a row opens the modify dialog and the add row opens the add dialog; both report back
 * through onDialogFromDialog, which changes the shared list and redraws. Closing first notifies
 * the host activity with REQCD_CLOSE_NOR_DLG, then plays a fade-out, and only after it ends does
 * the dialog really cancel or dismiss.
 */
package com.dranodex.saltmobile.ui.adv;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipShop_31200_DlgMenuNor extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener, BizInterface {

	protected MemoryPreferenceDelegator mMemoryPreference;

    public static interface OnDialogCommonSimpleListener {
        void onClick(Link_Comm_Dlg_Store dialog);
    }

    /**
     * Of these types, only ERROR_TYPE and SUCCESS_TYPE change anything, and only in playAnimation.
     */
    public final static int NORMAL_TYPE = 0;
    public final static int ERROR_TYPE = 1;
    public final static int SUCCESS_TYPE = 2;
    public final static int WARNING_TYPE = 3;
    public final static int CUSTOM_IMAGE_TYPE = 4;
    public final static int PROGRESS_TYPE = 5;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;

    private boolean mCloseFromCancel;
    
    private Activity mActivity;

    private int mAlertType;

    /**
     * Set by onItemSelected to the spinner position plus one; it starts at 2.
     */
    private int mSelectGbnPos = 2;

    private View mDialogView;
    private FrameLayout mErrorFrame;
    private FrameLayout mSuccessFrame;
    private FrameLayout mProgressFrame;
    private ImageView mErrorX;
    private SuccessTickView mSuccessTick;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;

    /**
     * Must hold "cate_tag" as a numeric string, which is parsed again on each use as the category
     * index into menu_list.
     */
    private JSONObject mJObjParams;
    
    private int mSearchCnt = 0;

    private ComTran mComTran;
    private JSONArray mJArrMenuList;
    
    private LinearLayout mLlList;

    private InputMethodManager mImm;
    private TextView mTvNoResult;
    private LinearLayout mLlResult;

    private ListView mLvCategory;
	/**
	 * The "category" object of the current entry, or an empty object when menu_list is null; it is
	 * handed to the add and modify dialogs.
	 */
	private JSONObject mJObjCateItem;
	/**
	 * Position of the row last opened for modification, used later by the modify and delete
	 * results to address the same list entry.
	 */
	private int mActiveMenuIdx;
	
    public ClipShop_31200_DlgMenuNor(Context context, JSONObject jParams) {
        super(context);
        mJObjParams = jParams;
        // The context must be an Activity; cancel() further needs it to be a GateViewActivity.
        mActivity = (Activity) context;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        // The back key closes the dialog through cancel(), but a touch outside it does not.
        setCanceledOnTouchOutside(false);

        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // on old platforms, remove the first alpha animation from the set
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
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
        // The real close is held back until the fade-out ends, so the dialog stays on screen while
        // it plays.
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
                // Posted instead of called directly, so the super close runs after this animation
                // callback returns. mCloseFromCancel picks cancel or dismiss.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            ClipShop_31200_DlgMenuNor.super.cancel();
                        } else {
                            ClipShop_31200_DlgMenuNor.super.dismiss();
                        }
                    }
                });
            }
        });

        // Fades the whole window by setting its alpha to 1 minus the progress; for example, at
        // interpolatedTime 0.25 the alpha is 0.75, and it reaches 0 after 120 ms.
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
        
        setContentView(R.layout.clipshop_31200_dlg_menu_nor);
        // The content root is what dismissWithAnimation animates; it is set before the try, so
        // closing can still animate if the data setup below fails.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        try{

            mComTran = new ComTran(mActivity, this);

            mMemoryPreference = MemoryPreferenceDelegator.getInstance();
            
            mLlList = ( LinearLayout ) findViewById ( R.id.ll_List );
            
            TextView tvCateName = ( TextView ) findViewById ( R.id.tv_CateName );
            
            int iCatePos = Integer.parseInt( mJObjParams.getString("cate_tag") );
            
            //전역변수 초기화 및 데이터 세팅
            if(mMemoryPreference.getJObjClipShopInfo().isNull("menu_list")) {
            	mJObjCateItem = new JSONObject();
            }else{
                // Both this and displayNorMenuList read the same path,
                // menu_list[cate_tag].category, so the header and the rows come from one category.
                JSONArray jArrMenuList = mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list");
                mJObjCateItem = jArrMenuList.getJSONObject ( iCatePos ).getJSONObject ( "category" );
            }
         
            tvCateName.setText( ComUtil.getJsonStrValue(mJObjCateItem, "name"));
            
            //전역변수 초기화 및 데이터 세팅
            displayNorMenuList();
            
            findViewById ( R.id.ll_AddNorMenu ).setOnClickListener ( this );
            
        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }

        // Registered outside the try, so the close icon works even when the category data could
        // not be loaded.
        findViewById(R.id.iv_Close).setOnClickListener(this);
        
    }  
    
    @Override
    protected void onStart() {
    }
  
    @Override
    public void onClick ( View v ) {

        try {
            switch (v.getId()) {
            
	            case R.id.btn_Cancel:
	            case R.id.iv_Close: {
	                cancel();
	                break;
	            }

                case R.id.ll_AddNorMenu : {
                    // A new item starts from an empty JSON object; the add dialog reports back
                    // through onDialogFromDialog on this dialog.
                    ClipShop_31200_DlgMenuNorAdd dialog = new ClipShop_31200_DlgMenuNorAdd ( mActivity,  mJObjCateItem, new JSONObject (), this );
                    dialog.show ( );
                    break;
                }

                case R.id.clipshop_31200_dlg_menu_nor_modi_item : {
                    // A row's tag is its item JSON as a string, built in displayNorMenuList,
                    // including the "menu_idx" needed to locate it again.
                    JSONObject jsonObject = new JSONObject(v.getTag().toString());
                    mActiveMenuIdx = Integer.parseInt(jsonObject.getString("menu_idx"));
                    ClipShop_31200_DlgMenuNorModi dialog = new ClipShop_31200_DlgMenuNorModi ( mActivity,  mJObjCateItem, jsonObject, this );
                    dialog.show ( );
                    break;
                }

            }
              
        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public Boolean msgTrSend(String trCode) {
        return true;
    }

    @Override
    public void msgTrError(String trCode, Object data) throws Exception {
    }

    @Override
    public void msgTrNotFound(String trCode, Object data) {
    }

    @Override
    public void msgTrRecv(String trCode, Object msgObj) {

    }

    /**
     * Rebuilds all rows from scratch, so it is safe to call after every add, modify or delete.
     * Only JSONException is caught here; a bad "cate_tag" number propagates to the caller.
     */
    private void displayNorMenuList() {
    	
    	try {
    		
			int iCatePos = Integer.parseInt( mJObjParams.getString("cate_tag") );
 
			mLlList.removeAllViews();

			if(mMemoryPreference.getJObjClipShopInfo().isNull("menu_list")) {
				mJArrMenuList = new JSONArray();
			}else{
				// A category without a "list" array throws JSONException here, leaving the list
				// area empty.
				mJArrMenuList = mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list").getJSONObject(iCatePos).getJSONObject("category").getJSONArray("list");
			}
			
			if(mJArrMenuList.length() > 0) {
				
				LayoutInflater inflater = ( LayoutInflater ) mActivity.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );			
				
				for(int i=0; i < mJArrMenuList.length(); i++){

	                JSONObject jsonObject = mJArrMenuList.getJSONObject(i);
	                // Writes the position into the stored item itself, because org.json hands back
	                // the contained object; with three items they get "0", "1" and "2". A row's
	                // tag therefore always matches its current index.
	                jsonObject.put("menu_idx", String.valueOf(i));

					View menu_View = inflater.inflate ( R.layout.clipshop_31200_dlg_menu_nor_modi_item, null );
					
					TextView tv_MenuName = ( TextView ) menu_View.findViewById ( R.id.tv_menu_name );
					TextView tv_MenuAmt = ( TextView ) menu_View.findViewById ( R.id.tv_menu_amt );
					
					// The amount string is formatted for display only; the raw "menu_amt" stays in
					// the JSON.
					String strAmt = Convert.strAmount.format(ComUtil.getJsonStrValue(jsonObject, "menu_amt"));
					tv_MenuName.setText( ComUtil.getJsonStrValue(jsonObject, "menu_name") );
					tv_MenuAmt.setText( strAmt );

					// The item is stored as a string snapshot, so later changes to the shared JSON
					// do not reach a row's tag until the list is redrawn.
					menu_View.setTag( jsonObject.toString() );
					
					menu_View.setOnClickListener ( this );
					
					mLlList.addView(menu_View);					
				}
			}
	        
    	} catch(JSONException e) {
            ThrowableExtension.printStackTrace(e);
    	}
    } 

	public void onDialogFromDialog(int resultCode, JSONObject jsonObject) {
		try{

			int iCatePos = Integer.parseInt( mJObjParams.getString("cate_tag") );
			
			// Creates an empty menu_list when none exists. If the array then has no entry at
			// cate_tag, the lookups below throw JSONException, which is caught, and the list is
			// not redrawn.
			if(mMemoryPreference.getJObjClipShopInfo().isNull("menu_list")) {
				mMemoryPreference.getJObjClipShopInfo().put("menu_list", new JSONArray ());
			}
			
			switch (resultCode) {
				case BizConst.reqCd.Adv.REQCD_ADD_NOR_MENU_DLG : {
					// The added item is appended at the end of the category's list.
					mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list").getJSONObject(iCatePos).getJSONObject("category").getJSONArray("list").put(jsonObject);
					break;
				}
				case BizConst.reqCd.Adv.REQCD_MODI_NOR_MENU_DLG : {
					// Replaces the entry at the index of the row that opened the modify dialog.
					mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list").getJSONObject(iCatePos).getJSONObject("category").getJSONArray("list").put(mActiveMenuIdx, jsonObject);
					break;
				}
				case BizConst.reqCd.Adv.REQCD_DELE_NOR_MENU_DLG : {
					// Removing shifts later items down by one; the redraw below renumbers their
					// menu_idx.
					mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list").getJSONObject(iCatePos).getJSONObject("category").getJSONArray("list").remove(mActiveMenuIdx);
					// 삭제후 항목수가 0개면 리스트에서 아예 삭제처리
					if (mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list").getJSONObject(iCatePos).getJSONObject("category").getJSONArray("list").length() == 0) {
						// Removing the category also shifts later categories down; for example,
						// removing index 1 of three makes the former index 2 become 1.
						mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list").remove(iCatePos);
						// cancel() reports the close to the host activity before fading out, and
						// the return skips redrawing a category that no longer exists.
						ClipShop_31200_DlgMenuNor.this.cancel();
						return;
					}
					break;
				}
			}
			
			displayNorMenuList();
			
		} catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
		
	}
	
    private void playAnimation() {
        // Other alert types, including the default NORMAL_TYPE, start no animation.
        if (mAlertType == ERROR_TYPE) {
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);
        } else if (mAlertType == SUCCESS_TYPE) {
            mSuccessTick.startTickAnim();
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }
    
    /**
     * Tells the host activity that the dialog closed with RESULT_OK and an empty JSON before the
     * fade-out starts, so the host learns of the close even while the animation is still running.
     */
    @Override
    public void cancel() {
    	
        ((GateViewActivity) mActivity).onDialogResult(BizConst.reqCd.Adv.REQCD_CLOSE_NOR_DLG, Activity.RESULT_OK, new JSONObject());
        
        dismissWithAnimation(true);
    }

    /**
     * The public variant also passes true, so the end listener finishes with super.cancel() rather
     * than dismiss().
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(true);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // Stored before the animation starts, because the end listener reads it to choose between
        // cancel and dismiss.
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps a one-based position: the first spinner entry (position 0) is stored as 1.
        mSelectGbnPos = position + 1;
    }

    @Override
    public void onNothingSelected ( AdapterView< ? > parent ) {

    }

}
