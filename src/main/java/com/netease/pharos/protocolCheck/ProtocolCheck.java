/*
 * Runs network probes (TCP echo, UDP echo, KCP, a ping shell command and DNS lookup) either once
 * or every few minutes on a shared timer, and hands each outcome to a ProtocolCheckListener as a
 * CheckResult. check() is the entry point: with a zero interval it calls checkOnce directly;
 * otherwise it loads the parameters into the inner MyTimeTask and schedules it, and every run
 * calls checkOnce. checkOnce creates a fresh CheckResult in mCheckResult, which the chosen probe
 * method then fills with round-trip times and loss before calling mListener. TCP, UDP and KCP
 * losses are also added to the ProtocolCheckCore.mNetmonReportMap entries keyed 1, 2 and 3. All
 * log text and command text is built at runtime by XOR-ing slices of the short arrays with a key.
 */
package com.netease.pharos.protocolCheck;

import com.netease.ntunisdk.base.PharosReplacebyPatch;
import com.netease.pharos.config.CheckResult;
import com.netease.pharos.linkcheck.CheckOverNotifyListener;
import com.netease.pharos.linkcheck.CycleTaskStopListener;
import com.netease.pharos.linkcheck.Result;
import com.netease.pharos.protocolCheck.kcp.KcpJavaClient;
import com.netease.pharos.threadManager.TimerManager;
import com.netease.pharos.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 支持ping，dns,协议;
 */
