/*
 * Turns the AMap location client and Android's own LocationManager into a UniSDK plugin driven by
 * JSON extension calls. extendFunc queues each request on a worker-thread handler, and
 * workerExtendFunc parses it and either reuses a cached fix or checks runtime permissions and
 * starts a one-shot location run. The fix comes back through onLocationChanged and
 * doAfterLocationReturn, and doItDirectly fans it out to the handler whose method id matches.
 * Results go back through extendFuncCall, or a main-thread handler sends them to a server with
 * ConnectServTask. mCachedMethodId, mInProcess, mCachedLocation, mPreNearbyLocation and
 * mOtherParams carry state between these steps, and init must run before any request is accepted.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UniSDK高德地图定位SDK。在UniSDK框架基础上，调用高德地图定位SDK获取定位信息。
 * 可以通过不同的扩展方法获取所需要的信息。输入相关参数请求服务器的附近的点、房间等
 */
public class SdkAmapLocation extends SdkBase implements AMapLocationListener, LocationListener{
	// 对外扩展方法响应
	private static final int CODE_EXTEND_FUNC = 0;
	// 直接执行扩展方法
	private static final int CODE_DIRECT_EXTEND = 2;
	// 直接执行获取NearbyReq
	private static final int CODE_DIRECT_GET_NEARBY = 4;
	// 定位方法返回回来了
	private static final int CODE_AFTER_LOCATION_RETURN = 5;
	// 请求"附近的人"
	private static final int CODE_GET_NEIGHBOUR = 6;
	// 上报位置
	private static final int CODE_REPORT_LOC = 7;
	// SDK内部定义的扩展方法
	private static final int CODE_PERFORM_OTHER_METHOD = 8;
	// 可用的最大的精度数据
	private static final int MAX_VALID_ACCURACY = 5000;

