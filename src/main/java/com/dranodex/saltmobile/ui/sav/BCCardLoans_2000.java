package com.dranodex.saltmobile.ui.sav;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class BCCardLoans_2000 extends GateViewActivity {
	
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bccard_loans_2000);
        HistoryTran.getInstance().msgTrSend("10902");
        initLayout();
        webView.loadUrl("http://m2.bccard.com/app/merapp/loanWS.do?exec=loanIntro&channel=salt");
    }
    
    
    private void initLayout(){
    	webView=(WebView)findViewById(R.id.wv_Main);
    	WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		//자바스크립트 사용 여부 
		webSettings.setJavaScriptEnabled(true);
		//이미지 자동으로 로딩 여부 
		webSettings.setLoadsImagesAutomatically(true);
		//이미지 네트워크 사용 여부 
		webSettings.setBlockNetworkImage(false);

		webSettings.setDomStorageEnabled(true);

		//확대, 축소 기능 사용 여부
		webSettings.setSupportZoom(false);
		//확대 축소 기능(Zoom 기능) 사용 여부 
		webSettings.setBuiltInZoomControls(true);

		//파일 액세스 허용 
		webSettings.setAllowFileAccess(true);
		//자바 스크립트에서 창 열기 요청 허용 
		webSettings.setSupportMultipleWindows(false);
		
		webSettings.setAppCacheEnabled(true);
		//화면 보여질 때의 알고리즘 
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		//스크롤바 설정 
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);

		//캐시 설정 
		webView.clearCache(true);
		webView.clearHistory();
		webView.setInitialScale(1);
    }
}
