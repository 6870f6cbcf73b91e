/*
 * Builds the collapsed custom view of a push notification and provides the large-icon helper that
 * the expanded subclasses reuse. The collapsed view gets the title, content, current time and
 * large icon. Both expandable areas are hidden, and the view becomes notification.contentView.
 */
package com.meizu.cloud.pushsdk.notification.remoteview;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseNotificationStyle;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.util.BadgeUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

/**
 * note:简单样式
 */
public class SimpleContentView extends BaseNotificationStyle {

    public SimpleContentView(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    protected void buildContentView(Notification notification, MessageV3 messageV3) {
        if (!MinSdkChecker.isSupportNotificationBuild()) {
            return;
        }
        // This is the same layout that ExpandableContentView uses for its expanded view.
        RemoteViews small = new RemoteViews(context.getPackageName(), BadgeUtils.getPrimaryBadgeCount(context));
        small.setTextViewText(BadgeUtils.getTitleViewId(context), messageV3.getTitle());
        small.setTextViewText(BadgeUtils.getContentViewId(context), messageV3.getContent());
        small.setLong(BadgeUtils.getTimeViewId(context), decode(0, 7, 5081), System.currentTimeMillis());
        setLargeIconView(small, messageV3);
        // The layout also holds the expandable image and text views. Hiding them keeps the
        // collapsed view to the title, content, time and icon.
        small.setViewVisibility(BadgeUtils.getExpandableImageViewId(context), View.GONE);
        small.setViewVisibility(BadgeUtils.getExpandableTextViewId(context), View.GONE);
        notification.contentView = small;
    }

    /**
     * Loads the icon from the URL only when an icon setting exists, styling is enabled and the
     * setting is not the default. In every other case, and when the load returns null, it uses the
     * package's default bitmap.
     */
    protected void setLargeIconView(RemoteViews large, MessageV3 messageV3) {
        if (null != messageV3.getAppIconSetting() && !isStyleDisabled() && !messageV3.getAppIconSetting().isDefaultLargeIcon()) {
            Bitmap bitmap = loadBitmap(messageV3.getAppIconSetting().getLargeIconUrl());
            if (null != bitmap) {
                large.setImageViewBitmap(BadgeUtils.getLargeIconViewId(context), bitmap);
                return;
            }
        }
        large.setImageViewBitmap(BadgeUtils.getLargeIconViewId(context), loadDefaultBitmap(context, messageV3.getUploadDataPackageName()));
    }


    /**
     * Seven entries, decoded whole with one key into the setter name for the time view.
     */
    private static short[] encodedChars = new short[]{5034, 5052, 5037, 5005, 5040, 5044, 5052};

    /**
     * Returns entries i to i1, exclusive, each XORed with i2; i1 must not be less than i.
     */
    private static String decode(int i, int i1, int i2) {
        char[] out = new char[i1 - i];
        for (int x = 0; x < i1 - i; x++) {
            out[x] = (char) (encodedChars[i + x] ^ i2);
        }
        return new String(out);
    }
}
