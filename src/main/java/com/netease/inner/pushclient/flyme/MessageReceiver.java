/*
 * Receives the push SDK's callbacks through the MzPushMessageReceiver base class and turns them
 * into broadcasts for the host app and analytics uploads. Registration callbacks store the push id
 * through PushManager and rebroadcast it with broadcastRegid. The three onMessage forms all go
 * through handleMessage, which reads fields from a JSON string or from Intent extras, uploads an
 * analytics JSONObject, and then broadcasts a serialized NotifyMessageImpl. The notification
 * arrival, click and notify-message callbacks build similar payloads. Every literal string is
 * produced at run time by decode from one static short table. The payload layout that is uploaded
 * depends on PushSetting.getVerCode: one layout for 300 and up, another for 31 to 299, and nothing
 * below 31.
 */
package com.netease.inner.pushclient.flyme;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.netease.inner.pushclient.PushClientReceiver;
import com.netease.inner.pushclient.PushManager;
import com.netease.push.utils.Crypto;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;
import com.netease.push.utils.PushSetting;
import com.netease.pushclient.PushManagerImpl;
import com.netease.pushclient.UnisdkDeviceUtil;
import com.netease.pushclient.UploadUtil;

import org.json.JSONObject;

/**
 * Each callback stands alone, and no callback depends on an earlier one having run. The only state
 * the class holds is the static string table, the TAG derived from it, and the ctx field read by
 * onUpdateNotificationBuilder. Every broadcast sent here is limited to this app's package. It also
 * requires a receiver permission named as the package name plus a decoded suffix.
 */
