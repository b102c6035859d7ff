/*
 * Shows the detail of one selected video: a media preview (a video preview fragment or a
 * centre-cropped image) in a child fragment, animated title, date and summary views, and a
 * horizontal strip of cards from the same area. onCreateView inflates the binding and sets the
 * slide animations, then onItemSelected fills every view each time a different video arrives, and
 * a null video shows the empty state instead. Tapping a card feeds its item back into
 * onItemSelected. The adapter, recycled view pool and spacing decoration are created on first use
 * and reused across selections.
 */
package com.vallenor.library.features.videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.databinding.FragmentVideoDetailBinding;
import com.vallenor.library.features.common.AbstractItemChurchFragment;
import com.vallenor.library.features.common.HorizontalAreaItemsCardAdapter;
import com.vallenor.library.features.common.HorizontalCardListHolder;
import com.vallenor.library.media.ImageFragment;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.recyclerView.HorizontalSpacingtemDecorator;

public class VideoDetailFragment extends AbstractItemChurchFragment <Video, VideosArea, ChurchActivity> {
    private static final String TAG = VideoDetailFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Video mVideo;
    private RecyclerView.RecycledViewPool mRecycledViewPool;
    private HorizontalAreaItemsCardAdapter adapter;
    private FragmentVideoDetailBinding binding;
    private Fragment mediaFragment;
    private RecyclerView.ItemDecoration horizontalItemOffsetDecoration;

    /**
     * Built lazily and cached so the strip always gets the same decoration instance; the spacing
     * is a quarter of detail_margin with integer division, e.g. 30px gives 15, then 7px.
     */
    private RecyclerView.ItemDecoration getHorizontalItemOffsetDecoration() {
        if (horizontalItemOffsetDecoration == null) {
            int spacing = (getResources().getDimensionPixelSize(R.dimen.detail_margin) / 2);
            horizontalItemOffsetDecoration = new HorizontalSpacingtemDecorator(spacing / 2);
        }
        return horizontalItemOffsetDecoration;
    }


