package com.fanwe.lib.dialog;

/**
 * Stand-in for the fanwe dialog library's generated BuildConfig (com.fanwe.lib.dialog, not
 * served). The library is used as a published release build, so DEBUG is false.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
