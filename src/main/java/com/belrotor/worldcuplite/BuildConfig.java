package com.belrotor.worldcuplite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
