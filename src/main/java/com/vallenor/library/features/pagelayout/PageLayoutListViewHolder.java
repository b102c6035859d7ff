/*
 * Binds one row of a page-layout list view: the title, up to two subtitles, icon, arrow and
 * divider, each shown or hidden according to the menu item and area settings. A text-spacer item
 * hides the subtitles, icon container and arrow. ButtonStyle areas give each row a bottom margin
 * and inset padding, while other styles draw a 1 px light-gray divider and set the margin to zero.
 * The bind ends by requesting layout on the title, row and list so the changed sizes take effect.
 */
package com.vallenor.library.features.pagelayout;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.PageLayoutListViewBinding;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

public class PageLayoutListViewHolder extends AbstractPageLayoutItemHolder<PageLayoutListViewBinding> {

    private static final boolean DEBUG     = false;

    private static final String  TAG = PageLayoutListViewHolder.class.getSimpleName();

    public String imageUrl;

    public PageLayoutListViewHolder(PageLayoutListViewBinding binding, PageLayoutFragment fragment, PageLayoutAdapter owner) {
        super(binding, fragment, owner);
    }

    @Override
    public void bindViewEntry() {

        itemView.setBackgroundColor(menuItem.getBackgroundColor());

        TextView itemTitle = binding.itemTitle;
        // The title shows only for non-blank text; background resource 0 removes any background
        // from the title view.
        if (StringUtils.isNotBlank(menuItem.getTitle())) {
            itemTitle.setVisibility(View.VISIBLE);
            applyTextStyle(menuItem, itemTitle);
            itemTitle.setBackgroundResource(0);
        } else {
            itemTitle.setVisibility(View.GONE);
        }

        TextView subTitle = binding.itemSubTitle1;
        // Each subtitle needs both a non-spacer item and non-blank text, and is otherwise GONE.
        if (!menuItem.isTextSpacer() && StringUtils.isNotBlank(menuItem.getSubTitle1())) {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(menuItem.getSubTitle1());
        } else {
            subTitle.setVisibility(View.GONE);
        }

        subTitle = binding.itemSubTitle2;
        if (!menuItem.isTextSpacer() && StringUtils.isNotBlank(menuItem.getSubTitle2())) {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(menuItem.getSubTitle2());
        } else {
            subTitle.setVisibility(View.GONE);
        }

        // Icons are hidden when the area disables them or the item is a spacer. With no icon, the
        // container stays visible and the icon turns INVISIBLE, so its space is kept.
        if (getArea2().isDoNotDisplayIcons() || menuItem.isTextSpacer() ) {
            binding.iconContainer.setVisibility(View.GONE);
        } else {
            if ( menuItem.getIcon() != null) {
                binding.iconContainer.setVisibility(View.VISIBLE);
                binding.icon.setVisibility(View.VISIBLE);
                binding.icon.setImageDrawable(menuItem.getIcon().getDrawable(Icon.SIZE.PAGELAYOUT_LISTVIEW));
                binding.icon.setColorFilter(menuItem.getIconColor(), PorterDuff.Mode.SRC_IN);
            } else {
                binding.iconContainer.setVisibility(View.VISIBLE);
                binding.icon.setVisibility(View.INVISIBLE);
            }
        }

        // The arrow shows only for non-spacers whose click target is not None, and it is tinted
        // with the icon color.
        if ( menuItem.isTextSpacer() || menuItem.getGotoItemType() == ClickTarget.GOTOITEMTYPE.None ) {
            binding.arrow.setVisibility(View.GONE);
        } else {
            binding.arrow.setVisibility(View.VISIBLE);
            binding.arrow.setColorFilter(menuItem.getIconColor(), PorterDuff.Mode.SRC_IN);
        }

        if ( menuItem.isTextSpacer() ) {
            binding.divider.setVisibility(View.INVISIBLE);
        } else {
            binding.divider.setVisibility(View.VISIBLE);
            // A half-dp divider tinted with the item's shadow color; the height is changed in
            // place on the existing layout params.
            binding.divider.getLayoutParams().height = (int) ThemeHelper.dipToPixels(.5f);
            binding.divider.setBackgroundColor(menuItem.getShadowColor());
        }

        if (getArea2().getListViewType() == PageLayoutArea.LISTVIEWTYPE.ButtonStyle) {
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).bottomMargin = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_listview_button_item_margin);
            // 3 dp of padding on the row's top and sides, with the same amount at the divider's
            // bottom.
            int dp = (int) ThemeHelper.dipToPixels(3);
            itemView.setPadding(dp,dp,dp,0);
            binding.divider.setPadding(0,0,0,dp);
        } else {
            // Outside ButtonStyle this overrides the divider set above: it becomes visible even
            // for spacers, light gray, and 1 px high.
            binding.divider.setVisibility(View.VISIBLE);
            binding.divider.setBackgroundColor(fragment.getResources().getColor(R.color.lightGray));
            binding.divider.getLayoutParams().height = 1;
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).bottomMargin = 0;
        }

        // Margins and heights were changed on the existing layout params rather than through
        // setLayoutParams, so these explicit layout requests let the new sizes apply.
        itemTitle.requestLayout();
        itemView.requestLayout();
        fragment.mRecyclerView.requestLayout();
    }


}
