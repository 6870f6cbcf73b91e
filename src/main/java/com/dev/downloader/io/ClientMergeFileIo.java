/*
 * Post-processes a client-merged download. It handles the parent task's own range first, then
 * every child in multiChildTasks, and picks a handler per task for memory mode, list type or a
 * normal file. Each child's result is stored in its finishState, and any failure turns the overall
 * result into MultiRangeError.
 */
package com.dev.downloader.io;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.LogUtil;

public class ClientMergeFileIo extends AbstractDownFileIo {

    /**
     * Source data for decode, which XORs each entry with its key.
     */
    private static short[] ENCODED = {688};
    private final ItemTask ref;
    private static final String TAG = ClientMergeFileIo.class.getSimpleName();

    public ClientMergeFileIo(ItemTask ref) {
        super(ref.downFile);
        this.ref = ref;
    }

    @Override
    public ErrorState process() {
        ErrorState state = ErrorState.Success;
        // The parent's result is returned through state but is never written to ref.finishState
        // here.
        ErrorState mpe = process(ref);
        String separator = decode(0, 1, 668);
        if (ErrorState.Success != mpe) {
            LogUtil.w(TAG, mpe + separator + ref.downFile);
            // A failed parent gets its temp file deleted, but the children are still processed.
            ref.downFile.tryDeleteTmp();
            state = mpe;
        }

        // The loop does not stop at the first failure. state ends up holding the last failing
        // child's result.
        for (ItemTask task : ref.multiChildTasks) {
            ErrorState tmp = process(task);
            task.finishState = tmp;
            if (ErrorState.Success != tmp) {
                LogUtil.w(TAG, tmp + separator + task.downFile);
                state = tmp;
            }
        }
        return ErrorState.Success != state ? ErrorState.MultiRangeError : state;
    }

    // 使用不同的处理类对任务进行处理
    private ErrorState process(ItemTask task) {
        // 内存模式
        if (task.downFile.base.rammode) {
            AbstractDownFileIo adf = new InternalBytesIo(task);
            return adf.process();
        }

        // 原始模式
        if (task.downFile.isListType()) {
            AbstractDownFileIo adf = new ListFileIo(task.downFile);
            return adf.process();
        }

        AbstractDownFileIo adf = new NormalFileIo(task.downFile);
        return adf.process();
    }

    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cs[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(cs);
    }

}