public class ProtocolCheck {
    // encoded strings, see decode()
    private static short[] STRINGS = {-4393, -10589, -8219, 13774, 17038, -4544, -9998, -16990, -16906, -16901, -16910,
            -16921, -16961, -21476, -21488, -21415, -21440, -21491, -23866, -23862, -23910, -23931, -23912, -23906,
            -23849, -18170, -18166, -18103, -18107, -18081, -18108, -18082, -18153, -19384, -19388, -19440, -19443,
            -19447, -19455, -19367, -21272, -21276, -21321, -21331, -21314, -21343, -21255, -27659, -27655, -27724,
            -27748, -27743, -27731, -27733, -27720, -27676, -16615, -16580, -16581, -16578, -16618, -16579, -16592,
            -16586, -16578, -20567, -20344, 22529, 22564, 22563, 22566, 22542, 22565, 22568, 22574, 22566, 19763, 19734,
            19729, 19732, 19772, 19735, 19738, 19740, 19732, 19807, 19734, 19724, 19757, 19738, 19740, 19728, 19725,
            19739, 19762, 19723, 19725, 19807, 19727, 19723, 19728, 19723, 19728, 19740, 19742, 19731, 19778, 19732,
            19740, 19727, 19807, 19795, 19807, 19722, 19724, 19738, 19755, 19734, 19730, 19738, 19778, 30430, 30459,
            30460, 30457, 30417, 30458, 30455, 30449, 30457, 30386, 30459, 30433, 30400, 30455, 30449, 30461, 30432,
            30454, 30431, 30438, 30432, 30386, 30434, 30438, 30461, 30438, 30461, 30449, 30451, 30462, 30383, 30439,
            30454, 30434, 30386, 30398, 30386, 30439, 30433, 30455, 30406, 30459, 30463, 30455, 30383, 21730, 21703,
            21696, 21701, 21741, 21702, 21707, 21709, 21701, 21646, 21703, 21725, 21756, 21707, 21709, 21697, 21724,
            21706, 21731, 21722, 21724, 21646, 21726, 21722, 21697, 21722, 21697, 21709, 21711, 21698, 21651, 21722,
            21709, 21726, 21646, 21634, 21646, 21723, 21725, 21707, 21754, 21703, 21699, 21707, 21651, 15010, 15027,
            15014, 15025, 15034, -1831, -1796, -1797, -1794, -1867, -1802, -1795, -1808, -1802, -1794, -1881, -1867,
            -21673, -25115, -1867, -1823, -1812, -1819, -1808, -1880, -6291, -6303, -6360, -6351, -6276, -5507, -5519,
            -5599, -5570, -5597, -5595, -5524, -6696, -6700, -6761, -6757, -6783, -6758, -6784, -6711, -885, -889, -813,
            -818, -822, -830, -870, -1363, -1375, -1294, -1304, -1285, -1308, -1348, -16164, -16176, -16227, -16199,
            -16226, -16252, -16235, -16254, -16250, -16239, -16228, -16179, -4711, -4715, -4648, -4624, -4659, -4671,
            -4665, -4652, -4728, -4715, -2608, -2571, -2574, -2569, -2593, -2572, -2567, -2561, -2569, -28733, -21790,
            -24092, -23644, 18831, -20361, -25486, -29254, 26513, 4305, -30165, 31273, 31273, 31049, -24089, -4128,
            -22912, -22912, -22912, -22912, -22912, -22893, -22822, -22848, -22788, -22845, -22826, -22819, -22898,
            -20613, -20642, -20647, -20644, -20620, -20641, -20654, -20652, -20644, -26815, -26805, -26794, -26875,
            -26804, -26795, -26856, -32120, -32083, -32086, -32081, -32121, -32084, -32095, -32089, -32081, 30953,
            30924, 30923, 30926, 30950, 30925, 30912, 30918, 30926, 25184, 25157, 25154, 25159, 25199, 25156, 25161,
            25167, 25159, 25100, 25159, 25167, 25180, 25199, 25156, 25161, 25167, 25159, 30872, 30875, 30874, 30855,
            30876, 30865, 30855, 30872, 30879, 30877, 30855, 30872, 30874, 30876, 27851, 27866, 27854, 27838, 27854,
            27903, 27901, 27893, 27899, 27882, 27838, 27890, 27889, 27885, 27885, 32103, 32111, 32124, 32012, 32094,
            32073, 32079, 32073, 32124, 32077, 32079, 32071, 32073, 32088, 32012, 32064, 32073, 32066, 32075, 32088,
            32068, 32017, 16655, 16647, 16660, 16679, 16652, 16641, 16647, 16655, 16708, 16673, 16668, 16647, 16641,
            16660, 16656, 16653, 16651, 16650, 16725, 16729, 24757, 24765, 24750, 24733, 24758, 24763, 24765, 24757,
            24830, 24731, 24742, 24765, 24763, 24750, 24746, 24759, 24753, 24752, 24812, 24803, -29952, -27216, -26091,
            -23366, -23361, -23313, -23298, -23300, -23308, -23302, -23317, -23361, -23309, -23312, -23316, -23316,
            -24301, -24266, -24271, -24268, -24292, -24265, -24262, -24260, -24268, -25509, -28007, -28012, -27954,
            -28007, -23368, -23372, -23303, -23337, -23300, -23311, -23305, -23297, -23354, -23311, -23321, -23327,
            -23304, -23328, -23383, -26599, -26603, -26559, -26532, -26536, -26544, -26534, -26560, -26559, -26616,
            -32277, -32281, -32343, -32334, -32342, -32262, -24845, -27856, -27863, -27858, -27865, -27808, -16254,
            -2512, -27808, -27864, -27857, -27853, -27852, -27779, -27808, -29505, -29469, -29463, -29469, -29468,
            -29451, -29443, -29505, -29454, -29447, -29442, -29505, -29472, -29447, -29442, -29449, -29520, -29507,
            -29453, -29520, -27418, -27393, -27400, -27407, -27488, -27466, -14508, -3610, -27466, -27394, -27399,
            -27419, -27422, -27477, -27466, -23860, -23920, -23910, -23920, -23913, -23930, -23922, -23860, -23935,
            -23926, -23923, -23860, -23917, -23926, -23923, -23932, -23851, -23869, -23858, -23936, -23869, -31429,
            -31449, -30719, -30163, -30109, -30092, -30107, -30163, -26194, -24909, -24903, -24905, -24918, -24955,
            -24919, -24897, -24917, -29829, -29854, -29851, -29844, -29909, -29849, -29854, -29851, -29842, -29898,
            -29672, -29628, -29691, -30753, -30726, -30723, -30728, -30768, -30725, -30730, -30736, -30728, -30797,
            -30797, -30776, -30749, -30726, -30723, -30732, -30770, -30797, -30762, -30741, -30736, -30730, -30749,
            -30745, -30726, -30724, -30723, -30802, -31365, -31369, -31436, -31432, -31452, -31453, -31382, -24012,
            -24008, -24028, -24029, -23958, -25314, -25326, -25250, -25251, -25279, -25274, -25329, -32762, -32758,
            -32701, -32678, -32745, -23744, -23719, -23714, -23721, -23792, -23742, -23723, -23741, -23739, -23716,
            -23740, -23798, -23750, -24118, -24109, -24108, -24099, -328, -126, -24166, -24077, -24108, -24114, -24097,
            -24120, -24120, -24113, -24118, -24114, -24097, -24098, -24065, -24126, -24103, -24097, -24118, -24114,
            -24109, -24107, -24108, -24185, -27136, -27111, -27106, -27113, -13966, -14264, -27056, -27079, -27073,
            -27083, -27128, -27117, -27115, -27136, -27132, -27111, -27105, -27106, -27059, -2820, -2855, -2850, -2853,
            -2829, -2856, -2859, -2861, -2853, -2928, -2876, -2861, -2880, -2829, -2856, -2859, -2861, -2853, -2928,
            -2855, -2880, -2931, -2949, -2953, -3033, -3016, -3035, -3037, -2966, -2473, -2469, -2536, -2540, -2546,
            -2539, -2545, -2490, -1001, -997, -945, -942, -938, -930, -1018, -9931, -9927, -9878, -9872, -9885, -9860,
            -9948, -5484, -5455, -5450, -5453, -5477, -5456, -5443, -5445, -5453, -8408, -8385, -8404, -8356, -8440,
            -8427, -8431, -8423, -8383, -1683, -1670, -1687, -1767, -1687, -1704, -1702, -1710, -1700, -1715, -1767,
            -1707, -1706, -1718, -1718, -1771, -1767, -1702, -1706, -1716, -1705, -1715, -1788, -9791, -9768, -9835,
            -9202, -9191, -9206, -9094, -9206, -9157, -9159, -9167, -9153, -9170, -9094, -9175, -9169, -9159, -9153,
            -9175, -9175, -9094, -9159, -9163, -9169, -9164, -9170, -9113, -5627, -5600, -5593, -5598, -5622, -5599,
            -5588, -5590, -5598, -5527, -5571, -5590, -5575, -5622, -5599, -5588, -5590, -5598, -5527, -5620, -5583,
            -5590, -5588, -5575, -5571, -5600, -5594, -5593, -5512, -5516, -5211, -5248, -5241, -5246, -5206, -5247,
            -5236, -5238, -5246, -5175, -5219, -5238, -5223, -5206, -5247, -5236, -5238, -5246, -5175, -5204, -5231,
            -5238, -5236, -5223, -5219, -5248, -5242, -5241, -5157, -5164, -817, -790, -787, -792, -832, -789, -794,
            -800, -792, -861, -777, -800, -781, -832, -789, -794, -800, -792, -861, -786, -832, -789, -794, -800, -792,
            -815, -794, -784, -778, -785, -777, -834, 30078, 30043, 30044, 30041, 30065, 30042, 30039, 30033, 30041,
            29970, 30023, 30038, 30018, 30065, 30042, 30039, 30033, 30041, 29970, 30043, 30018, 29967, 27116, 27104,
            27056, 27055, 27058, 27060, 27133, 26230, 26234, 26169, 26165, 26159, 26164, 26158, 26215, 17793, 17805,
            17881, 17860, 17856, 17864, 17808, 16851, 16863, 16780, 16790, 16773, 16794, 16834, 31553, 31565, 31488,
            31528, 31509, 31513, 31519, 31500, 31568, 26335, 26362, 26365, 26360, 26320, 26363, 26358, 26352, 26360,
            28691, 28726, 28721, 28724, 28700, 28727, 28730, 28732, 28724, 28799, 28714, 28731, 28719, 28700, 28727,
            28730, 28732, 28724, 28228, 28245, 28225, 28209, 28225, 28272, 28274, 28282, 28276, 28261, 28209, 28285,
            28286, 28258, 28258, 17528, 17513, 17533, 17421, 17503, 17480, 17486, 17480, 17476, 17499, 17480, 17421,
            17533, 17484, 17486, 17478, 17480, 17497, 17421, 17486, 17474, 17496, 17475, 17497, 17424, 32512, 32529,
            32517, 32566, 32541, 32528, 32534, 32542, 32597, 32560, 32525, 32534, 32528, 32517, 32513, 32540, 32538,
            32539, 32597, 32528, 32584, 17075, 17061, 17078, 17094, 17044, 17027, 17029, 17027, 17078, 17031, 17029,
            17037, 17027, 17042, 17094, 17034, 17027, 17032, 17025, 17042, 17038, 17115, 29055, 29038, 29050, 29001,
            29026, 29039, 29033, 29025, 28970, 29007, 29042, 29033, 29039, 29050, 29054, 29027, 29029, 29028, 28970,
            28983, 28970, 25902, 25890, 25963, 25970, 25919, 17665, 17700, 17699, 17702, 17678, 17701, 17704, 17710,
            17702, 17773, 17720, 17705, 17725, 17678, 17701, 17704, 17710, 17702, 17773, 17696, 17678, 17701, 17704,
            17710, 17702, 17695, 17704, 17726, 17720, 17697, 17721, 17776, 19588, 19617, 19622, 19619, 19595, 19616,
            19629, 19627, 19619};
    // encoded strings used by MyTimeTask
    private static short[] TASK_STRINGS = {3848, 3885, 3882, 3887, 3847, 3884, 3873, 3879, 3887, 4748, 4792, 4757,
            4776, 4780, 4772, 4757, 4768, 4786, 4778, 4833, 4762, 4748, 4792, 4757, 4776, 4780, 4772, 4757, 4768, 4786,
            4778, 4764, -17882, -17902, -17857, -17918, -17914, -17906, -17857, -17910, -17896, -17920, -17845, -17912,
            -17917, -17906, -17912, -17920, -17884, -17915, -17912, -17906, -17845, -17914, -17857, -17902, -17893,
            -17906, -17834, -26556, -26552, -26623, -26597, -26585, -26600, -26611, -26618, -26539, -25374, -25401,
            -25408, -25403, -25363, -25402, -25397, -25395, -25403, -8049, -25725, -20082, -9585, -11319, 14818,
            -9324, -15848, -1299, -10520, -3281};
    // encoded strings used by printMessage
    private static short[] PRINT_STRINGS = {-21912, -21939, -21942, -21937, -21913, -21940, -21951, -21945, -21937};
    /**
     * Static fields initialize in textual order, so STRINGS must stay declared above this line;
     * decode reads it here, while the class is being initialized.
     */
    private static String TAG = decode(1186, 1195, 19656);
    /**
     * Interval in minutes. Zero makes check() probe once on the calling thread; any other value
     * makes it schedule the repeating task.
     */
    private int mInterval = 0;//默认不循环
    /**
     * One task is created per ProtocolCheck, and its constructor logs at that point. A
     * java.util.TimerTask can be scheduled only once, so check() with a non-zero interval can
     * succeed only once per instance.
     */
    private MyTimeTask mTask = new MyTimeTask();
    /**
     * tcpCheck, udpCheck, kcpCheck and dns call this listener without a null check, so it must be
     * set before those probe types run. ping alone tolerates null.
     */
    private ProtocolCheckListener mListener = null;
    /**
     * Notified with mExtra after every timer run except the first.
     */
    private CheckOverNotifyListener mCheckOverNotifyListener = null;
    /**
     * Notified with mExtra once, when the timer task reaches its tenth run and cancels itself.
     */
    private CycleTaskStopListener mCycleTaskStopListener = null;
    /**
     * Copied into every CheckResult that checkOnce builds, and passed to both cycle listeners.
     * Timer runs read it live, so a change takes effect on the next run.
     */
    private String mExtra = null;//附加字段，用于标识循环链测的唯一ID;
    /**
     * Replaced by checkOnce at the start of every probe. The public probe methods write into it,
     * so calling one of them before any checkOnce would dereference null.
     */
    private CheckResult mCheckResult;
    /**
     * Copied into new results only when non-null, so clearing it leaves later results with
     * CheckResult's own default region.
     */
    private String mRegion = null;

