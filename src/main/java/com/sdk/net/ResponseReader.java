/*
 * Reads an HTTP response body as text, line by line, and reports byte progress to the
 * DownloadRequest that is passed in as the listener. Progress is sent once before reading, after
 * each line and once more at the end. The listener can stop the reading early by returning false
 * from updateProgress.
 */
package com.sdk.net;

import android.text.TextUtils;

import com.sdk.network.DownloadRequest;
import com.sdk.report.SdkConfig;
import com.sdk.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class ResponseReader {
    /**
     * Returns the trimmed body, or null when the opening progress call refuses or an error happens
     * before the builder exists. After a read error, the text gathered so far is still returned.
     */
    public String readBody(HttpURLConnection responseConnection, ProgressListener listener, String charset) {
        StringBuilder responseBody = null;
        BufferedReader bufferedReader = null;
        // The listener must be a DownloadRequest. This cast sits outside the try, so a
        // ClassCastException goes straight to the caller instead of being logged.
        DownloadRequest request = (DownloadRequest) listener;
        try {
            // getContentLength gives -1 when the server sends no length, so updateProgress may get
            // -1 as the total.
            long responseContentLength = (long) responseConnection.getContentLength();
            long currentLength = 0;
            if (!request.updateProgress(responseContentLength, 0, true)) {
                return null;
            }
            responseBody = new StringBuilder();
            bufferedReader = new BufferedReader(new InputStreamReader(responseConnection.getInputStream(), charset));
            do {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // readLine strips line terminators, so each line gets exactly one '\n', and the
                // final trim removes the last one.
                responseBody.append(line).append('\n');
                if (!TextUtils.isEmpty(line)) {
                    int lineLength = line.length();
                    long lineByteLength = 0;
                    // Terminators are not counted, so currentLength can end below the content
                    // length. For example, "abc" in UTF-8 counts 3 bytes although 4 or 5 were
                    // read.
                    if (lineLength < 100) {
                        lineByteLength = line.getBytes(charset).length;
                    } else {
                        // Long lines are measured in chunks of 100 characters
                        int offset = 0;
                        // For example, a 250-character line is encoded as slices of 100, 100 and
                        // 50 characters, because index is clamped so the last slice ends at
                        // lineLength.
                        while (offset < lineLength) {
                            int index = offset + 100;
                            if (index >= lineLength) {
                                index = lineLength;
                            }
                            lineByteLength += (long) new String(line.substring(offset, index)).getBytes(charset).length;
                            offset = index;
                        }
                    }
                    currentLength += lineByteLength;
                } else {
                    // In a do-while, continue jumps to the loop condition, so an empty line still
                    // calls updateProgress with an unchanged count.
                    continue;
                }
            } while (request.updateProgress(responseContentLength, currentLength, false));
            // This closing call passes true whether the file ended or the listener stopped the
            // loop.
            request.updateProgress(responseContentLength, currentLength, true);
        } catch (Exception e) {
            String string = e.getMessage();
            Boolean bool = debug;
            Logger.logError(decode(0, 21, 8512), string, bool);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return responseBody == null ? null : responseBody.toString().trim();
    }

    private static short[] encodedChars = {8467, 8500, 8498, 8489, 8494, 8487, 8452, 8495, 8503, 8494, 8492, 8495, 8481, 8484, 8456, 8481, 8494, 8484, 8492, 8485, 8498};

    // XOR-decodes a slice of the encoded character table
    private static String decode(int start, int end, int xorKey) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) chars[i] = (char) (encodedChars[start + i] ^ xorKey);
        return new String(chars);
    }
    /**
     * Read once from SdkConfig.readerDebug when the class loads; it decides whether Logger prints
     * the error above.
     */
    public static final Boolean debug = SdkConfig.readerDebug;
}
