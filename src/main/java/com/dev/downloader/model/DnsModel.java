/*
 * Keeps a process-wide singleton that maps each project id to a cursor over the update address
 * list from that project's resolve config. construct registers or replaces a project's cursor.
 * Callers fetch the cursor with getListAddressByProject, then alternate pick and remove to walk
 * the addresses in order.
 */
package com.dev.downloader.model;

import com.dev.downloader.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * HttpDns
 */

public class DnsModel {

    private static DnsModel instance;
    private Map<String, ListIpAddress> projectListAddressMap;

    public static DnsModel getInstance() {
        if (instance == null) {
            synchronized (DnsModel.class) {
                if (instance == null) {
                    instance = new DnsModel();
                }
            }
        }
        return instance;
    }

    private DnsModel() {
        super();
    }

    /**
     * A null id or resolve is logged and ignored. Calling again for the same project replaces its
     * cursor, which restarts it at the first address.
     */
    public void construct(String projectId, ConfigModel.Resolve resolve) {
        if (projectId == null || resolve == null) {
            LogUtil.w(decodeString(0,8,16715),decodeString(8,43,29228));
            return;
        }
        if (projectListAddressMap == null) {
            projectListAddressMap = new HashMap<>();
        }
        ListIpAddress listIpAddress = new ListIpAddress(resolve.update);
        projectListAddressMap.put(projectId, listIpAddress);
    }

    public ListIpAddress getListAddressByProject(String projectId) {
        if (projectId == null || projectListAddressMap == null) {
            return null;
        }
        return projectListAddressMap.get(projectId);
    }

    /**
     * Forward-only cursor over a fixed address array. Example with two addresses: pick returns the
     * first, remove advances, pick returns the second, and after another remove the index equals
     * the length, so pick returns null.
     */
    public static class ListIpAddress{
        private final String[] ips;
        private int index = 0;
        private ListIpAddress(String[] ips) {
            this.ips = ips;
        }

        public String pick(){
            if (index >= 0 && index < ips.length) {
                return ips[index];
            }
            return null;
        }

        /**
         * The index stops one past the last element, so extra calls leave it unchanged.
         */
        public void remove(){
            if (index >= 0 && index < ips.length) {
                index++;
            }
        }
    }

    private static short[] encodedStrings={16655,16677,16696,16646,16676,16687,16686,16679,29263,29251,29250,29279,29272,29278,29273,29263,29272,29196,29249,29273,29279,29272,29196,29250,29251,29272,29196,29276,29261,29279,29279,29196,29250,29273,29248,29248,29196,29276,29261,29278,29261,29249,29279};
    /**
     * Works like the decoder in ConfigModel: each short in the slice is XORed with sub and
     * narrowed to a char.
     */
    private static String decodeString(int start, int end, int sub) {
        char[] charArray = new char[end-start];
        for(int i = 0; i < end - start; i++) {
            charArray[i] = (char)(encodedStrings[start + i]^sub);
        }
        return new String(charArray);
    }
}
