/*
 * Stand-in for the CRC32 hashing sink of the relocated okio that the downloader was built with
 * (com.netease.ntunisdk.okio; the rest of okio is the served okio 1.x): a ForwardingSink that
 * passes bytes on to its delegate and keeps their CRC32; hexHash gives it as lowercase hex.
 */
package com.netease.ntunisdk.okio;

import java.io.IOException;
import java.util.zip.CRC32;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class CrcHashingSink extends ForwardingSink {
    private final CRC32 crc32 = new CRC32();

    public CrcHashingSink(Sink delegate) {
        super(delegate);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        Buffer copy = new Buffer();
        source.copyTo(copy, 0, byteCount);
        crc32.update(copy.readByteArray());
        super.write(source, byteCount);
    }

    public String hexHash() {
        return Long.toHexString(crc32.getValue());
    }
}
