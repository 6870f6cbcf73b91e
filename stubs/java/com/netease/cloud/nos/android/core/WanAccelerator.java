/*
 * Stand-in for the NOS upload SDK's uploader: putFileByHttps sends the whole file in one POST to
 * /<bucket>/<object> of the upload host (the stand-in server when party.server is set) with the
 * upload token in the x-nos-token header, on a worker thread, and tells the callback the context,
 * the progress and the outcome. There is no resuming: the upload context is the file parameter.
 */
package com.netease.cloud.nos.android.core;

import android.content.Context;

import com.netease.cloud.nos.android.exception.InvalidParameterException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WanAccelerator {
    private static final String UPLOAD_HOST = "https://nos-upload.example";
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static AcceleratorConf conf = new AcceleratorConf();

    public static void setConf(AcceleratorConf c) {
        conf = c;
    }

    public static UploadTaskExecutor putFileByHttps(Context context, final File file, final Object fileParam,
                                                    String uploadContext, final WanNOSObject obj,
                                                    final Callback callback) throws InvalidParameterException {
        if (file == null || !file.exists() || obj == null || obj.bucket == null || obj.objectName == null) {
            throw new InvalidParameterException("file or target missing");
        }
        return new UploadTaskExecutor(POOL.submit(new Runnable() {
            @Override
            public void run() {
                callback.onUploadContextCreate(fileParam, obj.bucket, obj.objectName);
                HttpURLConnection conn = null;
                try {
                    String server = System.getProperty("party.server");
                    String base = server == null || server.isEmpty() ? UPLOAD_HOST : server;
                    conn = (HttpURLConnection) new URL(base + "/" + obj.bucket + "/" + obj.objectName).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("x-nos-token", String.valueOf(obj.uploadToken));
                    if (obj.contentType != null) {
                        conn.setRequestProperty("Content-Type", obj.contentType);
                    }
                    long total = file.length();
                    long sent = 0;
                    byte[] buf = new byte[64 * 1024];
                    try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            sent += n;
                            callback.onProcess(fileParam, sent, total);
                        }
                    }
                    int code = conn.getResponseCode();
                    String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                    CallRet ret = new CallRet(fileParam, code, body);
                    if (code == 200) {
                        callback.onSuccess(ret);
                    } else {
                        callback.onFailure(ret);
                    }
                } catch (InterruptedException e) {
                    callback.onCanceled(new CallRet(fileParam, 0, "cancelled"));
                } catch (Exception e) {
                    callback.onFailure(new CallRet(fileParam, 0, String.valueOf(e)));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }));
    }

    private static String read(InputStream in) throws java.io.IOException, InterruptedException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
