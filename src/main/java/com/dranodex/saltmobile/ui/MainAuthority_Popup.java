/*
 * Popup where the user accepts permissions. Ticking the required checkbox stores "A_R" and enables
 * the confirm button, and the optional checkbox stores "A_S". Confirm stores "POPUP_AUTHORITY" as
 * "Y" and closes the popup, while the stop button kills the application. onCreate must run first,
 * because onClick uses the view fields it assigns. Every write goes through PreferenceDelegator,
 * which MainAuthority later reads.
 */
package com.dranodex.saltmobile.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.util.ComUtil;

public class MainAuthority_Popup extends FragmentActivity implements View.OnClickListener {

    /** '실행중단' '확인' 관련 */
    private Button btnConfirm;
    private CheckBox cb_require, cb_selection;

    /*********************************
     * Initialization
     *******************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_authority_popup);

        /***********************************
         * Event buttons
         *******************************************/
        findViewById(R.id.btnStop).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);

        // Checkbox clicks also go to onClick, and by then the box has already toggled, so
        // isChecked gives the new state.
        findViewById(R.id.cb_require).setOnClickListener(this);
        findViewById(R.id.cb_selection).setOnClickListener(this);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        cb_require = (CheckBox) findViewById(R.id.cb_require);
        cb_selection = (CheckBox) findViewById(R.id.cb_selection);
    }

    /*********************************
     * Event handler
     *******************************/
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btnStop:
                    ComUtil.applicationKill(this);
                    break;

                case R.id.btnConfirm:
                    // Records that the popup was accepted before closing it. No checkbox is
                    // checked here, so only the button's enabled state guards this path.
                    PreferenceDelegator.getInstance(this).put("POPUP_AUTHORITY", "Y");
                    finish();
                    break;

                case R.id.cb_require:
                    if(cb_require.isChecked()) {
                        btnConfirm.setTextColor(Color.WHITE);
                        btnConfirm.setBackgroundColor(Color.RED);
                        btnConfirm.setEnabled(true);
                        PreferenceDelegator.getInstance(this).put("A_R", "Y");
                    } else {
                        // Unchecking the required box greys out and disables confirm, so the popup
                        // cannot be confirmed without it.
                        btnConfirm.setTextColor(Color.parseColor("#404040"));
                        btnConfirm.setBackgroundColor(Color.parseColor("#BFBFBF"));
                        btnConfirm.setEnabled(false);

                        PreferenceDelegator.getInstance(this).put("A_R", "N");
                    }
                    break;

                case R.id.cb_selection:
                    if(cb_selection.isChecked()) {
                        PreferenceDelegator.getInstance(this).put("A_S", "Y");
                    } else {
                        PreferenceDelegator.getInstance(this).put("A_S", "N");
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception in a handler is printed and swallowed instead of crashing the
            // activity.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
