/*
 * Bridges web-page file inputs to Android pickers for a hosting Fragment: the legacy
 * openFileChooser overloads and onShowFileChooser store the page's callback, then
 * openMediaFileChooser builds a content intent and asks the SdkActivity for a permission. When
 * onSDKPermissionGranted fires, imageChooserDialog starts either a chooser with an extra camera
 * intent or a direct capture intent. onActivityResult, which must receive the fragment's results,
 * delivers the chosen or captured Uri back to the waiting callback and clears it. The callback
 * fields, the prepared intent and the camera file Uri are shared across these calls, so one pick
 * must finish before the next starts.
 */
package com.netease.epay.sdk.base.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.image.ImageUtils;
import com.netease.epay.sdk.base.simpleimpl.SdkPermissionDelegate;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base.util.UriUtil;

import java.io.File;
import java.util.List;

/**
 * Also acts as the permission delegate, so permission outcomes come back to this same instance
 * holding the pending callbacks.
 */
public class SdkWebChromeClient extends WebChromeClient implements SdkPermissionDelegate {

    /**
     * Request codes separate the chooser result from the direct capture result in
     * onActivityResult; 40 tags the permission request so other codes are ignored.
     */
    private final static int FILE_REQUEST_CODE_IMAGE = 20;
    private final static int FILE_REQUEST_CODE_VIDEO = 21;
    private final static int PERMISSION_REQUEST_FILE_CHOOSE = 40;

    // XOR-encoded string data, read through decode()
    private static short[] encoded = {-7902, -7898, -7894, -7892, -7890, -7836, -7839, -599, -595, -607, -601, -603, -8125,
            -8116, -8122, -8112, -8115, -8117, -8122, -8180, -8113, -8121, -8122, -8117, -8125, -8180, -8125, -8127,
            -8106, -8117, -8115, -8116, -8180, -8085, -8081, -8093, -8091, -8089, -8067, -8095, -8093, -8078, -8074,
            -8073, -8080, -8089, -1913, -1902, -1917, -1893, -1903, -1914, -1911, -1859, -1867, -1913, -1920, -1900,
            -1909, -1913, -1899, -1139, -1114, -1097, -1089, -1118, -1028, -1096, -1118, -1099, -2069, -2141, -2132,
            -2135, -2144, -2123, -2121, -2134, -2125, -2132, -2143, -2144, -2121, -4978, -4972, -4971, -4975, -4972,
            -4971, -7357, -7332, -7343, -7344, -7334, -10733, -10724, -10730, -10752, -10723, -10725, -10730, -10660,
            -10721, -10729, -10730, -10725, -10733, -10660, -10733, -10735, -10746, -10725, -10723, -10724, -10660,
            -10716, -10693, -10698, -10697, -10691, -10707, -10703, -10701, -10718, -10714, -10713, -10720, -10697,
            -10731, -10726, -10736, -10746, -10725, -10723, -10736, -10662, -10723, -10726, -10752, -10735, -10726,
            -10752, -10662, -10735, -10740, -10752, -10746, -10731, -10662, -10750, -10723, -10736, -10735, -10725,
            -10715, -10751, -10731, -10728, -10723, -10752, -10739, -4390, -4395, -4385, -4407, -4396, -4398, -4385,
            -4459, -4398, -4395, -4401, -4386, -4395, -4401, -4459, -4386, -4413, -4401, -4407, -4390, -4459, -4385,
            -4402, -4407, -4390, -4401, -4398, -4396, -4395, -4361, -4398, -4394, -4398, -4401, -3406, -3395, -3401,
            -3423, -3396, -3398, -3401, -3331, -3398, -3395, -3417, -3402, -3395, -3417, -3331, -3402, -3413, -3417,
            -3423, -3406, -3331, -3430, -3427, -3430, -3449, -3430, -3438, -3425, -3444, -3430, -3427, -3449, -3434,
            -3427, -3449, -3456, -8451, -8462, -8456, -8466, -8461, -8459, -8456, -8526, -8459, -8462, -8472, -8455,
            -8462, -8472, -8526, -8451, -8449, -8472, -8459, -8461, -8462, -8526, -8485, -8487, -8504, -8509, -8481,
            -8493, -8494, -8504, -8487, -8494, -8504, -13569, -13584, -13574, -13588, -13583, -13577, -13574, -13648,
            -13577, -13584, -13590, -13573, -13584, -13590, -13648, -13571, -13569, -13590, -13573, -13575, -13583,
            -13588, -13593, -13648, -13615, -13618, -13605, -13616, -13601, -13604, -13614, -13605, -15202, -15206,
            -15210, -15216, -15214, -15139, -15144, -15144, -15139, -7481, -7480, -7486, -7468, -7479, -7473, -7486,
            -7544, -7466, -7485, -7468, -7477, -7473, -7467, -7467, -7473, -7479, -7480, -7544, -7451, -7449, -7445,
            -7453, -7436, -7449};

