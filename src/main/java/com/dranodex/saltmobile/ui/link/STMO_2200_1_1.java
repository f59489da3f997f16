/*
 * Detail page for the variant named by the "name" extra: "duo" picks one title and image, and any
 * other value picks the guard ones. A scroll-to-top arrow is shown on any scroll and hidden again
 * when the scroll view reports reaching the top; tapping it scrolls up. The request button needs a
 * login: a logged-out user goes to Login_0101 first, and a RESULT_OK from that screen continues
 * through goNext, the same path a logged-in user takes directly.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.custom.InteractiveScrollView;
import com.dranodex.saltmobile.ui.lgn.Login_0101;

public class STMO_2200_1_1 extends GateViewActivity implements View.OnClickListener
{
    private final int REQ_LOGIN                                            = 0x00;

    private ImageView iv_arrow;
    private ImageView iv_main;
    private InteractiveScrollView mainScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.stmo_2200_1_1_renew);
			initLayout();
		} catch (Exception e)  {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	private void initLayout(){
		iv_arrow = findViewById(R.id.iv_arrow);
		iv_main = findViewById(R.id.iv_main);

		BizNavigationBar navigationBar = findViewById(R.id.BizNavigationBar);
		mainScrollView = findViewById(R.id.mainScrollView);

		// The two listeners toggle the arrow: the top-reached callback hides it, and every scroll
		// change shows it again.
		mainScrollView.setOnTopReachedListener(() -> {
			iv_arrow.setVisibility(View.GONE);
		});

		mainScrollView.setOnScrollChangedReachedListener(new InteractiveScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if (iv_arrow.getVisibility() != View.VISIBLE){
					iv_arrow.setVisibility(View.VISIBLE);
				}
			}
		});

		// getStringExtra returns null when the extra is missing, and calling equals on null
		// throws; onCreate's catch logs it, leaving the title and image unset.
		if(getIntent().getStringExtra("name").equals("duo")){
			navigationBar.setTitle("KT텔레캅 듀오");
			iv_main.setImageResource(R.drawable.cctv_duo);
		}else{
			navigationBar.setTitle("KT텔레캅 가드");
			iv_main.setImageResource(R.drawable.cctv_guard);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	

	@Override
	public void onClick(View v)
	{
		try
		{
			int id = v.getId();
            if (id == R.id.btn_request) {
                // Any login flag value other than "Y" counts as logged out.
                if (!"Y".equals(mMemoryPreference.getIsLogin()))
                {
                    Intent nextIntent = new Intent(this, Login_0101.class);
                    startActivityForResult(nextIntent, REQ_LOGIN);
                }
                else {
					goNext();
                }

            }else if(id == R.id.iv_arrow){
				mainScrollView.fullScroll(View.FOCUS_UP);
			}
		}
		catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
		}
	}

	private void goNext(){
		if(getIntent().getStringExtra("name").equals("duo")){
			Intent nextIntent = new Intent(this, STMO_2200_1_1_request.class);
			nextIntent.putExtra("name", "duo");
			startActivity(nextIntent);
		}else{
			Intent nextIntent = new Intent(this, STMO_2200_1_1_request.class);
			nextIntent.putExtra("name", "guard");
			startActivity(nextIntent);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(resultCode)
		{
			// 취소
			case RESULT_CANCELED:
			{
				break;
			}
			// 성공
			case RESULT_OK:
			{
				try
				{
					switch (requestCode)
					{
						// Only a successful login continues to goNext; a canceled login leaves the
						// user on this page.
						case REQ_LOGIN:
						{
							goNext();
							break;
						}
					}
				}
				catch (Exception e)
				{
					ThrowableExtension.printStackTrace(e);
				}
				
				break;
			}
		}
	}
	
	
	
	
}
