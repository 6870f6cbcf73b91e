/*
 * The cached HttpDNS answer for one host: its addresses, which one is in use, whether requests go
 * to the address instead of the host name (ip prior), and how long the answer lives (ttl seconds
 * from the time it was fetched). dumpEntry and loadEntry turn it into hex text and back, so that
 * HttpDnsMap can keep it in its separator-joined preferences line.
 */
package com.netease.ntunisdk.core.httpdns;

import com.netease.ntunisdk.core.httpdns.widget.Logging;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsEntry {
    private final List<String> ips;
    /** Index of the address in use. */
    private int current = 0;
    /** Whether requests go to the address rather than the host name. */
    public boolean isIpPrior = false;
    /** Whether the answer came from the server (not only from the cache). */
    private boolean synced = false;
    private int ttl = 0;
    private long fetchTime = System.currentTimeMillis();

    public HttpDnsEntry(List<String> ips) {
        this.ips = ips == null ? new ArrayList<String>() : new ArrayList<String>(ips);
    }

    public HttpDnsEntry setSyncState(boolean synced, int ttl) {
        this.synced = synced;
        this.ttl = ttl;
        this.fetchTime = System.currentTimeMillis();
        return this;
    }

    public HttpDnsEntry setIpPrior(boolean ipPrior) {
        this.isIpPrior = ipPrior;
        return this;
    }

    public boolean isIpsEmpty() {
        return ips.isEmpty();
    }

    /** The answer has addresses and its ttl (when it has one) has not run out. */
    public boolean isEntryValid() {
        return !ips.isEmpty() && (ttl <= 0 || System.currentTimeMillis() - fetchTime < ttl * 1000L);
    }

    public boolean currentIpValid() {
        return current >= 0 && current < ips.size();
    }

    public String getCurrentIp() {
        return currentIpValid() ? ips.get(current) : null;
    }

    public boolean nextIpValid() {
        return current + 1 < ips.size();
    }

    /** Moves on to the next address; false when there is none. */
    public boolean switchNextIp() {
        if (!nextIpValid()) {
            return false;
        }
        current++;
        return true;
    }

    public String dumpEntry() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("ips", new JSONArray(ips));
            obj.put("current", current);
            obj.put("prior", isIpPrior);
            obj.put("synced", synced);
            obj.put("ttl", ttl);
            obj.put("time", fetchTime);
            StringBuilder hex = new StringBuilder();
            for (byte b : obj.toString().getBytes(StandardCharsets.UTF_8)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Logging.logStacktrace(e);
            return "";
        }
    }

    public static HttpDnsEntry loadEntry(String dump) {
        try {
            byte[] bytes = new byte[dump.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(dump.substring(2 * i, 2 * i + 2), 16);
            }
            JSONObject obj = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            JSONArray arr = obj.optJSONArray("ips");
            List<String> ips = new ArrayList<String>();
            for (int i = 0; arr != null && i < arr.length(); i++) {
                ips.add(arr.getString(i));
            }
            HttpDnsEntry entry = new HttpDnsEntry(ips);
            entry.current = obj.optInt("current");
            entry.isIpPrior = obj.optBoolean("prior");
            entry.synced = obj.optBoolean("synced");
            entry.ttl = obj.optInt("ttl");
            entry.fetchTime = obj.optLong("time");
            return entry;
        } catch (Exception e) {
            Logging.logStacktrace(e);
            return new HttpDnsEntry(null);
        }
    }

    @Override
    public String toString() {
        return "HttpDnsEntry{ips=" + ips + ", current=" + current + ", ipPrior=" + isIpPrior + ", ttl=" + ttl + "}";
    }
}
