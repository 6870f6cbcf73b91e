/*
 * Reads the current time from a time host: the Date header of its HTTP answer, in milliseconds.
 * The request goes through NetworkException.route like every request of this SDK.
 */
package com.netease.payconfirm.widget.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class NetworkTimeClient {
    long fetchTime(String host) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(NetworkException.route("http://" + host + "/")).openConnection();
        try {
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            long date = conn.getHeaderFieldDate("Date", 0);
            if (date == 0) {
                throw new IOException("no Date header from " + host);
            }
            return date;
        } finally {
            conn.disconnect();
        }
    }
}
