/*
 * Stores addresses through HttpDnsModel under a host name built by Untitles.getUrl from the orbit
 * id and a decoded string.
 */
package com.dev.downloader.model;

import com.dev.downloader.utils.Untitles;

public class HttpDnsServiceModel {
    public static void update(int orbitId, String ips[]) {
        HttpDnsModel.update(Untitles.getUrl(orbitId, decode(0, 23, 9036)), ips);
    }

    /**
     * Holds three encoded strings in the ranges 0–23, 23–46 and 46–81, each XORed with its own
     * key.
     */
    private static short[] encodedData = {8996, 9016, 9016, 9020, 9000, 8994, 9023, 9058, 8994, 8997, 9001, 9058, 8994, 9001,
            9016, 9001, 9005, 9023, 9001, 9058, 9007, 8995, 8993, -10770, -10766, -10766, -10762, -10782, -10776,
            -10763, -10840, -10776, -10769, -10781, -10840, -10776, -10781, -10766, -10781, -10777, -10763, -10781,
            -10840, -10779, -10775, -10773, 24558, 24562, 24562, 24566, 24565, 24508, 24489, 24489, 24558, 24562, 24562,
            24566, 24546, 24552, 24565, 24488, 24552, 24559, 24547, 24488, 24552, 24547, 24562, 24547, 24551, 24565,
            24547, 24488, 24549, 24553, 24555, 24489, 24560, 24500, 24489};

    /**
     * Must stay below encodedData, since static initializers run in order and decode would
     * otherwise read a null array.
     */
    private static String DOMAIN = decode(23, 46, -10874);
    public static String URL = decode(46, 81, 24454);

    private static String decode(int index, int count, int key) {
        char[] charData = new char[count - index];
        for (int i = index; i < count; i++) {
            charData[i - index] =  (char) (encodedData[i] ^ key);
        }
        return new String(charData);
    }
}
