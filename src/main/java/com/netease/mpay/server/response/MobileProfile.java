/*
 * A reply of the account server (MobileProfile): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class MobileProfile {
    // The step the mobile login opens on (1 code, 2 confirm).
    public int startPage;
    public String phoneNumber;
    // Whether a code may be sent to the number by SMS.
    public boolean isSmsEnabled;
}
