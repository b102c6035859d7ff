package com.vallenor.library;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.features.WebBrowserFragment;
import com.vallenor.library.model.Church;

/**
 * Shows a web page inside the app. The URL and title come as extras (XTRA_URL, XTRA_TITLE, as
 * LibAbstractActivity.goUrl puts them); all extras become the arguments of the WebBrowserFragment.
 */
public class WebBrowserActivity extends LibAbstractActivity<LibApplication> {

    public static final String XTRA_URL = "com.vallenor.library.WebBrowserActivity.XTRA_URL";
    public static final String XTRA_TITLE = "com.vallenor.library.WebBrowserActivity.XTRA_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webbrowser);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The page is added once the church is known, so the fragment finds its area when attached (a
     * blog post gets its share menu). After a recreation the fragment manager brings it back.
     */
    @Override
    void applyChurch(@Nullable Church theChurch) {
        super.applyChurch(theChurch);
        if (theChurch != null && getSupportFragmentManager().findFragmentById(R.id.webbrowser_content) == null) {
            WebBrowserFragment<?> fragment = new WebBrowserFragment<>();
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.webbrowser_content, fragment)
                    .commit();
        }
    }

    /**
     * Back first goes back in the page history; at its start the activity closes.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.webbrowser_content);
        if (fragment instanceof WebBrowserFragment && ((WebBrowserFragment<?>) fragment).onBackPressed()) {
            return;
        }
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
