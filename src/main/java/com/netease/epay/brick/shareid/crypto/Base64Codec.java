/*
 * Converts between byte arrays and a 64-character text form. encodeBase64 packs each 3 bytes into
 * four 6-bit indexes into ALPHABET, and decodeBase64 reverses this through decodeSextet, writing
 * bytes to an in-memory stream. The table, padding and error texts are built at run time by decode
 * from slices of the shared encoded array.
 */
package com.netease.epay.brick.shareid.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {

  private static short[] encoded = {286, 285, 284, 283, 282, 281, 280, 279, 278, 277, 276, 275, 274, 273, 272, 271, 270, 269,
                                    268, 267, 266, 265, 264, 263, 262, 261, 318, 317, 316, 315, 314, 313, 312, 311, 310, 309, 308, 307, 306, 305,
                                    304, 303, 302, 301, 300, 299, 298, 297, 296, 295, 294, 293, 367, 366, 365, 364, 363, 362, 361, 360, 359, 358,
                                    372, 368, 9120, 9147, 9136, 9133, 9125, 9136, 9142, 9121, 9136, 9137, 9205, 9142, 9146, 9137, 9136, 9199, 9205,
                                    8705, 4773, 4773};
  /**
   * Built once from entries 0 to 63 of encoded, so it must stay declared after encoded, since
   * static initialisers run in textual order.
   */
  private static final char[] ALPHABET = decode(0, 64, 351).toCharArray();

  public static String encodeBase64(byte[] bin) {
    return encodeBase64(bin, bin.length);
  }

  public static String encodeBase64(final byte[] bin, final int n) {

    // The capacity is only a starting size; output is four characters per three bytes, so the
    // buffer may grow.
    final StringBuffer buf = new StringBuffer(3 * n / 2);

    // The loop runs while at least three bytes remain; for example, n=5 gives end 2, one pass at
    // i=0, then i=3 leaves two bytes.
    final int end = n - 3;
    int i = 0;
    while (i <= end) {
      final int d = ((bin[i] & 0x0FF) << 16) | ((bin[i + 1] & 0x0FF) << 8) | (bin[i + 2] & 0x0FF);

      buf.append(ALPHABET[(d >> 18) & 63]);
      buf.append(ALPHABET[(d >> 12) & 63]);
      buf.append(ALPHABET[(d >> 6) & 63]);
      buf.append(ALPHABET[d & 63]);

      i += 3;
    }

    // Two leftover bytes give three characters plus a one-character string, and one leftover byte
    // gives two characters plus a two-character string, so the output length is a multiple of
    // four; n=0 gives an empty string.
    if (i == n - 2) {
      final int d = ((bin[i] & 0x0FF) << 16) | ((bin[i + 1] & 255) << 8);

      buf.append(ALPHABET[(d >> 18) & 63]);
      buf.append(ALPHABET[(d >> 12) & 63]);
      buf.append(ALPHABET[(d >> 6) & 63]);
      buf.append(decode(81, 82, 8764));

    } else if (i == n - 1) {
      final int d = (bin[i] & 0x0FF) << 16;

      buf.append(ALPHABET[(d >> 18) & 63]);
      buf.append(ALPHABET[(d >> 12) & 63]);
      buf.append(decode(82, 84, 4760));
    }

    return buf.toString();
  }

  public static byte[] decodeBase64(String s) {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      decodeBase64To(s, out);
    } catch (IOException e) {
      // never happen
      throw new RuntimeException();
    }
    byte[] result = out.toByteArray();
    try {
      out.close();
    } catch (IOException e) {
      CipherUtil.handleException(e);
    }
    return result;
  }

  /**
   * '=' maps to 0 so padding adds no bits; any other character outside these ranges throws with
   * that character appended to the message.
   */
  private static int decodeSextet(final char ch) {
    if (ch >= 'A' && ch <= 'Z') {
      return ch - 'A';
    } else if (ch >= 'a' && ch <= 'z') {
      return (ch - 'a') + 26;
    } else if (ch >= '0' && ch <= '9') {
      return (ch - '0') + 52;
    } else if (ch == '+') {
      return 62;
    } else if (ch == '/') {
      return 63;
    } else if (ch == '=') {
      return 0;
    } else {
      throw new RuntimeException(decode(64, 81, 9173) + ch);
    }
  }

  private static void decodeBase64To(final String s, final OutputStream out) throws IOException {
    try {
      final int slen = s.length();

      int i = 0;
      while (true) {
        // Characters at or below space are skipped only between four-character groups, not inside
        // one.
        while (i < slen && s.charAt(i) <= ' ') {
          i += 1;
        }
        if (i == slen) {
          // end of input
          return;
        }
        // If fewer than four characters remain, charAt throws, and the catch below rethrows it.
        final int n =
            (decodeSextet(s.charAt(i)) << 18)
                + (decodeSextet(s.charAt(i + 1)) << 12)
                + (decodeSextet(s.charAt(i + 2)) << 6)
                + decodeSextet(s.charAt(i + 3));
        out.write((n >> 16) & 0x0FF);
        // Padding in the third or fourth position ends decoding after one or two bytes, so any
        // text after a padded group is ignored.
        if (s.charAt(i + 2) == '=') {
          return;
        } else {
          out.write((n >> 8) & 0x0FF);
        }
        if (s.charAt(i + 3) == '=') {
          return;
        } else {
          out.write(n & 0x0FF);
        }
        i += 4;
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Returns end minus start characters, each being the entry of encoded at that index XORed with
   * key and cut to a char.
   */
  private static String decode(final int start, final int end, final int key) {
    char[] result = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      char c = (char) (encoded[start + i] ^ key);
      result[i] = c;
    }
    return new String(result);
  }

  /**
   * The unchecked cast lets any throwable, checked or not, leave unwrapped; the method never
   * returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
    throw (T) t;
  }
}
