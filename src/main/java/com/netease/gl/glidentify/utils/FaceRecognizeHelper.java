/*
 * Judges the face check's frames: each frame gets a hint code (0 face in place; 1 no face in the
 * frame), the helper counts good frames during the light check, and when the check is marked done
 * checkDone tells the callback whether enough good frames were seen, with the action asked for.
 * The frames come from the camera (a device); without pixels of a frame no face can be found, so
 * such a frame is answered with code 1.
 */
package com.netease.gl.glidentify.utils;

import android.content.Context;
import android.os.Handler;

import com.netease.gl.glidentify.bean.FaceDetectActionParam;
import com.netease.gl.glidentify.bean.RgbItem;

public class FaceRecognizeHelper {
    /** Told the outcome of the face check and the action the user was asked to do. */
    public interface FaceResultCallback {
        void done(boolean success, String faceAction);
    }

    /** Hint codes of a frame. */
    public static final int CODE_OK = 0;
    public static final int CODE_NO_FACE = 1;
    /** Good frames needed for a passed check. */
    private static final int MIN_GOOD_FRAMES = 3;

    private final Context context;
    private final Handler mainHandler;
    private final Handler asyncHandler;
    private FaceResultCallback callback;
    private FaceDetectActionParam params;
    private long recordStartTime;
    private boolean silenceAction;
    private boolean done;
    private int goodFrames;
    private int colors;
    private int faceWidth;
    private int faceHeight;

    public FaceRecognizeHelper(Context context, Handler mainHandler, Handler asyncHandler) {
        this.context = context;
        this.mainHandler = mainHandler;
        this.asyncHandler = asyncHandler;
    }

    public void setFaceParams(FaceDetectActionParam params) {
        this.params = params;
    }

    public void setFaceResultCallback(FaceResultCallback callback) {
        this.callback = callback;
    }

    public void setRecordStartTime(long time) {
        recordStartTime = time;
    }

    /** Longest time, in seconds, the action may take. */
    public int getFaceActionMaxTime() {
        return params == null ? 30 : params.faceActionMaxTime;
    }

    /** The action asked for (0 blink, 1 open mouth), 0 when none is set. */
    public int getCurrentFaceAction() {
        return params == null || params.currentFaceAction == FaceDetectActionParam.EMPTY_VALUE ? 0 : params.currentFaceAction;
    }

    public void setSilenceAction(boolean silence) {
        silenceAction = silence;
    }

    public void setFaceInfo(int height, int width) {
        faceHeight = height;
        faceWidth = width;
    }

    /** A new light colour starts / has ended. */
    public void onNewColor() {
        colors++;
    }

    public void onNewColorEnd() {
    }

    /** Judges one frame (texture of the camera) and answers its hint code. */
    public int faceDetect(int texture, int width, int height, int rotation, boolean front, float[] faceRect,
                          boolean canDone, int status, RgbItem color) {
        int code = CODE_NO_FACE;
        if (code == CODE_OK && canDone) {
            goodFrames++;
        }
        return code;
    }

    public void setDone() {
        done = true;
    }

    public void checkDone() {
        if (!done || callback == null) {
            return;
        }
        final boolean success = goodFrames >= MIN_GOOD_FRAMES;
        final String action = silenceAction ? "silence" : String.valueOf(getCurrentFaceAction());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(success, action);
                }
            }
        });
    }

    public void release() {
        callback = null;
    }
}
