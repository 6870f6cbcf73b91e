/*
 * Keeps a process-wide cache that maps each host to its resolved IP list, loaded from and saved to
 * SharedPreferences. It fills the cache by querying a DNS service over HTTP at an anycast address.
 * init seeds and registers a network listener, loads the stored anycast address (or the default)
 * and loads the persisted map. fetch refreshes the anycast address once, queries a host and stores
 * the reply. resolve, setIpPrior, switchNextIp and remove then read or adjust the entry for a
 * URL's host. All but remove go through getCachedEntry, so they ignore expired entries.
 */
package com.netease.ntunisdk.core.httpdns.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.ntunisdk.core.httpdns.Consts;
import com.netease.ntunisdk.core.httpdns.HttpDnsEntry;
import com.netease.ntunisdk.core.httpdns.widget.Logging;
import com.netease.ntunisdk.core.httpdns.widget.NetUtils;
import com.netease.ntunisdk.core.network.ResolveDnsResult;
import com.netease.ntunisdk.core.security.Base64;

import java.util.List;

public class HttpDns {

    /**
     * Character table read in slices by decode; each slice, XORed with its own key, gives one log
     * or request string.
     */
    private static short[] encoded = {4982, 4971, 4986, 4962, 9720, 9614, 9682, 9667, 9695, 9602, 9717, 9710, 4482, 4482,
            4482, 4482, 4482, 4482, 4481, 4481, 4481, 4511, 4561, 4570, 4552, 4511, 4566, 4559, 4511, 4485, 4511, 7955,
            7967, 8027, 8016, 8018, 8030, 8022, 8017, 7967, 7941, 7967, 26431, 26431, 26431, 26431, 26431, 26431, 26428,
            26428, 26428, 26402, 26475, 26476, 26475, 26486, 26475, 26467, 26478, 26402, 26467, 26476, 26491, 26465,
            26467, 26481, 26486, 26402, 26475, 26482, 26402, 26424, 26402, -3868, -3868, -3868, -3868, -3868, -3868,
            -3865, -3865, -3865, -3847, -3925, -3908, -3916, -3912, -3920, -3913, -3847, -3920, -3927, -3847, -3869,
            -3847, -4875, -4875, -4875, -4875, -4875, -4875, -4874, -4874, -4874, -4888, -4948, -4947, -4956, -4947,
            -4932, -4947, -4888, -4959, -4936, -4888, -4878, -4888, -31986, -31982, -31982, -31978, -31979, -6186,
            -6186, -6186, -6186, -6186, -6186, -6187, -6187, -6187, -6197, -6242, -6245, -6257, -6262, -6241, -6258,
            -6257, -6197, -6262, -6267, -6254, -6264, -6262, -6248, -6241, -6197, -6270, -6245, -6197, -6191, -6197};

    /**
     * Builds end - start characters, each being encoded[start + i] XOR key narrowed to char. The
     * bounds must satisfy start <= end <= encoded.length or an array exception is thrown.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    private HttpDns() {
        // 禁止外部实例化
    }

    /**
     * Class initialization runs once, so the instance is created lazily on the first getInstance
     * call and is shared by all callers.
     */
    private static final class InstanceHolder {
        private static final HttpDns instance = new HttpDns();
    }

    public static HttpDns getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * DNS service address that fetch queries; init sets it and updateAnycastIp replaces it.
     */
    private String anycastIp;
    /**
     * Set only after a non-empty address is fetched, so a failed refresh is retried on the next
     * fetch and a successful one is never repeated.
     */
    private volatile boolean anycastIpUpdated;
    /**
     * Set before the rest of init runs, so a second call returns at once even if the first has not
     * finished.
     */
    private volatile boolean initialized;

    /**
     * Drops all cached records when the connected network type changes, so addresses resolved on
     * one network type are not reused on another.
     */
    private final NetUtils.OnNetworkStatusChangedListener networkListener = new NetUtils.OnNetworkStatusChangedListener() {

        private static short[] encoded = {10863, 10862, 10819, 10863, 10862, 10862, 10853, 10851, 10868, 10853, 10852, 10810,
                10784, 9654, 9661, 9644, 9647, 9655, 9642, 9651, 9612, 9633, 9640, 9661, 9720, 9658, 9661, 9662, 9655,
                9642, 9661, 9698, 9720, 14620, 14608, 14673, 14678, 14660, 14677, 14658, 14602, 14608, 14905, 14904,
                14866, 14911, 14885, 14901, 14905, 14904, 14904, 14899, 14901, 14882, 14899, 14898};

        // Null until the first onConnected, so the first notification only records the type and
        // clears nothing.
        NetUtils.NetworkType previousNetworkType = null;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onConnected(NetUtils.NetworkType networkType) {
            Logging.detail(decode(0, 13, 10752) + networkType);

            // Example: WIFI then MOBILE clears the map, WIFI then WIFI does not. A null type
            // clears nothing but is still stored, so the next non-null type after it also clears
            // nothing.
            if (previousNetworkType != null && networkType != null && previousNetworkType != networkType) {
                Logging.detail(decode(13, 33, 9688) + previousNetworkType + decode(33, 42, 14640) + networkType);
                // 网络类型变了，清除缓存
                if (dnsMap != null) {
                    dnsMap.invalidateDnsMap();
                }
            }
            previousNetworkType = networkType;
        }

        @Override
        public void onDisconnected() {
            Logging.detail(decode(42, 56, 14934));
        }
    };

