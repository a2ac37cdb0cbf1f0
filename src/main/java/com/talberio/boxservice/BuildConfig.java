package com.talberio.boxservice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
