/*
 * Fetches web resources through a transport that subclasses supply, either streaming the body into
 * a file or returning status, headers and body, possibly line by line to a listener. Callers run
 * init first, which stores a context in a static field shared by every instance and then calls the
 * subclass's prepare hook. Both fetch paths read that context for their network check. Each fetch
 * goes through openConnection, maps any failure to an HttpException code, closes the response
 * stream and calls onCacheComplete in finally. loadResource also reports the elapsed time and a
 * status to MCountTracker.
 */
package com.netease.mpay.widget.http;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.WebResourceResponse;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.NetworkStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.HashMap;

import javax.net.ssl.SSLException;

public abstract class WebResourceHandler {

    /**
     * Static, so the most recent init on any instance replaces it for all instances; it stays null
     * until init gets a non-null context.
     */
    protected static Context context;

    private static short[] STRING_DATA = {5089, 5094, 5112, 1792, 1815, 1793, 1794, 1821, 1820, 1793, 1815, 1837, 1798, 1819,
            1823, 1815, 7912, 7919, 7930, 7919, 7918, 7912, 3390, 3362, 3362, 3366, 3337, 3378, 3384, 3365, 4003, 4021,
            4002, 4006, 4021, 4002, 3983, 4017, 4000, 4025, 3068, 3063, 3055, 3062, 3060, 3063, 3065, 3068, 3021, 3050,
            3060, 3000, 2978, 3000, 7813, 7838, 7835, 7838, 7839, 7815, 7838, 400, 394, 398, 463, 464, 415, 402, 407,
            391, 395, 400, 464, 413, 401, 403, 4736, 4762, 4766, 4846, 4765, 4779, 4796, 4792, 4779, 4796, 7097, 7075,
            7079, 7127, 7090, 7045, 7045, 7064, 7045, 7131, 7127, 7099, 7064, 7060, 7062, 7067, 7127, 7075, 7070, 7066,
            7058, 7843, 7843, 7899, 7884, 7898, 7897, 7815, 7882, 7878, 7879, 7901, 7884, 7879, 7901, 7817, 7827, 7817,
            10090, 10090, 10002, 9989, 10003, 10000, 10062, 9987, 9999, 9998, 10004, 9989, 9998, 10004, 10062, 9993,
            9998, 10019, 9992, 10005, 9998, 9995, 10048, 10074, 10048, 4561, 4545, 4566, 4562, 4568, 4499, 4572, 4565,
            4565, 5176, 5176, 5184, 5207, 5185, 5186, 5148, 5201, 5213, 5212, 5190, 5207, 5212, 5190, 5138, 5128, 5138,
            5207, 5184, 5184, 5213, 5184, 5138, 5151, 5138, 5138, 5244, 5245, 5229, 5244, 5239, 5222, 5221, 5245, 5216,
            5241, 5229, 5239, 5216, 5216, 5245, 5216};

