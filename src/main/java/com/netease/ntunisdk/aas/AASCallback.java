/*
 * What the anti-addiction session tells the game: time left, requests to refresh or refill the
 * real-name data, the answer of a real-name check, logout, errors and time-out.
 */
package com.netease.ntunisdk.aas;

public interface AASCallback {
    /** Seconds of play left; mustQuit when the game must end the play then. */
    void onAASLeftTime(boolean mustQuit, long sec);

    void onRefreshRealname();

    void onRefillRealname(boolean showCountdown, boolean forceConfirm);

    /** The answer of a real-name check; retry when the game should ask again (ChannelAAS.onCheckResult). */
    void onCheckResult(boolean success, boolean retry);

    void onLogout();

    void onError(int type, String msg);

    void onTimeOut();
}
