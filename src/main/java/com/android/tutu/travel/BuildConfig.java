package com.android.tutu.travel;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
