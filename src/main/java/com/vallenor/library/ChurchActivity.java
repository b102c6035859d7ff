package com.vallenor.library;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewStub;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.area.MoreArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.UserDetailsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.databinding.ActivityChurchMenuBinding;
import com.vallenor.library.databinding.IncludeBottomMenuBinding;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.common.chats.mediapicker.MediaPickerBottomSheetContext;
import com.vallenor.library.features.events.EventDetailFragment;
import com.vallenor.library.features.notes.NoteDetailFragment;
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestBottomSheetContext;
import com.vallenor.library.features.sermonseries.SermonSeriesFragment;
import com.vallenor.library.features.thub.SignUpFragment;
import com.vallenor.library.features.thub.UserPasswordFragment;
import com.vallenor.library.features.videos.VideoDetailFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.ShareHelper;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The church screen: the church's areas in a bottom menu (the areas not shown in "More", then the
 * "More" area), the selected area's fragment in the content frame, entry details and sub areas on
 * the back stack, and the user, media picker and pending requests bottom sheets.
 */
public class ChurchActivity extends LibAbstractActivity<LibApplication>
        implements MediaPickerBottomSheetContext.SupportsMediaPickerPanel,
        PendingRequestBottomSheetContext.SupportsPendingRequestPanel {

    private static final String TAG = ChurchActivity.class.getSimpleName();

    public static final String XTRA_AFTER_LOGIN = "com.vallenor.ChurchActivity.XTRA_AFTER_LOGIN";
    private static final String XTRA_PENDING_REQUESTS_CHURCH_ID = "com.vallenor.peoplegroups.pendingrequests.CHURCH_ID";
    private static final String XTRA_PENDING_REQUESTS_GROUP_ID = "com.vallenor.peoplegroups.pendingrequests.GROUP_ID";

    /**
     * A bottom navigation menu holds five items at most: four areas and "More".
     */
    private static final int MAX_MENU_AREAS = 4;

    /**
     * Fragment transitions of a bottom sheet's content.
     */
    public static class SheetAnimation {
        @AnimRes private final int enter;
        @AnimRes private final int exit;

        SheetAnimation(@AnimRes int enter, @AnimRes int exit) {
            this.enter = enter;
            this.exit = exit;
        }

        public void setCustomAnimations(FragmentTransaction ft) {
            ft.setCustomAnimations(enter, exit, enter, exit);
        }
    }

    public enum BOTTOM_SHEET_TYPE {
        USER_PROFILE(new SheetAnimation(R.anim.fade_in, R.anim.fade_out));

        private final SheetAnimation animation;

        BOTTOM_SHEET_TYPE(SheetAnimation animation) {
            this.animation = animation;
        }

        public SheetAnimation getAnimation() {
            return animation;
        }
    }

    private ActivityChurchMenuBinding binding;
    private BottomNavigationView bottomMenu;
    private BottomSheetBehavior<?> userSheet;
    private MediaPickerBottomSheetContext mediaPickerBottomSheetContext;
    private PendingRequestBottomSheetContext pendingRequestBottomSheetContext;
    private final List<AbstractArea> menuAreas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChurchMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        bottomMenu = IncludeBottomMenuBinding.bind(findViewById(R.id.menu)).menu;
        bottomMenu.setOnItemSelectedListener(item -> {
            AbstractArea area = item.getItemId() < menuAreas.size() ? menuAreas.get(item.getItemId()) : null;
            if (area != null && area != getCurrentArea())
                selectArea(area, null);
            return true;
        });

        userSheet = BottomSheetBehavior.from(binding.bottomSheetAuthentication.getRoot());
        userSheet.setHideable(true);
        userSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        mediaPickerBottomSheetContext = new MediaPickerBottomSheetContext(this, binding.bottomSheetMediaPicker.getRoot());
        pendingRequestBottomSheetContext = new PendingRequestBottomSheetContext(binding.bottomSheetPeoplegroupsRequests.getRoot());

        // The toolbar shows the title of the area on top, after a sub area opens and after back;
        // with an empty back stack, the selected area's.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            Fragment top = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                setTitle(getCurrentArea());
            else if (top instanceof AbstractFragment)
                setTitle(((AbstractFragment<?, ?>) top).getArea());
        });

        app.getAlertsNotificationUtils().processAlertNotification(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        app.getAlertsNotificationUtils().processAlertNotification(this, intent);
        if (church != null) {
            selectAreaFromIntent();
            showEntryFromIntent();
            showPendingRequestsFromIntent();
        }
    }

    @Override
    void applyChurch(@Nullable Church theChurch) {
        boolean changed = isChurchChanged(theChurch);
        super.applyChurch(theChurch);
        if (!changed)
            return;

        buildMenu();
        // The audio player bar needs the church's colours: it comes in with the church, and the
        // player state is re-applied to it.
        if (findViewById(R.id.mediaplayer_bar) == null) {
            ((ViewStub) findViewById(R.id.mediaplayer_bar_stub)).inflate();
            app.syncAudioPlayer(this);
        }
        if (getCurrentArea() == null) {
            AbstractArea home = church.getAreaByType(HomeArea.AREA_TYPE);
            if (home == null && !menuAreas.isEmpty())
                home = menuAreas.get(0);
            if (home != null)
                selectArea(home, null);
        }
        showEntryFromIntent();
        showPendingRequestsFromIntent();
    }

    /**
     * A link or notification for an entry (XTRA_ENTRY_ID) shows it over its area.
     */
    private void showEntryFromIntent() {
        String entryId = getIntent().getStringExtra(LibApplication.XTRA_ENTRY_ID);
        if (getCurrentArea() != null && StringUtils.isNotBlank(entryId)) {
            getIntent().removeExtra(LibApplication.XTRA_ENTRY_ID);
            showAreaItem(getCurrentArea(), entryId, null);
        }
    }

    /**
     * The bottom menu: the church's areas that have a screen and are not in "More", then "More".
     */
    private void buildMenu() {
        menuAreas.clear();
        AbstractArea more = null;
        for (AbstractArea area : church.getAreas()) {
            if (area instanceof MoreArea)
                more = area;
            else if (!area.isShowInMoreMenu() && area.hasFragment() && !isUserArea(area)
                    && menuAreas.size() < MAX_MENU_AREAS)
                menuAreas.add(area);
        }
        if (more == null)
            more = MoreArea.getDefault(church);
        menuAreas.add(more);

        Menu menu = bottomMenu.getMenu();
        menu.clear();
        for (int i = 0; i < menuAreas.size(); i++) {
            AbstractArea area = menuAreas.get(i);
            MenuItem item = menu.add(Menu.NONE, i, i, area.getTitle());
            if (area.getIcon() != null)
                area.getIcon().setAsSubMenuIcon(church, item);
        }
        // The icons keep the church's theme colour (on the tab bar); the labels show the selection.
        bottomMenu.setItemIconTintList(null);
        bottomMenu.setBackgroundColor(church.getTabBarBackgroundColor());
    }

    private static boolean isUserArea(AbstractArea area) {
        return area instanceof UserProfileArea || area instanceof UserDetailsArea;
    }

    /**
     * Called by the area observer (an area id from the intent or the view model).
     */
    @Override
    public void setArea(@NonNull AbstractArea area) {
        if (area != getCurrentArea())
            selectArea(area, null);
    }

    /**
     * Shows the area as the top screen: its own activation first (another screen, a dialog), the
     * user sheet for the user's areas, else its fragment, clearing the back stack.
     */
    public void selectArea(@Nullable AbstractArea area, @Nullable Bundle extras) {
        if (area == null || area.activate(this, extras))
            return;
        if (isUserArea(area)) {
            openUserSheet(area, extras);
            return;
        }
        Fragment fragment = getAreaFragment(area, extras);
        if (fragment == null)
            return;
        // An area opened from the user sheet (the profile's giving history) closes the sheet.
        closeUserBottomSheet();
        super.setArea(area);
        // The view model keeps the area on screen, so a later link to another area selects it.
        selectArea(area.getId());
        setTitle(area);
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.content_frame, fragment, area.getId()).commit();
        showHomeMessagePanel(area);
    }

    /**
     * Opens an area over the current screen, sliding up; back returns to the screen below.
     */
    public void selectTopSubArea(@Nullable AbstractArea area, @Nullable Bundle extras) {
        showSubArea(area, extras, R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * Opens an area over the current screen, sliding in from the right; back returns to the
     * screen below.
     */
    public void selectRightSubArea(@Nullable AbstractArea area, @Nullable Bundle extras) {
        showSubArea(area, extras, R.anim.slide_in_right, R.anim.slide_out_right);
    }

    private void showSubArea(@Nullable AbstractArea area, @Nullable Bundle extras, @AnimRes int enter, @AnimRes int exit) {
        if (area == null || area.activate(this, extras))
            return;
        if (isUserArea(area)) {
            openUserSheet(area, extras);
            return;
        }
        Fragment fragment = getAreaFragment(area, extras);
        if (fragment != null)
            pushFragment(fragment, area.getId(), enter, exit);
    }

    @Nullable
    private static Fragment getAreaFragment(AbstractArea area, @Nullable Bundle extras) {
        if (!(area instanceof AbstractArea.FragmentProviderArea))
            return null;
        Fragment fragment = ((AbstractArea.FragmentProviderArea<?>) area).getFragment();
        if (fragment != null && extras != null) {
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            args.putAll(extras);
            fragment.setArguments(args);
        }
        return fragment;
    }

    private void pushFragment(Fragment fragment, String tag, @AnimRes int enter, @AnimRes int exit) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enter, R.anim.hold, R.anim.hold, exit)
                .replace(R.id.content_frame, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Shows an entry of a feed area in its detail screen, over the area's list.
     */
    public void selectAreaItem(@NonNull AbstractArea area, @NonNull Entry entry, @Nullable Bundle extras) {
        showAreaItem(area, entry.getId(), extras);
    }

    private void showAreaItem(AbstractArea area, String entryId, @Nullable Bundle extras) {
        Bundle args = area.getArguments();
        args.putString(LibApplication.XTRA_ENTRY_ID, entryId);
        if (extras != null)
            args.putAll(extras);
        Fragment detail;
        if (area instanceof EventsArea)
            detail = EventDetailFragment.newInstance(args);
        else if (area instanceof VideosArea)
            detail = VideoDetailFragment.newInstance(args);
        else if (area instanceof NotesArea)
            detail = NoteDetailFragment.newInstance(args);
        else if (area instanceof SermonSeriesArea) {
            // In the series' own list a sermon plays; elsewhere (the home feed) its series opens.
            Fragment top = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            PodCast sermon = ((SermonSeriesArea) area).getEntryById(entryId);
            if (top instanceof SermonSeriesFragment && ((SermonSeriesFragment) top).getArea() == area && sermon != null)
                sermon.playAudio(this);
            else
                selectRightSubArea(area, null);
            return;
        } else {
            Log.w(TAG, "selectAreaItem() no detail screen for area type " + area.getType());
            return;
        }
        pushFragment(detail, area.getId() + "/" + entryId, R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Marks the bottom menu item of the area on screen (the "More" item for areas listed there).
     */
    public void showHomeMessagePanel(@NonNull AbstractArea area) {
        for (int i = 0; i < menuAreas.size(); i++) {
            AbstractArea menuArea = menuAreas.get(i);
            if (menuArea == area || (menuArea instanceof MoreArea && area.isShowInMoreMenu())) {
                MenuItem item = bottomMenu.getMenu().findItem(i);
                if (item != null && !item.isChecked())
                    item.setChecked(true);
                return;
            }
        }
    }

    ////
    // User sheet (log in, create account, profile)
    ////

    /**
     * The user's areas open in the user sheet: the area itself once logged in, else the log in
     * screen, which comes back to the area afterwards.
     */
    private void openUserSheet(AbstractArea area, @Nullable Bundle extras) {
        Bundle args = area.getArguments();
        if (extras != null)
            args.putAll(extras);
        Fragment fragment = app.getTHubUtils().isLoggedIn()
                ? getAreaFragment(area, extras)
                : UserPasswordFragment.newInstance(args);
        showInUserSheet(fragment, false);
    }

    private void showInUserSheet(Fragment fragment, boolean addToBackStack) {
        if (fragment == null)
            return;
        BOTTOM_SHEET_TYPE type = BOTTOM_SHEET_TYPE.USER_PROFILE;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        type.getAnimation().setCustomAnimations(ft);
        ft.replace(R.id.authentication_content, fragment, type.name());
        if (addToBackStack)
            ft.addToBackStack(type.name());
        ft.commit();
        userSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void openCreateAccount(@Nullable Bundle args) {
        showInUserSheet(SignUpFragment.newInstance(args), true);
    }

    public void openFacebookLogin(@Nullable Bundle args) {
        // Facebook log in is not part of this build: the user signs in with e-mail and password.
        infoToast(R.string.thub_facebook_login_unavailable);
    }

    /**
     * After logging in: the area the log in was asked for (XTRA_AFTER_LOGIN, or the user area that
     * asked), else the user's profile.
     */
    public void afterSuccessfulLogin(@Nullable Bundle args) {
        String areaId = args != null ? args.getString(XTRA_AFTER_LOGIN) : null;
        if (StringUtils.isBlank(areaId) && args != null)
            areaId = args.getString(LibApplication.XTRA_AREA_ID);
        AbstractArea area = StringUtils.isNotBlank(areaId) ? church.getAreaById(areaId) : null;
        if (area == null)
            area = church.getAreaByType(UserProfileArea.AREA_TYPE);
        if (area != null && isUserArea(area)) {
            getSupportFragmentManager().popBackStack(BOTTOM_SHEET_TYPE.USER_PROFILE.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showInUserSheet(getAreaFragment(area, null), false);
        } else {
            closeUserBottomSheet();
            selectArea(area, null);
        }
    }

    public void closeUserBottomSheet() {
        userSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.authentication_content);
        if (content != null)
            getSupportFragmentManager().beginTransaction().remove(content).commit();
    }

    public void closeUserBottomSheetAndOpenArea(@Nullable AbstractArea area) {
        closeUserBottomSheet();
        selectArea(area, null);
    }

    /**
     * Back inside the user sheet: the previous sheet screen, else closes the sheet.
     */
    public void userBottomSheetOnBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0 && BOTTOM_SHEET_TYPE.USER_PROFILE.name().equals(fm.getBackStackEntryAt(count - 1).getName()))
            fm.popBackStack();
        else
            closeUserBottomSheet();
    }

    @Override
    public void onBackPressed() {
        if (userSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            userBottomSheetOnBackPressed();
            return;
        }
        if (mediaPickerBottomSheetContext.onBackPressed() || pendingRequestBottomSheetContext.onBackPressed())
            return;
        super.onBackPressed();
    }

    ////
    // Entry actions
    ////

    public void addEventToCalendar(@Nullable Event event) {
        if (event == null || event.getStart() == null)
            return;
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.getTitle())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStart().getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.isAllDay());
        if (event.getEnd() != null)
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEnd().getTime());
        if (StringUtils.isNotBlank(event.getAddress()))
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getAddress());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            warningToast(R.string.warning_no_calendar_app);
        }
    }

    public void shareEntry(@Nullable RecentEntry entry) {
        if (entry == null)
            return;
        String url = entry.getGotoUrl();
        String text = StringUtils.isNotBlank(url) ? entry.getTitle() + "\n" + url : entry.getTitle();
        new ShareHelper(this, R.string.text_share_us_title, entry.getTitle(), text, null, null, null).share();
    }

    ////
    // Bottom sheets
    ////

    @NonNull
    @Override
    public MediaPickerBottomSheetContext getMediaPickerBottomSheetContext() {
        return mediaPickerBottomSheetContext;
    }

    @NonNull
    @Override
    public PendingRequestBottomSheetContext getPendingRequestBottomSheetContext() {
        return pendingRequestBottomSheetContext;
    }

    /**
     * A pending-requests notification opens the panel of its group.
     */
    private void showPendingRequestsFromIntent() {
        String groupId = getIntent().getStringExtra(XTRA_PENDING_REQUESTS_GROUP_ID);
        if (StringUtils.isBlank(groupId))
            return;
        Bundle args = new Bundle();
        args.putString(LibApplication.XTRA_CHURCH_ID, getIntent().getStringExtra(XTRA_PENDING_REQUESTS_CHURCH_ID));
        args.putString(LibApplication.XTRA_AREA_ID, "peoplegroups");
        args.putString(LibApplication.XTRA_ENTRY_ID, groupId);
        getIntent().removeExtra(XTRA_PENDING_REQUESTS_GROUP_ID);
        pendingRequestBottomSheetContext.showPendingRequests(this, args);
    }
}
