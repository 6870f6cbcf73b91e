/*
 * Runs runtime-permission requests one at a time and reports each outcome to the caller as a JSON
 * callback. extendFunc parses the call, and requestPermission builds a PermissionHandler keyed by
 * a field of the request JSON. That handler is started on the UI thread, parked in
 * pendingHandlers, or queued in permissionNodes when its key is already in flight.
 * needWithPermissionCheck sends two fixed names to the settings-based checks and everything else
 * to the runtime flow, which may show a rationale, retry or go-to-settings dialog. Results come
 * back through onRequestPermissionsResult or onActivityResult to the handler's proxy, and the
 * listener built in requestPermission forwards them to sendResult. On success, sendResult posts
 * message 1336 so messageHandler drops the finished key and starts the next pending handler.
 */
package com.netease.ntunisdk.modules.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.modules.base.BaseModules;
import com.netease.ntunisdk.modules.base.call.IModulesCall;
import com.netease.ntunisdk.modules.base.utils.LogModule;
import com.netease.ntunisdk.modules.permission.common.PermissionCode;
import com.netease.ntunisdk.modules.permission.core.PermissionHandler;
import com.netease.ntunisdk.modules.permission.core.PermissionListener;
import com.netease.ntunisdk.modules.permission.core.PermissionNode;
import com.netease.ntunisdk.modules.permission.core.PermissionRequestProxy;
import com.netease.ntunisdk.modules.permission.ui.PermissionDialog;
import com.netease.ntunisdk.modules.permission.ui.PermissionDialogListener;
import com.netease.ntunisdk.modules.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 静态变量:
 * permissionString: 存储当前需要检查的权限字符串
 *
 * 非静态变量：
 * permissionNodes: 权限节点列表，同一权限字符串已有待处理请求时，新的请求节点会暂时存放在此处
 * pendingHandlers: 权限处理器暂存。每个权限请求对应的处理器以<权限字符串, 权限处理器>的键值对形式存储，用于处理权限请求的结果
 * messageHandler: 消息处理器，请求完成后移除对应处理器并开始下一个待处理的请求
 *
 * 方法:
 * needWithPermissionCheck(): 检查权限请求，区分普通权限和敏感权限，分别调用相应的权限请求方法
 * requestPermission(): 处理权限请求，将请求信息存储到pendingHandlers中，并通过UI线程执行权限检查
 * buildResultJson(): 构建权限结果的JSON对象
 * showPermissionDialog(): 显示权限请求对话框，根据是否需要显示两个按钮选择对话框
 * setDialogMessage(): 根据请求次数和传入的文本内容设置对话框的消息文字
 * sendResult(): 根据权限请求结果发送回调消息
 * showGotoSettingDialog(): 显示前往设置对话框,引导用户去设置中开启权限
 * showNormalDialog(): 显示权限请求的普通对话框
 * showRetryDialog(): 显示重试权限请求的对话框
 * extendFunc(): 处理扩展功能调用的方法
 * getContext(): 返回模块的上下文
 * getModuleName(): 返回模块名称
 * getVersion(): 返回模块版本号
 * onActivityResult(): 处理Activity结果的方法。处理敏感权限请求，然后通过pendingHandlers获取对应的处理器，
 * 再通过PermissionUtils检查权限结果
 * onRequestPermissionsResult(): 请求权限结果的回调方法。根据权限结果进行相应处理，如提示用户重新授予权限等
 * receiveOthersModulesMsg(): 接收其他模块消息的方法
 * requestNormalPermission(): 普通权限请求方法
 * requestSensitivePermission(): 敏感权限请求方法，分别处理 Write_Settings 和 System_Alert_Window 权限请求
 * requestSystemAlertWindow(): 请求系统警告窗口权限的方法
 * requestWriteSettingsPermission(): 请求写设置权限的方法
 *
 */

public class PermissionModule extends BaseModules implements PermissionContext {

