/*
 * Checks whether the app may use the camera and microphone, and asks for or explains any missing
 * access. On API 23 and above, checkPermissions asks the system for the missing runtime
 * permissions under REQUEST_CODE_REQUEST_PERMISSION. The activity must then pass the answer to
 * onRequestPermissionsResult, which either shows the denial dialog or runs the caller's follow-up.
 * Below API 23 it opens the camera through CameraPermissionTest and records a short audio sample
 * to test access directly. Every fixed string comes from STRING_DATA through decode, and the
 * denial dialog leads to the app settings screen through startAppDetailsSetting.
 */
package com.netease.gl.glidentify.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.dialog.CommonDialog;
import com.netease.gl.glidentify.video.utils.DLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于检测是否应用是否有camera、录音的权限
 */

public class CameraAudioPermissionUtils {
    /**
     * Request code that checkPermissions sends and that onRequestPermissionsResult checks, so both
     * must use this same value.
     */
    public final static int REQUEST_CODE_REQUEST_PERMISSION = 100;
    /**
     * Audio Params
     */
    //音频获取源
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    //设置音频的采样率
    public static int sampleRateInHz = 44100;
    //设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //缓冲区字节大小
    public static int bufferSizeInBytes = 0;

    /**
     * Holds back-to-back slices, each read by decode with its own start, end and key: 0–29, 29–44,
     * 44–73 and so on, up to 395–410. Inserting or removing values moves every later offset, so
     * each decode call after the change must be updated.
     */
    private static short[] STRING_DATA = {6476, 6478, 6491, 6476, 6471, 6429, 6415, 6476, 6471, 6474, 6476, 6468, 6510, 6490,
            6475, 6470, 6464, 6527, 6474, 6493, 6466, 6470, 6492, 6492, 6470, 6464, 6465, 6421, 6415, 4990, 4939, 4956,
            4931, 4935, 4957, 4957, 4935, 4929, 4928, 4987, 4954, 4935, 4930, 4957, 1557, 1559, 1538, 1557, 1566, 1607,
            1622, 1557, 1566, 1555, 1557, 1565, 1591, 1539, 1554, 1567, 1561, 1574, 1555, 1540, 1563, 1567, 1541, 1541,
            1567, 1561, 1560, 1612, 1622, -14872, -14873, -14867, -14853, -14874, -14880, -14867, -14937, -14855,
            -14868, -14853, -14876, -14880, -14854, -14854, -14880, -14874, -14873, -14937, -14902, -14904, -14908,
            -14900, -14885, -14904, -15232, -15217, -15227, -15213, -15218, -15224, -15227, -15153, -15215, -15228,
            -15213, -15220, -15224, -15214, -15214, -15224, -15218, -15217, -15153, -15181, -15196, -15198, -15186,
            -15181, -15195, -15170, -15200, -15180, -15195, -15192, -15186, -19063, -19048, -19058, -19063, -18989,
            -19045, -19052, -19055, -19048, 6822, 6839, 6817, 6822, 6908, 6836, 6843, 6846, 6839, 5571, 5586, 5572,
            5571, 19809, 19822, 19812, 19826, 19823, 19817, 19812, 19758, 19824, 19813, 19826, 19821, 19817, 19827,
            19827, 19817, 19823, 19822, 19758, 19794, 19781, 19779, 19791, 19794, 19780, 19807, 19777, 19797, 19780,
            19785, 19791, 17979, 17972, 17982, 17960, 17973, 17971, 17982, 18036, 17962, 17983, 17960, 17975, 17971,
            17961, 17961, 17971, 17973, 17972, 18036, 17933, 17928, 17939, 17934, 17951, 17925, 17951, 17922, 17934,
            17951, 17928, 17940, 17947, 17942, 17925, 17929, 17934, 17941, 17928, 17947, 17949, 17951, 16824, 16823,
            16829, 16811, 16822, 16816, 16829, 16887, 16809, 16828, 16811, 16820, 16816, 16810, 16810, 16816, 16822,
            16823, 16887, 16794, 16792, 16788, 16796, 16779, 16792, 30071, 30072, 30066, 30052, 30073, 30079, 30066,
            30008, 30054, 30067, 30052, 30075, 30079, 30053, 30053, 30079, 30073, 30072, 30008, 30020, 30035, 30039,
            30034, 30025, 30035, 30030, 30018, 30035, 30020, 30040, 30039, 30042, 30025, 30021, 30018, 30041, 30020,
            30039, 30033, 30035, 4469, 4479, 4469, 4441, 4459, 4463, 4467, 4463, 2, 6, 26, 6, 65, 6, 1, 27, 10, 1, 27,
            65, 14, 12, 27, 6, 0, 1, 65, 46, 63, 63, 48, 63, 42, 61, 34, 48, 42, 43, 38, 59, 32, 61, 293, 312, 308, 306,
            289, 287, 304, 299, 295, 302, 289, 301, 293, 11510, 11495, 11493, 11501, 11495, 11489, 11491, 5313, 5326,
            5316, 5330, 5327, 5321, 5316, 5262, 5331, 5317, 5332, 5332, 5321, 5326, 5319, 5331, 5262, 5345, 5360, 5360,
            5356, 5353, 5347, 5345, 5364, 5353, 5359, 5358, 5375, 5348, 5349, 5364, 5345, 5353, 5356, 5363, 5375, 5363,
            5349, 5364, 5364, 5353, 5358, 5351, 5363, 20646, 20627, 20612, 20635, 20639, 20613, 20613, 20639, 20633,
            20632, 20643, 20610, 20639, 20634, 20613};
    /**
     * Read from the last slice, 395 to 410, which gives 15 characters.
     */
    private static String TAG = decode(395, 410, 20726);


