/*
 * Downloads a file over HTTP into a local file on a background thread, in blocks of the given size,
 * and tells the listener on the main thread.
 */
package com.netease.epay.sdk.base.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    /** Hears the end of a download. */
    public interface DownloadListener {
        void onSuccess(File file);

        void onFailed(String message);
    }

    private final int bufferSize;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FileDownloader(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void start(final String url, final File file, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                Response response = null;
                try {
                    response = HttpClientManager.getClient().newCall(new Request.Builder().url(HttpClient.fullUrl(url)).build()).execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        error = "download failed: " + response.code();
                    } else {
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[bufferSize];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    }
                } catch (Exception e) {
                    error = "download failed: " + e.getMessage();
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            listener.onSuccess(file);
                        } else {
                            listener.onFailed(message);
                        }
                    }
                });
            }
        }, "epay-download").start();
    }
}