	// 加密的字符串数据，需先于其他静态成员初始化
	private static short[] encodedChars = {924, 926, 911, 951, 916, 920, 922, 911, 914, 916, 917, 10903, 10901, 10884, 10942,
			10901, 10897, 10882, 10898, 10889, 937, 939, 954, 896, 939, 943, 956, 940, 951, 924, 939, 959, 903, 928,
			936, 929, 6688, 6690, 6707, 6677, 6690, 6710, 6670, 6697, 6689, 6696, 6234, 6228, 6213, 6263, 6211, 6210,
			6238, 6233, 6212, 6239, 6220, 6231, 6210, 6239, 6233, 6232, 11063, 11064, 11058, 11044, 11065, 11071, 11058,
			11128, 11046, 11059, 11044, 11067, 11071, 11045, 11045, 11071, 11065, 11064, 11128, 11031, 11029, 11029,
			11027, 11013, 11013, 11017, 11029, 11033, 11031, 11012, 11013, 11027, 11017, 11034, 11033, 11029, 11031,
			11010, 11039, 11033, 11032, 6106, 6101, 6111, 6089, 6100, 6098, 6111, 6037, 6091, 6110, 6089, 6102, 6098,
			6088, 6088, 6098, 6100, 6101, 6037, 6138, 6136, 6136, 6142, 6120, 6120, 6116, 6141, 6130, 6133, 6142, 6116,
			6135, 6132, 6136, 6138, 6127, 6130, 6132, 6133, 7066, 7060, 7058, 7059, 7064, 7064, 2295, 2252, 2251, 2289,
			2278, 2281, 2178, 2275, 2255, 2243, 2258, 2286, 2253, 2241, 2243, 2262, 2251, 2253, 2252, 7665, 7670, 7670,
			7677, 7658, 7655, 7669, 7671, 7676, 7677, 7655, 7659, 7677, 7675, 7671, 7670, 7676, 7655, 7675, 7664, 7673,
			7670, 7670, 7677, 7668, 2273, 2278, 2278, 2285, 2298, 2295, 2277, 2279, 2284, 2285, 2295, 2278, 2279, 2295,
			2296, 2281, 2289, -27801, -27806, -27806, -27788, -22841, -22788, -22789, -22847, -22826, -22823, -22862,
			-22829, -22785, -22797, -22814, -22818, -22787, -22799, -22797, -22810, -22789, -22787, -22788, -22164,
			-22162, -22148, -22152, -22172, -22145, -22168, -22193, -22164, -22146, -22168, -22207, -22174, -22162,
			-22164, -22151, -22172, -22174, -22173, -22206, -22161, -22169, -22168, -22162, -22151, -28354, -28359,
			-28358, -28365, -28370, -28359, -28292, -28357, -28359, -28376, -28387, -28366, -28360, -28370, -28365,
			-28363, -28360, -28400, -28365, -28353, -28355, -28376, -28363, -28365, -28366, -28300, -28299, -23929,
			-23936, -23918, -23933, -23916, -23866, -23935, -23933, -23918, -23897, -23928, -23934, -23916, -23927,
			-23921, -23934, -23894, -23927, -23931, -23929, -23918, -23921, -23927, -23928, -23858, -23857, -23861,
			-22283, -22281, -22281, -22303, -22298, -22283, -22281, -22291, -21408, -21405, -21397, -28167, -28172,
			-28191, -20145, -20147, -20144, -20151, -20138, -20133, -20134, -20147, -17008, -16993, -17003, -17021,
			-16994, -17000, -17003, -17085, -17083, -17077, -17088, -17087, -28400, -28409, -28399, -28398, -28369,
			-28399, -28411, -19792, -19801, -19791, -19790, -19839, -19795, -19802, -19801, -18421, -18424, -18428,
			-18426, -18413, -18418, -18424, -18423, -22508, -22510, -22524, -15064, 8629, -3628, -4046, -15093, -14518,
			-1640, -4785, -4637, -15763, -22588, -22585, -22571, -22589, -22650, -22582, -22583, -22587, -22628, -22650,
			-3474, -5916, -5921, -5928, -5918, -5899, -5894, -5999, -5904, -5924, -5936, -5951, -5891, -5922, -5934,
			-5936, -5947, -5928, -5922, -5921, -5781, -5779, -5765, -5780, -5776, -5761, -5773, -5765, -3046, -3063,
			-3056, -3056, -3069, -3063, -3051, -3054, -1186, -1201, -1214, -1201, -8170, -8182, -8185, -7736, -7724,
			-7725, -9873, -9870, -9871, -9864, -9868, -9863, -8135, -8129, -8151, -8130, -8155, -8158, -8150, -8157,
			-8141, -8135, -8155, -8152, -6754, -6781, -6784, -6775, -6782, -6771, -6783, -6775, -6145, -6151, -6161,
			-6152, -6173, -6172, -6164, -6171, -6155, -6172, -6165, -6169, -6161, -4872, -4891, -4890, -4881, -4890,
			-4881, -4868, -4881, -4890, -9033, -9039, -9049, -9040, -9045, -9044, -9052, -9043, -9027, -9051, -9040,
			-9053, -9050, -9049, -10105, -10111, -10089, -10112, -5079, -5067, -5064, -5075, -5057, -5066, -5077, -5068,
			-5774, -5763, -5769, -5791, -5764, -5766, -5769, -9420, -9410, -9420, -9421, -9438, -9430, -8807, -8805,
			-8816, -8815, -8808, -4302, -4299, -4313, -4298, -4319, -4237, -4302, -4317, -4317, -4298, -4291, -4297,
			-4324, -4313, -4293, -4298, -4319, -4326, -4291, -4299, -4292, -4247, -4237, -4412, -4475, -4466, -4478,
			-4468, -4477, -4471, -4476, -4455, -5922, -5915, -5918, -5928, -5937, -5952, -5973, -5942, -5914, -5910,
			-5893, -5945, -5916, -5912, -5910, -5889, -5918, -5916, -5915, -15642, -15643, -15639, -15637, -15618,
			-15645, -15643, -15644, -7204, -7274, -7269, -7282, -7225, -16, -3, -24, -15527, -15597, -15600, -15592,
			-15550, -7974, -7975, -7983, -5795, -5860, -5862, -5866, -5858, -5870, -5857, -5818, -15340, -15338, -15353,
			-15327, -15338, -15358, -15302, -15331, -15339, -15332, -2070, -2115, -2115, -2115, -2115, -2115, -2115,
			-4190, -4171, -4191, -4219, -4190, -4164, -2270, -2267, -2249, -2266, -2255, -2205, -2270, -2253, -2253,
			-2266, -2259, -2265, -2287, -2266, -2254, -2282, -2255, -2257, -2183, -2205, -17973, -17936, -17929, -17971,
			-17958, -17963, -17986, -17953, -17933, -17921, -17938, -17966, -17935, -17923, -17921, -17942, -17929,
			-17935, -17936, -19034, -19016, -19017, -19016, -18707, -18710, -18696, -18711, -18690, -18772, -18707,
			-18692, -18692, -18711, -18718, -18712, -18725, -18715, -18710, -18715, -18752, -18715, -18689, -18696,
			-18762, -18772, 25632, 25627, 25628, 25638, 25649, 25662, 25685, 25652, 25624, 25620, 25605, 25657, 25626,
			25622, 25620, 25601, 25628, 25626, 25627, 20781, 20778, 20786, 20773, 20776, 20781, 20768, 20836, 20775,
			20779, 20778, 20784, 20769, 20796, 20784, -15035, -14978, -14983, -15037, -15020, -15013, -15056, -15023,
			-14979, -14991, -15008, -15012, -14977, -14989, -14991, -15004, -14983, -14977, -14978, -7726, -7719, -7724,
			-7726, -7718, -7711, -7724, -7741, -7716, -7720, -7742, -7742, -7720, -7714, -7713, -7742, -10329, -10324,
			-10335, -10329, -10321, -10348, -10335, -10314, -10327, -10323, -10313, -10313, -10323, -10325, -10326,
			-10313, -10242, -10268, 3398, 3453, 3450, 3392, 3415, 3416, 3379, 3410, 3454, 3442, 3427, 3423, 3452, 3440,
			3442, 3431, 3450, 3452, 3453, 7667, 7666, 7652, 7651, 7653, 7672, 7662, 7643, 7672, 7668, 7670, 7651, 7678,
			7672, 7673, 32719, 32756, 32755, 32713, 32734, 32721, 32698, 32731, 32759, 32763, 32746, 32726, 32757,
			32761, 32763, 32750, 32755, 32757, 32756, 30169, 30149, 30148, 30174, 30093, 30148, 30174, 30093, 30144,
			30152, 30169, 30149, 30146, 30153, 30093, 30169, 30156, 30174, 30150, 26838, 26845, 26875, 26822, 26870,
			26843, 26816, 26839, 26833, 26822, 26846, 26827, 26760, 26770, 29828, 29887, 29880, 29826, 29845, 29850,
			29937, 29840, 29884, 29872, 29857, 29853, 29886, 29874, 29872, 29861, 29880, 29886, 29887, -22673, -22700,
			-22701, -22679, -22658, -22671, -22758, -22661, -22697, -22693, -22710, -22666, -22699, -22695, -22693,
			-22706, -22701, -22699, -22700, -24273, -24288, -24281, -24275, -24307, -24276, -24281, -24288, -24276,
			-24275, -24295, -24276, -24261, -24284, -24288, -24262, -24262, -24288, -24282, -24281, -24262, 12816,
			12843, 12844, 12822, 12801, 12814, 12901, 12804, 12840, 12836, 12853, 12809, 12842, 12838, 12836, 12849,
			12844, 12842, 12843, 16131, 16129, 16144, 16165, 16138, 16128, 16150, 16139, 16141, 16128, 16168, 16139,
			16135, 16133, 16144, 16141, 16139, 16138, 10200, 10195, 10178, 10177, 10201, 10180, 10205, -1374, -1372,
			-1366, -1375, -1376, -8699, -8694, -8704, -8682, -8693, -8691, -8704, 2292, 2292, 2290, 2282, 2284, 2272,
			2280, 2276, 2281, 13820, 13808, 13801, 13809, 13815, 13819, 13811, 13823, 13810, 20258, 20256, 20273, 20235,
			20256, 20260, 20279, 20263, 20284, 27466, 27464, 27481, 27491, 27464, 27468, 27487, 27471, 27476, 27415,
			27405, 18011, 18016, 18023, 18013, 17994, 17989, 17966, 17999, 18019, 18031, 18046, 17986, 18017, 18029,
			18031, 18042, 18023, 18017, 18016, -4453, -4458, -4468, -4469, -4450, -4463, -4452, -4454, -2350, -2361,
			-2352, -2357, -2355, -2362, -15232, -15227, -15231, -15227, -15208, -3534, -3548, -3549, -3550, -3522,
			-3549, -2860, -2878, -2859, -2863, -2878, -2859, -2866, -2877, -931, -5878, -5964, -6391, 14424, 14426,
			14411, 14449, 14426, 14430, 14413, 14429, 14406, 14445, 14426, 14414, 14454, 14417, 14425, 14416, 11572,
			11574, 11559, 11521, 11574, 11554, 11546, 11581, 11573, 11580, 7961, 7963, 7946, 7980, 7963, 7951, 7991,
			7952, 7960, 7953, 8004, 8030, 13818, 13761, 13766, 13820, 13803, 13796, 13711, 13806, 13762, 13774, 13791,
			13795, 13760, 13772, 13774, 13787, 13766, 13760, 13761, 9140, 9143, 9147, 9145, 9132, 9137, 9143, 9142,
			12941, 12933, 12948, 12936, 12943, 12932, 12969, 12932, 12529, 12524, 12512, 12529, 12538, 12528, 12498,
			12513, 12538, 12535, 12503, 12533, 12536, 12536, 12462, 12468, -27558, -27583, -27578, -27556, -27573,
			-27580, -27568, -27581, -27571, -27556, -27568, -27558, -27555, -27581, -22443, -22455, -22455, -22451,
			-22450, -22521, -22510, -22510, -22445, -22438, -22447, -22433, -22450, -22509, -22445, -22444, -22440,
			-22509, -22445, -22440, -22455, -22440, -22436, -22450, -22440, -22509, -22434, -22446, -22448, -22521,
			-22523, -22515, -22515, -22515, -22510, -32098, -26717, -26652, 3546, -9550, -9551, -9539, -9537, -9558,
			-9545, -9551, -9552, -9599, -9549, -9551, -9542, -9541, -11202, -11203, -11215, -11213, -11226, -11205,
			-11203, -11204, -11251, -11230, -11232, -11203, -11228, -11205, -11210, -11209, -11232, -11231, -11251,
			-11213, -11202, -11202, -11203, -11227, -11209, -11210, -4603, -4592, -4601, -4589, -4582, -4601, -4584,
			-4550, -4607, -4579, -4592, -4601, -4560, -4595, -4607, -4592, -4581, -4591, -4552, -4592, -4607, -4579,
			-4582, -4591, -4529, -4523, -5445, -5504, -5497, -5443, -5462, -5467, -5426, -5457, -5501, -5489, -5474,
			-5470, -5503, -5491, -5489, -5478, -5497, -5503, -5504, -5728, -5720, -5703, -5723, -5726, -5719, -5756,
			-5719, 14082, 14080, 14097, 14121, 14090, 14086, 14084, 14097, 14092, 14090, 14091, 2737, 2726, 2743, 2742,
			2737, 2733, 2703, 2732, 2720, 2722, 2743, 2730, 2732, 2733, 2809, 2787, 13517, 13558, 13553, 13515, 13532,
			13523, 13496, 13529, 13557, 13561, 13544, 13524, 13559, 13563, 13561, 13548, 13553, 13559, 13558, 6264,
			6256, 6241, 6269, 6266, 6257, 6236, 6257, 4079, 4082, 4094, 4079, 4068, 4078, 4044, 4095, 4068, 4073, 4041,
			4075, 4070, 4070, 4016, 4010, 11446, 11425, 11447, 11441, 11432, 11440, 14092, 14102, 14121, 14119, 14134,
			14116, 14096, 14097, 14093, 14090, 14103, 14092, 14111, 14084, 14097, 14092, 14090, 14091, 497, 486, 496,
			499, 448, 492, 487, 486, 12184, 12175, 12185, 12186, 12199, 12185, 12173, 14304, 14310, 14320, 23684, 23743,
			23736, 23682, 23701, 23706, 23793, 23696, 23740, 23728, 23713, 23709, 23742, 23730, 23728, 23717, 23736,
			23742, 23743, 26219, 26220, 26233, 26218, 26220, 26196, 26231, 26235, 26233, 26220, 26225, 26231, 26230,
			8870, 8865, 8884, 8871, 8865, 8857, 8890, 8886, 8884, 8865, 8892, 8890, 8891, 8856, 8880, 8865, 8893, 8890,
			8881, 8953, 8949, 8891, 8880, 8880, 8881, 8839, 8880, 8868, 8936, 14547, 14568, 14575, 14549, 14530, 14541,
			14502, 14535, 14571, 14567, 14582, 14538, 14569, 14565, 14567, 14578, 14575, 14569, 14568, -7885, -7928,
			-7921, -7883, -7902, -7891, -7866, -7897, -7925, -7929, -7914, -7894, -7927, -7931, -7929, -7918, -7921,
			-7927, -7928, -7422, -7419, -7394, -7423, -7363, -7394, -7406, -7408, -7419, -7400, -7394, -7393, 8304,
			8291, 8308, 8303, 8288, 8319, 8278, 8291, 8308, 8299, 8303, 8309, 8309, 8303, 8297, 8296, 8309, 8252, 8230,
			8277, 8302, 8297, 8275, 8260, 8267, 8224, 8257, 8301, 8289, 8304, 8268, 8303, 8291, 8289, 8308, 8297, 8303,
			8302, -22086, -22143, -22138, -22084, -22101, -22108, -22065, -22098, -22142, -22130, -22113, -22109,
			-22144, -22132, -22130, -22117, -22138, -22144, -22143, -21415, -21423, -21440, -21412, -21413, -21424,
			-21379, -21424, -21995, -22016, -22010, -24498, -24503, -24495, -24506, -24501, -24498, -24509, -24569,
			-24502, -24510, -24493, -24497, -24504, -24509, -24466, -24509, -24341, -24347, -24332, -32131, -32134,
			-32158, -32139, -32136, -32131, -32144, -32204, -32135, -32143, -32160, -32132, -32133, -32144, -32204,
			-32160, -32139, -32141, -20056, -20058, -20041, -20091, -20047, -20048, -20052, -20053, -20042, -20051,
			-20034, -20059, -20048, -20051, -20053, -20054, -19763, -19748, -19748, -19828, -19774, -19773, -19752,
			-19828, -19771, -19774, -19828, -19766, -19773, -19746, -19767, -19765, -19746, -19773, -19751, -19774,
			-19768, -19840, -19828, -19776, -19762, -19745, -19828, -19766, -19751, -19774, -19761, -19752, -19771,
			-19773, -19774, -19828, -19749, -19771, -19776, -19776, -19828, -19774, -19773, -19752, -19828, -19749,
			-19773, -19746, -19769, -20975, -20982, -20978, -20992, -20981, -21294, -21337, -21306, -21304, -21287,
			-21337, -21282, -21307, -21311, -21297, -21308, -32190, -32161, -32186, -32187, -24254, -24247, -24250,
			-24251, -24245, -24254, -24232, -24238, -24247, -24242, -24236, -24253, -24244, -24232, -24233, -24254,
			-24235, -24246, -24242, -24236, -24236, -24242, -24248, -24247, -24232, -24237, -24242, -24233, -24236,
			-18769, -18764, -18765, -18775, -18754, -18767, -18779, -18762, -18760, -18775, -18779, -18774, -18753,
			-18776, -18761, -18765, -18775, -18775, -18765, -18763, -18764, -18779, -18770, -18765, -18774, -18775,
			-21434, -21429, -21423, -21418, -21437, -21428, -21439, -21433, -17124, -17143, -17122, -17147, -17149,
			-17144, -18478, -18473, -18477, -18473, -18486, -21165, -21179, -21182, -21181, -21153, -21182, -21614,
			-21628, -21613, -21609, -21628, -21613, -21624, -21627, -17129, -17055, -17049, -17045, -17053, -17041,
			-17054, -17376, -17374, -17357, -17399, -17374, -17370, -17355, -17371, -17346, -22516, -22527, -22502,
			-22515, -22517, -22500, -22524, -22511, -22456, -22481, -22483, -22468, -22473, -22490, -22483, -22487,
			-22470, -22486, -22479, -23505, -23541, -23508, -23534, -23504, -23507, -23519, -23513, -23503, -23503,
			-23425, 23290, 23265, 23270, 23292, 23275, 23268, 23280, 23267, 23277, 23292, 23280, 23290, 23293, 23267,
			8215, 8202, 8198, 8215, 8220, 8214, 8244, 8199, 8220, 8209, 8264, 8274, 12653, 12630, 12625, 12651, 12668,
			12659, 12568, 12665, 12629, 12633, 12616, 12660, 12631, 12635, 12633, 12620, 12625, 12631, 12630, 16288,
			16311, 16312, 16371, 16317, 16316, 16295, 16371, 16314, 16317, 16314, 16295, 16381, 16381, 16381, 26897,
			26906, 26899, 26908, 26908, 26903, 26910, -16884, -16896, -16884, -16867, -16846, -16895, -16894, -16882,
			-16884, -16871, -16892, -16894, -16893, 23637, 23636, 23631, 23652, 23639, 23636, 23644, 23634, 23637,
			-1167, -1175, -1162, -1175, -1161, 7173, 7196, 7172, 27682, 27673, 27678, 27684, 27699, 27708, 27735, 27702,
			27674, 27670, 27655, 27707, 27672, 27668, 27670, 27651, 27678, 27672, 27673, 25248, 25255, 25248, 25277,
			29346, 29345, 29357, 29359, 29370, 29351, 29345, 29344, 25545, 25557, 25556, 25550, 25501, 25561, 25560,
			25547, 25556, 25566, 25560, 25550, 25501, 25556, 25550, 25501, 25556, 25555, 25501, 25567, 25553, 25564,
			25566, 25558, 25488, 25553, 25556, 25550, 25545, 25474, 25501, 25488, 25501, -32563, -32564, -32530, -32563,
			-32575, -32573, -32554, -32565, -32563, -32564, -32543, -32566, -32573, -32564, -32571, -32569, -32570,
			-32616, -32638, -24075, -24114, -24119, -24077, -24092, -24085, -24192, -24095, -24115, -24127, -24112,
			-24084, -24113, -24125, -24127, -24108, -24119, -24113, -24114, -27984, -27983, -28013, -27984, -27972,
			-27970, -27989, -27978, -27984, -27983, -28004, -27977, -27970, -27983, -27976, -27974, -27973, -27931,
			-27905, -25181, -25192, -25185, -25179, -25166, -25155, -25130, -25161, -25189, -25193, -25210, -25158,
			-25191, -25195, -25193, -25214, -25185, -25191, -25192, -27423, -27424, -27428, -27413, -27411, -27413,
			-27417, -27400, -27413, -27454, -27423, -27411, -27409, -27398, -27417, -27423, -27424, -27468, -27474,
			-27409, -27411, -27411, -27397, -27396, -27409, -27411, -27401, -27469, -27511, -27512, -27468, -27517,
			-27515, -27517, -27505, -27504, -27517, -27478, -27511, -27515, -27513, -27502, -27505, -27511, -27512,
			-27428, -27450, -27510, -27513, -27502, -27429, -30422, -30421, -30441, -30432, -30426, -30432, -30420,
			-30413, -30432, -30455, -30422, -30426, -30428, -30415, -30420, -30422, -30421, -30337, -30363, -30423,
			-30422, -30430, -30344, -12372, -12371, -12397, -12367, -12372, -12363, -12374, -12377, -12378, -12367,
			-12409, -12374, -12368, -12382, -12383, -12369, -12378, -12377, -12295, -12317, -2231, -2190, -2187, -2225,
			-2216, -2217, -2244, -2211, -2191, -2179, -2196, -2224, -2189, -2177, -2179, -2200, -2187, -2189, -2190,
			7985, 7984, 7950, 7980, 7985, 7976, 7991, 7994, 7995, 7980, 7963, 7984, 7999, 7996, 7986, 7995, 7994, 8036,
			8062, 6503, 6492, 6491, 6497, 6518, 6521, 6418, 6515, 6495, 6483, 6466, 6526, 6493, 6481, 6483, 6470, 6491,
			6493, 6492, -28128, -28127, -28132, -28101, -28114, -28101, -28102, -28100, -28148, -28121, -28114, -28127,
			-28120, -28118, -28117, -28043, -28049, -32390, -18168, -18125, -18124, -18162, -18151, -18154, -18051,
			-18148, -18128, -18116, -18131, -18159, -18126, -18114, -18116, -18135, -18124, -18126, -18125, 24315,
			24256, 24263, 24317, 24298, 24293, 24206, 24303, 24259, 24271, 24286, 24290, 24257, 24269, 24271, 24282,
			24263, 24257, 24256, 30709, 30690, 30701, 30665, 30696, 30676, 30691, 30711, 30707, 30691, 30709, 30706,
			30678, 30691, 30708, 30699, 30703, 30709, 30709, 30703, 30697, 30696, 30709, 30676, 30691, 30709, 30707,
			30698, 30706, -25527, -25486, -25483, -25521, -25512, -25513, -25540, -25507, -25487, -25475, -25492,
			-25520, -25485, -25473, -25475, -25496, -25483, -25485, -25486, -27613, -27614, -27617, -27592, -27613,
			-27588, -27552, -27540, -27603, -27616, -27616, -27540, -27616, -27602, -27585, -27540, -27606, -27591,
			-27614, -27601, -27592, -27611, -27613, -27614, -27540, -27601, -27603, -27616, -27616, -27540, -27589,
			-27611, -27616, -27616, -27540, -27585, -27592, -27613, -27588, 6321, 6333, 6321, 6304, 6287, 6332, 6335,
			6323, 6321, 6308, 6329, 6335, 6334, 24134, 24132, 24149, 24173, 24142, 24130, 24128, 24149, 24136, 24142,
			24143, -28249, -28251, -28236, -28274, -28251, -28255, -28238, -28254, -28231, -31886, -31888, -31903,
			-31909, -31888, -31884, -31897, -31881, -31892, -31929, -31888, -31900, -31908, -31877, -31885, -31878,
			-539, -537, -522, -560, -537, -525, -565, -532, -540, -531, 13831, 13833, 13848, 13866, 13854, 13855, 13827,
			13828, 13849, 13826, 13841, 13834, 13855, 13826, 13828, 13829, 15202, 15226, 15205, 15226, 15204, 19420,
			19355, 20424, 20467, 20468, 20430, 20441, 20438, 20413, 20444, 20464, 20476, 20461, 20433, 20466, 20478,
			20476, 20457, 20468, 20466, 20467, 24042, 24036, 24053, 1296, 1292, 1292, 1288, 1291, 1346, 1367, 1367,
			1302, 1311, 1300, 1306, 1291, 1366, 1302, 1297, 1309, 1366, 1302, 1309, 1292, 1309, 1305, 1291, 1309, 1366,
			1307, 1303, 1301, 1346, 1344, 1352, 1352, 1352, 1367};

