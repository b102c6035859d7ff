package com.vallenor.library;

import android.os.Bundle;

/**
 * Shown when the church can't be loaded: a message that the church is not available.
 */
public class OfflineChurchActivity extends LibAbstractActivity<LibApplication> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, false);
        setContentView(R.layout.activity_church_offline);
    }
}
