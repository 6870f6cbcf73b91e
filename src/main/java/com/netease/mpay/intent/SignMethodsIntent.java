/*
 * Moves a SignMethods list between activities as a Parcelable list extra.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.SignMethods;

import java.util.ArrayList;

public class SignMethodsIntent extends IntentArgs {
    public SignMethods signMethods;

    public SignMethodsIntent(Intent intent) {
        super(intent);

        // The read side always creates a new SignMethods, so signMethods is never null here, but
        // methods is null when the extra is absent.
        signMethods = new SignMethods();
        signMethods.methods = (ArrayList<SignMethods.SignMethod>) getParcelableListArg(intent, IntentKeys.SIGN_METHODS);
    }

    public SignMethodsIntent(Params args, SignMethods signMethods) {
        super(args);
        this.signMethods = signMethods;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        // Skipped when there is no list, which the reader sees as methods being null.
        if (signMethods != null && signMethods.methods != null) {
            putParcelableListArg(bundle, IntentKeys.SIGN_METHODS, signMethods.methods);
        }
    }
}
