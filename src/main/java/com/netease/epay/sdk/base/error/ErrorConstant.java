/*
 * Error codes of the wallet SDK: the codes it makes itself (CUSTOM_CODE, each with its message)
 * and the sets of server codes that the flows treat apart.
 */
package com.netease.epay.sdk.base.error;

import com.netease.epay.sdk.base.util.ErrorCode;

import java.util.HashSet;
import java.util.Set;

public class ErrorConstant {

    /** Codes the SDK makes itself, with the message shown for each. */
    public enum CUSTOM_CODE {
        USER_ABORT(ErrorCode.FAIL_USER_ABORT_CODE, "用户取消"),
        NETWORK_ERROR(ErrorCode.FAIL_NETWORK_HTTP_ERROR, "网络异常，请稍后重试"),
        SERVER_RESPONSE_ERROR(ErrorCode.FAIL_SERVER_RESPONSE_ERROR, "服务器返回数据异常");

        private final String code;
        private final String msg;

        CUSTOM_CODE(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    // server codes after which the payer is offered another card; the server names them
    public static final Set<String> changeBankList = new HashSet<>();
    // of those, the codes after which the card list is loaded again
    public static final Set<String> changeBankNeedUpdateList = new HashSet<>();
    // codes that end the SDK even in wallet mode
    public static final Set<String> gobalExitErrorCodes = new HashSet<>();
    // codes that a redirect handler takes over
    public static final Set<String> REDIRECT_ERROR_SET = new HashSet<>();

}
