/*
 * Launch arguments of a third-party login screen (a LoginHandler): the login's arguments, from
 * which the screen reads the game, the user and the login parameters for its login task.
 */
package com.netease.mpay.intent;

import android.content.Intent;

public class LoginRequest extends LoginIntent {
    public LoginRequest(Intent intent) {
        super(intent);
    }

    public LoginRequest(AuthIntent login) {
        super(login);
    }
}
