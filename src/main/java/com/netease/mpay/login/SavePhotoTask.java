/*
 * Saves a picture to the device after asking for a storage permission, then reports success or
 * failure through a callback. requestPermissionAndSave shows the permission flow and runs the task
 * only once everything is granted. The background step uses the bitmap set on the task, or else
 * loads one from the image URL, and writes it under a timestamp file name. The result then goes
 * through onPostExecute to onSaveResult and the callback.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.mpay.MpayConfig;
import com.netease.mpay.PermissionRequestActivity;
import com.netease.mpay.R;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.image.save.BitmapSaver;
import com.netease.mpay.image.save.ImageSaver;
import com.netease.mpay.image.save.ImageSource;
import com.netease.mpay.login.task.AsyncTaskBase;
import com.netease.mpay.widget.PermissionUtils;

import java.util.ArrayList;

public class SavePhotoTask extends AsyncTaskBase {

    private static short[] encodedStrings = {3402, 3397, 3407, 3417, 3396, 3394, 3407, 3333, 3419, 3406, 3417, 3398, 3394, 3416, 3416, 3394, 3396, 3397, 3333, 3452, 3449, 3426, 3455, 3438, 3444, 3438, 3443, 3455, 3438, 3449, 3429, 3434, 3431, 3444, 3448, 3455, 3428, 3449, 3434, 3436, 3438, 4906, 4974, 4980, 4963, 7927, 7932, 7917, 7932, 7928, 7914, 7932};
    private String mCid;
    private Bitmap mBitmap;
    private Callback mCallback;
    /**
     * Holds one item: a decoded permission name, the confirmation and failure strings shown by the
     * permission flow, and the value 1.
     */
    private ArrayList<PermissionUtils.PermissionItem> mPermissionItems;
    private Activity mActivity;
    private String mImageUrl;
    private MpayConfig mConfig;
    private String mGid;

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (key ^ encodedStrings[start + i]);
        }
        return new String(chars);
    }

    /**
     * onFailure covers both a refused permission and a failed save; onSuccess is called only after
     * the image has been written.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    /**
     * setBitmap and setImageUrl return this for chaining and must be called before the task runs;
     * a bitmap takes priority over a URL.
     */
    public SavePhotoTask setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        return this;
    }

    public SavePhotoTask setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    public SavePhotoTask(Activity activity, String gid, String cid, MpayConfig mpayConfig, Callback callback) {
        mActivity = activity;
        mGid = gid;
        mCid = cid;
        mConfig = mpayConfig;
        mPermissionItems = new ArrayList<>();
        mPermissionItems.add(new PermissionUtils.PermissionItem(decodeString(0, 41, 3371), R.string.netease_mpay__save_photo_confirm, R.string.netease_mpay__save_photo_album_fail, 1));
        mCallback = callback;
    }

    /**
     * The name is the current time in milliseconds followed by a decoded suffix, e.g. 12345 plus
     * the suffix, so saves made in different milliseconds never share a name.
     */
    private String buildFileName() {
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis()).append(decodeString(41, 45, 4868));
        return sb.toString();
    }

    public void requestPermissionAndSave() {
        // The final false is passed through to PermissionUtils unchanged; execute runs only in
        // onAllGranted, so a refusal reports failure without starting background work.
        PermissionUtils.requestPermissions(mActivity, mGid, mCid, mConfig, mPermissionItems, false, new PermissionRequestActivity.PermissionCallback() {
            @Override
            public void onAllGranted() {
                execute(new Void[0]);
            }

            @Override
            public void onPermissionRefused(String permission) {
                if (mCallback != null) {
                    mCallback.onFailure();
                }
            }
        });
    }

    /**
     * Uses the preset bitmap when there is one; otherwise it loads the URL through the
     * AccountStore image loader for this game id. With neither, it returns false without saving.
     */
    protected Boolean saveInBackground(Void... params) {
        Bitmap bitmap = mBitmap;
        if (bitmap == null) {
            if (!TextUtils.isEmpty(mImageUrl)) {
                Activity activity = mActivity;
                String gid = mGid;
                bitmap = new AccountStore(activity, gid).getImageStore().loadBitmap(mImageUrl, false, true);
            } else {
                bitmap = null;
            }
        }
        boolean saved = false;
        if (bitmap != null) {
            // The bitmap is written into a folder with a decoded name; the result is whatever
            // ImageSaver.save reports.
            saved = new ImageSaver(mActivity, new BitmapSaver(ImageSource.BITMAP, bitmap), decodeString(45, 52, 7833), buildFileName()).save();
        }
        return Boolean.valueOf(saved);
    }

    /**
     * The base onPostExecute runs first, then exactly one callback method is chosen from the
     * result; a null callback is skipped.
     */
    protected void onSaveResult(Boolean success) {
        super.onPostExecute(success);
        if (mCallback != null) {
            if (success) {
                mCallback.onSuccess();
            } else {
                mCallback.onFailure();
            }
        }
    }

    /**
     * Bridges the untyped base signatures to saveInBackground and onSaveResult.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return saveInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSaveResult((Boolean) result);
    }
}
