/*
 * Base activity for screens built around one church. It loads the church through a shared view
 * model and applies its colors to the status bar, navigation bar, toolbar and menu icons. It also
 * routes taps on content to areas, web pages, mail, calls, texts, videos and other apps. Creation
 * goes through initActivityWithFeature, which wires the application, loader, navigation manager
 * and church observer before calling the platform onCreate. Each church emission reaches
 * applyChurch, which keeps only real changes, recolors the window and starts observing the
 * selected area, whose values land in setArea. Dialogs made through setDialog are tracked so that
 * onStop can dismiss them.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.navigation.NavigationManager;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.PermissionsUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.CenteredToolBar;
import com.vallenor.library.view.SimpleCustomSnackbar;
import com.vallenor.library.viewmodel.AreaViewModel;
import com.vallenor.library.viewmodel.AreaViewModelFactory;
import com.vallenor.library.viewmodel.ChurchViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

/**
 * A is the application type; initActivityWithFeature casts getApplication() to it, so the running
 * application must be an A.
 */
public abstract class LibAbstractActivity<A extends LibApplication> extends AppCompatActivity {

    @SuppressWarnings("unused")
    static private final boolean DEBUG = false;

    @SuppressWarnings("all")
    static private final String TAG = LibAbstractActivity.class.getSimpleName();


    /**
     * Intent extra key for the boolean telling whether the church screen was opened from search;
     * goChurch writes it and onCreate reads it back.
     */
    @SuppressWarnings("unused")
    public static final String XTRA_FROM_SEARCH = "com.vallenor.ChurchActivity.FROM_SEARCH";

    /**
     * Normal navigation with no area and not from search, so the started ChurchActivity always
     * gets FLAG_ACTIVITY_CLEAR_TOP.
     */
    public static void goChurch(@NonNull Activity activity, @NonNull Church church) {
        goChurch(activity, church.getId(), null, false);
    }

    /**
     * Starts ChurchActivity with the church id and the from-search flag as extras. Coming from
     * search keeps the back stack as it is. Normal navigation uses CLEAR_TOP, so an existing
     * ChurchActivity below is brought forward rather than stacked again.
     */
    public static void goChurch(@NonNull Activity activity,
                                @NonNull String churchId,
                                @Nullable String areaId,
                                boolean fromSearch) {

        String homeChurchId = LibApplication.getInstance().getHomeChurchId();
        Intent intent = new Intent(activity, ChurchActivity.class);

        if (!fromSearch) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        intent.putExtra("com.vallenor.XTRA_CHURCH_ID", churchId);
        intent.putExtra(XTRA_FROM_SEARCH, fromSearch);

        // A non-blank area id forces CLEAR_TOP even from search, e.g. fromSearch true with an area
        // id still clears; a blank or null id adds neither the flag nor the extra.
        if (StringUtils.isNotBlank(areaId)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.vallenor.XTRA_AREA_ID", areaId);
        }
        activity.startActivity(intent);
    }

    public static void goChurchFromSearch(@NonNull Activity activity,
                                          @NonNull String churchId) {
        goChurch(activity, churchId, null, true);
    }

    /**
     * True only for a non-null church whose id differs from churchId, or whose update time differs
     * from churchUpdated, with a missing update time taken as 0. Example: before any church is
     * applied, churchId is null, so a first church with an id counts as changed. A later emission
     * with the same id and the same timestamp returns false and is ignored.
     */
    public static boolean shouldChurchUpdate(String churchId, long churchUpdated,  Church church) {
        return (church != null) && ( !church.getId().equals(churchId) || (church.getUpdated() != null ? church.getUpdated().getTime() : 0) != churchUpdated);
    }

    /**
     * Taken from the application in initActivityWithFeature; null until then.
     */
    protected IOUtils dataLoader;
    /**
     * Created in initActivityWithFeature, so getPermissionsUtils returns null before onCreate.
     */
    private PermissionsUtils permissionsUtils = null;

    /**
     * Current area, set by the area observer through setArea or resolved lazily by getArea from
     * the intent.
     */
    private AbstractArea area = null;


    protected CenteredToolBar toolbar = null;
    /**
     * Progress view inside the toolbar, found by setupToolBar; it stays null when the layout has
     * no CenteredToolBar, and then the visibility setter does nothing.
     */
    private View toolBarProgressBar;

    /**
     * Read at the end of setupToolBar; it may come from the theme when no CenteredToolBar is
     * found.
     */
    protected ActionBar actionBar;
    protected NavigationManager navigationManager;

    /**
     * Only changed through setActivityResumed; no lifecycle callback here updates it.
     */
    private boolean isActivityResumed;

