/*
 * Builds the expanded view for long-text notifications from the secondary layout. It fills in the
 * title, time and large icon. When the message's style has expandable text, it makes that text
 * visible. Unlike the collapsed view, no content line is set. The result replaces
 * notification.bigContentView.
 */
package com.meizu.cloud.pushsdk.notification.remoteview;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.util.BadgeUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

/**
 * note:大文本样式
 */
public class BigTextContentView extends SimpleContentView {

    public BigTextContentView(Context context, PushNotificationBuilder notificationBuilder) {
        super(context, notificationBuilder);
    }

    @Override
    protected void buildBigContentView(Notification notification, MessageV3 messageV3, PendingIntent contentIntent) {
        if (!MinSdkChecker.isSupportNotificationBuild()) {
            return;
        }
        // This is the secondary layout, separate from the one shared by the collapsed and picture
        // views.
        RemoteViews big = new RemoteViews(context.getPackageName(), BadgeUtils.getSecondaryBadgeCount(context));
        big.setTextViewText(BadgeUtils.getTitleViewId(context), messageV3.getTitle());
        big.setLong(BadgeUtils.getTimeViewId(context), decode(0, 7, 7749), System.currentTimeMillis());
        setLargeIconView(big, messageV3);
        // If the style or its text is missing, the text view keeps its layout visibility and no
        // text is set.
        if (null != messageV3.getNotificationStyle() && !TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableText())) {
            big.setViewVisibility(BadgeUtils.getExpandableTextViewId(context), View.VISIBLE);
            big.setTextViewText(BadgeUtils.getExpandableTextViewId(context), messageV3.getNotificationStyle().getExpandableText());
        }
        notification.bigContentView = big;
    }

    /**
     * Seven entries, decoded whole into the setter name used on the time view.
     */
    private static short[] encodedChars = new short[]{7734, 7712, 7729, 7697, 7724, 7720, 7712};

    /**
     * Returns entries i to i1, exclusive, each XORed with i2 and cut to a char.
     */
    private static String decode(int i, int i1, int i2) {
        char[] out = new char[i1 - i];
        for (int x = 0; x < i1 - i; x++) {
            out[x] = (char) (encodedChars[i + x] ^ i2);
        }
        return new String(out);
    }
}
