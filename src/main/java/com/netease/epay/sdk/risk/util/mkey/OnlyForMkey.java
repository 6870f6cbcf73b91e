/*
 * Where the host's mobile key (the one-time key app) plugs into the risk check: the host sets a
 * listener, and the general risk screen asks it for a key result before it shows the password
 * form. With no listener set, the form is shown.
 */
package com.netease.epay.sdk.risk.util.mkey;

public class OnlyForMkey {
    private static final OnlyForMkey INSTANCE = new OnlyForMkey();

    /** Gives the mobile key's result for the current check; null or empty when there is none. */
    public interface MkeyCalledListener {
        String called();
    }

    private MkeyCalledListener mkeyCalledlistener;

    public static OnlyForMkey getInstance() {
        return INSTANCE;
    }

    public MkeyCalledListener getMkeyCalledlistener() {
        return mkeyCalledlistener;
    }

    public void setMkeyCalledlistener(MkeyCalledListener listener) {
        this.mkeyCalledlistener = listener;
    }
}
