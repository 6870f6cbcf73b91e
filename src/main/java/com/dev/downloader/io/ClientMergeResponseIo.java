/*
 * Handles one 206 response that carries the parent's range followed by each child's range. It
 * first checks the status code and compares a range header against ref.multiRange. It then writes
 * the parent's bytes, skips any gap before each child, and writes size bytes into that child's
 * memory buffer or temp file. Progress and speed accounting go through the base hooks. A failing
 * task's finishState is copied to the parent.
 */
package com.dev.downloader.io;

import android.text.TextUtils;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.LogUtil;
import okhttp3.Call;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 客户端合并请求处理Response结果
 */
public class ClientMergeResponseIo extends AbstractResponseIo {

    /**
     * Source data for decode, which XORs each entry with its key.
     */
    private static short[] ENCODED = {24948, 24931, 24935, 24930, 24870, 24939, 24937, 24948, 24931, 24870, 24946, 24942,
            24935, 24936, 24870, 24938, 24931, 24936, 24929, 24946, 24942, 28981, 28985, 28960, 29048, 28980, 28989,
            28982, 28991, 28972, 28976, 29048, 28970, 28989, 28985, 28987, 28976, 28989, 28988, 15668, 15672, 15673,
            15651, 15666, 15673, 15651, 15738, 15653, 15670, 15673, 15664, 15666, 13131, 13127, 13126, 13148, 13133,
            13126, 13148, 13064, 13146, 13129, 13126, 13135, 13133, 13064, 13133, 13146, 13146, 13127, 13146, 13064,
            13061, 13064, 13081, 12044, 5141, 5134, 5123, 5138, 5124, 14306, 14318, 14319, 14325, 14308, 14319, 14325,
            14241, 14323, 14304, 14319, 14310, 14308, 14241, 14308, 14323, 14323, 14318, 14323, 14241, 14252, 14241,
            14259, 14267, 14241, 9301, 9219, 9222, 9301};

    private static final String TAG = ClientMergeResponseIo.class.getSimpleName();

    /**
     * Per-piece limit taken from base.ramlimit. toEachRam throws IOException for any larger piece,
     * and onResponse's catch turns that into WriteFileError.
     */
    private final long MAX_SIZE;

    ClientMergeResponseIo(ItemTask task) {
        super(task);
        this.MAX_SIZE = task.downFile.base.ramlimit;  // 内存模型最大支持下载
    }

    @Override
    public boolean onResponse(Call call, Response response) throws IOException {
        boolean ret = false;
        BufferedSource bfs = response.body().source();

        int respCode = response.code();
        // Only partial content is accepted. Any other status, including 200, fails the whole merge
        // before the body is read.
        if (206 != respCode) {
            ref.finishState = ErrorState.MultiRangeError;
            bfs.close();
            return false;
        }

        String val = response.header(decode(39, 52, 15703));
        if (TextUtils.isEmpty(val)) {
            LogUtil.e(TAG, decode(52, 75, 13096));
            ref.finishState = ErrorState.MultiRangeError;
            bfs.close();
            return false;
        }

        // 比对请求接口返回的Content-Range和下载配置的区间是否一致
        int idx = val.indexOf(decode(75, 76, 12067));
        // The value is cut at the first occurrence of a one-character separator, or kept whole if
        // there is none. A prefix is then removed and the result trimmed before the
        // case-insensitive comparison.
        val = val.substring(0, idx < 0 ? val.length() : idx);
        String range = val.replace(decode(76, 81, 5239), "").trim();
        if (!range.equalsIgnoreCase(ref.multiRange)) {
            LogUtil.e(TAG, decode(81, 106, 14209) + range + decode(106, 110, 9333) + ref.multiRange);
            ref.finishState = ErrorState.MultiRangeError;
            bfs.close();
            return false;
        }

        try {
            // offset tracks the absolute position the stream has reached. It starts at the end of
            // the parent's own range.
            long first = ref.downFile.first;
            long size = ref.downFile.size();

            // 写数据
            boolean each = toEach(response, bfs, size, ref);
            onProgress();
            if (each) {
                ItemTask[] tasks = ref.multiChildTasks;
                int len = tasks.length;
                // Example: parent first=0 and size=100 give offset 100. A child with first=150
                // causes 50 bytes to be skipped and offset becomes 150. If that child's size is
                // 30, offset becomes 180.
                long offset = first + size;
                for (int i = 0; i < len; i++) {
                    ItemTask task = tasks[i];

                    // Only forward gaps are skipped. Otherwise the child reads from the current
                    // stream position.
                    if (task.downFile.first > offset) {
                        // 跳过分片之间的间隔数据
                        long differ = task.downFile.first - offset;
                        bfs.skip(differ);
                        // Skipped bytes count as transferred for the parent but are read into no
                        // task.
                        ref.bytesTransfer += differ;
                        offset = task.downFile.first;
                    }

                    size = task.downFile.size();
                    task.downFile.onDlStart();
                    each = toEach(response, bfs, size, task);
                    if (each) {
                        offset += size;
                        onProgress();
                    } else {
                        // 子任务没有结束的原因后来赋予给了合并任务
                        ref.finishState = task.finishState;
                        break;
                    }
                }
            }
            // true only if the parent and every child completed, because the loop breaks on the
            // first false.
            ret = each;

            // The final forced callback also runs when a piece failed.
            onProgress(true);
            bfs.close();
        } catch (Exception ex) {
            LogUtil.e(TAG, "" + ex.getMessage());
            // Overrides any finishState already set, for example when a piece larger than MAX_SIZE
            // throws.
            ref.finishState = ErrorState.WriteFileError;
        } finally {
            // Reached on every path after the header checks. The early returns close only the
            // source.
            response.close();
        }
        return ret;
    }

