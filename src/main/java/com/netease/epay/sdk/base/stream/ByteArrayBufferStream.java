/*
 * A byte output stream whose buffer is read in place (getBuffer with size), without a copy.
 */
package com.netease.epay.sdk.base.stream;

import java.io.ByteArrayOutputStream;

public class ByteArrayBufferStream extends ByteArrayOutputStream {
    public byte[] getBuffer() {
        return buf;
    }
}
