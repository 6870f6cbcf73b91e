/*
 * Runs the Alipay step of a payment flow page. onCreate starts an account query for the order, and
 * its success hands the server response to one of two paths. If the bridge plugin is ready and
 * enabled, the response goes to the plugin host; otherwise it goes straight to the Alipay SDK's
 * PayTask on a pool thread. Both paths turn the outcome into a status posted as message 0x65 to a
 * shared static Handler, which reports success or a channel failure through a PayResultDispatcher. A
 * volatile flag around the blocking SDK call lets a 3-second timer, started when the page becomes
 * visible again, fail a payment that never returned.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.netease.mpay.bridge.BridgeParser;
import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.intent.ChannelPayArgs;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.login.AccountInfoTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.ThreadPools;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements ApiCallback so the AccountInfoTask result comes back to this page. The args parsed
 * for it are always ChannelPayArgs, which every cast below relies on.
 */
public class AlipayPayFragment extends PaymentFlowPage implements ApiCallback {
    /**
     * Static, so every instance shares it. initHandler replaces it and onDestroy clears it. While
     * it is null, both pay paths skip posting the status, so no dispatcher call comes from that
     * status.
     */
    private static Handler resultHandler;
    // XOR-masked string table read by decodeString
    private static short[] encodedStrings = {40, 53, 36, 60, 104, 38, 41, 42, 48, 33, 105, 36, 53, 53, 41, 60, 21, 36, 60, 18, 44,
            49, 45, 0, 61, 32, 38, 48, 49, 42, 55, 105, 54, 49, 36, 55, 49, 3241, 3256, 3232, 3224, 3253, 3248, 7308,
            399, 402, 388, 389, 402, 8588, 8593, 8576, 8600, 8652, 8578, 8589, 8590, 8596, 8581, 8653, 8576, 8593, 8593,
            8589, 8600, 8625, 8576, 8600, 8630, 8584, 8597, 8585, 8612, 8601, 8580, 8578, 8596, 8597, 8590, 8595, 8653,
            8576, 8589, 8584, 8593, 8576, 8600, 24376, 28528, 32658, 29201, 22373, 17553, 17039, 8667, 2879, 2834, 2839,
            2830, 2847, 2823, 2879, 2845, 2826, 2839, 2824, 2839, 2826, 2823, 2910, 2833, 2832, 2857, 2839, 2832, 2842,
            2833, 2825, 2872, 2833, 2845, 2827, 2829, 2877, 2838, 2847, 2832, 2841, 2843, 2842, 2910, 2883, 2910, 1932,
            1953, 1956, 1981, 1964, 1972, 1932, 1966, 1977, 1956, 1979, 1956, 1977, 1972, 2029, 1982, 1966, 1957, 1960,
            1961, 1976, 1953, 1960, 2029, 1963, 1954, 1983, 2029, 1966, 1957, 1960, 1966, 1958, 1956, 1955, 1962, 6558,
            6655, 6610, 6615, 6606, 6623, 6599, 6640, 6623, 6602, 6615, 6600, 6619, 6558, 6605, 6621, 6614, 6619, 6618,
            6603, 6610, 6619, 6618, 6558, 6621, 6614, 6619, 6621, 6613, 6615, 6608, 6617, 6558, 6621, 6623, 6608, 6621,
            6619, 6610, 6610, 6619, 6618};
    /**
     * Built in onCreate before queryAccount. Every callback path reports its outcome through it,
     * so it must exist before any result arrives.
     */
    private PayResultDispatcher dispatcher;
    /**
     * Non-null only between scheduling a visibility check and either that check firing or a later
     * call cancelling it.
     */
    private Timer timer;
    /**
     * True only while payV2 runs on the pool thread. It is volatile because it is written there
     * and read by the task the visibility timer posts to the main Looper.
     */
    private volatile boolean payInProgress;

