/*
 * Wraps an existing ItemTask so that a multi-range parent can pass its finish and error events on
 * to its child tasks. On finish, a parent finishes every child before running its own finish. On
 * error, a parent resets itself and each child to a plain download, deletes their temporary files
 * and restarts them all. A task that is not a parent falls through to the base behaviour.
 */
package com.dev.downloader.task;

import com.dev.downloader.constant.MultiRangeState;
import com.dev.downloader.utils.LogUtil;

public class MultiRangeItemTask extends ItemTask {

    public MultiRangeItemTask(ItemTask source) {
        // This reads groupRef, so the source's group must still be reachable. The child list,
        // report and callback are assigned by reference, so this task and the source share them.
        super(source.downFile, source.groupRef.get());
        this.multiRangeState = source.multiRangeState;
        this.multiRange = source.multiRange;
        this.multiChildTasks = source.multiChildTasks;
        this.groupReport = source.groupReport;
        this.callback = source.callback;
    }

    @Override
    public void onFinish() {
        if (MultiRangeState.Parent == multiRangeState) {
            LogUtil.i(getClass().getSimpleName(), decodeString(10, 21, 24755) + finishState);
            // Each child is finished before super.onFinish runs, so every child completes ahead of
            // the parent's own finish handling.
            for (ItemTask child : multiChildTasks) {
                child.onFinish();
            }
        }
        super.onFinish();
    }

    @Override
    public void onError() {
        if (MultiRangeState.Parent == multiRangeState) {
            LogUtil.w(getClass().getSimpleName(), decodeString(0, 10, -31326) + finishState);
            downFile.setMirrorIndex((short) -1);
            // The range state is set to None and the child list is cleared after the loop. A later
            // onError on this task therefore skips the parent branch and goes to super.onError.
            multiRangeState = MultiRangeState.None;
            downFile.tryDeleteTmp();
            this.restart();

            for (ItemTask child : multiChildTasks) {
                child.downFile.setMirrorIndex((short) -1);
                child.multiRangeState = MultiRangeState.None;
                child.downFile.tryDeleteTmp();
                child.restart();
            }
            multiChildTasks = null;
        } else {
            super.onError();
        }
    }

    public void print() {
        try {
            if (multiRange != null) {
                // At least two numeric parts are expected; for example, parts 100 and 299 log 199.
                // A missing part or a non-number throws, and the catch below swallows it, so
                // nothing is logged.
                String[] ranges = multiRange.split(decodeString(21, 22, -21551));
                long part1 = Long.parseLong(ranges[0]);
                long part2 = Long.parseLong(ranges[1]);
                LogUtil.i(decodeString(22, 28, -18929), decodeString(28, 46, -24242) + (part2 - part1));
            }
        } catch (Throwable t) {
        }
    }

    // 异或编码的字符串数据
    private static short[] encodedChars = {-31283, -31284, -31257, -31280, -31280, -31283, -31280, -31358,
            -31345, -31358, 24796, 24797, 24821, 24794, 24797, 24794, 24768, 24795,
            24723, 24734, 24723, -21508, -18878, -18838, -18819, -18840, -18838,
            -18819, -24259, -24281, -24268, -24277, -24210, -24273, -24280,
            -24262, -24277, -24260, -24210, -24285, -24277, -24260, -24279,
            -24277, -24204, -24210};

    // 按区间异或解码字符串
    private static String decodeString(int start, int end, int xorKey) {
        // Builds a string from encodedChars[start..end-1], XOR-ing each entry with xorKey and
        // narrowing the result to char. For example, start 10 and end 21 give 11 characters. end
        // must not exceed the array length.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(chars);
    }

}
