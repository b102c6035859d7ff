// Stand-in for the Giphy SDK's com.giphy.sdk.ui.views.GPHGridCallback (SDK not served here).
package com.giphy.sdk.ui.views;

import com.giphy.sdk.core.models.Media;

public interface GPHGridCallback {
    /**
     * The grid's content changed and now holds resultCount GIFs.
     */
    void contentDidUpdate(int resultCount);

    void didSelectMedia(Media media);
}
