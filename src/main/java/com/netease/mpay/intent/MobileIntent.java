/*
 * Modes of the mobile-number verification screens.
 */
package com.netease.mpay.intent;

public class MobileIntent {
    /**
     * DEFAULT verifies the number the account has; CHANGE verifies a new number.
     */
    public enum Mode {
        DEFAULT,
        CHANGE
    }
}
