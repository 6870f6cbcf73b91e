/*
 * Builds anti-addiction requests for a hardware channel and attaches a play duration obtained from
 * HWChannelApi to REPORT and ONLINE events. createRequest first drops replayed history events
 * other than QUIT. It then builds each timed request through fetchPlayDuration, which starts an
 * asynchronous channel call and blocks the calling thread until a callback stores a
 * PlayTimeOutcome. A failure with code 2 suppresses the request. Any other failure still sends the
 * request, with a play time of -2. Both capability checks report false.
 */
package com.netease.ntunisdk.aas.strategy;

import com.netease.ntunisdk.aas.AASConfig;
import com.netease.ntunisdk.aas.EventType;
import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.aas.event.AasResponse;
import com.netease.ntunisdk.aas.event.BaseAasRequest;
import com.netease.ntunisdk.aas.event.EventSubmitRequest;
import com.netease.ntunisdk.aas.hardware.GetPlayerDurationCallback;
import com.netease.ntunisdk.aas.hardware.HWChannelApi;
import com.netease.ntunisdk.aas.hardware.QuitHardwareEvent;
import com.netease.ntunisdk.aas.hardware.TimedEventPost;
import com.netease.ntunisdk.aas.hardware.TimedOnlineEvent;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.aas.wigdet.ResultHolder;

public final class HwAasStrategy implements AasStrategy {
    private static short[] encoded = {3169, 3171, 3182, 3182, 3106, 3174, 3191, 3184, 3171, 3190, 3179, 3181, 3180,
            3106, 3171, 3186, 3179, 4622, 4620, 4637, 4681, 4621, 4636, 4635, 4616, 4637, 4608, 4614, 4615, 4681, 4616,
            4633, 4608, 4681, 4635, 4620, 4634, 4636, 4613, 4637, 8245, 8245, 8245, 8245, 8245, 8259, 8284, 8264, 8291,
            8298, 8293, 8293, 8302, 8295, 8247, 8247, 8247, 8247, 8247, 8241, 8300, 8302, 8293, 8302, 8313, 8298, 8319,
            8302, 8281, 8302, 8314, 8318, 8302, 8312, 8319};
    /**
     * The channel that is asked for durations; it is set once, by the constructor.
     */
    private final HWChannelApi api;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    HwAasStrategy(HWChannelApi hWChannelApi) {
        this.api = hWChannelApi;
    }

