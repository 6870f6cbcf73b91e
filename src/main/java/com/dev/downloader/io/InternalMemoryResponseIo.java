/*
 * Downloads a whole HTTP response body into a byte array held on ref, and refuses any body larger
 * than the task's base.ramlimit. onResponse picks a path. When bytesTotal is known, it reads
 * straight into one array. When it is not known, it collects 8 KiB chunks in a list and copies
 * them into a single array at the end. Both paths update ref.bytesRead, ref.bytesTransfer and the
 * inherited progress hooks. Failure reasons go into ref.finishState instead of being thrown.
 */
package com.dev.downloader.io;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.LogUtil;
import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class InternalMemoryResponseIo extends AbstractResponseIo {
    private static final String TAG = InternalMemoryResponseIo.class.getSimpleName();
    /**
     * Copied from ramlimit once, at construction, so a later change to the base model does not
     * affect this instance.
     */
    private final long MAX_SIZE;

    InternalMemoryResponseIo(ItemTask ref) {
        super(ref);
        MAX_SIZE = ref.downFile.base.ramlimit;
    }

    @Override
    public boolean onResponse(Call call, Response response) throws IOException {
        final long length = ref.bytesTotal;
        // A known total over the limit is rejected before any body byte is read. For example, a
        // limit of 1,000,000 with a bytesTotal of 2,000,000 returns false at once.
        if (length > MAX_SIZE) {
            ref.finishState = ErrorState.SingleFileTooLargeForInternalMemory;
            return false;
        }
        boolean isOk = false;
        try {
            // A length of zero or less means the size is unknown, so the chunked path is used. The
            // finally closes the response whichever path runs or throws.
            isOk = 0 < length ? processWithLength(response, length) : processWithoutLength(response);

        } finally {
            response.close();
        }
        return isOk;
    }

    private static short[] codeTable = new short[]{-20959, -20938, -20942, -20937, -20877, -20930, -20932, -20959, -20938, -20877, -20953, -20933, -20942, -20931, -20877, -20929, -20938, -20931, -20940, -20953, -20933};
    /**
     * Builds a string from codeTable entries start to end-1, XORing each entry, masked to 16 bits,
     * with key.
     */
    private static String decode(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            int temp = codeTable[start + i] & 0xffff;
            array[i] = (char) (temp ^ key);
        }
        return new String(array);
    }

    private boolean processWithLength(Response response, long length) throws IOException {
        byte[] bytes;
        try {
            // The existing array is reused only when it already has exactly the expected length,
            // so a retry of the same file does not allocate again.
            if (null == ref.bytes || length != ref.bytes.length) {
                ref.bytes = new byte[(int) length];
            }
        } catch (Error e) {
            LogUtil.e(TAG, "" + e);
            ref.finishState = ErrorState.InternalMemoryNotEnough;
            return false;
        }
        bytes = ref.bytes;
        ref.bytesRead = 0;
        onStart(response);

        InputStream is = response.body().byteStream();
        ref.retry.reset();
        int off = 0;
        try {
            int ret;
            // Each read fills the rest of the array. The loop ends when the stream is exhausted,
            // or when the array is full, because a read of length zero returns 0.
            while ((ret = is.read(bytes, off, bytes.length - off)) > 0) {
                off += ret;
                ref.bytesRead += ret;
                ref.bytesTransfer += ret;
                bytesCalculate += ret;
                if (bytes.length < off) {
                    throw new IllegalStateException(decode(0, 21, -20909));
                }
                onProgress();
            }
            if (off < bytes.length) {
                throw new IllegalStateException();
            }
            onProgress(true);

        } catch (IOException e) {
            handleException(e, response);
            return false;
        } catch (IllegalStateException e) {
            ref.finishState = ErrorState.SizeError;
            return false;
        } finally {
            // onEnd runs and the stream closes on every exit, including the early returns from the
            // catch blocks.
            onEnd();
            is.close();
        }

        return true;
    }

    private boolean processWithoutLength(Response response) throws IOException {
        List<ByteUnit> list = new LinkedList<>();
        InputStream is = response.body().byteStream();
        ref.retry.reset();
        ref.bytesRead = 0;
        onStart(response);
        try {
            byte[] bytes = new byte[8 * 1024];
            // A fresh buffer is allocated after each read because the list keeps a reference to
            // the previous one; reusing it would overwrite chunks already stored.
            for (int ret; (ret = is.read(bytes)) > 0; bytes = new byte[8 * 1024]) {
                list.add(new ByteUnit(bytes, ret));
                ref.bytesRead += ret;
                ref.bytesTransfer += ret;
                bytesCalculate += ret;
                // 单个文件超出内存限额
                if (ref.bytesRead > MAX_SIZE) {
                    ref.finishState = ErrorState.SingleFileTooLargeForInternalMemory;
                    list.clear();
                    return false;
                }
                // 下载中
                onProgress();
            }
            // 拷贝位置
            if (null == ref.bytes || ref.bytesRead != ref.bytes.length) {
                // Example: reads of 8192, 8192 and 100 bytes give a bytesRead of 16484, and the
                // three units are then copied in order at offsets 0, 8192 and 16384.
                ref.bytes = new byte[(int) ref.bytesRead];
            }
            int off = 0;
            for (ByteUnit unit : list) {
                System.arraycopy(unit.bytes, 0, ref.bytes, off, unit.len);
                off += unit.len;
            }
            // 下载结束
            list.clear();
            onProgress(true);

        } catch (IOException e) {
            handleException(e, response);
            return false;
        } catch (IllegalStateException e) {
            ref.finishState = ErrorState.SizeError;
            return false;
        } finally {
            onEnd();
            is.close();
        }

        return true;
    }

    /**
     * Holds one read chunk and how many of its bytes are valid. A short holds up to 32767, which
     * covers the 8192-byte reads.
     */
    private static final class ByteUnit {
        byte[] bytes;
        short len;

        ByteUnit(byte[] bytes, int len) {
            this.bytes = bytes;
            this.len = (short) len;
        }
    }
}
