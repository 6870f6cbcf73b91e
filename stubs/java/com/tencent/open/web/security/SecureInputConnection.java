/*
 * Stand-in for the QQ open SDK's input connection of a password field (not served): it passes
 * text on to the WebView's own connection and marks when a delete key was pressed.
 */
package com.tencent.open.web.security;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class SecureInputConnection extends InputConnectionWrapper {
    public static boolean deletePressed = false;

    public SecureInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            deletePressed = true;
        }
        return super.sendKeyEvent(event);
    }
}
