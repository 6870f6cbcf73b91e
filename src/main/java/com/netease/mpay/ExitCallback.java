/*
 * The game's callback for the exit confirmation: the player leaves the game, or cancels and stays.
 */
package com.netease.mpay;

public interface ExitCallback {
    void onExit();

    // The player closed the confirmation and stays in the game.
    void onCancel();
}
