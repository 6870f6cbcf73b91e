/*
 * Sends form parameters to a caller-supplied URL that does not depend on the action. The parameter
 * list starts from buildWithDeviceId with the login name and then gains optional mobile and email
 * entries. A key/value pair from Credentials is added last, but only if setExtraInfo was called
 * before buildParams.
 */
package com.netease.mpay.server.request2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.request.BaseRequest.Credentials;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

/**
 * 以固定 URL 构建表单参数的请求。
 */
public class FormRequest extends BaseInfoTask {
    String targetUrl;
    String loginName;
    String mobile;
    String email;
    Credentials extraInfo;

    private static short[] keyTable = {8122, 8125, 8124, 8080, 8122, 8107, 8102, 8107, 4327, 4321, 4343, 4320, 4301, 4347, 4342, 8925, 8918, 8913, 8923, 8928, 8906, 8908, 8922, 8909, 8928, 8918, 8923, 6548, 6559, 6552, 6546, 6569, 6530, 6553, 6557, 6547, 6552};


    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (keyTable[start + index] ^ key);
        }
        return new String(cs);
    }

    public FormRequest(String url, String username, String mobile, String email) {
        // The base class gets an empty string, so the target address comes only from targetUrl
        // through buildUrl.
        super("");
        this.targetUrl = url;
        this.loginName = username;
        this.mobile = mobile;
        this.email = email;
        this.extraInfo = null;
    }

    @Override
    public String buildUrl(Activity launchActivity, String action) {
        // Both arguments are ignored, so every action goes to the same URL.
        return targetUrl;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = buildWithDeviceId(loginName);
        // TextUtils.isEmpty treats null and an empty string alike, so either one leaves the field
        // out of the form.
        if (!TextUtils.isEmpty(mobile)) {
            params.add(new RequestKey(decode(0, 8, 8143), mobile));
        }
        if (!TextUtils.isEmpty(email)) {
            params.add(new RequestKey(decode(8, 15, 4242), email));
        }
        // extraInfo stays null until setExtraInfo is called; setting it later does not change a
        // list that has already been built.
        if (extraInfo != null) {
            params.add(new RequestKey(decode(15, 27, 8895), extraInfo.username));
            params.add(new RequestKey(decode(27, 37, 6646), extraInfo.password));
        }
        return params;
    }

    /**
     * Must be called before buildParams for the pair to be sent; passing null drops the pair
     * again.
     */
    public void setExtraInfo(Credentials extraInfo) {
        this.extraInfo = extraInfo;
    }
}
