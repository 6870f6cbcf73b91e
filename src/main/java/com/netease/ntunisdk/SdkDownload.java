/*
 * Minimal SdkBase plugin. The constructor sets two int properties to 1, init logs and reports code
 * 2, and the account, order and extendFunc hooks do nothing. Uid and session come from stored
 * properties only once hasLogin is true.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

/**
 *  下载器
 */

public class SdkDownload extends SdkBase{
    private static short[] stringTable;
    private static String CHANNEL;
    private static String TAG;
    private static String VER;

    private Context mContext = null;

    public SdkDownload(Context ctx) {
        super(ctx);
        // Both properties are set to 1 at construction, before init runs.
        setPropInt(decodeString(0, 17, 705), 1);
        setPropInt(decodeString(17, 42, 598), 1);
    }

    @Override
    public void init(OnFinishInitListener initListner) {
        UniSdkUtils.d(decodeString(79, 90, 30816), decodeString(90, 94, 32185));
        // The listener is used directly without a null check, so the caller must pass a non-null
        // one.
        initListner.finishInit(2);
    }

    @Override
    public String getUniSDKVersion() {
        return decodeString(74, 79, 6432);
    }

    @Override
    public void login() {
    }

    @Override
    public String getLoginUid() {
        // Returns an empty string before login and the stored property afterwards.
        return !hasLogin() ? "": getPropStr(decodeString(66, 69, -1443));
    }

    @Override
    public String getLoginSession() {
        // After login it returns the stored property; before login it returns a fixed decoded
        // string.
        return hasLogin() ? getPropStr(decodeString(50, 57, 17212)) : decodeString(57, 66, 17923);
    }

    @Override
    public void logout() {
    }

    @Override
    public void checkOrder(OrderInfo order) {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getChannel() {
        return decodeString(42, 50, -18344);
    }

    private boolean checkCtx(){
        // True only for a non-null context that is an Activity.
        return (myCtx!=null && myCtx instanceof Activity);
    }

    @Override
    public String getSDKVersion() {
        return decodeString(69, 74, -1441);
    }

    @Override
    public void extendFunc(String param) {

    }

    // 用 key 异或解码 stringTable 中 [start, end) 的字符
    private static String decodeString(int start, int end, int key) {
        // Output length is end - start. Each short XORed with the key keeps its low 16 bits as a
        // character.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(chars);
    }

    static {
        stringTable = new short[]{648, 655, 655, 644, 659, 670, 652, 654, 645, 644, 670, 655, 654, 670, 657, 640, 664, 543, 536, 536, 531, 516, 521, 539, 537, 530, 531, 521, 517, 531, 533, 537, 536, 530, 521, 533, 542, 535, 536, 536, 531, 538, -18372, -18377, -18385, -18378, -18380,
                -18377, -18375, -18372, 17263, 17273, 17263, 17263, 17269, 17267, 17266, 18029, 18028, 18039, 18012, 18031, 18028, 18020, 18026, 18029, -1528, -1516, -1517,
                -1427, -1423, -1433, -1423, -1427, 6418, 6414, 6424, 6414, 6418, 30771, 30724, 30731, 30756, 30735, 30743, 30734, 30732, 30735, 30721, 30724, 32208, 32215,
                32208, 32205, 1069, 1062, 1086, 1063, 1061, 1062, 1064, 1069, 19326, 19273, 19270, 19305, 19266, 19290, 19267, 19265, 19266, 19276, 19273, 23345, 23341,
                23355, 23341, 23345};
        // These ranges lie past all those used by the instance methods, and the static block fills
        // them after the table is built.
        CHANNEL = decodeString(94, 102, 1097);
        TAG = decodeString(102, 113, 19245);
        VER = decodeString(113, 118, 23299);
    }
}
