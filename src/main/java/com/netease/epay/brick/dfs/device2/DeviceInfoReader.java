/*
 * Gathers short text values from the device. Two methods read a file at a decoded path and return
 * the text after a decoded separator. The other two run a decoded two-element command line through
 * ProcessBuilder and return its trimmed output. Every string they use comes from decode, which
 * XORs a slice of the shared encoded table with a per-call key, so each index range and key must
 * stay matched to the table contents. The file readers report failure as null and the command
 * runners as a decoded fallback string; closeQuietly releases readers without throwing.
 */
package com.netease.epay.brick.dfs.device2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;

public class DeviceInfoReader {

    /**
     * Shared character table for decode. Each call site reads a fixed index range, so inserting or
     * removing an entry shifts every later range in this class.
     */
    private static short[] encoded = {1357, 1298, 1296, 1293, 1281, 1357, 1281, 1298, 1303, 1291, 1292, 1284, 1293, 7741, 7700, 7687, 7697, 7682, 7700, 7687, 7696, 6879, 4665, 4710, 4708, 4729, 4725, 4665, 4725, 4710, 4707, 4735, 4728, 4720, 4729, 4545, 4519, 4488, 4560, 4900, 4984, 4978, 4984, 4991, 4974, 4966, 4900, 4969, 4962, 4965, 4900, 4968, 4970, 4991, 339, 271, 261, 271, 339, 280, 281, 266, 277, 287, 281, 271, 339, 271, 261, 271, 264, 281, 273, 339, 287, 268, 265, 339, 287, 268, 265, 332, 339, 287, 268, 265, 282, 270, 281, 269, 339, 287, 268, 265, 277, 274, 282, 275, 291, 273, 285, 260, 291, 282, 270, 281, 269, 1394, 1299, 1405, 8724, 8776, 8770, 8776, 8783, 8798, 8790, 8724, 8793, 8786, 8789, 8724, 8792, 8794, 8783, 3255, 3307, 3297, 3307, 3255, 3324, 3325, 3310, 3313, 3323, 3325, 3307, 3255, 3307, 3297, 3307, 3308, 3325, 3317, 3255, 3323, 3304, 3309, 3255, 3323, 3304, 3309, 3240, 3255, 3323, 3304, 3309, 3326, 3306, 3325, 3305, 3255, 3323, 3304, 3309, 3313, 3318, 3326, 3319, 3271, 3317, 3313, 3318, 3271, 3326, 3306, 3325, 3305, 7145, 7048, 7142};

    // Returns the part after the separator of the first line that contains the key.
    public static String readMatchingLineValue() {
        // Slice 0..13 gives a 13-character path. A FileNotFoundException from the next step lands
        // in the catch and yields null.
        String filePath = decode(0, 13, 1378);
        String value = null;
        BufferedReader mBufferedReader = null;
        try {
            FileReader reader = new FileReader(filePath);
            mBufferedReader = new BufferedReader(reader);
            String content = null;
            while ((content = mBufferedReader.readLine()) != null) {
                // The key is decoded again for every line read. The first matching line wins and
                // later lines are never examined.
                if (content.contains(decode(13, 21, 7797))) {
                    String[] parts = content.split(decode(21, 22, 6885));
                    // If the matching line lacks the separator, split returns one element and
                    // parts[1] throws ArrayIndexOutOfBoundsException, which the catch turns into
                    // null.
                    value = parts[1];
                    return value;
                }
            }
            // Reached only when no line matched, so value is still null here. The finally block
            // closes the reader a second time, which closeQuietly tolerates.
            mBufferedReader.close();
            return value;

        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(mBufferedReader);
        }
    }


    public static String readFirstLineValue() {
        BufferedReader br = null;
        try {
            FileReader reader = new FileReader(decode(22, 35, 4630));
            br = new BufferedReader(reader);
            // Limit 2 keeps any later separators inside the returned value: with separator S, the
            // line aSbSc yields bSc. An empty file makes readLine return null, and the resulting
            // NullPointerException is caught below.
            return br.readLine().split(decode(35, 39, 4603), 2)[1];
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            closeQuietly(br);
        }

        // Reached after any caught exception, so null means the file was missing, empty or had no
        // separator on its first line.
        return null;
    }

    public static String runFirstCommand() {
        String result = "";
        Process process = null;
        try {
            // The first decoded string is the program and the second its single argument, passed
            // straight to ProcessBuilder without a shell.
            String[] mCommandLine = {decode(39, 54, 4875), decode(54, 107, 380)};
            process = new ProcessBuilder(mCommandLine).start();
            InputStream inputStream = process.getInputStream();
            // Output is read in 24-byte chunks, and each chunk is turned into a String with the
            // platform charset on its own, so a multi-byte character split across two chunks can
            // be garbled.
            byte[] buffer = new byte[24];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                result += new String(buffer, 0, n);
            }
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards whatever was read so far and returns the 3-character fallback
            // from slice 107..110.
            result = decode(107, 110, 1340);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return result.trim();
    }

    /**
     * Same flow as runFirstCommand, with a different program, argument and fallback (slice
     * 178..181).
     */
    public static String runSecondCommand() {
        String result = "";
        Process process = null;
        try {
            String[] mCommandLine = {decode(110, 125, 8763), decode(125, 178, 3224)};
            process = new ProcessBuilder(mCommandLine).start();
            InputStream inputStream = process.getInputStream();
            byte[] buffer = new byte[24];

            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                result += new String(buffer, 0, n);
            }
            inputStream.close();


        } catch (Exception e) {
            e.printStackTrace();
            result = decode(178, 181, 7079);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return result.trim();
    }

    // XOR-decodes a slice of the encoded table with the given key.
    private static String decode(int beginIndex, int endIndex, int key) {
        // The result length is endIndex - beginIndex, so decode(107, 110, k) gives 3 characters.
        // An end index past the table throws ArrayIndexOutOfBoundsException.
        char[] buffer = new char[endIndex - beginIndex];
        for (int i = 0; i < endIndex - beginIndex; i++) {
            // Short XOR int gives an int, and the cast keeps its low 16 bits as one char.
            buffer[i] = (char) (encoded[beginIndex + i] ^ key);
        }
        return new String(buffer);
    }

    /**
     * Ignores null and swallows close failures, so cleanup in a finally block never replaces the
     * method's return value.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
