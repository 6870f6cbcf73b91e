/*
 * Hears the end of a Train: the last car's result, or a failure that no later car took; arrive
 * tells each reply's path as it comes. fall returns true when the receiver has handled the
 * failure, else the default failure handling runs.
 */
package com.netease.epay.sdk.train;

import com.netease.epay.sdk.base.network.NewBaseResponse;

public abstract class IReceiver {

    /** Failures that are no plain error: the password was found back, or must be entered again. */
    public enum OtherCase {
        PWD_FIND_BACK_SUCC, PWD_ERROR_RE_INPUT
    }

    protected abstract void success(Object targetObject);

    protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
        return false;
    }

    protected void arrive(String url) {
    }
}
