/*
 * Shows one event in detail: title, area icon, start date, description, address, a registration
 * button and a small map preview. onItemSelected fills the views and, when the event has
 * coordinates or an address, posts setupMap to a main-thread handler 100 ms later. setupMap starts
 * a background task to turn the address into coordinates if they are missing, and adds a child map
 * fragment. The map arriving in onMapReady and the task finishing both lead to
 * onEventLocationAvailable, which places the marker or hides the map box. The task is cancelled on
 * pause and when the view is destroyed, and onResume restarts it if coordinates are still
 * unresolved.
 */
package com.vallenor.library.features.events;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.EventDetailMapActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.FragmentEventDetailBinding;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.VectorBitmapUtil;
import com.vallenor.library.util.maps.GMapV2Fragment;
import com.vallenor.library.util.maps.Maps;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;

public class EventDetailFragment extends AbstractItemChurchFragment<Event, EventsArea, ChurchActivity> implements GMapV2Fragment.OnGoogleMapFragmentListener {
    private static final boolean DEBUG = false;
    private static final String TAG = EventDetailFragment.class.getSimpleName();

    /**
     * Set in onCreateView, so every method that touches views assumes the view exists.
     */
    private FragmentEventDetailBinding binding;

    /**
     * Null until onItemSelected receives an event. The menu and click handlers check it, but
     * setupMap, onEventLocationAvailable and onRegisterForEvent read it directly, so they expect
     * an event to be selected.
     */
    @Nullable
    private Event          mEvent  = null;
    /**
     * Assigned in onMapReady, possibly to null, and cleared when the view is destroyed.
     */
    private GoogleMap mMap;
    /**
     * Kept so that each call to onEventLocationAvailable replaces the previous marker rather than
     * adding another.
     */
    private Marker    mMarker;

    private GMapV2Fragment gmapFragment;
    /**
     * The lookup in flight. It is null when none is running or after a location has been applied,
     * and onResume relies on that null.
     */
    private AsyncTask<Void, Void, LatLng> mLoaderTask = null;
    private BannerHelper banner;

    public static EventDetailFragment newInstance(Bundle args) {
        EventDetailFragment result = new EventDetailFragment();
        result.setArguments(args);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        result.setHasOptionsMenu(true);

        return result;
    }

    @Override
    public @NonNull View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        binding = FragmentEventDetailBinding.inflate(inflater, container, false);
        banner = new BannerHelper(owner);

