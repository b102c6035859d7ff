package com.vallenor.library.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.model.ClickTarget;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads a banner image into the R.id.banner view of a layout (inside R.id.banner_container),
 * sized to the banner width with the image's own aspect ratio. A blank URL or a failed load hides
 * the container. A banner with a click target opens it when tapped.
 */
public class BannerHelper {

    /**
     * Callbacks of one banner load. Only onFinish is always of interest; it receives the bitmap
     * shown, or null when none is.
     */
    public interface BannerListener {
        default void onError(ImageView bannerView, String url) {
        }

        default void onFinish(@Nullable Bitmap bitmap) {
            BannerCallbacks.onFinish(this, bitmap);
        }

        /**
         * Return false to reject the received image; the banner is then hidden.
         */
        default boolean onImageReceivedCheck(ImageView imageView, Bitmap bitmap, String url) {
            return true;
        }

        default void onImageReceived(ImageView imageView, Bitmap bitmap, int targetWidth, int targetHeight) {
        }
    }

    // Height of a banner whose image is not known yet, as a fraction of its width (16:9).
    private static final float DEFAULT_ASPECT = 9f / 16f;

    // Source sizes of the images loaded, by URL; shared so every list reuses them.
    private static final Map<String, Size> sourceSizes = new ConcurrentHashMap<>();

    private final Activity activity;
    private final Map<ImageView, CustomTarget<Bitmap>> pending = new WeakHashMap<>();

    public BannerHelper(Activity activity) {
        this.activity = activity;
    }

    public int getBannerWidth() {
        return DeviceUtil.getDisplayWidth(activity);
    }

    public int getBannerHeight() {
        return Math.round(getBannerWidth() * DEFAULT_ASPECT);
    }

    /**
     * The original size of an image this helper has loaded, or null when it has not.
     */
    @Nullable
    public Size getSourceImageSize(String url) {
        return url != null ? sourceSizes.get(url) : null;
    }

    public void setBanner(Fragment fragment, View root, String url) {
        setBanner(fragment, root, url, null, null, true);
    }

    public void setBanner(Fragment fragment, View root, @Nullable String url, @Nullable BannerListener listener) {
        setBanner(fragment, root, url, null, listener, true);
    }

    /**
     * @param makeRequest false to show the image only if it is cached, without a network request
     */
    public void setBanner(Fragment fragment, View root, @Nullable final String url, @Nullable final ClickTarget target,
                          @Nullable final BannerListener listener, boolean makeRequest) {
        if (root == null) return;
        final View container = root.findViewById(R.id.banner_container);
        final ImageView banner = root.findViewById(R.id.banner);
        if (banner == null) return;
        cancelBanner(banner);
        if (StringUtils.isBlank(url)) {
            hide(container, banner);
            if (listener != null) listener.onFinish(null);
            return;
        }
        if (container != null) container.setVisibility(View.VISIBLE);
        banner.setVisibility(View.VISIBLE);

        CustomTarget<Bitmap> glideTarget = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                pending.remove(banner);
                sourceSizes.put(url, new Size(bitmap.getWidth(), bitmap.getHeight()));
                if (listener != null && !listener.onImageReceivedCheck(banner, bitmap, url)) {
                    hide(container, banner);
                    listener.onFinish(null);
                    return;
                }
                setImageViewSize(banner, bitmap, target);
                banner.setImageBitmap(bitmap);
                if (listener != null) {
                    ViewGroup.LayoutParams lp = banner.getLayoutParams();
                    listener.onImageReceived(banner, bitmap, lp.width, lp.height);
                    listener.onFinish(bitmap);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                pending.remove(banner);
                hide(container, banner);
                if (listener != null) {
                    listener.onError(banner, url);
                    listener.onFinish(null);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };
        pending.put(banner, glideTarget);
        Glide.with(fragment).asBitmap().load(url).onlyRetrieveFromCache(!makeRequest).into(glideTarget);
    }

    /**
     * Sizes the view to the banner width and the bitmap's aspect ratio, and makes it open the
     * target when tapped (or not react when there is none).
     */
    public void setImageViewSize(ImageView view, Bitmap bitmap, @Nullable final ClickTarget target) {
        int width = getBannerWidth();
        int height = bitmap.getWidth() > 0 ? Math.round((float) width * bitmap.getHeight() / bitmap.getWidth()) : getBannerHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (target != null && activity instanceof LibAbstractActivity) {
            view.setOnClickListener(v -> ((LibAbstractActivity<?>) activity).handleClick(target));
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }

    /**
     * Stops a load still running for the view; its callbacks are not called.
     */
    public void cancelBanner(ImageView banner) {
        CustomTarget<Bitmap> target = pending.remove(banner);
        if (target != null && !activity.isDestroyed()) {
            Glide.with(activity).clear(target);
        }
    }

    private static void hide(@Nullable View container, ImageView banner) {
        if (container != null) container.setVisibility(View.GONE);
        else banner.setVisibility(View.GONE);
    }
}
