/*
 * A login channel's credentials as the game configures them for the SDK (CompatUtils feature
 * values): a channel counts as configured only while its credentials are valid.
 */
package com.netease.mpay.auth;

public interface Credential {
    boolean isValid();
}
