/*
 * Stand-in for the bundled camera view library's preview view. The camera is a device this
 * program has no access to: the view opens nothing, shows a dark frame, and reports the camera id
 * as -1 (none) until a camera is attached.
 */
package com.netease.gl.glidentify.video.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    private int cameraId = -1;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }
}
