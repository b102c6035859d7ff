package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;

/**
 * Java half of {@link AbstractArea}: the accessors callers use both as getX() and as properties
 * (from Kotlin and Java alike). Kotlin-only members (overridable properties, nested interfaces)
 * are in AbstractArea.
 */
public abstract class AbstractBaseArea {

    private final Church church;
    private final String type;
    private final String id;
    private String title;
    private String longTitle;
    private Icon icon;
    private String navBarLogoURL;
    private boolean showTitle = true;
    private boolean homeArea = false;

    protected AbstractBaseArea(Church church, String type, String id) {
        this.church = church;
        this.type = type;
        this.id = id;
    }

    public LibApplication getApplication() {
        return LibApplication.getInstance();
    }

    public Church getChurch() {
        return church;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Falls back to the short title when no long title was given.
     */
    public String getLongTitle() {
        return StringUtils.isNotBlank(longTitle) ? longTitle : title;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * Sets a FontAwesome glyph (code point) as this area's icon.
     */
    public void setFAIcon(int codePoint) {
        this.icon = new Icon(Icon.TYPE.FONTAWESOME_FONT, codePoint);
    }

    public String getNavBarLogoURL() {
        return navBarLogoURL;
    }

    public boolean showAreaTitle() {
        return showTitle;
    }

    public boolean isHomeArea() {
        return homeArea;
    }

    public void setHomeArea() {
        this.homeArea = true;
    }

    /**
     * A new Bundle on every call (callers add their own extras to it) holding the church and area
     * ids.
     */
    public Bundle getArguments() {
        Bundle args = new Bundle();
        args.putString(LibApplication.XTRA_CHURCH_ID, church.getId());
        args.putString(LibApplication.XTRA_AREA_ID, id);
        return args;
    }

    /**
     * Whether ChurchActivity shows a fragment for this area.
     */
    public boolean hasFragment() {
        return this instanceof AbstractArea.FragmentProviderArea;
    }

    /**
     * Called when the user selects this area. Returns true when the area handled it itself (for
     * example by starting another activity), false to let the activity show its fragment.
     */
    public boolean activate(ChurchActivity activity, Bundle extras) {
        return false;
    }

    /**
     * Reads the attributes shared by every area element of the church configuration:
     * title, longTitle, icon ("fa:f0c9" or a URL), navBarLogo and showTitle.
     */
    public void initFromXML(Element e) {
        String str = e.getAttribute("title");
        if (StringUtils.isNotBlank(str))
            title = XMLUtils.getFromXML(str);

        str = e.getAttribute("longTitle");
        if (StringUtils.isNotBlank(str))
            longTitle = XMLUtils.getFromXML(str);

        str = e.getAttribute("icon");
        if (StringUtils.isNotBlank(str)) {
            Icon decoded = Icon.decode(XMLUtils.getFromXML(str));
            if (decoded != null) icon = decoded;
        }

        str = e.getAttribute("navBarLogo");
        if (StringUtils.isNotBlank(str))
            navBarLogoURL = XMLUtils.getFromXML(str);

        if (e.hasAttribute("showTitle"))
            showTitle = !"false".equalsIgnoreCase(e.getAttribute("showTitle"));
    }
}
