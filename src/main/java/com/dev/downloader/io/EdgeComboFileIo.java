/*
 * Post-processes an edge-combo download by running only the child tasks through a handler chosen
 * by memory mode, list type or normal file. The parent is not processed itself. Each child's
 * result goes to its finishState, and any failure makes the overall result MultiRangeError.
 */
package com.dev.downloader.io;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.LogUtil;

public class EdgeComboFileIo extends AbstractDownFileIo {

    /**
     * Source data for decode, which XORs each entry with its key.
     */
    private static short[] ENCODED = {4437};
    private final ItemTask ref;
    private static final String TAG = EdgeComboFileIo.class.getSimpleName();

    public EdgeComboFileIo(ItemTask ref) {
        super(ref.downFile);
        this.ref = ref;
    }

    @Override
    public ErrorState process() {
        ErrorState state = ErrorState.Success;
        ItemTask[] tasks = ref.multiChildTasks;
        // Every child is processed even after a failure. An empty child array yields Success.
        for (ItemTask task : tasks) {
            ErrorState tmp = process(task);
            task.finishState = tmp;
            if (ErrorState.Success != tmp) {
                LogUtil.w(TAG, tmp + decode(0, 1, 4473) + task.downFile);
                state = tmp;
            }
        }
        return ErrorState.Success != state ? ErrorState.MultiRangeError : state;
    }

    // 使用不同的处理类对任务进行处理
    private ErrorState process(ItemTask atm) {
        // 内存模式
        if (atm.downFile.base.rammode) {
            AbstractDownFileIo adf = new InternalBytesIo(atm);
            return adf.process();
        }

        // 原始模式
        if (atm.downFile.isListType()) {
            AbstractDownFileIo adf = new ListFileIo(atm.downFile);
            return adf.process();
        }

        AbstractDownFileIo adf = new NormalFileIo(atm.downFile);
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
