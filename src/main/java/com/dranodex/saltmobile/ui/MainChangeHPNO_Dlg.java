/*
 * A dialog for changing the stored mobile phone number after the user proves ownership with a
 * verification code. It prefills the prefix spinner and the two number fields from the device's
 * own number. It then drives three service calls through ComTran. SALT_COMM_016 asks for a code
 * and returns AUTH_NO, which starts a five-minute countdown. SALT_COMM_017 sends AUTH_NO with the
 * typed code, and its reply reveals the confirm button. SALT_MEMB_011 submits the new number. The
 * visibility of mBtnAuthConfirm serves as the "verified" flag: any edit to the number hides it,
 * and OK refuses to submit while it is hidden.
 */
package com.dranodex.saltmobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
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
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements BizInterface so that ComTran can deliver each service reply back to msgTrRecv on this
 * dialog.
 */
public class MainChangeHPNO_Dlg extends Dialog  implements View.OnClickListener, BizInterface{

	public interface OnDialogCommonSimpleListener {
		void onClick(Link_Comm_Dlg_Store dialog);
	}

	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int CUSTOM_IMAGE_TYPE = 4;
	public static final int PROGRESS_TYPE = 5;
	
	private Button mBtnCancel, mBtnOK;
	private TextView mTvTimerDesc, mTvTimer;
	/**
	 * mAUTH_NO is filled from the SALT_COMM_016 reply and must be sent back unchanged with the
	 * code in SALT_COMM_017.
	 */
	private String mCertNo = "", mCertData, mAUTH_NO;
	private Spinner mSpinner1;
	private ArrayList<String> mHpArraylist;
	private EditText mEtHpNo2, mEtHpNo3, mEtAuthNo;
	private Button mBtnReqAuthNo, mBtnRequest, mBtnAuthCheck, mBtnAuthConfirm;
	private LinearLayout mLl_Auth, mLl_Timer;
	/**
	 * A new timer is created for each code reply. It is cancelled on resend, on a successful code
	 * check, and when the exit animation ends.
	 */
	private CounterClass timer;
	/**
	 * Chooses whether the real close, after the exit animation, runs as Dialog.cancel or
	 * Dialog.dismiss.
	 */
	private boolean mCloseFromCancel;
	/**
	 * The window's content view, which the modal in and out animations run on.
	 */
	private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
	private ImageView mErrorX;
	private FrameLayout mErrorFrame;
    private AnimationSet mErrorXInAnim;
    private Animation mErrorInAnim;
		
	private FrameLayout mSuccessFrame;
	private FrameLayout mProgressFrame;
	private SuccessTickView mSuccessTick;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
    private int mAlertType;
    private int miTimerValue;
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private TimerTask mTask;

    private InputMethodManager mImm;

	protected MemoryPreferenceDelegator mMemoryPreference;
	
	private String mRcertNo1 = "";
	private String mRcertNo2 = "";
	private String mRcertNo3 = "";
	
	private final int REQ_AUTH_HPNO = 1;
	/**
	 * 5 × 60 × 1000 = 300000 ms, the lifetime of a requested code on screen.
	 */
	private final int AUTH_TIME = 5 * 60 * 1000;	// 5 minutes
	
	private Activity mActivity;

	private ComTran mComTran;
	
	/**
	 * Supplies USER_ID and USER_NAME for the SALT_MEMB_011 submission.
	 */
	private HashMap<String, String> mObjParam;
	
