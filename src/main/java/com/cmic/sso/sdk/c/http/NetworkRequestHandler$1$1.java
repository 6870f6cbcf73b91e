/*
 * Task run once a requested Network is available. It binds the pending request to that network and
 * resumes the handler's forwarding.
 */
package com.cmic.sso.sdk.c.http;

import android.content.Context;
import android.net.Network;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.util.Logger2;
import com.cmic.sso.sdk.util.TaskExecutor2;

class NetworkRequestHandler$1$1 extends TaskExecutor2.SafeTask {
    private static short[] encoded = {3143, 3193, 3190, 3193, 3155, 3192, 3185, 3198, 3191, 3189, 3161, 3198, 3172, 3189,
            3170, 3187, 3189, 3168, 3172, 3199, 3170, 2002, 2003, 2044, 1995, 2012, 2004, 2001, 2012, 2015, 2001, 2008};
    final Network network;
    final NetworkRequestHandler$1 parent;

    NetworkRequestHandler$1$1(NetworkRequestHandler$1 parent, Context context, ConfigStore config, Network network) {
        super(context, config);
        this.parent = parent;
        this.network = network;
    }

    @Override
    protected void runTask() {
        Logger2.logDebug(decodeString(0, 21, 3088), decodeString(21, 32, 1981));
        // Setting the network before forward makes HttpExecutor open the connection via
        // Network.openConnection. The request, callback and config come from the enclosing
        // NetworkRequestHandler$1.
        this.parent.val$request.setNetwork(this.network);
        NetworkRequestHandler$1 owner = this.parent;
        owner.this$0.forward(owner.val$request, owner.val$callback, owner.val$config);
    }

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
