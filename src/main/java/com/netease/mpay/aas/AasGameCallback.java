/*
 * Hands on what UniSDK's anti-addiction session (ntunisdk.aas.AntiAddiction) tells mpay: the play
 * time left, the time-out and the answer of a real-name check go to the game's login callback,
 * and a logout the session forces (its no-time-left and quit dialogs) asks the game to exit
 * through MpayApi. The session's requests to refresh or refill the real-name data have no
 * receiver in mpay's callbacks.
 */
package com.netease.mpay.aas;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.MpayApi;
import com.netease.ntunisdk.aas.AASCallback;

public class AasGameCallback implements AASCallback {
    /** Tells the game to exit (its AasExitGameCallback). */
    private final MpayApi api;
    /** The callback of the login whose session is timed. */
    private final AuthenticationCallback game;

    public AasGameCallback(MpayApi api, AuthenticationCallback game) {
        this.api = api;
        this.game = game;
    }

    @Override
    public void onAASLeftTime(boolean mustQuit, long sec) {
        game.onAASLeftTime(mustQuit, sec);
    }

    @Override
    public void onRefreshRealname() {
    }

    @Override
    public void onRefillRealname(boolean showCountdown, boolean forceConfirm) {
    }

    @Override
    public void onCheckResult(boolean success, boolean retry) {
        game.onCheckResult(success, retry);
    }

    @Override
    public void onLogout() {
        api.onAasExitGame();
    }

    @Override
    public void onError(int type, String msg) {
    }

    @Override
    public void onTimeOut() {
        game.onReachAASTimeout();
    }
}
