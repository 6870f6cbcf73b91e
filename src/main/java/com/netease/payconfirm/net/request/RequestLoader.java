/*
 * Runs an ApiRequest on a background task and hands the resulting ApiResult to a callback. execute
 * starts a LoadTask, whose background step calls fetch. fetch checks Config, builds the SDK
 * parameter list from Config and ConfirmApi, sends it with the request's own parameters through
 * HttpRequestExecutor, and lets the request parse the reply. Back in onPostExecute the result goes
 * to deliverResult. The request and callback are set once in the constructor and read later by the
 * task.
 */
package com.netease.payconfirm.net.request;

import android.text.TextUtils;

import com.netease.payconfirm.Config;
import com.netease.payconfirm.ConfirmApi;
import com.netease.payconfirm.util.StringUtils;
import com.netease.payconfirm.widget.log.Logger;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.HttpRequestExecutor;
import com.netease.payconfirm.widget.net.NameValuePair;
import com.netease.payconfirm.widget.net.NetworkException;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestLoader<Data> {

    /**
     * Shared by every decode call in this class and filled once by the static block.
     */
    private static short[] table;

    protected ApiRequest<Data> request;
    protected ResponseCallback<Data> callback;

    /**
     * Not static, so it reads the enclosing loader's request and calls its deliverResult.
     */
    final class LoadTask extends BackgroundTask {

        @Override
        protected final Object doInBackground() {
            return fetch(request);
        }

        @Override
        protected final void onPostExecute(Object obj) {
            // fetch returns an ApiResult on every path, so this cast holds.
            ApiResult<Data> result = (ApiResult) obj;
            super.onPostExecute(result);
            RequestLoader.this.deliverResult(result);
        }
    }

    protected RequestLoader(ApiRequest<Data> request, ResponseCallback<Data> callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * Error results use code 4 when Config is not ready and the request may not go on, and code 3
     * for an HttpException. Only HttpException is caught here.
     */
    private static ApiResult fetch(ApiRequest request) {
        ApiResult result;
        if (!Config.getInstance().isReady()) {
            Logger.logMessage(decode(0, 30, 4407));
            // Without a ready config, only a request that allows it may go on, and only with a game id but no device id
            if (!request.allowsRetry() || !TextUtils.isEmpty(Config.getInstance().getDeviceId())
                    || TextUtils.isEmpty(Config.getInstance().getGameId())) {
                // Example: Config not ready, allowsRetry true, device id empty and game id set
                // skips this block, and the request is sent without the device id pair.
                result = new ApiResult<>();
                return result.withError(4, decode(30, 51, 765));
            }
        }
        try {
            int type = request.getType();
            String url = request.getUrl();
            // The common params and the SDK pairs are passed to the executor as separate
            // arguments.
            HashMap<String, String> commonParams = ApiRequest.buildCommonParams();

            String gameId = Config.getInstance().getGameId();
            String deviceId = Config.getInstance().getDeviceId();

            ArrayList<NameValuePair> mpaySdkParams = new ArrayList<>();
            mpaySdkParams.add(new BasicNameValuePair(decode(51, 58, 5263), gameId));
            // Skipped when the device id is empty, which is the only case the not-ready path lets
            // through.
            if (!TextUtils.isEmpty(deviceId)) {
                mpaySdkParams.add(new BasicNameValuePair(decode(58, 67, 3307), deviceId));
            }
            mpaySdkParams.add(new BasicNameValuePair(decode(67, 69, 6029), decode(69, 70, 6648)));
            mpaySdkParams.add(new BasicNameValuePair(decode(70, 72, 3479), Config.getInstance().getMpaySdkVersion()));
            String appVersion = Config.getInstance().getAppInfo().appVersion;
            if (!TextUtils.isEmpty(appVersion)) {
                mpaySdkParams.add(new BasicNameValuePair(decode(72, 74, 6459), appVersion));
            }
            String appChannel = Config.getInstance().getAppInfo().appChannel;
            if (!TextUtils.isEmpty(appChannel)) {
                mpaySdkParams.add(new BasicNameValuePair(decode(74, 77, 3408), appChannel));
            }
            // ConfirmApi gets the list before it is sent, so any pairs it adds go out with this
            // request.
            ConfirmApi.getInstance().addCommonParams(mpaySdkParams);

            ArrayList<NameValuePair> params = request.getParams();
            HttpRequestExecutor executor = new HttpRequestExecutor();
            // The raw reply body is handed to request.parse, which builds the typed result.
            NetworkException.HttpResponse data = executor.sendRequest(type, url, commonParams, mpaySdkParams, params);

            result = request.parse(data);
        } catch (NetworkException.HttpException e) {
            Logger.logThrowable(e);
            ApiResult result1 = new ApiResult<>();
            return result1.withError(3, StringUtils.getServerErrorMessage());
        }
        return result;
    }

    // XOR-decodes the table slice [start, end) with the given key
    private static String decode(int start, int end, int key) {
        // The output has one char per table entry in the slice, so a slice of 0 to 30 gives 30
        // chars. The cast keeps the low 16 bits of each XOR.
        char[] chars = new char[(end - start)];
        int index = 0;
        while (index < end - start) {
            char[] target = chars;
            target[index] = (char) (table[start + index] ^ key);
            index ++;
        }
        return new String(chars);
    }

    static {
        table = new short[]{4433, 4434, 4419, 4436, 4447, 4365, 4375, 4432, 4438, 4442, 4434, 4478, 4435, 4375, 4440, 4421, 4375, 4435, 4434, 4417, 4446, 4436, 4434, 4478, 4435, 4375, 4441, 4418, 4443, 4443, 670, 658, 659, 667, 660, 655, 656, 733, 654, 665, 662, 733, 659, 658, 649, 733, 655, 664, 668, 665, 644, 5352, 5358, 5346, 5354, 5328, 5350, 5355, 3215, 3214, 3229, 3202, 3208, 3214, 3252, 3202, 3215, 6126, 6141, 6553, 3572, 3553, 6492, 6477, 3383, 3366, 3390};
    }

    /**
     * Each call starts a new task, so calling it twice sends the request twice and delivers two
     * results.
     */
    public final void execute() {
        new LoadTask().execute(new Void[0]);
    }

    /**
     * With a null callback the result is dropped.
     */
    protected final void deliverResult(ApiResult<Data> result) {
        ResponseCallback<Data> responseCallback = this.callback;
        if (responseCallback != null) {
            responseCallback.onResponse(result);
        }
    }
}
