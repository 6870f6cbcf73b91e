/*
 * Holds one permission string, ngpush, rebuilt when the nested class initializes by XORing entries
 * 0 to 48 of a short table with a fixed key.
 */
package com.netease.ntunisdk.ngpush;

public final class Manifest {
  public static final class permission {
  private static short[] encryptedChars = {14448, 14460, 14462, 14397, 14461, 14454, 14439, 14454, 14450, 14432, 14454, 14397, 14438, 14461, 14458, 14432, 14455, 14456, 14397, 14435, 14438, 14432, 14459, 14397, 14450, 14461, 14455, 14433, 14460, 14458, 14455, 14397, 14435, 14454, 14433, 14462, 14458, 14432, 14432, 14458, 14460, 14461, 14397, 14461, 14452, 14435, 14438, 14432, 14459};

  private static String decryptString(int start, int end, int key) {
    char[] decryptedChars = new char[end - start];
    for(int i = 0; i < end - start; i++) {
      // Each char is the stored short XORed with key, so the loop yields exactly end minus start
      // characters.
      decryptedChars[i] = (char) (encryptedChars[start + i] ^ key);
    }
    return new String(decryptedChars);
  }
    public static String ngpush = decryptString(0, 49, 14355);
  }
}
