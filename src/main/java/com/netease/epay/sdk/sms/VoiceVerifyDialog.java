/*
 * The SMS verification page when the code comes by a voice call to a phone that the user does not
 * pay with (free phone): the same page as SmsVerifyDialog, whose requester is then the voice one;
 * this page waits for the user to ask for the call instead of sending at once, and its steps are
 * tracked.
 */
package com.netease.epay.sdk.sms;

public class VoiceVerifyDialog extends SmsVerifyDialog {

    @Override
    protected boolean needAutoSend() {
        return false;
    }
}