    /**
     * Every string the outer class uses is stored here as a 16-bit value XOR'd with a key. Each
     * call site passes a half-open slice [start, end) and its key to decodeString, so slices must
     * stay inside the table, and inserting or removing values shifts every later range.
     */
    private static short[] encodedChars = {
            1834, 1823, 1800, 1815, 1811, 1801, 1801, 1811, 1813, 1812, 1847, 1813, 1822, 1807, 1814, 1823, 8705, 8726, 8706, 8710, 8726, 8704, 8711,
            8739, 8726, 8705, 8734, 8730, 8704, 8704, 8730, 8732, 8733, 8798, 8732, 8733, 8736, 8711, 8722, 8705, 8711, 4062, 4043, 4060, 4035, 4039,
            4061, 4061, 4039, 4033, 4032, 4064, 4047, 4035, 4043, 6061, 6056, 6057, 6141, 6029, 6072, 6063, 6064, 6068, 6062, 6062, 6068, 6066, 6067,
            6141, 6030, 6056, 6078, 6078, 6072, 6062, 6062, 2663, 2658, 2658, 2598, 2646, 2659, 2676, 2667, 2671, 2677, 2677, 2671, 2665, 2664, 2598,
            2645, 2675, 2661, 2661, 2659, 2677, 2677, 8948, 8899, 8919, 8915, 8899, 8917, 8914, 8911, 8904, 8897, 8838, 8950, 8899, 8916, 8907, 8911,
            8917, 8917, 8911, 8905, 8904, 8838, 8949, 8915, 8901, 8901, 8899, 8917, 8917, 1719, 1664, 1684, 1680, 1664, 1686, 1681, 1676, 1675, 1666,
            1733, 1717, 1664, 1687, 1672, 1676, 1686, 1686, 1676, 1674, 1675, 1733, 1699, 1668, 1676, 1673, 1664, 1665, 456, 479, 457, 458, 505, 469,
            478, 479, 7338, 7357, 7339, 7336, 7317, 7339, 7359, 341, 322, 340, 338, 331, 339, 6784, 6809, 6789, 6788, 6831, 6802, 6793, 6799, 6810,
            6814, 6787, 6789, 6788, 6864, 6858, 9008, 8965, 8978, 8973, 8969, 8979, 8979, 8969, 8975, 8974, 9005, 8975, 8964, 8981, 8972, 8965, 2255,
            2298, 2285, 2290, 2294, 2284, 2284, 2294, 2288, 2289, 2258, 2288, 2299, 2282, 2291, 2298, 9266, 9273, 9273, 9272, 9227, 9269, 9256, 9268,
            9224, 9259, 9267, 9246, 9256, 9266, 9240, 9269, 9277, 9264, 9267, 9275, 3429, 3438, 3438, 3439, 3420, 3426, 3455, 3427, 3396, 3429, 3438,
            3401, 3455, 3429, 3407, 3426, 3434, 3431, 3428, 3436, 5445, 5488, 5479, 5496, 5500, 5478, 5478, 5500, 5498, 5499, 5464, 5498, 5489, 5472,
            5497, 5488, 2328, 2317, 2330, 2309, 2305, 2331, 2331, 2305, 2311, 2310, 2342, 2313, 2309, 2317, 977, 966, 976, 979, 992, 972, 967, 966,
            4921, 4910, 4920, 4923, 4870, 4920, 4908, 7735, 1818, 1811, 1793, 1805, 1808, 1815, 1815, 1820, 1805, 1793, 1815, 1798, 1805, 1820, 1815,
            1796, 1815, 1792, 1805, 1811, 1793, 1817, 1805, 1811, 1813, 1811, 1819, 1820, 1805, 5164, 5179, 5165, 5163, 5170, 5162, 2923, 2942, 2921,
            2934, 2930, 2920, 2920, 2930, 2932, 2933, 2901, 2938, 2934, 2942, 2875, 2930, 2920, 2875, 2933, 2926, 2935, 2935, 2875, 2932, 2921, 2875,
            2940, 2921, 2938, 2933, 2927, 2889, 2942, 2920, 2926, 2935, 2927, 2920, 2875, 2930, 2920, 2875, 2933, 2926, 2935, 2935, 2706, 2699, 2711,
            2710, 2749, 2688, 2715, 2717, 2696, 2700, 2705, 2711, 2710, 2754, 2776, 7619, 7627, 7664, 7627, 7671, 7617, 7632, 7632, 7629, 7626, 7619,
            7668, 7621, 7619, 7617, 7582, 7556, 219, 238, 249, 230, 226, 248, 248, 226, 228, 229, 198, 228, 239, 254, 231, 238, 16899, -26106, 28374,
            -19981, 28681, 2844, 2857, 2878, 2849, 2853, 2879, 2879, 2853, 2851, 2850, 2817, 2851, 2856, 2873, 2848, 2857, 3258, 3249, 3249, 3248,
            3203, 3261, 3232, 3260, 3227, 3258, 3249, 3222, 3232, 3258, 3216, 3261, 3253, 3256, 3259, 3251, 3310, 3316, 3318, 3309, 3306, 3314, 3290,
            3297, 3308, 3300, 3305, 3306, 3298, 3290, 3299, 3305, 3300, 3298, 3237, 3308, 3318, 3237, 3299, 3300, 3305, 3318, 3296, 3241, 3237, 3307,
            3296, 3296, 3297, 3282, 3308, 3313, 3309, 3274, 3307, 3296, 3271, 3313, 3307, 3265, 3308, 3300, 3305, 3306, 3298, 3263, 3237, 3317, 3319,
            3306, 3302, 3296, 3296, 3297, 1522, 1479, 1488, 1487, 1483, 1489, 1489, 1483, 1485, 1484, 1519, 1485, 1478, 1495, 1486, 1479, 872, 867,
            867, 866, 849, 879, 882, 878, 850, 881, 873, 836, 882, 872, 834, 879, 871, 874, 873, 865, 828, 806, 9695, 9668, 9667, 9691, 9715, 9672,
            9669, 9677, 9664, 9667, 9675, 9715, 9674, 9664, 9677, 9675, 9612, 9669, 9695, 9612, 9674, 9677, 9664, 9695, 9673, 9600, 9612, 9666, 9673,
            9673, 9672, 9723, 9669, 9688, 9668, 9720, 9691, 9667, 9710, 9688, 9666, 9704, 9669, 9677, 9664, 9667, 9675, 9622, 9612, 9692, 9694, 9667,
            9679, 9673, 9673, 9672, 10047, 10039, 10022, 10042, 10045, 10038, 10011, 10038, 13034, 13053, 13033, 13037, 13053, 13035, 13036, 13000,
            13053, 13034, 13045, 13041, 13035, 13035, 13041, 13047, 13046, 14499, 14526, 14514, 14499, 14504, 14498, 14464, 14515, 14504, 14501, 14566,
            14467, 14526, 14501, 14499, 14518, 14514, 14511, 14505, 14504, 14588, 15980, 15961, 15950, 15953, 15957, 15951, 15951, 15957, 15955, 15954,
            15985, 15955, 15960, 15945, 15952, 15961, 14624, 14645, 14626, 14653, 14649, 14627, 14627, 14649, 14655, 14654, 19413, 19402, 19412, 19402,
            19413, -1228, -1272, -1262, -1275, -1279, -1276, -1190, -1216, -11518, -11465, -11488, -11457, -11461, -11487, -11487, -11461, -11459, -11460,
            -11489, -11459, -11466, -11481, -11458, -11465, -4348, -4341, -4351, -4329, -4342, -4340, -4351, -4277, -4331, -4352, -4329, -4344, -4340,
            -4330, -4330, -4340, -4342, -4341, -4277, -4302, -4297, -4308, -4303, -4320, -4294, -4298, -4320, -4303, -4303, -4308, -4309, -4318, -4298,
            -1607, -1610, -1604, -1622, -1609, -1615, -1604, -1546, -1624, -1603, -1622, -1611, -1615, -1621, -1621, -1615, -1609, -1610, -1546, -1653,
            -1663, -1653, -1652, -1635, -1643, -1657, -1639, -1644, -1635, -1654, -1652, -1657, -1649, -1647, -1642, -1636, -1641, -1649, -11537, -11528,
            -11540, -11544, -11528, -11538, -11543, -11570, -11528, -11533, -11538, -11532, -11543, -11532, -11541, -11528, -11571, -11528, -11537,
            -11536, -11532, -11538, -11538, -11532, -11534, -11533, -11609, -11587, -1024, -1001, -1021, -1017, -1001, -1023, -1018, -964, -995, -1024,
            -993, -1005, -994, -990, -1001, -1024, -993, -997, -1023, -1023, -997, -995, -996, -952, -942, -25431, -24900, -24909, -24903, -24913,
            -24910, -24908, -24903, -24845, -24915, -24904, -24913, -24912, -24908, -24914, -24914, -24908, -24910, -24909, -24845, -24950, -24945, -24940,
            -24951, -24936, -24958, -24946, -24936, -24951, -24951, -24940, -24941, -24934, -24946, -31343, -31330, -31340, -31358, -31329, -31335, -31340,
            -31266, -31360, -31339, -31358, -31331, -31335, -31357, -31357, -31335, -31329, -31330, -31266, -31325, -31319, -31325, -31324, -31307, -31299,
            -31313, -31311, -31300, -31307, -31326, -31324, -31313, -31321, -31303, -31298, -31308, -31297, -31321, 20470, 20419, 20436, 20427, 20431,
            20437, 20437, 20431, 20425, 20424, 20459, 20425, 20418, 20435, 20426, 20419, 30307, 30282, 30277, 30287, 30279, 30286, 30219, 30276, 30277,
            30329, 30286, 30298, 30302, 30286, 30296, 30303, 30331, 30286, 30297, 30278, 30274, 30296, 30296, 30274, 30276, 30277, 30296, 30329, 30286,
            30296, 30302, 30279, 30303, 18372, -24525, -24516, -24522, -24544, -24515, -24517, -24522, -24452, -24542, -24521, -24544, -24513, -24517,
            -24543, -24543, -24517, -24515, -24516, -24452, -24571, -24576, -24549, -24570, -24553, -24563, -24575, -24553, -24570, -24570, -24549,
            -24548, -24555, -24575, -26660, -26647, -26626, -26655, -26651, -26625, -26625, -26651, -26653, -26654, -26687, -26653, -26648, -26631,
            -26656, -26647, -31623, -31634, -31622, -31618, -31634, -31624, -31617, -31652, -31623, -31646, -31617, -31634, -31656, -31634, -31617,
            -31617, -31646, -31643, -31636, -31624, -31653, -31634, -31623, -31642, -31646, -31624, -31624, -31646, -31644, -31643, -31701, -32102,
            -32107, -32097, -32119, -32108, -32110, -32097, -32043, -32117, -32098, -32119, -32106, -32110, -32120, -32120, -32110, -32108, -32107,
            -32043, -32088, -32094, -32088, -32081, -32066, -32074, -32092, -32070, -32073, -32066, -32087, -32081, -32092, -32084, -32078, -32075,
            -32065, -32076, -32084, -30543, -30554, -30542, -30538, -30554, -30544, -30537, -30576, -30534, -30544, -30537, -30554, -30546, -30590,
            -30545, -30554, -30543, -30537, -30572, -30550, -30547, -30553, -30548, -30540, -30493, -17257, -17246, -17227, -17238, -17234, -17228,
            -17228, -17234, -17240, -17239, -17270, -17240, -17245, -17230, -17237, -17246, -19727, -19738, -19726, -19722, -19738, -19728, -19721,
            -19756, -19727, -19734, -19721, -19738, -19760, -19738, -19721, -19721, -19734, -19731, -19740, -19728, -19757, -19738, -19727, -19730,
            -19734, -19728, -19728, -19734, -19732, -19731, -19783, -19805, -19744, -19733, -19732, -19732, -19728, -19738, -19769, -19734, -19728,
            -19725, -19729, -19742, -19718, -19769, -19734, -19742, -19729, -19732, -19740, -16922, -16911, -16923, -16927, -16911, -16921, -16928,
            -16957, -16922, -16899, -16928, -16911, -16953, -16911, -16928, -16928, -16899, -16902, -16909, -16921, -16956, -16911, -16922, -16903,
            -16899, -16921, -16921, -16899, -16901, -16902, -16978, -16972, -16924, -16911, -16922, -16903, -16899, -16921, -16921, -16899, -16901,
            -16902, -16932, -16907, -16902, -16912, -16904, -16911, -16922, -16966, -16909, -16911, -16928, -16956, -16911, -16922, -16903, -16899,
            -16921, -16921, -16899, -16901, -16902, -16954, -16911, -16923, -16927, -16911, -16921, -16928, -16956, -16922, -16901, -16916, -16915,
            -16964, -16963, -16966, -16901, -16902, -16934, -16911, -16911, -16912, -16964, -16963, 19310, 19291, 19276, 19283, 19287, 19277, 19277,
            19287, 19281, 19280, 19315, 19281, 19290, 19275, 19282, 19291
    };
    /**
     * Log tag, decoded from the last slice of the table when the class is initialised.
     */
    public static String TAG = decodeString(1275, 1291, 19262);

