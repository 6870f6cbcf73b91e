/*
 * What SetPwdActivity hands to SetShortPwdController: the new short password, digest-encoded, or
 * null when the user left without setting one.
 */
package com.netease.epay.sdk.psw.setpwd;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;

public class SetPwdCallback extends BaseEvent {
    /** The encoded password; null when the user left. */
    public final String pwd;

    public SetPwdCallback(String pwd, FragmentActivity activity) {
        super(ErrorConstant.CUSTOM_CODE.USER_ABORT, activity);
        this.pwd = pwd;
        this.isSuccess = pwd != null;
    }
}
