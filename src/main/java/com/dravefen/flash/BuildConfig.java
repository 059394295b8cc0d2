package com.dravefen.flash;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
