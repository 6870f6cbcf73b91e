/*
 * Holds one process-wide set of SDK switches and limits that starts from field defaults, is
 * restored from a stored JSON string on first access, and is overwritten whenever a server
 * response is applied. getInstance creates the instance and runs initFromStorage, which reads the
 * stored JSON and a bucket number; parseConfig then hands the JSON to applyConfig, which copies
 * every known key into the fields. scheduleFetch sends a SignedRequest either on a new thread or
 * inside a bounded wait. The response goes through loadConfig and handleResponse into applyConfig,
 * and reportConfig then writes toJson back to storage. checkVersion assigns a bucket once, stores
 * it, and compares it with a caller-supplied threshold.
 */
package com.alipay.sdk.device2;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.device.StatCollector;
import com.alipay.sdk.image.CryptoUtils;
import com.alipay.sdk.image.PreferenceStore;
import com.alipay.sdk.image.RequestHelper;
import com.alipay.sdk.image.SdkLogger;
import com.alipay.sdk.app.info.AppEnvironment;
import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.m.packet.KeyValuePair;
import com.alipay.sdk.m.request.SignedRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are public and mutable, so any caller can change a value without going through
 * applyConfig. Such a change is only persisted if sendReport runs afterwards.
 */
public final class SdkConfig {
    // Default values
    public static final int DEFAULT_TIMEOUT = 10000;
    public static final int DEFAULT_RETRY_COUNT = 10;
    public static final boolean DEFAULT_LOG_ENABLED = true;
    public static final boolean DEFAULT_TRACE_ENABLED = true;
    public static final boolean DEFAULT_FALLBACK_ENABLED = false;
    /**
     * Set by the first getInstance call. scheduleFetch updates whichever instance it is called on,
     * which need not be this one.
     */
    public static SdkConfig sInstance;
    public static final boolean DEFAULT_CALLBACK_ENABLED = true;
    public static final boolean DEFAULT_REPORT_ENABLED = true;
    public static final String DEFAULT_CHANNEL = "";
    public static final boolean DEFAULT_SAMPLE_ENABLED = false;
    public static final boolean DEFAULT_OFFLINE_ENABLED = false;
    public static final boolean DEFAULT_SECURE_ENABLED = false;
    public static final boolean DEFAULT_STRICT_MODE = false;
    public static final boolean DEFAULT_POLL_ENABLED = true;
    public static final String DEFAULT_TAG = "";
    public static final boolean DEFAULT_BATCH_MODE = false;
    public static final boolean DEFAULT_LAZY_INIT = false;
    public static final boolean DEFAULT_FAST_PATH = false;
    public static final int DEFAULT_WAIT_LIMIT = 1000;
    public static final boolean DEFAULT_ENABLED = true;
    public static final String DEFAULT_DOMAIN = "";
    public static final boolean DEFAULT_VERBOSE = false;
    public static final boolean DEFAULT_COLD_START = false;
    public static final boolean DEFAULT_PRELOAD = false;
    /**
     * getTimeout uses the literals 1000 and 20000 for its range check, not these constants, so
     * changing these two values alone does not move the accepted range.
     */
    public static final int MIN_TIMEOUT = 1000;
    public static final int MAX_TIMEOUT = 20000;
    public static final boolean DEFAULT_HOOK_ENABLED = false;
    /**
     * Shared character table for the outer decode. Each string is a contiguous slice with its own
     * key, and every decode call hard-codes its slice bounds. Inserting or removing an element
     * shifts every later slice, so the call sites must be kept aligned with this table.
     */
    private static short[] encoded = {4954, 4934, 4934, 4930, 4929, 4872, 4893, 4893, 4954, 4871, 4892, 4959, 4892, 4934,
            4947, 4957, 4944, 4947, 4957, 4892, 4945, 4957, 4959, 4893, 4959, 4958, 4947, 4930, 4930, 4893, 4957, 4958,
            4955, 4929, 4934, 4892, 4954, 4934, 4959, 4958, 3462, 3483, 3487, 3479, 3485, 3463, 3462, 9226, 9303, 9277,
            9234, 9229, 9232, 9238, 9277, 9222, 9223, 9221, 9232, 9219, 9222, 9223, 1697, 1719, 1703, 1712, 1697, 1696,
            1703, 1721, 4713, 4709, 4708, 4716, 4707, 4717, 4699, 4735, 4719, 4728, 4723, 4675, 4708, 4734, 4719, 4728,
            4732, 4715, 4710, 9774, 9763, 9783, 9772, 9761, 9770, 9731, 9778, 9778, 9745, 9781, 9771, 9782, 9761, 9770,
            2608, 2592, 2603, 2598, 2606, 2598, 2588, 2611, 2594, 2618, 2588, 2673, 5270, 5265, 5259, 5274, 5261, 5276,
            5274, 5263, 5259, 5280, 5277, 5278, 5259, 5276, 5271, 4133, 4132, 4134, 4126, 4141, 4142, 4134, 4126, 4140,
            4130, 4134, 4150, 9714, 9715, 9713, 9673, 9701, 9698, 9719, 9700, 9698, 9673, 9701, 9700, 9696, 9673, 9712,
            9727, 9700, 9701, 9698, 2072, 2074, 2061, 2078, 2103, 2050, 2077, 2053, 2072, 2103, 2060, 2077, 2057, 2052,
            5630, 5624, 5614, 5588, 5624, 5608, 5588, 5604, 5605, 5607, 5618, 4844, 4839, 4832, 4842, 4817, 4859, 4861,
            4843, 4817, 4839, 4835, 4862, 6907, 6892, 6909, 6907, 6896, 6870, 6891, 6887, 6893, 6870, 6886, 6887, 6890,
            6892, 5755, 5731, 5729, 5752, 5719, 5756, 5754, 5737, 5734, 5755, 4502, 4497, 4484, 4503, 4497, 4538, 4497,
            4503, 4484, 4491, 4502, 418, 423, 392, 437, 434, 433, 440, 421, 434, 392, 423, 438, 430, 4605, 4603, 4589,
            4567, 4603, 4587, 4567, 4580, 4587, 4579, 4567, 4585, 1036, 1027, 1035, 1087, 1035, 4669, 4662, 4657, 4667,
            4608, 4648, 4662, 4651, 4663, 4608, 4652, 4651, 4670, 4653, 4651, 4638, 4668, 4651, 4662, 4649, 4662, 4651,
            4646, 9053, 9050, 9039, 9052, 9050, 9071, 9037, 9050, 9031, 9048, 9031, 9050, 9047, 9073, 9063, 9024, 9053,
            9050, 9035, 9039, 9034, 9057, 9032, 9073, 9085, 9037, 9030, 9035, 9027, 9035, 37, 50, 35, 37, 46, 8, 54, 62,
            51, 59, 8, 54, 52, 35, 62, 33, 62, 35, 46, 8, 57, 56, 35, 8, 36, 35, 54, 37, 35, 5609, 5612, 5613, 5589,
            5607, 5611, 5618, 5589, 5630, 5603, 5607, 5615, 6781, 6783, 6766, 6725, 6773, 6779, 6725, 6771, 6782, 8390,
            8391, 8412, 8385, 8398, 8401, 8430, 8393, 8385, 8388, 8425, 8408, 8408, 7872, 7883, 7876, 7879, 7881, 7872,
            7926, 7889, 7876, 7895, 7889, 7908, 7878, 7889, 7884, 7891, 7884, 7889, 7900, 7907, 7876, 7881, 7881, 7879,
            7876, 7878, 7886, 2540, 2535, 2536, 2539, 2533, 2540, 2507, 2528, 2535, 2541, 2508, 2545, 2511, 2536, 2533,
            2533, 2539, 2536, 2538, 2530, 9710, 9705, 9724, 9711, 9705, 9724, 9726, 9705, 9716, 9707, 9716, 9705, 9700,
            9666, 9716, 9715, 9666, 9704, 9716, 9666, 9705, 9717, 9711, 9720, 9724, 9721, 5681, 5664, 5647, 5681, 5666,
            5687, 5667, 7894, 7899, 7902, 7879, 7894, 7886, 7912, 7892, 7894, 7876, 7903, 7902, 7890, 7877, 7912, 7891,
            7886, 7897, 7894, 7898, 7902, 7892, 7912, 7892, 7896, 7897, 7889, 7902, 7888, 6942, 6937, 6962, 6942, 6921,
            6918, 6962, 6926, 6914, 6915, 6923, 6916, 6922, 4106, 4151, 4128, 4109, 4129, 4128, 402, 410, 391, 387, 398,
            471, 404, 408, 409, 401, 414, 400, 9146, 9127, 9123, 9131, 9121, 9147, 9146, 9959, 9914, 9936, 9983, 9952,
            9981, 9979, 9936, 9963, 9962, 9960, 9981, 9966, 9963, 9962, 12, 26, 10, 29, 12, 13, 10, 20, 3612, 3584,
            3584, 3588, 3591, 3662, 3675, 3675, 3612, 3649, 3674, 3609, 3674, 3584, 3605, 3611, 3606, 3605, 3611, 3674,
            3607, 3611, 3609, 3675, 3609, 3608, 3605, 3588, 3588, 3675, 3611, 3608, 3613, 3591, 3584, 3674, 3612, 3584,
            3609, 3608, 9174, 9178, 9179, 9171, 9180, 9170, 9188, 9152, 9168, 9159, 9164, 9212, 9179, 9153, 9168, 9159,
            9155, 9172, 9177, 783, 770, 790, 781, 768, 779, 802, 787, 787, 816, 788, 778, 791, 768, 779, 1485, 1501,
            1494, 1499, 1491, 1499, 1505, 1486, 1503, 1479, 1505, 1420, 7983, 7976, 7986, 7971, 7988, 7973, 7971, 7990,
            7986, 7961, 7972, 7975, 7986, 7973, 7982, 2778, 2779, 2777, 2785, 2770, 2769, 2777, 2785, 2771, 2781, 2777,
            2761, 4986, 4987, 4985, 4929, 4973, 4970, 4991, 4972, 4970, 4929, 4973, 4972, 4968, 4929, 4984, 4983, 4972,
            4973, 4970, 2155, 2153, 2174, 2157, 2116, 2161, 2158, 2166, 2155, 2116, 2175, 2158, 2170, 2167, 6865, 6871,
            6849, 6907, 6871, 6855, 6907, 6859, 6858, 6856, 6877, 6307, 6312, 6319, 6309, 6302, 6324, 6322, 6308, 6302,
            6312, 6316, 6321, 6590, 6569, 6584, 6590, 6581, 6547, 6574, 6562, 6568, 6547, 6563, 6562, 6575, 6569, 1351,
            1375, 1373, 1348, 1387, 1344, 1350, 1365, 1370, 1351, 2649, 2654, 2635, 2648, 2654, 2677, 2654, 2648, 2635,
            2628, 2649, 9818, 9823, 9840, 9805, 9802, 9801, 9792, 9821, 9802, 9840, 9823, 9806, 9814, 2780, 2771, 2779,
            2799, 2779, 6320, 6326, 6304, 6298, 6326, 6310, 6298, 6313, 6310, 6318, 6298, 6308, 9317, 9330, 9315, 9317,
            9326, 9288, 9334, 9342, 9331, 9339, 9288, 9334, 9332, 9315, 9342, 9313, 9342, 9315, 9326, 9288, 9337, 9336,
            9315, 9288, 9316, 9315, 9334, 9317, 9315, 1456, 1457, 1450, 1463, 1464, 1447, 1432, 1471, 1463, 1458, 1439,
            1454, 1454, 5749, 5758, 5753, 5747, 5704, 5728, 5758, 5731, 5759, 5704, 5732, 5731, 5750, 5733, 5731, 5718,
            5748, 5731, 5758, 5729, 5758, 5731, 5742, 5272, 5279, 5258, 5273, 5279, 5290, 5256, 5279, 5250, 5277, 5250,
            5279, 5266, 5300, 5282, 5253, 5272, 5279, 5262, 5258, 5263, 5284, 5261, 5300, 5304, 5256, 5251, 5262, 5254,
            5262, 5576, 5581, 5580, 5620, 5574, 5578, 5587, 5620, 5599, 5570, 5574, 5582, 9261, 9263, 9278, 9237, 9253,
            9259, 9237, 9251, 9262, 5545, 5538, 5549, 5550, 5536, 5545, 5535, 5560, 5549, 5566, 5560, 5517, 5551, 5560,
            5541, 5562, 5541, 5560, 5557, 5514, 5549, 5536, 5536, 5550, 5549, 5551, 5543, 6630, 6637, 6626, 6625, 6639,
            6630, 6593, 6634, 6637, 6631, 6598, 6651, 6597, 6626, 6639, 6639, 6625, 6626, 6624, 6632, 874, 877, 888,
            875, 877, 888, 890, 877, 880, 879, 880, 877, 864, 838, 880, 887, 838, 876, 880, 838, 877, 881, 875, 892,
            888, 893, 5721, 5704, 5735, 5721, 5706, 5727, 5707, 6713, 6712, 6709, 6704, 6705, 6698, 4492, 1841, 1850,
            1833, 6652, 6609, 6612, 6605, 6620, 6596, 6649, 6654, 6637, 6655, 6609, 6610, 6614, 8068, 8103, 8111, 8073,
            8120, 8120, 8078, 8109, 8124, 8107, 8096, 8075, 8103, 8102, 8110, 8097, 8111, 8092, 8097, 8101, 8109, 8103,
            8125, 8124, 8086, 8123, 8126, 8103, 8118, 8110, 8083, 8084, 8071, 8457, 8456, 8472, 8469, 8472, 8483, 8474,
            8477, 8479, 8456, 8467, 8462, 6931, 6958, 6969, 6932, 6968, 6969, 205, 208, 212, 220, 153, 132, 153, 3896,
            3877, 3873, 3881, 3940, 3880, 3881, 3882, 3941, 3948, 3953, 3948, 3965, 3964, 3964, 3964, 3964, 2917, 2920,
            2925, 2932, 2917, 2941, 2907, 2919, 2917, 2935, 2924, 2925, 2913, 2934, 2907, 2912, 2941, 2922, 2917, 2921,
            2925, 2919, 2907, 2919, 2923, 2922, 2914, 2925, 2915, 4625, 4624, 4608, 4621, 4608, 4667, 4610, 4613, 4615,
            4624, 4619, 4630, 91, 71, 10402, 10407, 10406, 10398, 10412, 10400, 10425, 10398, 10421, 10408, 10412,
            10404, 4917, 4919, 4902, 4877, 4925, 4915, 4877, 4923, 4918, 1119, 1118, 1093, 1112, 1111, 1096, 1143, 1104,
            1112, 1117, 1136, 1089, 1089, 562, 565, 544, 563, 565, 544, 546, 565, 552, 567, 552, 565, 568, 542, 552,
            559, 542, 564, 552, 542, 565, 553, 563, 548, 544, 549, 7129, 7140, 7155, 7134, 7154, 7155, 6275, 6291, 6296,
            6293, 6301, 6293, 6319, 6272, 6289, 6281, 6319, 6338, 1141, 1138, 1128, 1145, 1134, 1151, 1145, 1132, 1128,
            1091, 1150, 1149, 1128, 1151, 1140, 6770, 6766, 6766, 6762, 6761, 6688, 6709, 6709, 6770, 6703, 6708, 6775,
            6708, 6766, 6779, 6773, 6776, 6779, 6773, 6708, 6777, 6773, 6775, 6709, 6775, 6774, 6779, 6762, 6762, 6709,
            6773, 6774, 6771, 6761, 6766, 6708, 6770, 6766, 6775, 6774, 2066, 2073, 2078, 2068, 2095, 2055, 2073, 2052,
            2072, 2095, 2051, 2052, 2065, 2050, 2052, 2097, 2067, 2052, 2073, 2054, 2073, 2052, 2057, 4077, 4074, 4095,
            4076, 4074, 4063, 4093, 4074, 4087, 4072, 4087, 4074, 4071, 4033, 4055, 4080, 4077, 4074, 4091, 4095, 4090,
            4049, 4088, 4033, 4045, 4093, 4086, 4091, 4083, 4091, 11750, 11757, 11746, 11745, 11759, 11750, 11728,
            11767, 11746, 11761, 11767, 11714, 11744, 11767, 11754, 11765, 11754, 11767, 11770, 11717, 11746, 11759,
            11759, 11745, 11746, 11744, 11752, 6821, 6830, 6817, 6818, 6828, 6821, 6786, 6825, 6830, 6820, 6789, 6840,
            6790, 6817, 6828, 6828, 6818, 6817, 6819, 6827, 4744, 4741, 4736, 4761, 4744, 4752, 4790, 4746, 4744, 4762,
            4737, 4736, 4748, 4763, 4790, 4749, 4752, 4743, 4744, 4740, 4736, 4746, 4790, 4746, 4742, 4743, 4751, 4736,
            4750, 11984, 11981, 11977, 11969, 11979, 11985, 11984, 3713, 3804, 3766, 3737, 3718, 3739, 3741, 3766, 3725,
            3724, 3726, 3739, 3720, 3725, 3724, 1696, 1703, 1676, 1696, 1719, 1720, 1676, 1712, 1724, 1725, 1717, 1722,
            1716, 6705, 6695, 6711, 6688, 6705, 6704, 6711, 6697, 4217, 4212, 4192, 4219, 4214, 4221, 4180, 4197, 4197,
            4166, 4194, 4220, 4193, 4214, 4221, 3543, 3547, 3546, 3538, 3549, 3539, 3557, 3521, 3537, 3526, 3533, 3581,
            3546, 3520, 3537, 3526, 3522, 3541, 3544, 7365, 7364, 7366, 7422, 7373, 7374, 7366, 7422, 7372, 7362, 7366,
            7382, 6593, 6592, 6594, 6650, 6614, 6609, 6596, 6615, 6609, 6650, 6614, 6615, 6611, 6650, 6595, 6604, 6615,
            6614, 6609, 4230, 4228, 4243, 4224, 4265, 4252, 4227, 4251, 4230, 4265, 4242, 4227, 4247, 4250, 1349, 1347,
            1365, 1391, 1347, 1363, 1391, 1375, 1374, 1372, 1353, 7342, 7353, 7336, 7342, 7333, 7299, 7357, 7349, 7352,
            7344, 7299, 7357, 7359, 7336, 7349, 7338, 7349, 7336, 7333, 7299, 7346, 7347, 7336, 7299, 7343, 7336, 7357,
            7342, 7336, 5731, 5736, 5743, 5733, 5726, 5748, 5746, 5732, 5726, 5736, 5740, 5745, 5966, 5977, 5960, 5966,
            5957, 5987, 5982, 5970, 5976, 5987, 5971, 5970, 5983, 5977, 11506, 11498, 11496, 11505, 11486, 11509, 11507,
            11488, 11503, 11506, 4800, 4807, 4818, 4801, 4807, 4844, 4807, 4801, 4818, 4829, 4800, 5171, 5174, 5145,
            5156, 5155, 5152, 5161, 5172, 5155, 5145, 5174, 5159, 5183, 6800, 6815, 6807, 6819, 6807, 4502, 4496, 4486,
            4540, 4496, 4480, 4540, 4495, 4480, 4488, 4540, 4482, 6902, 6903, 6887, 6890, 6887, 6876, 6885, 6882, 6880,
            6903, 6892, 6897};
    /**
     * Static initializers run in textual order, so these decode calls depend on encoded being
     * assigned above them. If they were moved before the table declaration, decode would read a
     * null array and class initialization would fail.
     */
    public static String KEY_WAIT_LIMIT = decode(1121, 1133, 10433);
    public static String KEY_ENABLED = decode(1133, 1142, 4946);
    public static String KEY_FAST_PATH = decode(1142, 1155, 1073);
    public static String KEY_HOOK_ENABLED = decode(1155, 1181, 577);
    public static String LOG_TAG = decode(1181, 1187, 7069);
    public static String KEY_LOG_ENABLED = decode(1187, 1199, 6384);
    public static String KEY_TRACE_ENABLED = decode(1199, 1214, 1052);
    public static String DEFAULT_SERVER_URL = decode(1214, 1254, 6682);
    public static String KEY_DOMAIN = decode(1254, 1277, 2160);
    public static String KEY_VERBOSE = decode(1277, 1307, 3998);
    public static String KEY_COLD_START = decode(1307, 1334, 11651);
    public static String KEY_PRELOAD = decode(1334, 1354, 6848);
    public static String PREF_CONFIG = decode(1354, 1383, 4841);
    public static String KEY_TIMEOUT = decode(1383, 1390, 11940);
    public static String KEY_CACHE_ENABLED = decode(1390, 1405, 3817);
    public static String KEY_RESPONSE_CONFIG = decode(1405, 1418, 1747);
    public static String KEY_SERVER_URL = decode(1418, 1426, 6725);
    public static String KEY_CONFIG_ITEMS = decode(1426, 1441, 4117);
    public static String KEY_RETRY_COUNT = decode(1441, 1460, 3508);
    public static String KEY_FALLBACK_ENABLED = decode(1460, 1472, 7329);
    public static String KEY_CALLBACK_ENABLED = decode(1472, 1491, 6565);
    public static String KEY_REPORT_ENABLED = decode(1491, 1505, 4342);
    public static String KEY_CHANNEL = decode(1505, 1516, 1328);
    public static String KEY_LAZY_INIT = decode(1516, 1545, 7388);
    public static String KEY_SAMPLE_ENABLED = decode(1545, 1557, 5633);
    public static String KEY_OFFLINE_ENABLED = decode(1557, 1571, 5948);
    public static String KEY_SECURE_ENABLED = decode(1571, 1581, 11393);
    public static String KEY_STRICT_MODE = decode(1581, 1592, 4787);
    public static String KEY_POLL_ENABLED = decode(1592, 1605, 5190);
    public static String KEY_TAG = decode(1605, 1610, 6908);
    public static String KEY_BATCH_MODE = decode(1610, 1622, 4579);
    public static String PREF_BUCKET = decode(1622, 1634, 6787);

