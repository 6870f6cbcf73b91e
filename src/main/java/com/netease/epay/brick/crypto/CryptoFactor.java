/*
 * What the native Crypto library derives a flow's key from: the session id and the three ranges of
 * it that the register step gave.
 */
package com.netease.epay.brick.crypto;

public class CryptoFactor {
    public String sessionId;
    public int wordStart;
    public int wordEnd;
    public int mStart;
    public int mEnd;
    public int nStart;
    public int nEnd;
}
