/*
 * Describes one page-layout item: its text styling, colours, optional icon, grid span, tap
 * destination and, for grouped items, a nested list of child items. initFromXML fills it from a
 * menu item element, keeping current values where an attribute is absent or unreadable, and
 * converts the text size to pixels. Items travel between screens as Parcels, with enums sent by
 * ordinal, the icon by its raw code and children recursively through CREATOR. The Parcel
 * constructor must therefore mirror writeToParcel field for field.
 */
package com.vallenor.library.model;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;

/**
 * One item of a page layout: its texts and colours, an optional icon and image, where a tap goes,
 * and, for grouped items, its children.
 */
public class MenuItem extends RecentEntry {

    public enum TEXTWEIGHT { Normal, Light, Bold }

    public enum TEXTPLACEMENT { Left, Center, Right }

    /** The kind of row this item is shown as inside a featured-content layout. */
    public enum ITEMTYPE { Item, Banner, Cards, FeaturedHorizontal, FeaturedVertical }

    /**
     * These initial values are the fallbacks that initFromXML keeps when an attribute is missing
     * or cannot be parsed.
     */
    private ITEMTYPE itemType = ITEMTYPE.Item;
    private String subTitle1;
    private String subTitle2;
    private int textColor = Color.BLACK;
    /**
     * Starts as 16 sp. initFromXML converts it to pixels, so after that call it holds pixels.
     */
    private float textSize = 16f;
    private int labelColor = Color.TRANSPARENT;
    private TEXTWEIGHT textWeight = TEXTWEIGHT.Normal;
    private TEXTPLACEMENT textPlacementHorizontal = TEXTPLACEMENT.Left;
    private int backgroundColor = Color.TRANSPARENT;
    private int shadowColor = Color.LTGRAY;
    @Nullable
    private Icon icon;
    private int iconColor = Color.DKGRAY;
    private boolean textSpacer;
    private ClickTarget.GOTOITEMTYPE gotoItemType = ClickTarget.GOTOITEMTYPE.None;
    /**
     * Starts empty rather than null, in line with the non-null contract of getGotoItemId.
     */
    private String gotoItemId = "";
    private String gotoUrl;
    private boolean useExternalBrowser;
    /** Width in a 6-column grid (stacked layouts). */
    private int span = 6;
    @Nullable
    private MenuItemGroupInfo groupInfo;

    public MenuItem(@NonNull Church church) {
        super(church);
    }

