/*
 * The game's callback for the anti-addiction module asking the game to exit.
 */
package com.netease.mpay;

public interface AasExitGameCallback {
    void onAasExitGame();
}
