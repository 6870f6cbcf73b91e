/*
 * Re-runs a Crypto call on a background thread and checks its output against a result supplied by
 * the caller, then reports any mismatch or exception. verifyCryptoMethod queues the caller's
 * argument array on a HandlerThread it starts on first use. That thread's handler calls
 * handleCryptoMessage, which picks the Crypto call from the CryptoMethod in the array, compares
 * the outcome, builds a summary with buildTipMsg, logs it and sends failures through uploadSentry.
 * The thread, handler and singleton are guarded by the class lock, and quit tears all three down.
 * Every text constant is rebuilt at run time by decrypt from the short table below.
 */
package com.netease.epay.sdk.base.crypto;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.netease.epay.brick.crypto.Crypto;
import com.netease.epay.brick.crypto.CryptoFactor;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.regegate.RelegateManager;
import com.netease.epay.sdk.base.regegate.crypto.ExceptionRelegateStrategy;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

/**
 * crypto class代理类，主要用于校验加密数据是否正确
 */
public class CryptoProxy {

    /**
     * Holds the character codes that decrypt XORs with a per-call key. It must be declared before
     * the static String fields below because their initializers call decrypt during class
     * initialization; a later declaration would leave the array null at that point.
     */
    private static short[] encryptedStrings = {-32327, -32327, -32327, -32327, -32327, -32268, -32260, -32275, -32271, -32266, -32259,
            -32327, -32327, -32327, -32327, -32327, -32327, -32327, -32349, -32327, -32537, -26551, -26551, -26551,
            -26551, -26551, -26599, -26536, -26551, -26551, -26551, -26551, -26551, -26551, -26551, -26551, -26551,
            -26551, -26551, -26541, -26551, -30230, -30230, -30230, -30230, -30230, -30278, -30216, -30230, -30230,
            -30230, -30230, -30230, -30230, -30230, -30230, -30230, -30230, -30230, -30224, -30230, -28596, -28596,
            -28596, -28596, -28596, -28666, -28659, -28646, -28659, -28610, -28663, -28641, -28647, -28672, -28648,
            -28596, -28596, -28596, -28586, -28596, -30067, -30067, -30067, -30067, -30067, -30013, -30004, -29991,
            -30012, -29989, -30008, -29953, -30008, -29986, -29992, -30015, -29991, -30067, -30057, -30067, 29743,
            29758, 29749, 29756, 29752, 29731, 29793, 29756, 29758, 29731, 29748, 29749, 29793, 29758, 29737, 29759,
            29753, 29728, 29752, 24554, 24569, 24558, 24565, 24570, 24549, 24508, 24559, 24553, 24575, 24575, 24569,
            24559, 24559, 24509, 26067, 26048, 26071, 26060, 26051, 26076, 25989, 26051, 26052, 26060, 26057, 25988,
            27195, 27178, 27169, 27176, 27180, 27191, 27253, 27176, 27178, 27191, 27168, 27169, 1337, 1333, 1335, 1396,
            1332, 1343, 1326, 1343, 1339, 1321, 1343, 1396, 1343, 1322, 1339, 1315, 2308, 2312, 2314, 2377, 2313, 2306,
            2323, 2306, 2310, 2324, 2306, 2377, 2306, 2327, 2310, 2334, 2324, 2307, 2316, -32063, -32051, -32049,
            -32116, -32052, -32057, -32042, -32057, -32061, -32047, -32057, -32116, -32057, -32046, -32061, -32037,
            -32047, -32058, -32055, 732, 745, 760, 736, 730, 747, 736, 745, 749, 758, 724, 758, 759, 752, 749, 758, 747,
            6554, 6559, 6629, 6629, 6636, 6636, 215, 198, 205, 196, 192, 219, 153, 196, 198, 219, 204, 205, 9703, 9703,
            9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703,
            9703, 9703, 9610, 9640, 9653, 9634, 9635, 9614, 9650, 9663, 9659, 9662, 9722, 9611, 9647, 9651, 9646, 9703,
            9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703, 9703,
            9703, 9703, 9703, 9703, 16664, 16649, 16642, 16651, 16655, 16660, 16726, 16651, 16649, 16660, 16643, 16642,
            22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220,
            22220, 22220, 22220, 22220, 22220, 22220, 22220, 22177, 22147, 22174, 22153, 22152, 22181, 22169, 22164,
            22160, 22165, 22225, 22178, 22149, 22160, 22147, 22149, 22220, 22220, 22220, 22220, 22220, 22220, 22220,
            22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220, 22220,
            22220, 17810, 17827, 17832, 17825, 17829, 17854, 17793, 17827, 17854, 17833, 17832, 17797, 17849, 17827,
            17844, 17840, 17845, -17004, -16991, -16976, -16984, -17006, -16989, -16984, -16991, -16987, -16962, -16996,
            -16962, -16961, -16968, -16987, -16962, -16989, 24327, 24342, 24349, 24340, 24336, 24331, 24393, 24340,
            24342, 24331, 24348, 24349, -31164, -31167, -31173, -31173, -31182, -31182};

