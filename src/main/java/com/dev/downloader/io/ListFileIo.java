/*
 * Checks a downloaded list file. A list file is fetched anew each time and its size is often
 * not known beforehand, so the size is checked only when the job gave one; the hash is checked
 * as for other files. A failed check deletes the temporary file.
 */
package com.dev.downloader.io;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.model.DownFile;

public class ListFileIo extends AbstractDownFileIo {
    public ListFileIo(DownFile downFile) {
        super(downFile);
    }

    @Override
    public ErrorState process() {
        ErrorState state = ErrorState.Success;
        if (downFile.size() > 0 && !downFile.isDlSizeEqual()) {
            state = ErrorState.SizeError;
        } else if (!downFile.isHashEquals(downFile.localDlHash())) {
            state = ErrorState.HashError;
        }
        if (ErrorState.Success != state) {
            downFile.tryDeleteTmp();
        }
        return state;
    }
}
