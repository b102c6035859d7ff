/*
 * Binds one video to a generic image list row: its image, title, author line and medium-format
 * date.
 */
package com.vallenor.library.features.videos;

import android.view.View;

import com.vallenor.library.databinding.ListitemGenericImageBinding;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.DateUtils;

public class VideoHolder extends AreaItemHolder<Video, ListitemGenericImageBinding, VideoAdapter, VideosFragment> {
    public VideoHolder(View root, VideosFragment discoveryFrag, VideoAdapter adapter) {
        super(root, discoveryFrag, adapter);
    }

    public VideoHolder(ListitemGenericImageBinding binding, VideosFragment discoveryFrag) {
        super(binding, discoveryFrag);
    }

    @Override
    public void bindViewEntry() {
        // Set visible on every bind, since a reused row could carry a previous visibility.
        binding.itemImage.setVisibility(View.VISIBLE);
        loadImage(fragment, item.getImageURL(), binding.itemImage);
        binding.itemTitle.setText(item.getTitle());
        // A null author gets empty text and a hidden row, so text from a previously bound item
        // does not remain.
        binding.itemDescription1.setText(item.getAuthor() != null ? item.getAuthor() : "");
        binding.itemDescription1.setVisibility(item.getAuthor() == null ? View.GONE : View.VISIBLE);
        binding.itemDescription2.setText(DateUtils.formatMediumDate(owner, item.getDate()));
    }
}
