/*
 * How play time is reported for a login channel: which request each event becomes, whether the
 * anti-addiction mode applies (isSupported) and whether time in the background counts
 * (isAvailable).
 */
package com.netease.ntunisdk.aas.strategy;

import com.netease.ntunisdk.aas.AASConfig;
import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.aas.event.AasResponse;
import com.netease.ntunisdk.aas.event.BaseAasRequest;

public interface AasStrategy {
    boolean isSupported();

    boolean isAvailable();

    /** The request for the event, or null when it is not sent. */
    BaseAasRequest<AasResponse> createRequest(AASConfig config, GameEvent event);

    /** Whether the session runs in anti-addiction mode (AASConfig reads it). */
    default boolean isAasMode() {
        return isSupported();
    }

    /** Whether the session keeps counting a minute into the background before it ends. */
    default boolean countsBackgroundTime() {
        return isAvailable();
    }
}