public class MessageReceiver extends MzPushMessageReceiver {
    // XOR-encoded string table, read through decode()
    private static short[] encodedStrings = {1578, 1571, 1588, 1553, 1559, 1548, 1595, 1570, 1544, 1565, 1545, 1537, 1595, 31187,
            31186, 31169, 31198, 31187, 19232, 19248, 19245, 19235, 19238, 19233, 19235, 19249, 19254, 19298, 19248,
            19239, 19237, 19243, 19238, 19320, 27852, 27794, 27783, 27792, 27791, 27787, 27793, 27793, 27787, 27789,
            27788, 27852, 27788, 27781, 27794, 27799, 27793, 27786, 19161, 19150, 19148, 19138, 19151, 24793, 24796,
            24794, 24769, 24822, 24768, 24781, 31922, 31918, 31907, 31916, 31901, 31915, 31910, 25894, 25903, 25888,
            25898, 25890, 25899, 25859, 25899, 25917, 25917, 25903, 25897, 25899, 25314, 25323, 25316, 25326, 25318,
            25327, 25287, 25327, 25337, 25337, 25323, 25325, 25327, 25258, 25316, 25343, 25318, 25318, 32023, 32031,
            32009, 32009, 32027, 32029, 32031, 32071, 27030, 27009, 27029, 27021, 27008, 19499, 19498, 19505, 19500,
            19491, 19516, 19482, 19500, 19489, 25857, 25884, 25872, 24960, 24990, 24970, 24761, 24740, 24761, 24737,
            24744, 27539, 27546, 27541, 27551, 27543, 27550, 27574, 27550, 27528, 27528, 27546, 27548, 27550, 27611,
            27542, 27550, 27528, 27528, 27546, 27548, 27550, 27708, 27701, 27706, 27696, 27704, 27697, 27673, 27697,
            27687, 27687, 27701, 27699, 27697, 27764, 27709, 27706, 27680, 27697, 27706, 27680, 19601, 19584, 19603,
            19602, 19588, 19624, 19599, 19605, 19649, 19588, 19609, 19586, 19588, 19601, 19605, 19592, 19598, 19599,
            19675, 27841, 27868, 27841, 27865, 27856, 27784, 31913, 31927, 31907, 31993, 29610, 29623, 29627, 29682,
            20308, 20309, 20302, 20307, 20316, 20291, 20307, 20318, 20231, 26103, 26080, 26100, 26092, 26081, 26040,
            26349, 26343, 26354, 26342, 26350, 18826, 18831, 18842, 18831, 27740, 27734, 27740, 27739, 27722, 27714,
            27760, 27724, 27712, 27713, 27739, 27722, 27713, 27739, 29492, 29474, 29476, 29475, 29496, 29498, 29448,
            29492, 29496, 29497, 29475, 29490, 29497, 29475, 31036, 31023, 31036, 31031, 31021, 30982, 31021, 31008,
            31017, 31036, 25229, 25242, 25244, 25242, 25238, 25225, 25242, 24896, 24919, 24913, 24919, 24923, 24900,
            24919, 24941, 24913, 24922, 24915, 24924, 24924, 24919, 24926, 27842, 27840, 27840, 27852, 27862, 27853,
            27863, 31691, 31704, 31691, 31680, 31706, 31738, 31703, 31710, 31691, 31892, 31875, 31877, 31875, 31887,
            31888, 31875, 31915, 31893, 31873, 19700, 19702, 19691, 19694, 19681, 19687, 19696, 29608, 29631, 29611,
            29587, 29630, 30811, 30794, 30792, 30784, 30794, 30796, 30798, 30821, 30794, 30790, 30798, 30670, 27557,
            27570, 27568, 27582, 27556, 27555, 27570, 27557, 27550, 27571, 29787, 29786, 29761, 29788, 29779, 29788,
            29782, 29780, 29761, 29788, 29786, 29787, 29798, 29761, 29780, 29761, 29776, 20204, 20210, 20198, 20181,
            20216, 20209, 20196, 18709, 20327, 20332, 20325, 20330, 20330, 20321, 20328, 20304, 20349, 20340, 20321,
            29703, 29723, 29718, 29699, 29713, 29720, 29701, 29722, 31171, 31174, 27026, 27023, 27019, 27011, 27036,
            27017, 27016, 27011, 32068, 32083, 32092, 32065, 32082, 32069, 32068, 32094, 32088, 32089, 27701, 27690,
            27696, 27690, 27708, 27536, 27533, 27529, 27521, 27543, 27536, 27525, 27529, 27540, 32222, 32216, 32207,
            32222, 32206, 32223, 32196, 32207, 32200, 32223, 27624, 27608, 27589, 27595, 27598, 27593, 27595, 27609,
            27614, 27530, 27591, 27609, 27597, 27530, 27588, 27615, 27590, 27590, 31847, 31853, 31864, 31852, 31844,
            24692, 24702, 24683, 24703, 24695, 19115, 19107, 19125, 19125, 19111, 19105, 19107, 32419, 32430, 32444,
            32443, 32443, 32422, 32418, 32426, 26980, 26989, 26978, 26984, 26976, 26985, 26945, 26985, 27007, 27007,
            26989, 26987, 26985, 26912, 26924, 27007, 26985, 26978, 26984, 26958, 27006, 26979, 26989, 26984, 26991,
            26989, 27007, 27000, 27592, 27542, 27523, 27540, 27531, 27535, 27541, 27541, 27535, 27529, 27528, 27592,
            27528, 27521, 27542, 27539, 27541, 27534, 27029, 27024, 27019, 27030, 27015, 27062, 27021, 27048, 27025,
            27021, 27020, 27057, 27030, 27024, 27019, 27020, 27013, 27074, 27015, 27034, 27009, 27015, 27026, 27030,
            27019, 27021, 27020, 27096, 28721, 28704, 28723, 28722, 28708, 28769, 28713, 28724, 28704, 28726, 28708,
            28712, 28769, 28721, 28724, 28722, 28713, 28769, 28716, 28708, 28722, 28722, 28704, 28710, 28708, 28769,
            28708, 28723, 28723, 28718, 28723, 28795, 550, 551, 516, 556, 570, 570, 552, 558, 556, 617, 544, 551, 573,
            556, 551, 573, 2252, 2253, 2286, 2246, 2256, 2256, 2242, 2244, 2246, 2179, 2254, 2246, 2256, 2256, 2242,
            2244, 2246, 2201, 730, 731, 760, 720, 710, 710, 724, 722, 720, 661, 710, 705, 711, 661, 720, 717, 705, 711,
            724, 4896, 4897, 4866, 4906, 4924, 4924, 4910, 4904, 4906, 4975, 1660, 1580, 1584, 1597, 1576, 1594, 1587,
            1582, 1585, 1561, 1572, 1576, 1582, 1597, 1660, 24827, 24818, 24805, 24800, 24806, 24829, 32383, 32360,
            32362, 32356, 32361, 29085, 29080, 29086, 29061, 29106, 29060, 29065, 22699, 22711, 22714, 22709, 22660,
            22706, 22719, 27519, 27518, 27486, 27519, 27492, 27513, 27510, 27513, 27507, 27505, 27492, 27513, 27519,
            27518, 27473, 27490, 27490, 27513, 27494, 27509, 27508, 27440, 27492, 27513, 27492, 27516, 27509, 27440,
            30042, 29977, 29973, 29972, 29966, 29983, 29972, 29966, 30042, 28331, 28408, 28398, 28391, 28397, 28367,
            28398, 28397, 28386, 28389, 28398, 28360, 28388, 28389, 28415, 28398, 28389, 28415, 28376, 28415, 28409,
            28386, 28389, 28396, 28331, 26625, 26646, 26626, 26650, 26647, 28466, 28473, 28458, 28504, 28482, 28778,
            28768, 28789, 28769, 28777, 27621, 27616, 27637, 27616, 29974, 29980, 29974, 29969, 29952, 29960, 30010,
            29958, 29962, 29963, 29969, 29952, 29963, 29969, 26822, 26832, 26838, 26833, 26826, 26824, 26874, 26822,
            26826, 26827, 26833, 26816, 26827, 26833, 25271, 25252, 25271, 25276, 25254, 25229, 25254, 25259, 25250,
            25271, 29822, 29801, 29807, 29801, 29797, 29818, 29801, 22707, 22692, 22690, 22692, 22696, 22711, 22692,
            22686, 22690, 22697, 22688, 22703, 22703, 22692, 22701, 29123, 29121, 29121, 29133, 29143, 29132, 29142,
            30414, 30429, 30414, 30405, 30431, 30463, 30418, 30427, 30414, 26283, 26300, 26298, 26300, 26288, 26287,
            26300, 26260, 26282, 26302, 31876, 31878, 31899, 31902, 31889, 31895, 31872, 30037, 30018, 30038, 30062,
            30019, 22707, 22690, 22688, 22696, 22690, 22692, 22694, 22669, 22690, 22702, 22694, 30857, 26814, 26793,
            26795, 26789, 26815, 26808, 26793, 26814, 26757, 26792, 27981, 27980, 27991, 27978, 27973, 27978, 27968,
            27970, 27991, 27978, 27980, 27981, 28016, 27991, 27970, 27991, 27974, 26737, 26735, 26747, 26696, 26725,
            26732, 26745, 24498, 23824, 23835, 23826, 23837, 23837, 23830, 23839, 23847, 23818, 23811, 23830, 27106,
            27134, 27123, 27110, 27124, 27133, 27104, 27135, 27967, 27962, 31763, 31748, 31755, 31766, 31749, 31762,
            31763, 31753, 31759, 31758, 31301, 31322, 31296, 31322, 31308, 31273, 31284, 31280, 31288, 31278, 31273,
            31292, 31280, 31277, 29035, 29046, 29042, 29050, 29029, 29040, 29041, 29050, 28458, 28451, 28468, 28465,
            28471, 28460, 28516, 28462, 28471, 28459, 28458, 28427, 28454, 28462, 28542, 27634, 27636, 27619, 27634,
            27618, 27635, 27624, 27619, 27620, 27635, 28629, 28612, 28631, 28630, 28608, 28549, 28621, 28624, 28612,
            28626, 28608, 28620, 28549, 28629, 28624, 28630, 28621, 28549, 28616, 28608, 28630, 28630, 28612, 28610,
            28608, 28549, 28608, 28631, 28631, 28618, 28631, 28575, 9949, 9940, 9923, 9926, 9920, 9947, 12433, 12422,
            12420, 12426, 12423, 3155, 3158, 3152, 3147, 3196, 3146, 3143, 11934, 11906, 11919, 11904, 11953, 11911,
            11914, 11192, 11193, 11161, 11192, 11171, 11198, 11185, 11198, 11188, 11190, 11171, 11198, 11192, 11193,
            11156, 11195, 11198, 11188, 11196, 11186, 11187, 11255, 11171, 11198, 11171, 11195, 11186, 11255, 10098,
            10110, 10111, 10085, 10100, 10111, 10085, 10033, 13542, 13493, 13475, 13482, 13472, 13442, 13475, 13472,
            13487, 13480, 13475, 13445, 13481, 13480, 13490, 13475, 13480, 13490, 13461, 13490, 13492, 13487, 13480,
            13473, 13542, 10893, 10906, 10894, 10902, 10907, 10849, 10848, 10875, 10854, 10857, 10870, 10832, 10854,
            10859, 14484, 14469, 14486, 14487, 14465, 14509, 14474, 14480, 14532, 14465, 14492, 14471, 14465, 14484,
            14480, 14477, 14475, 14474, 14558, 11150, 11147, 11166, 11147, 2602, 2592, 2602, 2605, 2620, 2612, 2566,
            2618, 2614, 2615, 2605, 2620, 2615, 2605, 13833, 13855, 13849, 13854, 13829, 13831, 13877, 13833, 13829,
            13828, 13854, 13839, 13828, 13854, 8303, 8316, 8303, 8292, 8318, 8277, 8318, 8307, 8314, 8303, 8381, 8370,
            8375, 8381, 8373, 15743, 15720, 15726, 15720, 15716, 15739, 15720, 15698, 15726, 15717, 15724, 15715, 15715,
            15720, 15713, 8844, 8838, 8851, 8839, 8847, 11264, 11266, 11266, 11278, 11284, 11279, 11285, 11818, 11833,
            11818, 11809, 11835, 11803, 11830, 11839, 11818, 16330, 16325, 16320, 16330, 16322, 16356, 16346, 16334,
            8341, 8343, 8330, 8335, 8320, 8326, 8337, 15719, 15728, 15716, 15708, 15729, 14495, 14478, 14476, 14468,
            14478, 14472, 14474, 14497, 14478, 14466, 14474, 14441, 10863, 10872, 10874, 10868, 10862, 10857, 10872,
            10863, 10836, 10873, 16087, 16086, 16077, 16080, 16095, 16080, 16090, 16088, 16077, 16080, 16086, 16087,
            16106, 16077, 16088, 16077, 16092, 3688, 3702, 3682, 3665, 3708, 3701, 3680, 14531, 16162, 16169, 16160,
            16175, 16175, 16164, 16173, 16149, 16184, 16177, 16164, 15449, 15429, 15432, 15453, 15439, 15430, 15451,
            15428, 3267, 3270, 15485, 15456, 15460, 15468, 15475, 15462, 15463, 15468, 9018, 9005, 8994, 9023, 9004,
            9019, 9018, 8992, 8998, 8999, 12756, 12747, 12753, 12747, 12765, 12544, 12573, 12569, 12561, 12551, 12544,
            12565, 12569, 12548, 2249, 2240, 2263, 2258, 2260, 2255, 2183, 2253, 2260, 2248, 2249, 2280, 2245, 2253,
            2205, 3620, 3618, 3637, 3620, 3636, 3621, 3646, 3637, 3634, 3621, 12227, 12233, 12252, 12232, 12224, 2719,
            2709, 2688, 2708, 2716, 13749, 13757, 13739, 13739, 13753, 13759, 13757, 15179, 15168, 15177, 15174, 15174,
            15181, 15172, 15174, 15175, 15196, 15169, 15179, 15172, 15169, 15179, 15171, 15108, 15112, 15195, 15181,
            15174, 15180, 15210, 15194, 15175, 15177, 15180, 15179, 15177, 15195, 15196, 16345, 16263, 16274, 16261,
            16282, 16286, 16260, 16260, 16286, 16280, 16281, 16345, 16281, 16272, 16263, 16258, 16260, 16287, 11485,
            11480, 11459, 11486, 11471, 11518, 11461, 11488, 11481, 11461, 11460, 11513, 11486, 11480, 11459, 11460,
            11469, 11402, 11471, 11474, 11465, 11471, 11482, 11486, 11459, 11461, 11460, 11408, -9249, -9250, -9218,
            -9249, -9276, -9255, -9258, -9255, -9261, -9263, -9276, -9255, -9249, -9250, -9228, -9259, -9252, -9259,
            -9276, -9259, -9260, -9328, -9276, -9255, -9276, -9252, -9259, -9328, -12573, -12561, -12562, -12556,
            -12571, -12562, -12556, -12640, -12261, -12216, -12194, -12201, -12195, -12161, -12194, -12195, -12206,
            -12203, -12194, -12168, -12204, -12203, -12209, -12194, -12203, -12209, -12184, -12209, -12215, -12206,
            -12203, -12196, -12261, -14306, -14313, -14336, -14331, -14333, -14312, -15655, -15666, -15668, -15678,
            -15665, -12275, -12280, -12274, -12267, -12254, -12268, -12263, -11654, -11674, -11669, -11676, -11691,
            -11677, -11666, -6457, -6458, -6426, -6457, -6436, -6463, -6450, -6447, -6427, -6451, -6437, -6437, -6455,
            -6449, -6451, -6423, -6438, -6438, -6463, -6434, -6451, -6452, -6520, -6459, -6451, -6437, -6437, -6437,
            -6455, -6449, -6451, -6520, -12492, -12509, -12489, -12497, -12510, -12758, -12768, -12747, -12767, -12759,
            -11160, -11155, -11144, -11155, -10505, -10499, -10505, -10512, -10527, -10519, -10533, -10521, -10517,
            -10518, -10512, -10527, -10518, -10512, -9645, -9659, -9661, -9660, -9633, -9635, -9617, -9645, -9633,
            -9634, -9660, -9643, -9634, -9660, -14936, -14917, -14936, -14941, -14919, -14958, -14919, -14924, -14915,
            -14936, -15506, -15495, -15489, -15495, -15499, -15510, -15495, -11220, -11205, -11203, -11205, -11209,
            -11224, -11205, -11263, -11203, -11210, -11201, -11216, -11216, -11205, -11214, -9959, -9957, -9957, -9961,
            -9971, -9962, -9972, -15636, -15617, -15636, -15641, -15619, -15651, -15632, -15623, -15636, -11080, -11089,
            -11095, -11089, -11101, -11076, -11089, -11129, -11079, -11091, -13632, -13630, -13601, -13606, -13611,
            -13613, -13628, -11106, -11127, -11107, -11099, -11128, -14975, -14960, -14958, -14950, -14960, -14954,
            -14956, -14913, -14960, -14948, -14956, -15814, -7949, -7964, -7962, -7960, -7950, -7947, -7964, -7949,
            -7992, -7963, -9973, -9974, -9967, -9972, -9981, -9972, -9978, -9980, -9967, -9972, -9974, -9973, -9930,
            -9967, -9980, -9967, -9984, -7681, -7711, -7691, -7738, -7701, -7710, -7689, -6542, -15972, -15977, -15970,
            -15983, -15983, -15974, -15981, -15957, -15994, -15985, -15974, -8435, -8431, -8420, -8439, -8421, -8430,
            -8433, -8432, -7126, -7121, -9861, -9882, -9886, -9878, -9867, -9888, -9887, -9878, -10531, -10550, -10555,
            -10536, -10549, -10532, -10531, -10553, -10559, -10560, -8025, -8008, -8030, -8008, -8018, -8464, -8467,
            -8471, -8479, -8457, -8464, -8475, -8471, -8460, -7790, -7788, -7805, -7790, -7806, -7789, -7800, -7805,
            -7804, -7789, -7875, -7892, -7873, -7874, -7896, -7827, -7899, -7880, -7892, -7878, -7896, -7900, -7827,
            -7875, -7880, -7874, -7899, -7827, -7904, -7896, -7874, -7874, -7892, -7894, -7896, -7827, -7896, -7873,
            -7873, -7902, -7873, -7817, -31112, -31111, -31161, -31134, -31132, -31105, -31164, -31133, -31114, -31133,
            -31134, -31132, -31177, -31129, -31134, -31132, -31105, -31138, -31117, -31187, 19019, 19018, 19062, 19009,
            19011, 19021, 19031, 19024, 19009, 19030, 17127, 17126, 17114, 17133, 17135, 17121, 17147, 17148, 17133,
            17146, 17064, 17144, 17149, 17147, 17120, 17089, 17132, 17074, 24532, 24555, 24540, 24542, 24560, 24541,
            24452, 18358, 18364, 18345, 18365, 18357, -16323, -16324, -16384, -16329, -16335, -16329, -16325, -16348,
            -16329, -16384, -16329, -16331, -16325, -16351, -16346, -16329, -16352, -16384, -16329, -16351, -16345,
            -16322, -16346, -8407, -8408, -8428, -8413, -8415, -8401, -8395, -8398, -8413, -8396, -8427, -8398, -8409,
            -8398, -8397, -8395, -8324, -11722, -11670, -11653, -11655, -11663, -11653, -11651, -11649, -11692, -11653,
            -11657, -11649, -11744, -13164, -13141, -13156, -13154, -13136, -13155, -13116, -14141, -14135, -14116,
            -14136, -14144, 30023, 30022, 30075, 30045, 30026, 30057, 30020, 30017, 30025, 30043, 30075, 30044, 30025,
            30044, 30045, 30043, 29960, 23245, 25746, 25747, 25774, 25736, 25759, 25769, 25756, 25754, 25742, 25774,
            25737, 25756, 25737, 25736, 25742, 25821, 28529, 16660, 16661, 16686, 16661, 16681, 16670, 16668, 16658,
            16648, 16655, 16670, 16649, 16731, -27897, -27898, -27843, -27898, -27846, -27891, -27889, -27903, -27877,
            -27876, -27891, -27878, -27845, -27876, -27895, -27876, -27875, -27877, -27832, -18438, 27452, 27453, 27398,
            27427, 27447, 27442, 27431, 27446, 27421, 27452, 27431, 27450, 27445, 27450, 27440, 27442, 27431, 27450,
            27452, 27453, 27409, 27430, 27450, 27455, 27447, 27446, 27425, 29101, 29115, 29096, 29118, 29096, 29099,
            29093, 29100, 26085, 26110, 26105, 26083, 26100, 26107, 26063, 26102, 26108, 26089, 26109, 26101, 26063,
            26110, 26111, 26084, 26105, 26102, 26089, 26063, 26105, 26099, 26111, 26110, 19971, 19972, 19985, 19972,
            20015, 19971, 19977, 19971, 20015, 19972, 19992, 19993, 19970, 19988, 20015, 19985, 19968, 19968, 20015,
            19998, 19999, 19972, 19993, 19990, 19977};

