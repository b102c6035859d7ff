/*
 * Builds the signed-in user's profile screen from the church's areas: four area types are looked
 * up, and a missing one hides or skips its part of the screen. When giving history exists, a
 * fragment-scoped FeedAreaViewModel selects that area and an observer fills the quick-give button
 * from its first entry. When alerts exist, the application-wide unread-alerts LiveData drives a
 * badge on the toolbar's alerts item. Button clicks go through onClick to the owner activity, and
 * unhandled ids go to the base class.
 */
package com.vallenor.library.features.thub;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.R;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.GivingArea;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.area.UserDetailsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.FeedAreaViewModel;
import com.vallenor.library.viewmodel.UnreadAlertsViewModel;

import java.text.NumberFormat;
import java.util.Currency;

public class UserProfileFragment extends AbstractUserDetailsFragment<UserProfileArea> {
    private final static String TAG = UserProfileFragment.class.getSimpleName();
    private final static boolean DEBUG = false;

    private Toolbar toolbar;
    /**
     * Assigned only when an alerts area exists, which is also the only case in which
     * onUnreadAlertsChange is registered.
     */
    private View badgeView;
    private View quickGiveButton;
    private View givingHistoryButton;
    /**
     * Quick-give child views: title, method, amount and fund form the detailed layout, the two
     * centered views the fallback layout, and the giving history observer switches between them.
     */
    private TextView titleView;
    private TextView methodView;
    private TextView amountView;
    private TextView fundView;
    private TextView titleCenteredView;
    private TextView amountCenteredView;

    private AlertsArea alertsArea;
    private UserDetailsArea userDetailsArea;
    private GivingArea givingArea;
    private GivingHistoryArea givingHistoryArea;

    private LiveData<GivingHistoryArea> givingHistoryAreaLiveData;
    private FeedAreaViewModel<GivingHistoryArea, GivingHistoryItem> givingHistoryAreaViewModel;
    private UnreadAlertsViewModel unreadAlertsViewModel;
    /**
     * Target of the quick-give button, refreshed from the giving history area on each change; it
     * can be null.
     */
    private String quickGiveURl;

