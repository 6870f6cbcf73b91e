/*
 * The RSA key pair this device uses with the com.sdk server; made once per process.
 */
package com.sdk.keys;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

public class KeyPairHolder {
    public final KeyPair keyPair;

    public KeyPairHolder() {
        KeyPair pair = null;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            pair = generator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
        keyPair = pair;
    }
}
