/*
 * Converts between the remote report RPC model and the local entities in this package. An incoming
 * DataReportResult is flattened into a c: its status is copied, and selected entries of its
 * resultData map are copied into string fields. An outgoing d is turned into a DataReportRequest
 * whose bizData map has four fixed keys. Both directions return null for null input.
 */
package com.alipay.sdk.m.f0;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.util.HashMap;
import java.util.Map;

public class b {

    /**
     * convert original result to local result entity.
     */
    public static c a(final DataReportResult orgResult) {
        c res = new c();
        if (orgResult == null) {
            return null;
        }
        // Status and result code go into fields that c inherits from its superclass. c.c() later
        // uses these two fields to pick the result type.
        res.a = orgResult.success;
        res.b = orgResult.resultCode;

        final Map<String, String> result = orgResult.resultData;
        // With no result map, only a and b are set. The remaining fields keep their defaults, so k
        // stays "".
        if (result == null) {
            return res;
        }

        res.c = result.get($(0, 5, 8226));
        res.d = result.get($(5, 15, 3455));
        res.g = result.get($(15, 25, 6610));
        res.h = result.get($(25, 37, 9575));
        res.i = result.get($(37, 46, 4182));
        // j is always set to empty here, whatever the map contains.
        res.j = "";
        String value = result.get($(46, 55, 1905));
        if (com.alipay.sdk.m.util.StringUtil.isNotBlank(value)) {
            // the first and the third character are taken apart
            if (value.length() > 0) {
                res.e = "" + value.charAt(0);
            }
            if (value.length() >= 3) {
                res.f = "" + value.charAt(2);
            }
        }

        String key = $(55, 67, 6568);
        // Checking containsKey first means an absent key keeps the "" default of k. A key that is
        // present with a null value still overwrites k with null.
        if (result.containsKey(key)) {
            res.k = result.get(key);
        }

        return res;
    }


    /**
     * convert local request entity to
     * DataReportRequest
     */
    public static DataReportRequest a(d res) {
        DataReportRequest orgRequest = new DataReportRequest();

        if (res == null) {
            return null;
        }

        // The version comes from j, and bizType is a fixed one-character string, not taken from
        // the entity.
        orgRequest.os = res.a;
        orgRequest.rpcVersion = res.j;
        orgRequest.bizType = $(67, 68, 5831);


        // A fresh map is created per request. Null fields of d are stored as null values under
        // their keys.
        orgRequest.bizData = new HashMap<String, String>();
        orgRequest.bizData.put($(68, 73, 6892), res.b);
        orgRequest.bizData.put($(73, 83, 8767), res.c);
        orgRequest.bizData.put($(83, 92, 3959), res.d);
        orgRequest.bizData.put($(92, 102, 6618), res.e);

        orgRequest.deviceData = res.f;

        return orgRequest;
    }

    private static short[] $ = new short[]{ 8259, 8274, 8262, 8267, 8262, 3358, 3343, 3355, 3350, 3355, 3371, 3344, 3348, 3354, 3345, 6582, 6571, 6588, 6579, 6591, 6587, 6577, 6553, 6583, 6571, 9491, 9486, 9482, 9474, 9518, 9481, 9491, 9474, 9493, 9489, 9478, 9483, 4129, 4147, 4148, 4132, 4130, 4149, 4099, 4132, 4154, 1813, 1795, 1820, 1826, 1798, 1816, 1797, 1810, 1817, 6601, 6616, 6619, 6605, 6647, 6604, 6605, 6607, 6618, 6601, 6604, 6605, 5878, 6797, 6812, 6792, 6789, 6792, 8798, 8783, 8795, 8790, 8795, 8811, 8784, 8788, 8794, 8785, 3842, 3866, 3870, 3859, 3875, 3864, 3868, 3858, 3865, 6590, 6563, 6580, 6587, 6583, 6579, 6585, 6545, 6591, 6563 };

    // XOR-decodes the given range of the table.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }
}
