/*
 * Logs SDK messages to Logcat and, once a printer is registered, also forwards them to an
 * AppPrinter on one background HandlerThread. setMsgLogging installs the printer and starts the
 * thread and its handler. Each logging method then posts its text through printMsg, which drops
 * the text while no handler exists. clearMsgLogging queues a reset of the handler and printer,
 * then stops the thread. Error text gets the caller's file and line prepended from a scan of the
 * current stack.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.netease.epay.sdk.base.core.SdkConfig;

public class LogUtil {
    private static String defaultTag = "epaySdk_android7.8.2";

    private static AppPrinter sLogging;
    private static Handler sProxyHandler;
    private static HandlerThread sProxyThead;

    /**
     * Logcat gets the location-prefixed text, but the printer copy is className plus the full
     * stack trace, with no location prefix.
     */
    public static void e(String className, Throwable t) {
        Log.e(defaultTag, getTargetStackTraceElement(className), t);
        printMsg(Log.ERROR,defaultTag,className + "\n" + Log.getStackTraceString(t));
    }

    public static void e(String msg) {
        Log.e(defaultTag, getTargetStackTraceElement(msg));
        printMsg(Log.ERROR,defaultTag, getTargetStackTraceElement(msg));
    }

    public static void d(String msg) {
        d(defaultTag,msg);
    }

    /**
     * Debug text goes only to the registered printer, never to Logcat.
     */
    public static void d(String tag,String msg) {
        printMsg(Log.DEBUG,tag,msg);
    }

    /**
     * Logcat output depends on SdkConfig.isLogEnable; the printer copy is posted either way.
     */
    public static void v(String msg) {
        if (SdkConfig.isLogEnable) {
            Log.v(defaultTag, msg);
        }
        printMsg(Log.VERBOSE,defaultTag,msg);
    }

    private static void printMsg(final int priority, final String tag, final String msg) {
        // Null or empty text, and any call made before setMsgLogging, is dropped; exceptions from
        // posting are swallowed so logging never throws to the caller.
        if (sProxyHandler == null || TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            sProxyHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sLogging!=null) {
                        sLogging.println(priority, tag, msg);
                    }
                }
            });
        } catch (Exception e) {
        }


    }

    public static void setMsgLogging(Context context ,AppPrinter logging) {

        if (!AppUtils.isEpayApp(context)&&!AppUtils.isEpaySDK(context)){
            //set Logging only in epay app or epay sdk
            return;
        }
        sLogging = logging;
        // The thread and handler are created once; later calls only swap the printer.
        if (sProxyThead == null) {
            sProxyThead = new HandlerThread(decode(4,18,22528));
            sProxyThead.start();
            sProxyHandler = new Handler(sProxyThead.getLooper());
        }
    }

    public static void clearMsgLogging() {
        if (sProxyHandler != null) {
            // The reset is queued rather than done at once, so text already posted is still
            // printed before the printer is dropped.
            final Handler oldHandler = sProxyHandler;
            sProxyHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sProxyHandler == oldHandler) {
                        sProxyHandler = null;
                        sLogging = null;
                    }
                }
            });
        }

        if(sProxyThead!=null && sProxyThead.isAlive()){
            // quitSafely lets messages already due, including the reset above, run before the
            // looper stops.
            sProxyThead.quitSafely();
            sProxyThead = null;
        }


    }


    public interface AppPrinter {
        /**
         * Write a log message to its destination.
         */
        public void println(int priority, String tag, String msg);
    }

    /**
     * Walks the stack top-down. shouldTrace turns true on a LogUtil frame, and the first
     * non-LogUtil frame after it is taken as the caller. For frames getStackTrace,
     * getTargetStackTraceElement, e, Caller.run, the result is Caller.run's file and line followed
     * by oriMsg.
     */
    private static String getTargetStackTraceElement(String oriMsg) {

        // find the target invoked method
        StackTraceElement targetStackTrace = null;
        boolean shouldTrace = false;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        for (StackTraceElement stackTraceElement : stackTraceElements) {
            boolean isLogMethod = stackTraceElement.getClassName().equals(LogUtil.class.getName());
            if (shouldTrace && !isLogMethod) {
                targetStackTrace = stackTraceElement;
                break;
            }
            shouldTrace = isLogMethod;
        }
        return decode(0,1,-21222)+ targetStackTrace.getFileName() +decode(1,2,-27678)+ targetStackTrace.getLineNumber()+decode(2,4,-21526) + oriMsg;
    }

    private static short[] encryptedChars ={-21198, -27688, -21565, -21552, 22604, 22639, 22631, 22608, 22642, 22639, 22648, 22649, 22612, 22632, 22642, 22629, 22625, 22628,};

    /**
     * Same XOR scheme as ErrorCode, applied to this class's own table.
     */
    private static String decode(int start,int end,int offset){
        char[] cs = new char[end - start];
        for(int i = 0; i < (end - start); i++) {
            cs[i] = (char) (encryptedChars[start + i] ^ offset);
        }
        return new String(cs);
    }
}
