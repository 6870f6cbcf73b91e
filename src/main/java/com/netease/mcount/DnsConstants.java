/*
 * Holds endpoint strings used as defaults by DnsConfig. The two package-private endpoints are
 * produced at class load by XOR-decoding slices of a shared table.
 */
package com.netease.mcount;

public class DnsConstants {

    public static String httpDnsHost = "httpdns.example";
    public static String updateUrl = "https://update.example/hdserver";
    public static String defaultIp = "203.0.113.4";
    private static short[] encoded = {1335, 1323, 1323, 1327, 1324, 1381, 1392, 1392, 1342, 1329, 1342, 1331, 1318, 1323,
            1334, 1340, 1324, 1393, 1330, 1327, 1342, 1318, 1393, 1329, 1338, 1323, 1338, 1342, 1324, 1338, 1393, 1340,
            1328, 1330, 8439, 8427, 8427, 8431, 8428, 8357, 8368, 8368, 8434, 8444, 8432, 8426, 8433, 8427, 8370, 8438,
            8431, 8425, 8361, 8369, 8440, 8369, 8434, 8436, 8442, 8422, 8369, 8366, 8361, 8364, 8369, 8444, 8432, 8434};
    /**
     * Static initializers run in textual order, so encoded is already assigned when these two
     * decode calls run. Moving these fields above the table would make decode read a null array.
     */
    static String primaryEndpoint = decode(0, 34, 1375);
    static String backupEndpoint = decode(34, 68, 8351);

    // 解码混淆的字符串常量
    private static String decode(int start, int end, int key) {
        // Same scheme as the other decode helpers: each short in [start, end) is XOR-ed with key
        // and narrowed to a char.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

}
