/*
 * Watches the main thread for ANRs and, when asked, captures the system's ANR state and the main
 * looper's message history to files under InitProxy.sUploadFilePath. start() registers a listener
 * on an ANRWatchDog; the listener writes the ANRError stack trace to a file and forwards the error
 * to the shared JavaCrashCallBack. storageAnrContextInfo() runs once per instance on a background
 * thread. That thread polls ActivityManager for error-state entries, serialises handled and
 * pending looper messages to JSON, polls again, and then always kills the current process. Every
 * log tag, message, file name and key is rebuilt at run time by XOR-decoding a slice of a short
 * table.
 */
package com.netease.androidcrashhandler.anr;

import android.app.ActivityManager;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.anr.messageQueue.HandleMessage;
import com.netease.androidcrashhandler.anr.messageQueue.HookMessage;
import com.netease.androidcrashhandler.anr.messageQueue.LooperMessageLoggingManager;
import com.netease.androidcrashhandler.anr.messageQueue.NonHandleMessage;
import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.util.CUtil;
import com.netease.androidcrashhandler.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton whose mJavaCrashCallBack and hasStorageAnrContextInfo are shared by the watchdog
 * listener, the capture thread and any caller of getInstance().
 */
public class AnrProxy {
    private static AnrProxy sAnrProxy;
    /**
     * Packed text for the static decode: each string is a contiguous slice that is recovered with
     * its own key, so the offsets and keys at the call sites must stay in step with this array.
     */
    private static short[] sEncodedStrings = {31458, 31460, 31479, 31477, 31475, 30019, 30060, 30064, 30034, 30064, 30061, 30074,
            30075, 29986, 30041, 30065, 30070, 30061, 30064, 30051, 30053, 30055, 30034, 30064, 30061, 30049, 30055,
            30065, 30065, 30023, 30064, 30064, 30061, 30064, 30033, 30070, 30051, 30070, 30055, 30027, 30060, 30052,
            30061, 30047, 29986, 30065, 30070, 30051, 30064, 30070, 30447, 30445, 30458, 30439, 30456, 30439, 30458,
            30455, 31234, 31277, 31281, 31251, 31281, 31276, 31291, 31290, 31331, 31256, 31280, 31287, 31276, 31281,
            31266, 31268, 31270, 31251, 31281, 31276, 31264, 31270, 31280, 31280, 31238, 31281, 31281, 31276, 31281,
            31248, 31287, 31266, 31287, 31270, 31242, 31277, 31269, 31276, 31262, 31331, 31274, 31283, 31281, 31276,
            31264, 31270, 31280, 31280, 31238, 31281, 31281, 31276, 31281, 31248, 31287, 31266, 31287, 31270, 31242,
            31277, 31269, 31276, 31247, 31274, 31280, 31287, 31331, 31274, 31280, 31331, 31277, 31286, 31279, 31279,
            31228, 31187, 31183, 31213, 31183, 31186, 31173, 31172, 31133, 31206, 31182, 31177, 31186, 31183, 31196,
            31194, 31192, 31213, 31183, 31186, 31198, 31192, 31182, 31182, 31224, 31183, 31183, 31186, 31183, 31214,
            31177, 31196, 31177, 31192, 31220, 31187, 31195, 31186, 31200, 31133, 31185, 31186, 31187, 31194, 31216,
            31182, 31194, 31104, 31133, 30983, 30983, 30983, 26195, 26203, 26189, 26189, 26207, 26201, 26203, 26237,
            26193, 26192, 26186, 26203, 26182, 26186, 26128, 26195, 26203, 26189, 26189, 26207, 26201, 26203, 27524,
            27563, 27575, 27541, 27575, 27562, 27581, 27580, 27621, 27550, 27574, 27569, 27562, 27575, 27556, 27554,
            27552, 27541, 27575, 27562, 27558, 27552, 27574, 27574, 27520, 27575, 27575, 27562, 27575, 27542, 27569,
            27556, 27569, 27552, 27532, 27563, 27555, 27562, 27544, 27621, -6030, 14355, 27558, 27573, 27568, 9252,
            2986, 2517, 14682, 23676, 23635, 23631, 23661, 23631, 23634, 23621, 23620, 23581, 23654, 23630, 23625,
            23634, 23631, 23644, 23642, 23640, 23661, 23631, 23634, 23646, 23640, 23630, 23630, 23672, 23631, 23631,
            23634, 23631, 23662, 23625, 23644, 23625, 23640, 23668, 23635, 23643, 23634, 23648, 23581, -8310, 4075,
            23646, 23629, 23624, 5084, 15442, 1292, -12008, -23759, 4649, -11848, 14795, 14795, -13879, 463, 3597,
            31393, 31374, 31378, 31408, 31378, 31375, 31384, 31385, 31424, 31419, 31379, 31380, 31375, 31378, 31361,
            31367, 31365, 31408, 31378, 31375, 31363, 31365, 31379, 31379, 31397, 31378, 31378, 31375, 31378, 31411,
            31380, 31361, 31380, 31365, 31401, 31374, 31366, 31375, 31421, 31424, 425, 9573, -1705, 10550, 31363, 31376,
            31381, 13569, 6799, -31252, -2760, 10377, -2203, 7958, 7958, -4332, -31238, 29374, -12407, -12401, -12388,
            -12386, -12392, -9550, -9571, -9599, -9565, -9599, -9572, -9589, -9590, -9517, -9560, -9600, -9593, -9582,
            -9599, -9593, -9554, -9517, -9600, -9593, -9582, -9599, -9593, -17094, -17092, -17105, -17107, -17109,
            -20924, -20885, -20873, -20907, -20873, -20886, -20867, -20868, -20955, -20898, -20874, -20879, -20886,
            -20873, -20892, -20894, -20896, -20924, -20885, -20873, -20922, -20886, -20885, -20879, -20896, -20867,
            -20879, -20916, -20885, -20893, -20886, -20904, -20955, -7938, -860, -3081, -13214, 9801, -21375, -21330,
            -21326, -21360, -21326, -21329, -21320, -21319, -21280, -21349, -21325, -21324, -21329, -21326, -21343,
            -21337, -21339, -21375, -21330, -21326, -21373, -21329, -21330, -21324, -21339, -21320, -21324, -21367,
            -21330, -21338, -21329, -21347, -21280, -21325, -21324, -21343, -21326, -21324, 23468, 23427, 23455, 23485,
            23455, 23426, 23445, 23444};
    /**
     * Static initialisers run in textual order, so this must stay below sEncodedStrings; above it,
     * decode would read a null array. It yields 8 chars, from entries 478 to 485.
     */
    private static String TAG = decode(478, 486, 23533);
    /**
     * Receives every ANRError the watchdog reports; it stays null until setJavaCrashCallBack is
     * called.
     */
    private JavaCrashCallBack mJavaCrashCallBack = null;

