/*
 * Keeps, per request domain, a list of alternate hosts so outgoing URLs can have their domain
 * swapped for one of them. init registers a network listener, loads the channel from preferences
 * (falling back to AppConfig.appId) and loads the CacheStore once. fetchAndCache first runs
 * syncRemote, which fetches and persists a channel from AppConfig.baseUrl until one attempt
 * succeeds. It then asks PageFetcher for the domain's hosts and stores and saves them as a
 * CacheEntry. resolve rewrites a URL using the active entry's current host, isAvailable moves that
 * entry to its next host, and disable and activate toggle it. The whole in-memory store is emptied
 * whenever the network type switches.
 */
package com.netease.mpay.widget.hostswitch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.Base64Utils;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.http.ConnectionConfig;
import com.netease.mpay.widget.DeviceConfig;

import java.util.List;

public class PageCacheManager {
    /**
     * Becomes true only after syncRemote gets a non-empty result; from then on syncRemote returns
     * at once, and failed attempts leave it false so the next call retries.
     */
    private volatile boolean loaded;
    /**
     * Set before init does any work, so a second init call is a no-op even if the first one threw
     * partway; isReady also requires it.
     */
    private volatile boolean initialized;

    /**
     * Starts as the persisted value or AppConfig.appId, is replaced by syncRemote, and is passed
     * to PageFetcher both in the request URL and in the proxy info.
     */
    private String channel;

    /**
     * Builds a string of end - start chars, each being encoded[start + j] XOR key, reading the
     * static array declared at the bottom of this class.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) (encoded[start + j] ^ key);
        }
        return new String(chars);
    }

    /**
     * Empties the store only when the network moves from one known type to a different known type;
     * the first report only records lastType.
     */
    private final DeviceConfig.NetworkListener listener = new DeviceConfig.NetworkListener() {
        private final short[] encoded = {3331, 3330, 3368, 3333, 3359, 3343, 3331, 3330, 3330, 3337, 3343, 3352,
                3337, 3336, 4670, 4671, 4626, 4670, 4671, 4671, 4660, 4658, 4645, 4660, 4661, 4715, 4721, 7998,
                7989, 7972, 7975, 7999, 7970, 7995, 7940, 7977, 7968, 7989, 8048, 7986, 7989, 7990, 7999, 7970,
                7989, 8042, 8048, 9402, 9398, 9463, 9456, 9442, 9459, 9444, 9388, 9398};
        // Holds the last type passed to onNetworkChanged, null included.
        private DeviceConfig.NetworkType lastType = null;

        private String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int j = 0; j < end - start; j++) {
                chars[j] = (char) (encoded[start + j] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onNetworkLost() {
            Logger.log(decode(0, 14, 3436));
        }

        @Override
        public void onNetworkChanged(DeviceConfig.NetworkType type) {
            Logger.log(decode(14, 27, 4689) + type);
            // Example: reports of type A then type B clear the store; A then A does nothing; A
            // then null does nothing, but null is still recorded, so a following B is treated as a
            // first report and does not clear.
            if (lastType != null && type != null && lastType != type) {
                Logger.log(decode(27, 47, 8016) + lastType + decode(47, 56, 9366) + type);
                if (store != null) {
                    // Only the in-memory map is emptied; preferences keep the old entries until
                    // the next save overwrites them.
                    store.clear();
                }
            }
            lastType = type;
        }
    };
    /**
     * Null until init loads it or fetchAndCache creates one; shared with the listener, which may
     * clear it from its own callback.
     */
    private CacheStore store = null;
    private volatile boolean storeLoaded = false;

    private PageCacheManager() {
    }

    /**
     * The nested holder class gives lazy, thread-safe creation of the single instance without
     * locking.
     */
    public static PageCacheManager getInstance() {
        return Holder.instance;
    }

    /**
     * An empty baseUrl keeps the current AppConfig.baseUrl; channel and gameID are applied only as
     * a pair, channel going to AppConfig.appId and gameID to AppConfig.serverHost. loadChannel
     * reads appId during init, so a call made after init does not change the fallback channel
     * already chosen.
     */
    public static void configure(String baseUrl, String channel, String gameID) {
        if (!TextUtils.isEmpty(baseUrl)) {
            AppConfig.baseUrl = baseUrl;
        }
        if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(gameID)) {
            AppConfig.appId = channel;
            AppConfig.serverHost = gameID;
        }
    }

    private boolean isReady() {
        return initialized && store != null && store.entries != null;
    }

