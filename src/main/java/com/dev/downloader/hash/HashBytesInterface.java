/*
 * Hashes a byte array and gives the hash as hex text.
 */
package com.dev.downloader.hash;

public interface HashBytesInterface {
    String getResult(byte[] bytes);
}
