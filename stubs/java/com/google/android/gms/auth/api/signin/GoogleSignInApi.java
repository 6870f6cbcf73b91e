/*
 * Stand-in for Google sign-in's API (not served): the sign-in Intent opens the stand-in
 * sign-in screen, its answer is read back into a result, and signing out succeeds at once.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), GoogleSignInStandInActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String code = data == null ? null : data.getStringExtra(GoogleSignInStandInActivity.EXTRA_SERVER_AUTH_CODE);
        if (code == null) return new GoogleSignInResult(null, new Status(12501));
        return new GoogleSignInResult(new GoogleSignInAccount(code), new Status(0));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }
}
