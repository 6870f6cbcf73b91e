/*
 * The long form of a status reply: seven texts of the status object, in the reply's order.
 */
package com.netease.mpay.server.response;

public class DetailedStatusResponse extends StatusResponse {

    public final String[] values;

    public DetailedStatusResponse(String first, String second, String third, String fourth,
                                  String fifth, String sixth, String seventh) {
        values = new String[]{first, second, third, fourth, fifth, sixth, seventh};
    }
}
