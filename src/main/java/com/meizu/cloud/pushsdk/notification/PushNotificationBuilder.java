/*
 * The app's say in the notifications the SDK builds, set through MessageHandler.configure: the
 * large icon (a resource or a bitmap) and the package a click opens.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;
import android.graphics.Bitmap;

public class PushNotificationBuilder {
    private int largeIcon;
    private Bitmap appLargeIcon;
    private String clickPackageName;

    /** The builder keeps nothing of the context it is made for. */
    public PushNotificationBuilder(Context context) {
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public Bitmap getAppLargeIcon() {
        return appLargeIcon;
    }

    public String getClickPackageName() {
        return clickPackageName;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }
}
