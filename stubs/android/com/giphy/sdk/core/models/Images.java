// Stand-in for the Giphy SDK's com.giphy.sdk.core.models.Images (SDK not served here): the
// renditions of a GIF; only the original is kept.
package com.giphy.sdk.core.models;

public class Images {
    private final Image original;

    public Images(Image original) {
        this.original = original;
    }

    public Image getOriginal() {
        return original;
    }
}
