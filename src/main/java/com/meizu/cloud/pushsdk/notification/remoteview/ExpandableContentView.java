/*
 * Builds the expanded custom view for notifications that carry a picture. It uses the same layout
 * as the collapsed view and fills in the title, content, time and large icon. It adds the image
 * from the message's expandable image URL, shown only when loading gives a bitmap. The result
 * replaces notification.bigContentView.
 */
package com.meizu.cloud.pushsdk.notification.remoteview;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.util.BadgeUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

/**
 * note:展开样式
 */
public class ExpandableContentView extends SimpleContentView {

    public ExpandableContentView(Context context, PushNotificationBuilder notificationBuilder) {
        super(context, notificationBuilder);
    }

    @Override
    protected void buildBigContentView(Notification notification, MessageV3 messageV3, PendingIntent contentIntent) {
        if (!MinSdkChecker.isSupportNotificationBuild()) {
            return;
        }
        // This uses the same layout id as the collapsed view in SimpleContentView, so both look up
        // their view ids through the same BadgeUtils getters.
        RemoteViews big = new RemoteViews(context.getPackageName(), BadgeUtils.getPrimaryBadgeCount(context));
        big.setTextViewText(BadgeUtils.getTitleViewId(context), messageV3.getTitle());
        big.setTextViewText(BadgeUtils.getContentViewId(context), messageV3.getContent());
        // Calls a long setter, named by decode, on the time view with the current time.
        // RemoteViews applies the call by reflection when the view is inflated.
        big.setLong(BadgeUtils.getTimeViewId(context), decode(0, 7, 279), System.currentTimeMillis());
        setLargeIconView(big, messageV3);
        applyExpandableImage(big, messageV3);
        notification.bigContentView = big;
    }

    private void applyExpandableImage(RemoteViews expanded, MessageV3 messageV3) {
        // Without a style, or with styling disabled, the method returns before the hide step. The
        // image view then keeps the visibility its layout gives it.
        if (messageV3.getNotificationStyle() == null || isStyleDisabled()) {
            return;
        }
        // An empty URL or a null bitmap falls through to hiding the image view, so no empty image
        // area is shown.
        if (!TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableImageUrl())) {
            Bitmap bitmap = loadBitmap(messageV3.getNotificationStyle().getExpandableImageUrl());
            if (null != bitmap) {
                expanded.setViewVisibility(BadgeUtils.getExpandableImageViewId(context), View.VISIBLE);
                expanded.setImageViewBitmap(BadgeUtils.getExpandableImageViewId(context), bitmap);
                return;
            }
        }
        expanded.setViewVisibility(BadgeUtils.getExpandableImageViewId(context), View.GONE);
    }


    /**
     * Seven entries, decoded as one string with a single key.
     */
    private static short[] encodedChars = new short[]{356, 370, 355, 323, 382, 378, 370};

    private static String decode(int i, int i1, int i2) {
        char[] out = new char[i1 - i];
        for (int x = 0; x < i1 - i; x++) {
            out[x] = (char) (encodedChars[i + x] ^ i2);
        }
        return new String(out);
    }
}
