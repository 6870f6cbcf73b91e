/*
 * A ScreenStrategy whose support test is a single PackageManager.hasSystemFeature query on a
 * decoded feature name, and whose inset is always ViewUtils.resolveDimension(context, 0).
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.view.Window;

import com.netease.mpay.widget.ViewUtils;

public class PackageFeatureScreenStrategy extends ScreenStrategy {

    @Override
    protected int getInsetHeight(Context context, Window window) {
        // Reads neither the window nor the device, so every supported device gets the same value.
        return ViewUtils.resolveDimension(context, 0);
    }

    @Override
    protected boolean isSupported(Context context) {
        try {
            // Any exception from the package manager is caught and treated as unsupported.
            return context.getPackageManager().hasSystemFeature(decode(0, 38, 3919));
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static short[] encodedStrings = new short[]{3884, 3872, 3874, 3937, 3872, 3903, 3903, 3872, 3937, 3881, 3882, 3886, 3899, 3898, 3901, 3882, 3937, 3900, 3884, 3901, 3882, 3882, 3873, 3937, 3879, 3882, 3899, 3882, 3901, 3872, 3874, 3872, 3901, 3903, 3879, 3878, 3900, 3874};

    // Decodes the XOR-masked slice [pos, end) of encodedStrings.
    private static String decode(int pos, int end, int key) {
        char[] chars = new char[end - pos];
        for (int i = 0; i < end - pos; i++) {
            chars[i] = (char) (encodedStrings[pos + i] ^ key);
        }
        return new String(chars);
    }
}
