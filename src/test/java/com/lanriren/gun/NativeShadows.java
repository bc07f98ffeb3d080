/*
 * Robolectric shadows for the native methods of JNIUtils and JNILib and for SoundPool's autoPause
 * and autoResume. Each call is appended to one shared list that tests check and clear. Native
 * calls are written as the method's short name followed by its arguments and are also logged,
 * while sound pool calls are kept as bare names.
 */
package com.lanriren.gun;

import android.content.res.AssetManager;
import android.media.SoundPool;
import android.util.Log;

import com.lanriren.utils.JNILib;
import com.lanriren.utils.JNIUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Robolectric's stand-in for the native library Cocos: records (and logs) each call that reaches
 * it, as "name[arg, ...]", and the sound pool's pause and resume.
 */
public class NativeShadows {
    /**
     * A copy-on-write list, because calls arrive from the GL, main and HTTP threads while the test
     * thread reads and clears it.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    static void record(String name, Object... args) {
        // Arrays.toString gives the format: record("csc", 18, "") yields "csc[18, ]" and
        // record("cagp") yields "cagp[]".
        String call = name + Arrays.toString(args);
        calls.add(call);
        // Also logged under the tag Native, so Robolectric's ShadowLog shows each call.
        Log.d("Native", call);
    }

    @Implements(JNIUtils.class)
    public static class Utils {
        @Implementation
        protected static void OldEStickcsc(int cmd, String args) {
            record("csc", cmd, args);
        }

        @Implementation
        protected static void OldESticksas(int type, int value) {
            record("sas", type, value);
        }

        @Implementation
        protected static void OldEStickcagp() {
            record("cagp");
        }

        @Implementation
        protected static void OldEStickagp(int gameId, String name, int priority, String url) {
            record("agp", gameId, name, priority, url);
        }

        @Implementation
        protected static void OldESticksam(AssetManager assets, String docPath, String lang, String packageName) {
            // The AssetManager is left out of the record.
            record("sam", docPath, lang, packageName);
        }
    }

    @Implements(JNILib.class)
    public static class Lib {
        @Implementation
        protected static void OldEStickrte(int state, int x, int y, int pointerId) {
            record("rte", state, x, y, pointerId);
        }

        @Implementation
        protected static void OldESticksss(int width, int height) {
            record("sss", width, height);
        }
    }

    @Implements(SoundPool.class)
    public static class Sounds extends ShadowSoundPool {
        /**
         * Recorded without brackets or logging, e.g. "autoPause"; extending ShadowSoundPool keeps
         * the rest of the pool's shadowed behaviour.
         */
        @Implementation
        protected void autoPause() {
            calls.add("autoPause");
        }

        @Implementation
        protected void autoResume() {
            calls.add("autoResume");
        }
    }
}