    public void setRegion(String region) {
        // Takes effect only for results created by later checkOnce calls; a result already being
        // filled keeps its region.
        mRegion = region;
    }

    /**
     * get mExtra
     * @return mExtra
     */
    public String getmExtra() {
        return mExtra;
    }


    /**
     * set mExtra
     * @param mExtra 参数
     */
    public void setmExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    /**
     * 设置循环探测间隔
     *
     * @param interval 分钟
     */
    public void setInterval(int interval) {
        // Must be set before check() to have any effect. check() converts the value to
        // milliseconds with int arithmetic, so the usable range is 1 to 35791 minutes.
        mInterval = interval;
    }

    /**
     * get mListener
     * @return mListener
     */
    public ProtocolCheckListener getmListener() {
        return mListener;
    }


    /**
     * set mListener
     * @param mListener 参数
     */
    public void setmListener(ProtocolCheckListener mListener) {
        // Must be non-null before any probe except ping runs; see mListener.
        this.mListener = mListener;
    }

    /**
     * get mCycleTaskStopListener
     * @return mCycleTaskStopListener
     */
    public CycleTaskStopListener getmCycleTaskStopListener() {
        return mCycleTaskStopListener;
    }

    /**
     * set mCycleTaskStopListener
     * @param mCycleTaskStopListener 参数
     */
    public void setmCycleTaskStopListener(CycleTaskStopListener mCycleTaskStopListener) {
        this.mCycleTaskStopListener = mCycleTaskStopListener;
    }

    /**
     * get mCheckOverNotifyListener
     * @return mCheckOverNotifyListener
     */

    public CheckOverNotifyListener getmCheckOverNotifyListener() {
        return mCheckOverNotifyListener;
    }


    /**
     * set mCheckOverNotifyListener
     * @param mCheckOverNotifyListener 参数
     */
    public void setmCheckOverNotifyListener(CheckOverNotifyListener mCheckOverNotifyListener) {
        this.mCheckOverNotifyListener = mCheckOverNotifyListener;
    }


