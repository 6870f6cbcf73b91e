/*
 * Keeps a process-wide cache of host-to-address mappings used to route requests to a resolved
 * address. resolveHost asks a resolver server for a host's address and stores it in a HostCache,
 * which is persisted when the address is new or changes. getEntry and rewriteUrl read that cache
 * to build a HttpRequestConfig for a URL. The resolver server address comes from
 * SharedPreferences, falls back to DnsConstants.defaultIp, and is refreshed from
 * DnsConstants.updateUrl on every resolve. Access to the cache is synchronized on the instance,
 * since callers use it from both the background executor and request threads.
 */
package com.netease.mcount.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import com.netease.mcount.DnsConstants;
import com.netease.mcount.util.Base64Codec;
import com.netease.mcount.util.McountUtils;

public class HostManager {
    /**
     * The holder class is initialized on first access to getInstance, so the singleton is created
     * lazily and only once.
     */
    private static class InstanceHolder {
        private static HostManager instance = new HostManager();
    }

    private static short[] encodedStrings = {3334, 3334, 3334, 3334, 3334, 3334, 3333, 3333, 3333, 3355, 3406, 3403, 3423, 3418,
            3407, 3422, 3423, 3355, 3418, 3413, 3394, 3416, 3418, 3400, 3407, 3355, 3410, 3403, 3355, 3329, 3355, 2831,
            2835, 2835, 2839, 2836, 8564, 8553, 8568, 8544, 9507, 9557, 9481, 9496, 9476, 9561, 9518, 9525, 2694, 2694,
            2694, 2694, 2694, 2694, 2693, 2693, 2693, 2715, 2773, 2782, 2764, 2715, 2770, 2763, 2715, 2689, 2715, 7177,
            7173, 7233, 7242, 7240, 7236, 7244, 7243, 7173, 7199, 7173};
    /**
     * Stays null until a resolve succeeds or a stored cache is loaded, so every reader checks it
     * first.
     */
    private HostCache cache = null;
    /**
     * Limits initialize to reading the stored cache at most once per process.
     */
    private boolean loaded = false;
    /**
     * Address of the resolver server that requestHosts queries.
     */
    private String serverUrl;

