package com.vallenor.library.area;

import androidx.annotation.NonNull;

import com.vallenor.library.features.AboutUsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;

/**
 * The church's "About us" screen: banner, address and map, and call / services / website buttons.
 * The icons of those actions are shared with the home screen's options menu.
 */
public class AboutUsArea extends AbstractArea implements AbstractArea.FragmentProviderArea<AboutUsFragment> {

    public static final String AREA_TYPE = "aboutus";

    /** FontAwesome phone. */
    public static final Icon CALL_US_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf095);
    /** FontAwesome envelope. */
    public static final Icon EMAIL_US_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0e0);
    /** FontAwesome globe. */
    public static final Icon VISIT_WEBSITE_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0ac);
    /** FontAwesome map marker. */
    public static final Icon DIRECTION_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf041);

    public AboutUsArea(@NonNull Church church, @NonNull String id) {
        super(church, AREA_TYPE, id);
    }

    @Override
    public AboutUsFragment getFragment() {
        AboutUsFragment fragment = new AboutUsFragment();
        fragment.setArguments(getArguments());
        return fragment;
    }
}
