/*
 * Hosts three child activities as tabs inside one activity group and switches which one is shown.
 * onCreate loads the clip shop JSON from the shared memory preference and looks up the tab and gap
 * image views. It then starts each child through the LocalActivityManager, adds each child's
 * window decor view to its own container, and selects the first tab. selectTab first resets all
 * three tab images and hides all three containers, then turns on one tab. Any exception during
 * setup is printed and the screen is left as far as it got.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BaseActivityGroup;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Tab clicks arrive through onClick as view ids and are mapped to tab indexes 0 to 2; any other id
 * is ignored.
 */
public class ClipShop_31311 extends BaseActivityGroup implements
        View.OnClickListener {
    private ImageView mIv_Tab1, mIv_Tab2, mIv_Tab3;
    private ImageView iv_Tab1Gap, iv_Tab2Gap;
    private LinearLayout lLContents1, lLContents2, lLContents3;
    private Button mBtnCall1;

    protected JSONObject mJSONParams;
    public ArrayList<Class> mActivityStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.clipshop_31311);

            // Read once at creation from mMemoryPreference, the preference store inherited from
            // the base group, before any view is looked up.
            mJSONParams = mMemoryPreference.getJObjClipShopInfo();

            mIv_Tab1 = (ImageView) findViewById(R.id.iv_tab1);
            mIv_Tab2 = (ImageView) findViewById(R.id.iv_tab2);
            mIv_Tab3 = (ImageView) findViewById(R.id.iv_tab3);

            // These gap images must be found before selectTab runs, because every selected case
            // sets both of them.
            iv_Tab1Gap = (ImageView) findViewById(R.id.iv_Tab1Gap);
            iv_Tab2Gap = (ImageView) findViewById(R.id.iv_Tab2Gap);

            // Children are attached before selectTab(0) so the first visible container already
            // holds its child's view; selectTab then hides containers two and three.
            inflateAllTapsAndAssemble();
            selectTab(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
     * Repeats one pattern per tab: find the container, start the child activity, and add the
     * child's window decor view so the child's UI renders inside this group's layout.
     */
    private void inflateAllTapsAndAssemble() {
        LocalActivityManager lam = getLocalActivityManager();

        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_Tab1Container);
        Intent intent = new Intent(this, ClipShop_31311_tab1.class);
        String title = ClipShop_31311_tab1.class.getName();
        // The child's class name is the id under which the manager keeps it, so the three children
        // get three distinct ids.
        Window w = lam.startActivity(title, intent);
        ll.addView(w.getDecorView());

        ll = (LinearLayout) findViewById(R.id.ll_Tab2Container);
        intent = new Intent(this, ClipShop_31311_tab2.class);
        title = ClipShop_31311_tab2.class.getName();
        w = lam.startActivity(title, intent);
        ll.addView(w.getDecorView());

        ll = (LinearLayout) findViewById(R.id.ll_Tab3Container);
        intent = new Intent(this, ClipShop_31311_tab3.class);
        title = ClipShop_31311_tab3.class.getName();
        w = lam.startActivity(title, intent);
        ll.addView(w.getDecorView());
    }

    private void selectTab(int tab) {

        // Every tab image is reset to its normal drawable first, so only the tab chosen below
        // shows its selected drawable.
        mIv_Tab1.setImageResource(R.drawable.clip5_tab01_normal);
        mIv_Tab2.setImageResource(R.drawable.clip5_tab02_normal);
        mIv_Tab3.setImageResource(R.drawable.clip5_tab03_normal);

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll_Tab1Container);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll_Tab2Container);
        LinearLayout ll3 = (LinearLayout) findViewById(R.id.ll_Tab3Container);
        // All containers are hidden before one is shown, which keeps exactly one visible for
        // indexes 0 to 2; any other index leaves all three hidden.
        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);

        try {
            switch (tab) {
                // Each case sets the two gap images as a pair: index 0 gives a01 and a03, index 1
                // gives a02 and a01, and index 2 gives a03 and a02, so selecting tab 2 puts a03
                // left of the middle tab and a02 after it.
                case 0:
                    mIv_Tab1.setImageResource(R.drawable.clip5_tab01_select);
                    iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a01);
                    iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    ll1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mIv_Tab2.setImageResource(R.drawable.clip5_tab02_select);
                    iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a02);
                    iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a01);
                    ll2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mIv_Tab3.setImageResource(R.drawable.clip5_tab03_select);
                    iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                    iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a02);
                    ll3.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
