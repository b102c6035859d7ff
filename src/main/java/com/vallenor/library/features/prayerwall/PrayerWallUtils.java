/*
 * Sends a pray commitment for a prayer wall post to its feed and keeps, for each church, the set
 * of post ids the user committed to in the app's settings. The click listener disables its view,
 * runs commitToPray on a background thread and reports back on the UI thread, updating the post's
 * count and committed flag on success. commitToPray posts a form, reads the new count, records the
 * post id and starts saving the user's data. The list, restore and delete methods work on the same
 * settings keys.
 */
package com.vallenor.library.features.prayerwall;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.features.thub.AppsUserDataRepository;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * "Commit to pray" for prayer wall posts, and the posts the user committed to, per church.
 */
public class PrayerWallUtils {
    private static final String TAG = PrayerWallUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The church id is appended to form one settings key per church, each holding a string set of
     * post ids.
     */
    private static final String PREFS_PRAYERWALL_COMMITS = "PREFS_PRAYERWALL_COMMITS_";

    /**
     * Result of a commit request, delivered on the main thread.
     */
    public interface CommitToPrayResult {
        void error();

        /**
         * @param count the post's pray count after the commit.
         */
        void sucess(int count);
    }

    private final LibApplication mApplication;
    private final OkHttpClient httpClient = new OkHttpClient();

    public PrayerWallUtils(@NonNull LibApplication application) {
        mApplication = application;
    }

    public List<String> getAllCommitedPrayerWallPosts(String churchId) {
        // Returns a copy as a list in no set order; a church with no key gives an empty list.
        return new ArrayList<>(mApplication.getSettings().getStringSet(PREFS_PRAYERWALL_COMMITS + churchId, new HashSet<>()));
    }

    public void restoreCommitedPrayerWallPost(String churchId, List<String> posts) {
        // Replaces the church's whole set, and duplicates in posts collapse to one entry.
        mApplication.getSettings().edit().putStringSet(PREFS_PRAYERWALL_COMMITS + churchId, new HashSet<>(posts)).apply();
    }

    public void deletePrayerWallPostCommits() {
        SharedPreferences prefs = mApplication.getSettings();
        SharedPreferences.Editor editor = prefs.edit();
        // Removes the commit keys of every church, found by their shared prefix, and leaves other
        // settings untouched.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(PREFS_PRAYERWALL_COMMITS)) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    private void addCommitedPrayerWallPost(String churchId, String postId) {
        // The read, add and write must not interleave between two finished commits, or one id
        // could be lost. The lock is on the class, so it holds across instances.
        synchronized (PrayerWallUtils.class) {
            // The set returned by getStringSet must not be changed in place, so a copy is changed
            // and written back.
            Set<String> posts = new HashSet<>(mApplication.getSettings().getStringSet(PREFS_PRAYERWALL_COMMITS + churchId, new HashSet<>()));
            posts.add(postId);
            mApplication.getSettings().edit().putStringSet(PREFS_PRAYERWALL_COMMITS + churchId, posts).apply();
        }
    }

    /**
     * A listener that sends the user's commitment to pray for the post to its prayer wall feed
     * (POST to the feed URL with the post id and the user's prayer wall name). The server answers
     * with the new pray count. On success the post is marked committed and remembered. Returns null
     * for a null post.
     */
    @Nullable
    public View.OnClickListener getCommitToPrayClickListener(final ChurchActivity actionHandler, @Nullable final Fragment fragment,
                                                           @Nullable final PrayRequest prayRequest, final CommitToPrayResult result) {
        if (prayRequest == null) return null;

        return v -> {
            // The view stays disabled after success, so one view commits a post only once; only a
            // failure enables it again.
            v.setEnabled(false);
            // Each tap gets its own executor, and shutdown lets the queued task finish before the
            // thread ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                // A blocking network call, kept off the UI thread.
                Integer count = commitToPray(prayRequest);
                actionHandler.runOnUiThread(() -> {
                    if (count == null) {
                        v.setEnabled(true);
                        result.error();
                    } else {
                        prayRequest.setPrayCount(count);
                        prayRequest.setAlreadyCommited(true);
                        result.sucess(count);
                    }
                });
            });
            executor.shutdown();
        };
    }

    /**
     * Blocking. Returns the post's new pray count, or null when the request failed.
     */
    private Integer commitToPray(PrayRequest prayRequest) {
        String churchId = prayRequest.getChurch().getId();
        AbstractArea area = prayRequest.getChurch().getAreaById(prayRequest.getAreaId());
        // Only feed areas carry a URL. Any other area, or a missing one, gives null and the commit
        // fails without a request.
        String feedURL = area instanceof AbstractBasicFeedArea ? ((AbstractBasicFeedArea<?>) area).getFeedURL() : null;
        if (StringUtils.isBlank(feedURL)) {
            Log.w(TAG, "commitToPray() no prayer wall feed for area " + prayRequest.getAreaId());
            return null;
        }

        FormBody.Builder form = new FormBody.Builder()
                .add("action", "pray")
                .add("id", prayRequest.getId());
        // A name is sent only when the user has set a non-blank prayer wall name for this church.
        String username = mApplication.getSettings().getString(String.format(LibApplication.PREFS_PRAYERWALL_NAME_TEMPLATE, churchId), null);
        if (StringUtils.isNotBlank(username)) {
            form.add("name", username);
        }
        Request request = new Request.Builder().url(feedURL).post(form.build()).build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.w(TAG, "commitToPray() failed with HTTP " + response.code());
                return null;
            }
            // The body holds the new count; without one, this commit is counted locally.
            int count = prayRequest.getPrayCount() + 1;
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    count = Integer.parseInt(body.string().trim());
                } catch (NumberFormatException e) {
                    if (DEBUG) Log.d(TAG, "commitToPray() no count in answer");
                }
            }
            // The post is recorded only after a successful answer, and the user's data is then
            // saved in the background.
            addCommitedPrayerWallPost(churchId, prayRequest.getId());
            AppsUserDataRepository.INSTANCE.saveAppDataAsync();
            return count;
        } catch (Exception e) {
            Log.w(TAG, "commitToPray() error", e);
            return null;
        }
    }
}
