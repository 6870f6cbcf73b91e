/*
 * A streaming hasher: bytes written into getSink are hashed, and getResult gives the hash of
 * everything written so far as hex text.
 */
package com.dev.downloader.hash;

import okio.Sink;

public interface HashSinkInterface {
    Sink getSink();

    String getResult();
}
