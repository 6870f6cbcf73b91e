/* GEN
 * ProductResponse
 */
package com.netease.mpay.server.response;

public class ProductResponse {
    public String type;
    public String ProductType;
    public String id;
    public String name;
    public String price;
    public int amount;
    public ProductDetail detail;
    public String extra;

    public static class ProductDetail {
    }
}