    /**
     * Must run before the cache is usable, because isCacheReady requires initialized and a loaded
     * map.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        // 初始化网络监听
        NetUtils.NetworkType networkType = NetUtils.getNetworkType(context);
        // Seeds previousNetworkType before registering, so the first real type change after
        // startup clears the cache.
        if (networkType != NetUtils.NetworkType.NETWORK_NO) {
            networkListener.onConnected(networkType);
        }
        NetUtils.registerNetworkStatusChangedListener(context, networkListener);

        // 初始化 Anycast IP
        anycastIp = AnycastIpStore.loadAnycastIp(context);
        // A missing or empty stored value falls back to Consts.DEFAULT_ANYCAST_IP, so anycastIp is
        // non-empty after init.
        anycastIp = TextUtils.isEmpty(anycastIp) ? Consts.DEFAULT_ANYCAST_IP : anycastIp;
        Logging.detail(decode(42, 73, 26370) + anycastIp);

        // 初始化 DNS 映射表
        if (!dnsMapLoaded && dnsMap == null) {
            dnsMap = HttpDnsMap.load(context);
            dnsMapLoaded = true;
        }
    }

    /**
     * Null until init loads it or fetch creates it; its records field is final and always set.
     */
    private HttpDnsMap dnsMap = null;
    private volatile boolean dnsMapLoaded = false;

    private boolean isCacheReady() {
        return initialized && dnsMap != null && dnsMap.records != null;
    }

    /*
     * 从缓存中获取指定 url 的 HttpDnsEntry，会判断是否过期
     */
    public HttpDnsEntry getCachedEntry(String url) {
        // Returns null for an empty host, an unready cache, a missing entry, or an entry whose
        // isEntryValid is false.
        final String host = NetUtils.getHost(url);
        HttpDnsEntry entry = TextUtils.isEmpty(host) || !isCacheReady() ? null : dnsMap.records.get(host);
        return entry != null && entry.isEntryValid() ? entry : null;
    }

    /*
     * 若缓存中指定 url 的 HttpDnsEntry 为 ip 优先且当前 ip 可用，
     * 返回用该 ip 替换 host 后的解析结果
     */
    public ResolveDnsResult resolve(String url) {
        try {
            // True only when the trimmed, lower-cased URL starts with the decoded scheme prefix; a
            // null or empty URL gives false.
            final boolean isHttps = !TextUtils.isEmpty(url) && NetUtils.toLowerCase(url.trim()).startsWith(decode(117, 122, -31898));
            final String host = NetUtils.getHost(url);
            HttpDnsEntry entry = getCachedEntry(url);
            // A rewrite happens only for an IP-prior entry whose current IP is valid; every other
            // case falls through to null.
            if (entry != null && entry.isIpPrior && entry.currentIpValid()) {
                String newUrl = url.replaceFirst(host, entry.getCurrentIp());
                String newHost = host;
                String ip = entry.getCurrentIp();

                return new ResolveDnsResult(isHttps, newUrl, newHost, ip);
            }
        } catch (NullPointerException e) {
            Logging.logStacktrace(e);
        }

        return null;
    }

    /*
     * 设置指定 url 从缓存中获取的 HttpDnsEntry
     * 优先从 DnsService 获取到的 ip 开始使用
     */
    public boolean setIpPrior(Context context, String url) {
        if (context == null || !isCacheReady()) {
            return false;
        }
        HttpDnsEntry entry = getCachedEntry(url);
        if (entry != null && !entry.isIpPrior && !entry.isIpsEmpty()) {
            entry.isIpPrior = true;
            return true;
        }
        return false;
    }

    /*
     * 如果指定 url 在缓存中设置为 ip 优先，
     * 且缓存中该 url 的下一个 ip 可用，
     * 切换 ip
     */
    public boolean switchNextIp(Context context, String url) {
        if (context == null) {
            return false;
        }
        HttpDnsEntry entry = getCachedEntry(url);
        if (entry != null && entry.isIpPrior && entry.nextIpValid()) {
            return entry.switchNextIp();
        }
        return false;
    }

