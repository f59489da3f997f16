/*
 * Shows a popup that reports the outcome of the push and SMS notification settings. On creation it
 * reads the user name and both flags from the shared MemoryPreferenceDelegator instance and writes
 * a numbered summary, stamped with the current time, into tv_content. If asked, it also schedules
 * a close after three seconds. The close button, the confirm button and that timer all go through
 * eventClose, which cancels the dialog and notifies the listener at most once.
 */
package com.dranodex.saltmobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.util.Convert;

/**
 * 알림 수신 설정 처리 결과를 보여주는 팝업 레이어
 */
public class MainUserSettings_Dlg extends Dialog implements View.OnClickListener {
    /**
     * May be null; eventClose then only cancels the dialog.
     */
    private OnEventListener onEventListener;			// 닫기 이벤트를 받기위한 리스너
    private Activity mActivity;											// 부모 Activity
    protected MemoryPreferenceDelegator mMemoryPreference;			// 메모리 변수
    
    public interface OnEventListener {
    	public void closeEvent();
    }
    
    private boolean isClose = false;
    private boolean isAutoClose = false;
    private final int AUTO_CLOSE_TIME = (1000*3); 				// 자동 닫힘 시간(ms)
    
    /**
     * The context is cast to Activity, so it must be an Activity or construction throws
     * ClassCastException; the window background is made transparent here, before onCreate sets the
     * layout.
     */
    public MainUserSettings_Dlg(Context context, boolean autoClose, OnEventListener onEventListener) {

        super(context);
        mActivity = (Activity)context;
        this.onEventListener = onEventListener;
        this.isAutoClose = autoClose;
        
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_user_settings_dlg);
        
        // 메모리 변수 초기화
        this.mMemoryPreference = MemoryPreferenceDelegator.getInstance();
        
        // 다이얼로그 뒤 배경 dim 처리
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        // 닫기 버튼
        findViewById(R.id.iv_Close).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        
        //내용 수신일시, 처리내용 구성
        StringBuffer sb = new StringBuffer();
        sb.append("1. 전송자 : " + mMemoryPreference.getUserNm()+"\n");
        sb.append("2. 수신일시 : " + Convert.ComDate.CurrDate("yyyy년 MM월 dd일 HH시") + "\n");
        
        sb.append("3. 처리내용 : ");
        
        // Any value other than "Y", including null, produces the refusal wording; the SMS flag
        // below follows the same rule.
        if("Y".equals(mMemoryPreference.getPushYn())){
        	sb.append("앱푸쉬 알림 수신처리 완료 ");
        }else{
        	sb.append("앱푸쉬 알림 수신거부 처리 완료 ");
        }
        
        if("Y".equals(mMemoryPreference.getSmsYn())){
        	sb.append("SMS 알림 수신처리 완료\n");
        }else{
        	sb.append("SMS 알림 수신거부 처리 완료\n");
        }
        
        sb.append("\n스마트로 SALT My Menu에서 알림설정 변경이 가능합니다.");
        
        ((TextView)findViewById(R.id.tv_content)).setText(sb.toString());
        
        
        // 자동 닫힘 타이머 설정
        if( this.isAutoClose ){
        	// The Handler binds to the looper of the thread running onCreate, so eventClose runs
        	// there after 3000 ms even if a button already closed the dialog, and the isClose
        	// guard then makes that call do nothing.
        	Handler handler = new Handler();
        	handler.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				eventClose();				
    			}
    		}, AUTO_CLOSE_TIME);
        }
    }
    
    
    @Override
    public void onClick(View v) {
    	try{
    		switch (v.getId()) {
				case R.id.btnConfirm		 			:					
				case R.id.iv_Close 						: 
					eventClose(); 
					break;
			}
    	}catch (Exception e){
    		e.printStackTrace();
		}
    }
    
    

    // 닫기 이벤트를 한번만 실행하게 함
    private void eventClose(){
    	// isClose is set before cancel and the callback, so a second trigger (the timer after a
    	// click, or a double tap) finds it true and returns.
    	if(isClose == false){
    		isClose = true;
    		MainUserSettings_Dlg.this.cancel(); 
    		if(this.onEventListener != null){
            	onEventListener.closeEvent();
            }
    	}
    }
}