    private static String ACITON = decrypt(398, 415, -16943);
    private static String TAG = decrypt(415, 427, 24420);
    private static String TMP_ERROR_CODE = decrypt(427, 433, -31230);
    /**
     * Lazily created singleton; quit sets it back to null so the next getProxy builds a fresh
     * instance.
     */
    private static CryptoProxy proxy;
    /**
     * The handler and thread are created together on the first qualifying verifyCryptoMethod call
     * and reset by quit, and both are only touched under the class lock.
     */
    private Handler proxyHandler;
    private HandlerThread proxyThead;

    private CryptoProxy() {

    }

    /**
     * Double-checked creation: the unsynchronized null test skips locking once the instance
     * exists, and the second test inside the lock keeps two racing callers from both constructing
     * one.
     */
    public static CryptoProxy getProxy() {
        if (proxy == null) {
            synchronized (CryptoProxy.class) {
                if (proxy == null)
                    proxy = new CryptoProxy();
            }
        }
        return proxy;
    }

    /**
     * Returns true only when BaseData.appId equals one fixed id or starts with one fixed prefix; a
     * null appId always gives false.
     */
    private boolean isTargetApp() {
        if (BaseData.appId != null) {
            String targetApp = BaseData.appId;
            if (decrypt(159, 175, 1370).equals(targetApp) || BaseData.appId.startsWith(decrypt(175, 194, 2407)))
                return true;
        }
        return false;
    }

    /**
     * Stops the worker thread if it is running and drops the handler and the singleton, under the
     * same class lock verifyCryptoMethod uses, so no message is queued on a half torn-down
     * handler. Messages still pending when the looper quits are not processed, and a later
     * verifyCryptoMethod call starts a new thread.
     */
    public void quit() {
        synchronized (CryptoProxy.class) {
            if (proxyThead != null && proxyThead.isAlive()) {
                proxyThead.quit();
                proxyThead = null;
            }
            proxyHandler = null;
            proxy = null;
        }
        log(decrypt(236, 248, 180), decrypt(248, 308, 9690));
    }

