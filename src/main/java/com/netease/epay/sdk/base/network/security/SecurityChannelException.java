/*
 * A ProtocolException that carries a string code. The two-argument constructor also reports every
 * creation as a monitoring event through SWBuilder and PacManHelper, tagged with a fixed action
 * name, the message and the code. The no-argument form leaves the code null and reports nothing.
 */
package com.netease.epay.sdk.base.network.security;

import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

import java.net.ProtocolException;

public class SecurityChannelException extends ProtocolException {

    private String code;

    public SecurityChannelException() {
    }

    public SecurityChannelException(String code, String message) {
        super(message);
        this.code = code;

        // Reporting happens in the constructor, so building the exception records an event even if
        // it is never thrown.
        Watch.Builder builder = new SWBuilder();
        builder.action(decodeString(0, 15, 7393))
                .errorDes(message)
                .errorCode(code);
        PacManHelper.eat(builder.build());

    }

    /**
     * Returns null for instances made with the no-argument constructor.
     */
    public String getCode() {
        return code;
    }

    private static short[] encodedStrings = {7346, 7300, 7298, 7316, 7315, 7304, 7317, 7320, 7330, 7305, 7296, 7311, 7311, 7300, 7309};

    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];

        for (int i = 0; i < (end - start); i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }

        return new String(result);
    }
}
