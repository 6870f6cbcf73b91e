/*
 * Adds an expanded big-text style to the large-icon style and can attach a downloaded video to the
 * notification extras. buildContentView lets the parent build the view first, then parses the
 * message as MessageV4 to get its video setting. It stops when the setting is absent, or when the
 * video is Wi-Fi-only and Wi-Fi is off. Otherwise it downloads the URL into a per-package folder
 * under external storage and renames the file with a prefix. On success it nests that path in two
 * bundles inside notification.extras. Any call that passes the early checks then queues a
 * background cleanup of that folder.
 */
package com.meizu.cloud.pushsdk.notification.style;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV4;
import com.meizu.cloud.pushsdk.networking.HttpClient;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.ActVideoSetting;
import com.meizu.cloud.pushsdk.notification.util.FileRenamer;
import com.meizu.cloud.pushsdk.notification.util.FileUtils;
import com.meizu.cloud.pushsdk.platform.concurrent.executor.TaskExecutor;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.NetworkUtils;

import java.io.File;

/**
 * note:展开样式
 * 展开文字，展开视频
 */
public class ExpandedNotificationStyle extends LargeIconStyle {

    public ExpandedNotificationStyle(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    protected void applyBigTextStyle(Notification.Builder builder, MessageV3 message) {
        // Without notification-builder support the builder keeps its default style.
        if (!MinSdkChecker.isSupportNotificationBuild()) {
            return;
        }
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(message.getTitle());
        // Expects a message whose notification style is set, since getNotificationStyle() is used
        // directly.
        bigTextStyle.bigText(message.getNotificationStyle().getExpandableText());
        builder.setStyle(bigTextStyle);
    }

    @Override
    protected void buildContentView(Notification notification, MessageV3 message) {
        // The parent builds the content view first, so the steps below only add extras and never
        // replace the view.
        super.buildContentView(notification, message);
        MessageV4 messageV4 = MessageV4.parse(message);
        ActVideoSetting actVideoSetting = messageV4.getActVideoSetting();
        // The same error text is logged for both early returns below.
        String errorStr = decode(0, 26, 3975);
        String tag = decode(26, 50, 4098);
        if (null == actVideoSetting) {
            DebugLogger.e(tag, errorStr);
            return;
        }
        // Wi-Fi-only videos are skipped on other networks before any download is built.
        if (messageV4.getActVideoSetting().isWifiDisplay() && !NetworkUtils.isWifiConnected(context)) {
            DebugLogger.e(tag, errorStr);
            return;
        }
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + decode(50, 75, 9874) +
                message.getUploadDataPackageName();
        // The current time in milliseconds names the downloaded file and, with a prefix, the
        // renamed file. Calls in different milliseconds therefore write different names.
        String refreshID = String.valueOf(System.currentTimeMillis());
        String actVideoUrl = messageV4.getActVideoSetting().getActUrl();
        // The empty-URL check runs first, so no download is built for a missing URL. The
        // download's success is read right here, on the calling thread.
        if (!TextUtils.isEmpty(actVideoUrl)
                && HttpClient.download(actVideoUrl, storePath, refreshID).build().executeDownload().isSuccess()) {
            DebugLogger.i(tag, decode(75, 85, 3978) + actVideoUrl + decode(85, 93, 2705));
            // The download writes to storePath/refreshID; the target path puts a prefix before the
            // same id.
            String refreshIDPath = storePath + File.separator + decode(93, 97, 9260) + refreshID;
            String oldPath = storePath + File.separator + refreshID;
            boolean successful = new FileRenamer(oldPath, refreshIDPath).rename();
            DebugLogger.i(tag, decode(97, 106, 9158) + successful);
            // Only a successful rename publishes the path. If the rename fails, the file keeps its
            // bare id name and the notification carries no video.
            if (successful) {
                Bundle bundle2 = new Bundle();
                bundle2.putString(decode(106, 110, 9038), refreshIDPath);
                Bundle bundle1 = new Bundle();
                bundle1.putBundle(decode(110, 113, 8244), bundle2);
                // The bundles are built either way, but they are attached to the extras only where
                // video notifications are supported.
                if (MinSdkChecker.isSupportVideoNotification()) {
                    notification.extras.putBundle(decode(113, 125, 3591), bundle1);
                }
            }
        }
        //删除一天之前的文件
        TaskExecutor.execute(new Runnable() {
            // The task has its own table and decoder, with the same XOR scheme as the outer class.
            private static short[] encodedChars = new short[]{-19526, -19557, -19566, -19557, -19574, -19557, -19490, -19560, -19561, -19566, -19557, -19490, -19558, -19561, -19572, -19557, -19555, -19574, -19567, -19572, -19577, -19490, -22817, -24738, -24707, -24724, -24725, -24723, -24706, -24708, -24725, -24753, -24726, -24724, -24713, -24751, -24720, -24725, -24714, -24711, -24714, -24708, -24706, -24725, -24714, -24720, -24719};

            private static String decode(int i, int i1, int i2) {
                char[] out = new char[i1 - i];
                for (int x = 0; x < i1 - i; x++) {
                    out[x] = (char) (encodedChars[i + x] ^ i2);
                }
                return new String(out);
            }

            @Override
            public void run() {
                // The cutoff is now minus one day, passed as a millisecond string. The entries
                // listFilesAfter returns for that cutoff are deleted through deleteDirectory and
                // logged by name.
                for (File file : FileUtils.listFilesAfter(storePath, String.valueOf(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))) {
                    FileUtils.deleteDirectory(file.getPath());
                    String logMessage = decode(0, 22, -19458) + file.getName() + decode(22, 23, -22827);
                    DebugLogger.i(decode(23, 47, -24801), logMessage);
                }
            }
        });
    }


    /**
     * Slices of this table are decoded by the outer decode, each with its own key: 0–26, 26–50,
     * 50–75 and onward up to 125.
     */
    private static short[] encodedChars = new short[]{4072, 4073, 4075, 4094, 4007, 4080, 4078, 4065, 4078, 4007, 4068, 4070, 4073, 4007, 4067, 4072, 4080, 4073, 4075, 4072, 4070, 4067, 4007, 4070, 4068, 4083, 4163, 4192, 4209, 4214, 4208, 4195, 4193, 4214, 4178, 4215, 4209, 4202, 4172, 4205, 4214, 4203, 4196, 4203, 4193, 4195, 4214, 4203, 4205, 4204, 9917, 9939, 9980, 9974, 9952, 9981, 9979, 9974, 9917, 9974, 9971, 9958, 9971, 9917, 9954, 9959, 9953, 9978, 9921, 9974, 9977, 9939, 9969, 9958, 9917, 4078, 4069, 4093, 4068, 4010, 4070, 4069, 4075, 4078, 4010, 2737, 2786, 2788, 2802, 2802, 2804, 2786, 2786, 9325, 9327, 9336, 9217, 9148, 9135, 9142, 9190, 9120, 9135, 9130, 9123, 9190, 9022, 9007, 9018, 8998, 8278, 8285, 8275, 3681, 3691, 3710, 3690, 3682, 3625, 3686, 3684, 3699, 3694, 3697, 3682};

    /**
     * Same decoding as the other styles: entries i to i1, exclusive, XORed with i2.
     */
    private static String decode(int i, int i1, int i2) {
        char[] out = new char[i1 - i];
        for (int x = 0; x < i1 - i; x++) {
            out[x] = (char) (encodedChars[i + x] ^ i2);
        }
        return new String(out);
    }
}
