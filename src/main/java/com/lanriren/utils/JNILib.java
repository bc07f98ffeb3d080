package com.lanriren.utils;

/**
 * The GL view's link to the native game library: touches, frames, the surface size, and the
 * surface format that the native side asks for.
 */
public class JNILib {
    /** Filled by the native side in OldEStickoiv, read by the GL view's config chooser. */
    public static int colorDepth, depthSize, stencilSize, sampleCount, coverageMode;

    /** A touch: state 1 down, 2 move, 0 up, at x, y, for a 1-based pointer id. */
    public static native void OldEStickrte(int state, int x, int y, int pointerId);

    /** Fills in the surface format fields above. */
    public static native void OldEStickoiv();

    /** Updates and draws one frame. */
    public static native void OldEStickud();

    /** The surface's new size. */
    public static native void OldESticksss(int width, int height);
}
