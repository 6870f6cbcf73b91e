/*
 * Camera choices of the ID-card camera screen: the back camera, the preview and picture sizes that
 * best fit the screen, and the display rotation of the camera's image.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

@SuppressWarnings("deprecation")
public class CameraUtils {

    /** The id of the back camera; -1 when there is none. */
    public static int findBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    public static Camera.Size getPreviewSize(Camera camera, int screenWidth, int screenHeight) {
        return closest(camera.getParameters().getSupportedPreviewSizes(), screenWidth, screenHeight);
    }

    public static Camera.Size getPictureSize(Camera camera, int screenWidth, int screenHeight) {
        return closest(camera.getParameters().getSupportedPictureSizes(), screenWidth, screenHeight);
    }

    /** The size whose aspect is nearest the screen's (landscape), the larger on a tie. */
    private static Camera.Size closest(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        double target = (double) Math.max(width, height) / Math.max(1, Math.min(width, height));
        Camera.Size best = sizes.get(0);
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - target);
            if (diff < bestDiff - 0.01 || (Math.abs(diff - bestDiff) <= 0.01 && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** Degrees to turn the camera's image so it shows upright on the screen. */
    public static int getDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
