/*
 * The push SDK's HTTP layer: builds a GET, a form POST, a multipart upload or a file download
 * with its parameters, sends it with HttpURLConnection and answers an HttpRequest. When the
 * setting "party.server" is set, each request goes to that server instead of the named host,
 * keeping its path and query.
 */
package com.meizu.cloud.pushsdk.networking;

import com.meizu.cloud.pushsdk.networking.error.HttpError;
import com.meizu.cloud.pushsdk.networking.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpClient {
    /** The setting that points every request at the stand-in server. */
    public static final String SERVER_SETTING = "party.server";
    private static final int TIMEOUT_MILLIS = 15000;

    private static final int GET = 0;
    private static final int POST = 1;
    private static final int UPLOAD = 2;
    private static final int DOWNLOAD = 3;

    private final int method;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String fileField;
    private File file;
    private File target;

    private HttpClient(int method, String url) {
        this.method = method;
        this.url = url;
    }

    /** Nothing to set up: HttpURLConnection needs no client; kept for the callers that ask. */
    public static void initialize() {
    }

    public static HttpClient create(String url) {
        return get(url);
    }

    public static HttpClient get(String url) {
        return new HttpClient(GET, url);
    }

    public static HttpClient post(String url) {
        return new HttpClient(POST, url);
    }

    public static HttpClient upload(String url) {
        return new HttpClient(UPLOAD, url);
    }

    public static HttpClient download(String url, String dirPath, String fileName) {
        HttpClient client = new HttpClient(DOWNLOAD, url);
        client.target = new File(dirPath, fileName);
        return client;
    }

    /** Swaps the scheme and host of a URL for the setting's server, when it is set. */
    public static String pointAtServer(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty()) {
            return url;
        }
        try {
            URL u = new URL(url);
            String rest = u.getFile();
            return server + (rest.isEmpty() ? "/" : rest);
        } catch (IOException e) {
            return url;
        }
    }

    public HttpClient addParams(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return this;
    }

    public HttpClient addFile(String field, File file) {
        this.fileField = field;
        this.file = file;
        return this;
    }

    /** The request is complete; build hands it back for execute or executeDownload. */
    public HttpClient build() {
        return this;
    }

    public HttpRequest<String> execute() {
        HttpURLConnection connection = null;
        try {
            String query = encode(params);
            String address = method == GET && !query.isEmpty()
                    ? url + (url.contains("?") ? "&" : "?") + query : url;
            connection = (HttpURLConnection) new URL(pointAtServer(address)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (method == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            } else if (method == UPLOAD) {
                writeMultipart(connection);
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                InputStream err = connection.getErrorStream();
                return HttpRequest.failure(new HttpError(status, connection.getResponseMessage(),
                        err == null ? null : new String(readAll(err), "UTF-8")));
            }
            return HttpRequest.success(new String(readAll(connection.getInputStream()), "UTF-8"));
        } catch (IOException e) {
            return HttpRequest.failure(new HttpError(0, "network error", String.valueOf(e)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Fetches the address into the target file; the result is the file's path. */
    public HttpRequest<String> executeDownload() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(pointAtServer(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                return HttpRequest.failure(new HttpError(status, connection.getResponseMessage(), null));
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return HttpRequest.failure(new HttpError(0, "cannot create " + dir, null));
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return HttpRequest.success(target.getPath());
        } catch (IOException e) {
            return HttpRequest.failure(new HttpError(0, "network error", String.valueOf(e)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void writeMultipart(HttpURLConnection connection) throws IOException {
        String boundary = "----pushsdk" + System.currentTimeMillis();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
                out.write(e.getValue().getBytes("UTF-8"));
                out.writeBytes("\r\n");
            }
            if (file != null) {
                out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                try (InputStream in = new FileInputStream(file)) {
                    out.write(readAll(in));
                }
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + boundary + "--\r\n");
        }
    }

    private static String encode(Map<String, String> values) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
