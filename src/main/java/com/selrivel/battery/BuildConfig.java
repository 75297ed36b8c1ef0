package com.selrivel.battery;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