    /**
     * Requests whose key was already in pendingHandlers when they arrived, kept in arrival order
     * until messageHandler promotes them after the earlier request with that key finishes.
     */
    public final List<PermissionNode> permissionNodes;

    /**
     * Handlers by request key; a key here is either running or waiting to start, and the result
     * callbacks find their handler through it. It is written by the caller of requestPermission,
     * by a Runnable on the UI thread, and by messageHandler on the main looper.
     */
    public final Map<String, PermissionHandler> pendingHandlers;

    /**
     * Static, so it is shared by every instance. It is set to the permission name just before the
     * settings page is opened and cleared once onActivityResult handles request code 1336; while
     * empty, onActivityResult does nothing.
     */
    public static String permissionString = "";

    /**
     * Bound to the main looper, so queue advancement always runs on the main thread whatever
     * thread called sendResult.
     */
    public final Handler messageHandler;

    /**
     * Routes a handler by its first permission only, so the array must hold at least one element.
     * The two fixed names compared below go to the settings-based flow and anything else to the
     * runtime-permission flow.
     */
    public void needWithPermissionCheck(PermissionHandler handler) {
        String threadMsg = decodeString(709, 717, -1184) + Thread.currentThread().getName();
        String tag = decodeString(717, 733, -11438);
        LogModule.d(tag, threadMsg);
        String[] strings = handler.getPermissionArray();
        String permission = strings[0];
        boolean sensitive = TextUtils.equals(permission, decodeString(733, 766, -4251)) ||
        TextUtils.equals(permission, decodeString(766, 804, -1576));
        if (sensitive) {
            LogModule.d(tag, decodeString(804, 832, -11619) + strings[0]);
            requestSensitivePermission(handler);
        } else {
            LogModule.d(tag, decodeString(832, 857, -910) + Arrays.toString((strings)));
            requestNormalPermission(handler);
        }
    }

