/*
 * Where an agreement is shown: at the game's launch, or for a signed-in user.
 */
package com.netease.ntunisdk.external.protocol;

public enum Scene {
    LAUNCH,
    USER
}
