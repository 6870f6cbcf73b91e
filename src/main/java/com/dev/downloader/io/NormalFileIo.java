/*
 * Validates a finished normal download. The downloaded size must match first; then the hash must
 * match either a fixed string or downFile.localDlHash(). On any failure the temporary file is
 * deleted, and SizeError or HashError is returned.
 */
package com.dev.downloader.io;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.model.DownFile;

public class NormalFileIo extends AbstractDownFileIo {

    private static short[] codeTable = new short[]{7996, 7965, 7942, 7999, 7990, 8007};
    private static String decodeText(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            int temp = codeTable[start + i] & 0xffff;
            array[i] = (char) (temp ^ key);
        }
        return new String(array);
    }


    public NormalFileIo(DownFile downFile) {
        super(downFile);
    }

    @Override
    public ErrorState process() {
        ErrorState state = ErrorState.Success;
        if (!downFile.isDlSizeEqual()) {
            state = ErrorState.SizeError;
        }
        // Because the size check runs first, a file with the wrong size is never hash-checked.
        if (ErrorState.Success == state) {
            boolean isOk = downFile.isHashEquals(decodeText(0, 6, 8050));
            if (!isOk) {
                // localDlHash is consulted only when the comparison with the fixed string fails.
                isOk = downFile.isHashEquals(downFile.localDlHash());
            }
            if (!isOk) {
                state = ErrorState.HashError;
            }
        }
        if (ErrorState.Success != state) {
            downFile.tryDeleteTmp();
        }

        return state;
    }
}
