/*
 * Checks the results of a multi-range download. The root task is checked first, then each task in
 * ref.multiChildTasks, each with the checker that matches its storage mode. Any failure turns the
 * overall result into MultiRangeError.
 */
package com.dev.downloader.io;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.LogUtil;

public class MultiRangeFileIo extends AbstractDownFileIo {
    private static final String TAG = MultiRangeFileIo.class.getSimpleName();
    private final ItemTask ref;

    private static short[] codeTable = new short[]{6906};
    private static String decodeText(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            int temp = codeTable[start + i] & 0xffff;
            array[i] = (char) (temp ^ key);
        }
        return new String(array);
    }

    public MultiRangeFileIo(ItemTask ref) {
        super(ref.downFile);
        this.ref = ref;
    }

    @Override
    public ErrorState process() {
        ErrorState state = ErrorState.Success;

        // 根文件处理
        {
            // The root's own result is only logged and folded into state; unlike the children's
            // results, it is not written to ref.finishState here.
            final ErrorState sub = process(ref);
            final String colon = decodeText(0, 1, 6870);
            if (ErrorState.Success != sub) {
                LogUtil.w(TAG, sub + colon + ref.downFile);
                state = sub;
            }
        }

        // 其他文件处理
        final String colon = decodeText(0, 1, 6870);
        for (ItemTask child : ref.multiChildTasks) {
            final ErrorState result = process(child);
            // Each child keeps its own outcome, so callers can see which parts failed even though
            // the overall result is a single MultiRangeError.
            child.finishState = result;
            if (ErrorState.Success != result) {
                LogUtil.w(TAG, result + colon + child.downFile);
                state = result;
            }
        }

        // 都是正常下载完毕时的状态
        return ErrorState.Success == state ? state : ErrorState.MultiRangeError;
    }

    /**
     * Ram-mode tasks go to InternalBytesIo, list-type files to ListFileIo, and everything else to
     * NormalFileIo. rammode is tested first, so it wins over list type.
     */
    private ErrorState process(ItemTask task) {
        if (task.downFile.base.rammode) {
            return new InternalBytesIo(task).process();
        } else if (task.downFile.isListType()) {
            return new ListFileIo(task.downFile).process();
        }
        return new NormalFileIo(task.downFile).process();
    }
}
