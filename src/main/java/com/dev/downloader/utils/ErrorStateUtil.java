/*
 * Maps an exception raised while downloading an item to that item's finishState. For socket
 * timeouts it also writes one info log line describing the item.
 */
package com.dev.downloader.utils;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.exception.DnsTimeoutException;
import com.dev.downloader.exception.NoNetworkException;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.task.ItemTask;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class ErrorStateUtil {
    private static short[] encoded = {-3201, -16037, -16046, -16074, -16099, -16123, -16100, -16098, -16099, -16109, -16106,
            -16046, -16094, -16109, -16128, -16109, -16097, -16127, -16049, -16048, -7116, -7086, -7043, -7048, -7055,
            -7068, -7051, -7072, -7044, -7127, -7114, -3892, -3890, -3908, -3953, -3968, -3959, -3957, -3885, -3664,
            -3645, -3612, -3599, -3612, -3611, -3613, -3667, -3667, -4025, -4062, -4075, -4075, -4088, -4075, -4006,
            -4027, -4077, -4082, -4086, -4094, -4088, -4078, -4077, -4027, -1450, -1439, -1439, -1412, -1439, -1472,
            -1433, -1422, -1433, -1418, -1466, -1433, -1414, -1409};

    /**
     * Leaves finishState unchanged when the item's state is 12. Otherwise the first matching
     * exception type wins, and anything unmatched becomes UnknownError.
     */
    public static void setErrorCode(ItemTask itemTask, Exception e) {
        // 该状态下不再更新finishState
        if (12 == itemTask.state) {
            return;
        }
        // SocketTimeoutException is a subclass of InterruptedIOException, so both reach the
        // timeout branch, where state -1 selects ReadContentTimeout and any other state selects
        // LinkError.
        if (e instanceof DnsTimeoutException) {
            // DNS超时
            itemTask.finishState = ErrorState.DnsTimeout;
        } else if (e instanceof UnknownHostException) {
            // 无效的域名
            itemTask.finishState = ErrorState.InvalidDomain;
        } else if (e instanceof ConnectException) {
            // 建立连接失败
            itemTask.finishState = ErrorState.LinkError;
        } else if (e instanceof InterruptedIOException || e instanceof SocketTimeoutException) {
            // setTimeout超时，默认认为建立连接超时
            // 状态为-1时判定为读取内容超时
            itemTask.finishState = -1 == itemTask.state ? ErrorState.ReadContentTimeout : ErrorState.LinkError;
        } else if (e instanceof NoNetworkException) {
            // 无可用的网络链接
            itemTask.finishState = ErrorState.LinkError;
        } else if (e instanceof SSLPeerUnverifiedException || e instanceof SSLHandshakeException) {
            // 安全证书认证错误
            itemTask.finishState = ErrorState.CertificateError;
        } else {
            // 未知错误
            itemTask.finishState = ErrorState.UnknownError;
        }
        // Only socket timeouts are logged. This runs after finishState is set, so the message
        // carries the code just chosen.
        if (e instanceof java.net.SocketTimeoutException) {
            DownFile downFile = itemTask.downFile;
            // Joins the process id, the item's URL, file path, range and integer finish code
            // between decoded labels; it appears only while LogUtil output is on.
            String msg = decode(0, 1, -3241) + android.os.Process.myPid() + decode(1, 20, -16014) + downFile.targeturl + decode(20, 31, -7148) + downFile.filepath + decode(31, 39, -3858) + itemTask.range + decode(39, 48, -3696) + (int) itemTask.finishState.code + decode(48, 64, -3993);
            LogUtil.i(decode(64, 78, -1517), msg);
        }
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
