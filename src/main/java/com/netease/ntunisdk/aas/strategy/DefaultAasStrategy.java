/*
 * Builds one request per game event, with no calls to a channel, and reports itself as both
 * supported and available. createRequest maps the event type to a request class and gives each the
 * same config prefix and game id. ONLINE and QUIT events are skipped when they carry no
 * roleEnterSN.
 */
package com.netease.ntunisdk.aas.strategy;

import android.text.TextUtils;

import com.netease.ntunisdk.aas.AASConfig;
import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.aas.event.AasResponse;
import com.netease.ntunisdk.aas.event.BaseAasRequest;
import com.netease.ntunisdk.aas.event.EventReportRequest;
import com.netease.ntunisdk.aas.event.EventSubmitRequest;
import com.netease.ntunisdk.aas.event.OnlineEventPost;
import com.netease.ntunisdk.aas.event.QuitEventPost;

public final class DefaultAasStrategy implements AasStrategy {
    private static short[] encoded = {9411, 9411, 9411, 9411, 9411, 9369, 9368, 9371, 9372, 9352, 9361, 9353, 9437,
            9374, 9365, 9372, 9363, 9363, 9368, 9361, 9409, 9409, 9409, 9409, 9409, 9415, 9370, 9368, 9363, 9368, 9359,
            9372, 9353, 9368, 9391, 9368, 9356, 9352, 9368, 9358, 9353};

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Package-private, so instances come from AasStrategyFactory in this package.
     */
    DefaultAasStrategy() {
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final BaseAasRequest<AasResponse> createRequest(AASConfig aASConfig, GameEvent gameEvent) {
        // This goes to standard output, not AasLogger, and runs on every call before the type is
        // checked.
        System.out.println(decode(0, 41, 9469));
        switch (gameEvent.type) {
            case ENTER:
                return new EventSubmitRequest(aASConfig.getMainApiPrefix(), aASConfig.gameId, gameEvent);
            case TIMING:
                return new EventReportRequest(aASConfig.getMainApiPrefix(), aASConfig.gameId, gameEvent);
            case ONLINE:
                // TextUtils.isEmpty treats null and "" alike, so either one yields null and no
                // ONLINE request.
                if (TextUtils.isEmpty(gameEvent.roleEnterSN)) {
                    return null;
                }
                return new OnlineEventPost(aASConfig.getMainApiPrefix(), aASConfig.gameId, gameEvent);
            case QUIT:
                // QUIT follows the same rule as ONLINE: an event with no roleEnterSN produces no
                // request.
                if (TextUtils.isEmpty(gameEvent.roleEnterSN)) {
                    return null;
                }
                return new QuitEventPost(aASConfig.getMainApiPrefix(), aASConfig.gameId, gameEvent);
            // Any other event type yields null, so callers must accept a null request.
            default:
                return null;
        }
    }
}
