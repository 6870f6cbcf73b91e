/*
 * Supplies the SDK's error-code strings as constants grouped into nested interfaces, one group per
 * area such as Rsa, Pay, Face or Common. Each group holds a short array ENCODED. Every String
 * constant is built once, while its interface initializes, by that interface's private decode,
 * which XORs a slice of the array (six elements, or two for the outer prefix) with a key given for
 * that constant. Each nested ENCODED hides the outer one, so every constant reads its own group's
 * array. ENCODED must be declared before the constants, because interface fields initialize in
 * textual order.
 */
package com.netease.epay.sdk.base.error;

public interface MappingErrorCode {
    /**
     * The outer table has two elements, and only STD_CODE_PREFIX reads it. Any range passed to the
     * outer decode must stay inside these two indices.
     */
    short[] ENCODED = {-17208, -17203};

    /**
     * Built from ENCODED[0] and ENCODED[1], so the prefix is exactly two characters long. Because
     * the value comes from a method call, it is not a compile-time constant. Callers read it at
     * run time, and the first read triggers initialization of this interface.
     */
    String STD_CODE_PREFIX = decode(0, 2, -17266);

    // Rebuilds a string by XOR-ing the ENCODED values in [start, end) with key.
    private static String decode(int start, int end, int key) {
        // The result length is end - start. Equal bounds give an empty string. If end is below
        // start, or end runs past the array, an exception is thrown; during interface
        // initialization it surfaces as ExceptionInInitializerError.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The short is sign-extended to int before the XOR, and the cast to char keeps only
            // the low 16 bits. For example, a short of -2 XOR key 0 gives int -2, which becomes
            // char 0xFFFE. So only the low 16 bits of each entry and of the key affect the
            // character.
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    interface Rsa {
        /**
         * Three six-element slices, one per constant, read in declaration order: 0..5, 6..11 and
         * 12..17.
         */
        short[] ENCODED = {-7263, -7260, -7210, -7213, -7209, -7211, -9974, -9969, -9859, -9864, -9860, -9857, -7776, -7771,
                -7721, -7726, -7722, -7726};
        /**
         * Each constant passes a half-open range plus the key that belongs to that slice, so
         * decode(0, 6, ...) reads ENCODED[0] through ENCODED[5]. Pairing a range with another
         * slice's key yields different text without any error.
         */
        String FAIL_SDK_ERROR_CODE_01 = decode(0, 6, -7193);
        String FAIL_SDK_ERROR_CODE_02 = decode(6, 12, -9908);
        String FAIL_SDK_ERROR_CODE_03 = decode(12, 18, -7706);

        /**
         * Mirrors the outer decode. Inside it, the simple name ENCODED resolves to this
         * interface's table, not the outer one.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface Transport {
        /**
         * One six-element slice for its single constant.
         */
        short[] ENCODED = {682, 687, 733, 731, 732, 734};
        String FAIL_SDK_ERROR_CODE = decode(0, 6, 748);

        /**
         * Builds a new String per call. It runs only while this interface initializes, once per
         * constant.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface Sdk {
        /**
         * Slices are not assigned in declaration order here. FAIL_ERROR_PARAM reads 0..5, while
         * FAIL_SERVER_RESPONSE_ERROR, declared first, reads 6..11.
         */
        short[] ENCODED = {-16571, -16576, -16590, -16586, -16589, -16592, 6199, 6194, 6208, 6212, 6209, 6211};
        /**
         * Psw, SwitchAccount, H5Router, Pay, Autopay and Common declare a field with the same
         * name. Each is a separate field built from its own table and key, so references must be
         * qualified with the interface name.
         */
        String FAIL_SERVER_RESPONSE_ERROR = decode(6, 12, 6257);
        String FAIL_ERROR_PARAM = decode(0, 6, -16637);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface Base {
        /**
         * Six elements, all read by FAIL_SDK_ERROR_CODE.
         */
        short[] ENCODED = {5710, 5707, 5688, 5691, 5688, 5690};
        String FAIL_SDK_ERROR_CODE = decode(0, 6, 5640);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface Psw {
        /**
         * Three slices. FAIL_PSW_ERROR_LOCK, declared last, reads the first one (0..5); the SDK
         * and server constants read 6..11 and 12..17.
         */
        short[] ENCODED = {-5070, -5065, -5051, -5050, -5052, -5050, 3508, 3505, 3523, 3520, 3522, 3526, 6094, 6091, 6073,
                6074, 6072, 6075};
        String FAIL_SDK_ERROR_CODE = decode(6, 12, 3570);
        String FAIL_SERVER_RESPONSE_ERROR = decode(12, 18, 6024);
        String FAIL_PSW_ERROR_LOCK = decode(0, 6, -5004);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface Card {
        /**
         * Two slices: 0..5 for FAIL_SDK_ERROR_CODE_01 and 6..11 for FAIL_SDK_ERROR_CODE_02.
         */
        short[] ENCODED = {-11656, -11651, -11762, -11765, -11762, -11764, -13341, -13338, -13419, -13424, -13419, -13418};
        String FAIL_SDK_ERROR_CODE_01 = decode(0, 6, -11714);
        String FAIL_SDK_ERROR_CODE_02 = decode(6, 12, -13403);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface Cphone {
        /**
         * Three slices, read in declaration order by the three constants below.
         */
        short[] ENCODED = {-12652, -12655, -12574, -12572, -12574, -12576, -8140, -8143, -8126, -8124, -8126, -8127, -7562,
                -7565, -7680, -7674, -7680, -7676};
        String FAIL_SDK_ERROR_CODE_01 = decode(0, 6, -12590);
        String FAIL_SDK_ERROR_CODE_02 = decode(6, 12, -8078);
        String FAIL_SDK_ERROR_CODE_03 = decode(12, 18, -7632);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface SwitchAccount {
        /**
         * The 222 elements form 37 six-element slices. The 37 constants below each read a
         * different slice, so every index up to 221 is used. A new constant would need six
         * appended elements and a call such as decode(222, 228, key) with its own key.
         */
        short[] ENCODED = {17489, 17492, 17446, 17441, 17526, 17447, 22731, 22734, 22716, 22715, 22764, 22716, -22162, -22165,
                -22247, -22242, -22248, -22245, 5316, 5313, 5299, 5300, 5298, 5296, 2512, 2517, 2471, 2464, 2470, 2466,
                6051, 6054, 6100, 6099, 6101, 6096, 185, 188, 206, 201, 207, 201, 12702, 12699, 12777, 12782, 12776,
                12783, 21864, 21869, 21791, 21784, 21789, 21790, 22291, 22294, 22372, 22371, 22374, 22372, 21993, 21996,
                21918, 21913, 21916, 21917, 1245, 1240, 1194, 1197, 1195, 1187, 4602, 4607, 4493, 4490, 4492, 4485, 653,
                648, 762, 765, 762, 763, 13277, 13272, 13226, 13229, 13226, 13226, 13707, 13710, 13820, 13819, 13820,
                13823, 6736, 6741, 6695, 6688, 6695, 6693, 1140, 1137, 1027, 1028, 1027, 1030, 4355, 4358, 4468, 4467,
                4468, 4464, 4348, 4345, 4235, 4236, 4235, 4236, 1515, 1518, 1436, 1435, 1436, 1434, 12712, 12717, 12767,
                12760, 12767, 12758, 7105, 7108, 7094, 7089, 7093, 7088, 8287, 8282, 8232, 8239, 8235, 8225, 1286, 1283,
                1393, 1398, 1394, 1401, 12964, 12961, 13011, 13012, 13011, 13019, -2119, -2116, -2098, -2103, -2100,
                -2100, -4652, -4655, -4701, -4700, -4703, -4698, -5171, -5176, -5190, -5187, -5192, -5186, -7600, -7595,
                -7641, -7648, -7643, -7648, 3161, 3164, 3118, 3113, 3117, 3119, 1438, 1435, 1513, 1518, 1514, 1513,
                7525, 7520, 7442, 7445, 7441, 7441, 6527, 6522, 6408, 6415, 6411, 6410, 1443, 1446, 1492, 1491, 1495,
                1489, 6514, 6519, 6405, 6402, 6406, 6401, 7108, 7105, 7091, 7092, 7088, 7092};
        /**
         * Runs after ENCODED above has been assigned. If a constant were moved above the table,
         * decode would read a null array and interface initialization would fail.
         */
        String FAIL_ERROR_CODE_01 = decode(0, 6, 17431);
        String FAIL_ERROR_CODE_02 = decode(6, 12, 22669);
        /**
         * This line and the next use 18..23 and 12..17, the reverse of their declaration order.
         */
        String FAIL_SERVER_RESPONSE_ERROR = decode(18, 24, 5250);
        String FAIL_ERROR_PARAM = decode(12, 18, -22232);
        /**
         * From here on the ranges run in declaration order, six indices per line, from 24..29 up
         * to 216..221 for FAIL_URS_Login_635.
         */
        String FAIL_URS_Login_400 = decode(24, 30, 2454);
        String FAIL_URS_Login_401 = decode(30, 36, 6117);
        String FAIL_URS_Login_402 = decode(36, 42, 255);
        String FAIL_URS_Login_412 = decode(42, 48, 12760);
        String FAIL_URS_Login_412414 = decode(48, 54, 21806);
        String FAIL_URS_Login_412415 = decode(54, 60, 22357);
        String FAIL_URS_Login_412417 = decode(60, 66, 21935);
        String FAIL_URS_Login_413 = decode(66, 72, 1179);
        String FAIL_URS_Login_414 = decode(72, 78, 4540);
        String FAIL_URS_Login_415 = decode(78, 84, 715);
        String FAIL_URS_Login_416 = decode(84, 90, 13211);
        String FAIL_URS_Login_417 = decode(90, 96, 13773);
        String FAIL_URS_Login_418 = decode(96, 102, 6678);
        String FAIL_URS_Login_419 = decode(102, 108, 1074);
        String FAIL_URS_Login_420 = decode(108, 114, 4421);
        String FAIL_URS_Login_422 = decode(114, 120, 4282);
        String FAIL_URS_Login_423 = decode(120, 126, 1453);
        String FAIL_URS_Login_427 = decode(126, 132, 12782);
        String FAIL_URS_Login_4301 = decode(132, 138, 7047);
        String FAIL_URS_Login_4302 = decode(138, 144, 8217);
        String FAIL_URS_Login_4401 = decode(144, 150, 1344);
        String FAIL_URS_Login_460 = decode(150, 156, 13026);
        String FAIL_URS_Login_460416 = decode(156, 162, -2049);
        String FAIL_URS_Login_460417 = decode(162, 168, -4718);
        String FAIL_URS_Login_460418 = decode(168, 174, -5237);
        String FAIL_URS_Login_460419 = decode(174, 180, -7658);
        String FAIL_URS_Login_500 = decode(180, 186, 3103);
        String FAIL_URS_Login_503 = decode(186, 192, 1496);
        String FAIL_URS_Login_601 = decode(192, 198, 7459);
        String FAIL_URS_Login_602 = decode(198, 204, 6457);
        String FAIL_URS_Login_605 = decode(204, 210, 1509);
        String FAIL_URS_Login_609 = decode(210, 216, 6452);
        String FAIL_URS_Login_635 = decode(216, 222, 7042);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface H5Router {
        /**
         * 18 elements. FAIL_ERROR_PARAM, declared last, reads the first slice; the other two
         * constants read 6..11 and 12..17.
         */
        short[] ENCODED = {-23001, -23006, -22959, -22952, -22959, -22955, 2328, 2333, 2414, 2407, 2414, 2413, 7553, 7556,
                7671, 7678, 7671, 7669};
        String FAIL_SDK_ERROR_CODE = decode(6, 12, 2398);
        String FAIL_SERVER_RESPONSE_ERROR = decode(12, 18, 7623);
        String FAIL_ERROR_PARAM = decode(0, 6, -22943);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface UniversalPay {
        /**
         * Two slices, read in declaration order.
         */
        short[] ENCODED = {-18688, -18683, -18569, -18562, -18570, -18572, -21436, -21439, -21453, -21446, -21454, -21455};
        String FAIL_ERROR_PARAM01 = decode(0, 6, -18618);
        String FAIL_ERROR_PARAM02 = decode(6, 12, -21502);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface Wallet {
        /**
         * 24 elements in four slices. FAIL_ERROR_PARAM_01 and _02 read 0..11, and the two SDK
         * codes, declared first, read 12..23.
         */
        short[] ENCODED = {-30308, -30311, -30229, -30237, -30230, -30226, -31730, -31733, -31623, -31631, -31624, -31619,
                -11344, -11339, -11321, -11313, -11322, -11324, -12030, -12025, -11915, -11907, -11916, -11913};
        String FAIL_SDK_ERROR_CODE_01 = decode(12, 18, -11274);
        String FAIL_SDK_ERROR_CODE_02 = decode(18, 24, -11964);
        String FAIL_ERROR_PARAM_01 = decode(0, 6, -30246);
        String FAIL_ERROR_PARAM_02 = decode(6, 12, -31672);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface Pay {
        /**
         * Four slices read in declaration order, from 0..5 through 18..23.
         */
        short[] ENCODED = {-6326, -6321, -6339, -6340, -6340, -6338, -8577, -8582, -8696, -8695, -8695, -8694, -14312, -14307,
                -14225, -14226, -14226, -14229, 5564, 5561, 5579, 5578, 5578, 5582};
        String FAIL_SDK_ERROR_CODE_01 = decode(0, 6, -6388);
        String FAIL_SDK_ERROR_CODE_02 = decode(6, 12, -8647);
        String FAIL_SDK_ERROR_CODE_03 = decode(12, 18, -14242);
        String FAIL_SERVER_RESPONSE_ERROR = decode(18, 24, 5626);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * Declares no members, so it supplies no codes and needs no table or decode.
     */
    interface Prepay {

    }

    interface Autopay {
        /**
         * 30 elements in five slices. FAIL_ERROR_PROTOCOL_CLOSED reads the first slice and
         * FAIL_ERROR_PROTOCOL_EXPIRED the second, the reverse of their declaration order.
         */
        short[] ENCODED = {20414, 20411, 20424, 20431, 20424, 20428, -7008, -7003, -6954, -6959, -6954, -6957, 1542, 1539,
                1648, 1655, 1648, 1650, -1727, -1724, -1737, -1744, -1737, -1740, 11808, 11813, 11862, 11857, 11862,
                11856};

        String FAIL_ERROR_PROTOCOL_EXPIRED = decode(6, 12, -6938);
        String FAIL_ERROR_PROTOCOL_CLOSED = decode(0, 6, 20472);
        String FAIL_ERROR_PROTOCOL_INVALID = decode(12, 18, 1600);
        String FAIL_ERROR_PROTOCOL_SIGNED = decode(18, 24, -1785);
        /**
         * Reads the final slice, 24..29, so the table must keep all 30 elements.
         */
        String FAIL_SERVER_RESPONSE_ERROR = decode(24, 30, 11878);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface Common {
        /**
         * 48 elements in eight slices, each read by exactly one constant. For example,
         * FAIL_USER_ABORT_CODE takes the last slice, 42..47.
         */
        short[] ENCODED = {-19402, -19405, -19392, -19392, -19391, -19392, -9321, -9326, -9247, -9247, -9247, -9239, 1055,
                1050, 1129, 1129, 1129, 1135, -26896, -26891, -27002, -27002, -27002, -27004, 18011, 18014, 17965,
                17965, 17964, 17964, -19394, -19397, -19384, -19384, -19384, -19381, 1049, 1052, 1135, 1135, 1135, 1131,
                26932, 26929, 26946, 26946, 26946, 26946};
        String FAIL_ERROR_SERVER_SIGN = decode(12, 18, 1113);
        String CRASH_ERROR_CODE = decode(0, 6, -19344);
        String FAIL_USER_ABORT_CODE = decode(42, 48, 26994);

        String FAIL_ERROR_CODE = decode(6, 12, -9263);
        /**
         * FAIL_NETWORK_ERROR_SEC_CHANNEL, declared after it, reads 24..29. That slice sits between
         * this constant's 18..23 and FAIL_NETWORK_HTTP_ERROR's 30..35.
         */
        String FAIL_NETWORK_ERROR = decode(18, 24, -26954);
        String FAIL_NETWORK_HTTP_ERROR = decode(30, 36, -19336);
        String FAIL_NETWORK_ERROR_SEC_CHANNEL = decode(24, 30, 17949);
        String FAIL_SERVER_RESPONSE_ERROR = decode(36, 42, 1119);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface Face {
        /**
         * 354 elements in 59 slices, the largest table here. Indices 0..23 feed the four
         * permission and SDK codes, 24..179 the STID constants further down, 180..335 the numbered
         * FAIL_WBFACE codes, 336..347 FAIL_WBFACE_INIT and FAIL_WBFACE_NO_PERMISSION_CAMERA, and
         * 348..353 UNKNOWN.
         */
        short[] ENCODED = {20100, 20097, 20210, 20211, 20210, 20215, -28128, -28123, -28074, -28073, -28074, -28076, -14883,
                -14888, -14933, -14934, -14933, -14936, -13768, -13763, -13746, -13745, -13746, -13750, 15885, 15880,
                15995, 15994, 15882, 15882, 22780, 22777, 22666, 22667, 22779, 22777, -155, -160, -237, -238, -158,
                -153, 169, 172, 223, 222, 174, 221, -24128, -24123, -24138, -24137, -24121, -24106, -20032, -20027,
                -20042, -20041, -20025, -20018, 10399, 10394, 10473, 10472, 10392, 10473, 28083, 28086, 28101, 28100,
                28084, 28094, -30940, -30943, -30894, -30893, -30941, -30936, -19241, -19246, -19295, -19296, -19248,
                -19245, -5953, -5958, -5943, -5944, -5960, -5963, 14959, 14954, 14873, 14872, 14952, 14968, 5518, 5515,
                5624, 5625, 5513, 5629, -4246, -4241, -4324, -4323, -4243, -4326, 23475, 23478, 23493, 23492, 23476,
                23492, -29952, -29947, -29834, -29833, -29945, -29835, 21988, 21985, 21906, 21907, 21987, 21914, -758,
                -753, -644, -643, -755, -645, 241, 244, 135, 134, 246, 242, -656, -651, -762, -761, -649, -753, 18847,
                18842, 18921, 18920, 18840, 18925, 2202, 2207, 2284, 2285, 2205, 2197, 13260, 13257, 13242, 13243,
                13259, 13261, 25820, 25817, 25770, 25771, 25819, 25812, -3865, -3870, -3951, -3952, -3872, -3860, 23278,
                23275, 23192, 23193, 23273, 23278, -29498, -29501, -29520, -29519, -29471, -29518, -29121, -29126,
                -29111, -29112, -29160, -29110, -32324, -32327, -32310, -32309, -32357, -32306, -31237, -31234, -31347,
                -31348, -31268, -31352, -32361, -32366, -32287, -32288, -32336, -32281, -26485, -26482, -26371, -26372,
                -26452, -26374, -27725, -27722, -27707, -27708, -27756, -27699, -25212, -25215, -25102, -25101, -25181,
                -25093, -24007, -24004, -23985, -23986, -24035, -23985, -22246, -22241, -22164, -22163, -22210, -22163,
                -15205, -15202, -15123, -15124, -15169, -15121, -15769, -15774, -15855, -15856, -15805, -15854, -6525,
                -6522, -6411, -6412, -6489, -6415, -15140, -15143, -15190, -15189, -15112, -15185, -960, -955, -970,
                -969, -924, -976, -7934, -7929, -7820, -7819, -7898, -7821, -3531, -3536, -3517, -3518, -3567, -3509,
                -6470, -6465, -6452, -6451, -6498, -6459, -6690, -6693, -6744, -6743, -6661, -6744, -1733, -1730, -1715,
                -1716, -1762, -1716, -7913, -7918, -7839, -7840, -7886, -7837, -2425, -2430, -2319, -2320, -2398, -2318,
                -425, -430, -479, -480, -398, -475, -3935, -3932, -3881, -3882, -3964, -3886, -6376, -6371, -6290,
                -6289, -6339, -6296, 589, 584, 571, 570, 616, 572, 7041, 7044, 7159, 7158, 7078, 7159, 17997, 17992,
                17979, 17978, 18026, 17978, 11099, 11102, 11053, 11052, 11053, 11052};
        /**
         * Declared first but reads the last slice, 348..353, so the table must hold at least 354
         * elements.
         */
        String UNKNOWN = decode(348, 354, 11037);
        String FAIL_ERROR_PERMISSIONS = decode(6, 12, -28058);
        String FAIL_SDK_ERROR_CODE_01 = decode(12, 18, -14949);
        String FAIL_BANK_CARD_ERROR_PERMISSIONS = decode(0, 6, 20162);
        String FAIL_SDK_ERROR_CODE_02 = decode(18, 24, -13698);
        String FAIL_WBFACE_INIT = decode(336, 342, 7111);
        String FAIL_WBFACE_NO_PERMISSION_CAMERA = decode(342, 348, 17931);
        /**
         * The numbered FAIL_WBFACE constants take consecutive slices in declaration order. The run
         * goes from 180..185 for FAIL_WBFACE_11000 to 330..335 for FAIL_WBFACE_51200.
         */
        String FAIL_WBFACE_11000 = decode(180, 186, -29568);
        String FAIL_WBFACE_11001 = decode(186, 192, -29063);
        String FAIL_WBFACE_11002 = decode(192, 198, -32262);
        String FAIL_WBFACE_11003 = decode(198, 204, -31299);
        String FAIL_WBFACE_11004 = decode(204, 210, -32303);
        String FAIL_WBFACE_11005 = decode(210, 216, -26419);
        String FAIL_WBFACE_11006 = decode(216, 222, -27659);
        String FAIL_WBFACE_11007 = decode(222, 228, -25150);
        String FAIL_WBFACE_21100 = decode(228, 234, -23937);
        String FAIL_WBFACE_21200 = decode(234, 240, -22180);
        String FAIL_WBFACE_31100 = decode(240, 246, -15139);
        String FAIL_WBFACE_31200 = decode(246, 252, -15839);
        String FAIL_WBFACE_41001 = decode(252, 258, -6459);
        String FAIL_WBFACE_41002 = decode(258, 264, -15206);
        String FAIL_WBFACE_41003 = decode(264, 270, -1018);
        String FAIL_WBFACE_41004 = decode(270, 276, -7868);
        String FAIL_WBFACE_41005 = decode(276, 282, -3469);
        String FAIL_WBFACE_41006 = decode(282, 288, -6404);
        String FAIL_WBFACE_41007 = decode(288, 294, -6760);
        String FAIL_WBFACE_41008 = decode(294, 300, -1667);
        String FAIL_WBFACE_41009 = decode(300, 306, -7855);
        String FAIL_WBFACE_41010 = decode(306, 312, -2367);
        String FAIL_WBFACE_41011 = decode(312, 318, -495);
        String FAIL_WBFACE_41012 = decode(318, 324, -3865);
        String FAIL_WBFACE_51100 = decode(324, 330, -6306);
        String FAIL_WBFACE_51200 = decode(330, 336, 523);
        //STID sdk异常码
        String FAIL_STID_E_CHECK_CONFIG_FAIL = decode(54, 60, -20090);
        /**
         * The 26 STID constants together use each slice from 24 to 179 exactly once, in an order
         * unrelated to their declaration. For example, this one reads 42..47, while the next reads
         * 36..41.
         */
        String FAIL_STID_E_CALL_API_IN_WRONG_STATE = decode(42, 48, 239);
        String FAIL_STID_E_API_KEY_INVALID = decode(36, 42, -221);
        String FAIL_STID_E_LICENSE_INVALID  = decode(114, 120, -29882);
        String FAIL_STID_E_LICENSE_PLATFORM_NOT_SUPPORTED  = decode(120, 126, 21922);
        String FAIL_STID_E_LICENSE_EXPIRE  = decode(102, 108, -4308);
        String FAIL_STID_E_LICENSE_VERSION_MISMATCH  = decode(126, 132, -692);
        String FAIL_STID_E_CAPABILITY_NOT_SUPPORTED  = decode(48, 54, -24186);
        String FAIL_STID_E_LICENSE_BUNDLE_ID_INVALID  = decode(96, 102, 5576);
        String FAIL_STID_E_LICENSE_FILE_NOT_FOUND  = decode(108, 114, 23541);
        String FAIL_STID_E_MODEL_INVALID  = decode(144, 150, 18905);
        String FAIL_STID_E_MODEL_FILE_NOT_FOUND  = decode(138, 144, -714);
        String FAIL_STID_E_MODEL_EXPIRE  = decode(132, 138, 183);
        String FAIL_STID_E_NOFACE_DETECTED  = decode(150, 156, 2268);
        String FAIL_STID_E_FACE_COVERED  = decode(72, 78, -30878);
        String FAIL_STID_E_HACK = decode(84, 90, -5895);
        String FAIL_STID_E_DETECT_FAIL = decode(66, 72, 28149);
        String FAIL_STID_E_SERVER_ACCESS  = decode(156, 162, 13194);
        String FAIL_STID_E_SERVER_TIMEOUT = decode(168, 174, -3935);
        String FAIL_STID_E_SERVER_DETECT_FAIL  = decode(162, 168, 25754);
        String FAIL_STID_E_TIMEOUT  = decode(174, 180, 23208);
        String FAIL_STID_E_DETECTION_MODEL_FILE_NOT_FOUND  = decode(60, 66, 10457);
        String FAIL_STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND  = decode(24, 30, 15947);
        String FAIL_STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND  = decode(30, 36, 22714);
        String FAIL_STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND  = decode(78, 84, -19311);
        String FAIL_STID_E_INVALID_ARGUMENTS  = decode(90, 96, 14889);

        /**
         * Mirrors the outer decode. For Face, the largest range passed in ends at 354, which
         * equals the table length.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    interface Popo {
        /**
         * Three slices read in declaration order: the parameter code first, then the two SDK
         * codes.
         */
        short[] ENCODED = {-19734, -19729, -19810, -19812, -19812, -19816, -12708, -12711, -12760, -12758, -12758, -12760,
                -7180, -7183, -7296, -7294, -7294, -7295};
        String FAIL_ERROR_PARAM_01 = decode(0, 6, -19796);
        String FAIL_SDK_ERROR_CODE_01 = decode(6, 12, -12774);
        String FAIL_SDK_ERROR_CODE_02 = decode(12, 18, -7246);

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * Risk, DarkSupport and BasePay declare no members, so any reference to a constant through
     * them would fail to compile.
     */
    interface Risk {}

    interface DarkSupport {}

    interface BasePay {}

    interface AbroadPay {
        /**
         * Two slices, 0..5 and 6..11, read in declaration order by the two constants.
         */
        short[] ENCODED = {-17963, -17968, -18013, -18015, -18013, -18015, -19575, -19572, -19457, -19459, -19457, -19460};
        String FAIL_ERROR_PARAM01 = decode(0, 6, -18029);
        String FAIL_ERROR_PARAM02 = decode(6, 12, -19505);

        /**
         * Mirrors the outer decode, reading this interface's own ENCODED table.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }
}