    /**
     * Last title stored by either setTitle method; setTitle(AbstractArea) sets it to null when a
     * logo replaces the text.
     */
    protected CharSequence title = "";


    protected Church church;
    protected String churchId;
    /**
     * Id and update time of the last applied church, kept for change detection in
     * shouldChurchUpdate; churchUpdated is 0 when the church has no update time.
     */
    protected long churchUpdated;

    protected ChurchViewModel churchViewModel;
    private AreaViewModelFactory areaViewModelFactory;
    /**
     * Created in applyChurch, so selectArea and selectAreaFromIntent work only after the first
     * church has arrived.
     */
    private AreaViewModel areaViewModel;

    protected A app;

    private ThemeHelper themeHelper = null;

    private ViewGroup rootLayout;


    /**
     * Present only when initActivityWithFeature ran with attachChurch true; otherwise
     * getChurchLiveData returns null.
     */
    private LiveData<Church> churchLiveData;
    private LiveData<AbstractArea> areaLiveData;

    /**
     * Observed with this activity's lifecycle in initActivityWithFeature; it forwards every
     * emission, including null, to applyChurch, which filters out unchanged ones.
     */
    private Observer<Church> onChurchChange = new Observer<Church>() {
        @Override
        public void onChanged(@Nullable Church church) {
            applyChurch(church);
        }
    };

    /**
     * Registered in applyChurch; stores each emitted area as the current one.
     */
    private Observer<AbstractArea> onAreaChange = new Observer<AbstractArea>() {
        @Override
        public void onChanged(@Nullable AbstractArea area) {
            setArea(area);
        }
    };

    /**
     * Read from the intent in onCreate.
     */
    private boolean mWasOpenFromSearch;

