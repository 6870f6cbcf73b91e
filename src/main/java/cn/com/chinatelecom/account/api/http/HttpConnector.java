/*
 * Base for HTTP transports that build ready-to-read connections from a URL, an optional body, a
 * request type and a RequestConfig. Both open methods follow the same sequence: choose the
 * config's Network on API 21+, set a fixed header, select the method from requestType, apply
 * timeouts, disable caching, adjust redirects, add request-id and device-id headers, then write
 * the body or just connect. The HTTPS variant also copies the config's extra headers.
 * bindMobileNetwork reflectively routes a host over the high-priority mobile network for the older
 * code path.
 */
package cn.com.chinatelecom.account.api.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.device.DeviceEnvironment;
import cn.com.chinatelecom.account.api.device.NetworkUtils;
import cn.com.chinatelecom.account.api.network.NetworkRequester;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpConnector implements HttpTransport {

    private static short[] encodedStrings = {3164, 3152, 3153, 3153, 3162,
            3164, 3147, 3158, 3145, 3158, 3147, 3142, 9261, 9250, 9256, 9278, 9251,
            9253, 9256, 9314, 9250, 9257, 9272, 9314, 9231, 9251, 9250, 9250, 9257,
            9263, 9272, 9253, 9274, 9253, 9272, 9269, 9217, 9261, 9250, 9261, 9259,
            9257, 9278, 9069, 9082, 9070, 9066, 9082, 9068, 9067, 9037, 9072, 9066,
            9067, 9082, 9035, 9072, 9047, 9072, 9068, 9067, 6158, 6162, 6162, 6166,
            6214, 6146, 6153, 6198, 6153, 6165, 6162, 6214, 6232, 6214, 6164, 6147,
            6167, 6163, 6147, 6165, 6162, 6195, 6164, 6154, 6194, 6153, 6196, 6153,
            6163, 6162, 6147, 6214, 6147, 6164, 6164, 6153, 6164, 5971, 5969, 5969,
            5975, 5954, 5958, 5916, 5913, 5916, 868, 870, 887, 9866, 9877, 9865,
            9870, 292, 262, 262, 256, 277, 273, 328, 294, 269, 260, 279, 278, 256,
            273, 2171, 2170, 2152, 2051, 2070, 5760, 5783, 5763, 5819, 5782, 5135,
            5134, 5149, 5122, 5128, 5134, 5154, 5135, 5588, 5589, 5575, 5548, 5561,
            8876, 8878, 8878, 8872, 8893, 8889, 8044, 8041, 8044, 4240, 4242, 4227,
            5967, 5968, 5964, 5963, 3825, 3795, 3795, 3797, 3776, 3780, 3741, 3827,
            3800, 3793, 3778, 3779, 3797, 3780, 6962, 6963, 6945, 6986, 7007, 5615,
            5624, 5612, 5588, 5625, 6613, 6612, 6599, 6616, 6610, 6612, 6648, 6613,
            8124, 8125, 8111, 8132, 8145, 9284};

    /**
     * Log tag for the warnings this class emits.
     */
    private static String TAG = decodeString(204, 205, 9250);


    // XOR-decodes the slice [start, end) of encodedStrings with the given key
    private static String decodeString(int start, int end, int key) {
        char[] buffer = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            buffer[i] = (char) (encodedStrings[start + i] ^ key);
        }

        return new String(buffer);
    }

    /**
     * Needed to check the mobile-network state and to read the device id on every request.
     */
    protected Context context;

    public HttpConnector(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when addressList is empty, the high-priority mobile network is not connected or
     * the host does not resolve. Otherwise the host is extracted, converted to an int, and passed
     * with TYPE_MOBILE_HIPRI to a two-int method looked up by reflection. The boolean result is
     * discarded, and any Throwable, such as a null network info or a missing method, is only
     * logged.
     */
    public static void bindMobileNetwork(Context context, String addressList) {
        if (TextUtils.isEmpty(addressList)) {
            return;
        }

        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(decodeString(0, 12, 3135));

            // compareTo differs from 0 for every state other than CONNECTED, so any other state
            // aborts the binding.
            if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState().compareTo(NetworkInfo.State.CONNECTED) != 0) {
                return;
            }

            String host = NetworkRequester.extractHost(addressList);
            int hostInt = NetworkRequester.resolveHostToInt(host);
            if (hostInt == -1) {
                return;
            }

            // Reflective call on the connectivity manager with the network type and host address
            Class<?> targetClass = Class.forName(decodeString(12, 43, 9292));
            Method routeMethod = targetClass.getMethod(decodeString(43, 61, 8991), int.class, int.class);
            ((Boolean) routeMethod.invoke(connManager, ConnectivityManager.TYPE_MOBILE_HIPRI, hostInt)).booleanValue();
        } catch (Throwable e) {
            CtAuth.warn(TAG, decodeString(61, 98, 6246), e);
        }
    }

    /**
     * API 21 is where Network.openConnection becomes available, so below it config.network is
     * ignored.
     */
    protected static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns a connection that is already connected or has its body written, so the caller only
     * reads the response. URL parsing, opening and writing can throw IOException, which reaches
     * the caller.
     */
    protected final HttpURLConnection openHttpConnection(String urlStr, String postData, int requestType, RequestConfig config) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection connection;

        if (config.network != null && isLollipopOrLater()) {
            connection = (HttpURLConnection) config.network.openConnection(url);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }

        connection.setRequestProperty(decodeString(98, 104, 5938), decodeString(104, 107, 5942));

        // Only type 0 uses the first method. Any other value uses the second method and enables
        // output and input for a body.
        if (requestType == 0) {
            connection.setRequestMethod(decodeString(107, 110, 803));
        } else {
            connection.setRequestMethod(decodeString(110, 114, 9946));
            connection.setDoOutput(true);
            connection.setDoInput(true);
        }

        connection.setConnectTimeout(config.getConnectTimeout());
        connection.setReadTimeout(config.getReadTimeout());
        connection.setUseCaches(false);

        // Automatic redirects are turned off only when the device is not on mobile data and the
        // API level is below 21. In every other case the connection keeps its default redirect
        // behaviour.
        if (!NetworkUtils.isMobile(context) && !isLollipopOrLater()) {
            connection.setInstanceFollowRedirects(false);
        }

        connection.addRequestProperty(decodeString(114, 128, 357), decodeString(128, 133, 2094));
        String bizId = config.requestId;
        // config.requestId goes out as a header value, which ties the request to its log entry.
        connection.addRequestProperty(decodeString(133, 138, 5874), bizId);
        String deviceToken = DeviceEnvironment.getDeviceId(context);
        connection.addRequestProperty(decodeString(138, 146, 5227), deviceToken);

        // A null or empty postData means no body: connect() is called even when requestType
        // enabled output. Otherwise the bytes are written and the stream is closed to complete the
        // request body.
        if (!TextUtils.isEmpty(postData)) {
            DataOutputStream outputStream = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
            outputStream.write(postData.getBytes(decodeString(146, 151, 5505)));
            outputStream.flush();
            outputStream.close();
        } else {
            connection.connect();
        }

        return connection;
    }

    /**
     * Same sequence as openHttpConnection, plus the extra headers from config.headers. Casting to
     * HttpsURLConnection fails with ClassCastException when the URL does not yield an HTTPS
     * connection.
     */
    protected final HttpsURLConnection openHttpsConnection(String urlStr, String postData, int requestType, RequestConfig config) throws IOException {
        URL url = new URL(urlStr);
        HttpsURLConnection connection;

        if (config.network != null && isLollipopOrLater()) {
            connection = (HttpsURLConnection) config.network.openConnection(url);
        } else {
            connection = (HttpsURLConnection) url.openConnection();
        }

        connection.setRequestProperty(decodeString(151, 157, 8909), decodeString(157, 160, 8006));

        if (requestType == 0) {
            connection.setRequestMethod(decodeString(160, 163, 4311));
        } else {
            connection.setRequestMethod(decodeString(163, 167, 5919));
            connection.setDoOutput(true);
            connection.setDoInput(true);
        }

        connection.setConnectTimeout(config.getConnectTimeout());
        connection.setReadTimeout(config.getReadTimeout());
        connection.setUseCaches(false);

        if (!NetworkUtils.isMobile(context) && !isLollipopOrLater()) {
            connection.setInstanceFollowRedirects(false);
        }

        connection.addRequestProperty(decodeString(167, 181, 3760), decodeString(181, 186, 7015));
        String apCode = config.requestId;
        connection.addRequestProperty(decodeString(186, 191, 5533), apCode);
        String deviceToken = DeviceEnvironment.getDeviceId(context);
        connection.addRequestProperty(decodeString(191, 199, 6577), deviceToken);

        // Added after the fixed headers with addRequestProperty, so a key already set gains
        // another value instead of being replaced. A null or empty map adds nothing.
        Map<String, String> params = config.headers;
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // Same body rule as the plain HTTP variant: empty body means connect only, otherwise
        // write, flush and close.
        if (!TextUtils.isEmpty(postData)) {
            DataOutputStream outputStream = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
            outputStream.write(postData.getBytes(decodeString(199, 204, 8169)));
            outputStream.flush();
            outputStream.close();
        } else {
            connection.connect();
        }

        return connection;
    }


}
