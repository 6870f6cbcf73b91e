/*
 * Handles one response for a RequestSender. Code 0 responses are decrypted by ResponseParser, and
 * every outcome is forwarded to the owner's notifySuccess or notifyFailure. Unlike the callback
 * inside sendRequest, it does not cache, does not update RequestLimiter and does not edit the
 * JSON.
 */
package com.sdk.request2;

import android.content.Context;

import com.sdk.callback.ErrorCallback;
import com.sdk.response.ResponseParser;

public class ResponseCallback implements ErrorCallback {
    public final RequestSender owner;

    private static short[] encodedChars = new short[] {
            22812, 22795, 22788, -12116, 649, 1613, 1911
    };

    public ResponseCallback(RequestSender sender) {
        this.owner = sender;
    }

    @Override
    public void onSuccess(int code, String message, int dataId, Object responseData, String eventId) {
        Object parsedData = responseData; // 初始化解析后的数据为原始数据

        if (code == 0) { // 如果响应码为 0
            Context context = owner.context;
            String parsedResponse = ResponseParser.parseResponse(String.valueOf(responseData)); // 解析响应数据

            if (parsedResponse == null) { // 如果解析后的数据为 null
                // A failed parse is reported as type 1 with code 302001 and a null result, the
                // same as in the sendRequest callback.
                owner.notifySuccess(1, decodeChars(0, 7, 22863), 302001, parsedResponse, eventId); // 调用成功通知方法，返回错误信息
                return; // 退出方法
            }

            parsedData = parsedResponse; // 更新解析后的数据
        }

        // Non-zero codes reach the owner with the unparsed responseData.
        owner.notifySuccess(code, message, dataId, parsedData, eventId); // 调用成功通知方法，返回原始或解析后的数据
    }

    @Override
    public void onError(int errorCode, int errorId, String errorMessage) {
        owner.notifyFailure(errorCode, errorId, errorMessage);
    }

    /**
     * Reads this class's own encodedChars table.
     */
    static private String decodeChars(int start, int end, int key) {
        String decodedString = "";
        for (int i = 0; i < end - start; i++) {
            decodedString += (char) (encodedChars[start + i] ^ key);
        }
        return decodedString;
    }
}