    /**
     * Arguments go through setArguments so they are kept when the system recreates the fragment.
     */
    public static VideoDetailFragment newInstance(Bundle args) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public Video getSelectedItem() {
        return mVideo;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentVideoDetailBinding.inflate(inflater, container, false);
        // After recreation the child manager has restored the earlier media fragment; holding it
        // lets a later selection without media remove it.
        if (savedInstanceState != null) {
            FragmentManager fm = getChildFragmentManager();
            mediaFragment = fm.findFragmentById(R.id.mediaContainer);
        }
        // One in/out pair is shared by all three views, so new text slides in from the right and
        // old text slides out to the left.
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        binding.title.setInAnimation(in);
        binding.title.setOutAnimation(out);

        binding.date.setInAnimation(in);
        binding.date.setOutAnimation(out);

        binding.summary.setInAnimation(in);
        binding.summary.setOutAnimation(out);


        // The superclass receives the inflated root and returns the view that is actually used.
        return super.onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(Video video) {
        // Reference comparison: selecting the same instance again does nothing, so stats are
        // logged and views rebuilt only on a change; an equal but distinct object still counts as
        // a change.
        if (video == null) {
            showEmptyState();
        } else if (video != mVideo) {
            Stats.logItem(getChurch(), getArea(), video);
            mVideo = video;
            onSelectedItemChanged();
            Fragment media = null;

            // A video URL wins over an image URL; with neither, media stays null and the container
            // is hidden.
            if (mVideo.hasVideoURL()) {
                media = mVideo.getMedia().getPreviewFragment(owner);
            } else if (mVideo.hasImageURL()) {
                media = ImageFragment.newInstance(mVideo.getImageURL(), false, ImageView.ScaleType.CENTER_CROP);
            }

            if (media != null) {
                binding.mediaContainer.setVisibility(View.VISIBLE);
                // commitAllowingStateLoss lets the swap run even after state was saved, but the
                // change can then be lost if that state is restored.
                getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.mediaContainer, media).commitAllowingStateLoss();
            } else {
                // Only needed on this branch, because replace on the other branch already discards
                // the previous fragment.
                if (mediaFragment != null) {
                    getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).remove(mediaFragment).commitAllowingStateLoss();
                }
                binding.mediaContainer.setVisibility(View.GONE);
            }
            // Kept so the next selection can remove it; null when nothing is shown.
            mediaFragment = media;

            binding.title.setText(mVideo.getTitle());
            binding.date.setText(DateUtils.formatMediumDate(owner, mVideo.getDate()));
            // A blank summary hides the view rather than leaving an empty gap; the HTML form is
            // what is displayed.
            if (StringUtils.isNotBlank(mVideo.getSummary())) {
                binding.summary.setVisibility(View.VISIBLE);
                binding.summary.setText(mVideo.getSummaryHTML());
            } else {
                binding.summary.setVisibility(View.GONE);
            }

            RecyclerView horizontalViewPager = binding.horizontalViewPager;
            RecyclerView.LayoutManager mLayoutManager = horizontalViewPager.getLayoutManager();
            // The first pass captures the strip's own pool; later passes set that same pool back
            // on the strip.
            if (mRecycledViewPool == null) {
                mRecycledViewPool = horizontalViewPager.getRecycledViewPool();
            } else {
                horizontalViewPager.setRecycledViewPool(mRecycledViewPool);
            }

            ViewGroup.MarginLayoutParams newLayoutParams;
            int itemHeight;
            int innerItemWidth;
            int imageWidth;
            int spacing;
            ConstraintLayout.LayoutParams params;
            float screenThirdWidth = Config.getBannerViewWidth(owner);
            params = (ConstraintLayout.LayoutParams) horizontalViewPager.getLayoutParams();
            spacing = getResources().getDimensionPixelSize(R.dimen.detail_margin);
            int perItemSpacing = spacing / 2;
            // Checked so repeated selections do not stack the spacing decoration.
            if (horizontalViewPager.getItemDecorationCount() == 0) {
                horizontalViewPager.addItemDecoration(getHorizontalItemOffsetDecoration());
            }
            // Card width is 55% of the banner width minus the per-item spacing, and the image is
            // 16:9, e.g. banner 400px and margin 32px give 220 - 16 = 204px wide and 114.75px
            // high.
            imageWidth = (int) ((screenThirdWidth * 0.55F) - perItemSpacing);
            float imageHeight = imageWidth * 9.0F / 16.0F;
            innerItemWidth = imageWidth;
            itemHeight = (int) (imageHeight + getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_horizontal_text_size) + ThemeHelper.dipToPixels(10.0F));
            // Built once with the sizes from the first selection; later selections do not resize
            // existing cards.
            if (adapter == null) {
                adapter = new HorizontalAreaItemsCardAdapter<>(owner, this, cardClickListener, innerItemWidth, itemHeight, (AbstractBasicFeedArea) getArea());
            }

            if (horizontalViewPager.getAdapter() != adapter) {
                horizontalViewPager.setAdapter(adapter);
            }

            // newLayoutParams is the same object as params; setting it back applies the new
            // height.
            newLayoutParams = params;
            newLayoutParams.height = itemHeight;
            horizontalViewPager.setLayoutParams(newLayoutParams);
            horizontalViewPager.setClipToPadding(false);
            // Side padding is the margin minus half the per-item spacing, e.g. 32 - 8 = 24px; with
            // clipping off, cards scroll through the padded area.
            horizontalViewPager.setPadding(spacing - (perItemSpacing / 2), 0, spacing - (perItemSpacing / 2), 0);
            horizontalViewPager.setHasFixedSize(true);
        }
    }

    /**
     * Tapped card items are cast to Video and routed through onItemSelected, so strip taps follow
     * the same path as any other selection.
     */
    HorizontalCardListHolder.OnClickListener cardClickListener = (item) -> {
        Video video = (Video) item;
        onItemSelected(video);
    };
}
