/*
 * What the anti-addiction engine tells the game: time ran out, the session was reset, how much
 * time is left, the player must log out or is kicked out, real-name verification is required, or
 * the game should restart its session.
 */
package com.netease.mpay.aas.origin;

public interface AntiAddictionCallback {
    void onTimeout();

    void onReset(int result, String info);

    /**
     * left is in seconds; Integer.MAX_VALUE means no limit applies.
     */
    void onTimeLeft(boolean isMinor, long left);

    void onLogout(boolean needCheck, boolean keep);

    void onKickOut();

    void onRealNameRequired(boolean force, boolean verify);

    void onRestart();
}
