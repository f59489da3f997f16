/*
 * Shows a three-tab screen in which each tab image selects which of three content containers is
 * visible. onCreate binds the views, shows only the first container and registers this activity as
 * the call button's listener. onClick maps a tab image's id to an index from 0 to 2, and selectTab
 * redraws all the tab and separator art for that index.
 */
package com.dranodex.saltmobile.ui.link;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

@Deprecated
public class STMO_2210 extends GateViewActivity implements View.OnClickListener{

    /**
     * Tab header images plus the two separator images between tabs 1–2 and 2–3, whose artwork
     * depends on which tab is selected.
     */
    private ImageView
            mIv_Tab1
            ,mIv_Tab2
            ,mIv_Tab3
            ,iv_Tab1Gap
            ,iv_Tab2Gap
            ;

    private Button mBtnCall1
                    ;

    private LinearLayout
            lLContents1
            ,lLContents2
            ,lLContents3
            ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.stmo_2210_renew);

            mIv_Tab1 = (ImageView) findViewById(R.id.iv_tab1);
            mIv_Tab2 = (ImageView) findViewById(R.id.iv_tab2);
            mIv_Tab3 = (ImageView) findViewById(R.id.iv_tab3);

            lLContents1 = (LinearLayout) findViewById(R.id.ll_Tab1Container);
            lLContents2 = (LinearLayout) findViewById(R.id.ll_Tab2Container);
            lLContents3 = (LinearLayout) findViewById(R.id.ll_Tab3Container);

            iv_Tab1Gap = (ImageView) findViewById(R.id.iv_Tab1Gap);
            iv_Tab2Gap = (ImageView) findViewById(R.id.iv_Tab2Gap);

            mBtnCall1 = (Button) findViewById(R.id.btn_Call1);

            // 초기화
            lLContents1.setVisibility(View.VISIBLE);
            // Only the first container starts visible, matching tab 0, but selectTab is not called
            // here, so the tab and gap images keep whatever the layout gives them.
            lLContents2.setVisibility(View.GONE);
            lLContents3.setVisibility(View.GONE);

            mBtnCall1.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void onClick(View mView) {
        // Only the three tab image ids are handled; any other id, btn_Call1 included, does nothing
        // here.
        switch (mView.getId()) {
            case R.id.iv_tab1:
                selectTab(0);
                break;
            case R.id.iv_tab2:
                selectTab(1);
                break;
            case R.id.iv_tab3:
                selectTab(2);
                break;
        }
    }

    /**
     * Resets all three tabs to normal art and hides every container before applying the chosen
     * one, so exactly one container is visible after an index of 0, 1 or 2. Any other index leaves
     * all three hidden and the gap images unchanged.
     */
    private void selectTab(int tabIdx) {
        try {
            mIv_Tab1.setImageResource(R.drawable.cctv_tab01_normal);
            mIv_Tab2.setImageResource(R.drawable.cctv_tab02_normal);
            mIv_Tab3.setImageResource(R.drawable.cctv_tab03_normal);

            lLContents1.setVisibility(View.GONE);
            lLContents2.setVisibility(View.GONE);
            lLContents3.setVisibility(View.GONE);

            switch (tabIdx) {
                case 0:
                    mIv_Tab1.setImageResource(R.drawable.cctv_tab01_select);
                    lLContents1.setVisibility(View.VISIBLE);

                    // The two gap images are always set as a pair per tab; for index 1, for
                    // instance, the first gap takes a02 and the second takes a01.
                    iv_Tab1Gap.setImageResource(R.drawable.cctv_tab01_a01);
                    iv_Tab2Gap.setImageResource(R.drawable.cctv_tab01_a03);
                    break;
                case 1:
                    mIv_Tab2.setImageResource(R.drawable.cctv_tab02_select);
                    lLContents2.setVisibility(View.VISIBLE);

                    iv_Tab1Gap.setImageResource(R.drawable.cctv_tab01_a02);
                    iv_Tab2Gap.setImageResource(R.drawable.cctv_tab01_a01);
                    break;
                case 2:
                    mIv_Tab3.setImageResource(R.drawable.cctv_tab03_select);
                    lLContents3.setVisibility(View.VISIBLE);

                    iv_Tab1Gap.setImageResource(R.drawable.cctv_tab01_a03);
                    iv_Tab2Gap.setImageResource(R.drawable.cctv_tab01_a02);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