	public MainChangeHPNO_Dlg(Context context, HashMap<String, String> objParam) {
		super(context);
		mObjParam = objParam;
		// The context must be an Activity, or this cast throws; msgTrRecv later also casts it to
		// GateViewActivity.
		mActivity = (Activity)context;
		
		Window window = getWindow();
		// A transparent window background, so only the layout itself is drawn.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setCancelable(true);
		// The back key cancels the dialog, but a touch outside it does not.
		this.setCanceledOnTouchOutside(false);

        // Loading Animations
        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet)OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);

        // On API level 10 and below, the alpha step is removed from the error X animation. The
        // loop leaves i at the first AlphaAnimation, or at size() when there is none, in which
        // case nothing is removed.
        if (Build.VERSION.SDK_INT <= 10) {
	        List<Animation> animations = mErrorXInAnim.getAnimations();
	        int i = 0;
	        for (; i < animations.size(); i++)
	            if (animations.get(i) instanceof AlphaAnimation)
	                break;
	        if (i < animations.size())
	            animations.remove(i);
        }

        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet)OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
        mModalInAnim = (AnimationSet)OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet)OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the content at once so it does not reappear between the end of the
                // animation and the close of the window.
                mDialogView.setVisibility(View.GONE);
                // The real close is posted to run after this callback returns. The timer is
                // stopped first so onTick no longer writes to a closed dialog.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (mCloseFromCancel) {
                            // Calls the superclass directly, because this class's cancel() would
                            // start the exit animation again and never close.
                            MainChangeHPNO_Dlg.super.cancel();
                        } else {
                            MainChangeHPNO_Dlg.super.dismiss();
                        }

                    }
                });
            }
        });

        // Fades the whole window by setting its alpha to 1 − interpolatedTime; at 0.25 of the 120
        // ms run, alpha is 0.75.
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
		setContentView(R.layout.main_change_hpno);

		// Passing this as the BizInterface is what routes the replies to msgTrRecv.
		mComTran = new ComTran(mActivity, this);
		mMemoryPreference = MemoryPreferenceDelegator.getInstance();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mDialogView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        
        mLl_Auth = (LinearLayout)findViewById(R.id.ll_Auth);
        mBtnReqAuthNo = (Button)findViewById(R.id.btn_ReqAuthNo);
        mBtnRequest = (Button)findViewById(R.id.btn_Request);
        mBtnAuthCheck = (Button)findViewById(R.id.btn_AuthCheck);
        mBtnAuthConfirm = (Button)findViewById(R.id.btn_AuthConfirm);
        mEtHpNo2 = (EditText)findViewById(R.id.et_HpNo2);
        mEtHpNo3 = (EditText)findViewById(R.id.et_HpNo3);
        mEtAuthNo = (EditText)findViewById(R.id.et_AuthNo);
        mLl_Timer = (LinearLayout)findViewById(R.id.ll_timer);
        mTvTimer = (TextView)findViewById(R.id.tv_timer);
        mBtnOK = (Button)findViewById(R.id.btn_OK);
        mBtnCancel = (Button)findViewById(R.id.btn_Cancel);
		mImm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		// Must run after the number fields and mBtnAuthConfirm are found, because it fills the
		// fields and its listener hides that button.
		setHpSpinner();
		
        mEtHpNo2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Editing the number voids any earlier verification by hiding confirm again. Four
				// digits in the middle field move the focus on to the last one.
				mBtnAuthConfirm.setVisibility(View.GONE);
				if(s.length() == 4) {
            		mEtHpNo3.requestFocus();
            	}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}				
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        
        mEtHpNo3.addTextChangedListener(new TextWatcher() {
    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {
    				mBtnAuthConfirm.setVisibility(View.GONE);
    				// The keyboard is hidden only once both fields hold at least four characters,
    				// as checked by isCompleteInput.
    				if(isCompleteInput() == true) {
            			mImm.hideSoftInputFromWindow(mEtHpNo3.getWindowToken(), 0);
            		}
    			}
    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count,
    					int after) {

    			}				
    			@Override
    			public void afterTextChanged(Editable s) {
    				
    			}
    		});
        
        mEtAuthNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A six-character code closes the keyboard; the length is not enforced anywhere
				// else.
				if(s.length() == 6) {
        			mImm.hideSoftInputFromWindow(mEtAuthNo.getWindowToken(), 0);
        		}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}				
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mBtnReqAuthNo.setOnClickListener(this);
		mBtnRequest.setOnClickListener(this);
		mBtnAuthCheck.setOnClickListener(this);
		mBtnAuthConfirm.setOnClickListener(this);
		mBtnOK.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		// The close icon shares the cancel path and so gets the exit animation.
		findViewById(R.id.iv_Close).setOnClickListener(this);
	}

 	@Override
	public void onClick(View v) {
		// Any exception from a click is printed and swallowed, leaving the dialog as it was.
		try {
			switch(v.getId()){
				case R.id.btn_Cancel:
				case R.id.iv_Close:
					cancel();
					break;
				case R.id.btn_ReqAuthNo:
					// The middle part needs at least 3 trimmed characters, and the last part at
					// least 4.
					if(mEtHpNo2.getText().toString().trim().length() < 3) {
						BizDlgAlert.Alert(mActivity, "\uc54c\ub9bc", "\ud734\ub300\ud3f0 \ubc88\ud638\ub97c \ud655\uc778\ud574 \uc8fc\uc138\uc694.");
						mEtHpNo2.requestFocus();
						break;
					}
					if(mEtHpNo3.getText().toString().trim().length() < 4) {
						BizDlgAlert.Alert(mActivity, "\uc54c\ub9bc", "\ud734\ub300\ud3f0 \ubc88\ud638\ub97c \ud655\uc778\ud574 \uc8fc\uc138\uc694.");
						mEtHpNo3.requestFocus();
						break;
					}
					// Clears any old code, shows the code entry and timer, and swaps the request
					// button for the resend button before the request is sent.
					mEtAuthNo.setText("");
					mLl_Auth.setVisibility(View.VISIBLE);
					mLl_Timer.setVisibility(View.VISIBLE);
					mBtnReqAuthNo.setVisibility(View.GONE);
					mBtnRequest.setVisibility(View.VISIBLE);
					msgTrSend("SALT_COMM_016");
					break;
				// Resend: the running countdown is stopped here, and the SALT_COMM_016 reply
				// starts a fresh five-minute one.
				case R.id.btn_Request:
					if(mEtHpNo2.getText().toString().trim().length() < 3) {
						BizDlgAlert.Alert(mActivity, "\uc54c\ub9bc", "\ud734\ub300\ud3f0 \ubc88\ud638\ub97c \ud655\uc778\ud574 \uc8fc\uc138\uc694.");
						mEtHpNo2.requestFocus();
						break;
					}
					if(mEtHpNo3.getText().toString().trim().length() < 4) {
						BizDlgAlert.Alert(mActivity, "\uc54c\ub9bc", "\ud734\ub300\ud3f0 \ubc88\ud638\ub97c \ud655\uc778\ud574 \uc8fc\uc138\uc694.");
						mEtHpNo3.requestFocus();
						break;
					}
					if (timer != null) {
						timer.cancel();
					}
					mEtAuthNo.setText("");
					mLl_Auth.setVisibility(View.VISIBLE);
					mLl_Timer.setVisibility(View.VISIBLE);
					mBtnAuthCheck.setVisibility(View.VISIBLE);
					mBtnAuthConfirm.setVisibility(View.GONE);
					msgTrSend("SALT_COMM_016");
					break;
				case R.id.btn_AuthCheck:
					// No local check is made on the code; the server reply decides.
					msgTrSend("SALT_COMM_017");
					break;
				case R.id.btn_OK:
					String s = mSpinner1.getSelectedItem().toString().trim();
					if(mEtHpNo2.getText().toString().trim().length() < 3) {
						BizDlgAlert.Alert(mActivity, "\uc54c\ub9bc", "\ud734\ub300\ud3f0 \ubc88\ud638\ub97c \ud655\uc778\ud574 \uc8fc\uc138\uc694.");
						mEtHpNo2.requestFocus();
						break;
					}
					if(mEtHpNo3.getText().toString().trim().length() < 4) {
						BizDlgAlert.Alert(mActivity, "\uc54c\ub9bc", "\ud734\ub300\ud3f0 \ubc88\ud638\ub97c \ud655\uc778\ud574 \uc8fc\uc138\uc694.");
						mEtHpNo3.requestFocus();
						break;
					}
					// Confirm becomes visible only after a SALT_COMM_017 reply, so without one the
					// submission is blocked here.
					if(mBtnAuthConfirm.getVisibility() == View.GONE) {
						BizDlgAlert.Alert(mActivity, "\uc54c\ub9bc", "\uc778\uc99d\ubc88\ud638 \ud655\uc778\uc744 \uc9c4\ud589\ud574 \uc8fc\uc138\uc694.");
						break;
					}
					msgTrSend("SALT_MEMB_011");
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a fixed list of six prefixes and then splits the device number, normalized by
	 * Convert, on hyphens. For example, "010-1234-5678" selects "010" (index 0) and fills "1234"
	 * and "5678". An unknown prefix leaves the spinner on its first entry. Fewer than three parts
	 * throw before any field is set, and the catch leaves both fields empty.
	 */
	private void setHpSpinner() {
		try{
			String hpNo, hpNo2, hpNo3;
			mHpArraylist = new ArrayList<String>();
			mHpArraylist.add("010");
			mHpArraylist.add("011");
			mHpArraylist.add("016");
			mHpArraylist.add("017");
			mHpArraylist.add("018");
			mHpArraylist.add("019");
		
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.link_0201_spinner_item, mHpArraylist);
	        mSpinner1 = (Spinner)findViewById(R.id.spinner1);
	        mSpinner1.setAdapter(adapter);
		
	        mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        	
		        public void onItemSelected(AdapterView<?> parent, View view,
		        		int position, long id) {
		        	mBtnAuthConfirm.setVisibility(View.GONE);
		        }
		        
		        public void onNothingSelected(AdapterView<?> parent) {
		            
		        }
			});
	        String hpNo1 = ComUtil.getPhoneNumber(mActivity);
	        hpNo1 = Convert.getNumberFREEPay(hpNo1);
	        hpNo1 = Convert.formatTelNum(hpNo1);
	        String[] phoneNoparts = hpNo1.split("-");
	        hpNo = phoneNoparts[0];
        	hpNo2 = phoneNoparts[1];
        	hpNo3 = phoneNoparts[2];
        	mEtHpNo2.setText(hpNo2);
        	mEtHpNo3.setText(hpNo3);
        	
        	int spinnerPosition = adapter.getPosition(hpNo);
        	if (spinnerPosition >= 0) {
        		mSpinner1.setSelection(spinnerPosition);
        	}
        	
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/*
	 * SEND DATA
	 */
	@Override
	public Boolean msgTrSend(String svcNo) {
		// Joined without separators: "010", "1234" and "5678" give "01012345678". Only
		// SALT_MEMB_011 reformats this with formatTelNum.
		String newHpNo = mSpinner1.getSelectedItem().toString() + mEtHpNo2.getText().toString().trim() + mEtHpNo3.getText().toString().trim();
		try {
			if("SALT_COMM_016".equals(svcNo)) {
				HashMap<String, Object> objParam = new HashMap<String, Object>();
				objParam.put("PHONE_NO", newHpNo);
				mComTran.msgTrSend(svcNo, objParam);
			} else if("SALT_COMM_017".equals(svcNo)) {
				HashMap<String, Object> objParam = new HashMap<String, Object>();
				objParam.put("AUTH_NO", mAUTH_NO);
				// The code is sent untrimmed, exactly as typed.
				objParam.put("AUTH_VAL", mEtAuthNo.getText().toString());
				mComTran.msgTrSend(svcNo, objParam);
			}  else if("SALT_MEMB_011".equals(svcNo)) {
				String user_id = mObjParam.get("USER_ID");
				String user_name = mObjParam.get("USER_NAME");
				newHpNo = Convert.formatTelNum(newHpNo);
				
				HashMap<String, Object> objParam = new HashMap<String, Object>();
				objParam.put("USER_ID", user_id);
				objParam.put("USER_NAME", user_name);
				objParam.put("PHONE_NO", newHpNo);
				mComTran.msgTrSend(svcNo, objParam);
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Returns false only when an exception occurs. An unknown svcNo sends nothing and
			// still returns true.
			return false;
		}
		return true;
	}
	/*
	 * RECEIVE DATA
	 */
	@Override
	public void msgTrRecv(String svcNo, Object jsonObj) {
		try {
			JSONObject jobRecvObject = null;
			if("SALT_COMM_016".equals(svcNo)) {
				jobRecvObject = (JSONObject) jsonObj;
				// If AUTH_NO is absent, getString throws. The catch below then prints it, and no
				// countdown starts.
				mAUTH_NO = jobRecvObject.getString("AUTH_NO");
				// Ticks once a second over the 300000 ms window.
				timer = new CounterClass(AUTH_TIME, 1000);
				timer.start();
			} else if("SALT_COMM_017".equals(svcNo)) {
				jobRecvObject = (JSONObject) jsonObj;
				timer.cancel();
				mBtnAuthCheck.setVisibility(View.GONE);
				mBtnAuthConfirm.setVisibility(View.VISIBLE);
				// INVISIBLE, rather than GONE, keeps the timer's space in the layout.
				mLl_Timer.setVisibility(View.INVISIBLE);
			} else if("SALT_MEMB_011".equals(svcNo)) {
				String newHpNo = "";
				// Stored with hyphens, e.g. "010-1234-5678", unlike the digits-only string sent in
				// the code request.
				newHpNo = mSpinner1.getSelectedItem().toString() + "-" + mEtHpNo2.getText().toString().trim() + "-" + mEtHpNo3.getText().toString().trim();
				mMemoryPreference.setHpNo(newHpNo);
				
				GateViewActivity mainActivity = (GateViewActivity)mActivity;
				// The host activity gets the result before this dialog starts closing.
				mainActivity.onDialogResult(BizConst.reqCd.Comm.REQCD_CHANGE_HPNO, Activity.RESULT_OK, null);
				
				// cancel() goes through the exit animation, so the dialog is still on screen while
				// the notice below is built.
				this.cancel();
				
				// The completion notice is shown only while the activity is not finishing.
				if (!mActivity.isFinishing()) {
		        	new BizDialogComm(mActivity)
		    		.setTitle("\uc54c\ub9bc")
		    		.setMessage("\ud734\ub300\ud3f0\ubc88\ud638 \ubcc0\uacbd\uc774 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4")
					.setNeutralText(mActivity.getString(R.string.confirm))
					.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
						
						@Override
						public void onClick(BizDialogComm dialog) {
							
							dialog.dismiss();
						}
					})
		    		.show();
		        }
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Error replies change nothing, so the dialog stays in whatever step it was in.
	 */
	@Override
	public void msgTrError(String svcNo, Object errObj) throws Exception {
		
	}

	@Override
	public void msgTrNotFound(String svcNo, Object errObj) {
		
	}
  
    /**
     * The entry animation plays each time the dialog starts.
     */
    @Override protected void onStart() {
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
        dismissWithAnimation(true);
    }

    /*
     * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(true);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }
  
	/**
	 * Requires at least 4 trimmed characters in both fields. This is stricter for the middle field
	 * than the 3 that the buttons accept.
	 */
	private boolean isCompleteInput() {
		boolean result = false;
		String s = mSpinner1.getSelectedItem().toString().trim();
		if(mEtHpNo2.getText().toString().trim().length() < 4) {
			return result;
		}
		if(mEtHpNo3.getText().toString().trim().length() < 4) {
			return result;
		}
		result = true;
		return result;
	}
	

	  /**
	   * Counts down the code's lifetime and updates the timer label once per tick.
	   */
	  public class CounterClass extends CountDownTimer {
		  public CounterClass(long millisInFuture, long countDownInterval) {
	          super(millisInFuture, countDownInterval);
	       }
		  public void onTick(long millisUntilFinished) {
	       
			 // Minutes and seconds within the hour. For example, 299000 ms gives 4 minutes and 299
			 // − 240 = 59 seconds, shown as "4:59".
			 String hms = String.format(Locale.KOREA, "%01d:%02d",
                     TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                     TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
			 
	         mTvTimer.setText(hms);
	       }
		  public void onFinish() {
			  // On expiry the code entry area is hidden, and the user must press resend to get a
			  // new code and countdown.
			  mLl_Auth.setVisibility(View.INVISIBLE);
	       }
	   }  
}
