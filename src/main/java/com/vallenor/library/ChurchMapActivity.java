/*
 * Shows a place on a Google map inside a GMapV2Fragment and offers directions to it. Two inputs
 * arrive separately, the church from the church live data and the GoogleMap from onMapReady, and
 * both call showTarget, so whichever comes last places the marker. Subclasses override
 * getTargetLocation and getTargetTitle to show another place. A null location means no marker, and
 * the Directions action does nothing.
 */
package com.vallenor.library;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.VectorBitmapUtil;
import com.vallenor.library.util.maps.GMapV2Fragment;

/**
 * A full screen map with the church's place marked, and a Directions action that hands the place
 * to a navigation app (or the maps web page).
 */
public class ChurchMapActivity extends LibAbstractActivity<LibApplication>
        implements GMapV2Fragment.OnGoogleMapFragmentListener {

    /**
     * Null until onMapReady; showTarget does nothing before then.
     */
    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Added only on first creation, because after recreation the fragment manager restores the
        // fragment, and replacing it again would create a second map.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mapContainer, new GMapV2Fragment())
                    .commit();
        }
        // The church arrives through the church live data; the marker is placed once both it and
        // the map are there.
        getChurchLiveData().observe(this, church -> {
            if (church != null) {
                setTitle(getTargetTitle(church));
                showTarget();
            }
        });
    }

    /**
     * The place to show; the church's by default.
     */
    @Nullable
    protected LatLng getTargetLocation(@NonNull Church church) {
        // A church flagged as having no physical address yields null, so no marker is placed.
        return church.isNoPhysicalAddress() ? null : church.getLatLng();
    }

    @Nullable
    protected String getTargetTitle(@NonNull Church church) {
        return church.getName();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        showTarget();
    }

    /**
     * Returns early until both the map and the church exist. Calling it again is harmless:
     * map.clear removes the earlier marker, so each update of the church live data leaves exactly
     * one marker.
     */
    private void showTarget() {
        Church church = getChurch();
        if (map == null || church == null) return;
        LatLng location = getTargetLocation(church);
        if (location == null) return;
        map.clear();
        map.addMarker(new MarkerOptions().position(location)
                .icon(VectorBitmapUtil.getBitmapDescriptor(this, R.drawable.ic_map_marker))
                .title(getTargetTitle(church)));
        // moveCamera jumps to the place at zoom 16, with no animation.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(location).zoom(16).build()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_map_directions) {
            openDirections();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks a navigation app for directions; without one the maps web page opens.
     */
    protected void openDirections() {
        Church church = getChurch();
        LatLng location = church != null ? getTargetLocation(church) : null;
        if (location == null) return;
        // Builds "lat,lng" from the coordinates; for example latitude 51.5 and longitude -0.12
        // give "51.5,-0.12", which is used in both the navigation URI and the web fallback.
        String destination = location.latitude + "," + location.longitude;
        // The google.navigation scheme needs an installed app that handles it; if there is none,
        // startActivity throws ActivityNotFoundException.
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + destination));
        try {
            startActivity(navigation);
        } catch (ActivityNotFoundException e) {
            // The fallback opens the maps directions web address for the same destination, titled
            // with the target's title.
            goUrl("https://www.google.com/maps/dir/?api=1&destination=" + destination, null, null, getTargetTitle(church), true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just closes this screen instead of navigating to a parent activity.
        finish();
        return true;
    }
}
