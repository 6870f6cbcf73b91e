/*
 * Entry of the China Mobile SDK. It sets up the SDK's preferences, device facts and cellular
 * router on first use. Each call makes a ConfigStore with the app's id and key and the
 * settings in force, refreshes the settings when they are due, and sends the auth request
 * through RequestManager; the server's answer, an error made from the failure, or a timeout error
 * when nothing came back in time, reaches the TokenListener once, on the main thread, through
 * callBackResult.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.config.ConfigProvider;
import com.cmic.sso.sdk.request.RequestManager;
import com.cmic.sso.sdk.request.ResultCallback;
import com.cmic.sso.sdk.util.CellularRouter;
import com.cmic.sso.sdk.util.TelephonyInfo;
import com.cmic.sso.sdk.util.SpHelper;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthnHelper {
    /** Kinds of call, stored in the ConfigStore under "authType". */
    private static final int AUTH_PHONE_INFO = 1;
    private static final int AUTH_LOGIN = 2;
    private static final int AUTH_MOBILE = 3;
    /** Result code and time limit of a call that got no answer. */
    public static final String TIMEOUT_CODE = "200023";
    private static final long TIMEOUT_MS = 8000;

    private static volatile AuthnHelper instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    // listener of each call still waiting for its answer
    private final Map<ConfigStore, TokenListener> pending = new ConcurrentHashMap<>();

    private AuthnHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SpHelper.init(this.context);
        TelephonyInfo.init(this.context);
        CellularRouter.getInstance(this.context);
    }

    public static AuthnHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthnHelper.class) {
                if (instance == null) {
                    instance = new AuthnHelper(context);
                }
            }
        }
        return instance;
    }

    public void getPhoneInfo(String appKey, String appId, TokenListener listener) {
        start(appKey, appId, AUTH_PHONE_INFO, listener);
    }

    public void loginAuth(String appKey, String appId, TokenListener listener) {
        start(appKey, appId, AUTH_LOGIN, listener);
    }

    public void mobileAuth(String appKey, String appId, TokenListener listener) {
        start(appKey, appId, AUTH_MOBILE, listener);
    }

    private void start(String appKey, String appId, int authType, TokenListener listener) {
        ConfigProvider provider = ConfigProvider.getInstance(context);
        final ConfigStore store = new ConfigStore(provider.getConfig());
        store.putString("appid", appId);
        store.putString("appkey", appKey);
        store.putInt("authType", authType);
        store.putLong("startTime", System.currentTimeMillis());
        pending.put(store, listener);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                callBackResult(TIMEOUT_CODE, "request timed out", store, null);
            }
        }, TIMEOUT_MS);
        provider.checkAndRequest(store);
        RequestManager.getInstance().requestAuth(store, new ResultCallback() {
            @Override
            public void onResult(String code, String msg, JSONObject json) {
                callBackResult(code, msg, store, json);
            }
        });
    }

    /** Answers the call of this store once: the server's JSON, or one made from code and text. */
    public void callBackResult(String resultCode, String desc, ConfigStore store, JSONObject json) {
        final TokenListener listener = pending.remove(store);
        if (listener == null) {
            return;
        }
        final JSONObject result = json != null ? json : AuthResultParser.parse(resultCode, desc);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }

    /**
     * The phone's data network and carrier as JSON: "networktype" 1 for mobile data, 2 for
     * Wi-Fi, 0 for none; "operatortype" 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other
     * (from the SIM's MCC+MNC).
     */
    public JSONObject getNetworkType(Context context) {
        JSONObject json = new JSONObject();
        int network = 0;
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            network = info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? 2 : 1;
        }
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = tm == null ? null : tm.getSimOperator();
        int operator = 0;
        if (sim != null) {
            if (sim.matches("4600[0247]|46008")) {
                operator = 1;
            } else if (sim.matches("4600[169]")) {
                operator = 2;
            } else if (sim.matches("4600[35]|46011")) {
                operator = 3;
            }
        }
        try {
            json.put("networktype", network);
            json.put("operatortype", operator);
        } catch (org.json.JSONException ignored) {
            // put with a plain name and an int does not fail
        }
        return json;
    }
}
