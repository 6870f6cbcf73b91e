/*
 * A reply of the account server (ProductResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ProductResponse {
    public String id;
    public String name;
    public String price;
    public int amount;
    public ProductDetail detail;
    public String extra;

    // The kind of product: a plain item, a subscription, or one the server did not name.
    public enum ProductType {
        UNKNOWN, ITEM, SUBSCRIPTION;

        // 1 is an item, 2 a subscription; any other code is UNKNOWN.
        public static ProductType fromCode(int code) {
            switch (code) {
                case 1:
                    return ITEM;
                case 2:
                    return SUBSCRIPTION;
                default:
                    return UNKNOWN;
            }
        }
    }

    // The product's detail: its id, its type code and its content text.
    public static class ProductDetail {
        public String id;
        public int typeCode;
        public String content;
    }

    public ProductType type;

    // The detail text of the types that send it Base64-encoded, decoded as UTF-8; the text itself
    // when it is not Base64.
    public static String decodeDetail(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }
}
