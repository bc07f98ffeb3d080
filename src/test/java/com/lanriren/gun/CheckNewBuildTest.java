/*
 * Tests GameUtils.checkNewBuild against the saved version file gameConfig.sav under the doc path.
 * When the file is missing, holds "0" or holds text that cannot be read as a number, the check
 * writes "1" and deletes game.bin and the whole mc2 folder. When the file already holds "1", the
 * game files stay.
 */
package com.lanriren.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import app.ads.GameUtils;

public class CheckNewBuildTest extends HostedGame {
    File saved;
    File data;
    File tagged;

    void write(File file, String text) throws Exception {
        // Creates mc2/ for the tagged file; Files.write replaces any earlier content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    /** Writes the saved version (none for null) and the game's files, then checks the build. */
    void check(String savedVersion) throws Exception {
        saved = new File(docPath() + "gameConfig.sav");
        data = new File(docPath() + "game.bin");
        tagged = new File(docPath() + "mc2/level");
        // Deleted first so that a null version really means no file, not one left from the
        // previous check.
        saved.delete();
        if (savedVersion != null) {
            write(saved, savedVersion);
        }
        write(data, "data");
        write(tagged, "level");
        GameUtils.getInstance().checkNewBuild();
    }

    String saved() throws Exception {
        return new String(Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void dataIsClearedOnlyForANewBuild() throws Exception {
        check(null);
        assertEquals("1", saved());
        assertFalse(data.exists());
        // The parent folder is gone too, not just the file inside it.
        assertFalse(tagged.getParentFile().exists());

        check("1");
        // A matching saved value clears nothing.
        assertTrue(data.exists() && tagged.exists());

        check("0");
        assertEquals("1", saved());
        assertFalse(data.exists() || tagged.exists());

        // Unparsable text is treated like an older build.
        check("unreadable");
        assertEquals("1", saved());
        assertFalse(data.exists() || tagged.exists());
    }
}
