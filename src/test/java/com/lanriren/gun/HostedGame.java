/*
 * Base class for these Robolectric tests. Before each test it resets every singleton and the Unity
 * flag, starts MyGame through the controller's setup, and makes a renderer callback on the game's
 * GL view so that tests can draw frames themselves. It then settles and clears the recorded native
 * calls, so that each test sees only its own. command runs a system command and then settles, so
 * its queued effects are visible to the assertions.
 */
package com.lanriren.gun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.ads.UnityAds;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.ads.AdManager;
import app.ads.GameConfig;
import app.ads.GameUtils;
import app.ads.HttpManager;
import app.ads.SoundEngine;

/**
 * MyGame as Robolectric starts it, with fresh singletons, the native calls recorded, and the GL
 * host's part played by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeShadows.Utils.class, NativeShadows.Lib.class, NativeShadows.Sounds.class})
public abstract class HostedGame {
    ActivityController<MyGame> controller;
    MyGame game;
    GL2JNIView.RendererCallback renderer;

    @Before
    public void startGame() throws InterruptedException {
        // Singletons are static and outlive a test in the same JVM, so they are cleared before the
        // activity is built and sets them again.
        GameUtils.instance = null;
        GameConfig.instance = null;
        AdManager.instance = null;
        HttpManager.instance = null;
        SoundEngine.instance = null;
        GameActivity.instance = null;
        UnityAds.initialized = false;
        controller = Robolectric.buildActivity(MyGame.class).setup();
        game = controller.get();
        // Makes a RendererCallback of the game's own view; frames calls onDrawFrame on it with a
        // null GL.
        renderer = game.getGlView().new RendererCallback();
        settle();
        // Cleared after settling, so startup calls do not count against the test.
        NativeShadows.calls.clear();
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
        }
    }

    /** Lets the GL thread run what is queued (and what that queues), and the main looper too. */
    void settle() throws InterruptedException {
        // Three rounds let work queued by an earlier round (GL thread to main looper and back)
        // also run; each latch task runs after the GL events queued before it.
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            game.getGlView().queueEvent(done::countDown);
            // Fails the test if the GL thread has not reached the latch within 5 seconds.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for about 10 seconds (1000 × 10 ms), idling the main looper each time so that UI
        // callbacks posted from background threads run.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    boolean called(String call) {
        return NativeShadows.calls.contains(call);
    }

    boolean command(int cmd, String args) throws InterruptedException {
        boolean result = GameUtils.getInstance().handleSystemCmd(cmd, args);
        // The result is taken before settling; settling only lets the queued effects land.
        settle();
        return result;
    }

    String docPath() {
        return GameUtils.getInstance().getDocPath();
    }
}
