/*
 * Numeric codes for the SDK's business flows, plus a prebuilt EpayBiz descriptor for most of them.
 * Each descriptor pairs a code with two string arguments rebuilt at class load by decode from
 * slices of the shared encoded table; the second argument is always given, while the first is null
 * for many flows. POPO_WALLET and ORIGINAL_BIZ_TYPE have no descriptor, and BIZ_WALLET uses -1,
 * which has no named int constant.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.model.EpayBiz;

public class BizType {
    /**
     * Codes 1 to 3 are the basic flows; the 800s hold the ADD_CARD codes and the 900s hold all the
     * remaining flows.
     */
    public static final int Epay = 1;

    public static final int DEPOSIT = 2;
    public static final int WITHDRAW = 3;

    public static final int ADD_CARD_PAY = 802;
    public static final int ADD_CARD = 803;
    public static final int MODIFY_PWD = 901;
    public static final int SET_PWD = 902;
    public static final int FORGET_PWD = 903;
    public static final int CLOSE_GENERAL = 905;
    public static final int OPEN_FINGERPRINT = 906;
    public static final int CLOSE_FINGERPRINT = 907;
    public static final int QUERY_FINGERPRINT = 908;
    public static final int UPGRADE_IDENTITY = 909; // 实名升级
    public static final int IDENTIFY = 910;
    public static final int VERIFY_SHORT_PWD = 911;
    public static final int VERIFY_FACE = 912;
    public static final int RSA_CERTIFICATE = 913;

    public static final int VERIFY_LONG_PWD = 917;
    public static final int VERIFY_SMS = 918;
    public static final int VERIFY_FINGER = 919;

    public static final int PRE_PAY = 933;

    public static final int CONID = 940;

    /**
     * 自动支付
     */
    public static final int AUTO_PAY = 941;

    public static final int MODIFY_PHONE = 950;

    public static final int OPEN_H5 = 951;

    public static final int UNIVERSALPAY = 952;

    public static final int ABROADPAY = 953;

    public static final int POPO_WALLET = 954;

    public static final int REALNAME_POPO = 960;

    /**
     * 以原来的下单业务为依据
     */
    public static final int ORIGINAL_BIZ_TYPE = -2;

    /**
     * Must stay above the descriptor fields: static fields initialise in textual order, so decode
     * would read a null array if this moved below them. Each string is a half-open slice [start,
     * end) XORed element-wise with its own key, so slice bounds and keys must stay paired exactly,
     * and editing one entry changes every string whose slice covers it.
     */
    private static short[] encoded = {224, 253, 235, 234, 253, 10834, 10823, 10838, 10830, 4244, 4226, 4239, 4239, 4230, 4247, 8104, 8099, 8106, 8121, 8108, 8110, 935, 934, 947, 940, 944, 938, 951, 7745, 7775, 7746, 7774, 7762, 7748, 7767, 7745, 3706, 3711, 3711, 3652, 3704, 3706, 3689, 3711, 3652, 3691, 3706, 3682, 3708, 3704, 3684, 3694, 3686, 3677, 3692, 3700, 3678, 3684, 3690, 3683, 2426, 2431, 2431, 2372, 2424, 2426, 2409, 2431, 635, 633, 626, 639, 624, 623, 582, 609, 626, 4521, 4523, 4512, 4525, 4514, 4541, 4507, 4532, 4531, 4512, 10965, 10947, 10962, 11001, 10966, 10961, 10946, 7095, 7102, 7075, 7094, 7092, 7077, 7054, 7073, 7078, 7093, 320, 335, 332, 336, 326, 380, 324, 326, 333, 326, 337, 322, 335, 3651, 3676, 3657, 3650, 3699, 3658, 3653, 3650, 3659, 3657, 3678, 3676, 3678, 3653, 3650, 3672, 1870, 1857, 1858, 1886, 1864, 1906, 1867, 1860, 1859, 1866, 1864, 1887, 1885, 1887, 1860, 1859, 1881, 11306, 11310, 11326, 11305, 11298, 11268, 11325, 11314, 11317, 11324, 11326, 11305, 11307, 11305, 11314, 11317, 11311, 5859, 5862, 5873, 5860, 5879, 5874, 5875, 8154, 8159, 8136, 8157, 8142, 8139, 8138, 8176, 8134, 8139, 8138, 8129, 8155, 8134, 8155, 8150, 1069, 1070, 1062, 1064, 1071, 1118, 1107, 1106, 1113, 1091, 1118, 1105, 1102, 1284, 1303, 1280, 1307, 1300, 1291, 1325, 1281, 1306, 1309, 1280, 1286, 1325, 1282, 1285, 1302, 6755, 6768, 6759, 6780, 6771, 6764, 6730, 6771, 6772, 6774, 6768, 3058, 3059, 3041, 3039, 3043, 3045, 3058, 3060, 3049, 3046, 3049, 3043, 3041, 3060, 3045, 11780, 11799, 11776, 11803, 11796, 11787, 11821, 11806, 11805, 11804, 11797, 11821, 11778, 11781, 11798, 270, 285, 266, 273, 286, 257, 295, 267, 277, 267, 4453, 4470, 4449, 4474, 4469, 4458, 4428, 4469, 4474, 4477, 4468, 4470, 4449, 748, 750, 761, 707, 748, 765, 741, 4343, 4344, 4340, 4348, 4294, 4336, 4349, 4348, 4343, 4333, 4336, 4333, 4320, 10388, 10368, 10369, 10394, 10410, 10373, 10388, 10380, 4602, 4600, 4595, 4606, 4593, 4590, 4552, 4583, 4607, 4600, 4601, 4594, 10284, 10291, 10278, 10285, 10268, 10283, 10358, 11796, 11791, 11784, 11799, 11780, 11795, 11794, 11776, 11789, 11825, 11776, 11800, 6233, 6234, 6218, 6231, 6233, 6236, 6248, 6233, 6209, 11084, 11099, 11103, 11090, 11088, 11103, 11091, 11099, 11105, 11086, 11089, 11086, 11089};

    /**
     * BIZ_Epay, BIZ_ADD_CARD_PAY and BIZ_UNIVERSALPAY all use slice 0 to 5 with key 143 for their
     * first argument, so those three share the same first string.
     */
    public static final EpayBiz BIZ_Epay = new EpayBiz(Epay, decode(0, 5, 143), decode(5, 9, 10807));
    /**
     * The code -1 and the null first argument make this the only descriptor with no matching named
     * code.
     */
    public static final EpayBiz BIZ_WALLET = new EpayBiz(-1, null, decode(9, 15, 4323));
    public static final EpayBiz BIZ_DEPOSIT = new EpayBiz(DEPOSIT, decode(15, 21, 8139), decode(21, 28, 963));
    /**
     * Both arguments come from the same slice and key, so the two strings are equal; BIZ_AUTO_PAY
     * is built the same way.
     */
    public static final EpayBiz BIZ_WITHDRAW = new EpayBiz(WITHDRAW, decode(28, 36, 7734), decode(28, 36, 7734));
    public static final EpayBiz BIZ_ADD_CARD_PAY = new EpayBiz(ADD_CARD_PAY, decode(0, 5, 143), decode(36, 48, 3611));
    public static final EpayBiz BIZ_ADD_CARD = new EpayBiz(ADD_CARD, decode(48, 60, 3597), decode(60, 68, 2331));
    /**
     * The three password descriptors share the first string from slice 68 to 77 with key 534 and
     * differ only in their second string.
     */
    public static final EpayBiz BIZ_MODIFY_PWD = new EpayBiz(MODIFY_PWD, decode(68, 77, 534), decode(77, 87, 4548));
    public static final EpayBiz BIZ_SET_PWD = new EpayBiz(SET_PWD, decode(68, 77, 534), decode(87, 94, 10918));
    public static final EpayBiz BIZ_FORGET_PWD = new EpayBiz(FORGET_PWD, decode(68, 77, 534), decode(94, 104, 7121));
    public static final EpayBiz BIZ_CLOSE_GENERAL = new EpayBiz(CLOSE_GENERAL, null, decode(104, 117, 291));
    public static final EpayBiz BIZ_OPEN_FINGERPRINT = new EpayBiz(OPEN_FINGERPRINT, null, decode(117, 133, 3628));
    public static final EpayBiz BIZ_CLOSE_FINGERPRINT = new EpayBiz(CLOSE_FINGERPRINT, null, decode(133, 150, 1837));
    public static final EpayBiz BIZ_QUERY_FINGERPRINT = new EpayBiz(QUERY_FINGERPRINT, null, decode(150, 167, 11355));
    /**
     * Apart from the reused slices, slices advance in ascending order with no gaps, so each one
     * starts where the previous one ended.
     */
    public static final EpayBiz BIZ_UPGRADE_IDENTITY = new EpayBiz(UPGRADE_IDENTITY, decode(167, 174, 5782), decode(174, 190, 8111));
    public static final EpayBiz BIZ_IDENTIFY = new EpayBiz(IDENTIFY, decode(190, 195, 1089), decode(195, 203, 1079));
    public static final EpayBiz BIZ_VERIFY_SHORT_PWD = new EpayBiz(VERIFY_SHORT_PWD, null, decode(203, 219, 1394));
    public static final EpayBiz BIZ_VERIFY_FACE = new EpayBiz(VERIFY_FACE, null, decode(219, 230, 6677));
    public static final EpayBiz BIZ_RSA_CERTIFICATE = new EpayBiz(RSA_CERTIFICATE, null, decode(230, 245, 2944));
    public static final EpayBiz BIZ_VERIFY_LONG_PWD = new EpayBiz(VERIFY_LONG_PWD, null, decode(245, 260, 11890));
    public static final EpayBiz BIZ_VERIFY_SMS = new EpayBiz(VERIFY_SMS, null, decode(260, 270, 376));
    public static final EpayBiz BIZ_VERIFY_FINGER = new EpayBiz(VERIFY_FINGER, null, decode(270, 283, 4371));
    public static final EpayBiz BIZ_PRE_PAY = new EpayBiz(PRE_PAY, null, decode(283, 290, 668));
    public static final EpayBiz BIZ_CONID = new EpayBiz(CONID, null, decode(290, 303, 4249));
    public static final EpayBiz BIZ_AUTO_PAY = new EpayBiz(AUTO_PAY, decode(303, 311, 10485), decode(303, 311, 10485));
    public static final EpayBiz BIZ_MODIFY_PHONE = new EpayBiz(MODIFY_PHONE, null, decode(311, 323, 4503));
    public static final EpayBiz BIZ_OPEN_H5 = new EpayBiz(OPEN_H5, null, decode(323, 330, 10307));
    public static final EpayBiz BIZ_UNIVERSALPAY = new EpayBiz(UNIVERSALPAY, decode(0, 5, 143), decode(330, 342, 11873));
    public static final EpayBiz BIZ_ABROADPAY = new EpayBiz(ABROADPAY, null, decode(342, 351, 6200));
    /**
     * The last slice ends at 364, so any new string needs entries appended after that index in
     * encoded.
     */
    public static final EpayBiz BIZ_REALNAME_POPO = new EpayBiz(REALNAME_POPO, null, decode(351, 364, 11070));

    /**
     * Builds a string of end - start chars, each the matching encoded entry XORed with key and
     * cast to char; end equal to start yields an empty string, and an end past the table length
     * throws during class initialisation, which makes every constant here unusable.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; index++)
            chars[index] = (char)(encoded[start+index] ^ key);

        return new String(chars);
    }
}
