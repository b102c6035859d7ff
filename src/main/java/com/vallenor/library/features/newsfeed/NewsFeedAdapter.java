package com.vallenor.library.features.newsfeed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.HomeArea;
import com.vallenor.library.databinding.ListitemNewsfeedBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.BannerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The rows of the home news feed. It remembers, per image URL, the size its banner was shown at,
 * so a row scrolled back into view gets its final height at once.
 */
public class NewsFeedAdapter extends AbstractAreaItemsAdapter<RecentEntry, HomeArea, NewsFeedItemHolder, NewsFeedFragment> {

    private static final String FONTAWESOME_ASSET = "fonts/fontawesome-webfont.ttf";

    private final Church church;
    private final BannerHelper bannerHelper;
    /** [width, height] per image URL; 0 marks an image that failed or was rejected. */
    private final Map<String, int[]> imageSizes = new HashMap<>();

    public NewsFeedAdapter(NewsFeedFragment fragment, Church church) {
        super(fragment);
        this.church = church;
        this.bannerHelper = new BannerHelper(fragment.requireActivity());
    }

    public BannerHelper getBannerHelper() {
        return bannerHelper;
    }

    public Church getChurch() {
        return church;
    }

    /**
     * Forgets every measured size, e.g. after a refresh that may bring other images.
     */
    public void flushImageHeightSize() {
        imageSizes.clear();
    }

    /**
     * The size the image was shown at, or {-1, -1} when it was not measured yet.
     */
    @NonNull
    public int[] getCachedImageSize(@NonNull String url) {
        int[] size = imageSizes.get(url);
        return size != null ? size : new int[]{-1, -1};
    }

    public void setCachedImageSize(@NonNull String url, int width, int height) {
        imageSizes.put(url, new int[]{width, height});
    }

    private static Typeface fontAwesome;

    private static synchronized Typeface getFontAwesome(Context context) {
        if (fontAwesome == null) {
            try {
                fontAwesome = Typeface.createFromAsset(context.getAssets(), FONTAWESOME_ASSET);
            } catch (RuntimeException e) {
                fontAwesome = Typeface.DEFAULT;
            }
        }
        return fontAwesome;
    }

    @NonNull
    @Override
    public NewsFeedItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListitemNewsfeedBinding binding = ListitemNewsfeedBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // The action button shows a FontAwesome glyph.
        binding.action.setTypeface(getFontAwesome(parent.getContext()));
        return new NewsFeedItemHolder(binding, fragment, this);
    }
}
