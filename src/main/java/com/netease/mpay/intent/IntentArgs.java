/*
 * Carries the values every screen launch shares: two strings and a configuration object, kept in a
 * Params record. It also offers static helpers that read and write typed extras under IntentKeys
 * names. A receiving activity rebuilds its arguments from the incoming Intent. A sender builds
 * them from Params and calls toBundle, which writes the three shared values and then calls the
 * fillBundle hook so subclasses can add their own extras. The action to run travels on its own as
 * an enum ordinal, written by setAction and read back by getAction.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.MpayConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentArgs {
    /**
     * Never null after construction, because both constructors build a new Params. The copy is
     * shallow: a caller's config object is shared, not duplicated.
     */
    private Params args;

    public IntentArgs(Intent intent) {
        args = new Params(getStringArg(intent, IntentKeys.FIRST_PARAM), getStringArg(intent, IntentKeys.SECOND_PARAM), (MpayConfig) getSerializableArg(intent, IntentKeys.CONFIG));
    }

    public IntentArgs(Params params) {
        args = new Params(params.first, params.second, params.config);
    }

    /**
     * Returns null when the extra is absent, because getIntArg then gives -1. It also returns null
     * when the stored ordinal is past the end of the enum, because the index exception is
     * swallowed. For example, a stored 3 maps to the fourth constant.
     */
    public static ActivityLauncher.IntentAction getAction(Intent intent) {
        ActivityLauncher.IntentAction action = null;
        try {
            int a = getIntArg(intent, IntentKeys.ACTION);
            if (a >= 0) {
                action = ActivityLauncher.IntentAction.values()[a];
            }
        } catch (Exception e) {
            //ignore
        }
        return action;
    }

    public static void setAction(Intent intent, ActivityLauncher.IntentAction action) {
        if (null != intent) {
            // A null action is stored as -1, so getAction returns null for it instead of a
            // constant.
            intent.putExtra(IntentKeys.ACTION.getKey(), action != null ? action.ordinal() : -1);
        }
    }

    public static void putIntArg(Bundle bundle, IntentKeys key, int value) {
        bundle.putInt(key.getKey(), value);
    }

    public static void putLongArg(Bundle bundle, IntentKeys key, long value) {
        bundle.putLong(key.getKey(), value);
    }

    public static void putParcelableArg(Bundle bundle, IntentKeys key, Parcelable value) {
        bundle.putParcelable(key.getKey(), value);
    }

    public static void putSerializableArg(Bundle bundle, IntentKeys key, Serializable value) {
        bundle.putSerializable(key.getKey(), value);
    }

    public static void putStringArg(Bundle bundle, IntentKeys key, String value) {
        bundle.putString(key.getKey(), value);
    }

    public static void putParcelableListArg(Bundle bundle, IntentKeys key, ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key.getKey(), value);
    }

    public static void putBooleanArg(Bundle bundle, IntentKeys key, boolean value) {
        bundle.putBoolean(key.getKey(), value);
    }

    public static boolean getBooleanArg(Intent intent, IntentKeys key) {
        return intent.getBooleanExtra(key.getKey(), false);
    }

    public static String getStringArg(Intent intent, IntentKeys key) {
        return intent.getStringExtra(key.getKey());
    }

    /**
     * -1 is the missing-value marker used throughout these classes, so a stored -1 cannot be told
     * apart from an absent key. getLongArg below does the same with -1L.
     */
    public static int getIntArg(Intent intent, IntentKeys key) {
        return intent.getIntExtra(key.getKey(), -1);
    }

    public static long getLongArg(Intent intent, IntentKeys key) {
        return intent.getLongExtra(key.getKey(), -1L);
    }

    public static Serializable getSerializableArg(Intent intent, IntentKeys key) {
        return intent.getSerializableExtra(key.getKey());
    }

    public static Parcelable getParcelableArg(Intent intent, IntentKeys key) {
        return intent.getParcelableExtra(key.getKey());
    }

    public static ArrayList<? extends Parcelable> getParcelableListArg(Intent intent, IntentKeys key) {
        return intent.getParcelableArrayListExtra(key.getKey());
    }

    public String getFirst() {
        return args.first;
    }

    /**
     * Hook for subclasses to append their own extras; the base class adds nothing beyond what
     * toBundle has already written.
     */
    protected void fillBundle(Bundle bundle) {
    }

    public String getSecond() {
        return args.second;
    }

    /**
     * The game id, the first shared value.
     */
    public String getGameId() {
        return args.first;
    }

    /**
     * The logged-in user's id, the second shared value.
     */
    public String getUid() {
        return args.second;
    }

    public MpayConfig getConfig() {
        return args.config;
    }

    public Params getArgs() {
        return args;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        putStringArg(b, IntentKeys.FIRST_PARAM, args.first);
        putStringArg(b, IntentKeys.SECOND_PARAM, args.second);
        putSerializableArg(b, IntentKeys.CONFIG, args.config);
        // Runs last, so a subclass that writes one of the three shared keys overwrites the value
        // put here.
        fillBundle(b);
        return b;
    }

    public static class Params {
        public String first;
        public String second;
        public MpayConfig config;

        public Params(String first, String second, MpayConfig config) {
            this.first = first;
            this.second = second;
            // A null config is replaced by a default MpayConfig, so getConfig never returns null.
            this.config = config != null ? config : new MpayConfig();
        }
    }
}
