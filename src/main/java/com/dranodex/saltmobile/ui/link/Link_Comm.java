/*
 * A GateViewActivity with no screen of its own. onCreate only calls the parent, and onDialogResult
 * has an empty body, so every dialog result is dropped.
 */
package com.dranodex.saltmobile.ui.link;

import android.os.Bundle;

import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import org.json.JSONObject;

public class Link_Comm extends GateViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDialogResult(int resultCode, int DialogCode, JSONObject szMessage) {

    }
}
