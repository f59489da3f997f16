/*
 * Menu screen with three content buttons and a badge showing how many cart entries the user has,
 * fetched through ComTran. onCreate builds the layout and a ComTran for this activity. Each
 * onResume sends SALT_CART_001 for a logged-in user. The msgTr* callbacks show the count on
 * tv_badge or hide it.
 */
package com.dranodex.saltmobile.ui.link;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.HashMap;

import org.json.JSONArray;

public class Link_MRO extends GateViewActivity implements View.OnClickListener, BizInterface {

    private ComTran mComTran;
    private TextView tv_badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_mro);

            mComTran = new ComTran(this);

            tv_badge = (TextView) findViewById(R.id.tv_badge);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {

            // Sent on every resume, not only in onCreate, so the count is fetched again each time
            // the screen comes back into view.
            if("Y".equals(mMemoryPreference.getIsLogin())) {
                msgTrSend("SALT_CART_001");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                // Each button only sets the inherited mStrMenuID and then calls callMenu("").
                // Clicks on any other view id do nothing.
                case R.id.btn_Contents1:
                    mStrMenuID = "Link_MRO_1000";
                    callMenu("");
                    break;

                case R.id.btn_Contents2:
                    mStrMenuID = "Link_MRO_2000";
                    callMenu("");
                    break;

                case R.id.btn_Contents3:
                    mStrMenuID = "Link_MRO_3000";
                    callMenu("");
                    break;
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public Boolean msgTrSend(String trCode) {

        try {

            // Only SALT_CART_001 builds a request. Other codes send nothing but still return true;
            // false means the send threw.
            if("SALT_CART_001".equals(trCode)) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());

                mComTran.msgTrSend(trCode, params);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

            return false;
        }

        return true;
    }

    @Override
    public void msgTrRecv(String trCode, Object data) {
        try {

            if("SALT_CART_001".equals(trCode)) {
                JSONArray jArray = (JSONArray)data;

                // An empty array leaves the badge as it was. Three entries, for example, show "3".
                if(jArray.length() > 0){
                    tv_badge.setText(String.valueOf(jArray.length()));
                    tv_badge.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public void msgTrError(String trCode, Object data) throws Exception {
        // Errors and not-found replies both hide the badge, so no stale count stays on screen.
        if("SALT_CART_001".equals(trCode)) {
            tv_badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void msgTrNotFound(String trCode, Object data) {
        if("SALT_CART_001".equals(trCode)) {
            tv_badge.setVisibility(View.GONE);
        }
    }

}
