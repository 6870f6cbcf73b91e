/*
 * Base of the caches kept outside the app's private storage: files on external storage
 * (FileCache) and pictures in the MediaStore (ProviderCache). Those places are shared between apps
 * only before Android 10's scoped storage, so the static checks tell the SDK whether its account
 * list and guest account may be kept there, and whether a content URI needs the user's grant.
 */
package com.netease.mpay.storage;

import android.content.Context;
import android.os.Build;

import com.netease.mpay.secure.SecureUtils;

public abstract class ContextCache extends BaseStore {

    protected ContextCache(Context context, String key) {
        super(context, key);
    }

    // The bytes encrypted with the device-bound key derived from keyName (see SecureUtils).
    public byte[] encrypt(byte[] bytes, String keyName) {
        return SecureUtils.encrypt(bytes, context, keyName);
    }

    public byte[] decrypt(byte[] bytes, String keyName) {
        return SecureUtils.decrypt(bytes, context, keyName);
    }

    // True while apps share the external storage directory (before Android 10).
    private static boolean isSharedStorage() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    // The account list file may be kept on external storage.
    public static boolean isListSupported() {
        return isSharedStorage();
    }

    // The guest account may be kept in the MediaStore.
    public static boolean isGuestSupported() {
        return isSharedStorage();
    }

    // Some shared cache is in use, so the URI permission step applies.
    public static boolean isEnabled() {
        return isListSupported() || isGuestSupported();
    }

    // Content URIs are read without asking the user while storage is shared.
    public static boolean skipUriAccess() {
        return isSharedStorage();
    }
}