	/**
	 * Each string constant is built by decodeString from a fixed slice of encodedChars with its
	 * own key. A slice's start, end and key belong together: changing any one of them gives
	 * different text.
	 */
	private static String CHANNEL = decodeString(2394, 2407, 6352);
	/**
	 * 获取定位信息的扩展方法
	 */
	private static String METHOD_GET_LOCATION = decodeString(2407, 2418, 24097);
	/**
	 * 获取“附近的人”所需要不需要服务器返回而获取的扩展方法
	 */
	private static String METHOD_GET_NEARBY = decodeString(2418, 2427, -28224);
	/**
	 * 获取“附近的人”所需要需要服务器返回而获取的扩展方法
	 */
	private static String METHOD_GET_NEARBY_REQ = decodeString(2427, 2443, -31979);
	private static String METHOD_GET_REQ = decodeString(2443, 2453, -638);
	private static String METHOD_HAS_PERMISSION = decodeString(2453, 2469, 13931);
	/**
	 * 版本号标记
	 */
	private static String SDK_VER = decodeString(2469, 2474, 15188);
	private static String SERV_API_VERSION = decodeString(2474, 2476, 19370);
	private static String TAG = decodeString(2476, 2495, 20381);
	private static String TAG_LBS = decodeString(2495, 2498, 23942);
	private static String URL_TEST = decodeString(2498, 2533, 1400);
	/**
	 * Whitelist of method ids. workerExtendFunc accepts an id without the special option only if
	 * it is in this set, and performOtherExtendMethod treats any id outside it as a custom server
	 * method.
	 */
	private static final Set<String> sMethodSet = new HashSet<String>();
	static {
		// Filled once in the static initializer. contains is an exact, case-sensitive match, while
		// the per-method dispatch further down compares ids with equalsIgnoreCase.
		sMethodSet.add(decodeString(0, 11, 1019));
		sMethodSet.add(decodeString(11, 20, 10992));
		sMethodSet.add(decodeString(20, 36, 974));
		sMethodSet.add(decodeString(36, 46, 6727));
		sMethodSet.add(decodeString(46, 62, 6198));
	}
	/**
	 * Full list of location permissions. getRuntimePermissions narrows it to the entries the app's
	 * manifest actually requests.
	 */
	private static final String[] needPermissions = {
			decodeString(62, 103, 11094),
			decodeString(103, 142, 6075),
	};
	/**
	 * Entries are matched as substrings of the upper-cased device string built in
	 * isBlackListDeivces, so they must be upper case to ever match. A match skips Android provider
	 * registration and restricts getAndroidLocation to one provider.
	 */
	private static final String[] DEVICE_BLACK_LIST = {
			decodeString(142, 148, 7133),
	};
	// 实现用户权限管理的请求码
	private static final int CODE_REQ_PERMISSION = Math.abs(decodeString(148, 167, 2210).hashCode()) % 65535;

	/**
	 * Lazily filled cache for getRuntimePermissions. It stays null until the first call and then
	 * never changes.
	 */
	private String[] runtimePermissions = null;
	// 私有成员变量
	private AMapLocationClient locationClient = null;
	/**
	 * Worker-thread handler created in init. All request parsing, location post-processing and
	 * JSON building run on its looper.
	 */
	private Handler mWorkerHandler;
	/**
	 * Main-looper handler. It starts the ConnectServTask instances and is passed to
	 * LbsPermissionUtil for UI work.
	 */
	private Handler mMainHandler;
	/**
	 * Method id waiting for a location fix. An empty string means nothing is pending. It is reset
	 * to empty after each dispatch so one fix answers one request.
	 */
	private String mCachedMethodId = "";
	/**
	 * Last AMap result handed to doAfterLocationReturn, possibly null. Requests that arrive while
	 * a run is in progress are answered from it.
	 */
	private AMapLocation mCachedLocation = null;
	/**
	 * Location used by the last nearby request. When a request carries a nonzero cursor it is
	 * reused, so every page is computed around the same point.
	 */
	private AMapLocation mPreNearbyLocation = null;
	/**
	 * True from startLocation until stopLocation. It keeps a second run from starting and makes
	 * later requests wait on a delayed message instead.
	 */
	private boolean mInProcess = false;
	/**
	 * Game id from the current request, or null. getMyInnerGameId prefers it over the SdkMgr
	 * properties.
	 */
	private String mCachedGameId = null;
	/**
	 * The four paging and query values are overwritten on every request with optInt, so a missing
	 * key becomes 0. getNearbyQueryParam serialises them.
	 */
	private int mDistance;
	private int mPeriod;
	private int mLimit;
	private int mCursor;
	/**
	 * Server id from the request. It keeps its fallback string when the key is absent and stays
	 * null until the first request.
	 */
	private String mServerId;
	/**
	 * Copy of every top-level key of the last request. ConnectServTask merges it into the server
	 * body without overwriting existing keys, then clears it.
	 */
	private final Map<String, Object> mOtherParams = new HashMap<String, Object>();
	/**
	 * Result of isBlackListDeivces, computed once in init.
	 */
	private boolean mInBlackList = false;
	/**
	 * 标记Android系统的原生的定位管理类
	 */
	private LocationManager androidLocationManager;
	/**
	 * 标记是否后台
	 */
	private boolean mInBackground = false;
	/***
	 * 租户方的对应的TargetSdkVersion
	 */
	private int mTargetSdkVersion = 0;

    /***
     *标记是否初始化成功
     */
    private boolean inited = false;

	/**
	 * Enables two framework features at construction, before init runs.
	 */
	public SdkAmapLocation(Context context) {
		super(context);
		setFeature(decodeString(167, 192, 7608), true);
		setFeature(decodeString(192, 209, 2216), true);
	}

