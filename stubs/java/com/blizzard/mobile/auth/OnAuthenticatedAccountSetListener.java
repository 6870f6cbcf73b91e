/*
 * Stand-in for the Blizzard mobile auth SDK's listener of a change of the signed-in account
 * (not served).
 */
package com.blizzard.mobile.auth;

import com.blizzard.mobile.auth.account.BlzAccount;
import com.blizzard.mobile.auth.error.BlzMobileAuthError;

public interface OnAuthenticatedAccountSetListener {
    void onAuthenticatedAccountSet(BlzAccount account);

    void onAuthenticatedAccountRemoved();

    void onError(BlzMobileAuthError error);
}
