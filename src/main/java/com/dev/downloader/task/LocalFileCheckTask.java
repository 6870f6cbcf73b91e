/*
 * The local check before a job's requests: every item whose file is already at its target
 * path, with the expected size and hash, is finished at once without a request. check answers
 * true when the job was cancelled meanwhile, so that nothing more is started.
 */
package com.dev.downloader.task;

public class LocalFileCheckTask {
    private volatile boolean cancelled = false;

    public boolean check(GroupTask group) {
        if (group.itemTasks != null) {
            for (ItemTask item : group.itemTasks) {
                if (cancelled) break;
                if (item.downFile.dlFinished()) {
                    item.taskAlreadyDone();
                }
            }
        }
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
