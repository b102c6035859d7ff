/*
 * Holds one church's configuration. initFromXML copies attributes of the configuration root
 * element into fields and keeps earlier values for any attribute that is absent; the getters
 * derive display values from those fields, falling back to app resources or to other fields. Areas
 * are handed to an AreaIndex built around this church, and live streams sit in an id-keyed map
 * that setLiveStreams replaces as a whole. The load level and multicampus flag are plain state
 * that callers set, and colour getters resolve resources through the application context.
 */
package com.vallenor.library.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.YouVersionBibleApp;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A church (or campus) as described by its configuration XML: its info (name, address, colours,
 * logos...), its areas and, for multicampus churches, its member campuses.
 */
public class Church {

    /**
     * Tag for the warnings logged when a date or colour attribute cannot be parsed.
     */
    private static final String TAG = Church.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * How much of the configuration has been loaded: nothing, the church info only, or the info
     * and every area.
     */
    public enum LOAD_LEVEL {
        /**
         * Only FULL_LOADED counts as loaded for isLoaded.
         */
        NOT_LOADED, ONLY_INFO, FULL_LOADED
    }

    /**
     * A campus of a multicampus church.
     */
    public static class MultiCampusMember {
        private final String churchId;
        private final String name;

        public MultiCampusMember(String churchId, String name) {
            this.churchId = churchId;
            this.name = name;
        }

        public String getChurchId() {
            return churchId;
        }

        public String getName() {
            return name;
        }
    }

    private final String id;
    /**
     * Starts at NOT_LOADED. Nothing here advances it; callers move it on through setLoadLevel as
     * loading proceeds.
     */
    private LOAD_LEVEL loadLevel = LOAD_LEVEL.NOT_LOADED;
    private Date updated;

    private String name;
    private String organizationId;
    private String masterCampusId;
    private String membersMenuTitle;
    /**
     * Campus list filled from <member> elements; getMembers exposes it read-only.
     */
    private final List<MultiCampusMember> members = new ArrayList<>();
    private boolean initializedMulticampus;

    private String logoURL;
    private String navLogoURL;
    private String bannerURL;
    private String aboutUsURL;

    /**
     * These colours stay null until the XML gives a valid value, so the getters can tell "not
     * configured" apart from any real colour and fall back.
     */
    private Integer navBarColor;
    private Integer tabBarBackgroundColor;
    private Integer themeColor;

    private String phone;
    private String email;
    private String website;
    private String appDownloadLink;
    private String description;
    private String address1;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    private boolean noPhysicalAddress;
    private String latitude;
    private String longitude;

    /**
     * Services are shown unless the XML turns them off; the other flags stay false until they are
     * set.
     */
    private boolean displayServices = true;
    private boolean showFloatingGiveButton;
    private boolean recentActShowPopupOptions;
    private boolean enabledNotifications;
    private String flurryAPIKey;
    private String liveStreamsUrl;

    private final AreaIndex areaIndex = new AreaIndex(this);
    /**
     * LinkedHashMap keeps the streams in the order they were first put.
     */
    private final Map<String, LiveStream> liveStreams = new LinkedHashMap<>();

    public Church(String id) {
        this.id = id;
        // A church is its own master campus until the XML names another.
        this.masterCampusId = id;
    }

