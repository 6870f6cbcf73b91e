package com.netease.epay.brick.shareid;

import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

class FileStore {

  /**
   * Index 0 is the model prefix, unmasked with its own key, and indices 1–14 form the id file
   * name.
   */
  private static short[] encoded = {1266, 3994, 4011, 4000, 4013, 4011, 4000, 4026, 4065, 3997, 4023, 4029, 4026, 4011, 4003};

  static void deleteFile(final File dir, final String name) {
    final File file = new File(dir, name);
    try {
      if (file.exists()) {
        file.delete();
      }
    } catch (final Exception e) {
    }
  }

  static byte[] readFileBytes(final File dir, final String name) {
    FileInputStream in = null;
    try {
      final File file = new File(dir, name);
      in = new FileInputStream(file);
      FileChannel fileChannel = in.getChannel();
      // A missing file, or one shorter than 36 bytes (buffer underflow), ends in the catch and
      // yields null. Longer files contribute only their first 36 bytes.
      MappedByteBuffer buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
      byte[] result = new byte[36];
      buffer.get(result);
      return result;
    } catch (final Exception e) {
    } finally {
      closeQuietly(in);
    }
    return null;
  }

  static String getDeviceModel() {
    return decode(0, 1, 1244) + Build.MODEL;
  }

  static void writeFile(File dir, String name, byte[] data, boolean append) {
    writeFile(dir, name, data);
  }

  static void writeFile(final File dir, final String name, final byte[] data) {
    final byte[] jsonBytes = (data);
    final File file = new File(dir, name);
    OutputStream out = null;
    try {
      // An existing file that cannot be written is left untouched and nothing is reported.
      // Otherwise the stream truncates and rewrites the file.
      if (file.exists()) {
        if (!file.canWrite()) {
          return;
        }
      }
      out = new FileOutputStream(file);
      out.write(jsonBytes);
      out.flush();
    } catch (final Exception e) {
    } finally {
      closeQuietly(out);
    }
  }

  private static void closeQuietly(final Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception e) {
      }
    }
  }

  private static String decode(final int start, final int end, final int key) {
    char[] result = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      char c = (char) (encoded[start + i] ^ key);
      result[i] = c;
    }
    return new String(result);
  }

  static String getIdFileName() {
    return decode(1, 15, 4046);
  }
}
