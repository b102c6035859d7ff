/*
 * Writes analytics events to the Android log under one tag instead of sending them anywhere. Each
 * static log method builds an ordered parameter map and hands it to logEvent, which appends "(not
 * initialised)" until init has stored a key. The key is static and volatile, so every instance and
 * thread sees the last one set. As activity lifecycle callbacks, an instance counts started
 * activities, logging session start when the count goes from 0 to 1 and session end when it
 * returns to 0.
 */
package com.vallenor.library.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service: the same calls, with each event written to the log (tag
 * "Stats") instead of being sent. It also follows the activities to log session start and end.
 */
public class Stats implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "Stats";

    private static volatile String apiKey;

    private final LibApplication application;
    /**
     * Activities between onStart and onStop; a session lasts while this is above zero.
     */
    private int startedActivities = 0;

    public Stats(LibApplication application) {
        this.application = application;
    }

    /**
     * Starts analytics with the church's key; a later call with another key replaces it.
     */
    public void init(String key) {
        apiKey = key;
        Log.i(TAG, "init key=" + key + " app=" + application.getPackageName());
    }

    public static void logHomeChurch(Church church) {
        if (church == null) return;
        // Insertion order is kept, so the log shows churchId before churchName.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("churchId", church.getId());
        params.put("churchName", church.getName());
        logEvent("HomeChurch", params);
    }

    public static void logAction(String churchId, String areaId, String action) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("churchId", churchId);
        params.put("areaId", areaId);
        params.put("action", action);
        logEvent("Action", params);
    }

    public static void logArea(@Nullable Church church, @Nullable AbstractArea area) {
        if (church == null || area == null) return;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("churchId", church.getId());
        params.put("areaId", area.getId());
        params.put("areaType", area.getType());
        logEvent("Area", params);
    }

    public static void logItem(@Nullable Church church, @Nullable AbstractArea area, @Nullable Entry entry) {
        // Unlike logArea, the area is optional here: without it areaId is just left out, while
        // church and entry are still required.
        if (church == null || entry == null) return;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("churchId", church.getId());
        if (area != null) params.put("areaId", area.getId());
        params.put("itemId", entry.getId());
        Map<String, String> extra = entry.getStatLogParamters();
        // Entry parameters go in last and overwrite same-named keys; an "itemId" from the entry
        // would replace entry.getId().
        if (extra != null) params.putAll(extra);
        logEvent("Item", params);
    }

    private static void logEvent(String event, Map<String, String> params) {
        // Before init, logAction("c1","a1","share") logs "Action {churchId=c1, areaId=a1,
        // action=share} (not initialised)".
        Log.i(TAG, event + " " + params + (apiKey == null ? " (not initialised)" : ""));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The post-increment tests the old count, so only 0 to 1 logs; moving from A to B starts B
        // before A stops, so the count goes 1, 2, 1 with no new session.
        if (startedActivities++ == 0) {
            Log.i(TAG, "session start");
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The guard keeps a stop without a matching start from driving the count negative; only
        // the step from 1 to 0 logs the end.
        if (startedActivities > 0 && --startedActivities == 0) {
            Log.i(TAG, "session end");
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
