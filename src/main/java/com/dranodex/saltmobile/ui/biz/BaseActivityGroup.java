/*
 * Gives each tab-hosting screen the shared MemoryPreferenceDelegator instance and a layout
 * inflater, both set once this onCreate has run.
 */
package com.dranodex.saltmobile.ui.biz;

import android.app.ActivityGroup;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;

/**
 * Base of the tab screens that host their tabs through getLocalActivityManager().
 */
public class BaseActivityGroup extends ActivityGroup {
    protected MemoryPreferenceDelegator mMemoryPreference;

    protected LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses must call super.onCreate before using either field, or they read null.
        mMemoryPreference = MemoryPreferenceDelegator.getInstance();
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
