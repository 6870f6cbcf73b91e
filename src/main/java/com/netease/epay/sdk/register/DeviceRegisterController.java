/*
 * Configures and starts device registration from a JSON parameter object. The constructor reads
 * the flags; start then either opens RegisterActivity, passing two of them as extras, or runs a
 * RegisterDeviceRequest itself. Results come back through requestCallback when the request runs
 * here, or through deal when RegisterActivity reports. The constructor must populate the fields
 * before start reads them.
 */
package com.netease.epay.sdk.register;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.epay.sdk.Constants;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegisterController extends BaseController {

    /**
     * Each key name this class reads or writes is decoded from its own slice of this array with
     * its own key, so slice bounds and keys must stay paired when entries change.
     */
    private static final short[] STRINGS = {8463, 8469, 8488, 8451, 8451, 8450, 8499, 8495, 7677, 7655, 7641, 7649,
            7655, 7648, 7639, 7675, 7675, 7679, 7677, 7665, 7268, 7294, 7235, 7272, 7272, 7273, 7233, 7266, 7276, 7273,
            7268, 7267, 7274, 4868, 4867, 4891, 4866, 4870, 4872, 4911, 4884, 4901, 4952, 8806, 8817, 8774, 8817, 8819,
            8829, 8807, 8800, 8817, 8806, 8775, 8821, 8824, 8800, -6381, -6391, -6345, -6385, -6391, -6386, -6343,
            -6379, -6379, -6383, -6381, -6369, -9884, -9858, -9917, -9880, -9880, -9879, -9919, -9886, -9876, -9879,
            -9884, -9885, -9878};

    private static final short[] CALLBACK_STRINGS = {6048, 6048, 6048, 6048, 6048, 6048};

    private boolean useRegisterPage; // 是否弹出注册页面
    private boolean dismissOnFinish; // 注册完成是否要关闭页面
    private boolean showProgress;
    public boolean skipCheck;
    private String hostUrl;

    public DeviceRegisterController(JSONObject jsonParams, ControllerCallback callback) {
        super(jsonParams, callback);

        try {
            // getBoolean throws JSONException when this key is missing or not a boolean, so this
            // flag is mandatory; the others use opt* with defaults (false, true, false, and an
            // empty string for hostUrl).
            useRegisterPage = jsonParams.getBoolean(decode(STRINGS, 0, 8, 8550));
            dismissOnFinish = jsonParams.optBoolean(decode(STRINGS, 8, 20, 7572), false);
            showProgress = jsonParams.optBoolean(decode(STRINGS, 20, 33, 7181), true);
            skipCheck = jsonParams.optBoolean(decode(STRINGS, 33, 43, 4973), false);
            hostUrl = jsonParams.optString(decode(STRINGS, 43, 57, 8724));
        } catch (JSONException e) {
            // sneakyThrow rethrows the checked JSONException without declaring it; the leading
            // throw only satisfies the compiler, since the call never returns normally.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void start(Context context) {
        if (useRegisterPage) {
            Intent intent = new Intent(context, RegisterActivity.class);
            // CLEAR_TOP removes activities stacked above an existing RegisterActivity instead of
            // stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(decode(STRINGS, 57, 69, -6278), dismissOnFinish);
            intent.putExtra(decode(STRINGS, 69, 82, -9971), showProgress);

            context.startActivity(intent);
        } else {
            RegisterDeviceRequest request = new RegisterDeviceRequest(context, getBus(), requestCallback);
            // optString yields an empty string when the key is absent, so session info is set only
            // when a host was actually supplied.
            if (!TextUtils.isEmpty(hostUrl))
                request.setSessionInfo(true, hostUrl);
            request.execute();
        }
    }

    @Override
    public void deal(BaseEvent baseEvent) {
        // On success the result carries the event's activity, and that activity is then finished
        // if it is still alive; failure skips exitByCallBack and only reports code and message to
        // Constants.EXIT_CALLBACK.
        if (baseEvent.isSuccess) {// 注册成功
            exitByCallBack(new ControllerResult(baseEvent.code, baseEvent.msg, null, baseEvent.activity));
            if (baseEvent.activity != null && !baseEvent.activity.isFinishing())
                baseEvent.activity.finish();
        } else {// 注册失败
            Constants.EXIT_CALLBACK.callback(baseEvent.code, baseEvent.msg);
        }
    }

    private RegisterDeviceRequest.RegisterCallback requestCallback = new RegisterDeviceRequest.RegisterCallback() {
        @Override
        public void onSuccess() {
            // The success result uses a fixed decoded code, no message, and carries the bus in obj
            // for the receiver.
            ControllerResult ret = new ControllerResult(decode(CALLBACK_STRINGS, 0, 6, 6032), null, null, null);
            ret.obj = getBus();
            exitByCallBack(ret);
        }

        @Override
        public void onFailure(NewBaseResponse response) {
            exitByCallBack(new ControllerResult(response.retcode, response.retdesc, null, null));
        }
    };

    // 按异或密钥解码混淆字符串
    private static String decode(short[] data, int start, int end, int key) {
        // Result length is end minus start, and each char is data[start+i] XOR key cut to 16 bits;
        // for example, a stored 0x41 with key 0x03 would yield 0x42.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }

    // 以非受检方式重新抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable object is thrown unchanged whatever
        // its checked type.
        throw (T) thrown;
    }
}
