/*
 * State of one of the check's uploads as the upload page tracks it: task id, file path, where it
 * went (bucket, object, URL), percent done, and state (0 running, 1 done, 2 failed).
 */
package com.netease.gl.glidentify.upload;

public class UploadTaskResultWrapper {
    public static final int STATE_RUNNING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAIL = 2;

    private int taskId = -1;
    private String path;
    private String bucket;
    private String objectName;
    private String url;
    private int percent;
    private int state = STATE_RUNNING;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSuccess() {
        return state == STATE_SUCCESS;
    }

    public boolean isFail() {
        return state == STATE_FAIL;
    }
}
