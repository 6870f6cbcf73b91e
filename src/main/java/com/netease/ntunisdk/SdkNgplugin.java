/*
 * Adapts a plugin SDK to the SdkBase lifecycle by choosing a server flag during init and passing
 * one kind of JSON request on to PluginManager. The constructor sets one integer property. init
 * picks the flag, hands it to PluginManager.setTextServerFlag and then reports success to its
 * listener. extendFunc parses a JSON message and forwards it to PluginManager.updateConfig only
 * for one function name. Every key, tag and message is rebuilt at run time by decode from slices
 * of ENCODED_CHARS, so each index range passed to decode must stay inside the table. The login,
 * order and manager hooks do nothing, and the uid and session getters return null.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.os.Environment;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.ngplugin.PluginManager;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkNgplugin extends SdkBase {

    /**
     * Each string in this class is a contiguous slice of this table XORed with a per-call key, so
     * editing one entry changes every string whose slice covers it.
     */
    private static short[] ENCODED_CHARS = new short[]{9875, 9876, 9876, 9887, 9864, 9861, 9879, 9877, 9886, 9887, 9861, 9865, 9887, 9881, 9877, 9876, 9886, 9861, 9881, 9874, 9883, 9876, 9876, 9887, 9878, 20703, 20701, 20679, 20700, 20678, 20695, 20694, 22189, 22247, 22242, 22263, 22242, 23961, 23939, 23970, 23961, 23966, 23972, 23987, 23996, 24254, 24247, 24224, 24252, 24229, 24247, 24249, 24254, 22361, 22360, 22367, 22344, 22362, 22370, 22353, 22354, 22362, 10996, 10959, 10952, 10994, 10981, 10986, 10881, 10991, 10950, 10961, 10957, 10964, 10950, 10952, 10959, 12583, 12591, 12606, 12578, 12581, 12590, 12547, 12590, 7810, 7839, 7827, 7810, 7817, 7811, 7841, 7826, 7817, 7812, 7901, 10604, 10601, 10621, 10616, 10605, 10620, 10586, 10614, 10615, 10623, 10608, 10622, 9668, 9689, 9685, 9668, 9679, 9669, 9703, 9684, 9679, 9666, 9601, 9711, 9684, 9677, 9677, 9713, 9678, 9672, 9679, 9685, 9668, 9683, 9700, 9689, 9666, 9668, 9681, 9685, 9672, 9678, 9679, 9627, 11026, 11023, 11011, 11026, 11033, 11027, 11057, 11010, 11033, 11028, 11095, 11069, 11044, 11064, 11065, 11058, 11023, 11028, 11026, 11015, 11011, 11038, 11032, 11033, 11085, -18541, -18536, -18543, -18530, -18530, -18539, -18532, -18513, -18530, -18537, -18560, -18532, -18555, -18537, -18535, -18530, 17690, 17691, 17692, 17675, 17689, 17665, 17683, 17681, 17690, 17691, 17607, 17617, 17624, 17618, 17648, 17617, 17622, 17601, 17619, 17657, 17627, 17616, 17617, 17550, 17556, 29858, 29849, 29854, 29860, 29875, 29884, 29911, 29881, 29840, 29831, 29851, 29826, 29840, 29854, 29849, 29116, 29117, 25120, 25131, 25146, 25131, 25135, 25149, 25131, 25105, 25129, 25122, 25121, 25132, 25135, 25122, 28555, 29627, 29616, 29601, 29616, 29620, 29606, 29616, 25388, 17610, 17661, 17652, 17661, 17657, 17643, 17661, 17625, 17642, 17661, 17657, 26271, 26249, 26264, 26316, 26242, 26251, 26268, 26240, 26265, 26251, 26245, 26242, 26316, 26271, 26249, 26270, 26266, 26249, 26270, 26316, 26250, 26240, 26253, 26251, 26326, 26316, 365, 358, 367, 352, 352, 363, 354, 337, 352, 361, 382, 354, 379, 361, 359, 352, 20776, 20755, 20756, 20782, 20793, 20790, 20829, 20787, 20762, 20749, 20753, 20744, 20762, 20756, 20755};

    /**
     * Static initializers run in textual order, so this field must stay below ENCODED_CHARS;
     * placed above it, decode would read a null array during class initialization.
     */
    private static String CHANNEL = decode(283, 299, 270);

    private static String TAG = decode(299, 314, 20861);

    public SdkNgplugin(Context ctx) {
        super(ctx);
        // The property key is the 25-character slice 0 to 25; the value 1 is set on this instance,
        // not on SdkMgr.
        setPropInt(decode(0, 25, 9946), 1);
    }

    @Override
    public void init(OnFinishInitListener onFinishInitListener) {
        // PluginLogger debug output is turned on only when this global property equals exactly 1;
        // a missing key falls back to 0 and leaves it off.
        if (SdkMgr.getInst().getPropInt(decode(181, 191, 17758), 0) == 1) {
            PluginLogger.setDebug(true);
        }
        boolean isDebug = isDebug();
        String tag = decode(206, 221, 29943);
        UniSdkUtils.d(tag, decode(191, 206, 17588) + isDebug);
        String channel = SdkMgr.getInst().getChannel();
        String serverFlag;
        // The flag is chosen in priority order: the debug marker file wins, then two substring
        // tests on the channel name, where the first match wins if both occur, and otherwise an
        // SdkMgr string property is used as is.
        if (isDebug) {
            serverFlag = decode(221, 223, 29069);
        } else if (channel.contains(decode(223, 237, 25166))) {
            serverFlag = decode(237, 238, 28594);
        } else if (channel.contains(decode(238, 245, 29653))) {
            serverFlag = decode(245, 246, 25364);
        } else {
            serverFlag = SdkMgr.getInst().getPropStr(decode(246, 257, 17560));
        }
        // The flag reaches PluginManager before finishInit is called, so the plugin already has it
        // when initialization is reported.
        PluginManager.setTextServerFlag(serverFlag);
        UniSdkUtils.d(tag, decode(257, 283, 26348) + serverFlag);
        // Success code 0 is reported on every path that gets this far; the branches above only
        // affect which flag was set.
        onFinishInitListener.finishInit(0);
    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void checkOrder(OrderInfo info) {

    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public String getChannel() {
        // Returns a fixed 16-character string decoded from slice 165 to 181, independent of
        // SdkMgr's channel.
        return decode(165, 181, -18448);
    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public void openManager() {

    }

    @Override
    public void extendFunc(String extendMsg) {
        String tag = decode(62, 77, 10913);
        try {
            // JSONException and NullPointerException thrown by any step in this block are caught
            // below, so extendFunc never throws to its caller.
            JSONObject json = new JSONObject(extendMsg);
            String func_name = json.optString(decode(77, 85, 12618));
            UniSdkUtils.i(tag, decode(85, 96, 7911) + func_name);
            // Only one decoded function name is acted on; every other name is logged and ignored,
            // and no reply is sent for any of them.
            if (decode(96, 108, 10521).equals(func_name)) {
                PluginManager.updateConfig(json);
            }
        } catch (JSONException json_e) {
            // Malformed JSON is logged at debug level and dropped.
            UniSdkUtils.d(tag, decode(140, 165, 11127) + json_e.getMessage());
        } catch (NullPointerException e) {
            UniSdkUtils.d(tag, decode(108, 140, 9633) + e.getMessage());
        }
    }

    /**
     * Returns true only when external storage is in the state matched by the decoded string and a
     * file exists at a fixed path below its root. Any exception leaves the result false.
     */
    private static boolean isDebug() {
        boolean ret = false;
        try {
            if (Environment.getExternalStorageState().equals(decode(25, 32, 20658))) {
                String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The path is the storage root followed by four decoded segments, each joined with
                // the platform separator.
                String userPropPath = sdCard + File.separator + decode(32, 37, 22147) + File.separator + decode(37, 45, 24055) + File.separator + decode(45, 53, 24272) + File.separator + decode(53, 62, 22333);
                File f = new File(userPropPath);
                if (f.exists()) {
                    ret = true;
                }
            }
        } catch (Exception e) {}
        return ret;
    }

    // XOR-decodes the slice [i, j) of ENCODED_CHARS with key k
    private static String decode(int i, int j, int k) {
        // The result has j - i characters, so j must lie between i and the table length. For
        // decode(221, 223, k) two chars are produced. Each is a table value XORed with k, and the
        // char cast keeps the low 16 bits, which also handles negative table entries.
        char[] chars = new char[j - i];
        for (int idx = 0; idx < j - i; idx++)
            chars[idx] = (char) (k ^ ENCODED_CHARS[idx + i]);
        return new String(chars);
    }
}
