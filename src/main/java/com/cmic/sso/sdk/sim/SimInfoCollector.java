/*
 * Gathers per-slot SIM details (ICCID, number, operator code) and the mobile-data subscription and
 * slot into a SimInfo snapshot owned by a lazily created singleton. refreshSimInfo drives the
 * work. It throttles repeated calls, replaces the snapshot and resolves the default data
 * subscription. It then reads slot details either from the active subscription list or from
 * TelephonyManager by reflection, and finally merges rows from a content provider. The readers
 * share one SimInfo, and several fill a field only while it is still at its default, so the call
 * order decides which source wins. Reflective calls go through invokeReflective, whose single
 * ReflectionException drives the fallback chains.
 */
package com.cmic.sso.sdk.sim;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmic.sso.sdk.util.DeviceInfo;
import com.cmic.sso.sdk.util.Logger;
import com.cmic.sso.sdk.util.NetworkChecker;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Holds one mutable SimInfo snapshot that refreshSimInfo rebuilds; getSimInfo and the legacy
 * branch of getNetworkType read it afterwards.
 */
public class SimInfoCollector {
   /**
    * Created on the first getInstance call and reused afterwards.
    */
   private static SimInfoCollector instance = null;
   /**
    * Wall-clock milliseconds at the end of the last refresh that got past the SIM check; static,
    * so shared by every caller. It stays zero until then, which makes the first elapsed time large
    * enough to pass the throttle.
    */
   private static long lastRefreshTime;
   // Encoded string table, read through decryptString
   private static short[] stringData = {1965, 21568, 23433, 22135, -28012, 4849, 4841, 4839, 4848, 4801, 4808, 4801, 4820, 4812,
            4811, 4810, 4829, 4841, 4805, 4810, 4805, 4803, 4801, 4809, 4801, 4810, 4816, 7414, 7401, 7420, 7403, 7416,
            7405, 7414, 7403, 7386, 7409, 7408, 7415, 7416, 7353, 7332, 7353, 1214, 1190, 1192, 1215, 1166, 1159, 1166,
            1179, 1155, 1156, 1157, 1170, 1190, 1162, 1157, 1162, 1164, 1166, 1158, 1166, 1157, 1183, 19859, 21827,
            31301, 20758, 842, 840, 846, 846, 846, 21802, 19962, -25773, -29923, 4679, 4677, 4675, 4675, 4674, 18115,
            24083, 32219, 18191, 345, 347, 349, 349, 350, 613, 626, 630, 627, 580, 638, 634, 550, 606, 633, 625, 632,
            550, 567, 638, 628, 628, 638, 627, 550, 567, 554, 567, 5725, 5701, 5707, 5724, 5741, 5732, 5741, 5752, 5728,
            5735, 5734, 5745, 5701, 5737, 5734, 5737, 5743, 5741, 5733, 5741, 5734, 5756, 3089, 3078, 3074, 3079, 3120,
            3082, 3086, 3154, 3114, 3085, 3077, 3084, 3154, 3139, 3079, 3074, 3095, 3074, 3120, 3087, 3084, 3095, 3114,
            3079, 3139, 3166, 3139, 237, 245, 251, 236, 221, 212, 221, 200, 208, 215, 214, 193, 245, 217, 214, 217, 223,
            221, 213, 221, 214, 204, 7948, 7950, 7967, 7992, 7966, 7945, 7960, 7944, 7961, 7938, 7945, 7950, 7961, 7970,
            7951, 7855, 7853, 7868, 7835, 7869, 7850, 7867, 7851, 7866, 7841, 7850, 7853, 7866, 7809, 7852, 7823, 7853,
            7845, 7841, 7846, 7841, 3731, 3729, 3712, 3751, 3741, 3737, 3771, 3716, 3729, 3718, 3733, 3712, 3739, 3718,
            277, 279, 262, 289, 283, 287, 317, 258, 279, 256, 275, 262, 285, 256, 309, 279, 287, 283, 284, 283, 956,
            931, 950, 929, 946, 935, 956, 929, 917, 959, 946, 948, 1011, 1006, 1011, 8651, 8659, 8669, 8650, 8699, 8690,
            8699, 8686, 8694, 8689, 8688, 8679, 8659, 8703, 8688, 8703, 8697, 8699, 8691, 8699, 8688, 8682, 6034, 6035,
            6034, 6044, 6042, 6035, 6218, 6219, 6218, 6212, 6210, 6218, 9449, 9448, 9449, 9447, 9441, 9446, 8494, 8495,
            8494, 8480, 8486, 8480, 8288, 8289, 8288, 8302, 8296, 8300, 1024, 1025, 1024, 1038, 1032, 1035, 525, 524,
            525, 515, 517, 519, 9720, 9721, 9720, 9718, 9712, 9713, 6681, 6680, 6681, 6679, 6673, 6673, 9489, 9488,
            9489, 9503, 9496, 9496, 4549, 4551, 4545, 4545, 4546, 7557, 7559, 7553, 7553, 7552, 5602, 5600, 5606, 5606,
            5606, 9957, 9981, 9971, 9956, 9941, 9948, 9941, 9920, 9944, 9951, 9950, 9929, 9981, 9937, 9950, 9937, 9943,
            9941, 9949, 9941, 9950, 9924, 8599, 8576, 8580, 8577, 8630, 8588, 8584, 8620, 8587, 8579, 8586, 8609, 8583,
            8630, 8593, 8580, 8599, 8593, 2793, 2789, 2788, 2814, 2799, 2788, 2814, 2736, 2725, 2725, 2814, 2799, 2790,
            2799, 2810, 2786, 2789, 2788, 2803, 2725, 2809, 2787, 2791, 2787, 2788, 2796, 2789, 966, 1008, 1021, 7564,
            7558, 7558, 7610, 7564, 7553, 2828, 2838, 2834, 2848, 2838, 2843, 5678, 5664, 5664, 7914, 7913, 7908, 6977,
            6979, 6992, 6992, 6987, 6983, 6992, 7037, 6988, 6979, 6991, 6983, 136, 146, 150, 164, 146, 159, 197, 198,
            196, 5491, 9068, 9062, 9062, 9050, 9068, 9057, 6830, 6836, 6832, 6786, 6836, 6841, 2731, 2717, 2704, 4900,
            4906, 4906, 7423, 7420, 7409, 1668, 1670, 1685, 1685, 1678, 1666, 1685, 1720, 1673, 1670, 1674, 1666, 3560,
            3568, 3582, 3561, 3544, 3537, 3544, 3533, 3541, 3538, 3539, 3524, 3568, 3548, 3539, 3548, 3546, 3544, 3536,
            3544, 3539, 3529, -29071, -28244, -27248, 19901, 7704, 7682, 7686, 7755, 7695, 7689, -25124, 19901, 31515,
            32005, 29482, -28764, 19722, 26863, 19722, 30614, 20055, -7823, 8515, 13, 7046, 7070, 7056, 7047, 7094,
            7103, 7094, 7075, 7099, 7100, 7101, 7082, 7070, 7090, 7101, 7090, 7092, 7094, 7102, 7094, 7101, 7079, 2269,
            2263, 2263, 2283, 2269, 2256, 2201, 2201, 2186, 9424, 9416, 9414, 9425, 9440, 9449, 9440, 9461, 9453, 9450,
            9451, 9468, 9416, 9444, 9451, 9444, 9442, 9440, 9448, 9440, 9451, 9457, 6058, 6064, 6068, 6022, 6064, 6077,
            6132, 6132, 6119, 2360, 2336, 2350, 2361, 2312, 2305, 2312, 2333, 2309, 2306, 2307, 2324, 2336, 2316, 2307,
            2316, 2314, 2312, 2304, 2312, 2307, 2329, 5389, 5387, 5404, 5431, 5402, 30568, -27269, -24950, 29521, 5409,
            5399, 5402, 5459, 5440, 6053, 6077, 6067, 6052, 6037, 6044, 6037, 6016, 6040, 6047, 6046, 6025, 6077, 6033,
            6046, 6033, 6039, 6037, 6045, 6037, 6046, 6020, 6151, 6153, 6153, 6197, 6169, 6174, 6168, 6147, 6148, 6157,
            6215, 6215, 6215, 6228, 1171, 1163, 1157, 1170, 1187, 1194, 1187, 1206, 1198, 1193, 1192, 1215, 1163, 1191,
            1192, 1191, 1185, 1187, 1195, 1187, 1192, 1202, 8875, 8872, 8869, 8857, 8885, 8882, 8884, 8879, 8872, 8865,
            8939, 8939, 8939, 8952, 4680, 4688, 4702, 4681, 4728, 4721, 4728, 4717, 4725, 4722, 4723, 4708, 4688, 4732,
            4723, 4732, 4730, 4728, 4720, 4728, 4723, 4713, 7959, 7957, 7942, 7942, 7965, 7953, 7942, 7979, 7962, 7957,
            7961, 7953, 8025, 8025, 8025, 8025, 8025, 8010, 6990, 6998, 7000, 6991, 7038, 7031, 7038, 7019, 7027, 7028,
            7029, 7010, 6998, 7034, 7029, 7034, 7036, 7038, 7030, 7038, 7029, 7023, 6810, 6810, 6810, 6810, 6810, 6810,
            6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810,
            6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 6810, 5361, 5353, 5351, 5360, 5313, 5320, 5313, 5332, 5324,
            5323, 5322, 5341, 5353, 5317, 5322, 5317, 5315, 5313, 5321, 5313, 5322, 5328, 4740, 4755, 4759, 4754, 4773,
            4767, 4763, 4799, 4760, 4752, 4761, 4786, 4756, 4822, 4755, 4740, 4740, 4761, 4740, 5559, 5551, 5537, 5558,
            5511, 5518, 5511, 5522, 5514, 5517, 5516, 5531, 5551, 5507, 5516, 5507, 5509, 5511, 5519, 5511, 5516, 5526,
            4468, 4451, 4455, 4450, 4437, 4463, 4459, 4431, 4456, 4448, 4457, 4418, 4452, 4419, 4456, 4450, 5276, 5278,
            5263, 5311, 5278, 5277, 5274, 5262, 5271, 5263, 5311, 5274, 5263, 5274, 5288, 5262, 5273, 5256, 5272, 5257,
            5266, 5259, 5263, 5266, 5268, 5269, 5298, 5269, 5277, 5268, 608, 632, 630, 609, 592, 601, 592, 581, 605,
            602, 603, 588, 632, 596, 603, 596, 594, 592, 600, 592, 603, 577, 4962, 4960, 4977, 4929, 4960, 4963, 4964,
            4976, 4969, 4977, 4929, 4964, 4977, 4964, 4950, 4976, 4967, 4982, 4966, 4983, 4972, 4981, 4977, 4972, 4970,
            4971, 4940, 4971, 4963, 4970, -31993, -32184, 28949, 16794, 4927, 4901, 4961, 4964, 4977, 4964, 4950, 4969,
            4970, 4977, 4940, 4961, 16502, 4982, 4972, 4968, 4954, 4972, 4961, 4901, 4920, 4901, 960, 984, 982, 961,
            1008, 1017, 1008, 997, 1021, 1018, 1019, 1004, 984, 1012, 1019, 1012, 1010, 1008, 1016, 1008, 1019, 993,
            6810, 6808, 6793, 6841, 6808, 6811, 6812, 6792, 6801, 6793, 6841, 6812, 6793, 6812, 6830, 6792, 6815, 6798,
            6814, 6799, 6804, 6797, 6793, 6804, 6802, 6803, 6836, 6803, 6811, 6802, -29953, -29776, 30957, 18530, 6855,
            6877, 6809, 6812, 6793, 6812, 6830, 6792, 6815, 6836, 6809, 6877, 6848, 6877, 51, 43, 37, 50, 3, 10, 3, 22,
            14, 9, 8, 31, 43, 7, 8, 7, 1, 3, 11, 3, 8, 18, 8211, 8196, 8192, 8197, 8229, 8196, 8199, 8192, 8212, 8205,
            8213, 8229, 8192, 8213, 8192, 8242, 8212, 8195, 8232, 8197, 8268, 8268, 8287, 8198, 8196, 8213, 8229, 8196,
            8199, 8192, 8212, 8205, 8213, 8229, 8192, 8213, 8192, 8242, 8212, 8195, 8210, 8194, 8211, 8200, 8209, 8213,
            8200, 8206, 8207, 8232, 8207, 8199, 8206, 8257, 29612, 31845, 29083, -19080, 9711, 9719, 9721, 9710, 9695,
            9686, 9695, 9674, 9682, 9685, 9684, 9667, 9719, 9691, 9684, 9691, 9693, 9695, 9687, 9695, 9684, 9678, 4687,
            4672, 4682, 4700, 4673, 4679, 4682, 4622, 4633, 4608, 4638, 16868, 23755, 23588, 28773, 29972, 4681, 4683,
            4698, 4714, 4683, 4680, 4687, 4699, 4674, 4698, 4714, 4687, 4698, 4687, 4733, 4699, 4684, 4701, 4685, 4700,
            4679, 4702, 4698, 4679, 4673, 4672, 4711, 4682, -32212, -31901, 28734, 16561, 4628, 4622, 4682, 4687, 4698,
            4687, 4733, 4699, 4684, 4711, 4682, 4622, 4627, 4622, 6016, 6040, 6038, 6017, 6064, 6073, 6064, 6053, 6077,
            6074, 6075, 6060, 6040, 6068, 6075, 6068, 6066, 6064, 6072, 6064, 6075, 6049, 1489, 1502, 1492, 1474, 1503,
            1497, 1492, 1424, 1415, 1438, 1408, 22138, 19285, 19386, 26619, 25226, 1495, 1493, 1476, 1524, 1493, 1494,
            1489, 1477, 1500, 1476, 1524, 1489, 1476, 1489, 1507, 1477, 1490, 1475, 1491, 1474, 1497, 1472, 1476, 1497,
            1503, 1502, 1529, 1492, -27214, -27395, 23681, -30571, 367, 365, 380, 332, 365, 366, 361, 381, 356, 380,
            332, 361, 380, 361, 347, 381, 362, 321, 364, 2365, 2341, 2347, 2364, 2317, 2308, 2317, 2328, 2304, 2311,
            2310, 2321, 2341, 2313, 2310, 2313, 2319, 2317, 2309, 2317, 2310, 2332, 5167, 5152, 5162, 5180, 5153, 5159,
            5162, 5230, 5241, 5216, 5246, 23211, 23109, 30213, 29556, 5161, 5163, 5178, 5130, 5163, 5160, 5167, 5179,
            5154, 5178, 5130, 5167, 5178, 5167, 5149, 5179, 5164, 5127, 5162, -31668, -31485, 30302, 18129, 5236, 5230,
            5162, 5167, 5178, 5167, 5149, 5179, 5164, 5127, 5162, 5230, 5235, 5230, 3579, 3555, 3565, 3578, 3531, 3522,
            3531, 3550, 3526, 3521, 3520, 3543, 3555, 3535, 3520, 3535, 3529, 3531, 3523, 3531, 3520, 3546, 4641, 4662,
            4658, 4663, 4631, 4662, 4661, 4658, 4646, 4671, 4647, 4631, 4658, 4647, 4658, 4608, 4646, 4657, 4634, 4663,
            4734, 4734, 4717, 4660, 4662, 4647, 4631, 4662, 4661, 4658, 4646, 4671, 4647, 4631, 4658, 4647, 4658, 4608,
            4646, 4657, 4634, 4663, 4723, 16798, 20055, 17321, -30902, 5902, 5900, 5917, 5933, 5900, 5903, 5896, 5916,
            5893, 5917, 5933, 5896, 5917, 5896, 5946, 5916, 5899, 5914, 5898, 5915, 5888, 5913, 5917, 5888, 5894, 5895,
            5920, 5901, 6291, 6283, 6277, 6290, 6307, 6314, 6307, 6326, 6318, 6313, 6312, 6335, 6283, 6311, 6312, 6311,
            6305, 6307, 6315, 6307, 6312, 6322, 19333, 17484, 6191, 6189, 6204, 6156, 6189, 6190, 6185, 6205, 6180,
            6204, 6156, 6185, 6204, 6185, 6171, 6205, 6186, 6203, 6187, 6202, 6177, 6200, 6204, 6177, 6183, 6182, 6145,
            6188, -30646, -30459, 31320, 19159, 6258, 6248, 6188, 6185, 6204, 6185, 6171, 6205, 6186, 6145, 6188, 6248,
            6261, 6248, 9010, 9002, 8996, 9011, 8962, 8971, 8962, 8983, 8975, 8968, 8969, 8990, 9002, 8966, 8969, 8966,
            8960, 8962, 8970, 8962, 8969, 8979, 3980, 3982, 3999, 4015, 3982, 3981, 3978, 3998, 3975, 3999, 4015, 3978,
            3999, 3978, 4024, 3998, 3977, 3992, 3976, 3993, 3970, 3995, 3999, 3970, 3972, 3973, 4002, 3983, 4038, 4038,
            4053, 3980, 3982, 3999, 4015, 3982, 3981, 3978, 3998, 3975, 3999, 4015, 3978, 3999, 3978, 4024, 3998, 3977,
            3992, 3976, 3993, 3970, 3995, 3999, 3970, 3972, 3973, 4002, 3983, 4043, 23590, 21487, 24081, -25870, 6126,
            6137, 6141, 6136, 6095, 6133, 6129, 6061, 6101, 6130, 6138, 6131, 6062, 6076, 6133, 6143, 6143, 6133, 6136,
            6062, 6076, 6049, 6076, 7527, 7551, 7537, 7526, 7511, 7518, 7511, 7490, 7514, 7517, 7516, 7499, 7551, 7507,
            7516, 7507, 7509, 7511, 7519, 7511, 7516, 7494, 7378, 7365, 7361, 7364, 7411, 7369, 7373, 7313, 7401, 7374,
            7366, 7375, 7314, 7296, 7364, 7361, 7380, 7361, 7411, 7372, 7375, 7380, 7401, 7364, 7296, 7325, 7296, 2731,
            2739, 2749, 2730, 2715, 2706, 2715, 2702, 2710, 2705, 2704, 2695, 2739, 2719, 2704, 2719, 2713, 2715, 2707,
            2715, 2704, 2698, 7922, 7920, 7905, 7878, 7904, 7927, 7910, 7926, 7911, 7932, 7927, 7920, 7911, 7900, 7921,
            5156, 5158, 5175, 5136, 5174, 5153, 5168, 5152, 5169, 5162, 5153, 5158, 5169, 5130, 5159, 5124, 5158, 5166,
            5162, 5165, 5162, 4292, 4294, 4311, 4336, 4298, 4302, 4332, 4307, 4294, 4305, 4290, 4311, 4300, 4305, 8211,
            8209, 8192, 8231, 8221, 8217, 8251, 8196, 8209, 8198, 8213, 8192, 8219, 8198, 8243, 8209, 8217, 8221, 8218,
            8221, 7919, 7927, 7920, 7921, 7930, 1586, 1578, 1581, 1580, 1575, 6782, 6780, 6765, 6730, 6764, 6779, 6762,
            6778, 6763, 6768, 6779, 6780, 6763, 6736, 6781, 2417, 2419, 2402, 2373, 2403, 2420, 2405, 2421, 2404, 2431,
            2420, 2419, 2404, 2399, 2418, 160, 162, 179, 148, 178, 165, 180, 164, 181, 174, 165, 162, 181, 142, 163,
            128, 162, 170, 174, 169, 174, 5533, 5535, 5518, 5545, 5519, 5528, 5513, 5529, 5512, 5523, 5528, 5535, 5512,
            5555, 5534, 5565, 5535, 5527, 5523, 5524, 5523, 7133, 7135, 7118, 7145, 7123, 7127, 7157, 7114, 7135, 7112,
            7131, 7118, 7125, 7112, 8404, 8406, 8391, 8416, 8410, 8414, 8444, 8387, 8406, 8385, 8402, 8391, 8412, 8385,
            5428, 5430, 5415, 5376, 5434, 5438, 5404, 5411, 5430, 5409, 5426, 5415, 5436, 5409, 5396, 5430, 5438, 5434,
            5437, 5434, 2589, 2591, 2574, 2601, 2579, 2583, 2613, 2570, 2591, 2568, 2587, 2574, 2581, 2568, 2621, 2591,
            2583, 2579, 2580, 2579, 5014, 5017, 5011, 4997, 5016, 5022, 5011, 5081, 4999, 5010, 4997, 5018, 5022, 4996,
            4996, 5022, 5016, 5017, 5081, 5029, 5042, 5046, 5043, 5032, 5031, 5055, 5048, 5049, 5042, 5032, 5028, 5027,
            5046, 5027, 5042, 8438, 8430, 8425, 8424, 8419, 5316, 5318, 5335, 5351, 5314, 5335, 5314, 5357, 5318, 5335,
            5332, 5324, 5329, 5320, 5367, 5338, 5331, 5318, 3303, 3327, 3313, 3302, 3287, 3294, 3287, 3266, 3290, 3293,
            3292, 3275, 3327, 3283, 3292, 3283, 3285, 3287, 3295, 3287, 3292, 3270, 3521, 3524, 3537, 3524, 3461, 3521,
            3524, 3537, 3524, 3563, 3520, 3537, 3538, 3530, 3543, 3534, 3569, 3548, 3541, 3520, 3461, 3521, 3520, 3523,
            3524, 3536, 3529, 3537, 3553, 3524, 3537, 3524, 3574, 3536, 3527, 3564, 3521, 3461, 3480, 3461, 3115, 3123,
            3133, 3114, 3099, 3090, 3099, 3086, 3094, 3089, 3088, 3079, 3123, 3103, 3088, 3103, 3097, 3099, 3091, 3099,
            3088, 3082, 2130, 2135, 2114, 2135, 2070, 2130, 2135, 2114, 2135, 2168, 2131, 2114, 2113, 2137, 2116, 2141,
            2146, 2127, 2118, 2131, 2070, 2075, 2075, 2075, 2075, 2075, 2075, 2075, 2075, 2075, 4174, 4182, 4184, 4175,
            4222, 4215, 4222, 4203, 4211, 4212, 4213, 4194, 4182, 4218, 4213, 4218, 4220, 4222, 4214, 4222, 4213, 4207,
            5652, 5649, 5636, 5649, 5712, 5652, 5649, 5636, 5649, 5694, 5653, 5636, 5639, 5663, 5634, 5659, 5668, 5641,
            5632, 5653, 5712, 5725, 5725, 5725, 5725, 5710, 5709, 5694, 5712, 6407, 6431, 6417, 6406, 6455, 6462, 6455,
            6434, 6458, 6461, 6460, 6443, 6431, 6451, 6460, 6451, 6453, 6455, 6463, 6455, 6460, 6438, 3175, 3170, 3191,
            3170, 3107, 3175, 3170, 3191, 3170, 3149, 3174, 3191, 3188, 3180, 3185, 3176, 3159, 3194, 3187, 3174, 3107,
            3118, 3118, 3118, 3118, 24526, 20487, 24057, -26342, 3118, 3118, 3118, 3118, 3118, 525, 8068, 9111, 3840,
            1129, 8881, 8873, 8871, 8880, 8833, 8840, 8833, 8852, 8844, 8843, 8842, 8861, 8873, 8837, 8842, 8837, 8835,
            8833, 8841, 8833, 8842, 8848, 22469, 19121, 26304, 25521, 22007, 24370, 25772, 23951, 28813, 5342, 5318,
            5320, 5343, 5358, 5351, 5358, 5371, 5347, 5348, 5349, 5362, 5318, 5354, 5349, 5354, 5356, 5358, 5350, 5358,
            5349, 5375, 9753, 9742, 9738, 9743, 9803, 9752, 9730, 9734, 9803, 9730, 9733, 9741, 9732, 9803, 9742, 9753,
            9753, 9732, 9753};
   /**
    * Null until the first refreshSimInfo, then replaced wholesale by each refresh that passes the
    * throttle, so a reference obtained earlier keeps the old values.
    */
   private SimInfo simInfo = null;

