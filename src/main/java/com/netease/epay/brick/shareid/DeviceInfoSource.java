/*
 * Produces identifier bytes for the device. getDeviceIdBytes picks a platform identifier source by
 * API level and permission, screens the value with isValidDeviceId, and passes an accepted value
 * to SharedId. randomUuidBytes gives a random 16-byte alternative. Platform key strings are kept
 * as XOR-masked shorts in encoded and rebuilt by decode from an index range and a key.
 */
package com.netease.epay.brick.shareid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.UUID;

class DeviceInfoSource {

  /**
   * Two masked strings share this table, at indices 0–9 and 10–14, and decode unmasks each with
   * its own key.
   */
  private static short[] encoded = {8179, 8188, 8182, 8160, 8189, 8187, 8182, 8141, 8187,
                                    8182, 3801, 3777, 3782, 3783, 3788};

  /**
   * 获取设备id
   */
  static byte[] getDeviceIdBytes(Context context) {
    int osVersion = Build.VERSION.SDK_INT;
    byte[] deviceIdBytes = null;
    String deviceIdStr = null;
    // API 29 and later read a secure-settings value and need no phone permission. Older levels
    // query telephony only when the permission is granted; otherwise the id stays null.
    if (osVersion > 28) {
      deviceIdStr =
          Settings.Secure.getString(context.getContentResolver(), decode(0, 10, 8082));
    } else {
      boolean hasPermission = PermissionHelper.hasReadPhoneStatePermission(context);
      if (hasPermission) {
        TelephonyManager tm =
            (TelephonyManager) context.getSystemService(decode(10, 15, 3753));
        if (tm != null) {
          // API 26–28 call getImei, and levels below 26 call getDeviceId.
          if (osVersion >= 26) {
            deviceIdStr = tm.getImei();

          } else {
            deviceIdStr = tm.getDeviceId();
          }
        }
      }
    }
    // Returns null unless the id passes validation; for example, a ten-character string of one
    // repeated digit is rejected here.
    if (!TextUtils.isEmpty(deviceIdStr) && isValidDeviceId(deviceIdStr)) {
      deviceIdBytes = SharedId.getInstance(context).sharedId(deviceIdStr);
    }
    return deviceIdBytes;
  }

  private static boolean isValidDeviceId(String deviceId) {
    if (TextUtils.isEmpty(deviceId)) {
      return false;
    }
    // Rejecting ids under 10 characters also guarantees that isRepeatedChar never reads charAt(0)
    // on an empty string.
    if (deviceId.length() < 10) {
      return false;
    }
    if (isRepeatedChar(deviceId)) {
      return false;
    }
    return true;
  }

  static byte[] randomUuidBytes() {
    UUID uuid = UUID.randomUUID();
    // Holds 16 bytes with the most significant half first, in ByteBuffer's default big-endian
    // order.
    ByteBuffer byteBuffer = ByteBuffer.allocate(16);
    byteBuffer.putLong(uuid.getMostSignificantBits());
    byteBuffer.putLong(uuid.getLeastSignificantBits());
    return byteBuffer.array();
  }


  private static boolean isRepeatedChar(String data) {
    char first = data.charAt(0);
    int len = data.length();
    for (int i = 1; i < len; i++) {
      if (data.charAt(i) != first) {
        return false;
      }
    }
    return true;
  }

  /**
   * XORs each short in [start, end) with key and narrows it to a char; end must not exceed
   * encoded.length.
   */
  private static String decode(final int start, final int end, final int key) {
    char[] result = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      char c = (char) (encoded[start + i] ^ key);
      result[i] = c;
    }
    return new String(result);
  }
}
