package com.eldelia.grimmscollectionv1.paid.android.googleplay;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
