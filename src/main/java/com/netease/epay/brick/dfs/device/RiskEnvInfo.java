/*
 * Keeps one process-wide JSON object of environment risk flags for root, emulator, debugger and
 * hook, filled from the Reh security library. The holder class creates the single instance the
 * first time getResult or refresh runs. getResult returns null until refresh has run at least
 * once. refresh asks Reh for EnvInfo entries of the two check types, then copies the flag of each
 * recognised entry under its own two-character key.
 */
package com.netease.epay.brick.dfs.device;

import com.netease.epay.brick.dfs.DFSLog;
import com.netease.epay.brick.seclib.EnvInfo;
import com.netease.epay.brick.seclib.Reh;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskEnvInfo {
    /**
     * Created by the first collect and reused afterwards. A later refresh therefore overwrites
     * only the keys it receives, and keeps older values for types that are not reported again.
     */
    private JSONObject result;
    private static String hookFlag = "hook";
    private static String debugFlag = "debug";
    private static String rootFlag = "root";
    private static String simulatorFlag = "simulator";
    /**
     * The two check-type names passed to Reh on every collect.
     */
    private String[] checkTypes = {decode(0, 7, 3297), decode(7, 16, 5423)};

    public static JSONObject getResult() {
        return InstanceHolder.instance.result;
    }

    public static void refresh() {
        InstanceHolder.instance.collectRiskFlags();
    }

    public void collectRiskFlags() {
        if (result == null) {
            result = new JSONObject();
        }
        List<EnvInfo> envInfoList = null;
        Reh reh = Reh.getReh();
        // If Reh.getReh returns null, nothing is collected and result keeps its previous contents.
        if (reh != null) envInfoList = reh.getEnvInfos(new Exception(decode(16, 32, 6574)), checkTypes);
        if (envInfoList != null) {
            // Entries whose type matches none of the four flag names are skipped. A JSONException
            // on one entry is logged, and the loop continues with the rest.
            for (EnvInfo envInfo : envInfoList) {
                try {
                    if (rootFlag.equals(envInfo.type)) {
                        result.put(decode(32, 34, 1371), envInfo.falg);
                    } else if (simulatorFlag.equals(envInfo.type)) {
                        result.put(decode(34, 36, 1243), envInfo.falg);
                    } else if (debugFlag.equals(envInfo.type)) {
                        result.put(decode(36, 38, 4220), envInfo.falg);
                    } else if (hookFlag.equals(envInfo.type)) {
                        result.put(decode(38, 40, 1102), envInfo.falg);
                    }
                } catch (JSONException e) {
                    DFSLog.log(e);
                }
            }
            // Logs the whole accumulated object, including older keys, not just this round. It
            // logs only when Reh returned a list.
            DFSLog.log(decode(40, 57, 1736) + result.toString());
        }
    }

    private static short[] decodeTable = {3215, 3204, 3221, 3204, 3200, 3218, 3204, 5468, 5466, 5453, 5468, 5467, 5469, 5454,
            5467, 5450, 6600, 6593, 6620, 6542, 6620, 6619, 6592, 6618, 6599, 6595, 6603, 6542, 6599, 6592, 6600, 6593,
            1321, 1387, 1193, 1258, 4110, 4174, 1084, 1149, 1679, 1709, 1724, 1768, 1722, 1725, 1702, 1724, 1697, 1701,
            1709, 1768, 1697, 1702, 1710, 1703, 1778};

    // XOR-decodes the table slice [start, end) with the given mask
    private static String decode(int start, int end, int mask) {
        char[] decodeChars = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            decodeChars[i] = (char) (decodeTable[start + i] ^ mask);
        }
        return new String(decodeChars);
    }

    /**
     * Holder idiom: the JVM loads this class, and so creates the single instance, only on first
     * access, without explicit locking.
     */
    private static class InstanceHolder {
        static final RiskEnvInfo instance = new RiskEnvInfo();
    }
}
