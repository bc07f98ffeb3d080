/*
 * Drives screen commands through command(code, text) and checks the views and the native calls
 * recorded in NativeShadows.calls. Code 14 shows the input box and 15 hides it. Code 11 plays a
 * raw clip, Back is forwarded as csc 12, and code 7 finishes the activity.
 */
package com.lanriren.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

public class ScreenTest extends HostedGame {
    @Test
    public void inputBoxSendsItsTextOnDone() throws Exception {
        command(14, "name");
        assertSame(game.getRootLayout(), game.inputField.getParent());
        assertEquals(View.VISIBLE, game.inputField.getVisibility());
        assertEquals("name", game.inputField.getText().toString());
        // The selection only reaches 4, the length of "name", after 50 ms of looper time, so the
        // cursor is moved to the end by posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(4, game.inputField.getSelectionEnd());
        game.inputField.setText("Ann");
        // Done hides the box and sends the typed text to native as csc with code 2.
        game.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(View.INVISIBLE, game.inputField.getVisibility());
        assertEquals("[csc[2, Ann]]", NativeShadows.calls.toString());
        // The child count is saved so a second show and hide can be checked to add no new view to
        // the root layout.
        int views = game.getRootLayout().getChildCount();
        command(14, "again");
        assertEquals(View.VISIBLE, game.inputField.getVisibility());
        command(15, "");
        assertEquals(View.INVISIBLE, game.inputField.getVisibility());
        assertEquals(views, game.getRootLayout().getChildCount());
    }

    @Test
    public void videoPlaysTheRawClipAndResumesWhenDone() throws Exception {
        // Text "1" selects R.raw.video1, as the URI shows. Starting the clip pauses native
        // (autoPause) and sends csc 3.
        command(11, "1");
        ShadowVideoView video = shadowOf(game.videoView);
        assertSame(game.getRootLayout(), game.videoView.getParent());
        assertEquals("android.resource://com.lanriren.gun/" + R.raw.video1, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(game.videoPlaying);
        assertEquals("[autoPause, csc[3, ]]", NativeShadows.calls.toString());
        // Cleared so the next expectation holds only the calls made on completion.
        NativeShadows.calls.clear();
        // The shadow never plays, so completion is fired by hand with a null player.
        video.getOnCompletionListener().onCompletion(null);
        settle();
        assertEquals(View.INVISIBLE, game.videoView.getVisibility());
        assertFalse(game.videoPlaying);
        assertEquals("[autoResume, csc[4, ]]", NativeShadows.calls.toString());
    }

    @Test
    public void backKeyGoesToNativeAndCommand7Closes() throws Exception {
        // Back alone doesn't finish the activity; only command 7 does.
        game.onBackPressed();
        settle();
        assertEquals("[csc[12, ]]", NativeShadows.calls.toString());
        assertFalse(game.isFinishing());
        command(7, "");
        assertTrue(game.isFinishing());
    }
}