    /**
     * 单次探测;
     *
     * @param type        探测的协议类型
     * @param ip          探测用的ip或域名[dns探测时此字段为域名]
     * @param ProtocolPort 探测的端口
     * @param time        包数[dns、暂时忽略]
     * @param timeOut     超时[dns、暂时忽略]
     * @param size        包的大小[dns、暂时忽略]
     */
    private int checkOnce(int type, String ip, int ProtocolPort, int time, int timeOut, int size) {
        // Each decode call picks the half-open slice [start, end) of STRINGS and XORs it with the
        // key, yielding the labels between the parameter values.
        LogUtil.i(decode(56, 65, -16555), decode(0, 13, -17022) + type + decode(13, 18, -21456) + ip + decode(18, 25, -23830) + ProtocolPort + decode(25, 33, -18134) + time + decode(33, 40, -19356) + timeOut + decode(40, 47, -21308) + size + decode(47, 56, -27687) + mExtra);
        // Stays 11 when type is not 1 to 5, so an unknown type returns 11 without calling the
        // listener.
        int retCode = 11;

        // A new object per probe means a listener that kept the previous result never sees it
        // overwritten. In cycle mode every timer run gets its own result.
        mCheckResult = new CheckResult();
        CheckResult result = mCheckResult;
        if (null != mRegion) {
            result.setmRegion(mRegion);
        }
        Result.getInstance().getmLinktestId();
        result.setProtocol(type);
        result.setPacketCount(time);
        result.setPacketBytesCount(size);
        result.setIp(ip);
        result.setmPort(ProtocolPort);
        result.setmExtra(mExtra);

        // Type codes: 1 TCP, 2 UDP, 3 KCP, 4 ping, 5 DNS. kcpCheck receives only the packet count,
        // and dns receives only the host, so port, timeout and size are ignored for those types.
        if (1 == type) {
            retCode = tcpCheck(ip, ProtocolPort, time, timeOut, size);
        } else if (2 == type) {
            retCode = udpCheck(ip, ProtocolPort, time, timeOut, size);
        } else if (3 == type) {
            retCode = kcpCheck(time);
        } else if (4 == type) {
            retCode = ping(ip, time, timeOut);
        } else if (5 == type) {
            retCode = dns(ip);
        }
        return retCode;
    }

    /**
     * 每次探测，上层转调这个接口
     *
     * @param type         探测的协议类型
     * @param ip           探测用的ip或域名
     * @param ProtocolPort 探测的端口
     * @param time         包数[dns、暂时忽略]
     * @param timeOut      超时[dns、暂时忽略]
     * @param size         包的大小[dns、暂时忽略]
     */
    public int check(int type, String ip, int ProtocolPort, int time, int timeOut, int size) {
        String tag = decode(292, 301, -2660);
        LogUtil.i(tag, decode(216, 236, -1899) + type + decode(236, 241, -6335) + ip + decode(241, 248, -5551) + ProtocolPort + decode(248, 256, -6668) + time + decode(256, 263, -857) + timeOut + decode(263, 270, -1407) + size + decode(270, 282, -16144) + mInterval + decode(282, 292, -4683) + mExtra);

        // In cycle mode this stays 0 and the method returns right after scheduling. The probe
        // outcomes then arrive only through the listeners, on the timer thread.
        int retCode = 0;
        if (mInterval == 0) {//point check;
            LogUtil.i(tag, decode(301, 306, -15933));
            retCode = checkOnce(type, ip, ProtocolPort, time, timeOut, size);
        } else {
            //start a timer;
            LogUtil.i(tag, decode(306, 317, -4131) + mInterval);
            // setTime stores the packet count in mCount, while setmTime stores the timeout in
            // mTime. The names are swapped relative to their meaning, so keep the pairing when
            // editing.
            mTask.setType(type);
            mTask.setTime(time);
            mTask.setmIp(ip);
            mTask.setmPort(ProtocolPort);
            mTask.setmTime(timeOut);
            mTask.setmSize(size);
            // Delay 0 makes the first run immediate. The period is minutes converted to
            // milliseconds, e.g. 5 gives 5 * 1000 * 60 = 300000. Timer.schedule throws
            // IllegalStateException if this task was already scheduled or cancelled, and
            // IllegalArgumentException for a non-positive period, such as a negative interval or
            // an int product that overflowed.
            TimerManager.getInstance().getTimer().schedule(mTask, 0, mInterval * 1000 * 60);
        }

        return retCode;
    }

    /**
     * Inner, non-static class, so it reads and writes the outer fields (mCheckResult, listeners,
     * mExtra, mTask) from the timer thread. Each run performs one checkOnce, and the cycle ends
     * after ten runs.
     */
    class MyTimeTask extends TimerTask {
        int mType;//探测的协议类型
        int mCount;//包数[dns、暂时忽略]
        String mIp = null;//探测用的ip或域名[dns探测时此字段为域名]
        int mPort;
        int mTime;//超时[dns、暂时忽略]
        int mSize;//包的大小[dns、暂时忽略]
        /**
         * Counts runs that actually probed. It is never reset, which is why the tenth-run stop
         * happens only once.
         */
        int mIndex = 0;//当前的探测次数
        /**
         * Cleared by clean(), which also cancels the task; a run already in progress skips
         * further probing, and no stop listener fires.
         */
        boolean mIsOpen = true;//是否继续循环探测

        public MyTimeTask() {
            // Runs when the enclosing ProtocolCheck is constructed, because mTask is a field
            // initializer.
            LogUtil.i(decode(TASK_STRINGS, 0, 9, 3908), decode(TASK_STRINGS, 9, 32, 4801));
        }

        public void setIsOpen(boolean x) {
            mIsOpen = x;
        }

        public void setType(int y) {
            mType = y;
        }

        public void setTime(int y) {
            mCount = y;
        }

        public void setmIp(String mIp) {
            this.mIp = mIp;
        }

        public void setmPort(int mPort) {
            this.mPort = mPort;
        }

        public void setmTime(int mTime) {
            this.mTime = mTime;
        }


        public void setmSize(int mSize) {
            this.mSize = mSize;
        }