   /**
    * Private so the only instance comes from getInstance.
    */
   private SimInfoCollector() {
   }

   /**
    * Fills the slot-2 fields only when at least two active subscriptions exist. It uses the
    * subscription on slot index 1, or the first list entry if none reports slot 1. It runs after
    * fillSimInfo, so slot 0 had the first chance to claim dataSlotIndex.
    */
   @SuppressLint("NewApi")
   private void fillSecondSimInfo(List<SubscriptionInfo> subscriptions, TelephonyManager telephonyManager) {
      int count;
      if(subscriptions != null) {
         count = subscriptions.size();
      } else {
         count = 0;
      }

      // Argument for the second reflective attempt: it stays 1 when SimSlotMode.getSlotMode()
      // returns 0 and otherwise becomes the subscription id.
      int slotOrSubscriptionId = 1;
      if(count > 1) {
         SubscriptionInfo info = this.findSubscriptionBySlot(subscriptions, 1);
         this.simInfo.setSlotIndex2(info.getSimSlotIndex());
         this.simInfo.iccId2 = info.getIccId();
         SimInfo current = this.simInfo;
         // The ICCID-based operator is set first; a reflective operator lookup below that succeeds
         // replaces it through setOperator2.
         current.operator2 = this.getOperatorFromIccId(current.iccId2);
         Logger.logDebug(decryptString(1682, 1704, 7474), decryptString(1659, 1682, 6044) + this.simInfo.iccId2);
         // Claims the data slot only if nothing has set it yet and this subscription is the one
         // loadDefaultSubscription recorded. For example, dataSubscriptionId 3 and this info's id
         // 3 on slot 1 gives dataSlotIndex 1.
         if(this.simInfo.dataSlotIndex == -1 && this.simInfo.dataSubscriptionId == info.getSubscriptionId()) {
            this.simInfo.dataSlotIndex = info.getSimSlotIndex();
            Logger.logDebug(decryptString(1731, 1753, 2814), decryptString(1704, 1731, 7328) + this.simInfo.dataSlotIndex);
         }

         // The reflective number and operator lookups run only when DeviceInfo.isLegacySdk()
         // returns true.
         if(!DeviceInfo.isLegacySdk()) {
            return;
         }

         if(SimSlotMode.getSlotMode() != 0) {
            slotOrSubscriptionId = info.getSubscriptionId();
         }

         // The first attempt passes the subscription id, and any ReflectionException falls through
         // to a second table-named method called with slotOrSubscriptionId. Failures of that
         // second try are only printed, leaving number2 at its previous value.
         try {
            this.simInfo.setNumber2(this.invokeStringMethod(telephonyManager, decryptString(1753, 1768, 7829), info.getSubscriptionId()));
         } catch (ReflectionException e) {
            try {
               this.simInfo.setNumber2(this.invokeStringMethod(telephonyManager, decryptString(1768, 1789, 5187), slotOrSubscriptionId));
            } catch (Exception e2) {
               e2.printStackTrace();
            }
         }

         // Same two-step pattern for the operator. setOperator2 stores whatever the call returns,
         // so a null result replaces the ICCID-derived value with null.
         try {
            this.simInfo.setOperator2(this.invokeStringMethod(telephonyManager, decryptString(1789, 1803, 4259), info.getSubscriptionId()));
         } catch (ReflectionException e) {
            try {
               this.simInfo.setOperator2(this.invokeStringMethod(telephonyManager, decryptString(1803, 1823, 8308), slotOrSubscriptionId));
            } catch (Exception e2) {
               e2.printStackTrace();
            }
         }
      }
   }

