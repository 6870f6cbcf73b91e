/*
 * Carries four merchant wallet values as strings and turns them into a JSONObject. The constructor
 * stores the arguments as given, and toJson writes each one under a key decoded from ENCODED. The
 * keys are rebuilt on every toJson call rather than cached.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class MerChantEwalletObj {

    private static short[] ENCODED = {-24666, -24658, -24647, -24664, -24669, -24662, -24667, -24641, -24676, -24662,
            -24665, -24665, -24658, -24641, -24694, -24666, -24668, -24642, -24667, -24641, -23769, -23758, -23773,
            -23749, -23805, -23761, -23763, -23753, -23764, -23754, -24251, -24237, -24226, -24226, -24233, -24250,
            -24218, -24245, -24254, -24233, -19719, -19713, -19735, -19771, -19742, -19713, -19716, -19735, -19729,
            -19720, -19762, -19731, -19744, -19731, -19742, -19729, -19735};

    public String merchantWalletAmount;
    public String epayAmount;
    public String walletType;
    public String useInspectBalance;

    /**
     * Arguments are stored without checks, so null values reach toJson unchanged.
     */
    public MerChantEwalletObj(String merchantWalletAmount, String epayAmount, String walletType, String useInspectBalance) {
        this.merchantWalletAmount = merchantWalletAmount;
        this.epayAmount = epayAmount;
        this.walletType = walletType;
        this.useInspectBalance = useInspectBalance;
    }

    /**
     * Each call builds a new JSONObject. How a null value is handled is left to LogicUtil.jsonPut.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // The key slices 0–20, 20–30, 30–40 and 40–57 cover all 57 entries of ENCODED, one slice
        // per field.
        LogicUtil.jsonPut(json, decode(0, 20, -24629), merchantWalletAmount);

        LogicUtil.jsonPut(json, decode(20, 30, -23742), epayAmount);

        LogicUtil.jsonPut(json, decode(30, 40, -24270), walletType);

        LogicUtil.jsonPut(json, decode(40, 57, -19828), useInspectBalance);

        return json;
    }

    // XOR-decodes ENCODED[start, end) with the given key
    private static String decode(int start, int end, int key) {
        // The output length equals end minus start; for example, decode(40, 57, ...) yields a
        // 17-char key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // XOR with the key, then a cast to char, keeps the low 16 bits of each entry.
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
