/*
 * Fingerprint pay on the device: a token stands for the user's consent and is kept in the SDK's
 * preferences; authenticate asks the system's fingerprint sensor and, on a match, hands the token
 * (purpose 1 pays with it) or a new one (purpose 2 opens fingerprint pay) to the callback. It
 * returns false when the device cannot ask, so the caller falls back to the password.
 */
package com.netease.epay.sdk.base.util.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

import java.util.UUID;

@SuppressWarnings("deprecation")
public class FingerPrintHelper {
    // the preference key of the token
    private static final String KEY_TOKEN = "epaysdk_finger_token";

    /** Hears the outcome of one fingerprint check. */
    public interface SimpleAuthenticationCallback {
        void onAuthenticationSucceeded(String token);

        /** keyInvalid: the stored token no longer holds, so fingerprint pay must be opened again. */
        void onAuthenticationFail(boolean keyInvalid);
    }

    private final Context context;
    private SimpleAuthenticationCallback callback;
    // 1 pays with the stored token, 2 opens fingerprint pay with a new one
    private int purpose = 1;
    private CancellationSignal cancellation;

    public FingerPrintHelper(Context context) {
        this.context = context;
    }

    public void setCallback(SimpleAuthenticationCallback callback) {
        this.callback = callback;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public boolean containsToken() {
        return SharedPreferencesUtil.readString(context, KEY_TOKEN, null) != null;
    }

    /** Makes and stores a new token. */
    public String generateToken() {
        String token = UUID.randomUUID().toString();
        SharedPreferencesUtil.writeString(context, KEY_TOKEN, token);
        return token;
    }

    public static void deleteToken(Context context) {
        if (context != null) {
            SharedPreferencesUtil.writeString(context, KEY_TOKEN, null);
        }
    }

    /** Starts the check; false when the device has no enrolled fingerprint to ask. */
    public boolean authenticate() {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        try {
            if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
                return false;
            }
            cancellation = new CancellationSignal();
            manager.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (callback == null) {
                        return;
                    }
                    String token = purpose == 2 ? generateToken() : SharedPreferencesUtil.readString(context, KEY_TOKEN, null);
                    if (token == null) {
                        callback.onAuthenticationFail(true);
                    } else {
                        callback.onAuthenticationSucceeded(token);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (callback != null) {
                        callback.onAuthenticationFail(false);
                    }
                }
            }, null);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void stopAuthenticate() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }
}
