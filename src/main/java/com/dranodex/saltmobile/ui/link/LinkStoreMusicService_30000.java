/*
 * Hosts two child activities as tabs on one screen. onCreate sets the layout, caches the tab
 * labels and containers in initLayout, then starts tab2 and tab1 through the LocalActivityManager
 * and adds each child's decor view to its container. selectTab hides both containers, shows one,
 * and swaps the label colours. onClick maps tv_1 and tv_2 to indexes 0 and 1, and a child can also
 * call selectTab through getParent(). initLayout must run before selectTab, because selectTab uses
 * the fields that initLayout sets.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BaseActivityGroup;

public class LinkStoreMusicService_30000 extends BaseActivityGroup implements View.OnClickListener
{
	private ComTran 	mComTran	;
	private TextView 	tv_1;
	private TextView 	tv_2;

	/**
	 * Content containers for tab 1 and tab 2; they double as the hosts of the child activities'
	 * views.
	 */
	private LinearLayout lLContents1;
	private LinearLayout lLContents2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.link_store_music_30000);
			initLayout();
			inflateAllTapsAndAssemble();

			mComTran	= new ComTran(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void inflateAllTapsAndAssemble()
	{
		Intent intent;

		LocalActivityManager lam = getLocalActivityManager ();

		// TAB 2 인플레이션
		LinearLayout LLTmp = (LinearLayout) findViewById(R.id.ll_Tab2Container);
		intent = new Intent(LinkStoreMusicService_30000.this, LinkStoreMusicService_30000_tab2.class);
		// startActivity returns the child's Window; its decor view holds the child's whole view
		// tree, so attaching it here makes the child's UI appear inside this layout.
		Window wTmp = lam.startActivity(LinkStoreMusicService_30000_tab2.class.getName(),intent);
		View vTmp = wTmp.getDecorView();
		LLTmp.addView(vTmp);

		// TAB 1 인플레이션
		LLTmp = (LinearLayout) findViewById(R.id.ll_Tab1Container);
		intent = new Intent(LinkStoreMusicService_30000.this, LinkStoreMusicService_30000_tab1.class);
		wTmp = lam.startActivity(LinkStoreMusicService_30000_tab1.class.getName(),intent);
		vTmp = wTmp.getDecorView();
		LLTmp.addView(vTmp);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
		case R.id.tv_1:
			selectTab(0);
			break;
		case R.id.tv_2:
			selectTab(1);
			break;
		}
	}

	//	사용자 정의 구현.

	/**
	 *	탭 교체
	 *	@param tabIndex: 0로 시작
	 */
	public void selectTab(int tabIndex)
	{
		try
		{
			// Both containers are hidden first so that only the chosen one ends up visible; an
			// index other than 0 or 1 leaves both hidden and the label colours unchanged.
			lLContents1.setVisibility(View.GONE);
			lLContents2.setVisibility(View.GONE);

			switch(tabIndex)
			{
			case 0:
				// The selected label gets Color.rgb(253, 137, 0) text on a white background, and
				// the other label gets the reverse.
				tv_1.setTextColor( Color.rgb(253, 137, 0));
				tv_1.setBackgroundColor(Color.WHITE);
				tv_2.setTextColor( Color.WHITE);
				tv_2.setBackgroundColor(Color.rgb(253, 137, 0));
				lLContents1.setVisibility(View.VISIBLE);
				break;
			case 1:
				tv_1.setTextColor( Color.WHITE);
				tv_1.setBackgroundColor(Color.rgb(253, 137, 0));
				tv_2.setTextColor( Color.rgb(253, 137, 0));
				tv_2.setBackgroundColor(Color.WHITE);
				lLContents2.setVisibility(View.VISIBLE);
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private void initLayout()
	{
		tv_1 	= (TextView)findViewById(R.id.tv_1);
		tv_2 	= (TextView)findViewById(R.id.tv_2);

		lLContents1 = (LinearLayout)findViewById(R.id.ll_Tab1Container);
		lLContents2 = (LinearLayout)findViewById(R.id.ll_Tab2Container);

		// Tab 1 starts visible, which matches index 0.
		lLContents1.setVisibility(View.VISIBLE);
		lLContents2.setVisibility(View.GONE);
	}
}
