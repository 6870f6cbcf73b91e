/*
 * Bridges the system clipboard and the game through the JSON extendFunc channel inherited from
 * SdkBase. extendFunc reads a method name, checks it against METHODS, and then does one of three
 * things: it writes text to the clipboard, reads the clipboard and replies through extendFuncCall,
 * or only toggles the enable flag. sdkOnRestart and sdkOnWindowFocusChanged work as a pair. A
 * restart while enabled sets didRestart, and the next focus change posts observerTextDone one
 * second later. That check pushes the clipboard text to the game unless it equals the last text
 * the game set or the last text already reported. Every readable string comes from decodeString
 * over stringTable, which the static block fills when the class is initialised, before any
 * constructor or method runs.
 */
package com.netease.ntunisdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

// 剪切板
public class SdkClipboard extends SdkBase {

    /**
     * Holds the encoded characters shared by every decodeString call; each string is a fixed index
     * range XORed with its own key.
     */
    private static short[] stringTable;
    private static String CHANNEL;
    private static String METHOD_SET;
    private static String METHOD_GET;
    private static String METHOD_FROM;
    private static String METHOD_REGISTER;
    private static String VERSION;
    private static String TAG;
    /**
     * Holds the method names extendFunc accepts; any other name is logged and ignored before any
     * clipboard work is done.
     */
    private static final Set<String> METHODS;

    public SdkClipboard(Context ctx) {
        super(ctx);
        setFeature(decodeString(70, 95, 5819), true);
        setFeature(decodeString(95, 112, 3109), true);
    }

    @Override
    public void init(OnFinishInitListener initListner) {
        UniSdkUtils.i(decodeString(355, 367, 30958), decodeString(367, 371, 24979));
        // mMainHandler is only assigned here, so init must run before a focus change that follows
        // an armed restart posts the delayed check.
        mMainHandler = new Handler(Looper.getMainLooper());
        if (initListner != null) {
            // Reports code 0 at once, because there is no asynchronous setup to wait for.
            initListner.finishInit(0);
        }
    }

    @Override
    public void checkOrder(OrderInfo order) { }