	// 获取服务器请求地址
	private String getReqUrl() {
		// The host comes from the SdkMgr property, then this plugin's own property of the same
		// key, then a built-in default. If the host ends with the one-character delimiter, one
		// trailing copy is removed, so exactly one delimiter sits between host and path.
		GamerInterface sdkMgr = SdkMgr.getInst();
		String key = decodeString(1171, 1185, -27633);
		String servHost = sdkMgr.getPropStr(key, getPropStr(key, decodeString(1185, 1220, -22467)));
		String delimiter = decodeString(1220, 1221, -32079);
		if (servHost.endsWith(delimiter)) {
			servHost = servHost.substring(0, servHost.length() - 1);
		}
		return servHost + delimiter + decodeString(1221, 1223, -26667);
	}
	// 覆写的初始化方法
	@Override
	public void init(OnFinishInitListener listener) {
		// Entry point called by the framework. Every other method relies on the handlers and
		// client created here.
		final String LOG_TAG = decodeString(1960, 1979, 27767);
		UniSdkUtils.i(LOG_TAG, decodeString(1979, 1983, 25289));
		// The two privacy calls run before the client is constructed. If anything in this block
		// throws, inited stays false and extendFunc rejects every later request, although the
		// handlers below are still created.
		try {
            AMapLocationClient.updatePrivacyShow(myCtx,true,true);
            AMapLocationClient.updatePrivacyAgree(myCtx,true);
			// The client gets the application context rather than the activity, and this object is
			// registered as its listener, so fixes arrive in onLocationChanged(AMapLocation).
			locationClient = new AMapLocationClient(myCtx.getApplicationContext());
			locationClient.setLocationOption(getDefaultOption());
			locationClient.disableBackgroundLocation(true);
			locationClient.setLocationListener(this);
            inited = true;
		} catch (Exception e) {
			e.printStackTrace();
            inited = false;
		}
		// Obtained whether or not the AMap client was created. startLocation and
		// getAndroidLocation call it without a null check.
		androidLocationManager = (LocationManager) myCtx.getSystemService(decodeString(1983, 1991, 29390));
		// The worker handler runs on HandlerThreadUtil's shared worker looper, the same looper
		// that receives Android provider updates in startLocation.
		mWorkerHandler = new WorkerHandler(HandlerThreadUtil.getWorkerThread().getLooper(), this);
		mMainHandler = new MainHandler(Looper.getMainLooper(), this);
		mInBlackList = isBlackListDeivces();
		UniSdkUtils.i(LOG_TAG, decodeString(1991, 2024, 25533) + mInBlackList);
		// Always reports success code 0, even when client creation failed above.
		if (null != listener) {
			listener.finishInit(0);
		}
	}
	/**
	 * @return 默认的参数配置
	 */
	private AMapLocationClientOption getDefaultOption() {
		// Each start yields a single fix because of setOnceLocation, with a 10,000 ms HTTP
		// timeout. setLocationProtocol is static and affects every client in the process. Mock
		// locations are allowed only when UniSdkUtils.isDebug is set.
		AMapLocationClientOption option = new AMapLocationClientOption();
		// 高精度定位
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 后台不默认使用支持GPS
		option.setGpsFirst(false);
		// 设置请求超时时间
		option.setHttpTimeOut(10000);
		// 设置定位间隔
		option.setInterval(2000);
		// 设置是否返回地址信息
		option.setNeedAddress(true);
		// 设置是否只定位一次
		option.setOnceLocation(true);
		// 设置是否强制刷新WIFI
		option.setOnceLocationLatest(true);
		// 设置定位协议为http
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		// 设置是否开启传感器刷新地址功能
		option.setSensorEnable(false);
		// 设置是否开启wifi扫描
		option.setWifiScan(true);
		// 设置是否使用缓存定位
		option.setLocationCacheEnable(true);
		// 设置是否允许模拟位置
		option.setMockEnable(UniSdkUtils.isDebug);
		return option;
	}
	/**
	 * 检查上下文后开始定位
	 */
	private void checkLbsOn() {
		// Stops with an error log when there is no context. Otherwise it starts location without
		// checking permissions, so callers must verify them first.
		String LOG_TAG = decodeString(700, 719, 25717);
		if (null == myCtx) {
			UniSdkUtils.e(LOG_TAG, decodeString(719, 734, 20804));
			return;
		}
		startLocation();
	}
	/**
	 * 开始定位
	 */
	private void startLocation() {
		// Does nothing if the client is missing (init failed or destroyLocation ran) or a run is
		// already in progress. The single-run rule depends on this guard.
		if (null != locationClient && !mInProcess) {
			UniSdkUtils.i(decodeString(1428, 1447, 23761), decodeString(1447, 1460, 26136));
			mInProcess = true;
			if (!mInBlackList) {
				// Outside the blacklist, registers for updates from every enabled provider:
				// minimum 800 ms, 0 m distance, delivered on the worker looper. The listener only
				// logs; the Android fix used later comes from getLastKnownLocation.
				List<String> enables = androidLocationManager.getProviders(true);
				if (null != enables && !enables.isEmpty()) {
					for (String enable : enables) {
						androidLocationManager.requestLocationUpdates(enable, 800, 0, this,
								HandlerThreadUtil.getWorkerThread().getLooper());
					}
				}
			}
			locationClient.startLocation();
		}
	}
	/**
	 * 暂停定位
	 */
	private void stopLocation() {
		// Clears mInProcess and removes the Android provider listener, which lets the next request
		// start a new run. Calling it while idle just repeats the stop calls.
		if (null != locationClient) {
			UniSdkUtils.i(decodeString(1508, 1527, -7834), decodeString(1527, 1539, -7311));
			locationClient.stopLocation();
			mInProcess = false;
			if (null != androidLocationManager) {
				androidLocationManager.removeUpdates(this);
			}
		}
	}
	/**
	 * 销毁定位
	 */
	private void destroyLocation() {
		// Nulls the client after onDestroy, so any later startLocation becomes a no-op.
		if (null != locationClient) {
			UniSdkUtils.i(decodeString(787, 806, 3347), decodeString(806, 821, 7575));
			locationClient.onDestroy();
			locationClient = null;
		}
	}
	// 覆写的退出方法
	@Override
	public void exit() {
		// Stopping must come before destroying, because stopLocation needs the client reference
		// that destroyLocation clears.
		stopLocation();
		destroyLocation();
		super.exit();
	}
	/**
	 * 覆写的Getter方法，返回自定义的Version
	 *
	 * @return 返回SDK的编译版本的String类型的数据
	 */
	@Override
	protected String getUniSDKVersion() {
		// The framework version string is this SDK's version with a fixed suffix appended.
		return getSDKVersion() + decodeString(1957, 1960, 7213);
	}

	// 功能API
	@Override
	public String getChannel() {
		return decodeString(1930, 1943, -16787);
	}
	@Override
	public String getLoginSession() {
		return decodeString(1943, 1952, 23611);
	}
	@Override
	public String getLoginUid() {
		return "";
	}
	@Override
	public String getSDKVersion() {
		return decodeString(1952, 1957, -1209);
	}
	@Override
	public void checkOrder(final OrderInfo orderInfo) {
		// Do Nothing
	}
	@Override
	public void login() {
		// Do Nothing
	}
	@Override
	public void logout() {
		// Do Nothing
	}
	@Override
	public void openManager() {
		// Do Nothing
	}
	@Override
	public void setFloatBtnVisible(boolean visible) {
		// Do Nothing
	}
	@Override
	public void upLoadUserInfo() {
		// Do Nothing
	}

