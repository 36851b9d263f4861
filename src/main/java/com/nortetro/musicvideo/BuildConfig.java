package com.nortetro.musicvideo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
