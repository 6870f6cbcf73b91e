/*
 * Wraps one EGL display, context and surface on Android so GLES code can render to a window
 * surface or an offscreen pbuffer. eglSetup must run first. It initializes the default display,
 * picks a config through getConfig and creates a GLES3 context when asked, falling back to GLES2,
 * and keeps the display, config and context in fields. createEglSurface or createOffscreenSurface
 * then fills the shared mEGLSurface slot, which makeCurrent, swapSurfaceBuffers and
 * setPresentationTime act on. release tears these down so eglSetup can run again. Every error and
 * log text is rebuilt at run time by decodeString from the short table.
 */
package tv.danmaku.ijk.media.player.egl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

public class EglContextWrapper {

    /**
     * EGL attribute key for a recordable config; getConfig writes it into the spare attribute slot
     * when bit 1 of the flags is set.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /**
     * Character data for every message and tag in the class; decodeString reads a slice of it and
     * XORs each entry with a seed.
     */
    private static short[] encodedStrings = {-30759,	-30781,	-30810,	-30812,
            -30801,	-30781,	-30842,	-30831,
            -30831,	-30836,	-30831,	-30759,
            -30781,	-30765,	-30821,	-31376,
            -31381,	-31388,	-31385,	-31383,
            -31392,	-31451,	-31375,	-31382,
            -31451,	-31389,	-31380,	-31381,
            -31391,	-31451,	-31401,	-31422,
            -31417,	-31427,	-31427,	-31427,
            -31427,	-31451,	-31446,	-31451,
            -18366,	-18393,	-18395,	-18386,
            -18399,	-18419,	-18420,	-18428,
            -18421,	-18427,	-17962,	-17932,
            -17921,	-17968,	-17924,	-17923,
            -17945,	-17930,	-17941,	-17945,
            -17980,	-17951,	-17934,	-17949,
            -17949,	-17930,	-17951,	10824,
            10831,	10839,	10816,	10829,
            10824,	10821,	10753,	10834,
            10836,	10835,	10823,	10816,
            10818,	10820,	10779,	10753,
            2858,	2856,	2851,	2828,
            2877,	2858,	2862,	2875,
            2858,	2840,	2854,	2849,
            2859,	2848,	2872,	2844,
            2874,	2877,	2857,	2862,
            2860,	2858,	14016,	14022,
            14017,	14037,	14034,	14032,
            14038,	13971,	14020,	14034,
            14016,	13971,	14045,	14022,
            14047,	14047,	-2459,	-2457,
            -2452,	-2493,	-2446,	-2459,
            -2463,	-2444,	-2459,	-2480,
            -2462,	-2443,	-2458,	-2458,
            -2459,	-2446,	-2477,	-2443,
            -2446,	-2458,	-2463,	-2461,
            -2459,	-9001,	-9007,	-9002,
            -9022,	-9019,	-9017,	-9023,
            -9084,	-9005,	-9019,	-9001,
            -9084,	-9014,	-9007,	-9016,
            -9016,	14260,	14262,	14269,
            14226,	14243,	14260,	14256,
            14245,	14260,	14226,	14270,
            14271,	14245,	14260,	14249,
            14245,	8339,	8360,	8359,
            8356,	8362,	8355,	8422,
            8370,	8361,	8422,	8352,
            8367,	8360,	8354,	8422,
            8359,	8422,	8373,	8371,
            8367,	8370,	8359,	8356,
            8362,	8355,	8422,	8323,
            8321,	8330,	8325,	8361,
            8360,	8352,	8367,	8353,
            6589,	6591,	6580,	6587,
            6551,	6550,	6540,	6557,
            6528,	6540,	6616,	6555,
            6538,	6557,	6553,	6540,
            6557,	6556,	6612,	6616,
            6555,	6548,	6545,	6557,
            6550,	6540,	6616,	6542,
            6557,	6538,	6539,	6545,
            6551,	6550,	6616,	10729,
            10699,	10688,	10735,	10691,
            10690,	10712,	10697,	10708,
            10712,	10747,	10718,	10701,
            10716,	10716,	10697,	10718,
            7151,	7156,	7163,	7160,
            7158,	7167,	7098,	7150,
            7157,	7098,	7155,	7156,
            7155,	7150,	7155,	7163,
            7158,	7155,	7136,	7167,
            7098,	7135,	7133,	7126,
            7083,	7086,	14132,	14127,
            14112,	14115,	14125,	14116,
            14177,	14133,	14126,	14177,
            14118,	14116,	14133,	14177,
            14084,	14086,	14093,	14192,
            14197,	14177,	14117,	14120,
            14130,	14129,	14125,	14112,
            14136,	6933,	6935,	6940,
            7024,	6961,	6972,	6946,
            6965,	6961,	6964,	6953,
            7024,	6947,	6965,	6948,
            7024,	6949,	6944,	27673,
            27675,	27664,	27697,	27677,
            27671,	27673,	27711,	27657,
            27662,	27662,	27673,	27666,
            27656,	27740,	27674,	27677,
            27669,	27664,	27673,	27672,
            28045,	28047,	28036,	28069,
            28041,	28035,	28045,	28075,
            28061,	28058,	28058,	28045,
            28038,	28060,	28104,	28046,
            28041,	28033,	28036,	28045,
            28044,	-21830,	-21832,	-21837,
            -21873,	-21843,	-21830,	-21844,
            -21830,	-21839,	-21845,	-21826,
            -21845,	-21834,	-21840,	-21839,
            -21877,	-21834,	-21838,	-21830,
            -21858,	-21871,	-21861,	-21875,
            -21872,	-21866,	-21861,	625,
            627,	632,	583,	611,
            629,	612,	598,	609,
            626,	626,	625,	614,
            615,	-29703,	-29701,	-29712,
            -29745,	-29717,	-29699,	-29716,
            -29730,	-29719,	-29702,	-29702,
            -29703,	-29714,	-29713,	17767,
            17733,	17742,	17761,	17741,
            17740,	17750,	17735,	17754,
            17750,	17781,	17744,	17731,
            17746,	17746,	17735,	17744};
    /**
     * Built once at class load from entries 431 to 447, so it is 17 characters long.
     */
    private static String TAG = decodeString(431, 448, 17698);

