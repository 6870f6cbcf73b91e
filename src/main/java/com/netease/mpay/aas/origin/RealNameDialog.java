/*
 * The game's own real-name dialog, handed to AntiAddiction through setRealNameDialog. show answers
 * whether the dialog actually appeared.
 */
package com.netease.mpay.aas.origin;

public interface RealNameDialog {
    boolean show(boolean verify, boolean renew, String nickName);
}
