/*
 * Shows toasts from any thread by posting work to a Handler on the main looper, created from the
 * first context passed in and then reused. On most devices one static GLToast is reused: later
 * calls change its text and duration and show it again. When isMIUI matches, every call builds a
 * fresh GLToast instead. The single variants cancel the shared toast on the calling thread before
 * posting, and showToastWithColdTime drops requests that come too soon after the last accepted
 * one.
 */
package com.netease.gl.glidentify.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.netease.gl.glidentify.video.utils.DLog;

public class ToastUtil {
    private static final short[] encodedChars = {-28923, -28908, -28900, -28910, -28912, -28908, 9373, 9350, 9345, 9369, 9402, 9345,
            9359, 9373, 9370, 9428, 9422, 1261, 1238, 1240, 1226, 1229, 1260, 1229, 1232, 1237, 21742, 21717, 21723,
            21705, 21710, 21743, 21710, 21715, 21718};
    /**
     * Time in milliseconds of the last request accepted by showToastWithColdTime; it starts at
     * zero, so the first request passes for any realistic interval.
     */
    private static long time;
    /**
     * Keeps the context from its first creation for as long as the class lives; only
     * showCommonToast assigns it, on the main looper.
     */
    private static GLToast toast = null;
    private static Handler handler;
    private static String TAG = decode(26, 35, 21690);

    /**
     * 仅当距离上次提示的toast超过指定时间时候才进行toast 内部调用了show Toast
     *
     * @param context 当前上下文
     * @param msg 提示信息
     * @param diff 时间间隔
     */
    public static void showToastWithColdTime(Context context, String msg, int diff) {
        // Example with diff 2000: last accepted at 10000, a call at 11500 gives 1500, not above
        // 2000, so it is dropped; a call at 12100 gives 2100 and shows. A gap exactly equal to
        // diff is also dropped.
        if (System.currentTimeMillis() - time > diff) {
            showToast(context, msg);
            // Stamped right after posting, so it records when the request was accepted, not when
            // the toast appears.
            time = System.currentTimeMillis();
        }
    }

    public static Toast makeToast(Context context, String message) {
        return ToastCompat.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(final Context context, final int resId) {
        showToast(context, resId, Toast.LENGTH_LONG);
    }

    public static void showToast(final Context context, final int resId, final int duration) {
        try {
            // Posting makes display asynchronous even when already on the main thread; exceptions
            // thrown while showing are printed and never reach the caller.
            getHandler(context).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isMIUI()) {
                            showMIUIToast(context, resId, duration);
                        } else {
                            showCommonToast(context, resId, duration);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            DLog.e(decode(17, 26, 1209), new Object[]{decode(6, 17, 9454), e});
        }
    }

    private static void showCommonToast(Context context, int resId, int duration) {
        if (toast != null) {
            // Reuses the existing toast, so a new message replaces the text in place instead of
            // queuing another toast.
            toast.setText(resId);
            toast.setDuration(duration);
        } else {
            toast = GLToast.makeText(context, resId, duration);
        }
        toast.show();
    }

    private static void showMIUIToast(Context context, int resId, int duration) {
        // No reuse on this path: each call makes and shows a separate GLToast, and the shared
        // toast is left untouched.
        GLToast.makeText(context, resId, duration).show();
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(final Context context, final String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }


    public static void showToast(final Context context, final String message, final int duration) {
        try {
            getHandler(context).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isMIUI()) {
                            showMIUIToast(context, message, duration);
                        } else {
                            showCommonToast(context, message, duration);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showCommonToast(Context context, String message, int duration) {
        if (toast != null) {
            toast.setText(message);
            toast.setDuration(duration);
        } else {
            toast = GLToast.makeText(context, message, duration);
        }
        toast.show();
    }

    private static void showMIUIToast(Context context, String message, int duration) {
        GLToast.makeText(context, message, duration).show();
    }

    private static Handler getHandler(Context context) {
        if (handler == null) {
            // Created lazily on the first call; later contexts make no difference because every
            // context reports the same main looper.
            handler = new Handler(context.getMainLooper());
        }
        return handler;
    }

    public static void showSingleToast(final Context context, final int resId) {
        if (toast != null) {
            // Cancels at once on the caller's thread, while the replacement only shows when the
            // posted task runs.
            toast.cancel();
        }
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showSingleToast(final Context context, final String message) {
        if (toast != null) {
            toast.cancel();
        }
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showSingleLongToast(final Context context, final int resId) {
        if (toast != null) {
            toast.cancel();
        }
        showToast(context, resId, Toast.LENGTH_LONG);
    }

    public static void showSingleLongToast(final Context context, final String message) {
        if (toast != null) {
            toast.cancel();
        }
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static boolean isMIUI() {
        // Case-insensitive match of one decoded name against either the brand or the manufacturer
        // reported by Build.
        return decode(0, 6, -28803).equalsIgnoreCase(Build.BRAND) || decode(0, 6, -28803).equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * xor解密算法
     *
     * @param start 起始位置
     * @param end 终止为止
     * @param key 对称密钥
     * @return 解密后的字符串
     */
    private static String decode(int start, int end, int key) {
        // XOR rule for this class: the entry at start+i XORed with key, for each of the end minus
        // start chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