    public static UserProfileFragment newInstance(Bundle arguments) {
        UserProfileFragment fragment = new UserProfileFragment();

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Each button is routed to the owner activity; ids not handled here go to super.onClick.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quick_give_button) {
            owner.goUrl(quickGiveURl, null, null, null, true);
        } else if (v.getId() == R.id.my_details_button) {
            owner.selectArea(userDetailsArea, null);
        } else if (v.getId() == R.id.giving_history_button) {
            owner.selectArea(givingHistoryArea, null);
        } else if (v.getId() == R.id.help_support_button) {
            // Uses the church's email address; the button is wired only when that address is not
            // blank.
            owner.sendEmail(getChurch().getEmail(), "EmailUs", null);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any of these lookups may return null; each null check below hides or skips the matching
        // control.
        alertsArea = (AlertsArea) getChurch().getAreaByType("alert");
        userDetailsArea = (UserDetailsArea) getChurch().getAreaByType("my-details");
        givingArea = (GivingArea) getChurch().getAreaByType("giving");
        givingHistoryArea = (GivingHistoryArea) getChurch().getAreaByType("giving-history");

        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        toolbar.setNavigationOnClickListener(v -> owner.onBackPressed());
        if (alertsArea != null) {
            // The alerts menu and its badge exist only with an alerts area. The badge starts
            // hidden until the unread count arrives, and tapping the action view closes the bottom
            // sheet and opens alerts.
            toolbar.inflateMenu(R.menu.menu_user_profile);
            MenuItem alertsItem =  toolbar.getMenu().findItem(R.id.menu_alerts);
            ViewGroup actionView = (ViewGroup) alertsItem.getActionView();
            badgeView = actionView.findViewById(R.id.menu_alerts_badge);
            badgeView.setVisibility(View.GONE);
            alertsItem.getActionView().setOnClickListener((v) -> {
                owner.closeUserBottomSheetAndOpenArea(alertsArea);
            });
        }

        if (userDetailsArea != null) {
            view.findViewById(R.id.my_details_button).setOnClickListener(this);
        } else {
            view.findViewById(R.id.my_details_button).setVisibility(View.GONE);
        }

        quickGiveButton = view.findViewById(R.id.quick_give_button);
        givingHistoryButton = view.findViewById(R.id.giving_history_button);
        titleView = quickGiveButton.findViewById(R.id.quick_give_button_title);
        methodView = quickGiveButton.findViewById(R.id.quick_give_button_visa);
        amountView = quickGiveButton.findViewById(R.id.quick_give_button_amount);
        fundView= quickGiveButton.findViewById(R.id.quick_give_button_fund);
        titleCenteredView = quickGiveButton.findViewById(R.id.quick_give_button_title_centered);
        amountCenteredView = quickGiveButton.findViewById(R.id.quick_give_button_amount_centered);
        // Until giving history data arrives, the quick-give button shows only the centered title
        // and amount.
        titleView.setVisibility(View.GONE);
        methodView.setVisibility(View.GONE);
        amountView.setVisibility(View.GONE);
        fundView.setVisibility(View.GONE);
        titleCenteredView.setVisibility(View.VISIBLE);
        amountCenteredView.setVisibility(View.VISIBLE);
        quickGiveButton.setOnClickListener(this);

        // Without a giving history area, neither the quick-give nor the history button is shown,
        // since the quick-give URL comes from that area.
        if (givingHistoryArea != null) {
            givingHistoryButton.setVisibility(View.VISIBLE);
            givingHistoryButton.setOnClickListener(this);

            // The view model is scoped to this fragment, so it survives configuration changes.
            // Observing with the view lifecycle owner drops the observer when the view is
            // destroyed, so stale views are not updated.
            givingHistoryAreaViewModel = (new ViewModelProvider(this)).get(FeedAreaViewModel.class);
            givingHistoryAreaLiveData = givingHistoryAreaViewModel.getArea();

            // Selects the giving history area by its id; the observer then receives it and any
            // later change.
            givingHistoryAreaViewModel.selectArea(getChurch(), givingHistoryArea.getId());
            givingHistoryAreaLiveData.observe(getViewLifecycleOwner(), onGivingHistoryAreachange);
        } else {
            quickGiveButton.setVisibility(View.GONE);
            givingHistoryButton.setVisibility(View.GONE);
        }

        View helpAndSupportButton = view.findViewById(R.id.help_support_button);
        if (StringUtils.isBlank(getChurch().getEmail())) {
            helpAndSupportButton.setVisibility(View.GONE);
        } else {
            helpAndSupportButton.setOnClickListener(this);
        }

        // Alerts are requested here only when not yet loaded, so reopening the profile does not
        // reload them.
        if (alertsArea != null) {
            unreadAlertsViewModel = application.getUnreadAlertsViewModel();
            unreadAlertsViewModel.getUnreadAlerts().observe(getViewLifecycleOwner(), onUnreadAlertsChange);

            if (!alertsArea.isLoaded()) {
                alertsArea.loadEntriesAsync();
            }
        }

        return view;
    }

    private final Observer<Number> onUnreadAlertsChange = new Observer<Number>() {
        @Override
        public void onChanged(Number alerts) {
            // A null count is treated like zero, so the badge shows only for a positive count; for
            // example 3 shows it, while 0 or null hides it.
            badgeView.setVisibility((alerts != null && alerts.intValue() > 0) ? View.VISIBLE : View.GONE);
            if (DEBUG) {
                Log.d(TAG, "New unreadAlerts " + alerts + " -> " + badgeView.getVisibility());
            }
        }
    };

