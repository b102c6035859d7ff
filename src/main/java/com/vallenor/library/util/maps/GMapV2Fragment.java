/*
 * Starts loading the map once the fragment's view exists and, when the map is ready, passes it to
 * whichever listener getListener finds at that moment. The parent fragment is asked first, then
 * the activity; when neither implements the interface the ready map is handed to no one.
 */
package com.vallenor.library.util.maps;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that hands its map, once ready, to the parent fragment (or else the activity)
 * when that implements OnGoogleMapFragmentListener.
 */
public class GMapV2Fragment extends SupportMapFragment {

    public interface OnGoogleMapFragmentListener {
        void onMapReady(GoogleMap map);
    }

    public GMapV2Fragment() {
        super();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapAsync(map -> {
            // Looked up when the map is ready, not earlier, so it reflects the fragment's host at
            // that moment.
            OnGoogleMapFragmentListener listener = getListener();
            if (listener != null) listener.onMapReady(map);
        });
    }

    @Nullable
    private OnGoogleMapFragmentListener getListener() {
        Fragment parent = getParentFragment();
        if (parent instanceof OnGoogleMapFragmentListener) return (OnGoogleMapFragmentListener) parent;
        if (getActivity() instanceof OnGoogleMapFragmentListener) return (OnGoogleMapFragmentListener) getActivity();
        return null;
    }
}
