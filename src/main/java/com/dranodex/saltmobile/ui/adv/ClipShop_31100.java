/*
 * Activity group that hosts four tab screens in one content area. onCreate shows the layout,
 * colours the status bar, binds four tab images and three gap images, and opens tab 0. A click on
 * a tab image maps its id to a position from 0 to 3, and selectTab redraws the tab strip for that
 * position. selectTab then passes the matching tab activity class to startActivityDecorView, which
 * starts it through the LocalActivityManager and puts its window view into ll_TabContent in place
 * of the previous tab.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BaseActivityGroup;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClipShop_31100 extends BaseActivityGroup implements View.OnClickListener{
	private ImageView mIv_Tab1, mIv_Tab2, mIv_Tab3, mIv_Tab4;
	private ImageView iv_Tab1Gap, iv_Tab2Gap, iv_Tab3Gap;
	private LinearLayout lLContents1, lLContents2, lLContents3, lLContents4;
	private Button mBtnCall1;
	public ArrayList<Class> mActivityStack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
	        setContentView(R.layout.clipshop_31100);
	        setStatusBgColor();
	        mIv_Tab1 = (ImageView) findViewById(R.id.iv_tab1);
	        mIv_Tab2 = (ImageView) findViewById(R.id.iv_tab2);
	        mIv_Tab3 = (ImageView) findViewById(R.id.iv_tab3);
	        mIv_Tab4 = (ImageView) findViewById(R.id.iv_tab4);
	        iv_Tab1Gap = (ImageView) findViewById(R.id.iv_Tab1Gap);
	        iv_Tab2Gap = (ImageView) findViewById(R.id.iv_Tab2Gap);
	        iv_Tab3Gap = (ImageView) findViewById(R.id.iv_Tab3Gap);
	        // Must run after the image views are looked up, because selectTab dereferences every
	        // one of them.
	        selectTab(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tab1:
			selectTab(0);
			break;

		case R.id.iv_tab2:
			selectTab(1);
			break;

		case R.id.iv_tab3:
			selectTab(2);
			break;
			
		case R.id.iv_tab4:
			selectTab(3);
			break;
		}
	}

	/**
	 * The gap image numbered position+1 gets a01, the one numbered position gets a02, and the rest
	 * get a03; e.g. position 2 gives gap1 a03, gap2 a02, gap3 a01. A position outside 0 to 3
	 * leaves every tab normal, leaves the gaps unchanged and opens no content.
	 */
	private void selectTab(int tabPosition) {
		try {
			// Every tab is reset to its normal image first, so only the chosen tab shows its
			// select image.
			mIv_Tab1.setImageResource(R.drawable.clip3_tab01_normal);
			mIv_Tab2.setImageResource(R.drawable.clip3_tab02_normal);
			mIv_Tab3.setImageResource(R.drawable.clip3_tab03_normal);
			mIv_Tab4.setImageResource(R.drawable.clip3_tab04_normal);
			switch (tabPosition) {
			case 0:
				mIv_Tab1.setImageResource(R.drawable.clip3_tab01_select);
				iv_Tab1Gap.setImageResource(R.drawable.business_tab_a01);
				iv_Tab2Gap.setImageResource(R.drawable.business_tab_a03);
				iv_Tab3Gap.setImageResource(R.drawable.business_tab_a03);
				startActivityDecorView(ClipShop_31100_tab1.class, new JSONObject());
				break;

			case 1:
				mIv_Tab2.setImageResource(R.drawable.clip3_tab02_select);
				iv_Tab1Gap.setImageResource(R.drawable.business_tab_a02);
				iv_Tab2Gap.setImageResource(R.drawable.business_tab_a01);
				iv_Tab3Gap.setImageResource(R.drawable.business_tab_a03);
				startActivityDecorView(ClipShop_31100_tab2.class, new JSONObject());
				break;

			case 2:
				mIv_Tab3.setImageResource(R.drawable.clip3_tab03_select);
				iv_Tab1Gap.setImageResource(R.drawable.business_tab_a03);
				iv_Tab2Gap.setImageResource(R.drawable.business_tab_a02);
				iv_Tab3Gap.setImageResource(R.drawable.business_tab_a01);
				startActivityDecorView(ClipShop_31100_tab3.class, new JSONObject());
				break;
				
			case 3:
				mIv_Tab4.setImageResource(R.drawable.clip3_tab04_select);
				iv_Tab1Gap.setImageResource(R.drawable.business_tab_a03);
				iv_Tab2Gap.setImageResource(R.drawable.business_tab_a03);
				iv_Tab3Gap.setImageResource(R.drawable.business_tab_a02);
				startActivityDecorView(ClipShop_31100_tab4.class, new JSONObject());
				break;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The class name is the id under which the manager tracks the embedded activity. The JSON
	 * travels as the string extra PARAMS; from selectTab it is always an empty object, so the
	 * extra is "{}".
	 */
	public void startActivityDecorView(Class targetActivityClass, JSONObject jsonObj) {
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_TabContent);
		LocalActivityManager manager = getLocalActivityManager();
		Class targetActivityClazz = targetActivityClass;
		String targetActivityName = targetActivityClazz.getName();
		Intent newIntent = new Intent(this, targetActivityClass);
		newIntent.putExtra("PARAMS", jsonObj.toString());
		Window window = manager.startActivity(targetActivityName, newIntent);
		View view = window.getDecorView();
		// Makes the embedded window fill the container in both directions.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Clearing the container first keeps exactly one tab's view on screen.
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}

	/**
	 * When an embedded child finishes, the group takes RESULT_OK with the child's launching intent
	 * as its own result before the default handling runs.
	 */
	public void finishFromChild(Activity child){
		Intent intent = child.getIntent();
		setResult(Activity.RESULT_OK, intent);
		super.finishFromChild(child);
	}

	/**
	 * Lets the window draw the system bar background and turns off a translucent status bar. The
	 * colour, an opaque ARGB value, is applied only on API level 21 and above, where
	 * setStatusBarColor exists.
	 */
	private void setStatusBgColor() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(0xFFF44336);
		}
	}
}
