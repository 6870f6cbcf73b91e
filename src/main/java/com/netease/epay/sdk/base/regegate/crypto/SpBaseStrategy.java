/*
 * A fallback reason kept as one flag in the SDK's preferences under the subclass's key: once
 * recorded (a crypto exception, a crash in a crypto library), the fallback stays asked for on
 * later starts too.
 */
package com.netease.epay.sdk.base.regegate.crypto;

import android.content.Context;

import com.netease.epay.sdk.base.regegate.RelegateStrategy;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

public abstract class SpBaseStrategy implements RelegateStrategy {
    // the app, kept by load so updateRecord can write
    private Context context;
    // the recorded flag
    private boolean record;

    /** The preference key of this reason's flag. */
    protected abstract String getSpKey();

    @Override
    public void load(Context context) {
        this.context = context.getApplicationContext();
        record = SharedPreferencesUtil.readBoolean(this.context, getSpKey(), false);
    }

    @Override
    public boolean check() {
        return record;
    }

    public void updateRecord(boolean value) {
        record = value;
        if (context != null) {
            SharedPreferencesUtil.saveBoolean(context, getSpKey(), value);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{record=" + record + "}";
    }
}
