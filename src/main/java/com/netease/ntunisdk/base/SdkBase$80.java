/*
 * Records app and device facts in sdkBase.appInfo: the package name, the version code as text, the
 * version name, and emulator and root flags. Each flag is stored as one of two single-character
 * marker strings. Each call overwrites any earlier value under the same key.
 */
package com.netease.ntunisdk.base;

import java.util.Hashtable;

final class SdkBase$80
  implements Runnable
{
  private static short[] ENCODED = {-23129, -23114, -23114, -23111, -23114, -23129, -23131, -23123, -23129, -23135, -23133,
          -23111, -23128, -23129, -23125, -23133, -18899, -18884, -18884, -18893, -18886, -18903, -18882, -18881,
          -18907, -18909, -18910, -18893, -18897, -18909, -18904, -18903, -20715, -20732, -20732, -20725, -20734,
          -20719, -20730, -20729, -20707, -20709, -20710, -20725, -20710, -20715, -20711, -20719, -16601, -18460,
          -24959, -24933, -24937, -24947, -24955, -24931, -24956, -24951, -24932, -24953, -24934, -19133, -19111,
          -19115, -19122, -19121, -19108, -19133, -19127, -19121, -19115, -19112, -19131, -19131, -19106, -19121,
          -19122};
  final SdkBase sdkBase;

  SdkBase$80(SdkBase sdkBase)
  {
    this.sdkBase = sdkBase;
  }

  @Override
  public final void run()
  {
    // Hashtable rejects null values, so each getter result stored here must be non-null, or put
    // throws NullPointerException.
    Hashtable localHashtable1 = this.sdkBase.appInfo;
    String str1 = UniSdkUtils.getAppPackageName(this.sdkBase.myCtx);
    localHashtable1.put(decodeString(0, 16, -23066), str1);
    Hashtable localHashtable2 = this.sdkBase.appInfo;
    // Concatenation with an empty string turns the int code into text; for example, 42 becomes
    // "42".
    String str2 = "" + UniSdkUtils.getAppVersionCode(this.sdkBase.myCtx);
    localHashtable2.put(decodeString(16, 32, -18836), str2);
    Hashtable localHashtable3 = this.sdkBase.appInfo;
    String str3 = UniSdkUtils.getAppVersionName(this.sdkBase.myCtx);
    localHashtable3.put(decodeString(32, 48, -20652), str3);
    Hashtable localHashtable4 = this.sdkBase.appInfo;
    boolean bool1 = UniSdkUtils.isEmulator(this.sdkBase.myCtx);
    String str4 = decodeString(48, 49, -16618);
    String str5 = decodeString(49, 50, -18476);
    // str4 is the marker for true and str5 the marker for false; both are reused for the root flag
    // below.
    String str6 = bool1 ? str4 : str5;
    localHashtable4.put(decodeString(50, 61, -24888), str6);
    Hashtable localHashtable5 = this.sdkBase.appInfo;
    boolean bool2 = UniSdkUtils.isDeviceRooted();
    // str4 is overwritten with the false marker when the device is not rooted, so the last entry
    // gets the true marker only on a rooted device.
    if (!bool2)
      str4 = str5;
    localHashtable5.put(decodeString(61, 77, -19190), str4);
  }

  // XOR-decodes the slice [start, end) of ENCODED with the given key
  private static String decodeString(int start, int end, int key)
  {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++)
      chars[i] = (char)(ENCODED[start + i] ^ key);
    return new String(chars);
  }
}
