/*
 * Performs a login with request type 1 at a decoded fixed path, sending user name, password and a
 * channel value. parseJson hands the reply to parseLogin. parseLogin builds a LoginResponse from
 * two booleans and a third flag that depends on one integer field. When isDefault is set, a fixed
 * one-character value replaces the channel converted through ServerConfig.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginRequest extends ServerRequest {
    /**
     * The password is held as a plain String field until buildParams adds it to the request.
     */
    String userName, password, channel;
    boolean isDefault;

    public LoginRequest(String userName, String password, String channel, boolean isDefault) {
        super(1, decode(0, 33, 7426));
        this.userName = userName;
        this.password = password;
        this.channel = channel;
        this.isDefault = isDefault;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jso) {
        return parseLogin(context, jso);
    }

    protected LoginResponse parseLogin(Context context, JSONObject jso){
        return new LoginResponse(
                optBooleanDefault(jso,decode(33, 43, 524)),
                optBooleanDefault(jso,decode(43, 52, 3065)),
                optIntDefault(jso, decode(52, 62, 9547)) == 0
        );
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> reqData = new ArrayList<ListItem>();
        reqData.add(new RequestKey(decode(62, 71, 7947), userName));
        reqData.add(new RequestKey(decode(71, 77, 2644), password));
        // When isDefault is true, channel is not read and convertChannel is not called.
        String channelValue = isDefault ? decode(77, 78, 7260) : ServerConfig.convertChannel(channel);
        reqData.add(new RequestKey(decode(78, 87, 8502), channelValue));
        return reqData;
    }

    static private short[] encodedChars = new short[]{7469,7523,7538,7531,7469,7543,7537,7527,7536,7537,7469,7534,7533,7525,7531,7532,7469,7535,7533,7520,7531,7534,7527,7469,
            7543,7537,7527,7536,7517,7531,7532,7524,7533,638,617,619,613,639,632,617,638,617,616,2975,2966,2955,2970,2972,2982,2954,2964,2954,9531,
            9529,9518,9492,9514,9512,9535,9506,9533,9518,8047,8046,8061,8034,8040,8046,8020,8034,8047,2617,2619,2614,2621,2616,2609,7274,8538,8537,8529,8543,8536,
            8553,8528,8537,8516,
    };

    // XOR-decodes encodedChars[offset, end) with key
    private static String decode(int offset, int end, int key){
        char[] b = new char[end - offset];
        for(int i=0;i<end - offset;++i) b[i] = (char) (encodedChars[offset+i] ^ key);
        return new String(b);
    }
}
