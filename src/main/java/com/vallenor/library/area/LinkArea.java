package com.vallenor.library.area;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * An area that is a web link. Selecting it opens the URL, in the app's browser or, when the area
 * says so, in an external one. The statics decide how any URL of the app is opened.
 */
public class LinkArea extends AbstractArea {

    public static final String AREA_TYPE = "link";

    /** Hosts whose pages are better handled by their own app or a full browser. */
    private static final Set<String> EXTERNAL_HOSTS = new HashSet<>(Arrays.asList(
            "youtube.com", "youtu.be", "facebook.com", "instagram.com", "twitter.com", "x.com",
            "play.google.com", "apps.apple.com", "maps.google.com", "goo.gl"));

    /** Hosts that refuse to work with the mobile web view user agent. */
    private static final Set<String> FAKE_DESKTOP_HOSTS = new HashSet<>(Arrays.asList(
            "docs.google.com", "drive.google.com", "forms.google.com"));

    private String url;
    private boolean externalBrowser;

    public LinkArea(@NonNull Church church, @NonNull String id) {
        super(church, AREA_TYPE, id);
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public boolean isExternalBrowser() {
        return externalBrowser;
    }

    @Override
    public void initFromXML(@NonNull Element e) {
        super.initFromXML(e);

        String str = e.getAttribute("url");
        if (StringUtils.isNotBlank(str)) {
            url = XMLUtils.getFromXML(str).replace("{id}", getChurch().getId());
        }
        externalBrowser = "true".equalsIgnoreCase(e.getAttribute("externalBrowser"));
    }

    /**
     * Opens the link instead of showing a fragment.
     */
    @Override
    public boolean activate(ChurchActivity activity, Bundle extras) {
        if (StringUtils.isNotBlank(url)) {
            activity.goUrl(url, getId(), this, getTitle(), externalBrowser);
        }
        return true;
    }

    private static String hostOf(String url) {
        try {
            String host = Uri.parse(url).getHost();
            if (host == null) return null;
            host = host.toLowerCase(Locale.US);
            return host.startsWith("www.") ? host.substring(4) : host;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hostIn(String host, Set<String> hosts) {
        if (host == null) return false;
        for (String h : hosts) {
            if (host.equals(h) || host.endsWith("." + h)) return true;
        }
        return false;
    }

    /**
     * Whether the URL must leave the app: the link area asks for it, the scheme is not a web one,
     * the host belongs to an app, or the church maps the URL to an external app.
     */
    public static boolean checkUseExternalBrowser(String url, @Nullable AbstractArea area, @Nullable Church church) {
        if (StringUtils.isBlank(url)) return false;
        if (area instanceof LinkArea && ((LinkArea) area).isExternalBrowser()) return true;

        String fixed = fixURls(url);
        String scheme = Uri.parse(fixed).getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return true;
        }
        if (hostIn(hostOf(fixed), EXTERNAL_HOSTS)) return true;
        return church != null && church.getExternalAppForUrl(fixed) != null;
    }

    /**
     * Trims the URL, gives a scheme-less web address "https://" and encodes spaces.
     */
    public static String fixURls(String url) {
        if (url == null) return null;
        String fixed = url.trim().replace(" ", "%20");
        String lower = fixed.toLowerCase(Locale.US);
        if (!lower.contains("://") && !lower.startsWith("mailto:") && !lower.startsWith("tel:")
                && !lower.startsWith("sms:") && !lower.startsWith("smsto:") && !lower.startsWith("market:")
                && !lower.startsWith("intent:") && !lower.startsWith("javascript:") && !fixed.isEmpty()) {
            fixed = "https://" + fixed;
        }
        return fixed;
    }

    /**
     * What a URL of a deferred click target leads to.
     */
    public static ClickTarget.GOTOITEMTYPE getLinkType(@Nullable Church church, String url) {
        if (StringUtils.isBlank(url)) return ClickTarget.GOTOITEMTYPE.None;
        String lower = url.trim().toLowerCase(Locale.US);
        if (lower.startsWith("mailto:")) return ClickTarget.GOTOITEMTYPE.Email;
        if (lower.startsWith("tel:")) return ClickTarget.GOTOITEMTYPE.PhoneNumber;
        if (lower.startsWith("sms:") || lower.startsWith("smsto:")) return ClickTarget.GOTOITEMTYPE.SMSNumber;
        String path = Uri.parse(lower).getPath();
        if (path != null && (path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".mov") || path.endsWith(".webm"))) {
            return ClickTarget.GOTOITEMTYPE.Video;
        }
        if (church != null && church.getExternalAppForUrl(fixURls(url)) != null) return ClickTarget.GOTOITEMTYPE.ExternalApp;
        return ClickTarget.GOTOITEMTYPE.WebUrl;
    }

    /**
     * Whether the page must be asked for with a desktop browser's user agent.
     */
    public static boolean useFakeDesktopUserAgent(String url) {
        return hostIn(hostOf(fixURls(url)), FAKE_DESKTOP_HOSTS);
    }
}
