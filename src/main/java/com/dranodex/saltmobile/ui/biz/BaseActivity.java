package com.dranodex.saltmobile.ui.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;

/**
 * Base of the screens that do not need GateViewActivity's login chain; the subclasses implement
 * BizInterface and their own menu handling.
 */
public class BaseActivity extends Activity {
    protected MemoryPreferenceDelegator mMemoryPreference;

    protected LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMemoryPreference = MemoryPreferenceDelegator.getInstance();
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
