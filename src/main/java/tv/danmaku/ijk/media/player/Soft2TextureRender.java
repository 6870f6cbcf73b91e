/*
 * Draws into a SurfaceTexture on a dedicated HandlerThread. start() creates the thread and its
 * Handler, onRequestUpdateTexture queues a one-time EGL setup followed by a draw, and stop()
 * queues teardown, drops the handler and waits for the thread to end. Every GL call runs on that
 * thread, where setup made the context current.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import tv.danmaku.ijk.media.player.egl.EglContextWrapper;

public class Soft2TextureRender {

    /**
     * Called on the render thread after the viewport is set to the requested size and cleared,
     * with framebuffer 0 bound.
     */
    public interface Callback {
        void onRedrawTexture(final int Width, final int height);
    }
    private String TAG = decode(0, 18, 7087);
    private EglContextWrapper mEglContext;
    private SurfaceTexture mSurfaceTexture;
    private Callback mCallback;
    private Handler mHandler;
    private HandlerThread handlerThread;
    /**
     * Set when the setup message is queued, not when setup succeeds. It is guarded by mLock
     * together with mHandler.
     */
    private boolean initEgl = false;
    /**
     * Serializes request queuing against stop(), so no message is posted to a handler that stop()
     * has just cleared.
     */
    private Object mLock = new Object();

    private static final int MSG_SETUP_EGL = 100;
    private static final int MSG_DRAW = 101;
    private static final int MSG_DESTROY_EGL = 102;

    public Soft2TextureRender(SurfaceTexture sufaceTexture, Callback callback) {
        mSurfaceTexture = sufaceTexture;
        mCallback = callback;
    }

    /**
     * Does nothing before start() or after stop(). The first call queues setup ahead of its draw,
     * and the looper handles messages in order, so setup runs first.
     */
    public void onRequestUpdateTexture(final int w, final int h) {
        synchronized (mLock){
            if (mHandler != null) {
                if (!initEgl) {
                    mHandler.obtainMessage(MSG_SETUP_EGL, w, h).sendToTarget();
                    initEgl = true;
                }
                mHandler.obtainMessage(MSG_DRAW, w, h).sendToTarget();
            }
        }
    }

    public void setSurfaceTexture(SurfaceTexture sufaceTexture) {
        mSurfaceTexture = sufaceTexture;
    }

    public void start() {
        // Further calls are ignored while a thread exists.
        if (handlerThread != null) return;
        handlerThread = new HandlerThread(decode(18, 39, -7668));
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            private static short[] encodedChars = new short[]{
                    28218, 28222, 28265, 28205, 28219, 28200, 28222, 28265, 28193, 28200, 28199,
                    28205, 28197, 28204, 28219, 28263, 28265, 28219, 28204, 28197, 28204, 28200, 28218, 28204, 28265,
                    28172, 28174, 28165, 28263, 32295, 32291, 32372, 32304, 32294, 32309, 32291, 32372, 32316, 32309,
                    32314, 32304, 32312, 32305, 32294, 32378, 32372, 32317, 32314, 32317, 32288, 32372, 32273, 32275,
                    32280, 32372, 32311, 32288, 32300, 32372, 32291, 32317, 32288, 32316, 32372, 32291, 32379, 32316,
                    32372, 30444, 25197, 25193, 25150, 25210, 25196, 25215, 25193, 25150, 25206, 25215, 25200, 25210,
                    25202, 25211, 25196, 25136, 25150, 25197, 25195, 25196, 25208, 25215, 25213, 25211, 25150, 25194,
                    25211, 25190, 25194, 25195, 25196, 25211, 25150, 25207, 25197, 25150, 25200, 25195, 25202, 25202,
                    25136, 25150, 25208, 25215, 25207, 25202, 25150, 25194, 25201, 25150, 25197, 25211, 25194, 25195,
                    25198, 25150, 25179, 25177, 25170, 25136
            };

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SETUP_EGL:
                        final int w = msg.arg1;
                        final int h = msg.arg2;
                        Log.v(TAG, decode(29, 68, 32340)+w+decode(68, 69, 30412)+h);
                        // Without a texture, setup is abandoned but initEgl stays true. Later
                        // draws still run, and they skip the buffer swap because mEglContext stays
                        // null.
                        if (mSurfaceTexture == null) {
                            Log.e(TAG,decode(69, 129, 25118));
                            return true;
                        }
                        mEglContext = new EglContextWrapper();
                        mEglContext.eglSetup(null, 1);
                        // Sizes the texture buffer to the requested dimensions, for example 1280
                        // by 720, before the EGL surface is created on it.
                        mSurfaceTexture.setDefaultBufferSize(w, h);
                        mEglContext.createEglSurface(mSurfaceTexture);
                        // Binds the context to this thread, so the GL calls in later draw messages
                        // on the same thread act on it.
                        mEglContext.makeCurrent();
                        break;
                    case MSG_DRAW:
                        final int width = msg.arg1;
                        final int height = msg.arg2;
                        // Each draw uses the size carried in its own message, while the buffer
                        // size stays at the value set during setup.
                        GLES20.glViewport(0, 0, width, height);
                        GLES20.glClearColor(1, 0, 0, 1);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        // Framebuffer 0 is bound before and after the callback. The callback
                        // therefore starts on the default framebuffer, and the swap follows it
                        // even if the callback bound another one.
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        if (mCallback != null) {
                            mCallback.onRedrawTexture(width,height);
                        }
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        if(mEglContext != null)
                            mEglContext.swapSurfaceBuffers();
                        break;
                    // mEglContext is null if setup was skipped or never ran; release happens on
                    // the thread that made the context current.
                    case MSG_DESTROY_EGL:
                        if(mEglContext != null){
                            Log.v(TAG, decode(0, 29, 28233));
                            mEglContext.release();
                            mEglContext = null;
                        }
                        break;
                }
                // Every message, including unknown codes, is reported as handled.
                return true;
            }

            private static String decode(int start, int end, int key) {
                char[] res = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    res[i] = (char) (encodedChars[start+i] ^ key);
                }

                return new String(res);
            }
        });
    }

    /**
     * The teardown message is queued before the looper is told to quit. quitSafely still delivers
     * messages that are already due, so the release runs; quit() on older releases discards
     * pending messages, the teardown included.
     */
    public void stop() {
        synchronized (mLock) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_DESTROY_EGL);
                mHandler = null;
                initEgl = false;
            }
        }
        if (handlerThread != null) {
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }

                // Blocks the caller until the render thread ends. If the wait is interrupted, the
                // exception is only printed and handlerThread keeps its value.
                handlerThread.join();
                handlerThread = null;
                Log.v(TAG, decode(39, 62, 6956));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static short[] encodedChars = new short[]{
            7164, 7104, 7113, 7131, 7069,
            7163, 7114, 7127, 7131, 7130,
            7133, 7114, 7165, 7114, 7105,
            7115, 7114, 7133, -7585, -7589,
            -7636, -7608, -7554, -7571, -7557,
            -7636, -7586, -7575, -7582, -7576,
            -7575, -7554, -7636, -7592, -7580,
            -7554, -7575, -7571, -7576, 7007,
            7003, 6924, 6984, 7006, 6989,
            7003, 6924, 6980, 6989, 6978,
            6984, 6976, 6985, 7006, 6924,
            7005, 7001, 6981, 7000, 6985,
            6984, 6914
    };

    /**
     * Uses the same slicing as the inner helper, but on this class's table. For the thread name,
     * entries 18 through 38 are XOR-ed with -7668, giving 21 characters.
     */
    private static String decode(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedChars[start+i] ^ key);
        }

        return new String(res);
    }
}
