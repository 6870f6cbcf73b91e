/*
 * Joins the pieces of a split download: the first piece was written into the item's temporary
 * file, and the bytes of every further piece are appended to it in order, after which the piece
 * files are deleted. A failed write gives WriteFileError.
 */
package com.dev.downloader.io;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.task.SplitItemTask;
import com.dev.downloader.utils.LogUtil;

import java.io.File;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class MergeSplitsIo extends AbstractDownFileIo {
    private static final String TAG = MergeSplitsIo.class.getSimpleName();
    private final ItemTask task;

    public MergeSplitsIo(ItemTask task) {
        super(task.downFile);
        this.task = task;
    }

    @Override
    public ErrorState process() {
        SplitItemTask[] pieces = task.tasks;
        if (pieces == null || pieces.length == 0) return ErrorState.Success;
        try (BufferedSink sink = Okio.buffer(Okio.appendingSink(new File(downFile.tmpfilepath)))) {
            for (int i = 1; i < pieces.length; i++) {
                File piece = new File(pieces[i].downFile.filepath);
                try (Source source = Okio.source(piece)) {
                    sink.writeAll(source);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, downFile + " " + e);
            return ErrorState.WriteFileError;
        }
        for (int i = 1; i < pieces.length; i++) {
            new File(pieces[i].downFile.filepath).delete();
        }
        return ErrorState.Success;
    }
}