    /**
     * Callback for the single-Uri overloads; the legacy branch of onActivityResult uses it only
     * when uploadMessageAboveL is null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback from onShowFileChooser; it takes priority over uploadMessage when results arrive.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Built in openMediaFileChooser and kept until permission is granted, because the grant
     * arrives in a later callback.
     */
    private Intent originMediaIntent = null;
    /**
     * Target of the camera capture; used as the result when the camera returns no data.
     */
    private Uri imageFileUri;

    Fragment fragment;

    public SdkWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Raw-typed overload; it shares the same path as the three-argument one and ignores nothing
     * but the callback's generic type.
     */
    public void openFileChooser(ValueCallback uploadMsg,
                                String acceptType) {
        this.uploadMessage = uploadMsg;
        openMediaFileChooser(acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
        this.uploadMessage = uploadMsg;
        openMediaFileChooser(acceptType);
    }

    /**
     * Returning true tells WebView this client owns filePathCallback and will call it later, in
     * onActivityResult or onSDKPermissionDenied.
     */
    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        this.uploadMessageAboveL = filePathCallback;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            String[] types = fileChooserParams.getAcceptTypes();
            // 这儿是android 5.0以后弹出选择图片文件的,5.0以前的没有fileChooserParams参数，这种方式获取type
            openMediaFileChooser(types[0]);
        }
        return true;
    }

    private void openMediaFileChooser(String acceptType) {
        originMediaIntent = new Intent(decode(231, 264, -8548));
        originMediaIntent.addCategory(decode(264, 296, -13666));
        // An empty or null accept type falls back to a decoded default, so setType never receives
        // an empty value.
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = decode(296, 305, -15113);
        }
        originMediaIntent.setType(acceptType);
        PackageManager pm = fragment.getActivity().getPackageManager();
        //精准判断系统是否有处理文件chooser的应用存在
        List<ResolveInfo> list =
                pm.queryIntentActivities(originMediaIntent, -1);
        // The picker starts only after permission, and only when at least one activity can resolve
        // the intent.
        if (list != null && list.size() != 0) {
            ((SdkActivity)fragment.getActivity()).requestSDKPermission(PERMISSION_REQUEST_FILE_CHOOSE, this, decode(305, 330, -7514));
        } else {
            // No handler exists, so the waiting callbacks get null and are dropped before the user
            // is told picking is unsupported.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            uploadMessage = null;
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
            }
            uploadMessageAboveL = null;
            ToastUtil.show(fragment.getActivity(), fragment.getString(R.string.epaysdk_base_unsupport_picking_file));
        }
    }

    /**
     * Picks the capture intent from the intent's type: one decoded marker adds a camera intent to
     * the chooser, and another skips the chooser and launches capture directly.
     */
    private void imageChooserDialog(Intent originMediaIntent) {
        if (originMediaIntent == null) {
            return;
        }
        Intent chooserIntent = Intent.createChooser(originMediaIntent,
                fragment.getString(R.string.epaysdk_base_file_chooser_title));
        String type = originMediaIntent.getType();
        Intent captureIntent = new Intent();
        // The type is checked again because setType may have been given a value that getType
        // returns as empty.
        if (TextUtils.isEmpty(type)){
            type = decode(0, 7, -7861);
        }
        if (type.contains(decode(7, 12, -576))){
            captureIntent.setAction(decode(12, 46, -8158));
            // The file name is the current milliseconds plus a decoded suffix, so each capture
            // gets a fresh file; missing parent directories are created next.
            File photoFile = new File(FileUtil.getExternalFilePath(fragment.getActivity(), decode(46, 61, -1822)), System.currentTimeMillis() + decode(61, 70, -1070));
            if (!photoFile.getParentFile().exists()){
                photoFile.getParentFile().mkdirs();
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                imageFileUri = FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + decode(70, 83, -2107), photoFile);
            }else{
                imageFileUri = Uri.fromFile(photoFile);
            }
            captureIntent.putExtra(decode(83, 89, -4895), imageFileUri);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }else if (type.contains(decode(89, 94, -7371))){
            captureIntent.setAction(decode(94, 128, -10638));
            captureIntent.putExtra(decode(128, 161, -10636), 0);
            captureIntent.putExtra(decode(161, 195, -4421), 10);
            fragment.startActivityForResult(captureIntent,FILE_REQUEST_CODE_VIDEO);
            return;
        }
        // If neither marker matched, captureIntent has no action but is still attached to the
        // chooser under a decoded extra key.
        chooserIntent.putExtra(decode(195, 231, -3373), new Intent[]{captureIntent});
        fragment.startActivityForResult(chooserIntent, FILE_REQUEST_CODE_IMAGE);
    }

    /**
     * Results with other request codes are ignored. If neither callback is waiting, the result is
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_REQUEST_CODE_IMAGE ||
                requestCode == FILE_REQUEST_CODE_VIDEO) {

            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancel or missing intent yields null.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {//大于Android 5.0 走这里
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {// sdk小于5.0入口
                // The camera writes to imageFileUri and returns no data, so a null result on a
                // successful image request falls back to that file.
                if (result == null && resultCode == Activity.RESULT_OK && requestCode == FILE_REQUEST_CODE_IMAGE && imageFileUri != null){
                    result = imageFileUri;
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Builds a Uri array from the result and hands it to the callback, either at once or after
     * compressing an image.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

        if (uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-selection fills the array from ClipData, but a non-null data string then
                // replaces it with a single Uri.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // As in the legacy path, a camera capture with no returned data falls back to
            // imageFileUri.
            if (results == null && requestCode == FILE_REQUEST_CODE_IMAGE && imageFileUri != null){
                results = new Uri[]{imageFileUri};
            }
        }
        // For image picks, only the first Uri is kept; for example, three selected images deliver
        // just results[0]. The file is compressed in place on a background thread, since the same
        // path is input and output. The callback runs back on the UI thread.
        if (requestCode == FILE_REQUEST_CODE_IMAGE && results != null && results.length > 0) {
            final Uri imageUri = results[0];
            BackgroundDispatcher.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String realPath = UriUtil.getPath(fragment.getContext(), imageUri);
                    if (realPath != null && realPath.length() > 0) {
                        ImageUtils.compressImageFile(realPath, fragment.getContext(), realPath);
                    }
                    UIDispatcher.runOnUiThread(null, new Runnable() {
                        @Override
                        public void run() {
                            uploadMessageAboveL.onReceiveValue(new Uri[]{imageUri});
                            uploadMessageAboveL = null;
                        }
                    });
                }
            });
        } else {
            // Cancelled, empty or video results go straight to the callback, which may receive
            // null, and the callback is cleared so it is called once.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    @Override
    public void onSDKPermissionGranted(int requestCode) {
        if (requestCode == PERMISSION_REQUEST_FILE_CHOOSE) {
            // Uses the intent saved by openMediaFileChooser; a null intent makes
            // imageChooserDialog return without action.
            imageChooserDialog(originMediaIntent);
        }
    }

    @Override
    public void onSDKPermissionDenied(int requestCode, String permission) {
        if (requestCode == PERMISSION_REQUEST_FILE_CHOOSE) {
            // Only the onShowFileChooser callback is answered with null here.
            if (null != uploadMessageAboveL) {
                uploadMessageAboveL.onReceiveValue(null);
            }
        }
    }

    /**
     * Returns the chars of encoded from start inclusive to end exclusive, each XORed with key; end
     * equal to start gives an empty string.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) (encoded[start + j] ^ key);
        }
        return new String(chars);
    }
}
