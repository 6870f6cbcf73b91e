/*
 * Uploads the files of one crash report: a POST whose body is multipart form data (boundary
 * NetRequest.BOUNDARY) with the report parameters as fields and each file as a file part. The
 * parameters come from NetStringRequest; NetCenter writes the part before the first boundary
 * itself, and hands the stream here (onInterruptHandle) for the parts.
 */
package com.netease.androidcrashhandler.net;

import com.netease.androidcrashhandler.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class NetFileRequest extends NetStringRequest {
    private static final String TAG = "NetFileRequest";
    private static final String LINE_END = "\r\n";
    private final List<File> mFiles;

    public NetFileRequest(String url, List<File> files) {
        super();
        mFiles = files;
        setmUrl(url);
        setmMethod("POST");
    }

    @Override
    public void onInterruptHandle(String errorInfo, Object extro) {
        if (!(extro instanceof OutputStream)) return;
        OutputStream out = (OutputStream) extro;
        try {
            StringBuilder head = new StringBuilder(LINE_END);
            for (Map.Entry<String, Object> param : getmParams().entrySet()) {
                head.append("--").append(BOUNDARY).append(LINE_END)
                        .append("Content-Disposition: form-data; name=\"").append(param.getKey()).append('"')
                        .append(LINE_END).append(LINE_END).append(param.getValue()).append(LINE_END);
            }
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            for (File file : mFiles) {
                String part = "--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + '"' + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END;
                out.write(part.getBytes(StandardCharsets.UTF_8));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                }
                out.write(LINE_END.getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtils.w(TAG, "writing the report failed: " + e);
        }
    }
}
