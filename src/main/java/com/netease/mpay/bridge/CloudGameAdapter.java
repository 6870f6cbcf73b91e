/*
 * Wraps a CloudGame, loaded by class name or replaced by a no-op default, behind the BridgeHandler
 * interface that MPayBridge calls. Results from the game's two-method CloudCallBack are reshaped
 * into the single-JSON JsonResultCallback form. Failures and execute successes become an object
 * holding a code, a message and data. An init success passes the game's raw data straight through.
 * DefaultCloudGame reports itself disabled, so MPayBridge.registerCloudGame never stores an
 * adapter that fell back to it.
 */
package com.netease.mpay.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.plugin.CloudCallBack;
import com.netease.mpay.plugin.CloudGame;

import org.json.JSONObject;

public class CloudGameAdapter implements BridgeHandler {
    /**
     * Set exactly once by the constructor and never null afterwards. Package-private.
     */
    CloudGame game;
    private static short[] encoded = {26, 22, 29, 28, 3721, 3735, 3715, 2055, 2050, 2071, 2050};

    private static String decode(int offset, int end, int xor) {
        char[] chars = new char[end - offset];
        for (int i = 0; i < end - offset; i++) {
            chars[i] = (char) (encoded[offset + i] ^ xor);
        }
        return new String(chars);
    }

    public CloudGameAdapter() {
        this(null);
    }

    /**
     * An empty path, a class that cannot be found or instantiated, or one that does not implement
     * CloudGame all fall back to DefaultCloudGame instead of throwing. newInstance requires an
     * accessible no-arg constructor.
     */
    public CloudGameAdapter(String path) {
        if (TextUtils.isEmpty(path)) {
            game = new DefaultCloudGame();
        }
        else {
            try {
                Class<?> cls = Class.forName(path);
                Object object = cls.newInstance();

                if (object instanceof CloudGame) {
                    game = (CloudGame) object;
                }
                else {
                    game = new DefaultCloudGame();
                }

            } catch (Throwable e) {
                game = new DefaultCloudGame();
            }
        }
    }

    /**
     * Packs the three values under decoded keys. If data is null, put drops that key, so readers
     * see the field as absent.
     */
    private JSONObject buildResult(int errCode, String message, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put(CloudGameAdapter.decode(0, 4, 121), errCode);
            result.put(CloudGameAdapter.decode(4, 7, 3812), message);
            result.put(CloudGameAdapter.decode(7, 11, 2147), data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void init(Context context, final JsonResultCallback callback) {
        game.init(context, new CloudCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            public void onFailed(int errCode, String message, JSONObject data) {
                if (callback != null) {
                    callback.onResult(buildResult(errCode, message, data));
                }
            }
        });
    }

    @Override
    public boolean isEnable() {
        return game.isEnable();
    }

    @Override
    public boolean execute(Context context, int businessCode, JSONObject params, final JsonResultCallback callback) {
        return game.execute(context, businessCode, params, new CloudCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    callback.onResult(buildResult(0, "", data));
                }
            }

            public void onFailed(int errCode, String message, JSONObject data) {
                if (callback != null) {
                    callback.onResult(buildResult(errCode, message, data));
                }
            }
        });
    }

    @Override
    public String getDeviceInfo() {
        return game.getDeviceInfo();
    }

    /**
     * Used by MPayBridge.registerCloudGame as both the map key and the new cloudGameKey.
     */
    public String getKey() {
        return game.getKey();
    }

    /**
     * Fallback game that is disabled and reports no device info. execute returns false without
     * ever calling back, while init answers immediately with success and null data.
     */
    public static class DefaultCloudGame implements CloudGame {
        private static short[] encoded = {22169, 22168, 22171, 22172, 22152, 22161, 22153, 20580, 20600};

        private static String decode(int offset, int end, int xor) {
            char[] chars = new char[end - offset];
            for (int i = 0; i < end - offset; i++) {
                chars[i] = (char) (encoded[offset + i] ^ xor);
            }
            return new String(chars);
        }

        @Override
        public boolean isEnable() {
            return false;
        }

        @Override
        public void init(Context context, CloudCallBack callback) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }

        @Override
        public boolean execute(Context context, int businessCode, JSONObject params, CloudCallBack callback) {
            return false;
        }

        @Override
        public String getDeviceInfo() {
            return null;
        }

        @Override
        public String getKey() {
            // Fixed decoded key, the same for every DefaultCloudGame instance.
            return DefaultCloudGame.decode(0, 7, 22269);
        }
        public String getVersion() { return DefaultCloudGame.decode(7, 9, 20553);
        }
    }
}