    private final Observer<GivingHistoryArea> onGivingHistoryAreachange = new Observer<GivingHistoryArea>() {
        @Override
        public void onChanged(GivingHistoryArea givingHistoryArea) {
            if (DEBUG) {
                Log.w(TAG, "New givingHistoryArea count = " + givingHistoryArea.getEntriesCount());
            }
            quickGiveURl = givingHistoryArea.getQuickGiveUrl();
            if (quickGiveURl != null) {
                quickGiveButton.setVisibility(View.VISIBLE);
                if (givingHistoryArea.getEntriesCount() > 0) {
                    GivingHistoryItem givingHistoryItem = givingHistoryArea.getEntries().get(0);
                    Currency currency = null;
                    try {
                        // Currency codes are upper-cased before lookup; an unknown code or a null
                        // currency throws and is only logged, leaving currency null.
                        currency = Currency.getInstance(givingHistoryItem.getCurrency().toUpperCase());
                    } catch (Exception x) {
                        Log.w(TAG, "ID: " + givingHistoryItem.getId() + ", CURRENCY " + givingHistoryItem.getCurrency());
                    }
                    // The formatter uses the device's default locale, so symbol placement and
                    // separators follow the device even when the currency comes from the entry.
                    NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
                    // setCurrency rejects null, so an unknown currency keeps the default one
                    if (currency != null) {
                        currencyFormat.setCurrency(currency);
                    }
                    String formattedDate;
                    String shortBrand = givingHistoryItem.getBrand();
                    // Brands longer than 15 characters are cut to 13 plus an ellipsis, so a
                    // 20-character brand becomes 14 characters. Brands of 14 or 15 characters stay
                    // whole, and a null brand becomes empty.
                    if (shortBrand == null) {
                        shortBrand ="";
                    } else if (shortBrand.length() > 15) {
                        shortBrand = shortBrand.substring(0, 13) + "\u2026";
                    }
                    // Card and bank entries show the shortened brand followed by the card4 value;
                    // the hint keeps the full brand.
                    if ("card".equals(givingHistoryItem.getPaymentType())) {
                        formattedDate = String.format("%1$s *%2$s", shortBrand, givingHistoryItem.getCard4());
                        methodView.setHint(givingHistoryItem.getBrand() + " *" + givingHistoryItem.getCard4());
                    } else if ("bank".equals(givingHistoryItem.getPaymentType())) {
                        formattedDate = String.format("%1$s *%2$s", shortBrand, givingHistoryItem.getCard4());
                        methodView.setHint(givingHistoryItem.getBrand() + " *" + givingHistoryItem.getCard4());
                    } else {
                        // Other payment types show the type cut to 5 characters by %.5s, then the
                        // full brand; type "paypal" with brand "x" gives "paypa *x". The hint
                        // shows the full type and the shortened brand.
                        formattedDate = String.format("%1$.5s *%2$s", givingHistoryItem.getPaymentType(), givingHistoryItem.getBrand());
                        methodView.setHint(givingHistoryItem.getPaymentType() + " / " + shortBrand);
                    }
                    // Sentence-cases the label, first character upper and the rest lower, so "VISA
                    // *4242" becomes "Visa *4242". The string is never empty here because each
                    // format above includes " *".
                    formattedDate = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1).toLowerCase();
                    methodView.setText(formattedDate);
                    // With a fund, the amount moves to the detailed amount view beside the fund;
                    // without one, the centered amount view is used instead.
                    if (StringUtils.isNotBlank(givingHistoryItem.getFund())) {
                        fundView.setText(givingHistoryItem.getFund());
                        amountView.setText(currencyFormat.format(givingHistoryItem.getAmount()));
                        amountView.setVisibility(View.VISIBLE);
                        fundView.setVisibility(View.VISIBLE);
                        amountCenteredView.setVisibility(View.GONE);
                    } else {
                        amountCenteredView.setText(currencyFormat.format(givingHistoryItem.getAmount()));
                        amountView.setVisibility(View.GONE);
                        fundView.setVisibility(View.GONE);
                        amountCenteredView.setVisibility(View.VISIBLE);
                    }
                    // In both fund cases a populated entry swaps the centered title for the
                    // regular title and shows the method line.
                    titleCenteredView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    methodView.setVisibility(View.VISIBLE);
                } else {
                    // An empty history restores the layout set in onCreateView, with a fixed
                    // placeholder amount in the centered view.
                    titleView.setVisibility(View.GONE);
                    methodView.setVisibility(View.GONE);
                    amountView.setVisibility(View.GONE);
                    fundView.setVisibility(View.GONE);
                    titleCenteredView.setVisibility(View.VISIBLE);
                    amountCenteredView.setVisibility(View.VISIBLE);
                    amountCenteredView.setText("$100.00");
                }
            } else {
                quickGiveButton.setVisibility(View.GONE);
            }
        }
    };

}
