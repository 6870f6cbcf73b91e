/*
 * Keeps a process-wide static map from host name to a queue of resolved addresses, filled by
 * update from a list of IP strings and read by get. Rotation moves the head of every queue to its
 * tail, but only when the caller's flag is greater than the last accepted flag, so repeated calls
 * with the same flag rotate once. resetFlag lets lower flags rotate again.
 */
package com.dev.downloader.model;

import android.text.TextUtils;

import com.dev.downloader.utils.LogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class HttpDnsModel {
    private static HashMap<String, Queue<InetAddress>> map;

    /**
     * Returns the stored queue itself, so callers see the order later rotations produce; null when
     * nothing was stored or the host is empty.
     */
    public static Queue<InetAddress> get(String host) {
        if (map == null)
            return null;
        if (TextUtils.isEmpty(host))
            return null;
        return map.get(host);
    }

    private static short preFlag;

    public static boolean rotate(short flag) {
        boolean result = false;
        if (map != null) {
            LogUtil.w(decode(2, 14, -9281), flag + decode(0, 2, -12944) + preFlag);
            // With preFlag 2, flag 3 rotates and stores 3; a second call with 3 then returns false
            // and leaves the queues alone.
            result = preFlag < flag;
            if (result) {
                preFlag = flag;
                for (Queue<InetAddress> q : map.values()) {
                    rotate(q);
                }
            }
        }
        return result;
    }

    public static void resetFlag() {
        preFlag = 0;
    }

    /**
     * Moves the head to the tail, turning [a, b, c] into [b, c, a].
     */
    private static void rotate(Queue<InetAddress> q) {
        InetAddress a = q.poll();
        if (a != null)
            q.offer(a);
    }

    public static void update(String host, String ips[]) {
        if (TextUtils.isEmpty(host))
            return;
        if (map == null)
            map = new HashMap<>();
        if (ips != null && ips.length > 0) {
            LinkedList<InetAddress> list = new LinkedList<>();
            // start resolving from a random entry so the order differs between updates
            int startIndex = new Random().nextInt(ips.length);
            startIndex %= ips.length;
            for (int i = 0; i < ips.length; i++) {
                String ip = ips[startIndex];
                try {
                    // Entries that fail to resolve are only printed and skipped, so the stored
                    // list can be shorter than ips or empty.
                    InetAddress[] ia = InetAddress.getAllByName(ip);
                    list.addAll(Arrays.asList(ia));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                startIndex++;
                startIndex %= ips.length;
            }
            map.put(host, list);
        } else {
            // A null or empty ips array drops the host's entry instead of storing an empty queue.
            map.remove(host);
        }
    }

    public static void updateWhenNone(String host, String ips[]) {
        // An existing entry is kept even when its list is empty; only an absent host is filled.
        if (map == null || !map.containsKey(host)) {
            update(host, ips);
        }
    }

    private static short[] encodedData = {-12964, -12976, -9225, -9269, -9269, -9265, -9221, -9263, -9268, -9230, -9264, -9253,
            -9254, -9261};

    /**
     * XORs each element in [index, count) with key to produce one character.
     */
    private static String decode(int index, int count, int key) {
        char[] charData = new char[count - index];
        for (int i = index; i < count; i++) {
            charData[i - index] = (char) (encodedData[i] ^ key);
        }
        return new String(charData);
    }
}
