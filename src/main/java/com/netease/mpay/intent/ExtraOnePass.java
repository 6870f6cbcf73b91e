/*
 * A prefetched one-tap (carrier) login: the carrier's token and access code, and whether the
 * number was fetched from the cache.
 */
package com.netease.mpay.intent;

import java.io.Serializable;

public class ExtraOnePass implements Serializable {
    public final String token;
    public final String accessCode;
    public final boolean cached;

    public ExtraOnePass(String token, String accessCode, boolean cached) {
        this.token = token;
        this.accessCode = accessCode;
        this.cached = cached;
    }
}