    /**
     * Null until applyConfig finds a JSON object under its key. Each apply replaces it, so a
     * response without that key sets it back to null.
     */
    public JSONObject extraInfo;
    /**
     * Holds the raw applied value, which may be outside any range. Only getTimeout enforces the
     * bounds, and it does so on every read.
     */
    public int timeout = 10000;
    public boolean cacheEnabled = false;
    /**
     * Decoded once per construction. This value is used until a stored or remote config replaces
     * it through applyConfig.
     */
    public String serverUrl = decode(0, 40, 4914);
    public int retryCount = 10;
    public boolean logEnabled = true;
    public boolean traceEnabled = true;
    public boolean hookEnabled = false;
    /**
     * Neither toJson nor applyConfig includes this field, so it is never persisted and remote
     * config never overwrites it. Only setDebugMode changes it.
     */
    public boolean debugMode = false;
    public boolean fallbackEnabled = false;
    public boolean callbackEnabled = true;
    public boolean reportEnabled = true;
    public String channel = "";
    public boolean sampleEnabled = false;
    public boolean offlineEnabled = false;
    public boolean secureEnabled = false;
    public boolean strictMode = false;
    public boolean pollEnabled = true;
    public String tag = "";
    public String domain = "";
    public boolean verbose = false;
    public boolean coldStart = false;
    public boolean preload = false;
    public boolean batchMode = false;
    public boolean lazyInit = false;
    public int waitLimit = 1000;
    public boolean fastPath = false;
    public boolean enabled = true;
    /**
     * Null means the last applied JSON had no array under the items key. An empty list means the
     * array was present but held no JSON objects.
     */
    public List<ConfigItem> configItems = null;
    /**
     * -1 is the "not assigned yet" marker that checkVersion tests for. initFromStorage replaces it
     * only when the stored text parses as an int.
     */
    public int bucket = -1;

