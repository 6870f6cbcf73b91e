/*
 * Wraps a FragmentActivity to check whether a content Uri can be opened, and calls back when that
 * is settled. With no data the activity just finishes. With no uri, or a uri that opens, it
 * finishes and calls data.onAction at once. When the platform asks for user consent, the consent
 * screen is started with request code 1, and onActivityResult finishes and calls back whatever the
 * outcome.
 */
package com.netease.mpay;

import android.app.RecoverableSecurityException;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.UriIntent;

public class UriAccessActivity extends BaseActivity {
    /**
     * One-character table; its decoded value is the open mode passed to openFileDescriptor.
     */
    private static short[] encodedStrings = {572};

    /**
     * createHandler delegates here, so this is the single point that builds the UriIntent the
     * other methods cast intentArgs to.
     */
    protected UriIntent createRequest(Intent intent) {
        return new UriIntent(intent);
    }

    // XOR-decodes the characters [start, end) of the table with the given key.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The login theme is applied as the object is built, before BaseActivity's onCreate runs.
     */
    public UriAccessActivity(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        CompatUtils.applyLoginTheme(fragmentActivity);
    }

    // Returns false when access must first be granted by the user; the grant request is started if asked for.
    private boolean checkUriAccess(Uri uri, boolean requestAccess) {
        try {
            // The descriptor is only a probe of access and is closed at once.
            ParcelFileDescriptor openFileDescriptor = this.activity.getContentResolver().openFileDescriptor(uri, decodeString(0, 1, 587), null);
            if (openFileDescriptor != null) {
                openFileDescriptor.close();
            }
            return true;
        } catch (RecoverableSecurityException e) {
            Logger.log(e);
            if (!requestAccess) {
                return false;
            }
            try {
                IntentSender intentSender = e.getUserAction().getActionIntent().getIntentSender();
                // Request code 1 is the value onActivityResult checks; no fill-in intent and no
                // flags are passed.
                this.activity.startIntentSenderForResult(intentSender, 1, (Intent) null, 0, 0, 0);
                return false;
            } catch (IntentSender.SendIntentException e2) {
                Logger.log(e2);
                return false;
            }
        } catch (Exception e3) {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent, AuthResult authResult) {
        super.onActivityResult(requestCode, resultCode, intent, authResult);
        // The result code is not checked, so a declined or cancelled consent screen also finishes
        // and calls back.
        if (1 == requestCode) {
            finishAndCallback();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without a callback target the activity finishes without calling anything.
        if (((UriIntent) this.intentArgs).data == null) {
            this.activity.finish();
        } else if (((UriIntent) this.intentArgs).uri == null || checkUriAccess(((UriIntent) this.intentArgs).uri, true)) {
            finishAndCallback();
        }
    }

    /**
     * The activity finishes before onAction runs; the null checks guard against intentArgs or data
     * being absent.
     */
    private void finishAndCallback() {
        this.activity.finish();
        if (this.intentArgs != null && ((UriIntent) this.intentArgs).data != null) {
            ((UriIntent) this.intentArgs).data.onAction();
        }
    }

    @Override
    protected IntentArgs createHandler(Intent intent) {
        return createRequest(intent);
    }

    /**
     * A callback with no arguments and no result.
     */
    public interface ActionCallback {
        void onAction();
    }
}
