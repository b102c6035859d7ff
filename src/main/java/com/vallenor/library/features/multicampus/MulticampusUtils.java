/*
 * Tracks which multicampus groups the user has already chosen a campus for, and shows the campus
 * picker. A group is recorded by its master campus id in the InitializedMulticampus table, or by a
 * single "*" row that counts for every group. isMulticampusInitialized reads that table,
 * initializeMulticampus writes it, and migrateSettingToDb moves older SharedPreferences flags into
 * it. openMembersDialog lists the church's members and, on a pick, records the group and switches
 * to the chosen campus.
 */
package com.vallenor.library.features.multicampus;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.vallenor.library.AppDatabase;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.features.multicampus.db.InitializedMulticampus;
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class MulticampusUtils {
    private static final String TAG = MulticampusUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final LibApplication mApplication;

    public MulticampusUtils(@NonNull LibApplication application) {
        mApplication = application;
    }

    public void initializeMulticampus(@NonNull final Church church) {
        // Both the in-memory flag and the row are set on a new thread, so a check made straight
        // after this call may still see the old state.
        new Thread(() -> {
            church.setInitializedMulticampus(true);
            mApplication.getDatabase().initializedMulticampusDao().insertAll(new InitializedMulticampus(church.getMasterCampusId()));
        }).start();
    }

    public boolean isMulticampusInitialized(@NonNull final Church church) {
        // Queries on the calling thread; true when a row for this master campus id or the "*" row
        // exists.
        return mApplication.getDatabase().initializedMulticampusDao().getInitializedMulticampusCount(church.getMasterCampusId()) > 0;
    }

    /**
     * Rows are inserted straight through the dao, but the old keys are only staged for removal on
     * editor and stay in prefs until the caller applies or commits it.
     */
    public void migrateSettingToDb(AppDatabase db, SharedPreferences prefs, SharedPreferences.Editor editor) {
        InitializedMulticampusDao dao = db.initializedMulticampusDao();
        List<InitializedMulticampus> keys = new ArrayList<>();
        final String LEGACY_KEY = "PREFS_MULTICAMPUS_INITIALIZED";

        if(prefs.contains(LEGACY_KEY)) {
            // legacy key applied to every campus: store a single wildcard entry
            keys.add(new InitializedMulticampus("*"));
            editor.remove(LEGACY_KEY);
        } else {
            // derive individual values from pattern: PREFS_MULTICAMPUS_INITIALIZED<separator><master church id>
            for(String key : prefs.getAll().keySet()) {
                if(key.startsWith(LEGACY_KEY)) {
                    // The branch runs only when the exact legacy key is absent, so a matching key
                    // is longer than the prefix and the substring is safe; one separator character
                    // is skipped, so the legacy name plus any one character plus "42" yields the
                    // id "42".
                    String masterChurchId = key.substring(LEGACY_KEY.length() + 1);
                    keys.add(new InitializedMulticampus(masterChurchId));
                    editor.remove(key);
                }
            }
        }

        // Skips the dao call when nothing matched, as for prefs with no legacy keys at all.
        if(keys.size() > 0) {
            dao.insertAll(keys.toArray(new InitializedMulticampus[keys.size()]));
        }
    }

    public void openMembersDialog(final LibAbstractActivity activity, final Church church, boolean isCancelable) {
        final List<Church.MultiCampusMember> members = church.getMembers();

        List<String> memberNames = new ArrayList<>();
        for(Church.MultiCampusMember member : members) {
            memberNames.add(member.getName());
        }
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity)
                .setCancelable(isCancelable)
                .setItems(memberNames.toArray(new String[0]), (dialog, which) -> {
                    dialog.dismiss();
                    // Indexes getMembers again, relying on it returning members in the same order
                    // as the list the names were built from.
                    Church.MultiCampusMember member = church.getMembers().get(which);
                    // Only if member isn't already selected
                    if (StringUtils.isBlank(mApplication.getHomeChurchId()) || !church.getId().equals(member.getChurchId()) || !church.isInitializedMulticampus()) {
                        initializeMulticampus(church);
                        LibAbstractActivity.goChurch(activity, mApplication.createChurch(member.getChurchId()));
                    }
                });

        // Inflating against the root layout with attachToRoot false gives the title view proper
        // layout params without adding it to that layout.
        View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_members_title, activity.getRootLayout(), false);
        view.setBackgroundColor(church.getNavBarColor());
        ImageView logoView = view.findViewById(R.id.image);

        if (StringUtils.isNotBlank(church.getNavLogoURL())) {
            logoView.setVisibility(View.VISIBLE);

            int overrideWidth = DeviceUtil.getDisplayWidth(activity);
            // The box is the full display width by 40dp in pixels; centerInside scales a larger
            // logo down to fit inside it while keeping its aspect ratio.
            int overrideHeight = (int) ThemeHelper.dipToPixels(40);
            // load a small version of the image
            Glide.with(activity)
                    .load(church.getNavLogoURL())
                    .override(overrideWidth, overrideHeight)
                    .centerInside()
                    .into(logoView);
        } else {
            // GONE also removes the image's space, so the title sits alone in the header.
            logoView.setVisibility(View.GONE);
        }
        TextView titleView = view.findViewById(R.id.title);
        titleView.setTextColor(church.getNavBarComplementaryColor());
        titleView.setText(church.getMembersMenuTitle());
        builder.setCustomTitle(view);
        activity.showDialog(builder);
    }
}
