/*
 * An okhttp interceptor that rebuilds each request with extra headers before passing it on. It
 * always sets a header to Version.UA. When the request carries both an ItemTask and a DownFile
 * tag, it also adds an id header from the task's group, an optional extra header, a range header
 * worked out from resume and first/last settings, and for list files it forces a network fetch.
 */
package com.dev.downloader.interceptor;

import com.dev.downloader.constant.MultiRangeState;
import com.dev.downloader.constant.Version;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.DownloadTypeUtil;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {
    private static short[] encodedStrings = {12049, 12087, 12065, 12086, 12137, 12037, 12067, 12065, 12074, 12080, 14450, 14343,
            14436, 14430, 14415, 14425, 14343, 14437, 14424, 14408, 14403, 14430, 14343, 14435, 14446, 1387, 1385, 1400,
            9537, 9548, 9544, 9549, 10183, 10213, 10213, 10211, 10230, 10226, 10155, 10179, 10216, 10213, 10217, 10210,
            10223, 10216, 10209, 14640, 14653, 14652, 14647, 14637, 14640, 14637, 14624, 16128, 16155, 16150, 16135,
            16145, 16223, 15799, 15748, 15755, 15746, 15744, 9517, 985, 9262};

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        // header() replaces any value of that name already on the original request, whereas the
        // later addHeader calls append.
        requestBuilder.header(decodeString(0, 10, 12100), Version.UA);
        ItemTask itemTask = original.tag(ItemTask.class);
        DownFile downFile = original.tag(DownFile.class);
        // Requests missing either tag skip all of the task-specific headers below.
        if (downFile != null && itemTask != null) {

            if(itemTask.groupRef.get()!=null) {
                String orbitId = itemTask.groupRef.get().orbitId.value();
                requestBuilder.addHeader(decodeString(10, 25, 14378), orbitId);
            }

            boolean isContinue = DownloadTypeUtil.shouldContinueFromBreakPoint(downFile);
            boolean range = DownloadTypeUtil.shouldFirstLast(downFile);
            boolean get = (original.method().equalsIgnoreCase(decodeString(25, 28, 1324)));
            // Added for a second decoded method name, for first/last range downloads, or for patch
            // files, whatever the other flags are.
            if ((original.method().equalsIgnoreCase(decodeString(28, 32, 9481))) || range || downFile.isPatchType()) {
                requestBuilder.addHeader(decodeString(32, 47, 10118), decodeString(47, 55, 14681));
            }
            String rangePrefix = decodeString(55, 61, 16226);
            String rangeKey = decodeString(61, 66, 15845);
            // A parent multi-range task sends its precomputed multiRange text and skips the
            // single-range logic below.
            if (MultiRangeState.Parent == itemTask.multiRangeState && itemTask.multiRange != null) {
                requestBuilder.addHeader(rangeKey, rangePrefix + itemTask.multiRange);
            } else if (get && (isContinue || range)) {
                long curr = 0;
                // Stays empty when only resuming, which leaves the range open-ended from the
                // current offset.
                String end = "";
                if (isContinue) {
                    curr = curr + downFile.tmpFileLength();
                }
                if (range) {
                    curr += downFile.first;
                    end += downFile.last - 1;
                }
                String taskRange = decodeString(66, 67, 9590) + curr + decodeString(67, 68, 1012) + end + decodeString(68, 69, 9331);
                // Stores a differently bracketed copy of the same start and end on the task, apart
                // from the header value.
                itemTask.range = taskRange;
                String headerRange = rangePrefix + curr + decodeString(67, 68, 1012) + end;
                requestBuilder.addHeader(rangeKey, headerRange);
            }
            if (downFile.isListType()) {
                // List files always bypass the HTTP cache.
                requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            }
        }

        Request request = requestBuilder.build();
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