    // Strings are kept XOR-encoded and restored on use
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int offset = 0; offset < end - start; offset++) {
            chars[offset] = (char) (encodedStrings[start + offset] ^ key);
        }
        return new String(chars);
    }

    private HostManager() {}

    public static HostManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null context or an empty stored value falls back to the default.
     */
    private void loadServerUrl(Context context) {
        serverUrl = PrefsStorage.getSavedServer(context);
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = DnsConstants.defaultIp;
        }
    }

    /**
     * A blocking network call; an empty result leaves both serverUrl and the stored value
     * unchanged, while a non-empty result replaces both.
     */
    private void fetchServerUrl(Context appContext) {
        HttpHostFetcher fetcher = new HttpHostFetcher();
        String url = fetcher.fetchHost(DnsConstants.updateUrl);
        if (!TextUtils.isEmpty(url)) {
            serverUrl = url;
            PrefsStorage.saveServer(appContext, serverUrl);
            McountUtils.logWarning(decode(0, 31, 3387) + url);
        }
    }

    private boolean isIp(String url) {
        // Checks whether the trimmed, lower-cased URL starts with a fixed five-character prefix;
        // the result becomes HttpRequestConfig's isIp flag.
        return !TextUtils.isEmpty(url) && NetUtils.toLowerCase(url.trim()).startsWith(decode(31, 36, 2919));
    }

    /**
     * Entries are keyed by getHost's result; returns null for an empty host or when no cache
     * exists.
     */
    protected synchronized @Nullable HostEntry getEntry(String url) {
        String host = NetUtils.getHost(url);
        if (!TextUtils.isEmpty(host)) {
            if (cache != null && cache.hosts != null) {
                return cache.hosts.get(host);
            }
        }

        return null;
    }

    /**
     * The server address is re-read on every call, even after the cache has been loaded.
     */
    public synchronized void initialize(Context context) {
        loadServerUrl(context);

        if (!loaded && cache == null) {
            cache = HostCache.load(context);
            loaded = true;
        }
    }

    /**
     * Returns true only when an entry existed, and the cache is saved only in that case.
     */
    protected synchronized boolean removeEntry(Context context, String url) {
        if (context != null && cache != null && cache.hosts != null) {
            String host = NetUtils.getHost(url);
            HostEntry entry = cache.hosts.remove(host);
            if (entry != null) {
                cache.save(context);
                return true;
            }
        }

        return false;
    }

    /**
     * Blocking: it makes two network calls, one to refresh the server address and one to resolve
     * the host.
     */
    protected boolean resolveHost(Context context, String url, boolean failoverable) {
        String host = NetUtils.getHost(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        if (TextUtils.isEmpty(serverUrl)) {
            loadServerUrl(context);
        }
        fetchServerUrl(context);

        ServerListFetcher fetcher = new ServerListFetcher();
        // The lookup goes to whatever serverUrl is after the refresh, which may have just been
        // replaced.
        String ip = fetcher.requestHost(serverUrl, decode(36, 40, 8473), decode(40, 48, 9581), host);
        McountUtils.logWarning(decode(48, 67, 2747) + ip + decode(67, 78, 7205) + host);

        // An empty result caches nothing, keeps any existing entry and returns false.
        if (!TextUtils.isEmpty(ip)) {
            synchronized (this) {
                if (cache == null) {
                    cache = new HostCache();
                }
                HostEntry existEntry = cache.hosts.get(host);
                // Always replaces the entry with a new one marked used and carrying the given
                // failoverable flag; if the address is unchanged, the in-memory flags still change but
                // nothing is saved.
                cache.hosts.put(host, new HostEntry(ip).setUsed(true).setFailoverable(failoverable));

                // Persist only when the resolved address is new or changed
                if (existEntry == null || !TextUtils.equals(existEntry.ip, ip)) {
                    cache.save(context);
                }
            }
        }

        return !TextUtils.isEmpty(ip);
    }

    /**
     * Returns null when the host is empty, there is no cache, or the entry has no address.
     */
    protected synchronized @Nullable HttpRequestConfig rewriteUrl(String url) {
        try {
            boolean isIpUrl = isIp(url);
            String host = NetUtils.getHost(url);
            if (!TextUtils.isEmpty(host)) {
                HostEntry entry = cache != null && cache.hosts != null ? cache.hosts.get(host) : null;
                if (entry != null && !TextUtils.isEmpty(entry.ip)) {
                    return new HttpRequestConfig(isIpUrl, url.replaceFirst(host, entry.ip), host, entry.ip);
                }
            }
        } catch (NullPointerException e) {
            McountUtils.handleException(e);
        }

        return null;
    }

    /**
     * Only flips an unused entry that has an address and returns true; the change is not saved
     * here.
     */
    protected synchronized boolean markUsed(Context context, String url) {
        if (context == null || cache == null) {
            return false;
        }

        String host = NetUtils.getHost(url);
        HostEntry entry = cache.hosts.get(host);
        if (entry != null && !entry.used && !TextUtils.isEmpty(entry.ip)) {
            entry.used = true;
            cache.hosts.put(host, entry);
            return true;
        }
        return false;
    }

    /**
     * Stores the resolver server address Base64-encoded in private SharedPreferences; the file
     * name and key are passed through encodeUrlParam once, at class initialization.
     */
    private static class PrefsStorage {
        private static short[] encodedStrings = {11743, 11729, 11741, 11719, 11740, 11718, 11676, 11731, 11740, 11723, 11729, 11731,
                11713, 11718, 11676, 11729, 11731, 11729, 11738, 11735, 7856, 7870, 7858, 7848, 7859, 7849, 7923, 7868,
                7859, 7844, 7870, 7868, 7854, 7849, 7923, 7870, 7868, 7870, 7861, 7864, 7923, 7862, 7864, 7844};
        private static final String prefsName = NetUtils.encodeUrlParam(decode(0, 20, 11698));
        private static final String keyServer = NetUtils.encodeUrlParam(decode(20, 44, 7901));

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int offset = 0; offset < end - start; offset++) {
                chars[offset] = (char) (encodedStrings[start + offset] ^ key);
            }
            return new String(chars);
        }

        public static String getSavedServer(Context context) {
            if (context == null) {
                return null;
            }
            SharedPreferences prefs = prefs(context);
            // A missing key yields an empty string, which returns null so that loadServerUrl uses
            // the default.
            String serverBase64 = prefs.getString(keyServer, "");
            if (!TextUtils.isEmpty(serverBase64)) {
                return new String(Base64Codec.decode(serverBase64, 0));
            }
            return null;
        }

        public static void saveServer(Context context, String serverSaved) {
            if (context == null) {
                return;
            }
            SharedPreferences prefs = prefs(context);
            // getBytes uses the platform default charset, the same one new String uses when
            // reading; apply writes asynchronously.
            prefs.edit().putString(keyServer, Base64Codec.encode(serverSaved.getBytes(), 0)).apply();
        }

        private static SharedPreferences prefs(@NonNull Context context) {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }
}
