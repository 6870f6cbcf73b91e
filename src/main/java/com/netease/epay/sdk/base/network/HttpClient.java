/*
 * Sends wallet requests. startRequest posts the parameters (given, or asked for at send time) to
 * the wallet server through HttpClientManager's client, shows the loading view on the activity
 * while it waits, parses the reply with the current IParseCallback into a NewBaseResponse of the
 * callback's result type and reports on the main thread: success with the result, else the
 * failure, which the callback handles itself or leaves to onUnhandledFail. A network failure comes
 * back as a failure with the network error code. A reply that the risk check blocked (it names a
 * riskType) on a wallet screen goes to the risk controller first: once the user has verified, the
 * request is sent again; else the callback gets the check's failure. isHome marks the flow's home
 * request; the callers' own failure handling reads it, the sending does not. SpeedManager hears
 * each request's start and end, for the page speed measure. When the setting party.server is set,
 * it replaces the scheme and host of every request's URL; the path and query stay.
 */
package com.netease.epay.sdk.base.network;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.speed.SpeedManager;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    /** The setting that points requests at another server. */
    public static final String SERVER_SETTING = "party.server";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // turns reply bodies into responses; SdkInit may hand in another
    private static IParseCallback parseCallback = new IParseCallback() {
        @Override
        public NewBaseResponse parse(String body, Type resultType) {
            Type type = TypeToken.getParameterized(NewBaseResponse.class, resultType).getType();
            return SdkGson.getGson().fromJson(body, type);
        }
    };

    public static void setParseCallback(IParseCallback callback) {
        parseCallback = callback;
    }

    public static void startRequest(String url, JSONObject params, boolean isHome, FragmentActivity activity, INetCallback callback) {
        startRequest(url, params, isHome, activity, callback, true);
    }

    public static void startRequest(String url, JSONObject params, boolean isHome, FragmentActivity activity, INetCallback callback, boolean showLoading) {
        send(new EpayNetRequest(url, params, null), activity, callback, showLoading);
    }

    /** loadingConfig 0 shows no loading view. */
    public static void startRequest(String url, JSONObject params, boolean isHome, FragmentActivity activity, INetCallback callback, int loadingConfig) {
        startRequest(url, params, isHome, activity, callback, loadingConfig != 0);
    }

    public static void startRequest(String url, IParamsCallback params, boolean isHome, FragmentActivity activity, INetCallback callback, int loadingConfig) {
        startRequest(url, params, isHome, activity, callback, loadingConfig != 0);
    }

    public static void startRequest(String url, IParamsCallback params, boolean isHome, FragmentActivity activity, INetCallback callback) {
        startRequest(url, params, isHome, activity, callback, true);
    }

    public static void startRequest(String url, IParamsCallback params, boolean isHome, FragmentActivity activity, INetCallback callback, boolean showLoading) {
        send(new EpayNetRequest(url, params == null ? null : params.getJsonObject(), params), activity, callback, showLoading);
    }

    /**
     * A request with the loading view's text and setting: loadingConfig 0 shows no loading view.
     */
    public static void startRequest(String url, JSONObject params, boolean isHome, FragmentActivity activity, INetCallback callback,
                                    String loadMsg, int loadingConfig) {
        startRequest(url, params, isHome, activity, callback, loadingConfig);
    }

    /** The URL to send to: a path is put under the wallet server, then the setting applies. */
    public static String fullUrl(String url) {
        if (url == null) {
            url = "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String base = SdkConfig.getUrl();
            url = base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
        }
        String server = System.getProperty(SERVER_SETTING);
        HttpUrl parsed = HttpUrl.parse(url);
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (parsed != null && target != null) {
            url = parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
        }
        return url;
    }

    private static void send(final EpayNetRequest request, final FragmentActivity activity, final INetCallback callback,
                             final boolean showLoading) {
        if (activity != null) {
            HttpClientManager.init(activity.getApplication());
        }
        if (showLoading && activity != null) {
            LoadingHandler.getInstance().showLoading(activity);
        }
        SpeedManager.getInstance().onApiLoadStart(request.path);
        Request okRequest = new Request.Builder()
                .url(request.url)
                .tag(request)
                .post(Base64DataConverter.convertRequest(request.url, request.reqParams))
                .build();
        HttpClientManager.getClient().newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("request failed: " + request.url + " " + e.getMessage());
                deliver(request, new NewBaseResponse(ErrorConstant.CUSTOM_CODE.NETWORK_ERROR), activity, callback, showLoading);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NewBaseResponse result;
                try {
                    String body = response.body() == null ? null : response.body().string();
                    result = response.isSuccessful() && body != null
                            ? parseCallback.parse(body, callback == null ? Object.class : callback.getResultType())
                            : null;
                } catch (RuntimeException | IOException e) {
                    result = null;
                } finally {
                    response.close();
                }
                if (result == null) {
                    result = new NewBaseResponse(ErrorConstant.CUSTOM_CODE.SERVER_RESPONSE_ERROR);
                }
                deliver(request, result, activity, callback, showLoading);
            }
        });
    }

    /** Reports a reply to the callback on the main thread. */
    private static void deliver(final EpayNetRequest request, final NewBaseResponse response, final FragmentActivity activity,
                                final INetCallback callback, final boolean showLoading) {
        mainHandler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (showLoading && activity != null) {
                    LoadingHandler.getInstance().dismissRightNow(activity);
                }
                SpeedManager.getInstance().onApiLoadEnd(request.path);
                if (callback == null) {
                    return;
                }
                callback.onResponseArrived();
                if (!response.isSuccess() && response.riskType != null && activity instanceof SdkActivity) {
                    challenge(request, response, activity, callback, showLoading);
                } else if (response.isSuccess()) {
                    callback.success(activity, response.result);
                } else if (!callback.parseFailureBySelf(response)) {
                    callback.onUnhandledFail(activity, response);
                }
            }
        });
    }

    /** Has the user pass the risk check a reply asked for, then sends the blocked request again. */
    private static void challenge(final EpayNetRequest request, NewBaseResponse response, final FragmentActivity activity,
                                  final INetCallback callback, final boolean showLoading) {
        JSONObject json = ControllerJsonBuilder.getRiskJson(response, request.reqParams);
        ControllerRouter.route(ControllerJsonBuilder.getRiskRoute(), activity, json, new ControllerCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    send(request, activity, callback, showLoading);
                    return;
                }
                NewBaseResponse failure = new NewBaseResponse(result.code, result.msg);
                if (!callback.parseFailureBySelf(failure)) {
                    callback.onUnhandledFail(activity, failure);
                }
            }
        });
    }
}