   /**
    * Fills the slot-1 fields from the active subscriptions. A single subscription is used whatever
    * its slot; with two or more, the one on slot index 0 is chosen; a null or empty list leaves
    * SimInfo untouched.
    */
   @SuppressLint({"NewApi", "MissingPermission"})
   private void fillSimInfo(List<SubscriptionInfo> subscriptions, TelephonyManager telephonyManager) {
      int count;
      if(subscriptions != null) {
         count = subscriptions.size();
      } else {
         count = 0;
      }

      SubscriptionInfo info;
      if(count == 1) {
         info = subscriptions.get(0);
      } else {
         // Reached here only for a count of 0, since a count of 1 was handled above.
         if(count <= 1) {
            return;
         }

         info = this.findSubscriptionBySlot(subscriptions, 0);
      }

      this.simInfo.iccId1 = info.getIccId();
      this.simInfo.setSlotIndex1(info.getSimSlotIndex());
      SimInfo current = this.simInfo;
      current.operator1 = this.getOperatorFromIccId(current.iccId1);
      Logger.logDebug(decryptString(115, 137, 5640), decryptString(92, 115, 535) + this.simInfo.iccId1);
      // Same data-slot claim as in fillSecondSimInfo. It runs first and only while dataSlotIndex
      // is still -1.
      if(this.simInfo.dataSlotIndex == -1 && this.simInfo.dataSubscriptionId == info.getSubscriptionId()) {
         this.simInfo.dataSlotIndex = info.getSimSlotIndex();
         Logger.logDebug(decryptString(164, 186, 184), decryptString(137, 164, 3171) + this.simInfo.dataSlotIndex);
      }

      if(!DeviceInfo.isLegacySdk()) {
         return;
      }

      // Argument for the second reflective attempt: the slot index when SimSlotMode.getSlotMode()
      // is 0, otherwise the subscription id. For example, slot 0 with subscription 5 gives 0 or 5.
      int slotOrSubscriptionId;
      if(SimSlotMode.getSlotMode() == 0) {
         slotOrSubscriptionId = info.getSimSlotIndex();
      } else {
         slotOrSubscriptionId = info.getSubscriptionId();
      }

      // Three-level fallback: a table-named method with the subscription id, then another with
      // slotOrSubscriptionId, then getSubscriberId on the manager. Only the last level catches
      // arbitrary exceptions, and setNumber1 ignores a null result, so the default empty string
      // remains.
      try {
         this.simInfo.setNumber1(this.invokeStringMethod(telephonyManager, decryptString(186, 201, 8043), info.getSubscriptionId()));
      } catch (ReflectionException e) {
         try {
            this.simInfo.setNumber1(this.invokeStringMethod(telephonyManager, decryptString(201, 222, 7880), slotOrSubscriptionId));
         } catch (ReflectionException e2) {
            try {
               this.simInfo.setNumber1(telephonyManager.getSubscriberId());
            } catch (Exception e3) {
               e3.printStackTrace();
            }
         }
      }

      // The operator chain mirrors the number chain and ends in getSimOperator. That final call is
      // outside any try here, so an exception from it reaches the catch in refreshSimInfo.
      try {
         this.simInfo.setOperator1(this.invokeStringMethod(telephonyManager, decryptString(222, 236, 3828), info.getSubscriptionId()));
      } catch (ReflectionException e) {
         try {
            this.simInfo.setOperator1(this.invokeStringMethod(telephonyManager, decryptString(236, 256, 370), slotOrSubscriptionId));
         } catch (ReflectionException e2) {
            this.simInfo.setOperator1(telephonyManager.getSimOperator());
         }
      }
   }

