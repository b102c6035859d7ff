/*
 * Builds the horizontally laid out cards for the children of one page layout MenuItem. The item
 * count is the number of children. bindCard sizes each card from the banner width, sets its title,
 * description, colours and click handling, and picks a banner. A card whose target is the area
 * entry "LATEST" observes that area's FeedAreaViewModel. Once the area arrives, the card takes the
 * first entry dated before tomorrow and uses that entry's image, or else the area banner, when the
 * card has no image of its own. A click opens that entry if one was found, or else the card's
 * item.
 */
package com.vallenor.library.features.pagelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBinding;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.viewmodel.FeedAreaViewModel;

import java.lang.ref.WeakReference;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

// Creates and binds the card holders for the children of a page layout cards item.
public class CardsPagerAdapter {
  private final static boolean DEBUG = false;
  private final static String TAG = "CardsPagerAdapter";

  public static class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final PageLayoutFeaturedContentCardsItemBinding binding;
    private final CardsPagerAdapter adapter;
    private MenuItem child;

    /**
     * targetAreaViewModel, targetArea and targetItem belong to the current bind. bindCard resets
     * them for every card.
     */
    private FeedAreaViewModel<AbstractBasicFeedArea<?>, ? > targetAreaViewModel;
    private AbstractBasicFeedArea targetArea = null;
    private RecentEntry targetItem = null;
    /**
     * Kept in a final field so the same observer instance can later be removed.
     */
    private final Observer<AbstractBasicFeedArea> onTargetAreaChange = area -> {
      setLoadedArea(area);
    };
    private final WeakReference<PageLayoutFragment> fragmentRef;

    public CardViewHolder(@NonNull PageLayoutFragment fragment, @NonNull CardsPagerAdapter adapter,
                          @NonNull PageLayoutFeaturedContentCardsItemBinding binding) {
      super(binding.getRoot());
      this.fragmentRef = new WeakReference<>(fragment);
      this.adapter = adapter;
      this.binding = binding;
    }

    private void setBanner() {
      // child stays null until bindCard first runs.
      if(child == null) {
        return;
      }
      if(child.getGotoItemType() == ClickTarget.GOTOITEMTYPE.Area && "LATEST".equals(child.getGotoItemId())
        && StringUtils.isBlank(child.getImageURL())) {
        // no own image: use the one of the latest entry, else the banner of the loaded area
        if (targetItem != null && StringUtils.isNotBlank(targetItem.getImageURL())) {
          // setImageURL writes into the shared MenuItem, so later binds find a non-blank URL and
          // keep it.
          child.setImageURL(targetItem.getImageURL());
        } else if (targetArea != null) {
          // An area that is not loaded yet leaves the image unset. setLoadedArea calls setBanner
          // again when the area arrives.
          if (targetArea.isLoaded()) {
            child.setImageURL(targetArea.getBannerURL());
          }
        }
      }

      String src = child.getImageURL();
      // Without an image the banner view is cleared.
      if (src == null) {
        // Clearing cancels any pending load for this view, so a recycled card does not show an
        // older image.
        Glide.with(binding.banner).clear(binding.banner);
        binding.banner.setImageDrawable(null);
        return;
      }

      PageLayoutFragment fragment = fragmentRef.get();
      if(fragment == null) {
        return;
      }

      Glide.with(fragment)
        .load(src)
        .centerCrop()
        .transition(DrawableTransitionOptions.withCrossFade())
        .placeholder(R.drawable.image_placeholder)
        .into(binding.banner);
    }

    private void setLoadedArea(AbstractBasicFeedArea area) {
      // The observer is removed on the first delivery, even a null one, so each bind takes at most
      // one area update.
      targetAreaViewModel.getArea().removeObserver(onTargetAreaChange);
      if(area == null)
        return;
      targetArea = area;

      List<RecentEntry> entries = area.getEntries();
      // start of tomorrow
      Instant instant1 = LocalDate.now().plusDays(1).atStartOfDay()
        .atZone(ZoneId.systemDefault())
        .toInstant();
      // The cutoff is the start of tomorrow in local time. If today is day D, it is 00:00 on day
      // D+1, so an entry dated any time today counts. Seconds times 1000 gives milliseconds for
      // Date.
      Date now = new Date(instant1.getEpochSecond() * 1_000);

      // The scan stops at the first entry in list order that is before the cutoff. If none
      // qualifies, targetItem stays null and setBanner falls back to the area banner.
      for(int i=0;i<entries.size();i++) {
        RecentEntry entry = entries.get(i);
        if(entry.getDate().before(now)) {
          // first entry not in the future is our latest content
          targetItem = entry;
          break;
        }
      }

      setBanner();
    }

    public void bindCard(MenuItem menuItem, int position) {

      PageLayoutFragment fragment = fragmentRef.get();

      int margin = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_cards_margin);
      int cardBannerPadding = binding.cardView.getPaddingLeft() + binding.cardView.getPaddingRight();
      // Example: banner width 1000 and margin 16 with several cards. rootwidth becomes (int)(1000
      // * 0.85f) = 850, bannerWidth is 834, and the banner image is 818 wide.
      int rootwidth = fragment.getBannerHelper().getBannerWidth();
      if (adapter.getItemCount() != 1) {
        rootwidth = (int) (rootwidth * 0.85f); // let as see a piece of the next card
      }

      int bannerWidth = rootwidth - margin;

      ViewGroup.LayoutParams bannerLayoutParams = binding.banner.getLayoutParams();
      bannerLayoutParams.width = bannerWidth - margin;
      binding.banner.setLayoutParams(bannerLayoutParams);

