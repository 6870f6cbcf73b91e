/*
 * Picks and sets the large icon of a push notification on the given Notification.Builder. On
 * international builds that are not Meizu/Flyme it sets nothing. When the message's icon setting
 * asks for the default icon, it tries three sources in order: a resource id from the shared
 * pushBuilder, then a bitmap from pushBuilder, then the default bitmap for the message's upload
 * package. Otherwise it loads the icon from the setting's URL, but never on the main thread, and
 * falls back to the package default. Log text is produced by decode from the encodedChars table.
 */
package com.meizu.cloud.pushsdk.notification.style;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseNotificationStyle;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/**
 * note:大图标样式
 */
public class LargeIconStyle extends BaseNotificationStyle {

    public LargeIconStyle(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    protected void applyLargeIcon(Notification.Builder builder, MessageV3 message) {
        // The method returns before touching the builder, so on these devices the notification
        // keeps whatever large icon it already had.
        if (MzSystemUtils.isInternational() && !MzSystemUtils.isMeizuAndFlyme()) {
            return;
        }
        // A message without an icon setting leaves the builder unchanged.
        AppIconSetting appIconSetting = message.getAppIconSetting();
        if (null != appIconSetting) {
            String tag = decode(0, 24, 8764);
            Bitmap largeIconBitmap = null;
            //过滤使用默认方式的开发者
            if (appIconSetting.isDefaultLargeIcon()) {
                //判断下是否开发者有设置默认的app大图标,有的话用开发者的图标
                if (null != pushBuilder && 0 != pushBuilder.getLargeIcon()) {
                    largeIconBitmap = BitmapFactory.decodeResource(context.getResources(),
                            pushBuilder.getLargeIcon());
                    DebugLogger.i(tag, decode(24, 52, 8496));
                } else if (null != pushBuilder && null != pushBuilder.getAppLargeIcon()) {
                    largeIconBitmap = pushBuilder.getAppLargeIcon();
                    DebugLogger.i(tag, decode(52, 100, 6313));
                } else {
                    // Whatever loadDefaultBitmap returns is handed to setLargeIcon at the end
                    // without a check.
                    largeIconBitmap = loadDefaultBitmap(context,
                            message.getUploadDataPackageName());
                    DebugLogger.i(tag, decode(100, 143, 4691));
                }
            } else {
                //判断是否在主线程中加载图片,防止有些开发者在主线程中使用
                if (Thread.currentThread() == context.getMainLooper().getThread()) {
                    return;
                }
                largeIconBitmap = loadBitmap(appIconSetting.getLargeIconUrl());
                // A failed load, such as a bad URL, falls through to the package's default bitmap.
                if (null != largeIconBitmap) { // 防止url出错，图片加载不出来
                    DebugLogger.i(tag, decode(143, 192, 588));
                    builder.setLargeIcon(largeIconBitmap);
                    return;
                }
                largeIconBitmap = loadDefaultBitmap(context, message.getUploadDataPackageName());
            }
            builder.setLargeIcon(largeIconBitmap);
        }
    }


    /**
     * Read only through decode. Each call takes one contiguous slice with its own key; the slices
     * used are 0–24, 24–52, 52–100, 100–143 and 143–192.
     */
    private static short[] encodedChars = new short[]{8829, 8798, 8783, 8776, 8782, 8797, 8799, 8776, 8812, 8777, 8783, 8788, 8818, 8787, 8776, 8789, 8794, 8789, 8799, 8797, 8776, 8789, 8787, 8786, 8515, 8533, 8516, 8464, 8540, 8529, 8514, 8535, 8533, 8569, 8531, 8543, 8542, 8464, 8530, 8521, 8464, 8514, 8533, 8515, 8543, 8517, 8514, 8531, 8533, 8464, 8537, 8532, 6362, 6348, 6365, 6281, 6341, 6344, 6363, 6350, 6348, 6368, 6346, 6342, 6343, 6281, 6347, 6352, 6281, 6347, 6336, 6365, 6340, 6344, 6361, 6281, 6361, 6363, 6342, 6367, 6336, 6349, 6348, 6349, 6281, 6347, 6352, 6281, 6364, 6362, 6348, 6363, 6281, 6362, 6348, 6365, 6365, 6336, 6343, 6350, 4640, 4662, 4647, 4723, 4671, 4658, 4641, 4660, 4662, 4634, 4656, 4668, 4669, 4723, 4657, 4650, 4723, 4643, 4658, 4656, 4664, 4658, 4660, 4662, 4723, 4663, 4662, 4661, 4658, 4646, 4671, 4647, 4723, 4671, 4658, 4641, 4660, 4662, 4723, 4666, 4656, 4668, 4669, 515, 546, 620, 547, 568, 548, 553, 574, 620, 536, 548, 574, 553, 557, 552, 620, 552, 547, 571, 546, 620, 544, 547, 557, 552, 620, 544, 557, 574, 555, 553, 517, 559, 547, 546, 620, 549, 545, 557, 555, 553, 620, 575, 569, 559, 559, 553, 575, 575};

    /**
     * Returns the entries from index i inclusive to i1 exclusive, each XORed with i2 and cut to a
     * char. For example, decode(0, 24, 8764) gives a 24-character string. If i1 is less than i,
     * creating the array throws; if i1 is past the table's end, the read throws.
     */
    private static String decode(int i, int i1, int i2) {
        char[] out = new char[i1 - i];
        for (int x = 0; x < i1 - i; x++) {
            out[x] = (char) (encodedChars[i + x] ^ i2);
        }
        return new String(out);
    }
}