   // Returns the last subscription in the given slot, or the first one if none matches
   @SuppressLint("NewApi")
   private SubscriptionInfo findSubscriptionBySlot(List<SubscriptionInfo> subscriptions, int slotIndex) {
      // Requires a non-empty list, because get(0) throws on an empty one. For example, slots [1,
      // 0, 0] with slotIndex 0 return the third entry, while slotIndex 1 on [0, 0] returns the
      // first.
      SubscriptionInfo result = subscriptions.get(0);
      for(SubscriptionInfo candidate : subscriptions) {
         if(candidate.getSimSlotIndex() == slotIndex) {
            result = candidate;
         }
      }

      return result;
   }

   @SuppressLint({"NewApi", "MissingPermission"})
   private List<SubscriptionInfo> getActiveSubscriptions(Context context) {
      // Returns null when SubscriptionManager.from yields null; callers also check the list result
      // for null and emptiness.
      SubscriptionManager manager = SubscriptionManager.from(context.getApplicationContext());
      return manager != null?manager.getActiveSubscriptionInfoList():null;
   }

   /**
    * Creates the singleton on the first call; later calls return the same object.
    */
   public static SimInfoCollector getInstance() {
      if(instance == null) {
         instance = new SimInfoCollector();
      }

      return instance;
   }

