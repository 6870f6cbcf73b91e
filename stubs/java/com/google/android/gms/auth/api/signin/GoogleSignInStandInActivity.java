/*
 * Stand-in for Google's sign-in screen (Google sign-in is an outside service that is not
 * rebuilt): it lets the user through at once, answering RESULT_OK with a server auth code it
 * makes, and ends. Declared in the manifest so that getSignInIntent can start it.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class GoogleSignInStandInActivity extends Activity {
    static final String EXTRA_SERVER_AUTH_CODE = "googleSignInServerAuthCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SERVER_AUTH_CODE, "4/" + UUID.randomUUID().toString().replace("-", "")));
        finish();
    }
}
