/*
 * Launch arguments of the screen that issues a user ticket for the game: the game's launch values,
 * what the ticket is for, and the UserTicketCallback, kept in LoginManager's registry.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.LoginManager;
import com.netease.mpay.UserTicketCallback;
import com.netease.mpay.UserTicketFlow;

public class UserTicketIntent extends IntentArgs {
    public UserTicketCallback callback;
    public UserTicketFlow.Params params;

    public UserTicketIntent(Intent intent) {
        super(intent);
        long id = getLongArg(intent, IntentKeys.USER_TICKET_CALLBACK);
        callback = id != -1 ? LoginManager.getInstance().userTicketCallbacks.get(id) : null;
        params = (UserTicketFlow.Params) getSerializableArg(intent, IntentKeys.EXTRA);
    }

    public UserTicketIntent(Params args, UserTicketCallback callback, UserTicketFlow.Params params) {
        super(args);
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putLongArg(bundle, IntentKeys.USER_TICKET_CALLBACK,
                LoginManager.getInstance().userTicketCallbacks.register(callback));
        putSerializableArg(bundle, IntentKeys.EXTRA, params);
    }
}
