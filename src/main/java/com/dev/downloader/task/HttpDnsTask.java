/*
 * Fetches addresses for one domain over HTTP and stores them in a per-domain cache, skipping the
 * request when the cache already has entries. The constructor fixes the request prefix and reduces
 * a URL argument to its host. syncReqIfNecessary checks the cache, makes a blocking call built by
 * request(), and passes the response to onResponse. onResponse writes the returned addresses to
 * HttpDnsModel only when the JSON's domain field matches the requested one.
 */
package com.dev.downloader.task;

import android.text.TextUtils;

import com.dev.downloader.DownloadClient;
import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.DnsRecords;
import com.dev.downloader.model.HttpDnsModel;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.Untitles;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsTask {
    /**
     * Every constant is a fixed [start, end) slice with its own key, so changing the table means
     * updating every decode call.
     */
    private static short[] encoded = {1676, 1680, 1680, 1684, 1687, 1758, 1739, 1739, 1676, 1680, 1680, 1684, 1664, 1674,
            1687, 1738, 1674, 1677, 1665, 1738, 1674, 1665, 1680, 1665, 1669, 1687, 1665, 1738, 1671, 1675, 1673, 1739,
            1682, 1750, 1739, 660, 648, 648, 652, 9109, 9118, 9116, 9104, 9112, 9119, 8659, 8662, 8662, 8640, 8641,
            -10388, -10441, -10436, -10434, -10446, -10438, -10435, -10386, -771, -791, -792, -780, -879, -792, -781,
            -777, -775, -782, -806, -896, -809, -798, -816, -893, -803, -805, -583, -595, -596, -592, -555, -600, -598,
            -585, -590, -579, -581, -596, -12145, -12149, -12138, -12140, -12157, -12139, -12139, -12145, -12151,
            -12152, -6721, -6710, -6743, -6733, -6750, -6732, -6710, -6729, -6731, -6744, -6739, -6750, -6748, -6733,
            -4938, -4925, -4960, -4934, -4949, -4931, -4925, -4931, -4950, -4955, -712, -731, -715, -706, -733, -1831,
            -1819, -1819, -1823, -1835, -1793, -1822, -1851, -1808, -1822, -1798, -1885, 24122, 24112, 24103, 24106,
            24091, 24108, 24120, 24064, 24111, 24071, 24108, 24106, 24108, 24122, 24122, 24104, 24123, 24112};
    private final String urlPrefix;
    private final BaseModel base;
    private final String toGetDomain;

    public HttpDnsTask(BaseModel base, String toGetDomain) {
        this.base = base;
        this.urlPrefix = Untitles.getUrl(base, decode(0, 35, 1764));
        // An argument starting with the decoded prefix is parsed by HttpUrl.get and only its host
        // is kept, so a URL and its bare host share one cache entry.
        if (toGetDomain.startsWith(decode(35, 39, 764))) {
            this.toGetDomain = HttpUrl.get(toGetDomain).host();
        } else {
            this.toGetDomain = toGetDomain;
        }
    }

    /**
     * Returns false only on IOException; a rejected or unparsable response still returns true with
     * nothing cached.
     */
    public boolean syncReqIfNecessary() {
        Queue<InetAddress> cached = HttpDnsModel.get(toGetDomain);
        if (cached == null || cached.isEmpty()) {
            try {
                // Taken before the call so the recorded duration covers the network round trip and
                // parsing.
                long reqTime = System.currentTimeMillis();
                Response response = DownloadClient.getClient(base).newCall(request()).execute();
                onResponse(response, reqTime);
                response.close();
            } catch (IOException e) {
                LogUtil.w(decode(139, 157, 24137), "" + e);
                return false;
            }
        }
        return true;
    }

    private Request request() {
        // The query is the prefix, a decoded segment, then the host.
        String url = urlPrefix + decode(50, 58, -10413) + toGetDomain;
        Request req = new Request.Builder()
                .url(url)
                .get()
                .addHeader(decode(58, 68, -836), decode(68, 76, -843))
                .addHeader(decode(76, 88, -520), decode(88, 98, -12058))
                .addHeader(decode(98, 112, -6681), base.projectid)
                .addHeader(decode(112, 122, -4882), decode(122, 127, -681))
                .build();
        LogUtil.i(decode(127, 139, -1903), "" + req.headers());
        return req;
    }

    private void onResponse(Response response, long reqTime) throws IOException {
        // A non-success status leaves the body unread; the caller's response.close() releases it.
        if (!response.isSuccessful()) return;
        String rspStr = response.body().string();
        try {
            JSONObject json = new JSONObject(rspStr);
            String domain = json.optString(decode(39, 45, 9201));
            JSONArray ips = json.optJSONArray(decode(45, 50, 8626));
            // A missing or empty ips array, or a domain mismatch, leaves the cache untouched, so
            // the next call requests again.
            if (ips != null && ips.length() > 0 && TextUtils.equals(domain, this.toGetDomain)) {
                String[] tmp = new String[ips.length()];
                for (int i = 0; i != ips.length(); i++) {
                    tmp[i] = ips.optString(i);
                }
                HttpDnsModel.update(toGetDomain, tmp);
                DnsRecords.appendHttpDns(toGetDomain, tmp, System.currentTimeMillis() - reqTime);
            }
            response.body().close();
        } catch (Exception e) {
            // Malformed JSON is only printed and the method returns normally.
            e.printStackTrace();
        }
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // Each char is one table entry XOR key, so for example decode(50, 58, k) yields an 8-char
        // string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
