/*
 * Sends one HTTP or HTTPS request and returns an Integer result code, passing the response headers
 * and the body to a caller-supplied NetworkDealer. doHttpReq picks excuteHttpReq or excuteHttpsReq
 * by the URL's prefix. Both follow the same order: optionally rewrite the URL when PharosProxy
 * reports ismEB, open a connection with 3000 ms timeouts, copy the caller's headers, then either
 * build key/value pairs or write a request body. Next they may carry a caller-named header for
 * IP-address URLs, read the status, call processHeader, and call processContent only on status
 * 200. Every literal is rebuilt at run time by XOR-decoding ranges of one shared short table.
 */
package com.netease.pharos.network;

import android.text.TextUtils;

import com.netease.ntunisdk.base.PharosReplacebyPatch;
import com.netease.pharos.PharosProxy;
import com.netease.pharos.util.LogUtil;
import com.netease.pharos.util.Util;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

/**
 * 网路请求工具类
 */

public class NetUtil {
    /**
     * Each literal is a contiguous slice [start, end) of this table, and each element is XORed
     * with the key given at the call site. Every caller hardcodes its offsets and key, so
     * inserting, removing or reordering any element shifts the text of every later slice. For
     * example, decodeString(7, 26, k) reads indices 7 through 25 and yields 19 characters.
     */
    private static short[] STRING_DATA = {31577, 31602, 31587, 31554, 31587, 31614, 31611, 32764, 32727, 32710, 32743, 32710,
            32731, 32734, 32658, 32745, 32726, 32733, 32762, 32710, 32710, 32706, 32736, 32727, 32707, 32751, 21911,
            21948, 21933, 21900, 21933, 21936, 21941, 22009, 21890, 21949, 21942, 21905, 21933, 21933, 21929, 21899,
            21948, 21928, 21892, 22009, 21929, 21900, 21931, 21941, 21988, 32658, 32654, 32654, 32650, 32649, 26466,
            26494, 26494, 26490, 32035, 32008, 32025, 32056, 32025, 32004, 32001, 32077, 32054, 32009, 32002, 32037,
            32025, 32025, 32029, 32063, 32008, 32028, 32048, 32077, 32029, 32056, 32031, 32001, 32077, 32008, 32031,
            32031, 32002, 32031, -28705, -28736, -28708, -28709, -28688, -28724, -28736, -28735, -28709, -28726, -28735,
            -28709, -28306, -28301, -28289, -28295, -28310, -28332, -28305, -28310, -28289, -28310, -27146, -27159,
            -27147, -27150, -30012, -30008, -30051, -30054, -30076, -29995, -31727, -31686, -31701, -31734, -31701,
            -31690, -31693, -27057, -27036, -27019, -27052, -27019, -27032, -27027, -27103, -27046, -27036, -27015,
            -27038, -27020, -27019, -27036, -27063, -27019, -27019, -27023, -27053, -27036, -27024, -27044, -22420,
            -22424, -22406, -22420, -22421, -22424, -22405, -22489, -22422, -22426, -22428, -30998, -31007, -30992,
            -31007, -31003, -30985, -31007, -31062, -31001, -30997, -30999, -32314, -32284, -32284, -32286, -32265,
            -32269, -32342, -32318, -32279, -32284, -32280, -32285, -32274, -32279, -32288, -29292, -29249, -29266,
            -29297, -29266, -29261, -29258, -29190, -29311, -29249, -29278, -29255, -29265, -29266, -29249, -29294,
            -29266, -29266, -29270, -29304, -29249, -29269, -29305, -29190, -29257, -29249, -29266, -29262, -29259,
            -29250, -29190, -29270, -29259, -29271, -29266, -25404, -25403, -25396, -25403, -25388, -25403, -30973,
            -30936, -30919, -30952, -30919, -30940, -30943, -30867, -30954, -30936, -30923, -30930, -30920, -30919,
            -30936, -30971, -30919, -30919, -30915, -30945, -30936, -30916, -30960, -30867, -30915, -30932, -30913,
            -30932, -30944, -30914, -30864, -22181, -30955, -27033, -27035, -27020, -28051, -20487, -20526, -20541,
            -20510, -20541, -20514, -20517, -20585, -20500, -20526, -20529, -20524, -20542, -20541, -20526, -20481,
            -20541, -20541, -20537, -20507, -20526, -20538, -20502, -20585, -20518, -20526, -20541, -20513, -20520,
            -20525, -20585, -20537, -20520, -20540, -20541, -20585, -20533, -20533, -20585, -20518, -20526, -20541,
            -20513, -20520, -20525, -20585, -20525, -20526, -20517, -20526, -20541, -20526, -29038, -29037, -29055,
            -28950, -28929, -8885, -10377, -15628, -2380, -25033, -25072, -25076, -25077, -29644, -29646, -29655,
            -29591, -29655, -29662, -29645, -29591, -29649, -29645, -29645, -29641, -29591, -29658, -29653, -29653,
            -29656, -29648, -29675, -29662, -29644, -29645, -29643, -29650, -29660, -29645, -29662, -29661, -29681,
            -29662, -29658, -29661, -29662, -29643, -29644, -30770, -30776, -30769, -30753, -24715, -24738, -24753,
            -24722, -24753, -24750, -24745, -24805, -24736, -24738, -24765, -24744, -24754, -24753, -24738, -24717,
            -24753, -24753, -24757, -24727, -24738, -24758, -24730, -24805, 5253, -8107, -24749, -24748, -24760, -24753,
            -24805, -24826, -32021, -32064, -32047, -32016, -32047, -32052, -32055, -32123, -32002, -32064, -32035,
            -32058, -32048, -32047, -32064, -32019, -32047, -32047, -32043, -32009, -32064, -32044, -32008, -32123,
            -32010, -32047, -32041, -32016, -32047, -32052, -32055, -32117, -32052, -32042, -32020, -32043, -32028,
            -32063, -32063, -32041, -32031, -32054, -32056, -32060, -32052, -32053, -32115, -32041, -32064, -32044,
            -32016, -32041, -32055, -32116, -32123, -32104, -32085, -32128, -32111, -32080, -32111, -32116, -32119,
            -32059, -32066, -32128, -32099, -32122, -32112, -32111, -32128, -32083, -32111, -32111, -32107, -32073,
            -32128, -32108, -32072, -32059, -32105, -32128, -32108, -32080, -32105, -32119, -32040, -26204, -26225,
            -26210, -26177, -26210, -26237, -26234, -26166, -26191, -26225, -26222, -26231, -26209, -26210, -26225,
            -26206, -26210, -26210, -26214, -26184, -26225, -26213, -26185, -26166, -26238, -26235, -26215, -26210,
            -26153, -30722, -30763, -30780, -30747, -30780, -30759, -30756, -30832, -30741, -30763, -30776, -30765,
            -30779, -30780, -30763, -30728, -30780, -30780, -30784, -30750, -30763, -30783, -30739, -30832, -30731,
            -30776, -30765, -30763, -30784, -30780, -30759, -30753, -30754, -30847, -30832, -30835, -30832, -28594,
            -28571, -28556, -28587, -28556, -28567, -28564, -28640, -28581, -28571, -28552, -28573, -28555, -28556,
            -28571, -28600, -28556, -28556, -28560, -28590, -28571, -28559, -28579, -28640, -28599, -28593, -28603,
            -28552, -28573, -28571, -28560, -28556, -28567, -28561, -28562, -28640, -28611, -28640, -31273, -31236,
            -31251, -31284, -31251, -31248, -31243, -31303, -31294, -31236, -31263, -31238, -31252, -31251, -31236,
            -31279, -31251, -31251, -31255, -31285, -31236, -31256, -31292, -31303, -31284, -31241, -31246, -31241,
            -31242, -31250, -31241, -31279, -31242, -31254, -31251, -31268, -31263, -31238, -31236, -31255, -31251,
            -31248, -31242, -31241, -31303, -31324, -31303, -22283, -22286, -22292, -31571, -31610, -31593, -31562,
            -31593, -31606, -31601, -31549, -31560, -31603, -31610, -31593, -31549, -31616, -31604, -31600, -31593,
            -31554, -31549, -27826, -27803, -27788, -27819, -27788, -27799, -27796, -27872, -27813, -27803, -27784,
            -27805, -27787, -27788, -27803, -27832, -27788, -27788, -27792, -27822, -27803, -27791, -27811, -27872,
            -27792, -27790, -27793, -27805, -27803, -27789, -27789, -27837, -27793, -27794, -27788, -27803, -27794,
            -27788, -27872, -27790, -27803, -27789, -27787, -27796, -27788, -27843, -30459, -30418, -30401, -30434,
            -30401, -30430, -30425, -30357, -30448, -30418, -30413, -30424, -30402, -30401, -30418, -30461, -30401,
            -30401, -30405, -30439, -30418, -30406, -30442, -30357, -30450, -30413, -30424, -30418, -30405, -30401,
            -30430, -30428, -30427, -30344, -30357, -30346, -30357, -30700, -30657, -30674, -30705, -30674, -30669,
            -30666, -30598, -30719, -30657, -30686, -30663, -30673, -30674, -30657, -30702, -30674, -30674, -30678,
            -30712, -30657, -30677, -30713, -30598, -30692, -30669, -30666, -30657, -30700, -30667, -30674, -30692,
            -30667, -30673, -30668, -30658, -30689, -30686, -30663, -30657, -30678, -30674, -30669, -30667, -30668,
            -30613, -30598, -30617, -30598, -25461, -25440, -25423, -25456, -25423, -25428, -25431, -25371, -25442,
            -25440, -25411, -25434, -25424, -25423, -25440, -25459, -25423, -25423, -25419, -25449, -25440, -25420,
            -25448, -25371, -25450, -25430, -25434, -25426, -25440, -25423, -25472, -25411, -25434, -25440, -25419,
            -25423, -25428, -25430, -25429, -25356, -25371, -25352, -25371, -26051, -26090, -26105, -26074, -26105,
            -26086, -26081, -26029, -26072, -26090, -26101, -26096, -26106, -26105, -26090, -26053, -26105, -26105,
            -26109, -26079, -26090, -26110, -26066, -26029, -26111, -26090, -26112, -26106, -26081, -26105, -26034,
            -28432, -28453, -28470, -28437, -28470, -28457, -28462, -28514, -28443, -28453, -28474, -28451, -28469,
            -28470, -28453, -28426, -28470, -28470, -28466, -28436, -28453, -28465, -28445, -28514, -28421, -28474,
            -28451, -28453, -28466, -28470, -28457, -28463, -28464, -28532, -28514, -28541, -28514, -26320, -26341,
            -26358, -26325, -26358, -26345, -26350, -26274, -26331, -26341, -26362, -26339, -26357, -26358, -26341,
            -26314, -26358, -26358, -26354, -26324, -26341, -26353, -26333, -26274, -26309, -26362, -26339, -26341,
            -26354, -26358, -26345, -26351, -26352, -26294, -26274, -26301, -25681, -25724, -25707, -25676, -25707,
            -25720, -25715, -25663, -25670, -25724, -25703, -25726, -25708, -25707, -25724, -25687, -25707, -25707,
            -25711, -25710, -25677, -25724, -25712, -25668, -25663, -25692, -25703, -25726, -25724, -25711, -25707,
            -25720, -25714, -25713, -25646, -25663, -25636, -25663, -17594, -17575, -17595, -17598, -17559, -17579,
            -17575, -17576, -17598, -17581, -17576, -17598, -24199, -24220, -24216, -24210, -24195, -24253, -24200,
            -24195, -24216, -24195, -20497, -20496, -20500, -20501, -20903, -20907, -20992, -20985, -20967, -20920,
            -20283, -20242, -20225, -20258, -20225, -20254, -20249, -17682, -17723, -17708, -17675, -17708, -17719,
            -17716, -17792, -17669, -17723, -17704, -17725, -17707, -17708, -17723, -17688, -17708, -17708, -17712,
            -17709, -17678, -17723, -17711, -17667, -21708, -21712, -21726, -21708, -21709, -21712, -21725, -21633,
            -21710, -21698, -21700, -21543, -21550, -21565, -21550, -21546, -21564, -21550, -21607, -21548, -21544,
            -21542, -16547, -16513, -16513, -16519, -16532, -16536, -16591, -16551, -16526, -16513, -16525, -16520,
            -16523, -16526, -16517, -17647, -17606, -17621, -17654, -17621, -17610, -17613, -17537, -17660, -17606,
            -17625, -17604, -17622, -17621, -17606, -17641, -17621, -17621, -17617, -17620, -17651, -17606, -17618,
            -17662, -17537, -17614, -17606, -17609, -17621, -17616, -17605, -17537, -17617, -17616, -17620, -17621,
            -19158, -19157, -19166, -19157, -19142, -19157, -20301, -20328, -20343, -20312, -20343, -20332, -20335,
            -20259, -20314, -20328, -20347, -20322, -20344, -20343, -20328, -20299, -20343, -20343, -20339, -20338,
            -20305, -20328, -20340, -20320, -20259, -20339, -20324, -20337, -20324, -20336, -20338, -20288, -17156,
            -24931, -25080, -25078, -25061, -16841, -16438, -16415, -16400, -16431, -16400, -16403, -16408, -16476,
            -16417, -16415, -16388, -16409, -16399, -16400, -16415, -16436, -16400, -16400, -16396, -16393, -16426,
            -16415, -16395, -16423, -16476, -16407, -16415, -16400, -16404, -16405, -16416, -16476, -16396, -16405,
            -16393, -16400, -16476, -16392, -16392, -16476, -16407, -16415, -16400, -16404, -16405, -16416, -16476,
            -16416, -16415, -16408, -16415, -16400, -16415, -20272, -20271, -20285, -20312, -20291, -3045, -473, -5212,
            -8220, -17619, -17658, -17641, -17610, -17641, -17654, -17649, -17597, -17608, -17658, -17637, -17664,
            -17642, -17641, -17658, -17621, -17641, -17641, -17645, -17648, -17615, -17658, -17646, -17602, -17597,
            -17645, -17662, -17647, -17662, -17650, -17631, -17642, -17654, -17649, -17657, -17658, -17647, -17570,
            -18325, -18356, -18352, -18345, -18672, -18666, -18675, -18611, -18675, -18682, -18665, -18611, -18677,
            -18665, -18665, -18669, -18611, -18686, -18673, -18673, -18676, -18668, -18639, -18682, -18672, -18665,
            -18671, -18678, -18688, -18665, -18682, -18681, -18645, -18682, -18686, -18681, -18682, -18671, -18672,
            -24000, -23994, -23999, -23983, -23625, -23652, -23667, -23636, -23667, -23664, -23659, -23591, -23646,
            -23652, -23679, -23654, -23668, -23667, -23652, -23631, -23667, -23667, -23671, -23670, -23637, -23652,
            -23672, -23644, -23591, 10311, -9065, -23663, -23658, -23670, -23667, -23591, -23612, -23660, -23629,
            -23627, -23662, -23629, -23634, -23637, -23575, -23634, -23628, -23666, -23625, -23674, -23645, -23645,
            -23627, -23677, -23640, -23638, -23642, -23634, -23639, -23569, -23627, -23646, -23626, -23662, -23627,
            -23637, -23570, -23577, -23558, -23232, -23209, -23229, -23193, -23232, -23202, -23281, -20549, -20548,
            -20576, -20569, -20498, -23865, -23861, -23862, -23862, -23926, -23869, -23871, -23856, -23823, -23849,
            -23871, -23833, -23867, -23865, -23860, -23871, -23849, -23924, -23923, -23932, -23911, -23932, -20288,
            -20245, -20230, -20261, -20230, -20249, -20254, -20306, -20267, -20256, -20245, -20230, -20306, -20243,
            -20255, -20227, -20230, -20269, -20306, -20679, -20718, -20733, -20702, -20733, -20706, -20709, -20649,
            -20692, -20718, -20721, -20716, -20734, -20733, -20718, -20673, -20733, -20733, -20729, -20732, -20699,
            -20718, -20730, -20694, -20649, -20686, -20721, -20716, -20718, -20729, -20733, -20706, -20712, -20711,
            -20667, -20649, -20662, -20649, -19619, -19594, -19609, -19642, -19609, -19590, -19585, -19661, -19640,
            -19594, -19605, -19600, -19610, -19609, -19594, -19621, -19609, -19609, -19613, -19616, -19647, -19594,
            -19614, -19634, -19661, -19622, -19620, -19626, -19605, -19600, -19594, -19613, -19609, -19590, -19588,
            -19587, -19661, -19666, -19661, -25131, -25090, -25105, -25138, -25105, -25102, -25097, -25157, -25152,
            -25090, -25117, -25096, -25106, -25105, -25090, -25133, -25105, -25105, -25109, -25112, -25143, -25090,
            -25110, -25146, -25157, -25134, -25099, -25105, -25090, -25111, -25111, -25106, -25109, -25105, -25090,
            -25089, -25134, -25132, -25122, -25117, -25096, -25090, -25109, -25105, -25102, -25100, -25099, -25157,
            -25178, -25157, -22180, -22153, -22170, -22201, -22170, -22149, -22146, -22222, -22199, -22153, -22166,
            -22159, -22169, -22170, -22153, -22182, -22170, -22170, -22174, -22175, -22208, -22153, -22173, -22193,
            -22222, -22201, -22148, -22151, -22148, -22147, -22171, -22148, -22182, -22147, -22175, -22170, -22185,
            -22166, -22159, -22153, -22174, -22170, -22149, -22147, -22148, -22222, -22225, -22222, -17378, -17383,
            -17401, -23289, -23252, -23235, -23268, -23235, -23264, -23259, -23191, -23278, -23252, -23247, -23254,
            -23236, -23235, -23252, -23295, -23235, -23235, -23239, -23238, -23269, -23252, -23240, -23276, -23191,
            -23239, -23237, -23258, -23254, -23252, -23238, -23238, -23286, -23258, -23257, -23235, -23252, -23257,
            -23235, -23191, -23237, -23252, -23238, -23236, -23259, -23235, -23180, -16830, -16791, -16776, -16807,
            -16776, -16795, -16800, -16852, -16809, -16791, -16780, -16785, -16775, -16776, -16791, -16828, -16776,
            -16776, -16772, -16769, -16802, -16791, -16771, -16815, -16852, -16822, -16795, -16800, -16791, -16830,
            -16797, -16776, -16822, -16797, -16775, -16798, -16792, -16823, -16780, -16785, -16791, -16772, -16776,
            -16795, -16797, -16798, -16835, -16852, -16847, -16852, -18895, -18918, -18933, -18902, -18933, -18922,
            -18925, -18849, -18908, -18918, -18937, -18916, -18934, -18933, -18918, -18889, -18933, -18933, -18929,
            -18932, -18899, -18918, -18930, -18910, -18849, -18900, -18928, -18916, -18924, -18918, -18933, -18886,
            -18937, -18916, -18918, -18929, -18933, -18922, -18928, -18927, -18866, -18849, -18878, -18849, -26478,
            -26439, -26456, -26487, -26456, -26443, -26448, -26372, -26489, -26439, -26460, -26433, -26455, -26456,
            -26439, -26476, -26456, -26456, -26452, -26449, -26482, -26439, -26451, -26495, -26372, -26450, -26439,
            -26449, -26455, -26448, -26456, -26399, -20564, -20601, -20586, -20553, -20586, -20597, -20594, -20542,
            -20551, -20601, -20582, -20607, -20601, -20590, -20586, -20597, -20595, -20596,
            -20522, -20513, 13783, 13766, 13779, 13764, 13775, 26185, 26210, 26227, 26194, 26227, 26222, 26219};
    
    
    /**
     * Decoded once when the class loads, from the slice at 1813 to 1820, which holds the table's
     * last seven entries.
     */
    private static String TAG = decodeString(1813, 1820, 26119);
    
