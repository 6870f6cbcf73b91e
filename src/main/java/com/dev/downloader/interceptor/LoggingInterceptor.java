/*
 * Passes each request on unchanged. Before doing so, it calls TimeRecordUtil.mark for requests
 * that carry a DownFile tag and whose method matches one decoded name.
 */
package com.dev.downloader.interceptor;

import android.text.TextUtils;

import com.dev.downloader.model.DownFile;
import com.dev.downloader.utils.TimeRecordUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {
    private static short[] encodedStrings = {1711, 1709, 1724};

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        DownFile downFile = request.tag(DownFile.class);

        // TextUtils.equals is case-sensitive, unlike the equalsIgnoreCase checks in
        // HeaderInterceptor, so a lowercase method name never triggers the mark.
        boolean shouldMark = downFile != null && TextUtils.equals(request.method(), decodeString(0, 3, 1768));
        if (shouldMark) {
            TimeRecordUtil.mark(downFile);
        }
        return chain.proceed(request);
    }

    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end-start];
        for (int i = 0; i < end-start; i++) {
            result[i] = (char)(encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