    /**
     * Reads the church info from the root element of the configuration XML (attributes, the
     * {@code <description>} child and the {@code <member>} campuses).
     */
    public void initFromXML(Element e) {
        // Each attr call keeps the current value when the attribute is missing, so a second call
        // with a sparser element only overrides the attributes it carries.
        name = attr(e, "name", name);
        organizationId = attr(e, "organizationId", organizationId);
        masterCampusId = attr(e, "masterCampusId", masterCampusId);
        membersMenuTitle = attr(e, "membersMenuTitle", membersMenuTitle);

        String str = attr(e, "updated", null);
        if (str != null) {
            try {
                // An unparsable date is logged and the previous value stays.
                updated = ISO8601DateParser.parse(str);
            } catch (Exception ex) {
                Log.w(TAG, "initFromXML() Invalid updated date: " + str);
            }
        }

        logoURL = attr(e, "logo", logoURL);
        navLogoURL = attr(e, "navLogo", navLogoURL);
        bannerURL = attr(e, "banner", bannerURL);
        aboutUsURL = attr(e, "aboutUsImage", aboutUsURL);

        navBarColor = color(e, "navBarColor", navBarColor);
        tabBarBackgroundColor = color(e, "tabBarBackgroundColor", tabBarBackgroundColor);
        themeColor = color(e, "themeColor", themeColor);

        phone = attr(e, "phone", phone);
        email = attr(e, "email", email);
        website = attr(e, "website", website);
        appDownloadLink = attr(e, "appDownloadLink", appDownloadLink);
        address1 = attr(e, "address1", address1);
        city = attr(e, "city", city);
        state = attr(e, "state", state);
        postalCode = attr(e, "postalCode", postalCode);
        country = attr(e, "country", country);
        latitude = attr(e, "lat", latitude);
        longitude = attr(e, "lng", longitude);
        // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1" turn the
        // flag off; a missing attribute leaves it as it was.
        if (e.hasAttribute("noPhysicalAddress"))
            noPhysicalAddress = Boolean.parseBoolean(e.getAttribute("noPhysicalAddress"));
        if (e.hasAttribute("displayServices"))
            displayServices = Boolean.parseBoolean(e.getAttribute("displayServices"));
        if (e.hasAttribute("showFloatingGiveButton"))
            showFloatingGiveButton = Boolean.parseBoolean(e.getAttribute("showFloatingGiveButton"));
        if (e.hasAttribute("recentActShowPopupOptions"))
            recentActShowPopupOptions = Boolean.parseBoolean(e.getAttribute("recentActShowPopupOptions"));
        flurryAPIKey = attr(e, "flurryKey", flurryAPIKey);
        liveStreamsUrl = attr(e, "liveStreamsUrl", liveStreamsUrl);

        String desc = XMLUtils.getFirstChildrenValue(e, "description");
        // Only a non-null value replaces the description.
        if (desc != null)
            description = XMLUtils.getPreformattedFromXML(desc);

        // getElementsByTagName also finds <member> elements nested deeper, not only direct
        // children.
        NodeList memberNodes = e.getElementsByTagName("member");
        // The old campus list is replaced only when the element has at least one <member>; an
        // element without any keeps the earlier list.
        if (memberNodes.getLength() > 0) {
            members.clear();
            for (int i = 0; i < memberNodes.getLength(); i++) {
                Element m = (Element) memberNodes.item(i);
                String memberId = m.getAttribute("churchId");
                // Members without a churchId are skipped, so the list can be shorter than the
                // number of <member> elements.
                if (StringUtils.isNotBlank(memberId))
                    members.add(new MultiCampusMember(memberId, XMLUtils.getFromXML(m.getAttribute("name"))));
            }
        }
    }

    private static String attr(Element e, String name, String current) {
        return e.hasAttribute(name) ? XMLUtils.getFromXML(e.getAttribute(name)) : current;
    }

    private static Integer color(Element e, String name, Integer current) {
        if (!e.hasAttribute(name)) return current;
        try {
            // Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and a few colour names. "#1A2B3C"
            // becomes opaque 0xFF1A2B3C, and surrounding spaces are trimmed first.
            return Color.parseColor(e.getAttribute(name).trim());
        } catch (IllegalArgumentException ex) {
            // An unknown colour is logged and the previous value is kept, so one bad colour does
            // not stop the rest of the parse.
            Log.w(TAG, "Invalid color " + name + ": " + e.getAttribute(name));
            return current;
        }
    }

    ////
    // Loading state
    ////

    public String getId() {
        return id;
    }

    public LOAD_LEVEL getLoadLevel() {
        return loadLevel;
    }

    public void setLoadLevel(LOAD_LEVEL loadLevel) {
        this.loadLevel = loadLevel;
    }