    /**
     * Passes finish as true, so on the pre-23 path, cancelling the denial dialog also closes the
     * activity.
     */
    public static boolean checkPermissions(Activity activity, View.OnClickListener tryAgainListener) {
        return checkPermissions(activity, true, tryAgainListener);
    }

    /**
     * Returns true only when both permissions are held. On API 23 and above, false means a request
     * is in progress, and the answer arrives later in the activity's permission callback with code
     * 100. The finish flag is used only on the pre-23 path.
     */
    public static boolean checkPermissions(Activity activity, boolean finish, View.OnClickListener tryAgainListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String firstPermission = decode(73, 98, -14967);
            boolean firstPermissionAllowed = checkPermission(activity, firstPermission);
            String secondPermission = decode(98, 129, -15135);
            boolean secondPermissionAllowed = checkPermission(activity, secondPermission);
            if (firstPermissionAllowed && secondPermissionAllowed) {
                return true;
            }
            // request only the permissions not yet granted
            List<String> permissions = new ArrayList<>();
            // Example: if only the second permission is missing, the array has one element, and
            // the system prompt asks for that one alone.
            if (!firstPermissionAllowed) {
                permissions.add(firstPermission);
            }
            if (!secondPermissionAllowed) {
                permissions.add(secondPermission);
            }
            // Returns false at once, without waiting; the caller must act on the later callback,
            // not on this return value.
            activity.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_REQUEST_PERMISSION);
            return false;
        } else {
            // Below API 23, checkPermission always reports true, so access is tested by using the
            // hardware. Audio is tested only after the camera passes, so at most one dialog
            // appears.
            boolean hasPermission = checkCameraPermission(activity);
            if (!hasPermission) {
                CameraAudioPermissionUtils.showPermissionDialog(activity, activity.getString(R.string.permission_camera_need), finish, tryAgainListener);
                return false;
            } else {
                //Check audio permission
                hasPermission = checkAudioPermission();
                if (!hasPermission) {
                    CameraAudioPermissionUtils.showPermissionDialog(activity, activity.getString(R.string.permission_audio_need), finish, tryAgainListener);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 检查写文件权限
     */
    public static boolean checkWritePermission(Activity activity) {
        try {
            // Deletes any earlier copy first, so a file left from a past run cannot make the check
            // pass. The result is whatever copyToFile returns, and any exception gives false.
            File file = new File(FileUtil.getTestPath() + decode(138, 147, 6866));
            FileUtil.deleteFile(file);
            return FileUtil.copyToFile(decode(147, 151, 5559), file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查读文件权限
     */
    private static boolean checkReadPermission(Activity activity) {

        try {
            File file = new File(FileUtil.getTestPath() + decode(129, 138, -18947));
            // Passes only for a file that exists and is not empty; a zero-length file counts as
            // failure.
            return (file.exists() && (file.length() > 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs only for REQUEST_CODE_REQUEST_PERMISSION and ignores all other codes. The first denied
     * entry that matches one of four decoded names shows its dialog and returns, so runnable is
     * skipped. Denied entries that match none of the names are ignored. isOCR is passed on as the
     * dialog's finish flag.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, Runnable runnable, boolean isOCR, View.OnClickListener onClickListener) {
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSION) {
            // permissions and grantResults are parallel arrays that share the index i.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String permission = permissions[i];
                    if (permission.equals(decode(223, 248, 16857))) {
                        showPermissionDialog(activity, activity.getString(R.string.permission_camera_need), isOCR, onClickListener);
                        return;
                    }
                    if (permission.equals(decode(151, 182, 19712))) {
                        showPermissionDialog(activity, activity.getString(R.string.permission_audio_need), isOCR, onClickListener);
                        return;
                    }
                    if (permission.equals(decode(182, 223, 18010))) {
                        showPermissionDialog(activity, activity.getString(R.string.permission_write_need), isOCR, onClickListener);
                        return;
                    }
                    if (permission.equals(decode(248, 288, 29974))) {
                        showPermissionDialog(activity, activity.getString(R.string.permission_read_need), isOCR, onClickListener);
                        return;
                    }
                }
            }

            // Reached when nothing known was denied, including when grantResults is empty because
            // the request was cancelled.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * A null activity gives false. Below API 23 the result is always true, because runtime grants
     * do not exist there.
     */
    public static boolean checkPermission(Activity activity, String permission) {
        if (activity == null) {
            return false;
        }
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    /**
     * show permission denied dialog
     */
    public static void showPermissionDialog(final Activity activity, String content, final boolean finish, final View.OnClickListener clickOk) {
        // The dialog cannot be closed by Back or by tapping outside it, so the user must choose
        // one of its two buttons.
        final CommonDialog commonDialog = new CommonDialog(activity);
        commonDialog.setContent(content);
        // The left button only dismisses the dialog, and it finishes the activity as well when
        // finish is true.
        commonDialog.setLeftAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                if (finish) {
                    activity.finish();
                }
            }
        });
        commonDialog.setRightAction(R.string.permission_apply_goto_app_settings, R.color.gl_identify_themeColorPrimary, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                // The settings screen is launched before clickOk runs, and clickOk receives the
                // clicked button view.
                startAppDetailsSetting(activity);
                if (clickOk != null) {
                    clickOk.onClick(v);
                }
            }
        });

        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }

    public static void startAppDetailsSetting(Activity activity) {
        try {
            // When BrandUtils reports one particular OS value, a brand-specific intent that
            // carries the package name is tried first.
            if (TextUtils.equals(BrandUtils.getSystemInfo().getOs(), decode(288, 296, 4358))) {
                Intent systemIntent = new Intent(decode(296, 330, 111));
                systemIntent.putExtra(decode(330, 343, 320), activity.getPackageName());
                // Starts the brand-specific intent only if some activity can handle it. Otherwise
                // control falls through to the general app-details intent below.
                if (activity.getPackageManager().queryIntentActivities(systemIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    activity.startActivity(systemIntent);
                    return;
                }
            }
            // Builds a URI from a decoded scheme and this app's package name, used as the data of
            // the general intent.
            Uri uri = Uri.fromParts(decode(343, 350, 11398), activity.getPackageName(), null);
            Intent detailIntent = new Intent();
            detailIntent.setAction(decode(350, 395, 5280)).setData(uri);
            activity.startActivity(detailIntent);
        } catch (Exception e) {
            // Any failure, such as no activity resolving the intent, is only printed, so nothing
            // opens and the caller is not told.
            e.printStackTrace();
        }

    }

    /**
     * Anything CameraPermissionTest throws, including Errors as well as Exceptions, is caught and
     * reported as false.
     */
    public static boolean checkCameraPermission(Context context) {
        boolean result = false;
        try {
            CameraPermissionTest cameraPermissionTest = new CameraPermissionTest(context);
            result = cameraPermissionTest.test();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean checkAudioPermission() {
        boolean result = false;
        // Both log strings are decoded before the try block so that the catch and finally blocks
        // can use them.
        String tag = decode(29, 44, 4910);
        String content = decode(0, 29, 6447);
        AudioRecord audioRecord = null;
        try {
            //获取缓冲区字节大小
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            //创建AudioRecord对象
            audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, minBufferSize);

            // If startRecording throws because the recorder failed to initialise, the method
            // returns false here, and the finally block still stops and releases the recorder.
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return result;
            }
            int recordState = audioRecord.getRecordingState();
            // A STOPPED state is accepted as well, so the state alone does not decide the result;
            // the read below does.
            if (recordState == AudioRecord.RECORDSTATE_RECORDING || recordState == AudioRecord.RECORDSTATE_STOPPED) {
                int bytesRead = audioRecord.read(new byte[minBufferSize], 0, 1024);
                // A positive byte count is required. Zero or any negative error code, including
                // ERROR_INVALID_OPERATION, gives false.
                if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION
                        || bytesRead <= 0) {
                    return result;
                }
            } else {
                return result;
            }
            // Reached only after the recorder has started and returned real data.
            result = true;
        } catch (Exception e) {
            DLog.e(tag, decode(44, 73, 1654), e);
        } finally {
            // Runs on every return path, so the native recorder is always released. A failure in
            // stop or release is logged with the content string and does not change the result.
            if (audioRecord != null) {
                try {
                    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        audioRecord.stop();
                    }
                    audioRecord.release();
                } catch (Exception e) {
                    DLog.e(tag, content, e);
                }
            }
        }
        return result;
    }

    // Decodes the characters STRING_DATA[start..end) by XOR with the given key.
    private static String decode(int start, int end, int key) {
        // Produces end − start characters; for example, decode(138, 147, key) gives 9. Casting to
        // char keeps the low 16 bits, so negative values in STRING_DATA still decode. The indexes
        // must satisfy start ≤ end ≤ STRING_DATA.length, or the method throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (STRING_DATA[start + i] ^ key);
        }
        return new String(chars);
    }
}
