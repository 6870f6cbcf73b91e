/*
 * Models a server reply that Gson fills in: a return code and message, a generic result payload,
 * and optional risk, guide and suggested-action fields. isSuccess compares retcode against one
 * fixed string, and toString joins the code and message with a one-character separator. Both
 * strings come from decodeString reading the shared encodedStrings table.
 */
package com.netease.epay.sdk.base.network;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.model.GuideContent;
import com.netease.epay.sdk.base.model.RiskChallengeType;
import com.netease.epay.sdk.base.model.SuggestAction;

import java.util.List;

/**
 * <p>
 * 新版的服务端响应模型
 */
public class NewBaseResponse<T> {

    @SerializedName("operationResp")
    public String retcode;
    @SerializedName("detailMsg")
    public String retdesc;
    public T result;

    @SerializedName("quickPayId")
    public String quickPayId;

    /**
     * Gson accepts either JSON key when reading, and writes only the first name when serializing.
     */
    @SerializedName(value = "newRiskChallengeType", alternate = "challengeError")
    public RiskChallengeType riskType;

    @SerializedName("extraH5Data")
    public String extraH5Data;

    /**
     * This is a boxed Boolean, so an absent key stays null, which is distinct from false.
     */
    @SerializedName("flagAuthCodeEffective")
    public Boolean flagAuthCodeEffective;

    @SerializedName("guideContent")
    public GuideContent guideContent;

    @SerializedName(value = "suggestActions", alternate = "bizSuggestActions")
    public List<SuggestAction> suggestActions;

    public NewBaseResponse() {

    }

    public NewBaseResponse(String retcode, String retdesc) {
        this.retcode = retcode;
        this.retdesc = retdesc;
    }

    /**
     * Builds a locally made error reply, taking both the code and the message from the constant.
     */
    public NewBaseResponse(ErrorConstant.CUSTOM_CODE code) {
        this.retcode = code.getCode();
        this.retdesc = code.getMsg();
    }

    /** The wallet server's success code, the one isSuccess looks for. */
    public static String successCode() {
        return decodeString(0, 6, -25256);
    }

    public boolean isSuccess() {
        // TextUtils.equals handles null, so a reply with no retcode counts as a failure instead of
        // throwing.
        return TextUtils.equals(decodeString(0, 6, -25256), retcode);
    }


    @Override
    public String toString() {
        // Concatenation prints a null code or message as the text null.
        return retcode +
                decodeString(6, 7, 22559) +
                retdesc;
    }

    /**
     * Entries 0 to 5 hold the success code and entry 6 holds the separator.
     */
    private static short[] encodedStrings = {-25240, -25240, -25240, -25240, -25240, -25240, 22585};

    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];

        for (int i = 0; i < (end - start); i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }

        return new String(result);
    }
}
