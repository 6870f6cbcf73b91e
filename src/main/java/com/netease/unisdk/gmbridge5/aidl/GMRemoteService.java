/*
 * Receives messages from another process and uses them to drive the currently open
 * GMWebviewActivity. onBind hands every client one shared IRemoteService stub. register keeps the
 * client's callback in a static field. send either closes the activity when it gets one fixed
 * message, or parses the message as JSON and picks a branch by its operation field. Each branch
 * pulls parameters from the JSON and delivers them to a JavaScript callback on the instance from
 * GMWebviewActivity.getInstance(), mostly by posting to the UI thread. Fixed strings come from
 * short tables that a decode method local to each class XORs with a key.
 */
package com.netease.unisdk.gmbridge5.aidl;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.netease.unisdk.gmbridge5.IRemoteCallback;
import com.netease.unisdk.gmbridge5.IRemoteService;
import com.netease.unisdk.gmbridge5.activity.GMWebviewActivity;
import com.netease.unisdk.gmbridge5.log.NgLog;

import org.json.JSONObject;

/**
 * 通过onBind提供IRemoteService，用于跨进程通信
 */
public class GMRemoteService extends Service {

    // 编码后的字符串数据，由decode按区间和密钥还原
    private static short[] encoded = {19631, 19621, 19607, 19626, 19642, 19617, 19628, 19631, 19629, 19691, 19617,
            19640, 19643};

    /**
     * Built from the first 13 values of the service's own table; each decode call reads the table
     * of the class it sits in, so the same index range gives different text in the stub or in a
     * runnable.
     */
    private static final String TAG = decode(0, 13, 19656);