        binding.addToCalendarButton.setOnClickListener(view -> onAddToCalendar(view));
        binding.registerButton.setOnClickListener(view -> onRegisterForEvent(view));

        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_event_detail, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Share needs a selected event, while the map item also needs coordinates, so the map item
        // stays hidden while the address is still being resolved. These are recomputed whenever
        // invalidateOptionsMenu runs.
        menu.findItem(R.id.menu_share_event).setVisible(mEvent!=null);
        menu.findItem(R.id.menu_show_event_map).setVisible(mEvent != null && mEvent.getLatLng() != null);
        super.onPrepareOptionsMenu(menu);
    }

    private Handler mHandler;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Tied to the main looper so that the delayed setupMap runs on the UI thread. It is
        // created at attach so it exists before onItemSelected posts to it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroyView() {
        try {
            // Any exception while cancelling is only logged, so the rest of the teardown still
            // runs.
            if(mLoaderTask!=null && mLoaderTask.getStatus()!=AsyncTask.Status.FINISHED) mLoaderTask.cancel(true);
            mLoaderTask = null;
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        // Drops a pending delayed setupMap so that it cannot run against a destroyed view.
        if(mHandler!=null) mHandler.removeCallbacksAndMessages(null);

        // Map objects belong to the old view. Clearing gmapFragment lets setupMap add a fresh
        // child map to the next view.
        gmapFragment = null;
        mMap = null;
        mMarker = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // onItemSelected posts to mHandler without a null check, so it must run between attach and
        // detach.
        mHandler = null;
        super.onDetach();
    }

    private void onAddToCalendar(View v) {
        if(mEvent!=null) {
            owner.addEventToCalendar(mEvent);
        }
    }

    private void onSendEventDetails() {
        if(mEvent == null) return;

        final String pTitle = mEvent.getDisplayDate() + " - " + mEvent.getTitle();
        final String pBody = mEvent.getContentOrSummary();

        // The email has no recipient. The subject is the display date, then " - ", then the title,
        // and the body is the content or the summary.
        Email.sendEmail(owner, null, pTitle, pBody, getArea().getId(),
                            getArea());
    }

    /**
     * Resolves the event's address into coordinates off the main thread. Weak references keep it
     * from holding the activity, the fragment or the event alive.
     */
    private static class ReverseGeolocatorTask extends AsyncTask<Void, Void, LatLng> {
        private final WeakReference<ChurchActivity> activityRef;
        private final WeakReference<EventDetailFragment> fragmentRef;
        private final WeakReference<Event> eventRef;

        private ReverseGeolocatorTask(ChurchActivity activity, EventDetailFragment fragment, Event event) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
            this.eventRef = new WeakReference<>(event);
        }

        @Override
        protected LatLng doInBackground(Void... params) {
            // This runs on a background thread; the activity is cast to the type that
            // Maps.getLocationFromAddress expects.
            return Maps.getLocationFromAddress((LibAbstractActivity<LibApplication>) this.activityRef.get(), this.eventRef.get().getAddress());
        }

        @Override
        protected void onCancelled(LatLng latlng) {
            EventDetailFragment fragment = this.fragmentRef.get();
            // The result is discarded. The map box is still refreshed from whatever coordinates
            // the event already has, which hides it when it has none.
            if(!AbstractFragment.Companion.isLiveFragment(this.activityRef, fragment)) return;

            fragment.onEventLocationAvailable();
        }

        @Override
        protected void onPostExecute(LatLng latlng) {
            EventDetailFragment fragment = this.fragmentRef.get();
            final Event event            = this.eventRef.get();

            // The result is applied only while the activity and the fragment are live and the
            // event has not been collected.
            if(!AbstractFragment.Companion.isLiveFragment(this.activityRef, fragment) || event == null) return;

            // The result is stored on the event itself, even when it is null. A later setupMap
            // then finds coordinates and skips the lookup.
            event.setLatLng(latlng);

            fragment.onEventLocationAvailable();
        }
    }

    /**
     * Called from the delayed post in onItemSelected and from onResume.
     */
    private void setupMap() {
        if(mEvent.getLatLng()==null) {
            try {
                // Only the latest lookup may write back, so an unfinished earlier one is cancelled
                // first.
                if(mLoaderTask!=null && mLoaderTask.getStatus()!=AsyncTask.Status.FINISHED) mLoaderTask.cancel(true);
            } catch (Exception e) {
                Log.w(TAG, e);
            }

            mLoaderTask = new ReverseGeolocatorTask(owner, this, mEvent);
            mLoaderTask.execute();
        }

        // The child map fragment is created at most once per view, and only while the fragment is
        // live.
        if(AbstractFragment.Companion.isLiveFragment(owner, this) && gmapFragment==null) {
            gmapFragment = new GMapV2Fragment();

            getChildFragmentManager().beginTransaction().replace(R.id.eventMapBorder, gmapFragment).commit();

            // Tapping the preview opens the full map activity.
            binding.eventMapBorder.setOnClickListener(mShowEventMapOnClickListener);
        }

        // When coordinates are already known, this reuses the current mMap. If it is still null,
        // nothing happens until the map itself arrives through onMapReady.
        if(mEvent.getLatLng()!=null) {
            onMapReady(mMap);
        }
    }

    /**
     * Callback invoked when the Google Map instance is available for use.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        // Stored even when the map is null.
        mMap = map;

        if(mMap!=null && mEvent!=null && mEvent.getLatLng()!=null) {
            UiSettings settings = mMap.getUiSettings();
            // The map is a static preview; interaction goes through the click listener to the full
            // map activity.
            settings.setAllGesturesEnabled(false);
            settings.setZoomControlsEnabled(false);

            onEventLocationAvailable();
        }
    }

    /**
     * Set the map center to the event location
     */
    public void onEventLocationAvailable() {
        // Both the map and the coordinates are needed. A call that comes before the map is ready
        // hides the box until onMapReady calls this again.
        if(mMap!=null && mEvent.getLatLng()!=null) {
            // Marks the lookup as done, so onResume does not restart it.
            mLoaderTask = null;

            binding.eventMapBorder.setVisibility(View.VISIBLE);

            if(mMarker!=null) mMarker.remove();

            mMarker = mMap.addMarker(new MarkerOptions().position(mEvent.getLatLng())
                    .icon(VectorBitmapUtil.getBitmapDescriptor(owner, R.drawable.ic_map_marker))
                    .title(mEvent.getTitle()));

            // A fixed zoom level of 18, centred on the event.
            CameraPosition position = new CameraPosition.Builder().target(mEvent.getLatLng()).zoom(18).build();

            // The camera jumps without animation.
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        } else {
            binding.eventMapBorder.setVisibility(View.GONE);
        }
    }

    private final View.OnClickListener mShowEventMapOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEvent != null && mEvent.getLatLng() != null) {
                Intent intent = new Intent(owner, EventDetailMapActivity.class);
                // Passes the event's argument bundle so that the map activity can rebuild the
                // event.
                intent.putExtras(mEvent.getArguments());
                startActivity(intent);
            }
        }
    };

    /**
     * Shows the given event, or clears the view when it is null.
     *
     * @param event The event item that this fragment should display
     */
    @Override
    public void onItemSelected(@Nullable Event event) {
        // A null event clears the view and skips everything else.
        if(event==null) {
            clearItem();
            return;
        }

        // This compares references, so reselecting the same object logs nothing, while an equal
        // but distinct copy is logged again.
        if(event!=mEvent) Stats.logItem(getChurch(), getArea(), event);

        mEvent = event;
        
        refreshViews();
        
            // Makes onPrepareOptionsMenu run again against the new event.
            owner.invalidateOptionsMenu();

        banner.setBanner(this, getView(), mEvent.getImageURL());

        binding.title.setText(mEvent.getTitle());
        binding.icon.setImageDrawable(getArea().getIcon().getDrawable(Icon.SIZE.EVENT_CALENDAR, getChurch().getThemeColor()));

        if(mEvent.getStart()!=null) {
            String strDate = EventsArea.Companion.formatEventStartDate(owner, event);

            binding.date.setText(strDate);

            // The register button is shown only when there is a start date and a non-blank
            // registration URL.
            binding.registerButton.setVisibility(StringUtils.isNotBlank(mEvent.getRegistrationUrl()) ? View.VISIBLE : View.GONE);
        } else {
            binding.date.setText("");
            binding.registerButton.setVisibility(View.GONE);
        }

        binding.eventDescription.setText(mEvent.getContentHTML());

        // An address alone is enough, because setupMap can turn it into coordinates.
        if(mEvent.getLatLng() != null || StringUtils.isNotBlank(mEvent.getAddress())) {
            binding.eventMapBorder.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams mapContainerParams = binding.eventMapBorder.getLayoutParams();
            // The map box is sized to the banner's height.
            mapContainerParams.height = banner.getBannerHeight();
            binding.eventMapBorder.setLayoutParams(mapContainerParams);
            // setupMap runs 100 ms later on the main handler. Selecting again within that window
            // posts a second run; onDestroyView removes any that are still pending.
            mHandler.postDelayed(() -> setupMap(), 100);
        } else {
            binding.eventMapBorder.setVisibility(View.GONE);
        }

        if(StringUtils.isNotBlank(mEvent.getAddress())) {
            binding.direction.setVisibility(View.VISIBLE);
            binding.direction.setText(mEvent.getAddress());
        } else {
            binding.direction.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_show_event_map) {
            if(mEvent!=null && mEvent.getLatLng()!=null) {
                // A null view is fine here because the listener ignores its argument.
                mShowEventMapOnClickListener.onClick(null);
            }

            // The item is reported as handled even when nothing was opened.
            return true;
        }

        if(item.getItemId() == R.id.menu_share_event) {
            onSendEventDetails();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts a lookup that onPause cancelled before coordinates were resolved.
        if(mLoaderTask==null && getView()!=null && mEvent!=null && mEvent.getLatLng()==null && StringUtils.isNotBlank(mEvent.getAddress())) {
            // mLoaderTask is null both after onPause cancels it and after a location is applied,
            // and the missing coordinates tell these two cases apart.
            setupMap();
        }
    }

    @Override
    public void onPause() {
        // Cancelling here leaves mLoaderTask null, and onResume restarts the lookup.
        if(mLoaderTask!=null && mLoaderTask.getStatus()!=AsyncTask.Status.FINISHED) mLoaderTask.cancel(true);
        mLoaderTask = null;

        super.onPause();
    }

    @Override
    public Event getSelectedItem() {
        // May be null when no event is selected.
        return mEvent;
    }

    public void onRegisterForEvent(View v) {
        // Reads mEvent directly; onItemSelected shows this button only for an event with a
        // non-blank URL.
        final String url = mEvent.getRegistrationUrl();
        if(StringUtils.isNotBlank(url)) {
            // Opens the URL through the activity with the area's id, the area and the event title
            // as context.
            owner.goUrl(url, getArea().getId(), getArea(), mEvent.getTitle(), false);
        }
    }
}