    /**
     * The single tracked dialog; setDialog replaces it, so only the latest dialog is dismissed on
     * stop.
     */
    private AlertDialog openDialog;
    /**
     * Dismisses and forgets the tracked dialog only when the given dialog is that same instance
     * and still showing; null and other dialogs are ignored, which lets onStop call it directly
     * with openDialog.
     */
    private final DialogInterface.OnDismissListener dialogOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (openDialog != null && openDialog == dialog && openDialog.isShowing()) {
                openDialog.dismiss();
                openDialog = null;
            }
        }
    };

    /**
     * Builds a toast from the toast_with_icon layout. The root layout only supplies layout
     * parameters and does not become a parent. An iconId of 0 keeps the layout's own icon, and a
     * non-null message wins over messageId, so callers pass 0 for whichever they do not use. The
     * toast is returned so callers can cancel it.
     */
    private Toast showToast(@StringRes int messageId, @Nullable String message, @DrawableRes int iconId, int duration) {
        // Inflate the custom layout/view
        View customToastroot = getLayoutInflater().inflate(R.layout.toast_with_icon, getRootLayout(), false);
        //Set the icon
        if (iconId > 0) {
            ImageView customToastImage = customToastroot.findViewById(R.id.toastIcon);
            customToastImage.setImageResource(iconId);
        }
        TextView titleV = customToastroot.findViewById(R.id.toastTitle);
        if (message !=null)
            titleV.setText(message);
        else
            titleV.setText(messageId);

        Toast customtoast = new Toast(this);
        customtoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        customtoast.setDuration(duration);
        customtoast.setView(customToastroot);
        customtoast.show();
        return customtoast;
    }

    /**
     * Does nothing when setupToolBar found no CenteredToolBar.
     */
    public void addToolbarViews(View view, ViewGroup.LayoutParams params) {
        if (this.toolbar != null)
            this.toolbar.addToolbarViews(view, params);
    }

    /**
     * Click handler; the number comes from the loaded church, so a church must be present, and
     * "CallUs" goes in the slot that handleClick fills with an area id.
     */
    public void callChurch(View view) {
        Call.makeCall(this, getChurch().getPhone(), "CallUs", null);
    }

    /**
     * Every dialog built here passes through setDialog, becoming the tracked dialog that onStop
     * dismisses.
     */
    public AlertDialog createDialog(MaterialAlertDialogBuilder dialogBuilder) {
        return setDialog(dialogBuilder.create());
    }

    /**
     * Message dialog with the launcher icon; it is created and tracked but not shown.
     */
    public AlertDialog createDialog(String title, CharSequence message) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher);
        return createDialog(dialogBuilder);
    }


    /**
     * messageId is passed as 0 because the text is given directly.
     */
    public Toast errorToast(String  message) {
        return showToast(0, message, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
    }

    /**
     * Resolves lazily: when no area is set and the intent has extras, it looks up the intent's
     * area id in the loaded church and caches the result. With no church, a blank id or no match
     * it returns null and tries again on the next call.
     */
    @SuppressWarnings("unused")
    public AbstractArea getArea() {
        if (this.area == null && getIntent().getExtras() != null) {
            if (this.church != null) {
                String areaId = getIntent().getStringExtra("com.vallenor.XTRA_AREA_ID");
                if (StringUtils.isNotBlank(areaId)) {
                    this.area = this.church.getAreaById(areaId);
                }
            }
        }
        return this.area;
    }

    public Church getChurch() {
        return church;
    }

    public LiveData<Church> getChurchLiveData() {
        return churchLiveData;
    }

    /**
     * Returns the stored area without the intent lookup that getArea performs.
     */
    public AbstractArea getCurrentArea() {
        return area;
    }

    /**
     * Uses the church's nav bar color, or the app's navBarColor resource before a church is
     * loaded.
     */
    protected int getMenuBackColor() {
        if (church != null)
            return church.getNavBarColor();
        else
            return ContextCompat.getColor(this, R.color.navBarColor);
    }

    /**
     * Picks an icon color that contrasts with the menu background: the church's complementary
     * color, otherwise white on a dark navBarColor and black on a light one.
     */
    @ColorInt
    public int getMenuItemColor() {
        int itemColor;
        if (church != null)
            itemColor = church.getNavBarComplementaryColor();
        else {
            int BackColor = ContextCompat.getColor(this, R.color.navBarColor);
            itemColor = ColorUtil.isDarkColor(BackColor) ? Color.WHITE : Color.BLACK;
        }
        return itemColor;
    }

    /**
     * With a church loaded, itemColor is ignored and the church's own filter is returned.
     * Otherwise the color is drawn over the icon with SRC_ATOP, which keeps the icon's shape and
     * alpha.
     */
    public ColorFilter getMenuItemColorFilter(@ColorInt int itemColor) {
        ColorFilter itemColorFilter;
        if (church != null)
            itemColorFilter = church.getNavBarComplementaryColorFilter();
        else
            itemColorFilter = new PorterDuffColorFilter(itemColor, PorterDuff.Mode.SRC_ATOP);
        return itemColorFilter;
    }

    /**
     * Fixed filter for disabled menu icons, built anew on each call.
     */
    public ColorFilter getMenuItemDisabledColorFilter() {
        return new PorterDuffColorFilter(-0x333334, PorterDuff.Mode.SRC_ATOP);
    }

    public PermissionsUtils getPermissionsUtils() {
        return permissionsUtils;
    }

    @SuppressWarnings("unused")
    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    /**
     * Created on first use and reused afterwards.
     */
    public ThemeHelper getThemeHelper() {
        if (themeHelper == null)
            themeHelper = new ThemeHelper(this);
        return themeHelper;
    }

    public CenteredToolBar getToolbar() {
        return toolbar;
    }

    /**
     * The shorter overloads pass no area, no title, no forced external browser and an empty
     * bundle.
     */
    public void goUrl(String gotoURL,
                      String areaId) {
        goUrl(gotoURL, areaId, null);
    }

    public void goUrl(String gotoURL,
                      String areaId,
                      AbstractArea area) {
        goUrl(gotoURL, areaId, area, null, false);
    }

    public void goUrl(String gotoURL,
                      String areaId,
                      AbstractArea area,
                      String title,
                      boolean forceExternal) {
        goUrl(gotoURL, areaId, area, title, forceExternal, new Bundle());
    }

    public void goUrl(String gotoURL,
                      String areaId,
                      AbstractArea area,
                      String title,
                      boolean forceExternal,
                      @NonNull Bundle bundle) {
        if (StringUtils.isNotBlank(gotoURL)
                && (URLUtil.isValidUrl(gotoURL) ||
                     gotoURL.startsWith("market://"))) {
            // Looks the area up by id in the current church; it stays null without a church or a
            // match.
            if (area == null && areaId != null && this.church != null)
                area = this.church.getAreaById(areaId);

            // Example: goUrl(url, null, someArea) takes the id from someArea, so both the stats
            // log and the extras still carry it.
            if (areaId == null && area != null)
                areaId = area.getId();

            if (StringUtils.isBlank(title) && area != null)
                title = area.getTitle();

            bundle.putString("com.vallenor.XTRA_AREA_ID", areaId);
            bundle.putString("com.vallenor.library.WebBrowserActivity.XTRA_TITLE", title);

            bundle.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", gotoURL);
            bundle.putBoolean("com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE", false);

            // The external browser is used when the caller asks for it or when LinkArea decides so
            // for this URL, area and church; nothing here turns it back to false.
            if (forceExternal || LinkArea.checkUseExternalBrowser(gotoURL, area, this.church)) {
                forceExternal = true;
            }
            try {
                // Logged before opening, with an area id that may be null.
                if (this.church != null)
                    Stats.logAction(this.church.getId(), areaId, "WebBrowser");

                // The rewritten URL is what gets opened. In the in-app branch it overwrites the
                // ARG_URL copied from the bundle, which still holds the URL as first given.
                gotoURL = LinkArea.fixURls(gotoURL);
                if (forceExternal) {
                    CustomTabs customTabIntent = new CustomTabs();
                    customTabIntent.openUrl(this, gotoURL);
                } else {
                    Intent intent = new Intent(this, WebBrowserActivity.class);
                    intent.putExtras(bundle);
                    intent.putExtra("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", gotoURL);

                    intent.putExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL", gotoURL);
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException anbe) {
                // Reached when no activity can handle the intent; the user gets a warning toast
                // instead of a crash.
                Log.e(TAG, "NOT A VALID URL:>" + gotoURL + "<", anbe);
                warningToast(R.string.warning_unable_to_show_url);
            }
        } else
            Log.w(TAG, this.getClass().getSimpleName() + ".goURL() with not valid url!!! " + gotoURL);
    }


    public void handleClick(ClickTarget tappedEntry) {
        handleClick(tappedEntry,null);
    }

    /**
     * Dispatches a tap by its target type. DEFER_TYPE is first resolved from the URL by LinkArea,
     * so a deferred link can still become any of the other types. Area, AreaItem and ExternalApp
     * look things up in this.church, so they need a loaded church. Any type without a case here is
     * ignored.
     */
    public void handleClick(ClickTarget tappedEntry, Bundle bundle) {
        ClickTarget.GOTOITEMTYPE gotoType = tappedEntry.getGotoItemType();
        if (gotoType.equals(ClickTarget.GOTOITEMTYPE.DEFER_TYPE)) {
            gotoType = LinkArea.getLinkType(church,tappedEntry.getGotoUrl());
        }
        switch (gotoType) {
            case Area:
                // Falls back to the area type when no area has the given id; only a ChurchActivity
                // switches to the area found, and other activities do nothing.
                AbstractArea newArea;
                newArea = this.church.getAreaById(tappedEntry.getAreaId());
                if (newArea ==null)
                    newArea = this.church.getAreaByType(tappedEntry.getAreaType());

                if (newArea!=null) {
                    if (this instanceof ChurchActivity)
                        ((ChurchActivity) this).selectArea(newArea, bundle);
                }
                break;
            case AreaItem:
                // Only feed areas can show a single entry, and the target is then cast to Entry,
                // so AreaItem targets reaching a feed area must be entries.
                String areaId = tappedEntry.getAreaId();
                AbstractArea anArea = this.church.getAreaById(areaId);
                if (anArea instanceof AbstractBasicFeedArea)
                    ((AbstractBasicFeedArea) anArea).showEntry(this, (Entry) tappedEntry, bundle);
                break;
            case WebUrl:
                // Passes the area as null, so goUrl looks it up from the id.
                goUrl(tappedEntry.getGotoUrl(), tappedEntry.getAreaId(), null, tappedEntry.getTitle(), tappedEntry.isUseExternalBrowser());
                break;
            case Email:
                sendEmail(tappedEntry.getGotoUrl(), tappedEntry.getAreaId(), null);
                break;
            case PhoneNumber:
                Call.makeCall(this, tappedEntry.getGotoUrl(), tappedEntry.getAreaId(), null);
                break;
            case SMSNumber:
                SMS.sendSMS(this, tappedEntry.getGotoUrl(), tappedEntry.getAreaId(), null);
                break;
            case Video:
                // Only targets that provide media can be played; any other target is logged.
                if (tappedEntry instanceof Media.MediaProvider)
                    playVideo((Media.MediaProvider) tappedEntry);
                else
                    Log.w(TAG, "handleClick() VIDEO target is not a MediaProvider");
                break;
            case ExternalApp:
                // Nothing happens when the church has no external app for this URL.
                ExternalApp eApp = this.church.getExternalAppForUrl(tappedEntry.getGotoUrl());
                if (eApp != null) {
                    eApp.openApp(this, tappedEntry.getGotoUrl());
                }
                break;
        }
    }

    public Toast infoToast(@StringRes int messageId) {
        return showToast(messageId, null, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
    }

    public Toast infoToast(String  message) {
        return showToast(0, message, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
    }


    public boolean isActivityResumed() {
        return isActivityResumed;
    }

    /**
     * Short toast with the refresh icon.
     */
    public Toast loadingToast(@StringRes int messageId) {
        return showToast(messageId, null, R.drawable.ic_refresh_white_24dp, Toast.LENGTH_SHORT);
    }

    /**
     * Caps the dialog window height at 70% of the display height. Example: on a 2000-pixel display
     * the cap is 1400, so a window height of 1600 becomes 1400. MATCH_PARENT and WRAP_CONTENT are
     * negative constants, so windows using them are left unchanged. The dialog must already have a
     * window.
     */
    public AlertDialog maximizeDialogHeight(AlertDialog dialog) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        int maxHeight = (int) (height * .7f);
        if (layoutParams.height > maxHeight) {
            layoutParams.height = maxHeight;
            dialog.getWindow().setAttributes(layoutParams);
        }
        return dialog;
    }

    /**
     * Class name plus the identity hash in hex, which tells instances apart in log lines.
     */
    protected String describeActivity() {
        return getClass().getSimpleName() + "[" + Integer.toHexString(System.identityHashCode(this)) + "]";
    }

    /**
     * Opens the home church only when DeviceUtil.isGooglePlayServicesAvailable returns true and a
     * non-blank home church id is stored; otherwise it does nothing.
     */
    protected void openHomeChurch() {
        if (DeviceUtil.isGooglePlayServicesAvailable(this)) {
            String homeChurchId = app.getHomeChurchId();
            if (!StringUtils.isBlank(homeChurchId)) {
                goChurch(this, app.createChurch(homeChurchId));
            }
        }
    }

    /**
     * The navigation manager handles back first; the platform back behavior runs only when it
     * returns true.
     */
    public void onBackPressed() {

        if (navigationManager.onBackPressed())
             super.onBackPressed();


    }

    /**
     * initActivityWithFeature calls super.onCreate itself, which is why the missing-super-call
     * lint check is suppressed here.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initActivityWithFeature(savedInstanceState, true, 0); //super.onCreate() called in init

        mWasOpenFromSearch = getIntent().getBooleanExtra(XTRA_FROM_SEARCH, false);
        navigationManager.registerOnBackStackChangedListener();
    }

    /**
     * The toolbar home button goes to onSupportNavigateUp, which performs a back press, so up
     * behaves exactly like back.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return onSupportNavigateUp();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Tints every menu icon to match the toolbar: enabled items get the church or contrast filter,
     * and disabled ones get the fixed disabled filter. Nothing is tinted when no item is visible.
     * applyWindowColors and setTitle(AbstractArea) call invalidateOptionsMenu so that this runs
     * again with new colors.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu.hasVisibleItems()) {
            final int color = getMenuItemColor();
            ColorFilter colorFilter = getMenuItemColorFilter(color);
            ColorFilter disabledColorFilter = getMenuItemDisabledColorFilter();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                Drawable drawable = item.getIcon();
                if (drawable != null) {
                    drawable.setColorFilter(item.isEnabled() ? colorFilter : disabledColorFilter);
                }
            }
        }


        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Reapplies the church toolbar color when the activity returns; before a church is loaded, the
     * color set by setupToolBar stays.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (church != null && toolbar != null) {
            toolbar.setBackgroundColor(getMenuBackColor());
        }

    }


    /**
     * Dismisses the tracked dialog, if it is still showing, before the activity stops.
     */
    protected void onStop() {
        dialogOnDismissListener.onDismiss(openDialog);
        super.onStop();
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Click handler; copies all of this activity's intent extras, such as the church id, onto the
     * map screen's intent.
     */
    public void openChurchDirectionMap(View view) {

        Intent i = new Intent(this, ChurchMapActivity.class);
        i.putExtras(getIntent());
        startActivity(i);
    }

    /**
     * Same as initActivityWithFeature with no window feature requested.
     */
    protected void initActivity(Bundle savedInstanceState, boolean attachChurch) {


        initActivityWithFeature(savedInstanceState, attachChurch, 0);

    }

    /**
     * Starts the video player only when the provider has media with a URL.
     * media.addMediaParameters is applied to the provider's arguments bundle, which then becomes
     * the intent extras. A null provider is logged, while media without a URL is skipped silently.
     */
    public void playVideo(@Nullable Media.MediaProvider mediaProvider) {

        if (mediaProvider != null) {
            Media media = mediaProvider.getMedia();
            if (media != null && media.getUrl() != null) {
                Intent intent = new Intent(getApplication(), VideoPlayerActivity.class);
                Bundle mediaArguments = mediaProvider.getMediaArguments();
                media.addMediaParameters(mediaArguments);
                intent.putExtras(mediaArguments);
                startActivity(intent);
            }
        } else
            Log.w(TAG, describeActivity() + ".playVideo() No video entry to play!");


    }

    /**
     * Sets up shared state and then calls the platform onCreate, so all of this happens before any
     * content view exists. Window features must be requested before content is added, which is why
     * the flag comes first; 0 means none. With attachChurch, the church is selected from the
     * intent extras and observed for this activity's lifecycle. Without it, church stays null and
     * the color helpers fall back to resources.
     */
    protected void initActivityWithFeature(Bundle savedInstanceState, boolean attachChurch, int windowFlags) {
        // Unchecked cast; it fails at runtime if the application is not an A.
        app = (A) getApplication();
        dataLoader = app.getLoader();
        navigationManager = new NavigationManager(this);

        if (windowFlags != 0)
            supportRequestWindowFeature(windowFlags);

        if (attachChurch) {
            churchViewModel = app.getChurchViewModel();
            churchLiveData = churchViewModel.getChurch();
            churchViewModel.selectChurch(getIntent().getExtras());
            churchLiveData.observe(this, onChurchChange);
        }
        permissionsUtils = new PermissionsUtils(this);

        super.onCreate(savedInstanceState);
    }

    /**
     * When the intent holds a non-blank area id, asks the area view model for it and returns true;
     * otherwise it returns false. areaViewModel must already exist, as it does when applyChurch
     * calls this.
     */
    protected boolean selectAreaFromIntent() {
        String areaId = getIntent().getStringExtra("com.vallenor.XTRA_AREA_ID");
        if (StringUtils.isNotBlank(areaId)) {
            selectArea(areaId);
            return true;
        }
        return false;
    }

    /* package scope*/
    void applyChurch(@Nullable Church theChurch) {
        // Ignores null and unchanged churches, as decided by isChurchChanged. On a change it
        // records the id and update time for the next comparison, recolors the window, gets the
        // area view model for this activity, selects the intent's area and then starts observing
        // area changes.
        if (isChurchChanged(theChurch)) {


            this.church = theChurch;
            churchId = church.getId();

            // Uses the same 0 default as shouldChurchUpdate, so the stored value matches what the
            // next check computes.
            churchUpdated = (church.getUpdated() != null ? church.getUpdated().getTime() : 0);

            applyWindowColors();
            // ViewModelProvider returns the same AreaViewModel for this activity on later church
            // changes, so the area selection state carries over.
            areaViewModel = new ViewModelProvider(this).get(AreaViewModel.class);
            areaLiveData = areaViewModel.getArea();
            selectAreaFromIntent();
            areaLiveData.observe(this, onAreaChange);

        }
    }

    /**
     * Requires applyChurch to have run, since areaViewModel is created there; the current church
     * is passed along with the id.
     */
    public void selectArea(String areaId) {
        areaViewModel.selectArea(church, areaId);
    }


    /**
     * Click handler; "EmailUs" goes in the area id slot of sendEmail.
     */
    public void sendChurchEmail(View view) {
        sendEmail(getChurch().getEmail(), "EmailUs", null);
    }

    public void sendEmail(String  emailAddress,  String areaId,  AbstractArea area) {
        Email.sendEmail(this, emailAddress, null, null, areaId, area);
    }

    public void setActivityResumed(boolean activityResumed) {
        isActivityResumed = activityResumed;
    }

    /**
     * Called by the area observer; once set, getArea returns this instead of looking up the
     * intent's id.
     */
    public void setArea(@NonNull AbstractArea area) {
        this.area = area;
    }

    /**
     * The root layout becomes the first child of the platform content frame when that child is a
     * ViewGroup; otherwise the previous root stays. The toolbar is set up again after each content
     * change because it lives in the new layout.
     */
    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        View content = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        if (content instanceof ViewGroup) {
            rootLayout = (ViewGroup) content;
        }
        setupToolBar();
    }

    /**
     * The passed view becomes the root layout and is cast to ViewGroup, so it must be one.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        rootLayout = (ViewGroup) view;
        setupToolBar();
    }

    /**
     * Makes the dialog the tracked one and hooks up the dismiss listener; any earlier tracked
     * dialog is simply forgotten.
     */
    public AlertDialog setDialog(AlertDialog aDialog) {
        this.openDialog = aDialog;
        openDialog.setOnDismissListener(dialogOnDismissListener);

        return openDialog;
    }

    /**
     * Shows an area's title or logo in the toolbar; a null area changes nothing. It returns early
     * when the area hides its title, and also for a PageLayoutArea that has not loaded yet, though
     * by then the title field already holds the long title. The church's nav logo wins for the
     * home area, and otherwise the area's own logo is used. A logo clears the title, so no text
     * title is set.
     */
    public void setTitle(AbstractArea area) {
        String navLogoURL = null;
        if (area != null) {


            if (!area.showAreaTitle()) return;
            title = area.getLongTitle();
            if (area instanceof PageLayoutArea) {
                if (!((PageLayoutArea) area).isLoaded()) {
                    return;
                }
            }
            if (area.isHomeArea() && StringUtils.isNotBlank(church.getNavLogoURL()))
                navLogoURL = church.getNavLogoURL();
            else if (StringUtils.isNotBlank(area.getNavBarLogoURL()))
                navLogoURL = area.getNavBarLogoURL();
            if (toolbar != null) {
                if (navLogoURL != null) {
                    toolbar.showTitleImage();
                    toolbar.setImageUrl(navLogoURL);
                    title = null;
                } else {
                    toolbar.showTitleText();
                    // Text titles get a fixed left inset of 10 dp converted to pixels; the right
                    // inset is kept.
                    toolbar.setContentInsetsAbsolute((int) ThemeHelper.dipToPixels(10.0f), toolbar.getContentInsetRight());
                }

            }
            if (title != null)
                this.setTitle(title);
            // Rebuilds the menu so that onPrepareOptionsMenu tints the icons again.
            invalidateOptionsMenu();
        }
    }


    /**
     * Keeps the field, the window title and the action bar title in step; setupToolBar bypasses
     * this by calling the superclass directly.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        super.setTitle(title);
        if (actionBar != null)
            actionBar.setTitle(title);
    }


    /**
     * No effect when setupToolBar found no progress view.
     */
    public void setToolbarProgressBarIndeterminateVisibility(boolean visible) {
        if (toolBarProgressBar != null) {
            toolBarProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setUpIndicator() {
        setUpIndicator(true);

    }

    /**
     * Enables or disables the up arrow and the home button, and repaints the toolbar with the
     * current menu color; nothing happens before an action bar exists.
     */
    public void setUpIndicator(boolean canGoUp) {
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(canGoUp);
            actionBar.setDisplayHomeAsUpEnabled(canGoUp);
            if (toolbar != null)
                toolbar.setBackgroundColor(getMenuBackColor());
        }
    }

    public void setupDisplayHomeUp() {

    }

    /**
     * Looks up R.id.toolbar and installs it as the support action bar only when it is a
     * CenteredToolBar. The title is blanked through the superclass, so the title field keeps its
     * value. actionBar is read even without a toolbar, so a theme-provided action bar is still
     * picked up.
     */
    public void setupToolBar() {
        Toolbar navigationToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (navigationToolbar instanceof CenteredToolBar) {
            toolbar = (CenteredToolBar) navigationToolbar;
            setSupportActionBar(toolbar);
            toolBarProgressBar = toolbar.findViewById(R.id.toolbarIndeterminateProgress);
            super.setTitle("");
            int menuBackColor = getMenuBackColor();
            toolbar.setBackgroundColor(menuBackColor);
        }
        actionBar = getSupportActionBar();
    }

    /**
     * Delegates to the navigation manager, which exists from onCreate on.
     */
    public boolean shouldDisplayHomeUp() {
        return navigationManager.shouldDisplayHomeUp();
    }

    /**
     * Tracks and shows the dialog, then applies the theme helper to the tracked dialog after it is
     * on screen.
     */
    public AlertDialog showDialog(MaterialAlertDialogBuilder dialogBuilder) {
        createDialog(dialogBuilder).show();
        getThemeHelper().setAlertDialogTheme(openDialog);
        return openDialog;
    }


    public void showErrorSnackbar(View layout, CharSequence  title, CharSequence message) {
        // Builds the text as HTML, with the title in bold on its own line above the message.
        final Snackbar snackbar = Snackbar.make(layout, HtmlCompat.fromHtml(String.format("<b>%1$s</b><br/>%2$s", title, message), HtmlCompat.FROM_HTML_MODE_COMPACT), Snackbar.LENGTH_LONG);

// get snackbar view
        View snackbarView = snackbar.getView();

// allow the snackbar text to span multiple lines
        TextView snackTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        snackTextView.setSingleLine(false);

// show snackbar
        snackbar.show();
    }

    /**
     * Uses the AppTheme style and goes through showDialog, so onStop dismisses it like any other
     * tracked dialog.
     */
    public void showNoConnectivityDialog() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this, R.style.AppTheme)
                .setTitle(R.string.app_name)
                .setMessage(R.string.error_no_connection)
                .setIcon(R.mipmap.ic_launcher);
        showDialog(dialogBuilder);
    }

    /**
     * Uses the church logo as the snackbar image when a church with a non-blank logo URL is
     * loaded, and the launcher icon otherwise. In both cases it is attached to the root layout and
     * shown through alignTop.
     */
    public void showSnackBar(CharSequence title, CharSequence message) {
        SimpleCustomSnackbar snackbar = null;
        if (this.getChurch() !=null && StringUtils.isNotBlank(this.getChurch().getLogoURL())) {
            snackbar = SimpleCustomSnackbar.Companion.make(getRootLayout(), title,
                    message,
                    Snackbar.LENGTH_LONG, -1, this.getChurch().getLogoURL(), null, null);

        }
        else {
            snackbar = SimpleCustomSnackbar.Companion.make(getRootLayout(), title,
                    message,
                    Snackbar.LENGTH_LONG, -1, R.mipmap.ic_launcher, null, null);

        }
        if (snackbar != null)
            snackbar.alignTop().show();
    }


    public void showToolbarViews() {
        if (this.toolbar != null) {
            this.toolbar.showToolbarViews();
        }
    }

    /**
     * Shows the system bars, or hides the status and navigation bars when they should not be shown
     */
    void setImmersiveMode(boolean showSystemBars) {
        // Hiding keeps the stable, hide-navigation and fullscreen layout flags and adds the flags
        // that actually hide the bars. Showing keeps only the layout flags, so content stays laid
        // out under the bars and does not shift when they come back.
        int flags = !showSystemBars
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }


    /**
     * Colors the system bars from the church: the status bar from the nav bar color and the
     * navigation bar from the tab bar background. Each base color is lightened by 0.2 or darkened
     * by 0.8 through ColorUtil, depending on isDarkerColor. Bar icons switch to dark when the
     * resulting color is not darker, which the platform supports from M for the status bar and
     * from O for the navigation bar.
     */
    protected void applyWindowColors() {

        if (church == null) return;
        Window window = getWindow();

        // Allow us to set the status bar color
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds
        // and the status bar is not translucent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        int statusBarColor = church.getNavBarColor();
        statusBarColor = ColorUtil.isDarkerColor(statusBarColor)
                ? ColorUtil.lighten(statusBarColor, 0.2f)
                : ColorUtil.darken(statusBarColor, 0.8f);
        // Tint the status bar
        window.setStatusBarColor(statusBarColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Only the light-status-bar bit changes; other visibility flags, such as those set by
            // setImmersiveMode, are kept.
            int flags = decorView.getSystemUiVisibility();
            // if color is light, make text dark
            if (ColorUtil.isDarkerColor(statusBarColor)) {
                // clear the flag
                flags &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }

        int navBarColor = church.getTabBarBackgroundColor();
        navBarColor = ColorUtil.isDarkerColor(navBarColor)
                ? ColorUtil.lighten(navBarColor, 0.2f)
                : ColorUtil.darken(navBarColor, 0.8f);

        window.setNavigationBarColor(navBarColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = window.getDecorView();
            // As for the status bar, only the light-navigation-bar bit changes and every other
            // flag is kept.
            int flags = decorView.getSystemUiVisibility();
            // if color is light, make text dark
            if (ColorUtil.isDarkerColor(navBarColor)) {
                // clear the flag
                flags &= (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
        // setupToolBar repaints the toolbar with getMenuBackColor, which now comes from the
        // church, and invalidating the menu re-tints its icons.
        setupToolBar();
        invalidateOptionsMenu();
    }

    /**
     * Compares against the id and update time stored by the last applyChurch; subclasses can
     * override this rule.
     */
    protected boolean isChurchChanged(@Nullable Church theChurch) {
        return shouldChurchUpdate(churchId, churchUpdated, theChurch);
    }

    /**
     * Does nothing for a blank website. "VisitWebsite" goes in the area id slot, so goUrl tries it
     * as an area id and logs it with the stats action.
     */
    public void visitChurchWebsite(View view) {
        String website = getChurch().getWebsite();
        if (StringUtils.isNotBlank(website)) {
            goUrl(website, "VisitWebsite");
        }
    }


    /**
     * Long toast with the warning icon; the string overload below passes 0 as messageId instead.
     */
    public Toast warningToast(@StringRes int messageId) {
        return showToast(messageId, null, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
    }

    public Toast warningToast(String  message) {
        return showToast(0, message, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
    }


}
