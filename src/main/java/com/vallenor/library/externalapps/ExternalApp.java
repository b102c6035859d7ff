/*
 * Starts another app by package name, falling back step by step when that fails. start reports
 * failure as false instead of throwing, which lets each caller chain the next fallback. Without a
 * link, the app's launch intent is used, or the store page when there is none. With a link, an
 * installed app is tried first with a VIEW intent limited to its package, then through plain
 * launching. When the app is missing, a web link goes to any app that can view it, and other links
 * go to the store page. openStorePage tries the market: scheme first, then the web address from
 * DeviceUtil.
 */
package com.vallenor.library.externalapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;

/**
 * Another app that some links open. When it is installed it is started (with the link, when there
 * is one); when not, its Play Store page is opened instead, except that a web link then opens in
 * the browser.
 */
public class ExternalApp {

    private static final String TAG = ExternalApp.class.getSimpleName();

    /**
     * Appears only in log messages.
     */
    private final String name;
    private final String packageName;

    public ExternalApp(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The flags value 0 asks for no extra package details. NameNotFoundException is the only sign
     * of "not installed".
     */
    public boolean isInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app at its start screen.
     */
    public void openApp(Activity activity) {
        // Null when the package has no launch activity or cannot be found; then the store page is
        // opened instead.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            start(activity, launch);
        } else {
            openStorePage(activity);
        }
    }

    /**
     * Opens the link in the app.
     */
    public void openApp(Activity activity, @Nullable String url) {
        // A null or blank link falls back to opening the app without one.
        if (StringUtils.isBlank(url)) {
            openApp(activity);
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (isInstalled(activity)) {
            // setPackage stops other apps from taking the link. If this app cannot handle the
            // link, it is started without the link, which can still end on the store page.
            view.setPackage(packageName);
            if (start(activity, view)) return;
            openApp(activity);
        } else if (url.trim().startsWith("http")) {
            if (!start(activity, view)) openStorePage(activity);
        } else {
            openStorePage(activity);
        }
    }

    private void openStorePage(Activity activity) {
        // The market: scheme reaches an installed store app. Without one, the store's web page is
        // tried, and if that fails too, only the log records it.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!start(activity, market)) {
            start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceUtil.getPlayStoreAppUrl(packageName))));
        }
    }

    /**
     * Returns false instead of throwing, so callers can try the next fallback.
     */
    private boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, name + ": nothing handles " + intent, e);
            return false;
        }
    }
}
