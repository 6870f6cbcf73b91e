/*
 * Extends the authentication arguments with a token, a session id and a ticket. They are written
 * after AuthIntent's own extras and read back as plain strings.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.IntentTypes;

public class TokenIntent extends LoginIntent {
    public String token;
    public String sessionId;
    public String ticket;
    /**
     * True when the account form binds an account instead of logging in; a token login never
     * binds, so it stays false here.
     */
    public boolean bindMode;

    public TokenIntent(Intent intent) {
        super(intent);

        token = getStringArg(intent, IntentKeys.TOKEN);
        sessionId = getStringArg(intent, IntentKeys.SESSION_ID);
        ticket = getStringArg(intent, IntentKeys.TICKET);
    }

    public TokenIntent(AuthIntent args, String token, String sessionId, String ticket) {
        // The AuthIntent part is copied from args; the three strings come from the parameters.
        super(args);

        this.token = token;
        this.sessionId = sessionId;
        this.ticket = ticket;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);

        putStringArg(bundle, IntentKeys.TOKEN, token);
        putStringArg(bundle, IntentKeys.SESSION_ID, sessionId);
        putStringArg(bundle, IntentKeys.TICKET, ticket);
    }

    /**
     * Options of the password login started from this screen: the account the game named.
     */
    public BaseLoginTask.LoginConfig getExtras() {
        return new BaseLoginTask.LoginConfig(accountName, false);
    }

    /**
     * The launch values of the account help page opened from this screen: the account server's
     * web page of that kind for this game.
     */
    public IntentArgs getAccountArgs() {
        return new AccountIntent(getArgs(), IntentTypes.LoginLabelType.ACCOUNT_HELP);
    }
}
