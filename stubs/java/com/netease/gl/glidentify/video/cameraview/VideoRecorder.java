/*
 * Stand-in for the bundled camera view library's recorder types: the listener told when a
 * recording of fixed length has run its time.
 */
package com.netease.gl.glidentify.video.cameraview;

public class VideoRecorder {
    public interface VideoDurationFinishListener {
        void onFinish();
    }
}
