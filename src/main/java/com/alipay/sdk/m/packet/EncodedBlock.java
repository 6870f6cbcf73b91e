/*
 * One packed exchange as PacketCodec hands it over and takes it back: the packed bytes and the
 * flag that says whether the value block inside them was compressed. ApiRequest sends the flag as
 * a request header and reads it back from the reply's header.
 */
package com.alipay.sdk.m.packet;

public final class EncodedBlock {
    // Whether the value block was compressed before it was packed.
    private final boolean compressed;
    // The length-prefixed blocks as they go over the wire.
    private final byte[] data;

    public EncodedBlock(boolean compressed, byte[] data) {
        this.compressed = compressed;
        this.data = data;
    }

    /** The flag that ApiRequest puts in the request headers. */
    public boolean getFlag() {
        return compressed;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public byte[] getData() {
        return data;
    }
}
