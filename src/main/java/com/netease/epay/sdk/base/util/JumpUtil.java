/*
 * Opens the wallet screens: an activity with its extras, and an agreement page in the web view.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.base.ui.WebViewActivity;

public class JumpUtil {
    public static void go2Activity(Context context, Class<?> activity, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /** Shows an agreement page under its title. */
    public static void gotoServePact(Context context, String title, String url) {
        WebViewActivity.launch(context, url, null, true, title, false, null);
    }
}