    // Decodes an XOR-masked string stored in STRING_DATA
    private static String decodeString(int start, int end, int key) {
        // The range is start inclusive and end exclusive, so decodeString(0, 3, k) yields three
        // chars; every char in the range is masked with the same key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * By default the URL is whatever the request builds; subclasses may override this to rewrite
     * it.
     */
    public String resolveUrl(HttpRequest request) {
        return request.buildUrl();
    }

    public final void init(Context context, String origin) {
        if (context != null) {
            // The application context is kept rather than the caller's, so a short-lived context
            // passed here is not held by the static field; when it is null the given context is
            // stored instead.
            WebResourceHandler.context = context.getApplicationContext();
            if (WebResourceHandler.context == null) {
                WebResourceHandler.context = context;
            }
        }
        // prepare runs even when context is null, in which case the previously stored context
        // remains.
        prepare(origin);
    }

    protected abstract void prepare(String origin);

    public abstract boolean shouldCache(String url);

    public abstract boolean isCached(String url);

    public abstract WebResourceResponse interceptRequest(HttpCall request);

    /**
     * Extends IOException, so each catch for it must sit above the IOException catch; it is mapped
     * to code 10 with an empty message.
     */
    protected final class AbortException extends IOException {
        public AbortException() {
            super("");
        }
    }

    /**
     * Implementations return the status, headers and an open stream; the calling method owns that
     * stream and closes it in finally.
     */
    protected abstract ResourceResponse openConnection(HttpCall request)
            throws IOException;

    public final void saveToFile(HttpCall request, File file)
            throws HttpException {
        Logger.debug(decodeString(40, 54, 2968)
                + (request != null ? request.url : decodeString(54, 61, 7920)));
        // Without a network the method throws code 11 before the try, so no file is touched and
        // onCacheComplete is not called.
        if (!NetworkStatus.isNetworkAvailable(context)) {
            throw new HttpException(11, "");
        }

        ResourceResponse resp = null;
        FileOutputStream fos = null;
        try {
            resp = openConnection(request);
            // The old file is deleted only after the connection opened, so if openConnection
            // throws an existing file is kept; a directory at that path is left alone and the
            // FileOutputStream constructor then fails with an IOException mapped to code 3.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len = 0;
            // Copies in 4096-byte chunks until read returns -1; if a read fails, the partly
            // written file stays on disk.
            while ((len = resp.stream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (SSLException e) {
            // SSL failures become code 8 when the clock check finds a gap of six hours or more,
            // otherwise 6; if reading the server time throws, 6 is used. Example: a local clock 7
            // hours behind gives 25200000 ms, at least 21600000, so 8.
            boolean timeInSync = true;
            try {
                Calendar now = Calendar.getInstance();
                // local clock more than six hours off the server time
                if (Math.abs(HttpClientProvider.getInstance().getServerTime()
                        - now.getTimeInMillis()) >= 21600000L) {
                    timeInSync = false;
                }
            } catch (Exception ignored) {
            }
            throw new HttpException(timeInSync ? 6 : 8, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new HttpException(1, e.getMessage());
        } catch (AbortException e) {
            throw new HttpException(10, e.getMessage());
        } catch (ProtocolException e) {
            throw new HttpException(4, e.getMessage());
        } catch (IllegalAccessError e) {
            throw new HttpException(3, e.getMessage());
        } catch (NullPointerException e) {
            throw new HttpException(9, e.getMessage());
        } catch (IOException e) {
            throw new HttpException(3, e.getMessage());
        } catch (IllegalStateException e) {
            throw new HttpException(2, e.getMessage());
        } catch (Exception e) {
            throw new HttpException(2, e.getMessage());
        } finally {
            if (resp != null && resp.stream != null) {
                try {
                    resp.stream.close();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            // Runs on success and on every mapped failure, after both streams are closed.
            onCacheComplete();
        }
    }

    public final HttpClientProvider.ResponseData loadResource(HttpCall request)
            throws HttpException {
        if (!NetworkStatus.isNetworkAvailable(context)) {
            Logger.debug(decodeString(158, 200, 5170));
            throw new HttpException(11, "");
        }

        // reported status: response code on success, otherwise 0 or a negative failure marker
        int statusCode = 0;
        HttpClientProvider.ResponseData data = null;
        // elapsedRealtime is monotonic, so the reported duration is not affected by wall-clock
        // changes during the request.
        long requestStart = SystemClock.elapsedRealtime();
        ResourceResponse resp = null;
        try {
            resp = openConnection(request);
            // If openConnection returns null, the next line throws NullPointerException, which is
            // mapped to code 9.
            data = new HttpClientProvider.ResponseData();
            data.statusCode = resp.statusCode;
            data.headers = resp.headers;
            // With streaming off, the whole body is read into data.body. With streaming on and a
            // listener, lines go to the listener and body stays null. With streaming on and no
            // listener, nothing is read and body also stays null.
            if (!request.streamConfig.enabled) {
                data.body = StreamUtils.readFully(resp.stream);
                Logger.debug(decodeString(107, 124, 7849) + new String(data.body));
            } else if (request.streamConfig.enabled && request.streamConfig.listener != null) {
                if (resp.stream != null) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(resp.stream));
                    // The listener is polled before each line; once it reports cancelled, the loop
                    // ends without calling onComplete or onError.
                    while (!request.streamConfig.listener.isCancelled()) {
                        String line;
                        try {
                            line = reader.readLine();
                            Logger
                                    .debug(decodeString(124, 149, 10080)
                                            + (line != null ? line : decodeString(149, 158, 4531)));
                        } catch (IOException e) {
                            // Read errors are handled here, not by the outer catches, so after the
                            // listener's onError the method still returns data with the server
                            // status.
                            request.streamConfig.listener.onError();
                            Logger.error(e);
                            break;
                        } catch (Exception e) {
                            request.streamConfig.listener.onError();
                            Logger.error(e);
                            break;
                        }
                        // End of stream calls onComplete once; every other line goes to onLine
                        // together with the response status.
                        if (line == null) {
                            request.streamConfig.listener.onComplete();
                            break;
                        } else {
                            request.streamConfig.listener.onLine(resp.statusCode, line);
                        }
                    }
                } else {
                    request.streamConfig.listener.onError();
                }
            }
            // Only this success path records the real status; failures either set a negative
            // marker (-3 SSL, -1 connect, -2 timeout) or leave 0.
            statusCode = data.statusCode;
            return data;
        } catch (SSLException ex) {
            statusCode = -3;
            Logger.error(ex);
            boolean timeInSync = true;
            try {
                Calendar now = Calendar.getInstance();
                // local clock more than six hours off the server time
                if (Math.abs(HttpClientProvider.getInstance().getServerTime()
                        - now.getTimeInMillis()) >= 21600000L) {
                    timeInSync = false;
                }
            } catch (Exception ignored) {
            }
            throw new HttpException(timeInSync ? 6 : 8, ex.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
            throw new HttpException(1,
                    e.getMessage());
        } catch (AbortException e) {
            Logger.error(e);
            throw new HttpException(10,
                    e.getMessage());
        } catch (ProtocolException e) {
            Logger.error(e);
            throw new HttpException(4,
                    e.getMessage());
        } catch (IllegalAccessError e) {
            Logger.error(e);
            throw new HttpException(3,
                    e.getMessage());
        } catch (NullPointerException e) {
            Logger.error(e);
            throw new HttpException(9,
                    e.getMessage());
        } catch (ConnectException e) {
            // ConnectException and SocketTimeoutException are IOExceptions, so they must precede
            // the IOException catch; all three give code 3 and differ only in the reported status.
            // Example: a refused connection reports -1 and throws code 3.
            statusCode = -1;
            Logger.error(e);
            throw new HttpException(3,
                    e.getMessage());
        } catch (SocketTimeoutException e) {
            statusCode = -2;
            Logger.error(e);
            throw new HttpException(3,
                    e.getMessage());
        } catch (IOException e) {
            Logger.error(e);
            throw new HttpException(3,
                    e.getMessage());
        } catch (IllegalStateException e) {
            Logger.error(e);
            throw new HttpException(2,
                    e.getMessage());
        } catch (Exception e) {
            Logger.error(e);
            throw new HttpException(2,
                    e.getMessage());
        } finally {
            // Reporting runs before the stream is closed and on every path after the network
            // check, with the duration measured at this moment.
            reportLoad(request.url, requestStart, statusCode);

            if (resp != null && resp.stream != null) {
                try {
                    resp.stream.close();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            onCacheComplete();
        }
    }

    protected abstract void onCacheComplete();

    /**
     * Asks ServerTimeFetcher for the time; any exception falls back to the device clock, so a
     * value is always returned and callers cannot tell which source produced it.
     */
    public long getServerTime() {
        long timestamp;
        try {
            ServerTimeFetcher provider = new ServerTimeFetcher();
            timestamp = provider.fetchTime(decodeString(61, 76, 510));
            Logger.debugValue(decodeString(76, 86, 4814), timestamp);
        } catch (Exception e) {
            Logger.error(e);
            timestamp = System.currentTimeMillis();
            Logger.debugValue(decodeString(86, 107, 7159), timestamp);
        }
        return timestamp;
    }

    /**
     * Builds four entries, the URL, the elapsed milliseconds, the status and the subclass's
     * isCached answer for that URL, and logs them as one transaction event with the static
     * context.
     */
    private void reportLoad(String url, long requestStart,
                            int statusCode) {
        long loadtime = SystemClock.elapsedRealtime() - requestStart;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(decodeString(0, 3, 5012), url);
        map.put(decodeString(3, 16, 1906), loadtime);
        map.put(decodeString(16, 22, 7835), Integer.valueOf(statusCode));
        map.put(decodeString(22, 30, 3414), isCached(url));
        MCountTracker.getInstance().logTransactionEvent(
                context,
                decodeString(30, 40, 4048),
                map);
    }

    /**
     * Filled by openConnection; loadResource reads statusCode, headers and stream, while
     * saveToFile reads only stream.
     */
    protected class ResourceResponse {
        public int statusCode;
        public String message;
        public String mimeType;
        public String encoding;
        public HashMap<String, String> headers;
        public InputStream stream;
    }
}
