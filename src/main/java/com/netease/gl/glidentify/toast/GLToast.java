/*
 * Wraps a platform Toast whose view is inflated from a custom layout, so the text appears in that
 * layout's TextView. Each factory call builds a new instance, and the setters change the held
 * TextView and Toast before or after show. The Toast goes through ToastNmr1Fix right after
 * creation, so any patch that applies to the running Android release covers every instance.
 */
package com.netease.gl.glidentify.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.video.utils.DLog;

import java.lang.reflect.Field;

public class GLToast {
    private static final short[] encodedChars = {-22235, -22261, -22233, -22234, -22212, -22227, -22224, -22212, -18182, -18196, -18179,
            -18230, -18202, -18201, -18179, -18196, -18191, -18179};
    private Toast mToast;
    private TextView textView;
    private Context mContext;

    /**
     * Keeps the context given here; setText(int) later resolves resources through it rather than
     * through the caller's current context.
     */
    private GLToast(Context context, CharSequence CharSequence, int duration) {
        mContext = context;

        // Inflated with a null parent, so the layout's root becomes the toast view as it stands.
        View rootView = LayoutInflater.from(context).inflate(R.layout.toast_gl_identify_global_layout, null);
        textView = rootView.findViewById(R.id.tvToastContent);
        textView.setText(CharSequence);

        mToast = new Toast(context);
        mToast.setDuration(duration);
        mToast.setView(rootView);
        // Must run after the Toast exists; ToastNmr1Fix only acts on SDK 24 and 25 and otherwise
        // returns at once.
        ToastNmr1Fix.fix(mToast);
    }

    public void setText(int resId) {
        textView.setText(mContext.getText(resId));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setDuration(int duration) {
        mToast.setDuration(duration);
    }

    public static GLToast makeText(Context context, int resId, int duration) {
        // The resource is resolved before any toast is built, so an unknown id fails here.
        return makeText(context, context.getText(resId), duration);
    }

    public static GLToast makeText(Context context, CharSequence text, int duration) {
        return new GLToast(context, text, duration);
    }

    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (mToast != null) {
            mToast.setGravity(gravity, xOffset, yOffset);
        }
    }

    private static void setContext(View view, Context context) {
        try {
            Field ctxField = View.class.getDeclaredField(decode(0, 8, -22200));
            ctxField.setAccessible(true);
            ctxField.set(view, context);
        } catch (Throwable throwable) {
            DLog.e(GLToast.class.getSimpleName(), decode(8, 18, -18295), throwable);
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
        // Same XOR rule: the entry at start+i XORed with key, giving end minus start chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
