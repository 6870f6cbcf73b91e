/*
 * Stops a request with NoNetworkException before it goes out: when no network is available at all,
 * or when the tagged task's file is marked wifi-only and wifi is down. Both cases throw the same
 * decoded message.
 */
package com.dev.downloader.interceptor;

import com.dev.downloader.exception.NoNetworkException;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.ConnectivityUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class NetworkCheckInterceptor implements Interceptor {
    private static short[] encodedStrings = {14750, 14741, 14724, 14727, 14751, 14722, 14747, 14800, 14725, 14750, 14737, 14726,
            14737, 14745, 14748, 14737, 14738, 14748, 14741};

    @Override
    public Response intercept(Chain chain) throws IOException {
        String message = decodeString(0, 19, 14832);
        // Checked before reading the request, so untagged requests are blocked as well when no
        // network is available.
        if (!ConnectivityUtil.isNetworkAvailable()) {
            throw new NoNetworkException(message);
        }
        Request request = chain.request();
        ItemTask task = request.tag(ItemTask.class);
        // Only requests tagged with an ItemTask get the wifi-only check. It reads
        // task.downFile.base, so a tagged task must have both set.
        if(task != null && task.downFile.base.wifionly && !ConnectivityUtil.isWifiAvailable()){
            throw new NoNetworkException(message);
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
