/*
 * Where HttpDNS asks: the host name of the DNS service (sent in the Host header when the request
 * goes to an anycast address), the anycast address used before any list was fetched, and the URL
 * of the anycast address list. The address and URL are settings (system properties
 * party.httpdns.anycast and party.httpdns.entry) and point at this machine by default.
 */
package com.netease.ntunisdk.core.httpdns;

public class Consts {
    public static final String DNS_SERVICE_HOST = "httpdns.unisdk.local";
    public static final String DEFAULT_ANYCAST_IP = System.getProperty("party.httpdns.anycast", "127.0.0.1");
    public static final String HTTP_DNS_ENTRY_URL = System.getProperty("party.httpdns.entry", "http://127.0.0.1/httpdns/anycast");
}
