package com.vallenor.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Follows the app's activities: how many exist (created and not yet destroyed), which
 * LibAbstractActivity is in front, and whether the user has exited the app.
 */
public class UserSessionActivityCallback implements Application.ActivityLifecycleCallbacks {

    private final LibApplication application;

    private int activityCount = 0;
    private LibAbstractActivity currentActivity;
    private boolean exited = false;

    public UserSessionActivityCallback(LibApplication application) {
        this.application = application;
    }

    public int getActivityCount() {
        return activityCount;
    }

    /**
     * The LibAbstractActivity last resumed, while it exists; null otherwise.
     */
    public LibAbstractActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * True after setExited() until an activity is created again.
     */
    public boolean isExited() {
        return exited;
    }

    public void setExited() {
        exited = true;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        activityCount++;
        exited = false;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activity instanceof LibAbstractActivity) {
            currentActivity = (LibAbstractActivity) activity;
            currentActivity.setActivityResumed(true);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity instanceof LibAbstractActivity) {
            ((LibAbstractActivity) activity).setActivityResumed(false);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activityCount > 0) activityCount--;
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