    private boolean toEach(Response response, BufferedSource bfs, long size, ItemTask task) throws IOException {
        // Rejects a piece whose length differs from a positive bytesTotal. A bytesTotal of 0 or
        // less skips this check.
        if (size != task.bytesTotal && task.bytesTotal > 0) {
            task.finishState = ErrorState.MultiRangeError;
            return false;
        }

        if (task.downFile.base.rammode) {
            return toEachRam(response, bfs, size, task);
        } else {
            return toEachFile(response, bfs, size, task);
        }
    }

    private boolean toEachRam(Response response, BufferedSource bfs, long size, ItemTask task) throws IOException {
        if (size > MAX_SIZE) {
            throw new IOException(decode(21, 39, 29016));
        }

        boolean isok = false;
        int totalInt = 0;
        try {
            // Allocation failure shows up as an Error such as OutOfMemoryError and is reported as
            // InternalMemoryNotEnough.
            totalInt = (int) size;
            task.bytes = new byte[totalInt];
        } catch (Error ex) {
            LogUtil.e(TAG, "" + ex);
            task.finishState = ErrorState.InternalMemoryNotEnough;
            return false;
        }

        // 转储导内部模型
        byte[] bytes = task.bytes;
        final int length = bytes.length;
        task.bytesRead = 0;

        try {
            task.retry.reset();
            int read;
            int offset = 0;
            // Each read is bounded by the room left, so no more than this piece's bytes are taken
            // and the rest stay in the stream for the next piece. The loop stops on a read of 0 or
            // less.
            while ((read = bfs.read(bytes, offset, length - offset)) > 0) {
                offset += read;
                task.bytesRead += read;
                task.bytesTransfer += read;
                if (length < offset) {
                    throw new IllegalStateException(decode(0, 21, 24838));
                }
                onProgress();
            }
            if (offset < length) {
                throw new IllegalStateException();
            }
            isok = true;
        } catch (IOException ex) {
            // Mapped against the child task, so the caller can copy its finishState to the parent.
            handleException(ex, task, response);
        } catch (IllegalStateException ex) {
            task.finishState = ErrorState.SizeError;
        }
        return isok;
    }

    private boolean toEachFile(Response response, BufferedSource bfs, long total, ItemTask task) throws IOException {
        BufferedSink bfk;
        boolean ret = false;
        task.bytesRead = 0;
        // Opened outside the try. A failure to open propagates to onResponse and becomes
        // WriteFileError on the parent.
        bfk = Okio.buffer(Okio.sink(new File(task.downFile.tmpfilepath)));
        task.retry.reset();
        try {
            // 按流长度写文件
            bfk.write(bfs, total);
            task.bytesRead += total;
            task.bytesTransfer += total;
            onProgress();
            ret = true;
        } catch (FileNotFoundException ex) {
            task.finishState = ErrorState.WriteFileError;
        } catch (Exception ex) {
            handleException(ex, task, response);
        } finally {
            try {
                // The sink is always closed. A close failure marks an otherwise successful piece
                // as WriteFileError.
                bfk.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (ret) {
                    task.finishState = ErrorState.WriteFileError;
                    ret = false;
                }
            }
        }
        return ret;
    }

    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cs[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(cs);
    }

}
