/*
 * Connects WebView file-upload requests to an Activity. Requests from the Uri[] callback API and
 * from the single-Uri openFileChooser overloads all go through startFileChooser, which launches an
 * intent for result with the stored request code; the host must then pass the result to
 * uploadFiles from onActivityResult. Only one pending callback of each kind is kept, and a new
 * request first answers any earlier one with null. Image-only requests get a chooser that also
 * offers camera apps writing to a timestamped file, whose path stays in cameraImagePath until
 * uploadFiles consumes it.
 */
package com.netease.mpay.widget.webview.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装了WebChromeClient 获得程序主动加载的文件
 *
 */
public class AdvancedWebChromeClient extends WebChromeClient {
    /**
     * Same slice-and-key table scheme as decode below: each string is a [start, end) range XORed
     * with its own key.
     */
    private static short[] ENCODED = {279, 270, 275, 8217, 8221, 8215, 8207, 8556, 8488, 8498, 8485, 9260, 9251, 9257, 9279,
            9250, 9252, 9257, 9315, 9248, 9256, 9257, 9252, 9260, 9315, 9260, 9262, 9273, 9252, 9250, 9251, 9315, 9220,
            9216, 9228, 9226, 9224, 9234, 9230, 9228, 9245, 9241, 9240, 9247, 9224, 2723, 2745, 2744, 2748, 2745, 2744,
            41, 38, 44, 58, 39, 33, 44, 102, 33, 38, 60, 45, 38, 60, 102, 41, 43, 60, 33, 39, 38, 102, 15, 13, 28, 23,
            11, 7, 6, 28, 13, 6, 28, 5625, 5622, 5628, 5610, 5623, 5617, 5628, 5558, 5617, 5622, 5612, 5629, 5622, 5612,
            5558, 5627, 5625, 5612, 5629, 5631, 5623, 5610, 5601, 5558, 5591, 5576, 5597, 5590, 5593, 5594, 5588, 5597,
            3262, 3253, 3236, 3253, 3249, 3235, 3253, 3215, 3261, 3232, 3249, 3241, 3215, 3239, 3253, 3250, 3238, 3257,
            3253, 3239, 3215, 3258, 3235, 3215, 3215, 3235, 3253, 3260, 3253, 3251, 3236, 3215, 3254, 3257, 3260, 3253,
            3215, 3236, 3257, 3236, 3260, 3253, 8817, 8830, 8820, 8802, 8831, 8825, 8820, 8766, 8825, 8830, 8804, 8821,
            8830, 8804, 8766, 8821, 8808, 8804, 8802, 8817, 8766, 8793, 8798, 8793, 8772, 8793, 8785, 8796, 8783, 8793,
            8798, 8772, 8789, 8798, 8772, 8771, 6578, 6582, 6586, 6588, 6590, 960, 975, 965, 979, 974, 968, 965, 911,
            968, 975, 981, 964, 975, 981, 911, 960, 962, 981, 968, 974, 975, 911, 998, 996, 1013, 1022, 994, 1006, 1007,
            1013, 996, 1007, 1013, 6822, 6825, 6819, 6837, 6824, 6830, 6819, 6889, 6830, 6825, 6835, 6818, 6825, 6835,
            6889, 6820, 6822, 6835, 6818, 6816, 6824, 6837, 6846, 6889, 6792, 6807, 6786, 6793, 6790, 6789, 6795, 6786,
            5991, 5986, 5991, 2880, 2891, 2906, 2891, 2895, 2909, 2891, 2929, 2883, 2910, 2895, 2903, 2929, 2905, 2891,
            2892, 2904, 2887, 2891, 2905, 2929, 2884, 2909, 2929, 2929, 2888, 2895, 2887, 2882, 2891, 2890, 2929, 2906,
            2881, 2929, 2909, 2891, 2882, 2891, 2893, 2906, 2929, 2888, 2887, 2882, 2891};
    /**
     * Held weakly so this client does not keep the Activity alive; if it was never set or has been
     * collected, startFileChooser does nothing.
     */
    protected WeakReference<Activity> activityRef;
    /**
     * Unboxed when passed to startActivityForResult, so it must be non-null by the time a chooser
     * starts.
     */
    protected Integer requestCode;
    private ValueCallback<Uri> uriCallback;
    private ValueCallback<Uri[]> uriArrayCallback;
    /**
     * Set only by createChooserIntent and cleared at the end of every uploadFiles call.
     */
    private String cameraImagePath;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 用指定请求码load文件 调用处在onActivityResult()里调用uploadFiles()
     *
     * @param requestCode 请求码
     */
    public void enableUploadFiles(Activity activity, Integer requestCode) {
        // A null activity leaves any earlier reference in place, while the request code is always
        // replaced.
        if (activity != null) {
            this.activityRef = new WeakReference<Activity>(activity);
        }
        this.requestCode = requestCode;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uriArrayCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that the app handles the request and will answer the
        // callback; null params lead to null accept types and therefore the generic file intent.
        this.startFileChooser(null, uriArrayCallback, fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null);
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.openFileChooser(valueCallback, null);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        this.openFileChooser(valueCallback, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> uriCallback, String acceptType, String capture) {
        // capture is ignored, and the single accept type is wrapped as-is, even when it is
        // null.
        this.startFileChooser(uriCallback, null, new String[] {acceptType});
    }

    /**
     * process file chooser request:either pick file or open camera.
     */
    protected void startFileChooser(ValueCallback<Uri> uriCallback, ValueCallback<Uri[]> uriArrayCallback, String[] acceptTypes) {
        if (this.activityRef != null && this.activityRef.get() != null) {
            Activity activity = this.activityRef.get();
            // Earlier pending callbacks are answered with null, so an earlier request is finished
            // before the new one replaces it.
            if (this.uriCallback != null) {
                this.uriCallback.onReceiveValue(null);
            }
            this.uriCallback = uriCallback;
            if (this.uriArrayCallback != null) {
                this.uriArrayCallback.onReceiveValue(null);
            }
            this.uriArrayCallback = uriArrayCallback;
            Intent intent = null;
            // The camera-plus-picker chooser is used only for a single image accept type on Froyo
            // or later; every other request uses the plain file intent.
            if (isImageOnly(acceptTypes) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                intent = createChooserIntent(acceptTypes[0]);
            } else {
                intent = createFileIntent(acceptTypes);
            }
            try {
                activity.startActivityForResult(intent, this.requestCode);
            } catch (ActivityNotFoundException e) {
                // When nothing can handle the intent, a toast shows a string resource looked up by
                // its decoded name, and the exception is logged.
                Toast.makeText(activity, ResourceUtils.getStringByName(activity, decode(267, 313, 2862)), Toast.LENGTH_LONG).show();
                ErrorLogger.log(e);
                uploadFiles(Activity.RESULT_CANCELED, null);
            }
        }
    }

    /**
     * process load file result，插在onActivityResult()里调用
     */
    public void uploadFiles(int resultCode, Intent data) {
        Uri result = null;
        // The existence check separates a photo the camera actually wrote from a chooser where the
        // user picked content instead, in which case the path is set but no file exists.
        boolean useCameraRes = this.cameraImagePath != null && new File(this.cameraImagePath).exists();
        if (resultCode == Activity.RESULT_OK && (useCameraRes || data != null)) {
            // A written camera file takes priority over the returned intent; for example RESULT_OK
            // with the file present gives the file Uri even if data also carries one.
            if (useCameraRes) {
                result = Uri.fromFile(new File(this.cameraImagePath));
            } else {
                // getData may be null, in which case the array callback receives an array holding
                // one null.
                result = data.getData();
            }
            // The single-Uri callback is checked first; startFileChooser always stores one of the
            // two callbacks as null.
            if (this.uriCallback == null) {
                if (this.uriArrayCallback != null) {
                    Uri[] uris = null;
                    try {
                        uris = new Uri[] {result};
                    } catch (Exception e) {
                        // ignore
                    }
                    this.uriArrayCallback.onReceiveValue(uris);
                    this.uriArrayCallback = null;
                }
            } else {
                this.uriCallback.onReceiveValue(result);
                this.uriCallback = null;
            }
        } else {
            // Cancellation, any other result code, or a missing result answers the pending
            // callback with null.
            if (this.uriCallback == null) {
                if (this.uriArrayCallback != null) {
                    this.uriArrayCallback.onReceiveValue(null);
                    this.uriArrayCallback = null;
                }
            } else {
                this.uriCallback.onReceiveValue(null);
                this.uriCallback = null;
            }
        }
        // Cleared on every outcome so that a later request cannot reuse an old photo path.
        this.cameraImagePath = null;
    }

    private boolean isImageOnly(String[] acceptTypes) {
        boolean isImage = false;
        // Only exactly one accept type can be image-only; for example two entries give false
        // whatever they contain.
        if (acceptTypes != null && acceptTypes.length == 1) {
            String acceptType = acceptTypes[0];
            if (acceptType != null && acceptType.toLowerCase().contains(decode(194, 199, 6619))) {
                isImage = true;
            }
        }
        return isImage;
    }


    /**
     * Builds a chooser that offers the camera apps alongside the content picker.
     */
    private Intent createChooserIntent(String type) {
        // A decoded subdirectory under the public pictures directory is created if needed; the
        // result of mkdirs is not checked.
        File parentFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), decode(0, 3, 355));
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // Path is directory, separator, decoded prefix, current time in milliseconds, then decoded
        // suffix; a time of 12345 gives prefix12345suffix. It is set before the activity check, so
        // it stays set even when null is returned.
        cameraImagePath = parentFile + File.separator + decode(3, 7, 8272) + String.valueOf(System.currentTimeMillis()) + decode(7, 11, 8514);
        Uri resultPath = Uri.fromFile(new File(cameraImagePath));
        Activity activity = this.activityRef.get();
        if(activity == null){
            return null;
        }
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(decode(11, 45, 9293));
        PackageManager packageManager = activity.getPackageManager();
        // One intent is built for each activity that resolves the capture intent, each pinned to
        // that component and package and carrying resultPath under a decoded extra key.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(decode(45, 51, 2764), resultPath);
            cameraIntents.add(intent);
        }

        // The picker intent gets a decoded action and category plus the requested type, and it is
        // wrapped in a chooser titled by a string resource.
        Intent galleryIntent = new Intent(decode(51, 84, 72));
        galleryIntent.addCategory(decode(84, 116, 5528));
        galleryIntent.setType(type);
        Intent chooserIntent =
            Intent.createChooser(galleryIntent, ResourceUtils.getStringByName(activity, decode(116, 158, 3280)));
        Parcelable[] arrayOfParcelable = new Parcelable[cameraIntents.size()];
        cameraIntents.toArray(arrayOfParcelable);
        // The camera intents are attached to the chooser as a Parcelable array under a decoded
        // extra key.
        chooserIntent.putExtra(decode(158, 194, 8720), arrayOfParcelable);
        return chooserIntent;
    }

    private Intent createFileIntent(String[] acceptTypes) {
        Intent i = new Intent(decode(199, 232, 929));
        i.addCategory(decode(232, 264, 6855));
        if (acceptTypes != null && acceptTypes.length >= 1 && !(acceptTypes.length == 1 && TextUtils.isEmpty(acceptTypes[0]))) {
            if (acceptTypes.length == 1) {
                i.setType(acceptTypes[0]);
            } else {
                i.setType("*/*");
                i.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
            }
        } else {
            // A null or empty array, or a single empty entry, falls back to a decoded default
            // type.
            i.setType(decode(264, 267, 5965));
        }
        return i;
    }
}