    /**
     * One-shot guard: after the first storageAnrContextInfo call it stays true for the life of the
     * singleton, so the capture thread is started at most once.
     */
    private boolean hasStorageAnrContextInfo = false;

    private AnrProxy() {

    }

    /**
     * Lazily creates the instance on first call; later calls return the same object, so a callback
     * set through one reference is seen by the listener created in start().
     */
    public static AnrProxy getInstance() {
        if (sAnrProxy == null) {
            sAnrProxy = new AnrProxy();
        }
        return sAnrProxy;
    }

    /**
     * Each call builds and starts a new watchdog with its own listener, so calling this twice
     * yields two independent monitors.
     */
    public void start() {
        LogUtils.i(decode(370, 375, -12291), decode(375, 397, -9485));
        ANRWatchDog watchDog = new ANRWatchDog(5000);//超时5秒
        watchDog.setANRListener(new ANRWatchDog.ANRListener() {//设置监控超时响应
            // The listener's own string table is separate from sEncodedStrings; its decode indexes
            // only this array.
            private final short[] mEncodedStrings = {23710, 23704, 23691, 23689, 23695, 18526, 18545, 18541, 18511, 18541, 18544,
                    18535, 18534, 18495, 18500, 18540, 18539, 18558, 18541, 18539, 18498, 18495, 7118, 15616, 1689,
                    18558, 18545, 18541, 22544, 22529, 22546, 22528, 22555, 22555, 22534, 22557, 22535, 22550, 22529,
                    22621, 22546, 22557, 22529, 20021, 19994, 19974, 20004, 19974, 19995, 19980, 19981, 20052, 20015,
                    19975, 19968, 19989, 19974, 19968, 20009, 20052, 19989, 19994, 19974, 11153, 4515, 8173, 7953, 7236,
                    20052, 19991, 19974, 19989, 19975, 19996, 19996, 19969, 19994, 19968, 19985, 19974, 20058, 19989,
                    19994, 19974, 20847, 20800, 20828, 20862, 20828, 20801, 20822, 20823, 20750, 20853, 20829, 20826,
                    20815, 20828, 20826, 20851, 20750, 20815, 20800, 20828, 8101, 8152, 2032, -8915, 12279, 12939, 75,
                    13463, 23677, 23634, 23630, 23660, 23630, 23635, 23620, 23621, 23580, 23655, 23631, 23624, 23645,
                    23630, 23624, 23649, 23580, 23674, 23637, 23632, 23641, 23666, 23635, 23624, 23674, 23635, 23625,
                    23634, 23640, 23673, 23620, 23647, 23641, 23628, 23624, 23637, 23635, 23634, 23553};

            // Writes the trace first and calls the callback only afterwards. If the file cannot be
            // opened, the FileNotFoundException branch logs and returns without reaching the
            // callback.
            @Override
            public void onAppNotResponding(ANRError error) {//监控到主线程超时，在这里收集信息
                String logTag = decode(0, 5, 23786);
                LogUtils.i(logTag, decode(5, 28, 18463));
                try {
                    // Called only for its effect; the return value is discarded before the static
                    // sUploadFilePath is read.
                    InitProxy.getInstance();
                    File f = new File(InitProxy.sUploadFilePath, decode(28, 43, 22643));

                    // Opening the stream creates or overwrites the file, so each ANR replaces the
                    // previous trace rather than appending to it.
                    FileOutputStream fos = new FileOutputStream(f);
                    PrintStream stream = new PrintStream(fos);

                    // The PrintStream writes through the FileOutputStream, and flush pushes the
                    // trace to the file before the callback runs.
                    error.printStackTrace(stream);

                    stream.flush();
                    stream.close();

                    LogUtils.i(logTag, decode(43, 84, 20084));
                    LogUtils.i(logTag, decode(84, 112, 20782));
                    // setJavaCrashCallBack must have been called before an ANR is reported. A null
                    // callback throws NullPointerException, which the catch below does not handle.
                    mJavaCrashCallBack.crashCallBack(error);
                } catch (FileNotFoundException e) {
                    LogUtils.i(logTag, decode(112, 151, 23612) + e.toString());
                    e.printStackTrace();
                }

            }

            // XOR-decodes a slice of this class's encoded string table
            private String decode(int start, int end, int key) {
                // The result has end - start chars; for example decode(5, 28, key) builds 23 chars
                // from entries 5 through 27. The call needs 0 <= start <= end <= table length.
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    // The short is widened to int, XORed with the key, and the cast keeps only the
                    // low 16 bits, so negative entries and keys still produce ordinary chars.
                    chars[i] = (char) (mEncodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });
        //ANRWatchDog功能响应，开始工作
        watchDog.start();
    }

    public JavaCrashCallBack getJavaCrashCallBack() {
        return mJavaCrashCallBack;
    }

    public void setJavaCrashCallBack(JavaCrashCallBack javaCrashCallBack) {
        mJavaCrashCallBack = javaCrashCallBack;
    }


    /**
     * Polls ActivityManager until an error-state entry appears or the attempts run out. tryTime is
     * decremented before it is tested, so 12 gives at most 12 polls with 11 one-second sleeps, 1
     * gives a single poll, and 0 or a negative value also polls once. Returns whether a message
     * was written; an interrupted sleep propagates as an exception.
     */
    private boolean storageProcessErrorStateInfo(int tryTime) throws Exception {
        String logTag = decode(0, 5, 31382);
        LogUtils.i(logTag, decode(5, 50, 29954));
        ActivityManager mActivityManager = (ActivityManager) NTCrashHunterKit.sharedKit().getContext().getSystemService(decode(50, 58, 30350));
        boolean isRight = false;
        // A null list and an empty or all-null list both count as a failed attempt, because
        // isRight stays false either way.
        while (true) {

            List<ActivityManager.ProcessErrorStateInfo> processErrorStateInfos = mActivityManager.getProcessesInErrorState();

            if (processErrorStateInfos != null) {
                // only the first non-null entry is stored
                for (ActivityManager.ProcessErrorStateInfo info : processErrorStateInfos) {
                    if (info != null) {
                        LogUtils.i(logTag, decode(132, 181, 31165) + info.longMsg);
                        // The same 3-char wrapper is placed on both sides of longMsg, so repeated
                        // writes to the shared file stay delimited.
                        String wrapper = decode(181, 184, 30989);
                        String wrapLongMsg = wrapper + info.longMsg + wrapper;
                        InitProxy.getInstance();
                        CUtil.str2File(wrapLongMsg, InitProxy.sUploadFilePath, decode(184, 206, 26174),
                                true);
                        isRight = true;
                        break;
                    }
                }
            } else {
                LogUtils.i(logTag, decode(58, 132, 31299));
            }
            if (isRight) {
                LogUtils.i(logTag, decode(206, 255, 27589));
                break;
            } else {
                // Worked case with tryTime 2: the first failure leaves 1 > 0 and sleeps, the
                // second leaves 0 and breaks, so there are two polls and one sleep.
                tryTime--;
                if (tryTime > 0) {
                    LogUtils.i(logTag, decode(312, 369, 31456) + tryTime + decode(369, 370, 29389));
                    // Runs on the caller's thread; storageAnrContextInfo calls this method only
                    // from its worker thread, never from the main thread.
                    Thread.sleep(1000);
                } else {
                    LogUtils.i(logTag, decode(255, 312, 23613));
                    break;
                }
            }
        }

        return isRight;
    }

    /**
     * Starts the capture on a new thread and returns at once. The flag is set before the thread
     * starts, so a second call only logs. Because the thread ends by killing the process, calling
     * this terminates the app shortly afterwards.
     */
    public void storageAnrContextInfo() {
        String logTag = decode(397, 402, -17074);
        if (hasStorageAnrContextInfo) {
            LogUtils.i(logTag, decode(402, 440, -20987));
        } else {
            LogUtils.i(logTag, decode(440, 478, -21312));
            hasStorageAnrContextInfo = true;
            // The anonymous Runnable carries its own string table; its decode never reads
            // sEncodedStrings.
            new Thread(new Runnable() {
                private final short[] mEncodedStrings = {-22989, -22987, -23002, -23004, -23006, -16985, -16987, -16974, -16977, -16976,
                        -16977, -16974, -16961, -20556, -20581, -20601, -20571, -20601, -20582, -20595, -20596, -20523,
                        -20562, -20602, -20607, -20582, -20601, -20588, -20590, -20592, -20556, -20581, -20601, -20554,
                        -20582, -20581, -20607, -20592, -20595, -20607, -20548, -20581, -20589, -20582, -20568, -20523,
                        -11047, -7691, -15148, 11330, -989, -20523, -20571, -20601, -20582, -20586, -20592, -20602, -20602,
                        -20560, -20601, -20601, -20582, -20601, -20570, -20607, -20588, -20607, -20592, -20548, -20581,
                        -20589, -20582, -21024, -21041, -21037, -21007, -21037, -21042, -21031, -21032, -21119, -20998,
                        -21038, -21035, -21042, -21037, -21056, -21050, -21052, -21024, -21041, -21037, -21022, -21042,
                        -21041, -21035, -21052, -21031, -21035, -21016, -21041, -21049, -21042, -20996, -21119, -21047,
                        -21056, -21041, -21051, -21043, -21052, -21008, -21036, -21052, -21036, -21052, -21119, -21038,
                        -21048, -21029, -21052, -21119, -21092, -21119, -17934, -17925, -17932, -17922, -17930, -17921,
                        -17979, -17929, -17921, -17943, -17943, -17925, -17923, -17921, -21577, -21578, -21577, -21583,
                        -21576, -21577, -21571, -21579, -21572, -21626, -21580, -21572, -21590, -21590, -21576, -21570,
                        -21572, -19732, -19740, -19726, -19726, -19744, -19738, -19740, -19774, -19730, -19729, -19723,
                        -19740, -19719, -19723, -19793, -19732, -19740, -19726, -19726, -19744, -19738, -19740, -20118,
                        -20155, -20135, -20101, -20135, -20156, -20141, -20142, -20213, -20112, -20136, -20129, -20156,
                        -20135, -20150, -20148, -20146, -20118, -20155, -20135, -20120, -20156, -20155, -20129, -20146,
                        -20141, -20129, -20126, -20155, -20147, -20156, -20106, -20213, -13817, -89, -9718, 12956, -7427,
                        -20213, -20101, -20135, -20156, -20152, -20146, -20136, -20136, -20114, -20135, -20135, -20156,
                        -20135, -20104, -20129, -20150, -20129, -20146, -20126, -20155, -20147, -20156, -18871, -18842,
                        -18822, -18856, -18822, -18841, -18832, -18831, -18904, -18861, -18821, -18820, -18841, -18822,
                        -18839, -18833, -18835, -18871, -18842, -18822, -18869, -18841, -18842, -18820, -18835, -18832,
                        -18820, -18879, -18842, -18834, -18841, -18859, -18904, -18867, -18832, -18837, -18835, -18824,
                        -18820, -18847, -18841, -18842, -18904, -18891, -18904};

                @Override
                public void run() {
                    // The steps run in a fixed order: error-state poll, looper history, JSON file,
                    // then a second, longer error-state poll. The finally block kills the process
                    // whether these succeed or throw.
                    String logTag = decode(0, 5, -22969);
                    try {
                        ActivityManager mActivityManager = (ActivityManager) NTCrashHunterKit.sharedKit().getContext().getSystemService(decode(5, 13, -16954));
                        LogUtils.i(logTag, decode(13, 73, -20491));
                        // Allows up to 12 polls, about 11 seconds, before the messages are
                        // serialised; the boolean result is ignored and the capture continues
                        // either way.
                        storageProcessErrorStateInfo(12);
                        LooperMessageLoggingManager.getInstance().getAnrMeessage();

                        JSONObject jsonTotal = new JSONObject();
                        JSONArray processedMessages = new JSONArray();
                        JSONArray unProcessedMessages = new JSONArray();

                        // The handled-message queue is a static field shared with
                        // LooperMessageLoggingManager. Draining it below empties it for any other
                        // reader.
                        BlockingQueue<HandleMessage> tmpQueue = LooperMessageLoggingManager.mHandleQueue;
                        LogUtils.i(logTag, decode(73, 125, -21087) + tmpQueue.size());

                        if (tmpQueue != null && tmpQueue.size() > 0) {//消息队列非空

                            ArrayList<HandleMessage> tmpMessages = new ArrayList<>();
                            // The queue is first copied into a list with remove() until empty and
                            // then converted in order, so processedMessages keeps queue order.
                            while (!tmpQueue.isEmpty()) {
                                HandleMessage handleMessage = tmpQueue.remove();
                                tmpMessages.add(handleMessage);
                            }
                            for (int i = 0; i < tmpMessages.size(); i++) {
                                processedMessages.put(tmpMessages.get(i).parse2Json());
                            }
                        }

                        // The false flag is passed as is; the pending messages are then read back
                        // from HookMessage's list rather than from a return value.
                        HookMessage.getAllMessageFromMessageQueue(false);

                        ArrayList<NonHandleMessage> nonHandleMessages = HookMessage.getNonHandleMessageArrayList();

                        for (int i = 0; i < nonHandleMessages.size(); i++) {
                            unProcessedMessages.put(nonHandleMessages.get(i).parse2Json());
                        }

                        // The two arrays go under separate decoded keys, so an empty queue still
                        // writes an empty array rather than omitting the key.
                        jsonTotal.put(decode(125, 139, -18022), processedMessages);
                        jsonTotal.put(decode(139, 156, -21543), unProcessedMessages);

                        String jsonTotalStr = jsonTotal.toString();
                        InitProxy.getInstance();
                        // The whole JSON document is written as one string into a decoded file
                        // name under the same upload path used for the ANR trace.
                        CUtil.str2File(jsonTotalStr, InitProxy.sUploadFilePath,
                                decode(156, 178, -19839), true);
                        LogUtils.i(logTag, decode(178, 238, -20181));

                        // The second poll allows up to 20 attempts, about 19 seconds, giving the
                        // system more time to publish the error-state entry before the process is
                        // ended.
                        storageProcessErrorStateInfo(20);

                    } catch (Exception e) {
                        LogUtils.i(logTag, decode(238, 283, -18936) + e.toString());
                        e.printStackTrace();

                    } finally {
                        // Runs on every path, including exceptions, so no code in this process
                        // executes after the capture thread finishes.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }

                // XOR-decodes a slice of this class's encoded string table
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (mEncodedStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }
            }).start();
        }
    }

    // XOR-decodes a slice of the encoded string table
    private static String decode(int start, int end, int key) {
        // Shares the slicing rule of the listener's decode but reads the static table, so offsets
        // here refer only to sEncodedStrings.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (sEncodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