    @Override
    public String getChannel() {
        return decodeString(343, 352, -25703);
    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return decodeString(352, 355, -8463);
    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    @Override
    public void login() { }

    @Override
    public void logout() {  }

    @Override
    public void openManager() { }

    @Override
    public void upLoadUserInfo() { }

    @Override
    public void sdkOnRestart() {
        // Logs both flags before any change, so the log shows the state that decides whether the
        // check is armed.
        String state = decodeString(371, 389, 12349) + enable + decodeString(389, 402, 8598) + didRestart;
        UniSdkUtils.i(decodeString(402, 414, 14043), state);
        // Arms the check only while the game has observing turned on; with enable false,
        // didRestart keeps whatever value it had.
        if (enable) {
            didRestart = true;
        }
    }

    @Override
    public void sdkOnWindowFocusChanged(boolean hasFocus) {
        String state = decodeString(414, 438, 5132) + hasFocus + decodeString(438, 451, 4947) + didRestart;
        UniSdkUtils.i(decodeString(451, 463, 6581), state);
        // Example: a restart with enable true sets didRestart, and the focus change then schedules
        // observerTextDone 1000 ms later. A second focus change with no restart in between finds
        // didRestart false and schedules nothing.
        if (didRestart) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    observerTextDone();
                }
            },1000L);
        }
        // Cleared on every focus change, so one restart leads to at most one delayed check.
        didRestart = false;
    }

    @Override
    public void extendFunc(String param) {
        String tag = decodeString(244, 256, 6302);
        UniSdkUtils.i(tag, decodeString(232, 244, 6585) + param);
        // Any call from the game disarms a pending restart, so a focus change right after this
        // schedules no check.
        didRestart = false;
        JSONObject srcJson;
        try {
            srcJson = new JSONObject(param);
            String methodName = srcJson.optString(decodeString(256, 264, 13437));
            // optString yields an empty name when the field is missing, and that name is then
            // rejected here like any unknown one.
            if (!METHODS.contains(methodName)) {
                UniSdkUtils.i(tag, decodeString(264, 276, 16370));
                return;
            }
            String textKey = decodeString(333, 337, 9884);
            // This is the set branch. The text is also kept in preSetHistory so that
            // observerTextDone will not echo the game's own text back to it.
            if (methodName.equals(decodeString(301, 317, 6545))) {
                String text = srcJson.optString(textKey);
                setTextToClip(myCtx, text);
                preSetHistory = text;
            } else if (methodName.equals(decodeString(317, 333, 8377))) {
                srcJson.putOpt(textKey, getTextFromClip(myCtx));
                extendFuncCall(srcJson.toString());
                enable = srcJson.optBoolean(decodeString(337, 343, 14945));
            } else if (methodName.equals(decodeString(276, 301, 7916))) {
                enable = srcJson.optBoolean(decodeString(337, 343, 14945));
            }
        } catch (JSONException e) {
            // For malformed JSON, only the stack trace is printed; no reply is sent and enable is
            // left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Returns the first item's text. When the service is missing, there is no clip, the item is
     * null or its text is empty, it returns an empty string instead, so callers never get null.
     */
    private static String getTextFromClip(Context context) {
        ClipboardManager mClip;
        mClip = (ClipboardManager) context.getSystemService(decodeString(112, 121, 4516));
        ClipData clipData;
        // The short-circuit order matters: getPrimaryClip runs only after hasPrimaryClip, and
        // getItemAt(0) runs only when there is at least one item.
        if (mClip != null && mClip.hasPrimaryClip() && null != (clipData = mClip.getPrimaryClip()) && clipData.getItemCount() >= 1) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item == null) return "";
            CharSequence content = item.getText();
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            return content.toString();
        }
        return "";
    }

    private static void setTextToClip(Context context, String text) {
        ClipboardManager mClip = (ClipboardManager)
                context.getSystemService(decodeString(223, 232, 21646));
        // Builds a plain-text clip with a null label. If the request had no text field, optString
        // supplied an empty text, which still replaces the clipboard.
        ClipData mClipData = ClipData.newPlainText(null, text);
        // 将ClipData内容放到系统剪贴板里。
        if (mClip != null) {
            mClip.setPrimaryClip(mClipData);
        }
    }

    /**
     * Runs on the main thread through the handler and reports the clipboard text to the game only
     * when observing is on and the text is new.
     */
    private void observerTextDone(){
        String state = decodeString(121, 146, -8302) + enable;
        String tag = decodeString(146, 158, -6798);
        UniSdkUtils.i(tag, state);
        if (!enable) {
            UniSdkUtils.w(tag, decodeString(158, 164, -2747));
            return;
        }
        String curText = getTextFromClip(myCtx);
        UniSdkUtils.i(tag, decodeString(164, 178, -3590) + curText);
        // Example: after the game sets "abc", preSetHistory is "abc", so a check that still finds
        // "abc" returns here without calling the game.
        if (preSetHistory.equals(curText) || preCachedHistory.equals(curText)) {
            UniSdkUtils.i(tag, decodeString(203, 223, -4106));
            return;
        }
        try {
            JSONObject srcJson  = new JSONObject();
            srcJson.putOpt(decodeString(178, 186, -965), decodeString(186, 199, -6631));
            srcJson.putOpt(decodeString(199, 203, -3391), curText);

            // The text is cached before the callback, so the same clipboard text is not reported
            // again after a later restart.
            preCachedHistory = curText;
            extendFuncCall(srcJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts false, so no clipboard text is observed until a game request turns it on.
     */
    private boolean enable;
    private boolean didRestart;
    private Handler mMainHandler;
    /**
     * Holds the last clipboard text reported to the game by observerTextDone.
     */
    private String preCachedHistory = "";
    /**
     * Holds the last text the game itself wrote to the clipboard.
     */
    private String preSetHistory = "";

    // 用 key 异或解码 stringTable 中 [start, end) 的字符
    private static String decodeString(int start, int end, int key) {
        // The result has end - start characters; for example, decodeString(352, 355, k) yields
        // three. XORing a short with the int key and casting to char keeps the low 16 bits, so
        // negative entries and keys both work.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(chars);
    }

    static {
        // Every decodeString range in the class indexes into this array, so inserting or removing
        // an entry shifts every later range.
        stringTable = new short[]{11015, 11025, 11008, 11063, 11032, 11037, 11012, 11030, 11035, 11029, 11014, 11024,
                11040, 11025, 11020, 11008, 497, 499, 482, 469, 506, 511, 486, 500, 505, 503, 484, 498, 450, 499, 494, 482,
                3429, 3442, 3440, 3454, 3428, 3427, 3442, 3429, 3412, 3451, 3454, 3431, 3445, 3448, 3446, 3429, 3443, 3416,
                3445, 3428, 3442, 3429, 3425, 3442, 3429, 2678, 2658, 2687, 2685, 2643, 2684, 2681, 2656, 2674, 2687, 2673,
                2658, 2676, 5874, 5877, 5877, 5886, 5865, 5860, 5878, 5876, 5887, 5886, 5860, 5864, 5886, 5880, 5876, 5877,
                5887, 5860, 5880, 5875, 5882, 5877, 5877, 5886, 5879, 3180, 3179, 3179, 3168, 3191, 3194, 3176, 3178, 3169,
                3168, 3194, 3179, 3178, 3194, 3189, 3172, 3196, 4551, 4552, 4557, 4564, 4550, 4555, 4549, 4566, 4544, -8195,
                -8208, -8223, -8201, -8224, -8220, -8201, -8224, -8250, -8201, -8214, -8218, -8234, -8195, -8196, -8201,
                -8258, -8270, -8201, -8196, -8205, -8208, -8194, -8201, -8273, -6879, -6890, -6887, -6863, -6882, -6885,
                -6910, -6896, -6883, -6893, -6912, -6890, -2768, -2773, -2780, -2777, -2775, -2784, -3691, -3688, -3703,
                -3681, -3704, -3700, -3681, -3704, -3666, -3681, -3710, -3698, -3648, -3622, -938, -930, -945, -941, -940,
                -929, -910, -929, -6529, -6549, -6538, -6540, -6566, -6539, -6544, -6551, -6533, -6538, -6536, -6549, -6531,
                -3403, -3420, -3399, -3403, -4200, -4199, -4138, -4200, -4205, -4205, -4206, -4138, -4222, -4199, -4138,
                -4203, -4201, -4198, -4198, -4138, -4204, -4201, -4203, -4195, 21741, 21730, 21735, 21758, 21740, 21729,
                21743, 21756, 21738, 6620, 6593, 6605, 6620, 6615, 6621, 6655, 6604, 6615, 6618, 6531, 6553, 6349, 6394,
                6389, 6365, 6386, 6391, 6382, 6396, 6385, 6399, 6380, 6394, 13328, 13336, 13321, 13333, 13330, 13337, 13364,
                13337, 16284, 16285, 16262, 16338, 16276, 16285, 16256, 16338, 16262, 16282, 16283, 16257, 7838, 7817, 7819,
                7813, 7839, 7832, 7817, 7838, 7855, 7808, 7813, 7836, 7822, 7811, 7821, 7838, 7816, 7843, 7822, 7839, 7817,
                7838, 7834, 7817, 7838, 6626, 6644, 6629, 6610, 6653, 6648, 6625, 6643, 6654, 6640, 6627, 6645, 6597, 6644,
                6633, 6629, 8414, 8412, 8397, 8442, 8405, 8400, 8393, 8411, 8406, 8408, 8395, 8413, 8429, 8412, 8385, 8397,
                9960, 9977, 9956, 9960, 14852, 14863, 14848, 14851, 14861, 14852, -25606, -25611, -25616, -25623, -25605,
                -25610, -25608, -25621, -25603, -8512, -8481, -8511, 30909, 30858, 30853, 30893, 30850, 30855, 30878, 30860,
                30849, 30863, 30876, 30858, 25082, 25085, 25082, 25063, 12370, 12371, 12399, 12376, 12366, 12361, 12380,
                12367, 12361, 12305, 12317, 12376, 12371, 12380, 12383, 12369, 12376, 12288, 8634, 8630, 8690, 8703, 8690,
                8644, 8691, 8677, 8674, 8695, 8676, 8674, 8619, 13960, 14015, 14000, 13976, 14007, 14002, 13995, 14009,
                14004, 14010, 13993, 14015, 5247, 5224, 5223, 5187, 5218, 5211, 5221, 5218, 5224, 5219, 5243, 5194, 5219,
                5231, 5241, 5247, 5199, 5220, 5229, 5218, 5227, 5225, 5224, 5169, 4991, 4979, 4919, 4922, 4919, 4865, 4918,
                4896, 4903, 4914, 4897, 4903, 4974, 6630, 6609, 6622, 6646, 6617, 6620, 6597, 6615, 6618, 6612, 6599, 6609,
                3658, 3653, 3648, 3673, 3659, 3654, 3656, 3675, 3661, -7947, -7967, -7940, -7938, -7984, -7937, -7942,
                -7965, -7951, -7940, -7950, -7967, -7945, -29607, -29605, -29622, -29571, -29614, -29609, -29618, -29604,
                -29615, -29601, -29620, -29606, -29590, -29605, -29626, -29622, 30987, 31004, 31006, 30992, 30986, 30989,
                31004, 30987, 31034, 30997, 30992, 30985, 31003, 30998, 31000, 30987, 31005, 31030, 31003, 30986, 31004,
                30987, 30991, 31004, 30987, -13293, -13307, -13292, -13277, -13300, -13303, -13296, -13310, -13297, -13311,
                -13294, -13308, -13260, -13307, -13288, -13292, 16741, 16722, 16733, 16757, 16730, 16735, 16710, 16724,
                16729, 16727, 16708, 16722, -16912, -16913, -16911};
        CHANNEL = decodeString(463, 472, 3625);
        METHOD_FROM = decodeString(472, 485, -8045);
        METHOD_GET = decodeString(485, 501, -29634);
        METHOD_REGISTER = decodeString(501, 526, 31097);
        METHOD_SET = decodeString(526, 542, -13216);
        TAG = decodeString(542, 554, 16694);
        VERSION = decodeString(554, 557, -16959);
        // Built from four decoded ranges; the set is consulted by extendFunc before it compares
        // the name against any branch.
        METHODS = new HashSet<>(Arrays.asList(new String[]{decodeString(0, 16, 11124), decodeString(16, 32, 406),
                decodeString(32, 57, 3351), decodeString(57, 70, 2576)}));
    }
}