    private EGLDisplay mEGLDisplay;
    private EGLContext mEGLContext;
    /**
     * Read by makeCurrent with a nonzero argument and by swapBuffers; it starts as EGL_NO_CONTEXT.
     */
    private EGLContext mEGLContextEncoder;
    private EGLSurface mEGLSurface;
    /**
     * The encoder-side surface used by makeCurrent(nonzero) and swapBuffers; it starts as
     * EGL_NO_SURFACE.
     */
    private EGLSurface mEGLSurfaceEncoder;
    /**
     * Set by eglSetup to the config the live context was made with; both surface creators pass it
     * to EGL, so they need eglSetup to run first.
     */
    private EGLConfig mEGLConfig;
    /**
     * Either 3 or 2, matching whichever context eglSetup managed to create.
     */
    private int mGlVersion;
    private int mInputWidth;
    private int mInputHeight;

    public EglContextWrapper() {
        // Uses -1 for both sizes, the same values release leaves behind.
        this(-1, -1);
    }

    /**
     * All EGL handles start as the EGL "no" values, so the guard in eglSetup and the checks in
     * release treat a new instance as not set up.
     */
    public EglContextWrapper(int width, int height) {
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLContextEncoder = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        mEGLSurfaceEncoder = EGL14.EGL_NO_SURFACE;
        mInputWidth = 0;
        mInputHeight = 0;
        mInputWidth = width;
        mInputHeight = height;
    }

    /**
     * @param sharedContext The context to share, or null if sharing is not desired.
     * @param flags         Configuration bit flags: 2 requests GLES3, 1 a recordable config.
     */
    public void eglSetup(EGLContext sharedContext, int flags) {

        // A second setup without release in between is refused, because the display field would
        // otherwise be overwritten while its context is still live.
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException(decodeString(317, 335, 6992));
        }

