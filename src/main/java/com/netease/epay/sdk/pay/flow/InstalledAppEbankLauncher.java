/*
 * Narrows the base launcher to banks that match one decoded bank id or whose name contains a
 * decoded fragment. It treats the scheme as usable only when a package, named by a decoded string,
 * is installed on the device.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class InstalledAppEbankLauncher extends EbankSchemaLauncher {
    private static short[] cipherTable = {2345, 2343, 2344, 2404, 2362, 2344, 1078, 1074, 1078, 1074, 25851, 21350};

    InstalledAppEbankLauncher(Context context) {
        super(context);
    }

    @Override
    protected boolean isEbankAvailable(String availableAppBankId, String bankName) {
        // Either test is enough on its own; a null bankName only turns off the name test.
        return decrypt(6, 10, 1030).equals(availableAppBankId) ||
                (bankName != null && bankName.contains(decrypt(10, 12, 1568)));
    }

    @Override
    protected boolean isSchemaSupported() {
        return isAppInstalled(appContext);
    }

    private boolean isAppInstalled(Context context) {
        if (context == null)
            return false;
        PackageInfo pinfo = null;
        try {
            // Flag 0 asks for no extra package details. A missing package throws
            // NameNotFoundException, which leaves pinfo null, so the method returns false.
            pinfo = context.getPackageManager().getPackageInfo(decrypt(0, 6, 2378), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return pinfo != null;
    }

    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (cipherTable[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
