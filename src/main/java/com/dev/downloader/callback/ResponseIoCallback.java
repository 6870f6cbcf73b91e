/*
 * Takes the body of one GET response for an ItemTask: onResponse stores it (in the temporary
 * file or in memory) and answers true when all of it was stored.
 */
package com.dev.downloader.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface ResponseIoCallback {
    boolean onResponse(Call call, Response response) throws IOException;
}
