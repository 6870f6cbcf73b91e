/*
 * Settings that the request packing shares: the public key under which PacketCodec wraps each
 * request's random session key, and the user id that the last reply carried (kept by
 * core.device2.DeviceInfo.saveUserId). The key is the one of the pay gateway this build talks to:
 * the stand-in server in stubs/ holds its private half; the real gateway's key is not in the tree.
 */
package com.alipay.sdk.core.config;

public final class ConfigConstants {
    /** X.509 public key, base64, that RsaCipher.rsaEncrypt reads. */
    public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDc/tOWuu7QeDDdxWlicw64dPqmGfFnPiQ51BrRjRaSe8Q3lWgdF3QSLaZhOkprudPD4+jp5G0NNW5Fqma/4RKmJozlGaOK8CsQ81sxINfTOaVPQ1MSML9tKX75YuKXdZmG9wlPeVXbFL7oLFu8T0n2v75Yn0Lc6yLxwr/FgnYIaQIDAQAB";

    /** The user id of the last reply that carried one; null until then. */
    public static volatile String userId;
}
