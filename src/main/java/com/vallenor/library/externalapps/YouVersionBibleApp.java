package com.vallenor.library.externalapps;

import com.vallenor.library.model.Church;

/**
 * The YouVersion Bible app, which opens bible.com and youversion: links.
 */
public class YouVersionBibleApp {

    public static final String PACKAGE_NAME = "com.sirma.mobile.bible.android";

    private static final ExternalApp APP = new ExternalApp("YouVersion Bible", PACKAGE_NAME);

    private YouVersionBibleApp() {
    }

    /**
     * The same app for every church.
     */
    public static ExternalApp getExternalApp(Church church) {
        return APP;
    }
}
