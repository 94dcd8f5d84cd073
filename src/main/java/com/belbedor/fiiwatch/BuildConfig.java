package com.belbedor.fiiwatch;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
