/*
 * Shows a password-change dialog for the user ID passed in the constructor's map, checks the
 * current, new and confirmation fields against a fixed series of local rules, and sends request
 * SALT_MEMB_009 through ComTran with the user ID, current password and new password. When ComTran
 * delivers a reply to msgTrRecv, the new password is stored in the MemoryPreferenceDelegator
 * singleton and the dialog closes. The constructor loads the animations and keeps the hosting
 * Activity, and onCreate later inflates the layout and builds ComTran from that Activity, so the
 * constructor's state must exist before the dialog is shown. Closing goes through the modal-out
 * animation, and the real cancel or dismiss runs only after that animation ends.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;
import java.util.List;

public class MainChangePW extends Dialog implements View.OnClickListener, BizInterface {
	private View mDialogView;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	private Animation mOverlayOutAnim;
	private Animation mErrorInAnim;
	private AnimationSet mErrorXInAnim;
	private AnimationSet mSuccessLayoutAnimSet;
	private Animation mSuccessBowAnim;
	private FrameLayout mErrorFrame;
	private FrameLayout mSuccessFrame;
	private FrameLayout mProgressFrame;
	private ImageView mErrorX;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	/**
	 * Compared against the *_TYPE constants in playAnimation, which starts the frame animations
	 * only for ERROR_TYPE and SUCCESS_TYPE.
	 */
	private int mAlertType;
	/**
	 * Set by dismissWithAnimation and read when the modal-out animation ends, to choose between
	 * the base class cancel and dismiss.
	 */
	private boolean mCloseFromCancel;
	private SuccessTickView mSuccessTick;
	
	private TextView mTv_UserId;
	private EditText mEtPwdNo1;
	private EditText mEtPwdNo2;
	private EditText mEtPwdNo3;

	private Activity mActivity;
	
    private ComTran 	mComTran;			//전문통신용
    
	public static final int NORMAL_TYPE 		= 0;
	public static final int ERROR_TYPE  		= 1;
	public static final int SUCCESS_TYPE 		= 2;
	public static final int WARNING_TYPE 		= 3;
	public static final int CUSTOM_IMAGE_TYPE 	= 4;
	public static final int PROGRESS_TYPE 		= 5;
	private HashMap<String, String> mObjParam;

	protected MemoryPreferenceDelegator mMemoryPreference;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// FLAG_SECURE keeps the password fields out of screenshots and recent-task previews.
			// Any exception from adding the flag is ignored so the dialog still opens.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);				//태스크 스냅샷 찍기 방지
	    } catch (Exception ex) {}   		
		
        setContentView(R.layout.main_change_pw_dlg);
        
        // mActivity was set in the constructor, so ComTran gets the hosting Activity and this
        // dialog as its BizInterface callback target.
        mComTran 		= new ComTran(mActivity, this); 
        mMemoryPreference 	= MemoryPreferenceDelegator.getInstance();
        
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	mDialogView 	= getWindow().getDecorView().findViewById(android.R.id.content);
    	
        findViewById(R.id.iv_Close).setOnClickListener(this); //닫기
        findViewById(R.id.btnSearch).setOnClickListener(this); //저장
        findViewById(R.id.btn_Cancel).setOnClickListener(this); //닫기
        

        mTv_UserId 	= (TextView)findViewById(R.id.tv_UserId);  
        mEtPwdNo1 	= (EditText)findViewById(R.id.et_CurrPwd);  
        mEtPwdNo2 	= (EditText)findViewById(R.id.et_NewPwd1);  
        mEtPwdNo3 	= (EditText)findViewById(R.id.et_NewPwd2);  
        
        // mObjParam must not be null here, or setText throws. The shown ID is later sent as
        // USER_ID and used by the ID-overlap rule.
        mTv_UserId.setText(mObjParam.get("USER_ID"));
        
    }

	@Override
	public void onClick(View v) {
		try {
			String UserId;
			String CurrPwd;
			String NewPwd;
			String ReNewPwd;

			switch (v.getId()) {
				
			// The checks run in a fixed order, and the first one that fails shows an alert and
			// returns without sending anything. The new password must be at least 7 characters and
			// contain both digits and letters, as judged by Convert. It must also pass the five
			// isValidPassword rules, and only then is the confirmation field checked for being
			// non-empty and equal.
			case R.id.btnSearch :	
				UserId 		= mTv_UserId.getText().toString(); 
				CurrPwd 	= mEtPwdNo1.getText().toString(); 
				NewPwd 		= mEtPwdNo2.getText().toString(); 
				ReNewPwd 	= mEtPwdNo3.getText().toString(); 
				
						if(CurrPwd.length() == 0){
							BizDlgAlert.Alert(mActivity, "알림", "기존비밀번호를 입력해 주십시오.");
							return;
						}
						//반복문자, 연속문자, 키보드 배열상 연속된 문자와 숫자 사용 금지 
						if(NewPwd.length() == 0){
							BizDlgAlert.Alert(mActivity, "알림", "신규비밀번호를 입력해 주십시오.");
							return;
						}
						if( NewPwd.length()<7 ){
							BizDlgAlert.Alert(mActivity, "알림", "신규비밀번호는 7자리 이상입니다.");
							return;
						}
						if( Convert.getNumber(NewPwd).length() == 0 || Convert.getCharacter(NewPwd).length() == 0){
							BizDlgAlert.Alert(mActivity, "알림", "신규비밀번호는 문자와 숫자를 포함해야 합니다.");
						    return;
						}
						 
						if( !isValidPassword1(NewPwd) ) {
							BizDlgAlert.Alert(mActivity, "알림", "신규비밀번호는 3자 이상이 반복되는 문자 및 숫자는 사용하실 수 없습니다.");
						    return;
						}
						if( !isValidPassword2(NewPwd) ) {
							BizDlgAlert.Alert(mActivity, "알림", "신규비밀번호는 3자 이상의 연속으로 동일한 문자 및 숫자는 사용할 수 없습니다.");
						    return;
						} 
						if( !isValidPassword3(NewPwd) ) {
							BizDlgAlert.Alert(mActivity, "알림", "신규비밀번호는 3자 이상의 연속된 문자 및 숫자는 사용할 수 없습니다.");
						    return;
						}
						if( !isValidPassword4(NewPwd) ) {
							BizDlgAlert.Alert(mActivity, "알림", "신규비밀번호는 3자 이상의 키보드 배열에 연속된 문자 및 숫자는 사용할 수 없습니다.");
						    return;
						}
						if( !isValidPassword5(NewPwd, UserId) ) {
							BizDlgAlert.Alert(mActivity, "알림", "신규비밀번호는 3자 이상의 아이디에 포한된 문자 및 숫자는 사용할 수 없습니다.");
						    return;
						}
			
						if(ReNewPwd.length() == 0){
							BizDlgAlert.Alert(mActivity, "알림", "비밀번호확인을 입력해 주십시오.");
							return;
						}
						if(!ReNewPwd.equals(NewPwd)){
							BizDlgAlert.Alert(mActivity, "알림", "신규비밀번호와 비밀번호확인이 일치 하지 않습니다.");
							return;
						}
						
						// This is reached only after every check has passed. The result is
						// delivered asynchronously through msgTrRecv, msgTrError or msgTrNotFound.
						msgTrSend("SALT_MEMB_009"); break;
						
			case R.id.iv_Close : cancel(); break;
			case R.id.btn_Cancel : cancel(); break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	
	@Override
	public Boolean msgTrSend(String aTrCode) {
		try {
			
			if("SALT_MEMB_009".equals(aTrCode) ) {
				String UserId 		= mTv_UserId.getText().toString(); 
				String CurrPwd 		= mEtPwdNo1.getText().toString(); 
				String NewPwd 		= mEtPwdNo2.getText().toString(); 
				String ReNewPwd 	= mEtPwdNo3.getText().toString(); 


				HashMap<String, Object> obj = new HashMap<String, Object>();
            	// Spaces are stripped from the user ID before sending, but the password fields are
            	// sent exactly as typed.
            	obj.put("USER_ID"   , mTv_UserId.getText().toString().replace(" ", "").trim());
				obj.put("CURR_PW"   , mEtPwdNo1.getText().toString());
				obj.put("NEW_PW"    , mEtPwdNo2.getText().toString());			
            	// Any exception thrown while building or sending makes this method return false.
            	// Otherwise it returns true, including for trade codes it does not handle.
            	mComTran.msgTrSend(aTrCode, obj);
				
			}
			
        } catch (Exception ex) {
			ex.printStackTrace(); 
            return false;
        }

		return true;	
	}

	
	@Override
	public void msgTrError(String aTrName, Object aMsg) throws Exception  {
				
	}

	@Override
	public void msgTrNotFound(String aTrName, Object aMsg){
		
	}

	@Override
	public void msgTrRecv(String aTrName, Object aMsg) {

		try {
			//비번 변경 성공함. -> 싱글톤에 비번을 저장한다.
			mMemoryPreference.setPwd(mEtPwdNo2.getText().toString());
			cancel();
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
		
	}

	
    @Override
    protected void onStart() {
        mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }

    /**
     * For example, with mAlertType at its default value of 0 (NORMAL_TYPE), neither branch runs
     * and only the modal-in animation started in onStart plays.
     */
    private void playAnimation() {
        if (mAlertType == ERROR_TYPE) {
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX .startAnimation(mErrorXInAnim);
        } else if (mAlertType == SUCCESS_TYPE) {
            mSuccessTick.startTickAnim();
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }
    /**
     * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
     */
    @Override
    public void cancel() {
        // Routing through dismissWithAnimation means the base class cancel runs only after the
        // modal-out animation finishes.
        dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // This flag must be set before the animation starts, because the end listener reads it to
        // pick cancel or dismiss.
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

    public MainChangePW(Context context, HashMap<String, String> aObjParam) {
        super(context);
        mObjParam = aObjParam;
        // The context must be an Activity, or this cast throws ClassCastException. That Activity
        // is the one used for the alerts and for ComTran.
        mActivity = (Activity)context;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       	setCancelable(true);
        // The back key closes the dialog through cancel, but a touch outside it does not.
        setCanceledOnTouchOutside(false);

        // window & dialog anim
        mErrorInAnim        = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim       = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // API 10 이하에서는 애니메이션 세트에서 알파 애니메이션을 제거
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

        mSuccessBowAnim     = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);

        mModalInAnim        = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim       = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content view is hidden first so it does not reappear after the out-animation
                // ends. The close call is then posted, so it runs after this callback returns
                // rather than inside the animation pass.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // The qualified super call reaches Dialog.cancel directly. The
                            // overridden cancel would start the out-animation again instead of
                            // closing.
                            MainChangePW.super.cancel();
                        } else {
                            MainChangePW.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        
        // dialog overlay fade out
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                // This fades the whole window over the 120 ms duration set below. For example, at
                // interpolatedTime 0.25 the window alpha is 1 - 0.25 = 0.75.
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        
        mOverlayOutAnim.setDuration(120); 
    }

	//반복되는 문자 = 3자리의 문자는 사용할 수 없음
    private boolean isValidPassword1(String password) {
    	// For each 3-character window, the password is rejected if that window appears again
    	// anywhere, because its first and last index then differ. For example, in "abcXabc" the
    	// window "abc" is found at 0 and 4. Overlapping repeats count too: in "aaaa" the window
    	// "aaa" is found at 0 and 1. Passwords shorter than 3 characters have no windows and pass.
    	boolean valid = true;
    	String tmp;
    	
    	int len = password.length();
    	for(int i = 0; i < len-2; i++){
    		tmp = password.substring(i, i+3);
    		if( password.lastIndexOf(tmp) != password.indexOf(tmp) ){
    			valid = false;
    		}
    	}	
        return valid;
    }

	//연속으로 반복되는 문자 = 3자리 반복되는 문자 사용할 수 없음
    private boolean isValidPassword2(String password) {
    	// For each character, this builds a string of that character repeated three times and
    	// rejects the password if that run occurs. For example, in "x111y" the character '1' gives
    	// "111", which is found.
    	boolean valid = true;
    	String tmp, tmp2;
    	
    	int len = password.length();
    	for(int i = 0; i < len; i++){
    		tmp = password.substring(i, i+1);
    		tmp2 = tmp+tmp+tmp;		
    		if( password.indexOf( tmp2 ) >= 0 ){
    			valid = false;
    		}
    	}    	
    	
        return valid;
    }

	// 연속된 문자열 체크(3자 이상 연속된 문자열 체크)
    private boolean isValidPassword3(String password) {
    	// Each 3-character window is looked up in ascending-then-descending runs of digits and of
    	// letters. For example, "789" and "987" are both substrings of the digit run, and "cba"
    	// appears in the letter run, so each would be rejected.
    	boolean valid = true;
    	String tmp;
    	
    	int len = password.length();
    	for(int i = 0; i < len-2; i++){
    		tmp = password.substring(i, i+3);
    		
    		if( "012345678987654321".indexOf(tmp) >= 0 || 
    				"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZYXWVUTSRQPONMLKJIHGFEDCBAzyxwvutsrqponmlkjihgfedcba".indexOf(tmp) >= 0  ){
    				valid = false;
    		}
    	}
        return valid;
    }
    
    // 3자 이상 키보드 입력 순서 체크
    private boolean isValidPassword4(String password) {
    	// The first string lists keyboard rows forward and backward, separated by newlines so that
    	// a window cannot match across the end of one row and the start of the next, for example
    	// "qwe" or "poi". The second string lists the vertical key columns, such as "qaz" and
    	// "wsx", in both directions and both cases.
    	boolean valid = true;
    	String tmp;
    	
    	int len = password.length();
    	for(int i = 0; i < len-2; i++){
    		tmp = password.substring(i, i+3);
    		if( "qwertyuiop\nasdfghjkl\nzxcvbnm\nQWERTYUIOP\nASDFGHJKL\nZXCVBNM\nMNBVCXZ\nLKJHGFDSA\nPOIUYTREWQ\nmnbvcxz\nlkjhgfdsa\npoiuytrewq".indexOf(tmp) >= 0 || 
    				"qazwsxedcrfvtgbyhnujmQAZWSXEDCRFVTGBYHNUJMJUNHYBGTVFRCDEXSWZAQmjunhybgtvfrcdexswzaq".indexOf(tmp) >= 0 ){
    				valid = false;
    		}
    	}
        return valid;
    }

    //3자 이상 아이디에 포함된 문자열 체크
    private boolean isValidPassword5(String password, String userid) {
    	boolean valid = true;
    	String tmp;
    	
    	int len = password.length();
    	for(int i = 0; i < len-2; i++){
    		tmp = password.substring(i, i+3);
    		if( userid.indexOf(tmp) >= 0 || userid.indexOf(tmp) >= 0 ){
    				valid = false;
    		}
    	}
        return valid;
    }
    
    /**
     * A callback type that receives a Link_Comm_Dlg_Store when a click is reported.
     */
    public interface OnDialogCommonSimpleListener {
		void onClick(Link_Comm_Dlg_Store aStore);
	}
	    
}
