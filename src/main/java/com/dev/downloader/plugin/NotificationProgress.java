/*
 * Shows download progress in a system notification through NotificationKitManager. check()
 * initialises the notification kit with the app context. The first update() call creates a
 * NotificationConfig and registers a listener whose onReceiveData returns the shared pgObject.
 * Every update() call then writes the downloaded and total counts into that object. finish()
 * writes 1 into a field and unregisters the listener. The kit reads progress only through that
 * listener, so pgObject is the only channel between this class and the kit. Every error is logged
 * and swallowed.
 */
package com.dev.downloader.plugin;

import com.dev.downloader.constant.PluginState;
import com.dev.downloader.utils.ContextRef;
import com.dev.downloader.utils.LogUtil;
import com.netease.sdk.notificationkit.NotificationConfig;
import com.netease.sdk.notificationkit.NotificationKitManager;
import com.netease.sdk.notificationkit.NotificationListener;

import org.json.JSONObject;

public class NotificationProgress extends Plugin {
    private static short[] ENCODED = {-7139, -7146, -7141, -7139, -7147, -7100, -7074, -5222, -5189, -5216, -5187, -5198,
            -5187, -5193, -5195, -5216, -5187, -5189, -5190, -5244, -5210, -5189, -5197, -5210, -5199, -5209, -5209,
            -21220, -21232, -21221, -21222, -31334, -31339, -31342, -31339, -31345, -31340, -31290, -31268, -28423,
            -28456, -28477, -28450, -28463, -28450, -28460, -28458, -28477, -28450, -28456, -28455, -28441, -28475,
            -28456, -28464, -28475, -28462, -28476, -28476, 14412, 14400, 14411, 14410, 14409, 14418, 14431, 14414,
            14424, 9561, 9539, 9552, 9551, 9577, 9580, 9592, 9597, 9576, 9593, 9510, 9532, 11395, 11426, 11449, 11428,
            11435, 11428, 11438, 11436, 11449, 11428, 11426, 11427, 11421, 11455, 11426, 11434, 11455, 11432, 11454,
            11454};
    /**
     * time and id go into the NotificationConfig together with the constant 1 when the first
     * update runs.
     */
    final private long time;
    final private String id;
    /**
     * Null until the first update(); finish() also uses it to tell whether a listener was ever
     * registered. It is cast back to NotificationConfig where it is used.
     */
    private Object config;
    /**
     * A single mutable object that update() and finish() write to and that the listener returns as
     * is, not a copy, so each pull sees the latest values.
     */
    private final JSONObject pgObject = new JSONObject();

    public NotificationProgress(String id, long time) {
        this.id = id;
        this.time = time;
    }

    @Override
    protected void check() {
        try {
            NotificationKitManager.getInstance().initNotification(ContextRef.getInstance(null).get());
            state = PluginState.Ready;//检查ok
        } catch (Throwable throwable) {
            String message = decode(0, 7, -7042) + throwable;
            LogUtil.i(decode(7, 27, -5164), message);
            state = PluginState.NotReady;
        }
    }

    public void update(long downloaded, long total) {
        try {
            // The setup runs only on the first call. config is assigned before registration, so if
            // registration throws, later calls skip it and only update the fields.
            if (config == null){
                config = new NotificationConfig(1, time, id);
                // 设置监听器
                NotificationKitManager.getInstance().registerNotificationBarListener((NotificationConfig) config,
                        new NotificationListener() {
                            // The listener's own string table, read only by its own decode below,
                            // with the same XOR scheme as ENCODED.
                            private final short[] encoded = {10210, 10179, 10200, 10181, 10186, 10181, 10191, 10189,
                                    10200, 10181, 10179, 10178, 10236, 10206, 10179, 10187, 10206, 10185, 10207, 10207,
                                    13620, 13621, 13577, 13630, 13624, 13630, 13618, 13613, 13630, 13599, 13626, 13615,
                                    13626, 28729, 28728, 28677, 28723, 28728, 28722, 28690, 28727, 28706, 28727, 28780,
                                    28790, 19369, 19336, 19347, 19342, 19329, 19342, 19332, 19334, 19347, 19342, 19336,
                                    19337, 19383, 19349, 19336, 19328, 19349, 19330, 19348, 19348};

                            @Override
                            public JSONObject onReceiveData() {
                                // Logs the pull and hands back pgObject itself.
                                LogUtil.i(decode(0, 20, 10156), decode(20, 33, 13659));
                                return pgObject;
                            }

                            @Override
                            public void onSendData(JSONObject jsonObject) {
                                String message = decode(33, 45, 28758) + jsonObject;
                                LogUtil.i(decode(45, 65, 19431), message);
                            }

                            // 解码混淆后的字符串
                            private String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int i = 0; i < end - start; i++) {
                                    chars[i] = (char) (encoded[start + i] ^ key);
                                }
                                return new String(chars);
                            }
                        });
                // This field is set to 0 only once, when the config is first created.
                pgObject.putOpt(decode(59, 63, 14383), 0);
            }
            // The raw counts are stored and overwrite earlier values; no percentage is computed
            // here. For example, update(512, 2048) leaves 512 and 2048 in the object.
            pgObject.putOpt(decode(63, 68, 14379), downloaded);
            pgObject.putOpt(decode(68, 72, 9514), total);
        } catch (Throwable throwable) {
            String message = decode(72, 80, 9500) + throwable;
            LogUtil.i(decode(80, 100, 11469), message);
        }
    }

    public void finish() {
        try {
            // Does nothing when update() never ran. config is not cleared afterwards, so a later
            // update() keeps writing to pgObject without registering again.
            if (config != null){
                // The field is set to 1 before unregistering, so it is already in pgObject when
                // the listener is removed.
                pgObject.putOpt(decode(27, 31, -21121),1);
                NotificationKitManager.getInstance().unregisterNotificationBarListener((NotificationConfig) config);
            }
        } catch (Throwable throwable) {
            String message = decode(31, 39, -31236) + throwable;
            LogUtil.i(decode(39, 59, -28489), message);
        }
    }

    // 解码混淆后的字符串
    private static String decode(int start, int end, int key) {
        // Same XOR routine as the listener's decode, but reading the outer ENCODED table.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