    @Override
    public final boolean isSupported() {
        return false;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final BaseAasRequest<AasResponse> createRequest(AASConfig aASConfig, GameEvent gameEvent) {
        System.out.println(decode(40, 75, 8203));
        // History events are dropped unless they are QUIT. For example, a REPORT with fromHistory
        // set returns null without the channel ever being called.
        if (gameEvent.fromHistory && EventType.QUIT != gameEvent.type) {
            return null;
        }
        switch (gameEvent.type) {
            case ENTER:
                return new EventSubmitRequest(aASConfig.getMainApiPrefix(), aASConfig.gameId, gameEvent);
            case TIMING:
                // This call blocks until the channel answers, so createRequest must not run on a
                // thread that the callback itself needs.
                PlayTimeOutcome fetchPlayDuration = fetchPlayDuration(gameEvent);
                // Only a FailedOutcome with code 2 is blocked; a SuccessOutcome never is.
                if (fetchPlayDuration.isBlocked()) {
                    return null;
                }
                // The play time is seconds on success, or -2 after a failure that does not block.
                return new TimedEventPost(aASConfig.getMainApiPrefix(), aASConfig.gameId, gameEvent, fetchPlayDuration.getPlayTime());
            case ONLINE:
                PlayTimeOutcome fetchPlayDuration2 = fetchPlayDuration(gameEvent);
                if (fetchPlayDuration2.isBlocked()) {
                    return null;
                }
                return new TimedOnlineEvent(aASConfig.getMainApiPrefix(), aASConfig.gameId, gameEvent, fetchPlayDuration2.getPlayTime());
            case QUIT:
                // QUIT needs no duration, so the channel is not called for it.
                return new QuitHardwareEvent(aASConfig.getMainApiPrefix(), aASConfig.gameId, gameEvent);
            default:
                return null;
        }
    }

    // Blocks until the channel reports the player's duration.
    private PlayTimeOutcome fetchPlayDuration(GameEvent gameEvent) {
        AasLogger.debug(decode(0, 17, 3074));
        // The holder is the only state shared with the callback below. A new one is made on every
        // call, so concurrent fetches do not see each other's results.
        final ResultHolder resultHolder = new ResultHolder<>();
        resultHolder.reset();
        // Exactly one of onSuccess or onFailure is expected to store an outcome in the holder,
        // which releases the await below.
        this.api.getPlayerDuration(gameEvent.loginSN, gameEvent.aid, gameEvent.sdkUid, gameEvent.roleId, gameEvent.hostId, new GetPlayerDurationCallback() {
            private static short[] encoded = {5661, 5663, 5650, 5650, 5660, 5663, 5661, 5653, 5726, 5658, 5643, 5644,
                    5663, 5642, 5655, 5649, 5648, 5726, 5656, 5663, 5655, 5650, 5659, 5658, 5714, 5726, 20109, 20111,
                    20098, 20098, 20108, 20111, 20109, 20101, 20174, 20106, 20123, 20124, 20111, 20122, 20103, 20097,
                    20096, 20174, 20125, 20123, 20109, 20109, 20107, 20125, 20125, 20162, 20174, 20171, 20106, 20162,
                    20174, 20171, 20106};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public final void onSuccess(int code, int minutes) {
                Object[] objArr = new Object[2];
                objArr[0] = Integer.valueOf(code);
                objArr[1] = Integer.valueOf(minutes);
                AasLogger.debug(String.format(decode(26, 59, 20206), objArr));
                resultHolder.set(new SuccessOutcome(code, minutes));
            }

            @Override
            public final void onFailure(int code) {
                AasLogger.debug(decode(0, 26, 5758).concat(String.valueOf(code)));
                resultHolder.set(new FailedOutcome(code));
            }
        });
        resultHolder.await();
        PlayTimeOutcome playTimeOutcome = (PlayTimeOutcome) resultHolder.value;
        // If no outcome was stored, this acts as failure code 0. That does not block, so the
        // request still goes out with a play time of -2.
        if (playTimeOutcome == null) {
            playTimeOutcome = new FailedOutcome(0);
        }
        Object[] objArr = new Object[1];
        objArr[0] = playTimeOutcome;
        AasLogger.detailFormatted(decode(17, 40, 4713), objArr);
        return playTimeOutcome;
    }

    /**
     * A result with two variants: a duration, or a failure that may block the request. Subclasses
     * reach the private constructor through the byte overload, whose argument is ignored.
     */
    abstract static class PlayTimeOutcome {
        abstract long getPlayTime();

        abstract boolean isBlocked();

        private PlayTimeOutcome() {
        }

        PlayTimeOutcome(byte ignored) {
            this();
        }
    }

    static final class SuccessOutcome extends PlayTimeOutcome {
        /**
         * Seconds after conversion; non-positive minute counts are kept unchanged.
         */
        long durationSeconds;
        int resultCode;

        /**
         * resultCode is stored but never read by isBlocked. For example, minutes 3 gives
         * durationSeconds 180, and minutes -1 stays -1.
         */
        SuccessOutcome(int code, int minutes) {
            super((byte) 0);
            this.resultCode = code;
            // minutes to seconds; non-positive values are kept as they are
            this.durationSeconds = (long) (minutes > 0 ? minutes * 60 : minutes);
        }

        @Override
        final boolean isBlocked() {
            return false;
        }

        @Override
        public final long getPlayTime() {
            return this.durationSeconds;
        }
    }

    static final class FailedOutcome extends PlayTimeOutcome {
        /**
         * The code from onFailure, or 0 when no callback result arrived.
         */
        int errorCode;

        FailedOutcome(int code) {
            super((byte) 0);
            this.errorCode = code;
        }

        @Override
        final boolean isBlocked() {
            // For example, FailedOutcome(2) blocks the request, while FailedOutcome(0) or
            // FailedOutcome(5) lets it go out.
            return 2 == this.errorCode;
        }

        @Override
        final long getPlayTime() {
            // The value is always -2, whatever the error code.
            return -2L;
        }
    }
}
