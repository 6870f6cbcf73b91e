/*
 * Outcome of a download item or job, as the caller's callbacks see it: code is the number in
 * the callback JSON, fn names the event that carries it, desc explains a failure. Item results
 * (Success, the size, hash, link and storage errors, ...) are reported with fn "onFinish" or
 * "onError"; job events each have their own fn, and the job summary counts as a success only
 * for JobSucDone.
 */
package com.dev.downloader.constant;

public enum ErrorState {
    // an item is ready to run, or has run well
    Ready(1, "onReady", ""),
    Success(0, "onFinish", ""),
    // item failures
    SizeError(-1, "onError", "size of the downloaded file differs from the expected size"),
    HashError(-2, "onError", "hash of the downloaded file differs from the expected hash"),
    LinkError(-3, "onError", "connection failed or the server answered with an error"),
    ReadContentTimeout(-4, "onError", "reading the response timed out"),
    WriteFileError(-5, "onError", "writing the file failed"),
    WriteRetry(-6, "onError", "writing was interrupted and is retried"),
    SpaceNotEnough(-7, "onError", "not enough storage for the file"),
    InternalMemoryNotEnough(-8, "onError", "not enough memory for the file"),
    SingleFileTooLargeForInternalMemory(-9, "onError", "file larger than the memory limit"),
    MultiRangeError(-10, "onError", "one or more ranges of a batched request failed"),
    InvalidDomain(-11, "onError", "the host name could not be resolved"),
    DnsTimeout(-12, "onError", "the host name lookup timed out"),
    CertificateError(-13, "onError", "the server certificate was refused"),
    NetworkLost(-14, "onNetworkLost", "the network was lost"),
    DownloadRetry(-15, "onDownloadRetry", "the download is retried"),
    Cancel(-16, "onCancel", "cancelled"),
    UnknownError(-99, "onError", "unknown error"),
    // job checks and events
    InvalidParams(-20, "onCheckFail", "invalid job parameters"),
    SpaceNotEnoughForJob(-21, "onCheckFail", "not enough storage for the job"),
    InternalMemoryNotEnoughForJob(-22, "onCheckFail", "not enough memory for the job"),
    CfgFileDownloadFailed(-23, "onConfigFail", "the project config could not be fetched; defaults are used"),
    JobStart(10, "onJobStart", ""),
    LocalCheck(11, "onLocalCheck", ""),
    JobRequestStart(12, "onRequestStart", ""),
    JobSucDone(20, "onJobSucDone", ""),
    JobFailDone(-30, "onJobFailDone", "some files failed"),
    JobFailDoneForNetwork(-31, "onJobFailDoneForNetwork", "the job stopped because the network was lost"),
    JobFailDoneForStorage(-32, "onJobFailDoneForStorage", "the job stopped because storage is full"),
    JobCancel(-33, "onJobCancel", "the job was cancelled"),
    JobQueueClear(-34, "onJobQueueClear", "waiting jobs were cleared"),
    Cancel_But_No_Downloading(-35, "onCancelNoDownloading", "nothing was downloading"),
    Cancel_But_No_Waiting(-36, "onCancelNoWaiting", "nothing was waiting");

    public final short code;
    public final String fn;
    public final String desc;

    ErrorState(int code, String fn, String desc) {
        this.code = (short) code;
        this.fn = fn;
        this.desc = desc;
    }
}
