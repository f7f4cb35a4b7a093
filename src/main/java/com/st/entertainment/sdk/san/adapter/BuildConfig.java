package com.st.entertainment.sdk.san.adapter;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.st.entertainment.sdk.san.adapter";

    public static final Integer SDK_VERSION = 210;

    public static final String BUILD_TYPE = "release";

}
