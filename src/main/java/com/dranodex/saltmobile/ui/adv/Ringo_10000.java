/*
 * Describes three call-related services on a tabbed screen and offers call buttons. onCreate
 * inflates the layout, fills three text views with two-color HTML, finds the tab and content
 * views, shows the first content pane and registers the first call button. After the layout is set
 * up, it sends a history record with code 20402. Clicks go to onClick, which dials one of three
 * numbers or switches tabs through selectTab.
 */
package com.dranodex.saltmobile.ui.adv;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

public class Ringo_10000 extends GateViewActivity implements View.OnClickListener
{
	private ImageView mIv_Tab1, mIv_Tab2, mIv_Tab3;
	private ImageView iv_Tab1Gap, iv_Tab2Gap;
	private LinearLayout lLContents1, lLContents2, lLContents3;
	private Button mBtnCall1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.ringo_10000);
			initLayout();
			
			// Runs after initLayout inside the same try, so if layout setup throws, no history
			// record is sent.
			HistoryTran.getInstance().msgTrSend("20402");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each text view gets a service name in red followed by its description in grey, rendered from
	 * inline font tags by Html.fromHtml.
	 */
	private void initLayout() {
		// 서비스 소개
		TextView tv_information = (TextView)findViewById(R.id.tv_information);
		tv_information.setText(Html.fromHtml("" +
				"<font color='#f44336'>KT 링고 비즈플러스 서비스</font>" +
				"<font color='#5a5a5a'>는 고객이 매장으로 전화를 걸었을 때, 고객에게 들려주는 다양한 맞춤형 통화 연결음으로써 매장 홍보/ 영업 시간 안내/ 이벤트 공지 등의 안내 멘트를 들려주는 서비스</font>"));
		
		TextView tv_information2 = (TextView)findViewById(R.id.tv_information2);
		tv_information2.setText(Html.fromHtml("" +
				"<font color='#f44336'>KT 비즈메세징 서비스</font>" +
				"<font color='#5a5a5a'>는 매장에 전화를 한 고객에게 통화 종료 후에 문자로 모바일 홈페이지를 전송하여 매장정보, 주소, 메뉴 등을 홍보할 수 있도록 만든 마케팅 서비스</font>"));
		
		TextView tv_information3 = (TextView)findViewById(R.id.tv_information3);
		tv_information3.setText(Html.fromHtml("" +
				"<font color='#f44336'>비즈링</font>" +
				"<font color='#5a5a5a'>은 통신사에 관계없이 핸드폰으로 전화가 왔을 경우 고객에게 매장홍보/ 영업시간/ 주소 등을 안내 멘트로 들려주는 통화 연결음 서비스 </font>"));
		
		// get the references of tab items and their contents
		lLContents1 = (LinearLayout) findViewById(R.id.ll_Tab1Container);
		lLContents2 = (LinearLayout) findViewById(R.id.ll_Tab2Container);
		lLContents3 = (LinearLayout) findViewById(R.id.ll_Tab3Container);
		mIv_Tab1 = (ImageView) findViewById(R.id.iv_tab1);
		mIv_Tab2 = (ImageView) findViewById(R.id.iv_tab2);
		mIv_Tab3 = (ImageView) findViewById(R.id.iv_tab3);
		iv_Tab1Gap = (ImageView) findViewById(R.id.iv_Tab1Gap);
		iv_Tab2Gap = (ImageView) findViewById(R.id.iv_Tab2Gap);

		mBtnCall1 = (Button) findViewById(R.id.btn_Call1);

		// Sets the starting pane directly rather than through selectTab, so tab images and gap
		// images keep whatever the layout defines until a tab is chosen.
		lLContents1.setVisibility(View.VISIBLE);
		lLContents2.setVisibility(View.GONE);
		lLContents3.setVisibility(View.GONE);

		// Only the first call button is registered here; onClick also handles the other ids it
		// lists whenever those views deliver clicks to this listener.
		mBtnCall1.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_Ok:
				// ACTION_CALL dials immediately and needs the CALL_PHONE permission. Without it,
				// startActivity throws SecurityException, and the dialer is opened with the number
				// instead.
				ComUtil.callOrDial(this, Uri.parse("tel:0000-0003"));
			break;
			case R.id.btn_Call1:
				ComUtil.callOrDial(this, Uri.parse("tel:0000-0001"));
			break;
			case R.id.btn_Call2:
				ComUtil.callOrDial(this, Uri.parse("tel:0000-0002"));
				break;
			case R.id.iv_tab1:
				this.selectTab(0);
				break;
			case R.id.iv_tab2:
				this.selectTab(1);
				break;
			case R.id.iv_tab3:
				this.selectTab(2);
				break;
		}
	}

	/**
	 * Resets all three tab images to their normal drawables and hides all panes, then marks one
	 * tab selected and shows its pane. The gap image pairs match the clip shop tabs: index 1, for
	 * example, gives a02 then a01. Any exception is caught and printed, so a missing view leaves
	 * the tabs partly updated.
	 */
	private void selectTab(int tab) {
		try {
			mIv_Tab1.setImageResource(R.drawable.ringo_01_tab_01_n);
			mIv_Tab2.setImageResource(R.drawable.ringo_01_tab_02_n);
			mIv_Tab3.setImageResource(R.drawable.ringo_01_tab_03_n);

			lLContents1.setVisibility(View.GONE);
			lLContents2.setVisibility(View.GONE);
			lLContents3.setVisibility(View.GONE);

			switch (tab) {
				case 0:
					mIv_Tab1.setImageResource(R.drawable.ringo_01_tab_01_s);
					lLContents1.setVisibility(View.VISIBLE);
					iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a01);
					iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a03);
					break;
				case 1:
					mIv_Tab2.setImageResource(R.drawable.ringo_01_tab_02_s);
					lLContents2.setVisibility(View.VISIBLE);
					iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a02);
					iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a01);
					break;
				case 2:
					mIv_Tab3.setImageResource(R.drawable.ringo_01_tab_03_s);
					lLContents3.setVisibility(View.VISIBLE);
					iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a03);
					iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a02);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
