/*
 * Tells whether the operator code of a ready SIM starts with a fixed decoded prefix, reading the
 * code from TelephonyManager. Operator records are also built into a static table, and each
 * record's prefixes are joined to its name.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimOperatorHelper {
    private static short[] ENCODED = {11801, 11801, 10259, 10257, 3479, 3472, 4339, 4337, 4343, 3743, 3742, 10654, 10648,
            11463, 11470, 11628, 11631, 1854, 1851, 3911, 3911, 9380, 9382, 9376, 1507, 1531, 1532, 1533, 1526};

    private static class OperatorInfo {
        int id;
        String name;
        String[] prefixes;

        private OperatorInfo(int id, String name, String... prefixes) {
            this.id = id;
            this.name = name;
            this.prefixes = new String[prefixes.length];
            for(int i = 0; i < prefixes.length; ++i) {
                // The stored prefixes are the name with each given suffix appended, so the table
                // holds full codes rather than suffixes.
                this.prefixes[i] = name + prefixes[i];
            }
        }
    }

    /**
     * This field must stay below ENCODED. Static fields initialize in textual order, and these
     * constructors call decode, which would hit a null ENCODED if this field came first.
     */
    private static final OperatorInfo[] operators = new OperatorInfo[] {
            new OperatorInfo(1, decode(6, 9, 4295), decode(0, 2, 11817), decode(2, 4, 10275),
                    decode(4, 6, 3495)),
            new OperatorInfo(2, decode(6, 9, 4295), decode(9, 11, 3759), decode(11, 13, 10670),
                    decode(13, 15, 11511)),
            new OperatorInfo(3, decode(6, 9, 4295), decode(15, 17, 11612), decode(17, 19, 1806),
                    decode(19, 21, 3958)),
    };

    // Decodes the XOR-obfuscated characters ENCODED[start..end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    private static String getSimOperator(Context context) {
        String operator = null;
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(decode(24, 29, 1427));
            // The operator stays null unless the SIM state is READY, so an absent or locked SIM
            // never reports an operator.
            if(tm != null && (tm.getSimState() == TelephonyManager.SIM_STATE_READY)) {
                operator = tm.getSimOperator();
            }
        }

        return operator;
    }

    public static boolean hasMobileOperator(Context context) {
        String operator = getSimOperator(context);

        // A null operator, from a null context or a SIM that is not ready, gives false.
        if(operator != null && operator.startsWith(decode(21, 24, 9360))) {
            return true;
        }

        return false;
    }
}
