/*
 * Runs a back-camera preview under an ID-card frame, focuses, takes a photo, then rotates and
 * crops it to the frame. It saves the result as JPEG and opens IDPreviewActivity with the path.
 * onResume checks for the camera feature and permission, opens the camera and binds the
 * SurfaceView. The capture button and the shake detector post message 3, which refocuses.
 * onAutoFocus shoots only when a capture was requested. The JPEG bytes are processed on
 * TaskExecutor, which reports message 1 (the path) or message 2 (failure) back through
 * CaptureHandler.
 */
package com.netease.epay.brick.picpick;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.task.TaskExecutor;
import com.netease.epay.brick.picpick.util.DeviceUtils;
import com.netease.epay.brick.picpick.util.ToastUtils;
import com.netease.epay.brick.picpick.view.IDTakePhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class IDTakePhotoActivity extends FragmentActivity implements Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener, CaptureHandler.MessageCallback {

    /**
     * Masked table holding several strings at fixed ranges, each decoded with its own key. It
     * covers the intent extra names, the broadcast action, the file name prefix and suffix, the
     * two flash mode values, and the log tag and message.
     */
    private static short[] ENCODED = {3106, 3135, 3123, 3125, 3110, 3096, 3123, 3110, 3116, 3106, 3096, 3127, 3119,
            3112, 3123, 3112, 3096, 3110, 3125, 3104, 3124, 2921, 2918, 2924, 2938, 2919, 2913, 2924, 2854, 2913,
            2918, 2940, 2925, 2918, 2940, 2854, 2921, 2923, 2940, 2913, 2919, 2918, 2854, 2885, 2893, 2892, 2881,
            2889, 2903, 2907, 2891, 2889, 2886, 2886, 2893, 2906, 2903, 2907, 2891, 2889, 2886, 2903, 2894, 2881,
            2884, 2893, 2409, 2413, 2407, 2431, 5466, 5406, 5380, 5395, 2184, 2195, 2190, 2207, 2196, 797, 788, 788,
            -1482, -1481, -1512, -1492, -1491, -1482, -1505, -1482, -1478, -1492, -1494, -1437, -8162, -8174, -8190,
            27526, 27547, 27543, 27537, 27522, 27580, 27543, 27522, 27528, 27526, 27580, 27539, 27531, 27532, 27543,
            27532, 27580, 27522, 27537, 27524, 27536};

    /**
     * Both are read once in onCreate. They are used to choose preview and picture sizes and to map
     * the on-screen frame onto picture pixels.
     */
    int screenWidth;
    int screenHeight;

    private Camera camera;
    /**
     * -1 means no camera has been chosen yet. startCamera looks up the back camera only then and
     * keeps the id across pause and resume.
     */
    private int cameraId = -1;
    /**
     * Set in surfaceCreated and cleared on pause or surface destruction, so surfaceCreated binds
     * the preview once per surface lifetime.
     */
    private boolean previewStarted;
    private Camera.Size previewSize;
    private Camera.Size pictureSize;

    private ShakeDetector orientationSensor;
    private Thread worker;
    private ProgressDialog progressDialog;

    private CaptureHandler messageHandler;
    private ImageView flashButton;

    /**
     * Set by the capture button and cleared in takePicture. Focus callbacks started by the first
     * preview frame or a shake only refocus unless this is set.
     */
    private boolean captureRequested;
    private SurfaceView surfaceView;
    private View takePhotoButton;
    private View cancelButton;
    /**
     * Integer.MIN_VALUE marks "not yet computed". updateDisplayOrientation fills it once and
     * reuses it for the preview and for rotating saved pictures.
     */
    private int displayRotation = Integer.MIN_VALUE;
    private IDTakePhotoView frameView;

    // Rebuilds a string from the XOR-masked table.
    private static String decode(int start, int end, int key) {
        // end is exclusive, so (0, 21) yields 21 characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * idType 1 or 2 picks the frame's title and example image in onCreate; other values leave the
     * frame as the layout defines it.
     */
    public static void start(Context context, int idType) {
        Intent intent = new Intent(context, IDTakePhotoActivity.class);
        intent.putExtra(decode(0, 21, 3143), idType);
        context.startActivity(intent);
    }

    // Maps the on-screen crop frame onto the picture's pixel coordinates, centered horizontally.
    private Rect calculateCropRect(Rect rect, int bitmapWidth, int bitmapHeight) {
        Rect result = new Rect();
        // The width and vertical extent scale by screen-to-picture ratios, and the left edge is
        // centered rather than taken from rect.left. Example: with a 1080x1920 screen, a frame 540
        // wide and 960 tall at top 480, and a 3000x4000 picture, the width is 0.5*3000 = 1500, the
        // left edge is (3000-1500)/2 = 750, the top is 0.25*4000 = 1000, and the height is
        // 0.5*4000 = 2000, giving the rectangle (750, 1000, 2250, 3000).
        int width = (int) (((float) rect.width() / screenWidth) * bitmapWidth);

        int marginLeft = (bitmapWidth - width) / 2;
        int topDelta = (int) ((rect.top / (float) screenHeight) * bitmapHeight);
        int height = (int) ((rect.height() / (float) screenHeight) * bitmapHeight);

        result.left = marginLeft;
        result.top = topDelta;
        result.right = marginLeft + width;
        result.bottom = topDelta + height;

        return result;
    }

    /**
     * Sends the masked action with the file's URI as data. An empty path skips the broadcast, and
     * exceptions are only logged.
     */
    private void scanFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                Intent intent = new Intent(decode(21, 66, 2824));
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void processPicture(final byte[] data) {
        // Empty picture data shows no dialog and starts no background work.
        if (data == null || data.length <= 0) {
            return;
        }

        showProgress();
        // Decoding, rotating, cropping and compressing run off the main thread; the outcome
        // returns through messageHandler.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveImage(data);
            }
        });
    }

    /**
     * Camera.open throws when the camera is busy or unavailable. That exception is logged and
     * reported as false.
     */
    private boolean openCamera(int cameraId) {
        try {
            camera = Camera.open(cameraId);
            return camera != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void showProgress() {
        if (DeviceUtils.isActivityAlive(this)) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.epaypp_taking_photo), true);
            progressDialog.setCancelable(false);
            DeviceUtils.showDialogSafely(progressDialog);
        }
    }

    private void saveImage(byte[] data) {
        File outputFile = createOutputFile();
        FileOutputStream fileOutputStream = null;
        // A pooled message is taken from Message.obtain. Both the success and failure branches set
        // what before it is sent.
        Message message = Message.obtain();

        Bitmap bitmap;
        Bitmap cropBitmap;

        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            Matrix matrix = new Matrix();
            matrix.reset();
            // Rotating by the preview's display angle makes the saved image upright as the preview
            // showed it, so screen-based frame coordinates line up with it.
            matrix.postRotate(displayRotation);

            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The original is recycled once the rotated copy exists, releasing its pixel memory
            // early.
            bitmap.recycle();

            Rect cropRect = calculateCropRect(frameView.getCropArea(), rotatedBitmap.getWidth(), rotatedBitmap.getHeight());

            // createBitmap throws when the rectangle falls outside rotatedBitmap. That exception
            // is caught below and reported as message 2.
            cropBitmap = Bitmap.createBitmap(rotatedBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());

            fileOutputStream = new FileOutputStream(outputFile);
            cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            cropBitmap.recycle();

            // 1 carries the absolute path in obj and 2 signals failure; handleMessage switches on
            // these codes.
            message.what = 1;
            message.obj = outputFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            message.what = 2;
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
        }

        messageHandler.sendMessage(message);
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            DeviceUtils.dismissDialogSafely(progressDialog);
        }
    }

    /**
     * The result arrives in onAutoFocus. Failures, such as calling this while the preview is
     * stopped, are only logged.
     */
    private void autoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void takePicture() {
        // The flag is cleared before shooting so a later focus callback does not start a second
        // capture.
        captureRequested = false;

        try {
            // Only the JPEG callback is supplied; shutter and raw are null. The camera stops its
            // preview after taking a picture, which is why handleMessage restarts it.
            camera.takePicture(null, null, new PictureTakenCallback());
        } catch (Exception e) {
            e.printStackTrace();
            takePhotoButton.setEnabled(true);
            ToastUtils.show(IDTakePhotoActivity.this, R.string.epaypp_take_photo_fail);
        }
    }

    private File createOutputFile() {
        // Same naming scheme as the crop save: a masked prefix, the current milliseconds, and a
        // masked suffix in the storage directory.
        File file = new File(DeviceUtils.getStorageDir(this, null), decode(66, 70, 2336) + System.currentTimeMillis() + decode(70, 74, 5492));
        return file;
    }

    private void toggleFlash() {
        if (camera == null) {
            return;
        }

        if (camera.getParameters() == null || camera.getParameters().getSupportedFlashModes() == null) {
            return;
        }
        Camera.Parameters cameraParameter = camera.getParameters();
        List<String> flashModes = cameraParameter.getSupportedFlashModes();
        String flashMode = cameraParameter.getFlashMode();
        String flashOnIconMode = decode(74, 79, 2300);
        String flashOffIconMode = decode(79, 82, 882);
        // Switches only between the two decoded modes, and only to one the camera reports as
        // supported. Any other current mode leaves the flash and icon unchanged.
        if (flashOnIconMode.equals(flashMode)
                && flashModes.contains(flashOffIconMode)) {
            cameraParameter.setFlashMode(flashOffIconMode);
            camera.setParameters(cameraParameter);
            flashButton.setImageResource(R.drawable.epaypp_camera_flash_off);
        } else if (flashOffIconMode.equals(flashMode)
                && flashModes.contains(flashOnIconMode)) {
            cameraParameter.setFlashMode(flashOnIconMode);
            camera.setParameters(cameraParameter);
            flashButton.setImageResource(R.drawable.epaypp_camera_flash_on);
        }
    }

    private void startCamera() {
        // The camera id is looked up lazily and kept for later resumes.
        if (-1 == cameraId) {
            cameraId = CameraUtils.findBackCameraId();
        }

        if (-1 == cameraId) {
            ToastUtils.show(this, R.string.epaypp_back_facing_camera_not_exist);
            finish();
        }

        if (!openCamera(cameraId)) {
            ToastUtils.show(this, R.string.epaypp_open_back_facing_camera_fail);
            finish();
        }

        // Preview size must be set while the preview is stopped, so configuration comes before
        // startPreview.
        configureParameters();

        camera.startPreview();
        // The single callback fires on the first live frame; onPreviewFrame then triggers an
        // initial autofocus.
        camera.setOneShotPreviewCallback(this);
        takePhotoButton.setEnabled(true);
        // Shakes from the sensor reach orientationCallback, which posts a focus request.
        orientationSensor.start();
        orientationSensor.setListener(orientationCallback);
    }

    private void configureParameters() {
        Camera.Parameters paras = camera.getParameters();

        // Sizes are chosen once from the screen dimensions and reused on every later camera open.
        if (this.previewSize == null) {
            this.previewSize = CameraUtils.getPreviewSize(camera, screenWidth, screenHeight);
        }
        if (this.pictureSize == null) {
            this.pictureSize = CameraUtils.getPictureSize(camera, screenWidth, screenHeight);
        }

        if (pictureSize != null) {
            paras.setPictureSize(this.pictureSize.width, this.pictureSize.height);
        }
        if (previewSize != null) {
            paras.setPreviewSize(this.previewSize.width, this.previewSize.height);
        }

        // The JPEG format makes the picture callback deliver bytes that BitmapFactory can decode
        // in saveImage.
        paras.setPictureFormat(ImageFormat.JPEG);

        // The orientation is applied directly on the camera, not through paras, before the
        // parameters are committed.
        updateDisplayOrientation();

        camera.setParameters(paras);
    }

    public void updateDisplayOrientation() {
        if (camera != null) {
            if (Integer.MIN_VALUE != this.displayRotation) {
                camera.setDisplayOrientation(this.displayRotation);
            } else {
                this.displayRotation = CameraUtils.getDisplayOrientation(this, cameraId);
                camera.setDisplayOrientation(this.displayRotation);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        // 1 means the photo was saved and 2 means saving failed; both re-enable the button, hide
        // the dialog and restart the preview. 3 is a focus request from the button or a shake.
        switch (message.what) {
            case 1: {
                String picturePath = (String) message.obj;
                scanFile(picturePath);

                takePhotoButton.setEnabled(true);

                hideProgress();

                // The preview screen opens above this activity, so retake returns here with the
                // camera restarted.
                IDPreviewActivity.start(this, picturePath);

                if (camera != null) {
                    camera.startPreview();
                }
                break;
            }
            case 2: {
                takePhotoButton.setEnabled(true);

                hideProgress();

                ToastUtils.show(IDTakePhotoActivity.this, R.string.epaypp_take_photo_save_fail);

                if (camera != null) {
                    camera.startPreview();
                }
                break;
            }
            case 3: {
                autoFocus();
                break;
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Logs each focus result under the masked tag.
        Log.w(decode(94, 97, -8074), decode(82, 94, -1447) + success);
        // The picture is taken whether or not focus succeeded. The button stays disabled until
        // handleMessage, or a failed takePicture, re-enables it.
        if (captureRequested) {
            takePhotoButton.setEnabled(false);
            takePicture();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == flashButton) {
            try {
                toggleFlash();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == cancelButton) {
            finish();
        } else if (v == takePhotoButton) {
            // Capture waits for focus: the flag is checked in onAutoFocus, and message 3 routes
            // through the handler to autoFocus.
            captureRequested = true;
            messageHandler.sendEmptyMessage(3);
        }
    }

    ShakeDetector.OnShakeListener orientationCallback = new ShakeDetector.OnShakeListener() {
        @Override
        public void onShake() {
            // A zero delay posts the request at once. A shake refocuses, and also captures when
            // captureRequested is set.
            messageHandler.sendEmptyMessageDelayed(3, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before any camera work so configureParameters and calculateCropRect have the
        // dimensions.
        screenWidth = DeviceUtils.getScreenWidth(this);
        screenHeight = DeviceUtils.getScreenHeight(this);

        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.epaypp_id_take_photo_activity);

        surfaceView = (SurfaceView) findViewById(R.id.id_take_photo_surface);
        flashButton = (ImageView) findViewById(R.id.id_flash_light);
        flashButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.id_take_photo_cancel);
        cancelButton.setOnClickListener(this);

        takePhotoButton = findViewById(R.id.id_take_photo_action);
        takePhotoButton.setOnClickListener(this);
        // Stays disabled until startCamera has the preview running.
        takePhotoButton.setEnabled(false);

        frameView = (IDTakePhotoView) findViewById(R.id.id_take_photo_frame);

        messageHandler = new CaptureHandler(this);
        orientationSensor = new ShakeDetector(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to type 1.
            int type = intent.getIntExtra(decode(97, 118, 27619), 1);
            if (1 == type) {
                frameView.setTitle(getString(R.string.epaypp_id_avatar_layer));
                frameView.setExampleImageResource(R.drawable.epaypp_iamge_id_renxiang);
            } else if (2 == type) {
                frameView.setTitle(getString(R.string.epaypp_id_guohui_layer));
                frameView.setExampleImageResource(R.drawable.epaypp_image_guohui);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (worker != null) {
            worker.interrupt();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Removing the callback stops later surface events from reopening the camera while
            // paused.
            surfaceView.getHolder().removeCallback(this);

            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
                // Resetting the flag lets surfaceCreated bind the preview again after resume.
                previewStarted = false;
            }
            orientationSensor.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Because the callback is one-shot, this runs once for each setOneShotPreviewCallback
        // call.
        if (this.camera != null) {
            autoFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        flashButton.setImageResource(R.drawable.epaypp_camera_flash_off);

        // With no camera feature a toast explains the exit; when DeviceUtils.hasCameraPermission is
        // false the screen closes without a message.
        if (!DeviceUtils.hasCameraFeature(this)) {
            ToastUtils.show(this, R.string.epaypp_camera_not_detected);
            finish();
        } else if (!DeviceUtils.hasCameraPermission(this)) {
            finish();
        } else {
            try {
                startCamera();

                SurfaceHolder holder = surfaceView.getHolder();
                // The holder is bound after startCamera. surfaceChanged later rebinds it with a
                // stop–start cycle.
                camera.setPreviewDisplay(holder);
                holder.addCallback(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped before rebinding the holder and restarted afterwards so it
        // follows the resized surface.
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening or binding the camera twice.
        if (!previewStarted) {
            previewStarted = true;

            try {
                if (camera == null) {
                    startCamera();
                }

                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        previewStarted = false;
        // onPause also releases the camera. Whichever runs first sets camera to null, so the other
        // skips the release.
        if (camera != null) {
            holder.removeCallback(this);
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * A non-static inner class so it can call the activity's processPicture with the JPEG bytes.
     */
    class PictureTakenCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            processPicture(data);
        }
    }
}
