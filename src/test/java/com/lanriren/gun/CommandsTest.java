/*
 * Tests GameUtils.handleSystemCmd one command number at a time through HostedGame.command. Each
 * test checks the return value together with its effect: SoundEngine volumes, sound pool calls,
 * started intents, reported events or calls recorded by NativeShadows. Robolectric's shadows stand
 * in for the activity's intent handling and package manager.
 */
package com.lanriren.gun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;

import org.junit.Test;

import app.ads.GameConfig;
import app.ads.GameUtils;
import app.ads.SoundEngine;

public class CommandsTest extends HostedGame {
    @Test
    public void soundCommands() throws Exception {
        SoundEngine sound = SoundEngine.getInstance();
        // Command 16 sets the effect volume to 0 and returns false, while 17 restores it and
        // returns true; 18 and 19 do the same for the overall volume, both returning false.
        assertFalse(command(16, ""));
        assertEquals(0, sound.effectVolume, 0);
        assertTrue(command(17, ""));
        assertEquals(1, sound.effectVolume, 0);
        assertFalse(command(18, ""));
        assertEquals(0, sound.volume, 0);
        assertFalse(command(19, ""));
        assertEquals(1, sound.volume, 0);
        command(20, "");
        command(21, "");
        command(22, "");
        assertEquals("[autoPause, autoResume, autoPause]", NativeShadows.calls.toString());
    }

    @Test
    public void openUrlStartsAViewer() throws Exception {
        // A web URL starts an ACTION_VIEW intent with the URL as its data.
        command(4, "https://example.com/a");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());
    }

    @Test
    public void marketLinkWithoutAStoreOpensTheWebStore() throws Exception {
        // With activity checking on, starting an intent that no activity resolves throws instead
        // of being recorded; registering a chooser makes only chooser intents resolvable.
        shadowOf(game.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "Chooser");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter chooses = new IntentFilter(Intent.ACTION_CHOOSER);
        chooses.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(chooser, chooses);
        command(4, "https://example.com/a");
        // The https link finds no viewer, so nothing is started, and the command does not throw
        // out to the test.
        assertNull(shadowOf(game).getNextStartedActivity());
        command(4, "market://details?id=g7");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent view = started.getParcelableExtra(Intent.EXTRA_INTENT);
        // The market link is rewritten to the web store URL and wrapped in a chooser.
        assertEquals("http://play.google.com/store/apps/details?id=g7", view.getDataString());
    }

    @Test
    public void eventPairsGetTheCountry() throws Exception {
        final Map[] reported = new Map[1];
        // Replacing the singleton makes the command's reportEvent land here; the event id is added
        // to the map so one equality check covers both.
        GameUtils.instance = new GameUtils() {
            @Override
            public void reportEvent(String eventID, Map m) {
                m.put("event", eventID);
                reported[0] = m;
            }
        };
        // Arguments split on '^' into an event id and then key/value pairs; the Country pair from
        // the arguments is replaced by the device's country, US under this setup.
        assertTrue(command(10, "win^level^3^Country^XX"));
        assertEquals(Map.of("event", "win", "level", "3", "Country", "US"), reported[0]);
        // A trailing key with no value is dropped.
        assertTrue(command(10, "lose^level"));
        assertEquals(Map.of("event", "lose", "Country", "US"), reported[0]);
    }

    @Test
    public void numberCommandsParseTheirArgument() throws Exception {
        // Command 5 returns false until GameConfig.loadFailed is set; a non-numeric argument to 9
        // throws NumberFormatException out of handleSystemCmd.
        assertFalse(command(5, "3"));
        GameConfig.getInstance().loadFailed = true;
        assertTrue(command(5, "3"));
        assertTrue(command(6, "2"));
        assertTrue(command(9, "100"));
        assertThrows(NumberFormatException.class, () -> GameUtils.getInstance().handleSystemCmd(9, "many"));
    }

    @Test
    public void queriesOfPermissionLocaleAndAssets() throws Exception {
        // Command 24 reports whether the named permission is granted here: INTERNET is, CAMERA is
        // not.
        assertTrue(command(24, "android.permission.INTERNET"));
        assertFalse(command(24, "android.permission.CAMERA"));
        // Command 25 returns true and sends csc 16 with the country and csc 17 with "1".
        assertTrue(command(25, ""));
        assertEquals("[csc[16, US], csc[17, 1]]", NativeShadows.calls.toString());
        // Command 27 reports whether the named asset exists.
        assertTrue(command(27, "data1.bin"));
        assertFalse(command(27, "data9.bin"));
        assertArrayEquals(new int[]{1, 2}, GameUtils.getInstance().getSoundList());
    }
}
