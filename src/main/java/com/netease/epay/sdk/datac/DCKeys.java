/*
 * Holds shared attribute-name constants for data collection; ERROR_TYPE is built once, when
 * Attribute is initialised, by XOR-decoding all nine entries of the table with a single key.
 */
package com.netease.epay.sdk.datac;

public interface DCKeys {
    //通用定义的全局的Attribute name
    interface Attribute {
        short[] $ = {18104, 18095, 18095, 18098, 18095, 18057, 18084, 18093, 18104};
        String ERROR_TYPE = $(0, 9, 18141);

        // XOR-decodes the chars [start, end) of $ with the given key
        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int j = 0; j < end - start; j++) {
                chars[j] = (char) ($[start + j] ^ key);
            }
            return new String(chars);
        }
    }

}
