/*
 * Restores two checkboxes from the stored "A_R" and "A_S" preference flags when the screen is
 * created, so they mirror what the permission popup saved.
 */
package com.dranodex.saltmobile.ui;

import android.os.Bundle;
import android.widget.CheckBox;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.ui.biz.BaseActivity;

public class MainAuthority extends BaseActivity {

    private CheckBox cb_require, cb_selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_authority);

        cb_require = (CheckBox) findViewById(R.id.cb_require);
        cb_selection = (CheckBox) findViewById(R.id.cb_selection);

        /********************************************************
         * 초기화
         ******************************************************/
        if("Y".equals(PreferenceDelegator.getInstance(this).get("A_R"))) {
            // Only the exact string "Y" checks the box. "N", any other value or no stored value
            // falls to the else branch, and putting the literal first avoids calling equals on
            // null.
            cb_require.setChecked(true);
        } else {
            cb_require.setChecked(false);
        }

        // The optional flag follows the same rule: anything but "Y" leaves it unchecked.
        if("Y".equals(PreferenceDelegator.getInstance(this).get("A_S"))) {
            cb_selection.setChecked(true);
        } else {
            cb_selection.setChecked(false);
        }
    }
}
