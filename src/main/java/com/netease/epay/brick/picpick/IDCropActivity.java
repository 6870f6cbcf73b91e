/*
 * Lets the user crop and rotate a picture loaded from a file path, then writes the crop to a new
 * JPEG and returns its path to ImagePickerActivity. start() checks the path and launches the
 * screen. onCreate sizes the crop container to ID-card proportions and decodes the bitmap on a
 * background AsyncTask, with a progress dialog showing until the bitmap arrives. Confirm takes the
 * cropped bitmap from the view and saves it on a second AsyncTask. That task's main-thread
 * callback hides the dialog and brings back the picker. Both tasks are static nested classes whose
 * empty hook methods are overridden by anonymous subclasses created in the activity.
 */
package com.netease.epay.brick.picpick;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.util.BitmapUtils;
import com.netease.epay.brick.picpick.util.DeviceUtils;
import com.netease.epay.brick.picpick.util.ToastUtils;
import com.netease.epay.brick.picpick.view.ImageCropView;

import java.io.File;
import java.io.FileOutputStream;

public class IDCropActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Two 16-character masked strings, each decoded with its own key: the first half by start() to
     * name the outgoing path extra, and the second half by onCreate() to name the extra it reads.
     */
    private static short[] ENCODED = {6324, 6313, 6309, 6307, 6320, 6286, 6328, 6332, 6320, 6326, 6324, 6286, 6305,
            6320, 6309, 6329, 29112, 29093, 29097, 29103, 29116, 29058, 29108, 29104, 29116, 29114, 29112, 29058,
            29101, 29116, 29097, 29109};
    /**
     * Masked name of the extra that carries the saved file's absolute path back to
     * ImagePickerActivity.
     */
    private static short[] RESULT_ENCODED = {1984, 2013, 2001, 2007, 1988, 2042, 1996, 1992, 1988, 1986, 1984, 2042,
            2005, 1988, 2001, 1997};

    private ImageCropView cropView;
    private String imagePath;
    private ProgressDialog progressDialog;

    View cancelButton;
    View rotateButton;
    View confirmButton;

    // Rebuilds a string from an XOR-masked table.
    private static String decode(short[] table, int start, int end, int key) {
        // end is exclusive, so a (0, 16) range yields 16 characters. Each short is sign-extended,
        // XORed with the int key, and cut to its low 16 bits by the char cast.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (table[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * An empty or null path shows a toast and launches nothing, so this entry point never opens
     * the crop screen without a path.
     */
    protected static void start(Context context, String picturePath) {
        if (TextUtils.isEmpty(picturePath)) {
            ToastUtils.show(context, R.string.epaypp_file_path_is_null);
            return;
        }

        Intent intent = new Intent(context, IDCropActivity.class);
        intent.putExtra(decode(ENCODED, 0, 16, 6353), picturePath);
        context.startActivity(intent);
    }

    /**
     * The dialog is skipped when the activity is no longer alive, and progressDialog then keeps
     * its previous value. It is indeterminate and not cancelable, so the user waits for the task
     * callback that calls hideProgress.
     */
    private void showProgress() {
        if (DeviceUtils.isActivityAlive(this)) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.epaypp_loading), true);
            progressDialog.setCancelable(false);
            DeviceUtils.showDialogSafely(progressDialog);
        }
    }

    /**
     * The null check covers the case where showProgress skipped creating the dialog.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            DeviceUtils.dismissDialogSafely(progressDialog);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
        } else if (v == rotateButton) {
            cropView.rotate(-90.0F);
        } else if (v == confirmButton) {
            cropAndSave();
        }
    }

    private void cropAndSave() {
        showProgress();
        // The crop is taken on the main thread before the task starts; only compressing and
        // writing run in the background. A null crop makes saveBitmap return null, so onImageSaved
        // receives a null path.
        Bitmap bitmap = cropView.getCroppedImage();
        new CropSaveTask(getApplicationContext()) {

            @Override
            protected void onImageSaved(String path) {
                hideProgress();

                Intent intent = new Intent(IDCropActivity.this, ImagePickerActivity.class);
                intent.putExtra(decode(RESULT_ENCODED, 0, 16, 1957), path);
                // With CLEAR_TOP plus SINGLE_TOP, an ImagePickerActivity already in the task has
                // everything above it cleared and receives this intent in onNewIntent instead of
                // being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                // Finishing here also covers the case where the picker was newly created rather
                // than brought forward.
                finish();
            }

        }.execute(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra(decode(ENCODED, 16, 32, 29149));
        }
        setContentView(R.layout.epaypp_id_crop_activity);

        cropView = findViewById(R.id.id_crop_image);
        View contaier = findViewById(R.id.crop_contaier);

        // Container height follows the ID card's 85.6 x 54 proportions.
        int width = DeviceUtils.getScreenWidth(this);
        // Example: a 1080-pixel-wide screen gives 1080 * 54 / 85.6 = 681.3, truncated to 681
        // pixels of height.
        int height = (int) (width * 54f / 85.6f);

        // -1 is MATCH_PARENT for the width. LinearLayout.LayoutParams assumes the container's
        // parent is a LinearLayout.
        contaier.setLayoutParams(new LinearLayout.LayoutParams(-1, height));

        showProgress();
        // onPostExecute runs on the main thread, which is still busy in onCreate, so the buttons
        // below are wired before this callback can run. A null bitmap leaves the crop view as the
        // layout set it and only hides the dialog.
        new CropDecodeTask(getApplicationContext()) {

            @Override
            protected void onBitmapDecoded(Bitmap bitmap) {
                if (bitmap != null) {
                    cropView.setCropBitmap(bitmap);
                    cropView.setVisibility(View.VISIBLE);
                }
                hideProgress();
            }

        }.execute(imagePath);

        cancelButton = findViewById(R.id.id_crop_cancel);
        rotateButton = findViewById(R.id.id_crop_rotate);
        confirmButton = findViewById(R.id.id_crop_confirm);

        cancelButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Receives only the application context. The anonymous subclass in cropAndSave still captures
     * the activity so it can hide the dialog and start the picker.
     */
    static class CropSaveTask extends AsyncTask<Bitmap, Void, String> {

        private static short[] FILE_NAME_ENCODED = {7542, 7538, 7544, 7520, 4873, 4941, 4951, 4928};

        private Context context;

        CropSaveTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            return saveBitmap(params);
        }

        /**
         * Returns null when there is no argument, when the bitmap is null, or when any exception
         * occurs while creating or writing the file. The path is set only after the stream has
         * been flushed and closed.
         */
        protected String saveBitmap(Bitmap... args) {
            String path = null;
            if (args != null && args.length > 0) {
                Bitmap bitmap = args[0];
                if (bitmap == null) {
                    return null;
                }

                FileOutputStream fos = null;
                try {
                    // Writes one new file per save in the directory from
                    // DeviceUtils.getStorageDir (called with null). The name is a masked prefix,
                    // the current time in milliseconds, and a masked suffix.
                    File file = new File(DeviceUtils.getStorageDir(context, null),
                            decode(FILE_NAME_ENCODED, 0, 4, 7487) + System.currentTimeMillis()
                                    + decode(FILE_NAME_ENCODED, 4, 8, 4903));
                    fos = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting, favouring detail over file size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return path;
        }

        protected void onImageSaved(String path) {
        }

        /**
         * Runs on the main thread, so onImageSaved overrides may touch views.
         */
        @Override
        protected void onPostExecute(String path) {
            onImageSaved(path);
        }
    }

    static class CropDecodeTask extends AsyncTask<String, Void, Bitmap> {

        private Context context;

        CropDecodeTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeBitmap(params);
        }

        /**
         * Asks BitmapUtils for a bitmap sampled against the screen's width and height, and returns
         * null when no path argument is given.
         */
        protected Bitmap decodeBitmap(String... args) {
            if (args != null && args.length > 0) {
                return BitmapUtils.decodeSampledBitmap(args[0],
                        DeviceUtils.getScreenWidth(context),
                        DeviceUtils.getScreenHeight(context));
            } else {
                return null;
            }
        }

        protected void onBitmapDecoded(Bitmap bitmap) {

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBitmapDecoded(bitmap);
        }
    }
}