    /**
     * Context read only by onUpdateNotificationBuilder for its resource lookups; no other method
     * here reads or writes it.
     */
    private Context ctx;

    /**
     * Java runs static initializers in textual order, so the table above is already filled when
     * this initializer calls decode. If TAG were declared above the table, decode would index a
     * null array during class initialization.
     */
    private static final String TAG = decode(0, 13, 1636) + MessageReceiver.class.getSimpleName();
    /**
     * Registration callback that takes the id directly as a String. Its effect matches
     * onRegisterStatus: the id is recorded under a decoded tag through PushManager and then
     * broadcast with broadcastRegid.
     */
    /** Keeps the context that onUpdateNotificationBuilder reads its resources from. */
    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        super.onReceive(context, intent);
    }

    @Override
    @Deprecated
    public void onRegister(Context context, String regId) {
        PushLog.i(TAG, decode(1862, 1872, 18980));
        PushLog.i(TAG, decode(1872, 1890, 17032) + regId);
        PushLog.d(TAG, decode(1890, 1897, 24505) + regId);
        // Storing comes before broadcasting, so the id is already recorded in PushManager when the
        // new-id intent goes out.
        PushManager.getInstance().setRegistrationID(context, decode(1897, 1902, 18384), regId);
        // The id is passed on exactly as the SDK supplied it; no empty or null check is made here.
        broadcastRegid(context, regId);
    }

    /**
     * Intent form: message is passed as null, so handleMessage reads title, content, notify id and
     * push id from the Intent's string extras.
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        PushLog.i(TAG, decode(590, 606, 585));
        handleMessage(context, null, intent);
    }

    /**
     * Text form: the payload is a JSON object string, and the null Intent makes handleMessage
     * parse the string instead of reading extras.
     */
    @Override
    public void onMessage(Context context, String message) {
        PushLog.i(TAG, decode(606, 624, 2211) + message);
        handleMessage(context, message, null);
    }

    /**
     * The extra string is only logged; just message reaches handleMessage, so extra never takes
     * part in parsing, analytics or the broadcast.
     */
    @Override
    public void onMessage(Context context, String message, String extra) {
        PushLog.i(TAG, decode(624, 643, 693));
        PushLog.i(TAG, decode(643, 653, 4943) + message + decode(653, 668, 1628) + extra);
        handleMessage(context, message, null);
    }

    /**
     * Only logs the unregistration result; the stored registration id is left as it is.
     */
    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean unregistered) {
        PushLog.i(TAG, decode(2002, 2015, 16763) + unregistered);
    }

    /**
     * Logs the push id carried by the switch status and changes nothing else.
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        PushLog.i(TAG, decode(1842, 1862, -31209) + pushSwitchStatus.getPushId());
    }

    /**
     * Status-based registration: the id comes from RegisterStatus.getPushId. It then follows the
     * same store-then-broadcast steps as onRegister, under the same decoded tag.
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        PushLog.i(TAG, decode(1902, 1925, -16302));
        PushLog.i(TAG, decode(1925, 1942, -8378) + registerStatus + decode(1942, 1955, -11750) + context.getPackageName());
        // Stored and broadcast as returned; no check for null or empty is made before the two
        // steps below.
        String id = registerStatus.getPushId();
        PushLog.d(TAG, decode(1955, 1962, -13063) + id);
        PushManager.getInstance().setRegistrationID(context, decode(1962, 1967, -14171), id);
        broadcastRegid(context, id);
    }


    /**
     * Unregistration, tag and alias status callbacks below only log the status object together
     * with this app's package name.
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        PushLog.i(TAG, decode(2015, 2034, -27800) + unRegisterStatus + decode(2034, 2035, -18470) + context.getPackageName());
    }

    /**
     * Logging only; subscription results are not stored anywhere by this class.
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        PushLog.i(TAG, decode(1985, 2001, 25853) + subTagsStatus + decode(2001, 2002, 28497) + context.getPackageName());
    }

    /**
     * Logging only, in the same pattern as the tag status callback above.
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        PushLog.i(TAG, decode(1967, 1984, 29992) + subAliasStatus + decode(1984, 1985, 23277) + context.getPackageName());
    }

    /**
     * Resolves a resource id by a decoded name and a decoded type in ctx's own package.
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        PushLog.i(TAG, decode(2035, 2062, 27475));
        Resources resources = ctx.getResources();
        String defType = decode(2062, 2070, 29129);
        // Resources.getIdentifier returns 0 when no resource matches the name and type. Only in
        // that case is the second decoded name looked up, as a fallback.
        if (resources.getIdentifier(decode(2070, 2094, 26000), defType, ctx.getPackageName()) == 0) {
            ctx.getResources().getIdentifier(decode(2094, 2119, 20080), defType, ctx.getPackageName());
        }
    }

    /**
     * Called when a notification has been shown. It parses the self-defined content string of the
     * MzPushMessage as JSON, reads the push id, and uploads one of two analytics layouts chosen by
     * the app's version code. If the outer parse fails, control jumps to the outer catch, which
     * logs the error and uploads nothing.
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        // The same four decoded keys appear in each notification callback. copiedKey names an
        // embedded object copied into the older layout. settingKey is both the payload field name
        // and the key passed to PushSetting.getVaule. fieldKey1 and fieldKey2 name two fields
        // copied from the nested extra object.
        String copiedKey = decode(668, 674, 24725);
        String settingKey = decode(674, 679, 32269);
        String fieldKey2 = decode(679, 686, 29165);
        String fieldKey1 = decode(686, 693, 22747);

        PushLog.i(TAG, decode(693, 721, 27408) + mzPushMessage.getTitle() + decode(721, 730, 30074) + mzPushMessage.getContent() + decode(730, 755, 28299) + mzPushMessage.getSelfDefineContentString());
        try {
            // A content string that is null or not a JSON object throws here and skips everything
            // below.
            JSONObject originNotifyMsg = new JSONObject(mzPushMessage.getSelfDefineContentString());
            // The two-argument optString returns the given fallback when the key is absent, so a
            // missing id becomes "" rather than null.
            String pushId = originNotifyMsg.optString(decode(755, 760, 26739), "");
            PushLog.i(TAG, decode(760, 765, 28536) + PushSetting.getVerCode(context, context.getPackageName()));
            String pushPlatformValue = decode(765, 770, 28684);
            // The branches exclude each other, and getVerCode is queried again for each test. A
            // version code of 350 takes only this layout; 150 fails this test and takes the
            // second; 20 fails both and nothing is uploaded.
            if (PushSetting.getVerCode(context, context.getPackageName()) >= 300) {
                JSONObject analysisData = new JSONObject();
                // This inner try covers only the building of the payload. If a step fails, the
                // fields put before the failure stay in analysisData, and the object is still
                // uploaded after the catch.
                try {
                    String uPushMsg = originNotifyMsg.optString(decode(770, 774, 27521));
                    // The nested message is a JSON string stored inside the outer object, so it
                    // needs its own parse. If the key is absent, optString yields "", this parse
                    // throws before any put, and an empty object is uploaded.
                    JSONObject uPushMsgJSON = new JSONObject(uPushMsg);
                    JSONObject uPushMsgExtraJSON = uPushMsgJSON.optJSONObject(decode(774, 788, 30053));
                    uPushMsgJSON.optString(decode(788, 802, 26789));

                    // Read from the nested extra object; optString returns "" when a field is
                    // missing, so absent fields are sent as empty strings.
                    String pushDatetime = uPushMsgExtraJSON.optString(fieldKey1);
                    String userMetaInfo = uPushMsgExtraJSON.optString(fieldKey2);

                    analysisData.put(decode(802, 812, 25298), decode(812, 819, 29708));
                    analysisData.put(decode(819, 834, 22721), pushPlatformValue);
                    analysisData.put(settingKey, PushSetting.getVaule(context, settingKey));
                    analysisData.put(fieldKey1, pushDatetime);
                    analysisData.put(fieldKey2, userMetaInfo);
                    analysisData.put(decode(834, 841, 29090), PushManagerImpl.subscriber);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // The 300-and-up layout uses the SendRequest overload that takes the context; the
                // 31-to-299 layout uses the single-argument overload.
                UploadUtil.SendRequest(analysisData, context);
            }else if (PushSetting.getVerCode(context, context.getPackageName()) >= 31) {
                JSONObject analysisData = new JSONObject();
                try {
                    analysisData.put(decode(841, 850, 30379), decode(850, 860, 26329));
                    analysisData.put(decode(860, 867, 31988), PushManagerImpl.project);
                    analysisData.put(decode(867, 872, 29991), pushId);
                    analysisData.put(decode(872, 883, 22723), context.getPackageName());
                    // String.split treats the decoded separator as a regular expression. Element 0
                    // is the text before the first match, or the whole id when nothing matches. An
                    // id made only of separators gives an empty array, so element 0 throws and the
                    // catch stops adding fields.
                    String[] realdevid = PushManagerImpl.getDevId(context).split(decode(883, 884, 30885));
                    analysisData.put(decode(884, 894, 26828), realdevid[0]);
                    analysisData.put(decode(894, 911, 27939), PushManagerImpl.checkNotifySetting());
                    analysisData.put(decode(911, 918, 26652), decode(918, 919, 24448));
                    analysisData.put(decode(919, 930, 23923), pushPlatformValue);
                    analysisData.put(decode(930, 938, 27026), decode(938, 940, 27998));
                    analysisData.put(decode(940, 950, 31840), decode(950, 955, 31348));
                    // Whole seconds truncated to int. For example, 1,234,567,890,123 ms divided by
                    // 1000 gives 1,234,567,890, which still fits in an int.
                    analysisData.put(decode(955, 964, 31325), (int) (System.currentTimeMillis() / 1000L));
                    analysisData.put(decode(964, 972, 28959), UnisdkDeviceUtil.getTimeZone());
                    PushLog.i(TAG, decode(972, 987, 28484) + originNotifyMsg);
                    // The embedded value is held as a string inside the outer object, and this
                    // parse nests it as an object in the payload. If it is absent, optString gives
                    // "", the parse throws, and the subscriber field below is never added.
                    analysisData.put(copiedKey, new JSONObject(originNotifyMsg.optString(copiedKey)));
                    analysisData.put(decode(987, 997, 27521), PushManagerImpl.subscriber);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // Sent even when the inner try stopped part-way, so a partly filled payload can
                // still be uploaded.
                UploadUtil.SendRequest(analysisData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLog.e(TAG, decode(997, 1029, 28581) + e.toString());
        }
    }



    /**
     * Called when the user taps a notification. It reads the push id and notify id from the
     * self-defined content, uploads the click analytics for the app's version, then broadcasts the
     * message as JSON with the click intent. A failed parse does not end the method: the defaults
     * below are kept, and the upload and broadcast still take place.
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {

        String copiedKey = decode(1029, 1035, 9907);
        String settingKey = decode(1035, 1040, 12515);
        String fieldKey2 = decode(1040, 1047, 3107);
        String fieldKey1 = decode(1047, 1054, 12014);

        PushLog.i(TAG, decode(1054, 1082, 11223) + mzPushMessage.getTitle() + decode(1082, 1090, 10001) + mzPushMessage.getContent() + decode(1090, 1115, 13510) + mzPushMessage.getSelfDefineContentString());

        // These defaults survive a failed parse: empty push id, notify id 0, and an empty
        // originData object.
        String pushId = "";
        int notifyId = 0;
        String originNotifyMsg = "";
        // Starts as an empty object, so the optString calls further down still work when the
        // content cannot be parsed.
        JSONObject originData = new JSONObject();
        try {
            originNotifyMsg = mzPushMessage.getSelfDefineContentString();
            originData = new JSONObject(originNotifyMsg);
            pushId = originData.optString(decode(1115, 1120, 11007), "");
            String notifyid = originData.optString(decode(1120, 1129, 10767));
            // "42" gives 42. A non-numeric value such as "a1", or one beyond int range such as
            // "3000000000", makes parseInt throw, and the catch falls back to
            // Crypto.getUniqueInteger. An empty or missing value keeps 0.
            if (!TextUtils.isEmpty(notifyid)) {
                try {
                    notifyId = Integer.parseInt(notifyid);
                } catch (Exception e) {
                    PushLog.e(TAG, decode(1129, 1148, 14564) + e.toString());
                    // Fallback integer derived from the raw string, so a notify id that is not
                    // numeric still produces a number.
                    notifyId = Crypto.getUniqueInteger(notifyid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Declared outside the version branch because the 300-and-up NotifyMessageImpl below also
        // carries both values. They stay empty when the nested extra data can't be read.
        String pushDatetime = "";
        String userMetaInfo = "";
        // Chosen by the same exclusive version tests as the arrival callback: 300 and up, then 31
        // to 299, and nothing below 31.
        if (PushSetting.getVerCode(context, context.getPackageName()) >= 300) {
            JSONObject analysisData = new JSONObject();
            try {
                // When the outer parse failed, originData is empty and optString returns "". The
                // nested parse then throws before any put, and an empty payload is uploaded.
                String uPushMsg = originData.optString(decode(1148, 1152, 11242));
                JSONObject uPushMsgJSON = new JSONObject(uPushMsg);
                JSONObject uPushMsgExtraJSON = uPushMsgJSON.optJSONObject(decode(1152, 1166, 2649));
                uPushMsgJSON.optString(decode(1166, 1180, 13930));

                pushDatetime = uPushMsgExtraJSON.optString(fieldKey1);
                userMetaInfo = uPushMsgExtraJSON.optString(fieldKey2);
                analysisData.put(settingKey, PushSetting.getVaule(context, settingKey));
                analysisData.put(decode(1180, 1190, 8202), decode(1190, 1195, 8414));
                analysisData.put(decode(1195, 1210, 15629), decode(1210, 1215, 8938));
                analysisData.put(fieldKey1, pushDatetime);
                analysisData.put(fieldKey2, userMetaInfo);
                analysisData.put(decode(1215, 1222, 11361), PushManagerImpl.subscriber);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Upload happens regardless of how far the inner try got.
            UploadUtil.SendRequest(analysisData, context);
        }else if (PushSetting.getVerCode(context, context.getPackageName()) >= 31) {
            JSONObject analysisData = new JSONObject();
            try {
                analysisData.put(decode(1222, 1231, 11855), decode(1231, 1239, 16297));
                analysisData.put(decode(1239, 1246, 8421), PushManagerImpl.project);
                analysisData.put(decode(1246, 1251, 15637), pushId);
                analysisData.put(decode(1251, 1262, 14575), context.getPackageName());
                // Same split rule as the other callbacks: element 0 is the text before the first
                // match of the decoded pattern.
                String[] realdevid = PushManagerImpl.getDevId(context).split(decode(1262, 1263, 14405));
                analysisData.put(decode(1263, 1273, 10781), realdevid[0]);
                analysisData.put(decode(1273, 1290, 16057), PushManagerImpl.checkNotifySetting());
                analysisData.put(decode(1290, 1297, 3589), decode(1297, 1298, 14577));
                // Reports PushManagerImpl.getServiceType here, not the fixed platform constant
                // that the arrival layouts use for this field.
                analysisData.put(decode(1298, 1309, 16193), PushManagerImpl.getServiceType(context));
                analysisData.put(decode(1309, 1317, 15401), decode(1317, 1319, 3234));
                analysisData.put(decode(1319, 1327, 15369), UnisdkDeviceUtil.getTimeZone());
                analysisData.put(decode(1327, 1337, 9033), decode(1337, 1342, 12773));
                analysisData.put(decode(1342, 1351, 12660), (int) (System.currentTimeMillis() / 1000L));

                PushLog.i(TAG, decode(1351, 1366, 2215) + originData);
                String copiedValue = originData.optString(copiedKey);
                analysisData.put(copiedKey, new JSONObject(copiedValue));

                analysisData.put(decode(1366, 1376, 3671), PushManagerImpl.subscriber);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            UploadUtil.SendRequest(analysisData);
        }

        // The message is built after the upload, so clicks are reported even if serialization
        // below fails.
        NotifyMessageImpl message;
        // Version 300 and up uses the eleven-argument constructor, which adds a boolean,
        // userMetaInfo and pushDatetime. Older versions use the eight-argument form. In both forms
        // the self-defined content string fills the third and eighth slots.
        if (PushSetting.getVerCode(context, context.getPackageName()) >= 300) {
            message = new NotifyMessageImpl(mzPushMessage.getTitle(), mzPushMessage.getContent(), mzPushMessage.getSelfDefineContentString(),
                    notifyId, pushId, "", decode(1376, 1381, 12197), mzPushMessage.getSelfDefineContentString(), false, userMetaInfo, pushDatetime);
        }else {
            message = new NotifyMessageImpl(mzPushMessage.getTitle(), mzPushMessage.getContent(), mzPushMessage.getSelfDefineContentString(),
                    notifyId, pushId, "", decode(1381, 1386, 2809), mzPushMessage.getSelfDefineContentString());
        }
        String jsonContent;
        try {
            // On a serialization failure the method logs the error and returns without
            // broadcasting; the analytics upload has already been sent by then.
            jsonContent = message.writeToJsonString();
        } catch (Exception e) {
            PushLog.e(TAG, decode(1442, 1470, 11434) + e);
            e.printStackTrace();
            return;
        }

        // createChannelNotiClick supplies the intent. The serialized message is its only extra,
        // added under a decoded key.
        Intent i = PushClientReceiver.createChannelNotiClick();
        i.putExtra(decode(1386, 1393, 13784), jsonContent);
        i.setPackage(context.getPackageName());
        PushLog.d(TAG, decode(1393, 1424, 15144));
        // setPackage plus the permission argument keep delivery to receivers in this app that hold
        // the package-derived permission.
        context.sendBroadcast(i, context.getPackageName() + decode(1424, 1442, 16375));
    }


    /**
     * Only logs the title, content and self-defined content of the removed notification; nothing
     * is uploaded or broadcast.
     */
    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        PushLog.i(TAG, decode(1470, 1498, -9296) + mzPushMessage.getTitle() + decode(1498, 1506, -12672) + mzPushMessage.getContent() + decode(1506, 1531, -12229) + mzPushMessage.getSelfDefineContentString());

    }






    /**
     * Notify-message variant: the content arrives directly as a JSON string rather than inside an
     * MzPushMessage. The version-dependent uploads otherwise mirror onNotificationArrived, with
     * one difference in the older layout: the copiedKey value is stored as a plain string, not
     * parsed into an object. A missing value is therefore stored as "" and does not stop the
     * fields that follow.
     */
    @Override
    public void onNotifyMessageArrived(Context context, String content) {

        // Same roles as in the other notification callbacks, but each key is decoded from its own
        // table slice.
        String copiedKey = decode(1531, 1537, -14224);
        String settingKey = decode(1537, 1542, -15701);
        String fieldKey2 = decode(1542, 1549, -12163);
        String fieldKey1 = decode(1549, 1556, -11766);


        PushLog.i(TAG, decode(1556, 1588, -6488) + content);
        // This outer try catches Throwable, so even errors that are not exceptions end here with a
        // log and no upload.
        try {
            JSONObject originNotifyMsg = new JSONObject(content);
            String pushId = originNotifyMsg.optString(decode(1588, 1593, -12474), "");

            // Constant shared by both layouts within this method.
            String pushPlatformValue = decode(1593, 1598, -12724);
            // Exclusive version tests: 300 and up gets the first layout, 31 to 299 gets the
            // second, and below 31 nothing is sent.
            if (PushSetting.getVerCode(context, context.getPackageName()) >= 300) {
                JSONObject analysisData = new JSONObject();
                try {
                    String uPushMsg = originNotifyMsg.optString(decode(1598, 1602, -11252));
                    JSONObject uPushMsgJSON = new JSONObject(uPushMsg);
                    JSONObject uPushMsgExtraJSON = uPushMsgJSON.optJSONObject(decode(1602, 1616, -10620));
                    uPushMsgJSON.optString(decode(1616, 1630, -9680));

                    String pushDatetime = uPushMsgExtraJSON.optString(fieldKey1);
                    String userMetaInfo = uPushMsgExtraJSON.optString(fieldKey2);

                    // Fields are put only after the nested parse succeeds. A missing or malformed
                    // nested message therefore uploads an empty object.
                    analysisData.put(settingKey, PushSetting.getVaule(context, settingKey));
                    analysisData.put(decode(1630, 1640, -14899), decode(1640, 1647, -15588));
                    analysisData.put(decode(1647, 1662, -11170), pushPlatformValue);
                    analysisData.put(fieldKey1, pushDatetime);
                    analysisData.put(fieldKey2, userMetaInfo);
                    analysisData.put(decode(1662, 1669, -9864), PushManagerImpl.subscriber);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // Sent even if the inner try stopped part-way.
                UploadUtil.SendRequest(analysisData, context);
            }else if (PushSetting.getVerCode(context, context.getPackageName()) >= 31) {
                JSONObject analysisData = new JSONObject();
                try {
                    analysisData.put(decode(1669, 1678, -15735), decode(1678, 1688, -11062));
                    analysisData.put(decode(1688, 1695, -13648), PushManagerImpl.project);
                    analysisData.put(decode(1695, 1700, -11028), pushId);
                    analysisData.put(decode(1700, 1711, -14863), context.getPackageName());
                    // Element 0 of the split device id; an id made only of separators gives an
                    // empty array, and the fields after this line are skipped.
                    String[] realdevid = PushManagerImpl.getDevId(context).split(decode(1711, 1712, -15850));
                    analysisData.put(decode(1712, 1722, -8063), realdevid[0]);
                    analysisData.put(decode(1722, 1739, -9883), PushManagerImpl.checkNotifySetting());
                    analysisData.put(decode(1739, 1746, -7790), decode(1746, 1747, -6592));
                    analysisData.put(decode(1747, 1758, -15873), pushPlatformValue);
                    analysisData.put(decode(1758, 1766, -8323), decode(1766, 1768, -7093));
                    analysisData.put(decode(1768, 1776, -9969), UnisdkDeviceUtil.getTimeZone());
                    analysisData.put(decode(1776, 1786, -10578), decode(1786, 1791, -8042));
                    analysisData.put(decode(1791, 1800, -8572), (int) (System.currentTimeMillis() / 1000L));
                    // Copied as a string with optString, so an absent value is stored as "" and
                    // the subscriber field below is still added.
                    analysisData.put(copiedKey, originNotifyMsg.optString(copiedKey));
                    analysisData.put(decode(1800, 1810, -7711), PushManagerImpl.subscriber);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // Single-argument overload, as in the other older-layout uploads.
                UploadUtil.SendRequest(analysisData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            PushLog.e(TAG, decode(1810, 1842, -7859) + e.toString());
        }
    }


    /**
     * Sends the registration id to this app's own receivers. createNewIDIntent supplies the
     * intent, and the id is attached under a decoded extra key. setPackage restricts delivery to
     * this package. The second sendBroadcast argument requires receivers to hold the permission
     * formed from the package name plus a decoded suffix.
     */
    private void broadcastRegid(Context context, String regId) {
        Intent intent = PushClientReceiver.createNewIDIntent();
        // Null or empty ids are attached as given; this method makes no check of its own.
        intent.putExtra(decode(13, 18, 31159), regId);
        intent.setPackage(context.getPackageName());
        PushLog.d(TAG, decode(18, 34, 19266) + regId);
        // The permission string is built fresh on every call from the current package name, so it
        // is specific to each app that embeds this receiver.
        context.sendBroadcast(intent, context.getPackageName() + decode(34, 52, 27874));
    }

    /**
     * Common path for all three onMessage forms. Only one source is read: the JSON string when
     * message is non-empty, otherwise the Intent's extras under the same decoded keys. After
     * logging the fields it uploads analytics. Then, if content is non-empty, it wraps the fields
     * in a NotifyMessageImpl and broadcasts its JSON with a receive timestamp.
     */
    private void handleMessage(Context context, String message, Intent intent) {
        String title = "";
        String content = "";
        String pushId = "";
        int notifyId = 0;
        String originNotifyMsg = "";
        // Same key roles as in the notification callbacks; this method has no copiedKey because
        // neither of its layouts copies an embedded object.
        String settingKey = decode(52, 57, 19115);
        String fieldKey2 = decode(57, 64, 24745);
        String fieldKey1 = decode(64, 71, 31938);
        PushLog.i(TAG, decode(71, 84, 25934));
        // With no Intent and no text there is nothing to read, so the method returns before any
        // analytics or broadcast. A non-null Intent whose extras are missing still goes on.
        if (intent == null && TextUtils.isEmpty(message)) {
            PushLog.i(TAG, decode(84, 102, 25226));
            return;
        }
        PushLog.d(TAG, decode(102, 110, 32122) + message);

        try {
            // A non-empty string wins even if an Intent is also supplied; the shown callers always
            // pass exactly one of the two.
            if (!TextUtils.isEmpty(message)) {
                PushLog.d(TAG, decode(135, 156, 27643));
                JSONObject jNotifyMsg = new JSONObject(message);
                title = jNotifyMsg.optString(decode(130, 135, 24781));
                content = jNotifyMsg.optString(decode(127, 130, 25069));
                originNotifyMsg = jNotifyMsg.optString(decode(124, 127, 25956));
                String notifyid = jNotifyMsg.optString(decode(115, 124, 19525));
                // Only this branch gives pushId a "" default. In the Intent branch getStringExtra
                // returns null for a missing extra.
                pushId = jNotifyMsg.optString(decode(110, 115, 27108), "");
                if (!TextUtils.isEmpty(notifyid)) {
                    try {
                        notifyId = Integer.parseInt(notifyid);
                    } catch (Exception e) {
                        PushLog.e(TAG, decode(176, 195, 19681) + e.toString());
                        notifyId = Crypto.getUniqueInteger(notifyid);
                    }
                }
            } else {
                // Reads the same keys with the same decode arguments as the JSON branch, so both
                // sources must use identical field names.
                PushLog.d(TAG, decode(156, 176, 27732));
                title = intent.getStringExtra(decode(130, 135, 24781));
                content = intent.getStringExtra(decode(127, 130, 25069));
                originNotifyMsg = intent.getStringExtra(decode(124, 127, 25956));
                String notifyid = intent.getStringExtra(decode(115, 124, 19525));
                pushId = intent.getStringExtra(decode(110, 115, 27108));
                // Same parse-then-fallback rule as the JSON branch: "7" gives 7, and "x7" or
                // "3000000000" goes to Crypto.getUniqueInteger.
                if (!TextUtils.isEmpty(notifyid)) {
                    try {
                        notifyId = Integer.parseInt(notifyid);
                    } catch (Exception e) {
                        PushLog.e(TAG, decode(176, 195, 19681) + e.toString());
                        notifyId = Crypto.getUniqueInteger(notifyid);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            PushLog.e(TAG, decode(558, 590, 28737) + e.toString());
            return;
        }
        // The extracted fields are logged at debug level before any upload, one line per field.
        PushLog.d(TAG, decode(195, 201, 27829) + title);
        PushLog.d(TAG, decode(201, 205, 31940) + content);
        PushLog.d(TAG, decode(205, 209, 29647) + originNotifyMsg);
        PushLog.d(TAG, decode(209, 218, 20282) + notifyId);
        PushLog.d(TAG, decode(218, 224, 25989) + pushId);
        String userMetaInfo = "";
        String pushDatetime = "";

        // Constant reused by both analytics layouts in this method.
        String pushPlatformValue = decode(224, 229, 26251);
        // Exclusive version tests as in the other callbacks: 300 and up, then 31 to 299, then
        // nothing.
        if (PushSetting.getVerCode(context, context.getPackageName()) >= 300) {
            JSONObject analysisData = new JSONObject();
            try {
                // Parses message a second time to reach the nested object. A failure at any step
                // leaves whatever was put so far, and the payload is still uploaded.
                JSONObject jNotifyMsg = new JSONObject(message);
                String uPushMsg = jNotifyMsg.optString(decode(229, 233, 18926));
                JSONObject uPushMsgJSON = new JSONObject(uPushMsg);
                JSONObject uPushMsgExtraJSON = uPushMsgJSON.optJSONObject(decode(233, 247, 27695));
                uPushMsgJSON.optString(decode(247, 261, 29527));

                pushDatetime = uPushMsgExtraJSON.optString(fieldKey1);
                userMetaInfo = uPushMsgExtraJSON.optString(fieldKey2);

                analysisData.put(settingKey, PushSetting.getVaule(context, settingKey));
                analysisData.put(decode(261, 271, 31065), decode(271, 278, 25343));
                analysisData.put(decode(278, 293, 24882), pushPlatformValue);
                analysisData.put(fieldKey1, pushDatetime);
                analysisData.put(fieldKey2, userMetaInfo);
                analysisData.put(decode(293, 300, 27811), PushManagerImpl.subscriber);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Context-taking overload for the 300-and-up layout.
            UploadUtil.SendRequest(analysisData, context);
        }else if (PushSetting.getVerCode(context, context.getPackageName()) >= 31) {
            JSONObject analysisData = new JSONObject();
            try {
                analysisData.put(decode(300, 309, 31662), decode(309, 319, 31974));
                analysisData.put(decode(319, 326, 19588), PushManagerImpl.project);
                analysisData.put(decode(326, 331, 29658), pushId);
                analysisData.put(decode(331, 342, 30763), context.getPackageName());
                // Element 0 of the device id split on a decoded regular expression; the whole id
                // is kept when the pattern does not occur.
                String[] realdevid = PushManagerImpl.getDevId(context).split(decode(342, 343, 30690));
                analysisData.put(decode(343, 353, 27607), realdevid[0]);
                analysisData.put(decode(353, 370, 29749), PushManagerImpl.checkNotifySetting());
                // The value side of several of these puts is itself a fixed decoded constant
                // rather than data from the message.
                analysisData.put(decode(370, 377, 20097), decode(377, 378, 18727));
                analysisData.put(decode(378, 389, 20228), pushPlatformValue);
                analysisData.put(decode(389, 397, 29815), decode(397, 399, 31138));
                analysisData.put(decode(399, 407, 27110), UnisdkDeviceUtil.getTimeZone());
                analysisData.put(decode(407, 417, 32055), decode(417, 422, 27652));
                analysisData.put(decode(422, 431, 27620), (int) (System.currentTimeMillis() / 1000L));
                // Last field of the older layout; it is skipped if any earlier put or the split
                // throws.
                analysisData.put(decode(431, 441, 32173), PushManagerImpl.subscriber);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            UploadUtil.SendRequest(analysisData);
        }


        // Checked after the upload, so a message with empty content is still reported but never
        // broadcast.
        if (TextUtils.isEmpty(content)) {
            PushLog.d(TAG, decode(441, 459, 27562));
            return;
        }

        NotifyMessageImpl msg;
        // The 300-and-up form passes "" in the eighth slot, where the older form repeats
        // originNotifyMsg. It also adds a boolean and the two values read from the nested object.
        if (PushSetting.getVerCode(context, context.getPackageName()) >= 300){
            msg = new NotifyMessageImpl(title, content, originNotifyMsg, notifyId, pushId, "", decode(459, 464, 31745), "", false, userMetaInfo, pushDatetime);
        }else {
            // Eight-argument form for versions below 300; userMetaInfo and pushDatetime are not
            // carried.
            msg = new NotifyMessageImpl(title, content, originNotifyMsg, notifyId, pushId, "", decode(464, 469, 24594), originNotifyMsg);
        }

        String jsonContent;
        try {
            // A serialization failure returns without broadcasting, after the upload has already
            // gone out.
            jsonContent = msg.writeToJsonString();
        } catch (Exception e) {
            PushLog.e(TAG, decode(530, 558, 27106) + e);
            e.printStackTrace();
            return;
        }
        // createMessageIntent supplies the intent that carries the serialized message to the app.
        Intent i = PushClientReceiver.createMessageIntent();
        i.putExtra(decode(469, 476, 19142), jsonContent);
        // Receive time in whole seconds as a long. For example, 1,234,567,890,123 ms becomes
        // 1,234,567,890.
        long time = System.currentTimeMillis() / 1000;
        i.putExtra(decode(476, 484, 32463), time);
        i.setPackage(context.getPackageName());
        PushLog.d(TAG, decode(484, 512, 26892));
        // Delivery is limited to this package and to receivers holding the package-derived
        // permission, as in the other broadcasts.
        context.sendBroadcast(i, context.getPackageName() + decode(512, 530, 27622));
    }

    // Decodes the table slice [start, end) by XOR-ing every entry with key
    private static String decode(int start, int end, int key) {
        // The length is end minus start. start equal to end yields an empty string, and start
        // greater than end throws NegativeArraySizeException. Indices past the table end throw
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Each short is widened to int with its sign, XOR-ed with key, and the char cast keeps
            // the low 16 bits. For example, 0x1234 XOR 0x1200 gives 0x0034. A negative entry
            // XOR-ed with a negative key gives a non-negative int.
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        // A new String is built on every call; nothing is cached, so repeated calls with the same
        // arguments decode again.
        return new String(chars);
    }
}
