/*
 * The password login panel of the account login page. Listener is what the panel hands on with
 * a password login, so that the page can clear the password once the attempt failed.
 */
package com.netease.mpay.view.panel;

public class PasswordPanel {
    public interface Listener {
        void reset();
    }
}
