/*
 * The game's callback for the exit confirmation: the player leaves the game.
 */
package com.netease.mpay;

public interface ExitCallback {
    void onExit();
}
