/*
 * Plays the game end to end under Robolectric against a local HTTP server that serves files from
 * stubs/server/files. It drives the GL renderer by hand for 201 frames, then runs 11 seconds of
 * main-looper time. It then reads PromotionGameList from the served login file. For each GameID it
 * waits until the saved icon under the doc path is as long as the served icon, and prints whether
 * they matched. The server is stopped in finally, so a failed step still frees the port.
 */
package com.lanriren.gun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.ads.GameUtils;
import server.GameServer;

/**
 * The start: Robolectric hosts MyGame, this plays the GL host's frames, and GameServer stands in
 * for the game's server. Run it with: mvn -q test -Dtest=PlayGame
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeShadows.Utils.class, NativeShadows.Lib.class})
public class PlayGame {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        File files = new File("stubs/server/files");
        // The controller is built without setup, so getPort can be read and the server started
        // before setup() runs the activity's lifecycle.
        ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class);
        GameServer server = new GameServer(controller.get().getPort(), files);
        server.start();
        try {
            MyGame game = controller.setup().get();
            // RendererCallback is an inner class and needs the view instance; the GL callbacks get
            // null for the GL argument.
            GL2JNIView.RendererCallback renderer = game.getGlView().new RendererCallback();
            renderer.onSurfaceChanged(null, 1280, 720);
            // The bound is inclusive, so this draws 201 frames, numbered 0 through 200.
            for (int frame = 0; frame <= 200; frame++) {
                renderer.onDrawFrame(null);
            }
            // Advances Robolectric's clock by 11 seconds, running main-thread tasks that fall due
            // in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

            JSONArray games = new JSONObject(new String(Files.readAllBytes(new File(files, "login").toPath())))
                    .getJSONArray("PromotionGameList");
            for (int i = 0; i < games.length(); i++) {
                int id = games.getJSONObject(i).getInt("GameID");
                File icon = new File(GameUtils.getInstance().getDocPath() + "icons/icon_" + id + ".splocal");
                long size = new File(files, "gamedatas/icons/icon_" + id + ".sp").length();
                // Polls at most 1000 times, idling the looper and sleeping 10 ms each time, so
                // about 10 seconds, and stops early once the lengths match; a timeout is only
                // printed, never failed.
                for (int wait = 0; wait < 1000 && icon.length() != size; wait++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                System.out.println("icon saved: " + icon + " " + (icon.length() == size));
            }
        } finally {
            server.stop();
        }
    }
}
