/*
 * Two-tab ClipShop information screen with a next button. onCreate binds the tab images and their
 * content containers and starts on the first tab's content; onClick either switches tabs through
 * selectTab or moves on through the inherited menu routing.
 */
package com.dranodex.saltmobile.ui.adv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class ClipShop_10000 extends GateViewActivity implements View.OnClickListener{

    private ImageView mIv_Tab1;
    private ImageView mIv_Tab2;

    private LinearLayout lLContents1;
    private LinearLayout lLContents2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.clipshop_10000);

                mIv_Tab1 = (ImageView)findViewById( R.id.iv_tab1 );
                mIv_Tab2 = (ImageView)findViewById( R.id.iv_tab2 );


            lLContents1 = (LinearLayout)findViewById( R.id.ll_Tab1Container );
            lLContents2 = (LinearLayout)findViewById( R.id.ll_Tab2Container );


            // The first tab's content shows at start, while both tab images keep their layout
            // defaults until selectTab first runs.
            lLContents1.setVisibility( View.VISIBLE );
            lLContents2.setVisibility( View.GONE );

        } catch(Exception ce) { ThrowableExtension.printStackTrace(ce); }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch( v.getId() ) {
            //넥스트
            case R.id.btn_Next:
                // The next button sets mStrTrSubCode to a JSON object holding a MOVE_PAGE value
                // and then calls the inherited callMenu for MainActivity_renew.
                mStrMenuID = "MainActivity_renew";
                mStrTrSubCode = "{\"MOVE_PAGE\":\"34003\"}";
                callMenu("");
                break;

            case R.id.iv_tab1:
                selectTab( 0 );
                break;
            case R.id.iv_tab2:
                selectTab( 1 );
                break;
        }
    }

    private void selectTab( int position )
    {
        try
        {
            // Both tabs are reset to the normal image and hidden first, so only the chosen one
            // ends up selected and visible; any position other than 0 or 1 leaves both hidden.
            mIv_Tab1.setImageResource(R.drawable.clip_tab01_normal);
            mIv_Tab2.setImageResource(R.drawable.clip_tab02_normal);

            lLContents1.setVisibility( View.GONE );
            lLContents2.setVisibility( View.GONE );

            switch( position )
            {
                case 0:
                    mIv_Tab1.setImageResource(R.drawable.clip_tab01_select);
                    lLContents1.setVisibility( View.VISIBLE );
                    break;
                case 1:
                    mIv_Tab2.setImageResource(R.drawable.clip_tab02_select);

                    lLContents2.setVisibility( View.VISIBLE );
                    break;
            }
        } catch(Exception ce) { ThrowableExtension.printStackTrace(ce); }
    }

}