    /**
     * 发起http请求
     * 
     * @param subUrl 请求链接
     * @param data 需提交的数据，可以为空或者null
     * @param method 请求方式
     * @param header 请求头添加参数
     * @param dealer 请求返回数据处理回调
     * @throws IOException
     */
    public static Object doHttpReq(String subUrl, Map<String, Object> data, String method, Map<String, String> header,
            NetworkDealer dealer) throws IOException {
        // The tag and the log texts below are decoded again on every call; nothing is cached
        // between calls.
        String tag = decodeString(0, 7, 31511);
        LogUtil.i(tag, decodeString(7, 26, 32690));
        LogUtil.i(tag, decodeString(26, 51, 21977) + subUrl);
        // 11 is also the value both request methods return on an unexpected failure. A null or
        // empty URL, or one matching neither prefix, therefore returns 11 without touching the
        // network.
        Object obj = 11;
        if (!TextUtils.isEmpty(subUrl)) {
            // The prefix tests run in order and are case-sensitive. The first match goes to
            // excuteHttpsReq, the second to excuteHttpReq, and a URL matching neither leaves obj
            // at 11.
            if (subUrl.startsWith(decodeString(51, 56, 32762))) {
                obj = excuteHttpsReq(subUrl, data, method, header, dealer);
            } else if (subUrl.startsWith(decodeString(56, 60, 26378))) {
                obj = excuteHttpReq(subUrl, data, method, header, dealer);
            }
            
        } else {
            // TextUtils.isEmpty also treats null as empty. This path only logs; it throws nothing
            // and returns the default 11.
            LogUtil.i(tag, decodeString(60, 90, 32109));
        }
        
        // The result is whatever the chosen method returned, boxed as Integer or left as the
        // default 11.
        return obj;
    }
    
