/*
 * Stand-in for the real-name plug-in's builder: it makes the RealnameApi for a game.
 */
package com.netease.mpay.realname;

public class RealnameBuilder {
    public RealnameBuilder(String gameId, String key, String channel) {
    }

    public RealnameApi getApi() {
        return new RealnameApi();
    }
}
