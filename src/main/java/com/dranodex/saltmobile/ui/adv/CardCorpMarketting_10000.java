/*
 * Shows a two-tab screen in which one tab image at a time shows its selected drawable and only its
 * content container is visible, and two call buttons pass a telephone URI to a shared helper.
 * onCreate inflates the layout, binds the two tab images and two containers, and starts with the
 * first container shown. onClick routes by view id either to selectTab or to the call helper.
 */
package com.dranodex.saltmobile.ui.adv;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

/**
 * The four view fields are bound in onCreate and then used by selectTab, so selectTab expects
 * onCreate to have completed.
 */
public class CardCorpMarketting_10000 extends GateViewActivity implements View.OnClickListener {
	   private ImageView mIv_Tab1;
	    private ImageView mIv_Tab2;
	    private LinearLayout lLContents1;
	    private LinearLayout lLContents2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
	        // Any failure while binding views is printed and swallowed, which can leave some
	        // fields null for later selectTab calls.
	        try{
	            setContentView(R.layout.card_corp_marketting_10000_renew);
	            mIv_Tab1 = (ImageView) findViewById(R.id.iv_tab1);
	            mIv_Tab2 = (ImageView) findViewById(R.id.iv_tab2);	          
	            lLContents1 = (LinearLayout)findViewById(R.id.ll_Tab1Container);
	            lLContents2 = (LinearLayout)findViewById(R.id.ll_Tab2Container);
	          
	            // The opening state is set directly rather than through selectTab, so both tab
	            // images keep the drawables given in the layout.
	            lLContents1.setVisibility(View.VISIBLE);
	            lLContents2.setVisibility(View.GONE);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	
	  @Override
	    public void onClick(View v){
	        // Ids not matched by a case fall through with no action.
	        switch(v.getId()){
	            case R.id.iv_tab1:
	                selectTab(0);
	                break;
	            case R.id.iv_tab2:
	                selectTab(1);
	                break;
	            case R.id.btn_Call1:
	                // ACTION_CALL places the call without a dialer step and needs the CALL_PHONE
	                // permission; without it the dialer is opened instead.
	                ComUtil.callOrDial(this, Uri.parse("tel:"+ "1588-4000"));
	                break;
	            case R.id.btn_Call2:
	                ComUtil.callOrDial(this, Uri.parse("tel:"+ "1666-9114"));
	                break;
	        }
	    }

	    /**
	     * Both tabs are reset to normal and both containers hidden before the switch, so index 0
	     * or 1 ends with exactly one tab selected and one container visible. Any other index
	     * leaves both containers hidden.
	     */
	    private void selectTab(int nTab){
	        try{
	            mIv_Tab1.setImageResource(R.drawable.card_tab01_normal);
	            mIv_Tab2.setImageResource(R.drawable.card_tab02_normal);

	            lLContents1.setVisibility(View.GONE);
	            lLContents2.setVisibility(View.GONE);

	            switch(nTab){
	                case 0:
	                    mIv_Tab1.setImageResource(R.drawable.card_tab01_select);
	                    lLContents1.setVisibility(View.VISIBLE);
	                    break;
	                case 1:
	                    mIv_Tab2.setImageResource(R.drawable.card_tab02_select);
	                    lLContents2.setVisibility(View.VISIBLE);
	                    break;
	            }
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	    }
	  
	  
}