        @Override
        public void run() {
            String tag = decode(TASK_STRINGS, 68, 77, -25426);
            LogUtil.i(tag, decode(TASK_STRINGS, 32, 59, -17813) + mType + decode(TASK_STRINGS, 59, 68, -26520) + mIsOpen);
            // A run after clean() ends here without probing or notifying.
            if (mIsOpen == true) {
                mIndex += 1;
                LogUtil.i(tag, decode(TASK_STRINGS, 77, 79, -25693) + mIndex + decode(TASK_STRINGS, 79, 83, -20050));
                // The parameters come from the values check() copied in before scheduling. The
                // probe method delivers its result to mListener itself.
                checkOnce(mType, mIp, mPort, mCount, mTime, mSize);
                // The first run is skipped, so a full cycle notifies on runs 2 through 10, which
                // is nine callbacks.
                if ((mIndex > 1) && (mCheckOverNotifyListener != null)) {
                    mCheckOverNotifyListener.callBack(mExtra);
                }

                // On run ten the task cancels itself through the outer mTask field, which is this
                // same object. The tenth run has still notified above, since 10 > 1.
                if (10 == mIndex) {
                    LogUtil.i(tag, decode(TASK_STRINGS, 83, 88, -23225));
                    mTask.cancel();

                    if (mCycleTaskStopListener != null) {
                        //cycle check task stopped after 10 repeats
                        mCycleTaskStopListener.callBack(mExtra);
                    }
                }
            }
        }
    }

    /**
     * tcp 探测实现，通过socket 发送数据相应来实现。
     */
    public int tcpCheck(String ip, final int commonPort, int count, int timeout, int size) {
        // These labels are decoded once and reused in both the start log and the mismatch log.
        String portLabel = decode(769, 776, -2985);
        String countLabel = decode(776, 784, -2437);
        String timeoutLabel = decode(784, 791, -965);
        String sizeLabel = decode(791, 798, -9959);
        String tag = decode(798, 807, -5416);
        LogUtil.i(tag, decode(747, 769, -2896) + ip + portLabel + commonPort + countLabel + count + timeoutLabel + timeout + sizeLabel + size);
        // Remains 11 only if socket setup or teardown throws; once the loop finishes, the result
        // is 0 whatever the loss.
        int retCode = 11;
        try {
            BufferedInputStream batchBis;
            OutputStream batchOs;

            // The payload is size bytes of 's'. With size 0 the array is empty, so the write of
            // rnBytes[0] below throws inside the per-packet try and every packet counts as lost.
            byte[] rnBytes = new byte[size];
            for (int i = 0; i < rnBytes.length; i++) {
                rnBytes[i] = 's';
            }

            // The connect blocks without this method's timeout. Failure jumps to the outer catch,
            // where the whole requested count is recorded as lost.
            Socket oSocketBatch = new Socket(ip, commonPort);
            // Applies only to reads, in milliseconds. A read that waits longer throws
            // SocketTimeoutException, which is caught per packet as a loss.
            oSocketBatch.setSoTimeout(timeout);
            batchBis = new BufferedInputStream(oSocketBatch.getInputStream());
            batchOs = oSocketBatch.getOutputStream();
            int packetlossCount = 0;

            LogUtil.i(tag, decode(807, 816, -8324) + count);
            for (int i = 0; i < count; i++) {
                try {
                    long t1 = System.currentTimeMillis();
                    // Marks the packet with its sequence number as a character, e.g. i = 3 gives
                    // '3'; from i = 10 the character moves past the digits.
                    rnBytes[0] = (byte) ('0' + i);
                    batchOs.write(rnBytes, 0, size);
                    int c;
                    int readCount = 0;
                    // Counts echoed bytes up to, but not including, the newline terminator. A
                    // packet matches only when exactly size bytes precede the newline.
                    while ((c = batchBis.read()) != '\n') {
                        if (c == -1) {
                            throw new IOException();
                        }
                        readCount += 1;
                    }
                    try {
                        // For size 64 the reply must be 64 bytes followed by a newline. Any other
                        // count is logged, counted as loss in both the local counter and report
                        // entry 1, and `continue` skips the round-trip time.
                        if (size != readCount) {
                            LogUtil.e(tag, decode(816, 839, -1735) + readCount +
                                    decode(839, 842, -9816) + ip + portLabel + commonPort + countLabel + count + timeoutLabel + timeout + sizeLabel + size
                            );
                            packetlossCount += 1;
                            ProtocolCheckCore.mNetmonReportMap.get(1).addPacketLossCount();
                            continue;
                        } else {
                            LogUtil.i(tag, decode(842, 866, -9126) + readCount);
                        }
                    } catch (Exception e) {
                        LogUtil.i(tag, decode(866, 896, -5559) + e);
                        e.printStackTrace();
                        packetlossCount += 1;
                        ProtocolCheckCore.mNetmonReportMap.get(1).addPacketLossCount();
                        continue;
                    }

                    // Wall-clock milliseconds covering both the write and the full echo read.
                    final long rtt = (System.currentTimeMillis() - t1);
                    mCheckResult.addTime(rtt);

                    isRecordMtr(1, rtt);

                } catch (Exception e) {
                    LogUtil.i(tag, decode(866, 896, -5559) + e);
                    e.printStackTrace();
                    packetlossCount += 1;
                    ProtocolCheckCore.mNetmonReportMap.get(1).addPacketLossCount();
                }
            }
            if (!oSocketBatch.isClosed()) {
                try {
                    oSocketBatch.shutdownInput();
                    oSocketBatch.shutdownOutput();
                } finally {
                    oSocketBatch.close();
                }
            }
            // Reuses count to carry the loss total into setPacketLossCount below. On the exception
            // path count keeps the requested number, e.g. 10 requested and a connect failure
            // records 10 lost.
            count = packetlossCount;
            retCode = 0;
        } catch (Exception e) {
            LogUtil.i(tag, decode(896, 926, -5143) + e);
            // The report entry is looked up with a null guard only here; the per-packet paths
            // assume entry 1 exists.
            if (ProtocolCheckCore.mNetmonReportMap.get(1) != null) {
                ProtocolCheckCore.mNetmonReportMap.get(1).setPacketLossCount(count);
            }
        }
        LogUtil.i(tag, decode(926, 958, -893) + mCheckResult);
        mCheckResult.setPacketLossCount(count);
        // Called on both success and failure, after the loss count has been stored.
        mListener.callBack(mCheckResult);
        return retCode;
    }

