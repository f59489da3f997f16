/*
 * Shows a two-tab information screen with a phone-call button and three video links. selectTab
 * swaps the tab images and shows one content container. onClick routes each view ID to a tab
 * switch, the call action, or a video opened in an external viewer.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

public class LinkMeatBoxService_10000 extends GateViewActivity implements View.OnClickListener {

    private WebView mWebView1;
    private WebView mWebView2;
    private WebView mWebView3;
    private ImageView mIv_Tab1;
    private ImageView mIv_Tab2;

    private LinearLayout lLContents1;
    private LinearLayout lLContents2;

    private Button mBtnCall1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.link_meatbox_service_10000_renew);

            mIv_Tab1 = (ImageView)findViewById(R.id.iv_tab1);
            mIv_Tab2 = (ImageView)findViewById(R.id.iv_tab2);

            lLContents1     = (LinearLayout)findViewById(R.id.ll_Tab1Container);
            lLContents2     = (LinearLayout)findViewById(R.id.ll_Tab2Container);

            // Only the call button is registered here; the other IDs handled in onClick reach it
            // only when those views are given this listener.
            mBtnCall1       = (Button)findViewById(R.id.btn_Call1);
            mBtnCall1.setOnClickListener(this);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_tab1: {
                selectTab(0);

                break;
            }
            case R.id.iv_tab2: {
                selectTab(1);
                break;
            }
            case R.id.btn_Call1: {
                // Hands a tel: URI to ComUtil.callOrDial instead of firing an intent directly.
                ComUtil.callOrDial(this, Uri.parse("tel:0000-0000"));

                break;
            }
            case R.id.btn_Play1: {
                // Each play button opens a fixed video embed URL with ACTION_VIEW, so the system
                // chooses the app.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/embed/cmnl58jqQsA"));
                startActivity(i);

                break;
            }
            case R.id.btn_Play2: {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/embed/cjjgQ3t2aLQ"));
                startActivity(i);

                break;
            }
            case R.id.btn_Play3: {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/embed/B3X4dvMHKdk"));
                startActivity(i);

                break;
            }

            default:
                break;
        }
    }

    /**
     * Resets both tabs to the normal image and hides both containers, then highlights and shows
     * the one for nIndex (0 or 1); any other index leaves both hidden. Exceptions, such as a view
     * not found in onCreate, are only logged.
     */
    private void selectTab(int nIndex) {
        try {
            mIv_Tab1.setImageResource(R.drawable.meatbox_tab01_normal);
            mIv_Tab2.setImageResource(R.drawable.meatbox_tab02_normal);

            lLContents1.setVisibility(View.GONE);
            lLContents2.setVisibility(View.GONE);

            switch(nIndex) {
                case 0: {
                    mIv_Tab1.setImageResource(R.drawable.meatbox_tab01_select);

                    lLContents1.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    mIv_Tab2.setImageResource(R.drawable.meatbox_tab02_select);

                    lLContents2.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    break;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
