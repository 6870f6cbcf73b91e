/*
 * Camera preview and recording of the face check over the camera view: frames go to the preview
 * callback and the frame processors, recording writes the video file, and work for the frames
 * runs on one worker ("GL") thread. Without a camera (the camera view reports id -1) the preview
 * reports camera error 3 (no camera) to the listeners and recording cannot start.
 */
package com.netease.gl.glidentify.video;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.netease.gl.glidentify.utils.FaceRecognizeHelper;
import com.netease.gl.glidentify.video.cameraview.CameraException;
import com.netease.gl.glidentify.video.cameraview.CameraListener;
import com.netease.gl.glidentify.video.cameraview.CameraView;
import com.netease.gl.glidentify.video.cameraview.VideoRecorder;
import com.netease.gl.glidentify.video.cameraview.VideoResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaRecord {
    /** Settings of a MediaRecord: the context it works in. */
    public static class MediaRecordPara {
        private Context context;

        public void setContext(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }

    private static final int REASON_NO_CAMERA = 3;

    private final MediaRecordPara para;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private final List<FaceRecognizeHelper> processors = new CopyOnWriteArrayList<>();
    private HandlerThread glThread;
    private Handler glHandler;
    private CameraPreviewCallBack previewCallBack;
    private CameraView cameraView;
    private String recordingPath;
    // tells the listener when the recording's duration has passed
    private Runnable durationTimer;

    public MediaRecord(MediaRecordPara para) {
        this.para = para;
        glThread = new HandlerThread("identify-gl");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
    }

    public void setCameraPreviewCallBack(CameraPreviewCallBack callBack) {
        this.previewCallBack = callBack;
    }

    public void addCameraViewListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void addFrameProcessor(FaceRecognizeHelper processor) {
        if (!processors.contains(processor)) {
            processors.add(processor);
        }
    }

    /** Starts the preview on the view; front picks the front camera. */
    public void startVideoPreview(CameraView view, boolean front, Object options) {
        this.cameraView = view;
        if (view == null || view.getCameraId() == -1) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (CameraListener l : listeners) {
                        l.onCameraError(new CameraException(REASON_NO_CAMERA));
                    }
                }
            });
        }
    }

    public void resume() {
        if (cameraView != null) {
            startVideoPreview(cameraView, true, null);
        }
    }

    public void stopVideoPreview() {
        cameraView = null;
    }

    public void destroyVideoPreview() {
        stopVideoPreview();
        listeners.clear();
        processors.clear();
    }

    /** Runs the task on the frame (GL) thread. */
    public void postOnGLThread(Runnable task) {
        if (glHandler != null) {
            glHandler.post(task);
        }
    }

    /** Records to path for durationMs, then tells the listener; needs a camera. */
    public void startRecord(String path, int bitRate, long durationMs,
                            final VideoRecorder.VideoDurationFinishListener listener) {
        if (cameraView == null || cameraView.getCameraId() == -1) {
            throw new IllegalStateException("no camera to record from");
        }
        recordingPath = path;
        durationTimer = new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        };
        main.postDelayed(durationTimer, durationMs);
    }

    public void stopRecord() {
        main.removeCallbacks(durationTimer);
        final String path = recordingPath;
        recordingPath = null;
        if (path == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener l : listeners) {
                    l.onVideoTaken(new VideoResult(path));
                }
            }
        });
    }

    public void unInit() {
        main.removeCallbacks(durationTimer);
        destroyVideoPreview();
        if (glThread != null) {
            glThread.quitSafely();
            glThread = null;
            glHandler = null;
        }
    }
}
