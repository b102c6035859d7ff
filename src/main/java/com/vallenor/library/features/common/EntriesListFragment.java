package com.vallenor.library.features.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.databinding.ListitemGenericImageBinding;
import com.vallenor.library.features.thub.GivingHistoryItem;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Pull-to-refresh list of a feed area's entries (alerts, giving history, blog posts). A row shows
 * the entry's title, text and date, a gift its amount, fund, payment method and date. A tap does
 * what the area does with an entry.
 */
public class EntriesListFragment<I extends RecentEntry> extends StylableAbstractPullToRefreshListAreaFragment<I,
        AbstractBasicFeedArea<I>, EntriesListFragment<I>, EntriesListFragment.EntryHolder<I>> {

    public static <I extends RecentEntry> EntriesListFragment<I> newInstance(Bundle args) {
        EntriesListFragment<I> result = new EntriesListFragment<>();
        result.setArguments(args);
        return result;
    }

    @Override
    protected AbstractAreaItemsAdapter<I, AbstractBasicFeedArea<I>, EntryHolder<I>, EntriesListFragment<I>> createAdapter(Bundle savedInstanceState) {
        return new AbstractAreaItemsAdapter<I, AbstractBasicFeedArea<I>, EntryHolder<I>, EntriesListFragment<I>>(this) {
            @NonNull
            @Override
            public EntryHolder<I> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new EntryHolder<>(ListitemGenericImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), fragment);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // The inbox on screen clears the push badge count.
        if (getArea() instanceof AlertsArea)
            application.clearBadgetCount(getChurch().getId());
    }

    /**
     * Binds an entry into the generic list row, without its image.
     */
    public static class EntryHolder<I extends RecentEntry> extends AreaItemHolder<I, ListitemGenericImageBinding, Object, EntriesListFragment<I>> {
        EntryHolder(ListitemGenericImageBinding binding, EntriesListFragment<I> fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            binding.itemImage.setVisibility(View.GONE);
            binding.itemDescription2.setText(DateUtils.formatMediumDate(owner, item.getDate()));
            if (item instanceof GivingHistoryItem) {
                GivingHistoryItem gift = (GivingHistoryItem) item;
                NumberFormat amount = NumberFormat.getCurrencyInstance();
                // An unknown currency keeps the locale's, as on the profile's quick give card.
                try {
                    amount.setCurrency(Currency.getInstance(gift.getCurrency().toUpperCase()));
                } catch (Exception e) {
                    // keeps the default currency
                }
                String method = StringUtils.isNotBlank(gift.getBrand()) ? gift.getBrand() : gift.getPaymentType();
                binding.itemTitle.setText(amount.format(gift.getAmount()));
                String fund = StringUtils.isNotBlank(gift.getFund()) ? gift.getFund() + " · " : "";
                binding.itemDescription1.setText(fund + method + " *" + gift.getCard4());
            } else {
                binding.itemTitle.setText(item.getTitle());
                binding.itemDescription1.setText(item.getContentOrSummaryHTML());
            }
        }
    }
}