   /**
    * Returns the data network type code. It returns -1 when the table-named permission is missing,
    * when the telephony service is unavailable, or when the reflective lookup fails.
    */
   @SuppressLint("MissingPermission")
   private int getNetworkType(Context context) {
      if(NetworkChecker.hasPermission(context, decryptString(1973, 2008, 5111))) {
         TelephonyManager telephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService(decryptString(2008, 2013, 8326));
         if(telephonyManager == null) {
            return -1;
         }

         // When DeviceInfo.isLegacySdk() is false, the platform call is used directly and simInfo
         // is not consulted.
         if(!DeviceInfo.isLegacySdk()) {
            return telephonyManager.getDataNetworkType();
         }

         // Calls a table-named method taking one int and passes the recorded dataSubscriptionId.
         // If refreshSimInfo never ran, simInfo is null; the resulting NullPointerException is
         // caught below and the method returns -1.
         try {
            Method method = telephonyManager.getClass().getMethod(decryptString(2013, 2031, 5283), int.class);
            Logger.logDebug(decryptString(2031, 2053, 3250), decryptString(2053, 2093, 3493) + simInfo.dataSubscriptionId);
            int networkType = (Integer)method.invoke(telephonyManager, simInfo.dataSubscriptionId);
            Logger.logDebug(decryptString(2093, 2115, 3198), decryptString(2115, 2145, 2102) + networkType);
            // A 0 result on API 24 or later is retried with getDataNetworkType; on older APIs the
            // 0 is returned as is.
            if(networkType == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
               Logger.logDebug(decryptString(2145, 2167, 4123), decryptString(2167, 2196, 5744) + networkType);
               networkType = telephonyManager.getDataNetworkType();
            }

            return networkType;
         } catch (Exception e) {
            Logger.logError(decryptString(2196, 2218, 6482), decryptString(2218, 2252, 3075));
            e.printStackTrace();
         }
      }

      return -1;
   }

   /**
    * Maps the code from getNetworkType to one of five one-character table strings. Code 20 gets
    * its own value, and three groups of platform network-type codes get one each. Everything else,
    * including -1 and 0, falls to the default.
    */
   public String getOperatorName(Context context) {
      int networkType = this.getNetworkType(context);
      if(networkType != 20) {
         switch(networkType) {
         case 1:
         case 2:
         case 4:
         case 7:
         case 11:
         case 16:
            return decryptString(2256, 2257, 1112);
         case 3:
         case 5:
         case 6:
         case 8:
         case 9:
         case 10:
         case 12:
         case 14:
         case 15:
         case 17:
            return decryptString(2255, 2256, 3890);
         case 13:
         case 18:
         case 19:
            return decryptString(2254, 2255, 9124);
         default:
            return decryptString(2252, 2253, 573);
         }
      } else {
         return decryptString(2253, 2254, 8112);
      }
   }

   /**
    * Never returns null. Before the first refresh it hands out a fresh default SimInfo (empty
    * strings, -1 indices) that is not stored, so later refreshes do not update it.
    */
   public SimInfo getSimInfo() {
      SimInfo current = this.simInfo;
      if(current == null) {
         current = new SimInfo();
      }

      return current;
   }

   /**
    * Derives an operator code from an ICCID by comparing its leading characters with table
    * prefixes in three groups, each group returning its own five-character table string. Null,
    * empty, too-short or unmatched input yields an empty string.
    */
   private String getOperatorFromIccId(String iccId) {
      if (TextUtils.isEmpty(iccId) || iccId.length() < 6) {
         return "";
      }

      // Only the first 6 characters of the ICCID are matched
      String prefix = iccId.substring(0, 6);
      Logger.logDebug(decryptString(271, 293, 8606), decryptString(256, 271, 979) + prefix);

      // The groups are tested in order and the first match returns.
      if (prefix.equals(decryptString(341, 347, 6689)) || prefix.equals(decryptString(329, 335, 565))
            || prefix.equals(decryptString(317, 323, 8280)) || prefix.equals(decryptString(305, 311, 9425))
            || prefix.equals(decryptString(299, 305, 6258))) {
         return decryptString(363, 368, 5590);
      }

      if (prefix.equals(decryptString(335, 341, 9664)) || prefix.equals(decryptString(311, 317, 8470))
            || prefix.equals(decryptString(293, 299, 6058))) {
         return decryptString(358, 363, 7601);
      }

      if (prefix.equals(decryptString(323, 329, 1080)) || prefix.equals(decryptString(347, 353, 9513))) {
         return decryptString(353, 358, 4593);
      }

      return "";
   }


   /**
    * Uses the active-subscription list. If the telephony service or the list is missing or empty,
    * SimInfo keeps what loadDefaultSubscription set.
    */
   @SuppressLint("NewApi")
   private void readSimInfoFromSubscriptions(Context context) {
      TelephonyManager telephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService(decryptString(1823, 1828, 7839));
      if(telephonyManager != null) {
         List<SubscriptionInfo> subscriptions = this.getActiveSubscriptions(context);
         if(subscriptions != null && subscriptions.size() > 0) {
            // fillSimInfo must run before fillSecondSimInfo: both claim dataSlotIndex only while
            // it is -1, so the slot-0 subscription is checked first.
            this.fillSimInfo(subscriptions, telephonyManager);
            this.fillSecondSimInfo(subscriptions, telephonyManager);
         }

      }
   }

