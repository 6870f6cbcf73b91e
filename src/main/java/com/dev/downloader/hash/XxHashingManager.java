/*
 * Makes running xxHash hashers (seed 0) of 32 or 64 bits; the hashing itself is lz4-java's.
 * The result is the hash value as lowercase hex without leading zeros.
 */
package com.dev.downloader.hash;

import net.jpountz.xxhash.StreamingXXHash32;
import net.jpountz.xxhash.StreamingXXHash64;
import net.jpountz.xxhash.XXHashFactory;

public class XxHashingManager {
    public static XxHashingInterface createInstance(int bits) {
        if (64 == bits) {
            final StreamingXXHash64 hash = XXHashFactory.fastestJavaInstance().newStreamingHash64(0);
            return new XxHashingInterface() {
                @Override
                public void update(byte[] bytes, int offset, int length) {
                    hash.update(bytes, offset, length);
                }

                @Override
                public String getResult() {
                    return Long.toHexString(hash.getValue());
                }
            };
        }
        final StreamingXXHash32 hash = XXHashFactory.fastestJavaInstance().newStreamingHash32(0);
        return new XxHashingInterface() {
            @Override
            public void update(byte[] bytes, int offset, int length) {
                hash.update(bytes, offset, length);
            }

            @Override
            public String getResult() {
                return Integer.toHexString(hash.getValue());
            }
        };
    }
}
