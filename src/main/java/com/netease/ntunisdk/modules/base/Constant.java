/*
 * Holds module constants, with each string rebuilt at class load by XOR-ing one slice of the
 * shared short array with that field's key. The array is declared first so it is filled before the
 * string fields that read from it.
 */
package com.netease.ntunisdk.modules.base;

public final class Constant {
  private static short[] scrambledChars = new short[]{17234, 17237, 17237, 17246, 17225, -740, -744, -737, 5292,
          5303, 5296, 5254, 5300, 5302, 5309, 5292, 5301, 5308, 5254, -12907, -12902, -12913, -12910, -12915,
          -12898, -16510, -16483, -16511, -16483, -16511};

  /**
   * The slices are consecutive and never overlap: 0 to 5 gives five characters, then 5 to 8 gives
   * three.
   */
  public static String INNER_CALL = decodeString(0, 5, 17211);

  public static String JNI_CALL = decodeString(5, 8, -650);

  public static String METADATA_MODULE_PREFIX = decodeString(8, 19, 5337);

  public static String NATIVE_CALL = decodeString(19, 25, -12805);

  public static String VERSION = decodeString(25, 30, -16461);

  /**
   * XOR-decodes the range [start, end) of scrambledChars with the given key.
   */
  private static String decodeString(int start, int end, int key) {
    // end must not be below start, and end must be at most 30, or class initialization throws.
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      // The char cast keeps the low 16 bits, so negative shorts and keys still give valid
      // characters.
      chars[index] = (char) (scrambledChars[start + index] ^ key);
    }
    return new String(chars);
  }

  public static final int MODULE_NOT_EXIST = 20000;
}