   /**
    * Path used before API 22, with no subscription list. It assumes slots 0 and 1, reads both
    * numbers and operators through reflective per-slot methods, then reshapes the slot indices
    * according to which numbers came back.
    */
   @SuppressLint({"MissingPermission"})
   private void readSimInfoLegacy(Context context) {
      TelephonyManager telephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService(decryptString(1828, 1833, 1602));

      // Starts from the assumption that both slots are present and no data slot is known; the
      // block at the end narrows this.
      simInfo.setSlotIndex1(0);
      simInfo.setSlotIndex2(1);
      simInfo.setDataSlotIndex(-1);

      // Both slots share one try, so if the slot-1 call fails after slot 0 succeeded, both are
      // re-read with the second method names. The last fallback fills only number1, from
      // getSubscriberId.
      try {
         simInfo.setNumber1(invokeStringMethod(telephonyManager, decryptString(1833, 1848, 6681), 0));
         simInfo.setNumber2(invokeStringMethod(telephonyManager, decryptString(1848, 1863, 2326), 1));
      } catch (ReflectionException e) {
         try {
            simInfo.setNumber1(invokeStringMethod(telephonyManager, decryptString(1863, 1884, 199), 0));
            simInfo.setNumber2(invokeStringMethod(telephonyManager, decryptString(1884, 1905, 5626), 1));
         } catch (ReflectionException e2) {
            try {
               simInfo.setNumber1(telephonyManager.getSubscriberId());
            } catch (Exception e3) {
               e3.printStackTrace();
            }
         }
      }
      // Same structure for operators. The final getSimOperator call is not guarded here, and any
      // exception it throws is caught in refreshSimInfo.
      try {

         this.simInfo.setOperator1(this.invokeStringMethod(telephonyManager, decryptString(1905, 1919, 7098), 0));
         this.simInfo.setOperator2(this.invokeStringMethod(telephonyManager, decryptString(1919, 1933, 8371), 1));
      } catch (ReflectionException e) {
         try {
            this.simInfo.setOperator1(this.invokeStringMethod(telephonyManager, decryptString(1933, 1953, 5459), 0));
            this.simInfo.setOperator2(this.invokeStringMethod(telephonyManager, decryptString(1953, 1973, 2682), 1));
         } catch (ReflectionException e2) {
            this.simInfo.setOperator1(telephonyManager.getSimOperator());
         }
      }

      // Only number2 present: the slot-2 values move into slot 1, so slotIndex1 becomes 1, slot 2
      // is cleared to -1, and the data slot becomes 1.
      if(TextUtils.isEmpty(this.simInfo.getNumber1()) && !TextUtils.isEmpty(this.simInfo.getNumber2())) {
         this.simInfo.setNumber1(this.simInfo.getNumber2());
         this.simInfo.setNumber2("");
         this.simInfo.setSlotIndex1(this.simInfo.getSlotIndex2());
         this.simInfo.setSlotIndex2(-1);
         this.simInfo.setOperator1(this.simInfo.getOperator2());
         this.simInfo.setOperator2("");
         this.simInfo.setDataSlotIndex(this.simInfo.getSlotIndex1());
      } else if(TextUtils.isEmpty(this.simInfo.getNumber1()) || !TextUtils.isEmpty(this.simInfo.getNumber2())) {
         // No number on either slot, so every index becomes -1.
         if(TextUtils.isEmpty(this.simInfo.getNumber1()) && TextUtils.isEmpty(this.simInfo.getNumber2())) {
            this.simInfo.setSlotIndex1(-1);
            this.simInfo.setSlotIndex2(-1);
            this.simInfo.setDataSlotIndex(-1);
         }
      } else {
         // Only number1 present: slot 2 is dropped and the data slot takes slot 1's index, 0.
         this.simInfo.setSlotIndex2(-1);
         this.simInfo.setDataSlotIndex(this.simInfo.getSlotIndex1());
      }
   }

   /**
    * Records which subscription carries mobile data, trying sources in order and stopping at the
    * first that succeeds. The sources are a reflective call returning a SubscriptionInfo (only
    * when fullRefresh is set), then the platform default-data id on API 24 or later, then two
    * reflective no-argument methods returning an Integer. Before API 22 it only resets the data
    * slot to -1.
    */
   private void loadDefaultSubscription(Context context, boolean fullRefresh) {
       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
           simInfo.dataSlotIndex = -1;
           return;
       }

       SubscriptionManager subscriptionManager = SubscriptionManager.from(context.getApplicationContext());
       if (subscriptionManager == null) {
           return;
       }

       if (fullRefresh) {
           try {
               // invokeForSubscription passes null arguments, so invokeReflective takes its
               // no-argument branch. Only this source also sets dataSlotIndex; a null result or
               // any exception falls through to the later sources.
               SubscriptionInfo info = this.invokeForSubscription(subscriptionManager, decryptString(901, 931, 5371), null);
               if (info != null) {
                   this.simInfo.dataSlotIndex = info.getSimSlotIndex();
                   this.simInfo.dataSubscriptionId = info.getSubscriptionId();
                   Logger.logDebug(decryptString(931, 953, 565), decryptString(953, 1009, 4869) + this.simInfo.dataSlotIndex);
                   Logger.logDebug(decryptString(1009, 1031, 917), decryptString(1031, 1079, 6909) + this.simInfo.dataSubscriptionId);
                   return;
               }
           } catch (Exception e) {
               Logger.logError(decryptString(1079, 1101, 102), decryptString(1101, 1159, 8289));
           }
       }

       try {
           // When called from refreshSimInfo, dataSlotIndex is still -1 here, because the success
           // case above already returned. So on API 24 or later this step ends the method unless
           // it throws.
           if (this.simInfo.dataSlotIndex == -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
               this.simInfo.dataSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
               Logger.logDebug(decryptString(1159, 1181, 9658), decryptString(1181, 1243, 4654) + this.simInfo.dataSubscriptionId);
               return;
           }
       } catch (Exception e) {
           Logger.logError(decryptString(1243, 1265, 6101), decryptString(1265, 1313, 1456));
       }

       // Reached on API 22 and 23, or if the step above threw. Each reflective method's exception
       // is logged and the next one is tried.
       try {
           Method method = subscriptionManager.getClass().getMethod(decryptString(1313, 1332, 264));
           if (method != null) {
               this.simInfo.dataSubscriptionId = (Integer)method.invoke(subscriptionManager);
               Logger.logDebug(decryptString(1332, 1354, 2408), decryptString(1354, 1406, 5198) + this.simInfo.dataSubscriptionId);
               return;
           }
       } catch (Exception e) {
           Logger.logError(decryptString(1406, 1428, 3502), decryptString(1428, 1475, 4691));
       }

