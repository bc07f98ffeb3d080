/*
 * Tests how the game handles the login reply. The first test serves files from a temporary folder
 * with GameServer on the game's port, draws frames and advances the main looper 11 seconds until
 * login has been called. It then waits for the background results and checks the promoted list,
 * the native calls made from the config, the ad orders, the ads flag and the downloaded icons. The
 * other tests pass reply strings straight to game.abc to check that a config is refused and that
 * ads are disabled.
 */
package com.lanriren.gun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLog;

import app.ads.AdManager;
import server.GameServer;

public class LoginTest extends HostedGame {
    @Rule
    public TemporaryFolder serverFiles = new TemporaryFolder();

    /**
     * Builds the login JSON from a list of promoted-game entries and the body of the Config
     * object.
     */
    static String reply(String games, String config) {
        return "{\"PromotionGameList\": [" + games + "], \"Config\": {" + config + "}}";
    }

    static String promoted(int id, int priority) {
        return "{\"GameID\": " + id + ", \"Priority\": " + priority + ", \"URL\": \"market://details?id=g" + id + "\", \"GameName\": \"G" + id + "\"}";
    }

    @Test
    public void loginAppliesTheRemoteConfig() throws Exception {
        // The server answers the login path with this file.
        Files.write(serverFiles.newFile("login").toPath(), reply(promoted(7, 2) + "," + promoted(9, 1),
                "\"InterstitialADStep\": 6, \"InterstitialADInitStep\": 3, \"ShowMoreGame\": true, \"OrderI\": [4, 1],"
                        + " \"OrderR\": [1, 4], \"EnableADS\": true, \"CustomParamInt\": 5, \"CPI2\": 8").getBytes());
        File icons = serverFiles.newFolder("gamedatas", "icons");
        // Only icon_7 is served, so the icon_9 download fails.
        Files.write(new File(icons, "icon_7.sp").toPath(), new byte[]{1, 2, 3});
        GameServer server = new GameServer(game.getPort(), serverFiles.getRoot());
        server.start();
        try {
            frames(3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertTrue(game.isCalledLogin());
            // The post and the downloads run on their own threads; three Http log lines come from
            // one post, one saved icon and one failed icon.
            waitFor(() -> called("csc[14, ]") && ShadowLog.getLogsForTag("Http").size() >= 3);
        } finally {
            server.stop();
        }
        // The list is cleared first, then filled in reply order (priority 2 before 1), and csc 14
        // follows the last entry.
        int cleared = NativeShadows.calls.indexOf("cagp[]");
        int first = NativeShadows.calls.indexOf("agp[7, G7, 2, market://details?id=g7]");
        int second = NativeShadows.calls.indexOf("agp[9, G9, 1, market://details?id=g9]");
        assertTrue(cleared >= 0 && first > cleared && second > first && NativeShadows.calls.indexOf("csc[14, ]") > second);
        assertTrue(called("sas[3, 6]"));
        assertTrue(called("csc[8, Show]"));
        assertTrue(called("csc[15, 5]"));
        assertTrue(called("csc[20, 8]"));
        // The order arrays are copied from OrderI and OrderR.
        assertArrayEquals(new int[]{4, 1}, AdManager.getInstance().interstitialOrder);
        assertArrayEquals(new int[]{1, 4}, AdManager.getInstance().rewardOrder);
        assertTrue(game.isAdsEnabled());
        // The downloaded icon is saved with "local" appended to its name.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(docPath() + "icons/icon_7.splocal").toPath()));
        assertFalse(new File(docPath() + "icons/icon_9.splocal").exists());
    }

    @Test
    public void configWithAStepOfFiveOrLessIsRefused() throws Exception {
        // A step of 5 reaches no native call, and the interstitial order keeps its default of [1,
        // 4].
        game.abc(reply(promoted(7, 1), "\"InterstitialADStep\": 5, \"OrderI\": [4]"));
        settle();
        assertTrue(NativeShadows.calls.isEmpty());
        assertArrayEquals(new int[]{1, 4}, AdManager.getInstance().interstitialOrder);
    }

    @Test
    public void adsAreDisabledOnlyForTheActiveBuild() throws Exception {
        // EnableADS false with ActiveVersionCode 2 leaves ads on; an empty OrderI keeps the
        // default order, and csc 8 gets NotShow.
        game.abc(reply("", "\"InterstitialADStep\": 6, \"EnableADS\": false, \"ActiveVersionCode\": 2, \"OrderI\": []"));
        settle();
        assertTrue(game.isAdsEnabled());
        assertTrue(called("csc[8, NotShow]"));
        assertArrayEquals(new int[]{1, 4}, AdManager.getInstance().interstitialOrder);
        game.abc(reply("", "\"InterstitialADStep\": 6, \"EnableADS\": false, \"ActiveVersionCode\": 1"));
        // The same reply with ActiveVersionCode 1 turns ads off, and the flag is checked at once.
        assertFalse(game.isAdsEnabled());
    }
}
