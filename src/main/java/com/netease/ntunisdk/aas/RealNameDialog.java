/*
 * The game's real-name dialog, which the session asks to show (setRealNameDialog).
 */
package com.netease.ntunisdk.aas;

public interface RealNameDialog {
    /**
     * Shows the dialog; optional when the player may skip it, mandatory when he must verify.
     * True when it was shown.
     */
    boolean showRealName(boolean optional, boolean mandatory, String name);
}