    /**
     * Reports the current type before registering so lastType is seeded and the first real change
     * can clear the store; a NONE type is not reported, which leaves lastType null.
     */
    private void restore(Context context) {
        DeviceConfig.NetworkType type = DeviceConfig.getNetworkType(context);
        if (type != DeviceConfig.NetworkType.NONE) {
            listener.onNetworkChanged(type);
        }
        DeviceConfig.registerNetworkListener(context, listener);
    }

    /**
     * Case-insensitive prefix test on the trimmed URL; a null or empty URL gives false.
     */
    private static boolean isSpecialUrl(String url) {
        return !TextUtils.isEmpty(url) && CommonUtils.toLowerCaseEnglish(url.trim()).startsWith(decode(0, 5, 5315));
    }

    private void loadChannel(Context context) {
        channel = PrefsStorage.readChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = AppConfig.appId;
        }
        Logger.log(decode(5, 36, 5540) + channel);
    }

    /**
     * Gives null for an empty domain, before init, for an unknown domain, or for an expired entry;
     * expired entries are left in the map here.
     */
    public CacheEntry getEntry(String url) {
        String domain = DeviceConfig.getDomain(url);
        CacheEntry result = TextUtils.isEmpty(domain) || !isReady() ? null : store.entries.get(domain);
        return (result == null || !result.isFresh()) ? null : result;
    }

    /**
     * The order matters: the listener is seeded first, then the channel, then the store, which is
     * loaded at most once.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        restore(context);
        // Channel
        loadChannel(context);
        // Data
        if (!storeLoaded && store == null) {
            store = CacheStore.load(context);
            storeLoaded = true;
        }
    }

    /**
     * Each successful call moves the cursor one step. Example: with three hosts at index 0 it
     * returns true and leaves index 1; at index 2 it returns false and the index stays put.
     */
    public boolean isAvailable(Context context, String urlKey) {
        if (context == null) {
            return false;
        }
        CacheEntry entry = getEntry(urlKey);
        return entry != null && entry.active && entry.hasNext() && entry.advance();
    }

    /**
     * Blocking: may issue two network requests, and runs syncRemote first so the page request uses
     * the latest channel. On success it replaces any entry for the domain, so the cursor restarts
     * at the first host. The lifetime comes from response.code in seconds. With activateNow false,
     * resolve ignores the entry until activate is called.
     */
    public boolean fetchAndCache(Context context, String urlKey, boolean activateNow) {
        String domain = DeviceConfig.getDomain(urlKey);
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        syncRemote(context);
        PageFetcher.FetchResponse response = new PageFetcher().fetchPages(channel, decode(36, 40, 42),
                decode(40, 48, 35), domain);
        boolean success = response != null && response.items != null && !response.items.isEmpty();
        if (success) {
            // Covers a fetch made before init has loaded the store.
            if (store == null) {
                store = CacheStore.load(context);
                storeLoaded = true;
            }
            List<String> original = response.items;
            CacheEntry entry = new CacheEntry(original)
                    .setTimeout(true, response.code)
                    .setActive(activateNow);
            store.entries.put(domain, entry);
            store.save(context);
            Logger.log(decode(48, 67, 5680) + original + decode(67, 78, 1146) + domain);
        }
        return success;
    }

    /**
     * Returns null when there is no fresh, active entry with a valid cursor; otherwise it pairs
     * the rewritten URL with the original domain and the chosen host.
     */
    public ConnectionConfig resolve(String originUrl) {
        try {
            boolean isSpecial = isSpecialUrl(originUrl);
            String domain = DeviceConfig.getDomain(originUrl);
            CacheEntry entry = getEntry(originUrl);
            if (entry == null || !entry.active || !entry.hasCurrent()) {
                return null;
            }
            String newUrl = entry.current();
            String switchedUrl = originUrl.replaceFirst(domain, newUrl);
            return new ConnectionConfig(isSpecial, switchedUrl, domain, newUrl);
        } catch (NullPointerException e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Runs until one fetch succeeds. The result overwrites the channel in memory and in
     * preferences, so later starts read it back through loadChannel.
     */
    public void syncRemote(Context context) {
        if (loaded) {
            return;
        }
        UrlFetcher fetcher = new UrlFetcher();
        String result = fetcher.fetchRandom(AppConfig.baseUrl);
        if (!TextUtils.isEmpty(result)) {
            channel = result;
            PrefsStorage.writeChannel(context, channel);
            loaded = true;
            Logger.log(decode(78, 109, 8286) + result);
        }
    }

    /**
     * A fresh entry is only deactivated in memory, which also rewinds its cursor. Otherwise the
     * domain is removed and the store saved. It returns true whenever an entry was found.
     */
    public boolean disable(Context context, String urlKey) {
        if (context == null || !isReady()) {
            return false;
        }
        String domain = DeviceConfig.getDomain(urlKey);
        CacheEntry entry = TextUtils.isEmpty(domain) ? null : store.entries.get(domain);
        if (entry != null) {
            if (entry.isFresh()) {
                entry.setActive(false);
                Logger.log(decode(109, 131, 8050) + entry);
            } else {
                store.entries.remove(DeviceConfig.getDomain(urlKey));
                store.save(context);
                Logger.log(decode(131, 153, 2992) + entry);
            }
            return true;
        }
        return false;
    }

    /**
     * Only a fresh, inactive, non-empty entry is switched on. The active flag is not part of the
     * saved JSON, so entries loaded from preferences always start inactive.
     */
    public boolean activate(Context context, String urlKey) {
        if (context == null || !isReady()) {
            return false;
        }
        CacheEntry entry = getEntry(urlKey);
        if (entry != null && (!entry.active && !entry.isEmpty())) {
            entry.setActive(true);
            return true;
        }
        return false;
    }

    /**
     * Persists the channel as Base64 text in its own private preferences file; the file and key
     * names are Base64URL forms of strings decoded from the array below.
     */
    private static class PrefsStorage {
        private static short[] encoded = {3254, 3243, 3258, 3234, 3317, 3258, 3253, 3234, 3256, 3258, 3240, 3247,
                3317, 3256, 3258, 3256, 3251, 3262, 3824, 3821, 3836, 3812, 3763, 3836, 3827, 3812, 3838, 3836,
                3822, 3817, 3763, 3838, 3836, 3838, 3829, 3832, 3763, 3830, 3832, 3812};
        private static final String prefsName = CommonUtils.base64UrlEncode(decode(0, 18, 3291));
        private static final String keyName = CommonUtils.base64UrlEncode(decode(18, 40, 3741));

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int j = 0; j < end - start; j++) {
                chars[j] = (char) (encoded[start + j] ^ key);
            }
            return new String(chars);
        }

        /**
         * Returns null for a null context or when no value is stored.
         */
        public static String readChannel(Context context) {
            if (context == null) {
                return null;
            }
            SharedPreferences prefs = PrefsStorage.prefs(context);
            String base64 = prefs.getString(keyName, "");
            return !TextUtils.isEmpty(base64) ? new String(Base64Utils.decode(base64, Base64.DEFAULT)) : null;
        }

        /**
         * apply writes asynchronously, so a read made immediately afterwards in a new process may
         * not see the value yet.
         */
        public static void writeChannel(Context context, String channel) {
            if (context == null) {
                return;
            }
            SharedPreferences prefs = PrefsStorage.prefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(keyName, Base64Utils.encodeToString(channel.getBytes(), Base64.DEFAULT));
            editor.apply();
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    private static class Holder {
        private static final PageCacheManager instance = new PageCacheManager();
    }

    /**
     * Backs every decode call made by the outer class; each call site's start/end pair selects its
     * own slice.
     */
    private static short[] encoded = {5291, 5303, 5303, 5299, 5296, 5529, 5529, 5529, 5529, 5529, 5529, 5530,
            5530, 5530, 5508, 5581, 5578, 5581, 5584, 5581, 5573, 5576, 5508, 5573, 5578, 5597,
            5575, 5573, 5591, 5584, 5508, 5581, 5588, 5508, 5534, 5508, 71, 90, 75, 83, 109,
            27, 71, 86, 74, 23, 96, 123, 5645, 5645, 5645, 5645, 5645, 5645, 5646, 5646, 5646,
            5648, 5726, 5717, 5703, 5648, 5721, 5696, 5648, 5642, 5648, 1110, 1114, 1054, 1045,
            1047, 1051, 1043, 1044, 1114, 1088, 1114, 8291, 8291, 8291, 8291, 8291, 8291, 8288,
            8288, 8288, 8318, 8235, 8238, 8250, 8255, 8234, 8251, 8250, 8318, 8255, 8240, 8231,
            8253, 8255, 8237, 8234, 8318, 8247, 8238, 8318, 8292, 8318, 8015, 8015, 8015, 8015,
            8015, 8015, 8012, 8012, 8012, 8018, 7936, 7959, 7967, 7955, 7963, 7964, 8018, 7963,
            7938, 8018, 8008, 8018, 2957, 2957, 2957, 2957, 2957, 2957, 2958, 2958, 2958, 2960,
            3028, 3029, 3036, 3029, 3012, 3029, 2960, 3033, 3008, 2960, 2954, 2960};
}