        // EGL needs EGL_NO_CONTEXT rather than null to mean no sharing, so a null argument is
        // mapped to it here.
        EGLContext rootContext = sharedContext;
        if (sharedContext == null) {
            rootContext = EGL14.EGL_NO_CONTEXT;
        }

        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException(decodeString(290, 317, 14145));
        }
        // eglInitialize writes the major version into slot 0 and the minor version into slot 1 of
        // this array.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            mEGLDisplay = null;
            throw new RuntimeException(decodeString(264, 290, 7066));
        }

        // Try to get a GLES3 context, if requested.
        if ((flags & 2) != 0) {
            // For example, flags 3 asks for a recordable GLES3 config and flags 2 for a plain one.
            // If no config matches or eglCreateContext reports an error, mEGLContext stays
            // EGL_NO_CONTEXT and the GLES2 branch below runs.
            EGLConfig config = getConfig(flags, 3);
            if (config != null) {
                EGLContext context = EGL14.eglCreateContext(mEGLDisplay, config, rootContext,
                        new int[]{
                                EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                                EGL14.EGL_NONE
                        },
                        0);
                // eglGetError is read right after the call, which also clears the error. Because
                // of that, a failed GLES3 attempt does not make the later checkEglError in the
                // GLES2 path throw.
                int error = EGL14.eglGetError();
                if (error == EGL14.EGL_SUCCESS) {
                    mEGLConfig = config;
                    mEGLContext = context;
                    mGlVersion = 3;
                }
            }

        }


        // Also reached when the GLES3 bit was never set. In that case flags 1 gives a recordable
        // GLES2 config and flags 0 a plain one.
        if (mEGLContext == EGL14.EGL_NO_CONTEXT) {  //No GLES3, then try for GLES2.
            EGLConfig config = getConfig(flags, 2);
            if (config == null) {
                throw new RuntimeException(decodeString(177, 212, 8390));
            }
            EGLContext context = EGL14.eglCreateContext(mEGLDisplay, config, rootContext,
                    new int[]{
                            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                            EGL14.EGL_NONE
                    }, 0);
            // Throws if context creation failed, so the fields below are only set for a usable
            // context.
            checkEglError(decodeString(161, 177, 14289));
            mEGLConfig = config;
            mEGLContext = context;
            mGlVersion = 2;
        }

        // Confirm with query.
        int[] value = new int[1];
        // Asks EGL which client version the context really has and logs it, which can show a
        // driver that does not match the requested version.
        EGL14.eglQueryContext(mEGLDisplay, mEGLContext, EGL14.EGL_CONTEXT_CLIENT_VERSION,
                value, 0);
        String msg = decodeString(212, 247, 6648) + value[0];
        Log.d(decodeString(247, 264, 10668), msg);

    }

    //	Discards the surface and the EGL context and terminates the display.
    public void release() {
        // Only a surface that was created is destroyed; the field is then reset, so repeated
        // release calls do nothing further.
        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            mEGLSurface = EGL14.EGL_NO_SURFACE;
        }
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        mInputHeight = -1;
        mInputWidth = -1;

        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound from this thread before it is destroyed and before the
            // display is terminated.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglTerminate(mEGLDisplay);
        }
        // Resetting the display to EGL_NO_DISPLAY is what lets eglSetup run again on this
        // instance.
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
    }

    public void createEglSurface(Object surface) {

        // Only a Surface or a SurfaceTexture is accepted; any other object throws, with the object
        // appended to the message.
        if ((surface instanceof Surface) || (surface instanceof SurfaceTexture)) {
            // Create a window surface
            int[] surfaceAttribs = {
                    EGL14.EGL_NONE
            };
            // This replaces whatever mEGLSurface held before, and it is the surface that
            // makeCurrent() and swapSurfaceBuffers then use.
            mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface,
                    surfaceAttribs, 0);

            checkEglError(decodeString(84, 106, 2895));
            if (mEGLSurface == null) {
                throw new RuntimeException(decodeString(106, 122, 14003));
            }
        } else
            throw new RuntimeException(decodeString(67, 84, 10785) + surface);
    }

    /**
     * Creates a pbuffer of the given size with the config from eglSetup, stores it in the same
     * mEGLSurface slot as a window surface and also returns it.
     */
    public EGLSurface createOffscreenSurface(int width, int height) {
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, width,
                EGL14.EGL_HEIGHT, height,
                EGL14.EGL_NONE
        };
        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribs, 0);
        checkEglError(decodeString(122, 145, -2560));
        if (mEGLSurface == null) {
            throw new RuntimeException(decodeString(145, 161, -9052));
        }
        return mEGLSurface;
    }

    //	Makes our EGL context and surface current.
    public void makeCurrent() {
        // The same surface is bound for both drawing and reading.
        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            throw new RuntimeException(decodeString(335, 356, 27772));
        }
    }

    // 0 selects the main surface and context, anything else the encoder ones.
    public void makeCurrent(int where) {
        // Both branches throw the same message, so a failure does not say which pair could not be
        // bound.
        String errMsg = decodeString(356, 377, 28136);
        if (where == 0) {
            if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
                throw new RuntimeException(errMsg);
            }
        } else {
            if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurfaceEncoder, mEGLSurfaceEncoder, mEGLContextEncoder)) {
                throw new RuntimeException(errMsg);
            }
        }
    }

    //	Calls eglSwapBuffers on the encoder surface.
    public boolean swapBuffers() {
        // The boolean from EGL reaches the caller only when checkEglError finds no pending error;
        // otherwise an exception is thrown.
        boolean result = EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurfaceEncoder);
        checkEglError(decodeString(403, 417, 532));
        return result;
    }

    public boolean swapSurfaceBuffers() {
        // Presents the frame drawn into mEGLSurface. Like swapBuffers, it throws instead of
        // returning when EGL records an error.
        boolean result = EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
        checkEglError(decodeString(417, 431, -29796));
        return result;
    }

    public void setPresentationTime(long nsecs) {
        // Sets the timestamp, in nanoseconds, for the next frame swapped on mEGLSurface through
        // the EGL_ANDROID_presentation_time extension.
        EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, nsecs);
        checkEglError(decodeString(377, 403, -21793));
    }

    // Checks for EGL errors. Throws an exception if one is found.
    private void checkEglError(String msg) {
        int error;
        // eglGetError returns the last error on this thread and clears it. The code is appended in
        // hex, so EGL_BAD_SURFACE (0x300D) shows up as "300d".
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + decodeString(0, 15, -30749) +
                    Integer.toHexString(error));
        }
    }


    /**
     * Finds a suitable EGLConfig.
     * @param flags       Bit flags from eglSetup.
     * @param version     GLES version, 2 or 3.
     */
    private EGLConfig getConfig(int flags, int version) {
        // Version 3 asks for ES2 | ES3 renderable bits, and version 2 asks for the ES2 bit alone.
        int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
        if (version >= 3) {
            renderableType |= EGLExt.EGL_OPENGL_ES3_BIT_KHR;
        }
        // The list is 13 ints long. When bit 1 is clear, the EGL_NONE at index 10 ends the list
        // early and the 0 after it is ignored.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,      // placeholder for recordable [@-3]
                EGL14.EGL_NONE
        };

        if ((flags & 1) != 0) {
            // Fills indices 10 and 11 with EGL_RECORDABLE_ANDROID set to 1, so the final EGL_NONE
            // at index 12 becomes the terminator.
            attribList[attribList.length - 3] = EGL_RECORDABLE_ANDROID;
            attribList[attribList.length - 2] = 1;
        }
        // At most one config is requested, and EGL's best match is taken.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // On failure, this logs a warning and returns null; eglSetup then skips the GLES3 attempt
        // or throws in the GLES2 case.
        if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            String msg = decodeString(15, 40, -31483) + version + decodeString(40, 50, -18334);
            Log.w(decodeString(50, 67, -18029), msg);
            return null;
        }
        return configs[0];
    }

    /**
     * Returns the slice of encodedStrings from counter up to, but not including, end, with each
     * entry XORed with seed. The result has end - counter characters, for example 15 for (0, 15,
     * …). An end below counter throws NegativeArraySizeException.
     */
    private static String decodeString(int counter , int end , int seed) {
        char[] chars = new char[end - counter];
        for (int idx = 0; idx < end - counter; idx++) {
            // The short is sign-extended to an int before the XOR. The cast to char keeps only the
            // low 16 bits, so negative table entries still produce valid characters.
            int charInt = encodedStrings[counter + idx] ^ seed;
            chars[idx] = (char)charInt;
        }
        return new String(chars);
    }
}
