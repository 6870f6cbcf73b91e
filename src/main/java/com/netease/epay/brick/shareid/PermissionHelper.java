package com.netease.epay.brick.shareid;

import android.content.Context;

import androidx.core.content.PermissionChecker;

class PermissionHelper {

  private static short[] encoded = {1351, 1352, 1346, 1364, 1353, 1359, 1346, 1288, 1366,
                                    1347, 1364, 1355, 1359, 1365, 1365, 1359, 1353, 1352, 1288, 1396, 1379, 1383, 1378, 1401, 1398, 1390, 1385, 1384,
                                    1379, 1401, 1397, 1394, 1383, 1394, 1379};

  static boolean hasReadPhoneStatePermission(Context context) {
    int result = PermissionChecker.checkSelfPermission(context, decode(0, 35, 1318));
    // Only PERMISSION_GRANTED counts as true, so any denial, including denial through app ops,
    // returns false.
    return result == PermissionChecker.PERMISSION_GRANTED;
  }

  private static String decode(final int start, final int end, final int key) {
    char[] result = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      char c = (char) (encoded[start + i] ^ key);
      result[i] = c;
    }
    return new String(result);
  }
}
