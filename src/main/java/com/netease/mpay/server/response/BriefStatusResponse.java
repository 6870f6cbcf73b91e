/*
 * The short form of a status reply: the app's name and its state text.
 */
package com.netease.mpay.server.response;

public class BriefStatusResponse extends StatusResponse {

    public final String name;
    public final String state;

    public BriefStatusResponse(String name, String state) {
        this.name = name;
        this.state = state;
    }
}
