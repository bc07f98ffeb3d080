/*
 * Sends single- and two-pointer touches to the GL view. None reach native before setup is done;
 * after it, each reported pointer becomes an rte call.
 */
package com.lanriren.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

public class TouchTest extends HostedGame {
    /**
     * Builds an event from x,y pairs with pointer ids 0 to n−1; an odd trailing value is dropped
     * by the integer division.
     */
    static MotionEvent touch(int action, int... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    void send(MotionEvent event) throws InterruptedException {
        game.getGlView().dispatchTouchEvent(event);
        settle();
    }

    @Test
    public void touchesReachNativeOnlyOnceSetupIsDone() throws Exception {
        send(touch(MotionEvent.ACTION_DOWN, 10, 20));
        assertTrue(NativeShadows.calls.isEmpty());
        // 51 frames finish setup, matching setupIsDoneAtFrame50.
        frames(51);
        send(touch(MotionEvent.ACTION_DOWN, 10, 20));
        // Pointer index 1 is shifted into the action's index bits, marking the second pointer as
        // the one going down.
        send(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 11, 21, 30, 40));
        send(touch(MotionEvent.ACTION_MOVE, 12, 22, 31, 41));
        send(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 13, 23, 32, 42));
        send(touch(MotionEvent.ACTION_UP, 14, 24));
        // Frames also record other calls, so only rte calls are kept.
        NativeShadows.calls.removeIf(call -> !call.startsWith("rte"));
        // Each call is action, x, y, pointer id plus 1, where down is 1, move 2 and up 0.
        // Pointer-down and pointer-up report only the indexed pointer, for example rte[1, 30, 40,
        // 2], while move reports both pointers.
        assertEquals("[rte[1, 10, 20, 1], rte[1, 30, 40, 2], rte[2, 12, 22, 1], rte[2, 31, 41, 2],"
                + " rte[0, 32, 42, 2], rte[0, 14, 24, 1]]", NativeShadows.calls.toString());
    }
}
