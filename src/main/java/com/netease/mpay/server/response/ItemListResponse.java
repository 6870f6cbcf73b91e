/* GEN
 * ItemListResponse
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

public class ItemListResponse {
    public String title;
    public String description;
    public ArrayList entries;

    public static class ItemEntry {
    }
}