    /**
     * udp 探测实现
     */
    public int udpCheck(String ip, int commonPort, int count, int timeout, int size) {
        // Per-packet loss counter; it is overwritten with the full count if setup fails.
        int packetlossCount = 0;
        int retCode = 11;
        String tag = decode(1018, 1027, 26259);
        LogUtil.i(tag, decode(958, 980, 30002) + ip + decode(980, 987, 27072) + commonPort + decode(987, 995, 26202) + count + decode(995, 1002, 17837) + timeout + decode(1002, 1009, 16895) + size + decode(1009, 1018, 31597) + mExtra);
        LogUtil.i(tag, decode(1027, 1045, 28767));

        // The same size is used for the request and the receive buffer. A longer reply is
        // truncated to size bytes and therefore still matches.
        int MAX_UDP_SIZE = size;

        //setup request package
        byte[] rnBytes = new byte[MAX_UDP_SIZE];
        for (int i = 0; i < rnBytes.length; i++) {
            rnBytes[i] = 's';
        }

        byte[] oReceivedData = new byte[MAX_UDP_SIZE];
        DatagramSocket oDatagramSocket = null;
        InetAddress host = null;
        int targetedPort;
        DatagramPacket oSendPkgObj;
        DatagramPacket oReceivedPkgObj;

        try {
            // Passing null creates an unbound socket, so setReuseAddress can be applied before
            // binding. The first send then binds it to an ephemeral port.
            oDatagramSocket = new DatagramSocket(null);
            oDatagramSocket.setReuseAddress(true);
            oDatagramSocket.setBroadcast(true);
            // Each receive waits at most 1000 ms; the timeout argument is only logged.
            oDatagramSocket.setSoTimeout(1000);
            // Resolution failure throws into the outer catch, where every requested packet is
            // counted as lost.
            host = InetAddress.getByName(ip);
            targetedPort = commonPort;
            oSendPkgObj = new DatagramPacket(rnBytes, MAX_UDP_SIZE, host, targetedPort);
            // The receive packet is reused. Each receive resets its length to the size of the
            // datagram just read.
            oReceivedPkgObj = new DatagramPacket(oReceivedData, MAX_UDP_SIZE);

            for (int i = 0; i < count; i++) {
                try {
                    long t1 = System.currentTimeMillis();

                    oDatagramSocket.send(oSendPkgObj);
                    oDatagramSocket.receive(oReceivedPkgObj);
                    // Only an exact length match records a round-trip time; a mismatched length
                    // counts as loss.
                    if (size != oReceivedPkgObj.getLength()) {
                        LogUtil.i(tag, decode(1045, 1060, 28177));
                        packetlossCount += 1;
                        ProtocolCheckCore.mNetmonReportMap.get(2).addPacketLossCount();
                    } else {
                        LogUtil.i(tag, decode(1060, 1085, 17453) + oReceivedPkgObj.getLength());
                        final long rtt = (System.currentTimeMillis() - t1);
                        mCheckResult.addTime(rtt);
                        isRecordMtr(2, rtt);
                    }

                    //在指定的timeout时间内，并没有收到一个回包，计数器+1;
                } catch (Exception e) {
                    // A reply that does not arrive within 1000 ms lands here as
                    // SocketTimeoutException and counts as one lost packet.
                    LogUtil.w(tag, decode(1085, 1106, 32629) + e);
                    e.printStackTrace();
                    packetlossCount += 1;
                    ProtocolCheckCore.mNetmonReportMap.get(2).addPacketLossCount();
                }
            }
            retCode = 0;
            // Reports the length of the last datagram received; it is the full buffer length if
            // nothing was ever received.
            LogUtil.i(tag, decode(1106, 1128, 17126) + oReceivedPkgObj.getLength());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(tag, decode(1128, 1149, 28938) + e + decode(1149, 1154, 25858) + ip);
            ProtocolCheckCore.mNetmonReportMap.get(2).addPacketLossCount();
            // Marks the whole run as lost, e.g. count 5 gives a loss of 5.
            packetlossCount = count;
        }

        mCheckResult.setPacketLossCount(packetlossCount);
        // The listener is called before the socket is closed below, so it runs with the socket
        // still open.
        mListener.callBack(mCheckResult);
        LogUtil.i(tag, decode(1154, 1186, 17741) + mCheckResult.toString());

        //disconnect断开与IP地址的绑定。
        if (null != oDatagramSocket) {
            // The socket is never connected here, so normally only the close branch runs.
            if (oDatagramSocket.isConnected()) {
                oDatagramSocket.disconnect();
            }
            if (!oDatagramSocket.isClosed()) {
                oDatagramSocket.close();
            }
        }
        return retCode;
    }