    public boolean isLoaded() {
        return loadLevel == LOAD_LEVEL.FULL_LOADED;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setEnabledNotifications(boolean enabledNotifications) {
        this.enabledNotifications = enabledNotifications;
    }

    public String getFlurryAPIKey() {
        return flurryAPIKey;
    }

    /**
     * The colour fallbacks below resolve resources through this application-wide context, which is
     * not tied to any activity.
     */
    public Context getContext() {
        return LibApplication.getInstance();
    }

    ////
    // Areas
    ////

    /**
     * Adds an area at the index (-1 appends); the first area added becomes the home area.
     */
    public void addArea(AbstractArea area, int index) {
        areaIndex.addArea(area, index);
    }

    public void clearAreas() {
        areaIndex.clear();
    }

    public List<AbstractArea> getAreas() {
        return areaIndex.getAreas();
    }

    /**
     * Area by id, id alias or deep path (app://..., livestream/&lt;id&gt;, appfeed/serieslist/...).
     */
    public <T extends AbstractArea> T getAreaById(String areaId) {
        return areaIndex.getAreaById(areaId);
    }

    /**
     * First area of the type (or type alias), or null.
     */
    public <T extends AbstractArea> T getAreaByType(String type) {
        return areaIndex.getAreaByType(type);
    }

    public <T extends AbstractArea> List<T> getAllAreaByType(String type) {
        return areaIndex.getAllAreaByType(type);
    }

    public AlertsArea getAlertsArea() {
        return getAreaByType("alert");
    }

    public SermonSeriesListArea getSermonSeriesListArea(String areaId) {
        // The explicit AbstractArea type argument makes the cast happen here. A null result passes
        // through, but an area of another type with that id throws ClassCastException.
        return (SermonSeriesListArea) areaIndex.<AbstractArea>getAreaById(areaId);
    }

    /**
     * Lets the areas holding user content load it (after login or church change).
     */
    public void onUserLogin() {
        // Loops over a copy, so an area that changes the area list from its callback does not
        // disturb this loop. Only areas that implement UserProtectedContent are told.
        for (AbstractArea area : new ArrayList<>(getAreas())) {
            if (area instanceof AbstractArea.UserProtectedContent)
                ((AbstractArea.UserProtectedContent) area).onUserLogin();
        }
    }

    /**
     * Lets the areas holding user content drop it.
     */
    public void onUserLogout() {
        for (AbstractArea area : new ArrayList<>(getAreas())) {
            if (area instanceof AbstractArea.UserProtectedContent)
                ((AbstractArea.UserProtectedContent) area).onUserLogout();
        }
    }

    ////
    // Live streams
    ////

    public String getLiveStreamsUrl() {
        return liveStreamsUrl;
    }

    public void setLiveStreams(List<LiveStream> streams) {
        // Replaces every stream. When two streams share an id, the later one wins but keeps the
        // position of the first.
        liveStreams.clear();
        for (LiveStream stream : streams) {
            liveStreams.put(stream.getId(), stream);
        }
    }

    /**
     * The live stream with that id, or null.
     */
    public LiveStream getLiveStream(String directId) {
        // Guards against the null key, which LinkedHashMap would otherwise look up as a real key.
        if (directId == null) return null;
        return liveStreams.get(directId);
    }

    /**
     * The external app that opens this URL (the YouVersion Bible app for its links), or null.
     */
    public ExternalApp getExternalAppForUrl(String url) {
        if (StringUtils.isBlank(url)) return null;
        Uri uri = Uri.parse(url);
        // A string without a host, such as a bare path, gives an empty host, so only the scheme
        // test can match.
        String host = uri.getHost() != null ? uri.getHost().toLowerCase() : "";
        if ("youversion".equalsIgnoreCase(uri.getScheme()) || host.equals("bible.com") || host.endsWith(".bible.com"))
            return YouVersionBibleApp.getExternalApp(this);
        return null;
    }

    ////
    // Multicampus
    ////

    public String getMasterCampusId() {
        return masterCampusId;
    }

    public List<MultiCampusMember> getMembers() {
        // A read-only view, not a copy, so later changes made by initFromXML show through it.
        return Collections.unmodifiableList(members);
    }

    public String getMembersMenuTitle() {
        // Falls back to the church name when no menu title is set.
        return StringUtils.isNotBlank(membersMenuTitle) ? membersMenuTitle : name;
    }

    public boolean isInitializedMulticampus() {
        return initializedMulticampus;
    }

    public void setInitializedMulticampus(boolean initializedMulticampus) {
        this.initializedMulticampus = initializedMulticampus;
    }

    ////
    // Info
    ////

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    /**
     * Logo for the toolbar; the main logo when none is given.
     */
    public String getNavLogoURL() {
        return StringUtils.isNotBlank(navLogoURL) ? navLogoURL : logoURL;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public String getAboutUsURL() {
        return aboutUsURL;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getAppDownloadLink() {
        return appDownloadLink;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress1() {
        return address1;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Address on one line: "address1, city, state postalCode, country" without blank parts.
     */
    public String getFullAddress() {
        List<String> parts = new ArrayList<>();
        if (StringUtils.isNotBlank(address1)) parts.add(address1);
        if (StringUtils.isNotBlank(city)) parts.add(city);
        // State and postal code share one part, joined by a space. trim drops that space when
        // either is missing: a null state with "12345" gives "12345", and both missing gives "",
        // which is skipped.
        String statePostal = ((state != null ? state : "") + " " + (postalCode != null ? postalCode : "")).trim();
        if (!statePostal.isEmpty()) parts.add(statePostal);
        if (StringUtils.isNotBlank(country)) parts.add(country);
        // With address1 "A", city "B", no state, postal code "C" and a blank country, this returns
        // "A, B, C".
        return StringUtils.join(parts, ", ");
    }

    public boolean isNoPhysicalAddress() {
        return noPhysicalAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * The church location, or null when no valid coordinates are given.
     */
    public LatLng getLatLng() {
        // Both coordinates must be present. "45.5" and " -73.6 " parse after trimming, while
        // anything non-numeric gives null instead of an exception.
        if (StringUtils.isBlank(latitude) || StringUtils.isBlank(longitude)) return null;
        try {
            return new LatLng(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isDisplayServices() {
        return displayServices;
    }

    public boolean isShowFloatingGiveButton() {
        return showFloatingGiveButton;
    }

    public boolean isRecentActShowPopupOptions() {
        return recentActShowPopupOptions;
    }

    ////
    // Colours
    ////

    public int getNavBarColor() {
        // The XML colour wins; otherwise the app's navBarColor resource is used.
        return navBarColor != null ? navBarColor : ContextCompat.getColor(getContext(), R.color.navBarColor);
    }

    /**
     * White on dark nav bars, black on light ones.
     */
    public int getNavBarComplementaryColor() {
        return complementary(getNavBarColor());
    }

    public ColorFilter getNavBarComplementaryColorFilter() {
        // SRC_ATOP paints the colour over the drawn pixels while keeping their alpha, so an icon
        // is tinted in its own shape.
        return new PorterDuffColorFilter(getNavBarComplementaryColor(), PorterDuff.Mode.SRC_ATOP);
    }

    public int getTabBarBackgroundColor() {
        // Same fallback as the nav bar, but to the tabBarBackgroundColor resource.
        return tabBarBackgroundColor != null ? tabBarBackgroundColor : ContextCompat.getColor(getContext(), R.color.tabBarBackgroundColor);
    }

    /**
     * Accent colour of the church; the nav bar colour when none is given.
     */
    public int getThemeColor() {
        // The order is the themeColor attribute, then the nav bar attribute, then the navBarColor
        // resource.
        return themeColor != null ? themeColor : getNavBarColor();
    }

    public ColorFilter getThemeColorFilter() {
        return new PorterDuffColorFilter(getThemeColor(), PorterDuff.Mode.SRC_ATOP);
    }

    public int getThemeComplementaryColor() {
        // Black or white, chosen against the theme colour, for content drawn on it.
        return complementary(getThemeColor());
    }

    public ColorFilter getThemeComplementaryColorFilter() {
        return new PorterDuffColorFilter(getThemeComplementaryColor(), PorterDuff.Mode.SRC_ATOP);
    }

    private static int complementary(int color) {
        // ColorUtil decides whether a colour is dark; only pure white or pure black is ever
        // returned.
        return ColorUtil.isDarkColor(color) ? Color.WHITE : Color.BLACK;
    }
}
