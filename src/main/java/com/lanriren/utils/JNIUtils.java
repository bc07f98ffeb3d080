package com.lanriren.utils;

import android.content.res.AssetManager;

/**
 * Commands from Java to the native game library Cocos (loaded by GameActivity).
 */
public class JNIUtils {
    public static native void init();

    /** A numbered system command with its argument string. */
    public static native void OldEStickcsc(int cmd, String args);

    /** Sets an interstitial step value of the given type. */
    public static native void OldESticksas(int type, int value);

    /** Clears the promoted game list. */
    public static native void OldEStickcagp();

    /** Adds one game to the promoted game list. */
    public static native void OldEStickagp(int gameId, String name, int priority, String url);

    /** The native setup: assets, the doc path, the language code and the package name. */
    public static native void OldESticksam(AssetManager assets, String docPath, String lang, String packageName);
}
