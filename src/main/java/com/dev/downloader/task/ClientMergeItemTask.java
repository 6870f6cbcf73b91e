/*
 * Stands in for another ItemTask of a split download and takes over its multi-range state, range,
 * child tasks, group report and callback, so that it can finish or recover the children. When it
 * is a parent, onFinish finishes every child as well. When onError hits a parent, it moves the
 * file to another mirror, turns itself into a plain whole-file task and restarts. It then finishes
 * the children that already succeeded and restarts the others with their temp data removed.
 */
package com.dev.downloader.task;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.constant.MultiRangeState;
import com.dev.downloader.model.ConfigModel;
import com.dev.downloader.utils.LogUtil;

public class ClientMergeItemTask extends ItemTask {
    private static short[] ENCODED = {-30857, -30858, -30883, -30870, -30870, -30857, -30870, -30920, -30923, -30920, 29114,
            29115, 29075, 29116, 29115, 29116, 29094, 29117, 29173, 29176, 29173, -24022, -16589, -16613, -16628,
            -16615, -16613, -16628, -21639, -21661, -21648, -21649, -21718, -21653, -21652, -21634, -21649, -21640,
            -21718, -21657, -21649, -21640, -21651, -21649, -21712, -21718};

    public ClientMergeItemTask(ItemTask task) {
        // Fields are copied by reference, so the children array, callback and report are the ones
        // the source task held.
        super(task.downFile, task.groupRef.get());
        multiRangeState = task.multiRangeState;
        multiRange = task.multiRange;
        multiChildTasks = task.multiChildTasks;
        groupReport = task.groupReport;
        callback = task.callback;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Only a parent passes the finish on to its children. multiChildTasks must be non-null
        // here; onError nulls it only after it has cleared the Parent state.
        if (MultiRangeState.Parent == multiRangeState){
            LogUtil.i(this.getClass().getSimpleName(), decode(10, 21, 29141) + finishState);
            ItemTask[] childTasks = multiChildTasks;
            for (ItemTask task: childTasks) {
                task.onFinish();
            }
        }
    }


    @Override
    public void onError() {
        // Non-parent tasks use the normal error handling.
        if (MultiRangeState.Parent != multiRangeState) {
            super.onError();
            return;
        }
        LogUtil.w(this.getClass().getSimpleName(), decode(0, 10, -30952) + finishState);
        ConfigModel config = downFile.base.config;
        // The old mirror index is kept so the loop below can spot children still on it. Without a
        // config the index becomes -1.
        final short mirrorIndex = downFile.getMirrorIndex();
        downFile.setMirrorIndex(config == null ? -1 : config.changeIndex(downFile.targeturl, mirrorIndex, downFile.mirrorBit));

        // The state is reset before restart() so that the restarted task, and any later onError or
        // onFinish, take the non-parent path.
        multiRangeState = MultiRangeState.None;
        this.restart();
        ItemTask[] childTasks = multiChildTasks;
        for (ItemTask task: childTasks) {
            if (ErrorState.Success == task.finishState) {
                task.onFinish();
                continue;
            }
            // 更换镜像源
            if (mirrorIndex == task.downFile.getMirrorIndex()) {
                task.downFile.setMirrorIndex(config == null ? -1 : config.changeIndex(task.downFile.targeturl, mirrorIndex, task.downFile.mirrorBit));
            }
            task.multiRangeState = MultiRangeState.None;
            // The child's partial data is discarded before it restarts as a plain task.
            task.downFile.tryDeleteTmp();
            task.restart();
        }
        // The array is dropped only after every child has been handled.
        multiChildTasks = null;
    }

    public void print(){
        try{
            if (multiRange == null){
                return;
            }
            // Splits the range on a one-char separator and logs the second number minus the first;
            // a range with parts 100 and 599 logs 499. A missing part or a non-number is ignored
            // silently.
            String[] split = multiRange.split(decode(21, 22, -24057));
            LogUtil.i(decode(22, 28, -16514), decode(28, 46, -21750) + (Long.parseLong(split[1]) - Long.parseLong(split[0])));
        } catch (Throwable throwable){
        }
    }

    // 解码混淆后的字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
