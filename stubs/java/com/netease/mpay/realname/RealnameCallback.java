/*
 * Stand-in for the real-name plug-in's callback: the verification's result, or the age check's.
 */
package com.netease.mpay.realname;

public abstract class RealnameCallback {
    public abstract void onVerifyApiFinish(VerifyResult verifyResult);

    public abstract void onAgeApiFinish(AgeResult ageResult);
}