    /**
     * Holds the most recent non-null callback passed to register; being public and static, it
     * outlives any one binding and is shared by every instance of the service.
     */
    public static IRemoteCallback callback;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same stub object, so all connected clients share one dispatcher
        // and the one static callback.
        return stub;
    }

    //处理远程传递过来的消息
    IRemoteService.Stub stub = new IRemoteService.Stub() {
        // Table for the stub's own decode; send reads contiguous slices of it, such as 0 to 8 for
        // the log prefix and 8 to 21 for the log tag.
        private static short[] encoded = {-15938, -15960, -15965, -15959, -15891, -15881, -15891, -15891, -11407,
                -11397, -11447, -11404, -11420, -11393, -11406, -11407, -11405, -11467, -11393, -11418, -11419, -5683,
                -5684, -5670, -5667, -5669, -5690, -5680, -8360, -8368, -8383, -8355, -8358, -8367, -8324, -8367,
                -5148, -5138, -5151, -5135, -5142, -5145, -5148, -5146, -5156, -5152, -5150, -5137, -5137, -5156,
                -5143, -5136, -13824, -13807, -13822, -13807, -13795, -13821, -12153, -12155, -12140, -12107, -12141,
                -12155, -12142, -12108, -12151, -12157, -12149, -12155, -12140, -12110, -12155, -12141, -12076,
                -12153, -12147, -14318, -14331, -14317, -14315, -14324, -14316, -10103, -10109, -10100, -10084,
                -10105, -10102, -10103, -10101, -10052, -10101, -10083, -14710, -14718, -14701, -14705, -14712,
                -14717, -4767, -4760, -4744, -4790, -4787, -4743, -4794, -4790, -4776, -4756, -4786, -4797, -4797,
                -4787, -4786, -4788, -4796, -4741, -4800, -4744, -4790, -4787, -10192, -10190, -10177, -10177, -10191,
                -10190, -10192, -10184, -10228, -10182, -10185, -11986, -12025, -11977, -12027, -12030, -12010,
                -12023, -12027, -12009, -11999, -12029, -12012, -12023, -12010, -12023, -12012, -12007, -11968,
                -12023, -12013, -11968, -12018, -12011, -12020, -12020};

        @Override
        public void register(IRemoteCallback callback) {
            // A null callback is ignored, so an earlier registration stays in place rather than
            // being cleared.
            if (callback == null) {
                return;
            }
            GMRemoteService.callback = callback;
        }

        @Override
        public void send(String message) {
            // For cross-process clients send runs on a binder thread, which is why the branches
            // below post their UI work with runOnUiThread.
            String s = decode(0, 8, -15923);
            s += message;
            NgLog.d(decode(8, 21, -11498), s);

            // The constant is the receiver of equals, so a null message does not throw here; a
            // match closes the current webview activity, if there is one, and skips JSON parsing
            // altogether.
            if (decode(21, 28, -5719).equals(message)) {
                Activity av = GMWebviewActivity.getInstance();
                if (av != null) {
                    av.finish();
                }
                return;
            }
            try {
                // A message that is not a JSON object throws and is dropped silently by the catch
                // below, as is any failure inside the branches.
                JSONObject messageJSON = new JSONObject(message);
                // optString yields an empty string when the key is absent, so a message with no
                // operation matches no branch and does nothing.
                String oper = messageJSON.optString(decode(28, 36, -8395));

                if (decode(36, 52, -5245).equals(oper)) {
                    // Params are forwarded as the raw string value; when no webview activity
                    // exists nothing is posted and the message is lost.
                    final String params = messageJSON.optString(decode(52, 58, -13712));
                    final GMWebviewActivity gmWebviewActivity = GMWebviewActivity.getInstance();
                    if (gmWebviewActivity != null) {
                        gmWebviewActivity.runOnUiThread(new Runnable() {
                            private static short[] encoded = {-22088, -22094, -22100, -22085, -22092, -22031, -22088,
                                    -22094, -22083, -22099, -22090, -22085, -22088, -22086, -22144, -22084, -22082,
                                    -22093, -22093, -22144, -22091, -22100};

                            @Override
                            public void run() {
                                // Uses a fixed JS function name taken from this runnable's own
                                // table, so this branch needs no callback name from the sender.
                                gmWebviewActivity.jsCallback(params, decode(0, 22, -22049));
                            }

                            private static String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (encoded[start + index] ^ key);
                                }
                                return new String(chars);
                            }
                        });
                    }
                    return;
                } else if (decode(58, 77, -12064).equals(oper)) {
                    final String params = messageJSON.optString(decode(77, 83, -14240));
                    final GMWebviewActivity gmWebviewActivity = GMWebviewActivity.getInstance();
                    // Needs both a live activity and a non-empty static getUserTicketCallbackFunc;
                    // if either is missing the params are discarded.
                    if (gmWebviewActivity != null
                            && !TextUtils.isEmpty(GMWebviewActivity.getUserTicketCallbackFunc)) {
                        gmWebviewActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gmWebviewActivity.jsCallback(params, GMWebviewActivity.getUserTicketCallbackFunc);
                            }
                        });
                    }
                    return;
                } else if (decode(83, 94, -10002).equals(oper)) {
                    // Reads the same params key as the branch above; the callback name in the
                    // message is resolved through getJScallback, and an empty result means nothing
                    // is posted.
                    final String params = messageJSON.optString(decode(77, 83, -14240));
                    String callback = messageJSON.optString(decode(94, 100, -14617));
                    final GMWebviewActivity gmWebviewActivity = GMWebviewActivity.getInstance();
                    if (gmWebviewActivity != null) {
                        final String jsfun = gmWebviewActivity.getJScallback(callback);
                        if (!TextUtils.isEmpty(jsfun)) {
                            gmWebviewActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gmWebviewActivity.jsCallback(params, jsfun);
                                }
                            });
                        }
                    }
                    return;
                } else if (decode(100, 122, -4817).equals(oper)) {
                    String msg = messageJSON.optString(decode(122, 133, -10157));
                    GMWebviewActivity gmWebviewActivity = GMWebviewActivity.getInstance();
                    if (gmWebviewActivity == null) {
                        NgLog.d(decode(8, 21, -11498), decode(133, 158, -11936));
                        return;
                    }
                    // Unlike the other branches, this one calls onJsCallback directly on the
                    // binder thread and passes both the extracted field and the whole original
                    // message.
                    gmWebviewActivity.onJsCallback(msg, message);
                }
            } catch (Exception e) {
                return;
            }
        }

        // Rebuilds end minus start characters by XORing each entry of the stub's table, from start
        // inclusive to end exclusive, with key; a range past the table throws
        // ArrayIndexOutOfBoundsException.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * Same XOR routine over the service's own table, used here only for TAG.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
