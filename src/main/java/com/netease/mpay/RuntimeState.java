/*
 * Holds process-wide SDK settings as public mutable statics, together with a guarded status value.
 * Status is -1 while unset; the first initStatus stores 1 or 0 and later calls are ignored until
 * resetStatus. getStatus on an unset status logs and fixes it at 0, which also blocks a later
 * initStatus. Only the status methods synchronize on the class; the other fields are read and
 * written directly.
 */
package com.netease.mpay;

import com.netease.mpay.login.NumberPrefetchTask;
import com.netease.mpay.widget.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class RuntimeState {
    /**
     * Encoded characters for this class's strings, decoded slice by slice with a per-string key.
     */
    private static short[] encodedStrings = {5313, 5335, 5312, 5316, 5339, 5329, 5335, 5276, 5343, 5337, 5335, 5323, 5276, 5251, 5252, 5249, 5276, 5329, 5341, 5343, 11484, 11489, 11504, 11496, 11470, 11457, 11491, 11518, 11509, 11492, 11506, 11493, 11470, 11476, 11519, 11495, 11512, 11491, 11518, 11519, 11516, 11508, 11519, 11493, 5298, 5298, 5276, 5298, 5298, 5295, 5307, 5262, 5274, 5268, 5305, 5277, 5306, 5315, 5317, 5262, 5307, 5294, 5316, 5301, 5273, 5313, 5302, 5304, 5318, 5314, 5270, 5296, 5262, 5315, 5262, 5254, 10303, 10302, 10301, 10298, 10286, 10295, 10287, 1803, 1804, 1803, 1814, 1858, 1809, 1799, 1808, 1812, 1799, 1808, 1858, 1807, 1805, 1798, 1799, 1858, 1880, 1858, 1874, 4176, 4166, 4183, 4099, 4176, 4166, 4177, 4181, 4166, 4177, 4099, 4174, 4172, 4167, 4166, 4099, 4121, 4099};
    public static LocaleConfig manager = LocaleConfig.createDefault();
    /**
     * -1 means not yet initialized; otherwise 0 or 1.
     */
    private static int status = -1;

    // Host of the account server, as MpayUrls.setServerUrl last set it.
    public static String serverHost;
    public static Boolean debugMode = false;
    public static Boolean logEnabled = false;
    public static Boolean sandboxMode = false;
    public static Boolean testMode = false;
    public static Boolean autoLoginEnabled = true;
    public static String channelName = decodeString(0, 20, 5298);
    public static Boolean forceFlag = false;
    public static int retryCount = 0;
    public static float densityScale = 1.0f;
    public static Boolean enabledFlag = false;
    public static boolean flagL = false;
    public static boolean flagM = false;
    public static boolean flagN = false;
    public static boolean flagO = false;
    public static boolean flagP = false;
    public static boolean flagQ = false;
    public static boolean flagR = false;
    public static NumberPrefetchTask.PrefetchResult callbackType = null;
    public static String tokenValue = decodeString(20, 44, 11409);
    /**
     * Double-brace initialization makes an anonymous ArrayList subclass; final fixes only the
     * reference, so callers can still change the list's contents.
     */
    public static final List<Integer> allowedCodes = new ArrayList<Integer>() {
        {
            add(1);
            add(7);
            add(24);
            add(25);
        }
    };
    public static final List<Integer> deniedCodes = new ArrayList<Integer>() {
        {
            add(17);
            add(2);
            add(26);
        }
    };
    public static String baseUrl = decodeString(44, 76, 5367);
    public static String emptyText = "";
    public static String defaultText = decodeString(76, 83, 10331);
    /**
     * Shared list created empty at class load; any code can add to it.
     */
    public static ArrayList<PermissionUtils.PermissionItem> permissionItems = new ArrayList<>();

    // XOR-decodes the characters [start, end) of the table with the given key.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * On an unset status this logs and stores 0, so the answer stays 0 until resetStatus even if
     * initStatus is called later.
     */
    public static synchronized int getStatus() {
        if (status == -1) {
            Logger.log(decodeString(83, 103, 1890));
            status = 0;
        }
        return status;
    }

    /**
     * Only 1 is kept as given; every other value is stored as 0, so initStatus(5) stores 0. Calls
     * after the first are ignored while a status is set.
     */
    public static synchronized void initStatus(int value) {
        if (status == -1) {
            status = 1 == value ? value : 0;
            Logger.log(decodeString(103, 121, 4131) + status);
        }
    }

    /**
     * Allows the next initStatus to take effect again.
     */
    public static synchronized void resetStatus() {
        status = -1;
    }

}
