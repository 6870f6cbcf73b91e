/*
 * One reason to fall back from native crypto to the Java one: load reads its state, check tells
 * whether it asks for the fallback.
 */
package com.netease.epay.sdk.base.regegate;

import android.content.Context;

public interface RelegateStrategy {
    void load(Context context);

    boolean check();
}