    /**
     * Result rules for the plain path: the processContent result on status 200 with a dealer, 0
     * when the status is not 200 or there is no dealer, 1 when the response stream cannot be
     * opened, 13, 4 or 11 when processContent throws, and 11 when anything in the outer try fails.
     * The synthetic 503, 408 and 400 codes only reach processHeader and are never returned.
     */
    public static Object excuteHttpReq(String subUrl, Map<String, Object> filedMap, String method,
            Map<String, String> header, NetworkDealer dealer) throws IOException {
        HttpURLConnection connection = null;
        Exception ex;
        OutputStream outputStream = null;
        BufferedWriter writer = null;
        URL uri = null;
        // Starts as the caller's URL. It may be changed by the ismEB rewrite and later by the
        // query suffix, and it is the value logged and handed to processHeader.
        String realUrl = subUrl;
        StringBuilder data = new StringBuilder();
        // The filedMap entry under spkey becomes the raw request body in the write branch. The
        // entry under spjson must be a JSONObject and is passed on to processContent as a string.
        final String spkey = decodeString(90, 102, -28753);
        final String spjson = decodeString(102, 112, -28405);
        // Compared against method with equalsIgnoreCase, so "x" and "X" choose the same branch.
        final String writeMethod = decodeString(112, 116, -27226);
        // Separator placed between exception text and URL in the log lines below.
        String splign = decodeString(116, 122, -29976);
        final String TAG_sendhttp = decodeString(122, 129, -31649);
        LogUtil.i(TAG_sendhttp, decodeString(129, 152, -27135));
        NetworkDealer dlr = dealer;
        
        // ismEB 为真时替换 URL 中的指定片段
        String urlReplacement = decodeString(152, 163, -22519);
        // replaceAll treats urlPattern as a regular expression and urlReplacement as a replacement
        // template, where $ and \ have special meaning.
        String urlPattern = decodeString(163, 174, -31100);
        // The rewrite runs before new URL, so the rewritten address is the one actually connected.
        // The same rewrite is applied to the host header value further down, keeping the two
        // consistent.
        if (PharosProxy.getInstance().ismEB())
            realUrl = subUrl.replaceAll(urlPattern, urlReplacement);
        
        // Placeholder only. It is overwritten by getResponseCode or by one of the catch blocks
        // before anyone reads it.
        int responseCode = 11;
        // When method matches this literal, the pairs built below are appended to realUrl.
        final String queryMethod = decodeString(263, 266, -27104);
        
        String host = null;
        // 0 is returned unchanged whenever the status is not 200 or no dealer was given.
        Integer responesLen = 0;
        
        try {
            // A malformed URL throws here and falls to the outer catch, which returns 11.
            uri = new URL(realUrl);
            
            connection = (HttpURLConnection) uri.openConnection();
            // Both the connect and the read wait are capped at 3000 ms. A slow peer surfaces as an
            // IOException from getResponseCode, which maps to 408.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // Set before the caller's headers, so a caller header with the same name replaces this
            // empty value.
            connection.setRequestProperty(decodeString(174, 189, -32377), "");
            
            // A null or empty header map skips the loop. Each value is set exactly as given,
            // replacing any earlier value for the same key.
            if ((header != null) && (header.size() > 0)) {
                Iterator<String> keys = header.keySet().iterator();
                String key = null;
                String val = null;
                while (keys.hasNext()) {
                    key = keys.next();
                    val = header.get(key);
                    connection.setRequestProperty(key, val);
                }
            }
            
            // For the write method this enables input and output early. The else branch below
            // makes the same calls again for this method, so the two blocks must stay in step if
            // either changes.
            if (writeMethod.equalsIgnoreCase(method)) {
                LogUtil.i(TAG_sendhttp, decodeString(189, 224, -29222));
                connection.setRequestMethod(writeMethod);
                connection.setDoInput(true);
                connection.setDoOutput(true);
            }
            
            // outMap always reaches processContent, but it holds an entry only when filedMap has
            // spjson. A non-JSONObject value there throws ClassCastException, which ends in the
            // outer catch and returns 11.
            Map<String, Object> outMap = new HashMap<String, Object>();
            if ((filedMap != null) && (filedMap.containsKey(spjson))) {
                JSONObject jsonPcl = (JSONObject) filedMap.get(spjson);
                outMap.put(spjson, jsonPcl.toString());
            }
            
            // Pairs are built only when method is neither writeMethod nor the second decoded
            // method; those two methods send a body instead. Each entry becomes key, separator,
            // value, and entries are joined by another one-character separator. For example {a=1,
            // b=2} gives four pieces in HashMap iteration order. Values go through String.valueOf,
            // so null becomes the text null. Nothing is URL-encoded.
            if ((!writeMethod.equalsIgnoreCase(method)) && (!decodeString(224, 230, -25472).equalsIgnoreCase(method))) {
                if (filedMap != null) {
                    LogUtil.i(TAG_sendhttp, decodeString(230, 261, -30899) + filedMap.toString());
                    for (Map.Entry<String, Object> entry : filedMap.entrySet()) {
                        if (data.length() > 0)
                            data.append(decodeString(261, 262, -22147));
                        data.append(entry.getKey());
                        data.append(decodeString(262, 263, -30936));
                        data.append(entry.getValue());
                    }
                    // Only queryMethod appends the pairs, and only when at least one entry was
                    // written. Other non-body methods build the pairs but use them only for
                    // logging.
                    if ((queryMethod.equalsIgnoreCase(method)) && (data.length() > 0)) {
                        realUrl += decodeString(266, 267, -28078) + data.toString();
                    }
                }
                // An unknown method name makes setRequestMethod throw ProtocolException, which
                // ends in the outer catch and returns 11.
                connection.setRequestMethod(method);
                
            } else {
                // Body branch: the body is streamed before the status is read.
                LogUtil.i(TAG_sendhttp, decodeString(267, 319, -20553));
                connection.setRequestMethod(method);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                
                // Getting the output stream starts the connection. The header loop and the method
                // setup above must therefore run before this call.
                outputStream = connection.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(outputStream, decodeString(319, 324, -28985)));

                // The body is the spkey entry converted to text. Without that entry a fixed
                // four-character literal is sent, so the body is never empty.
                if ((filedMap != null) && (filedMap.containsKey(spkey))) {
                    data.append(filedMap.get(spkey));
                } else {
                    data.append(decodeString(324, 328, -29490));
                }
                writer.write(data.toString());
                
                // Closing the BufferedWriter also closes the wrapped output stream, which
                // completes the request body before getResponseCode runs.
                writer.flush();
                writer.close();
                outputStream.close();
                
            }

            final String hostKey = decodeString(328, 332, -24961);
            boolean realfacedns = false;
            // Host handling applies only when the caller supplied the hostKey header and
            // Util.isIpAddrDomain judges realUrl to be an IP-address URL.
            if ((header != null) && (header.containsKey(hostKey)) && (Util.isIpAddrDomain(realUrl))) {
                realfacedns = true;
            }
            
            if (realfacedns) {
                // System.setProperty changes a process-wide setting. It lasts for every later
                // connection in the process, and nothing here resets it.
                System.setProperty(decodeString(332, 367, -29625), decodeString(367, 371, -30790));
                // The header value gets the same ismEB rewrite as the URL, so the host and the
                // address stay matched. An empty value leaves the header untouched.
                host = header.get(hostKey);
                if (!TextUtils.isEmpty(host)) {
                    LogUtil.i(TAG_sendhttp, decodeString(371, 403, -24773) + host);
                    if (PharosProxy.getInstance().ismEB())
                        host = host.replaceAll(urlPattern, urlReplacement);
                    connection.setRequestProperty(hostKey, host);
                }
            }
            
            LogUtil.i(TAG_sendhttp, decodeString(403, 459, -32091) + Util.isIpAddrDomain(realUrl));
            long connectBegin = 0;
            long connectEnd = 0;
            try {
                // Timing starts just before the status read. The duration logged later also
                // includes opening the input stream.
                connectBegin = System.currentTimeMillis();
                LogUtil.i(TAG_sendhttp, decodeString(459, 490, -32027) + realUrl);
                if (!TextUtils.isEmpty(host)) {
                    LogUtil.i(TAG_sendhttp, decodeString(490, 519, -26134) + host);
                }
                // Sends the request if it has not been sent yet and reads the status line. All
                // network failures of the exchange surface here.
                responseCode = connection.getResponseCode();
            } catch (UnknownHostException unknowhost) {
                responseCode = 503;
                LogUtil.w(TAG_sendhttp, decodeString(594, 641, -31335) + unknowhost.toString() + splign + realUrl);
                unknowhost.printStackTrace();
            } catch (IOException ioex) {
                // Timeouts and other I/O failures map to 408. Execution continues, so the dealer
                // still sees the header callback with this code.
                responseCode = 408;
                LogUtil.w(TAG_sendhttp, decodeString(556, 594, -28672) + ioex.toString() + splign + realUrl);
                ioex.printStackTrace();
            } catch (Exception e) {
                // Any remaining runtime failure maps to 400 and is likewise passed on, not thrown.
                responseCode = 400;
                LogUtil.i(TAG_sendhttp, decodeString(519, 556, -30800) + e.toString() + splign + realUrl);
                e.printStackTrace();
            }
            
            // The dealer is optional. Without one no callbacks run, and the result can only be 0,
            // 1 or 11.
            if (dlr != null) {
                // reqInfo carries realUrl to processHeader under this single decoded key.
                final String TAG_rsp = decodeString(641, 644, -22400);
                final Map<String, String> reqInfo = new HashMap<String, String>();
                reqInfo.put(TAG_rsp, realUrl);
                
                // After a failed exchange the header map can be empty. processHeader receives it
                // together with the synthetic code.
                final Map<String, List<String>> f = connection.getHeaderFields();
                dlr.processHeader(f, responseCode, reqInfo);
            }

            InputStream ins = null;
            
            try {
                // HttpURLConnection throws here for statuses of 400 and above, and after a failed
                // exchange. Most errors therefore end in this catch and return 1, not 0.
                ins = connection.getInputStream();
            } catch (Exception e) {
                LogUtil.i(TAG_sendhttp, decodeString(869, 906, -28482) + e.toString());
                e.printStackTrace();
                connection.disconnect();
                // Returns early after disconnecting; the time taken is not logged on this path.
                return 1;
            }

            connectEnd = System.currentTimeMillis();
            // Elapsed milliseconds from just before getResponseCode to after the stream opened.
            long duration = (connectEnd - connectBegin);
            LogUtil.i(TAG_sendhttp, decodeString(644, 663, -31517) + duration);
            // Only status 200 exactly passes the body to the dealer. Other 2xx and 3xx codes keep
            // responesLen at 0.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                
                if (dlr != null) {
                    try {
                        // processContent's return value is cast to Integer. Any other type throws
                        // ClassCastException, caught below as 11. A null return passes the cast
                        // and is returned as null.
                        Integer rescode = ((Integer) dlr.processContent(ins, responseCode, outMap));
                        responesLen = rescode;
                        LogUtil.i(TAG_sendhttp, decodeString(663, 709, -27904) + rescode + splign + uri.toString());
                    } catch (SocketException sock) {
                        // SocketException and FileNotFoundException are both IOExceptions. They
                        // must come before the generic catch to keep their own codes, 13 and 4.
                        responesLen = 13;
                        LogUtil.i(TAG_sendhttp, decodeString(795, 838, -25403) + sock.toString() + splign + realUrl);
                        sock.printStackTrace();
                    } catch (FileNotFoundException filenotf) {
                        responesLen = 4;
                        LogUtil.i(TAG_sendhttp, decodeString(746, 795, -30630) + filenotf.toString() + splign + realUrl);
                        filenotf.printStackTrace();
                    } catch (Exception e) {
                        LogUtil.i(TAG_sendhttp, decodeString(709, 746, -30389) + e.toString() + splign + uri.toString());
                        e.printStackTrace();
                        responesLen = 11;
                    }
                }
                
            }
            