      // Every card after the first starts left by the card's horizontal padding. With margin 16
      // and padding 4 + 4, its left padding is 8.
      int leftPadding = margin - (position > 0 ? cardBannerPadding : 0);
      // Only the last card also gets a right padding of margin.
      if (position == adapter.getItemCount() - 1) {
        itemView.setPadding(leftPadding, 0, margin, 0);
      } else {
        itemView.setPadding(leftPadding, 0, 0, 0);
      }
      // only set the width for the itemView (the holder root). The CardView inside can position
      // itself (margin) all it wants, but the Holder itself is always "anchored"
      if (adapter.getItemCount() == 1 || position == adapter.getItemCount() - 1) {
        // With the numbers above, the last or only card is 850 wide and each other card is 834.
        itemView.getLayoutParams().width = rootwidth;
      } else {
        itemView.getLayoutParams().width = bannerWidth;
      }

      // child is assigned inside this expression: it is the parent's child at this position.
      boolean hasTitle = StringUtils.isNotBlank((child = menuItem.getGroupInfo().getChildren().get(position)).getTitle());
      boolean hasDescription = StringUtils.isNotBlank(child.getContentText());

      if (hasTitle) {
        binding.title.setVisibility(View.VISIBLE);
        // Alpha is forced to 255, so the title is always fully opaque.
        binding.title.setTextColor(ColorUtils.setAlphaComponent(child.getTextColor(), 255));
        binding.title.setText(child.getTitle());
        // The 6 dp padding goes above the title when a description follows, and below it
        // otherwise.
        binding.title.setPadding(0, hasDescription ? (int) ThemeHelper.dipToPixels(6f) : 0, 0, hasDescription ? 0 : (int) ThemeHelper.dipToPixels(6f));
      } else {
        binding.title.setVisibility(View.GONE);
      }

      if (hasDescription) {
        binding.description.setVisibility(View.VISIBLE);
        // The description is drawn at alpha 170 of 255, unless the group has no titles, in which
        // case it is opaque.
        binding.description.setTextColor(ColorUtils.setAlphaComponent(child.getTextColor(), menuItem.getGroupInfo().isNoTitles() ? 255 : 170));
        binding.description.setText(child.getContentText());
        // Without a title the top padding is 4 raw pixels, not dp. The bottom padding is 10 dp
        // with a title and 12 dp without.
        binding.description.setPadding(0, hasTitle ? (int) ThemeHelper.dipToPixels(4f) : 4, 0, (int) ThemeHelper.dipToPixels(hasTitle ? 10f : 12f));
        binding.cardView.fixDescriptionTextSize();
      } else {
        binding.description.setVisibility(View.GONE);
      }

      // The tag holds the child, which onClick falls back to when no latest entry was found.
      binding.cardView.setTag(child);
      if (child.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
        binding.cardView.setOnClickListener(this);
      } else {
        binding.cardView.setOnClickListener(null);
      }
      binding.cardContent.setBackgroundColor(ColorUtils.setAlphaComponent(child.getLabelColor(), 255));

      if (targetAreaViewModel != null) {
        // The previous bind's observer is detached, so a recycled holder is not updated by another
        // card's area.
        targetAreaViewModel.getArea().removeObserver(onTargetAreaChange);
      }
      targetItem = null;
      targetArea = null;

      if (child.getGotoItemType() == ClickTarget.GOTOITEMTYPE.Area && "LATEST".equals(child.getGotoItemId())) {
        AbstractArea target = fragment.getChurch().getAreaById(child.getAreaId());
        if(target instanceof AbstractBasicFeedArea) {
          targetArea = (AbstractBasicFeedArea) target;

          // Scoped to the fragment and keyed by the target area id, so cards pointing at the same
          // area share one view model.
          targetAreaViewModel = new ViewModelProvider(fragment).get(targetArea.getId(), FeedAreaViewModel.class);
          LiveData liveData = targetAreaViewModel.getArea();
          targetAreaViewModel.selectArea(targetArea.getChurch(), targetArea.getId());
          // Observed with the fragment's lifecycle, not its view lifecycle.
          liveData.observe(fragment, onTargetAreaChange);
        }
      }
      // Called right away so the card shows its own image, or a cleared banner, before the area
      // arrives.
      setBanner();
    }

    @Override
    public void onClick(View v) {
      PageLayoutFragment fragment = fragmentRef.get();
      if(fragment == null) {
        // can only happen if the fragment is gone, but not the activity
        return;
      }
      ChurchActivity activity = (ChurchActivity) fragment.getActivity();

      // A found latest entry wins over the card's own item.
      if(targetItem != null) {
        activity.handleClick(targetItem);
      } else {
        activity.handleClick((MenuItem) v.getTag());
      }
    }
  }

  public MenuItem getItem() {
    return item;
  }

  public int getItemCount() {
    // Each child of the parent item is one card. bindCard uses this count for widths and padding.
    return item.getGroupInfo().getChildren().size();
  }

  private final WeakReference<PageLayoutFragment> fragmentRef;
  private final WeakReference<ChurchActivity> activityRef;
  private final MenuItem item;  // the parent Item provides the CardViewier Info

  /**
   * Both are held weakly, so the adapter does not keep the activity or the fragment alive.
   */
  public CardsPagerAdapter(ChurchActivity activity, PageLayoutFragment fragment, MenuItem item) {
    this.activityRef = new WeakReference<>(activity);
    this.fragmentRef = new WeakReference<>(fragment);
    this.item = item;
  }

  @NonNull
  public CardsPagerAdapter.CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
    PageLayoutFeaturedContentCardsItemBinding binding = PageLayoutFeaturedContentCardsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    return new CardViewHolder(fragmentRef.get(), this, binding);
  }
}
