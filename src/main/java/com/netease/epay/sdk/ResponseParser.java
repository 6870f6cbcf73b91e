/*
 * The wallet SDK's reply parser, handed to HttpClient when a flow starts: reads a reply body into
 * a NewBaseResponse whose result has the callback's type, and turns a body that is empty or not
 * such JSON into the SDK's own server-response error, so every reply reaches the callback.
 */
package com.netease.epay.sdk;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.network.IParseCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.SdkGson;

import java.lang.reflect.Type;

public class ResponseParser implements IParseCallback {

    @Override
    public NewBaseResponse parse(String body, Type resultType) {
        if (TextUtils.isEmpty(body)) {
            return new NewBaseResponse(ErrorConstant.CUSTOM_CODE.SERVER_RESPONSE_ERROR);
        }
        try {
            Type type = TypeToken.getParameterized(NewBaseResponse.class, resultType).getType();
            NewBaseResponse response = SdkGson.getGson().fromJson(body, type);
            return response != null ? response : new NewBaseResponse(ErrorConstant.CUSTOM_CODE.SERVER_RESPONSE_ERROR);
        } catch (JsonParseException | IllegalArgumentException e) {
            return new NewBaseResponse(ErrorConstant.CUSTOM_CODE.SERVER_RESPONSE_ERROR);
        }
    }
}
