/*
 * Entry of the China Telecom SDK. init keeps the context and the app's id and secret and warms
 * the host cache; requestPreLogin asks the authentication API, over the cellular network where
 * it can, for the masked number and the access code, and answers on the main thread. info and
 * warn are the SDK's log.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.chinatelecom.account.api.device.LogManager;
import cn.com.chinatelecom.account.api.http.DnsCache;
import cn.com.chinatelecom.account.api.network.NetworkAuthenticator;

public class CtAuth {
    private static final String TAG = "CtAuth";
    /** App id given to init; read by the log entries and the pre-code parameters. */
    public static String mAppId = "";
    private static final CtAuth INSTANCE = new CtAuth();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Context context;
    private String appSecret;
    private CtSetting setting;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, CtSetting setting) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppId = appId;
        this.appSecret = appSecret;
        this.setting = setting;
        DnsCache.refreshIfNeeded(this.context);
    }

    public Context getContext() {
        return context;
    }

    /** Pre-login: the answer JSON carries result, msg, reqId and data (accessCode, number, gwAuth). */
    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        if (context == null) {
            listener.onResult("{\"result\":80004,\"msg\":\"not initialised\"}");
            return;
        }
        new NetworkAuthenticator(context, mAppId, appSecret)
                .authenticateAdaptive(mAppId, setting != null ? setting : this.setting, AuthTypes.PRIMARY, listener);
    }

    /** Hands the answer to the listener on the main thread and closes the request's log entry. */
    public static void postResultOnMainThread(final String requestId, final String result, final ResultListener listener) {
        LogManager.moveToPending(requestId);
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(TAG, tag + " " + msg, t);
    }
}
