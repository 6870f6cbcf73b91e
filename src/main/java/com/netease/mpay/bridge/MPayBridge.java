/*
 * Lazily created singleton that routes cloud-game and plugin requests to BridgeHandler objects
 * stored in a concurrent map keyed by decoded strings. The constructor probes for a class by name.
 * Only when that load succeeds does it set cloudGameAvailable and register a PluginBridge. Every
 * public method except collectInfo and registerMpayCloudGameHandler returns a neutral value while
 * that flag is false. Plugin calls look up a handler and require it to be a PluginBridge. Init and
 * execute calls use whichever handler sits under cloudGameKey, which registerCloudGame can repoint
 * to a CloudGameAdapter. collectInfo merges host-supplied values with every enabled handler's
 * device info into one JSON string.
 */
package com.netease.mpay.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.BackgroundAuthenticationCallback;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.plugin.MPayPluginExecutor;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPayBridge {

    /**
     * Host-provided value source read by collectInfo. It stays null until
     * registerMpayCloudGameHandler is called, and while it is null collectInfo skips the host
     * values entirely.
     */
    private MpayCloudGameHandler cloudGameHandler;
    /**
     * Key used by initCloudGame and executeCloud to find their handler. It starts as a decoded
     * constant and is replaced by the adapter's own key whenever registerCloudGame registers an
     * enabled adapter.
     */
    private String cloudGameKey;
    /**
     * Written only by detectCloudGame during construction. It gates almost every public method.
     */
    private boolean cloudGameAvailable;
    /**
     * Shared handler registry. Being a ConcurrentHashMap, lookups need no lock, and collectInfo
     * may remove entries while iterating over it.
     */
    private final ConcurrentHashMap<String, BridgeHandler> handlers;
    /**
     * Assigned once, inside the class-monitor block of getInstance.
     */
    private static volatile MPayBridge instance;
    /**
     * Character table read by decode. Each string used by this class is a slice of it, XOR-ed with
     * a per-call key.
     */
    private static short[] encoded = {1818, 1841, 1824, 1809, 1845, 1831, 1841, 1815, 1848, 1851, 1825, 1840, 1811, 1845, 1849, 1841, 8287, 8275, 8273, 8210, 8274, 8281, 8264, 8281, 8285, 8271, 8281, 8210, 8273, 8268, 8285, 8261, 8210, 8268, 8272, 8265, 8283, 8277, 8274, 8210, 8305, 8300, 8285, 8261, 8300, 8272, 8265, 8283, 8277, 8274, 8313, 8260, 8281, 8287, 8265, 8264, 8275, 8270, 6970, 6929, 6912, 6961, 6933, 6919, 6929, 6967, 6936, 6939, 6913, 6928, 6963, 6933, 6937, 6929, 3445, 3422, 3407, 3454, 3418, 3400, 3422, 3448, 3415, 3412, 3406, 3423, 3452, 3418, 3414, 3422, 8802, 8777, 8792, 8809, 8781, 8799, 8777, 8815, 8768, 8771, 8793, 8776, 8811, 8781, 8769, 8777, 3206, 3245, 3260, 3213, 3241, 3259, 3245, 3211, 3236, 3239, 3261, 3244, 3215, 3241, 3237, 3245, 1400, 1363, 1346, 1395, 1367, 1349, 1363, 1397, 1370, 1369, 1347, 1362, 1393, 1367, 1371, 1363, 762, 721, 704, 753, 725, 711, 721, 759, 728, 731, 705, 720, 755, 725, 729, 721, 6876, 6903, 6886, 6871, 6899, 6881, 6903, 6865, 6910, 6909, 6887, 6902, 6869, 6899, 6911, 6903, 9863, 9900, 9917, 9868, 9896, 9914, 9900, 9866, 9893, 9894, 9916, 9901, 9870, 9896, 9892, 9900, 6458, 6438, 6460, 6459, 6442, 6444, 6422, 6432, 6439, 6447, 6438, 6685, 6684, 6671, 6672, 6682, 6684, 6694, 6672, 6685, 8461, 8465, 8476, 4739, 4767, 4741, 4738, 4755, 4757, 8876, 8870, 8875, 8848, 8891, 8870, 8866, 8874, 2857, 2851, 2862, 9038, 9025, 9028, 9032, 9027, 9049, 9074, 9028, 9053, 7056, 7053, 7041, 7047, 7060, 7082, 7057, 7060, 7041, 7060, 7409, 7404, 7392, 7398, 7413, 11631, 11588, 11605, 11620, 11584, 11602, 11588, 11618, 11597, 11598, 11604, 11589, 11622, 11584, 11596, 11588};

    /**
     * Merges source into target in place and returns target; if either argument is null it returns
     * the other one. For each key of source there are four cases. If target lacks the key, the value
     * is copied. If both values are arrays, source's array is appended as one element of target's
     * array. If both are objects, the merge recurses. Otherwise source's value overwrites. Example:
     * {a:1,b:{x:1}} merged with {a:2,b:{y:3}} gives {a:2,b:{x:1,y:3}}.
     */
    private static JSONObject mergeJson(JSONObject target, JSONObject source) {
        if (null == source) {
            return target;
        }
        if (null == target) {
            return source;
        }
        Iterator<String> keysIt = source.keys();
        while (keysIt.hasNext()) {
            String key = keysIt.next();
            Object targetValue = target.opt(key);
            Object sourceValue = source.opt(key);
            // opt returns null only for an absent key. A JSONObject.NULL value is non-null, so it
            // is still merged.
            if (sourceValue == null) {
                continue;
            }
            if (targetValue == null) {
                try {
                    target.putOpt(key, sourceValue);
                } catch (Exception ignore) {

                }
                continue;
            }
            // The arrays are not concatenated: source's whole array becomes a single new element.
            // target's array is changed in place, so no put is needed afterwards.
            if ((targetValue instanceof JSONArray) && (sourceValue instanceof JSONArray)) {
                try {
                    ((JSONArray) targetValue).put(sourceValue);
                } catch (Exception ignore) {

                }
                continue;
            }
            if ((targetValue instanceof JSONObject) && (sourceValue instanceof JSONObject)) {
                // The recursion mutates the nested target object and returns it, so the put below
                // stores the same object again.
                targetValue = mergeJson((JSONObject) targetValue, (JSONObject) sourceValue);
            }
            else {
                targetValue = source.opt(key);
            }
            // Store failures are swallowed, so one bad key leaves target's old value and the merge
            // continues with the next key.
            try {
                target.putOpt(key, targetValue);
            } catch (Exception ignore) {

            }
        }
        return target;
    }

    /**
     * Order matters: detectCloudGame must run before the flag is read. The PluginBridge is
     * registered only when the probe succeeded, so otherwise every PluginBridge lookup in this
     * class finds nothing.
     */
    private MPayBridge() {
        cloudGameKey = MPayBridge.decode(0, 16, 1876);
        cloudGameAvailable = false;
        handlers = new ConcurrentHashMap<>();

        detectCloudGame();

        if (cloudGameAvailable) {
            handlers.put(MPayBridge.decode(0, 16, 1876), new PluginBridge());
        }
    }

    /**
     * Builds a string of end - offset chars by XOR-ing encoded[offset..end) with xor and
     * truncating each result to a char. For example, decode(0, 16, 1876) yields 16 chars. offset
     * must not exceed end, and end must not exceed the table length, or it throws.
     */
    private static String decode(int offset, int end, int xor) {
        char[] chars = new char[end - offset];
        for (int i = 0; i < end - offset; i++) {
            chars[i] = (char) (encoded[offset + i] ^ xor);
        }
        return new String(chars);
    }

    /**
     * Any Throwable from the class load, including linkage errors, counts as unavailable. The
     * field is set directly, so the constructor ignores the return value.
     */
    private boolean detectCloudGame() {
        cloudGameAvailable = false;
        try {
            Class.forName(MPayBridge.decode(16, 58, 8252));
            cloudGameAvailable = true;
        } catch (Throwable e) {
            cloudGameAvailable = false;
        }
        return cloudGameAvailable;
    }

    /**
     * Double-checked lazy creation. The first caller pays for the class probe and the handler
     * registration.
     */
    public static MPayBridge getInstance() {
        if (instance == null) {
            synchronized (MPayBridge.class) {
                if (instance == null) {
                    instance = new MPayBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null unless the probe succeeded and the handler found under the decoded key is a
     * PluginBridge. Callers must handle null.
     */
    public MPayPluginExecutor getPluginExecutor() {
        if (!cloudGameAvailable) {
            return null;
        }

        BridgeHandler bridgeHandler = handlers.get(MPayBridge.decode(58, 74, 7028));
        // instanceof is also false for a missing (null) handler, so this single check covers both
        // the absent and the wrong-type case.
        if (!(bridgeHandler instanceof PluginBridge)) {
            return null;
        }
        return ((PluginBridge) bridgeHandler).getPluginExecutor();
    }

    /**
     * Silently does nothing when the flag is false or no PluginBridge is found.
     */
    public void initPlugin(Context context) {
        if (!cloudGameAvailable) {
            return;
        }
        BridgeHandler bridgeHandler = handlers.get(MPayBridge.decode(74, 90, 3387));
        if (!(bridgeHandler instanceof PluginBridge)) {
            return;
        }
        ((PluginBridge) bridgeHandler).initPlugin(context);
    }

    /**
     * Unlike the plugin calls, this always reaches the callback when one is given. It passes null
     * when the probe failed or no handler is stored under cloudGameKey; otherwise the handler's
     * init decides what is reported.
     */
    public void initCloudGame(Context context, JsonResultCallback callback) {
        if (!cloudGameAvailable) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        BridgeHandler bridgeHandler = handlers.get(cloudGameKey);
        if (bridgeHandler != null) {
            bridgeHandler.init(context, callback);
        }
        else {
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * Forwards every argument unchanged to the PluginBridge. When the flag is false or no
     * PluginBridge exists, the callback is never invoked, so callers cannot count on hearing back.
     */
    public void startBackgroundAuth(String ip, String portStr, String code, String extraData, String devId, Context context, String source, String sourceInfo, MpayConfig mpayConfig, BackgroundAuthenticationCallback callback) {
        if (!cloudGameAvailable) {
            return;
        }
        BridgeHandler bridgeHandler = handlers.get(MPayBridge.decode(90, 106, 8748));
        if (!(bridgeHandler instanceof PluginBridge)) {
            return;
        }
        ((PluginBridge) bridgeHandler).startBackgroundAuth(ip, portStr, code, extraData, devId, context, source, sourceInfo, mpayConfig, callback);
    }

    /**
     * Returns false when unavailable or when cloudGameKey maps to no handler; in those cases the
     * callback is not called. Otherwise it returns what execute reports, and answering the
     * callback is the handler's job.
     */
    public boolean executeCloud(Context context, int businessCode, JSONObject params, JsonResultCallback callback) {
        if (!cloudGameAvailable) {
            return false;
        }
        BridgeHandler bridgeHandler = handlers.get(cloudGameKey);
        if (bridgeHandler != null) {
            return bridgeHandler.execute(context, businessCode, params, callback);
        }
        return false;
    }

    /**
     * Runs business code 0 and turns the single JSON reply into AuthCallback calls. A null reply
     * fails with -1. A zero status with the nested object reports success with three strings. A
     * zero status without it fails with -1. Any other status passes its code and message through.
     */
    public boolean invokeCloudGame(Context context, JSONObject params, final AuthCallback callback) {
        return executeCloud(context, 0, params, new JsonResultCallback() {
            // Private string table for this callback, decoded the same way as the outer class's
            // table.
            private static short[] encoded = {6452, 6456, 6451, 6450, 8482, 8487, 8498, 8487, 8339, 8336, 8344, 8342, 8337, 8352, 8342, 8337, 8345, 8336, 5222, 5242, 5239, 1143, 1132, 1128, 1126, 1133, 8474, 8455, 8459, 8461, 8478, 1643, 1645, 1659, 1644, 1598, 1655, 1648, 1656, 1649, 1598, 1655, 1645, 1598, 1648, 1643, 1650, 1650, 4022, 4008, 4028, 24836, 29131, -27849, -29247};
            
            private static String decode(int offset, int end, int xor) {
                char[] chars = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    chars[i] = (char) (encoded[offset + i] ^ xor);
                }
                return new String(chars);
            }

            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (callback != null) {
                        callback.onFailed(-1, decode(51, 55, 1582));
                    }
                    return;
                }
                // A missing or non-integer status defaults to -1, which goes to the failure
                // branch.
                int errCode = jsonObject.optInt(decode(0, 4, 6487), -1);
                JSONObject jsonObj11;
                if (errCode == 0) {
                    JSONObject jsonObject2 = jsonObject.optJSONObject(decode(4, 8, 8518));
                    // Two levels of nesting are read; a missing outer object also leaves jsonObj11
                    // null and ends in the -1 failure.
                    if (jsonObject2 != null) {
                        jsonObj11 = jsonObject2.optJSONObject(decode(8, 18, 8447));
                    }
                    else {
                        jsonObj11 = null;
                    }
                    if (jsonObj11 != null) {
                        // Empty-string fallbacks mean a success can carry empty token, name or
                        // phone values.
                        String token = jsonObj11.optString(decode(18, 21, 5139), "");
                        String realname = jsonObj11.optString(decode(21, 26, 1027), "");
                        String telephone = jsonObj11.optString(decode(26, 31, 8575), "");
                        if (callback != null) {
                            callback.onSuccess(token, realname, telephone);
                        }
                        return;
                    }
                    else {
                        if (callback == null) {
                            return;
                        }
                        callback.onFailed(-1, decode(31, 48, 1566));
                        return;
                    }
                }
                else {
                    // The status passes through unchanged. For example, status 5 with a message
                    // becomes onFailed(5, message), and a missing message becomes an empty string.
                    String message = jsonObject.optString(decode(48, 51, 4059), "");
                    if (callback != null) {
                        callback.onFailed(errCode, message);
                    }
                    return;
                }
            }
        });
    }

    /**
     * Runs business code 1. Unlike invokeCloudGame, it hands the data object to the listener on
     * both success and failure.
     */
    public boolean invokeCloudGameCallback(Context context, JSONObject params, CloudGameListener listener) {
        return executeCloud(context, 1, params, new JsonResultCallback() {
            private static short[] encoded = {4644, 4648, 4643, 4642, 4879, 4874, 4895, 4874, 3554, 3580, 3560, 30704, 26431, -31293, -25803};
            
            private static String decode(int offset, int end, int xor) {
                char[] chars = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    chars[i] = (char) (encoded[offset + i] ^ xor);
                }
                return new String(chars);
            }
            @Override
            public void onResult(JSONObject jsonObject) {
                // A null reply maps to status -1 with null data.
                if (jsonObject == null) {
                    if (listener != null) {
                        listener.onFailed(-1, decode(11, 15, 4314), null);
                    }
                    return;
                }
                int statusCode = jsonObject.optInt(decode(0, 4, 4679), -1);
                // optJSONObject yields null when the field is absent or not an object, so the
                // listener may receive null data in either branch.
                JSONObject data = jsonObject.optJSONObject(decode(4, 8, 4971));
                if (statusCode == 0) {
                    if (listener != null) {
                        listener.onSuccess(data);
                    }
                }
                else {
                    String message = jsonObject.optString(decode(8, 11, 3471), "");
                    if (listener != null) {
                        listener.onFailed(statusCode, message, data);
                    }
                }
            }
        });
    }

    /**
     * Hands an order's pay data (the JSON text the cloud-game task fetched) to the host as the
     * business call of invokeCloudGameCallback.
     */
    public boolean startPay(Context context, String data, CloudGameListener listener) throws org.json.JSONException {
        return invokeCloudGameCallback(context, new JSONObject(data), listener);
    }

    // True when a plugin executor is registered, so the pay plugin can be reached.
    public boolean isPluginReady() {
        return getPluginExecutor() != null;
    }

    // True once the plugin has been initialised, so that payments go through it.
    public boolean isPayPluginEnabled() {
        return isCloudEnabled();
    }

    /**
     * Same two-step gate as getPluginExecutor; returns null when either check fails.
     */
    public MPayPluginExecutor getHostExecutor() {
        if (!cloudGameAvailable) {
            return null;
        }
        BridgeHandler bridgeHandler = handlers.get(MPayBridge.decode(106, 122, 3272));
        if (!(bridgeHandler instanceof PluginBridge)) {
            return null;
        }
        return ((PluginBridge) bridgeHandler).getHostExecutor();
    }

    /**
     * Returns false unless the PluginBridge exists; otherwise its answer for the given context
     * decides.
     */
    public boolean isPluginAvailable(Context context) {
        if (!cloudGameAvailable) {
            return false;
        }
        BridgeHandler bridgeHandler = handlers.get(MPayBridge.decode(122, 138, 1334));
        if (!(bridgeHandler instanceof PluginBridge)) {
            return false;
        }
        return ((PluginBridge) bridgeHandler).isPluginAvailable(context);
    }

    /**
     * Returns false unless the probe succeeded and a PluginBridge is registered.
     */
    public boolean isCloudEnabled() {
        if (!cloudGameAvailable) {
            return false;
        }
        BridgeHandler bridgeHandler = handlers.get(MPayBridge.decode(138, 154, 692));
        if (!(bridgeHandler instanceof PluginBridge)) {
            return false;
        }
        return ((PluginBridge) bridgeHandler).isCloudEnabled();
    }

    /**
     * Returns false under the same conditions as isCloudEnabled; otherwise delegates.
     */
    public boolean isCloudGameReady() {
        if (!cloudGameAvailable) {
            return false;
        }
        BridgeHandler bridgeHandler = handlers.get(MPayBridge.decode(154, 170, 6802));
        if (!(bridgeHandler instanceof PluginBridge)) {
            return false;
        }
        return ((PluginBridge) bridgeHandler).isCloudGameReady();
    }

    /**
     * Returns false under the same conditions as isCloudEnabled; otherwise delegates.
     */
    public boolean isCloudRunning() {
        if (!cloudGameAvailable) {
            return false;
        }
        BridgeHandler bridgeHandler = handlers.get(MPayBridge.decode(170, 186, 9929));
        if (!(bridgeHandler instanceof PluginBridge)) {
            return false;
        }
        return ((PluginBridge) bridgeHandler).isCloudRunning();
    }

    /**
     * Builds a JSON object from seven host values and an optional nested object, then merges in
     * each enabled handler's device info. Handlers are visited in map order, so a later handler's
     * scalar values overwrite earlier ones through mergeJson. Not gated by the probe flag.
     */
    public String collectInfo() {
        String key0 = MPayBridge.decode(186, 197, 6473);
        String key1 = MPayBridge.decode(197, 206, 6777);
        String key2 = MPayBridge.decode(206, 209, 8568);
        String key3 = MPayBridge.decode(209, 215, 4848);
        String key4 = MPayBridge.decode(215, 223, 8911);
        String key5 = MPayBridge.decode(223, 226, 2890);
        String key6 = MPayBridge.decode(226, 235, 9005);

        JSONObject object = new JSONObject();
        // One try block covers all host values. A failure, such as an extra value that is not
        // valid JSON, drops the remaining fields but keeps those already put.
        if (cloudGameHandler != null) {
            try {
                object.put(key6, cloudGameHandler.getValue(key6));
                object.put(key5, cloudGameHandler.getValue(key5));
                object.put(key4, cloudGameHandler.getValue(key4));
                object.put(key3, cloudGameHandler.getValue(key3));
                object.put(key2, cloudGameHandler.getValue(key2));
                object.put(key1, cloudGameHandler.getValue(key1));
                object.put(key0, cloudGameHandler.getValue(key0));
                String extraDataStr = cloudGameHandler.getValue(MPayBridge.decode(235, 245, 7157));
                if (!TextUtils.isEmpty(extraDataStr)) {
                    if (!TextUtils.isEmpty(extraDataStr)) {
                        JSONObject obj = new JSONObject(extraDataStr);
                        object.put(MPayBridge.decode(245, 250, 7316), obj);
                    }
                }
            } catch (Throwable ignored) {}
        }

        // Iterating a ConcurrentHashMap tolerates the removal below without a
        // ConcurrentModificationException.
        for (Map.Entry<String, BridgeHandler> entry : handlers.entrySet()) {
            BridgeHandler bridgeHandler = entry.getValue();
            String key = entry.getKey();

            // 清理可能存在的无效值
            if (key != null && bridgeHandler == null) {
                handlers.remove(key);
                continue;
            }
            // Disabled handlers are skipped, so an adapter whose game reports disabled contributes
            // nothing.
            if (bridgeHandler.isEnable()) {
                String infoStr = bridgeHandler.getDeviceInfo();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(infoStr);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                object = mergeJson(object, obj);
            }
        }
        return object.toString();
    }

    /**
     * Wraps the class named by path in a CloudGameAdapter. Only an enabled adapter is stored: it
     * replaces any handler with the same key and becomes the target of initCloudGame and
     * executeCloud. A disabled or failed load changes nothing.
     */
    public void registerCloudGame(String path) {
        if (!cloudGameAvailable) {
            return;
        }

        CloudGameAdapter adapter = new CloudGameAdapter(path);
        if (adapter.isEnable()) {
            cloudGameKey = adapter.getKey();
            handlers.put(adapter.getKey(), adapter);
        }
    }

    /**
     * Hands the executor to the PluginBridge; it is silently dropped when the flag is false or no
     * PluginBridge is found.
     */
    public void registerExecutor(MPayPluginExecutor executor) {
        if (!cloudGameAvailable) {
            return;
        }
        BridgeHandler bridgeHandler = handlers.get(MPayBridge.decode(250, 266, 11553));
        if (!(bridgeHandler instanceof PluginBridge)) {
            return;
        }
        ((PluginBridge) bridgeHandler).registerExecutor(executor);
    }

    /**
     * Not gated by the probe. Each call replaces the previous handler, and passing null turns off
     * host values in collectInfo.
     */
    public void registerMpayCloudGameHandler(MpayCloudGameHandler handler) {
        cloudGameHandler = handler;
    }
}
