/*
 * Checks a finished download of one DownFile (size and hash, merges of batched ranges) and
 * answers with the item's ErrorState: Success, or the first check that failed.
 */
package com.dev.downloader.io;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.model.DownFile;

public abstract class AbstractDownFileIo {
    protected final DownFile downFile;

    protected AbstractDownFileIo(DownFile downFile) {
        this.downFile = downFile;
    }

    public abstract ErrorState process();
}
