/*
 * Stand-in for the xxHash hashing sink of the relocated okio that the downloader was built with
 * (com.netease.ntunisdk.okio; the rest of okio is the served okio 1.x): a ForwardingSink that
 * passes bytes on to its delegate and feeds them to lz4-java's 32- or 64-bit xxHash (seed 0);
 * hexHash gives the hash as lowercase hex.
 */
package com.netease.ntunisdk.okio;

import java.io.IOException;

import net.jpountz.xxhash.StreamingXXHash32;
import net.jpountz.xxhash.StreamingXXHash64;
import net.jpountz.xxhash.XXHashFactory;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class XxHashingSink extends ForwardingSink {
    private final StreamingXXHash32 hash32;
    private final StreamingXXHash64 hash64;

    private XxHashingSink(Sink delegate, boolean wide) {
        super(delegate);
        XXHashFactory factory = XXHashFactory.fastestJavaInstance();
        hash32 = wide ? null : factory.newStreamingHash32(0);
        hash64 = wide ? factory.newStreamingHash64(0) : null;
    }

    public static XxHashingSink xx32(Sink delegate) {
        return new XxHashingSink(delegate, false);
    }

    public static XxHashingSink xx64(Sink delegate) {
        return new XxHashingSink(delegate, true);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        Buffer copy = new Buffer();
        source.copyTo(copy, 0, byteCount);
        byte[] bytes = copy.readByteArray();
        if (hash64 != null) hash64.update(bytes, 0, bytes.length);
        else hash32.update(bytes, 0, bytes.length);
        super.write(source, byteCount);
    }

    public String hexHash() {
        return hash64 != null ? Long.toHexString(hash64.getValue()) : Integer.toHexString(hash32.getValue());
    }
}
