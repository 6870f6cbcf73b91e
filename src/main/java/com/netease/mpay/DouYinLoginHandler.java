/*
 * Logs in through the Douyin open SDK in two steps. authorize sets up the SDK from feature value
 * 21, then sends an authorization request whose state is the current token from
 * AuthResultSender.AuthTokenVerifier. Once an open id is available, startLogin runs a
 * TokenLoginTask with it and the game id, user id and login params of the stored LoginRequest.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.netease.mpay.auth.AuthResultSender;
import com.netease.mpay.intent.LoginRequest;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.TokenLoginTask;
import com.netease.mpay.widget.LoginChannelView;

public class DouYinLoginHandler extends LoginHandler {
    /**
     * Holds the scope string and provider name; decodeString XORs slices of it.
     */
    private static short[] encodedChars = {
            6845, 6843, 6829, 6842, 6807, 6817, 6822, 6830, 6823, 8738, 8750, 8748, 8815, 8751, 8740,
            8757, 8740, 8736, 8754, 8740, 8815, 8748, 8753, 8736, 8760, 8815, 8736, 8756, 8757, 8745,
            8815, 8709, 8750, 8756, 8728, 8744, 8751, 8704, 8756, 8757, 8745, 8707, 8755, 8750, 8736,
            8741, 8706, 8736, 8754, 8757};

    /**
     * Returns end - start chars, so decodeString(0, 9, 6856) gives the 9-char scope from entries 0
     * to 8.
     */
    private static String decodeString(int start, int end, int xorValue) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (encodedChars[start + i] ^ xorValue);
        }
        return new String(decodedChars);
    }

    public DouYinLoginHandler(FragmentActivity context) {
        super(context);
    }

    @Override
    public void startLogin(String openId, BaseLoginTask.LoginCallback callback) {
        // The open id is passed on unchanged as the token argument of TokenLoginTask.
        new TokenLoginTask(activity, ((LoginRequest) request).getGameId(), ((LoginRequest) request).getUserId(),
                ((LoginRequest) request).getLoginParams(), openId, callback).execute();
    }

    @Override
    public boolean authorize() {
        // The config is rebuilt and the factory initialized again on every call, so each authorize
        // uses the current feature value.
        DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig((String) CompatUtils.getFeatureValue(activity, 21));
        DouYinOpenApiFactory.init(douYinOpenConfig);
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        Authorization.Request authRequest = new Authorization.Request();
        authRequest.scope = decodeString(0, 9, 6856);
        // The state holds the verifier's current token, so the returned result can be checked
        // against it.
        authRequest.state = new AuthResultSender.AuthTokenVerifier(activity).currentToken();
        // The result is only what the SDK's authorize call returns; the login itself continues in
        // startLogin.
        return douYinOpenApi.authorize(authRequest);
    }

    @Override
    public String getProviderName() {
        return decodeString(9, 50, 8769);
    }

    @Override
    public String getPlatformName() {
        return LoginChannelView.Channel.DOUYIN;
    }
}
