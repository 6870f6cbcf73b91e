/*
 * Drives a channel's payment-order flows through a shared HTTP queue and reports outcomes to
 * subclass hooks. createIndex sends a Base64-encoded JSON description of an order to an index URL;
 * on a 200 reply it stores the returned order id and calls callPay on the UI thread, and on any
 * failure it sets status 3 and calls checkOrderDoneUI. queryIndex fetches an order index for an
 * aid, by NetUtil.wget or by a queued request, and both routes end in handleProcessResult, which
 * checks and unpacks the payload and hands a web-payment OrderInfo to ntCheckOrder.
 * WebOrderCheckListener then routes that check's result to notifyOrderFinish. Every literal is
 * rebuilt by XOR from a short table, and pause state is kept in volatile fields and forwarded to a
 * listener.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.StrUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;
import com.netease.ntunisdk.listener.OnPauseStateChangeListener;
import com.netease.ntunisdk.utils.NeteaseUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class NeteaseBase extends ChannelAAS {

	/**
	 * Holds every literal this class uses. decodeString addresses this table by absolute index, so
	 * inserting or removing entries would shift every later string and break all call sites.
	 */
	private static short[] encodedStrings = { 4845, 4859, 4860, 4860, 4843,
			4832, 4845, 4855, 2143, 2115, 2116, 3567, 3566, 3580, 3479, 3458,
			4527, 4520, 4514, 4515, 4542, 31207, -29878, 24523, -32292, -25087,
			6897, 6901, 6885, 6898, 6905, 6857, 6894, 6884, 6885, 6904, 6869,
			6898, 6892, 6816, 6898, 6885, 6899, 6842, 3898, 3841, 3846, 3900,
			3883, 3876, 3919, 3841, 3850, 3867, 3850, 3854, 3868, 3850, 1307,
			1287, -25408, 19617, 7966, 7961, 7955, 7954, 7951, 17990, -28078,
			4527, 4515, 4520, 4521, 1636, 1633, 1652, 1633, 6734, 6730, 6746,
			6733, 6726, 6774, 6737, 6747, 6746, 6727, 6762, 6733, 6739, 6687,
			6747, 6750, 6731, 6750, 6661, 4096, 4124, 4113, 5609, 5627, 5628,
			5566, 5611, 5623, 5626, 5540, 2261, 2265, 2196, 2198, 2203, 2192,
			2197, 2204, 2265, 2188, 2192, 2205, 2243, 9379, 9391, 9397, 9390,
			9396, 919, 897, 918, 914, 897, 918, 909, 896, 9320, 9333, 9334,
			9343, 9331, 9342, 1038, 1047, 1050, 7055, 7058, 7057, 7064, 7059,
			7068, 7056, 7064, 4411, 4388, 4413, 4370, 4385, 4392, 4411, 4392,
			4385, 6047, 6018, 6017, 6024, 6017, 6043, 4304, 4312, 4309, 5401,
			5393, 5404, 5442, 9524, 9526, 9517, 9522, 9509, 9520, 9505, 9524,
			9509, 9526, 9509, 9513, 8054, 1848, 7904, 7906, 7929, 7910, 7921,
			7908, 7925, 7904, 7921, 7906, 7921, 7933, 7850, 8974, 3096, 4142,
			4137, 4149, 4146, 4136, 4135, 4139, 4131, 323, 344, 382, 340, 335,
			328, 338, 325, 330, 4030, 4023, 4020, 4006, 3981, 4031, 4029, 4028,
			4023, 4011, 7211, 7222, 7203, 7195, 7210, 7205, 7209, 7201, 4002,
			4025, 4030, 4004, 4019, 4028, 4008, 4004, 4018, 4005, 4001, 4018,
			4005, 4008, 4007, 4005, 4030, 4001, 4022, 4003, 4018, 4007, 4022,
			4005, 4022, 4026, 10188, 10192, 10186, 10189, 10204, 10202, 10176,
			10206, 10191, 10191, 10176, 10204, 10199, 10206, 10193, 10193,
			10202, 10195, 3993, 3973, 3999, 3992, 3977, 3983, 4021, 3979, 3994,
			3994, 4021, 3977, 3970, 3979, 3972, 3972, 3983, 3974, 1569, 1597,
			1575, 1568, 1585, 1591, 1581, 1570, 1598, 1587, 1574, 1588, 1597,
			1568, 1599, 835, 863, 837, 834, 851, 853, 879, 832, 860, 849, 836,
			854, 863, 834, 861, 10148, 10146, 10164, 10147, 10168, 10175,
			10167, 10174, 10158, 10169, 10174, 10146, 10149, 10168, 10165,
			1335, 1329, 1319, 1328, 1323, 1324, 1316, 1325, 1341, 1322, 1325,
			1329, 1334, 1324, 1315, 1327, 1319, 1752, 1758, 1736, 1759, 1732,
			1731, 1739, 1730, 1746, 1743, 1740, 1729, 1740, 1731, 1742, 1736,
			3338, 3340, 3354, 3341, 3350, 3345, 3353, 3344, 3328, 3344, 3341,
			3352, 9057, 9063, 9073, 9062, 9085, 9082, 9074, 9083, 9067, 9057,
			9085, 9072, 7472, 7478, 7456, 7479, 7468, 7467, 7459, 7466, 7482,
			7467, 7460, 7464, 7456, 4382, 4376, 4366, 4377, 4354, 4357, 4365,
			4356, 4372, 4381, 4354, 4379, 6796, 6794, 6812, 6795, 6800, 6807,
			6815, 6806, 6790, 6814, 6795, 6808, 6813, 6812, 6141, 6139, 6125,
			6138, 6113, 6118, 6126, 6119, 6135, 6121, 6113, 6124, 9566, 9558,
			9563, 9503, 9551, 9566, 9549, 9548, 9562, 9590, 9553, 9547, 9503,
			9562, 9543, 9564, 9562, 9551, 9547, 9558, 9552, 9553, 7962, 7964,
			7952, 7960, 7938, 7944, 7956, 7961, 3884, 3895, 3888, 3882, 3901,
			3890, 3878, 3900, 3873, 3885, 3878, 3888, 3895, 3903, 3894, 16440,
			32104, 236, 251, 251, 9796, 9811, 9811, 9755, 26744, 28262, 29214,
			29961, -26607, -31001, 32350, 30784, 6980, 7005, 6977, 6976, -27955,
			31934, -29129, -28479, -2217, -2230, -2226, -2234, -2224, -2217,
			-2238, -2226, -2221, -9324, -9329, -9336, -9326, -9339, -9334,
			-9314, -9342, -9325, -9340, -9344, -9323, -9340, -9336, -9329,
			-9339, -9340, -9319, -9314, -9324, -9325, -9331, -9772, -9777,
			-9784, -9774, -9787, -9782, -9762, -9781, -9785, -9762, -9786,
			-9792, -9774, -9806, -9762, -9772, -9773, -9779, -11561, -12889,
			-12874, -12895, -12891, -12880, -12895, -12901, -12883, -12886,
			-12896, -12895, -12868, -15565, -15489, -15506, -15495, -15491,
			-15512, -15495, -15549, -15499, -15502, -15496, -15495, -15516,
			-14964, -14921, -14928, -14966, -14947, -14958, -14855, -14921,
			-14916, -14931, -14916, -14920, -14934, -14916, -15613, -15611,
			-15597, -15612, -15585, -15592, -15600, -15591, -15607, -15593,
			-15585, -15598, -10866, -10872, -10850, -10871, -10862, -10859,
			-10851, -10860, -10876, -10859, -10854, -10858, -10850, -9246,
			-9244, -9230, -9243, -9218, -9223, -9231, -9224, -9240, -9247,
			-9218, -9241, -13504, -13476, -13477, -11691, -11693, -11707,
			-11694, -11703, -11698, -11706, -11697, -11681, -11705, -11694,
			-11711, -11708, -11707, -3486, -3484, -3470, -3483, -3458, -3463,
			-3471, -3464, -3480, -3457, -3464, -3484, -3485, -3458, -3469,
			-13238, -13236, -13222, -13235, -13226, -13231, -13223, -13232,
			-13248, -13238, -13226, -13221, -2172, -2145, -2152, -2174, -2155,
			-2150, -2162, -2156, -2167, -2171, -2162, -2152, -2145, -2153,
			-2146, -11616, -11608, -11611, -16232, -16251, -16250, -16241,
			-16252, -16245, -16249, -16241, -10870, -10859, -10868, -10845,
			-10864, -10855, -10870, -10855, -10864, -14015, -13992, -13995,
			-10964, -10969, -10968, -10965, -10971, -10964, -10954, -10976,
			-10970, -10950, -10954, -10951, -10976, -10963, -3607, -3614, -3601,
			-9919, -9907, -9897, -9908, -9898, -12994, -13022, -13042, -12993,
			-13008, -12996, -13004, -11549, -11544, -11527, -11544, -11540,
			-11522, -11544, -11566, -11522, -11548, -11552, -11528, -11551,
			-11540, -11527, -11550, -11521, -15101, -15073, -15086, -9233,
			-9230, -9231, -9224, -9231, -9237, -14101, -14083, -14102, -14098,
			-14083, -14102, -14095, -14084, -10597, -10618, -10619, -10612,
			-10624, -10611, -15493, -15495, -15518, -15491, -15510, -15489,
			-15506, -15493, -15510, -15495, -15510, -15514, -12145, -12141,
			-12151, -12146, -12129, -12135, -12125, -12131, -12148, -12148,
			-12125, -12129, -12140, -12131, -12142, -12142, -12135, -12144,
			-8725, -8727, -8718, -8732, -8728, -8710, -8712, -12494, -12498,
			-12492, -12493, -12510, -12508, -12514, -12495, -12499, -12512,
			-12491, -12505, -12498, -12493, -12500, -9165, -9167, -9174, -9156,
			-9168, -9165, -14666, -14669, -14682, -14669, -9367, -9362, -9372,
			-9371, -9352, -9398, -9357, -9361, -9362, -9440, -9398, -9389,
			-9393, -9394, -9403, -9352, -9373, -9371, -9360, -9356, -9367,
			-9361, -9362, -9414, -12705, -12736, -12708, -12709, -12785, -12731,
			-12708, -12736, -12735, -12785, -12730, -12735, -12725, -12726,
			-12713, -12797, -12785, -12724, -12707, -12726, -12722, -12709,
			-12726, -12698, -12735, -12725, -12726, -12713, -12678, -12707,
			-12733, -12779, -9309, -9298, -9307, -9288, -9333, -9294, -9298,
			-9297, -9247, -9301, -9294, -9298, -9297, -9221, -13178, -13159,
			-13179, -13182, -15024, -15012, -15035, -15018, -15019, -15011,
			-15035, -15023, -15009, -15037, -11877, -11794, -11904, -11857,
			-11862, -11866, -11859, -11849, -11794, -11888, -11862, -11868,
			-11859, -2470, -2465, -2477, -2479, -2463, -2438, -2445, -2560,
			-2553, -2556, -2463, -2469, -2475, -2468, -2477, -2490, -2489, -2496,
			-2473, -2542, -2473, -2486, -2479, -2473, -2494, -2490, -2469, -2467,
			-2468, -2552, -10993, -11005, -10982, -11002, -10999, -10996, -11008,
			-10997, -10991, -10982, -10994, -11008, -10980, -10907, -10976,
			-10968, -10955, -10959, -10948, -14133, -14096, -14089, -14131,
			-14118, -14123, -14568, -14583, -14562, -14566, -14577, -14562,
			-14501, -14574, -14571, -14561, -14562, -14589, -14501, -14578,
			-14583, -14569, -14501, -14562, -14570, -14581, -14577, -14590,
			-27249, -27212, -27213, -27255, -27234, -27247, -27142, -27212,
			-27201, -27218, -27201, -27205, -27223, -27201, -32562, -32548,
			-32564, -32550, -32547, -32631, -32565, -32576, -32569, -32563,
			-32635, -32631, -32569, -32570, -32547, -32631, -32549, -32564,
			-32561, -32549, -32564, -32550, -32575, -32631, -32566, -32571,
			-32576, -32564, -32569, -32547, -32631, -32571, -32570, -32562,
			-32576, -32569, -32631, -32550, -32569, -30208, -30202, -30205,
			-30186, -30207, -30115, -30188, -30186, -30179, -30160, -30177,
			-30182, -30186, -30179, -30201, -30145, -30180, -30188, -30182,
			-30179, -30176, -30179, -30117, -30118, 19164, 19193, 19152, 19138,
			19169, 19152, 19140, 19138, 19156, 19157, 19084, 26286, 26261,
			26258, 26280, 26303, 26288, 26331, 26261, 26270, 26255, 26270,
			26266, 26248, 26270, -12943, -12972, -12931, -12945, -12980, -12931,
			-12951, -12945, -12935, -12936, -13023, -9228, -9265, -9272, -9230,
			-9243, -9238, -9343, -9265, -9276, -9259, -9276, -9280, -9262,
			-9276, 32186, 32161, 32166, 32188, 32171, 32164, 32176, 32165,
			32169, 32176, 32168, 32174, 32188, 32220, 32176, 32186, 32189,
			32163, 19735, 23142, 23133, 23130, 23136, 23159, 23160, 23059,
			23133, 23126, 23111, 23126, 23122, 23104, 23126, 21793, 21798,
			21804, 21805, 21808, 32305, 32310, 32316, 32317, 32288, 32274,
			32299, 32311, 32310, 32376, 32274, 32267, 32279, 32278, 32285,
			32288, 32315, 32317, 32296, 32300, 32305, 32311, 32310, 32354,
			23136, 23140, 23156, 23139, 23144, 23118, 23160, 23167, 23157,
			23156, 23145, 17704, 17782, 17778, 17762, 17781, 17790, 17752,
			17774, 17769, 17763, 17762, 17791, 19723, 19732, 19720, 19727,
			19803, 19729, 19720, 19732, 19733, 19803, 19730, 19733, 19743,
			19742, 19715, 19799, 19803, 19722, 19726, 19742, 19721, 19714,
			19762, 19733, 19743, 19742, 19715, 19758, 19721, 19735, 19777,
			22410, 22421, 22409, 22414, 32315, 32288, 32295, 32317, 32298,
			32305, 32292, 32296, 32305, 32297, 32303, 32317, 32349, 32305,
			32319, 32315, 32299, 32316, 32311, 32305, 32295, 32288, 32298,
			32299, 32310, 31212, 31200, 31225, 31210, 31209, 31201, 31225,
			31213, 31203, 31231, 16602, 16559, 16577, 16622, 16619, 16615,
			16620, 16630, 16559, 16593, 16619, 16613, 16620, 20692, 20689,
			20701, 20703, 20719, 20724, 20733, 20622, 20617, 20618, 20719,
			20693, 20699, 20690, 20701, 20680, 20681, 20686, 20697, 20636,
			20697, 20676, 20703, 20697, 20684, 20680, 20693, 20691, 20690,
			20614, 24503, 24507, 24482, 24510, 24497, 24500, 24504, 24499,
			24489, 24482, 24502, 24504, 24484, 24541, 24472, 24464, 24461, 24457,
			24452, 18313, 18354, 18357, 18319, 18328, 18327, 19120, 19132,
			19127, 19126, 19116, 19104, 19120, 19122, 19133, 19133, 19126,
			19105, 19116, 19107, 19122, 19114, 19116, 19110, 19105, 19135,
			24171, 24175, 24191, 24168, 24163, 24179, 24180, 24190, 24191,
			24162, 24101, 24179, 24180, 24190, 24191, 24162, 24103, 24127,
			24169, 16661, 16715, 16719, 16735, 16712, 16707, 16723, 16724,
			16734, 16735, 16706, 16645, 16723, 16724, 16734, 16735, 16706,
			16647, 16671, 16713, 18738, 18736, 18721, 18805, 18748, 18747,
			18737, 18736, 18733, 18809, 18724, 18720, 18736, 18727, 18732,
			18716, 18747, 18737, 18736, 18733, 18688, 18727, 18745, 18799,
			19778, 19833, 19838, 19780, 19795, 19804, 19767, 19833, 19826,
			19811, 19826, 19830, 19812, 19826, -28697, -28689, -28674, -28702,
			-28699, -28690, -28733, -28690, -28730, -28719, -28706, -28704,
			-28708, -28719, -29848, -29836, -29831, -29844, -29826, -29833,
			-29846, -29835, -32226, -32233, -32251, -32220, -32237, -32233,
			-32230, -32200, -32233, -32229, -32237, -32219, -32237, -32254,
			-32256, -32228, -32250, -32255, -32240, -32234, -32194, -32234,
			-32249, -32229, -32228, -32233, -32198, -32233, -30878, -30855,
			-30850, -30876, -30861, -30852, -30892, -30849, -30858, -30855,
			-30855, -30862, -30853, -30890, -30890, -30908, -29642, -29651,
			-29654, -29648, -29657, -29656, -29696, -29653, -29662, -29651,
			-29651, -29658, -29649, -29694, -29694, -29680, -29597, -29658,
			-29637, -29664, -29658, -29645, -29641, -29654, -29652, -29651,
			-29575, -18769, -18796, -18797, -18775, -18754, -18767, -18726,
			-18796, -18785, -18802, -18785, -18789, -18807, -18785, -25963,
			-25938, -25943, -25965, -25980, -25973, -25888, -25938, -25947,
			-25932, -25947, -25951, -25933, -25947, -30458, -30450, -30433,
			-30461, -30460, -30449, -30430, -30449, -28395, -28400, -28412,
			-28415, -28396, -28411, -28366, -28411, -28415, -28404, -28402,
			-28415, -28403, -28411, -28365, -28396, -28415, -28396, -28395,
			-28397, -28183, -28171, -28174, -31716, -31733, -31740, -31686,
			-31738, -31733, -31665, -31738, -31716, -31665, -31734, -31742,
			-31713, -31717, -31722, -31677, -31665, -31718, -31713, -31733,
			-31730, -31717, -31734, -31683, -31734, -31730, -31741, -31711,
			-31730, -31742, -31734, -31684, -31717, -31730, -31717, -31718,
			-31716, -31665, -31738, -31736, -31743, -31744, -31715, -31734,
			-25547, -25566, -25555, -25581, -25553, -25566, -26778, -26758,
			-26761, -26782, -26768, -26759, -26780, -26757, -17801, -17811,
			-17832, -17812, -17807, -17805, -17844, -17797, -17793, -17806,
			-17808, -17793, -17805, -17797, -17848, -17797, -17812, -17801,
			-17800, -17817, -26446, -26437, -26455, -26488, -26433, -26437,
			-26442, -26476, -26437, -26441, -26433, -26487, -26433, -26450,
			-29184, -29179, -29167, -29164, -29183, -29168, -29145, -29168,
			-29164, -29159, -29125, -29164, -29160, -29168, -29146, -29183,
			-29164, -29183, -29184, -29178, -29099, -29168, -29171, -29162,
			-29168, -29179, -29183, -29156, -29158, -29157, -29105, -31367,
			-31387, -31361, -31368, -31383, -31377, -31403, -31381, -31366,
			-31366, -31403, -31383, -31390, -31381, -31388, -31388, -31377,
			-31386, -31230, -31202, -31228, -31229, -31214, -31212, -31186,
			-31231, -31203, -31216, -31227, -31209, -31202, -31229, -31204,
			22407, 22460, 22459, 22401, 22422, 22425, 22514, 22460, 22455, 22438, 22455, 22451, 22433, 22455};

	/**
	 * Static initializers run in textual order, so encodedStrings is already filled when these
	 * fields call decodeString. Moving these fields above the array would make decodeString read a
	 * null table.
	 */
	private static String SOURCE_APP_CHANNEL = decodeString(1756, 1774, -31478);
	private static String SOURCE_PLATFORM = decodeString(1774, 1789, -31119);
    private static String TAG = decodeString(1789, 1803, 22482);

    /**
     * Read by genClientLoginSn. While it is true, the client login SN is not regenerated.
     */
    protected boolean isGuestBind = false;

    /**
     * createIndex's success callback casts the inherited myCtx to Activity, so that path needs an
     * Activity as its context.
     */
    public NeteaseBase(Context ctx) {
        super(ctx);
    }

	/**
	 * Mutates the caller's JSON in place: it adds the login uid, the platform and the success
	 * flag, moves the value stored under is_unisdk_orderid to a second key, and then sends the
	 * whole object through ntExtendFunc. Any exception is logged at debug level and swallowed,
	 * including a NullPointerException for a null transExt and any failure inside ntExtendFunc.
	 */
	protected void unisdkChannelAAS(JSONObject transExt, boolean isSuccess) {
		String is_unisdk_orderid = decodeString(1481, 1489, -28790);
		try {
			transExt.put(decodeString(1489, 1495, -28747), getLoginUid());
			transExt.put(decodeString(1495, 1503, -29928), getPlatform());
			
			// The flag is stored as a JSON boolean rather than a string.
			transExt.put(decodeString(1503, 1517, -32138), isSuccess);
			// The copy must come before the overwrite on the next line, otherwise the incoming
			// value under is_unisdk_orderid would be lost. optString yields an empty string when
			// the key is absent, so the copied value is never null.
			transExt.put(decodeString(1517, 1531, -32141), transExt.optString(is_unisdk_orderid));
			// The original key now holds a fixed value, so downstream code sees that fixed value
			// there and the caller's value under the second key.
			transExt.put(is_unisdk_orderid, decodeString(1531, 1547, -30953));
			
			SdkMgr.getInst().ntExtendFunc(transExt.toString());
		} catch (Exception e) {
			String error = decodeString(1547, 1574, -29629) + e.getMessage();
			UniSdkUtils.d(decodeString(1574, 1588, -18694), error);			
		}
	}
	
	/**
	 * Builds a fresh JSON request that reports the real-name result through ntExtendFunc. Nothing
	 * is sent when no uid can be found, and exceptions are only logged.
	 */
	protected void updateRealNameStatus(boolean isRealName) {
		String logTag = decodeString(1588, 1602, -25920);
        try {
			JSONObject transExt = new JSONObject();
			transExt.put(decodeString(1602, 1610, -30357), decodeString(1610, 1630, -28320));
			String uid = getLoginUid();
			// The base getLoginUid returns null, so unless a subclass overrides it, the uid always
			// comes from the property lookup on the next line.
			if(TextUtils.isEmpty(uid))
				uid = getPropStr(decodeString(1630, 1633, -28228));
				
			// If both the login uid and the property are empty, the method logs and returns before
			// anything is sent.
			if (TextUtils.isEmpty(uid)) {
				UniSdkUtils.d(logTag, decodeString(1633, 1677, -31633));			
				return;
			}
			transExt.put(decodeString(1677, 1683, -25530), uid);
			transExt.put(decodeString(1683, 1691, -26858), getPlatform());
			
			// This flag is always true here, while the next key carries the caller's isRealName
			// value.
			transExt.put(decodeString(1691, 1711, -17890), true);
			transExt.put(decodeString(1711, 1725, -26406), isRealName);
			
			SdkMgr.getInst().ntExtendFunc(transExt.toString());
		} catch (Exception e) {
			UniSdkUtils.d(logTag, decodeString(1725, 1756, -29067) + e.getMessage());
		}
	}

	/**
	 * Decides which product-id key createIndex writes, together with a feature check.
	 */
	protected abstract boolean isIosPlatform();

    /**
     * Called with the order already set to status 3 on every createIndex failure: no URL, an empty
     * reply, a non-200 code or an unparsable reply.
     */
    protected abstract void checkOrderDoneUI(OrderInfo orderInfo);

    /**
     * Called on the UI thread only after the index request returns code 200 and the order id has
     * been set.
     */
    protected abstract void callPay(OrderInfo orderInfo);

    /**
     * Receives the final OrderInfo of the web-order path, either a failure built in
     * handleProcessResult or the result forwarded by WebOrderCheckListener.
     */
    protected abstract void notifyOrderFinish(String uid, String aid, OrderInfo orderInfo);

    /**
     * The account and channel operations below are empty defaults that return null or do nothing.
     * Concrete channels are expected to override them.
     */
    @Override
    public void login() {
    }

    /**
     * The null returned here is what makes updateRealNameStatus fall back to a property and makes
     * unisdkChannelAAS put a null uid.
     */
    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {

    }

    /**
     * 在下订单成功后创建订单索引
     */
    protected void createIndex(OrderInfo orderInfo) {
        // This key is written twice into subVal: first as a string timestamp and later as a long.
        // JSONObject.put replaces the earlier value, so the body carries the numeric one.
        String indexField = decodeString(521, 530, -2269);
        GamerInterface gamerInf = SdkMgr.getInst();
        String indexUrlKey = decodeString(530, 552, -9279);
        // An index URL set directly under indexUrlKey takes precedence. Only when it is empty is a
        // URL built from the dynPath property.
        String indexUrl = gamerInf.getPropStr(indexUrlKey);
        if (TextUtils.isEmpty(indexUrl)) {
            String dynPath = SdkMgr.getInst().getPropStr(decodeString(552, 570, -9855));
            if (!TextUtils.isEmpty(dynPath)) {
                StringBuilder builder = new StringBuilder(dynPath);
                // Chooses between two appended suffixes depending on whether dynPath already ends
                // with the one-character string tested here.
                if (dynPath.endsWith(decodeString(570, 571, -11528))) {
                    builder.append(decodeString(571, 583, -12860));
                } else {
                    builder.append(decodeString(583, 596, -15588));
                }
                indexUrl = builder.toString();
            }
        }
        String logTag = decodeString(596, 610, -14887);
        // With no URL from either source, the order fails at once with status 3 and no request is
        // queued.
        if (TextUtils.isEmpty(indexUrl)) {
            UniSdkUtils.d(logTag, decodeString(1012, 1034, -14469));
            orderInfo.setOrderStatus(3);
            checkOrderDoneUI(orderInfo);
            return;
        }
        JSONObject postParam = new JSONObject();
        // Either catch only logs, and the request is still sent. Because postParam gets its single
        // key only at the end of the inner block, an exception before that point leaves the posted
        // body as an empty JSON object.
        try {
            JSONObject subVal = new JSONObject();
            // Only the uid lookup passes an empty-string default. The other getPropStr calls use
            // the one-argument form.
            String uid = getPropStr(decodeString(610, 622, -15530), "");
            String session = getPropStr(decodeString(622, 635, -10789));
            String channel = getPropStr(decodeString(635, 647, -9289));
            String deviceId = getPropStr(decodeString(647, 650, -13547));
            String appChannel = getPropStr(decodeString(650, 664, -11776));
            String platform = getPropStr(decodeString(664, 679, -3529));
            String os = getPropStr(decodeString(679, 691, -13281));
            String jfExtInfo = orderInfo.getJfExtInfo();
            // An order-level jfExtInfo wins. Otherwise the property is used, and the field is
            // added to the body only if the result is non-empty.
            if (TextUtils.isEmpty(jfExtInfo))
                jfExtInfo = getPropStr(decodeString(691, 706, -2095));
            subVal.put(decodeString(706, 709, -11583), uid);
            subVal.put(decodeString(709, 717, -16150), session);
            subVal.put(decodeString(717, 726, -10756), channel);
            subVal.put(indexField, String.valueOf(System.currentTimeMillis()));
            boolean isIos = isIosPlatform();
            try {
				String strProductId = decodeString(726, 729, -14031);
				// On iOS, a feature flag chooses between two key names for the product id. Other
				// platforms always use strProductId.
				if (isIos) {
					if (SdkMgr.getInst().hasFeature(decodeString(729, 743, -10903))) {
						subVal.put(strProductId, orderInfo.getProductId());
					} else {
						subVal.put(decodeString(743, 746, -3701), orderInfo.getProductId());
					}
				} else {
					subVal.put(strProductId, orderInfo.getProductId());
				}
                // The count is sent as a string. Example: a count of 3 becomes "3".
                subVal.put(decodeString(746, 751, -9950), String.valueOf(orderInfo.getCount()));
                subVal.put(decodeString(751, 758, -12975), decodeString(758, 775, -11635));
                subVal.put(decodeString(775, 778, -14986), deviceId);
                subVal.put(decodeString(778, 784, -9315), appChannel);
                subVal.put(decodeString(784, 792, -14184), platform);
                subVal.put(decodeString(792, 798, -10519), os);
                subVal.put(indexField, System.currentTimeMillis());
                if (!TextUtils.isEmpty(jfExtInfo))
                    subVal.put(decodeString(798, 810, -15605), jfExtInfo);
                subVal.put(decodeString(810, 828, -12036), getPropStr(decodeString(828, 835, -8773)));
                subVal.put(decodeString(835, 850, -12479), getPropStr(decodeString(850, 856, -9117)));
                String subStr = subVal.toString();
                // getBytes uses the platform default charset. Base64.DEFAULT wraps output lines
                // and ends with a newline, and that text is what gets posted and signed.
                String subValEnc = Base64.encodeToString(subStr.getBytes(), Base64.DEFAULT);
                postParam.put(decodeString(856, 860, -14638), subValEnc);
            } catch (JSONException e) {
                UniSdkUtils.e(logTag, decodeString(860, 884, -9472) + e.getMessage());
            }
        } catch (JSONException e) {
            UniSdkUtils.e(logTag, decodeString(860, 884, -9472) + e.getMessage());
        }
        UniSdkUtils.d(logTag, decodeString(884, 916, -12753) + indexUrl);
        UniSdkUtils.d(logTag, decodeString(916, 930, -9279) + postParam.toString());
        // The item is marked synchronous with zero retries, so a failed request is not repeated by
        // the queue. transParam carries indexUrlKey back to the callback, which does not use it.
        HTTPQueue.QueueItem qitem = HTTPQueue.NewQueueItem();
        qitem.method = decodeString(930, 934, -13098);
        qitem.url = indexUrl;
        qitem.bSync = true;
        qitem.leftRetry = 0;
        qitem.setBody(postParam.toString());
        qitem.transParam = indexUrlKey;
        qitem.callback = new com.netease.ntunisdk.base.utils.HTTPCallback() {
            // This table is private to the callback and decoded with decodeCallbackString, using
            // the same XOR scheme as decodeString.
            private final short[] callbackStrings = {834, 851, 836, 832, 853, 836, 872, 847, 837, 836, 857, 884,
                    851, 845, 769, 851, 836, 850, 795, 4910, 4885, 4882, 4904, 4927, 4912, 4955, 4885, 4894, 4879,
                    4894, 4890, 4872, 4894, 8550, 8567, 8544, 8548, 8561, 8544, 8485, 8556, 8555, 8545, 8544, 8573,
                    30772, -21472, 9945, 9941, 9950, 9951, 6982, 6993, 6983, 6977, 7000, 6976, 6932, 6999, 7003,
                    6992, 6993, 6926, 798, 793, 787, 786, 783, 28491, 26965, 2641, 2632, 2644, 2645, -31784, 28075,
                    -24798, -32300, 2561};

            @Override
            public boolean processResult(String linfo, String transParam) {
                String msg = decodeCallbackString(0, 19, 801) + linfo;
                String tag = decodeCallbackString(19, 33, 4987);
                UniSdkUtils.d(tag, msg);

                if (TextUtils.isEmpty(linfo)) {
                    UniSdkUtils.d(tag, decodeCallbackString(33, 47, 8453));
                    orderInfo.setOrderStatus(3);
                    checkOrderDoneUI(orderInfo);
                } else {
                    try {
                        JSONObject retExtInfo = new JSONObject(linfo);
                        int code = retExtInfo.optInt(decodeCallbackString(47, 51, 9914));
                        UniSdkUtils.d(tag, decodeCallbackString(51, 63, 6964) + code);
                        if (200 == code) {
                            // A missing order id defaults to an empty string, yet callPay still
                            // runs because only the code decides success.
                            String orderId = retExtInfo.optString(decodeCallbackString(63, 68, 887), "");
                            orderInfo.setOrderId(orderId);
                            ((Activity) myCtx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callPay(orderInfo);
                                }

                            });
                        } else {
                            orderInfo.setOrderStatus(3);
                            checkOrderDoneUI(orderInfo);
                        }
                    } catch (JSONException e) {
                        UniSdkUtils.d(tag, decodeCallbackString(68, 79, 2619) + e.getMessage());
                        orderInfo.setOrderStatus(3);
                        checkOrderDoneUI(orderInfo);
                    }
                }
                return false;
            }

            // Same decoding as decodeString but over callbackStrings. The call (0, 19, bias)
            // produces 19 characters, from indices 0 through 18, each XORed with the bias.
            private String decodeCallbackString(int offset, int size, int bias) {
                char[] charArray = new char[size - offset];
                for (int i = 0; i < size - offset; i++) {
                    charArray[i] = (char) (callbackStrings[offset + i] ^ bias);
                }
                return new String(charArray);
            }
        };
        // When a web-order key is configured, the request is signed with
        // Crypto.hmacSHA256Signature over getSignSrc(method, url, body). Signing uses the same
        // postParam.toString() already set as the body, and postParam is not changed afterwards,
        // so the signed and sent bodies match.
        String webOrderKey = SdkMgr.getInst().getPropStr(decodeString(934, 944, -15078));

        if (!TextUtils.isEmpty(webOrderKey)) {
            Map<String, String> httpHeaders = new HashMap<>();
            try {
                String sign = Crypto.hmacSHA256Signature(webOrderKey,
                        Crypto.getSignSrc(qitem.method, indexUrl, postParam.toString()));
                // If signing throws, the exception is logged and the empty header map is still
                // attached, so the request goes out without the signature header.
                httpHeaders.put(decodeString(944, 957, -11837), sign);
            } catch (Exception e) {
                UniSdkUtils.d(logTag, decodeString(957, 987, -2510) + e.getMessage());
            }
            qitem.setHeaders(httpHeaders);
        } else {
            UniSdkUtils.d(logTag, decodeString(987, 1006, -10939));
        }

        // A named HTTPQueue instance is shared. addItem enqueues the request, and the result
        // arrives in the callback above.
        HTTPQueue httpQueue = HTTPQueue.getInstance(decodeString(1006, 1012, -14178));//单例获得实例
        httpQueue.addItem(qitem);//发起请求
    }

    protected void saveClientLog(String... strings) {
    	// The cast selects the OrderInfo overload. Without it, the call would be ambiguous with
    	// this String varargs method.
    	saveClientLog((OrderInfo)null, strings);
    }
    /**
     * 记录客户端log
     */
    protected void saveClientLog(OrderInfo orderInfo, String... strings) {
        // Turns alternating key and value arguments into a JSON object before passing it to
        // ChannelAAS.saveClientLog. Example: ("a","1","b") gives {"a":"1"}, because the unpaired
        // trailing key is dropped. Fewer than two arguments produce "{}". putOpt skips pairs with
        // a null key or value, and a repeated key keeps its last value. Any Throwable is logged as
        // a warning.
        JSONObject params = new JSONObject();
        try {
            if (null != strings && 1 < strings.length) {
                for (int i = 0; i < strings.length - 1; i += 2) {
                    params.putOpt(strings[i], strings[i + 1]);
                }
            }
            super.saveClientLog(orderInfo, params.toString());
        } catch (Throwable e) {
            String esg = e.getMessage();
            UniSdkUtils.w(decodeString(1467, 1481, 19735), esg);
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init(OnFinishInitListener li) {
    }

    @Override
    public void handleOnPause() {
        // The superclass runs first, then the flag is set before the listener hears true, so a
        // listener that reads mHasPaused sees the new state.
        super.handleOnPause();
        mHasPaused = true;
        String logtext = decodeString(1111, 1122, 19121) + mHasPaused;
        UniSdkUtils.d(decodeString(1122, 1136, 26363), logtext);
        if (null != mOnPauseStateChangeListener) {
            mOnPauseStateChangeListener.onPauseStateChanged(true);
        }
    }

    @Override
    public void handleOnResume() {
        // Mirrors handleOnPause: the flag is cleared first, then the listener is told false.
        super.handleOnResume();
        mHasPaused = false;
        String logtext = decodeString(1136, 1147, -13028) + mHasPaused;
        UniSdkUtils.d(decodeString(1147, 1161, -9311), logtext);
        if (null != mOnPauseStateChangeListener) {
            mOnPauseStateChangeListener.onPauseStateChanged(false);
        }
    }

    /**
     * 游客绑定时不重新生成登录SN
     */
    @Override
    protected void genClientLoginSn() {
        // During a guest bind the existing SN is kept by skipping the superclass call. Otherwise
        // the superclass regenerates it.
        String logTag = decodeString(1034, 1048, -27174);
        if (isGuestBind) {
            UniSdkUtils.d(logTag, decodeString(1048, 1087, -32599));
        } else {
            UniSdkUtils.d(logTag, decodeString(1087, 1111, -30093));
            super.genClientLoginSn();
        }
    }

    /**
     * Volatile so that a listener or flag set on one thread is seen by the lifecycle callbacks on
     * another. A null listener means pause changes are only logged.
     */
    protected volatile OnPauseStateChangeListener mOnPauseStateChangeListener;
    /**
     * Starts true, so the class reports paused until the first handleOnResume.
     */
    protected volatile boolean mHasPaused = true;

    /**
     * Carries uid and aid for the NetUtil.wget branch of queryIndex, so the response can be
     * matched back to that query in handleProcessResult.
     */
    class IndexCallback implements WgetDoneCallback {
        private String _uid;
        private String _aid;

        public IndexCallback(String uid, String aid) {
            this._uid = uid;
            this._aid = aid;
        }

        @Override
        public void ProcessResult(String string) {
            handleProcessResult(_uid, _aid, string);
        }
    }

    /**
     * The HTTPQueue counterpart of IndexCallback. It ignores the transParam argument and always
     * returns false.
     */
    class IndexCallback2 implements com.netease.ntunisdk.base.utils.HTTPCallback {
        private String _uid;
        private String _aid;

        public IndexCallback2(String uid, String aid) {
            this._uid = uid;
            this._aid = aid;
        }

        @Override
        public boolean processResult(String string, String s1) {
            handleProcessResult(_uid, _aid, string);
            return false;
        }
    }

    /**
     * Turns an index reply into a web-payment order. Every failure builds a placeholder OrderInfo
     * with status 3, a reason and the web-payment flag, then calls notifyOrderFinish. Failures are
     * an empty body, a non-200 code, a checksum mismatch, bad JSON or an unsupported charset.
     * Success registers WebOrderCheckListener and passes a filled OrderInfo to ntCheckOrder.
     */
    private void handleProcessResult(String _uid, String _aid, String string){
        String currency = decodeString(0, 8, 4750);
        String mdkUid=decodeString(8, 11, 2058);
        String gbkstr = decodeString(11, 16, 3514);
        String no_biz_err_msg = decodeString(16, 26, 4550);
        String tag = decodeString(44, 58, 3951);

        UniSdkUtils.d(tag, decodeString(26, 44, 6784) + string);
        if (TextUtils.isEmpty(string)) {
            String err_msg = decodeString(60, 69, 8055);
            UniSdkUtils.d(tag, err_msg);
            // The same two-character product id from indices 58 to 60 is used for every
            // placeholder failure order below.
            OrderInfo wOrderInfo = new OrderInfo(decodeString(58, 60, 1334));
            wOrderInfo.setOrderStatus(3);
            wOrderInfo.setOrderErrReason(err_msg);
            wOrderInfo.setIsWebPayment(true);
            notifyOrderFinish(_uid, _aid, wOrderInfo);
        } else {
            try {
                JSONObject retObj = new JSONObject(string);
                //code=200表示返回的包体才有效
                if (200 == retObj.optInt(decodeString(69, 73, 4556))) {
                    String _packdata = retObj.optString(decodeString(73, 77, 1536), "");
                    // The MD5 is taken over the still-encoded payload string and compared
                    // case-insensitively with aid, so aid acts as the checksum. An empty payload
                    // gets through only if aid equals the MD5 of zero bytes.
                    if (NeteaseUtils.stringMD5(_packdata.getBytes()).equalsIgnoreCase(_aid)) {
                        //解包并解析
                        String packdata = new String(Base64.decode(_packdata, Base64.DEFAULT), gbkstr);
                        UniSdkUtils.d(tag, decodeString(77, 96, 6719) + packdata);
                        JSONObject orderObj = new JSONObject(packdata);
                        String realUid = orderObj.optString(decodeString(96, 99, 4213));
                        UniSdkUtils.d(tag,
                                decodeString(99, 107, 5534) + realUid + decodeString(107, 120, 2297)
                                        + SdkMgr.getInst().getPropStr(mdkUid));
                        ((SdkBase) SdkMgr.getInst())
                                .setWebOrderByCodeScannerListener(new WebOrderCheckListener(_uid, _aid), 1);
                        String count = orderObj.optString(decodeString(120, 125, 9408));
                        String serverId = orderObj.optString(decodeString(125, 133, 996));
                        String userName = orderObj.optString(decodeString(133, 139, 9242));
                        String productId = orderObj.optString(decodeString(139, 142, 1150));
                        String jfExtInfo = orderObj.optString(decodeString(142, 150, 7165));
						String orderType = orderObj.optString(decodeString(150, 159, 4429));
						String ext = orderObj.optString(decodeString(159, 165, 6125));
						String roleId = orderObj.optString(decodeString(165, 168, 4273));					
                        UniSdkUtils.d(tag, decodeString(168, 172, 5496) + roleId);
                        String orderInfo = orderObj.optString(decodeString(172, 184, 9540));
						// These defaults are one-character strings. jfExtInfo2, orderType2 and
						// ext3 share the same initial value, and ext2 has its own.
						String ext2 = decodeString(184, 185, 8007);
						String jfExtInfo2 = decodeString(185, 186, 1800);
						String orderType2 = jfExtInfo2;
						String ext3 = jfExtInfo2;
						if(!TextUtils.isEmpty(orderInfo)){
							// The nested order info is parsed only when it is non-empty and
							// Base64. Otherwise the four defaults above remain.
							if (StrUtil.isBase64(orderInfo)) {
								String orderInfoStrJson = new String(Base64.decode(orderInfo, Base64.DEFAULT), gbkstr);
								UniSdkUtils.d(tag, decodeString(186, 199, 7824) + orderInfoStrJson);
								// The decoded text is split into entries by one separator, and
								// each entry into a key and a value by another. Entries without a
								// value are skipped, and only the part after the first separator
								// is kept. Example: "k=v=w" would keep "v" if the separator were
								// "=". A repeated key keeps its last value.
								String orderInfoStr[] = orderInfoStrJson.split(decodeString(199, 200, 9000));
								for (String info : orderInfoStr) {
									String infoDetail[] = info.split(decodeString(200, 201, 3109));
									if(infoDetail.length > 1)
									{
										if(decodeString(201, 209, 4166).equals(infoDetail[0]))
											jfExtInfo2 = infoDetail[1];
										else if(decodeString(209, 218, 289).equals(infoDetail[0]))
											ext2 = infoDetail[1];
										else if(decodeString(218, 228, 4050).equals(infoDetail[0]))
											orderType2 = infoDetail[1];
										else if(decodeString(228, 236, 7236).equals(infoDetail[0]))
											ext3 = infoDetail[1];
									}
								}
							}
						}
						// The raw order info and two values from the payload are saved as SDK
						// properties for later lookups.
						SdkMgr.getInst().setPropStr(decodeString(236, 262, 4087), orderInfo);
						SdkMgr.getInst().setPropStr(decodeString(262, 280, 10143), orderObj.optString(decodeString(280, 298, 4074)));
						SdkMgr.getInst().setPropStr(decodeString(298, 313, 1650), orderObj.optString(decodeString(313, 328, 816)));
	                    // A second parse of packdata, so the added keys extend a copy of the
	                    // payload and orderObj stays unchanged.
	                    JSONObject jo = new JSONObject(packdata);
						jo.put(mdkUid, realUid);
						jo.put(decodeString(328, 343, 10225), serverId);
						jo.put(decodeString(343, 360, 1378), jfExtInfo2);
						jo.put(decodeString(360, 376, 1677), orderType2);
						jo.put(decodeString(376, 388, 3423), ext3);
						jo.put(decodeString(388, 400, 9012), userName);
						jo.put(decodeString(400, 413, 7525), jfExtInfo);
						jo.put(decodeString(413, 425, 4427), orderType);
						jo.put(decodeString(425, 439, 6873), ext);
						try {
							// If roleId is not an integer, the error is logged and this key is not
							// written, but the order is still built.
							int irole = Integer.parseInt(roleId);
							jo.put(decodeString(439, 451, 6056), irole);
						} catch (NumberFormatException nfe) {
							UniSdkUtils.e(tag, decodeString(451, 473, 9535));
						}
						jo.put(decodeString(473, 481, 8029), "");
						jo.put(decodeString(481, 496, 3961), ext2);
						OrderInfo wOrderInfo = new OrderInfo(productId);
						// count must parse as an int: only JSONException and
						// UnsupportedEncodingException are caught below, so a
						// NumberFormatException here leaves the method without notifying.
						wOrderInfo.setCount(Integer.parseInt(count));
						wOrderInfo.setOrderDesc(wOrderInfo.getProductName());
						// The currency property is used when set. Otherwise a two-character
						// default is used.
						wOrderInfo.setOrderCurrency(
								TextUtils.isEmpty(SdkMgr.getInst().getPropStr(currency)) ? decodeString(496, 498, 3809)
										: SdkMgr.getInst().getPropStr(currency));
						wOrderInfo.setIsWebPayment(true);
						wOrderInfo.setQrCodeParams(jo.toString());
						wOrderInfo.setUid(realUid);
						wOrderInfo.setAid(roleId);
                        wOrderInfo.setServerId(serverId);
                        wOrderInfo.setUserName(userName);
                        // The order's jfExtInfo receives the raw nested order-info string, not the
                        // jfExtInfo field read from the payload.
                        wOrderInfo.setJfExtInfo(orderInfo);
                        SdkMgr.getInst().ntCheckOrder(wOrderInfo);
                    } else {
                        UniSdkUtils.d(tag, no_biz_err_msg);
                        OrderInfo wOrderInfo = new OrderInfo(decodeString(58, 60, 1334));
                        wOrderInfo.setOrderStatus(3);
                        wOrderInfo.setOrderErrReason(no_biz_err_msg);
                        wOrderInfo.setIsWebPayment(true);
                        notifyOrderFinish(_uid, _aid, wOrderInfo);
                    }

                } else {//返回错误信息
                    OrderInfo wOrderInfo = new OrderInfo(decodeString(58, 60, 1334));
                    wOrderInfo.setOrderStatus(3);
                    String code_msg = retObj.optString(decodeString(498, 501, 137));
                    wOrderInfo.setOrderErrReason(code_msg);
                    wOrderInfo.setIsWebPayment(true);
                    notifyOrderFinish(_uid, _aid, wOrderInfo);
                    UniSdkUtils.d(tag, decodeString(501, 505, 9761) + code_msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                String err_msg = decodeString(511, 521, 6958);
                UniSdkUtils.d(tag, err_msg);

                OrderInfo wOrderInfo = new OrderInfo(decodeString(58, 60, 1334));
                wOrderInfo.setOrderStatus(3);
                wOrderInfo.setOrderErrReason(err_msg);
                wOrderInfo.setIsWebPayment(true);
                notifyOrderFinish(_uid, _aid, wOrderInfo);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                String err_msg = decodeString(505, 511, 3336);
                UniSdkUtils.d(tag, err_msg);

                OrderInfo wOrderInfo = new OrderInfo(decodeString(58, 60, 1334));
                wOrderInfo.setOrderStatus(3);
                wOrderInfo.setOrderErrReason(err_msg);
                wOrderInfo.setIsWebPayment(true);
                notifyOrderFinish(_uid, _aid, wOrderInfo);
            }
        }
    }

    /**
     * 请求服务器查询订单索引，结果用于扫码支付下单
     */
    protected void queryIndex(String uid, String aid) {
        // When this URL property is empty, the index is fetched from a fallback base URL through
        // NetUtil.wget with aid formatted into the URL. Otherwise a queued request is sent with
        // aid in a JSON body. Both routes end in handleProcessResult.
        String indexUrl = SdkMgr.getInst().getPropStr(decodeString(1161, 1179, 32239));
        String logTag = decodeString(1180, 1194, 23091);
        if (TextUtils.isEmpty(indexUrl)) {
            GamerInterface gamerInf = SdkMgr.getInst();
            // The SDK manager's property is tried first, then this instance's getPropStr with the
            // same key.
            indexUrl = gamerInf.getPropStr(decodeString(1384, 1404, 19187));
            if (TextUtils.isEmpty(indexUrl)) {
                indexUrl = getPropStr(decodeString(1384, 1404, 19187));
            }
            StringBuilder builder = new StringBuilder(indexUrl);
            // The one-character ending test picks which of two format strings receives aid, so the
            // built URL differs depending on how the base ends.
            if (indexUrl.endsWith(decodeString(1179, 1180, 19768))) {
                builder.append(String.format(decodeString(1404, 1423, 24090), aid));
            } else {
                builder.append(String.format(decodeString(1423, 1443, 16698), aid));
            }
            UniSdkUtils.d(logTag, decodeString(1443, 1467, 18773) + builder.toString());
            NetUtil.wget(builder.toString(), new IndexCallback(uid, aid));
        } else {
            JSONObject postParam = new JSONObject();
            try {
                // aid goes into the body rather than the URL. A JSONException here is only logged
                // and leaves an empty body.
                postParam.put(decodeString(1194, 1199, 21832), aid);
            } catch (JSONException e) {
                UniSdkUtils.e(logTag, decodeString(1199, 1223, 32344) + e.getMessage());
            }
            StringBuilder builder = new StringBuilder(indexUrl);
            if (indexUrl.endsWith(decodeString(1179, 1180, 19768))) {
                builder.append(decodeString(1223, 1234, 23057));
            } else {
                builder.append(decodeString(1234, 1246, 17671));
            }
            UniSdkUtils.d(logTag, decodeString(1246, 1277, 19835) + builder.toString());
            HTTPQueue.QueueItem qitem = HTTPQueue.NewQueueItem();
            qitem.method = decodeString(1277, 1281, 22490);
            qitem.url = builder.toString();
            // As in createIndex, the request is synchronous with no retries. The fixed transParam
            // is not used by IndexCallback2.
            qitem.bSync = true;
            qitem.leftRetry = 0;
            qitem.setBody(postParam.toString());
            qitem.transParam = decodeString(1281, 1306, 32366);
            qitem.callback = new IndexCallback2(uid, aid);
            // Signing follows the createIndex scheme, but over qitem.url, which here includes the
            // appended suffix. A signing failure still attaches an empty header map.
            String webOrderKey = SdkMgr.getInst().getPropStr(decodeString(1306, 1316, 31142));
            if (!TextUtils.isEmpty(webOrderKey)) {
                Map<String, String> httpHeaders = new HashMap<>();
                try {
                    String sign = Crypto.hmacSHA256Signature(webOrderKey,
                            Crypto.getSignSrc(qitem.method, qitem.url, postParam.toString()));
                    httpHeaders.put(decodeString(1316, 1329, 16514), sign);
                } catch (Exception e) {
                    String logtext = decodeString(1329, 1359, 20668) + e.getMessage();
                    UniSdkUtils.d(logTag, logtext);
                }
                qitem.setHeaders(httpHeaders);
            } else {
                UniSdkUtils.d(logTag, decodeString(1359, 1378, 24573));
            }

            HTTPQueue httpQueue = HTTPQueue.getInstance(decodeString(1378, 1384, 18396));
            httpQueue.addItem(qitem);
        }
    }

    /**
     * Adapts the order-check callback to notifyOrderFinish using the uid and aid captured when the
     * index was processed. Consume events are ignored.
     */
    class WebOrderCheckListener implements OnOrderCheckListener {

        public WebOrderCheckListener(String uid, String aid) {
            this._uid = uid;
            this._aid = aid;
        }

        private String _uid;
        private String _aid;

        @Override
        public void orderCheckDone(OrderInfo orderInfo) {
            notifyOrderFinish(_uid, _aid, orderInfo);
        }

        @Override
        public void orderConsumeDone(OrderInfo orderInfo) {
        }
    }

	/**
	 * Returns size - offset characters, each being encodedStrings[offset + i] XOR bias narrowed to
	 * char. The cast keeps the low 16 bits, so negative table entries paired with negative biases
	 * still yield valid characters. Example: (58, 60, 1334) returns two characters. size must not
	 * be below offset, and must not exceed the table length.
	 */
	private static String decodeString(int offset, int size, int bias)
	{
		char[] charArray = new char[size - offset];
		for (int i = 0; i < size - offset; i++)
		{
			charArray[i] = (char) (encodedStrings[offset + i] ^ bias);
		}
		return new String(charArray);
	}

}