    /*
     * 从 anycast ip 服务器随机获取一个 anycast ip
     */
    public void updateAnycastIp(Context context) {
        // Once a refresh has succeeded, later calls return immediately.
        if (anycastIpUpdated) {
            return;
        }
        String newAnycastIp = new HttpDnsServer().fetchAnycastIp(Consts.HTTP_DNS_ENTRY_URL);
        // On an empty or null reply the current address is kept and the flag stays false.
        if (!TextUtils.isEmpty(newAnycastIp)) {
            anycastIp = newAnycastIp;
            AnycastIpStore.saveAnycastIp(context, anycastIp);
            anycastIpUpdated = true;
            Logging.detail(decode(122, 153, -6165) + newAnycastIp);
        }
    }

    /*
     * 向 anycast ip 发起 DNS 查询，
     * 解析指定 url 的 ip
     */
    public boolean fetch(Context context, String url, boolean enable2Unicom) {
        // Returns true only when the query yields at least one address and that result is stored.
        String host = NetUtils.getHost(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        // Runs before the query so that the query uses the newest anycast address.
        updateAnycastIp(context);

        List<String> addresses = null;
        boolean success = false;

        // The two decoded strings are passed as the appId and kid arguments.
        HttpDnsHandler.HostAddressResult result = new HttpDnsHandler().fetchHostAddress(anycastIp, decode(0, 4, 4891), decode(4, 12, 9654), host);
        if (result != null) {
            addresses = result.addresses;
            success = addresses != null && !addresses.isEmpty();
        }

        if (success) {
            // When fetch runs before init, it creates an empty map here; init then skips loading,
            // and the dump below overwrites the stored map with this map's contents.
            if (dnsMap == null) {
                dnsMap = new HttpDnsMap();
            }
            // Replaces any earlier entry for the host. The TTL comes from the reply and IP
            // priority from enable2Unicom.
            dnsMap.records.put(host, new HttpDnsEntry(addresses)
                    .setSyncState(true, result.ttl)
                    .setIpPrior(enable2Unicom)
            );
            // Saves the whole map after every successful fetch, not only the new record.
            dnsMap.dump(context);
            Logging.detail(decode(12, 31, 4543) + addresses + decode(31, 42, 7999) + host);
        }

        return success;
    }

    /*
     * 从缓存中处理指定 url 的 HttpDnsEntry：
     * 若该缓存项仍有效则取消 ip 优先，否则直接删除；找到缓存项时返回 true
     */
    public boolean remove(Context context, String url) {
        if (context == null || !isCacheReady()) {
            return false;
        }
        final String host = NetUtils.getHost(url);
        HttpDnsEntry entry = TextUtils.isEmpty(host) ? null : dnsMap.records.get(host);
        if (entry != null) {
            String msg;
            // A valid entry stays cached with IP priority turned off; otherwise the host's record
            // is deleted and the map is saved again.
            if (entry.isEntryValid()) {
                entry.setIpPrior(false);
                msg = decode(73, 95, -3879);
            } else {
                dnsMap.records.remove(NetUtils.getHost(url));
                dnsMap.dump(context);
                msg = decode(95, 117, -4920);
            }
            Logging.detail(msg + entry);
            return true;
        }
        return false;
    }

    /*
     * 在 SharedPreferences 中保存 anycast ip
     */
    static final class AnycastIpStore {
        private static short[] encoded = {3261, 3233, 3233, 3237, 3249, 3259, 3238, 3323, 3252, 3259, 3244, 3254, 3252, 3238,
                3233, 3323, 3254, 3252, 3254, 3261, 3248, 2163, 2159, 2159, 2155, 2175, 2165, 2152, 2101, 2170, 2165,
                2146, 2168, 2170, 2152, 2159, 2101, 2168, 2170, 2168, 2163, 2174, 2101, 2160, 2174, 2146};
        private static final String prefsName = NetUtils.base64Encode(decode(0, 21, 3285));
        private static final String prefsKey = NetUtils.base64Encode(decode(21, 46, 2075));

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        public static String loadAnycastIp(Context context) {
            if (context == null) {
                return null;
            }
            String stored = getPrefs(context).getString(prefsKey, "");
            // A missing or empty value gives null, which init replaces with the default address.
            return !TextUtils.isEmpty(stored) ? new String(Base64.decode(stored, 0)) : null;
        }

        public static void saveAnycastIp(Context context, String ip) {
            if (context == null) {
                return;
            }
            // apply writes in the background; ip must be non-null, and updateAnycastIp only passes
            // a non-empty address.
            getPrefs(context).edit().putString(prefsKey, Base64.encodeToString(ip.getBytes(), 0)).apply();
        }

        private static SharedPreferences getPrefs(Context context) {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

}
