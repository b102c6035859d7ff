/*
 * Turns a link string into an immutable ClickTarget according to its scheme.
 * buildClickTargetFromURL picks the GOTOITEMTYPE and a localized button title, and the getters
 * only hand back the chosen fields.
 */
package com.vallenor.library.model;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

/**
 * A plain tap target built from a link: an area of the church (app://&lt;areaId&gt;), an e-mail,
 * phone or SMS link, or a web URL whose real type is decided when tapped.
 */
public class BasicClickTarget implements ClickTarget {

    private final String areaType;
    private final String areaId;
    private final String gotoItemId;
    private final GOTOITEMTYPE gotoItemType;
    private final String gotoUrl;
    private final String title;

    public BasicClickTarget(String areaType, String areaId, String gotoItemId, GOTOITEMTYPE gotoItemType,
                            String gotoUrl, String title) {
        this.areaType = areaType;
        this.areaId = areaId;
        this.gotoItemId = gotoItemId;
        this.gotoItemType = gotoItemType;
        this.gotoUrl = gotoUrl;
        this.title = title;
    }

    /**
     * Builds the target of a link; its title is a label for a button that follows the link.
     */
    public static ClickTarget buildClickTargetFromURL(Activity activity, Church church, String url) {
        String link = url.trim();
        String lower = link.toLowerCase();
        if (lower.startsWith("app://")) {
            String path = link.substring(6);
            AbstractArea area = church.getAreaById(path);
            String title = area != null && StringUtils.isNotBlank(area.getTitle()) ? area.getTitle()
                    : activity.getString(R.string.click_target_open);
            // The area type is empty when the church has no area with that path, but the target is
            // still built.
            return new BasicClickTarget(area != null ? area.getType() : "", path, path, GOTOITEMTYPE.Area, link, title);
        } else if (lower.startsWith("mailto:")) {
            // Cutting the 7-character "mailto:" leaves the recipient part. The tel: and sms:
            // branches below cut 4 characters and keep the number.
            return new BasicClickTarget("", null, "", GOTOITEMTYPE.Email, link.substring(7),
                    activity.getString(R.string.click_target_email));
        } else if (lower.startsWith("tel:")) {
            return new BasicClickTarget("", null, "", GOTOITEMTYPE.PhoneNumber, link.substring(4),
                    activity.getString(R.string.click_target_call));
        } else if (lower.startsWith("sms:")) {
            return new BasicClickTarget("", null, "", GOTOITEMTYPE.SMSNumber, link.substring(4),
                    activity.getString(R.string.click_target_sms));
        }
        return new BasicClickTarget("", null, "", GOTOITEMTYPE.DEFER_TYPE, link,
                activity.getString(R.string.click_target_open));
    }

    @NonNull
    @Override
    public String getAreaType() {
        return areaType;
    }

    @Nullable
    @Override
    public String getAreaId() {
        return areaId;
    }

    @NonNull
    @Override
    public String getGotoItemId() {
        return gotoItemId;
    }

    @NonNull
    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return gotoItemType;
    }

    @Nullable
    @Override
    public String getGotoUrl() {
        return gotoUrl;
    }

    @Nullable
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isUseExternalBrowser() {
        return false;
    }
}