    /**
     * Exchanges a fixed 2048-byte message over KCP with a host taken from the decoded table on
     * port 9997. The caller's address, port, timeout and size are not used.
     */
    public int kcpCheck(int count) {
        String tag = decode(355, 364, 30885);
        LogUtil.i(tag, decode(364, 382, 25132));
        final int MAX_UDP_SIZE = 2048;
        int packetlossCount = 0;
        int retCode = 11;

        // nextInt(999999) yields 0 to 999998; the value is passed as the client's first
        // constructor argument.
        final int conv = new Random().nextInt(999999);
        //setup the timer task for notifying kcp upper layer task manager to do update;
        final Timer timer = new Timer();
        KcpJavaClient kcpClient = null;

        try {
            final KcpJavaClient client = new KcpJavaClient(conv, decode(382, 396, 30889), 9997);
            kcpClient = client;
            client.WndSize(1024, 1024);
            client.NoDelay(1, 20, 2, 1);

            byte[] rnBytes = new byte[MAX_UDP_SIZE];
            for (int i = 0; i < rnBytes.length; i++) {
                rnBytes[i] = 's';
            }

            for (int i = 0; i < count; i++) {
                try {
                    //记录当前时间戳，当收到一个应答包后，用当前的时间戳 - 之前记录的时间戳，就是这一次的rtt;
                    long t1 = System.currentTimeMillis();
                    client.Send(rnBytes);

                    //do kcp update every 2000ms;
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            long nowts = System.currentTimeMillis();
                            client.Update(nowts);
                        }
                    }, Calendar.getInstance().getTime(), 2000);

                    int receivedSize = 0;
                    byte[] rcbytes = new byte[MAX_UDP_SIZE];
                    // Feeds each raw datagram into the client until Recv reports a positive value.
                    // receivedSize sums raw datagram lengths, not the length of the message Recv
                    // delivered.
                    while (true) {
                        byte[] data = new byte[MAX_UDP_SIZE];
                        DatagramPacket packet;
                        packet = new DatagramPacket(data, MAX_UDP_SIZE);
                        try {
                            client.mDatagramSocket.receive(packet);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        data = packet.getData();
                        receivedSize += packet.getLength();
                        client.Input(data);
                        int hr = client.Recv(rcbytes);
                        if (hr > 0) {
                            break;
                        }
                    }

                    // receive data
                    if (MAX_UDP_SIZE > receivedSize) {
                        LogUtil.e(tag, decode(396, 411, 27806));
                        packetlossCount += 1;
                        ProtocolCheckCore.mNetmonReportMap.get(3).addPacketLossCount();
                    } else {
                        //总的rtt = current - 起始时间戳
                        final long rtt = (System.currentTimeMillis() - t1);
                        mCheckResult.addTime(rtt);

                        isRecordMtr(3, rtt);
                    }
                    // Set after any iteration that finishes its try, including one counted as
                    // lost. It stays 11 only when client creation fails or every iteration throws.
                    retCode = 0;
                    LogUtil.i(tag, decode(411, 433, 32044) + receivedSize);
                } catch (Exception e) {
                    LogUtil.i(tag, decode(433, 453, 16740) + e);
                    e.printStackTrace();
                    packetlossCount += 1;
                    ProtocolCheckCore.mNetmonReportMap.get(3).addPacketLossCount();
                }
            }

        } catch (Exception e) {
            LogUtil.i(tag, decode(453, 473, 24798) + e);
            e.printStackTrace();
            packetlossCount += 1;
            ProtocolCheckCore.mNetmonReportMap.get(3).addPacketLossCount();
        } finally {
            // Stops all scheduled update tasks. Because the finally block returns, any pending
            // exception is discarded, and the listener is always called with the loss count.
            timer.cancel();
            if (kcpClient != null) {
                kcpClient.mDatagramSocket.close();
            }
            mCheckResult.setPacketLossCount(packetlossCount);
            mListener.callBack(mCheckResult);
            return retCode;
        }
    }

    /**
     * Selects a threshold by probe type (1 gives 1000, 2 gives 2000, 3 gives 3000, any other gives
     * 0), logs the rtt under a type-specific label, and returns whether the rtt exceeds the
     * threshold. Callers pass milliseconds from currentTimeMillis. For example, TCP with 1500
     * returns true, while UDP with 1500 returns false.
     */
    private boolean isRecordMtr(int type, long curRttUs) {
        long minRecordRttUs = 0;
        String MTR_TAG = decode(67, 76, 22605);
        switch (type) {
            case 1:
                minRecordRttUs = 1000;
                LogUtil.i(MTR_TAG, decode(166, 211, 21678) + curRttUs);
                break;
            case 2:
                minRecordRttUs = 2000;
                LogUtil.i(MTR_TAG, decode(121, 166, 30354) + curRttUs);
                break;
            case 3:
                minRecordRttUs = 3000;
                LogUtil.i(MTR_TAG, decode(76, 121, 19839) + curRttUs);
                break;
            default:

        }

        if (curRttUs > minRecordRttUs) {
            return true;
        }

        return false;
    }

    public int ping(String ip, int time, int timeOut) {
        String symbolRight = decode(473, 474, -29911);
        String symbolLeft = decode(474, 475, -27240);
        String symbolSlash = decode(475, 476, -26054);
        String lossMark = decode(476, 489, -23393);
        String tag = decode(489, 498, -24225);
        Process process = null;
        int retCode = 11;
        try {
            // Picks between two command prefixes depending on whether the address contains a
            // decoded marker character.
            boolean isIpv6 = ip.contains(decode(498, 499, -25483));
            String timeoutOption = decode(499, 503, -27975);
            String resultLabel = decode(503, 518, -23404);
            String timeoutLabel = decode(518, 528, -26571);
            String countLabel = decode(528, 534, -32313);
            String separator = decode(534, 535, -24877);
            if (isIpv6) {//是否是IPV6
                LogUtil.i(tag, decode(535, 549, -27840) + ip + countLabel + time + timeoutLabel + timeOut + resultLabel + mCheckResult);
                // The command is prefix, count, timeout option, timeout, separator and host.
                // Runtime.exec(String) splits that string on whitespace into arguments.
                process = Runtime.getRuntime().exec(decode(549, 569, -29552) + time + timeoutOption + timeOut + separator + ip);
            } else {
                LogUtil.i(tag, decode(569, 584, -27498) + ip + countLabel + time + timeoutLabel + timeOut + resultLabel + mCheckResult);
                process = Runtime.getRuntime().exec(decode(584, 605, -23837) + time + timeoutOption + timeOut + separator + ip);
            }

            // 获取进程的标准输入流
            final InputStream is1 = process.getInputStream();
            // 用一个读输出流类去读
            BufferedReader successReader = new BufferedReader(new InputStreamReader(is1));
            // Collects the whole output for a single log line after the loop.
            StringBuffer pingOutput = new StringBuffer();

            String loss = decode(605, 607, -31466);//捕获丢包数
            String pingIp = "";//捕获 PING的IP地址
            // Starts equal to the loss default, so when no summary line is found both fields
            // report that same value.
            String pingAvgRttTime = loss;//捕获平均时间

            String line;
            while ((line = successReader.readLine()) != null) {
                pingOutput.append(line + decode(607, 608, -30709));
                // A line containing this marker is treated as the summary. Its second split part
                // is read between the first two symbolSlash occurrences; e.g. symbols at indexes 3
                // and 7 give the characters at 4 through 6.
                if (line.contains(decode(608, 613, -30206))) {
                    // statistics line: the value between the first two slashes is the average rtt
                    String[] split = line.split(decode(613, 614, -26221));
                    if (split.length > 1) {
                        int start = split[1].indexOf(symbolSlash) + 1;
                        int end = split[1].indexOf(symbolSlash, start);
                        if (start < end) {
                            pingAvgRttTime = split[1].substring(start, end);
                        }
                    }
                } else {
                    // Any other line containing this marker is treated as one reply. Field 9 of
                    // its split is parsed as a float and stored times 100, e.g. 12.34 becomes
                    // 1234. Lines with fewer than 10 fields are skipped.
                    boolean hasRtt = line.contains(decode(614, 622, -24870));
                    String lineLabel = decode(622, 632, -29941);
                    LogUtil.i(tag, lineLabel + line);
                    if (hasRtt) {
                        String[] split = line.split(decode(632, 635, -29640));
                        if (split != null && split.length > 9) {
                            try {
                                float packetRtt = Float.parseFloat(split[9]);
                                mCheckResult.addTime((int) (packetRtt * 100));
                            } catch (Exception e) {
                                LogUtil.i(tag, decode(635, 663, -30829) + e + decode(663, 670, -31401) + pingAvgRttTime);
                            }
                        }
                    }
                }

                // 捕获丢包数
                if (line.contains(lossMark)) {
                    // String.split treats lossMark and the other decoded delimiters as regular
                    // expressions. The loss value is the last separator-delimited word before the
                    // marker, and a later matching line overwrites an earlier one.
                    String[] split = line.split(lossMark);
                    if (split != null && split.length > 0) {
                        String[] words = split[0].split(separator);
                        if (words != null && words.length > 0) {
                            loss = words[words.length - 1];
                        }
                    }
                }
                // Takes the text between the first symbolLeft and the first symbolRight; e.g.
                // positions 5 and 17 give the characters at 6 through 16. A later matching line
                // overwrites an earlier one.
                if (line.contains(symbolLeft) && line.contains(symbolRight)) {//捕获PING的IP地址：
                    int start_ip = line.indexOf(symbolLeft) + 1;
                    int end_ip = line.indexOf(symbolRight);
                    if (start_ip < end_ip) {
                        pingIp = line.substring(start_ip, end_ip);
                    }
                }
            }

            // The error stream is drained on its own thread, so unread error output cannot keep
            // the child from exiting before waitFor.
            printMessage(process.getErrorStream());
            LogUtil.i(tag, decode(670, 675, -23977) + pingAvgRttTime + decode(675, 682, -25294) + loss + decode(682, 687, -32726) + pingIp);
            LogUtil.i(tag, decode(687, 700, -23760) + pingOutput.toString());
            retCode = 0;

            // Only ping checks the listener for null. retCode is already 0, so success is reported
            // even when no one is notified.
            if (null != mListener) {
                mCheckResult.setmAvgRtt(pingAvgRttTime);
                mCheckResult.setmLoss(loss);//包丢失百分比
                mCheckResult.setIp(pingIp);
                mListener.callBack(mCheckResult);
            }

            // Waits for exit only after the output has been read and the listener called. An
            // interrupt lands in the InterruptedException branch, and the process is still cleaned
            // up in finally.
            process.waitFor();
            is1.close();
            successReader.close();
        } catch (IOException e) {
            LogUtil.e(tag, decode(728, 747, -27024) + e);
            e.printStackTrace();
        } catch (InterruptedException e) {
            LogUtil.e(tag, decode(700, 728, -24134) + e);
            e.printStackTrace();
        } finally {
            if (null != process) {
                // Always runs, so a child that is still alive after an error gets killed.
                processDestroy(process);
            }
        }

        return retCode;
    }

    /*
     * 销毁子进程.
     */
    private static void processDestroy(Process process) {
        try {
            if (process != null) {
                int exitValue = process.exitValue();
                if (exitValue != 0) {
                    killProcess(process);
                }
            } else {
                return;
            }
        } catch (IllegalThreadStateException e) {
            killProcess(process);
        }
    }

    private static void killProcess(Process process) {
        // A pid of 0 means parsing failed, and then nothing is done, not even destroy().
        int pid = getProcessId(process);
        if (pid != 0) {
            try {
                // android.os.Process.killProcess signals the pid directly. destroy() is tried only
                // if that call throws.
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
                if (process != null)
                    try {
                        process.destroy();
                    } catch (Exception ignored) {
                    }
            }
        }
    }

    private static int getProcessId(Process process) {
        String processText = process.toString();
        int pid = 0;
        try {
            // Parses the digits between the first occurrence of one decoded character and the
            // first occurrence of another in toString(); e.g. positions 10 and 15 parse the
            // characters at 11 through 14. Any failure, including a missing character or
            // non-numeric text, leaves 0.
            pid = Integer.parseInt(processText.substring(1 + processText.indexOf(decode(65, 66, -20588)), processText.indexOf(decode(66, 67, -20267))));
        } catch (Exception e) {
        }
        return pid;
    }

    /**
     * dns探测实现
     *
     * @param domain 需要dns解析的 域名
     */
    public int dns(String domain) {

        ArrayList<String> ip = new ArrayList<String>();
        InetAddress addresses[] = null;
        try {
            // UnknownHostException is swallowed, leaving addresses null, so the method returns 11
            // without calling the listener. Other runtime exceptions propagate to the caller.
            addresses = InetAddress.getAllByName(domain);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        if (addresses != null) {
            for (int i = 0; i < addresses.length; i++) {
                String ipStr = addresses[i].getHostAddress();
                LogUtil.i(decode(346, 355, -32060), decode(339, 346, -26843) + ipStr);
                // Addresses keep the order getAllByName returned them in, and duplicates are kept.
                ip.add(ipStr);
            }
        }

        // The listener is called only when at least one address resolved; the return is then 0.
        if (ip.size() > 0) {
            mCheckResult.setmIpList(ip);
            mListener.callBack(mCheckResult);
            return 0;
        }
        return 11;
    }

    /**
     * 在新线程中读取并打印输入流
     *
     * @param is 要读取的输入流
     */
    public void printMessage(final InputStream is) {
        // Starts a new thread per call. Each line goes to both standard output and the log, and
        // the stream is closed when it ends or a read fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                try {
                    while ((line = br.readLine()) != null) {
                        System.out.println(line);
                        LogUtil.i(decode(PRINT_STRINGS, 0, 9, -21980), line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Stops future probes by clearing the task flag and cancelling the timer task. A run
     * already in progress completes, and the stop listener is not called.
     */
    public void clean() {
        if (mTask != null) {
            mTask.setIsOpen(false);
            mTask.cancel();
            LogUtil.i(decode(330, 339, -20681), decode(317, 330, -22861) + mTask.mIsOpen);
        }
    }

    private void supportPatch() {
        // Logs the PharosReplacebyPatch class name at verbose level.
        LogUtil.v(decode(211, 216, 15058), PharosReplacebyPatch.class.toString());
    }

    private static String decode(int start, int end, int key) {
        // Shorthand for decoding a slice of the main table.
        return decode(STRINGS, start, end, key);
    }

    // each char of the range is XOR-ed with the key
    private static String decode(short[] data, int start, int end, int key) {
        // The slice is [start, end), so end must not be below start. The short is sign-extended,
        // XORed with the int key, and cast to char, which keeps the low 16 bits; e.g. 5 with key 3
        // gives char 6.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }
}
