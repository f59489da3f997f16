/*
 * Shows a three-tab loan and insurance information screen with a call button. onCreate shows the
 * first panel and hides the other two, and selectTab later switches the images and panels together
 * so that, for indexes 0 to 2, exactly one panel is visible. The call button passes a tel: URI to
 * ComUtil.callOrDial.
 */
package com.dranodex.saltmobile.ui.sav;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

/**
 * 대출/보험
 */
@Deprecated
public class STMO_1310_R2 extends GateViewActivity implements View.OnClickListener {
  private ImageView mIv_Tab1, mIv_Tab2, mIv_Tab3;
  private ImageView iv_Tab1Gap, iv_Tab2Gap;
  private LinearLayout lLContents1, lLContents2, lLContents3;
  private Button mBtnCall1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try{
      setContentView(R.layout.stmo_1310_r2_renew);
      mIv_Tab1 = (ImageView) findViewById(R.id.iv_tab1);
      mIv_Tab2 = (ImageView) findViewById(R.id.iv_tab2);
      mIv_Tab3 = (ImageView) findViewById(R.id.iv_tab3);
      lLContents1 = (LinearLayout) findViewById(R.id.ll_Tab1Container);
      lLContents2 = (LinearLayout) findViewById(R.id.ll_Tab2Container);
      lLContents3 = (LinearLayout) findViewById(R.id.ll_Tab3Container);
      iv_Tab1Gap = (ImageView) findViewById(R.id.iv_Tab1Gap);
      iv_Tab2Gap = (ImageView) findViewById(R.id.iv_Tab2Gap);

      // Only the call button is given this activity as its listener here; the tab and gap images
      // keep their layout values until the first selectTab.
      mBtnCall1 = (Button) findViewById(R.id.btn_Call1);
      lLContents1.setVisibility(View.VISIBLE);
      lLContents2.setVisibility(View.GONE);
      lLContents3.setVisibility(View.GONE);

      mBtnCall1.setOnClickListener(this);

    }catch(Exception e){
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.btn_Call1 : // 전화 연결
        // ACTION_CALL places the call at once, without the dialer step, and needs the CALL_PHONE
        // permission. Without that permission startActivity throws a SecurityException, and the
        // dialer is opened with the number instead.
        ComUtil.callOrDial(this, Uri.parse("tel:1500-0000"));
        break;
      // Each tab image ID maps to an index from 0 to 2 for selectTab.
      case R.id.iv_tab1 :
        selectTab(0);
        break;
      case R.id.iv_tab2 :
        selectTab(1);
        break;
      case R.id.iv_tab3 :
        selectTab(2);
        break;
    }
  }

  private void selectTab(int index){
    // Everything is reset first: all tab images go back to their normal drawable and all panels to
    // GONE, so the switch only has to mark one tab.
    try{
      mIv_Tab1.setImageResource(R.drawable.loan2_tab01_normal);
      mIv_Tab2.setImageResource(R.drawable.loan2_tab02_normal);
      mIv_Tab3.setImageResource(R.drawable.loan2_tab03_normal);
      lLContents1.setVisibility(View.GONE);
      lLContents2.setVisibility(View.GONE);
      lLContents3.setVisibility(View.GONE);

      // The two gap images between the tabs change with the selection. Example: index 1 gives tab
      // 2 its selected image, shows panel 2, and sets the first gap to a02 and the second to a01.
      // An index outside 0 to 2 leaves all panels hidden and the gap images unchanged.
      switch(index){
        case 0:
          mIv_Tab1.setImageResource(R.drawable.loan2_tab01_select);
          lLContents1.setVisibility(View.VISIBLE);
          iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a01);
          iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a03);
          break;
        case 1:
          mIv_Tab2.setImageResource(R.drawable.loan2_tab02_select);
          lLContents2.setVisibility(View.VISIBLE);
          iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a02);
          iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a01);
          break;
        case 2:
          mIv_Tab3.setImageResource(R.drawable.loan2_tab03_select);
          lLContents3.setVisibility(View.VISIBLE);
          iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a03);
          iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a02);
          break;
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }
}
