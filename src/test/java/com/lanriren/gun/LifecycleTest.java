/*
 * Tests how MyGame reacts to Robolectric lifecycle steps. A restart sends csc 10 to native, and
 * pause and resume pause and resume the sound pool. Destroying the activity clears the activity
 * instance, the GL view and the sound pool, and records a kill of the process.
 */
package com.lanriren.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import app.ads.SoundEngine;

public class LifecycleTest extends HostedGame {
    @Test
    public void startResumesNativeGame() throws Exception {
        // Stopped first so that start is a restart; the calls from pause and stop are then
        // cleared.
        controller.pause().stop();
        NativeShadows.calls.clear();
        controller.start();
        settle();
        assertEquals("[csc[10, ]]", NativeShadows.calls.toString());
    }

    @Test
    public void pauseAndResumeSounds() {
        // The sound calls are recorded synchronously, so no settle is needed before the checks.
        controller.pause();
        assertEquals("[autoPause]", NativeShadows.calls.toString());
        controller.resume();
        assertEquals("[autoPause, autoResume]", NativeShadows.calls.toString());
    }

    @Test
    public void destroyReleasesAndKillsTheProcess() {
        controller.pause().stop().destroy();
        assertNull(GameActivity.getInstance());
        assertNull(game.getGlView());
        assertNull(SoundEngine.getInstance().soundPool);
        // Robolectric's ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