    // Decodes the range [start, end) of the table with the given XOR key
    private static String decodeString(int start, int end, int key) {
        // The array length is end - start. Equal bounds give an empty string, end below start
        // throws NegativeArraySizeException, and an index past the table throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The XOR happens in int and the cast keeps the low 16 bits, so negative table entries
            // still yield chars.
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Only passes the host activity to PaymentFlowPage; nothing of this class is set up until
     * onCreate.
     */
    public AlipayPayFragment(FragmentActivity activity) {
        super(activity);
    }

    /**
     * handleResponse calls this right before either pay path starts.
     */
    private void forceNotFullscreen() {
        Window window = activity.getWindow();
        // If getWindow returns null, the method changes nothing.
        if (null != window) {
            // setFlags changes only the bits selected by the mask, here FLAG_FULLSCREEN, so this
            // call takes the window out of fullscreen.
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * parseArgs delegates to this hook. The rest of the class casts args to ChannelPayArgs, so any
     * override must still return that type.
     */
    protected ChannelPayArgs parseChannelArgs(Intent intent) {
        return new ChannelPayArgs(intent);
    }

    /**
     * Replaces the shared handler each time a pay path starts or a plugin reply arrives. The
     * no-argument Handler constructor binds to the Looper of the calling thread, so the caller's
     * thread needs one, and messages are handled on that thread.
     */
    protected void initHandler() {
        resultHandler = new Handler() {
            // This table and the decodeString below shadow the outer ones, so the indices in
            // handleMessage refer to this array.
            private static short[] encodedStrings = {26686, 26679, 26679, 26679, 32554, 32567, 32550, 32574, 32618, 32548, 32555,
                    32552, 32562, 32547, 32619, 32550, 32567, 32567, 32555, 32574, 32535, 32550, 32574, 32528, 32558,
                    32563, 32559, 32514, 32575, 32546, 32548, 32562, 32563, 32552, 32565, 32619, 32567, 32550, 32574,
                    32615, 32564, 32562, 32548, 32548, 32546, 32564, 32564, -32693, 32638, 32631, 32631, 32631, 32619,
                    32565, 32546, 32563, 32532, 32562, 32548, 32548, 32546, 32564, 32564, 31704, 31708, 31708, 31708,
                    30089, 30095, 30095, 30094, 20379, 20358, 20375, 20367, 20443, 20373, 20378, 20377, 20355, 20370,
                    20442, 20375, 20358, 20358, 20378, 20367, 20390, 20375, 20367, 20385, 20383, 20354, 20382, 20403,
                    20366, 20371, 20373, 20355, 20354, 20377, 20356, 20442, 20358, 20375, 20367, 20438, 20355, 20376,
                    20381, 20376, 20377, 20353, 20376, 32216, 32197, 32212, 32204, 32152, 32214, 32217, 32218, 32192,
                    32209, 32153, 32212, 32197, 32197, 32217, 32204, 32229, 32212, 32204, 32226, 32220, 32193, 32221,
                    32240, 32205, 32208, 32214, 32192, 32193, 32218, 32199, 32153, 32197, 32212, 32204, 32149, 32211,
                    32212, 32220, 32217, 32208, 32209, -32071, 32129, 32133, 32133, 32133, 8099, 32131, 32133, 32133,
                    32132, 32153, 32199, 32208, 32193, 32243, 32212, 32220, 32217, 32192, 32199, 32208};

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void handleMessage(Message msg) {
                // 0x65 marks a pay result message whose obj is the status string
                String payResult = (msg != null && 0x65 == msg.what) ? (String) msg.obj : null;
                // A null status, from a missing key or a message of another kind, matches none of
                // the constants and ends in the fail branch.
                if (TextUtils.equals(payResult, decodeString(0, 4, 26631))) {
                    Logger.info(decodeString(4, 63, 32583));
                    dispatcher.notifySuccess(IntentResult.LoginStage.PAY);
                } else if (TextUtils.equals(payResult, decodeString(63, 67, 31724)) || TextUtils.equals(payResult, decodeString(67, 71, 30143))) {
                    Logger.info(decodeString(114, 177, 32181));
                    dispatcher.notifyChannelError(IntentResult.LoginStage.PAY, null);
                } else {
                    // Any status not matched above, including null, counts as a payment failure.
                    Logger.info(decodeString(71, 114, 20470));
                    dispatcher.notifyChannelError(IntentResult.LoginStage.PAY, null);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows a progress layout while the account query and payment run.
        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);
        // The dispatcher is created before queryAccount so that any callback from the task finds
        // it set.
        dispatcher = new PayResultDispatcher(activity, intentArgs);
        // Close stays hidden. Back shows unless the channel is paid directly. The two buttons map to
        // dispatcher.notifyChannelError with different stages.
        setCloseVisible(false);
        setBackVisible(!((ChannelPayArgs) intentArgs).directPay);
        setTitle(((ChannelPayArgs) intentArgs).payChannel.channelName);
        // Starts the chain: AccountInfoTask reports back through onSuccess or onFailure on this
        // page.
        queryAccount();
    }

    /**
     * Also the retry action in onFailure, so each retry starts a fresh AccountInfoTask for the
     * same order and account.
     */
    protected void queryAccount() {
        new AccountInfoTask(activity,
                ((ChannelPayArgs) intentArgs).getGameId(),
                ((ChannelPayArgs) intentArgs).getUserId(),
                channelInfo.content,
                ((ChannelPayArgs) intentArgs).orderId,
                this).start();
    }

    @Override
    public void onFailure(final ErrorType errorType, final String message) {
        // handleResult decides which of the four callbacks runs; the callbacks only map that
        // choice onto the dispatcher or a new query.
        handleResult(errorType, message, new PaymentFlowPage.FlowCallback() {
            @Override
            public void onRetry() {
                queryAccount();
            }

            @Override
            public void onCancel() {
                // Cancel and a channel error both end the flow as a channel failure, carrying the error
                // message; only a logout reports a logout.
                dispatcher.notifyChannelError(IntentResult.LoginStage.PAY, message);
            }

            @Override
            public void onChannelError() {
                dispatcher.notifyChannelError(IntentResult.LoginStage.PAY, message);
            }

            @Override
            public void onLogout() {
                dispatcher.notifyLogout(IntentResult.LoginStage.PAY, message);
            }
        });
    }

    /**
     * Plugin path: packs a tracking name and the server's order info into a JSON command for the
     * host executor, then turns the coded reply into dispatcher calls.
     */
    protected void executePlugin(final SimpleResponse r) {
        final String data = r.orderInfo;
        Logger.info(decodeString(0, 37, 69));
        // The same decoded name serves as the order-event name and as the first JSON value.
        String trackName = decodeString(37, 43, 3289);
        MCountTracker.reportDetail(activity, trackName, ((ChannelPayArgs) intentArgs).orderId);
        JSONObject jo = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number. On failure the error
        // is logged and the command is sent with whatever was put before it.
        try {
            jo.put(decodeString(43, 44, 7393), trackName);
            jo.put(decodeString(44, 49, 480), data);
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.info(decodeString(49, 95, 8673) + jo.toString());

        // The plugin's reply arrives through invoke on the callback passed here.
        MPayBridge.getInstance().getHostExecutor().execute(
                jo.toString(),
                new com.netease.mpay.plugin.Callback() {
                    // Another shadowing table, read only by this callback's decodeString for its
                    // log line.
                    private static short[] encodedStrings = {16389, 16408, 16393, 16401, 16453, 16395, 16388, 16391, 16413, 16396, 16452,
                            16393, 16408, 16408, 16388, 16401, 16440, 16393, 16401, 16447, 16385, 16412, 16384, 16429, 16400,
                            16397, 16395, 16413, 16412, 16391, 16410, 16452, 9566, 4696, 3833, 7707, 5016, 14060, 9496, 8966,
                            16466, 16385, 16466, 17313, 17385, 17312};

                    private static String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    // Marks any pending presenter callback as needing notice, rebuilds the
                    // handler, then hands the code and result to a pool task.
                    public void invoke(int code, String result) {
                        Logger.info(decodeString(0, 43, 16488) + code + decodeString(43, 46, 17306) + result);
                        if (PayResultPresenter.pendingCallback2 != null) {
                            PayResultPresenter.pendingCallback2.accept(true);
                        }

                        // Recreating the handler here replaces one that onDestroy cleared, so case
                        // 0 below can still post. It binds to the Looper of the thread that calls
                        // invoke.
                        initHandler();
                        Runnable tasks = new Runnable() {
                            // This table again shadows the enclosing ones, so every index inside
                            // run refers to this array.
                            private static short[] encodedStrings = {-16518, -16543, -16540, -16543, -16544, -16520, -16543, -17191, -17208,
                                    -17200, -17176, -17211, -17216, -22015, -21988, -22003, -21995, -21951, -22001, -22016,
                                    -22013, -21991, -22008, -21952, -22003, -21988, -21988, -22016, -21995, -21956, -22003,
                                    -21995, -21957, -22011, -21992, -22012, -21975, -21996, -22007, -22001, -21991, -21992,
                                    -22013, -21986, -21952, -22011, -21940, -21935, -21935, -21940, -21969, -21981, -21976,
                                    -21975, -21965, -21956, -21971, -21963, -21965, -21974, -21971, -21979, -21984, -26382,
                                    -26385, -26370, -26394, -26446, -26372, -26381, -26384, -26390, -26373, -26445, -26370,
                                    -26385, -26385, -26381, -26394, -26417, -26370, -26394, -26424, -26378, -26389, -26377,
                                    -26406, -26393, -26374, -26372, -26390, -26389, -26384, -26387, -26445, -26378, -26433,
                                    -26462, -26462, -26433, -26404, -26416, -26405, -26406, -26432, -26417, -26402, -26426,
                                    -26432, -26422, -26420, -26406, -26419, -26432, -26404, -26402, -26415, -26404, -26406,
                                    -26413, -26445, -26388, -26459, -20186, -20188, -20181, -20186, -20192, -20183, -26177,
                                    -26206, -26189, -26197, -26113, -26191, -26178, -26179, -26201, -26186, -26114, -26189,
                                    -26206, -26206, -26178, -26197, -26238, -26189, -26197, -26235, -26181, -26202, -26182,
                                    -26217, -26198, -26185, -26191, -26201, -26202, -26179, -26208, -26114, -26181, -26126,
                                    -26129, -26129, -26126, -26223, -26211, -26218, -26217, -26227, -26238, -26221, -26229,
                                    -26227, -26217, -26240, -26240, -26211, -26240, -26227, -26238, -26221, -26240, -26221,
                                    -26209, -26217, -26234, -26217, -26240, -22664, -22683, -22668, -22676, -22728, -22666,
                                    -22663, -22662, -22688, -22671, -22727, -22668, -22683, -22683, -22663, -22676, -22715,
                                    -22668, -22676, -22718, -22660, -22687, -22659, -22704, -22675, -22672, -22666, -22688,
                                    -22687, -22662, -22681, -22727, -22660, -22731, -22744, -22744, -22731, -22698, -22694,
                                    -22703, -22704, -22710, -22715, -22700, -22708, -22710, -22720, -22693, -22690, -22693,
                                    -22694, -22718, -22693, -25657, -25638, -25653, -25645, -25721, -25655, -25658, -25659,
                                    -25633, -25650, -25722, -25653, -25638, -25638, -25658, -25645, -25606, -25653, -25645,
                                    -25603, -25661, -25634, -25662, -25617, -25646, -25649, -25655, -25633, -25634, -25659,
                                    -25640, -25722, -25661, -25718, -25705, -25705, -25718, -25623, -25627, -25618, -25617,
                                    -25611, -25606, -25621, -25613, -25611, -25607, -25601, -25623, -25623, -25617, -25607,
                                    -25607, -25722, -25639, -25712, -21192, -21211, -21196, -21204, -21128, -21194, -21191,
                                    -21190, -21216, -21199, -21127, -21196, -21211, -21211, -21191, -21204, -21243, -21196,
                                    -21204, -21246, -21188, -21215, -21187, -21232, -21203, -21200, -21194, -21216, -21215,
                                    -21190, -21209, -21127, -21188, -21131, -21144, -21144, -21131, -21226, -21222, -21231,
                                    -21232, -21238, -21243, -21228, -21236, -21238, -21242, -21248, -21226, -21226, -21232,
                                    -21242, -21242, -21127, -21210, -21241, -21200, -21210, -21216, -21191, -21215, -21137,
                                    -24861, -24844, -24862, -24860, -24835, -24859, -24894, -24859, -24848, -24859, -24860,
                                    -24862, -19781, -19779, -19797, -19797, -19795, -19781, -19781, -22212, -22239, -22224,
                                    -22232, -22148, -22222, -22211, -22210, -22236, -22219, -22147, -22256, -22211, -22216,
                                    -22239, -22224, -22232, -22256, -22222, -22235, -22216, -22233, -22216, -22235, -22232,
                                    -22145, -22238, -22247, -22224, -22209, -22219, -22211, -22220, -22237, -22159, -22164,
                                    -22164, -22159, -22209, -22236, -22211, -22211, -22147, -22159, -22235, -22237, -22224,
                                    -22222, -22214, -22159, -22236, -22209, -22214, -22209, -22210, -22234, -22209};

                            private static String decodeString(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                                }
                                return new String(chars);
                            }

                            @Override
                            public void run() {
                                // Default tracking value, used only by cases that reach the
                                // trailing trackOrderResult through break.
                                String trackValue = decodeString(0, 7, -16625);
                                String trackName = decodeString(7, 13, -17239);

                                // Code 0 posts the status to the handler, 10 fails, 11 and 13
                                // complete with a null message, and 12 completes with the raw
                                // result as message. Any other code returns with no dispatcher
                                // call and no tracking.
                                switch (code) {
                                    case 0:
                                        // success
                                        Logger.info(decodeString(243, 299, -25686) + result);
                                        // The result is parsed as a server-info string whose query
                                        // part holds key-value pairs. A null map leaves the status
                                        // null, which the handler treats as failure.
                                        String queryStr = BridgeParser.parseServerInfo(result).getQuery();
                                        Logger.info(decodeString(299, 361, -21163) + queryStr);
                                        final Map<String, String> map = BridgeParser.parseQuery(queryStr);
                                        String payResult = map != null ? map.get(decodeString(361, 373, -24943)) : null;
                                        Message msg = new Message();
                                        msg.what = 0x65;
                                        msg.obj = payResult;
                                        // With a handler, the result is tracked with its own
                                        // value, posted, and the method returns. Without one, the
                                        // status is only logged and dropped, and the break leads
                                        // to tracking with trackValue.
                                        if (resultHandler != null) {
                                            MCountTracker.reportAction(activity, trackName, ((ChannelPayArgs) intentArgs).orderId, decodeString(373, 380, -19768));
                                            resultHandler.sendMessage(msg);
                                            return;
                                        }
                                        Logger.info(decodeString(380, 437, -22191));
                                        break;
                                    case 10:
                                        // failure
                                        Logger.info(decodeString(190, 243, -22763));
                                        // Fails, then breaks, so this code is also tracked with
                                        // trackValue.
                                        dispatcher.notifyChannelError(IntentResult.LoginStage.PAY, null);
                                        break;
                                    case 11:
                                        // Code 11 logs and falls into code 13, so both complete
                                        // with a null message and return without result tracking.
                                        Logger.info(decodeString(13, 63, -21908));
                                        // falls through
                                    case 13:
                                        // cancelled by user explicitly
                                        Logger.info(decodeString(129, 190, -26158));
                                        Logger.info(decodeString(13, 63, -21908));
                                        dispatcher.notifyChannelError(IntentResult.LoginStage.PAY, null);
                                        return;
                                    case 12:
                                        // interrupted by system
                                        Logger.info(decodeString(63, 123, -26465) + result);
                                        // A system interruption is tracked with its own value and
                                        // ends through complete, with the raw result as message,
                                        // rather than fail.
                                        MCountTracker.reportAction(activity, trackName, ((ChannelPayArgs) intentArgs).orderId, decodeString(123, 129, -20155));
                                        dispatcher.notifyChannelError(IntentResult.LoginStage.PAY, result);
                                        return;
                                    default:
                                        return;
                                }
                                // Reached only through break: from case 10, and from case 0 when
                                // the handler was null.
                                MCountTracker.reportAction(activity, trackName, ((ChannelPayArgs) intentArgs).orderId, trackValue);
                            }
                        };
                        // The mapping runs on a pool thread, so the dispatcher calls above happen
                        // off the thread that called invoke.
                        ThreadPools.cpu().submitWithTimeout(activity, tasks);
                    }
                });
    }

    /**
     * SDK path: calls Alipay's PayTask directly with the server's order info and posts its status
     * to the shared handler.
     */
    protected void payByAlipaySdk(final SimpleResponse r) {
        // Built on the calling thread before the pool task starts, so the later sendMessage is
        // handled on that thread.
        initHandler();
        Runnable tasks = new Runnable() {
            private static short[] encodedStrings = {-18137, -18134, -18129, -18122, -18137, -18113, -18338, -18359, -18337, -18343,
                    -18368, -18344, -18305, -18344, -18355, -18344, -18343, -18337, -16411, -16404, -16404, -16404,
                    -18771, -18773, -18773, -18774, -25717, -25713, -25713, -25713, -22017, -22044, -22047, -22044,
                    -22043, -22019, -22044, -16461, -16460, -16452, -16455, -18212, -18214, -18228, -18228, -18230,
                    -18212, -18212};

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // The flag brackets only the blocking payV2 call; onVisibilityChanged reads it to
                // decide whether to start a timeout check.
                payInProgress = true;
                String trackName = decodeString(0, 6, -18106);
                MCountTracker.reportSimpleEvent(activity, trackName);
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the SDK flow ends and returns a map of result fields. The
                // true argument asks the SDK to show its loading UI.
                Map<String, String> result = alipay.payV2(r.orderInfo, true);
                // Cleared as soon as payV2 returns, so a visibility check that fires afterwards
                // does nothing.
                // A check that already failed the payment has cleared the flag, so the status is
                // not posted again.
                boolean timedOut;
                synchronized (AlipayPayFragment.this) {
                    timedOut = !payInProgress;
                    payInProgress = false;
                }
                // A null map or a missing key gives a null status. The handler maps that to
                // failure, and the tracking block below is skipped.
                String payResult = result != null ? result.get(decodeString(6, 18, -18388)) : null;
                Message msg = new Message();
                msg.what = 0x65;
                msg.obj = payResult;
                // If onDestroy already cleared the handler, the status is not delivered, but the
                // tracking below still runs for a non-empty status.
                if (resultHandler != null && !timedOut) {
                    resultHandler.sendMessage(msg);
                }
                if (!TextUtils.isEmpty(payResult)) {
                    // string switch on the status: branch 0, 1 or 2 on a match, -1 otherwise
                    int branch = 0;
                    int hashCode = payResult.hashCode();
                    if (hashCode != 1596796) {
                        if (hashCode != 1656379) {
                            if (hashCode != 1745751 || !payResult.equals(decodeString(18, 22, -16420))) {
                                branch = -1;
                            }
                        } else if (payResult.equals(decodeString(22, 26, -18789))) {
                            branch = 2;
                        } else {
                            branch = -1;
                        }
                    } else if (payResult.equals(decodeString(26, 30, -25665))) {
                        branch = 1;
                    } else {
                        branch = -1;
                    }
                    // Branches 1 and 2 share one platform value, branch 0 has another, and -1
                    // takes a third. The full result map is tracked with it.
                    String platform;
                    if (branch == 0) {
                        platform = decodeString(41, 48, -18257);
                    } else if (branch == 1 || branch == 2) {
                        platform = decodeString(37, 41, -16427);
                    } else {
                        platform = decodeString(30, 37, -22134);
                    }
                    MCountTracker.reportWithExtras(activity, trackName, platform, result);
                }
            }
        };
        // Runs on the cpu pool because payV2 blocks until the payment flow returns.
        ThreadPools.cpu().submitWithTimeout(activity, tasks);
    }

    /**
     * Entry point after the account query succeeds. The plugin path is used only when the bridge
     * reports both readiness and pay-plugin enablement; otherwise the SDK is called directly.
     */
    public void handleResponse(SimpleResponse data) {
        forceNotFullscreen();
        if (MPayBridge.getInstance().isPluginReady() && MPayBridge.getInstance().isPayPluginEnabled()) {
            executePlugin(data);
            return;
        }
        payByAlipaySdk(data);
    }

    @Override
    public void onSuccess(Object response) {
        // The cast assumes AccountInfoTask delivers a SimpleResponse; any other type throws
        // ClassCastException here.
        handleResponse((SimpleResponse) response);
    }

    @Override
    protected IntentArgs parseArgs(Intent intent) {
        // Delegates so that overriding parseChannelArgs changes how channel arguments are read.
        return parseChannelArgs(intent);
    }

    @Override
    void onBackClicked() {
        // Back counts as a failed payment at the PAY stage, while close reports the CLOSE stage.
        dispatcher.notifyChannelError(IntentResult.LoginStage.PAY, null);
    }

    @Override
    void onCloseClicked() {
        dispatcher.notifyChannelError(IntentResult.LoginStage.CLOSE, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared handler keeps later pay results from reaching the dispatcher through
        // it. Because the field is static, this also clears a handler installed by another
        // instance.
        resultHandler = null;
    }

    // While a payment is running, a page shown again fails the payment if it is still unfinished after 3 seconds.
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Logger.debug(decodeString(95, 133, 2942) + visible);

        // Only the SDK path sets payInProgress, so plugin payments never start this check.
        if (visible && payInProgress) {
            Logger.debug(decodeString(133, 169, 1997));
            // The TimerTask runs on the Timer's own thread and posts the actual check to the main
            // Looper.
            if (timer != null) {
                timer.cancel();
            }
            final Timer currentTimer = new Timer();
            timer = currentTimer;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Cleared before posting, so a later hide does not try to cancel this
                    // already-fired timer.
                    currentTimer.cancel();
                    timer = null;
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        private static short[] encodedStrings = {-16592, -16611, -16616, -16639, -16624, -16632, -16592, -16622,
                                -16635, -16616, -16633, -16616, -16635, -16632, -16559, -16622, -16615, -16620, -16622,
                                -16614, -16616, -16609, -16618, -16547, -16559, -16634, -16624, -16616, -16635, -16616,
                                -16609, -16618, -16559, -16564, -16559};

                        private static String decodeString(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encodedStrings[start + index] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void run() {
                            Logger.debug(decodeString(0, 35, -16527) + payInProgress);
                            // Rechecked on the main thread because payV2 may have returned during
                            // the wait. Clearing the flag first keeps a second posted check from
                            // failing again.
                            synchronized (AlipayPayFragment.this) {
                                if (payInProgress) {
                                    payInProgress = false;
                                    dispatcher.notifyChannelError(IntentResult.LoginStage.PAY, null);
                                }
                            }
                        }
                    });
                }
            };
            // Fires after 3000 ms unless a later call reaches the else branch first and cancels
            // it.
            currentTimer.schedule(task, 3000);
        } else if (timer != null) {
            Logger.debug(getClass().getSimpleName() + decodeString(169, 211, 6590));
            timer.cancel();
            timer = null;
        }
    }
}