       try {
           Method method = subscriptionManager.getClass().getMethod(decryptString(1475, 1503, 5993));
           if (method == null) {
               return;
           }

           this.simInfo.dataSubscriptionId = (Integer)method.invoke(subscriptionManager);
           Logger.logDebug(decryptString(1503, 1525, 6342), decryptString(1525, 1573, 6216) + this.simInfo.dataSubscriptionId);
       } catch (Exception e) {
           Logger.logError(decryptString(1573, 1595, 9063), decryptString(1595, 1659, 4075));
       }
   }

   /**
    * Calls a public method that takes a single int and returns its result as text. A null result
    * stays null so the SimInfo setters can ignore it; any failure surfaces as ReflectionException.
    */
   private String invokeStringMethod(TelephonyManager telephonyManager, String methodName, int argument) throws ReflectionException {
      Object result = this.invokeReflective(telephonyManager, methodName, new Object[]{Integer.valueOf(argument)}, new Class[]{int.class});
      return result != null ? result.toString() : null;
   }

   /**
    * Null arguments select the no-argument branch of invokeReflective. The cast to
    * SubscriptionInfo happens outside that method's try, so a ClassCastException escapes as is
    * rather than as ReflectionException.
    */
   @SuppressLint("NewApi")
   private SubscriptionInfo invokeForSubscription(Object target, String methodName, Object[] arguments) throws ReflectionException {
      return (SubscriptionInfo)this.invokeReflective(target, methodName, arguments, null);
   }

   /**
    * Looks the method up by name on the target's runtime class; getMethod finds public methods,
    * including inherited ones. Arguments are used only when both arrays are non-null; otherwise a
    * no-argument method is invoked.
    */
   private Object invokeReflective(Object target, String methodName, Object[] arguments, Class<?>[] parameterTypes) throws ReflectionException {
      try {
         Class<?> targetClass = Class.forName(target.getClass().getName());
         if(arguments != null && parameterTypes != null) {
            return targetClass.getMethod(methodName, parameterTypes).invoke(target, arguments);
         }

         return targetClass.getMethod(methodName).invoke(target);
      } catch (Exception e) {
         Logger.logError(decryptString(5, 27, 4772), methodName + decryptString(0, 5, 1933));
         throw new ReflectionException(methodName);
      }
   }

   /**
    * Rebuilds the snapshot, ignoring calls within 5 seconds of the last completed refresh. For
    * example, a refresh ending at t followed by a call at t+3000 ms keeps the old snapshot, while
    * a call at t+6000 ms proceeds. A non-positive elapsed time, such as after a clock change, also
    * proceeds.
    */
   public void refreshSimInfo(Context context, boolean fullRefresh) {
       long elapsed = System.currentTimeMillis() - lastRefreshTime;
       if(elapsed < 5000L && elapsed > 0L) {
           return;
       }
       // The snapshot is replaced before the SIM check, so a call that returns at the next step
       // leaves an all-default SimInfo and does not update lastRefreshTime.
       this.simInfo = new SimInfo();
       // Continues only when DeviceInfo.isSimAbsent returns true.
       if(!DeviceInfo.isSimAbsent(context)) {
           return;
       }

       // Load default subscription info
       this.loadDefaultSubscription(context, fullRefresh);

       // When DeviceInfo.isTargetManufacturer() and isLegacySdk() both return true, a data
       // subscription id of 0 or 1 is treated as a slot index. For example, id 1 with no data slot
       // yields dataSlotIndex 1, and in both cases the id is reset to -1.
       if (DeviceInfo.isTargetManufacturer() && DeviceInfo.isLegacySdk()) {
           Logger.logDebug(decryptString(2257, 2279, 8932), decryptString(2279, 2288, 1163));
           if (this.simInfo.dataSubscriptionId == 0 || this.simInfo.dataSubscriptionId == 1) {
               if (this.simInfo.dataSlotIndex == -1) {
                   this.simInfo.dataSlotIndex = this.simInfo.dataSubscriptionId;
               }
               this.simInfo.dataSubscriptionId = -1;
           }
       }

       // Read SIM info based on the Android version
       if(fullRefresh) {
           // Slot details come from the subscription list on API 22 or later, or from the
           // reflective per-slot methods before that. Any exception escaping either reader is
           // logged, and the refresh continues with the provider step.
           try {
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                   this.readSimInfoFromSubscriptions(context);
               } else {
                   this.readSimInfoLegacy(context);
               }
           }catch (Exception exception){
               Logger.logError(decryptString(2288, 2310, 5259), decryptString(2310, 2329, 9835));
           }
       }

       // Runs even when fullRefresh is false, so the provider can fill ICCIDs, slot indices and
       // operators that the readers above left at their defaults.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           this.readSimInfoFromProvider(context);
       }

       // Set only after all readers have run.
       lastRefreshTime = System.currentTimeMillis();
   }

   /**
    * Maps an IMSI to one of three table strings by searching it for three four-character table
    * strings in order; the first one found wins. The search uses contains rather than a prefix
    * test, so a match may occur anywhere in the IMSI. Null or empty input and no match both give
    * an empty string.
    */
   private String getOperatorFromImsi(String imsi) {
          if (TextUtils.isEmpty(imsi)) {
              return "";
          }
          Logger.logDebug(decryptString(43, 65, 1259), decryptString(27, 43, 7321) + imsi);
          if (imsi.contains(decryptString(65, 69, 958))) {
              return decryptString(69, 74, 894);
          } else if (imsi.contains(decryptString(74, 78, 6919))) {
              return decryptString(78, 83, 4723);
          } else if (imsi.contains(decryptString(83, 87, 2286))) {
              return decryptString(87, 92, 365);
          }
      return "";
    }


    /**
     * Queries a table-named content URI for six columns with a one-argument selection and merges
     * each row into the snapshot. Rows for slot 0 and slot 1 update the matching SIM fields; rows
     * for other slot indices are only logged.
     */
    private void readSimInfoFromProvider(Context context) {
        Logger.logDebug(decryptString(368, 390, 9904), decryptString(390, 408, 8677));
        Uri uri = Uri.parse(decryptString(408, 435, 2698));
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        try {
            String[] projection = new String[]{decryptString(435, 438, 921), decryptString(438, 444, 7653), decryptString(444, 450, 2943), decryptString(450, 453, 5699), decryptString(453, 456, 7815), decryptString(456, 468, 6946)};
            // The cursor is closed in the finally block whether the loop finishes or throws.
            cursor = resolver.query(uri, projection, decryptString(468, 477, 251), new String[]{decryptString(477, 478, 5443)}, null);
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    String iccId = cursor.getString(cursor.getColumnIndex(decryptString(478, 484, 8965)));
                    int slotIndex = cursor.getInt(cursor.getColumnIndex(decryptString(484, 490, 6877)));
                    int subscriptionId = cursor.getInt(cursor.getColumnIndex(decryptString(490, 493, 2804)));
                    String mcc = cursor.getString(cursor.getColumnIndex(decryptString(493, 496, 4937)));
                    String mnc = cursor.getString(cursor.getColumnIndex(decryptString(496, 499, 7314)));
                    String imsi = cursor.getString(cursor.getColumnIndex(decryptString(499, 511, 1767)));
                    // A row whose subscription id equals the recorded data subscription sets the
                    // data slot, but only if none is known yet and the recorded id is not -1.
                    if (this.simInfo.dataSlotIndex == -1 && this.simInfo.dataSubscriptionId != -1 && this.simInfo.dataSubscriptionId == subscriptionId) {
                        this.simInfo.dataSlotIndex = slotIndex;
                        Logger.logDebug(decryptString(511, 533, 3517), decryptString(533, 555, 7787) + slotIndex);
                    }

                    // When the row is on the data slot, its subscription id overwrites the
                    // recorded one. The exception is when DeviceInfo.isTargetManufacturer() is
                    // true, where refreshSimInfo may have reset that id to -1.
                    if (this.simInfo.dataSlotIndex == slotIndex && !DeviceInfo.isTargetManufacturer()) {
                        this.simInfo.dataSubscriptionId = subscriptionId;
                    }

                    if (slotIndex == 0) {
                        // The provider's ICCID always replaces any earlier value, while the slot
                        // index is taken only if it is still -1.
                        this.simInfo.iccId1 = iccId;
                        if (this.simInfo.slotIndex1 == -1) {
                            this.simInfo.slotIndex1 = slotIndex;
                        }

                        // Operator fallback order, each step only while operator1 is still empty:
                        // IMSI lookup, then ICCID prefix, then MCC plus MNC.
                        if (TextUtils.isEmpty(this.simInfo.operator1) && !TextUtils.isEmpty(imsi)) {
                            String operator = this.getOperatorFromImsi(imsi);
                            if (!TextUtils.isEmpty(operator)) {
                                this.simInfo.operator1 = operator;
                            }
                        }

                        if (TextUtils.isEmpty(this.simInfo.operator1)) {
                            String operator = this.getOperatorFromIccId(iccId);
                            if (!TextUtils.isEmpty(operator)) {
                                this.simInfo.operator1 = operator;
                            }
                        }

                        if (TextUtils.isEmpty(this.simInfo.operator1) && !TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(mnc)) {
                            // A one-character MNC is lengthened to two characters by a
                            // one-character table prefix before being appended to the MCC.
                            if (mnc.length() == 1) {
                                mnc = decryptString(555, 556, 8563) + mnc;
                            }

                            this.simInfo.operator1 = mcc + mnc;
                        }
                    } else if (slotIndex == 1) {
                        // Slot 1 mirrors the slot-0 handling above for the second set of fields.
                        this.simInfo.iccId2 = iccId;
                        if (this.simInfo.slotIndex2 == -1) {
                            this.simInfo.slotIndex2 = slotIndex;
                        }

                        if (TextUtils.isEmpty(this.simInfo.operator2) && !TextUtils.isEmpty(imsi)) {
                            String operator = this.getOperatorFromImsi(imsi);
                            if (!TextUtils.isEmpty(operator)) {
                                this.simInfo.operator2 = operator;
                            }
                        }

                        if (TextUtils.isEmpty(this.simInfo.operator2)) {
                            String operator = this.getOperatorFromIccId(iccId);
                            if (!TextUtils.isEmpty(operator)) {
                                this.simInfo.operator2 = operator;
                            }
                        }

                        if (TextUtils.isEmpty(this.simInfo.operator2) && !TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(mnc)) {
                            if (mnc.length() == 1) {
                                mnc = decryptString(556, 557, 61) + mnc;
                            }

                            this.simInfo.operator2 = mcc + mnc;
                        }
                    }

                    // Logs every column of the row; mnc here is the possibly prefixed value.
                    Logger.logDebug(decryptString(557, 579, 7123), decryptString(579, 588, 2228) + iccId);
                    Logger.logDebug(decryptString(588, 610, 9349), decryptString(610, 619, 6105) + slotIndex);
                    Logger.logDebug(decryptString(619, 641, 2413), decryptString(641, 655, 5502) + subscriptionId);
                    Logger.logDebug(decryptString(655, 677, 6128), decryptString(677, 691, 6250) + mnc);
                    Logger.logDebug(decryptString(691, 713, 1222), decryptString(713, 727, 8902) + mcc);
                    Logger.logDebug(decryptString(727, 749, 4637), decryptString(749, 767, 8052) + imsi);
                    Logger.logDebug(decryptString(767, 789, 6939), decryptString(789, 822, 6839));
                }
            }
        } catch (Exception e) {
            // Any query or column-read failure ends the loop, and rows merged before it stay in
            // the snapshot.
            Logger.logError(decryptString(822, 844, 5284), decryptString(844, 863, 4854));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        Logger.logDebug(decryptString(863, 885, 5602), decryptString(885, 901, 4358));
    }

    // Decodes the characters [start, end) of the string table with the given key
    private static String decryptString(int start, int end, int key) {
        // Each output char is the table entry XORed with the key and truncated to 16 bits. end is
        // exclusive, so (0, 5, key) yields a five-character string. Negative entries are
        // sign-extended before the XOR, and the char cast keeps only the low 16 bits.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (stringData[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Per-SIM snapshot. The fields numbered 1 describe the first SIM found and those numbered 2
     * the second, while slotIndex1 and slotIndex2 record which physical slot each belongs to. The
     * collector writes the private fields directly as well as through the setters.
     */
    public static class SimInfo {
      /**
       * Slot index that carries mobile data, or -1 if unknown.
       */
      private int dataSlotIndex;
      /**
       * Subscription id of the data SIM, or -1 if unknown; refreshSimInfo may reinterpret a value
       * of 0 or 1 here as a slot index.
       */
      private int dataSubscriptionId;
      private String iccId1;
      private String iccId2;
      private String number1;
      private String number2;
      private String operator1;
      private String operator2;
      private int slotIndex1;
      private int slotIndex2;

      /**
       * Every reader tests against these defaults, treating empty strings and -1 as not yet known.
       */
      public SimInfo() {
         this.iccId1 = "";
         this.iccId2 = "";
         this.number1 = "";
         this.number2 = "";
         this.slotIndex1 = -1;
         this.slotIndex2 = -1;
         this.operator1 = "";
         this.operator2 = "";
         this.dataSlotIndex = -1;
         this.dataSubscriptionId = -1;
      }

      public int getDataSlotIndex() {
         return this.dataSlotIndex;
      }

      public int getDataSubscriptionId() {
         return this.dataSubscriptionId;
      }

      /**
       * Checks slotIndex1 first, so if both indices are equal SIM 1 wins, and a slot matching
       * neither yields an empty string. Passing -1 while slotIndex1 is -1 returns iccId1.
       */
      public String getIccIdBySlot(int slot) {
         if(this.slotIndex1 == slot) {
            return this.iccId1;
         } else {
            return this.slotIndex2 == slot?this.iccId2:"";
         }
      }

      public String getNumber1() {
         return this.number1;
      }

      public String getNumber2() {
         return this.number2;
      }

      /**
       * Same slot lookup as getIccIdBySlot, applied to the numbers.
       */
      public String getNumberBySlot(int slot) {
         if(this.slotIndex1 == slot) {
            return this.number1;
         } else {
            return this.slotIndex2 == slot?this.number2:"";
         }
      }

      public String getOperator2() {
         return this.operator2;
      }

      /**
       * Same slot lookup as getIccIdBySlot, applied to the operators; operator2 may be null
       * because setOperator2 keeps null.
       */
      public String getOperatorBySlot(int slot) {
         if(this.slotIndex1 == slot) {
            return this.operator1;
         } else {
            return this.slotIndex2 == slot?this.operator2:"";
         }
      }

      /**
       * Returns 2 if both numbers or both operators are non-empty, 0 if all four are empty, and 1
       * otherwise. For example, number1 and operator2 set with the others empty gives 1.
       */
      public int getSimCount() {
         return !TextUtils.isEmpty(this.number2) && !TextUtils.isEmpty(this.number1) || !TextUtils.isEmpty(this.operator1) && !TextUtils.isEmpty(this.operator2)?2:(TextUtils.isEmpty(this.number1) && TextUtils.isEmpty(this.number2) && TextUtils.isEmpty(this.operator1) && TextUtils.isEmpty(this.operator2)?0:1);
      }

      public int getSlotIndex1() {
         return this.slotIndex1;
      }

      public int getSlotIndex2() {
         return this.slotIndex2;
      }

      protected void setDataSlotIndex(int value) {
         this.dataSlotIndex = value;
      }

      /**
       * Null is ignored and the previous value kept; reflective lookups that return null rely on
       * this.
       */
      protected void setNumber1(String value) {
         if(value != null) {
            this.number1 = value;
         }
      }

      protected void setNumber2(String value) {
         if(value != null) {
            this.number2 = value;
         }
      }

      protected void setOperator1(String value) {
         if(value != null) {
            this.operator1 = value;
         }
      }

      /**
       * Unlike the other string setters, stores null as given.
       */
      protected void setOperator2(String value) {
         this.operator2 = value;
      }

      protected void setSlotIndex1(int value) {
         this.slotIndex1 = value;
      }

      protected void setSlotIndex2(int value) {
         this.slotIndex2 = value;
      }
   }

   /**
    * Checked exception thrown by invokeReflective with the failed method name as its message; the
    * collector catches it to move to the next fallback.
    */
   public static class ReflectionException extends Exception {
      public ReflectionException(String message) {
         super(message);
      }
   }

   /** How a SIM is named to the telephony calls: 0 by its slot index, 1 by its subscription id. */
   static final class SimSlotMode {
      static int getSlotMode() {
         return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 1 : 0;
      }
   }
}