    protected MenuItem(Parcel in) {
        super(in);
        // Enums are read back by ordinal, so writer and reader must share the same constant order.
        // Adding a constant anywhere but the end shifts the ordinals.
        itemType = ITEMTYPE.values()[in.readInt()];
        subTitle1 = in.readString();
        subTitle2 = in.readString();
        textColor = in.readInt();
        textSize = in.readFloat();
        labelColor = in.readInt();
        textWeight = TEXTWEIGHT.values()[in.readInt()];
        textPlacementHorizontal = TEXTPLACEMENT.values()[in.readInt()];
        backgroundColor = in.readInt();
        shadowColor = in.readInt();
        // Only the raw icon code travels, and the Icon is decoded again here. A code that
        // Icon.decode cannot read gives a null icon, just as it did before parcelling.
        iconCode = in.readString();
        icon = iconCode != null ? Icon.decode(iconCode) : null;
        iconColor = in.readInt();
        textSpacer = in.readByte() != 0;
        gotoItemType = ClickTarget.GOTOITEMTYPE.values()[in.readInt()];
        gotoItemId = in.readString();
        gotoUrl = in.readString();
        useExternalBrowser = in.readByte() != 0;
        span = in.readInt();
        // getGroupInfo creates the group if needed, so every unparcelled item has one. Children
        // are read with this class's CREATOR, so nesting can go to any depth.
        in.readTypedList(getGroupInfo().getChildren(), CREATOR);
        getGroupInfo().setNoTitles(in.readByte() != 0);
        getGroupInfo().setMaxItemsToDisplay(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(itemType.ordinal());
        dest.writeString(subTitle1);
        dest.writeString(subTitle2);
        dest.writeInt(textColor);
        dest.writeFloat(textSize);
        dest.writeInt(labelColor);
        dest.writeInt(textWeight.ordinal());
        dest.writeInt(textPlacementHorizontal.ordinal());
        dest.writeInt(backgroundColor);
        dest.writeInt(shadowColor);
        dest.writeString(iconCode);
        dest.writeInt(iconColor);
        dest.writeByte((byte) (textSpacer ? 1 : 0));
        dest.writeInt(gotoItemType.ordinal());
        dest.writeString(gotoItemId);
        dest.writeString(gotoUrl);
        dest.writeByte((byte) (useExternalBrowser ? 1 : 0));
        dest.writeInt(span);
        // The group is always written, empty for items without children, because the reader
        // expects these three values unconditionally.
        dest.writeTypedList(getGroupInfo().getChildren());
        dest.writeByte((byte) (getGroupInfo().isNoTitles() ? 1 : 0));
        dest.writeInt(getGroupInfo().getMaxItemsToDisplay());
    }

    /**
     * Raw icon attribute, kept so the icon can be parcelled as text and decoded again on the other
     * side.
     */
    private String iconCode;

    /**
     * Reads the attributes of a {@code <c:menuitem>} element. Colours are "#RRGGBB" or
     * "#AARRGGBB", the text size is in sp, the icon a code such as "fa:f0c9".
     */
    public void initFromXML(Element e) {
        // Attributes guarded by hasAttribute keep their current value when absent. The others rely
        // on getAttribute returning an empty string for a missing attribute, which the blank
        // checks and parsers treat as keeping the fallback.
        if (e.hasAttribute("type")) itemType = parseEnum(ITEMTYPE.class, e.getAttribute("type"), itemType);
        if (e.hasAttribute("subTitle1")) subTitle1 = e.getAttribute("subTitle1");
        if (e.hasAttribute("subTitle2")) subTitle2 = e.getAttribute("subTitle2");
        textColor = parseColor(e.getAttribute("textColor"), textColor);
        // Every branch ends in pixels: a numeric attribute is taken as sp, and a missing or
        // non-numeric one converts the current size instead. For example, "20" with a scaled
        // density of 2.0 gives 40 px.
        if (StringUtils.isNotBlank(e.getAttribute("textSize"))) {
            try {
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        Float.parseFloat(e.getAttribute("textSize")), Resources.getSystem().getDisplayMetrics());
            } catch (NumberFormatException ignored) {
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, Resources.getSystem().getDisplayMetrics());
            }
        } else {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, Resources.getSystem().getDisplayMetrics());
        }
        labelColor = parseColor(e.getAttribute("labelColor"), labelColor);
        textWeight = parseEnum(TEXTWEIGHT.class, e.getAttribute("textWeight"), textWeight);
        textPlacementHorizontal = parseEnum(TEXTPLACEMENT.class, e.getAttribute("textPlacementHorizontal"), textPlacementHorizontal);
        backgroundColor = parseColor(e.getAttribute("backgroundColor"), backgroundColor);
        shadowColor = parseColor(e.getAttribute("shadowColor"), shadowColor);
        if (StringUtils.isNotBlank(e.getAttribute("icon"))) {
            iconCode = e.getAttribute("icon");
            icon = Icon.decode(iconCode);
        }
        iconColor = parseColor(e.getAttribute("iconColor"), iconColor);
        // Parsing an empty string gives false, so a missing textSpacer or externalBrowser
        // attribute resets the flag instead of keeping it.
        textSpacer = Boolean.parseBoolean(e.getAttribute("textSpacer"));
        // Names match the enum constants case-insensitively, so "weburl" gives WebUrl. An unknown
        // name keeps the current type.
        gotoItemType = parseEnum(ClickTarget.GOTOITEMTYPE.class, e.getAttribute("gotoType"), gotoItemType);
        if (e.hasAttribute("gotoId")) gotoItemId = e.getAttribute("gotoId");
        if (e.hasAttribute("gotoUrl")) gotoUrl = e.getAttribute("gotoUrl");
        useExternalBrowser = Boolean.parseBoolean(e.getAttribute("externalBrowser"));
        if (StringUtils.isNotBlank(e.getAttribute("areaId"))) setAreaId(e.getAttribute("areaId"));
        if (StringUtils.isNotBlank(e.getAttribute("span"))) {
            try {
                // Clamped to the 6-column grid: "9" gives 6, and "0" or "-2" gives 1. A non-number
                // keeps the previous span.
                span = Math.max(1, Math.min(6, Integer.parseInt(e.getAttribute("span"))));
            } catch (NumberFormatException ignored) {
            }
        }
        // The group is created only when one of these attributes appears. If only
        // maxItemsToDisplay is present, noTitles parses as false.
        if (e.hasAttribute("maxItemsToDisplay") || e.hasAttribute("noTitles")) {
            MenuItemGroupInfo info = getGroupInfo();
            info.setNoTitles(Boolean.parseBoolean(e.getAttribute("noTitles")));
            if (StringUtils.isNotBlank(e.getAttribute("maxItemsToDisplay"))) {
                try {
                    info.setMaxItemsToDisplay(Integer.parseInt(e.getAttribute("maxItemsToDisplay")));
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB and a few colour names, and throws
     * IllegalArgumentException on anything else. That case returns the fallback instead.
     */
    private static int parseColor(String value, int fallback) {
        if (StringUtils.isBlank(value)) return fallback;
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static <E extends Enum<E>> E parseEnum(Class<E> type, String value, E fallback) {
        if (StringUtils.isBlank(value)) return fallback;
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(value.trim())) return constant;
        }
        return fallback;
    }

    @NonNull
    @Override
    public String getAreaType() {
        return "menuitem";
    }

    public ITEMTYPE getItemType() {
        return itemType;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public int getTextColor() {
        return textColor;
    }

    /** The text size in pixels. */
    public float getTextSize() {
        return textSize;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public TEXTWEIGHT getTextWeight() {
        return textWeight;
    }

    public TEXTPLACEMENT getTextPlacementHorizontal() {
        return textPlacementHorizontal;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    @Nullable
    public Icon getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public boolean isTextSpacer() {
        return textSpacer;
    }

    public int getSpan() {
        return span;
    }

    @NonNull
    @Override
    public ClickTarget.GOTOITEMTYPE getGotoItemType() {
        return gotoItemType;
    }

    @NonNull
    @Override
    public String getGotoItemId() {
        // Maps a null id to an empty string to keep the @NonNull contract.
        return gotoItemId != null ? gotoItemId : "";
    }

    @Nullable
    @Override
    public String getGotoUrl() {
        return gotoUrl;
    }

    @Override
    public boolean isUseExternalBrowser() {
        return useExternalBrowser;
    }

    /**
     * The group of children; created on first use, so items without children have an empty one.
     */
    @NonNull
    public MenuItemGroupInfo getGroupInfo() {
        if (groupInfo == null) {
            groupInfo = new MenuItemGroupInfo();
        }
        return groupInfo;
    }

    public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel in) {
            return new MenuItem(in);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };
}
