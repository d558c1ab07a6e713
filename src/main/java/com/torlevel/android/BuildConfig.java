package com.torlevel.android;

/** The build's constants that the code reads. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "id.co.grosenia.android";
    public static final String BUILD_TYPE = "release";
}
