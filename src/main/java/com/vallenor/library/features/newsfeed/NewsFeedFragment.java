/*
 * Shows the home news feed as a pull-to-refresh list backed by a NewsFeedAdapter, and builds a
 * popup options menu from the church's "aboutus" and "services" areas. Each finished load looks
 * those two areas up again, stores them in fields and invalidates the menu, so onCreateOptionsMenu
 * and onOptionsItemSelected read whatever the latest load found. Before the first load both fields
 * are null, so the about-us and services items are hidden. Menu choices are passed to the owner to
 * open an area, send an email, visit the website or show directions. The banner width read on each
 * resume is exposed through getScreenWidth.
 */
package com.vallenor.library.features.newsfeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.StringUtils;

public class NewsFeedFragment
        extends AbstractPullToRefreshListAreaFragment<RecentEntry, HomeArea, NewsFeedFragment, NewsFeedItemHolder> {
    private static final String TAG = NewsFeedFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    private int screenWidth;
    private AboutUsArea aboutUsArea;
    private ServicesArea servicesArea;

    public NewsFeedFragment() {
        super();
    }

    /**
     * The menu flag is set here so the callback can run before any load; onItemsLoadComplete may
     * later turn it off.
     */
    public static NewsFeedFragment newInstance(Bundle arguments) {
        NewsFeedFragment fragment = new NewsFeedFragment();
        fragment.setArguments(arguments);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    protected NewsFeedAdapter createAdapter(Bundle savedInstanceState) {
        // The adapter receives this fragment and the church that getChurch returns at creation
        // time.
        return new NewsFeedAdapter(this, getChurch());
    }

    /**
     * Stays 0 until onResume has run once, since only onResume assigns it.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Leaves the menu empty when there is no church or the church turns popup options off.
        if (getChurch() == null) {
            return;
        }
        if (!getChurch().isRecentActShowPopupOptions()) {
            return;
        }
        inflater.inflate(R.menu.menu_home, menu);
        // All five items are looked up in the submenu of the mainMenu item that menu_home
        // inflates.
        SubMenu menu1 = menu.findItem(R.id.mainMenu).getSubMenu();
        MenuItem aboutUs = menu1.findItem(R.id.menu_home_about_us);
        MenuItem services = menu1.findItem(R.id.menu_home_services);
        MenuItem emailUs = menu1.findItem(R.id.menu_home_email_us);
        MenuItem webVisit = menu1.findItem(R.id.menu_home_web);
        MenuItem direction = menu1.findItem(R.id.menu_home_direction);
        if (aboutUsArea != null) {
            aboutUs.setTitle(aboutUsArea.getTitle());
            aboutUsArea.getIcon().setAsSubMenuIcon(getChurch(), aboutUs);
        } else {
            aboutUs.setVisible(false);
        }
        // Services needs both a found area and the church's display flag; otherwise the item is
        // hidden.
        if (servicesArea != null && getChurch().isDisplayServices()) {
            services.setTitle(servicesArea.getTitle());
            servicesArea.getIcon().setAsSubMenuIcon(getChurch(), services);
        } else {
            services.setVisible(false);
        }
        // Email, website and directions items are set up only when an about-us area exists;
        // without one they keep their inflated state.
        if (aboutUsArea != null) {
            if (StringUtils.isNotBlank(getChurch().getEmail())) {
                AboutUsArea.EMAIL_US_AREA_ICON.setAsSubMenuIcon(getChurch(), emailUs);
            } else {
                emailUs.setVisible(false);
            }
            if (StringUtils.isNotBlank(getChurch().getWebsite())) {
                AboutUsArea.VISIT_WEBSITE_AREA_ICON.setAsSubMenuIcon(getChurch(), webVisit);
            } else {
                webVisit.setVisible(false);
            }
            // Directions need coordinates and a church not marked as having no physical address.
            if (getChurch().getLatLng() != null && !getChurch().isNoPhysicalAddress()) {
                AboutUsArea.DIRECTION_AREA_ICON.setAsSubMenuIcon(getChurch(), direction);
            } else {
                direction.setVisible(false);
            }
        }
    }

    @Override
    public @NonNull View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Lets the list resize with its content, and keeps up to 16 offscreen item views before
        // they are recycled.
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemViewCacheSize(16);
        return view;
    }

    @Override
    public void onItemsLoadComplete(boolean isHardRefresh, int totalItems) {
        super.onItemsLoadComplete(isHardRefresh, totalItems);
        // Areas are looked up and the menu rebuilt after every load, whatever its page count.
        // The adapter's cached image heights are cleared first.
        if (getChurch() != null) {
            ((NewsFeedAdapter) adapter).flushImageHeightSize();
            // The casts rely on getAreaByType returning these area types for these keys; a null
            // result stays null and hides the related items.
            aboutUsArea = (AboutUsArea) getChurch().getAreaByType("aboutus");
            servicesArea = (ServicesArea) getChurch().getAreaByType("services");
            // The menu stays enabled only while at least one of the two areas was found.
            setHasOptionsMenu(aboutUsArea != null || servicesArea != null);
            // Makes onCreateOptionsMenu run again so the menu reflects the new area fields.
            owner.invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_home_about_us) {
            owner.selectArea(aboutUsArea, null);
            return true;
        } else if (item.getItemId() == R.id.menu_home_services) {
            owner.selectArea(servicesArea, null);
            return true;
        } else if (item.getItemId() == R.id.menu_home_email_us) {
            owner.sendChurchEmail(null);
            return true;
        } else if (item.getItemId() == R.id.menu_home_web) {
            owner.visitChurchWebsite(null);
            return true;
        } else if (item.getItemId() == R.id.menu_home_direction) {
            owner.openChurchDirectionMap(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed from the owner on every resume, so callers of getScreenWidth see the current
        // banner width.
        screenWidth = Config.getBannerViewWidth(owner);
    }
}
