/*
 * What each host name resolved to during this run, kept for the end report: the addresses the
 * system DNS gave and those HTTP-DNS gave, each with how long the lookup took (ms). The latest
 * lookup of each kind is kept per host.
 */
package com.dev.downloader.model;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DnsRecords {
    public static class DnsRecordInfo {
        public final String[] ips;
        public final long time;

        DnsRecordInfo(String[] ips, long time) {
            this.ips = ips;
            this.time = time;
        }
    }

    private static final Map<String, DnsRecordInfo> local = new ConcurrentHashMap<>();
    private static final Map<String, DnsRecordInfo> httpDns = new ConcurrentHashMap<>();

    public static void appendLocal(String host, List<InetAddress> addresses, long time) {
        String[] ips = new String[addresses.size()];
        for (int i = 0; i < ips.length; i++) {
            ips[i] = addresses.get(i).getHostAddress();
        }
        local.put(host, new DnsRecordInfo(ips, time));
    }

    public static void appendHttpDns(String host, String[] ips, long time) {
        httpDns.put(host, new DnsRecordInfo(ips, time));
    }

    public static Set<String> getAllHosts() {
        Set<String> hosts = new HashSet<>(local.keySet());
        hosts.addAll(httpDns.keySet());
        return hosts;
    }

    public static DnsRecordInfo getLocal(String host) {
        return local.get(host);
    }

    public static DnsRecordInfo getHttpDns(String host) {
        return httpDns.get(host);
    }
}
