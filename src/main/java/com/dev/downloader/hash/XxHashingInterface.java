/*
 * A running xxHash: update feeds bytes, getResult gives the hash of all bytes fed so far as hex
 * text.
 */
package com.dev.downloader.hash;

public interface XxHashingInterface {
    void update(byte[] bytes, int offset, int length);

    String getResult();
}