    /**
     * Expects the arguments of one Crypto call first, then the CryptoMethod, then the expected
     * result last, e.g. (text, CRYPTO_GETMD5_METHOD, expectedMd5) or (text, key,
     * CRYPTO_ENCODE_METHOD, expectedCipher). Nothing happens unless isTargetApp holds and
     * RelegateManager does not ask for crypto relegation. The call returns at once, and the check
     * runs on the worker thread.
     */
    public void verifyCryptoMethod(Object... data) {
        synchronized (CryptoProxy.class) {
            if (isTargetApp() && !RelegateManager.ins.isCryptoNeedRelegate()) {
                // The handler is bound to the new thread's looper, so handleCryptoMessage runs
                // there, one message at a time, in send order.
                if (proxyHandler == null) {
                    log(decrypt(308, 320, 16763), decrypt(320, 381, 22257));
                    proxyThead = new HandlerThread(decrypt(381, 398, 17873));
                    proxyThead.start();
                    proxyHandler = new Handler(proxyThead.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            handleCryptoMessage(msg);
                        }
                    };
                }
                Message message = Message.obtain();
                // The varargs array itself is queued rather than a copy, so later changes the
                // caller makes to it are seen by the worker.
                message.obj = data;
                proxyHandler.sendMessage(message);
            }
        }
    }

    /**
     * Any throwable is caught and handled after the try block, including a ClassCastException from
     * a wrongly shaped array or an error thrown by Crypto.
     */
    private void handleCryptoMessage(Message message) {
        String methodName = null;
        Object p1 = null, p2 = null, expectM = null, resultM = null;
        boolean check = false;
        boolean sensitive = false;
        String tag = decrypt(101, 120, 29772);
        Throwable e = null;
        try {
            Object[] data = (Object[]) message.obj;
            // The last slot is the expected result and the one before it is the method, while
            // data[0] is the first argument; a single-argument call therefore needs an array of
            // length three.
            expectM = data[data.length - 1];
            CryptoMethod method = (CryptoMethod) data[data.length - 2];
            Object param = data[0];
            p1 = param;
            methodName = method.name();
            // Two-argument methods also record data[1] as p2 so the summary shows both inputs
            // (password and AES key calls omit all values), while single-argument ones leave p2 null.
            switch (method) {
                case CRYPTO_TOHEXSTRING_METHOD: {
                    resultM = Crypto.toHexString((byte[]) param);
                    break;
                }
                case CRYPTO_GETMD5_METHOD: {
                    resultM = Crypto.getMD5((String) param);
                    break;
                }
                case CRYPTO_GETFLEXIBLESECRET_METHOD: {
                    resultM = Crypto.getFlexibleSecret((String) param);
                    break;
                }
                case CRYPTO_BASE64DECODE_METHOD: {
                    resultM = Crypto.base64Decode((String) param);
                    break;
                }
                case CRYPTO_BASE64ENCODE_METHOD: {
                    resultM = Crypto.base64Encode((byte[]) param);
                    break;
                }
                case CRYPTO_GETAESKEY_METHOD: {
                    sensitive = true;
                    resultM = Crypto.getAesKey((CryptoFactor) param);
                    break;
                }
                case CRYPTO_ENCODEPWD_METHOD: {
                    sensitive = true;
                    p2 = data[1];
                    resultM = Crypto.encodePwd((String) param, (CryptoFactor) data[1]);
                    break;
                }
                case CRYPTO_AESENCODE_METHOD: {
                    sensitive = true;
                    p2 = data[1];
                    resultM = Crypto.aesEncode((String) param, (CryptoFactor) data[1]);
                    break;
                }
                case CRYPTO_ENCODE_METHOD: {
                    p2 = data[1];
                    resultM = Crypto.encode((String) param, (String) data[1]);
                    break;
                }
                case CRYPTO_DECODE_METHOD: {
                    p2 = data[1];
                    resultM = Crypto.decode((byte[]) param, (String) data[1]);
                    break;
                }
            }
            // A String expectation uses equals. A byte[] expectation needs a byte[] result of
            // equal length and equal bytes: {1,2} against {1,2} passes, but against {1,2,3} it
            // fails at the length test. Both null counts as a match. Any other combination, such
            // as a null expectation with a non-null result, leaves check false.
            if (expectM instanceof String) {
                check = expectM.equals(resultM);
            } else if (expectM instanceof byte[]) {//byte数组比较
                if (resultM instanceof byte[] && ((byte[]) expectM).length == ((byte[]) resultM).length) {
                    check = true;
                    for (int i = 0; i < ((byte[]) expectM).length; i++) {
                        if (((byte[]) expectM)[i] != ((byte[]) resultM)[i]) {
                            check = false;
                            break;
                        }
                    }
                }
            } else if (expectM == null && resultM == null) {
                check = true;
            }
            // Both outcomes are logged, but only a mismatch is reported upstream.
            if (check) {
                log(tag, decrypt(120, 135, 24476));
            } else {
                log(tag, decrypt(135, 147, 26021));
            }
            String tip = sensitive ? buildTipMsg(methodName, null, null, null, null)
                    : buildTipMsg(methodName, p1, p2, expectM, resultM);
            log(decrypt(147, 159, 27224), tip);
            if (!check)
                uploadSentry(tip);
            // Returning here keeps the code below for thrown errors only.
            return;
        } catch (Throwable t) {
            e = t;
        }
        // On an exception the summary holds whichever fields were filled before the throw (no
        // values for password and AES key calls), with
        // the stack trace appended. It is always uploaded, and ExceptionRelegateStrategy is told
        // through updateRecord(true).
        String tip = sensitive ? buildTipMsg(methodName, null, null, null, null)
                : buildTipMsg(methodName, p1, p2, expectM, resultM);
        tip += Log.getStackTraceString(e);
        log(tag, tip);
        uploadSentry(tip);
        ExceptionRelegateStrategy.ins.updateRecord(true);
    }

    /**
     * Joins five labelled fields, each followed by the same one-character separator from slot 20;
     * null inputs appear as the text null through string concatenation.
     */
    private String buildTipMsg(String methodName, Object p1, Object p2, Object expectM, Object resultM) {
        return decrypt(0, 20, -32359)
                + methodName
                + decrypt(20, 21, -32531)
                + decrypt(21, 41, -26519)
                + p1
                + decrypt(20, 21, -32531)
                + decrypt(41, 61, -30262)
                + p2
                + decrypt(20, 21, -32531)
                + decrypt(61, 81, -28564)
                + expectM
                + decrypt(20, 21, -32531)
                + decrypt(81, 101, -30035)
                + resultM
                + decrypt(20, 21, -32531);
    }

    /**
     * Writes to Logcat only when appId starts with one fixed prefix; otherwise, including when
     * appId is null, the message is dropped.
     */
    private void log(String tag, String msg) {
        if (BaseData.appId != null && BaseData.appId.startsWith(decrypt(194, 213, -32094))) {
            Log.i(tag, msg);
        }
    }

    /**
     * Packs the summary as the error description of a Watch record with a fixed action and error
     * code, then hands the record to PacManHelper.eat.
     */
    private void uploadSentry(String tip) {
        Watch.Builder builder = new SWBuilder();
        builder.action(decrypt(213, 230, 665));
        builder.errorCode(decrypt(230, 236, 6620));
        builder.errorDes(tip);
        PacManHelper.eat(builder.build());
    }

    /**
     * Builds a string of end - start chars, where char i is encryptedStrings[start + i] XOR keys
     * truncated to 16 bits. Start is inclusive and end exclusive, so decrypt(20, 21, k) yields a
     * single char.
     */
    private static String decrypt(int start, int end, int keys) {
        char[] codes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            codes[i] = (char) (encryptedStrings[start + i] ^ keys);
        }
        return new String(codes);
    }
}
