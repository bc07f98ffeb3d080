/*
 * Checks start-up. After setup the GL view is the root layout's first child, and the config holds
 * its test ids with both AdMob ads loaded. Rendering sets the screen size and passes the doc path,
 * language and package to native. It writes the icons folder, gameConfig.sav and data1.bin, and
 * reports country before csc 17. Setup finishes on the 51st frame, and the frame-200 step reports
 * a failed config only.
 */
package com.lanriren.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import app.ads.AdManager;
import app.ads.GameConfig;

public class StartTest extends HostedGame {
    @Test
    public void startLoadsConfigAndAds() {
        assertEquals(game.m_glView, game.getRootLayout().getChildAt(0));
        assertFalse(GameConfig.getInstance().loadFailed);
        assertEquals("ca-app-pub-3940256099942544/1033173712", GameConfig.getInstance().getAdmobInterstitialId());
        assertEquals("1234567", GameConfig.getInstance().getUnityGameId());
        assertNotNull(AdManager.getInstance().admobInterstitial);
        assertNotNull(AdManager.getInstance().admobReward);
    }

    @Test
    public void firstFramesSetUpNativeGameAndFiles() throws Exception {
        renderer.onSurfaceChanged(null, 800, 480);
        // Nine frames after an 800×480 surface are enough for the sss and sam calls and the files,
        // but not for setup.
        frames(9);
        settle();
        assertTrue(called("sss[800, 480]"));
        assertTrue(called("sam[" + docPath() + ", en, com.lanriren.gun]"));
        assertTrue(new File(docPath() + "icons").isDirectory());
        assertEquals("1", new String(Files.readAllBytes(new File(docPath() + "gameConfig.sav").toPath())));
        assertEquals("GUNDATA1", new String(Files.readAllBytes(new File(docPath() + "data1.bin").toPath())));
        int country = NativeShadows.calls.indexOf("csc[16, US]");
        // Compares indices so csc 16 with US must come strictly before csc 17.
        assertTrue(country >= 0 && NativeShadows.calls.indexOf("csc[17, 1]") > country);
        assertFalse(game.isSetupDone());
    }

    @Test
    public void setupIsDoneAtFrame50() {
        // After 50 frames setup is not done and one more finishes it, so the switch happens on the
        // 51st frame.
        frames(50);
        assertFalse(game.isSetupDone());
        frames(1);
        assertTrue(game.isSetupDone());
    }

    @Test
    public void frame200ReportsOnlyAFailedConfig() throws Exception {
        frames(201);
        settle();
        assertFalse(called("csc[5, ]"));
        // Setting the counter back to 200 repeats the frame-200 step, now with loadFailed set, and
        // only then csc 5 appears.
        renderer.frameCounter = 200;
        GameConfig.getInstance().loadFailed = true;
        frames(1);
        settle();
        assertTrue(called("csc[5, ]"));
    }
}