            // On the normal path the stream is closed and the connection released before the
            // result is returned.
            ins.close();
            connection.disconnect();
            LogUtil.i(TAG_sendhttp, decodeString(838, 869, -25997) + responesLen + splign + uri.toString());
            return responesLen;
        } catch (Exception e1) {
            // Keeps the failure for the logging and return that follow the try.
            ex = e1;
        }
        
        // Any failure outside the inner handlers, such as a bad URL or method, a
        // ClassCastException or a stream error, returns 11, the same value doHttpReq uses when no
        // request is made.
        LogUtil.w(TAG_sendhttp, decodeString(906, 942, -26242) + ex.toString());
        ex.printStackTrace();
        return 11;
    }

    /**
     * 启动https请求
     * 
     * @param subUrl 连接
     * @param filedMap 数据可以为空或者null
     * @param method 请求方式
     * @param header 添加到请求头参数
     * @param dealer 返回数据处理回调
     * @throws IOException
     */
    public static Object excuteHttpsReq(String subUrl, Map<String, Object> filedMap, String method,
            Map<String, String> header, NetworkDealer dealer) throws IOException {
        // The HTTPS path differs from the plain one in several ways. responesLen starts at 1, the
        // stream opens only for 200 with a dealer, the TLS factory and hostname verifier are set,
        // connect is called explicitly, and timing starts at method entry. This prefix is also
        // reused as the log text for both stream-opening and content failures.
        final String TAG_exc = decodeString(942, 980, -25631);
        final String spkey = decodeString(980, 992, -17610);
        final String spjson = decodeString(992, 1002, -24292);
        final String writeMethod = decodeString(1002, 1006, -20545);
        String splign = decodeString(1006, 1012, -20875);
        final String TAG_sendhttp = decodeString(1012, 1019, -20341);
        LogUtil.i(TAG_sendhttp, decodeString(1019, 1043, -17760));
        
        // Taken at entry, so the logged duration includes the connection setup and the body write.
        final long time_begin = System.currentTimeMillis();
        
        InputStream ins = null;
        HttpsURLConnection connection;
        OutputStream outputStream = null;
        BufferedWriter writer = null;
        URL uri = null;
        String realUrl = subUrl;
        String urlReplacement = decodeString(1043, 1054, -21679);
        String urlPattern = decodeString(1054, 1065, -21577);
        Map<String, Object> outMap;
        StringBuilder data = new StringBuilder();
        // Unlike the plain path, the default here is 1. A non-200 status or a missing dealer
        // returns 1.
        Integer responesLen = 1;
        int responseCode = 11;
        // Same role as in the plain path: method matching this literal appends the pairs to
        // realUrl.
        final String queryMethod = decodeString(1156, 1159, -25009);
        
        // ismEB 为真时替换 URL 中的指定片段
        if (PharosProxy.getInstance().ismEB())
            realUrl = subUrl.replaceAll(urlPattern, urlReplacement);
        // Null means only the status is read, and the result stays 1 or 11.
        NetworkDealer dlr = dealer;
        try {
            uri = new URL(realUrl);
            // The cast holds only for a connection the platform opens as HTTPS. Any other scheme
            // throws ClassCastException, which the outer catch turns into 11.
            connection = (HttpsURLConnection) uri.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // As in the plain path, caller headers set afterwards override this empty value.
            connection.setRequestProperty(decodeString(1065, 1080, -16612), "");
            
            if ((header != null) && (header.size() > 0)) {
                Iterator<String> keys = header.keySet().iterator();
                String key = null;
                String val = null;
                while (keys.hasNext()) {
                    key = keys.next();
                    val = header.get(key);
                    connection.setRequestProperty(key, val);
                }
                
            }
            
            if (writeMethod.equalsIgnoreCase(method)) {
                LogUtil.i(TAG_sendhttp, decodeString(1080, 1116, -17569));
                connection.setRequestMethod(writeMethod);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                
            }
            
            outMap = new HashMap<String, Object>();
            if ((filedMap != null) && (filedMap.containsKey(spjson))) {
                JSONObject jsonPcl = (JSONObject) filedMap.get(spjson);
                outMap.put(spjson, jsonPcl.toString());
            }
            
            // Pair building follows the same rules as in the plain path: no encoding, HashMap
            // order, and null values written as text.
            if ((!writeMethod.equalsIgnoreCase(method)) && (!decodeString(1116, 1122, -19090).equalsIgnoreCase(method))) {
                if (filedMap != null) {
                    LogUtil.i(TAG_sendhttp, decodeString(1122, 1154, -20227) + filedMap.toString());
                    for (Map.Entry<String, Object> entry : filedMap.entrySet()) {
                        if (data.length() > 0) {
                            data.append(decodeString(1154, 1155, -17190));
                        }
                        data.append(entry.getKey());
                        data.append(decodeString(1155, 1156, -24928));
                        data.append(entry.getValue());
                    }
                    if ((queryMethod.equalsIgnoreCase(method)) && (data.length() > 0)) {
                        realUrl += decodeString(1159, 1160, -16888) + data.toString();
                    }
                }
                connection.setRequestMethod(method);
                // Caching is turned off only in the pair branch; body requests keep the
                // connection's default.
                connection.setUseCaches(false);
                
            } else {
                LogUtil.i(TAG_sendhttp, decodeString(1160, 1213, -16508));
                connection.setRequestMethod(method);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                
                outputStream = connection.getOutputStream();
                // The body is encoded with the decoded charset name. An unsupported name throws
                // and returns 11.
                writer = new BufferedWriter(new OutputStreamWriter(outputStream, decodeString(1213, 1218, -20347)));

                if ((filedMap != null) && (filedMap.containsKey(spkey))) {
                    data.append(filedMap.get(spkey));
                } else {
                    // Fallback body used when filedMap lacks spkey, so a body is always sent.
                    data.append(decodeString(1218, 1222, -23138));
                }
                // The full body text is written to the log before it is sent.
                LogUtil.i(TAG_sendhttp, decodeString(1222, 1260, -17565) + data.toString());
                writer.write(data.toString());
                
                writer.flush();
                writer.close();
                outputStream.close();
            }

            final String hostKey = decodeString(1260, 1264, -18397);
            boolean realfacedns = false;
            // Same test as the plain path: a caller-supplied hostKey header together with an
            // IP-address URL.
            if ((header != null) && (header.containsKey(hostKey)) && (Util.isIpAddrDomain(realUrl))) {
                realfacedns = true;
            }
            
            String host = null;
            if (realfacedns) {
                // A process-wide setting, set and never cleared, exactly as in the plain path.
                System.setProperty(decodeString(1264, 1299, -18589), decodeString(1299, 1303, -24012));
                host = header.get(hostKey);
                // An empty host leaves the header as the caller set it, and no rewrite is applied.
                if (!TextUtils.isEmpty(host)) {
                    LogUtil.i(TAG_sendhttp, decodeString(1303, 1336, -23559) + host);
                    if (PharosProxy.getInstance().ismEB())
                        host = host.replaceAll(urlPattern, urlReplacement);
                    connection.setRequestProperty(hostKey, host);
                }
                
            }
            // 设置 SSLSocket 工厂, 完成 TLS SNI 扩展
            connection.setSSLSocketFactory(new TlsSniSocketFactory(connection));
            
            // Verification uses the request property read from the connection, when it is
            // non-empty, instead of the hostname the TLS layer passes in. The result comes from
            // the platform default verifier. With an IP-address URL, the certificate is then
            // checked against the named host and not the IP.
            connection.setHostnameVerifier(new HostnameVerifier() {
                // A private table with its own offsets and keys, read only by decodeHostString
                // below. It is independent of STRING_DATA.
                private final short[] hostStringData = {-27216, -27241, -27253, -27252, -32297, -32260, -32275,
                        -32308, -32275, -32272, -32267, -32327, -32318, -32260, -32287, -32262, -32276, -32275,
                        -32260, -32303, -32275, -32275, -32279, -32278, -32309, -32260, -32280, -32316, -32327,
                        -32292, -32287, -32262, -32260, -32279, -32275, -32272, -32266, -32265, -32344, -32327,
                        -32348, -29655, -29694, -29677, -29646, -29677, -29682, -29685};

                // 请求头中指定了主机名时，用它代替连接的主机名进行校验
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    String com = hostname;
                    String property = null;
                    try {
                        // Reads the property under a decoded key from the same connection the
                        // verifier is attached to.
                        property = connection.getRequestProperty(decodeHostString(0, 4, -27144));
                        if (!TextUtils.isEmpty(property)) {
                            com = property;
                        }
                    } catch (Exception getproerr) {
                        // On failure the error is logged, and com takes property's current value
                        // instead of the hostname.
                        String reason = decodeHostString(4, 41, -32359) + getproerr.toString();
                        LogUtil.i(decodeHostString(41, 48, -29593), reason);
                        getproerr.printStackTrace();
                        com = property;
                    }
                    
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(com, session);
                }

                // Same XOR scheme as decodeString, applied to hostStringData. For example, slice
                // 41 to 48 yields a seven-character log tag.
                private String decodeHostString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (hostStringData[start + index] ^ key);
                    }
                    return new String(chars);
                }
                
            });
            LogUtil.i(TAG_sendhttp, decodeString(1336, 1368, -23609) + Util.isIpAddrDomain(realUrl));
            long connectEnd = 0;
            try {
                // The Chinese comment above the factory line explains the SNI intent. These lines
                // only log the target and host before connecting.
                LogUtil.i(TAG_sendhttp, decodeString(1368, 1375, -23246) + realUrl);
                if (!TextUtils.isEmpty(host))
                    LogUtil.i(TAG_sendhttp, decodeString(1375, 1380, -20525) + host);
                LogUtil.d(TAG_sendhttp, decodeString(1380, 1402, -23900) + connection.getUseCaches());
                // Starts the TLS handshake, during which the socket factory and verifier above
                // run. getResponseCode then sends the request and reads the status.
                connection.connect();
                responseCode = connection.getResponseCode();
                // Set only on success, so the duration is logged only when a status was read.
                connectEnd = System.currentTimeMillis();
                long duration = connectEnd - time_begin;
                LogUtil.i(TAG_sendhttp, decodeString(1402, 1421, -20338) + duration);
            } catch (UnknownHostException unknowhost) {
                responseCode = 503;
                LogUtil.w(TAG_sendhttp, decodeString(1548, 1596, -22254) + unknowhost.toString() + splign + realUrl);
                unknowhost.printStackTrace();
            } catch (InterruptedIOException inex) {
                responseCode = 408;
                LogUtil.w(TAG_sendhttp, decodeString(1498, 1548, -25189) + inex.toString() + splign + realUrl);
            } catch (IOException ioex) {
                responseCode = 408;
                LogUtil.w(TAG_sendhttp, decodeString(1459, 1498, -19693) + ioex.toString() + splign + realUrl);
                ioex.printStackTrace();
            } catch (Exception e) {
                responseCode = 400;
                LogUtil.i(TAG_sendhttp, decodeString(1421, 1459, -20617) + e.toString() + splign + realUrl);
                e.printStackTrace();
            }
            
            // Same header callback as the plain path, with realUrl in reqInfo and the real or
            // synthetic code.
            if (dlr != null) {
                final String TAG_rsp = decodeString(1596, 1599, -17301);
                final Map<String, String> reqInfo = new HashMap<String, String>();
                reqInfo.put(TAG_rsp, realUrl);
                final Map<String, List<String>> f = connection.getHeaderFields();
                dlr.processHeader(f, responseCode, reqInfo);
            }
            
            // The stream is opened only for status 200 with a dealer, so ins can stay null. That
            // is why the close below checks for it.
            if ((responseCode == HttpURLConnection.HTTP_OK) && (dlr != null)) {
                try {
                    ins = connection.getInputStream();
                } catch (Exception e) {
                    LogUtil.i(TAG_sendhttp, TAG_exc + e.toString());
                    e.printStackTrace();
                    connection.disconnect();
                    // Returns 1 after disconnecting when the 200 response's stream cannot be
                    // opened.
                    return 1;
                }
                
                try {
                    // processContent must return an Integer. Its exceptions map to 13 for a socket
                    // error, 4 for a missing file and 11 for anything else, in that catch order.
                    Integer rescode = ((Integer) dlr.processContent(ins, responseCode, outMap));
                    responesLen = rescode;
                    LogUtil.i(TAG_sendhttp, decodeString(1599, 1646, -23223) + rescode + splign + uri.toString());
                } catch (SocketException sock) {
                    responesLen = 13;
                    LogUtil.i(TAG_sendhttp, decodeString(1696, 1740, -18817) + sock.toString() + splign + realUrl);
                    sock.printStackTrace();
                } catch (FileNotFoundException filenotf) {
                    responesLen = 4;
                    LogUtil.i(TAG_sendhttp, decodeString(1646, 1696, -16884) + filenotf.toString() + splign + realUrl);
                    filenotf.printStackTrace();
                } catch (Exception e) {
                    LogUtil.i(TAG_sendhttp, TAG_exc + e.toString() + splign + uri.toString());
                    e.printStackTrace();
                    responesLen = 11;
                }
            }
            
            // ins is null whenever the body branch was skipped.
            if (ins != null) {
                ins.close();
            }
            connection.disconnect();
            // Logs the final value together with the URL the connection was created from.
            LogUtil.i(TAG_sendhttp, decodeString(1740, 1772, -26404) + responesLen + splign + uri.toString());
            return responesLen;
        } catch (Exception e) {
            // Every failure outside the inner handlers returns 11, matching the plain path.
            responesLen = 11;
            LogUtil.w(TAG_sendhttp, decodeString(1772, 1808, -20510) + e.toString());
            e.printStackTrace();
            return responesLen;
        }
    }

    /**
     * 输出 PharosReplacebyPatch 的类名
     */
    private void supportPatch(){
        // Class.toString on a class gives the word class followed by its fully qualified name.
        // Writing it here makes the code reference PharosReplacebyPatch by name.
        final String example = PharosReplacebyPatch.class.toString();
    
        // Verbose log whose tag comes from the table slice 1808 to 1813.
        LogUtil.v(decodeString(1808, 1813, 13735), example);
    }

    // 按下标区间取出数据并与 key 异或还原字符串
    private static String decodeString(int start, int end, int key) {
        // The result's length is end minus start. If end is below start the array size is negative
        // and throws; a slice past the table's end throws an index exception.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The short and the int key are both sign-extended before the XOR. The char cast keeps
            // the low 16 bits, so a negative key and negative table values still produce ordinary
            // characters.
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }

}
