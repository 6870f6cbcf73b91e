/*
 * Compresses a string into gzip bytes and restores it again, serving as a base for mirror actions.
 * mirror encodes the text with a charset whose name is read from the short table, then gzips it
 * into memory. origin reverses this, using a charset name taken from a different slice of the
 * table. Null or empty input gives null in both directions.
 */
package com.netease.epay.logs.pacman;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class  AbstractGzipMirrorPacManAction implements MirrorPacManAction {

    @Override
    public byte[] mirror(String origin) throws IOException {
        // Null or empty text returns null rather than an empty gzip stream, so callers must handle
        // null.
        if(origin != null && origin.length() != 0) {
            // The character count is only a sizing hint; the buffer grows as needed.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(origin.length());
            GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);

            byte[] control;
            try {
                gzipStream.write(origin.getBytes(decode(0, 5, 26298)));
                // Closing before toByteArray is required, because close writes the last deflated
                // block and the gzip trailer; reading earlier would give a truncated stream. The
                // close in finally does nothing after success and frees the deflater if write
                // threw.
                gzipStream.close();
                control = byteStream.toByteArray();
                byteStream.close();
            } finally {
                gzipStream.close();
            }

            return control;
        } else {
            return null;
        }
    }

    @Override
    public String origin(byte[] mirror) {
        if(mirror != null && mirror.length != 0) {
            GZIPInputStream gzipStream = null;

            String result;
            try {
                gzipStream = new GZIPInputStream(new ByteArrayInputStream(mirror));
                BufferedReader reader = new BufferedReader(new InputStreamReader(gzipStream, decode(5, 10, -22982)));
                StringBuilder builder = new StringBuilder();

                int ch;
                // Reads character by character, so line terminators are kept: "a\nb"
                // comes back as "a\nb".
                while((ch = reader.read()) != -1) {
                    builder.append((char) ch);
                }

                reader.close();
                gzipStream.close();
                result = builder.toString();
            } catch (IOException e) {
                if(gzipStream != null) {
                    try {
                        gzipStream.close();
                    } catch (IOException ignored) {}
                }

                result = null;
                return result;
            } finally {
                if(gzipStream != null) {
                    try {
                        gzipStream.close();
                    } catch (IOException ignored) {}
                }

            }

            return result;
        } else {
            return null;
        }
    }

    private static short[] strings = new short[]{(short) 26351, (short) 26350, (short) 26364, (short) 26263, (short) 26242, (short) -22929, (short) -22930, (short) -22916, (short) -23017, (short) -23038};

    // Decodes an XOR-obfuscated string from the table above.
    private static String decode(int i, int j, int k) {
        // Copies the entries from index i up to j-1, XORing each with k, so decode(0, 5, k) yields
        // five characters.
        char[] chars = new char[j - i];
        for (int ii = 0; ii < j - i; ii++) {
            chars[ii] = (char) (strings[i + ii] ^ k);
        }
        return new String(chars);
    }
}
