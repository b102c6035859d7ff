/*
 * Binds one sermon series area to a generic image-and-title list row and offers a delete entry
 * through the row's long-press context menu. The image comes from the full image URL, or from the
 * square image URL when the full one is blank. The summary line is hidden when it is blank. The
 * delete menu item takes the row's current adapter position as its group id, so the chosen
 * MenuItem carries that position.
 */
package com.vallenor.library.features.sermonseries;

import android.view.ContextMenu;
import android.view.View;

import com.vallenor.library.R;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.databinding.ListitemGenericImageTitleBinding;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.util.StringUtils;

public class SermonSeriesListItemHolder extends AreaItemHolder<SermonSeriesArea,
        ListitemGenericImageTitleBinding,
        SermonSeriesListAdapter,
        SermonSeriesListFragment> implements View.OnCreateContextMenuListener {
    private static final String TAG = SermonSeriesListItemHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public SermonSeriesListItemHolder(ListitemGenericImageTitleBinding binding,
                                      final SermonSeriesListFragment fragment) {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry() {
        // A blank main URL (null or whitespace) falls back to the square image; for example, an
        // empty image URL with a set square URL loads the square one.
        String image_url = StringUtils.isNotBlank(entry.getImageURL())
                ? entry.getImageURL()
                : entry.getSquareImageURL();
        loadImage(fragment, image_url, binding.itemImage);
        binding.itemTitle.setText(entry.getTitle());
        if (StringUtils.isNotBlank(entry.getSummary())) {
            binding.itemDescription.setVisibility(View.VISIBLE);
            binding.itemDescription.setText(entry.getSummary());
        } else {
            // GONE rather than INVISIBLE, so a row without a summary does not keep an empty
            // description line.
            binding.itemDescription.setVisibility(View.GONE);
        }

        // Set again on every bind because recycled holders are rebound to different areas.
        itemView.setOnCreateContextMenuListener(this);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { //Create a Context Menu on long-press
        // The position is read when the menu is built, so it matches the row that was long-pressed
        // even after earlier rows have moved.
        menu.add(getBindingAdapterPosition(), R.id.menu_sermonserielist_item_delete, 0, R.string.menu_sermonserieslist_item_delete);
    }
}
