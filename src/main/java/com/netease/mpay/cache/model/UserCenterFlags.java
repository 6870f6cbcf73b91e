/*
 * The user centre's flags for one game: pending is set while a change in the user centre waits to
 * be shown to the user, and the centre clears it when it closes.
 */
package com.netease.mpay.cache.model;

public class UserCenterFlags {
    // True while a change waits to be shown.
    public boolean pending;
}
