/*
 * Patches a Toast on SDK levels 24 and 25 by reaching through reflection into its inner object and
 * that object's Handler, then installing a Handler.Callback that runs the handler's own message
 * handling inside a try/catch. Field and class names are rebuilt at runtime from the XOR-coded
 * table. A null at any step stops quietly, and any reflection failure is logged and leaves the
 * Toast unchanged, so fix never throws to its caller.
 */
package com.netease.gl.glidentify.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.gl.glidentify.video.utils.DLog;

import java.lang.reflect.Field;

public class ToastNmr1Fix {
    private static final short[] encodedChars = {-29139, -29164, -29170, -32571, -32566, -32576, -32554, -32565, -32563, -32576, -32630,
            -32557, -32563, -32576, -32573, -32575, -32560, -32630, -32528, -32565, -32571, -32553, -32560, -32640,
            -32528, -32534, -26310, -26337, -26314, -26311, -26317, -26309, -26318, -26331, -20977, -20959, -20989,
            -20978, -20978, -20992, -20989, -20991, -20983, -32610, -32617, -32616, -32622, -32614, -32621, -32581,
            -32621, -32635, -32635, -32617, -32623, -32621};
    /**
     * 当前Android版本是否是Android 7.0或7.1
     */
    public static boolean checkIfNeed() {
        // Exact match on the two API levels; every other level, older or newer, skips the patch.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
    }

    public static void fix(Toast toast) {
        // Check runs first, so no reflection happens at all on other releases.
        if (!checkIfNeed()) return;
        try {
            Field field = Toast.class.getDeclaredField(decode(0, 3, -29120));
            field.setAccessible(true);
            // The first reflected value is the Toast's inner object; a null means there is nothing
            // to patch.
            Object tn = field.get(toast);
            if (tn == null) return;

            // The class is resolved by name at runtime; the field read from it must hold a
            // Handler, or the cast when installing the callback throws and is caught below.
            Field fieldHandler = Class.forName(decode(3, 26, -32604)).getDeclaredField(decode(26, 34, -26281));
            fieldHandler.setAccessible(true);

            Object handler = fieldHandler.get(tn);
            if (handler == null) return;
            Field fieldCallback = Handler.class.getDeclaredField(decode(34, 43, -20894));
            fieldCallback.setAccessible(true);

            // The callback wraps the same handler it is installed on, so messages still reach that
            // handler's handleMessage.
            fieldCallback.set(handler, new InternalHandlerCallback((Handler) handler));
        } catch (Throwable throwable) {
            DLog.e(ToastNmr1Fix.class.getSimpleName(), decode(43, 56, -32522), throwable);
        }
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
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    private static class InternalHandlerCallback implements Handler.Callback {
        private static final short[] encodedChars = {29051, 29042, 29053, 29047, 29055, 29046, 29022, 29046, 29024, 29024, 29042, 29044,
                29046};
        private final Handler mHandler;

        public InternalHandlerCallback(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Throwables from the handler's own processing are caught and logged instead of
                // reaching the looper.
                mHandler.handleMessage(msg);
            } catch (Throwable e) {
                DLog.e(this.getClass().getSimpleName(), decode(0, 13, 28947), e);
            }
            // Returning true marks the message as handled, so Handler.dispatchMessage does not
            // call the handler's handleMessage a second time.
            return true;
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
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(chars);
        }
    }
}