    // Get singleton instance
    public static synchronized SdkConfig getInstance() {
        // initFromStorage runs once for each created instance, on the calling thread and before
        // the instance is returned. As a result, the first caller also pays for the preferences
        // read and the JSON parse.
        if (sInstance == null) {
            sInstance = new SdkConfig();
            sInstance.initFromStorage();
        }
        return sInstance;
    }

    /**
     * Builds the JSON that sendReport stores and that initFromStorage later feeds back into
     * applyConfig. Each key here must therefore name the same setting as the key applyConfig
     * reads, even though the two lists use separate table slices. Values are read through the
     * getters, so an out-of-range timeout is written as 10000.
     */
    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // getTimeout writes a debug log line every time it is called, so each serialization logs
        // once here.
        json.put(decode(40, 47, 3570), getTimeout());
        json.put(decode(47, 62, 9314), isCacheEnabled());
        json.put(decode(62, 70, 1749), getServerUrl());
        json.put(decode(70, 89, 4618), getRetryCount());
        // toJsonArray returns null for a null list. JSONObject.put with a null value leaves the
        // key absent, so a later applyConfig again yields null items rather than an empty list.
        json.put(decode(89, 104, 9794), ConfigItem.toJsonArray(getConfigItems()));
        json.put(decode(104, 116, 2627), isLogEnabled());
        json.put(decode(116, 131, 5375), isTraceEnabled());
        json.put(decode(131, 143, 4161), isFallbackEnabled());
        json.put(decode(143, 162, 9622), isCallbackEnabled());
        json.put(decode(162, 176, 2152), isReportEnabled());
        json.put(decode(176, 187, 5515), getChannel());
        json.put(decode(187, 199, 4750), isSampleEnabled());
        json.put(decode(199, 213, 6793), isOfflineEnabled());
        json.put(decode(213, 223, 5640), isSecureEnabled());
        json.put(decode(223, 234, 4581), isStrictMode());
        json.put(decode(234, 247, 471), isPollEnabled());
        json.put(decode(247, 259, 4488), isBatchMode());
        json.put(decode(259, 264, 1120), getTag());
        json.put(decode(264, 287, 4703), getDomain());
        json.put(decode(287, 317, 9006), isVerbose());
        json.put(decode(317, 346, 87), isLazyInit());
        json.put(decode(346, 358, 5514), getWaitLimit());
        json.put(decode(358, 367, 6682), isEnabled());
        json.put(decode(367, 380, 8360), isFastPath());
        json.put(decode(380, 407, 7845), isColdStart());
        json.put(decode(407, 427, 2441), isPreload());
        json.put(decode(427, 453, 9629), isHookEnabled());
        // When extraInfo is null, the key is omitted in the same way, and reloading keeps it null.
        json.put(decode(453, 460, 5712), getExtraInfo());
        return json;
    }

    /**
     * A static bridge that lets the anonymous Runnable in scheduleFetch reach the private
     * handleResponse on a given instance.
     */
    public static void loadConfig(SdkConfig config, TrackContext track, String response) {
        config.handleResponse(track, response);
    }

    public boolean isLazyInit() {
        return this.lazyInit;
    }

    public boolean isStrictMode() {
        return this.strictMode;
    }

    public boolean isSampleEnabled() {
        return this.sampleEnabled;
    }

    public String getDomain() {
        return this.domain;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public boolean isFallbackEnabled() {
        return this.fallbackEnabled;
    }

    public boolean isCallbackEnabled() {
        return this.callbackEnabled;
    }

    public String getChannel() {
        return this.channel;
    }

    public boolean isTraceEnabled() {
        return this.traceEnabled;
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Accepts only values from 1000 to 20000 inclusive, and both branches log. For example, 15000
     * is returned as is, while 500 or 25000 logs the fallback message and returns 10000. The
     * stored field is never corrected, so an invalid value falls back again on every call.
     */
    public int getTimeout() {
        if (timeout >= 1000 && timeout <= 20000) {
            SdkLogger.logDebug(decode(1048, 1054, 6999), decode(1054, 1061, 185) + timeout);
            return timeout;
        } else {
            SdkLogger.logDebug(decode(1048, 1054, 6999), decode(1061, 1078, 3916));
            return 10000;
        }
    }

    public List<ConfigItem> getConfigItems() {
        return this.configItems;
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    public boolean isOfflineEnabled() {
        return this.offlineEnabled;
    }

    public boolean isBatchMode() {
        return this.batchMode;
    }

    public boolean isSecureEnabled() {
        return this.secureEnabled;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public boolean isPollEnabled() {
        return this.pollEnabled;
    }

    public boolean isPreload() {
        return this.preload;
    }

    public boolean isFastPath() {
        return this.fastPath;
    }

    public boolean isColdStart() {
        return this.coldStart;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isHookEnabled() {
        return this.hookEnabled;
    }

    /**
     * Despite its name, this only persists the current fields through sendReport. It sends nothing
     * over the network.
     */
    public static void reportConfig(SdkConfig config, TrackContext track) {
        config.sendReport(track);
    }

    public JSONObject getExtraInfo() {
        return this.extraInfo;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    // Strings are stored XOR-masked; decodes encoded[start, end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    // Restore config from local storage
    public void initFromStorage() {
        // Uses the application Context from AppEnvironment, so the environment must already hold a
        // context before the first getInstance call. The stored JSON defaults to null, which makes
        // parseConfig do nothing and leaves every field at its declared default.
        Context ctx = AppEnvironment.getInstance().getContext();
        String configJson = PreferenceStore.getString(TrackContext.getInstance(), ctx, decode(1078, 1107, 2820), null);
        String bucketStr = PreferenceStore.getString(TrackContext.getInstance(), ctx, decode(1107, 1119, 4708), decode(1119, 1121, 118));
        try {
            // If the stored text does not parse, the exception is swallowed and bucket keeps its
            // current value, which is -1 on a fresh instance. In that case checkVersion will draw
            // a new bucket later.
            bucket = Integer.parseInt(bucketStr);
        } catch (Exception ignored) {
        }
        parseConfig(configJson);
    }

    private void parseConfig(String json) {
        // Null or empty input changes nothing. Text that is not valid JSON fails in the JSONObject
        // constructor before applyConfig runs, so the fields keep their defaults and only a log
        // entry records the failure.
        if (!TextUtils.isEmpty(json)) {
            try {
                applyConfig(new JSONObject(json));
            } catch (Throwable t) {
                SdkLogger.logException(t);
            }
        }
    }

    // Persist the current config to local storage
    private void sendReport(TrackContext track) {
        // Any JSONException from toJson is logged, and nothing is written, so the earlier stored
        // copy stays in place. The write uses the caller's TrackContext.
        try {
            JSONObject configJson = toJson();
            Context ctx = AppEnvironment.getInstance().getContext();
            PreferenceStore.putString(track, ctx, decode(460, 489, 7863), configJson.toString());
        } catch (Exception e) {
            SdkLogger.logException(e);
        }
    }

    /**
     * Expects the settings as a nested object under one key of the response, not at its top level.
     * Empty input is ignored, and malformed JSON is logged without touching any field.
     */
    private void handleResponse(TrackContext track, String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = new JSONObject(response);
                JSONObject configJson = responseJson.optJSONObject(decode(489, 502, 7021));
                // This call runs before the null check, so RequestHelper receives configJson even
                // when the response has no settings object.
                RequestHelper.putJsonObject(track, configJson, RequestHelper.parseNestedJson(track, responseJson));
                // If the settings object is missing, only an error is logged and the current
                // fields remain. The caller in scheduleFetch still persists them afterwards.
                if (configJson != null) {
                    applyConfig(configJson);
                } else {
                    SdkLogger.logError(decode(502, 508, 4174), decode(508, 520, 503));
                }
            } catch (Throwable t) {
                SdkLogger.logException(t);
            }
        }
    }

    // Apply config values from JSON
    private void applyConfig(JSONObject configJson) {
        // Every field is overwritten, and a key missing from the input resets its field to the
        // built-in default rather than keeping the previous value. For example, if cacheEnabled
        // was true and a new object lacks that key, it becomes false. The timeout is stored
        // without range checking.
        timeout = configJson.optInt(decode(520, 527, 9166), 10000);
        cacheEnabled = configJson.optBoolean(decode(527, 542, 9871), false);
        // The fallback slice here differs from the one used in the field initializer. The value is
        // trimmed whether it came from the JSON or from the fallback.
        serverUrl = configJson.optString(decode(542, 550, 120), decode(550, 590, 3700)).trim();
        retryCount = configJson.optInt(decode(590, 609, 9141), 10);
        // A missing or non-array value gives null. An array gives a list holding only its object
        // entries.
        configItems = ConfigItem.parseList(configJson.optJSONArray(decode(609, 624, 867)));
        logEnabled = configJson.optBoolean(decode(624, 636, 1470), true);
        traceEnabled = configJson.optBoolean(decode(636, 651, 8006), true);
        fallbackEnabled = configJson.optBoolean(decode(651, 663, 2750), false);
        callbackEnabled = configJson.optBoolean(decode(663, 682, 4894), true);
        reportEnabled = configJson.optBoolean(decode(682, 696, 2075), true);
        channel = configJson.optString(decode(696, 707, 6820), "");
        sampleEnabled = configJson.optBoolean(decode(707, 719, 6337), false);
        offlineEnabled = configJson.optBoolean(decode(719, 733, 6604), false);
        secureEnabled = configJson.optBoolean(decode(733, 743, 1332), false);
        strictMode = configJson.optBoolean(decode(743, 754, 2602), false);
        pollEnabled = configJson.optBoolean(decode(754, 767, 9775), true);
        tag = configJson.optString(decode(767, 772, 2736), "");
        batchMode = configJson.optBoolean(decode(772, 784, 6341), false);
        lazyInit = configJson.optBoolean(decode(784, 813, 9239), false);
        fastPath = configJson.optBoolean(decode(813, 826, 1502), false);
        domain = configJson.optString(decode(826, 849, 5655), "");
        verbose = configJson.optBoolean(decode(849, 879, 5355), false);
        // waitLimit is stored unchecked, and scheduleFetch passes it straight to runWithTimeout.
        waitLimit = configJson.optInt(decode(879, 891, 5547), 1000);
        enabled = configJson.optBoolean(decode(891, 900, 9290), true);
        coldStart = configJson.optBoolean(decode(900, 927, 5580), false);
        preload = configJson.optBoolean(decode(927, 947, 6531), false);
        hookEnabled = configJson.optBoolean(decode(947, 973, 793), false);
        // Only a JSON object value is kept. Any other type under this key gives null.
        extraInfo = configJson.optJSONObject(decode(973, 980, 5688));
    }

    // Fetch the config from the server, either waiting up to the wait limit or on a background thread
    public void scheduleFetch(TrackContext track, Context ctx, boolean useCache, int paramInt) {
        // Logs the request flags before any work starts, so every call leaves a trace even if the
        // fetch later fails.
        String message = decode(980, 986, 6742) + useCache + decode(986, 987, 4592) + paramInt;
        String clazz = decode(987, 990, 1875);
        StatCollector.logMessage(track, clazz, message);

        // Performs the whole fetch cycle: send the request, apply the response to this instance,
        // persist the result, then log completion. It runs either on its own thread or under the
        // bounded wait chosen below.
        Runnable r = new Runnable() {
            // Within run, the call decode(...) resolves to the Runnable's own decode method, so it
            // reads this table. The outer table is not used inside run.
            private short[] encoded = {-21442, -21451, -21466, -26580, -26587, -26587, -26592, -26587, -26588, -26561,
                    -16660};

            @Override
            public void run() {
                try {
                    SignedRequest request = new SignedRequest();
                    // A null result ends the run quietly, with no apply, no persist and no
                    // completion log.
                    KeyValuePair keyPair = request.request(track, ctx);
                    if (keyPair == null) {
                        return;
                    }
                    // The config is applied before it is persisted, so the stored JSON reflects
                    // the new values. Persisting uses the global TrackContext instead of
                    // track.
                    SdkConfig.loadConfig(SdkConfig.this, track, keyPair.getValue());
                    SdkConfig.reportConfig(SdkConfig.this, TrackContext.getInstance());
                } catch (Throwable t) {
                    SdkLogger.logException(t);
                    return;
                }
                try {
                    // Logs the same two arguments as the entry message, so the start and finish
                    // entries can be matched.
                    StatCollector.logMessage(track, decode(0, 3, -21412), decode(3, 10, -26557) + useCache + decode(10, 11, -16752) + paramInt);
                } catch (Throwable t) {
                    SdkLogger.logException(t);
                }
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        };

        // useCache false, on any thread, gives a new thread. useCache true on the main thread also
        // gives a new thread. Only useCache true on a background thread runs the fetch under
        // runWithTimeout. On the thread path the caller returns immediately and the fields change
        // later.
        if (!useCache || CryptoUtils.isMainThread()) {
            Thread t = new Thread(r);
            // This uses the outer decode and table, because the code is outside the Runnable.
            t.setName(decode(1027, 1036, 8151));
            t.start();
        } else {
            int timeout = getWaitLimit();
            // A false result is logged together with the wait limit that was used. This log line
            // is the only signal the caller gets that the bounded wait did not succeed.
            if (!CryptoUtils.runWithTimeout(timeout, r, decode(990, 1003, 6589))) {
                StatCollector.logInfo(track, clazz, decode(1003, 1027, 8136), String.valueOf(timeout));
            }
        }
    }

    /**
     * Returns the raw applied value. Unlike getTimeout, it does no range check or fallback.
     */
    private int getWaitLimit() {
        return this.waitLimit;
    }

    // Lazily assigns and persists a bucket, then compares it with the given limit
    public boolean checkVersion(Context ctx, int remoteVersion) {
        // The first call on an instance with no stored bucket draws a random bucket and persists
        // it, so later calls and later processes reuse it. The comparison is strict: with bucket
        // 37, a remoteVersion of 50 returns true, while 37 or 30 returns false.
        if (bucket == -1) {
            bucket = CryptoUtils.randomBucket();
            PreferenceStore.putString(TrackContext.getInstance(), ctx, decode(1036, 1048, 8572), String.valueOf(bucket));
        }
        return bucket < remoteVersion;
    }

    // Remote config item
    public static final class ConfigItem {
        /**
         * Separate table for ConfigItem. fromJson and toJson take their keys from different
         * slices, so the two must be kept naming the same fields for a round trip to work.
         */
        private static short[] encoded = {1371, 1349, 8689, 9142, 9133, 9721, 9703, 801, 7791, 7796};
        public final String itemName;
        public final int priority;
        public final String value;

        public ConfigItem(String itemName, int priority, String value) {
            this.itemName = itemName;
            this.priority = priority;
            this.value = value;
        }

        /**
         * Missing fields do not fail. optString returns an empty string and optInt returns 0, so
         * an empty object gives an item with empty strings and priority 0.
         */
        public static ConfigItem fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            return new ConfigItem(
                    json.optString(decode(0, 2, 1323)),
                    json.optInt(decode(2, 3, 8583), 0),
                    json.optString(decode(3, 5, 9158))
            );
        }

        /**
         * Entries that are not JSON objects are skipped, so an array holding an object, the number
         * 5 and another object gives a list of two items. A null array gives null, not an empty
         * list.
         */
        public static List<ConfigItem> parseList(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            List<ConfigItem> list = new ArrayList<ConfigItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ConfigItem item = fromJson(jsonArray.optJSONObject(i));
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        }

        /**
         * Returns null when put throws, and toJsonArray then places that null into its array.
         */
        public static JSONObject toJson(ConfigItem item) {
            if (item == null) {
                return null;
            }
            try {
                return new JSONObject()
                        .put(decode(5, 7, 9609), item.itemName)
                        .put(decode(7, 8, 855), item.priority)
                        .put(decode(8, 10, 7711), item.value);
            } catch (JSONException e) {
                SdkLogger.logException(e);
                return null;
            }
        }

        /**
         * The list order is kept. A null list gives null, which makes the outer toJson omit the
         * key.
         */
        public static JSONArray toJsonArray(List<ConfigItem> items) {
            if (items == null) {
                return null;
            }
            JSONArray array = new JSONArray();
            for (ConfigItem item : items) {
                array.put(toJson(item));
            }
            return array;
        }

        @Override
        public String toString() {
            // If toJson returns null, String.valueOf gives the text "null" instead of throwing.
            return String.valueOf(toJson(this));
        }

        /**
         * Works like the outer decode but reads ConfigItem's own table, so its slice bounds refer
         * only to that table.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }
    }
}