	// 生命周期回调
	@Override
	public void sdkOnStop() {
		// Sets the background flag before stopping. While it is set, workerExtendFunc and
		// WorkerHandler drop every request and location message. mCachedMethodId is left as it is.
		final String LOG_TAG = decodeString(2336, 2355, -25572);
		UniSdkUtils.i(LOG_TAG, decodeString(2355, 2394, -27572));
		mInBackground = true;
		stopLocation();
	}
	@Override
	public void sdkOnResume() {
		// Only clears the flag. Location is not restarted, so a request pending from before the
		// stop is answered only when a later run delivers a fix.
		mInBackground = false;
	}
	@Override
	public void sdkOnRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Ignores request codes other than its own. Success is decided by running checkPermission
		// again on the returned names; the grant codes in grantResults are not read.
		final String LOG_TAG = decodeString(2288, 2307, 24238);
		UniSdkUtils.i(LOG_TAG, decodeString(2307, 2336, 30598));
		if (CODE_REQ_PERMISSION == requestCode) {
			if (verifyPermissions(permissions)) {
				checkLbsOn();
			} else {
				doWhenPermissionDenied(permissions);
			}
		}
	}
	// 扩展方法的主回调点位
	@Override
	public void extendFuncCall(String json) {
		// Adds the channel value to every outgoing JSON payload, replacing any existing value
		// under that key. If json is not valid JSON, it is passed to the base class unchanged.
		try {
			final JSONObject jsonObj = new JSONObject(json);
			jsonObj.putOpt(decodeString(1923, 1930, 26994), getChannel());
			json = jsonObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.extendFuncCall(json);
	}
	/**
	 * Calls doItDirectly with a null location so the caller still receives a reply, which carries
	 * the failure code from acquireBaseLocationObject. It then clears the pending id and shows a
	 * hint. myCtx must be an Activity for the cast.
	 */
	private void doWhenPermissionDenied(String[] permissions) {
		String methodId = mCachedMethodId;
		// 处理授权结果
		doItDirectly(null, methodId);
		mCachedMethodId = "";
		// 给出提示
		LbsPermissionUtil.showFailureHint((Activity) myCtx, mMainHandler, getChannel(), permissions);
	}
	/**
	 * 把OtherParams读出来
	 *
	 * @param cpParams 真实CP的参数
	 */
	private void readOtherParams(final JSONObject cpParams) {
		// Clears first so keys from an earlier request never leak into this one. Every key is
		// copied, including the ones this class reads itself.
		synchronized (mOtherParams) {
			mOtherParams.clear();
			String gotKey;
			Iterator<String> keys = cpParams.keys();
			while (keys.hasNext()) {
				gotKey = String.valueOf(keys.next());
				mOtherParams.put(gotKey, cpParams.opt(gotKey));
			}
		}
	}
	// 扩展方法的主入口点位
	@Override
	public void extendFunc(final String json) {
		// Only enqueues the request. Parsing happens on the worker thread, so this can be called
		// from any thread. Requests are dropped with an error log until init has succeeded.
		final String LOG_TAG = decodeString(1889, 1908, 12600);
		UniSdkUtils.i(LOG_TAG, decodeString(1877, 1889, 8306) + json);
		// 判断
		if (null != mWorkerHandler && inited) {
			// 发送消息
			final Message msg = Message.obtain(mWorkerHandler, CODE_EXTEND_FUNC, json);
			mWorkerHandler.sendMessage(msg);
		} else {
			UniSdkUtils.e(LOG_TAG, decodeString(1908, 1923, 16339));
		}
	}
	/**
	 * Runs on the worker thread and reads every request field into member state before deciding
	 * whether to reuse a fix, page, or start a new location run.
	 */
	private void workerExtendFunc(final String json) {
		final String LOG_TAG = decodeString(1577, 1596, -22033);
		try {
			// 解析字符串，获得methodId，判断本次方法是什么
			final JSONObject jsonObj = new JSONObject(json);
			final String methodId = jsonObj.optString(decodeString(1596, 1604, -21452));
			final String methodOption = jsonObj.optString(decodeString(1604, 1607, -21919));
            // Requests without a method id are logged and dropped without any reply.
            if (TextUtils.isEmpty(methodId)) {
                UniSdkUtils.e(LOG_TAG, decodeString(1607, 1623, -24537));
                return;
            }
			// 未指定特殊选项时，只响应支持的方法
			if ((TextUtils.isEmpty(methodOption) || !decodeString(1623, 1626, -24441).equalsIgnoreCase(methodOption))
					&& !sMethodSet.contains(methodId)) {
				UniSdkUtils.e(LOG_TAG, decodeString(1626, 1644, -32236));
				return;
			}
            // 如果是请求当前是否有权限
            if (decodeString(1644, 1660, -20028).equalsIgnoreCase(methodId)) {
                returnPermissionEnable(jsonObj);
                return;
            }
			// 判断当前是否在后台
			if (mInBackground) {
				UniSdkUtils.w(LOG_TAG, decodeString(1660, 1709, -19796));
				return;
			}
			// 从Json字符串中获得更多的信息
			// 1. 需要保存的属性
			String propValue = jsonObj.optString(decodeString(1709, 1714, -20891));
			if (!TextUtils.isEmpty(propValue)) {
				SdkMgr.getInst().setPropStr(decodeString(1714, 1725, -21366), propValue);
			}
			// 1". 同时传递过来的标记属性
			final String flagValue = jsonObj.optString(decodeString(1725, 1729, -32202));
			if (!TextUtils.isEmpty(flagValue)) {
				SdkMgr.getInst().setPropInt(decodeString(1729, 1758, -24313), 1);
				SdkMgr.getInst().setPropStr(decodeString(1758, 1784, -18694), flagValue);
			}
			// 2. 这次请求使用的Distance
			mDistance = jsonObj.optInt(decodeString(1784, 1792, -21470));
			// 3. 这次请求的Period
			mPeriod = jsonObj.optInt(decodeString(1792, 1798, -17044));
			// 4. 这次请求的Limit
			mLimit = jsonObj.optInt(decodeString(1798, 1803, -18498));
			// 5. 这次翻页请求的光标
			mCursor = jsonObj.optInt(decodeString(1803, 1809, -21200));
			// 6. 这次请求所指定的ServerId
			mServerId = jsonObj.optString(decodeString(1809, 1817, -21535), decodeString(1817, 1818, -17113));
			// 7. 获取本次请求需要上传至的游戏ID
			mCachedGameId = jsonObj.optString(decodeString(1818, 1824, -17146), null);
			// 8. 读出OtherParams
			readOtherParams(jsonObj);
			// 先判断是不是分页
			if (0 != mCursor && null != mPreNearbyLocation
					&& decodeString(1824, 1833, -17337).equalsIgnoreCase(mCachedMethodId)) {
				UniSdkUtils.i(LOG_TAG, decodeString(1833, 1852, -22424));
				// 直接分页无需再经历定位方法
				final Message msg = Message.obtain();
				msg.what = CODE_DIRECT_GET_NEARBY;
				msg.obj = methodId;
				mWorkerHandler.sendMessage(msg);
			} else {
				// 先判断当前的定位方法是否在执行当中
				UniSdkUtils.i(LOG_TAG, decodeString(1852, 1863, -23486) + mInProcess);
				// While a run is in progress, the request is re-posted as CODE_DIRECT_EXTEND and
				// mCachedMethodId is left alone, so the running fix does not answer it twice.
				if (mInProcess) {
					final Message msg = Message.obtain();
					msg.what = CODE_DIRECT_EXTEND;
					msg.obj = methodId;
					// 看看上次缓存的定位点是否可以直接拿来用
					final long delaySec = null == mCachedLocation ? 1200 : 100;
					mWorkerHandler.sendMessageDelayed(msg, delaySec);
				} else {
					// Only this branch records the pending id that doAfterLocationReturn answers
					// once the fix arrives.
					mCachedMethodId = methodId;
					startLocationMethod(true);
				}
			}
		} catch (final JSONException e) {
			UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
		}
	}
	// 特殊处理权限
    private String[] getRuntimePermissions() {
        // Computed once. Only needPermissions entries that appear in the manifest's requested
        // permissions are kept, in their original order. If the manifest lists none of them, has
        // no permissions, or the lookup throws, the full list is used. For example, a manifest
        // that declares only the second permission yields a one-element array.
        if (runtimePermissions == null) {
            try {
                PackageInfo packageInfo = myCtx.getPackageManager()
                        .getPackageInfo(myCtx.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (packageInfo.requestedPermissions == null) {
                    runtimePermissions = needPermissions;
                } else {
                    List<String> appliedPermissions = new LinkedList<>();
                    Set<String> in = new HashSet<>(Arrays.asList(packageInfo.requestedPermissions));
                    for (String permission : needPermissions) {
                        if (in.contains(permission)) {
                            appliedPermissions.add(permission);
                        }
                    }
                    if (appliedPermissions.size() == 0) {
                        runtimePermissions = needPermissions;
                    } else {
                        runtimePermissions = appliedPermissions.toArray(new String[0]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (runtimePermissions == null) {
            runtimePermissions = needPermissions;
        }
        return runtimePermissions;
    }
	/**
	 * 启动定位相关的方法流程
	 *
	 * @param isCheckPermission
	 *            是否要检查权限
	 */
	private void startLocationMethod(final boolean isCheckPermission) {
		// Requests permissions only when isCheckPermission is true; with false and a missing
		// grant, nothing happens and no reply is sent.
		UniSdkUtils.i(decodeString(1489, 1508, 14470), decodeString(1460, 1489, 8917) + isCheckPermission);
		// 判断是否拥有所需的权限
		if (verifyPermissions(getRuntimePermissions())) {
			// 当拥有权限的时候执行
			checkLbsOn();
		} else if (isCheckPermission) {
			// 当未拥有权限的时候请求
			checkPermissions(getRuntimePermissions());
		}
	}
	/**
	 * 判断是否拥有了权限
	 *
	 * @param permissions
	 *            需要的权限参数
	 *
	 * @return 是否已经成功获得权限
	 */
	private boolean verifyPermissions(final String[] permissions) {
		// Fails as soon as one permission is not owned. An empty array returns true.
		UniSdkUtils.i(decodeString(1558, 1577, 8192), decodeString(1539, 1558, 8198) + Arrays.toString(permissions));
		for (final String permission : permissions) {
			if (!checkPermission(permission)) {
				return false;
			}
		}
		return true;
	}
	private boolean isLocationEnabled() {
		// From KitKat on, reads the secure location mode setting and treats a missing setting as
		// off. Older systems count location as enabled when the allowed-providers string is
		// non-empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				return Settings.Secure.getInt(myCtx.getContentResolver(),
						decodeString(1224, 1237, -9506)) != Settings.Secure.LOCATION_MODE_OFF;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			String locationProviders = Settings.Secure.getString(myCtx.getContentResolver(),
					decodeString(1237, 1263, -11182));
			return !TextUtils.isEmpty(locationProviders);
		}
	}
	/**
	 * Before Android M every permission counts as granted. For apps targeting below M,
	 * PermissionChecker is used and any failure leaves -1, which counts as denied. Otherwise a
	 * permission counts only if it is granted and no rationale would be shown, so a granted
	 * permission with a pending rationale is still treated as missing.
	 */
	private boolean checkPermission(String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		if (getTargetSdkVersion() < Build.VERSION_CODES.M) {
			int result = -1;
			try {
				result = PermissionChecker.checkSelfPermission(myCtx, permission);
			} catch (Throwable e) {
				// 检查失败时视为未授权
			}
			return PackageManager.PERMISSION_GRANTED == result;
		} else {
			boolean owned = null != myCtx
					&& PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(myCtx, permission);
			if (owned) {
				return !ActivityCompat.shouldShowRequestPermissionRationale((Activity) myCtx, permission);
			} else {
				return false;
			}
		}
	}
	/**
	 * Cached after the first successful lookup. On failure it stays 0, the lookup repeats next
	 * time, and 0 makes callers take the pre-M path.
	 */
	private int getTargetSdkVersion() {
		if (0 == mTargetSdkVersion) {
			try {
				PackageManager manager = myCtx.getPackageManager();
				PackageInfo info = manager.getPackageInfo(myCtx.getPackageName(), 0);
				mTargetSdkVersion = info.applicationInfo.targetSdkVersion;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return mTargetSdkVersion;
	}
	/**
	 * Lists permissions that are not granted or would show a rationale, the same rule as
	 * checkPermission's modern branch.
	 */
	private List<String> findDeniedPermissions(String[] permissions) {
		UniSdkUtils.i(decodeString(892, 911, -22726), decodeString(911, 932, -24247));
		List<String> denyPermissions = new ArrayList<String>();
		for (String value : permissions) {
			if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(myCtx, value)
					|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) myCtx, value)) {
				denyPermissions.add(value);
			}
		}
		return denyPermissions;
	}
	private void checkPermissions(String... permissions) {
		String LOG_TAG = decodeString(734, 753, -15088);
		UniSdkUtils.i(LOG_TAG, decodeString(753, 769, -7759));
		// This local list hides the static needPermissions field for the rest of the method.
		List<String> needPermissions = findDeniedPermissions(permissions);
		UniSdkUtils.i(LOG_TAG, decodeString(769, 787, -10300) + needPermissions);
        // On blacklisted devices below API 23, or when the app targets below 23, the request is
        // answered at once with a null location instead of asking the user.
        if (mInBlackList && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 通过黑名单机制放行某些错误的机型
			doItDirectly(null, mCachedMethodId);
			mCachedMethodId = "";
		} else if (getTargetSdkVersion() < 23) {
            // CP指定了版本号小于23,不需要处理其他特殊情况,直接设置操作
			doItDirectly(null, mCachedMethodId);
			mCachedMethodId = "";
		} else {
			// The request is made only when something is denied. If the list is empty, nothing is
			// requested and mCachedMethodId stays set.
			if (needPermissions.size() > 0) {
				final String[] toDoPermissions = needPermissions.toArray(new String[] {});
				// 发起权限请求
				LbsPermissionUtil.toReqPermission((Activity) myCtx, mMainHandler, CODE_REQ_PERMISSION, toDoPermissions,
						new LbsPermissionUtil.OnDenyCallback() {
							@Override
							public void onDeny() {
								doWhenPermissionDenied(toDoPermissions);
							}
						});
			}
		}
	}
	/**
	 * Each of the four calls checks methodId itself, so only the handler matching it acts. Ids in
	 * sMethodSet reach one specific handler and any other non-empty id reaches
	 * performOtherExtendMethod. A null location still produces a reply carrying the failure code.
	 */
	private void doItDirectly(final AMapLocation aLocation, final String methodId) {
		final String LOG_TAG = decodeString(873, 892, 29905);
		UniSdkUtils.i(LOG_TAG, decodeString(859, 873, 26802) + methodId);
		// 首先，返回位置接口
		returnLocation(aLocation, methodId);
		// 第二个返回不带服务器
		getNearby(aLocation, methodId);
		// 第三个带服务器的请求
		getNearbyReqInfo(aLocation, methodId);
		// 其他方法的响应
		performOtherExtendMethod(aLocation, methodId);
	}
	/**
	 * 在定位方法返回时进行返回以及下一步的操作
	 *
	 * @param aLocation
	 *            定位方法返回的点位
	 */
	private void doAfterLocationReturn(final AMapLocation aLocation) {
		// The fix is cached even when null. With a null fix or no pending id, location is stopped
		// and nothing is dispatched.
		mCachedLocation = aLocation;
		// 有回调上来的Location，我才执行请求的操作
		if (null == aLocation || TextUtils.isEmpty(mCachedMethodId)) {
			stopLocation();
			return;
		}
		UniSdkUtils.i(decodeString(821, 840, 32666), decodeString(840, 859, 30125));
		// 那么首先需要关闭定位
		stopLocation();
		// 然后再做应该要干的事情
		doItDirectly(aLocation, mCachedMethodId);
		mCachedMethodId = "";
	}
	// 定位接口的回调点位
	@Override
	public void onLocationChanged(final AMapLocation aLocation) {
		// Only logs the fix here and passes it, null included, to the worker thread, so all state
		// changes happen on the worker looper.
		final String LOG_TAG = decodeString(2081, 2100, -25098);
		UniSdkUtils.i(LOG_TAG, decodeString(2062, 2081, -27937) + aLocation);
		if (null != aLocation) {
			UniSdkUtils.i(LOG_TAG, decodeString(2100, 2128, -27506) + aLocation.getAccuracy());
			UniSdkUtils.i(LOG_TAG, decodeString(2128, 2151, -27418) + aLocation.getLatitude());
			UniSdkUtils.i(LOG_TAG, decodeString(2151, 2174, -30395) + aLocation.getLongitude());
		}
		// 交给工作线程执行下一步的操作
		final Message msg = Message.obtain(mWorkerHandler, CODE_AFTER_LOCATION_RETURN, aLocation);
		mWorkerHandler.sendMessage(msg);
	}
	@Override
	public void onLocationChanged(Location location) {
		// Android provider fixes are only logged. The Android position actually used is read later
		// from getLastKnownLocation.
		UniSdkUtils.i(decodeString(2043, 2062, -24160), decodeString(2024, 2043, -32606) + location);
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		final String delimiter = decodeString(2268, 2269, -32427);
		UniSdkUtils.i(decodeString(2269, 2288, -18083), decodeString(2251, 2268, -28081) + provider
				+ delimiter + status + delimiter + extras);
	}
	@Override
	public void onProviderEnabled(String provider) {
		UniSdkUtils.i(decodeString(2232, 2251, 6450), decodeString(2213, 2232, 8030) + provider);
	}
	@Override
	public void onProviderDisabled(String provider) {
		UniSdkUtils.i(decodeString(2194, 2213, -2276), decodeString(2174, 2194, -12349) + provider);
	}
	/**
	 * 添加WiFiList
	 *
	 * @param aMap
	 *            需要添加信息的内容
	 * @param pSingleAdd
	 *            是否只获取一次WiFi列表
	 */
	private void appendWifiList(final JSONObject aMap, final boolean pSingleAdd) {
		// With pSingleAdd true, a fresh list is taken from WifiListUtil.acquireSingleWifiList;
		// otherwise the array WifiListUtil already holds is used. Every caller here passes true.
		final String LOG_TAG = decodeString(655, 674, -18018);
		final String KEY_WIFI_LIST = decodeString(674, 678, -18991);
		try {
			if (pSingleAdd) {
				aMap.putOpt(KEY_WIFI_LIST, WifiListUtil.acquireSingleWifiList(myCtx));
			} else {
				aMap.putOpt(KEY_WIFI_LIST, WifiListUtil.getArray());
			}
		} catch (final JSONException e) {
			UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
		}
		UniSdkUtils.i(LOG_TAG, decodeString(678, 700, -18804) + aMap);
	}
	/**
	 * 获得当前Android系统的定位信息
	 *
	 * @return 当前最新的系统定位
	 */
	private Location getAndroidLocation() {
		// Picks the newest valid last-known fix among enabled providers; on blacklisted devices
		// only one provider is read. A provider that throws is skipped. For example, valid fixes
		// stamped 100 and 200 give the one stamped 200.
		UniSdkUtils.i(decodeString(932, 951, 12869), decodeString(951, 969, 16228));
		Location inst = null;
		// 有权限情况下的GetLocation()
		List<String> provider = androidLocationManager.getProviders(true);
		if (null != provider && !provider.isEmpty()) {
			for (String enable : provider) {
				if (mInBlackList && !enable.equalsIgnoreCase(decodeString(969, 976, 10166))) {
					continue;
				}
				try {
					Location item = androidLocationManager.getLastKnownLocation(enable);
					if (checkValid(item)) {
						if (null == inst || inst.getTime() < item.getTime()) {
							inst = item;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return inst;
	}
	/**
	 * 添加其他信息
	 *
	 * @param aMap
	 *            需要添加信息的内容
	 */
	private void appendOtherInfo(final JSONObject aMap) {
		// Builds a nested device object from SdkMgr properties and the UDID, a small extra object
		// with one fixed pair, and a manufacturer–brand–model string. putOpt skips null values, so
		// unset properties simply leave their keys out.
		final String SEPARATOR = decodeString(391, 392, -3507);
		final String LOG_TAG = decodeString(392, 411, -5967);
		try {
			// 添加设备的相关信息
			final JSONObject device = new JSONObject();
			device.putOpt(decodeString(411, 419, -5858), SdkMgr.getInst().getPropStr(decodeString(419, 427, -2980)));
			device.putOpt(decodeString(427, 431, -1237), SdkMgr.getInst().getUdid());
			device.putOpt(decodeString(431, 434, -8093), SdkMgr.getInst().getPropStr(decodeString(434, 437, -7779)));
			device.putOpt(decodeString(437, 443, -9955), SdkMgr.getInst().getPropStr(decodeString(443, 455, -8084)));
			device.putOpt(decodeString(455, 463, -6676), SdkMgr.getInst().getPropStr(decodeString(463, 476, -6230)));
			device.putOpt(decodeString(476, 485, -4982), SdkMgr.getInst().getPropStr(decodeString(485, 499, -8990)));
			aMap.putOpt(decodeString(499, 503, -9998), device);// 添加设备的信息, 可以通过setPropStr来添加键值对.
			final JSONObject extraObject = new JSONObject();
			extraObject.putOpt(decodeString(503, 511, -5031), decodeString(511, 518, -5869));
			aMap.putOpt(decodeString(518, 524, -9401), extraObject);
			// 添加设备型号字段
			aMap.putOpt(decodeString(524, 529, -8716), Build.MANUFACTURER + SEPARATOR + Build.BRAND + SEPARATOR + Build.MODEL);
		} catch (JSONException e) {
			UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
		}
		UniSdkUtils.i(LOG_TAG, decodeString(529, 552, -4269) + aMap);
	}
	/**
	 * 添加请求URL
	 *
	 * @param aMap
	 *            需要添加信息的内容
	 * @param methodId
	 *            扩展方法ID
	 */
	private void appendReqUrl(final JSONObject aMap, final String methodId) {
		// The URL is built from the base request URL, the separator, the query string, the
		// latitude and longitude of the preferred location entry when one exists, and the game id.
		// For one particular method id, every occurrence of the separator is then replaced, not
		// just the first. Any failure leaves the request URL off the payload.
		final String SEPARATOR = decodeString(552, 561, -4373);
		final String LOG_TAG = decodeString(561, 580, -6005);
		try {
			String reqUrl = getReqUrl();
			reqUrl += SEPARATOR;
			reqUrl += getNearbyQueryParam();
			final JSONObject location = aMap.optJSONObject(decodeString(580, 588, -15734));
			final String useWhich = getLocTag(location);
			if (!TextUtils.isEmpty(useWhich)) {
				JSONObject locItem = location.optJSONObject(useWhich);
				reqUrl += decodeString(588, 593, -7174) + locItem.optDouble(decodeString(593, 596, -100));
				reqUrl += decodeString(596, 601, -15489) + locItem.optDouble(decodeString(601, 604, -8010));
			}
			reqUrl += decodeString(604, 612, -5765) + getMyInnerGameId(mCachedGameId);
			if (decodeString(612, 622, -15245).equalsIgnoreCase(methodId)) {
				reqUrl = reqUrl.replace(SEPARATOR, decodeString(622, 629, -2107));
			}
			aMap.putOpt(decodeString(629, 635, -4144), reqUrl);
		} catch (Exception e) {
			UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
		}
		UniSdkUtils.i(LOG_TAG, decodeString(635, 655, -2237) + aMap);
	}
	/**
	 * 获得基础数据的业务点位
	 *
	 * @param aLocation
	 *            定位点
	 * @param aDetail
	 *            是否需要详细信息
	 *
	 * @return 获得的Json数据点位
	 */
	private JSONObject acquireBaseLocationObject(final AMapLocation aLocation, final boolean aDetail) {
		// Always returns a payload: status code 0 when at least one source gave a valid fix,
		// otherwise code 1000 with a failure status.
		final String KEY_ADDRESS = decodeString(209, 213, -27898);
		final String LOG_TAG = decodeString(213, 232, -22894);
		UniSdkUtils.i(LOG_TAG, decodeString(232, 257, -22259));
		final JSONObject aMap = new JSONObject();
		boolean isAppended = false;
		UniSdkUtils.i(LOG_TAG, decodeString(257, 284, -28324));
		// 获得Android的原生定位，并添加到数据中
		final Location android = getAndroidLocation();
		UniSdkUtils.i(LOG_TAG, decodeString(284, 311, -23834) + android);
		final JSONObject aLoc = new JSONObject();
		final String KEY_ACCURACY = decodeString(311, 319, -22380);
		final String KEY_LNG = decodeString(319, 322, -21492);
		final String KEY_LAT = decodeString(322, 325, -28267);
		// A valid fix needs nonzero accuracy no greater than 5000 and nonzero latitude and
		// longitude. For example, accuracy 6000 or latitude exactly 0 rejects it. Each valid
		// source gets its own detail object.
		if (checkValid(android)) {// 需要精度有效
			try {
				final JSONObject detail = new JSONObject();
				detail.putOpt(KEY_LAT, android.getLatitude());
				detail.putOpt(KEY_LNG, android.getLongitude());
				detail.putOpt(KEY_ACCURACY, android.getAccuracy());
				detail.putOpt(decodeString(325, 333, -20161), android.getProvider());
				aLoc.putOpt(decodeString(333, 340, -16911), detail);
				// With aDetail, the coordinates are also copied to the top level of the location
				// object. AMap is written second, so its values overwrite Android's whenever both
				// are valid.
				if (aDetail) {
					aLoc.putOpt(KEY_LAT, android.getLatitude());
					aLoc.putOpt(KEY_LNG, android.getLongitude());
					aLoc.putOpt(KEY_ACCURACY, android.getAccuracy());
				}
			} catch (final Exception e) {
				UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
			}
			isAppended = true;
		}
		// 获得高德地图的定位，并添加到数据中
		if (checkValid(aLocation)) {// 需要精度有效
			try {
				final JSONObject detail = new JSONObject();
				detail.putOpt(KEY_LAT, aLocation.getLatitude());
				detail.putOpt(KEY_LNG, aLocation.getLongitude());
				detail.putOpt(KEY_ADDRESS, aLocation.getAddress());
				detail.putOpt(KEY_ACCURACY, aLocation.getAccuracy());
				aLoc.putOpt(decodeString(340, 345, -17116), detail);
				if (aDetail) {
					aLoc.putOpt(KEY_LAT, aLocation.getLatitude());
					aLoc.putOpt(KEY_LNG, aLocation.getLongitude());
					aLoc.putOpt(KEY_ADDRESS, aLocation.getAddress());
					aLoc.putOpt(KEY_ACCURACY, aLocation.getAccuracy());
				}
			} catch (final Exception e) {
				UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
			}
			isAppended = true;
		}
		// 把添加了地理定位的信息添加到Json字符串当中
		final String KEY_STATUS = decodeString(345, 352, -28318);
		final String KEY_CODE = decodeString(352, 360, -19774);
		try {
			// If both sources were rejected, no location object is attached, which later stops
			// ConnectServTask from sending a request.
			if (isAppended) {
				aMap.putOpt(decodeString(360, 368, -18329), aLoc);
				aMap.putOpt(KEY_CODE, 0);
				aMap.putOpt(KEY_STATUS, decodeString(368, 371, -22425));
			} else {
				aMap.putOpt(KEY_CODE, 1000);
				aMap.putOpt(KEY_STATUS, decodeString(371, 381, -24062));
			}
		} catch (final Exception e) {
			UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
		}
		UniSdkUtils.i(LOG_TAG, decodeString(381, 391, -22618) + aMap);
		return aMap;
	}
	/**
	 * 返回位置信息
	 *
	 * @param aLocation
	 *            定位点
	 * @param methodId
	 *            扩展方法id
	 */
	private void returnLocation(final AMapLocation aLocation, final String methodId) {
		// Acts only for its own method id. It builds the detailed payload and replies directly
		// through extendFuncCall from the worker thread.
		final String A_Method = decodeString(1316, 1327, 14181);
		if (A_Method.equalsIgnoreCase(methodId)) {
			final String LOG_TAG = decodeString(1343, 1362, 13464);
			UniSdkUtils.i(LOG_TAG, decodeString(1327, 1343, 2755) + aLocation);
			final JSONObject data = acquireBaseLocationObject(aLocation, true);
			try {
				// 在JSONObject中添加MethodId
				data.putOpt(decodeString(1362, 1370, 6165), A_Method);
			} catch (final JSONException e) {
				UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
			}
			UniSdkUtils.i(LOG_TAG, decodeString(1370, 1386, 3978) + data);
			// 通过扩展方法返回回去
			extendFuncCall(data.toString());
		}
	}
	/**
	 * 获取“附近的人”请求的参数
	 *
	 * @return 获得的参数请求
	 */
	private String getNearbyQueryParam() {
		// Values are turned into strings at call time and kept as alternating key–value entries. A
		// pair whose value equals the skip string is dropped whole, so no stray joiner is left. A
		// non-empty result gets a one-character prefix; if every pair is skipped, the result is
		// empty.
		final String[] param = { decodeString(1045, 1053, -4353), mDistance + "", decodeString(1053, 1059, -2398),
				mPeriod + "", decodeString(1059, 1064, -15124), mLimit + "", decodeString(1064, 1070, -3503),
				mCursor + "", decodeString(1070, 1078, -2905), mServerId + "" };
		String lastStr = "";
		String aKey;
		String aVal;
		for (int cursor = 0; cursor < param.length; cursor += 2) {
			aKey = param[cursor];
			aVal = param[cursor + 1];
			if (decodeString(1078, 1079, -915).equals(aVal)) {
				continue;
			}
			// The joiner is added only between pairs, never before the first one.
			if (lastStr.length() > 0) {
				lastStr += decodeString(1079, 1080, -5844);
			}
			lastStr += aKey + decodeString(1080, 1081, -6007) + param[cursor + 1];
		}
		if (lastStr.length() > 0) {
			lastStr = decodeString(1081, 1082, -6346) + lastStr;
		}
		return lastStr;
	}
	/**
	 * 为"附近的人"执行
	 *
	 * @param aLocation
	 *            定位点
	 * @param methodId
	 *            扩展方法id
	 */
	private void getNearby(final AMapLocation aLocation, final String methodId) {
		// For paging (cursor nonzero with a stored location), the earlier point is reused instead
		// of the new fix. The payload gets a Wi-Fi list and device info, and target is stored as
		// mPreNearbyLocation. The payload is then posted to the main thread, where ConnectServTask
		// sends it to the server.
		final String A_Method = decodeString(1006, 1015, 20293);
		if (A_Method.equalsIgnoreCase(methodId)) {
			AMapLocation target = aLocation;
			// 判断是否分页请求
			if (0 != mCursor && null != mPreNearbyLocation) {
				target = mPreNearbyLocation;
			}
			final String LOG_TAG = decodeString(1026, 1045, 17934);
			UniSdkUtils.i(LOG_TAG, decodeString(1015, 1026, 27437) + target);
			final JSONObject data = acquireBaseLocationObject(target, false);
			appendWifiList(data, true);
			// 补充设备的相关信息
			appendOtherInfo(data);
			mPreNearbyLocation = target;
			// 把ID通过成员变量和Message发送回去执行
			final Message msg = Message.obtain(mMainHandler, CODE_GET_NEIGHBOUR, data);
			mMainHandler.sendMessage(msg);
		}
	}
	/**
	 * 为"附近的人"执行
	 *
	 * @param aLocation
	 *            定位点
	 * @param methodId
	 *            扩展方法id
	 */
	private void getNearbyReqInfo(final AMapLocation aLocation, final String methodId) {
		// Serves two ids. Instead of contacting the server, it returns the payload, with a
		// ready-made request URL, to the caller.
		final String A_Method = decodeString(1082, 1098, 14399);
		final String B_Method = decodeString(1098, 1108, 11603);
		if (A_Method.equalsIgnoreCase(methodId) || B_Method.equalsIgnoreCase(methodId)) {
			AMapLocation target = aLocation;
			// 判断是否分页请求
			if (0 != mCursor && null != mPreNearbyLocation) {
				target = mPreNearbyLocation;
			}
			final String LOG_TAG = decodeString(1120, 1139, 13743);
			UniSdkUtils.i(LOG_TAG, decodeString(1108, 1120, 8062) + target);
			final JSONObject data = acquireBaseLocationObject(target, false);
			// Wi-Fi list, device info and URL are added, and the paging location updated, only
			// when the base object contains the checked key. Otherwise a bare status reply is
			// returned.
			if (data.has(decodeString(1139, 1147, 9176))) {
				appendWifiList(data, true);
				appendOtherInfo(data);
				appendReqUrl(data, methodId);
				mPreNearbyLocation = target;
			}
			try {
				// 在JSONObject中添加MethodId
				data.putOpt(decodeString(1147, 1155, 13024), methodId);
			} catch (final JSONException e) {
				UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
			}
			UniSdkUtils.i(LOG_TAG, decodeString(1155, 1171, 12436) + data);
			// 通过扩展方法返回回去
			extendFuncCall(data.toString());
		}
	}
	/**
	 * 运行额外的方法
	 *
	 * @param aLocation
	 *            定位点
	 * @param methodId
	 *            扩展方法id
	 */
	private void performOtherExtendMethod(final AMapLocation aLocation, final String methodId) {
		// 只响应不是支持方法的自定义方法
		if (!TextUtils.isEmpty(methodId) && !sMethodSet.contains(methodId)) {
			final String LOG_TAG = decodeString(1289, 1308, -5394);
			UniSdkUtils.i(LOG_TAG, decodeString(1263, 1289, -4491) + aLocation);
			final JSONObject data = acquireBaseLocationObject(aLocation, false);
			// 在这里拼接WiFiList
			appendWifiList(data, true);
			// 补充设备的相关信息
			appendOtherInfo(data);
			// 获得REQ_URL
			appendReqUrl(data, methodId);
			try {
				// 在JSONObject中添加MethodId
				data.putOpt(decodeString(1308, 1316, -5683), methodId);
			} catch (final JSONException e) {
				UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
			}
			// 把ID通过成员变量和Message发送回去执行
			final Message msg = Message.obtain(mMainHandler, CODE_PERFORM_OTHER_METHOD, data);
			mMainHandler.sendMessage(msg);
		}
	}

	@Override
	protected void doSepcialConfigVal(JSONObject object) {
		// Passes one fixed config key to the base class's doConfigVal.
		doConfigVal(object, decodeString(1863, 1877, 23215));
	}

	/**
	 * 向服务器发起请求的异步任务
	 */
	static class ConnectServTask extends AsyncTask<JSONObject, Integer, JSONObject> {
		/**
		 * Table of encoded values for this task's own decodeString. Offsets inside this class
		 * refer to this table, not the outer one.
		 */
		private static short[] encodedChars = {5778, 5801, 5806, 5780, 5763, 5772, 5863, 5766, 5802, 5798, 5815, 5771, 5800, 5796,
				5798, 5811, 5806, 5800, 5801, 9325, 9281, 9280, 9280, 9291, 9293, 9306, 9341, 9291, 9308, 9304, 9338,
				9295, 9309, 9285, 9230, 9287, 9280, 9287, 9306, 4503, 7070, 266, 268, 256, 264, 260, 265, 336, 6379,
				6302, 6399, 6385, 6368, 6302, 6375, 6396, 6392, 6390, 6397, -26259, -26282, -26287, -26261, -26244,
				-26253, -26344, -26247, -26283, -26279, -26296, -26252, -26281, -26277, -26279, -26292, -26287, -26281,
				-26282, -29666, -29687, -29665, -29671, -29696, -29672, -29665, -29522, -29523, -29535, -29533, -29514,
				-29525, -29523, -29524, -24527, -24528, -24533, -24449, -24519, -24528, -24534, -24527, -24517, -24449,
				-24532, -24531, -24516, -24449, -24525, -24528, -24516, -24514, -24533, -24522, -24528, -24527, -24449,
				-24533, -24514, -24520, -29479, -29484, -29503, -30808, -30805, -30813, -29499, -29485, -29500, -29504,
				-29485, -29500, -26704, -26691, -26713, -26720, -26699, -26694, -26697, -26703, -24901, -24902, -24843,
				-24906, -24908, -24903, -24906, -24928, -24903, -24908, -24927, -24912, -24843, -24911, -24900, -24922,
				-24927, -18084, -18073, -18080, -18086, -18099, -18110, -18135, -18104, -18076, -18072, -18055, -18107,
				-18074, -18070, -18072, -18051, -18080, -18074, -18073, -19720, -19756, -19755, -19755, -19746, -19752,
				-19761, -19736, -19746, -19767, -19763, -19729, -19750, -19768, -19760, -19813, -19745, -19756, -19726,
				-19755, -19719, -19750, -19752, -19760, -19748, -19767, -19756, -19762, -19755, -19745, -21888, -21886,
				-21869, -21847, -21886, -21882, -21867, -21883, -21858, -19476, -19475, -19550, -19468, -19485, -19474,
				-19477, -19482, -19550, -19494, -19491, -19506, -19520, -19503, -19491, -19498, -19507, -19511, -19513,
				-19508, -19540, -26521, -26524, -26520, -26518, -26497, -26526, -26524, -26523, -24233, -24291, -24304,
				-24315, -24244, -21083, -21080, -21059, -23110, -23056, -23053, -23045, -23135, -25477, -25480, -25488,
				-20225, -20226, -20303, -20249, -20240, -20227, -20232, -20235, -20303, -20229, -20254, -20226, -20225,
				-20303, -20226, -20237, -20229, -20236, -20238, -20251, -20303, -20255, -20240, -20254, -20254, -20236,
				-20235, -20289, -32366, -32371, -32367, -32362, -32306, -32318, -32383, -32371, -32372, -32380, -32373,
				-32379, -32289, -21555, -21514, -21519, -21557, -21540, -21549, -21576, -21543, -21515, -21511, -21528,
				-21548, -21513, -21509, -21511, -21524, -21519, -21513, -21514, -27382, -27390, -27373, -27377, -27384,
				-27389, -27346, -27389};
		/**
		 * 业务方的方法ID
		 */
		private final String mMethodId;
		/**
		 * Weak reference so a running request does not keep the plugin alive. When it is cleared,
		 * the request is skipped and no result is delivered.
		 */
		private final WeakReference<SdkAmapLocation> mRef;
		/**
		 * 设置需要访问的URL地址
		 */
		private String mUrl;

		/**
		 * 请求使用的Token参数
		 */
		private final String mToken;

		/**
		 * Created on the main thread by MainHandler. If the URL already contains the delimiter,
		 * the game id is added with the alternative joiner; otherwise the delimiter comes first.
		 * The token is read once, here.
		 */
		ConnectServTask(final SdkAmapLocation pParent, final String aUrl, final String aMethodId) {
			UniSdkUtils.i(decodeString(0, 19, 5831), decodeString(19, 39, 9262));
			mRef = new WeakReference<SdkAmapLocation>(pParent);
			// 获取其URL相关的
			final String delimiter = decodeString(39, 40, 4520);
			mUrl = aUrl + (aUrl.contains(delimiter) ? decodeString(40, 41, 7096) : delimiter);
			mUrl += decodeString(41, 48, 365) + getMyInnerGameId(pParent.mCachedGameId);
			// 获取Token
			mToken = SdkMgr.getInst().getPropStr(decodeString(48, 59, 6323));
			mMethodId = aMethodId;
		}

		/**
		 * 添加其他参数
		 *
		 * @param target
		 *            需要添加内容的点位
		 *
		 * @throws JSONException
		 *             添加Object的时候可能抛出错误
		 */
		private void appendOtherParams(final JSONObject target) throws JSONException {
			// Adds only keys the payload does not already have, so fields produced by this class
			// always win over the caller's. The parent's map is cleared afterwards, so the extra
			// parameters go with one request only.
			final SdkAmapLocation parent = mRef.get();
			if (null != parent) {
				synchronized (parent.mOtherParams) {
					for (final Map.Entry<String, Object> entry : parent.mOtherParams.entrySet()) {
						// 目标中没有
						if (!target.has(entry.getKey())) {
							target.putOpt(entry.getKey(), entry.getValue());
						}
					}
					parent.mOtherParams.clear();
				}
			}
		}

		@Override
		protected JSONObject doInBackground(JSONObject... queries) {
			final String LOG_TAG = decodeString(156, 175, -18167);
			UniSdkUtils.i(LOG_TAG, decodeString(175, 205, -19781));
			// 先取出TargetJson对象
			JSONObject retObject = new JSONObject();
			if (null == queries || 0 == queries.length) {
				UniSdkUtils.e(LOG_TAG, decodeString(259, 287, -20335));
				return retObject;
			}
			if (TextUtils.isEmpty(mToken) && decodeString(205, 214, -21785).equalsIgnoreCase(mMethodId)) {
				UniSdkUtils.e(LOG_TAG, decodeString(214, 235, -19582));
				return retObject;
			}
			final JSONObject jsonObj = queries[0];
			// HTTP请求
			final SdkAmapLocation parent = mRef.get();
			final String KEY_LOCATION = decodeString(235, 243, -26613);
			// The HTTP call is made only when the payload has a location object, the plugin is
			// still alive, and the network is reachable. Otherwise the empty object is returned.
			if (jsonObj.has(KEY_LOCATION)) {
				if (null != parent && UniSdkUtils.isNetworkAvailable(parent.myCtx)) {
					try {
						appendOtherParams(jsonObj);
						JSONObject gjcObject = jsonObj.optJSONObject(KEY_LOCATION);
						String useWhich = getLocTag(gjcObject);
						if (!TextUtils.isEmpty(useWhich)) {
							JSONObject locItem = gjcObject.optJSONObject(useWhich);
							// mUrl is a field, so appending the coordinates changes this task's
							// URL; each task instance runs once.
							mUrl += decodeString(243, 248, -24207) + locItem.optDouble(decodeString(248, 251, -21047));
							mUrl += decodeString(251, 256, -23140) + locItem.optDouble(decodeString(256, 259, -25577));
						}
						final String preGet = HttpReqUtil.doHttpReq(mUrl, mToken, jsonObj.toString());
						// The result is replaced as soon as the response parses. If
						// calculateDistances then throws, the parsed response is returned with
						// only some entries given a distance.
						retObject = new JSONObject(preGet);
						// 获得了返回之后需要计算距离
						calculateDistances(jsonObj, retObject);
					} catch (final Exception e) {
						UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
					}
				}
			}
			return retObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// 此处为主线程
			final String LOG_TAG = decodeString(300, 319, -21608);
			UniSdkUtils.i(LOG_TAG, decodeString(287, 300, -32286) + result);
			if (!TextUtils.isEmpty(mMethodId)) {
				// 把ID通过扩展方法返回回去，返回是主线程
				try {
					// 在JSONObject中添加MethodId
					result.putOpt(decodeString(319, 327, -27289), mMethodId);
				} catch (final JSONException e) {
					UniSdkUtils.w(LOG_TAG, e.getMessage() + "");
				}
				final SdkAmapLocation parent = mRef.get();
				if (null != parent) {
					parent.extendFuncCall(result.toString());
				}
			}
		}

		/**
		 * 计算返回结果中各点与本地点位的距离
		 *
		 * @param query
		 *            原始请求
		 * @param result
		 *            请求返回的内容
		 */
		private void calculateDistances(final JSONObject query, final JSONObject result) throws Exception {
			final String LOG_TAG = decodeString(59, 78, -26312);
			final String COUNT = decodeString(78, 85, -29588);
			// 判断点位是否有值
			if (null == result || !result.has(COUNT)) {
				UniSdkUtils.w(LOG_TAG, decodeString(139, 156, -24875));
				return;
			}
			final String GET_LOC = decodeString(85, 93, -29502);
			final JSONObject gjcObject = query.optJSONObject(GET_LOC);
			String useWhich = getLocTag(gjcObject);
			if (TextUtils.isEmpty(useWhich)) {
				UniSdkUtils.w(LOG_TAG, decodeString(93, 119, -24481));
				return;
			}
			// 首先获得这个自己的点位
			final JSONObject pointFrom = gjcObject.optJSONObject(useWhich);
			// 设置一个本地定位点
			final Location localPoint = new Location(useWhich);
			final String KEY_LAT = decodeString(119, 122, -29515);
			localPoint.setLatitude(pointFrom.optDouble(KEY_LAT));
			final String KEY_LNG = decodeString(122, 125, -30780);
			localPoint.setLongitude(pointFrom.optDouble(KEY_LNG));
			// 把结果中的内容拿出来
			final JSONArray values = result.optJSONArray(COUNT);
			// 设置一个远程的点
			JSONObject item;
			JSONObject comparePoint;
			Location remotePoint;
			for (int cursor = 0; cursor != values.length(); ++cursor) {
				item = values.optJSONObject(cursor);
				comparePoint = item.optJSONObject(GET_LOC);
				remotePoint = new Location(decodeString(125, 131, -29514));
				remotePoint.setLatitude(comparePoint.optDouble(KEY_LAT));
				remotePoint.setLongitude(comparePoint.optDouble(KEY_LNG));
				Float value = localPoint.distanceTo(remotePoint);
				item.putOpt(decodeString(131, 139, -26668), value);
			}
		}

		// 解析字符串
		private static String decodeString(int start, int end, int xorKey) {
			char[] charArray = new char[end - start];
			for (int count = 0; count < end - start; count++) {
				charArray[count] = (char) (encodedChars[start + count] ^ xorKey);
			}
			return new String(charArray);
		}
	}

	/**
	 * 专门执行工作任务的Handler
	 */
	static class WorkerHandler extends Handler {
		/**
		 * Table of encoded values for WorkerHandler's own decodeString.
		 */
		private static short[] encodedChars = {19956, 19919, 19912, 19954, 19941, 19946, 19841, 19936, 19916, 19904, 19921, 19949,
				19918, 19906, 19904, 19925, 19912, 19918, 19919, 31145, 31154, 31147, 31147, 31207, 31150, 31145, 31156,
				31155, 30952, 30969, 30969, 30889, 30951, 30950, 30973, 30889, 30944, 30951, 30889, 30959, 30950, 30971,
				30956, 30958, 30971, 30950, 30972, 30951, 30957, 30885, 30889, 30949, 30955, 30970, 30889, 30959, 30972,
				30951, 30954, 30973, 30944, 30950, 30951, 30889, 30974, 30944, 30949, 30949, 30889, 30951, 30950, 30973,
				30889, 30974, 30950, 30971, 30946};
		/**
		 * Weak reference, so queued messages do not keep the plugin alive. Once it is cleared,
		 * each message is logged and dropped.
		 */
		private final WeakReference<SdkAmapLocation> mRef;

		WorkerHandler(final Looper pLooper, final SdkAmapLocation pParent) {
			super(pLooper);
			mRef = new WeakReference<SdkAmapLocation>(pParent);
		}
		@Override
		public void handleMessage(final Message msg) {
			final SdkAmapLocation parent = mRef.get();
			final String LOG_TAG = decodeString(0, 19, 19873);
			if (null == parent) {
				UniSdkUtils.e(LOG_TAG, decodeString(19, 28, 31175));
				return;
			}
			if (parent.mInBackground) {
				UniSdkUtils.w(LOG_TAG, decodeString(28, 77, 30857));
				return;
			}
			switch (msg.what) {
			case CODE_EXTEND_FUNC:// 对外扩展方法响应
				parent.workerExtendFunc((String) msg.obj);
				break;
			case CODE_DIRECT_EXTEND:// 直接执行扩展方法
				// Uses whatever fix is cached when the delayed message is delivered, not when it
				// was posted.
				parent.doItDirectly(parent.mCachedLocation, (String) msg.obj);
				break;
			case CODE_DIRECT_GET_NEARBY:// 直接执行Nearby的请求
				// Paging requests use the stored nearby point and never touch the location client.
				parent.doItDirectly(parent.mPreNearbyLocation, (String) msg.obj);
				break;
			case CODE_AFTER_LOCATION_RETURN:// 定位返回后在工作线程中处理位置信息
				parent.doAfterLocationReturn((AMapLocation) msg.obj);
				break;
			}
		}

		// 解析字符串
		private static String decodeString(int start, int end, int xorKey) {
			char[] charArray = new char[end - start];
			for (int count = 0; count < end - start; count++) {
				charArray[count] = (char) (encodedChars[start + count] ^ xorKey);
			}
			return new String(charArray);
		}
	}

	/**
	 * 专门执行主线程中的任务的Handler
	 */
	static class MainHandler extends Handler {
		/**
		 * Table of encoded values for MainHandler's own decodeString.
		 */
		private static short[] encodedChars = {26911, 26916, 26915, 26905, 26894, 26881, 26986, 26891, 26919, 26923, 26938, 26886,
				26917, 26921, 26923, 26942, 26915, 26917, 26916, 24864, 24891, 24866, 24866, 24942, 24871, 24864, 24893,
				24890, 29818, 29810, 29795, 29823, 29816, 29811, 29790, 29811, 30411, 31932, 31999, 31996, 31984, 31986,
				31975, 31994, 31996, 31997, 27140, 27205, 27214, 27202, 27212, 27203, 27209, 27204, 27225, 30834, 30832,
				30817, 30811, 30832, 30836, 30823, 30839, 30828};
		private final WeakReference<SdkAmapLocation> mRef;

		MainHandler(final Looper pLooper, final SdkAmapLocation pParent) {
			super(pLooper);
			mRef = new WeakReference<SdkAmapLocation>(pParent);
		}

		@Override
		public void handleMessage(final Message msg) {
			final SdkAmapLocation parent = mRef.get();
			if (null == parent) {
				UniSdkUtils.e(decodeString(0, 19, 26954), decodeString(19, 28, 24910));
				return;
			}
			ConnectServTask task;
			switch (msg.what) {
			case CODE_GET_NEIGHBOUR:// 把"附近的人"回应出去
				task = new ConnectServTask(parent, parent.getReqUrl() + decodeString(46, 55, 27179)
						+ parent.getNearbyQueryParam(), decodeString(55, 64, 30741));
				task.execute((JSONObject) msg.obj);
				break;
			case CODE_REPORT_LOC:// 把"上报位置"回应出去
				// The location report is sent with a null method id, so its server result is never
				// passed back to the caller.
				task = new ConnectServTask(parent, parent.getReqUrl() + decodeString(37, 46, 31891), null);
				task.execute((JSONObject) msg.obj);
				break;
			case CODE_PERFORM_OTHER_METHOD:// 把其他方法回应出去
				JSONObject jsonObject = (JSONObject) msg.obj;
				String gotMethod = jsonObject.optString(decodeString(28, 36, 29719));
				// The endpoint is the base URL, one character, and the method id taken from the
				// payload itself.
				String targetUrl = parent.getReqUrl() + decodeString(36, 37, 30436) + gotMethod;
				task = new ConnectServTask(parent, targetUrl, gotMethod);
				task.execute(jsonObject);
				break;
			}
		}

		// 解析字符串
		private static String decodeString(int start, int end, int xorKey) {
			char[] charArray = new char[end - start];
			for (int count = 0; count < end - start; count++) {
				charArray[count] = (char) (encodedChars[start + count] ^ xorKey);
			}
			return new String(charArray);
		}
	}

	// 工具类
	private static boolean checkValid(final Location pLoc) {
		// Same validity rule as the AMap overload: nonzero accuracy no greater than 5000, with
		// nonzero latitude and longitude.
		return null != pLoc && 0 != pLoc.getAccuracy() && MAX_VALID_ACCURACY >= pLoc.getAccuracy()
				&& 0 != pLoc.getLatitude() && 0 != pLoc.getLongitude();
	}
	private static boolean checkValid(final AMapLocation pLoc) {
		return null != pLoc && 0 != pLoc.getAccuracy() && MAX_VALID_ACCURACY >= pLoc.getAccuracy()
				&& 0 != pLoc.getLatitude() && 0 != pLoc.getLongitude();
	}
	/**
	 * The device, manufacturer, brand, board and model values are joined with the delimiter and
	 * upper-cased before substring matching against each blacklist entry. The first hit returns
	 * true.
	 */
	private static boolean isBlackListDeivces() {
		final String delimiter = decodeString(1223, 1224, 3577);
		final String checkDevices = (Build.DEVICE + delimiter + Build.MANUFACTURER
				+ delimiter + Build.BRAND + delimiter + Build.BOARD
				+ delimiter + Build.MODEL).toUpperCase();
		for (final String deviceType : DEVICE_BLACK_LIST) {
			if (checkDevices.contains(deviceType)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 获得当前的游戏ID
	 *
	 * @param preGameId 临时定义的GameID
	 *
	 * @return gameId 若有传入的GameID，则优先使用
	 */
	private static String getMyInnerGameId(String preGameId) {
		// Uses the request's game id first, then one SdkMgr property, then a second. The result
		// can still be empty or null if none is set.
		String gotGameId;
		if (!TextUtils.isEmpty(preGameId)) {
			gotGameId = preGameId;
		} else {
			gotGameId = SdkMgr.getInst().getPropStr(decodeString(988, 997, 2221));
			if (TextUtils.isEmpty(gotGameId)) {
				gotGameId = SdkMgr.getInst().getPropStr(decodeString(997, 1006, 13750));
			}
		}
		return gotGameId;
	}
	/**
	 * Picks which location entry to read: the first key if present, otherwise the second,
	 * otherwise null. A null target also gives null.
	 */
	private static String getLocTag(final JSONObject pTarget) {
		if (null == pTarget) {
			return null;
		}
		String useWhich = decodeString(976, 981, -1339);
		if (pTarget.has(useWhich)) {
			return useWhich;
		}
		useWhich = decodeString(981, 988, -8604);
		if (pTarget.has(useWhich)) {
			return useWhich;
		}
		return null;
	}
	/**
	 * 返回当前权限是否允许
	 *
	 * @param in
	 *            用户传入的参数
	 */
	private void returnPermissionEnable(final JSONObject in) {
		// Writes into the caller's own request object, so the reply echoes every request field
		// plus the boolean, a 1/0 copy of it, code 0 and a status. Any exception is swallowed and
		// then no reply is sent.
		try {
			boolean enable = verifyPermissions(getRuntimePermissions());
			int keyMap = enable ? 1 : 0;
			in.putOpt(decodeString(1386, 1392, 11460), enable);
			in.putOpt(decodeString(1392, 1410, 14181), keyMap);
			in.putOpt(decodeString(1410, 1418, 387), 0);
			in.putOpt(decodeString(1418, 1425, 12266), decodeString(1425, 1428, 14227));
			extendFuncCall(in.toString());
		} catch (Exception ignore) {
		}
	}

	// 解析字符串
	private static String decodeString(int start, int end, int xorKey) {
		// Same scheme as the nested classes' versions, but reads the outer table. Every static
		// string above depends on encodedChars already being initialised.
		char[] charArray = new char[end - start];
		for (int count = 0; count < end - start; count++) {
			charArray[count] = (char) (encodedChars[start + count] ^ xorKey);
		}
		return new String(charArray);
	}
}
