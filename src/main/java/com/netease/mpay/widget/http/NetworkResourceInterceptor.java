/*
 * Intercepts WebView resource requests and, for URLs whose page-cache entry is active, performs
 * the HTTP request itself and returns the result as a WebResourceResponse. prepare initialises the
 * PageCacheManager singleton and may start a background sync. shouldCache and isCached read the
 * same entry's active flag. openConnection builds the connection, rewriting its URL through a
 * ConnectionConfig, and binds requests that need a network to a cellular one through
 * openNetworkConnection. That method stores the ConnectivityManager and callback in fields, so
 * onCacheComplete must run afterwards to unregister the callback.
 */
package com.netease.mpay.widget.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.webkit.WebResourceResponse;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.ThreadPools;
import com.netease.mpay.widget.TimedFuture;
import com.netease.mpay.widget.hostswitch.CacheEntry;
import com.netease.mpay.widget.hostswitch.PageCacheManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetworkResourceInterceptor extends WebResourceHandler {
    /**
     * Each slice of this table, passed through decodeString with its own key, gives a log format,
     * system service name, header name or value, request method or exception message used below.
     */
    private static short[] ENCODED_STRINGS = {5876, 5880, 5881, 5881, 5874, 5876, 5859, 5886, 5857, 5886, 5859, 5870, 9583, 9579,
            9589, 9576, 9599, 9588, 9560, 9586, 9583, 9553, 9587, 9592, 9593, 9510, 9532, 9529, 9583, 5285, 5281, 5311,
            5282, 5301, 5310, 5266, 5304, 5285, 5275, 5305, 5298, 5299, 5356, 5366, 5371, 5352, 5366, 5283, 5285, 5299,
            5366, 5304, 5299, 5294, 5282, 5366, 5311, 5286, 2250, 2254, 2256, 2253, 2266, 2257, 2301, 2263, 2250, 2292,
            2262, 2269, 2268, 2179, 2201, 2196, 2183, 2201, 2256, 2249, 2201, 2253, 2262, 2201, 2261, 2262, 2266, 2264,
            2261, 2543, 2539, 2549, 2536, 2559, 2548, 2520, 2546, 2543, 2513, 2547, 2552, 2553, 2470, 2492, 2481, 2466,
            2492, 2544, 2547, 2559, 2557, 2544, 2492, 2536, 2547, 2492, 2549, 2540, 772, 768, 798, 771, 788, 799, 819,
            793, 772, 826, 792, 787, 786, 845, 855, 858, 841, 855, 785, 786, 771, 788, 799, 855, 849, 855, 770, 772,
            786, 855, 798, 775, 1558, 1558, 1658, 1657, 1640, 1663, 1652, 1574, 1596, 5472, 5442, 5442, 5444, 5457,
            5461, 5388, 5474, 5449, 5440, 5459, 5458, 5444, 5461, 6772, 6773, 6759, 6668, 6681, 2977, 2979, 2994, 5713,
            5710, 5714, 5717, 3030, 3030, 3002, 3001, 2984, 3007, 2996, 3046, 3068, 2988, 2995, 2991, 2984, 2947, 3000,
            3005, 2984, 3005, 3046, 3068, 6289, 6290, 6275, 6292, 6303, 6359, 6277, 6290, 6276, 6279, 6349, 6359, 6292,
            6296, 6291, 6290, 6359, 6346, 6359, 6354, 6291, 6363, 6359, 6277, 6290, 6294, 6276, 6296, 6297, 6359, 6346,
            6359, 6354, 6276, 8566, 5569, 5613, 5623, 5614, 5606, 5538, 5612, 5613, 5622, 5538, 5616, 5607, 5622, 5616,
            5611, 5607, 5620, 5607, 5538, 5616, 5607, 5617, 5618, 5613, 5612, 5617, 5607, 5538, 5601, 5613, 5606, 5607,
            5538, 5604, 5616, 5613, 5615, 5538, 5578, 5622, 5622, 5618, 5591, 5616, 5614, 5569, 5613, 5612, 5612, 5607,
            5601, 5622, 5611, 5613, 5612, 5548, 5956, 5955, 5956, 5977, 5989, 5977, 5977, 5981, 5993, 5955, 5982, 5911,
            5901, 5896, 5982};
    /**
     * Set by openNetworkConnection and cleared by onCacheComplete. Each openNetworkConnection call
     * overwrites both, so only the latest callback can be unregistered.
     */
    private ConnectivityManager connectivityManager = null;
    private ConnectivityManager.NetworkCallback networkCallback = null;

    // XOR-decodes the slice [start, end) of ENCODED_STRINGS with the given key.
    private static String decodeString(int start, int end, int key) {
        // The result has end - start characters; for example decodeString(0, 12, key) reads
        // entries 0 through 11.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Asks for a network that has internet access, is not restricted and uses cellular transport
     * with Wi-Fi removed. It then waits until a callback delivers a connection or null, and
     * returns null at once if requestNetwork throws.
     */
    private HttpURLConnection openNetworkConnection(Context context, final String url) {
        // The 5000 ms timeout is given to the future that await below waits on.
        final TimedFuture<HttpURLConnection> future = new TimedFuture<HttpURLConnection>().setTimeout(5000L);

        NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED).removeTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
        connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(0, 12, 5783));
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                HttpURLConnection urlConnection;
                try {
                    // network.openConnection sends this connection's traffic over the granted
                    // network instead of the default one. On failure null is delivered, which
                    // makes openConnection throw AbortException.
                    urlConnection = (HttpURLConnection) network.openConnection(new URL(url));
                } catch (Exception e) {
                    Logger.log(e);
                    urlConnection = null;
                }
                future.set(urlConnection);
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                // Losing, lost and unavailable networks all resolve the future with null, so the
                // waiting thread is released and the caller aborts the request.
                future.set(null);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                future.set(null);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                future.set(null);
            }
        };
        try {
            // The callback stays registered after a connection is delivered until onCacheComplete
            // unregisters it.
            connectivityManager.requestNetwork(request, networkCallback);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
        future.await();
        return future.get();
    }

    @Override
    public WebResourceResponse interceptRequest(HttpCall request) {
        try {
            if (request.cacheable) {
                CacheEntry entry = PageCacheManager.getInstance().getEntry(request.url);
                if (entry != null && entry.active) {
                    ResourceResponse resourceResponse = openConnection(request);
                    // The constructor taking status, reason and headers exists only from API 21.
                    // The first two arguments are the two halves of the Content-Type split in
                    // openConnection, and the status-line message stored in mimeType becomes the
                    // reason phrase.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return new WebResourceResponse(resourceResponse.encoding, resourceResponse.message,
                                resourceResponse.statusCode, resourceResponse.mimeType, resourceResponse.headers, resourceResponse.stream);
                    } else {
                        return new WebResourceResponse(resourceResponse.encoding, resourceResponse.message, resourceResponse.stream);
                    }
                }
            }
        } catch (IOException e) {
            Logger.log(e);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onCacheComplete() {
        // The callback is unregistered only when both fields are set and on API 21 or later. The
        // fields are cleared either way, so a second call does nothing.
        if (connectivityManager != null && networkCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        connectivityManager = null;
        networkCallback = null;
    }

    @Override
    public boolean shouldCache(String url) {
        Logger.log(String.format(decodeString(12, 29, 9500), url));
        CacheEntry entry = PageCacheManager.getInstance().getEntry(url);
        if (entry != null && entry.active) {
            if (entry.hasNext()) {
                Logger.log(decodeString(29, 58, 5334));
                return PageCacheManager.getInstance().isAvailable(context, url);
            } else {
                Logger.log(decodeString(58, 87, 2233));
                return PageCacheManager.getInstance().disable(context, url);
            }
        } else if (entry != null && !entry.isEmpty()) {
            Logger.log(decodeString(87, 116, 2460));
            return PageCacheManager.getInstance().activate(context, url);
        } else {
            Logger.log(decodeString(116, 148, 887));
            return PageCacheManager.getInstance().fetchAndCache(context, url, true);
        }
    }

    @Override
    protected ResourceResponse openConnection(HttpCall request) throws IOException {
        // body.url is changed in place below, so after this call the request's body carries the
        // resolved origin URL.
        HttpCall.Body body = request.getBody();
        ConnectionConfig config = null;
        // A proxy on the request takes precedence over the cache's resolve. Requests that are
        // neither proxied nor cacheable get no config and keep their URL.
        if (request.proxy != null) {
            config = new ConnectionConfig(request.proxy.userAgent, body.url, request.proxy.enabled, request.proxy.host);
        } else if (request.cacheable) {
            config = PageCacheManager.getInstance().resolve(body.url);
        }
        if (config != null) {
            body.url = config.origin;
        }
        Logger.log(decodeString(148, 157, 1564) + body.url);
        HttpURLConnection urlConnection = null;
        // Requests that need a network never fall back to the default route. Without API 21 or a
        // context, or when no cellular connection arrives, they are aborted.
        if (!request.needsNetwork()) {
            urlConnection = (HttpURLConnection) new URL(body.url).openConnection();
        } else {
            if (supportsNetworkBinding() && context != null) {
                urlConnection = openNetworkConnection(context, body.url);
            }
            if (urlConnection == null) {
                throw new AbortException();
            }
        }
        if (config != null) {
            // Applied before the fixed header, timeouts and caller headers, which are all set
            // afterwards.
            config.configure(urlConnection);
        }
        urlConnection.setRequestProperty(decodeString(157, 171, 5409), decodeString(171, 176, 6689));
        urlConnection.setConnectTimeout(request.connectTimeout);
        urlConnection.setReadTimeout(request.readTimeout);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        // Methods 0 and 1 map to two fixed method names. Any other value keeps HttpURLConnection's
        // default of GET.
        if (request.method == 0) {
            urlConnection.setRequestMethod(decodeString(176, 179, 3046));
        } else if (1 == request.method) {
            urlConnection.setRequestMethod(decodeString(179, 183, 5633));
        }
        if (request.headers != null && request.headers.size() > 0) {
            Set<String> headerKeys = request.headers.keySet();
            for (String headerKey : headerKeys) {
                // A header rejected with IllegalArgumentException is logged and skipped, so the
                // remaining headers are still sent.
                try {
                    urlConnection.addRequestProperty(headerKey, request.headers.get(headerKey));
                } catch (IllegalArgumentException e) {
                    Logger.log(e);
                }
            }
        }
        if (body.data != null) {
            Logger.log(decodeString(183, 203, 3036) + new String(body.data));
            // setDoOutput must come before getOutputStream, and closing the stream finishes
            // writing the body before the response is read.
            urlConnection.setDoOutput(true);
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            dos.write(body.data);
            dos.close();
        }
        ResourceResponse responseHeader = new ResourceResponse();
        // getResponseCode returns -1 when the reply is not valid HTTP, and the check below turns
        // that into an IOException.
        responseHeader.statusCode = urlConnection.getResponseCode();
        responseHeader.mimeType = urlConnection.getResponseMessage();
        Logger.log(String.format(decodeString(203, 237, 6391), responseHeader.statusCode, responseHeader.mimeType));
        if (responseHeader.statusCode == -1) {
            throw new IOException(decodeString(238, 294, 5506));
        }
        responseHeader.headers = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> entry : urlConnection.getHeaderFields().entrySet()) {
            // getHeaderField returns the last value of a repeated header, so only one value per
            // name is kept.
            responseHeader.headers.put(entry.getKey(), urlConnection.getHeaderField(entry.getKey()));
        }
        try {
            // getContentType may return null, and the split then throws. The catch leaves encoding
            // and message null, and the response is still returned.
            String contentType = urlConnection.getContentType();
            String[] parts = contentType.split(decodeString(237, 238, 8525));
            if (parts.length > 0) {
                responseHeader.encoding = parts[0].trim();
            }
            if (parts.length > 1) {
                responseHeader.message = parts[1].trim();
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        try {
            // getInputStream throws for error status codes. The error stream is used instead so
            // the error body still reaches the page.
            responseHeader.stream = urlConnection.getInputStream();
        } catch (IOException e) {
            responseHeader.stream = urlConnection.getErrorStream();
        }
        return responseHeader;
    }

    public boolean supportsNetworkBinding() {
        // Binding a connection through requestNetwork and Network.openConnection needs API 21, the
        // same level checked in onCacheComplete.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public boolean isCached(String url) {
        CacheEntry entry = PageCacheManager.getInstance().getEntry(url);
        // Uses the same active test as interceptRequest, so a URL reported as cached is one that
        // interceptRequest will serve.
        return entry != null && entry.active;
    }

    @Override
    protected void prepare(final String url) {
        // init runs before getEntry on every prepare. A remote sync starts on the CPU pool when
        // the entry is missing or not timed, so prepare returns without waiting for it.
        Logger.log(String.format(decodeString(294, 309, 5933), url));
        PageCacheManager.getInstance().init(context);
        CacheEntry entry = PageCacheManager.getInstance().getEntry(url);
        if (entry == null || !entry.timed) {
            ThreadPools.cpu().execute(new Runnable() {
                @Override
                public void run() {
                    PageCacheManager.getInstance().syncRemote(context);
                }
            });
        }
    }
}
