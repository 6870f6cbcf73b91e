/*
 * Camera permission probe for devices below Android 6, where a refused permission only shows as
 * a camera that fails to open or to preview: it opens the front camera (the camera is a device)
 * and releases it.
 */
package com.netease.gl.glidentify.utils;

import android.content.Context;
import android.hardware.Camera;

class CameraPermissionTest {
    private final Context context;

    CameraPermissionTest(Context context) {
        this.context = context;
    }

    /** True when a camera could be opened. */
    @SuppressWarnings("deprecation")
    boolean test() {
        Camera camera = null;
        try {
            int id = Camera.getNumberOfCameras() > 1 ? 1 : 0;
            camera = Camera.open(id);
            camera.getParameters();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
