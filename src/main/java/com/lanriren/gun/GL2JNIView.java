/*
 * Bridges an Android OpenGL ES 2 view to native code in JNILib, covering EGL setup, rendering and
 * touch input. The constructor installs a custom config chooser, context factory, window surface
 * factory and renderer. ConfigChooser picks a config from colour, depth, stencil and sample
 * settings read from JNILib. ContextFactory creates the version 2 context and WindowSurfaceFactory
 * creates the surface, and both record the EGL objects in this view's public fields.
 * RendererCallback runs a frame-numbered start-up sequence, and onTouchEvent posts touches to the
 * GL thread only after GameActivity reports setup done.
 */
package com.lanriren.gun;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import app.ads.GameConfig;
import app.ads.GameUtils;

import com.lanriren.utils.JNILib;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GL2JNIView extends GLSurfaceView {
    public static int renderableTypeBit = EGL14.EGL_OPENGL_ES2_BIT;
    /**
     * These four raw values are used only as a key/value pair in coverageConfigSpec and as
     * attribute keys in selectBestConfig, where they are read only when the EGL_NV_coverage_sample
     * extension is listed.
     */
    public static int depthEncodingKey = 12514;
    public static int depthEncodingNonlinear = 12515;
    public static int coverageBuffersKey = 12512;
    public static int coverageSamplesKey = 12513;
    public static int contextClientVersionKey = EGL14.EGL_CONTEXT_CLIENT_VERSION;
    public static int[] pbufferAttribs = {
            EGL10.EGL_WIDTH, 1,
            EGL10.EGL_HEIGHT, 1,
            EGL10.EGL_NONE
    };
    /**
     * ContextFactory sets egl, eglDisplay, eglContexts and eglSurfaces; WindowSurfaceFactory keeps
     * eglSurface and eglSurfaces[0] pointing at the current window surface and sets them to null
     * after destroySurface. All of them stay null until the GL thread creates a context.
     */
    public EGL10 egl = null;
    public EGLDisplay eglDisplay = null;
    public EGLSurface eglSurface = null;
    public EGLContext[] eglContexts = null;
    public EGLSurface[] eglSurfaces = null;

    public GL2JNIView(Context context, boolean translucent) {
        super(context);
        // With the context preserved on pause, GLSurfaceView can keep it across pauses; destroying
        // it goes through ContextFactory.destroyContext, which exits the process.
        setPreserveEGLContextOnPause(true);

        configureEgl(translucent);
    }

    /**
     * The factory and chooser setters come before setRenderer because GLSurfaceView rejects these
     * changes once a renderer is set. The translucent flag only switches the surface holder to a
     * translucent pixel format.
     */
    public final void configureEgl(boolean translucent) {
        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextFactory(new ContextFactory());
        setEGLWindowSurfaceFactory(new WindowSurfaceFactory());
        setEGLConfigChooser(new ConfigChooser());
        setRenderer(new RendererCallback());
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Touches are consumed but dropped until setup is done, which RendererCallback marks at
        // frame 50.
        if(!GameActivity.getInstance().isSetupDone())return true;
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        int count = event.getPointerCount();
        // This is the index of the pointer that went down or up, taken from the action's high
        // bits. For example, a second finger going down gives action 0x0105, actionCode
        // ACTION_POINTER_DOWN and id 1.
        int id = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        // A move event carries every pointer, so each one is posted separately with code 2.
        // Pointer ids are shifted by one, so the first finger is 1, not 0.
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < count; i++) {
                final int x = (int) event.getX(i);
                final int y = (int) event.getY(i);
                final int pid = event.getPointerId(i) + 1;
                GameUtils.getInstance().runOnGlThread(new Runnable() {
                    @Override
                    public void run() {
                        JNILib.OldEStickrte(2, x, y, pid);
                    }
                });
            }
        } else {
            // Down events map to code 1 and up events to 0. Any other action, such as cancel, is
            // consumed without reaching native code.
            boolean active = false;
            if ((action == MotionEvent.ACTION_DOWN) || (actionCode == MotionEvent.ACTION_POINTER_DOWN))
                active = true;
            else if ((actionCode == MotionEvent.ACTION_POINTER_UP) || (action == MotionEvent.ACTION_UP))
                active = false;
            else
                return true;

            final boolean down = active;

            // Only the pointer that changed is reported. Its values are copied now because the
            // runnable runs later on the GL thread, after the MotionEvent may have been recycled.
            final int x = (int) event.getX(id);
            final int y = (int) event.getY(id);
            final int pid = event.getPointerId(id) + 1;
            GameUtils.getInstance().runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    JNILib.OldEStickrte(down ? 1 : 0, x, y, pid);
                }
            });
        }
        return true;
    }

    /**
     * Chooses the config in two passes. EGL first filters by a minimal RGB and renderable-type
     * spec, then selectBestConfig applies the exact colour, minimum depth and stencil, and
     * sample-count rules taken from JNILib.
     */
    public static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

        public ConfigChooser() {
        }

        /**
         * This one-element buffer is reused by every getConfigAttrib call. The size fields below
         * are filled by chooseConfig before selectBestConfig reads them.
         */
        public int[] scratchAttrib = new int[1];
        public int redSize;
        public int greenSize;
        public int blueSize;
        public int alphaSize;
        public int minDepthSize;
        public int minStencilSize;
        public int targetSampleCount;
        /**
         * The two specs differ only by the depthEncodingKey pair. Both ask for at least 4 bits per
         * colour channel and an ES 2 renderable type, leaving exact sizes to selectBestConfig.
         */
        public static int[] coverageConfigSpec = {EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, renderableTypeBit,
                depthEncodingKey, depthEncodingNonlinear,
                EGL10.EGL_NONE};
        public static int[] configSpec = {EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, renderableTypeBit,
                EGL10.EGL_NONE};

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // OldEStickoiv runs before any JNILib size field below is read.
            JNILib.OldEStickoiv();

            // Support is found by exact token match in the space-separated list, so a name that
            // merely shares a prefix does not count.
            String extensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
            boolean eglCoverageExtensionSupported = false;
            StringTokenizer tok = new StringTokenizer(extensions);
            while (tok.hasMoreTokens()) {
                if (tok.nextToken().equals("EGL_NV_coverage_sample"))
                    eglCoverageExtensionSupported = true;
            }

            // Target channel sizes: 32 gives 8/8/8 with 8 alpha, 24 gives 8/8/8 with no alpha, and
            // any other value, e.g. 16, gives 5/6/5 with no alpha.
            switch (JNILib.colorDepth) {
                case 32:
                    alphaSize = 8;
                    blueSize = greenSize = redSize = 8;
                    break;
                case 24:
                    blueSize = greenSize = redSize = 8;
                    alphaSize = 0;
                    break;

                default:
                    redSize = 5;
                    greenSize = 6;
                    blueSize = 5;
                    alphaSize = 0;
            }

            minDepthSize = JNILib.depthSize;
            minStencilSize = JNILib.stencilSize;
            targetSampleCount = JNILib.sampleCount;
            boolean useCoverage = JNILib.coverageMode == 1;

            int[] num_config = new int[1];
            // A null config array only counts matches. The coverage spec is counted first; if
            // nothing matches or coverageMode is not 1, the plain spec is counted instead and
            // useCoverage is cleared, so the fetch below uses the spec that was counted.
            egl.eglChooseConfig(display, coverageConfigSpec, null, 0, num_config);
            int numConfigs = num_config[0];

            if (numConfigs <= 0 || !useCoverage) {
                useCoverage = false;
                egl.eglChooseConfig(display, configSpec, null, 0, num_config);
                numConfigs = num_config[0];
            }

            if (numConfigs <= 0) {
                // This is reached only when even the plain spec has no match.
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            if (useCoverage) {
                egl.eglChooseConfig(display, coverageConfigSpec, configs, numConfigs, num_config);
            } else {
                egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
            }
            // eglCoverageExtensionSupported, not useCoverage, decides whether selectBestConfig
            // reads sample attributes.
            return selectBestConfig(egl, display, configs, eglCoverageExtensionSupported);
        }

        /**
         * Returns null when no config passes the size filter. Otherwise it returns the first
         * config whose sample count equals targetSampleCount, else the one with a positive count
         * nearest it, else the first filtered config. E.g. with target 4 and filtered counts 0, 2,
         * 8: 0 is skipped, 2 gives diff 2, and 8 gives diff 4, so the 2-sample config wins.
         */
        public EGLConfig selectBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs, boolean coverageSupported) {
            EGLConfig[] matchingConfigs = new EGLConfig[configs.length];
            int numMatchingConfigs = 0;

            for (EGLConfig config : configs) {
                int configDepthSize = getConfigAttrib(egl, display, config,
                        EGL10.EGL_DEPTH_SIZE, 0);
                int configStencilSize = getConfigAttrib(egl, display, config,
                        EGL10.EGL_STENCIL_SIZE, 0);
                // Make sure the depth and stencil sizes reach the minimum.
                if ((configDepthSize >= minDepthSize) && (configStencilSize >= minStencilSize)) {
                    // Make sure the red, green, blue and alpha sizes match.
                    int configRedSize = getConfigAttrib(egl, display, config,
                            EGL10.EGL_RED_SIZE, 0);
                    int configGreenSize = getConfigAttrib(egl, display, config,
                            EGL10.EGL_GREEN_SIZE, 0);
                    int configBlueSize = getConfigAttrib(egl, display, config,
                            EGL10.EGL_BLUE_SIZE, 0);
                    int configAlphaSize = getConfigAttrib(egl, display, config,
                            EGL10.EGL_ALPHA_SIZE, 0);
                    if ((configRedSize == redSize) && (configGreenSize == greenSize)
                            && (configBlueSize == blueSize) && (configAlphaSize == alphaSize)) {
                        matchingConfigs[numMatchingConfigs++] = config;
                    }
                }
            }

            EGLConfig preferredConfig = null;
            if (numMatchingConfigs == 0) {
                return null;
            }

            int closestSampleDiff = Integer.MAX_VALUE;
            for (int i = 0; i < numMatchingConfigs; i++) {
                EGLConfig config = matchingConfigs[i];
                int sampleBuffers = 0;
                int numSamples = 0;
                // Without the extension, sampleCount is 0 for every config. The first filtered
                // config then wins either way: by exact match when the target is 0, or by fallback
                // otherwise.
                if (coverageSupported) {
                    sampleBuffers = getConfigAttrib(egl, display, config,
                            coverageBuffersKey, 0);
                    numSamples = getConfigAttrib(egl, display, config,
                            coverageSamplesKey, 0);
                }
                // E.g. 1 buffer of 4 samples gives a count of 4.
                int sampleCount = sampleBuffers * numSamples;

                if (targetSampleCount == sampleCount) {
                    preferredConfig = config;
                    break;
                }

                // Configs with no samples never become the closest match. Ties keep the earlier
                // config because diff must be strictly smaller.
                if (sampleCount > 0) {
                    int diff = Math.abs(sampleCount - targetSampleCount);
                    if (diff < closestSampleDiff) {
                        preferredConfig = config;
                        closestSampleDiff = diff;
                    }
                }
            }
            return preferredConfig != null ? preferredConfig : matchingConfigs[0];
        }

        public final int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config,
                                    int attribute, int defaultValue) {
            // Falls back to defaultValue, which is 0 at every call here, when the query fails.
            if (egl.eglGetConfigAttrib(display, config, attribute, scratchAttrib)) {
                return scratchAttrib[0];
            }
            return defaultValue;
        }

    }

    public class RendererCallback implements GLSurfaceView.Renderer {
        /**
         * Counts drawn frames from 0. Each stage below fires on the frame whose count it checks,
         * before the increment.
         */
        public int frameCounter = 0;

        @Override
        public void onDrawFrame(GL10 gl) {
            // Frames 0 and 3 do nothing, frame 1 calls onRenderStart, and frame 2 runs a
            // GameActivity check. From frame 4 on, OldEStickud runs every frame. Frame 8 also
            // sends locale and version, frame 50 marks setup done so onTouchEvent stops dropping
            // touches, and frame 200 marks it again and calls setIsCracked if GameConfig reports
            // loadFailed.
            if (frameCounter == 1) {
                GameActivity.getInstance().onRenderStart();
            } else if (frameCounter == 2) {
                GameActivity.getInstance().checkAmazon();
            } else if (frameCounter > 3) {
                JNILib.OldEStickud();
                if (frameCounter == 8) {
                    GameUtils.getInstance().sendLocaleAndVersion();
                } else if (frameCounter == 50) {
                    GameActivity.getInstance().markSetupDone();
                } else if (frameCounter == 200) {
                    GameActivity.getInstance().markSetupDone();
                    if (GameConfig.getInstance().loadFailed) GameUtils.getInstance().setIsCracked();
                }
            }
            frameCounter++;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The new size goes to native code on every change, including the first one after
            // creation.
            JNILib.OldESticksss(width, height);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

    }

    /**
     * Creates the ES 2 context and publishes the display, EGL instance and context into the view's
     * fields. destroyContext does not release the context; it exits the process.
     */
    public class ContextFactory implements GLSurfaceView.EGLContextFactory {

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            int[] attrib_list2 = {contextClientVersionKey, 2, EGL10.EGL_NONE};
            try {

                EGLContext egl_context = egl.eglCreateContext(display, config,
                        EGL10.EGL_NO_CONTEXT, attrib_list2);
                eglDisplay = display;
                GL2JNIView.this.egl = egl;
                // Fresh one-element arrays are made for each new context. eglSurfaces[0] copies
                // whatever surface is recorded now, and WindowSurfaceFactory updates it later.
                eglContexts = new EGLContext[1];
                eglSurfaces = new EGLSurface[1];

                eglContexts[0] = egl_context;
                eglSurfaces[0] = eglSurface;

                EGLConfig[] configs = null;
                int[] num_config = new int[1];
                int[] match_config = {EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_RED_SIZE, 0, EGL10.EGL_GREEN_SIZE, 0, EGL10.EGL_BLUE_SIZE, 0,
                        EGL10.EGL_DEPTH_SIZE, 0,
                        EGL10.EGL_STENCIL_SIZE, 0,
                        EGL10.EGL_RENDERABLE_TYPE, 0,
                        EGL10.EGL_SURFACE_TYPE, 1,
                        EGL10.EGL_NONE};
                // match_config holds 8 key/value pairs plus EGL_NONE, 17 tokens in all. This loop
                // overwrites the values of the first 7 pairs, alpha through renderable type, with
                // the given config's attributes, leaving EGL_SURFACE_TYPE at 1.
                int token_count = match_config.length;
                int attribute_count = token_count - 2;
                for (int i = 1; i < attribute_count; i += 2) {
                    egl.eglGetConfigAttrib(display, config, match_config[i - 1], num_config);
                    match_config[i] = num_config[0];
                }

                // The first call only counts matches; the second fetches exactly that many
                // configs.
                egl.eglChooseConfig(display, match_config, null, 0, num_config);
                int config_size = num_config[0];
                if (config_size > 0) {
                    configs = new EGLConfig[config_size];
                    egl.eglChooseConfig(display, match_config, configs, config_size, num_config);
                    if (num_config[0] != config_size) {
                        throw new RuntimeException("something is terribly wrong");
                    }
                    // attribute_count drops to 13, so the inner loop compares the first 6
                    // attributes exactly. The renderable type key at index 12 is then checked as a
                    // bitmask against its value at index 13, and the first config passing both
                    // checks gives config_index.
                    attribute_count -= 2;
                    int config_index = -1;
                    for (int i = 0; i < config_size; i++) {
                        boolean config_match = true;
                        for (int j = 1; j < attribute_count; j += 2) {
                            egl.eglGetConfigAttrib(display, configs[i], match_config[j - 1], num_config);
                            if (num_config[0] != match_config[j]) {
                                config_match = false;
                                break;
                            }
                        }
                        if (config_match) {
                            egl.eglGetConfigAttrib(display, configs[i], match_config[attribute_count - 1], num_config);
                            if ((match_config[attribute_count] & num_config[0]) != 0) {
                                config_index = i;
                                break;
                            }
                        }
                    }

                    if (config_index != -1) {
                        config = configs[config_index];
                    }
                }
                // Unbinds any context and surface from the calling thread before the new context
                // is returned.
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                return egl_context;

            } catch (Exception e) {
            }
            // Any exception during creation or matching ends here with null.
            return null;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            try {
                // Failures from exitProcess are ignored.
                GameUtils.getInstance().exitProcess();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates the window surface with default attributes and records it in eglSurface and, once a
     * context exists, in eglSurfaces[0]. destroySurface clears both after destroying the surface.
     */
    public class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object native_config) {
            EGLSurface result = egl.eglCreateWindowSurface(display, config, native_config, null);
            eglSurface = result;
            // eglSurfaces stays null until createContext has run.
            if (eglSurfaces != null) {
                eglSurfaces[0] = result;
            }
            return result;
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
            eglSurface = null;
            if (eglSurfaces != null) {
                eglSurfaces[0] = null;
            }
        }
    }
}
