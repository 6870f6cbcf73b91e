/*
 * Stand-in for the Blizzard mobile auth SDK's callback manager (not served): the host passes
 * its activity results through it; the stand-in sign-in answers without an activity, so it
 * takes none.
 */
package com.blizzard.mobile.auth;

import android.content.Intent;

public class CallbackManager {
    AuthenticationFlowListener listener;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