    /**
     * XORs each short in [startIndex, endIndex) with key and keeps the low 16 bits as a char, so a
     * 16-element slice yields a 16-character string. An endIndex below startIndex throws
     * NegativeArraySizeException, and one past the table end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int startIndex, int endIndex, int key) {
        char[] deocdedChars = new char[endIndex - startIndex];
        for (int i = 0; i < (endIndex - startIndex); i++) {
            deocdedChars[i] = (char) (encodedChars[startIndex + i] ^ key);
        }
        return new String(deocdedChars);
    }

    public PermissionModule(Context context, IModulesCall modulesCall) {
        super(context, modulesCall);
        // Turns on LogModule debug output through its static flag, which affects every user of
        // LogModule, not just this module.
        LogModule.isDebug = true;
        permissionNodes = new ArrayList<>();
        pendingHandlers = new ConcurrentHashMap<>();
        // Handles only message 1336 carrying a String key, which sendResult posts after a
        // successful request.
        messageHandler = new Handler(context.getMainLooper()) {

            // Strings for this handler's own log line, decoded by the nested decodeString with the
            // same XOR scheme.
            private static short[] encodedChars = {
                    31764, 31777, 31798, 31785, 31789, 31799, 31799, 31789, 31787, 31786, 31753, 31787, 31776, 31793, 31784, 31777, 27964, 27966,
                    27951, 28027, 27955, 27962, 27957, 27967, 27959, 27966, 27926, 27966, 27944, 27944, 27962, 27964, 27966
            };

            @Override
            public void handleMessage(Message msg) {
                // Messages with another what or a non-String obj are ignored and the queue does
                // not advance. This includes the null obj that sendResult posts when it has no
                // request JSON.
                if (msg != null && msg.what == 1336 && msg.obj instanceof String) {
                    LogModule.d(decodeString(0, 16, 31812), decodeString(16, 33, 27995));
                    String key = (String) msg.obj;
                    // Frees the finished key so that a queued request with the same key can take
                    // its place.
                    pendingHandlers.remove(key);
                    // Walks the queue in arrival order and promotes a node only if its key is now
                    // free. After one node for a key is promoted, containsKey is true again, so
                    // later nodes with that key stay queued. Example: pending holds A and the
                    // queue holds A2 then A3; finishing A removes A, moves A2 into pending and
                    // leaves A3 queued.
                    Iterator<PermissionNode> iterator = permissionNodes.iterator();
                    while (iterator.hasNext()) {
                        PermissionNode node = iterator.next();
                        String nodeKey = node.getKey();
                        PermissionHandler value = node.getValue();
                        if (!pendingHandlers.containsKey(nodeKey)) {
                            pendingHandlers.put(nodeKey, value);
                            iterator.remove();
                        }
                    }
                    // Starts exactly one pending handler, the first in the map's iteration order,
                    // which for a ConcurrentHashMap is not arrival order. With an empty map
                    // nothing starts, and other pending handlers wait for later 1336 messages.
                    Set<Map.Entry<String, PermissionHandler>> entrys = pendingHandlers.entrySet();
                    Iterator<Map.Entry<String, PermissionHandler>> iterator1 = entrys.iterator();
                    while (iterator1.hasNext()) {
                        Map.Entry<String, PermissionHandler> next = iterator1.next();
                        PermissionHandler value = next.getValue();
                        needWithPermissionCheck(value);
                        break;
                    }
                }
            }

            private static String decodeString(int startIndex, int endIndex, int key) {
                char[] deocdedChars = new char[endIndex - startIndex];
                for (int i = 0; i < (endIndex - startIndex); i++) {
                    deocdedChars[i] = (char) (encodedChars[startIndex + i] ^ key);
                }
                return new String(deocdedChars);
            }
        };
    }

    /**
     * Validates the request JSON, wraps it in a PermissionHandler whose listener reports through
     * sendResult, and decides whether to start it now or defer it. The returned code only says
     * whether the request was accepted; the permission outcome always arrives later through the
     * callback.
     */
    public final PermissionCode requestPermission(final String successFn, final String failureFn, final JSONObject object) {
        String tag = decodeString(0, 16, 1914);
        LogModule.d(tag, decodeString(16, 41, 8819));
        // formatCheck returns a non-empty string when the JSON is rejected, which returns
        // PARAM_ERROR before any handler is created.
        String check = PermissionUtils.formatCheck(object);
        if (!TextUtils.isEmpty(check)) {
            return PermissionCode.PARAM_ERROR;
        }
        // Receives the final grant array and reports SUCCESS with the original request JSON,
        // leaving per-permission denial to the grant values themselves.
        final PermissionListener listener = new PermissionListener() {

            private static short[] encodedChars = {
                    30168, 30157, 30170, 30149, 30145, 30171, 30171, 30145, 30151, 30150, 30088, 30151, 30150, 30200, 30157, 30170, 30149, 30145,
                    30171, 30171, 30145, 30151, 30150, 30202, 30157, 30171, 30173, 30148, 30172, 30088, 30155, 30153, 30148, 30148, 30154, 30153,
                    30155, 30147, 30098, 18746, 18703, 18712, 18695, 18691, 18713, 18713, 18691, 18693, 18692, 18727, 18693, 18702, 18719, 18694,
                    18703
            };

            private static String decodeString(int startIndex, int endIndex, int key) {
                char[] deocdedChars = new char[endIndex - startIndex];
                for (int i = 0; i < (endIndex - startIndex); i++) {
                    deocdedChars[i] = (char) (encodedChars[startIndex + i] ^ key);
                }
                return new String(deocdedChars);
            }

            @Override
            public void onPermissionResult(String permission, int[] grantResults) {
                LogModule.d(decodeString(39, 55, 18794),
                        decodeString(0, 39, 30120) + object);
                invokeCallback(PermissionModule.this, successFn, failureFn, PermissionCode.SUCCESS, object, grantResults);
            }
        };
        // Queue key read from the request JSON; optString gives an empty string when the field is
        // absent, so all such requests share one key.
        String key = object.optString(decodeString(41, 55, 4014));
        final PermissionHandler handler = new PermissionHandler(this, listener, object);
        // With a null proxy the request is neither stored nor started, and FAILURE is returned.
        PermissionRequestProxy proxy = handler.getPermissionRequestProxy();
        if (proxy != null) {
            // While any request is pending, a new key is only registered and waits for
            // messageHandler to start it. A key already present is queued in permissionNodes
            // instead, so two handlers never share a map entry.
            if (pendingHandlers.size() > 0) {
                if (!pendingHandlers.containsKey(key)) {
                    pendingHandlers.put(key, handler);
                    LogModule.d(tag, decodeString(55, 77, 6109));
                } else {
                    PermissionNode node = new PermissionNode(key, handler);
                    permissionNodes.add(node);
                    LogModule.d(tag, decodeString(77, 99, 2566));
                }
            } else {
                // With an idle queue, the handler is registered and started together on the UI
                // thread, the put happening inside the Runnable just before the check. When
                // context is not an Activity, nothing is stored or started, yet SUCCESS is still
                // returned below.
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                if (activity != null) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            pendingHandlers.put(key, handler);
                            needWithPermissionCheck(handler);
                        }
                    };
                    activity.runOnUiThread(runnable);
                }
            }
            LogModule.d(tag, decodeString(99, 128, 8870));
            return PermissionCode.SUCCESS;
        }
        LogModule.d(tag, decodeString(128, 156, 1765));
        return PermissionCode.FAILURE;
    }

    /**
     * Builds the synchronous reply: a copy of the request JSON plus code and message, with the
     * grant object added only for SUCCESS. On a JSONException it returns an empty string, which is
     * also what extendFunc returns for an accepted request.
     */
    public final String buildResultJson(PermissionCode code, JSONObject grantResuls, JSONObject object) {
        JSONObject root;
        try {
            if (object != null) {
                // Round-trips through toString so the puts below do not modify the caller's
                // JSONObject.
                root = new JSONObject(object.toString());
            } else {
                root = new JSONObject();
            }
            root.put(decodeString(156, 164, 442), code.getCode());
            root.put(decodeString(164, 171, 7384), code.getMsg());
            if (code == PermissionCode.SUCCESS && grantResuls != null) {
                root.put(decodeString(171, 177, 295), grantResuls);
            }
            return root.toString();
        } catch (JSONException e) {
            LogModule.d(decodeString(192, 208, 9056), decodeString(177, 192, 6890) + e);
        }
        return "";
    }

    /**
     * These static accessors all return the same context and give the anonymous listeners access
     * to it. getSettingContext's result is cast to Activity, so that path needs an Activity
     * context.
     */
    public static Context getModuleContext(PermissionModule module) {
        return module.context;
    }

    /**
     * Path the requestPermission listener uses to reach sendResult.
     */
    public static void invokeCallback(PermissionModule module, String successFn, String failureFn, PermissionCode code, JSONObject obj, int[] results) {
        module.sendResult(successFn, failureFn, code, obj, results);
    }

    public static Context getSettingContext(PermissionModule module) {
        return module.context;
    }

    public static Context getShowDialogContext(PermissionModule module) {
        return module.context;
    }

    public static Context getRetryDialogContext(PermissionModule module) {
        return module.context;
    }

    /**
     * Chooses the two-button retry dialog when getFirstTwoBtn is true and the single-action dialog
     * otherwise. Either one calls proceed directly, without a dialog, when the handler disables
     * dialogs.
     */
    public final void showPermissionDialog(final PermissionHandler handler) {
        String tag = decodeString(208, 224, 2207);
        String msg;
        if (handler.getFirstTwoBtn()) {
            showRetryDialog(handler);
            msg = decodeString(224, 244, 9308);
        } else {
            showNormalDialog(handler);
            msg = decodeString(244, 264, 3339);
        }
        LogModule.d(tag, msg);
    }

    /**
     * Chooses the message by attempt count: a count of 0 uses the first text and any other count
     * uses the retry text. When the chosen text is empty, the other text is not tried; the dialog,
     * already shown by the caller, is dismissed instead.
     */
    public final void setDialogMessage(PermissionDialog dialog, PermissionHandler handler) {
        String first = handler.getFirstText();
        String retry = handler.getRetryText();
        int requestTimes = handler.getRequestTimes();
        if (requestTimes == 0) {
            if (!TextUtils.isEmpty(first)) {
                dialog.setMessage(first);
                return;
            }
        } else if (!TextUtils.isEmpty(retry)) {
            dialog.setMessage(retry);
            return;
        }
        dialog.dismiss();
    }

    /**
     * Sends the asynchronous result through the BaseModules callback: a copy of the request JSON
     * with code and message, plus the joined grant values on success. The success message is
     * posted before any JSON is built, so the queue moves on even if building the JSON then fails.
     */
    public final void sendResult(String successFn, String failureFn, PermissionCode code, JSONObject obj, int[] grantResults) {
        String tag = decodeString(264, 280, 5397);
        try {
            JSONObject root;
            String permission = null;
            if (code == PermissionCode.SUCCESS) {
                // 通知消息处理器当前请求已完成
                Message msg = Message.obtain();
                // The key sent here must match the key requestPermission stored in
                // pendingHandlers; otherwise messageHandler removes nothing and the finished
                // handler stays pending.
                msg.obj = obj != null ? obj.optString(decodeString(280, 294, 2408)) : null;
                msg.what = 1336;
                messageHandler.sendMessage(msg);
            }
            if (obj != null) {
                root = new JSONObject(obj.toString());
                permission = obj.optString(decodeString(280, 294, 2408));
            } else {
                root = new JSONObject();
            }
            root.put(decodeString(294, 302, 931), code.getCode());
            root.put(decodeString(302, 309, 4939), code.getMsg());
            // grantResults must have at least as many entries as there are split permission names,
            // since each name's position indexes it directly. The array is changed in place, so
            // the caller also sees the -2 markers. Example: names a and b, grantResults [0, -1]
            // and a stored true flag for b give [0, -2].
            if (!TextUtils.isEmpty(permission) && grantResults != null) {
                String[] permissions = permission.split(decodeString(309, 310, 7707));
                for (int i = 0; i < permissions.length; i++) {
                    String key = decodeString(310, 339, 1874) + permissions[i];
                    boolean value = false;
                    // A flag stored under a fixed prefix plus the permission name, read with false
                    // as the default, replaces the system value for that permission with -2.
                    if (PermissionUtils.getBoolean(context, key, value)) {
                        grantResults[i] = -2;
                    }
                }
                // Grant values are attached only on success; other codes send just code and
                // message.
                if (code == PermissionCode.SUCCESS) {
                    String joinString = PermissionUtils.joinString(grantResults);
                    root.put(decodeString(339, 345, 5214), joinString);
                }
            } else {
                // Reached when there is no permission string or no grant array; the callback below
                // still fires, with only code and message.
                LogModule.d(tag, decodeString(345, 391, 2843));
            }
            callback(successFn, failureFn, root.toString());
        } catch (JSONException e) {
            LogModule.d(tag, decodeString(391, 406, 2808) + e);
        }
    }

    /**
     * Offers to open the system settings page for the handler's permission. Allow stores the name
     * in the static permissionString and opens settings with request code 1336, so
     * onActivityResult can find the handler under that name. Refuse reports the current grant
     * state straight to the proxy.
     */
    public final void showGotoSettingDialog(final PermissionHandler handler) {
        final String permissionName = handler.getPermissionName();
        PermissionDialog dialog = new PermissionDialog(context);
        PermissionDialogListener permissionDialogListener = new PermissionDialogListener() {

            @Override
            public void dismiss() {
            }

            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }

            @Override
            public void refuse() {
                // Reads grant state at the moment of refusal rather than reusing earlier results.
                int[] arrayTwo = PermissionUtils.getGrantResults(getModuleContext(PermissionModule.this), handler.getPermissionArray());
                handler.getPermissionRequestProxy().onPermissionResult(arrayTwo);
            }

            @Override
            public void allow() {
                permissionString = permissionName;
                // The cast requires the module context to be an Activity.
                PermissionUtils.goSetting(1336, permissionString, (Activity) getSettingContext(PermissionModule.this));
            }
        };
        dialog.setCallback(permissionDialogListener);
        Log.d(decodeString(423, 439, 139), decodeString(406, 423, 7588) + context.getClass().getName());
        dialog.show();
        // The message is the handler's reason text; both button labels are fixed strings from the
        // table.
        dialog.setMessage(handler.getGotoSettingReason());
        dialog.setPositiveButtonText(decodeString(439, 442, 4536));
        dialog.setNegativeButtonText(decodeString(442, 444, 8691));
    }

    /**
     * Single-action variant. With dialogs enabled, it shows a rationale whose allow calls proceed
     * to continue to the system request and whose refuse passes the current grant values to
     * refuse. With dialogs disabled, it calls proceed at once.
     */
    public void showNormalDialog(final PermissionHandler handler) {
        String tag = decodeString(444, 460, 2892);
        if (handler.getShowDialog()) {
            PermissionDialog dialog = new PermissionDialog(context);
            PermissionDialogListener callback = new PermissionDialogListener() {

                // Strings for this listener's log lines, decoded with the same XOR scheme.
                private static short[] encodedChars = {
                        -22988, -23039, -23018, -23031, -23027, -23017, -23017, -23027, -23029, -23030, -22999, -23029, -23040, -23023, -23032, -23039,
                        -21753, -21748, -21748, -21747, -21698, -21760, -21731, -21759, -21722, -21753, -21748, -21717, -21731, -21753, -21715, -21760,
                        -21752, -21755, -21754, -21746, -21677, -21687, -21735, -21733, -21754, -21750, -21748, -21748, -21747, -5992, -5971, -5958,
                        -5979, -5983, -5957, -5957, -5983, -5977, -5978, -6011, -5977, -5972, -5955, -5980, -5971, -6293, -6304, -6304, -6303, -6318,
                        -6292, -6287, -6291, -6326, -6293, -6304, -6329, -6287, -6293, -6335, -6292, -6300, -6295, -6294, -6302, -6337, -6363, -6281,
                        -6304, -6301, -6288, -6282, -6304
                };

                private static String decodeString(int startIndex, int endIndex, int key) {
                    char[] deocdedChars = new char[endIndex - startIndex];
                    for (int i = 0; i < (endIndex - startIndex); i++) {
                        deocdedChars[i] = (char) (encodedChars[startIndex + i] ^ key);
                    }
                    return new String(deocdedChars);
                }

                @Override
                public void allow() {
                    handler.getPermissionRequestProxy().proceed();
                    LogModule.d(decodeString(0, 16, -22940), decodeString(16, 45, -21655));
                }

                @Override
                public void refuse() {
                    int[] array = PermissionUtils.getGrantResults(getShowDialogContext(PermissionModule.this), handler.getPermissionArray());
                    handler.getPermissionRequestProxy().refuse(array);
                    LogModule.d(decodeString(45, 61, -5944), decodeString(61, 89, -6395));
                }

                @Override
                public void dismiss() {
                }

                @Override
                public boolean handleMessage(Message msg) {
                    return false;
                }
            };
            dialog.setCallback(callback);
            Log.d(tag, decodeString(460, 482, 3284) + context.getClass().getName());
            dialog.show();
            // Only the positive label is taken from the handler here; the negative label is left
            // unchanged.
            String positiveText = handler.getPositiveText();
            if (!TextUtils.isEmpty(positiveText)) {
                dialog.setPositiveButtonText(handler.getPositiveText());
            }
            // Runs after show(), so an empty configured text dismisses a dialog that had already
            // been displayed.
            setDialogMessage(dialog, handler);
        } else {
            handler.getPermissionRequestProxy().proceed();
            LogModule.d(tag, decodeString(482, 538, 3205));
        }
    }

    /**
     * Same flow as showNormalDialog, except that the handler can override both button labels. It
     * serves the first display when getFirstTwoBtn is true and the single retry after a denial in
     * onRequestPermissionsResult.
     */
    public void showRetryDialog(final PermissionHandler handler) {
        String tag = decodeString(538, 554, 1442);
        if (handler.getShowDialog()) {
            PermissionDialog dialog = new PermissionDialog(context);
            PermissionDialogListener callback = new PermissionDialogListener() {

                // Strings for this listener's log lines, decoded with the same XOR scheme.
                private static short[] encodedChars = {
                        -31773, -31786, -31807, -31778, -31782, -31808, -31808, -31782, -31780, -31779, -31746, -31780, -31785, -31802, -31777, -31786,
                        -17848, -17853, -17853, -17854, -17807, -17841, -17838, -17842, -17806, -17839, -17847, -17820, -17838, -17848, -17822, -17841,
                        -17849, -17846, -17847, -17855, -17892, -17914, -17834, -17836, -17847, -17851, -17853, -17853, -17854, -5745, -5702, -5715,
                        -5710, -5706, -5716, -5716, -5706, -5712, -5711, -5742, -5712, -5701, -5718, -5709, -5702, -3629, -3624, -3624, -3623, -3606,
                        -3628, -3639, -3627, -3607, -3638, -3630, -3585, -3639, -3629, -3591, -3628, -3620, -3631, -3630, -3622, -3705, -3683, -3633,
                        -3624, -3621, -3640, -3634, -3624
                };

                private static String decodeString(int startIndex, int endIndex, int key) {
                    char[] deocdedChars = new char[endIndex - startIndex];
                    for (int i = 0; i < (endIndex - startIndex); i++) {
                        deocdedChars[i] = (char) (encodedChars[startIndex + i] ^ key);
                    }
                    return new String(deocdedChars);
                }

                @Override
                public void allow() {
                    handler.getPermissionRequestProxy().proceed();
                    LogModule.d(decodeString(0, 16, -31821), decodeString(16, 45, -17882));
                }

                @Override
                public void refuse() {
                    int[] array = PermissionUtils.getGrantResults(getRetryDialogContext(PermissionModule.this), handler.getPermissionArray());
                    handler.getPermissionRequestProxy().refuse(array);
                    LogModule.d(decodeString(45, 61, -5665), decodeString(61, 89, -3651));
                }

                @Override
                public void dismiss() {
                }

                @Override
                public boolean handleMessage(Message msg) {
                    return false;
                }
            };
            dialog.setCallback(callback);
            Log.d(tag, decodeString(554, 576, 774) + context.getClass().getName());
            dialog.show();
            String positiveText = handler.getPositiveText();
            if (!TextUtils.isEmpty(positiveText)) {
                dialog.setPositiveButtonText(positiveText);
            }
            String negativeText = handler.getNegativeText();
            if (!TextUtils.isEmpty(negativeText)) {
                dialog.setNegativeButtonText(negativeText);
            }
            setDialogMessage(dialog, handler);
        } else {
            handler.getPermissionRequestProxy().proceed();
            LogModule.d(tag, decodeString(576, 632, 9644));
        }
    }

    /**
     * Dispatches on a method-name field in obj, and only one name, matched case-insensitively, is
     * handled. An accepted request returns an empty string and reports later through sendResult.
     * Any rejection, including PARAM_ERROR, becomes FAILURE, and an unknown name gives
     * NO_EXIST_METHOD.
     */
    @Override
    public String extendFunc(String successFn, String failureFn, String obj, Object... args) {
        JSONObject object = null;
        try {
            String result;
            object = new JSONObject(obj);
            String methodId = object.optString(decodeString(632, 640, 10066));
            boolean isPermissionRequest = decodeString(640, 657, 12952).equalsIgnoreCase(methodId);
            if (isPermissionRequest) {
                PermissionCode requestCode = requestPermission(successFn, failureFn, object);
                if (requestCode != PermissionCode.SUCCESS) {
                    result = buildResultJson(PermissionCode.FAILURE, null, object);
                } else {
                    result = "";
                }
                return result;
            }
            result = buildResultJson(PermissionCode.NO_EXIST_METHOD, null, object);
            return result;
        } catch (Exception e) {
            // Any exception ends here, including malformed JSON in obj. object may then still be
            // null, in which case the reply holds only code and message.
            LogModule.d(decodeString(678, 694, 15932), decodeString(657, 678, 14534) + e);
        }
        return buildResultJson(PermissionCode.UNKNOWN_ERROR, null, object);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getModuleName() {
        // Module name and version are fixed strings from the table.
        return decodeString(694, 704, 14672);
    }

    @Override
    public String getVersion() {
        return decodeString(704, 709, 19428);
    }

    /**
     * Handles the return from the settings page and acts only when permissionString is set and the
     * request code is 1336.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(permissionString)) {
            // The stored name may hold several permissions joined by a one-character separator.
            // The split array is used only for the grant check in the general case.
            String[] strings = permissionString.split(decodeString(857, 858, -25467));
            if (requestCode == 1336) {
                // The handler is looked up by the whole unsplit string, so that string must equal
                // the key the request was registered under.
                PermissionHandler handler = pendingHandlers.get(permissionString);
                int[] array = PermissionUtils.getGrantResults(context, strings);
                if (handler != null) {
                    // For the two settings-based permissions the result is a single value: 0 when
                    // the system check passes and -1 otherwise. Below API 23 it is always -1.
                    if (decodeString(858, 891, -24867).equals(permissionString)) {
                        int code = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean can = Settings.System.canWrite(context.getApplicationContext());
                            PermissionRequestProxy proxy = handler.getPermissionRequestProxy();
                            if (can) {
                                code = 0;
                            } else {
                                code = -1;
                            }
                            proxy.onPermissionResult(new int[]{code});
                        } else {
                            handler.getPermissionRequestProxy().onPermissionResult(new int[]{-1});
                        }
                    } else if (decodeString(891, 929, -31248).equals(permissionString)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean can = Settings.canDrawOverlays(context);
                            int code = 0;
                            PermissionRequestProxy proxy = handler.getPermissionRequestProxy();
                            if (can) {
                                code = 0;
                            } else {
                                code = -1;
                            }
                            proxy.onPermissionResult(new int[]{code});
                        } else {
                            handler.getPermissionRequestProxy().onPermissionResult(new int[]{-1});
                        }
                    }else {
                        // The grant array was read before this flag update; only the stored
                        // ask-again flags change here.
                        PermissionUtils.hasSelfPermissionsUpdateAskAgain(context, strings);
                        handler.getPermissionRequestProxy().onPermissionResult(array);
                    }
                }
                // Cleared on every 1336 return, even when no handler matched, so a stale name
                // cannot match a later return.
                permissionString = "";
            }
        }
    }

    /**
     * Receives the system dialog result and rebuilds the key by joining the returned names with a
     * one-character separator, then dropping the trailing separator. Names A and B therefore give
     * A, separator, B. A result whose handler or proxy is missing, or whose request code is not
     * 1336, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogModule.d(decodeString(929, 945, 20390), decodeString(945, 978, 30251));
        PermissionHandler handler = null;
        String[] strings = new String[0];
        PermissionRequestProxy proxy = null;
        if (permissions != null && permissions.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String permission : permissions) {
                builder.append(permission);
                builder.append(decodeString(978, 979, 18408));
            }
            handler = pendingHandlers.get(builder.substring(0, builder.length() - 1));
        }
        if (handler != null) {
            strings = handler.getPermissionArray();
            proxy = handler.getPermissionRequestProxy();
        }
        if (proxy != null && requestCode == 1336) {
            boolean verified = PermissionUtils.verifyPermissions(grantResults);
            // On any denial the attempt count rises and ask-again flags are recorded. With a
            // rationale and dialogs enabled, a retry dialog appears only if this denial left the
            // count at 1 and the handler allows retry; the extra increment then makes it 2.
            // Example: count 0, denied gives 1, retry shown gives 2, denied again gives 3, and the
            // result is reported.
            if (!verified) {
                handler.requestTimesPlus();
                PermissionUtils.putAllAskAgain((Activity) context, grantResults, strings);
                boolean requestPermission = PermissionUtils.shouldShowRequestPermissionRationale((Activity) context, strings);
                if (requestPermission && handler.getShowDialog()) {
                    boolean shouldRetry = handler.getRequestTimes() == 1 && handler.getShouldRetry();
                    if (shouldRetry) {
                        showRetryDialog(handler);
                        handler.requestTimesPlus();
                        return;
                    }
                } else {
                    boolean booleanArray = PermissionUtils.getBooleanArray(context, strings, true);
                    boolean gotoSetting = booleanArray && handler.getGotoSetting();
                    if (gotoSetting) {
                        showGotoSettingDialog(handler);
                        return;
                    }
                }
            }
            // Reached when everything was granted or no dialog took over; the raw system values go
            // to the proxy.
            proxy.onPermissionResult(grantResults);
        }
    }

    @Override
    public void receiveOthersModulesMsg(String tag, String msg) {
        super.receiveOthersModulesMsg(tag, msg);
    }

    /**
     * Runs the runtime-permission path for a handler. The grant array is read up front and
     * reported unchanged when every permission is already held or no dialog applies.
     */
    public void requestNormalPermission(PermissionHandler handler) {
        // 请求权限
        String[] strings = handler.getPermissionArray();
        int[] array = PermissionUtils.getGrantResults(context, strings);
        boolean hasPermission = PermissionUtils.hasSelfPermissions(context, strings);
        if (!hasPermission) {
            // A dialog is shown when the system wants a rationale or the stored flag, read with a
            // false default, is false. Otherwise, if getGotoSetting is true, the settings dialog
            // is offered. The cast requires an Activity context.
            boolean shouldShow = PermissionUtils.shouldShowRequestPermissionRationale((Activity) context, strings);
            if (shouldShow || !PermissionUtils.getBooleanArray(context, strings, false)) {
                showPermissionDialog(handler);
                return;
            } else {
                boolean gotoSetting = handler.getGotoSetting();
                if (gotoSetting) {
                    showGotoSettingDialog(handler);
                    return;
                }
            }
        }
        handler.getPermissionRequestProxy().onPermissionResult(array);
    }

    /**
     * Dispatches on the first permission name to the two settings-based requests. A name that
     * matches neither produces no result.
     */
    public void requestSensitivePermission(PermissionHandler handler) {
        String[] strings = handler.getPermissionArray();
        String tag = decodeString(1012, 1028, -26740);
        if (TextUtils.equals(strings[0], decodeString(979, 1012, -24494))) {
            LogModule.d(tag, decodeString(1028, 1059, -31733));
            requestWriteSettingsPermission(handler);
            return;
        }
        if (TextUtils.equals(strings[0], decodeString(1059, 1097, -32005))) {
            LogModule.d(tag, decodeString(1097, 1122, -30525));
            requestSystemAlertWindow(handler);
        }
    }

    /**
     * Below API 23 this does nothing and reports nothing. Otherwise it reports a single 0 when
     * either the ordinary permission check or canDrawOverlays passes, and shows the permission
     * dialog when both fail.
     */
    public void requestSystemAlertWindow(PermissionHandler handler) {
        String[] strings = handler.getPermissionArray();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean havePermission = PermissionUtils.hasSelfPermissions(context, strings) || Settings.canDrawOverlays(context);
            if (!havePermission) {
                showPermissionDialog(handler);
            } else {
                handler.getPermissionRequestProxy().onPermissionResult(new int[]{0});
            }
        }
    }

    /**
     * Same shape as requestSystemAlertWindow, with Settings.System.canWrite as the alternative
     * check.
     */
    public void requestWriteSettingsPermission(PermissionHandler handler) {
        String[] strings = handler.getPermissionArray();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = PermissionUtils.hasSelfPermissions(context, strings) || Settings.System.canWrite(context);
            String tag = decodeString(1122, 1138, -17209);
            if (!hasPermission) {
                LogModule.d(tag, decodeString(1138, 1189, -19837));
                showPermissionDialog(handler);
            } else {
                LogModule.d(tag, decodeString(1189, 1275, -17004));
                handler.getPermissionRequestProxy().onPermissionResult(new int[]{0});
            }
        }
    }
}
